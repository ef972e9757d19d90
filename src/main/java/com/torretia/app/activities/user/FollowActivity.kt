/*
 * Shows a paged list of followed users. The refresh listeners set page and isRefresh and then call
 * getFollows, which requests that page through HttpApp.friendsUserList and feeds the result into a
 * FollowAdapter bound to DataList. A successful page 1 clears the adapter before adding items, so
 * a refresh replaces the list and later pages append to it. An empty page 1 swaps DataRefresh for
 * the DataNotLayout empty view. Tapping an item or the empty view starts an activity with request
 * code 512, and onActivityResult restarts the refresh when that request returns.
 */
package com.torretia.app.activities.user

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.community.CommunityActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.library.adapter.main.FollowAdapter
import com.torretia.library.bean.BeanFriendsUserList
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.ScreenUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import kotlinx.android.synthetic.main.activity_job_wante.*
import org.jetbrains.anko.startActivityForResult

class FollowActivity : BaseActivity() {
    /**
     * Page sent to friendsUserList: reset to 1 on refresh, incremented on load-more, and
     * decremented again when a load-more request fails.
     */
    private var page: Int = 1
    /**
     * Records whether the running request came from a refresh (true) or a load-more (false);
     * finishRefresh and the failure rollback both read it.
     */
    private var isRefresh: Boolean = false
    /**
     * 适配器
     */
    private var mAdapter: FollowAdapter? = null

    override fun getContentLayoutId() = R.layout.activity_job_wante

    /**
     * Stops the header animation after a refresh, or the footer animation after a load-more,
     * depending on isRefresh.
     */
    private fun finishRefresh() {
        if (isRefresh) {
            DataRefresh.finishRefreshing()
            return
        }
        DataRefresh.finishLoadmore()
    }

    /**
     * 获取好友列表
     */
    private fun getFollows() {
        // Both callback paths end by calling finishRefresh, so the layout's loading state is
        // closed whether the request succeeds or fails.
        HttpApp.getInstance(this@FollowActivity).friendsUserList(this.page, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@FollowActivity)
                //完成刷新
                finishRefresh()
                // Reverts the increment made in onLoadMore: if page 3 fails, page drops back to 2
                // and the next load-more asks for 3 again; a failed refresh stays at page 1.
                if (!isRefresh && page > 1) {
                    page--
                }
            }

            override fun onSuccess(str: String) {
                val json = BeanFriendsUserList.getJson(str)
                // A null parse result or an unsuccessful response leaves the list and views
                // untouched and only ends the animation.
                if (json != null && json.isSuccess) {
                    // Page 1 means a refresh, so the old rows are removed before the new ones are
                    // added.
                    if (page == 1) {
                        mAdapter?.clear()
                    }

                    if (json.isSuccess) {
                        if (page == 1) {
                            mAdapter?.clear()
                        }
                        // A non-empty page hides the empty view and appends its items; an empty
                        // later page leaves the current rows and visibility unchanged.
                        if (json.items != null && json.items.size > 0) {
                            DataNotLayout.visibility = View.GONE
                            DataRefresh.visibility = View.VISIBLE
                            mAdapter?.addAll(json.items)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            // Only an empty first page switches to the empty view.
                            if (page == 1) {
                                //空页面显示
                                DataRefresh.visibility = View.GONE
                                DataNotLayout.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                //完成刷新
                finishRefresh()
            }
        })
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.setText("我的好友")
        DataNotIcon.setImageResource(R.drawable.follow_icon_null)
        DataNotTitle.setText(R.string.YouHaveNotFollow)
        DataNotText.setText(R.string.ToCommunity_)
        DataNotLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Request code 512 makes onActivityResult refresh the list when this activity
                // returns.
                startActivityForResult<CommunityActivity>(512)
            }
        })
        //创建适配器
        DataList.dividerHeight = 0
        mAdapter = FollowAdapter(this@FollowActivity, 257)
        DataList.adapter = mAdapter
        DataList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            //跳转到用户主页
            if (position < mAdapter!!.count) {
                val intent = Intent(this@FollowActivity, CommunityPersonalActivity::class.java)
                intent.putExtra("userId", mAdapter!!.getItem(position).rl_userId)
                startActivityForResult(intent, 512)
            }
        }
        /**设置刷新初始化*/
        DataRefresh.setHeaderView(mProgressLayout)
        DataRefresh.setBottomView(mLoadingView)
        /**设置刷新监听*/
        DataRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@FollowActivity)) {
                    isRefresh = true
                    page = 1
                    getFollows()
                } else {
                    DataRefresh.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@FollowActivity)) {
                    isRefresh = false
                    page++
                    getFollows()
                } else {
                    DataRefresh.finishLoadmore()
                }
            }
        })
        // Starts the first load as soon as the listener is attached.
        DataRefresh.startRefresh()
        // Stays -1 if the platform dimension status_bar_height is missing, which makes the padding
        // below one pixel larger than the bar height.
        var statusHeight: Int = -1
        val resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height资源的ID
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        //判断是否有虚拟导航栏
        if (PhoneUtils.checkDeviceHasNavigationBar(this)) {
            // Bottom padding equals navigation bar height minus status bar height, for example 126
            // − 72 = 54 px.
            DataLayout.setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(this) - statusHeight)
        } else {
            DataLayout.setPadding(0, 0, 0, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, including a cancel, triggers a reload from page 1 through the refresh
        // listener.
        if (requestCode == 512) {
            DataRefresh.startRefresh()
        }
    }
}
