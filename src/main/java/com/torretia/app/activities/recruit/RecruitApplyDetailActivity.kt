/*
 * Shows one job applicant's resume, taken from the launching intent, and lets the recruiter mark
 * the applicant as intentional or unsuitable or open a private chat with them. initArgs must store
 * the bean before initWidget reads it to fill the views. initWidget then shows the buttons or
 * result layouts that match the current status. updateStatus sends a new status to the server and,
 * on success, switches the same views that initWidget switches on open. operation maps the two
 * status buttons onto updateStatus.
 */
package com.torretia.app.activities.recruit

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.base.IBase
import com.torretia.library.base.IBaseMethod
import com.torretia.library.bean.BeanResume
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DBUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.view.PortraitView
import com.torretia.library.view.ToastView

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import net.tsz.afinal.FinalDb

/**
 * 招聘 - 邀请
 */

class RecruitApplyDetailActivity() : BaseActivity() {

    private var bean: BeanResume.RowsBean? = null
    private var db: FinalDb? = null

    override fun initArgs(intent: Intent): Boolean {
        // The extra must be present and of this type; otherwise the cast throws before any view is
        // filled.
        bean = intent.getSerializableExtra("bean") as BeanResume.RowsBean
        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()

        baseTitle.text = "个人详情"
        // The database has to be opened here, before the DBUtils lookups below that need it.
        db = FinalDb.create(this, IBase.dbName, true)

        findViewById<PortraitView>(R.id.resumeHead).setup(bean?.headImg)
        findViewById<TextView>(R.id.resumeName).text = bean?.name
        // This masked number stays unless the status is or becomes "3", when the full mobile
        // replaces it.
        findViewById<TextView>(R.id.resumeMobile).text =
                "(" + IBaseMethod.hide(bean?.mobile, 3, 6) + ")"
        // An education or workYear code with no entry in db shows as empty text. A null birthYear
        // prints as "null".
        findViewById<TextView>(R.id.resumeBaseInfo).text =
                bean?.birthYear.toString() + "年 " +
                        (if ("1" == bean?.sex) "男 " else if ("2" == bean?.sex) "女 " else "") +
                        DBUtils.getBusinessValue("job_eduction", bean?.education, db)!!.businessValue + " "+
                        DBUtils.getBusinessValue("job_workyear", bean?.workYear, db)!!.businessValue + " " +
                        bean?.wantProvince
        findViewById<TextView>(R.id.resumeEvaluation).text = bean?.evulate
        findViewById<TextView>(R.id.resumeExperience).text = bean?.experience

        findViewById<TextView>(R.id.onlineCommunication).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Uses the applicant's userId as the chat target and their name as its title; bean
                // must be non-null by now.
                RongIM.getInstance().startConversation(this@RecruitApplyDetailActivity,
                        Conversation.ConversationType.PRIVATE, bean!!.userId, bean!!.name)
            }
        })

        findViewById<LinearLayout>(R.id.itemOnlineCommunication).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This row starts the same chat as the button above and is the chat entry left
                // visible in the intentional state.
                RongIM.getInstance().startConversation(this@RecruitApplyDetailActivity,
                        Conversation.ConversationType.PRIVATE, bean!!.userId, bean!!.name)
            }
        })

        //招聘状态(1:待处理，2：已接邀请，3：意向人员，4：不合适)
        when(bean?.status) {
            "1" -> {//待处理
                // Opening a pending application reports it as "2" with no user action, so the
                // views stay in their default layout.
                updateStatus("2")
            }
            "3" -> {//意向人员
                // These view changes repeat the success branch for "3" in updateStatus, so a
                // change to one must be made in both places.
                findViewById<TextView>(R.id.resumeMobile).text = "(" + bean?.mobile + ")"
                findViewById<RelativeLayout>(R.id.resumeIntentionalLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.itemOnlineCommunication).visibility = View.VISIBLE

                findViewById<TextView>(R.id.resumeIntentional).visibility = View.GONE
                findViewById<TextView>(R.id.onlineCommunication).visibility = View.GONE
                findViewById<TextView>(R.id.resumeInappropriate).visibility = View.GONE
            }
            "4" -> {//不合适
                findViewById<LinearLayout>(R.id.resumeInappropriateLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.resumeIntentional).visibility = View.GONE
                findViewById<TextView>(R.id.onlineCommunication).visibility = View.GONE
                findViewById<TextView>(R.id.resumeInappropriate).visibility = View.GONE
            }
        }
    }

    //招聘状态(1:待处理，2：接受邀请，3：意向人员，4：不合适)
    private fun updateStatus(status : String) {
        // The request runs asynchronously, so the views change only after the server answers.
        HttpApp.getInstance(this).jobPositionApplyUpdateStatus(bean?.id, status, object : CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(this@RecruitApplyDetailActivity)
            }

            override fun onSuccess(data: String) {
                // A null result means the response could not be parsed; it is logged raw and
                // nothing changes on screen.
                val result = Result.getJson(data)
                if (result == null) {//数据错误
                    LogUtils.getInstance().writeLog(data)
                } else if (result.isSuccess) {
                    // Only the bean held by this activity is updated; nothing is written back into
                    // the intent.
                    bean?.status = status //状态

                    if ("3" == status) {//意向人员
                        findViewById<TextView>(R.id.resumeMobile).text = "(" + bean?.mobile + ")"
                        findViewById<RelativeLayout>(R.id.resumeIntentionalLayout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.itemOnlineCommunication).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.resumeIntentional).visibility = View.GONE
                        findViewById<TextView>(R.id.onlineCommunication).visibility = View.GONE
                        findViewById<TextView>(R.id.resumeInappropriate).visibility = View.GONE
                    } else if ("4" == status) {//不合适
                        findViewById<LinearLayout>(R.id.resumeInappropriateLayout).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.resumeIntentional).visibility = View.GONE
                        findViewById<TextView>(R.id.onlineCommunication).visibility = View.GONE
                        findViewById<TextView>(R.id.resumeInappropriate).visibility = View.GONE
                    }

                    // Any successful change sets result code 512, including the automatic "2" sent
                    // on opening, so the caller gets 512 even when the recruiter only viewed the
                    // resume. No data intent is attached.
                    setResult(512)
                } else {//操作失败
                    // A rejected automatic "2" fails silently; only changes the user asked for
                    // show a warning. A network failure still shows the network toast for any
                    // status.
                    if ("2" != status) {
                        ToastView.showWarningToast(this@RecruitApplyDetailActivity, "操作失败")
                    }
                }
            }
        })
    }

    fun operation(view : View) {
        // Compares the clicked view against the looked-up buttons by equality; clicks from any
        // other view do nothing.
        when(view) {
            findViewById<TextView>(R.id.resumeIntentional) -> {//意向人员
                updateStatus("3")
            }
            findViewById<TextView>(R.id.resumeInappropriate) -> {//不合适
                updateStatus("4")
            }
        }
    }

    override fun getContentLayoutId() = R.layout.activity_recruit_apply_details
}
