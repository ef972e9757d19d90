/*
 * Fetches the server's resume for the incoming post and fills the form from it, taking the wanted
 * place from the post's work place when none is set. The same resume object is kept between
 * showResume and apply, so the wanted place, which no form field edits, is sent back as loaded. On
 * submit, the form values are written into it and posted; success closes the screen.
 */
package com.torretia.app.activities.recruit

import android.content.Intent
import android.widget.EditText
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.bean.BeanRecruit
import com.torretia.library.bean.BeanResume
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import com.torretia.library.view.ToastView

/**
 * Applies to a job post (recuirBean) with the user's resume: the form is filled from the resume
 * the server keeps for this post (myResume.do), the wanted place defaults to the post's place, and
 * submitting sends the form to the post (jobSuppliedPosition/apply.do).
 */
class ResumeActivity : BaseActivity() {

    /**
     * Set in initArgs, which returns false when no post came in.
     */
    private var recruit: BeanRecruit.RowsBean? = null
    /**
     * Starts empty, so showResume and apply still work when the fetch fails or returns no rows.
     */
    private var resume = BeanResume.RowsBean()

    override fun getContentLayoutId(): Int {
        return R.layout.recruit_activity_resume
    }

    override fun initArgs(intent: Intent): Boolean {
        // The && short-circuits, so without a post the base class's own initArgs check does not
        // run.
        recruit = intent.getSerializableExtra("recuirBean") as BeanRecruit.RowsBean?
        return recruit != null && super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "投递简历"
        // Falls back to the poster's nickname when the post has no position.
        findViewById<TextView>(R.id.resumePosition).text = recruit?.position ?: recruit?.createNickName
        findViewById<TextView>(R.id.resumeApply).setOnClickListener { apply() }
    }

    override fun initData() {
        super.initData()
        HttpApp.getInstance(this).jobPositionApplyMyResume(recruit?.id, object : CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(this@ResumeActivity)
            }

            override fun onSuccess(data: String) {
                val bean = BeanResume.getJson(data)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(data)
                } else if (bean.isSuccess && bean.rows != null) {
                    resume = bean.rows
                }
                // Runs whether or not the answer could be parsed, so the form still appears, with
                // defaults, when the body cannot be read.
                showResume()
            }
        })
    }

    private fun showResume() {
        // Only a missing province triggers the default, and then all three parts are copied from
        // the post, nulls included.
        if (resume.wantProvince.isNullOrEmpty()) {
            resume.wantProvince = recruit?.workProvince
            resume.wantCity = recruit?.workCity
            resume.wantArea = recruit?.workArea
        }
        findViewById<EditText>(R.id.resumeApplyName).setText(resume.name)
        // Sex is stored as a code: "1" shows 男, "2" shows 女, and anything else leaves the field
        // empty.
        findViewById<EditText>(R.id.resumeApplySex).setText(if ("2" == resume.sex) "女" else if ("1" == resume.sex) "男" else "")
        findViewById<EditText>(R.id.resumeApplyBirthYear).setText(resume.birthYear)
        findViewById<EditText>(R.id.resumeApplyMobile).setText(resume.mobile)
        findViewById<TextView>(R.id.resumeApplyWant).text =
                listOfNotNull(resume.wantProvince, resume.wantCity, resume.wantArea).joinToString("-")
        findViewById<EditText>(R.id.resumeApplyEvulate).setText(resume.evulate)
        findViewById<EditText>(R.id.resumeApplyExperience).setText(resume.experience)
    }

    private fun apply() {
        resume.positionId = recruit?.id
        resume.name = findViewById<EditText>(R.id.resumeApplyName).text.toString().trim()
        // Reverses showResume's mapping; any text other than 男 or 女 is sent as an empty code.
        resume.sex = when (findViewById<EditText>(R.id.resumeApplySex).text.toString().trim()) { "女" -> "2"; "男" -> "1"; else -> "" }
        resume.birthYear = findViewById<EditText>(R.id.resumeApplyBirthYear).text.toString().trim()
        resume.mobile = findViewById<EditText>(R.id.resumeApplyMobile).text.toString().trim()
        resume.evulate = findViewById<EditText>(R.id.resumeApplyEvulate).text.toString().trim()
        resume.experience = findViewById<EditText>(R.id.resumeApplyExperience).text.toString().trim()
        // Name and mobile are the only required fields, and this check runs after every field has
        // been copied into resume.
        if (resume.name.isEmpty() || resume.mobile.isEmpty()) {
            ToastView.showWarningToast(this, "请填写姓名和手机号")
            return
        }
        HttpApp.getInstance(this).jobSuppliedPositionApply(resume, object : CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(this@ResumeActivity)
            }

            override fun onSuccess(data: String) {
                val result = Result.getJson(data)
                if (result == null) {
                    LogUtils.getInstance().writeLog(data)
                    ToastView.showAccidentToast(this@ResumeActivity)
                } else if (result.isSuccess) {
                    ToastView.showSuccessToast(this@ResumeActivity, "投递成功")
                    // Only a successful apply closes the screen; a refused one shows the server's
                    // message and keeps the form.
                    finish()
                } else {
                    ToastView.showWarningToast(this@ResumeActivity, result.message)
                }
            }
        })
    }
}
