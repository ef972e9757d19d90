/*
 * Runs a paid credit query from a form. Name, ID card and phone fields plus an agreement checkbox
 * drive four flags, and the commit button is enabled only while all four are true. On load,
 * initData fetches the query type and price. Commit validates the formats, asks the user to
 * confirm the price, deducts points and only then calls query, which opens CreditsResultActivity
 * with the result. The header button opens the query history, and a second button shows a contact
 * dialog to real-name users or asks other users to complete their profile. The user object is
 * shared: validate fills it and query reads it.
 */
package com.torretia.app.activities.credits

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCreditsList
import com.torretia.library.bean.BeanCustomerUserInfo
import com.torretia.library.bean.Result
import com.torretia.library.bean.ResultSuanHua
import com.torretia.library.domain.User
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.ValidateUtils
import com.torretia.library.view.ChatDialog
import com.torretia.library.view.ToastView

import org.jetbrains.anko.startActivity

/**
 * 名称：算话征信
 */
class SuanhuaActivity : BaseActivity(), View.OnClickListener {

    /**
     * type and price stay null until the setShConfig call in initData succeeds; both are read only
     * when commit is confirmed.
     */
    private var type: String? = null
    private var price: String? = null
    /**
     * These four flags are set by the checkbox and text watchers and combined in setEnabled.
     */
    private var isAgree: Boolean = false
    private var isName: Boolean = false
    private var isIdCard: Boolean = false
    private var isPhone: Boolean = false
    /**
     * validate fills this object from the form, and query reads it both for the request and for
     * the result item.
     */
    private val user: User = User()

    /**
     * The loading dialog is hidden in both callbacks, so it closes whether the request fails or
     * returns.
     */
    private fun query() {
        DialogUtils.loadingDialog(this)
        HttpApp.getInstance(this).SHCredit(user, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@SuanhuaActivity)
            }

