/*
 * Shows a paged feed of community posts for the user id passed in the intent, with
 * pull-to-refresh, load-more, and a bottom input bar with an emoji panel for commenting on a post
 * or replying to a comment. The refresh and load-more listeners set isRefresh and page and then
 * call initInfos. initInfos replaces or appends the adapter's items, and finishRefresh stops
 * whichever indicator isRefresh selects. The adapter callbacks operation and comment record
 * infoId, adapterPosition, adapterCommentPosition and isComment before opening the input bar.
 * releaseComment later reads those fields to choose the request's parent values and to build the
 * comment it inserts locally, so one of the two callbacks must run before the send button is
 * pressed.
 */
package com.torretia.app.activities.community

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.activities.college.InformationDetailsActivity
import com.torretia.app.activities.college.VideoDetailsActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.emoji.Emoji
import com.torretia.emoji.EmojiUtil
import com.torretia.emoji.FaceFragment
import com.torretia.library.adapter.main.CommunityOfficialAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCommentCommunity
import com.torretia.library.bean.BeanCommunity
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.listener.OnDoubleClickListener
import com.torretia.library.listener.SoftKeyBoardListener
import com.torretia.library.utils.AndroidStatusBugWorkaround
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.ViewUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import java.io.IOException
import java.util.LinkedList

import kotlinx.android.synthetic.main.activity_community_official.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 官方动态
 */
class CommunityOfficialActivity : IBaseAppCompatActivity(), View.OnClickListener, FaceFragment.OnEmojiClickListener, CommunityOfficialAdapter.OfficialListener {

    /**
     * Read from the "userId" extra in initArgs and sent with every page request; it is null when
     * the extra is absent.
     */
    private var userId: String? = null  //用户ID
    /**
     * Overwritten by each page response; null when the body could not be parsed.
     */
    private var result: BeanCommunity? = null
    /**
     * Header info and title are taken only from the first successful page-1 response, and later
     * refreshes leave them unchanged.
     */
    private var isFirstLoadPersonal = true

    /**
     * One-based page index. Load-more increments it before requesting, and a failed load-more
     * decrements it, so a failed page 3 leaves it at 2 for the next attempt.
     */
    private var page = 1
    /**
     * Chooses which indicator finishRefresh stops and whether a failed request rolls page back.
     */
    private var isRefresh: Boolean = false  //是否刷新事件
    /**
     * Set by both operation and comment; releaseComment sends it as the target post.
     */
    private var infoId: String? = null  //Fc信息ID
    /**
     * Set only by comment, when replying to an existing comment.
     */
    private var commentId: String? = null  //评论ID
    /**
     * Both indexes stay -1 until a post or comment is chosen; releaseComment indexes infos with
     * them.
     */
    private var adapterPosition = -1    //Fc信息列表索引
    private var adapterCommentPosition = -1 //Fc评论列表索引
    private var mAdapter: CommunityOfficialAdapter? = null

    /**
     * The same list object is passed to the adapter constructor, and releaseComment reads posts
     * and their comments from it by index.
     */
    private var infos: LinkedList<BeanCommunity.ItemsBean> = LinkedList<BeanCommunity.ItemsBean>()
    /**
     * false for a top-level comment on a post, true for a reply; decides whether parent comment
     * fields are sent and copied.
     */
    private var isComment: Boolean = false  //判断是否是评论
    /**
     * Last height reported by SoftKeyBoardListener on show or hide; comment() subtracts it when
     * scrolling the reply target into view.
     */
    private var keyBoardHeight: Int = 0 //输入法高度

    /**
     * Runs the delayed scroll that comment() schedules.
     */
    private val mHandler = Handler()

    override fun initArgs(intent: Intent): Boolean {
        userId = intent.getStringExtra("userId")  // 获取用户ID
        return super.initArgs(intent)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_community_official
    }

