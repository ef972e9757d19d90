/*
 * Shows the user's job-seeking screen: a paged list of job applications in a pull-to-refresh list,
 * plus a card for the user's own published resume with stop, republish, edit, delete and
 * paid-refresh actions. initWidget sets things up in order: it registers on EventBus, opens the
 * FinalDb the adapter needs, requests the resume card, wires the refresh callbacks and adapter
 * listeners, then starts a refresh whose callback calls getInfos for page 1. The fields page and
 * isRefresh are shared by the refresh callbacks, getInfos and finishRefresh: they decide which
 * page is requested, whether it is rolled back on failure and which indicator is closed. A
 * BeanSimpleGroupInfoNum event reaching onPayment sends its order number, together with the
 * resumeId stored by getHaveRelease, to refreshResume.
 */
package com.torretia.app.activities.recruit

import android.app.AlertDialog
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.Toast

import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.purchase.JobWantedPaymentActivity
import com.torretia.library.adapter.main.JobWantedAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCreateResumeRefreshOrder
import com.torretia.library.bean.BeanDeleteJobPostionApply
import com.torretia.library.bean.BeanFindUserJobResumeInfoList
import com.torretia.library.bean.BeanGeneralJobSearch
import com.torretia.library.bean.BeanJobWanted
import com.torretia.library.bean.BeanRecruit
import com.torretia.library.bean.Result
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import java.net.URLEncoder
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_job_wanted.*

