/*
 * Shows the user's own recruitment posts as a paged list with pull-to-refresh and load-more, and
 * lets each post be edited, have its applications viewed, or be paid for to be refreshed.
 * initWidget wires the title button, the refresh layout and the adapter, then starts the first
 * load. Every load goes through initInfos, which reads the shared page and isRefresh fields and
 * ends in finishRefresh. A paid refresh runs in steps: refresh asks for confirmation, creates an
 * order and opens the payment screen; when a BeanSimpleGroupInfoNum event later arrives on
 * EventBus, onPayment submits the refresh for the stored post id and reloads page 1.
 */
package com.torretia.app.activities.recruit

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Toast
import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.purchase.JobWantedPaymentActivity
import com.torretia.library.adapter.main.MyRecruitAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCreateSuppliedRefreshOrder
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
import kotlinx.android.synthetic.main.activity_job_wante.*
import net.tsz.afinal.FinalDb
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class RecruitManageActivity : BaseActivity() {
    private lateinit var db: FinalDb
    //刷新控制
    private var isRefresh = false
    /**
     * Set to false after each finished pull-to-refresh in finishRefresh. While it is false and the
     * list holds items, a pull only closes the animation. Only onActivityResult sets it back to
     * true.
     */
    private var isRefreshEnabled = true

    //页码
    private var page = 1
    //模块数据
    private var mAdapter: MyRecruitAdapter? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_job_wante
    }

    override fun initWidget() {
        super.initWidget()
        // The guard stops a second registration of the same subscriber, which EventBus rejects, if
        // initWidget runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        baseTitle.text = "招聘管理"
        baseTextButton.visibility = View.VISIBLE
        baseTextButton.text = "发布"
        baseTextButton.setTextColor(Color.parseColor("#09BB07"))
        // Request code 512 is matched in onActivityResult, where a result code of 512 triggers a
        // reload.
        baseTextButton.setOnClickListener { v ->
            startActivityForResult<RecruitReleaseActivity>(512)
        }

        db = FinalDb.create(this, IBase.dbName, true)

        //页面效果
        DataNotIcon.setImageResource(R.drawable.myrecruit_icon_null)
        DataNotTitle.text = "您还未发布招聘信息"
        DataNotText.text = "请返回或者点击发布新增信息"

        //添加刷新
        DataRefresh.setHeaderView(mProgressLayout)
        DataRefresh.setBottomView(mLoadingView)
        DataRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@RecruitManageActivity)) {
                    isRefresh = false
                    // Load-more advances the page, e.g. from 2 to 3. If the request fails,
                    // onFailure steps it back to 2, so the next attempt asks for the same page.
                    page += 1
                    initInfos()
                } else {
                    DataRefresh.finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@RecruitManageActivity)) {
                    // The adapter is assigned further down in initWidget, before startRefresh can
                    // fire this callback. With items shown and pulls disabled, the pull just
                    // closes; otherwise page 1 is loaded with isRefresh set, so the result
                    // replaces the list.
                    if (mAdapter!!.count > 0 && !isRefreshEnabled) {
                        DataRefresh.finishRefreshing()
                    } else {
                        isRefresh = true
                        page = 1
                        initInfos()
                    }
                } else {
                    DataRefresh.finishRefreshing()
                }
            }
        })

        //加载数据
        mAdapter = MyRecruitAdapter(this, db)
        // Edit reuses the release screen with request code 512 and passes the post id and
        // isUpdate, so a saved edit also comes back through onActivityResult.
        mAdapter?.setListener(object : MyRecruitAdapter.MyRecruitListener {
            override fun myRecruitEdit(id: String) {
                startActivityForResult<RecruitReleaseActivity>(512, "id" to id, "isUpdate" to true)
            }

            override fun applyList(id: String) {
                startActivity<RecruitAppliesActivity>("id" to id)
            }
        })
        // A post's refresh action goes to refresh, which starts the paid refresh flow.
        mAdapter?.setRefreshListener(object : MyRecruitAdapter.MyRecruitRefreshListener {
            override fun myRecruitRefreshListener(b: BeanRecruit.RowsBean?) {
                refresh(b)
            }
        })
        DataList.adapter = mAdapter
        DataList.divider = null
        DataList.dividerHeight = 10
        // The first load is started through the refresh layout, so onRefresh sets page and
        // isRefresh. Without a network, a prompt to open it is shown instead.
        if (PhoneUtils.isConnectNetwork(this)) {
            DataRefresh.startRefresh()
        } else {
            DialogUtils.openTheNetwork(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 512 for the list to reload.
        if (requestCode == 512 && resultCode == 512) {
            isRefreshEnabled = true
            DataRefresh.startRefresh()
        }
    }

    /**
     * 获取服务器招聘列表
     */
    private fun initInfos() {
        // Fetches the current page and merges it into the adapter. Which indicator is closed at
        // the end depends on isRefresh.
        HttpApp.getInstance(this).jobSuppliedPositionList(page, object : CallBack {
            override fun onFailure() {
                // Only a failed load-more is rolled back: page 3 becomes 2, while page 1 stays 1.
                if (!isRefresh && page > 1) page -= 1
                finishRefresh()
                if (mAdapter!!.count <= 0) {
                    if (DataNotLayout.visibility == View.GONE)
                        DataNotLayout.visibility = View.VISIBLE
                }
                ToastView.showNetworkToast(this@RecruitManageActivity)
            }

            override fun onSuccess(arg0: String) {
                // A null parse result is logged as raw text. The empty view appears only when no
                // rows are shown, so rows already shown stay visible on errors.
                val j = BeanRecruit.getJson(arg0)
                if (j == null) {
                    LogUtils.getInstance().writeLog(arg0)
                    if (mAdapter!!.count <= 0) {
                        if (DataNotLayout.visibility == View.GONE)
                            DataNotLayout.visibility = View.VISIBLE
                    }
                } else if (j.isSuccess) {
                    if (j.rows != null) {
                        // Page 1 replaces the list and later pages append to it. If rows is null,
                        // nothing changes.
                        if (page == 1)
                            mAdapter?.clear()
                        mAdapter?.addAll(j.rows)
                        if (mAdapter!!.count > 0) {
                            mAdapter?.notifyDataSetChanged()
                            if (DataNotLayout.visibility == View.VISIBLE)
                                DataNotLayout.visibility = View.GONE
                        } else {
                            DataNotLayout.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // A failure reported by the server shows its message in a dialog.
                    DialogUtils.promptDialog(this@RecruitManageActivity, j.message)
                    if (mAdapter!!.count <= 0) {
                        if (DataNotLayout.visibility == View.GONE)
                            DataNotLayout.visibility = View.VISIBLE
                    }
                }
                // Runs after every success branch, so the active indicator stops whatever the
                // response held.
                finishRefresh()
            }
        })
    }

    /**
     * Delivered on the main thread. Stores the order number, asks the server to refresh the post
     * whose id refresh saved in jobPositionId, and shows a toast on success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayment(info: BeanSimpleGroupInfoNum) {
        orderSn = info.order_sn
        HttpApp.getInstance(this).jobSuppliedPositionRefresh(jobPositionId, orderSn, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@RecruitManageActivity)
            }

            override fun onSuccess(s: String) {
                val j = Result.getJson(s)
                if (j == null) {
                    LogUtils.getInstance().writeLog(s)
                } else if (j.isSuccess) {
                    Toast.makeText(this@RecruitManageActivity, "刷新成功", Toast.LENGTH_LONG).show()
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
        // This reload is sent right after the refresh request, without waiting for its answer.
        page = 1
        initInfos()
    }

    /**
     * Each return to the screen reloads page 1 through initInfos without changing isRefresh, so
     * finishRefresh closes whichever indicator the last pull or load-more used.
     */
    override fun onResume() {
        super.onResume()
        mAdapter?.notifyDataSetChanged()
        // Reloads from page 1, which clears the list before adding.
        page = 1
        initInfos()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register in initWidget, so a closed screen takes no later payment event.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Set by onPayment and refresh, and read together when the paid refresh is submitted.
     */
    private var orderSn: String? = null
    private var jobPositionId: String? = null

    /**
     * 刷新招聘信息
     */
    private fun refresh(b: BeanRecruit.RowsBean?) {
        // Saves the post id before the dialog opens, so onPayment can later submit the refresh for
        // it.
        jobPositionId = b!!.id
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示")
                .setMessage("是否刷新此招聘信息，如刷新需支付20K币")
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Creates a refresh order for this post with the amount "20", the same
                        // value as the dialog text and the price extra.
                        HttpApp.getInstance(this@RecruitManageActivity).createSuppliedRefreshKbOrder("20", b.id, object : CallBack {
                            override fun onFailure() {
                                Log.e("onFailure", "获取数据失败")
                                ToastView.showNetworkToast(this@RecruitManageActivity)
                            }

                            override fun onSuccess(s: String) {
                                val json = BeanCreateSuppliedRefreshOrder.getJson(s)
                                if (json == null) {
                                    LogUtils.getInstance().writeLog(s)
                                } else if (json.isSuccess) {
                                    // The payment screen gets the order id, amount and goods name
                                    // from the server, plus the post id under resumeId and a type
                                    // tag that names this screen.
                                    val intent = Intent(this@RecruitManageActivity, JobWantedPaymentActivity::class.java)
                                    intent.putExtra("id", json.oId)
                                    intent.putExtra("orderAmount", json.orderAmount)
                                    intent.putExtra("goodsName", json.goodsName)
                                    intent.putExtra("price", "20")
                                    intent.putExtra("resumeId", b.id)
                                    intent.putExtra("type", "RecruitManage")
                                    startActivity(intent)
                                }
                            }
                        })
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show()
    }

    //结束刷新
    private fun finishRefresh() {
        // Closing a pull-to-refresh also disables further pulls while items are shown. Load-more
        // leaves that flag alone.
        if (isRefresh) {
            DataRefresh.finishRefreshing()
            isRefreshEnabled = false
        } else {
            DataRefresh.finishLoadmore()
        }
    }
}
