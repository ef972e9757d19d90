/*
 * Shows a company homepage entry passed in through the intent, lets the user edit its profile and
 * team introduction, and sends the edits to the server. initArgs sets the type on a shared User
 * object, initData copies the bean's fields into the views and its id into that User, and the save
 * click copies both edited texts into the same User before the request. Two flags, updated by text
 * watchers, enable the save button only while both edit fields hold text. A successful save shows
 * a toast, an unparseable reply shows a generic toast, and a rejected save shows the server
 * message in a dialog.
 */
package com.torretia.app.activities.my

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.bean.BeanCompanyHomepage
import com.torretia.library.bean.Result
import com.torretia.library.domain.User
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.view.ToastView

class CompanyHomepageActivity : BaseActivity(), View.OnClickListener {
    /**
     * One request object filled in over initArgs, initData and onClick; it carries the type, the
     * entry id and the edited texts to editEnterpriseYPageInfo.
     */
    private val user: User = User()
    /**
     * True while the profile field is non-empty. Together with isTeamIntroduction it decides in
     * setTextWatcher whether the save button is enabled.
     */
    private var isCompanyProfile = false
    private var isTeamIntroduction = false

    override fun initArgs(intent: Intent): Boolean {
        user.type = intent.getStringExtra("type")
        // A missing or empty extra falls back to h5, so the request always carries a type.
        if (TextUtils.isEmpty(user.type)) {
            user.type = "h5"
        }
        return super.initArgs(intent)
    }

    override fun initData() {
        super.initData()
        // The cast expects the caller to have put a companyHomepage extra. The id taken from it
        // below is what the later save request sends along.
        val bean = intent.getSerializableExtra("companyHomepage") as BeanCompanyHomepage.ItemsBean
        val companyName = findViewById<TextView>(R.id.companyName)
        companyName.text = bean.enterpriseName
        val companyType = findViewById<TextView>(R.id.companyType)
        companyType.text = bean.enterpriseType
        val companyProfile = findViewById<EditText>(R.id.companyProfile)
        companyProfile.setText(bean.enterpriseIntro)
        val teamIntroduction = findViewById<EditText>(R.id.teamIntroduction)
        teamIntroduction.setText(bean.enterpriseTeamIntro)
        user.id = bean.id
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "公司主页管理"
        baseTextButton.visibility = View.VISIBLE
        baseTextButton.setOnClickListener(this)
        val companyProfile = findViewById<EditText>(R.id.companyProfile)
        // 0x100 and 0x101 are only tags that tell the shared watcher which flag to update.
        setTextWatcher(companyProfile, 0x100)
        val teamIntroduction = findViewById<EditText>(R.id.teamIntroduction)
        setTextWatcher(teamIntroduction, 0x101)
        val save = findViewById<TextView>(R.id.companyHomepageSave)
        save.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val save = findViewById<TextView>(R.id.companyHomepageSave)
        if (v == save) {
            val companyProfile = findViewById<EditText>(R.id.companyProfile)
            user.companyName = companyProfile.text.toString()
            val teamIntroduction = findViewById<EditText>(R.id.teamIntroduction)
            user.companyType = teamIntroduction.text.toString()
            // The request runs asynchronously, and each outcome is reported from the callback
            // rather than here.
            HttpApp.getInstance(this)
                .editEnterpriseYPageInfo(user, object : CallBack {
                    override fun onFailure() {
                        ToastView.showNetworkToast(this@CompanyHomepageActivity)
                    }

                    override fun onSuccess(response: String) {
                        val result = Result.getJson(
                            response
                        )
                        // A null from Result.getJson counts as an unexpected reply. A parsed but
                        // unsuccessful result shows the server's message in a dialog instead.
                        if (result == null) {
                            ToastView.showAccidentToast(
                                this@CompanyHomepageActivity
                            )
                        } else {
                            if (result.isSuccess()) {
                                ToastView.showSuccessToast(
                                    this@CompanyHomepageActivity, "保存成功"
                                )
                            } else {
                                DialogUtils.promptDialog(
                                    this@CompanyHomepageActivity, result.message
                                )
                            }
                        }
                    }
                })
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_company_homepage
    }

    /**
     * After every edit, recomputes the flag chosen by field from the current text, then enables
     * save only when both flags are true. For example, clearing the team text sets
     * isTeamIntroduction to false and disables saving even if the profile is filled.
     */
    private fun setTextWatcher(view: TextView, field: Int) {
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val value = view.text.toString()
                when (field) {
                    0x100 -> isCompanyProfile = !TextUtils.isEmpty(value)
                    0x101 -> isTeamIntroduction = !TextUtils.isEmpty(value)
                }
                val button = findViewById<TextView>(R.id.companyHomepageSave)
                button.isEnabled = isCompanyProfile && isTeamIntroduction
            }
        })
    }
}
