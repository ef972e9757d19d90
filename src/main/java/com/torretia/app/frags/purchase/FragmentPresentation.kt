/*
 * Shows the signed-in user's downloaded reports in a pull-to-refresh list, loading them page by
 * page from the server and caching them in a local FinalDb table filtered by the user's id. When
 * online, initData starts a refresh. When offline, it fills the adapter from cached rows. The
 * refresh and load-more listeners set page and isRefresh before calling getReports. Its callback
 * replaces or appends rows in both the adapter and the cache, then ends the matching animation.
 * Tapping a row opens it in PDFActivity, and tapping the empty view leads to CollegeTypeActivity,
 * whose return starts a new refresh.
 */
package com.torretia.app.frags.purchase

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView

import com.torretia.app.R
import com.torretia.app.activities.PDFActivity
import com.torretia.app.activities.college.CollegeTypeActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.main.ReportAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanReport
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import kotlinx.android.synthetic.main.fragment_presentation.*

import net.tsz.afinal.FinalDb

import org.jetbrains.anko.imageResource

/**
 * 我的报告
 */

class FragmentPresentation : BaseFragment() {

    /**
     * One-based page number sent to userDownloadList. onLoadMore raises it before the request, and
     * a failed load-more lowers it again, so a failure at page 3 leaves 2 and the next load-more
     * asks for 3 again.
     */
    private var page = 1
    /**
     * True for pull-to-refresh and false for load-more; finishRefresh reads it to decide which
     * animation to end.
     */
    private var isRefresh = false
    private var mAdapter: ReportAdapter? = null
    /**
     * "No more" footer, added when a later page comes back empty and removed again on refresh.
     */
    private var footerView: View? = null
    /**
     * Stays null until initData creates it, so the cache steps in getReports are skipped before
     * then.
     */
    private var db: FinalDb? = null

    private fun finishRefresh() {
        if (isRefresh) DataRefresh!!.finishRefreshing()
        else DataRefresh!!.finishLoadmore()
    }

    /**
     * Fetches the current page. The callback also covers a response that fails to parse or is
     * unsuccessful: nothing changes and only the animation is ended.
     */
    private fun getReports() {
        HttpApp.getInstance(activity).userDownloadList(page, object : CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(activity)
                finishRefresh()
                if (!isRefresh && page > 1) page--
            }

            override fun onSuccess(response: String) {
                val bean = BeanReport.getJson(response)
                if (bean != null && bean.isSuccess) {
                    // A first-page result replaces everything: it clears the adapter and deletes
                    // this user's cached rows, so the cache holds only what the server returned
                    // since the last refresh.
                    if (page == 1) {
                        if (mAdapter != null) mAdapter!!.clear()
                        if (db != null) db!!.deleteByWhere(BeanReport.RowsBean::class.java, "userId='" + IBase.loginUser.login_user_id + "'")
                    }
                    if (bean.rows != null && bean.rows.size > 0) {
                        for (row in bean.rows) {
                            // Each row is saved to the cache with dbFlag set to 1 before it is
                            // shown.
                            row.dbFlag = 1
                            db?.save(row)
                        }
                        DataNotLayout!!.visibility = View.GONE
                        DataRefresh!!.visibility = View.VISIBLE
                        if (mAdapter != null) mAdapter!!.addAll(bean.rows)
                        if (mAdapter != null) mAdapter!!.notifyDataSetChanged()
                    } else {
                        // An empty later page marks the end of the list and turns off load-more;
                        // an empty first page shows the empty layout instead.
                        if (page != 1) {
                            DataList!!.addFooterView(footerView)
                            DataRefresh!!.setEnableLoadmore(false)
                        } else if (page == 1) {
                            DataRefresh!!.visibility = View.GONE
                            DataNotLayout!!.visibility = View.VISIBLE
                        }
                    }
                }
                // Runs even when bean is null or unsuccessful, so the spinner always stops.
                finishRefresh()
            }
        })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_presentation
    }

    override fun initData() {
        super.initData()
        db = FinalDb.create(context, IBase.dbName, true)
        // startRefresh fires the onRefresh listener below, which loads page 1.
        if (PhoneUtils.isConnectNetwork(activity)) {
            DataRefresh!!.startRefresh()
        } else {
            var list: List<BeanReport.RowsBean>? = null
            // Offline path: shows this user's cached rows, or the empty layout if there are none.
            if (db != null) list = db!!.findAllByWhere(BeanReport.RowsBean::class.java, "userId='" + IBase.loginUser.login_user_id + "'") as List<BeanReport.RowsBean>

            if (list != null && list.size > 0) {
                if (mAdapter != null) mAdapter!!.addAll(list)
                if (mAdapter != null) mAdapter!!.notifyDataSetChanged()
            } else {
                DataRefresh!!.visibility = View.GONE
                DataNotLayout!!.visibility = View.VISIBLE
            }
        }
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_no_more, null)
        DataNotIcon.imageResource = R.drawable.report_icon_null
        DataNotTitle.setText(R.string.notDownloadedAnyReports)
        DataNotText!!.setText(R.string.GoCollegeDownloadReport)
        DataNotLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(activity, CollegeTypeActivity::class.java)
                intent.putExtra("type", "报告")
                intent.putExtra("imageUrl", "http://console.example/DATA/ARTICLE/CLASSIFY_IMG/bg.jpg")
                // The request code 512 is matched in onActivityResult.
                startActivityForResult(intent, 512)
            }
        })
        mAdapter = ReportAdapter(context)
        DataList!!.adapter = mAdapter
        DataList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The footer sits at position count, so with 10 rows a tap at position 10 is
                // ignored.
                if (position < mAdapter!!.count) {
                    val intent = Intent(activity, PDFActivity::class.java)
                    intent.putExtra("pdfUrl", mAdapter!!.getItem(position).url)
                    intent.putExtra("pdfName", mAdapter!!.getItem(position).name)
                    intent.putExtra("prePage", "Report")
                    startActivity(intent)
                }
            }
        })
        DataRefresh!!.setHeaderView(mProgressLayout)
        DataRefresh!!.setBottomView(mLoadingView)
        DataRefresh!!.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(activity)) {
                    isRefresh = false
                    page++
                    getReports()
                } else {
                    DataRefresh!!.finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(activity)) {
                    // Undoes any earlier end-of-list state before reloading from page 1.
                    DataList.removeFooterView(footerView)
                    DataRefresh.setEnableLoadmore(true)
                    isRefresh = true
                    page = 1
                    getReports()
                } else {
                    DataRefresh!!.finishRefreshing()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes whatever the result code is.
        if (requestCode == 512) DataRefresh!!.startRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
