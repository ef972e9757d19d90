/*
 * Resets a forgotten password through two server chains that share one User object. Requesting a
 * code first validates the mobile, fetches an mc value and sends the SMS code with it, starting a
 * 60-second countdown if the send succeeds. Submitting validates the mobile and password, stores
 * them in user along with the typed code, verifies the code and only then updates the password. A
 * success dialog closes the screen once confirmed. A loading dialog opens before each chain, and
 * every branch that ends a chain hides it.
 */
package com.torretia.app.activities.user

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

/**
 * 忘记密码：手机号 + 短信验证码（先取 mc 再发送）→ 验证验证码 → 设置新密码 → 返回登录页
 */
class ForgetActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled by validateForget and read by both calls in checkCode, so validation must run before
     * checkCode.
     */
    private val user: User = User()

    /**
     * Each of these flags records whether its field has text; the reset button is enabled only
     * when all three are true.
     */
    private var isMobile: Boolean = false
    private var isCode: Boolean = false
    private var isPassword: Boolean = false

    private var countDownTimer: CodeCountDownTimer? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_user_forget
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "找回密码"

        // Starts disabled because the watchers only fire on edits.
        findViewById<Button>(R.id.forget).isEnabled = false
        // The type codes only tell the shared watcher which field it is watching.
        setTextWatcher(findViewById(R.id.forgetMobile), 0x0100)
        setTextWatcher(findViewById(R.id.forgetCode), 0x0101)
        setTextWatcher(findViewById(R.id.forgetPassword), 0x0102)

        // 60000 ms with a 1000 ms tick runs a 60-second countdown on the get-code view. It starts
        // only after a send succeeds.
        countDownTimer = CodeCountDownTimer(findViewById(R.id.forgetGetCode), 60000, 1000)

        findViewById<Button>(R.id.forget).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetGetCode).setOnClickListener(this)
        findViewById<ImageView>(R.id.forgetClearMobile).setOnClickListener(this)
    }

    override fun onDestroy() {
        // Stops the countdown so it does not keep ticking on the view after the screen is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.forget -> {
                if (validateForget()) {
                    // The dialog stays up through both requests in checkCode, and each of their
                    // end branches hides it.
                    DialogUtils.loadingDialog(this)
                    checkCode()
                }
            }
            R.id.forgetClearMobile -> findViewById<EditText>(R.id.forgetMobile).setText("")
            R.id.forgetGetCode -> {
                val mobile: String = findViewById<EditText>(R.id.forgetMobile).text.toString()
                // The check runs before any request, so an invalid mobile never reaches the
                // server.
                if (!ValidateUtils.isMobile(mobile)) {
                    findViewById<TextView>(R.id.forgetError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.forgetError).text = "请输入正确的手机号"
                    findViewById<EditText>(R.id.forgetMobile).setTextColor(Color.RED)
                    return
                }
                DialogUtils.loadingDialog(this)
                getCode(mobile)
            }
        }
    }

    /**
     * 先取 mc，再用它发送找回密码验证码
     */
    private fun getCode(mobile: String) {
        HttpUser.getInstance(this).getMoblieCode(object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@ForgetActivity)
            }

            override fun onSuccess(response: String) {
                val result = Result.getJson(response)
                if (result == null) {
                    DialogUtils.hideLoadingDialog()
                    LogUtils.getInstance().writeLog(response)
                    ToastView.showAccidentToast(this@ForgetActivity)
                    return
                }
                // A success without an mc value counts as a failure, because the send call below
                // needs it. The server's comment is shown when there is one.
                if (!result.isSuccess || TextUtils.isEmpty(result.mc)) {
                    DialogUtils.hideLoadingDialog()
                    DialogUtils.promptDialog(this@ForgetActivity, if (TextUtils.isEmpty(result.comment)) "获取验证码失败" else result.comment)
                    return
                }
                // The second request is nested so that it runs only once mc is known.
                HttpUser.getInstance(this@ForgetActivity).sendForgetMobileCode(mobile, result.mc, object : CallBack {
                    override fun onFailure() {
                        DialogUtils.hideLoadingDialog()
                        ToastView.showNetworkToast(this@ForgetActivity)
                    }

                    override fun onSuccess(body: String) {
                        // Hidden first, because every branch below ends the chain.
                        DialogUtils.hideLoadingDialog()
                        val sent = Result.getJson(body)
                        if (sent == null) {
                            LogUtils.getInstance().writeLog(body)
                            ToastView.showAccidentToast(this@ForgetActivity)
                            return
                        }
                        if (sent.isSuccess) {
                            // The countdown starts only when the server accepts the send; a
                            // refused send leaves it unstarted.
                            countDownTimer?.start()
                        } else {
                            DialogUtils.promptDialog(this@ForgetActivity, sent.comment)
                        }
                    }
                })
            }
        })
    }

    private fun setTextWatcher(editText: EditText, type: Int) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Any edit clears the red error state that validation may have set.
                editText.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.forgetError).visibility = View.GONE

                // The content is not trimmed, so whitespace alone counts as text for enabling the
                // button.
                val content: String = editText.text.toString()
                when (type) {
                    0x0100 -> {
                        isMobile = !TextUtils.isEmpty(content)
                        // The clear icon and the blue get-code colour both depend on whether the
                        // mobile field has text.
                        findViewById<ImageView>(R.id.forgetClearMobile).visibility = if (isMobile) View.VISIBLE else View.GONE
                        findViewById<TextView>(R.id.forgetGetCode).setTextColor(Color.parseColor(if (isMobile) "#0088ff" else "#BBBBBB"))
                    }
                    0x0101 -> isCode = !TextUtils.isEmpty(content)
                    0x0102 -> isPassword = !TextUtils.isEmpty(content)
                }
                // Recomputed after each edit to any of the three fields.
                findViewById<Button>(R.id.forget).isEnabled = isMobile && isCode && isPassword
            }
        })
    }

    private fun validateForget(): Boolean {
        val mobile: String = findViewById<EditText>(R.id.forgetMobile).text.toString()
        if (!ValidateUtils.isMobile(mobile)) {
            findViewById<TextView>(R.id.forgetError).visibility = View.VISIBLE
            findViewById<TextView>(R.id.forgetError).text = "请输入正确的手机号"
            findViewById<EditText>(R.id.forgetMobile).setTextColor(Color.RED)
            return false
        }
        val pwd: String = findViewById<EditText>(R.id.forgetPassword).text.toString()
        // The error text gives the 6 to 15 range. The code field is not checked here: the button
        // already requires it to be non-empty, and the server checks its value.
        if (!ValidateUtils.isLength(pwd, 6, 15)) {
            findViewById<TextView>(R.id.forgetError).visibility = View.VISIBLE
            findViewById<TextView>(R.id.forgetError).text = "密码长度需设置6-15位之间"
            findViewById<EditText>(R.id.forgetPassword).setTextColor(Color.RED)
            return false
        }
        // The values are stored only after both checks pass.
        user.mobile = mobile
        user.password = pwd
        user.mobile_code = findViewById<EditText>(R.id.forgetCode).text.toString()
        return true
    }

    /**
     * 验证验证码，通过后设置新密码
     */
    private fun checkCode() {
        // Step one verifies the code; the password update runs only if this succeeds.
        HttpUser.getInstance(this).validateForgetMobileCode(user.mobile, user.mobile_code, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@ForgetActivity)
            }

            override fun onSuccess(body: String) {
                val result = Result.getJson(body)
                if (result == null) {
                    DialogUtils.hideLoadingDialog()
                    LogUtils.getInstance().writeLog(body)
                    ToastView.showAccidentToast(this@ForgetActivity)
                    return
                }
                if (!result.isSuccess) {
                    DialogUtils.hideLoadingDialog()
                    DialogUtils.promptDialog(this@ForgetActivity, result.comment)
                    return
                }
                // Step two sends the whole user, including the new password and the code.
                HttpUser.getInstance(this@ForgetActivity).updatePasswordForget(user, object : CallBack {
                    override fun onFailure() {
                        DialogUtils.hideLoadingDialog()
                        ToastView.showNetworkToast(this@ForgetActivity)
                    }

                    override fun onSuccess(response: String) {
                        DialogUtils.hideLoadingDialog()
                        val reset = Result.getJson(response)
                        if (reset == null) {
                            LogUtils.getInstance().writeLog(response)
                            ToastView.showAccidentToast(this@ForgetActivity)
                            return
                        }
                        if (reset.isSuccess) {
                            // The screen closes only when the dialog is confirmed.
                            DialogUtils.promptDialog(this@ForgetActivity, "密码重置成功，请重新登录", object : DialogButtonListener {
                                override fun confirm() {
                                    finish()
                                }
                            })
                        } else {
                            DialogUtils.promptDialog(this@ForgetActivity, reset.comment)
                        }
                    }
                })
            }
        })
    }
}