import net.tsz.afinal.FinalDb

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class JobWantedActivity : BaseActivity(),View.OnClickListener {
    private var mAdapter: JobWantedAdapter?=null
    /**
     * 1-based page number sent to jobPositionApplyListForUser; load-more raises it before the
     * request and getInfos lowers it by one when that request fails, so a retry asks for the same
     * page again.
     */
    private var page:Int = 1
    /**
     * True when the running getInfos call came from a pull-down refresh or a delete, false for
     * load-more; it decides both the page rollback in getInfos and which indicator finishRefresh
     * closes.
     */
    private var isRefresh = false
    /**
     * Filled by getHaveRelease with the resumeId of the last item it receives; stays null until a
     * successful non-empty response arrives, and onPayment sends whatever value it holds at that
     * moment.
     */
    private var resumeId:String ?= null
    private lateinit var db:FinalDb
    private val ResumeInfoList = ArrayList<BeanFindUserJobResumeInfoList.ItemsBean>()
    /**
     * Order number taken from the most recent payment event and passed to refreshResume.
     */
    private var order_sn:String?=null

    override fun getContentLayoutId(): Int = R.layout.activity_job_wanted

    override fun initWidget() {
        super.initWidget()
        // The guard is needed because EventBus throws if the same subscriber is registered twice;
        // it is unregistered again in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        baseTitle.text = "我的求职"
        // Opened before the adapter is built, since JobWantedAdapter takes this db in its
        // constructor.
        db = FinalDb.create(this, IBase.dbName, true)
        // Runs independently of the list load; its success path calls finishRefresh, which at this
        // point sees isRefresh false and closes the load-more indicator.
        getHaveRelease()
        DataRefresh.setHeaderView(mProgressLayout)
        DataRefresh.setBottomView(mLoadingView)
        DataRefresh.setOnRefreshListener(object : RefreshListenerAdapter(){
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@JobWantedActivity)){
                    isRefresh = false
                    // Example: with page at 2, load-more requests page 3; if that request fails,
                    // getInfos sets page back to 2.
                    page = page + 1
                    getInfos()
                }else{
                    DataRefresh.finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@JobWantedActivity)){
                    // A pull-down only reloads while the adapter is empty; with rows shown the
                    // gesture just closes the header and sends no request. The initial
                    // startRefresh hits this branch with an empty adapter, so it loads page 1.
                    if (mAdapter!!.count <=0 ){
                        isRefresh = true
                        page = 1
                        getInfos()
                    }else
                        DataRefresh.finishRefreshing()
                }else
                    DataRefresh.finishRefreshing()
            }
        })

        mAdapter = JobWantedAdapter(this@JobWantedActivity,db)
        // mAdapterListener and the object just below both register a JobWantedListener; both count
        // a view and then open the same detail and map pages.
        mAdapterListener()
        mAdapter!!.setListener(object : JobWantedAdapter.JobWantedListener {
            override fun jobDetails(bean: BeanRecruit.RowsBean) {
                addNum(bean.id)
                // addNum is fired first and not awaited, so the page opens whether or not the view
                // count is recorded.
                startActivity<WebActivity>("url" to "http://app.recruit.example/mobile/zhaopin/index.html#/?id=${bean.id}")
            }

            override fun location(address:String,longitude:String,latitude:String) {
                // The address is URL-encoded as UTF-8 because it can hold spaces and non-ASCII
                // text; latitude and longitude are inserted exactly as received.
                startActivity<WebActivity>("url" to "http://app.recruit.example/mobile/map/index.html#/?address=${URLEncoder.encode(address, "UTF-8")}&latitude=$latitude&longitude=$longitude")
            }
        })
        DataList.adapter = mAdapter
        DataList.divider = null
        DataList.dividerHeight = 10
        if (PhoneUtils.isConnectNetwork(this)){
            // startRefresh fires the onRefresh callback above, which loads page 1; without a
            // network only the dialog appears and the list stays empty.
            DataRefresh.startRefresh()
        }else
            DialogUtils.openTheNetwork(this)
        DataPublishJob.setOnClickListener(this)
        mAdapterOnClickListener()
    }

    /**发布招聘*/
    override fun onClick(v: View?) {
        // Only the publish button is routed here; clicks from any other view are ignored.
        if (v == DataPublishJob)
            startActivity<ReleaseRecruitmentActivity>()
    }

    /** 刷新结束 */
    private fun finishRefresh() {
        // Closes the indicator that belongs to the request type recorded in isRefresh, so a
        // load-more never leaves the header spinning and the other way round.
        if (isRefresh) {
            DataRefresh.finishRefreshing()
        } else {
            DataRefresh.finishLoadmore()
        }
    }

    /** EventBus 调起 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayment(info: BeanSimpleGroupInfoNum) {
        // ThreadMode.MAIN delivers this on the main thread, so the callbacks below can show toasts
        // and dialogs directly.
        order_sn = info.order_sn
        HttpApp.getInstance(this).refreshResume(resumeId,order_sn,object :CallBack{
            override fun onSuccess(string: String?) {
                // A null parse result shows a general error toast; a successful one shows the
                // server message, and an unsuccessful one opens a prompt with the comment field.
                var result = Result.getJson(string!!)
                if (result==null){
                    ToastView.showAccidentToast(this@JobWantedActivity)
                }else
                    if (result.isSuccess)
                        Toast.makeText(this@JobWantedActivity,result.message,Toast.LENGTH_LONG).show()
                    else
                        DialogUtils.promptDialog(this@JobWantedActivity,result.comment)
            }

            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@JobWantedActivity)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register in initWidget, so a closed screen takes no later payment event.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 点击
     * */
    private fun mAdapterOnClickListener() {
        if (mAdapter != null){
            mAdapter!!.setDeleteListener(object  : JobWantedAdapter.JobWantedDeleteListener{
                override fun jobWantedDelete(bean: BeanJobWanted.RowsBean) {
                    // The status value picks the action: for example status 3 opens a private chat
                    // with the poster's user id and name, while status 4 or higher sends a delete
                    // request for the application.
                    if (bean.status<4){
                        RongIM.getInstance().startConversation(this@JobWantedActivity,
                                Conversation.ConversationType.PRIVATE,
                                bean.suppliedCreateUserId, bean.suppliedCreateUserName)
                    }else{
                        HttpApp.getInstance(this@JobWantedActivity).getDeleteJobPostionApply(bean.id,object :CallBack{
                            override fun onSuccess(string: String?) {
                                var result = BeanDeleteJobPostionApply.getJson(string!!)
                                if (result==null){
                                    LogUtils.getInstance().writeLog(string)
                                }else
                                    if (result.isSuccess) {
                                        // The list is reloaded from page 1 after a delete.
                                        Toast.makeText(this@JobWantedActivity,"删除成功",Toast.LENGTH_SHORT).show()
                                        // Setting isRefresh makes finishRefresh close the header
                                        // and keeps a failed reload from lowering page below 1.
                                        isRefresh = true
                                        page = 1
                                        getInfos()
                                    } else
                                        Toast.makeText(this@JobWantedActivity,result.message,Toast.LENGTH_SHORT).show()
                            }

                            override fun onFailure() {
                                ToastView.showNetworkToast(this@JobWantedActivity)
                            }
                        })
                    }
                }
            })
        }
    }

    /**
     * Adapter 内部事件监听
     * */
    private fun mAdapterListener() {
        if (mAdapter != null){
            mAdapter!!.setListener(object : JobWantedAdapter.JobWantedListener {
                override fun jobDetails(bean: BeanRecruit.RowsBean) {
                    addNum(bean.id)
                    startActivity<WebActivity>("url" to "http://app.recruit.example/mobile/zhaopin/index.html#/?id=${bean.id}")
                }

                override fun location(address:String,longitude:String,latitude:String) {
                    startActivity<WebActivity>("url" to "http://app.recruit.example/mobile/map/index.html#/?address=${URLEncoder.encode(address, "UTF-8")}&latitude=$latitude&longitude=$longitude")
                }
            })
        }
    }

    /** 职位浏览次数 */
    private fun addNum(id: String) {
        // Fire-and-forget: an unparsable reply is only written to the log, and a network failure
        // is ignored.
        HttpApp.getInstance(this).jobSuppliedPositionAddScanNum(id,object :CallBack{
            override fun onSuccess(string: String?) {
                var result = Result.getJson(string!!)
                if (result==null)
                    LogUtils.getInstance().writeLog("增加招聘浏览次数错误："+string)
            }
            override fun onFailure() {}
        })
    }


    /**获取我的职位 */
    private fun getInfos() {
        // Called from pull-down refresh, load-more and after a delete; callers set page and
        // isRefresh before calling.
        HttpApp.getInstance(this).jobPositionApplyListForUser(page,object : CallBack{
            override fun onSuccess(string: String?) {
                var result = BeanJobWanted.getJson(string!!)
                if(result==null){
                    LogUtils.getInstance().writeLog(string)
                }else{
                    if (result.isSuccess && result.rows!=null) {
                        // Page 1 replaces the adapter's contents, while later pages are appended
                        // after the rows already shown.
                        if (this@JobWantedActivity.page == 1) mAdapter?.clear()
                        mAdapter?.addAll(result.rows)
                        // If the list is still empty after page 1, the whole refresh layout is
                        // hidden, which also removes the pull gestures for this screen.
                        if (mAdapter!!.count > 0)
                            mAdapter?.notifyDataSetChanged()
                        else
                            DataRefresh.visibility = View.GONE
                    }
                }
                // Rollback only happens for load-more when the reply is unparsable or
                // unsuccessful; a successful reply with null rows keeps the raised page, and
                // refresh calls keep page at 1.
                if ((result == null || !result.isSuccess) && !isRefresh) this@JobWantedActivity.page = this@JobWantedActivity.page - 1
                // Called on every outcome so the active indicator never keeps spinning.
                this@JobWantedActivity.finishRefresh()
            }
            override fun onFailure() {
                if (!isRefresh) this@JobWantedActivity.page = this@JobWantedActivity.page - 1
                this@JobWantedActivity.finishRefresh()
                ToastView.showNetworkToast(this@JobWantedActivity)
            }
        })
    }

    /** 获取我发布的求职信息 */
    private fun getHaveRelease(){
        // The request uses the logged-in user's id from IBase.loginUser.
        HttpApp.getInstance(this).getFindUserJobResumeInfoList(IBase.loginUser.user.userId,object :CallBack{
            override fun onSuccess(string: String?) {
                var result = BeanFindUserJobResumeInfoList.getBeanFindUserJobResumeInfoList(string!!)
                // An unparsable reply shows the "no release" panel and hides the card; an
                // unsuccessful parsed reply changes nothing on screen.
                if (result == null){
                    LogUtils.getInstance().writeLog(string)
                    DataNoRelease.visibility = View.VISIBLE
                    DataHaveRelease.visibility = View.GONE
                }else{
                    if (result.isSuccess) {
                        if (result.items != null && result.items.size > 0){
                            DataNoRelease.visibility = View.GONE
                            DataHaveRelease.visibility = View.VISIBLE
                            ResumeInfoList.addAll(result.items)
                            // Each item overwrites the same views, resumeId and click listeners,
                            // so when several items come back the card ends up showing and acting
                            // on the last one.
                            for (b in result.items){
                                resumeId = b.resumeId
                                itemJobWanted.text = b.jobType
                                itemJobWantedSalary.text = "${b.jobSalary}元/月"
                                DataSeeRelease.text = "${b.seeNum}"
                                // resumeStatus 2 labels the button to stop and binds it to
                                // dataDisableRelease; status 3 labels it to publish and binds
                                // dataRelease; any other value leaves the previous label and
                                // listener in place.
                                if (b.resumeStatus==2){
                                    DataDisableRelease.text = "停用"
                                    DataImg.setBackgroundResource(R.drawable.recruit_icon_stop)
                                    itemApply.visibility = View.VISIBLE
                                    itemDiscontinuation.visibility = View.GONE
                                    layoutClickEvents.setOnClickListener {
                                        dataDisableRelease(b)
                                    }
                                }else if (b.resumeStatus==3){
                                    DataDisableRelease.text = "发布"
                                    DataImg.setBackgroundResource(R.drawable.recruit_icon_go)
                                    itemApply.visibility = View.GONE
                                    itemDiscontinuation.visibility = View.VISIBLE
                                    layoutClickEvents.setOnClickListener {
                                        dataRelease(b)
                                    }
                                }
                                getHaveReleaseListener(b)
                            }
                        }
                        // Runs only for a successful reply; failures that parse but are
                        // unsuccessful leave the indicator to other calls.
                        finishRefresh()
                    }
                }
            }

            override fun onFailure() {
                this@JobWantedActivity.finishRefresh()
                ToastView.showNetworkToast(this@JobWantedActivity)
            }
        })


    }

    /** 我的发布数据响应事件 */
    private fun getHaveReleaseListener(b:BeanFindUserJobResumeInfoList.ItemsBean) {
        //编辑发布信息
        DataEditingRelease.setOnClickListener {
            // Reuses the publish screen, passing the resume id, base name, head image and an edit
            // marker.
            startActivity<ReleaseRecruitmentActivity>("resumeId" to b.resumeId,"baseName" to b.baseName,"edit" to "edit","head" to b.headImg)
        }
        //删除发布
        DataDeleteRelease.setOnClickListener {
            // Asks for confirmation first; only the positive button sends the delete request, and
            // the negative one just closes the dialog.
            AlertDialog.Builder(this@JobWantedActivity)
                    .setTitle("提示")
                    .setMessage("是否删除求职信息")
                    .setPositiveButton("确定", object :DialogInterface.OnClickListener{
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            dataDeleteRelease(b)
                        }

                    })
                    .setNegativeButton("取消",object :DialogInterface.OnClickListener{
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                        }

                    })
                    .create()
                    .show()
        }
        //刷新发布
        DataRefreshRelease.setOnClickListener {
            AlertDialog.Builder(this@JobWantedActivity)
                    .setTitle("提示")
                    .setMessage("是否刷新此求职信息，如刷新需支付20元")
                    .setPositiveButton("确定", object :DialogInterface.OnClickListener{
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            // The amount is sent as the string "20", matching the price in the
                            // dialog text; on success the payment screen receives the order id,
                            // amount, goods name, resume id and the type marker.
                            HttpApp.getInstance(this@JobWantedActivity).createResumeRefreshKbOrder("20",b.resumeId,object :CallBack{
                                override fun onSuccess(string: String?) {
                                    var result = BeanCreateResumeRefreshOrder.getJson(string!!)
                                    if (result==null)
                                        LogUtils.getInstance().writeLog(string)
                                    else {
                                        if (result.isSuccess){
                                            startActivity<JobWantedPaymentActivity>("id" to result.id,"orderAmount" to result.orderAmount,"goodsName" to result.goodsName,
                                                    "price" to "20","resumeId" to b.resumeId,"type" to "JobWanted")
                                        }

                                    }
                                }

                                override fun onFailure() {
                                    // A network failure is only written to the log; the user sees
                                    // no message.
                                    Log.e("onFailure", "获取数据失败")
                                }

                            })
                        }

                    })
                    .setNegativeButton("取消",null)
                    .create()
                    .show()
        }
    }
    /** 停用求职信息 */
    private fun dataDisableRelease(b:BeanFindUserJobResumeInfoList.ItemsBean) {
        // On success the card is reloaded through getHaveRelease, which rebinds the button
        // according to the new resumeStatus.
        HttpApp.getInstance(this).getStopPublishResume(b.resumeId,b.userId,object :CallBack{
            override fun onSuccess(string: String?) {
                var result = BeanGeneralJobSearch.getJson(string!!)
                if (result==null)
                    LogUtils.getInstance().writeLog(string)
                else if (result.isSuccess){
                        Toast.makeText(this@JobWantedActivity,result.message,Toast.LENGTH_SHORT).show()
                        getHaveRelease()
                }else
                    Toast.makeText(this@JobWantedActivity,result.message,Toast.LENGTH_SHORT).show()
            }

            override fun onFailure() {
                ToastView.showNetworkToast(this@JobWantedActivity)
            }
        })
    }

    /** 重新发布求职信息 */
    private fun dataRelease(b: BeanFindUserJobResumeInfoList.ItemsBean) {
        // Same flow as dataDisableRelease but through the restart endpoint; a successful reply
        // reloads the card, which rebinds the button to match the returned status.
        HttpApp.getInstance(this).getRestartPublishResume(b.resumeId,b.userId,object :CallBack{
            override fun onSuccess(string: String?) {
                var result = BeanGeneralJobSearch.getJson(string!!)
                if (result==null)
                    LogUtils.getInstance().writeLog(string)
                else if (result.isSuccess){
                    Toast.makeText(this@JobWantedActivity,result.message,Toast.LENGTH_SHORT).show()
                    getHaveRelease()
                }else
                    Toast.makeText(this@JobWantedActivity,result.message,Toast.LENGTH_SHORT).show()
            }

            override fun onFailure() {
                ToastView.showNetworkToast(this@JobWantedActivity)
            }
        })
    }

    /** 删除发布 */
    private fun dataDeleteRelease(b:BeanFindUserJobResumeInfoList.ItemsBean){
        // On success only the panels are switched to the "no release" view; the card is not
        // reloaded and resumeId keeps the deleted resume's id.
        HttpApp.getInstance(this).getDeletePublishResume(b.resumeId,b.userId,object :CallBack{
            override fun onSuccess(string: String?) {
                var result = BeanGeneralJobSearch.getJson(string!!)
                if (result==null)
                    LogUtils.getInstance().writeLog(string)
                else if (result.isSuccess){
                    DataNoRelease.visibility = View.VISIBLE
                    DataHaveRelease.visibility = View.GONE
                    Toast.makeText(this@JobWantedActivity,result.message,Toast.LENGTH_SHORT).show()
                }else
                    Toast.makeText(this@JobWantedActivity,result.message,Toast.LENGTH_SHORT).show()
            }

            override fun onFailure() {
                ToastView.showNetworkToast(this@JobWantedActivity)
            }
        })
    }
}