    override fun initWidget() {
        super.initWidget()
        //透明化状态栏
        AndroidStatusBugWorkaround.assistActivity(this)
        ViewUtils.setBarStyle(this, 0)
        baseTitle.text = ""

        // A double tap on the title bar scrolls to the top and starts a refresh, which reaches
        // onRefresh and reloads page 1.
        baseTopLayout.setOnTouchListener(OnDoubleClickListener(object : OnDoubleClickListener.DoubleClickCallback {
            override fun onDoubleClick() {
                communityOfficialLists.smoothScrollToPosition(0)
                communityOfficialRefresh.startRefresh()
            }
        }))

        baseBack.setOnClickListener(this)

        communityOfficialRefresh.setHeaderView(ProgressLayout(this))
        communityOfficialRefresh.setBottomView(LoadingView(this))
        communityOfficialRefresh.setFloatRefresh(true)

        communityOfficialRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            // Without a network the footer is closed at once and page is left unchanged.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)  //加载更多
                if (PhoneUtils.isConnectNetwork(this@CommunityOfficialActivity)) {
                    isRefresh = false
                    page++
                    initInfos()
                } else {
                    communityOfficialRefresh.finishLoadmore()
                }
            }

            // Resetting page to 1 makes initInfos replace the list instead of appending.
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)  //刷新
                if (PhoneUtils.isConnectNetwork(this@CommunityOfficialActivity)) {
                    isRefresh = true
                    page = 1
                    initInfos()
                } else {
                    communityOfficialRefresh.finishRefreshing()
                }
            }
        })

        communityOfficialComment.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The send button is enabled for any non-empty text, including text of only spaces.
            override fun afterTextChanged(s: Editable?) {//输入框输入
                val length = communityOfficialComment.text.toString().length
                communityOfficialCommentRelease.isEnabled = length > 0
            }
        })
        // Every DEL key event is consumed here, and onEmojiDelete runs only on key-up, so one
        // press deletes once and can remove a whole bracketed emoji code.
        communityOfficialComment.setOnKeyListener { view, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_DEL) {
                if (keyEvent.action == KeyEvent.ACTION_UP)
                    onEmojiDelete()
                true  //事件已经消耗
            } else {
                false
            }
        }
        communityOfficialCommentRelease.setOnClickListener(this)

        //配置适配器
        mAdapter = CommunityOfficialAdapter(this, communityOfficialComment, infos)
        mAdapter?.setListener(this)

        val linearLayoutManager = LinearLayoutManager(this)
        communityOfficialLists.adapter = mAdapter
        communityOfficialLists.layoutManager = linearLayoutManager

        // With a zero remove duration and change animations off, updated rows are redrawn in place
        // instead of cross-fading.
        communityOfficialLists.itemAnimator?.removeDuration = 0
        (communityOfficialLists.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        communityOfficialLists.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag hides the input bar and keyboard but leaves the typed text in
                // the field.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//滑动时主动隐藏输入框
                    communityOfficialCommentLayout.visibility = View.GONE
                    communityOfficialComment.clearFocus()
                    inputMethod(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The title bar stays transparent only while adapter position 0 is the first
                // visible row; once scrolled past, it turns white.
                if (linearLayoutManager.findFirstVisibleItemPosition() != 0)
                    baseTopLayout.setBackgroundColor(resources.getColor(R.color.white))
                else
                    baseTopLayout.setBackgroundColor(Color.TRANSPARENT)
            }
        })

        // Checking the toggle shows the emoji panel and hides the keyboard; unchecking reverses
        // both.
        communityOfficialCommentEmoji.setOnCheckedChangeListener { compoundButton, b ->
            communityOfficialCommentEmojiLayout.visibility = if (b) {
                inputMethod(false)
                View.VISIBLE
            } else {
                inputMethod(true)
                View.GONE
            }
        }

        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardHide(height: Int) {
                keyBoardHeight = height
            }

            // Showing the keyboard unchecks the emoji toggle, which through the listener above
            // hides the panel.
            override fun keyBoardShow(height: Int) {
                keyBoardHeight = height
                communityOfficialCommentEmoji.isChecked = false
            }
        })

        //初始化表情布局
        val fragment: FaceFragment = FaceFragment.Instance()
        supportFragmentManager.beginTransaction().add(R.id.communityOfficialCommentEmojiLayout, fragment).commit()

        //加载数据
        if (PhoneUtils.isConnectNetwork(this)) {
            communityOfficialRefresh.startRefresh()
        } else {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    DialogUtils.openTheNetwork(this@CommunityOfficialActivity)
                }
            }, 500)
        }

    }

    //加载列表数据
    private fun initInfos() {
        // Requests the current page for userId. A page-1 success closes the input bar and replaces
        // the list, and any later page is appended.
        HttpApp.getInstance(this).findFCListPage(page, userId, object : CallBack {
            override fun onFailure() {
                // Only load-more rolls page back; a refresh always leaves page at 1.
                if (!isRefresh) page--
                finishRefresh()
            }

            override fun onSuccess(any: String) {
                result = BeanCommunity.getJson(any)
                if (result != null) {
                    if (result!!.isSuccess) {
                        // The first successful page 1 also supplies the header info and the title
                        // nickname.
                        if (page == 1) {
                            if (isFirstLoadPersonal) {
                                mAdapter?.setOfficialInfo(result)
                                isFirstLoadPersonal = false
                                baseTitle.text = result?.nickName
                            }
                            communityOfficialCommentLayout.visibility = View.GONE
                            communityOfficialComment.clearFocus()
                            inputMethod(false)
                            mAdapter?.replace(result!!.items)
                        } else {
                            mAdapter?.add(result!!.items)
                        }
                    }
                }
                // The same rollback covers unparsable or rejected responses: a rejected load-more
                // of page 4 returns page to 3.
                if ((result == null || !result!!.isSuccess) && !isRefresh) page--
                finishRefresh()
            }
        })
    }

    //停止刷新
    private fun finishRefresh() {
        // Uses the isRefresh value set by the most recent refresh or load-more.
        if (isRefresh) {
            communityOfficialRefresh.finishRefreshing()
        } else {
            communityOfficialRefresh.finishLoadmore()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops any running indicator when the screen pauses; a response that arrives later calls
        // finishRefresh again.
        finishRefresh()
    }

    //官方消息，只需评论
    override fun operation(position: Int, item: BeanCommunity.ItemsBean?, dy: Int) {
        // With the keyboard open, the first tap only dismisses input; the input bar opens only
        // when the keyboard is already closed. Unlike comment(), no real-name check is made.
        if (hideInputMethod()) return
        item?.let {
            infoId = it.id
            adapterPosition = position
            // Clearing isComment makes releaseComment send null parent values.
            isComment = false

            //弹出输入框
            communityOfficialCommentLayout.visibility = View.VISIBLE
            communityOfficialComment.requestFocus()
            communityOfficialComment.hint = ""
            inputMethod(true)

            smoothMoveToPosition(position + 1)
        }
    }

    /**
     * Showing is delayed 100 ms after callers request focus on the field; hiding happens
     * immediately.
     */
    private fun inputMethod(isShow: Boolean) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isShow) {
            communityOfficialComment.postDelayed(object : Runnable {
                override fun run() {
                    imm.showSoftInput(communityOfficialComment, InputMethodManager.SHOW_FORCED)
                }
            }, 100)
        } else {
            imm.hideSoftInputFromWindow(communityOfficialComment.windowToken, 0)
        }
    }

    //回复评论
    override fun comment(position: Int, commentPosion: Int, item: BeanCommunity.ItemsBean, b: Int) {
        // Replying requires the keyboard to be closed and the user to pass the real-name check.
        if (hideInputMethod()) return
        if (!isRealName()) return

        infoId = item.id
        adapterPosition = position
        adapterCommentPosition = commentPosion
        // commentPosion must be a valid index into item.infoCommentFC.
        val commentBean: BeanCommentCommunity.ItemsBean = item.infoCommentFC[commentPosion]
        commentId = commentBean.ic_id
        isComment = true

        //弹出输入框
        communityOfficialCommentLayout.visibility = View.VISIBLE
        communityOfficialComment.requestFocus()
        communityOfficialComment.hint = "回复" + item.infoCommentFC[commentPosion].ic_nickname
        inputMethod(true)

        // After 200 ms the list scrolls by b minus keyboard height plus bar height; for example b
        // = 1500, keyboard 800 and bar 120 scroll 820 px.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                communityOfficialLists.smoothScrollBy(0, b - keyBoardHeight + communityOfficialCommentLayout.height)
            }
        }, 200)
    }

    /**
     * Passes only when isRealName is exactly "yes". Otherwise it shows a prompt whose confirm
     * opens PersonalActivity and returns false without waiting for the user.
     */
    override fun isRealName(): Boolean {//判断是否实名
        if ("yes" == IBase.loginUser.user.isRealName) {
            return true
        } else {
            DialogUtils.promptDialog(this, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                override fun confirm() {
                    startActivity<PersonalActivity>()
                }
            })
        }
        return false
    }

    /**
     * The content is captured before the request, so the callback uses the text as it was sent,
     * not the field's later text.
     */
    private fun releaseComment() {
        DialogUtils.loadingDialog(this)
        val content = communityOfficialComment.text.toString() // 获取评论内容
        val callBack = object : CallBack {
            override fun onFailure() {//请求失败
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@CommunityOfficialActivity)
            }

            override fun onSuccess(any: String) {
                DialogUtils.hideLoadingDialog()
                val json = Result.getJson(any)
                // An unparsable body is written to the log as-is before the toast is shown.
                if (json == null) {//服务器错误
                    LogUtils.getInstance().writeLog(any)
                    ToastView.showAccidentToast(this@CommunityOfficialActivity)
                } else {
                    if (json.isSuccess) {
                        communityOfficialComment.setText("")
                        communityOfficialComment.clearFocus()
                        communityOfficialCommentLayout.visibility = View.GONE
                        inputMethod(false)
                        // Instead of refetching, the new comment is built from the captured
                        // content, the logged-in user and the server-returned id, then inserted at
                        // adapterPosition.
                        val beanCommentCommunity: BeanCommentCommunity.ItemsBean = BeanCommentCommunity.ItemsBean()
                        beanCommentCommunity.ic_content = content
                        beanCommentCommunity.ic_nickname = IBase.loginUser.user.nickName
                        beanCommentCommunity.ic_createUserId = IBase.loginUser.login_user_id
                        beanCommentCommunity.ic_id = json.id
                        // The parent fields come from the same comment the request replied to, so
                        // both indexes must still point at it.
                        if (isComment) {
                            val parentParitem = infos[adapterPosition]
                            val parentParCommentItem = parentParitem.infoCommentFC[adapterCommentPosition]
                            beanCommentCommunity.ic_parendCommentId = parentParCommentItem.ic_id
                            beanCommentCommunity.ic_parendUserId = parentParCommentItem.ic_createUserId
                            beanCommentCommunity.ic_parendNickname = parentParCommentItem.ic_nickname
                        }
                        mAdapter?.putComment(adapterPosition, beanCommentCommunity)
                    } else {
                        DialogUtils.promptDialog(this@CommunityOfficialActivity, json.message)
                    }
                }
            }
        }
        // A reply sends the parent comment's id, creator id and creator name; a top-level comment
        // sends null for all three. infoId must have been set by operation or comment.
        if (isComment) {
            val parItem = infos[adapterPosition]
            val cItem = parItem.infoCommentFC[adapterCommentPosition]
            HttpApp.getInstance(this).newFCInfoComment(infoId!!, content, cItem.ic_id, cItem.ic_createUserId, cItem.ic_createUserName, callBack)
        } else {
            HttpApp.getInstance(this).newFCInfoComment(infoId!!, content, null, null, null, callBack)
        }
    }

    //更多图片
    override fun more(url: String?) {
        // As with the other taps, an open keyboard is dismissed first; an empty or null url opens
        // nothing.
        if (hideInputMethod()) return
        if (!TextUtils.isEmpty(url)) {
            startActivity<WebActivity>("url" to url!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 512 is both the request code and the expected result code; only that pair refreshes the
        // feed.
        if (requestCode == 512 && resultCode == 512) {
            communityOfficialRefresh.startRefresh()
        }
    }

    /**
     * Type 3 opens information details, 4 video details, and 5 a web page with id as the url; any
     * other type does nothing.
     */
    override fun shareDetail(type: Int, id: String) {
        when (type) {
            3 -> startActivity<InformationDetailsActivity>("informationId" to id)
            4 -> startActivity<VideoDetailsActivity>("liveId" to id)
            5 -> startActivity<WebActivity>("url" to id)
        }
    }

    override fun personal(userId: String) {//个人名片
        if (hideInputMethod()) return
        // The profile screen is opened for result 512, so a matching result refreshes this feed.
        startActivityForResult<CommunityPersonalActivity>(512, "userId" to userId)
    }

    override fun message() {//信息流
        startActivity<CommunityMessageActivity>()
    }

    //隐藏输入法
    private fun hideInputMethod(): Boolean {
        // Returns true when hideSoftInputFromWindow reports that the keyboard was hidden, and also
        // closes the input bar; callers then return, so that tap only dismisses input.
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (manager.hideSoftInputFromWindow(communityOfficialComment.windowToken, 0)) {
            manager.showSoftInput(communityOfficialComment, 0)
            communityOfficialComment.clearFocus()
            communityOfficialCommentLayout.visibility = View.GONE
            inputMethod(false)
            return true
        } else {
            return false
        }
    }

    override fun onEmojiClick(item: Emoji?) {//随着输入框的输入，改变表情的样式
        if (null != item) {
            // selectionStart below 0 means the field has no cursor, so the emoji code is appended;
            // otherwise it is inserted at the cursor.
            val index: Int = communityOfficialComment.selectionStart
            val editable: Editable = communityOfficialComment.editableText
            if (index < 0) {
                editable.append(item.content)
            } else {
                editable.insert(index, item.content)
            }
        }
        // Called even when item is null, so the text is re-rendered anyway.
        displayTextView()
    }

    private fun displayTextView() {
        try {
            // Re-renders the whole text through EmojiUtil and then moves the cursor to the end,
            // even after a mid-text insertion.
            EmojiUtil.handlerEmojiText(communityOfficialComment, communityOfficialComment.text.toString(), this)
            communityOfficialComment.setSelection(communityOfficialComment.text.length)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onEmojiDelete() {//对表情进行删除
        // Only the text before the cursor is examined, or the whole text when there is no cursor;
        // empty text deletes nothing.
        val selection = communityOfficialComment.selectionStart
        val text = communityOfficialComment.text.toString().let { if (selection < 0) it else it.substring(0, selection) }
        if (text.isEmpty()) {
            return
        }
        // If that text ends in "]", everything from the last "[" up to the cursor goes as one
        // unit: "hi[smile]" becomes "hi". Without a "[", a single character is deleted.
        if ("]" == text.substring(text.length - 1, text.length)) {
            val index: Int = text.lastIndexOf("[")
            if (index == -1) {
                val action = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                communityOfficialComment.onKeyDown(KeyEvent.KEYCODE_DEL, action)
                displayTextView()
                return
            }
            // text.length equals the cursor position here, so the deleted range ends at the
            // cursor.
            communityOfficialComment.text.delete(index, text.length)
            displayTextView()
            return
        }
        // Any other last character is deleted with a plain DEL key sent straight to the field's
        // onKeyDown.
        val action = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
        communityOfficialComment.onKeyDown(KeyEvent.KEYCODE_DEL, action)
        displayTextView()
    }

    /**
     * 滚到指定位置
     * RecyclerView 移动到当前位置，
     *
     * @param n         要跳转的位置
     */
    private fun smoothMoveToPosition(n: Int) {
        // Compares n with the layout positions of the first and last attached rows. Above them, it
        // scrolls to n; at the first row, nothing happens. Inside the visible range, it scrolls by
        // that child's top so the row lands at the top: first 3 and n 5 use child index 2. Below
        // them, it scrolls to n.
        val firstItem: Int = communityOfficialLists.getChildLayoutPosition(communityOfficialLists.getChildAt(0))
        val lastItem: Int = communityOfficialLists.getChildLayoutPosition(communityOfficialLists.getChildAt(communityOfficialLists.childCount - 1))
        if (n < firstItem) {
            communityOfficialLists.smoothScrollToPosition(n)
        } else if (n == firstItem) {
        } else if (n <= lastItem) {
            val i = n - firstItem
            if (i >= 0 && i < communityOfficialLists.childCount) {
                val top = communityOfficialLists.getChildAt(i).top
                communityOfficialLists.smoothScrollBy(0, top)
            }
        } else {
            communityOfficialLists.smoothScrollToPosition(n)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The first back press with the keyboard open only dismisses it; a later press closes
            // the screen.
            R.id.baseBack -> {//返回
                if (hideInputMethod()) return
                inputMethod(false)
                finish()
            }
            R.id.baseImageButton -> {//右方按钮
                // Opening the release screen requires real-name status; its result code 512
                // triggers a refresh in onActivityResult.
                if (hideInputMethod()) return
                if (!isRealName()) return
                startActivityForResult<CommunityReleaseActivity>(512)
            }
            R.id.communityOfficialCommentRelease -> {//发布评论
                // Sends the text as a comment or reply, depending on the fields set by operation
                // or comment.
                releaseComment()
            }
        }
    }

}
