/*
 * Shows a paged list of the user's activity orders in a pull-to-refresh list and opens the detail,
 * invoice, payment or web page for a chosen entry. initKotlinWidget builds the adapter and
 * listeners and starts the first refresh, which calls getList. getList's callbacks share the page
 * and isRefresh fields with the refresh listener: they fill or clear the adapter, toggle the empty
 * view and stop the matching spinner through finishRefresh. Returning from any page opened with
 * request code 512 clears the list and refreshes again. setState must be called before the widgets
 * are built for the adapter to receive the state.
 */
package com.torretia.app.frags

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.invoice.InvoiceAddActivity
import com.torretia.app.activities.my.activity.MyActivityDetailsActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.main.ActivityAdapter
import com.torretia.library.adapter.main.ActivityAdapter.ActivityAdapterListener
import com.torretia.library.base.IBaseUrl
import com.torretia.library.bean.BeanMyMeetingList
import com.torretia.library.bean.BeanMyMeetingList.ItemsBean
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.fragment_activity_all.*

class FragmentZfActivity: BaseFragment() {
    // Tells the callbacks whether the pending request came from pull-to-refresh or from load-more,
    // which decides which spinner finishRefresh stops and whether a failed request steps page
    // back.
    private var isRefresh: Boolean = true
    // One-based page number sent with each request; page 1 replaces the adapter contents instead
    // of appending to them.
    private var page = 1
    // Sent with every request, but the adapter only gets the value current when initKotlinWidget
    // constructs it, so a later setState changes only the requests.
    private var state = 0
    private var mAdapter: ActivityAdapter? = null
    // Holds the last parsed response; only onSuccess reads it.
    private var meettingBean: BeanMyMeetingList? = null
    // Optional; while it is null, tapping the empty view does nothing.
    private var mListener: FragmentDynamicListener? = null
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()

        mAdapter = ActivityAdapter(context, state)
        mAdapter!!.setListener(object : ActivityAdapterListener {
            /**
             * 查看详情，跳转活动详情
             * @param activityDetails
             */
            override fun goDetailsActivity(activityDetails: ItemsBean) {
                val intent = Intent(activity, MyActivityDetailsActivity::class.java)
                intent.putExtra("activityDetails", activityDetails.meeting)
                intent.putExtra("orderSn", activityDetails.order_info.orderSn)
                startActivity(intent)
            }

            /**
             * 立即开票
             * @param money 开票金额
             * @param des   开票描述
             * @param orderSn 订单号
             */
            override fun goInvoiceActivity(money: String, des: String, orderSn: String) {
                val intent = Intent(activity, InvoiceAddActivity::class.java)
                intent.putExtra("money", money)
                intent.putExtra("des", des)
                intent.putExtra("orderSn", orderSn)
                intent.putExtra("isSigUp", true)
                // All three launches in this fragment use request code 512, so returning from any
                // of them triggers the reload in onActivityResult.
                startActivityForResult(intent, 512)
            }

            /**
             * “立即支付”进入支付页面
             * @param activityDetails
             */
            override fun goPayActivity(activityDetails: ItemsBean) {
                val intent = Intent(activity, WebActivity::class.java)
                // The order amount is appended directly to the pay base address, with no separator
                // or encoding added here.
                intent.putExtra("url", IBaseUrl.URL_PAY + activityDetails.order_info.orderAmount)
                intent.putExtra("activityDetails", activityDetails)
                startActivityForResult(intent, 512)
            }
        })
        allActivities.adapter = mAdapter

