/*
 * Runs a password change screen where the user enters a mobile number, requests an SMS code, then
 * types the code and a new password and submits. Three text watchers share boolean flags and
 * enable the submit button only while all three fields are non-empty. Submitting runs
 * validateForget for format and length, then forget chains checkMobileCode and setPassword, so the
 * password is set only after the code is accepted. The get-code countdown starts only after a
 * successful send-code response and is cancelled in onDestroy. A successful change opens the login
 * screen and calls finishAllActivity on ActivityContainer.
 */
package com.torretia.app.activities.setting

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.user.LoginActivity
import com.torretia.app.application.ActivityContainer
import com.torretia.library.bean.Result
import com.torretia.library.domain.User
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.CodeCountDownTimer
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.ValidateUtils
import com.torretia.library.view.ToastView

class UpdatePasswordActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled by validateForget with the mobile, password and code, and only once both the mobile
     * and password checks pass.
     */
    private val user: User = User()

    /**
     * Each flag records only whether its field is non-empty. The watchers set them, and the submit
     * button is enabled only when all three are true.
     */
    private var isMobile: Boolean = false
    private var isCode: Boolean = false
    private var isPassword: Boolean = false

    /**
     * Stays null until initWidget runs, so the safe call in onDestroy is a no-op if the widget was
     * never set up.
     */
    private var countDownTimer: CodeCountDownTimer? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_user_forget
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "修改密码"

        val forget: Button = findViewById(R.id.forget)
        // Starts disabled because all three flags start false. Only a watcher can enable it again.
        forget.isEnabled = false

        val forgetMobile: EditText = findViewById(R.id.forgetMobile)
        // The type code picks which flag and which extra UI changes this watcher handles.
        setTextWatcher(forgetMobile, 0x0100)

        val forgetCode: EditText = findViewById(R.id.forgetCode)
        setTextWatcher(forgetCode, 0x0101)

        val forgetPassword: EditText = findViewById(R.id.forgetPassword)
        setTextWatcher(forgetPassword, 0x0102)

        // Bound to the get-code label with 60000 and 1000. It is started only from the send-code
        // success path below.
        countDownTimer = CodeCountDownTimer(findViewById(R.id.forgetGetCode), 60000, 1000)

        findViewById<Button>(R.id.forget).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetGetCode).setOnClickListener(this)
        findViewById<ImageView>(R.id.forgetClearMobile).setOnClickListener(this)

    }

    override fun onDestroy() {
        // Cancelled so that a countdown started by a send-code success does not keep running after
        // the activity is destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.forget -> {
                // The enabled button only guarantees non-empty fields, so format and length are
                // still checked here. The loading dialog shown here is hidden inside forget's
                // callbacks.
                if (validateForget()) {
                    DialogUtils.loadingDialog(this)
                    forget()
                }
            }
            // Clearing the text fires the mobile watcher. That resets isMobile, hides this clear
            // icon, greys the get-code label and disables the submit button.
            R.id.forgetClearMobile -> findViewById<EditText>(R.id.forgetMobile).setText("")
            R.id.forgetGetCode -> {
                // The get-code label stays clickable even while greyed out, so the number is
                // checked here. An empty field shows the inline error. An invalid number also
                // turns the mobile text red, and no request is sent.
                val mobile: String = findViewById<EditText>(R.id.forgetMobile).text.toString()
                if (TextUtils.isEmpty(mobile)) {
                    findViewById<TextView>(R.id.forgetError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.forgetError).text = "请输入手机号"
                    return
                } else if (!ValidateUtils.isMobile(mobile)) {
                    findViewById<TextView>(R.id.forgetError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.forgetError).text = "请输入正确的手机号"
                    findViewById<EditText>(R.id.forgetMobile).setTextColor(Color.RED)
                    return
                }
                if (TextUtils.isEmpty(mobile)) {
                    DialogUtils.promptDialog(this, "请输入手机号")
                    return
                }
                if (ValidateUtils.isMobile(mobile)) {
                    DialogUtils.loadingDialog(this)
                    // A reply the parser can't read is logged and shows a generic toast. A
                    // rejected request shows the server's comment. Only an accepted request starts
                    // the countdown.
                    HttpUser.getInstance(this).sendCode("", mobile, object : CallBack {
                        override fun onFailure() {
                            DialogUtils.hideLoadingDialog()
                            ToastView.showNetworkToast(this@UpdatePasswordActivity)
                        }

                        override fun onSuccess(body: String) {
                            DialogUtils.hideLoadingDialog()
                            val result = Result.getJson(body)
                            if (result == null) {
                                LogUtils.getInstance().writeLog(body)
                                ToastView.showAccidentToast(this@UpdatePasswordActivity)
                                return
                            }
                            if (result.isSuccess) {
                                countDownTimer?.start()
                            } else {
                                DialogUtils.promptDialog(this@UpdatePasswordActivity, result.comment)
                            }
                        }
                    })
                    return
                }
                DialogUtils.promptDialog(this, "请输入正确的手机号")
            }
        }
    }

    // type tells which field the watcher tracks: 0x0100 mobile, 0x0101 code, 0x0102 password
    private fun setTextWatcher(editText: EditText, type: Int) {
        // All watchers write to the same activity flags, so the button state after any edit
        // reflects all three fields together.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Every edit clears the red colour set by a failed check and hides the shared
                // error label, so errors show only until the user types again.
                editText.setTextColor(Color.parseColor("#999999"))
                val error: TextView = findViewById(R.id.forgetError)
                error.visibility = View.GONE

                val content: String = editText.text.toString()
                when (type) {
                    0x0100 -> {
                        // For example, typing a single digit sets isMobile true, shows the clear
                        // icon and turns the get-code label blue. Deleting back to empty reverses
                        // all three changes.
                        isMobile = !TextUtils.isEmpty(content)
                        if (isMobile) {
                            val clearMobile: ImageView = findViewById(R.id.forgetClearMobile)
                            clearMobile.visibility = View.VISIBLE

                            val getCode: TextView = findViewById(R.id.forgetGetCode)
                            getCode.setTextColor(Color.parseColor("#0088ff"))
                        } else {
                            val clearMobile: ImageView = findViewById(R.id.forgetClearMobile)
                            clearMobile.visibility = View.GONE

                            val getCode: TextView = findViewById(R.id.forgetGetCode)
                            getCode.setTextColor(Color.parseColor("#BBBBBB"))
                        }
                    }
                    0x0101 -> isCode = !TextUtils.isEmpty(content)
                    0x0102 -> isPassword = !TextUtils.isEmpty(content)
                }

                val forget: Button = findViewById(R.id.forget)
                // For example, with mobile and code filled but password empty, this evaluates to
                // false and the button stays disabled.
                forget.isEnabled = isMobile && isCode && isPassword
            }
        })
    }

    /**
     * Stops at the first failing check, in the order mobile and then password, and marks only that
     * field red. The code field is checked only for non-emptiness, by its watcher. For example, a
     * 5-character password fails the 6 to 15 length rule.
     */
    private fun validateForget(): Boolean {
        val mobile: String = findViewById<EditText>(R.id.forgetMobile).text.toString()
        if (!ValidateUtils.isMobile(mobile)) {
            findViewById<TextView>(R.id.forgetError).visibility = View.VISIBLE
            findViewById<TextView>(R.id.forgetError).text = "请输入正确的手机号"
            findViewById<EditText>(R.id.forgetMobile).setTextColor(Color.RED)
            return false
        }
        val pwd: String = findViewById<EditText>(R.id.forgetPassword).text.toString()
        if (!ValidateUtils.isLength(pwd, 6, 15)) {
            findViewById<TextView>(R.id.forgetError).visibility = View.VISIBLE
            findViewById<TextView>(R.id.forgetError).text = "密码长度需设置6-15位之间"
            findViewById<EditText>(R.id.forgetPassword).setTextColor(Color.RED)
            return false
        }
        // Reached only when both checks pass, so user never holds values that failed validation.
        user.mobile = mobile
        user.password = pwd
        user.mobile_code = findViewById<EditText>(R.id.forgetCode).text.toString()
        return true
    }

    /**
     * Reads the mobile and code straight from the views when called. The password request is
     * nested inside the code-check success, so the two calls always run in order.
     */
    private fun forget() {
        HttpUser.getInstance(this).checkMobileCode(findViewById<EditText>(R.id.forgetMobile).text.toString(), findViewById<EditText>(R.id.forgetCode).text.toString(), object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@UpdatePasswordActivity)
            }

            override fun onSuccess(body: String) {
                val result = Result.getJson(body)
                // The loading dialog is hidden here because this path makes no second request. On
                // the success path it stays up until the setPassword callback hides it.
                if (result == null) {
                    DialogUtils.hideLoadingDialog()
                    LogUtils.getInstance().writeLog(body)
                    ToastView.showAccidentToast(this@UpdatePasswordActivity)
                    return
                }
                if (result.isSuccess) {
                    // The password is read from the view again here, after the code check returns,
                    // rather than from user.
                    HttpUser.getInstance(this@UpdatePasswordActivity).setPassword(findViewById<EditText>(R.id.forgetPassword).text.toString(), object : CallBack {
                        override fun onFailure() {
                            DialogUtils.hideLoadingDialog()
                            ToastView.showNetworkToast(this@UpdatePasswordActivity)
                        }

                        override fun onSuccess(response: String) {
                            DialogUtils.hideLoadingDialog()
                            val result = Result.getJson(response)
                            if (result == null) {
                                LogUtils.getInstance().writeLog(response)
                                ToastView.showAccidentToast(this@UpdatePasswordActivity)
                                return
                            }
                            if (result.isSuccess) {
                                // The dialog asks the user to log in again. Confirming opens
                                // LoginActivity and then calls finishAllActivity, so the old
                                // screens are not left behind the login screen.
                                DialogUtils.promptDialog(this@UpdatePasswordActivity, "修改密码成功，需要重新登录", object : DialogButtonListener {
                                    override fun confirm() {
                                        startActivity(Intent(this@UpdatePasswordActivity, LoginActivity::class.java))
                                        ActivityContainer.getInstance().finishAllActivity()
                                    }
                                })
                            } else {
                                DialogUtils.promptDialog(this@UpdatePasswordActivity, result.comment)
                            }
                        }
                    })
                } else {
                    // The server rejected the mobile code, so its comment is shown and setPassword
                    // is never called.
                    DialogUtils.promptDialog(this@UpdatePasswordActivity, result.comment)
                }
            }
        })
    }
}
