/*
 * Shows a paged list of earlier reports about one user and lets the signed-in user file a new
 * report against that user. initArgs reads the target user id, display name, report type and
 * source type from the intent. initWidget wires the list, the pull-to-refresh layout and both
 * buttons, then starts a refresh that drives initInfos. initInfos shares page and isRefresh with
 * the refresh listener: a refresh resets to page 1, a load-more moves to the next page, and each
 * response replaces, appends or ends paging, after which finishRefresh stops whichever indicator
 * was running.
 */
package com.torretia.app.activities

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.library.adapter.main.AccusationAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanUserReportList
import com.torretia.library.bean.Result
import com.torretia.library.domain.Report
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.AndroidStatusBugWorkaround
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.view.MyListView
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import org.jetbrains.anko.internals.AnkoInternals

class ReportActivity : IBaseAppCompatActivity() ,View.OnClickListener{
    /**
     * Id of the reported user; it goes into the list request and the new report, is compared with
     * the logged-in user to hide the report form, and is passed back as the "userId" extra.
     */
    private var userId:String?=null
    //举报的名字
    private var name:String?=null
    //举报类型
    private var reportType:String?=null
    //来源类型，为h5时返回直接关闭
    private var type:String? = null
     //举报适配器
    private var accusationAdapter: AccusationAdapter?=null