        allActivityRefresh.setHeaderView(mProgressLayout)
        allActivityRefresh.setBottomView(mLoadingView)
        allActivityRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Pull-to-refresh only reloads an empty list; with items shown it just closes the
                // header, so a full reload depends on onActivityResult clearing the adapter first.
                if (mAdapter!!.count <= 0) {
                    isRefresh = true
                    page = 1
                    getList()
                } else {
                    view!!.findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh).finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                isRefresh = false
                // The page advances before the request is sent; a failed request steps it back so
                // the next load-more request asks for the same page again.
                page++
                getList()
            }
        })

        // The adapter is still empty at this point, so the refresh listener goes down the reload
        // branch and requests page 1.
        allActivityRefresh.startRefresh()
        allActivities.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(activity, WebActivity::class.java)
                // The tapped row's meeting id is appended to the detail page address, and the
                // shared request code makes the list reload when the user returns.
                intent.putExtra("url", "http://app.example/mobile/activity/index.html#/detail?id=" + mAdapter!!.getItem(position)
                        .meeting.id)
                startActivityForResult(intent, 512)
            }
        }

        myActivityNot.setOnClickListener(View.OnClickListener {
            // Passes a fixed string to the listener on every tap of the empty view.
            mListener?.loadOverInfo("haha")
        })
    }

    // Requests the current page for the current state; the callbacks decide whether the result
    // replaces or extends the adapter.
    private fun getList() {
        HttpApp.getInstance(context).getByOrderId(page, state, object : CallBack {
            override fun onFailure() {
                // This rollback runs even when the view is already gone, while onSuccess returns
                // before any rollback in that case.
                if (!isRefresh) page--
                if (view == null) return
                mAdapter!!.notifyDataSetChanged()
                if (mAdapter!!.count <= 0) {
                    view!!.findViewById<View>(R.id.myActivityNot).visibility = View.VISIBLE
                }
                finishRefresh()
            }

            override fun onSuccess(result: String) {
                if (view == null) return
                // A null result means the response could not be parsed; the raw text is logged and
                // the request is treated as failed.
                meettingBean = BeanMyMeetingList.getMeetingBean(result)
                if (meettingBean == null) {
                    LogUtils.getInstance().writeLog(result)
                    if (!isRefresh) page--
                    if (mAdapter!!.count <= 0) {
                        view!!.findViewById<View>(R.id.myActivityNot).visibility = View.VISIBLE
                    }
                } else if (meettingBean!!.isSuccess) {
                    if (meettingBean!!.items != null && meettingBean!!.items.size > 0) {
                        view!!.findViewById<View>(R.id.myActivityNot).visibility = View.GONE
                        // Only the first page clears the adapter. For example, a refresh with page
                        // 1 replaces the rows, while a load-more with page 3 appends to them.
                        if (page == 1) {
                            mAdapter?.clear()
                        }
                        mAdapter?.addAll(meettingBean!!.items)
                        if (mAdapter!!.count <= 0) {
                            view!!.findViewById<View>(R.id.myActivityNot).visibility = View.VISIBLE
                        }
                    } else if (mAdapter!!.count <= 0) {
                        view!!.findViewById<View>(R.id.myActivityNot).visibility = View.VISIBLE
                    }
                } else {
                    LogUtils.getInstance().writeLog(state.toString() + "获取我的活动失败：" + result)
                    if (!isRefresh) page--
                    if (mAdapter!!.count <= 0) {
                        view!!.findViewById<View>(R.id.myActivityNot).visibility = View.VISIBLE
                    }
                }
                // Every path of onSuccess that passes the view check ends here, so the list is
                // redrawn and the spinner stopped even when parsing failed.
                mAdapter!!.notifyDataSetChanged()
                finishRefresh()
            }
        })

    }

    private fun finishRefresh() {
        // Picks the spinner to stop from isRefresh, so it must still hold the value set when the
        // request was made.
        if (isRefresh) view!!.findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh).finishRefreshing()
        else view!!.findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh).finishLoadmore()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 512) {
            mAdapter?.clear()
            // Any result for request code 512 triggers this, whatever the result code. Clearing
            // first makes the adapter count zero, so the refresh listener reloads page 1 instead
            // of just closing the header.
            view!!.findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh).startRefresh()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_activity_all
    }

    // Returns the fragment itself so the call can be chained right after construction.
    fun setState(state: Int): FragmentZfActivity {
        this.state = state
        return this
    }

    fun setListener(listener: FragmentDynamicListener) {
        mListener = listener
    }

    // Lets the host react when the user taps the empty view.
    interface FragmentDynamicListener {
        fun loadOverInfo(position: String)
    }
}
