/*
 * Hosts the app's five bottom tabs, each tab an embedded activity whose window is swapped into
 * mainContent, and keeps the tab badges in step with shared preferences, EventBus events and the
 * RongIM unread count. Setup runs through the base-class hooks. initBefore asks for location
 * permission or starts AMap location, and registers for EventBus. initData opens the FinalDb,
 * refreshes the cached server configuration and restores badge flags, and initWidget wires the
 * tabs, places the badges and may show an ad at most once a day. onStart and onStop measure
 * foreground time into the companion fields and report it to the server, and onDestroy releases
 * the observers and the location client.
 */
package com.torretia.app.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.torretia.app.R
import com.torretia.app.activities.base.IBaseGroupActivity
import com.torretia.app.activities.main.CollegeActivity
import com.torretia.app.activities.main.FindActivity
import com.torretia.app.activities.main.HomeActivity
import com.torretia.app.activities.main.MessageActivity
import com.torretia.app.activities.main.MyActivity
import com.torretia.app.utils.UpgradeApk
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanApppInitAdInfo
import com.torretia.library.bean.BeanConfigInfo
import com.torretia.library.bean.BeanConfigVersion
import com.torretia.library.bean.Result
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.FileUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.utils.ViewUtils
import com.torretia.library.view.ActivityDialog

import io.rong.imkit.RongIM
import io.rong.imkit.manager.IUnReadMessageObserver
import io.rong.imlib.model.Conversation

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_main.*

import net.tsz.afinal.FinalDb

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 首页
 */
class MainActivity : IBaseGroupActivity(), IUnReadMessageObserver {

    /**
     * The base class inflates this layout; the synthetic view properties used below, such as
     * mainHome and mainContent, come from activity_main.
     */
    override fun getContentLayoutId(): Int = R.layout.activity_main

    companion object {
        /**
         * Formatted as MM-dd; onStop compares it with the current day to tell whether the session
         * crossed midnight.
         */
        @JvmField
        var startDate: String? = null//启动日期
        /**
         * Formatted as HH:mm:ss; onStop subtracts it from the stop time.
         */
        @JvmField
        var startTime: String? = null//进入时间
        /**
         * Seconds of use counted for the current day by the last onStop.
         */
        @JvmField
        var todayTime: Long? = null//今天停留时长
        /**
         * Seconds counted for the previous day when a session crossed midnight, otherwise 0.
         */
        @JvmField
        var yesterdayTime: Long? = null//昨天停留时长
    }

    /**
     * Created in initData; getInfoList dereferences it with !!, so the config calls must run after
     * it is set, as initData does.
     */
    private var db: FinalDb? = null
    /**
     * Seed for the ad-date preference. Its format differs from yyyy-MM-dd, so it never equals
     * today and the first successful ad response shows the dialog.
     */
    private var data = "2018.1.1"//设置一个初始时间
    /**
     * Kept so onDestroy can stop and destroy the client; it stays null when getLocation returns
     * early without a network.
     */
    private var locationClient: AMapLocationClient? = null//定位客户端

    //获取配置类接口
    private fun getConfig() {
        // Only a parsed, successful response moves on to the config list; failures and unparsable
        // bodies are dropped silently, leaving the stored config as it was.
        HttpApp.getInstance(this).getConf(object : CallBack {
            override fun onSuccess(str: String) {
                val json = BeanConfigVersion.getJson(str)//获取配置类
                if (json != null && json.isSuccess) //判断接口是否请求成功
                    getInfoList(json.data)//请求配置列表接口
            }

            override fun onFailure() {}
        })
    }

