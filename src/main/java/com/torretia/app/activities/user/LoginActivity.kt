/*
 * Runs the login screen: it checks the typed mobile number and password, sends them through
 * HttpUser, and on success stores session data with SPUtils, connects RongCloud and opens
 * MainActivity. WeChat login sends a SendAuth request. When the activity resumes with the
 * companion's isWXLogin set, errCode decides between a warning toast and exchanging code with the
 * server. Text watchers keep the login button enabled only while both fields are non-empty. Launch
 * extras can start an APK download or show a notice, and a permission result with request code 1
 * can open the downloaded APK in the system installer.
 */
package com.torretia.app.activities.user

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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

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
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.FileUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.utils.ValidateUtils
import com.torretia.library.view.ToastView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

import java.io.File
import java.io.IOException

import io.rong.imlib.RongIMClient

import org.jetbrains.anko.startActivity

class LoginActivity : IBaseActivity() {
    /**
     * Set by the text watchers; isMobile and isPassword track whether each field is non-empty and
     * together gate the login button.
     */
    private var isMobile = false
    private var isPassword = false
    /**
     * Filled by validateLogin. password is also read by loginSuccess, so on the WeChat path it
     * holds whatever the last validation stored, or "" if none ran.
     */
    private var userName = ""
    private var password = ""
    /**
     * Both flags are read from the launching intent in initArgs and acted on once in initData.
     */
    private var isStart = false
    private var isOffLine = false

