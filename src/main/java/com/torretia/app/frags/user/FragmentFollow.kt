/*
 * Shows a paged list of the users the current user follows, loaded page by page through a
 * pull-to-refresh layout, and opens a user's profile when a row is tapped. The refresh listener
 * sets page and isRefresh before each getFollows call. The request callbacks read those same
 * fields to decide whether to clear the adapter, step the page back, and which indicator
 * finishRefresh stops. An EventBus subscription and the shared IBase.NewFriendContent value
 * control a new-friend notice above the list. Coming back from the new-friends or profile screen
 * reloads the list from the first page.
 */
package com.torretia.app.frags.user

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import com.torretia.app.R
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.app.activities.user.NewFriendsActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.main.FragmentFollowAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanFriendsUserList
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import kotlinx.android.synthetic.main.fragment_refreshlayout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentFollow : BaseFragment() {
    private var footerView : View? = null

    private var mAdapter: FragmentFollowAdapter? = null
    /**
     * 1-based page sent with each request; onLoadMore raises it before fetching, and a failed
     * load-more lowers it again so the next attempt asks for the same page.
     */
    private var page: Int = 1
    /**
     * True for a pull-down refresh and false for a load-more; finishRefresh reads it to stop the
     * matching indicator.
     */
    private var isRefresh: Boolean = false

    override fun getContentLayoutId(): Int = R.layout.fragment_refreshlayout

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // The guard stops a repeated setup call from registering this instance twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }

        // Besides hiding the notice and clearing the stored preference, this opens the new-friends
        // screen with request 512, so the list reloads when that screen returns.
        addFriends.setOnClickListener {
            messageCircular.visibility = View.GONE
            SPUtils.remove(activity,"NewFriendContent");
            val bus = JumpEventBus()
            bus.activity = "MainActivity"
            bus.status = 513
            EventBus.getDefault().post(bus)
            startActivityForResult(Intent(activity,NewFriendsActivity::class.java),512)
        }

        mAdapter = FragmentFollowAdapter(context,257)
        // Inflated once so the same footer instance can be added when the server returns an empty
        // page and removed again on refresh.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_no_more,null)
        fragmentList.adapter = mAdapter
        fragmentList.setOnItemClickListener { _, _, position, _ ->
            if (position < mAdapter!!.count) {
                val intent = Intent(activity, CommunityPersonalActivity::class.java)
                intent.putExtra("userId",mAdapter!!.getItem(position).rl_userId)
                startActivityForResult(intent,518)
            }
        }

        fragmentRefresh.setHeaderView(mProgressLayout)
        fragmentRefresh.setBottomView(mLoadingView)
        fragmentRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // When offline, the loader stops at once and page is left unchanged, so no request
                // is sent.
                if (PhoneUtils.isConnectNetwork(context)) {
                    isRefresh = false
                    page++
                    getFollows()
                } else {
                    fragmentRefresh.finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(context)) {
                    // A refresh starts again from page 1, turns load-more back on after an empty
                    // page turned it off, and detaches the footer before fetching.
                    fragmentRefresh.setEnableLoadmore(true)
                    isRefresh = true
                    page = 1
                    fragmentList.removeFooterView(footerView)
                    getFollows()
                } else {
                    fragmentRefresh.finishRefreshing()
                }
            }
        })

        // This fires onRefresh, so the first page loads as soon as the view is set up.
        fragmentRefresh.startRefresh()

        // Covers a notice text set before this view existed; later changes arrive through
        // onEventMainThread.
        if (!TextUtils.isEmpty(IBase.NewFriendContent)) {
            messageCircular.visibility = View.VISIBLE
            itemCompany.text = IBase.NewFriendContent
            Log.e("NewFriendContent2",IBase.NewFriendContent)
        }
    }

    private fun getFollows() {
        HttpApp.getInstance(context).friendsUserList(page, object : CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(activity)
                finishRefresh()
                // Reverses the increment from onLoadMore; a refresh, or a failure on page 1,
                // leaves page at 1.
                if (!isRefresh && page > 1) {
                    page--
                }
            }

            override fun onSuccess(str: String) {
                val beanFriendsUserList = BeanFriendsUserList.getJson(str)
                if (beanFriendsUserList != null && beanFriendsUserList.isSuccess()) {
                    // Page 1 replaces the rows and later pages append to them: a refresh clears
                    // the list, then adds the first page.
                    if (page == 1) {
                        mAdapter?.clear()
                    }
                    if (beanFriendsUserList.items != null && beanFriendsUserList.items.size > 0) {
                        fragmentRefresh.visibility = View.VISIBLE
                        mAdapter?.addAll(beanFriendsUserList.items)
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        mAdapter?.notifyDataSetChanged()

                        fragmentRefresh.setEnableLoadmore(false)
                        fragmentList.addFooterView(footerView)
                    }
                }

                // Runs after both valid and rejected responses, so the spinner stops even when the
                // adapter is left untouched.
                finishRefresh()
            }
        })
    }



    private fun finishRefresh() {
        if (isRefresh) {
            fragmentRefresh.finishRefreshing()
        } else {
            fragmentRefresh.finishLoadmore()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the new-friends screen (512) and the profile screen (518) trigger a full reload
        // from page 1 when they return.
        if (requestCode == 512) {
            fragmentRefresh.startRefresh()
        }else if (requestCode == 518){
            fragmentRefresh.startRefresh()
        }
    }

    @Subscribe()
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Only events addressed to "FragmentFollow" are handled, and only status 1 shows the
        // notice with the current shared text.
        if ("FragmentFollow" != jumpEventBus.activity) {
            return
        }
        try {
            if (jumpEventBus.status == 1) {
                messageCircular.visibility = View.VISIBLE
                itemCompany.text = IBase.NewFriendContent
                Log.e("NewFriendContent1",IBase.NewFriendContent)
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