            override fun onSuccess(result: String) {
                DialogUtils.hideLoadingDialog()
                // A null bean means the response could not be parsed; the raw text is logged and a
                // generic error toast is shown.
                val bean = ResultSuanHua.getJson(result)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(result)
                    ToastView.showAccidentToast(this@SuanhuaActivity)
                } else {
                    if (bean.isSuccess) {
                        // The result item combines what the user typed (name, phone, ID from user)
                        // with the score fields returned by the server.
                        val item = BeanCreditsList.ItemsBean()
                        item.custName = user.nickName
                        item.cellPhone = user.mobile
                        item.idNum = user.idCard
                        item.queryTime = bean.queryTime
                        item.appRst = bean.appRst
                        item.stanFrdLevel = bean.stanFrdLevel
                        // The item goes under the key "result", the same key CreditsResultActivity
                        // reads in initArgs.
                        startActivity<CreditsResultActivity>("result" to item)
                    } else {
                        // When the server reports failure, its comment text is shown in a prompt
                        // dialog.
                        DialogUtils.promptDialog(this@SuanhuaActivity, bean.comment)
                    }
                }
            }
        })
    }

    /**
     * Example: name, ID and phone are all filled but the box is unchecked, so isAgree is false and
     * the button stays disabled.
     */
    private fun setEnabled() {
        findViewById<Button>(R.id.creditsSuanhuaCommit).isEnabled =
                isName && isIdCard && isPhone && isAgree
    }

    /**
     * flag selects the flag to update: 256 name, 257 ID card, 258 phone. Any edit resets the text to
     * grey, which clears the red that validate() sets.
     */
    private fun setTextWatcher(editText: EditText, flag: Int) {
        // Only non-emptiness is tracked here. The ID and phone formats are checked later in
        // validate, when commit is pressed.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                editText.setTextColor(Color.parseColor("#999999"))
                val str = editText.text.toString()
                when (flag) {
                    256 -> isName = !TextUtils.isEmpty(str)
                    257 -> isIdCard = !TextUtils.isEmpty(str)
                    258 -> isPhone = !TextUtils.isEmpty(str)
                }
                // Enabled state is recomputed after every edit, so clearing any field disables
                // commit straight away.
                setEnabled()
            }
        })
    }

    /**
     * All three fields are copied into user before any check. The ID card is checked before the
     * phone, so only the first failure is reported and turned red. The name is not format-checked.
     */
    private fun validate(): Boolean {
        user.nickName = findViewById<EditText>(R.id.creditsSuanhuaName).text.toString()
        user.idCard = findViewById<EditText>(R.id.creditsSuanhuaIdCard).text.toString()
        user.mobile = findViewById<EditText>(R.id.creditsSuanhuaPhone).text.toString()
        if (!ValidateUtils.isRealIdcard(user.idCard)) {
            DialogUtils.promptDialog(this@SuanhuaActivity, "身份证格式不正确")
            findViewById<EditText>(R.id.creditsSuanhuaIdCard).setTextColor(Color.RED)
            return false
        } else if (!ValidateUtils.isMobile(user.mobile)) {
            DialogUtils.promptDialog(this@SuanhuaActivity, "手机号格式不正确")
            findViewById<EditText>(R.id.creditsSuanhuaPhone).setTextColor(Color.RED)
            return false
        } else {
            return true
        }

    }

    /**
     * A network failure is ignored silently. A response that is not successful leaves type and
     * price unchanged.
     */
    override fun initData() {
        super.initData()
        HttpApp.getInstance(this)
                .setShConfig(object : CallBack {
                    override fun onFailure() {

                    }

                    override fun onSuccess(result: String) {
                        val bean = Result.getJson(result)
                        if (bean == null) {
                            LogUtils.getInstance().writeLog(result)
                        } else {
                            if (bean.isSuccess) {
                                type = bean.shType
                                price = bean.shPrice
                            }
                        }
                    }

                })
    }

    /**
     * Commit starts disabled. The flags 256, 257 and 258 passed below must match the branches in
     * setTextWatcher's when.
     */
    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "算话征信"
        baseTextButton.visibility = View.VISIBLE
        baseTextButton.text = "查询历史"
        baseTextButton.setOnClickListener(this)
        findViewById<ImageView>(R.id.offlineActivityBtn).run {
            setOnClickListener(this@SuanhuaActivity)
        }
        findViewById<Button>(R.id.creditsSuanhuaCommit).isEnabled = false
        setTextWatcher(findViewById(R.id.creditsSuanhuaName), 256)
        setTextWatcher(findViewById(R.id.creditsSuanhuaIdCard), 257)
        setTextWatcher(findViewById(R.id.creditsSuanhuaPhone), 258)
        findViewById<CheckBox>(R.id.creditsSuanhuaAgree).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                isAgree = isChecked
                setEnabled()
            }
        })
        findViewById<Button>(R.id.creditsSuanhuaCommit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each view id is handled in its own branch; a click on any other id does nothing.
        when (v?.id) {
            R.id.baseTextButton ->
                startActivity<CreditsListActivity>()
            R.id.offlineActivityBtn -> {
                // Only the exact value "yes" counts as real-name verified; any other value takes
                // the prompt branch.
                val u = IBase.loginUser.user
                if ("yes" == u.isRealName) {
                    HttpApp.getInstance(this)
                            .getCustomerUserInfo("info_h_suanhua", object : CallBack {
                                override fun onFailure() {
                                    ToastView.showNetworkToast(this@SuanhuaActivity)
                                }

                                override fun onSuccess(result: String) {
                                    val bea = BeanCustomerUserInfo.getJson(result)
                                    // An unparsable response is only logged, and the user sees no
                                    // dialog or message.
                                    if (bea == null) {
                                        LogUtils.getInstance().writeLog(result)
                                    } else {
                                        val dialog = ChatDialog
                                                .Builder(this@SuanhuaActivity)
                                                .setTitle("如有疑问可联系" + bea.name + "进行沟通")
                                                .setHead(bea.headImg)
                                                .setPositionButton(DialogInterface.OnClickListener { dialog, which ->
                                                    val intent = Intent(Intent.ACTION_DIAL)
                                                    // ACTION_DIAL opens the dialer with the contact's
                                                    // number filled in; it does not place the call.
                                                    val data = Uri.parse("tel:" + bea.mobile)
                                                    intent.data = data
                                                    startActivity(intent)
                                                })
                                                .setNegativeButton(DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                                .create()
                                        dialog.show()
                                    }
                                }

                            })

                } else {
                    // Confirming this prompt opens PersonalActivity so the user can complete the
                    // real-name details.
                    DialogUtils.promptDialog(this, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                        override fun confirm() {
                            startActivity(Intent(this@SuanhuaActivity, PersonalActivity::class.java))
                        }

                    })
                }
            }
            R.id.creditsSuanhuaCommit -> {
                // The payment dialog appears only after validate passes, so user already holds the
                // checked values when query runs.
                if (validate()) {
                    AlertDialog.Builder(this@SuanhuaActivity)
                            .setTitle("提示")
                            .setMessage("确定支付" + price + "K币？")
                            .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                                HttpApp.getInstance(this@SuanhuaActivity).reducePoints(type, price, object : CallBack {
                                    override fun onFailure() {

                                    }

                                    override fun onSuccess(result: String) {
                                        val bean = Result.getJson(result)
                                        if (bean == null) {
                                            LogUtils.getInstance().writeLog(result)
                                        } else {
                                            if (bean.isSuccess) {
                                                Toast.makeText(this@SuanhuaActivity, "支付成功", Toast.LENGTH_SHORT).show()
                                                query()
                                            }
                                        }

                                    }

                                })
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show()
                }
            }
        }
    }

    /**
     * This layout supplies every view id that this activity looks up.
     */
    override fun getContentLayoutId(): Int = R.layout.activity_credits_suanhua

}
