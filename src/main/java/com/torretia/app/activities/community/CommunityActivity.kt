/*
 * Shows a paged, pull-to-refresh feed of circle posts, and lets the user comment on a post or
 * reply to a comment from an input bar at the bottom. Refresh and load-more both go through
 * initInfos, which shares page and isRefresh with the refresh listener: a failed load-more can
 * step page back, and finishRefresh stops the matching indicator. Adapter row callbacks store the
 * tapped post index, the comment index and the reply flag, and releaseComment later reads them to
 * build the request and the comment added locally. The profile and publish screens are both
 * started with request code 512, and a 512 result from either one restarts the refresh.
 */
package com.torretia.app.activities.community

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.activities.college.InformationDetailsActivity
import com.torretia.app.activities.college.VideoDetailsActivity
import com.torretia.app.activities.recruit.RecruitActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.library.adapter.main.CommunityAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCommentCommunity
import com.torretia.library.bean.BeanCommunity
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.view.ToastView
import kotlinx.android.synthetic.main.activity_community.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.util.LinkedList

/**
 * 汽车金融朋友圈：全部用户的圈子列表（第 0 行为自己的封面与未读消息条），右上角发表。
 * 点赞由适配器的弹窗完成；评论与回复在底部输入框中发送。
 */
class CommunityActivity : IBaseAppCompatActivity(), View.OnClickListener, CommunityAdapter.NineGridListener {

    /**
     * One-based page sent to findFCListPage. It is raised before a load-more request and lowered
     * again when that request fails, so after a failure it names the last page that loaded.
     */
    private var page = 1
    /**
     * True while the running request came from pull-to-refresh. It decides whether a failure rolls
     * page back and which indicator finishRefresh stops.
     */
    private var isRefresh = false
    /**
     * Replaced only by a successful first page. Its fcBgImg feeds the cover listener, so the cover
     * follows the latest refresh.
     */
    private var result: BeanCommunity? = null
    /**
     * Handed to the adapter as its rows. This class clears it for page 1 or appends to it for
     * later pages, then calls notifyDataSetChanged.
     */
    private val infos: LinkedList<BeanCommunity.ItemsBean> = LinkedList()
    private var mAdapter: CommunityAdapter? = null

    /**
     * Stays -1 until a row callback sets it. releaseComment returns without sending while this
     * index is outside infos.
     */
    private var adapterPosition = -1    //Fc信息列表索引
    /**
     * Read only when isComment is true, as an index into the selected post's infoCommentFC.
     */
    private var adapterCommentPosition = -1 //Fc评论列表索引
    private var isComment = false   //是否是回复评论

    override fun getContentLayoutId(): Int = R.layout.activity_community

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "朋友圈"
        baseBack.setOnClickListener(this)
        baseTextButton.visibility = View.VISIBLE
        baseTextButton.text = "发表"
        baseTextButton.setOnClickListener(this)
        communityRelease.setOnClickListener(this)

