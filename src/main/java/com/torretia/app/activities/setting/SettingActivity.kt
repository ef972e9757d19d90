/*
 * Drives the account settings screen: it shows the masked bound mobile number, the version label
 * and the combined cache size, and routes each row tap through settingViewClick to another screen,
 * a confirm dialog, a download or logout. initData runs from onResume, so these labels are
 * recomputed every time the screen returns to the foreground. Cache cleanup and the size refresh
 * are posted to one main-thread Handler. The "0.0B" label text is shared state: clearCache writes
 * it and the clear-cache click checks it to decide whether anything is left to clean. Logout
 * clears stored credentials, IM state, all activities and cookies before the login screen opens.
 */
package com.torretia.app.activities.setting

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider

import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.setting.address.AddressActivity
import com.torretia.app.activities.user.AuthenticationCodeLogonActivity
import com.torretia.app.application.ActivityContainer
import com.torretia.app.utils.Common
import com.torretia.app.utils.UpgradeApk
import com.torretia.library.base.IBase
import com.torretia.library.base.IBaseApplication
import com.torretia.library.base.IBaseMethod
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.FileUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.view.ToastView

import io.rong.imkit.RongIM

import java.io.File
import java.io.IOException

import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {
    /**
     * Root of the general cache; its pdf subdirectory is excluded from both the size total and the
     * cleanup.
     */
    private val file = File(FileUtils.getFilePath())
    /**
     * Second cache root, counted and cleared separately from file.
     */
    private val fileCache = File(IBaseApplication.getPDFFilePath())
    /**
     * Created on the main thread, so every posted Runnable runs on the UI thread and may touch
     * views directly.
     */
    private var mHandler: Handler = Handler()//定义一个Handler对象
    /**
     * 删除方法
     * @param targets Array<File>
     */
    private fun clearCache(targets: Array<File>?) {
        // Each nested directory is handled by its own posted Runnable, so deletion spreads over
        // several main-loop passes. A null target array, such as a directory that cannot be
        // listed, is skipped without error.
        mHandler.post(object : Runnable {
            override fun run() {
                targets?.forEach {
                    if (it.isFile) {
                        FileUtils.deleteFile(it)
                    } else {
                        //跳过pdf目录
                        if (it.name != "pdf") {
                            // Recurses into the subdirectory's listing; the directory entry itself
                            // is not deleted here.
                            clearCache(it.listFiles())
                        }
                    }
                }
                // This exact text is what settingViewClick compares against to show the "already
                // clean" prompt, so the two strings must stay identical.
                findViewById<TextView>(R.id.settingCache).text = "0.0B"
            }
        })
    }

    /**
     * 清除Cookie
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initCookie() {
        CookieSyncManager.createInstance(applicationContext)
        val cookieManager = CookieManager.getInstance()
        //判断sdk版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookie()
            // flush persists the cleared cookie store so the removal survives a process restart.
            cookieManager.flush()
        } else {
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookie()
            CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * 退出方法
     */
    private fun logout() {
        // The loading dialog is hidden in both callbacks, so it never stays up after the request
        // ends.
        DialogUtils.loadingDialog(this)
        HttpUser.getInstance(this).getAction("LOGOUT", object : CallBack {
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(this@SettingActivity)
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onSuccess(data: String) {
                DialogUtils.hideLoadingDialog()
                // Ends the RongIM session before the IM id and token it used are removed from
                // preferences.
                RongIM.getInstance().logout()
                HttpApp.getInstance(this@SettingActivity)
                        .UTDS()
                /**删除用户名密码**/
                SPUtils.remove(this@SettingActivity, "login_user_password")
                /**删除登录用户信息**/
                SPUtils.remove(this@SettingActivity, "login_user_info")
                /**移除IM id**/
                SPUtils.remove(this@SettingActivity, "im_user_id")
                /**移除IM token**/
                SPUtils.remove(this@SettingActivity, "im_token")
                // Resets the in-memory unread count so a later login does not start with the old
                // badge.
                IBase.messageNum = 0
                // Reads the user id from the still-populated IBase.loginUser; this must run while
                // that object is intact.
                Common.deleteAlias(applicationContext, IBase.loginUser.user.id.toInt())
                /**移除全部Activity**/
                ActivityContainer.getInstance().finishAllActivity()
                /**清除Cookie**/
                initCookie()
                // Runs after finishAllActivity, so the login screen is started from an activity
                // that is already finishing and ends up as the only screen.
                startActivity<AuthenticationCodeLogonActivity>()
            }
        })
    }

    override fun initData() {
        findViewById<TextView>(R.id.settingLogout).visibility = View.VISIBLE
        // Masks part of the stored mobile number; an empty result means no number is bound. It
        // also sets IBase.isMobile, which the change-password row later reads.
        val mobile = IBaseMethod.hide(IBase.loginUser.user.mobile, 3, 6)
        if (TextUtils.isEmpty(mobile)) {
            IBase.isMobile = false
            findViewById<TextView>(R.id.settingMobileState).text = "未绑定"
        } else {
            IBase.isMobile = true
            findViewById<TextView>(R.id.settingMobileState).text = mobile
        }
        // Exactly one of the two version views is visible: the "new version" marker when an update
        // is flagged, otherwise the current-version text.
        if (IBase.isNewVersion) {
            findViewById<TextView>(R.id.settingVersionNew).visibility = View.VISIBLE
            findViewById<TextView>(R.id.settingVersion).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.settingVersionNew).visibility = View.GONE
            findViewById<TextView>(R.id.settingVersion).visibility = View.VISIBLE
        }
        mHandler.post(object : Runnable {
            override fun run() {
                // Sums both cache roots and passes "pdf" for the first one, matching the directory
                // that clearCache skips. Posting the work lets the screen render before the
                // folders are walked.
                findViewById<TextView>(R.id.settingCache).text = FileUtils.getFormatSize(FileUtils.getFolderSize(file, "pdf") + FileUtils.getFolderSize(fileCache))
            }
        })
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "设置"
        // The version text is set once here, while initData only switches which version view is
        // visible.
        findViewById<TextView>(R.id.settingVersion).text = "当前版本V" + PhoneUtils.getAppVersion(this)
        /**基础沉浸式**/
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white)
                .init()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var isSuccess = false
        // Scans the grant results and stops at the first permission that was not granted.
        for (i: Int in permissions.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isSuccess = true
                break
            }
        }
        if (requestCode == 1 && isSuccess) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val apkFile = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/汽车金融大全.apk")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val contentUri = FileProvider.getUriForFile(this, "com.torretia.library.fileProvider", apkFile)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                startActivity(intent)
            } else {
                try {
                    val file = File(FileUtils.getDownloadPath() + "汽车金融大全.apk")
                    val intent = Intent(Intent.ACTION_VIEW)
                    val command = arrayOf("chmod", "644", file.toString())
                    ProcessBuilder(*command).start()
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                    startActivity(intent)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // The settings screen closes once the install intent has been attempted, even if chmod
            // threw.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * 点击事件
     */
    fun settingViewClick(v: View) {
        // Matches the clicked view by comparing it with each row's view as looked up from the
        // layout; a view that matches none of the branches is ignored.
        when (v) {
            findViewById<TextView>(R.id.settingAboutUs) -> {
                startActivity<WebActivity>("url" to "http://app.example/mobile/home/index.html",
                        "isTitleHide" to true)
            }
            findViewById<LinearLayout>(R.id.settingClearCache) -> {
                // Relies on the exact label that clearCache writes. Any other formatted size, even
                // a very small one, leads to the confirmation dialog.
                if (findViewById<TextView>(R.id.settingCache).text == "0.0B") {
                    DialogUtils.promptDialog(this, "很干净，无需清理")
                } else {
                    DialogUtils.promptDialog(this, "确定清理缓存？", "清理", object : DialogButtonListener {
                        override fun confirm() {
                            // Both roots are cleared through separate calls; each call resets the
                            // label to "0.0B" when its work finishes.
                            clearCache(fileCache.listFiles())
                            clearCache(file.listFiles())
                        }
                    })
                }
            }
            findViewById<LinearLayout>(R.id.settingVersionUpdate) -> {
                UpgradeApk.getInstance(this, true).download()
            }
            findViewById<TextView>(R.id.settingLogout) -> {
                DialogUtils.promptDialog(this, "确定退出账号？", "退出", object : DialogButtonListener {
                    override fun confirm() {
                        logout()
                    }
                })
            }
            findViewById<LinearLayout>(R.id.settingMobile) -> {
                // Uses the same masking check as initData, so tapping the row does nothing while
                // no number is bound.
                if (TextUtils.isEmpty(IBaseMethod.hide(IBase.loginUser.user.mobile, 3, 6))) {
                    return
                }
                startActivity<UpdateMobileActivity>()
            }
            findViewById<TextView>(R.id.settingUpdatePassword) -> {
                // Depends on IBase.isMobile having been set by initData on resume.
                if (IBase.isMobile) {
                    startActivity<UpdatePasswordActivity>()
                } else {
                    DialogUtils.promptDialog(this, "请先绑定手机号！")
                }
            }
            findViewById<TextView>(R.id.settingAddress) -> {
                startActivity<AddressActivity>()
            }
            findViewById<TextView>(R.id.userAgreement) -> {
                startActivity<WebActivity>("url" to "http://console.example/login/protocol.html", "title" to "汽车金融大全APP用户协议")
            }
            findViewById<TextView>(R.id.privacyPolicy) -> {
                startActivity<WebActivity>("url" to "http://app.example/mobile/share/onePage/privacyProtocol/index.html", "title" to "汽车金融大全APP隐私政策")
            }
        }
    }
}
