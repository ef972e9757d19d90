/*
 * Launch screen that routes the user onward after a short delay and, along the way, reports
 * install and wake-up data. initWidowsBefore and initBefore close duplicate launches; initBefore
 * then requests the wake-up parameters, whose result is stored and sent as an induced-record log.
 * initData reports the install once, then either asks for permissions on first run or schedules
 * the routing message, and caches the welcome image address. The handler reads the saved login
 * data and starts MainActivity, WelcomeActivity or the code-login screen, then finishes.
 * onRequestPermissionsResult schedules that message after the permission dialog, and onDestroy
 * removes any message still pending.
 */
package com.torretia.app.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager

import androidx.core.app.ActivityCompat

import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.activities.user.AuthenticationCodeLogonActivity
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanOpenScreenAdvertising
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.view.ToastView
import com.sh.sdk.shareinstall.ShareInstall
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener

import net.tsz.afinal.FinalDb

import org.json.JSONException
import org.json.JSONObject

/**
 * 程序启动页
 */

class StartActivity : IBaseAppCompatActivity()  {
    /**
     * Assigned in initData from IBase.dbName.
     */
    private var db: FinalDb?= null
    /**
     * Any message, whatever its what value, runs the same routing and then finishes this activity.
     */
    private val handler =

        @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message) {
                val intent = Intent()
                val userName:String = SPUtils.get(this@StartActivity, "login_name", "") as String
                val userPassword:String = SPUtils.get(this@StartActivity,"login_user_password","") as String
                val userJson:String = SPUtils.get(this@StartActivity, "login_user_info","") as String
                val isWeChat:Boolean = SPUtils.get(this@StartActivity,"loginUserWeChat",false) as Boolean
                // && binds tighter than ||, so the user counts as logged in either with the WeChat
                // flag plus stored user JSON, or with name, password and user JSON all non-empty.
                if(isWeChat && !TextUtils.isEmpty(userJson) ||!TextUtils.isEmpty(userName)&& !TextUtils.isEmpty(userPassword)
                    && !TextUtils.isEmpty(userJson)){
                    //已保存欢迎页图片时进入欢迎页
                    val h5Welcome: String? = getSharedPreferences("user",Context.MODE_PRIVATE).getString("image","")
                    // The image value is written by the getKpggConf callback in initData; it is
                    // empty when that call has not finished yet or kpgg was null.
                    if (h5Welcome == null || h5Welcome == ""){
                        intent.setClass(this@StartActivity, MainActivity::class.java)
                    }else{
                        intent.setClass(this@StartActivity, WelcomeActivity::class.java)
                    }

                } else {
                    intent.setClass(this@StartActivity, AuthenticationCodeLogonActivity::class.java)
                }
                intent.putExtra("isStart",true)
                startActivity(intent)
                finish()
            }
        }


    override fun initBefore() {
        super.initBefore()
        val intent = intent
        // An existing instance was brought to the front, so this copy closes before any setup.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0){
            finish()
            return
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        //获取唤醒参数
        ShareInstall.getInstance().getWakeUpParams(intent,wakeUpListener)
        //底部导航栏
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .init()

    }

    /**
     * Also registered again in onNewIntent, so a later wake-up intent goes through the same
     * reporting path.
     */
    private val wakeUpListener=  object :AppGetWakeUpListener {
        override fun onGetWakeUpFinish( result1: String?) {
            info1 = result1
            initAppGetInfoListener(info1)
        }
    }

    private var info1: String? = null
    /**
     * The raw result is saved under "selectcolor" before parsing; a JSONException is caught and
     * printed, and optString gives "" when "channel" is absent.
     */
    private fun initAppGetInfoListener(result:String?){
        var prefs = getSharedPreferences("User", Context.MODE_PRIVATE)
        var editor = prefs.edit()
        editor.putString("selectcolor", result)
        editor.commit()
        try {

            val json = JSONObject(result)
            val shareId = json.optString("channel")
            //android端下载安装
            HttpApp.getInstance(this).getInducedRecordLog(shareId,"android","android下载安装","3",object : CallBack{
                override fun onFailure() {
                    ToastView.showNetworkToast(this@StartActivity)
                }

                override fun onSuccess(str: String) {
                    val result:Result? = Result.getJson(str)
                    if (result == null){
                        LogUtils.getInstance()?.writeLog(str)
                    }else{
                       if (result.isSuccess){
                           Log.e("log",result.message)
                       }
                    }
                }

            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun getContentLayoutId(): Int = R.layout.activity_kaopu_start

    override fun initData() {
        super.initData()
        if (isFinishing) return // a copy closed in initWidowsBefore/initBefore does not route again
        ImmersionBar.with(this)
            .statusBarDarkFont(true,0.2f)
            .init()

        //判断是否已经上报安装
        val isInstall:Boolean = SPUtils.get(this,"isInstall",false) as Boolean
        // The flag is set only on success, so a failed report is sent again on the next launch.
        if (!isInstall){
            HttpApp.getInstance(this).appInstallNum(object :CallBack{
                override fun onSuccess(str: String) {
                    SPUtils.put(this@StartActivity,"isInstall",true)
                }

                override fun onFailure() {

                }

            })
        }
        //判断是否开启权限
        val isPermissions:Boolean = SPUtils.get(this,"isPermissions",false) as Boolean
        // On first run routing waits for onRequestPermissionsResult with request code 0; otherwise
        // it runs after one second.
        if (!isPermissions){
            ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE),0)
        }else{
            handler.sendEmptyMessageDelayed(1, 1000)
        }
        db = FinalDb.create(this, IBase.dbName, true)

        //h5欢迎页
        HttpApp.getInstance(this).getKpggConf(object :CallBack{
            override fun onSuccess(str: String) {
                val json:BeanOpenScreenAdvertising?  = BeanOpenScreenAdvertising.getJson(str)
                if (json ==null) {
                    LogUtils.getInstance()?.writeLog(str)
                } else if (json.isSuccess){
                    val image: String = json.kpgg ?: ""
                    //获取h5欢迎页数据并保存
                    val editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                    editor.putString("image",image)
                    editor.commit()
                }
            }

            override fun onFailure() {

            }
        })

    }

    override fun initWidowsBefore() {
        super.initWidowsBefore()
        // A launcher MAIN intent that is not the task root means the app is already running, so
        // this copy closes and the existing task stays in front.
        if (!isTaskRoot){
            val intent= intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action){
                finish()
            }
        }
    }


    override fun onDestroy() {
        // Drops the pending routing message so that no activity is started after this one is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        ShareInstall.getInstance().getWakeUpParams(intent,wakeUpListener)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != 0) return
        var isGet = true
        // isGet stays true only if every result is granted, and an empty permissions array leaves
        // it true; a denial stores nothing, so permissions are asked again on the next launch.
        for (i in permissions.indices){
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) isGet = false
        }
        if (isGet){
            SPUtils.put(this,"isPermissions",true)
        }
        // Routing is scheduled after two seconds whether or not permissions were granted.
        handler.sendEmptyMessageDelayed(1,2000)
    }



}
