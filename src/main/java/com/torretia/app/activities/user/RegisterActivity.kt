/*
 * Drives a phone-number sign-up screen with two modes, chosen by the "isWxLogin" intent extra:
 * plain registration with a password, or binding a phone to an account that arrived from a WeChat
 * login. Text watchers keep three filled-in flags that enable the submit button, and a click on it
 * runs validateRegister, then register, then login on success. A registration code request needs a
 * server-issued mc value first: getCode fetches it, mHandler expires it after five minutes, and
 * getCodeMc sends the request, while WeChat mode uses a separate send-code request. An invitation
 * code saved by a share flow in the "User" preferences is preloaded and locks the invitation
 * field.
 */
package com.torretia.app.activities.user

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText

import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.app.activities.MainActivity
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.application.ActivityContainer
import com.torretia.app.application.RongAppContext
import com.torretia.app.utils.Common
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanUser
import com.torretia.library.bean.Result
import com.torretia.library.domain.User
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.listener.DialogItemListener
import com.torretia.library.utils.CodeCountDownTimer
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.utils.ValidateUtils
import com.torretia.library.view.ToastView

import io.rong.imlib.RongIMClient

import kotlinx.android.synthetic.main.activity_user_register.*
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class RegisterActivity : BaseActivity(), View.OnClickListener {


    //用户信息********************************
    private val user = User()
    /**
     * Server-issued value that sendRegisterMobileCode must carry; null means getCode has to fetch
     * it again, and mHandler resets it to null five minutes after each fetch.
     */
    private var mc: String? = null

    //验证码倒计时******************************************
    private var countDownTimer: CodeCountDownTimer? = null
    //各输入框是否已填写
    private var isMobile = false
    private var isCode = false
    /**
     * In WeChat mode setRegusterIsEnabled ignores this flag, because the password row is hidden.
     */
    private var isPassword = false

    //判断是否第三方绑定进入
    private var isWxLogin = false

    //微信登陆返回的用户信息
    private var userBean: BeanUser? = null

    //分享注册************************
    private var userShare: SharedPreferences? = null
    //分享获取到的邀请码
    private var invitationNumber: String? = null
    /**
     * 获取mc值后再获取验证码
     *
     * @param action 操作类型
     * @param mobile 手机号码
     */
    private fun getCode(action: String, mobile: String) {
        // Only the mc value is requested here. Each failure branch hides the loading dialog, but
        // on success it is left for getCodeMc to handle.
        HttpUser.getInstance(this).getMoblieCode(object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@RegisterActivity)
            }
            override fun onSuccess(response: String) {
                val result = Result.getJson(response)
                if (result == null) {
                    DialogUtils.hideLoadingDialog()
                    LogUtils.getInstance().writeLog(response)
                    ToastView.showAccidentToast(this@RegisterActivity)
                    return
                }
                if (result.isSuccess) {
                    mc = result.mc
                    if (TextUtils.isEmpty(mc)) {
                        DialogUtils.hideLoadingDialog()
                        LogUtils.getInstance().writeLog("获取mc值为空")
                        DialogUtils.promptDialog(this@RegisterActivity, "获取验证码失败")
                        return
                    }
                    // Removing any pending expiry before scheduling a new one restarts the window:
                    // 300 * 1000 ms is 300 000 ms, so mc is cleared five minutes after the latest
                    // fetch, not the first.
                    mHandler.removeMessages(265)
                    mHandler.sendEmptyMessageDelayed(265, 300 * 1000L)
                    // mc is assigned above before this call, because getCodeMc reads the field
                    // rather than taking the value as an argument.
                    getCodeMc(action, mobile)
                } else {
                    DialogUtils.hideLoadingDialog()
                    DialogUtils.promptDialog(this@RegisterActivity, result.comment)
                }
            }
        })
    }

    /**
     * 获取验证码
     *
     * @param action 操作类型
     * @param mobile 手机号码
     */
    private fun getCodeMc(action: String, mobile: String) {
        DialogUtils.loadingDialog(this@RegisterActivity)
        // The action selects SMS or voice delivery. The countdown on the get-code button starts
        // only when the server accepts the request, so a rejected request does not start it.
        HttpUser.getInstance(this@RegisterActivity).sendRegisterMobileCode(action, mobile, mc, null, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@RegisterActivity)
            }
            override fun onSuccess(response: String) {
                DialogUtils.hideLoadingDialog()
                val result = Result.getJson(response)
                if (result == null) {
                    LogUtils.getInstance().writeLog(response)
                    ToastView.showAccidentToast(this@RegisterActivity)
                    return
                }
                if (result.isSuccess) {
                    countDownTimer?.start()
                } else {
                    DialogUtils.promptDialog(this@RegisterActivity, result.comment)
                }
            }
        })
    }
    /**
     * 登录
     */
    private fun login() {
        DialogUtils.loadingDialog(this@RegisterActivity)
        HttpUser.getInstance(this@RegisterActivity).login(user.mobile, user.password, object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@RegisterActivity)
            }
            override fun onSuccess(response: String) {
                val json = BeanUser.getJson(response)
                if (json == null) {
                    DialogUtils.hideLoadingDialog()
                    LogUtils.getInstance().writeLog(response)
                    ToastView.showAccidentToast(this@RegisterActivity)
                    return
                }
                if (json.isSuccess) {
                    // On success the parsed user becomes the global login user. The raw response,
                    // user id, session id, mobile and password are written to shared preferences
                    // with the WeChat flag set to false, so other screens can restore the session.
                    IBase.loginUser = json
                    SPUtils.put(this@RegisterActivity, "login_user_info", response)
                    SPUtils.put(this@RegisterActivity, "loginUserWeChat", false)
                    SPUtils.put(this@RegisterActivity, "login_user_id", json.getLogin_user_id())
                    SPUtils.put(this@RegisterActivity, "login_s_id", json.getLogin_s_id())
                    SPUtils.put(this@RegisterActivity, "login_name", user.mobile)
                    SPUtils.put(this@RegisterActivity, "login_user_password", user.password)
                    HttpApp.getInstance(this@RegisterActivity).STS()
                    //设置推送别名
                    Common.setAlias(applicationContext, json.user.id.toInt(), user.mobile)
                    // The chat connection does not gate navigation: success is ignored, errors are
                    // only logged, and the activity stack is cleared right after the call starts.
                    RongAppContext.connectRongCloud(this@RegisterActivity, object : RongAppContext.ConnectCallback{
                        override fun onSuccess(userId: String?) {
                        }
                        override fun onError(errorCode: RongIMClient.ErrorCode) {
                            LogUtils.getInstance().writeLog("errorCode=${errorCode.value},message=${errorCode.message}")
                        }
                    })
                    // Finishing every tracked activity before opening MainActivity leaves the main
                    // screen as the only page; the loading dialog is not hidden on this path.
                    ActivityContainer.getInstance().finishAllActivity()
                    startActivity<MainActivity>()
                } else {
                    DialogUtils.hideLoadingDialog()
                    // A NEED_MOBILE_CHECK comment sends the user to LoginActivity instead of
                    // showing the message.
                    if ("NEED_MOBILE_CHECK" == json.comment) {
                        startActivity<LoginActivity>()
                    } else {
                        DialogUtils.promptDialog(this@RegisterActivity, json.comment)
                    }
                }
            }
        })
    }
    /**
     * 注册
     */
    private fun register() {
        // WeChat mode copies the head image, nickname, openId and unionId from the bean passed in
        // the intent, so the request carries that WeChat identity along with the phone.
        if (isWxLogin) {
            user.wxHeadImg = userBean?.wxHeadImg
            user.wxNickName = userBean?.wxNickName
            user.wxOpenId = userBean?.wxOpenId
            user.wxUnionId = userBean?.wxUnionId
            //未通过分享获得邀请码时取用户填写的邀请码
            if (user.kpNum == "" && user.kpNum!!.isEmpty()) {
                registerInvitationCode.isFocusable = true
                user.kpShareNum = ""
                user.rg_type = ""
                user.kpNum = registerInvitationCode.text.toString()
                registerInvitationCode.setText(user.kpNum)
            }
            HttpUser.getInstance(this@RegisterActivity).weChatRegister(user, object : CallBack {
                override fun onFailure() {
                    ToastView.showNetworkToast(this@RegisterActivity)
                }
                override fun onSuccess(response: String) {
                    val json = BeanUser.getJson(response)
                    if (json == null) {
                        LogUtils.getInstance().writeLog(response)
                        ToastView.showAccidentToast(this@RegisterActivity)
                        return
                    }
                    if (json.isSuccess) {
                        IBase.isMobile = true
                        // Login waits until the user confirms this success dialog, so the session
                        // is only set up after that tap.
                        DialogUtils.promptDialog(this@RegisterActivity, "恭喜，您已成功注册汽车金融大全账号，即刻体验会员专享服务！", object : DialogButtonListener {
                            override fun confirm() {
                                login()
                            }
                        })
                        // Clearing the whole "User" preferences file removes the share info that
                        // initWidget reads, so the same invitation code is not preloaded for a
                        // later registration.
                        userShare!!.edit().clear().commit()
                    } else {
                        DialogUtils.promptDialog(this@RegisterActivity, json.comment)
                    }
                }
            })
        } else {
            //未通过分享获得邀请码时取用户填写的邀请码
            if (user.kpNum == "" && user.kpNum!!.isEmpty()) {
                registerInvitationCode.isFocusable = true
                user.kpShareNum = ""
                user.rg_type = ""
                user.kpNum = registerInvitationCode.text.toString()
                registerInvitationCode.setText(user.kpNum)
            }
            // Plain registration parses the reply as a generic Result; on success it logs in at
            // once with the mobile and password that validateRegister put into user.
            HttpUser.getInstance(this@RegisterActivity).register(user, object : CallBack {
                override fun onFailure() {
                    DialogUtils.hideLoadingDialog()
                    ToastView.showNetworkToast(this@RegisterActivity)
                }
                override fun onSuccess(response: String) {
                    DialogUtils.hideLoadingDialog()
                    val json = Result.getJson(response)
                    if (json == null) {
                        LogUtils.getInstance().writeLog(response)
                        ToastView.showAccidentToast(this@RegisterActivity)
                        return
                    }
                    if (json.isSuccess) {
                        ToastView.showSuccessToast(this@RegisterActivity, "注册成功")
                        login()
                    } else {
                        DialogUtils.promptDialog(this@RegisterActivity, json.comment)
                    }
                }
            })
        }
    }

    /**
     * 注册/绑定按钮
     * 设置注册/绑定按钮是否可用
     *
     */
    private fun setRegusterIsEnabled() {
        // WeChat mode needs only phone and code, because validateRegister supplies its password.
        // For example, with phone and code filled but password empty, the button is enabled only
        // when isWxLogin is true.
        if (isWxLogin) {
            register.isEnabled = isMobile && isCode
        } else {
            register.isEnabled = isMobile && isCode && isPassword
        }
    }


    /**
     * 输入监听
     *
     * @param mEditText 当前的editText控件
     * @param flag      当前editText控件的种类标示
     */
    private fun setTextWatcher(mEditText: EditText, flag: Int) {
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Any edit resets this field to grey and hides the error line, undoing the red
                // text and message set by validateRegister or the get-code checks.
                mEditText.setTextColor(Color.parseColor("#999999"))
                registerError.visibility = View.GONE
                var content: String? = mEditText.text.toString()
                // initWidget assigns flags 256, 257 and 258 to the mobile, code and password
                // fields; any other flag only resets the color before the button state is
                // recomputed.
                when (flag) {
                //手机号
                    256 -> {
                        // The clear button shows only while the field is non-empty, and the
                        // get-code text color follows whether a phone number is present.
                        isMobile = !TextUtils.isEmpty(content)
                        if (isMobile) {
                            registerClearMobile.visibility = View.VISIBLE
                            registerGetCode.setTextColor(Color.parseColor("#0088ff"))
                        } else {
                            registerClearMobile.visibility = View.GONE
                            registerGetCode.setTextColor(Color.parseColor("#BBBBBB"))
                        }
                    }
                //验证码
                    257 -> isCode = !TextUtils.isEmpty(content)
                //密码
                    258 -> isPassword = !TextUtils.isEmpty(content)
                    else -> {
                    }
                }
                // Recomputed after every edit, so the submit button tracks the three flags without
                // any other trigger.
                setRegusterIsEnabled()
            }
        })
    }

    /**
     * 验证注册信息
     *
     * @return true验证通过
     */
    private fun validateRegister(): Boolean {
        // Checks run in order and stop at the first failure, which shows its message and colors
        // that field red. The code itself is not checked here, because the submit button is
        // enabled only while the code field is non-empty.
        val mobile = registerMobile.text.toString()
        if (!ValidateUtils.isMobile(mobile)) {
            registerError.visibility = View.VISIBLE
            registerError.text = "请输入正确的手机号"
            registerMobile.setTextColor(Color.RED)
            return false
        }
        //微信注册密码就设置写死了
        var password = registerPassword.text.toString()
        // In WeChat mode the password field is hidden, so a fixed constant password is used both
        // for user and for the length check.
        if (isWxLogin) {
            user.password = "123456"
            password = "123456"
        } else {
            // user.password is set before the length check, so a rejected password stays in user
            // until the next attempt overwrites it.
            user.password = password
        }
        if (!ValidateUtils.isLength(password, 6, 15)) {
            registerError.visibility = View.VISIBLE
            registerError.text = "密码长度需设置6-15位之间"
            registerPassword.setTextColor(Color.RED)
            return false
        }
        // Mobile and code are copied into user only after both checks pass.
        user.mobile = mobile
        user.mobile_code = registerCode.text.toString()
        return true
    }

    /**
     * 获取页面传值
     */
    override fun initArgs(intent: Intent): Boolean {
        // Without the extra the current value, false, is kept, which selects plain registration.
        isWxLogin = intent.getBooleanExtra("isWxLogin", isWxLogin)
        return super.initArgs(intent)
    }
    override fun getContentLayoutId(): Int {
        return R.layout.activity_user_register
    }

    override fun initWidget() {
        super.initWidget()
        //初始化沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).navigationBarColor(R.color.white).init()
        //判斷是否第三方綁定進入
        if (isWxLogin) {
            baseTitle.text = "绑定手机"
            registerHint.visibility = View.VISIBLE
            // Only WeChat mode routes the back arrow through onClick.
            baseBack.setOnClickListener(this)
            // WeChat mode requires a serializable "userBean" extra; if it is missing, the cast to
            // the non-null BeanUser type throws.
            userBean = intent.getSerializableExtra("userBean") as BeanUser
            registerPasswordLayout.visibility = View.GONE
            register.text = "绑定手机"
        } else {
            baseTitle.text = "注册"
            registerHint.visibility = View.GONE
            registerPasswordLayout.visibility=View.VISIBLE
            register.text = "注册"
        }
        // The button starts disabled, and the setRegusterIsEnabled call below recomputes it from
        // the flags, which are all false on first entry.
        register.isEnabled = false

        /*
         * 用户输入监测
         */
        setTextWatcher(registerMobile, 256)
        setTextWatcher(registerCode, 257)
        setTextWatcher(registerPassword, 258)
        setRegusterIsEnabled()

        /*
         * 验证码倒计时
         */
        countDownTimer = CodeCountDownTimer(registerGetCode, 60000, 1000)
        //注册/绑定
        register.setOnClickListener(this)
        //获取验证码
        registerGetCode.setOnClickListener(this)
        //清空登录手机号
        registerClearMobile.setOnClickListener(this)
        //用户协议
        registerAgreement.setOnClickListener(this)
        //隐私政策
        privacyPolicy.setOnClickListener(this)

        /**
         * 分享注册
         */
        userShare = getSharedPreferences("User", Context.MODE_PRIVATE)
        val info = userShare!!.all["selectcolor"] as? String ?: "" // the WeChat-pay screens store an Int 0 under this key
        if (info != "" && info!!.length > 0) {
            // The stored value is parsed as a JSON object, and its "invitecode" field becomes the
            // share invitation code.
            invitationNumber = JSONObject(info).optString("invitecode")
            Log.e("ShareInstall2", "info = ${info}____$invitationNumber")
            if ( invitationNumber != null) {
                // A share code locks the invitation field, sets both kpNum and kpShareNum to that
                // code and marks the registration type as induce_share, so register skips its
                // typed-code branch while kpNum is non-empty.
                registerInvitationCode.isFocusable = false
                user.kpShareNum = invitationNumber
                user.kpNum = invitationNumber
                user.rg_type  = "induce_share"
                //设置显示邀请码
                registerInvitationCode.setText(user.kpShareNum)
            }
        } else {
            // Without share info the field stays editable and kpNum starts from whatever the field
            // holds; register reads the field again at submit time.
            registerInvitationCode.isFocusable = true
            user.kpShareNum = ""
            user.rg_type = ""
            user.kpNum = registerInvitationCode.text.toString()
            registerInvitationCode.setText(user.kpNum)
        }
    }

    override fun onBackPressedSupport() {
        // Leaving the bind screen in WeChat mode replaces the global login user with an empty bean
        // and opens LoginActivity before this screen finishes.
        if(isWxLogin) {
            IBase.loginUser= BeanUser()
            startActivity<LoginActivity>()
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Removing the pending expiry message and cancelling the countdown stops either one from
        // touching this activity after it is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
        //关闭
            com.torretia.library.R.id.baseBack -> {
                // The back arrow id is taken from the library module's R class, not the app's.
                onBackPressed()
            }
        //注册
            R.id.register -> {
                // Validation fills user before register runs, and the registration callbacks are
                // responsible for hiding the loading dialog shown here.
                if (validateRegister()) {
                    DialogUtils.loadingDialog(this@RegisterActivity)
                    register()
                }
            }
            //用户协议
            R.id.registerAgreement->{
                startActivity<WebActivity>(
                        "url" to "http://console.example/login/protocol.html",
                        "title" to "汽车金融大全APP用户协议"
                )
            }
            //获取验证码
            R.id.registerGetCode -> {
                val mobile = registerMobile.text.toString()
                if (TextUtils.isEmpty(mobile)) {
                    registerError.visibility = View.VISIBLE
                    registerError.text = "请输入手机号"
                    return
                }
                //验证手机号格式
                if (!ValidateUtils.isMobile(mobile)) {
                    registerError.visibility = View.VISIBLE
                    registerError.text = "请输入正确的手机号"
                    registerMobile.setTextColor(Color.RED)
                    return
                }
                val btnGetCode = registerGetCode
                // When the button already shows the re-fetch label, the user first picks SMS
                // (position 0) or voice (any other position); otherwise the request below always
                // uses SMS.
                if ("重新获取" == btnGetCode.text.toString()) {
                    DialogUtils.spinnerDialog(this@RegisterActivity, arrayOf("短信验证码", "语音验证码"), object : DialogItemListener {
                        override fun itemListener(position: Int) {
                            DialogUtils.loadingDialog(this@RegisterActivity)
                            val action: String = if (position == 0) {
                                "SEND_REG_MOBILE_CODE_SMS"
                            } else {
                                "SEND_REG_MOBILE_CODE_VOICE"
                            }
                            when {
                            //微信绑定手机发送验证码
                                isWxLogin -> HttpUser.getInstance(this@RegisterActivity).sendCode(userBean?.getLogin_user_id(), mobile, getCodeCallBack)
                            //获取mc成功后发送未获取就先获取
                                mc != null -> getCodeMc(action, mobile)
                                else -> getCode(action, mobile)
                            }
                        }
                    })
                    return
                }
                //微信绑定手机发送验证码
                when {
                    // WeChat mode sends the code through sendCode with the WeChat login user id,
                    // ignores mc and handles the reply in getCodeCallBack. Otherwise a cached mc
                    // still within its five minutes skips the extra fetch.
                    isWxLogin -> HttpUser.getInstance(this@RegisterActivity).sendCode(userBean?.getLogin_user_id(), mobile, getCodeCallBack)
                //获取mc成功后发送未获取就先获取
                    mc != null -> getCodeMc("SEND_REG_MOBILE_CODE_SMS", mobile)
                    else -> getCode("SEND_REG_MOBILE_CODE_SMS", mobile)
                }
            }
        //清空
            R.id.registerClearMobile -> registerMobile.setText("")
        //隐私政策
            R.id.privacyPolicy -> {
                startActivity<WebActivity>(
                        "url" to "http://app.example/mobile/share/onePage/privacyProtocol/index.html",
                        "title" to "汽车金融大全APP隐私政策"
                )
            }
            else -> {
            }
        }
    }

    /**
     * 微信绑定手机号获取验证码成功回调 CallBack
     */
    private val getCodeCallBack = object : CallBack {
        // Handles the reply to the WeChat send-code request the same way getCodeMc does, starting
        // the countdown only on success.
        override fun onFailure() {
            ToastView.showNetworkToast(this@RegisterActivity)
        }
        override fun onSuccess(response: String) {
            val result = Result.getJson(response)
            if (result == null) {
                LogUtils.getInstance().writeLog(response)
                ToastView.showAccidentToast(this@RegisterActivity)
                return
            }
            if (result.isSuccess) {
                countDownTimer?.start()
            } else {
                DialogUtils.promptDialog(this@RegisterActivity, result.comment)
            }
        }
    }


    /**
     * mc值过期
     */
    private val mHandler = object : Handler() {
        // Created without a Looper argument, so it is bound to the thread that builds the
        // activity; message 265 is the mc expiry scheduled in getCode.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
            //清空mc
                265 -> {
                    // Dropping mc makes the next code request go through getCode and fetch a fresh
                    // value.
                    mc = null
                }
            }
        }
    }
}
