/*
 * Runs mobile-number and SMS-code login, with WeChat authorization as another way in. Text
 * watchers on the number and code fields enable the login button only when both are non-empty. The
 * get-code button checks the number, asks the server for a code and starts a 60-second countdown.
 * The login button checks the code with the server, then calls login(), and loginSuccess() stores
 * the session, sets the push alias, connects the IM client and opens MainActivity. The WeChat path
 * depends on shared state in the companion object (isWXLogin, errCode, code), which onResume reads
 * to carry on after the authorization screen returns.
 */
package com.torretia.app.activities.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.core.content.FileProvider

import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.app.activities.MainActivity
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.IBaseActivity
import com.torretia.app.application.RongAppContext
import com.torretia.app.utils.Common
import com.torretia.app.utils.UpgradeApk
import com.torretia.library.base.IBase
import com.torretia.library.base.IBaseMethod
import com.torretia.library.bean.BeanUser
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.CodeCountDownTimer
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.FileUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.utils.ValidateUtils
import com.torretia.library.view.PrivacyPolicyDialoy
import com.torretia.library.view.ToastView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

import io.rong.imlib.RongIMClient

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_authentication_code_logon.*

import org.jetbrains.anko.startActivity

/**
 * 验证码登录
 */
class AuthenticationCodeLogonActivity : IBaseActivity() {
    /**
     * userName is filled from the mobile field in validateLogin and is also written to the
     * "login_name" preference there.
     */
    private var userName = ""
    /**
     * password holds the SMS-code field text, not a typed password; loginSuccess stores it under
     * "login_user_password".
     */
    private var password = ""
    /**
     * isMobile and isPassword are only updated by the text watchers, and the login button's
     * enabled state is recomputed from both on every edit.
     */
    private var isMobile = false

    private var isPassword = false
    /**
     * The timer is created in initWidget and bound to the get-code view. It starts only after the
     * server accepts a code request and is cancelled in onDestroy.
     */
    private var countDownTimer: CodeCountDownTimer? = null

    //是否是从闪屏页跳进来的
    private var isStart = false

    //是否是下线状态
    private var isOffLine = false
    /**
     * dialog1 is assigned only inside the negative-button handler; onStop dismisses it when set.
     */
    private var dialog1: DialogInterface? = null  //隐私政策弹窗

    /**
     * 隐私政策弹窗
     */
    private fun PolicyDialoy() {
        // The preference file "is" holds key "isfer", which defaults to true, so the dialog
        // appears on first launch. Accepting writes false so it stops appearing, while declining
        // writes true and closes this activity.
        val preferences = getSharedPreferences("is", Context.MODE_PRIVATE)
        val isfer = preferences.getBoolean("isfer", true)
        val editor = preferences.edit()
        if (isfer) {
            PrivacyPolicyDialoy.Builder(this)
                    .setNegativeButton(DialogInterface.OnClickListener { di, which -> dialog1 = di
                        editor.putBoolean("isfer", true);editor.commit();di.dismiss()
                        finish();})
                    .setPositionButton(DialogInterface.OnClickListener { di, which ->  editor.putBoolean("isfer", false);editor.commit();di.dismiss(); })
                    .setPrivacyPolicyListener(View.OnClickListener {
                        // Both links open WebActivity with "url" and "title" extras and leave the
                        // dialog on screen.
                        startActivity<WebActivity>("url" to "http://app.example/mobile/share/onePage/privacyProtocol/index.html", "title" to "汽车金融大全APP隐私政策")
                    })
                    .setUserAgreement(View.OnClickListener {
                        startActivity<WebActivity>("url" to "http://console.example/login/protocol.html", "title" to "汽车金融大全APP用户协议")
                    })
                    .create().show()
        }
    }

    companion object {
        //微信登录
        @JvmField
        var isWXLogin = false

        /**
         * 授权登录错误码
         * 0 成功
         * -2 用户取消
         * -4 授权被拒绝
         */
        @JvmField
        var errCode = 101
        /**
         * code is the authorization code that weChatLogin sends to the server.
         */
        @JvmField
        var code = ""
    }

    /**
     * Runs only after checkMobileCode succeeds and sends just the mobile field. The loading dialog
     * is hidden on every outcome.
     */
    private fun login() {
        DialogUtils.loadingDialog(this)
        HttpUser.getInstance(this).authenticationCodeLogon(loginUserName.text.toString(), object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@AuthenticationCodeLogonActivity)
            }

