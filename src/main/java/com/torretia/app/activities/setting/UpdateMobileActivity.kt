/*
 * Lets the signed-in user either change their phone number or bind one for the first time.
 * IBase.isMobile picks the mode, both when the widgets are set up and again at each request. Three
 * text watchers track whether the number, code and password fields are non-empty, and they enable
 * the submit button only when all three are. Tapping get-code checks the number and asks the
 * server for a code; a successful reply starts the countdown on that button. Tapping submit runs
 * validateUpdateMobile, which fills the shared user object, and then updateMobile sends it and, on
 * success, stores the new number in IBase.loginUser and closes the screen.
 */
package com.torretia.app.activities.setting

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.base.IBase
import com.torretia.library.bean.Result
import com.torretia.library.domain.User
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.CodeCountDownTimer
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.ValidateUtils
import com.torretia.library.view.ToastView
import kotlinx.android.synthetic.main.activity_update_mobile.*

class UpdateMobileActivity : BaseActivity(), View.OnClickListener {

    // Each flag is true while its field is non-empty. Only the watchers from setTextWatcher change
    // them, and together they gate the submit button.
    private var isMobile: Boolean = false
    private var isCode: Boolean = false
    private var isPassword: Boolean = false
    // Created in initWidget on the get-code button, started only after a successful code request
    // and cancelled in onDestroy.
    private var countDownTimer: CodeCountDownTimer? = null

    // Filled by validateUpdateMobile and then sent by updateMobile, so validation must run before
    // each request; the same instance is reused across attempts.
    private val user: User = User()

    override fun getContentLayoutId(): Int = R.layout.activity_update_mobile
    override fun initWidget() {
        super.initWidget()
        // True means a number is already bound, so the screen is in change mode and lLayout shows.
        // Otherwise it is in bind mode, the hints change and lLayout is hidden.
        if (IBase.isMobile) {
            baseTitle.text = "修改手机号"
            lLayout.visibility = View.VISIBLE
        } else {
            baseTitle.text = "绑定手机号"
            updateMobilePassword.hint = "请设置登录密码"
            updateMobileNumber.hint = "请输入手机号"
            lLayout.visibility = View.GONE
        }

        // Starts disabled because all three flags begin false; only the watchers can turn it on.
        updateMobile.isEnabled = false
        // The second argument tags which flag the watcher updates: 0x100 for the number, 0x101 for
        // the code, 0x102 for the password.
        setTextWatcher(updateMobileNumber, 0x100)
        setTextWatcher(updateMobileCode, 0x101)
        setTextWatcher(updateMobilePassword, 0x102)

        countDownTimer = CodeCountDownTimer(updateMobileGetCode, 60000, 1000)

        updateMobileClear.setOnClickListener(this)
        updateMobileGetCode.setOnClickListener(this)
        updateMobile.setOnClickListener(this)
    }

