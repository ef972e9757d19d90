/*
 * Shows a paged list of activities for one campaign id, supplied by the launching Intent together
 * with a title and icon URL. The refresh layout drives the loading: pull-to-refresh resets to page
 * 1 and replaces the list, while load-more advances the page and appends to it. The page,
 * isRefresh and infos fields are shared between the gesture callbacks and the async response
 * handler, and isRefresh tells the handler which indicator to close. initInfos needs idCampaign to
 * be set by initArgs before the first refresh.
 */
package com.torretia.app.activities.college

import android.content.Intent
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.BaseAdapter
import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.library.adapter.main.ActivityListAdapter
import com.torretia.library.bean.BeanFindMeetingListByType
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.ViewUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import kotlinx.android.synthetic.main.activity_college_campaign.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Activity 活动
 */
class CampaignActivity : IBaseAppCompatActivity(), View.OnClickListener {

    /**
     * The adapter holds this same list, so it is mutated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private var infos = arrayListOf<BeanFindMeetingListByType.RowsBean>()

    private var mAdapter: BaseAdapter? = null

    /**
     * 页码
     */
    private var page = 1

    /**
     * 类型名
     */
    private var type: String? = null

    /**
     * 头像
     */
    private var imageUrl: String? = null

    /**
     * id
     */
    private var idCampaign: Int? = null

    /**
     * 尾部
     */
    private var footerView: View? = null

    /**
     * 是否视频
     */
    private var ifVideo: Boolean = false

    /**
     * 初始化参数
     */
    override fun initArgs(intent: Intent): Boolean {
        // A missing extra gives 0, which is still sent to the request.
        idCampaign = intent.getIntExtra("id", 0)
        type = intent.getStringExtra("type")
        imageUrl = intent.getStringExtra("imageUrl")
        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()
        collegeTypeIcon.setup(R.drawable.img_place_hold, intent.getStringExtra("imageUrl"))
        collegeTypeTitle.text = type
        collegeTypeBack.setOnClickListener(this)
        //沉浸式
        ViewUtils.setBarStyle(this, 0)
        //padding
        ViewUtils.setTopViewPadding(collegeTypeTopLayout)
        mAdapter = ActivityListAdapter(this@CampaignActivity, infos)
        //item点击
        collegeTypeList.setOnItemClickListener { parent, view, position, id ->
            if (position < infos.size) {
                Log.e("ATG1", "http://app.example/mobile/share/app1-6/activity/index.html#/detail?id=" + infos[position].id)
                // The "no more" footer sits after the data rows at position infos.size, so the
                // position check stops it from indexing past the list.
                AnkoInternals.internalStartActivity(this@CampaignActivity, WebActivity::class.java, arrayOf(Pair("url","http://app.example/mobile/share/app1-6/activity/index.html#/detail?id=" + infos[position].id)))
            }
        }
        // Inflated once. It is added when a load-more page comes back empty and removed on the
        // next pull-to-refresh.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_no_more, null)
        //下拉刷新
        collegeTypeRefresh.setHeaderView(ProgressLayout(this))
        collegeTypeRefresh.setBottomView(LoadingView(this))
        collegeTypeRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // The page is advanced before the request; the response handlers roll it back if
                // the load fails.
                isRefresh = false
                page += 1
                initInfos()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Undoes the end-of-list state, so load-more works again after a refresh.
                collegeTypeList.removeFooterView(footerView)
                collegeTypeRefresh.setEnableLoadmore(true)
                isRefresh = true
                page = 1
                initInfos()
            }
        })
        collegeTypeList.adapter = mAdapter
        // Triggers onRefresh, which performs the first page-1 load.
        collegeTypeRefresh.startRefresh()
    }

    /**
     * Records which gesture started the current request, so finishRefresh closes the matching
     * indicator.
     */
    private var isRefresh = true

    private fun finishRefresh() {
        if (isRefresh) {
            collegeTypeRefresh.finishRefreshing()
        } else {
            collegeTypeRefresh.finishLoadmore()
        }
    }

    /**
     * 请求
     */
    private fun initInfos() {
        HttpApp.getInstance(this).findMeetingListByType(
            idCampaign!!,
            page,
            object : CallBack {
                // A failed load-more beyond page 1 steps the page back, so the next attempt asks
                // for the same page again (e.g. failing page 3 returns page to 2).
                override fun onFailure() {
                    finishRefresh()
                    if (!isRefresh) {
                        if (page > 1) {
                            page--
                        }
                    }
                }

                override fun onSuccess(o: String) {
                    val json = BeanFindMeetingListByType.getJson(o)
                    if (json == null) {
                        LogUtils.getInstance().writeLog(o)
                    } else if (json!!.isSuccess) {
                        // The total label is set and the list cleared only for page 1, so a
                        // refresh replaces the data instead of appending to it.
                        if (page == 1) {
                            val str = "共<font color='#FFF000'>" + json.total + "</font>个活动"
                            collegeTypeSize.text = Html.fromHtml(str)
                            infos.clear()
                        }
                        if (json.rows != null && json.rows.size > 0) {
                            infos.addAll(json.rows)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            // An empty later page marks the end: load-more is disabled and the
                            // footer is shown.
                            if (page != 1) {
                                collegeTypeRefresh.setEnableLoadmore(false)
                                collegeTypeList.addFooterView(footerView)
                            }
                        }
                    }
                    // This applies the same rollback as onFailure when the body cannot be parsed
                    // or reports failure.
                    if ((json == null || !json.isSuccess) && !isRefresh && page > 1) {
                        page--
                    }
                    // The indicator is always closed, whatever the outcome.
                    finishRefresh()
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.collegeTypeBack -> {
                finish()
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_college_campaign
}
