/*
 * Sets up a friend-list screen on the shared activity_job_wante layout. initWidget fills in the
 * empty-state views, binds a FollowAdapter to DataList, and opens CommunityPersonalActivity with
 * the tapped item's rl_userId. It also attaches pull-to-refresh and load-more listeners to
 * DataRefresh. Those listeners share the page and isRefresh fields: a refresh resets page to 1 and
 * sets isRefresh, while a load-more clears isRefresh and advances page. The bottom padding of
 * DataLayout is then derived from the navigation bar and status bar heights.
 */
package com.torretia.app.activities.user

import android.view.View
import android.widget.AdapterView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.library.adapter.main.FollowAdapter
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.ScreenUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import kotlinx.android.synthetic.main.activity_job_wante.*
import org.jetbrains.anko.startActivity

class FensActivity : BaseActivity() {
    /**
     * Page counter kept by the refresh listeners: set back to 1 on refresh and incremented on each
     * load-more, but only while a network connection is reported.
     */
    private var page: Int = 1
    /**
     * True after a pull-down refresh and false after a load-more; finishRefresh reads it to choose
     * which animation to stop.
     */
    private var isRefresh: Boolean = false
    /**
     * 适配器
     */
    private var mAdapter: FollowAdapter? = null

    override fun getContentLayoutId() = R.layout.activity_job_wante

    /**
     * Stops the header animation when the last action was a refresh, otherwise the footer
     * animation of a load-more.
     */
    private fun finishRefresh() {
        if (isRefresh) {
            DataRefresh.finishRefreshing()
            return
        }
        DataRefresh.finishLoadmore()
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.setText("我的好友")
        DataNotIcon.setImageResource(R.drawable.follow_icon_null)
        DataNotTitle.setText(R.string.YouHaveNotFens)
        DataNotText.visibility = View.GONE
        //创建适配器
        DataList.dividerHeight = 0
        mAdapter = FollowAdapter(this@FensActivity, 258)
        DataList.adapter = mAdapter
        DataList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            //跳转到用户主页
            if (position < mAdapter!!.count) {
                val mItem = mAdapter!!.getItem(position)
                startActivity<CommunityPersonalActivity>("userId" to mItem.rl_userId)
            }
        }
        /**设置刷新初始化*/
        DataRefresh.setHeaderView(mProgressLayout)
        DataRefresh.setBottomView(mLoadingView)
        /**设置刷新监听*/
        DataRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@FensActivity)) {
                    isRefresh = true
                    page = 1
                } else {
                    DataRefresh.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@FensActivity)) {
                    isRefresh = false
                    page++
                } else {
                    DataRefresh.finishLoadmore()
                }
            }
        })
        // Starts a refresh as soon as the widgets are set up.
        DataRefresh.startRefresh()

        // Stays -1 when the platform dimension status_bar_height is not found, since getIdentifier
        // then returns 0.
        var statusHeight: Int = -1
        val resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height资源的ID
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        //判断是否有虚拟导航栏
        if (PhoneUtils.checkDeviceHasNavigationBar(this)) {
            // Padding is navigation bar height minus status bar height; for example, a 126 px bar
            // and a 72 px status bar give 54 px, and if statusHeight stayed -1 the padding is bar
            // height plus 1.
            DataLayout.setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(this) - statusHeight)
        } else {
            DataLayout.setPadding(0, 0, 0, 0)
        }
    }
}