    override fun onDestroy() {
        // Cancelling here stops the timer from running on after the activity is destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    // Shared by both code requests in getMobileCode; each branch first hides the loading dialog
    // opened there.
    private val getCodeCallBack = object : CallBack {
        override fun onFailure() {
            DialogUtils.hideLoadingDialog()
            ToastView.showNetworkToast(this@UpdateMobileActivity)
        }

        override fun onSuccess(json: String) {
            DialogUtils.hideLoadingDialog()
            val result = Result.getJson(json)
            // A null parse means the reply could not be read as a Result, so the raw text is
            // logged and a generic toast is shown.
            if (result == null) {
                LogUtils.getInstance().writeLog(json)
                ToastView.showAccidentToast(this@UpdateMobileActivity)
            } else if (result.isSuccess) {
                // The countdown starts only when the server accepted the request, so after a
                // failure the button can be tapped again at once.
                countDownTimer?.start()
            } else {
                DialogUtils.promptDialog(this@UpdateMobileActivity, result.comment)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.updateMobileClear -> updateMobileNumber.setText("")

            R.id.updateMobileGetCode -> {
                val mobile = updateMobileNumber.text.toString()
                // Empty and malformed numbers are reported separately, and only the malformed case
                // turns the text red. Either case stops before any request is sent.
                if (TextUtils.isEmpty(mobile)) {
                    updateMobileError.visibility = View.VISIBLE
                    updateMobileError.text = "请输入手机号"
                    return
                }
                if (!ValidateUtils.isMobile(mobile)) {
                    updateMobileError.visibility = View.VISIBLE
                    updateMobileError.text = "请输入正确的手机号"
                    updateMobileNumber.setTextColor(Color.RED)
                    return
                }

                getMobileCode(mobile)
            }

            R.id.updateMobile -> {
                // The button is enabled only when all three fields are non-empty;
                // validateUpdateMobile then checks the number format and fills user.
                if (validateUpdateMobile()) {
                    //修改手机号，绑定手机号
                    updateMobile()
                }
            }
        }
    }

    private fun getMobileCode(mobile: String) {
        // Change mode and bind mode call different endpoints but share getCodeCallBack.
        if (IBase.isMobile) {
            DialogUtils.loadingDialog(this)
            HttpUser.getInstance(this).getUpdateMobileCode(mobile, getCodeCallBack)
        } else {
            DialogUtils.loadingDialog(this)
            HttpUser.getInstance(this).getMobileCode(mobile, getCodeCallBack)
        }
    }

    private fun setTextWatcher(input: EditText, type: Int) {
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Any edit resets the red text colour and hides the error message set by onClick
                // or validateUpdateMobile.
                input.setTextColor(Color.parseColor("#999999"))
                val view = findViewById<TextView>(R.id.updateMobileError)
                view.visibility = View.GONE
                val value = input.text.toString()
                when (type) {
                    0x100 -> {
                        // Only the number field also toggles the clear button and recolours the
                        // get-code text: typing one digit shows the clear button, and deleting the
                        // last one hides it again.
                        isMobile = !TextUtils.isEmpty(value)
                        if (isMobile) {
                            updateMobileClear.visibility = View.VISIBLE
                            updateMobileGetCode.setTextColor(Color.parseColor("#0088ff"))
                        } else {
                            updateMobileClear.visibility = View.GONE
                            updateMobileGetCode.setTextColor(Color.parseColor("#BBBBBB"))
                        }
                    }

                    0x101 -> isCode = !TextUtils.isEmpty(value)
                    0x102 -> isPassword = !TextUtils.isEmpty(value)
                }
                val btn = findViewById<Button>(R.id.updateMobile)
                // Recomputed after every edit to any field; clearing the code field, for example,
                // disables the button even if the number and password are still filled in.
                btn.isEnabled = isMobile && isCode && isPassword;
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    //修改手机号
    private fun updateMobile() {

        // Unlike the code requests, these calls open no loading dialog, so there is none to hide
        // in the callbacks.
        if (IBase.isMobile) {
            HttpUser.getInstance(this).updateMobile(user, object : CallBack {
                override fun onFailure() {
                    ToastView.showNetworkToast(this@UpdateMobileActivity)
                }

                override fun onSuccess(json: String) {
                    val result = Result.getJson(json)
                    if (result == null) {
                        LogUtils.getInstance().writeLog(json)
                        ToastView.showAccidentToast(this@UpdateMobileActivity)
                    } else if (result.isSuccess) {
                        val loginUser = IBase.loginUser
                        // Only the local login copy gets the number that was just sent; the screen
                        // then closes.
                        loginUser.user.mobile = user.mobile
                        ToastView.showSuccessToast(this@UpdateMobileActivity, "修改成功")
                        finish()
                    } else {
                        DialogUtils.promptDialog(this@UpdateMobileActivity, "修改手机号失败")
                    }
                }
            })
        } else {
            HttpUser.getInstance(this).bindMobile(user, object : CallBack {
                override fun onFailure() {
                    ToastView.showNetworkToast(this@UpdateMobileActivity)
                }

                override fun onSuccess(json: String) {
                    val result = Result.getJson(json)
                    if (result == null) {
                        LogUtils.getInstance().writeLog(json)
                        ToastView.showAccidentToast(this@UpdateMobileActivity)
                    } else if (result.isSuccess) {
                        val loginUser = IBase.loginUser
                        loginUser.user.mobile = user.mobile
                        // After a successful bind the app switches to change mode, so reopening
                        // this screen shows the change layout.
                        IBase.isMobile = true
                        ToastView.showSuccessToast(this@UpdateMobileActivity, "绑定成功")
                        finish()
                    } else {
                        DialogUtils.promptDialog(this@UpdateMobileActivity, result.comment)
                    }
                }
            })
        }
    }

    private fun validateUpdateMobile(): Boolean {

        val mobile = updateMobileNumber.text.toString()
        // Checks only the number's format; the code and password are known to be non-empty only
        // because the button was enabled.
        if (!ValidateUtils.isMobile(mobile)) {
            updateMobileError.visibility = View.VISIBLE
            updateMobileError.text = "请输入正确的手机号"
            updateMobileNumber.setTextColor(Color.RED)
            return false
        }

        if (IBase.isMobile) {
            user.password = updateMobilePassword.text.toString()
        } else {
            user.password = "123456"
        }

        // The number and code are copied only after the format check passes, so a rejected number
        // never reaches user.
        user.mobile = mobile
        user.mobile_code = updateMobileCode.text.toString()

        return true
    }
}