            override fun onSuccess(data: String) {
                val userInfo = BeanUser.getJson(data)
                if (userInfo == null) {
                    DialogUtils.hideLoadingDialog()
                    LogUtils.getInstance().writeLog(data)
                } else if (userInfo!!.isSuccess) {
                    DialogUtils.hideLoadingDialog()
                    //保存登录信息
                    SPUtils.put(this@AuthenticationCodeLogonActivity, "login_user_info", data)
                    SPUtils.put(this@AuthenticationCodeLogonActivity, "loginUserWeChat", true)
                    loginSuccess(userInfo)
                } else {
                    DialogUtils.hideLoadingDialog()
                    DialogUtils.promptDialog(this@AuthenticationCodeLogonActivity, userInfo.comment)
                }
            }
        })
    }


    /**
     * Sets the global IBase.loginUser, persists the user id, session id and code, then calls STS
     * and sets the push alias. The IM connection callbacks are empty, so MainActivity opens and
     * this screen finishes whether or not the connection succeeds.
     */
    private fun loginSuccess(usr: BeanUser) {
        IBase.loginUser = usr
        //保存用户ID.登录session
        SPUtils.put(this, "login_user_id", usr.login_user_id)
        SPUtils.put(this, "login_s_id", usr.login_s_id)
        //保存用户密码
        SPUtils.put(this, "login_user_password", password)
        HttpApp.getInstance(this).STS()
        //推送别名设置
        Common.setAlias(applicationContext, usr.user!!.id.toInt(), usr.user!!.mobile)
        //连接融云
        RongAppContext.connectRongCloud(this, object : RongAppContext.ConnectCallback {
            override fun onError(errorCode: RongIMClient.ErrorCode) {

            }

            override fun onSuccess(userid: String?) {
            }
        })
        startActivity<MainActivity>()
        finish()
    }


    /**
     * A missing extra keeps the field's current value, which starts as false.
     */
    override fun initArgs(intent: Intent): Boolean {
        isStart = intent.getBooleanExtra("isStart", isStart)
        isOffLine = intent.getBooleanExtra("isOffLine", isOffLine)
        return super.initArgs(intent)
    }

    override fun initData() {
        // This prefills the number saved by an earlier validateLogin and puts the cursor at the
        // end of the text.
        var loginName = SPUtils.get(this, "login_name", "").toString()
        if (!TextUtils.isEmpty(loginName)) {
            loginUserName.setText(loginName)
            loginUserName.setSelection(loginName.length)
        }
        // The upgrade download runs only when the screen was opened with "isStart"; "isOffLine"
        // shows the signed-in-elsewhere prompt.
        if (isStart) UpgradeApk.getInstance(this).download()
        if (isOffLine) DialogUtils.promptDialog(this, "您的帐号在其他设备上登录, 非本人操作请修改密码!")
    }

    @SuppressLint("CommitPrefEdits")
    override fun initWidget() {
        super.initWidget()
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white)
                .init()
        //登录按钮
        login.isEnabled = false
        //手机号
        setTextWatcher(loginUserName, 256)
        //密码
        setTextWatcher(forgetCode, 257)

        // 60000 ms in total with 1000 ms ticks gives a 60-step, one-second countdown on the
        // get-code view.
        countDownTimer = CodeCountDownTimer(forgetGetCode, 60000, 1000)
        PolicyDialoy()
    }

    /**
     * 监听事件
     */
    fun loginClickListener(v: View) {
        // The clicked view is matched by identity against the synthetic view properties of the
        // layout.
        when (v) {
            //清除
            loginClearMobile -> loginUserName.setText("")
        //手机号登录按钮
            login -> validateLogin()
        //新用户注册
            loginRegister -> startActivity<RegisterActivity>()
        //忘记密码
            loginForget -> {
                startActivity<ForgetActivity>()
            }
        //帐号密码登录
            passwordLogin -> {
                startActivity<LoginActivity>()
            }
        //微信登录
            loginWeChat -> {
                //微信授权(应用安是否安装)
                val api = IBase.weixin_api
                // If weixin_api is null the click does nothing.
                if (api != null) {
                    if (api!!.isWXAppInstalled) {
                        val req = SendAuth.Req()
                        req.scope = "snsapi_userinfo"
                        // Each request gets a fresh random state value and a fixed transaction
                        // tag.
                        req.state = IBaseMethod.getRandomNumber()
                        req.transaction = "kaopuWXYZMLogin"
                        IBase.weixin_api!!.sendReq(req)
                    } else {
                        DialogUtils.promptDialog(this, "未找到微信应用")
                    }
                }
            }
        //注册协议
            registerAgreement -> startActivity<WebActivity>("url" to "http://console.example/login/protocol.html", "title" to "汽车金融大全APP用户协议")
        //隐私政策
            privacyPolicy -> startActivity<WebActivity>("url" to "http://app.example/mobile/share/onePage/privacyProtocol/index.html", "title" to "汽车金融大全APP隐私政策")
        //获取验证码
            forgetGetCode -> {
                val mobile = loginUserName.text.toString()
                if (TextUtils.isEmpty(mobile)) {
                    // The first validation shows inline error text and returns before any request
                    // is sent.
                    loginError.visibility = View.VISIBLE
                    loginError.text = "请输入手机号"
                    return
                } else if (!ValidateUtils.isMobile(mobile)) {
                    loginError.visibility = View.VISIBLE;
                    loginError.text = "请输入正确的手机号"
                    // The red text color lasts until the next edit, when the watcher resets it to
                    // grey.
                    loginUserName.setTextColor(Color.RED)
                    return
                }
                if (TextUtils.isEmpty(mobile)) {
                    DialogUtils.promptDialog(this, "请输入手机号")
                    return
                } else if (!ValidateUtils.isMobile(mobile)) {
                    DialogUtils.promptDialog(this, "请输入正确的手机号")
                    return
                }
                DialogUtils.loadingDialog(this)
                // The loading dialog is hidden in both callbacks before the result is handled.
                HttpUser.getInstance(this).sendCode("", mobile, object : CallBack {
                    override fun onFailure() {
                        DialogUtils.hideLoadingDialog()
                        ToastView.showNetworkToast(this@AuthenticationCodeLogonActivity)
                    }

                    override fun onSuccess(data: String) {
                        DialogUtils.hideLoadingDialog()
                        val resultInfo = Result.getJson(data)
                        if (resultInfo == null) {
                            LogUtils.getInstance().writeLog(data)
                            ToastView.showAccidentToast(this@AuthenticationCodeLogonActivity)
                        } else if (resultInfo!!.isSuccess) {
                            // The countdown starts only after the server confirms the code was
                            // sent, so a failed request leaves the button usable.
                            countDownTimer?.start()
                        } else {
                            DialogUtils.promptDialog(this@AuthenticationCodeLogonActivity, resultInfo.comment);
                        }
                    }
                })
            }
        }
    }

    /**
     * 表单数据改变监听
     */
    private fun setTextWatcher(editText: EditText, type: Int) {

        editText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Every edit resets the field color and hides the error line first. For example,
            // typing "1" into the mobile field sets isMobile, shows the clear button and turns the
            // get-code text blue, but login stays disabled until the code field also has text.
            override fun afterTextChanged(s: Editable) {
                editText.setTextColor(Color.parseColor("#999999"))
                loginError.visibility = View.GONE
                val text = editText.text.toString()
                // Any type other than 256 or 257 changes no flag but still recomputes the button
                // state.
                when (type) {
                    256 -> {
                        isMobile = !TextUtils.isEmpty(text)
                        if (isMobile) {
                            loginClearMobile.visibility = View.VISIBLE
                            forgetGetCode.setTextColor(Color.parseColor("#0088ff"))
                        } else {
                            loginClearMobile.visibility = View.GONE
                            forgetGetCode.setTextColor(Color.parseColor("#BBBBBB"))
                        }
                    }
                    257 -> isPassword = !TextUtils.isEmpty(text)
                    else -> {
                    }
                }
                login.isEnabled = isMobile && isPassword
            }
        })
    }

    /**
     * 效验表单数据
     */
    private fun validateLogin(): Boolean {
        // Only the mobile format is checked locally; the code is sent exactly as typed.
        userName = loginUserName.text.toString()
        if (!ValidateUtils.isMobile(userName)) {
            loginError.visibility = View.VISIBLE
            loginError.text = "请输入正确的手机号"
            loginUserName.setTextColor(Color.RED)
            return false
        }
        password = forgetCode.text.toString()

        // A successful check chains into login(), which opens the loading dialog and performs the
        // actual sign-in.
        HttpUser.getInstance(this).checkMobileCode(userName, password, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@AuthenticationCodeLogonActivity)
            }

            override fun onSuccess(data: String) {
                val resultInfo = Result.getJson(data)
                if (resultInfo == null) {
                    DialogUtils.hideLoadingDialog()
                    LogUtils.getInstance().writeLog(data)
                    ToastView.showAccidentToast(this@AuthenticationCodeLogonActivity)
                } else if (resultInfo!!.isSuccess) {
                    login()
                } else {
                    DialogUtils.promptDialog(this@AuthenticationCodeLogonActivity, resultInfo.comment);
                }
            }
        })
        // This runs right after the request is dispatched, before any response, so the number is
        // remembered even when the code is rejected.
        SPUtils.put(this, "login_name", userName)
        return true
    }

    /**
     * 微信登录
     */
    private fun weChatLogin() {
        // There are three server outcomes. A success saves the session and logs in the same way
        // login() does. A response that is not successful but has result "SUCCESS" sends the user
        // to RegisterActivity with the bean to finish registering. Anything else shows the
        // server's comment.
        DialogUtils.loadingDialog(this)
        HttpUser.getInstance(this).weChatLogin(code, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@AuthenticationCodeLogonActivity)
            }

            override fun onSuccess(data: String) {
                DialogUtils.hideLoadingDialog()
                val userInfo = BeanUser.getJson(data)
                if (userInfo == null) {
                    LogUtils.getInstance().writeLog(data)
                    ToastView.showAccidentToast(this@AuthenticationCodeLogonActivity)
                } else if (userInfo!!.isSuccess) {
                    //保存登录信息
                    SPUtils.put(this@AuthenticationCodeLogonActivity, "login_user_info", data)
                    SPUtils.put(this@AuthenticationCodeLogonActivity, "loginUserWeChat", true)
                    loginSuccess(userInfo)
                } else if ("SUCCESS" == userInfo!!.result) {
                    startActivity<RegisterActivity>("isWxLogin" to true, "userBean" to userInfo)
                    finish()
                } else {
                    DialogUtils.promptDialog(this@AuthenticationCodeLogonActivity, userInfo.comment)
                }
            }
        })
    }

    /**
     * 微信授权判断
     */
    private fun weChatLoginJudge() {
        // errCode is compared with the WeChat SDK's BaseResp.ErrCode constants, and any unmatched
        // value, including the initial 101, gives the generic failure toast.
        when (errCode) {
        //授权成功
            BaseResp.ErrCode.ERR_OK -> weChatLogin()
        //授权被拒绝
            BaseResp.ErrCode.ERR_AUTH_DENIED -> ToastView.showWarningToast(this, "授权被拒绝")
        //授权取消
            BaseResp.ErrCode.ERR_USER_CANCEL -> ToastView.showWarningToast(this, "授权取消")
            else -> ToastView.showWarningToast(this, "授权失败")
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_authentication_code_logon
    }

    /**
     * moveTaskToBack(false) sends the task to the background only when this activity is the root
     * of its task.
     */
    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        moveTaskToBack(false)
    }

    /**
     * granted stays true when the permissions array is empty. It becomes false at the first result
     * that is not PERMISSION_GRANTED.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var granted = true
        for (i in permissions.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false
                break
            }
        }
        // For request code 1 with a denied permission, the branch opens the package installer on
        // the downloaded APK and then finishes this activity.
        if (requestCode == 1) {
            if (!granted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On Android N and later the APK is shared through a FileProvider content URI
                    // with a read grant, because file URIs cannot be passed to other apps there.
                    val apkFile = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "汽车金融大全.apk")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val apkUri: Uri = FileProvider.getUriForFile(this, "com.torretia.library.fileProvider", apkFile)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                    startActivity(intent)
                } else {
                    try {
                        val file = File(FileUtils.getDownloadPath() + "汽车金融大全.apk")
                        val intent = Intent(Intent.ACTION_VIEW)
                        // Older versions run chmod on the file and pass a file URI. The process is
                        // started but not awaited, and an IOException from starting it is printed
                        // and skips the install intent.
                        val command = arrayOf("chmod", "777", file.toString())
                        val builder = ProcessBuilder(*command)
                        builder.start()
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                        startActivity(intent)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                finish()
            }
        }
    }

    override public fun swipeBackPriority(): Boolean {
        return false
    }

    /**
     * The flag is cleared before the check, so each authorization result is handled only once even
     * if the screen resumes again.
     */
    override fun onResume() {
        super.onResume()
        //微信登录
        if (isWXLogin) {
            isWXLogin = false
            weChatLoginJudge()
        }
    }

    override fun onStop() {
        super.onStop()
        // This dismisses the dialog reference kept by the negative button so that no dialog
        // outlives the visible activity.
        if (dialog1 != null){ dialog1!!.dismiss() }
    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy so it stops updating the get-code view
        // once the activity is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