    //获取配置列表接口
    private fun getInfoList(data: BeanConfigVersion.DataBean) {
        //判断数据库中是否有数据
        if (db!!.findAll(BeanConfigInfo.RowsBean::class.java).size > 0) {
            // 判断configvalue是否相等，如果等于就不往下走
            if (data.confValue == db!!.findById(data.id, BeanConfigVersion.DataBean::class.java)?.confValue) return
            // 删除旧的配置
            db!!.deleteById(BeanConfigVersion.DataBean::class.java, data.id)
            // 把数据存进数据库
            db!!.save(data)
        }
        // Reached when no rows are stored yet, or when the server's confValue differs from the
        // stored one. With no rows stored, the version record is not saved in this pass.
        HttpApp.getInstance(this).getInfoList(object : CallBack {
            override fun onSuccess(str: String) {
                val json = BeanConfigInfo.getJson(str)//配置列表数据
                if (json != null && json.isSuccess) {
                    // Stored rows are cleared only after a successful parse, so a failed or
                    // malformed response keeps the old list; the new rows then replace it one save
                    // at a time.
                    db?.deleteAll(BeanConfigInfo.RowsBean::class.java)//把数据全部清掉
                    //把数据存入数据库中
                    for (bean in json.rows) {
                        db?.save(bean)
                    }
                }
            }

            override fun onFailure() {}
        })
    }

    //定位
    private fun getLocation() {
        // Without a network connection no client is created, so locationClient stays null until
        // initBefore or the permission result calls this again.
        if (!PhoneUtils.isConnectNetwork(this)) return
        val mLocationClient = AMapLocationClient(this)//高德定位
        locationClient = mLocationClient
        mLocationClient.let {

            // Only errorCode 0 copies latitude, longitude, province and city into the IBase
            // statics; any other code is only logged, and the last good values are kept.
            it.setLocationListener { aMapLocation ->
                if (aMapLocation != null) {
                    if (aMapLocation.errorCode == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        IBase.LocationLatitude = aMapLocation.latitude//纬度
                        IBase.LocationLongitude = aMapLocation.longitude//经度
                        IBase.province = aMapLocation.province//省份
                        IBase.city = aMapLocation.city//城市
                    } else {
                        LogUtils.getInstance().writeLog("location Error, ErrCode:" + aMapLocation.errorCode + ", errInfo:" +
                                aMapLocation.errorInfo)
                    }
                }
            }
        }
        // Battery-saving mode with a 5 * 60 * 1000 = 300000 ms interval; the listener fires on
        // each fix until onDestroy stops the client.
        val mLocationOption = AMapLocationClientOption()
        //设置定位模式为低功耗模式，Battery_Saving
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving//低功耗模式
        //设置定位间隔,单位毫秒
        mLocationOption.interval = 5 * 60 * 1000L//定位间隔：5分钟
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()

    }

    /**
     * Resets the tabs that are not selected. Unchecking fires the shared checker with checked
     * false, which does nothing, and re-enabling undoes the disable applied when that tab was last
     * chosen.
     */
    private fun setCheck(vararg checkBox: CheckBox) {
        for (box in checkBox) {
            box.isChecked = false
            box.isEnabled = true
        }
    }

