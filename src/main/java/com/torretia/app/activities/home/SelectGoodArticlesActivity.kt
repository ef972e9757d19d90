/*
 * Shows a paged list of articles from one category, loaded through HttpMobile's classifyList and
 * fed into a HomeInformationAdapter inside a TwinklingRefreshLayout. Pull-to-refresh sets page to
 * 1 and isRefresh to true, load-more sets isRefresh to false and increments page, and both then
 * call initInfos. The response callback reads those same two fields to decide whether to clear or
 * append items, and then calls finishRefresh to stop the matching indicator. initWidget ends by
 * starting a refresh, which triggers the first load.
 */
package com.torretia.app.activities.home

import android.view.LayoutInflater
import android.view.View

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.college.InformationDetailsActivity
import com.torretia.library.adapter.main.HomeInformationAdapter
import com.torretia.library.bean.BeanInformationDisplay
import com.torretia.library.http.HttpMobile
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import kotlinx.android.synthetic.main.activity_select_good_articles.*

import net.tsz.afinal.FinalDb

import org.jetbrains.anko.startActivity

class SelectGoodArticlesActivity : BaseActivity() {

    private var informationAdapter: HomeInformationAdapter? = null
    private var db: FinalDb? = null
    /**
     * One-based page sent to classifyList; a page-1 response clears the adapter first, while
     * higher pages append, and a failed load-more rolls it back by one.
     */
    private var page = 1
    /**
     * True when the pending request came from pull-to-refresh and false for load-more;
     * finishRefresh uses it to choose which indicator to close.
     */
    private var isRefresh = true

    /**
     * Shown under the list once a later page comes back empty; each refresh removes it again.
     */
    private var footerView: View? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_select_good_articles
    }

    override fun initWidget() {
        super.initWidget()
        baseBack.setOnClickListener { finish() }
        baseTitle.text = "精选好文"
        collegeRefresh.setHeaderView(ProgressLayout(this))
        collegeRefresh.setBottomView(LoadingView(this))

        college.setOnItemClickListener { _, _, position, _ ->
            if (PhoneUtils.isConnectNetwork(this)) {
                // Skips positions past the adapter's items: with 10 items and the footer added,
                // tapping position 10 does nothing.
                if (position < informationAdapter!!.count) {
                    startActivity<InformationDetailsActivity>("informationId" to informationAdapter!!.getItem(position).id)
                }
            } else {
                DialogUtils.openTheNetwork(this)
            }
        }

        footerView = LayoutInflater.from(this).inflate(R.layout.layout_no_more, null)

        informationAdapter = HomeInformationAdapter(this)
        college.adapter = informationAdapter
        // Both callbacks set page and isRefresh before initInfos, because the response handler
        // depends on them; without network they only close their own indicator.
        collegeRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@SelectGoodArticlesActivity)) {
                    isRefresh = false
                    page++
                    initInfos()
                } else {
                    collegeRefresh.finishLoadmore()
                }

            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@SelectGoodArticlesActivity)) {
                    isRefresh = true
                    page = 1
                    // Undoes what an empty later page did, so load-more works again after a
                    // refresh.
                    collegeRefresh.setEnableLoadmore(true)
                    college.removeFooterView(footerView)
                    initInfos()
                } else {
                    collegeRefresh.finishRefreshing()
                }
            }
        })
        // Fires onRefresh, which performs the first load with page 1.
        collegeRefresh.startRefresh()
    }

    /**
     * Closes the header for a refresh or the footer for a load-more, based on isRefresh at the
     * time the response arrives.
     */
    private fun finishRefresh() {
        if (collegeRefresh != null) {
            if (isRefresh) {
                collegeRefresh.finishRefreshing()
            } else {
                collegeRefresh.finishLoadmore()
            }
        }
    }

    private fun initInfos() {
        HttpMobile.getInstance(this).classifyList("精选好文", page, false, object : CallBack {
            override fun onSuccess(s: String) {
                // A null parse result only logs the raw response, leaving the list unchanged.
                val beanInformationDisplay = BeanInformationDisplay.getInformationDisplay(s)
                if (beanInformationDisplay == null) {
                    LogUtils.getInstance().writeLog(s)
                } else {
                    if (beanInformationDisplay.isSuccess) {
                        if (page == 1) {
                            informationAdapter?.clear()
                        }
                        // An empty first page leaves the list cleared and load-more enabled; an
                        // empty later page turns load-more off and adds the footer.
                        if (beanInformationDisplay.items == null || beanInformationDisplay.items.size <= 0) {
                            if (page != 1) {
                                collegeRefresh.setEnableLoadmore(false)
                                college.addFooterView(footerView)
                            }
                        } else {
                            informationAdapter?.addAll(beanInformationDisplay.items)
                            informationAdapter?.notifyDataSetChanged()
                        }
                    }
                }

                // Example: a load-more from page 2 asks for page 3 and gets an unsuccessful reply,
                // so page returns to 2 and the next load-more asks for 3 again; refreshes never
                // roll back.
                if ((beanInformationDisplay == null || !beanInformationDisplay.isSuccess) && !isRefresh && page > 1) {
                    page--
                }

                finishRefresh()
            }

            override fun onFailure() {
                finishRefresh()
                // Same rollback as for an unsuccessful reply, keeping page on the last page that
                // actually loaded.
                if (!isRefresh && page > 1) {
                    page--
                }
            }
        })
    }
}