    /**
     * 普通登录
     */
    private fun login() {
        DialogUtils.loadingDialog(this)
        // Every failure branch hides the loading dialog here. The success branch leaves it open,
        // and loginSuccess hides it after MainActivity is started.
        HttpUser.getInstance(this).login(userName, password, object : CallBack {
            override fun onSuccess(data: String) {
                // A null bean means the response could not be parsed. The raw text is logged so
                // the failure can be inspected.
                val beanUser = BeanUser.getJson(data)
                if (beanUser == null) {
                    DialogUtils.hideLoadingDialog()
                    LogUtils.getInstance().writeLog(data)
                    ToastView.showAccidentToast(this@LoginActivity)
                } else {
                    if (beanUser.isSuccess()) {
                        SPUtils.put(this@LoginActivity, "login_user_info", data)
                        SPUtils.put(this@LoginActivity, "loginUserWeChat", false)//是否为微信登录
                        loginSuccess(beanUser)
                    } else {
                        DialogUtils.hideLoadingDialog()
                        DialogUtils.promptDialog(this@LoginActivity,beanUser.getComment())
                    }
                }
            }

            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@LoginActivity)
            }
        })
    }

    /**
     * 登录成功
     */
    private fun loginSuccess(beanUser: BeanUser) {
        // Publishes the user globally and saves the id, session id and password before the STS
        // call and the RongCloud connect, so those steps can read them.
        IBase.loginUser = beanUser
        SPUtils.put(this, "login_user_id", beanUser.login_user_id)
        SPUtils.put(this, "login_s_id", beanUser.login_s_id)
        SPUtils.put(this, "login_user_password", password)
        HttpApp.getInstance(this).STS()
        //设置别名
        Common.setAlias(applicationContext, beanUser.getUser().id.toInt(), beanUser.getUser().mobile)
        // The connect callbacks are empty, so navigation goes ahead whether or not RongCloud
        // connects.
        RongAppContext.connectRongCloud(this, object : RongAppContext.ConnectCallback{
            override fun onError(errorCode: RongIMClient.ErrorCode) {}
            override fun onSuccess(userid: String?) {}
        })
        startActivity<MainActivity>()
        DialogUtils.hideLoadingDialog()
        finish()
    }

    /**
     * 文本框监听
     */
    private fun setTextWatcher(editText: EditText, id: Int) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Any edit resets the grey colour and hides the error text that validateLogin may
                // have set, so a red field turns normal as soon as the user types.
                editText.setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.loginError).visibility = View.GONE
                val editTextStr = editText.text.toString()
                // The id tells the two fields apart: 0x0100 is the mobile field, which also
                // toggles its clear icon, and 0x0101 is the password field.
                when (id) {
                    0x0100 -> {
                        isMobile = !TextUtils.isEmpty(editTextStr)
                        if (isMobile) {
                            findViewById<ImageView>(R.id.loginClearMobile).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.loginClearMobile).visibility = View.GONE
                        }
                    }
                    0x0101 -> isPassword = !TextUtils.isEmpty(editTextStr)
                }
                // For example, a filled mobile field with an empty password gives true && false,
                // so the button stays disabled.
                findViewById<Button>(R.id.login).isEnabled = isMobile && isPassword
            }
        })
    }

    /**
     * 登录验证
     */
    private fun validateLogin(): Boolean {
        // Checks run in order and stop at the first failure, so the password is only read once the
        // mobile number passes.
        userName = findViewById<EditText>(R.id.loginUserName).text.toString()
        if (!ValidateUtils.isMobile(userName)) {
            findViewById<TextView>(R.id.loginError).visibility = View.VISIBLE
            findViewById<TextView>(R.id.loginError).text = "请输入正确的手机号"
            findViewById<EditText>(R.id.loginUserName).setTextColor(Color.RED)
            return false
        }
        password = findViewById<EditText>(R.id.loginPassword).text.toString()
        // The bounds 6 and 15 are passed to ValidateUtils.isLength, and a password outside them is
        // marked red with an error message.
        if (!ValidateUtils.isLength(password, 6, 15)) {
            findViewById<TextView>(R.id.loginError).visibility = View.VISIBLE
            findViewById<TextView>(R.id.loginError).text = "密码格式不正确"
            findViewById<EditText>(R.id.loginPassword).setTextColor(Color.RED)
            return false
        }
        // The name is saved only after both checks pass. initData reads it back to prefill the
        // field.
        SPUtils.put(this, "login_name", userName)
        return true
    }

    /**
     * 微信登录验证
     */
    private fun weChatLoginJudge() {
        // errCode is a companion field read when onResume finds isWXLogin set. Only ERR_OK
        // continues to the server call, and every other code shows a warning toast.
        when (errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> ToastView.showWarningToast(this,"授权被拒绝")
            BaseResp.ErrCode.ERR_OK -> weChatLogin()
            BaseResp.ErrCode.ERR_USER_CANCEL -> ToastView.showWarningToast(this,"授权取消")
            else -> ToastView.showWarningToast(this,"授权失败")
        }
    }

    /**
     * 微信登录
     */
    private fun weChatLogin() {
        DialogUtils.loadingDialog(this)
        // The companion's code is sent to the server. Unlike login(), the dialog is hidden at the
        // start of onSuccess, and loginSuccess hides it again on the success path.
        HttpUser.getInstance(this).weChatLogin(code,object : CallBack{
            override fun onSuccess(data: String) {
                DialogUtils.hideLoadingDialog()
                val beanUser = BeanUser.getJson(data)

                if (beanUser == null) {
                    LogUtils.getInstance().writeLog(data)
                    ToastView.showAccidentToast(this@LoginActivity)
                } else {
                    if (beanUser.isSuccess()) {
                        SPUtils.put(this@LoginActivity, "login_user_info", data)
                        SPUtils.put(this@LoginActivity, "loginUserWeChat", true)//是否为微信登录
                        loginSuccess(beanUser)
                    }else{
                        // A response that is not a success but has result "SUCCESS" opens
                        // RegisterActivity with the bean and isWxLogin=true. Any other result
                        // shows the server's comment.
                        if ("SUCCESS" == beanUser.getResult()){//跳转注册页面
                            startActivity<RegisterActivity>("isWxLogin" to true,"userBean" to beanUser)
                            finish()
                        }else {
                            DialogUtils.promptDialog(this@LoginActivity,beanUser.getComment())
                        }
                    }
                }
            }

            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@LoginActivity)
            }
        })
    }

    override fun initArgs(intent: Intent): Boolean {
        // The current field value (false) is the default, so a missing extra leaves the flag off.
        isStart = intent.getBooleanExtra("isStart", isStart)
        isOffLine = intent.getBooleanExtra("isOffLine", isOffLine)
        return super.initArgs(intent)
    }

    override fun initData() {
        //获取上次登录账号
        val userName = SPUtils.get(this, "login_name", "").toString()
        if (!TextUtils.isEmpty(userName)) {
            findViewById<EditText>(R.id.loginUserName).setText(userName)
            // Puts the cursor after the last character of the prefilled number.
            findViewById<EditText>(R.id.loginUserName).setSelection(userName.length)//设置光标
        }
        if (isStart) {
            //下载最新安装包
            UpgradeApk.getInstance(this).download()
        }
        if (isOffLine) {
            DialogUtils.promptDialog(this, "您的帐号在其他设备上登录, 非本人操作请修改密码!")
        }
    }

    override fun initWidget() {
        super.initWidget()
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white).init()
        // The button starts disabled because no watcher has fired yet. It becomes enabled once
        // both watchers report non-empty text.
        findViewById<Button>(R.id.login).isEnabled = false
        setTextWatcher(findViewById<EditText>(R.id.loginUserName), 0x0100)
        setTextWatcher(findViewById<EditText>(R.id.loginPassword), 0x0101)
        //验证码登录
        findViewById<TextView>(R.id.authenticationCodeLogon).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                startActivity<AuthenticationCodeLogonActivity>()
            }
        })
    }

    /**
     * 监听事件
     */
    fun loginClickListener(view: View) {
        // The view is compared against each view found by id, and only the first match runs.
        when (view) {
            findViewById<ImageView>(R.id.loginClearMobile) -> //AC 清除手机号
                findViewById<EditText>(R.id.loginUserName).setText("")
            findViewById<Button>(R.id.login) -> //AC 登录
                if (validateLogin()) {
                    login()
                }
            findViewById<TextView>(R.id.loginRegister) -> //AC 注册
                startActivity<RegisterActivity>()
            findViewById<TextView>(R.id.loginForget) -> //AC 忘记密码
                startActivity<ForgetActivity>()
            findViewById<LinearLayout>(R.id.loginWeChat) -> //AC 微信登录
                if (null != IBase.weixin_api) {
                    if (IBase.weixin_api!!.isWXAppInstalled) {
                        val req = SendAuth.Req()
                        req.scope = "snsapi_userinfo"
                        // A random state is sent with the request. The reply then arrives through
                        // the companion fields checked in onResume.
                        req.state = IBaseMethod.getRandomNumber()
                        req.transaction = "kaopuWXLogin"
                        IBase.weixin_api!!.sendReq(req)
                    }else {
                        DialogUtils.promptDialog(this,"未找到微信应用")
                    }
                }
            findViewById<TextView>(R.id.registerAgreement) -> //AC 服务条款
                startActivity<WebActivity>("url" to "http://console.app-vendor.example/login/protocol.html", "title" to "汽车金融大全APP用户协议")
            findViewById<TextView>(R.id.privacyPolicy) -> //AC 隐私政策
                startActivity<WebActivity>("url" to "http://app.app-vendor.example/mobile/share/onePage/privacyProtocol/index.html", "title" to "汽车金融大全APP隐私政策")
        }
    }

    override fun onBackPressedSupport() {
        // Back moves the whole task to the background, so the screen is not closed.
        moveTaskToBack(false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // 仅当并非全部权限都被授予时才执行安装
            if (!permissions.indices.all { grantResults[it] == PackageManager.PERMISSION_GRANTED }) {
                // From Android N upward the APK is passed as a FileProvider content URI with a
                // read grant. Below N it is passed as a file URI after the file's mode is set to
                // 644.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/汽车金融大全.apk")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)// 表示启动的关联的Activity的时候需要将其作为一个全新的Task进行开启
                    val apkUri = FileProvider.getUriForFile(this@LoginActivity, "com.torretia.library.fileProvider", file)
                    // 将文件转化为uri
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)// 给目标应用一个临时授权
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                    startActivity(intent)
                } else {
                    try {
                        // 以下为apk安装代码
                        val file = File(FileUtils.getDownloadPath() + "汽车金融大全.apk")
                        // 创建以 安装apk为动作的意图
                        val intent = Intent(Intent.ACTION_VIEW)
                        // 类型不要单独设置，否则会将setData()设置的类型覆盖
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // chmod runs as a separate process started here, and only an IOException
                        // from starting it is caught.
                        ProcessBuilder("chmod", "644", file.toString()).start()
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK // 设置标记
                        // 设置数据为从file文件中获取
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                        // 当调用startActivity方法的时候，其方法会去找那些配置了<data>标签的所有的Activity
                        startActivity(intent)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                // The activity finishes after the installer intent is sent, on either API branch.
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the check runs, so each WeChat result is handled only once,
        // even if the screen resumes again.
        if (isWXLogin){
            isWXLogin = false
            weChatLoginJudge()
        }
    }

    override fun swipeBackPriority(): Boolean {
        return false
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_user_login
    }

    companion object {
        /**
         * These companion fields are shared without an instance: isWXLogin marks a pending WeChat
         * result, errCode holds its status code, and code is the value sent to the server in
         * weChatLogin.
         */
        @JvmField
        var isWXLogin = false
        @JvmField
        var errCode = 101
        @JvmField
        var code = ""
    }
}