    /**
     * A stored grant flag skips the request and starts location at once. Otherwise the request
     * with code 0 leads to onRequestPermissionsResult, which starts location if every permission
     * was granted.
     */
    override fun initBefore() {
        super.initBefore()
        //判断是否曾经有动态权限
        val isLocationPermissions = SPUtils[this, "isLocationPermissions", false] as Boolean
        if (!isLocationPermissions) {
            //动态权限
            val permissions = arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            )
            //动态权限
            ActivityCompat.requestPermissions(this, permissions, 0)
        } else {
            //定位
            getLocation()
        }
        //注册事件分发
        if (!EventBus.getDefault().isRegistered(this))
            // The isRegistered check keeps a repeat call from registering twice, which EventBus
            // rejects with an exception.
            EventBus.getDefault().register(this)
    }

    /**
     * Opens the database before getConfig, because getInfoList needs db. It then restores the
     * badge flags saved in preferences and rebroadcasts them as JumpEventBus events addressed to
     * named screens.
     */
    override fun initData() {
        super.initData()
        //实例化数据库
        db = FinalDb.create(this, IBase.dbName, true)
        //检测更新
        if (intent.getBooleanExtra("isStart", false)) {
            // Runs the upgrade download only when the launching intent carries isStart true; other
            // entries to this activity skip it.
            UpgradeApk.getInstance(this).download()
        }
        //配置类接口
        getConfig()
        // Registers for unread counts of private and system conversations only; the counts arrive
        // in onCountChanged.
        run {
            //会话未读数监听
            RongIM.getInstance().addUnReadMessageCountChangedObserver(this, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM)
            //初始化使用到的标识符
            IBase.headCommunityNew = SPUtils[this, "headCommunityNew", ""] as String
            //判断是否曾经进过社群
            if (!TextUtils.isEmpty(IBase.headCommunityNew)) {
                // A non-empty saved headCommunityNew shows the Find badge and sends status 256 to
                // FindActivity.
                mainFindCircular.visibility = View.VISIBLE
                var bus = JumpEventBus()
                bus.activity = "FindActivity"
                bus.status = 256
                EventBus.getDefault().post(bus)
            }
            //社群消息提示个数
            IBase.communityMessageNum = SPUtils[this, "communityMessageNum", 0] as Int
            //是否有社群新消息
            if (IBase.communityMessageNum > 0) {
                //初始化使用到的标识符
                IBase.communityMessageHead = SPUtils[this, "communityMessageHead", ""] as String
                // A positive saved count shows the Find badge and sends two events from one
                // JumpEventBus object: status 258 to FindActivity, then the same object retargeted
                // to CommunityActivity with status 256.
                mainFindCircular.visibility = View.VISIBLE
                var bus = JumpEventBus()
                bus.activity = "FindActivity"
                bus.status = 258
                EventBus.getDefault().post(bus)

                bus.activity = "CommunityActivity"
                bus.status = 256
                EventBus.getDefault().post(bus)
            }
        }
        run {
            //初始化使用到的标识符
            IBase.isRecruitNew = SPUtils[this, "recruitNew", false] as Boolean
            mainMyCircular.visibility = if (IBase.isRecruitNew) View.VISIBLE else View.GONE

            IBase.isJobWantedNew = SPUtils[this, "jobWantedNew", false] as Boolean
            // This second assignment decides the result: the My badge is visible when either
            // recruitNew or jobWantedNew is true, and gone when both are false.
            mainMyCircular.visibility = if (IBase.isRecruitNew || IBase.isJobWantedNew) View.VISIBLE else View.GONE
        }
        run {
            //初始化使用到的标识符
            IBase.NewFriendContent = SPUtils[this, "NewFriendContent", ""] as String
            Log.e("NewFriendContent", IBase.NewFriendContent)
            // The saved new-friend text decides the Message badge; when it is non-empty, status 1
            // goes to FragmentFollow.
            if (!TextUtils.isEmpty(IBase.NewFriendContent)) {
                mainMessageCircular.visibility = View.VISIBLE
                var bus = JumpEventBus()
                bus.activity = "FragmentFollow"
                bus.status = 1
                EventBus.getDefault().post(bus)
            }
        }

    }

    /**
     * A non-root instance started with MAIN and LAUNCHER finishes at once and returns before any
     * tab or listener is set up.
     */
    override fun initWidget() {
        super.initWidget()
        //判断是不是从Launcher进入的应用
        if (!isTaskRoot) {
            val mainIntent = intent
            val action = mainIntent.action
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                finish()
                return
            }
        }
        //设置状态栏样式
        ViewUtils.setBarStyle(this, 0)

        // One listener serves all five tabs, and only the checked transition acts. The chosen tab
        // is disabled so tapping it again does nothing, the other four are reset by setCheck, and
        // the embedded activity's decor view replaces whatever mainContent held. Each tab uses its
        // own LocalActivityManager id, A to E.
        val checker = { button: CompoundButton, checked: Boolean ->

            //选中按钮
            if (checked) {
                //禁止重复点击
                button.isEnabled = false

                if (button == mainHome) {

                    setCheck(mainCollege, mainFind, mainMessage, mainMy)
                    mainContent.removeAllViews()
                    mainContent.addView(localActivityManager
                            .startActivity("A", Intent(this@MainActivity, HomeActivity::class.java))
                            .decorView)
                    // Every branch except College hides offlineActivityBtn; College leaves its
                    // visibility as it was.
                    offlineActivityBtn.visibility = View.GONE
                } else if (button == mainCollege) {
                    setCheck(mainHome, mainFind, mainMessage, mainMy)
                    //金融学院功能请求数量接口
                    HttpApp.getInstance(this).functionReqNum("xue_yuan")
                    mainContent.removeAllViews()
                    mainContent.addView(localActivityManager
                            .startActivity("B", Intent(this@MainActivity, CollegeActivity::class.java))
                            .decorView)
                } else if (button == mainFind) {
                    setCheck(mainHome, mainCollege, mainMessage, mainMy)
                    //发现功能请求数量接口
                    HttpApp.getInstance(this).functionReqNum("fa_xian")
                    mainContent.removeAllViews()
                    mainContent.addView(localActivityManager
                            .startActivity("C", Intent(this@MainActivity, FindActivity::class.java))
                            .decorView)
                    offlineActivityBtn.visibility = View.GONE
                } else if (button == mainMessage) {
                    setCheck(mainHome, mainCollege, mainFind, mainMy)
                    //消息功能请求数量接口
                    HttpApp.getInstance(this).functionReqNum("kpMessage")
                    mainContent.removeAllViews()
                    mainContent.addView(localActivityManager
                            .startActivity("E", Intent(this@MainActivity, MessageActivity::class.java))
                            .decorView)
                    offlineActivityBtn.visibility = View.GONE
                } else if (button == mainMy) {
                    setCheck(mainHome, mainCollege, mainFind, mainMessage)
                    mainContent.removeAllViews()
                    mainContent.addView(localActivityManager
                            .startActivity("D", Intent(this@MainActivity, MyActivity::class.java))
                            .decorView)
                    offlineActivityBtn.visibility = View.GONE
                }
            }
        }
        mainHome.setOnCheckedChangeListener(checker)
        mainCollege.setOnCheckedChangeListener(checker)
        mainFind.setOnCheckedChangeListener(checker)
        mainMessage.setOnCheckedChangeListener(checker)
        mainMy.setOnCheckedChangeListener(checker)
        // Checking Home after the listeners are attached runs the checker, so Home's activity is
        // the first content shown.
        mainHome.isChecked = true
        //获取屏幕宽，定位小红点的位置（发现按钮）
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs after the first layout, when widths and positions are known, then removes
            // itself so the margins are set only once. Example: mainFind at screen x 540, 216
            // wide, with a 30 px dot gives a left margin of 540 + 108 + 15 = 663.
            override fun onGlobalLayout() {
                val location = IntArray(2)
                //确定控件的坐标位置（手机屏幕的坐标位置）
                mainFind.getLocationOnScreen(location)
                (mainFindCircular.layoutParams as FrameLayout.LayoutParams)
                //左：X轴开始坐标+控件宽度的一半+小红点宽度的一半
                //上：控件高度的一半-小红点高度
                        .setMargins(location[0] + mainFind.width / 2 + mainFindCircular.width / 2,
                                mainFind.height / 2 - mainFindCircular.height, 0, 0)
                mainMessage.getLocationOnScreen(location)
                (mainMessageCircular.layoutParams as FrameLayout.LayoutParams)
                        //左：X轴开始坐标+控件宽度的一半
                        //上：8
                        .setMargins(location[0] + mainMessage.width / 2, 8,
                                0, 0)

                //移除全局监听
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    // removeOnGlobalLayoutListener exists from API 16 on; older versions use the
                    // deprecated removeGlobalOnLayoutListener.
                    mainBottomMenu.viewTreeObserver.removeOnGlobalLayoutListener(this)
                else
                    mainBottomMenu.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        }
        //添加全局监听
        mainBottomMenu.viewTreeObserver.addOnGlobalLayoutListener(listener)
        //弹窗广告
        HttpApp.getInstance(this).getAppInitAdInfo(object : CallBack {
            // Only a successful response with the switch set to on and the type html is
            // considered; an unparsable body is written to the log.
            override fun onSuccess(str: String) {
                val b = BeanApppInitAdInfo.getJson(str)
                if (b == null) LogUtils.getInstance().writeLog(str)
                else if (b.isSuccess && "on" == b.app_init_ad_switch && "html" == b.app_init_ad_type) {

                    // The test preference file keeps, under key data, the last day the ad was
                    // shown; an empty value is first replaced by the seed in data.
                    val sp = getSharedPreferences("test", Context.MODE_PRIVATE)

                    var name = sp.getString("data", "")

                    if (name == "") {
                        sp.edit().putString("data", data).commit()
                        name = data
                    }


                    //日期格式
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd")

                    //获取当前日期
                    val mDate = Date()

                    //把Date转换为格式化成字符串对象
                    val time = dateFormat.format(mDate)

                    // Shows the dialog at most once per calendar day. After showing, today's
                    // yyyy-MM-dd is stored, so later responses that day find name equal to time.
                    // The negative button opens WebActivity with the ad's html address as url.
                    if (name != time) {
                        ActivityDialog.Builder(this@MainActivity).setHead(b.app_init_ad_pic).setNegativeButton { dialog, which -> startActivity<WebActivity>("url" to b.app_init_ad_html) }.create().show()

                        sp.edit().putString("data", time).commit()
                    }
                }
            }

            override fun onFailure() {
            }
        })

    }

    /**
     * Makes the same check as initWidget, finishing a non-root instance started with MAIN and
     * LAUNCHER.
     */
    override fun initWidows() {
        super.initWidows()
        //判断是不是从Launcher进入的应用
        if (!isTaskRoot) {
            val mainIntent = intent
            val action = mainIntent.action
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                finish()
                return
            }
        }
    }

    /**
     * Back sends the task to the background instead of finishing, so the tabs and their embedded
     * activities stay alive. With false, the move happens only if this activity is the task's
     * root.
     */
    override fun onBackPressed() { moveTaskToBack(false) }

    //消息未读数
    override fun onCountChanged(i: Int) {
        // Stores the count so onResume can reapply it, and any positive count also sets
        // isRefreshConversation. Counts of 1 to 99 show as the number and 100 or more as 99+, so
        // 150 gives 99+. Zero hides the badge but keeps its space (INVISIBLE).
        IBase.messageNum = i
        if (i > 0) {
            IBase.isRefreshConversation = true
            mainMessageCircular.visibility = View.VISIBLE
            if (i < 100) {
                "$i".let { mainMessageCircular.text = it }
            } else {
                "99+".let { mainMessageCircular.text = it }
            }
        } else {
            mainMessageCircular.visibility = View.INVISIBLE
        }
    }

    /**
     * Unregisters from EventBus and RongIM so neither keeps calling into a destroyed activity,
     * then stops and releases the location client when one was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        //结束事件分发
        EventBus.getDefault().unregister(this)
        //析构
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this)
        //停止定位
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
    }

    /**
     * Declared without a thread mode, so EventBus delivers on the posting thread. Only events
     * addressed to MainActivity are handled; the others are logged and ignored.
     */
    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {

        Log.e("JumpEventBus", "${jumpEventBus.activity}___${jumpEventBus.status}")

        if ("MainActivity" != jumpEventBus.activity) return
        //学院跳转
        val b = JumpEventBus()
        // Prepared for the college cases, each of which switches to the College tab first:
        // statuses 264 and 257 select page 0, 256 page 1, 521 page 2 and 258 page 3.
        b.activity = "CollegeActivity"
        b.status = 256

        //行为
        when (jumpEventBus.status) {

            // Statuses 0 and 513 show and hide messageCircular, and 513 also removes the friendNew
            // preference.
            0 -> messageCircular.visibility = View.VISIBLE

            513 -> {
                messageCircular.visibility = View.GONE
                SPUtils.remove(this, "friendNew")
            }

            // Statuses 6 and 8 hide the My badge and remove jobWantedNew or recruitNew, the flags
            // initData reads to restore it; 7 and 9 show it without saving anything.
            6 -> {
                mainMyCircular.visibility = View.GONE
                SPUtils.remove(this, "jobWantedNew")
            }

            8 -> {
                mainMyCircular.visibility = View.GONE
                SPUtils.remove(this, "recruitNew")
            }

            9 -> mainMyCircular.visibility = View.VISIBLE
            7 -> mainMyCircular.visibility = View.VISIBLE
            //跳转到学院对应页面
            264 -> {
                mainCollege.isChecked = true
                b.currentItem = 0
                EventBus.getDefault().post(b)
            }
            256 -> {
                mainCollege.isChecked = true
                b.currentItem = 1
                EventBus.getDefault().post(b)
            }
            257 -> {
                mainCollege.isChecked = true
                b.currentItem = 0
                EventBus.getDefault().post(b)
            }
            258 -> {
                mainCollege.isChecked = true
                b.currentItem = 3
                EventBus.getDefault().post(b)
            }
            521 -> {
                mainCollege.isChecked = true
                b.currentItem = 2
                EventBus.getDefault().post(b)
            }

            // Statuses 259 and 260 show and hide the Find badge; any other status passes through
            // with no effect.
            259 -> mainFindCircular.visibility = View.VISIBLE

            260 -> mainFindCircular.visibility = View.INVISIBLE
        }
    }

    /**
     * b is true when every entry of grantResults is PERMISSION_GRANTED. For code 0, the location
     * request from initBefore, a full grant is saved so later launches skip the request, and
     * location starts.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //是否全部授权
        val b = permissions.indices.none { grantResults[it] != PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            0 -> {
                if (b) {
                    SPUtils.put(this, "isLocationPermissions", true)
                    //定位
                    getLocation()
                }
            }

            1 -> {
                if (!b) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/汽车金融大全.apk")
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val contentUri = FileProvider.getUriForFile(this@MainActivity, "com.torretia.library.fileProvider", file)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                        startActivity(intent)
                    } else {
                        val file = File(FileUtils.getDownloadPath() + "汽车金融大全.apk")
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val command = arrayOf("chmod", "777", file.toString())
                        val builder = ProcessBuilder(*command)
                        val process = builder.start()
                        process.waitFor()
                        process.destroy()
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Reapplies the stored unread count, which onCountChanged may have updated while another
     * screen was in front.
     */
    override fun onResume() {
        super.onResume()
        onCountChanged(IBase.messageNum)
    }

    //APP使用时间统计
    override fun onStart() {
        // Records the entry time and day that onStop measures from.
        super.onStart()
        startTime = SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis())
        startDate = SimpleDateFormat("MM-dd").format(Date())

    }

    /**
     * When the MM-dd day changed since onStart, the session is split at midnight. Today counts
     * from 00:00:00 to the stop time, and yesterday from the start time to 24:00:00, which the
     * lenient parser reads as the next midnight. Example: start 23:50:00 and stop 00:10:00 give
     * 600 s each.
     */
    override fun onStop() {
        super.onStop()

        val format = SimpleDateFormat("HH:mm:ss")

        val format1 = SimpleDateFormat("MM-dd")

        // Both strings are parsed back with HH:mm:ss, so they land on the same base day and their
        // difference is elapsed milliseconds, divided by 1000 into seconds. Example: start
        // 09:00:00 and stop 09:30:15 give 1815 s today and 0 yesterday.
        val lastTime = format.format(System.currentTimeMillis())

        //判断上次进入与退出是否在同一天
        if (format1.format(Date()) == startDate) {
            //今天已经使用的时长（秒）
            todayTime = (format.parse(lastTime).time - format.parse(startTime).time) / 1000
            yesterdayTime = 0L

        } else {
            //统计今天
            //1.上次退出时间  减去一天的0点   得到今天的使用时长
            todayTime = (format.parse(lastTime).time - format.parse("00:00:00").time) / 1000

            //统计昨天
            //2.一天24点 减去  上次进入的时间
            yesterdayTime = (format.parse("24:00:00").time - format.parse(startTime).time) / 1000

        }

//        调用时长接口
        HttpApp.getInstance(this).getStatisticalTimeLength(IBase.loginUser.user.userId, todayTime.toString(), yesterdayTime.toString(), object : CallBack {
            // Sends both durations as strings for the logged-in user. A successful reply's message
            // is logged, an unparsable one is written to the log, and failures are ignored.
            override fun onSuccess(str: String) {
                val json = Result.getJson(str)
                if (json == null) LogUtils.getInstance().writeLog(str)
                else if (json.isSuccess) {
                    Log.e("log", json.message)
                }
            }

            override fun onFailure() {
            }

        })

    }

    /**
     * Lets another component replace the start time and date on the main thread, so the next
     * onStop measures from the supplied values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTime(information: BeanSimpleGroupInfoNum) {
        startTime = information.time
        startDate = information.date
    }

}
