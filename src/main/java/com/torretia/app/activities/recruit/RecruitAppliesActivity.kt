/*
 * Shows a paged, pull-to-refresh list of applications for one job position, whose id arrives in
 * the "id" extra. Both refresh and load-more go through initInfos, which fetches the current page
 * from HttpApp. The page and isRefresh fields are shared between the listener and the callback, so
 * the right spinner is stopped and a failed load-more can step the page back. Tapping a row opens
 * RecruitApplyDetailActivity with request code 512, and when it returns with result 512 the list
 * is reloaded from page one. The first load starts on its own only when the network is connected.
 */
package com.torretia.app.activities.recruit

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.adapter.main.MyRecruitAppliesAdapter
import com.torretia.library.bean.BeanRecruitApply
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import org.jetbrains.anko.startActivityForResult

/**
 * 报名信息
 */
class RecruitAppliesActivity : BaseActivity() {

    /**
     * Stays null if the extra is missing, and is passed to the request as is.
     */
    private var jobPositionId: String? = null
    /**
     * One-based page number; only load-more moves it forward.
     */
    private var page: Int = 1
    /**
     * True while a pull-to-refresh request is in flight. It decides which spinner finishRefresh
     * stops and whether a failure rolls the page back.
     */
    private var isRefresh: Boolean = false
    private var mAdapter: MyRecruitAppliesAdapter? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_recruit_applies
    }

    override fun initArgs(intent: Intent): Boolean {
        jobPositionId = intent.getStringExtra("id")
        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()

        baseTitle.text = "申请信息"

        findViewById<TwinklingRefreshLayout>(R.id.myRecruitAppliesRefresh).setHeaderView(mProgressLayout)
        findViewById<TwinklingRefreshLayout>(R.id.myRecruitAppliesRefresh).setBottomView(mLoadingView)
        findViewById<TwinklingRefreshLayout>(R.id.myRecruitAppliesRefresh).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // When offline, load-more only ends its spinner and leaves page unchanged.
                if (PhoneUtils.isConnectNetwork(this@RecruitAppliesActivity)) {
                    isRefresh = false
                    // Incremented before the request so initInfos fetches the next page; the
                    // callbacks undo it on failure, e.g. page 3 becomes 4 and goes back to 3.
                    page++
                    initInfos()
                } else {
                    findViewById<TwinklingRefreshLayout>(R.id.myRecruitAppliesRefresh).finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@RecruitAppliesActivity)) {
                    isRefresh = true
                    // Resetting to 1 makes the success path clear the adapter before adding rows.
                    page = 1
                    initInfos()
                } else {
                    findViewById<TwinklingRefreshLayout>(R.id.myRecruitAppliesRefresh).finishRefreshing()
                }
            }
        })

        mAdapter = MyRecruitAppliesAdapter(this@RecruitAppliesActivity)
        findViewById<ListView>(R.id.myRecruitAppliesList).setAdapter(mAdapter)
        findViewById<ListView>(R.id.myRecruitAppliesList).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // mAdapter is assigned just above before this listener is set, so the tapped row's
                // item is passed to the detail screen under "bean".
                startActivityForResult<RecruitApplyDetailActivity>(512, "bean" to (mAdapter ?: throw NullPointerException()).getItem(position));
            }
        })

        if (PhoneUtils.isConnectNetwork(this)) {
            // startRefresh runs onRefresh, which performs the first load with page 1.
            findViewById<TwinklingRefreshLayout>(R.id.myRecruitAppliesRefresh).startRefresh()
        } else {
            DialogUtils.openTheNetwork(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the request code and the result code must be 512; any other result leaves the list
        // as it is.
        if (512 == requestCode && 512 == resultCode) {
            findViewById<TwinklingRefreshLayout>(R.id.myRecruitAppliesRefresh).startRefresh()
        }
    }

    /**
     * Stops whichever spinner matches the kind of request that just ended.
     */
    private fun finishRefresh() {
        if (isRefresh) {
            findViewById<TwinklingRefreshLayout>(R.id.myRecruitAppliesRefresh).finishRefreshing()
        } else {
            findViewById<TwinklingRefreshLayout>(R.id.myRecruitAppliesRefresh).finishLoadmore()
        }
    }

    private fun initInfos() {
        HttpApp.getInstance(this@RecruitAppliesActivity).jobPositionApplyList(jobPositionId, page, object : CallBack {

            override fun onFailure() {
                // Undoes the load-more increment so the next attempt asks for the same page again.
                if (!isRefresh) page--
                finishRefresh()
                ToastView.showNetworkToast(this@RecruitAppliesActivity)
            }

            override fun onSuccess(o: String) {
                val bean = BeanRecruitApply.getJson(o)
                if (null == bean) {
                    LogUtils.getInstance().writeLog(o)
                    // An unparseable reply is treated like a failed load-more: it is logged, and
                    // the page is rolled back.
                    if (!isRefresh) page--
                    ToastView.showAccidentToast(this@RecruitAppliesActivity)
                } else {
                    if (bean.isSuccess) {
                        if (bean.rows != null) {
                            // Page 1 replaces the list, and later pages append. A null rows field
                            // leaves the list untouched, but the spinner is still stopped below.
                            if (page == 1) {
                                mAdapter?.clear()
                            }
                            mAdapter?.addAll(bean.rows)
                            mAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        // When isSuccess is false, the server's message is shown, and the list is
                        // kept.
                        DialogUtils.promptDialog(this@RecruitAppliesActivity, bean.message)
                    }
                }
                // Every branch of onSuccess reaches this, so a spinner is never left running after
                // a reply.
                finishRefresh()
            }
        })
    }

}