    /**
     * One-based page number for userReportList: refresh sets it to 1, load-more increments it, and
     * a failed load-more rolls it back.
     */
    private var page=1
    /**
     * True when the running request came from pull-to-refresh and false for load-more;
     * finishRefresh uses it to pick which indicator to stop, and onFailure uses it to decide on
     * the rollback.
     */
    private var isRefresh=true
    /**
     * The "no more" footer, added when a later page comes back empty and removed again on the next
     * refresh.
     */
    private var footerView:View?=null
    /**
     * Any extra missing from the intent leaves its field null; whether the screen continues is up
     * to the superclass result.
     */
    override fun initArgs(intent: Intent): Boolean {
        userId = intent.getStringExtra("userId")
        name = intent.getStringExtra("name")
        reportType = intent.getStringExtra("reportType")
        type = intent.getStringExtra("type")
        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()

        // Both clicks go to onClick, which tells the views apart by comparing the clicked view.
        findViewById<ImageView>(R.id.baseBack)!!.setOnClickListener(this)
        findViewById<Button>(R.id.reportButton)!!.setOnClickListener(this)
        AndroidStatusBugWorkaround.assistActivity(this)

        findViewById<TextView>(R.id.baseTitle)!!.text="举报信息"
        // Inflated once without a parent and kept, so that removeFooterView can later match the
        // same instance.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_no_more,null)
        //举报适配器
        accusationAdapter=AccusationAdapter(this)
        //设置适配器
        findViewById<MyListView>(R.id.report)!!.adapter=accusationAdapter

        findViewById<TwinklingRefreshLayout>(R.id.reportRefresh)!!.setHeaderView(ProgressLayout(this))
        findViewById<TwinklingRefreshLayout>(R.id.reportRefresh)!!.setBottomView(LoadingView(this))
        findViewById<TwinklingRefreshLayout>(R.id.reportRefresh)!!.setOnRefreshListener(object : RefreshListenerAdapter(){

            // With a network the next page is requested; without one only the loading indicator is
            // stopped, so the layout does not keep spinning.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@ReportActivity)){
                    isRefresh=false
                    page++
                    initInfos()
                }else{
                    findViewById<TwinklingRefreshLayout>(R.id.reportRefresh)!!.finishLoadmore()
                }

            }

            // Re-enables load-more and drops the footer, because an earlier end of list may have
            // disabled one and added the other.
            override fun onRefresh(refreshLayout:TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@ReportActivity)){
                    isRefresh=true
                    page=1
                    findViewById<TwinklingRefreshLayout>(R.id.reportRefresh)!!.setEnableLoadmore(true)
                    findViewById<MyListView>(R.id.report)!!.removeFooterView(footerView)
                    initInfos()
                }else{
                    findViewById<TwinklingRefreshLayout>(R.id.reportRefresh)!!.finishRefreshing()
                }

            }

        })
        // startRefresh fires onRefresh, which makes the first request for page 1.
        findViewById<TwinklingRefreshLayout>(R.id.reportRefresh)!!.startRefresh()
        //userId相同时不能举报
        if (userId == IBase.loginUser.user.userId){
            findViewById<LinearLayout>(R.id.reportLayout)!!.visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.reportLayout)!!.visibility = View.VISIBLE
        }
        //设置昵称颜色不同
        findViewById<TextView>(R.id.reportTv)!!.text = "举报 "
        // For name "Ann" the text is "Ann:" and the span covers indices 0 to 3, so only the name
        // is coloured and the colon keeps the default colour; the result is appended after "举报 ".
        val span = SpannableString(name + ":")
        val span1 = ForegroundColorSpan(Color.parseColor("#008BFF"))
        span?.setSpan(span1 , 0 , name!!.length , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.reportTv)!!.append(span)
    }


    /**
     * 获取举报列表
     */
    private fun initInfos(){
        //userId 被举报人的id
        HttpApp.getInstance(this).userReportList(page,userId,object : CallBack{
            // The indicator is stopped, and a failed load-more undoes its increment, e.g. page 3
            // goes back to 2, so the next load-more asks for the same page again.
            override fun onFailure() {
                finishRefresh()
                if (!isRefresh && page>1 )page--
            }

            override fun onSuccess(str: String) {
                // A response that cannot be parsed is logged raw and the empty view is shown in
                // place of the list.
                val beanUserReportList = BeanUserReportList.getJson(str)
                if (beanUserReportList == null){
                    LogUtils.getInstance()?.writeLog(str)
                    findViewById<MyListView>(R.id.report)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.reportNo)!!.visibility = View.VISIBLE
                }else{
                    if (beanUserReportList.isSuccess){
                        // Page 1 clears the adapter, so a refresh replaces the rows while later
                        // pages append to them.
                        if (page ==1) accusationAdapter?.clear()

                        if (beanUserReportList.items!=null &&beanUserReportList.items.size > 0){
                            findViewById<MyListView>(R.id.report)!!.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.reportNo)!!.visibility = View.GONE
                            accusationAdapter?.addAll(beanUserReportList.items)
                            accusationAdapter?.notifyDataSetChanged()

                        }else{
                            // An empty later page marks the end of the list, so load-more is
                            // disabled and the footer is shown; an empty first page leaves the
                            // views as they are.
                            if (page !=1 ){
                                findViewById<TwinklingRefreshLayout>(R.id.reportRefresh)!!.setEnableLoadmore(false)
                                findViewById<MyListView>(R.id.report)!!.addFooterView(footerView)
                            }
                        }

                    }else{
                        // On an unsuccessful response the empty view appears only when total is 0.
                        if (beanUserReportList.total == 0){
                            findViewById<MyListView>(R.id.report)!!.visibility = View.GONE
                            findViewById<TextView>(R.id.reportNo)!!.visibility = View.VISIBLE
                        }
                    }
                }
                // Reached after every branch above, so the running indicator is stopped in each
                // case.
                finishRefresh()

            }

        })
    }

    /**
     * 提交举报
     */

    private fun newReport(){
          // The report is built from the intent extras plus the text typed into reportText.
          val report = Report()
        report.reportType  = reportType
        report.reportContent = findViewById<EditText>(R.id.reportText)!!.text.toString()
        report.toReportName=name
        report.toReportNameId = userId
        HttpApp.getInstance(this).newReport(report,object : CallBack{
            // On failure only the loading dialog is hidden and the screen stays open.
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
            }

            override fun onSuccess(str: String) {
                DialogUtils.hideLoadingDialog()
                val result = Result.getJson(str)
                // A null or unsuccessful result shows a warning and keeps the screen open for
                // another try.
                if (result ==null || !result.isSuccess){
                    ToastView.showWarningToast(this@ReportActivity,"举报失败")
                }else{
                    ToastView.showSuccessToast(this@ReportActivity,"举报成功")
                    DialogUtils.hideReportDialog()
                    // userId+"" always yields a non-null String, which is "null" when userId is
                    // null.
                    AnkoInternals.internalStartActivity(this@ReportActivity, CommunityPersonalActivity::class.java,
                        arrayOf(Pair("userId", userId+"" )))
                    finish()
                }
            }


        })
    }


    /**
     * 刷新状态
     */
    private fun finishRefresh() {
        // The indicators are only stopped when the refresh layout can still be found.
        if (findViewById<TwinklingRefreshLayout>(R.id.reportRefresh)!=null){
            if (isRefresh){
                findViewById<TwinklingRefreshLayout>(R.id.reportRefresh)!!.finishRefreshing()
            }else{
                findViewById<TwinklingRefreshLayout>(R.id.reportRefresh)!!.finishLoadmore()
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_report

    /**
     * Views are matched by comparing the clicked view with the ones looked up from the layout.
     */
    override fun onClick(v: View?) {
        when(v){
            findViewById<ImageView>(R.id.baseBack) ->{
                // When opened from "h5" the back button only closes; otherwise it reopens
                // CommunityPersonalActivity for the same user first.
                if (type == "h5"){
                    finish()
                }else{
                    AnkoInternals.internalStartActivity(this, CommunityPersonalActivity::class.java,
                        arrayOf(Pair("userId", userId+"" )))
                    finish()
                }

            }
                findViewById<Button>(R.id.reportButton) ->{
                //提交举报
                newReport()
            }
        }
    }
}
