/*
 * Shows the logged-in user's invited users in a pull-to-refresh list that is loaded page by page
 * from the server, and lets the user follow or unfollow each of them. initWidget sets up the
 * empty-state view, the adapter's follow callbacks and the refresh layout, then starts a refresh
 * that runs getFollows. The refresh listeners, getFollows and finishRefresh share page and
 * isRefresh, which decide whether the list is replaced or appended and which spinner is stopped.
 * Follow and unfollow requests write the new state back into the row and redraw the list. Coming
 * back from the community screen reloads the list.
 */
package com.torretia.app.activities.user

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.community.CommunityActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.app.activities.setting.task.InvitationsActivity
import com.torretia.library.adapter.main.InvitationAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanFindSysUserInviteList
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.listener.InvitationListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.ScreenUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**我的邀请-Activity
 */
class InvitationActivity : BaseActivity() {

    /**true刷新，false加载*/
    private var isRefresh: Boolean = false
    /**
     * Created in initWidget; later methods use mAdapter!!, so they rely on initWidget having run
     * first.
     */
    private var mAdapter: InvitationAdapter? = null
    /**数据页*/
    private var page = 1

    /**设置基础信息*/
    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "我的邀请"
        // 空数据显示视图
        (findViewById(R.id.DataNotIcon) as ImageView).setImageResource(R.drawable.follow_icon_null)
        (findViewById(R.id.DataNotTitle) as TextView).setText(R.string.YouInvitation)
        val text = findViewById(R.id.DataNotText) as TextView
        val user = IBase.loginUser.user
        // user!! throws if nobody is logged in; the user's kpNum is shown to them as their invite
        // code.
        text.text = "邀请好友得10K币," + "您的邀请码是" + user!!.kpNum + "去邀请>>"
        // 去邀请
        findViewById<View>(R.id.DataNotText).setOnClickListener { _ -> startActivity<InvitationsActivity>() }
        // 社区
        findViewById<View>(R.id.DataNotLayout).setOnClickListener { _ ->
            startActivityForResult<CommunityActivity>(512)
        }
        //初始化数据显示
        val mListView = findViewById(R.id.DataList) as ListView
        // A height of 0 hides the line between rows.
        mListView.dividerHeight = 0// 设置item分割线的高度
        mAdapter = InvitationAdapter(this)
        // Connects each row's follow button to the network calls below, passing the row's bean,
        // its position and the ImageView whose icon should change.
        mAdapter?.setListener(object : InvitationListener {
            // Unfollowing asks for confirmation first, and only confirm sends the request;
            // inviteUserId!! throws if the id is null.
            override fun cancelFollows(itemsBean: BeanFindSysUserInviteList.ItemsBean, position: Int, operation: ImageView) {
                // 取消关注
                DialogUtils.promptCancelDialog(this@InvitationActivity, "确定不再关注此人？", object : DialogButtonListener {
                    override fun confirm() {
                        cancelFollow(itemsBean.inviteUserId!!, position, operation)
                    }
                })
            }

            // Following needs no confirmation and calls the activity's follows at once.
            override fun follows(itemsBean: BeanFindSysUserInviteList.ItemsBean, position: Int, operation: ImageView) {
                // 关注
                this@InvitationActivity.follows(itemsBean, position, operation)
            }
        })
        mListView.adapter = mAdapter
        // 点击用户，查看用户信息
        (findViewById(R.id.DataList) as ListView).setOnItemClickListener { _, _, i, _ ->
            if (i < (mAdapter!!.count)) {
                // Clicks at a position equal to or above the adapter count are ignored; with 10
                // items, a click at position 10 opens nothing.
                val inviteUserId = mAdapter!!.getItem(i).inviteUserId
                startActivity<CommunityPersonalActivity>("userId" to inviteUserId)
            }
        }
        // 集成刷新控件
        (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).setHeaderView(mProgressLayout)// 设置头部动画
        (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).setBottomView(mLoadingView)// 设置底部动画
        (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // When offline, the load-more animation is ended straight away, so the footer
                // spinner does not hang and page stays as it was.
                if (PhoneUtils.isConnectNetwork(this@InvitationActivity)) {
                    isRefresh = false
                    // page is raised before the request; onFailure lowers it again.
                    ++page
                    getFollows()
                } else
                    (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).finishLoadmore()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@InvitationActivity)) {
                    isRefresh = true
                    // Resetting to page 1 makes onSuccess clear the adapter, so a refresh replaces
                    // the list instead of appending to it.
                    page = 1
                    getFollows()
                } else
                    (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).finishRefreshing()
            }
        })
        (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).startRefresh()
        // 设置主页内容在屏幕中正常显示
        var statusBarHeight = -1
        // Looks up the system status-bar height; statusBarHeight stays -1 when the resource is not
        // found.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0)
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        // Bottom padding is the navigation bar height minus the status bar height; for a 126px
        // navigation bar and a 72px status bar it is 54px.
        if (PhoneUtils.checkDeviceHasNavigationBar(this))
            (findViewById(R.id.DataLayout) as LinearLayout).setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(this@InvitationActivity) - statusBarHeight)
        else
            (findViewById(R.id.DataLayout) as LinearLayout).setPadding(0, 0, 0, 0)
    }

    /**获取列表数据*/
    private fun getFollows() {
        // The loading dialog is hidden in both onFailure and onSuccess.
        DialogUtils.loadingDialog(this@InvitationActivity)
        // 网络请求
        HttpApp.getInstance(this).findSysUserInviteList(IBase.loginUser.login_user_id, IBase.loginUser.login_s_id, IBase.loginUser.login_user_id, page, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@InvitationActivity)
                finishRefresh()
                // Rolls back the page that load-more added: if page 3 fails, page returns to 2, so
                // the next load-more asks for page 3 again. A failed refresh keeps page 1.
                if (!isRefresh && page > 1)
                    --page
            }

            override fun onSuccess(str: String) {
                DialogUtils.hideLoadingDialog()
                // If parsing returns null or isSuccess is false, the list is left as it is and
                // only the spinner is stopped.
                val beanFindSysUserInviteList = BeanFindSysUserInviteList.getJson(str)
                if (beanFindSysUserInviteList != null && beanFindSysUserInviteList.isSuccess) {
                    // Page 1 means a refresh, so old rows are cleared before the new ones are
                    // added.
                    if (page == 1)
                        mAdapter?.clear()
                    // An empty later page leaves the current rows showing. The empty-state view
                    // replaces the list only when page 1 comes back empty.
                    if (beanFindSysUserInviteList.items != null && beanFindSysUserInviteList.items!!.size > 0) {
                        //有数据显示列表
                        (findViewById(R.id.DataNotLayout) as LinearLayout).visibility = View.GONE
                        (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).visibility = View.VISIBLE
                        (findViewById(R.id.DataList) as ListView).visibility = View.VISIBLE
                        mAdapter?.addAll(beanFindSysUserInviteList.items!!)
                        mAdapter?.notifyDataSetChanged()
                    } else if (page == 1) {
                        //无数据显示空提示页
                        (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).visibility = View.GONE
                        (findViewById(R.id.DataNotLayout) as LinearLayout).visibility = View.VISIBLE
                    }
                }
                // Runs whatever the response held, so the refresh or load-more animation always
                // ends after a successful call.
                finishRefresh()
            }
        })
    }

    /**关注/互相关注*/
    private fun follows(items: BeanFindSysUserInviteList.ItemsBean, position: Int, operation: ImageView) {
        DialogUtils.loadingDialog(this@InvitationActivity)
        // The endpoint path is passed in; cancelFollow uses the same call with a different path.
        HttpApp.getInstance(this).opConcernFunction("/concernFunctionV1D5D2.do", items.inviteUserId, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@InvitationActivity)
            }

            override fun onSuccess(str: String) {
                DialogUtils.hideLoadingDialog()
                val result = Result.getJson(str)
                if (result != null && result.isSuccess) {
                    // The new state is stored on the bean so that the redraw shows the same icon
                    // that is set below.
                    items.userIsConcern = result.eachOtherConcernState
                    //关注/互相关注
                    when (result.eachOtherConcernState) {
                        // Null or empty shows follow_icon_jia, "1" shows follow_icon_yes and "2"
                        // shows follow_icon_mutual; any other value leaves the icon unchanged.
                        null, "" -> operation.setImageResource(R.drawable.follow_icon_jia)
                        "1" -> operation.setImageResource(R.drawable.follow_icon_yes)
                        "2" -> operation.setImageResource(R.drawable.follow_icon_mutual)
                    }
                    mAdapter?.notifyDataSetChanged()
                    // If the adapter is empty, the empty-state view is shown instead of the list.
                    if (mAdapter!!.count <= 0) {
                        (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).visibility = View.GONE
                        (findViewById(R.id.DataNotLayout) as LinearLayout).visibility = View.VISIBLE
                    }
                } else
                    ToastView.showWarningToast(this@InvitationActivity, "操作失败")
            }
        })
    }

    /**取消关注*/
    private fun cancelFollow(inviteUserId: String, position: Int, operation: ImageView) {
        DialogUtils.loadingDialog(this@InvitationActivity)
        HttpApp.getInstance(this).opConcernFunction("/concernCancelFunction.do", inviteUserId, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@InvitationActivity)
            }

            override fun onSuccess(str: String) {
                DialogUtils.hideLoadingDialog()
                val result = Result.getJson(str)
                if (result != null && result.isSuccess) {
                    // The item is found by its list position, and its state is set to "0", so
                    // later redraws show it as not followed.
                    mAdapter?.getItem(position)?.userIsConcern = "0"
                    // Resets the row's icon to the follow icon directly, without waiting for the
                    // adapter redraw.
                    operation.setImageResource(R.drawable.follow_icon_jia)
                    mAdapter?.notifyDataSetChanged()
                    if (mAdapter!!.count <= 0) {
                        (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).visibility = View.GONE
                        (findViewById(R.id.DataNotLayout) as LinearLayout).visibility = View.VISIBLE
                    }
                } else
                    ToastView.showWarningToast(this@InvitationActivity, "操作失败")
            }
        })
    }

    /**停止刷新*/
    private fun finishRefresh() {
        // isRefresh is set by the listener that started the request, so this ends the matching
        // animation: the header for a refresh, the footer for load-more.
        if (isRefresh)
            (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).finishRefreshing()
        else
            (findViewById(R.id.DataRefresh) as TwinklingRefreshLayout).finishLoadmore()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 512 is the request code used when CommunityActivity is opened from the empty-state
            // view. The list is reloaded from page 1 whatever resultCode is.
            512 -> {
                val dataRefresh = findViewById(R.id.DataRefresh) as TwinklingRefreshLayout
                // startRefresh runs onRefresh, which sets page to 1 and calls getFollows.
                dataRefresh.startRefresh()
            }
        }
    }
    override fun getContentLayoutId(): Int {
        // This layout must contain the DataList, DataRefresh, DataLayout and DataNot* views that
        // are looked up by id above.
        return R.layout.activity_job_wante
    }
}
