/*
 * Shows one state's paged list of the user's meeting orders, fetched through HttpApp.getByOrderId
 * and shown by an ActivityAdapter inside a ListView wrapped in a TwinklingRefreshLayout.
 * initKotlinWidget wires the adapter callbacks, refresh listeners and clicks, then starts a
 * refresh. Pull-down and load-more set isRefresh and page before calling getList, whose callback
 * merges the rows and closes the matching spinner. Screens opened with request code 512 cause a
 * clear and full reload when they return.
 */
package com.torretia.app.frags

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView

import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.invoice.InvoiceAddActivity
import com.torretia.app.activities.my.activity.MyActivityDetailsActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.main.ActivityAdapter
import com.torretia.library.base.IBaseUrl
import com.torretia.library.bean.BeanMyMeetingList
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class FragmentActivity : BaseFragment() {
    /**
     * Told through loadOverInfo when the empty-state panel is tapped; while null, that tap does
     * nothing.
     */
    private var mListener: FragmentDynamicListener? = null

    private var mAdapter: ActivityAdapter? = null

    public interface FragmentDynamicListener {
        public fun loadOverInfo(position: String)
    }

    private var meettingBean: BeanMyMeetingList? = null

    /**
     * Passed to the adapter at construction and sent with every getByOrderId request; stays 0
     * unless setState is called first.
     */
    private var state: Int = 0

    /**
     * True for a pull-down reload of page 1, false for a load-more; it picks which spinner
     * finishRefresh closes and whether failures step page back.
     */
    private var isRefresh = true
    /**
     * One-based page index sent to the server: page 1 replaces the list, higher pages append to
     * it.
     */
    private var page = 1

    /**
     * Ends only the spinner that matches the request kind, so a load-more never closes the header
     * and a reload never closes the footer.
     */
    private fun finishRefresh() {
        if (isRefresh) {
            this.requireView().findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh)!!.finishRefreshing()
        } else {
            this.requireView().findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh)!!.finishLoadmore()
        }
    }

    /**
     * Both callbacks return before touching views once the fragment's view is gone, because
     * requireView would then throw.
     */
    private fun getList() {
        HttpApp.getInstance(context).getByOrderId(page, state, object : CallBack {
            override fun onFailure() {
                // Stepped back before the view check, so page stays on the last loaded page even
                // when the view is already destroyed.
                if (!isRefresh) page--
                if (this@FragmentActivity.view == null) return
                mAdapter!!.notifyDataSetChanged()
                // The empty panel appears only when no rows are listed, so rows from earlier pages
                // stay visible after a failed load-more.
                if (mAdapter!!.count <= 0) this@FragmentActivity.requireView().findViewById<LinearLayout>(R.id.myActivityNot)!!.visibility = View.VISIBLE
                finishRefresh()
            }

            override fun onSuccess(json: String) {
                if (this@FragmentActivity.view == null) return
                meettingBean = BeanMyMeetingList.getMeetingBean(json)
                // A null bean means the response could not be parsed; the raw JSON is logged
                // instead.
                if (meettingBean == null) {
                    //JSON解析失败
                    LogUtils.getInstance().writeLog(json)
                    if (!isRefresh) page--
                    if (mAdapter!!.count <= 0) this@FragmentActivity.requireView().findViewById<LinearLayout>(R.id.myActivityNot)!!.visibility = View.VISIBLE
                } else {
                    if (meettingBean!!.isSuccess) {
                        // An empty page keeps the rows already shown and reveals the panel only
                        // when the list holds nothing.
                        if (meettingBean!!.items == null || meettingBean!!.items!!.size <= 0) {
                            if (mAdapter!!.count <= 0) this@FragmentActivity.requireView().findViewById<LinearLayout>(R.id.myActivityNot)!!.visibility = View.VISIBLE
                        } else {
                            this@FragmentActivity.requireView().findViewById<LinearLayout>(R.id.myActivityNot)!!.visibility = View.GONE
                            // For example, a pull-down loads page 1, so the old rows are cleared
                            // before the new ones are added; a load-more of page 2 appends to
                            // them.
                            if (page == 1) {
                                if (mAdapter != null) {
                                    mAdapter!!.clear()
                                }
                            }
                            if (mAdapter != null) mAdapter!!.addAll(meettingBean!!.items!!)
                            if (mAdapter!!.count <= 0) this@FragmentActivity.requireView().findViewById<LinearLayout>(R.id.myActivityNot)!!.visibility = View.VISIBLE
                        }
                    } else {
                        LogUtils.getInstance().writeLog(state.toString() + "获取我的活动失败：" + json)
                        if (!isRefresh) page--
                        if (mAdapter!!.count <= 0) this@FragmentActivity.requireView().findViewById<LinearLayout>(R.id.myActivityNot)!!.visibility = View.VISIBLE
                    }
                }
                // Notified once after every branch, so all parse, error and data paths redraw the
                // list the same way.
                mAdapter!!.notifyDataSetChanged()

                finishRefresh()
            }
        })
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()

        // Built with the current state, so setState has to run before this method for the adapter
        // to match the requests.
        mAdapter = ActivityAdapter(context, state)
        mAdapter!!.setListener(object : ActivityAdapter.ActivityAdapterListener {
            override fun goDetailsActivity(activityDetails: BeanMyMeetingList.ItemsBean) {
                val intent = Intent(activity, MyActivityDetailsActivity::class.java)
                intent.putExtra("activityDetails", activityDetails.meeting)
                intent.putExtra("orderSn", activityDetails.order_info!!.orderSn)
                this@FragmentActivity.startActivity(intent)
            }

            override fun goInvoiceActivity(money: String, des: String, orderSn: String) {
                val intent = Intent(activity, InvoiceAddActivity::class.java)
                intent.putExtra("money", money)
                intent.putExtra("des", des)
                intent.putExtra("orderSn", orderSn)
                intent.putExtra("isSigUp", true)
                // Request code 512 is shared with the pay and detail screens; on return,
                // onActivityResult clears and reloads the list.
                startActivityForResult(intent, 512)
            }

            override fun goPayActivity(activityDetails: BeanMyMeetingList.ItemsBean) {
                val intent = Intent(activity, WebActivity::class.java)
                // The pay page address is the base pay URL with the order amount appended.
                intent.putExtra("url", IBaseUrl.URL_PAY + activityDetails.order_info!!.orderAmount)
                intent.putExtra("activityDetails", activityDetails)
                startActivityForResult(intent, 512)
            }
        })
        this.requireView().findViewById<ListView>(R.id.allActivities)!!.adapter = mAdapter

        this.requireView().findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh)!!.setHeaderView(mProgressLayout)
        this.requireView().findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh)!!.setBottomView(mLoadingView)
        this.requireView().findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh)!!.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)

                // A pull-down only refetches when the list is empty; otherwise it just closes the
                // header spinner and keeps the existing rows.
                if (mAdapter!!.count <= 0) {
                    isRefresh = true
                    page = 1
                    getList()
                } else {
                    this@FragmentActivity.requireView().findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh).finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // The footer spinner is the one finishRefresh will close for this request.
                isRefresh = false
                // Page is advanced before the request; a failed request steps it back so the next
                // load-more asks for the same page again.
                page++

                getList()
            }
        })
        // The adapter is still empty here, so the triggered onRefresh takes the reload branch and
        // fetches page 1.
        this.requireView().findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh)!!.startRefresh()

        this.requireView().findViewById<ListView>(R.id.allActivities)!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val intent = Intent(activity, WebActivity::class.java)
            // Opens the web detail page keyed by the tapped row's meeting id.
            intent.putExtra("url", "http://app.company.example/mobile/activity/index.html#/detail?id=" + mAdapter!!.getItem(position).meeting!!.id)

            startActivityForResult(intent, 512)
        }

        this.requireView().findViewById<LinearLayout>(R.id.myActivityNot).setOnClickListener {
            if (mListener != null) mListener!!.loadOverInfo("haha")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 512) {
            // Clearing first makes the adapter count zero, so the onRefresh fired by startRefresh
            // reloads page 1 instead of only closing the spinner.
            if (mAdapter != null) mAdapter!!.clear()
            this.requireView().findViewById<TwinklingRefreshLayout>(R.id.allActivityRefresh).startRefresh()
        }
    }

    fun setListener(listener: FragmentDynamicListener) {
        mListener = listener
    }

    /**
     * Returns this so the state can be set in the same expression that creates the fragment.
     */
    fun setState(state: Int): FragmentActivity {
        this.state = state
        return this
    }

    /**
     * This layout must contain allActivityRefresh, allActivities and myActivityNot, which are all
     * looked up by id with requireView.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_activity_all
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
