/*
 * Lists paged report articles from HttpMobile.homePageReport, filtered by the text in the search
 * box, with pull-to-refresh and load-more. Refresh sets page to 1 and isRefresh to true, and
 * load-more advances page and sets isRefresh to false. Both then call initInfos, which reads the
 * current key, fetches that page and calls finishRefresh so the matching indicator stops. A page-1
 * reply replaces the list, while an empty later page turns off load-more and appends a no-more
 * footer. Opening the screen or pressing enter in the search box starts a refresh, and tapping a
 * row opens its details by id.
 */
package com.torretia.app.activities.home

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.college.InformationDetailsActivity
import com.torretia.library.adapter.main.ArticleReporAdapter
import com.torretia.library.bean.BeanHomePageReport
import com.torretia.library.http.HttpMobile
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import kotlinx.android.synthetic.main.activity_article_report.*

import org.jetbrains.anko.startActivity

class ArticleReportActivity : BaseActivity() {
    /**
     * Page to request next, counted from 1; refresh resets it to 1.
     */
    private var page = 1
    /**
     * Records which gesture started the current request, so finishRefresh and onFailure know
     * whether to stop the header or the footer and whether to roll page back.
     */
    private var isRefresh: Boolean = true
    private var adapter: ArticleReporAdapter? = null
    /**
     * Inflated once, so the same no-more view can be added to and removed from the list across
     * searches.
     */
    private var footerView: View? = null
    override fun initWidget() {
        super.initWidget()
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.navigationBarColor(R.color.white)
        immersionBar.init()
        collegeSearchKey.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val key = collegeSearchKey.text.toString()
                if (TextUtils.isEmpty(key)) {
                    collegeSearchKeyClear.visibility = View.GONE
                } else {
                    collegeSearchKeyClear.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Acts only on the key-up of enter, so one press starts one search; returning false leaves
        // the event unconsumed.
        collegeSearchKey.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_UP) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(collegeSearchKey.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // The refresh callback does the search, so the key is read from the box when the
                // request is made.
                collegeRefresh.startRefresh()
            }
            false
        }


        collegeSearchKeyClear.setOnClickListener {
            collegeSearchKey.setText("")
        }
        back.setOnClickListener { finish() }

        footerView = LayoutInflater.from(this).inflate(R.layout.layout_no_more, null)

        adapter = ArticleReporAdapter(this)
        college.adapter = adapter

        collegeRefresh.setHeaderView(ProgressLayout(this))
        collegeRefresh.setBottomView(LoadingView(this))

        collegeRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // When offline, load-more only closes the footer spinner and leaves page
                // unchanged.
                if (PhoneUtils.isConnectNetwork(this@ArticleReportActivity)) {
                    isRefresh = false
                    page++
                    initInfos()
                } else {
                    collegeRefresh.finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@ArticleReportActivity)) {
                    isRefresh = true
                    page = 1
                    initInfos()
                } else {
                    collegeRefresh.finishRefreshing()
                }
            }
        })

        college.setOnItemClickListener { _, _, position, _ ->
            if (PhoneUtils.isConnectNetwork(this)) {
                // Positions at or past the adapter count belong to the footer, so only real rows
                // open details.
                if (position < adapter!!.count) {
                    val beanHomePageReport = adapter!!.getItem(position)
                    startActivity<InformationDetailsActivity>("informationId" to beanHomePageReport.id)
                }
            } else {
                DialogUtils.openTheNetwork(this)
            }
        }

        // Triggers onRefresh, which loads page 1 with whatever text the box holds.
        collegeRefresh.startRefresh()
    }

    override fun getContentLayoutId(): Int = R.layout.activity_article_report

    private fun initInfos() {
        val key = collegeSearchKey.text.toString()
        HttpMobile.getInstance(this).homePageReport(key, page, object : CallBack {
            override fun onFailure() {
                finishRefresh()
                // A failed load-more steps page back so the next attempt asks for the same page
                // again; for example, a failed page 3 leaves page at 2, and the next load-more
                // requests 3 again. A failed refresh keeps page at 1.
                if (!isRefresh) {
                    if (page > 1) {
                        page--
                    }
                }
            }

            override fun onSuccess(data: String) {
                val json = BeanHomePageReport.getJson(data)
                if (json == null) {
                    // An unparseable reply is only logged; the list stays as it was and
                    // finishRefresh still runs below.
                    LogUtils.getInstance().writeLog(data)
                } else {
                    if (json.isSuccess) {
                        // A page-1 reply replaces the list and clears any end-of-list state left
                        // from an earlier search.
                        if (page == 1) {
                            adapter?.clear()
                            collegeRefresh.setEnableLoadmore(true)
                            college.removeFooterView(footerView)
                        }
                        if (json.items != null && json.items.size > 0) {
                            adapter?.addAll(json.items)
                            adapter?.notifyDataSetChanged()
                        } else {
                            // An empty first page just leaves the list empty; only an empty later
                            // page marks the end, and load-more stays disabled until the next
                            // page-1 reply.
                            if (page != 1) {
                                collegeRefresh.setEnableLoadmore(false)
                                college.addFooterView(footerView)
                            }
                        }
                    }
                }
                finishRefresh()
            }
        })
    }

    /**
     * Stops only the indicator that matches the request that just ended.
     */
    private fun finishRefresh() {
        if (isRefresh) {
            collegeRefresh.finishRefreshing()
        } else {
            collegeRefresh.finishLoadmore()
        }
    }
}