        communityRefresh.setHeaderView(ProgressLayout(this))
        communityRefresh.setBottomView(LoadingView(this))
        // Load-more raises page before the request and refresh resets it to 1. For example, at
        // page 2 a load-more asks for page 3, and if that fails onFailure drops page back to 2.
        communityRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                isRefresh = false
                page++
                initInfos()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                isRefresh = true
                page = 1
                initInfos()
            }
        })

        communityComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The send button is enabled only while the box holds at least one character, and
                // clearing the text after a send disables it again.
                communityRelease.isEnabled = communityComment.text.toString().isNotEmpty()
            }
        })

        mAdapter = CommunityAdapter(this, communityComment, infos)
        mAdapter?.setListener(this)
        // 封面：第 0 行绑定时交出封面图，用列表返回的 fcBgImg 填充
        mAdapter?.setCoverListener(CommunityAdapter.Listener { headView ->
            if (!TextUtils.isEmpty(result?.fcBgImg)) Glide.with(this).load(result?.fcBgImg).into(headView)
        })
        communityLists.layoutManager = LinearLayoutManager(this)
        communityLists.adapter = mAdapter
        communityLists.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag closes the input bar and keyboard, so a half-typed comment no
                // longer covers the moving list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) hideComment()
            }
        })

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        // The first load starts only when a network is present. Otherwise a dialog is shown, and
        // the list stays empty until the user pulls to refresh.
        if (PhoneUtils.isConnectNetwork(this)) {
            communityRefresh.startRefresh()
        } else {
            DialogUtils.openTheNetwork(this)
        }
    }

    private fun initInfos() {
        HttpApp.getInstance(this).findFCListPage(page, null, object : CallBack {
            override fun onFailure() {
                if (!isRefresh && page > 1) page--
                finishRefresh()
            }

            override fun onSuccess(any: String) {
                val json = BeanCommunity.getJson(any)
                // An unparseable response is written to the log and treated like a failed request:
                // a load-more rolls page back.
                if (json == null) {
                    LogUtils.getInstance().writeLog(any)
                    if (!isRefresh && page > 1) page--
                } else if (json.isSuccess) {
                    // On page 1 both the rows and the cover source are replaced, so a refresh
                    // drops stale posts instead of appending to them.
                    if (page == 1) {
                        result = json
                        infos.clear()
                    }
                    if (json.items != null) infos.addAll(json.items)
                    // 后面的页没有数据时不再加载更多
                    communityRefresh.setEnableLoadmore(page == 1 || !json.items.isNullOrEmpty())
                    mAdapter?.notifyDataSetChanged()
                } else {
                    if (!isRefresh && page > 1) page--
                    DialogUtils.promptDialog(this@CommunityActivity, json.message)
                }
                // Every onSuccess branch ends here, including the null and error ones, so the
                // indicator never stays spinning.
                finishRefresh()
            }
        })
    }

    private fun finishRefresh() {
        // isRefresh was set by whichever listener started the request, so the matching indicator
        // is stopped.
        if (isRefresh) communityRefresh.finishRefreshing() else communityRefresh.finishLoadmore()
    }

    // 未读消息条（第 0 行）在消息数变化后重绑
    @Subscribe
    fun onEventMainThread(event: JumpEventBus) {
        // @Subscribe with the default POSTING mode runs on the poster's thread. Posting to
        // communityLists moves the notify onto the main thread.
        if ("CommunityActivity" == event.activity && event.status == 256) {
            communityLists.post { mAdapter?.notifyItemChanged(0) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns true only when the logged-in user's isRealName is "yes". Otherwise it shows a prompt
     * whose confirm opens PersonalActivity and returns false, so callers stop.
     */
    override fun isRealName(): Boolean {
        if ("yes" == IBase.loginUser.user.isRealName) return true
        DialogUtils.promptDialog(this, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
            override fun confirm() {
                startActivity<PersonalActivity>()
            }
        })
        return false
    }

    //评论圈子
    override fun operation(position: Int, item: BeanCommunity.ItemsBean, locationY: Int) {
        adapterPosition = position
        // Clearing isComment makes the next send a top-level comment, even if a reply was pending.
        // The old adapterCommentPosition is kept but ignored.
        isComment = false
        showComment("")
    }

    //回复评论
    override fun comment(position: Int, p: Int, item: BeanCommunity.ItemsBean, locationY: Int) {
        if (!isRealName()) return
        adapterPosition = position
        adapterCommentPosition = p
        isComment = true
        // The hint names the author of the comment at index p in the tapped post's infoCommentFC.
        showComment("回复" + item.infoCommentFC[p].ic_nickname)
    }

    private fun showComment(hint: String) {
        communityCommentLayout.visibility = View.VISIBLE
        communityComment.hint = hint
        // The box takes focus before showSoftInput, which acts on the focused view.
        communityComment.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(communityComment, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideComment() {
        communityCommentLayout.visibility = View.GONE
        communityComment.clearFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(communityComment.windowToken, 0)
    }

    private fun releaseComment() {
        // Nothing is sent when no post is selected, or when a refresh has left fewer rows than the
        // stored index.
        if (adapterPosition < 0 || adapterPosition >= infos.size) return
        val item = infos[adapterPosition]
        val content = communityComment.text.toString()
        // The comment being replied to, or null for a top-level comment. Its id, creator id and
        // creator name go into the request, and each is null when there is no parent.
        val parent = if (isComment) item.infoCommentFC[adapterCommentPosition] else null
        // The loading dialog is hidden first in both callbacks, so it closes on failure as well as
        // on success.
        DialogUtils.loadingDialog(this)
        HttpApp.getInstance(this).newFCInfoComment(item.id, content, parent?.ic_id, parent?.ic_createUserId,
                parent?.ic_createUserName, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@CommunityActivity)
            }

            override fun onSuccess(any: String) {
                DialogUtils.hideLoadingDialog()
                val json = Result.getJson(any)
                if (json == null) {
                    LogUtils.getInstance().writeLog(any)
                    ToastView.showAccidentToast(this@CommunityActivity)
                } else if (json.isSuccess) {
                    // Clearing the text also disables the send button through the text watcher.
                    communityComment.setText("")
                    hideComment()
                    // The new comment is built locally from the server-returned id and the
                    // logged-in user, so the row can show it through putComment without reloading
                    // the feed.
                    val bean = BeanCommentCommunity.ItemsBean()
                    bean.ic_id = json.id
                    bean.ic_content = content
                    bean.ic_nickname = IBase.loginUser.user.nickName
                    bean.ic_headImg = IBase.loginUser.user.headImg
                    bean.ic_createUserId = IBase.loginUser.login_user_id
                    // Reply fields are filled only for replies, so a top-level comment carries no
                    // parent data.
                    if (parent != null) {
                        bean.ic_parendCommentId = parent.ic_id
                        bean.ic_parendUserId = parent.ic_createUserId
                        bean.ic_parendNickname = parent.ic_nickname
                    }
                    mAdapter?.putComment(adapterPosition, bean)
                } else {
                    DialogUtils.promptDialog(this@CommunityActivity, json.message)
                }
            }
        })
    }

    override fun message() {
        startActivity<CommunityMessageActivity>()
    }

    override fun personal(uid: String) {
        // Request code 512 pairs with onActivityResult, which refreshes the feed when the profile
        // returns result 512.
        startActivityForResult<CommunityPersonalActivity>(512, "userId" to uid)
    }

    override fun shareDetail(type: Int, uid: String) {
        // Type 3 opens an article by id, type 4 a video by id and type 5 a URL; any other type
        // does nothing.
        when (type) {
            3 -> startActivity<InformationDetailsActivity>("informationId" to uid)
            4 -> startActivity<VideoDetailsActivity>("liveId" to uid)
            5 -> startActivity<WebActivity>("url" to uid)
        }
    }

    // 官方圈子号发布的内容：文章、视频回到学院对应页，其余打开网页
    override fun eachPage(type: Int, uid: String) {
        when (type) {
            3, 4 -> {
                val bus = JumpEventBus()
                bus.activity = "MainActivity"
                // Type 3 posts status 264 and type 4 posts status 256 to MainActivity, then this
                // screen closes.
                bus.status = if (type == 3) 264 else 256
                EventBus.getDefault().post(bus)
                finish()
            }
            else -> if (!TextUtils.isEmpty(uid)) startActivity<WebActivity>("url" to uid)
        }
    }

    override fun more(url: String) {
        if (!TextUtils.isEmpty(url)) startActivity<WebActivity>("url" to url)
    }

    override fun recruitmentExpress() {
        startActivity<RecruitActivity>()
    }

    override fun official(url: String) {
        startActivity<CommunityOfficialActivity>("userId" to url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 512; any other result, including a plain cancel, leaves the list as
        // it is.
        if (requestCode == 512 && resultCode == 512) communityRefresh.startRefresh()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.baseBack -> {
                // Back always hands result 512 to whoever started this screen for a result.
                setResult(512)
                finish()
            }
            R.id.baseTextButton -> {
                // Publishing requires real-name status. It is started with request 512 so that a
                // 512 result refreshes the feed.
                if (!isRealName()) return
                startActivityForResult<CommunityReleaseActivity>(512)
            }
            R.id.communityRelease -> releaseComment()
        }
    }
}
