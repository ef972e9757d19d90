/*
 * Shows the signed-in user's profile tab: header details, three counters, today's online time and
 * a menu list whose rows come from the server. initWidget sets up the status bar, bottom padding
 * and the adapter. initData fills the header and attaches two adapter callbacks: one stores row
 * views and refreshes their badges, the other routes taps. Most tap routes first check
 * IBase.loginUser.user.isRealName and otherwise show the same completion prompt. onResume finishes
 * a pending WeChat authorization, reloads the screen, reports online time and then rereads it,
 * while the recruiting and job-seeking badges live in SPUtils and change through EventBus
 * messages.
 */
package com.torretia.app.activities.main

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.app.activities.FeedbackActivity
import com.torretia.app.activities.MainActivity
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.IBaseActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.app.activities.credits.QueryRecordActivity
import com.torretia.app.activities.groupchat.ScanActivity
import com.torretia.app.activities.invoice.InvoiceActivity
import com.torretia.app.activities.my.BrowseRecordsActivity
import com.torretia.app.activities.my.MyCollectActivity
import com.torretia.app.activities.my.VehicleBusinessActivity
import com.torretia.app.activities.my.activity.MyActivityActivity
import com.torretia.app.activities.my.activity.ReportActivity
import com.torretia.app.activities.recruit.JobWantedActivity
import com.torretia.app.activities.recruit.RecruitManageActivity
import com.torretia.app.activities.setting.SettingActivity
import com.torretia.app.activities.setting.task.InvitationsActivity
import com.torretia.app.activities.user.FollowActivity
import com.torretia.app.activities.user.InvitationActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.app.activities.user.RealCompanyActivity
import com.torretia.app.adapter.MyAdapter
import com.torretia.library.base.IBase
import com.torretia.library.base.IBaseMethod
import com.torretia.library.bean.BeanCompanyHomepage
import com.torretia.library.bean.BeanFindUserIsVip
import com.torretia.library.bean.BeanFriendsKbNum
import com.torretia.library.bean.BeanIconMeMenuList
import com.torretia.library.bean.BeanTodayOnlineTime
import com.torretia.library.bean.BeanUser
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.view.RealNameDialog
import com.torretia.library.view.ToastView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_main_my.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * initWidget must run before initData, because initData dereferences myAdapter with !! and would
 * throw while it is still null.
 */
class MyActivity : IBaseActivity() {

    /**
     * Created once in initWidget around the list below; later updates change that same list and
     * call notifyDataSetChanged instead of building a new adapter.
     */
    private var myAdapter: MyAdapter? = null
    /**
     * Top-level menu groups handed to MyAdapter by reference, so initRecord clears and refills
     * this instance; assigning a new list here would leave the adapter showing the old one.
     */
    private var list = java.util.ArrayList<BeanIconMeMenuList.ItemsBean>()
    /**
     * Flattened copy of every group's one_classification_arry entries, rebuilt together with list
     * in initRecord.
     */
    private var listName = java.util.ArrayList<BeanIconMeMenuList.ItemsBean.OneClassificationArryBean>()
    /**
     * Row views handed over by the adapter's control callback; they stay null until the adapter
     * reports a row, and the tap handlers and onEventMainThread dereference them with !!.
     */
    private var formNewSearch: ImageView? = null
    private var formNewPrompt: ImageView? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show it.
     */
    private var myExitTime: Long = 0
    /**
     * Set from the isBindWeChat reply; while it is true, tapping the bind row sends no
     * authorization request.
     */
    private var isBinding: Boolean = false
    /**
     * Label of the bind row; weChatLogin writes the bind result into it, so it must have been
     * stored by the control callback first.
     */
    private var bindingWechatText: TextView? = null
    /**
     * Whole seconds reported for the current day and the previous day; computingTime overwrites
     * both on every call.
     */
    private var todayTime: Long? = null
    private var yesterdayTime: Long? = null

    /**
     * Shared values for the WeChat authorization round trip: onResume reads and clears isWXLogin,
     * weChatLoginJudge compares errCode with the SDK's codes, and weChatLogin sends code to the
     * server.
     */
    companion object {
        @JvmField
        var isWXLogin = false
        @JvmField
        var errCode = 101
        @JvmField
        var code: String = ""
    }

    /**
     * 计算在线时长
     */
    @SuppressLint("SimpleDateFormat")
    private fun computingTime() {
        // Parsing an HH:mm:ss string gives a time on one fixed base day, so subtracting two parsed
        // values leaves only the time-of-day difference in milliseconds; the MM-dd text is used
        // just to tell whether the day changed.
        val sdf2 = SimpleDateFormat("HH:mm:ss")//时分秒
        val sdf3 = SimpleDateFormat("MM-dd")//月-日
        //20:43:22
        val date2 = sdf2.format(System.currentTimeMillis())
        //08-03
        val date3 = sdf3.format(Date())
        // Same day as the stored start, so only today's span counts. Example: start 08:00:00 and
        // now 20:43:22 give (20:43:22 − 08:00:00) / 1000 = 45802 seconds, with yesterdayTime 0.
        if (date3 == MainActivity.startDate) {
            val c1 = sdf2.parse(date2).time
            val c2 = sdf2.parse(MainActivity.startTime).time
            todayTime = (c1 - c2) / 1000
            yesterdayTime = 0//时间差，秒为单位
            Log.e("todayTimeMyw", "今天" + MainActivity.startTime)
        } else {
            //今日的在线时长
            val c1 = sdf2.parse(date2).time
            val m1 = sdf2.parse("00:00:00").time
            todayTime = (c1 - m1) / 1000//时间差，秒为单位

            //昨日的在线时长
            val s1 = sdf2.parse("24:00:00").time
            val s2 = sdf2.parse(MainActivity.startTime).time
            yesterdayTime = (s1 - s2) / 1000//时间差，秒为单位
            Log.e("todayTimeMya", "今天" + MainActivity.startTime + "昨天" + yesterdayTime.toString())
        }
        // Both durations are sent as decimal strings of whole seconds, together with the user's
        // id.
        HttpApp.getInstance(this).getStatisticalTimeLength(IBase.loginUser.user.userId, todayTime.toString(), yesterdayTime.toString(), object : CallBack {
            override fun onSuccess(str: String) {
                // Only a successful reply moves the start point; an unreadable reply is logged,
                // while a failed reply or onFailure leaves the start unchanged, so the next call
                // reports the longer span again.
                val json = Result.getJson(str)
                if (json == null) {
                    LogUtils.getInstance().writeLog(str)
                } else if (json.isSuccess) {
                    //已上报，重新开始计时
                    MainActivity.startDate = date3
                    MainActivity.startTime = date2
                }
            }

            override fun onFailure() {

            }
        })
    }

    override fun initWidget() {
        super.initWidget()
        // EventBus rejects a second registration of the same subscriber, so the current state is
        // checked before registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Dark status-bar text with a white navigation bar.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white).init()
        //适配有虚拟按键的手机
        if (PhoneUtils.checkDeviceHasNavigationBar(this)) {//有
            fitUtils.setPadding(0, 0, 0, 120)
        } else {//无
            fitUtils.setPadding(0, 0, 0, 0)
        }

        // The adapter wraps list while it is still empty; initRecord fills it once the menu reply
        // arrives.
        myAdapter = MyAdapter(this, list)
        myTools.adapter = myAdapter

        // A real-named user returns here, so the dialog and the initOnTime call below only run
        // when isRealName is not "yes"; onResume calls initOnTime in every case.
        if ("yes" == IBase.loginUser.user.isRealName) {//已实名验证
            return
        } else {//未实名验证
            // Same prompt the menu taps use: the close icon and the later button dismiss it, and
            // the positive button opens PersonalActivity without dismissing it.
            RealNameDialog
                    .Builder(this)
                    .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                    .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                    .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                        startActivity<PersonalActivity>()
                    })
                    .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                    .create()
                    .show()
        }
        //在线时长
        initOnTime()
    }

    /**
     * onResume calls this on every return to the screen, so each step must tolerate running again:
     * views are overwritten, requests reissued and both adapter callbacks set again.
     */
    override fun initData() {
        super.initData()
        val imageHead = myHead
        val loginUser = IBase.loginUser
        val user = loginUser.user
        imageHead.setImageURI(user.headImg)
        Log.e("aaAAA", user.headImg)
        myPersonInfo.visibility = View.VISIBLE
        // Names longer than 10 characters are cut: a 12-character name shows its first 10 followed
        // by an ellipsis, while a name of exactly 10 is shown whole.
        if (user.nickName.length > 10) {
            myNickName.text = user.nickName.substring(0, 10) + "…"
        } else {
            myNickName.text = user.nickName
        }

        //是否实名
        if ("yes" == user.isCompany) {//已-是企业
            myRealFlag.visibility = View.VISIBLE
            myRealFlag.text = "公司认证"
            myRealFlag.setBackgroundResource(R.drawable.real_company_bg)
        } else {//未-不是企业
            if ("yes" == user.isRealName) {//已-实名
                myRealFlag.visibility = View.VISIBLE
                myRealFlag.text = "已完善"
                myRealFlag.setBackgroundResource(R.drawable.real_name_bg)
            } else {//未-不是实名
                if ("no" == user.isRealName) {//未完善资料
                    myRealFlag.visibility = View.VISIBLE
                    myRealFlag.text = "去完善资料"
                    myRealFlag.setBackgroundResource(R.drawable.real_company_bg_no)
                } else {//未-不提示
                    myRealFlag.visibility = View.GONE
                }
            }
        }
        myNumber.text = "编号：" + user.kpNum

        //好友和卡币和邀请好友
        getShip()
        //工具-动态化
        initRecord()

        //点击事件
        myAdapterListener()
        //控制点击事件的界面操作
        myAdapter!!.setControlEventListener(object : MyAdapter.onControlEventListener {
            // Runs for each row the adapter reports, with that row's views and menuName. The three
            // stored fields are overwritten on every call whatever the menuName, so they end up
            // pointing at the views passed in by the most recent call.
            override fun OnControlEventListener(newSearch: ImageView?, newPrompt: ImageView?, ktVip: ImageView?, ktVipUp: ImageView?, bindingWechat: TextView?, menuName: String?) {
                formNewSearch = newSearch
                formNewPrompt = newPrompt
                bindingWechatText = bindingWechat
                if ("我的招聘" == menuName) {
                    // Badge flags are read from SPUtils with a false default and copied into IBase
                    // before deciding visibility; the recruit tap removes the key, so the next
                    // reload hides the badge.
                    IBase.isRecruitNew = SPUtils.get(this@MyActivity, "recruitNew", false) as Boolean
                    if (IBase.isRecruitNew) {
                        newPrompt!!.visibility = View.VISIBLE
                    } else {
                        newPrompt!!.visibility = View.GONE
                    }
                } else if ("我的求职" == menuName) {
                    IBase.isJobWantedNew = SPUtils.get(this@MyActivity, "jobWantedNew", false) as Boolean
                    if (IBase.isJobWantedNew) {
                        newSearch!!.visibility = View.VISIBLE
                    } else {
                        newSearch!!.visibility = View.GONE
                    }
                } else if ("我的会员" == menuName) {
                    // Two-stage membership check. State 1 on the first name hides both icons.
                    // State 2 queries the second name, where state 1 shows ktVipUp and state 2
                    // shows ktVip. Any other state, a failed reply or onFailure leaves the icons
                    // as they were.
                    HttpApp.getInstance(this@MyActivity).findUserIsVip("汽车金融大全会员", IBase.loginUser.login_user_id, object : CallBack {
                        override fun onSuccess(str: String) {
                            val json = BeanFindUserIsVip.getJson(str)
                            if (json == null) {
                                LogUtils.getInstance().writeLog(str)
                            } else {
                                if (json.isSuccess) {
                                    when (json.state) {
                                        2 -> {//非会员
                                            //获取朋友圈会员信息
                                            HttpApp.getInstance(this@MyActivity).findUserIsVip("汽车金融朋友圈会员", IBase.loginUser.login_user_id, object : CallBack {
                                                override fun onSuccess(str: String) {
                                                    val json = BeanFindUserIsVip.getJson(str)
                                                    if (json == null) {
                                                        LogUtils.getInstance().writeLog(str)
                                                    } else {
                                                        if (json.isSuccess) {
                                                            when (json.state) {
                                                                1 -> {//是会员
                                                                    ktVipUp!!.visibility = View.VISIBLE
                                                                    ktVip!!.visibility = View.GONE
                                                                }
                                                                2 -> {//非会员
                                                                    ktVip!!.visibility = View.VISIBLE
                                                                    ktVipUp!!.visibility = View.GONE
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                override fun onFailure() {

                                                }
                                            })
                                        }
                                        1 -> {//是会员
                                            ktVip!!.visibility = View.GONE
                                            ktVipUp!!.visibility = View.GONE
                                        }
                                    }
                                }
                            }
                        }

                        override fun onFailure() {

                        }
                    })
                } else if ("绑定微信" == menuName) {
                    // The label is shown at once and filled with the server's comment whatever the
                    // outcome; isBinding follows isSuccess and decides whether a later tap on the
                    // row starts authorization.
                    bindingWechat!!.visibility = View.VISIBLE
                    HttpUser.getInstance(this@MyActivity).isBindWeChat(object : CallBack {
                        override fun onSuccess(str: String) {
                            val json = Result.getJson(str)
                            if (json == null) {
                                LogUtils.getInstance().writeLog(str)
                            } else {
                                if (json.isSuccess) {
                                    bindingWechat.text = json.comment
                                    isBinding = true
                                } else {
                                    bindingWechat.text = json.comment
                                    isBinding = false
                                }
                            }
                        }

                        override fun onFailure() {

                        }
                    })
                } else {
                    //清除
                    newSearch!!.visibility = View.GONE
                    newPrompt!!.visibility = View.GONE
                    ktVip!!.visibility = View.GONE
                    bindingWechat!!.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 动态操作
     */
    private fun initRecord() {
        // Requests the menu rows for the android platform; this is the only place list and
        // listName are filled.
        HttpApp.getInstance(this).iconMeMenuList("android", object : CallBack {
            override fun onSuccess(str: String) {
                val json = BeanIconMeMenuList.getJson(str)
                if (json == null) {
                    LogUtils.getInstance().writeLog(str)
                } else {
                    if (json.isSuccess) {
                        // A missing or empty items list keeps the previous menu on screen instead
                        // of clearing it; only a reply with at least one group replaces both
                        // lists.
                        if (json.items != null && json.items.size > 0) {
                            listName.clear()
                            for (onePosition in json.items) {
                                listName.addAll(onePosition.one_classification_arry)
                            }
                            list.clear()
                            list.addAll(json.items)
                            myAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun onFailure() {
            }
        })
    }

    /**
     * 事件点击
     */
    private fun myAdapterListener() {
        // Routes a tap on a menu row by its type: "html" opens WebActivity, "app" picks a screen
        // by androidUrl, and any other type does nothing.
        myAdapter!!.setListener(object : MyAdapter.onListener {
            override fun OnListener(list: MutableList<BeanIconMeMenuList.ItemsBean.OneClassificationArryBean>?, position: Int, firstView: ImageView?, secondView: ImageView?, thirdView: ImageView?, fourthView: TextView?) {
                when (list!![position].type) {
                    "html" -> {
                        // URL fragments are checked in order and the first contained match wins.
                        // The first match skips the real-name check and appends the text android
                        // to the URL; the next four need real name, and the fourth of them also
                        // passes isTitleHide so the page hides its title.
                        val htmlFiveUrl = list[position].htmlFiveUrl
                        if (htmlFiveUrl.contains("/mobile/share/business/vip/index.html")) {//汽车金融会员
                            startActivity<WebActivity>("url" to htmlFiveUrl + "android")
                        } else if (htmlFiveUrl.contains("/flyAlone/index.html")) {
                            if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                startActivity<WebActivity>("url" to htmlFiveUrl)
                            } else {
                                RealNameDialog
                                        .Builder(this@MyActivity)
                                        .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                        .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                        .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                            startActivity<PersonalActivity>()
                                        })
                                        .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                        .create()
                                        .show()
                            }
                        } else if (htmlFiveUrl.contains("/flyAloneC/index.html")) {
                            if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                startActivity<WebActivity>("url" to htmlFiveUrl)
                            } else {
                                RealNameDialog
                                        .Builder(this@MyActivity)
                                        .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                        .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                        .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                            startActivity<PersonalActivity>()
                                        })
                                        .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                        .create()
                                        .show()
                            }
                        } else if (htmlFiveUrl.contains("/share/app1-5/myPostLoan/index.html")) {
                            if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                startActivity<WebActivity>("url" to htmlFiveUrl)
                            } else {
                                RealNameDialog
                                        .Builder(this@MyActivity)
                                        .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                        .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                        .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                            startActivity<PersonalActivity>()
                                        })
                                        .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                        .create()
                                        .show()
                            }
                        } else if (htmlFiveUrl.contains("/kpjf/index.html")) {
                            if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                startActivity<WebActivity>("url" to htmlFiveUrl,
                                        "isTitleHide" to true)
                            } else {
                                RealNameDialog
                                        .Builder(this@MyActivity)
                                        .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                        .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                        .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                            startActivity<PersonalActivity>()
                                        })
                                        .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                        .create()
                                        .show()
                            }
                        } else {
                            // Remaining URLs always need real name. An empty button name opens the
                            // page with only its URL; otherwise the button name, the button URL
                            // and status 9 are passed as extras as well.
                            if (list[position].htmlFiveButtonName.equals("")) {
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    startActivity<WebActivity>("url" to htmlFiveUrl)
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            } else {
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    startActivity<WebActivity>("url" to htmlFiveUrl,
                                            "isTextButton" to list[position].htmlFiveButtonName,
                                            "html" to list[position].htmlFiveButtonUrl,
                                            "status" to 9)
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                        }
                    }
                    "app" -> {
                        // Each screen name maps to one activity; a value that matches no branch
                        // falls through and the tap does nothing.
                        when (list[position].androidUrl) {
                            "ReportViewController" -> {//我的举报
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    startActivity<ReportActivity>()
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                            "InvitationsViewController" -> {//邀请好友
                                // Inviting friends is open without the real-name check, as is the
                                // user's own posts page below.
                                startActivity<InvitationsActivity>()
                            }
                            "MyCollectViewController" -> {//我的收藏
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    startActivity<MyCollectActivity>()
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                            "BrowseRecordsViewController" -> {//浏览记录
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    startActivity<BrowseRecordsActivity>()
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                            "MyActivityViewController" -> {//我的活动
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    startActivity<MyActivityActivity>()
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                            "QueryRecordViewController" -> {//征信查询记录
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    startActivity<QueryRecordActivity>()
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                            "InvoiceViewController" -> {//领取发票
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    startActivity<InvoiceActivity>()
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                            "RecruitManageViewController" -> {//我的招聘
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    // Before opening, the recruit badge is hidden, its SPUtils key
                                    // removed so later reloads read false, and status 8 is posted
                                    // to MainActivity. formNewPrompt must already be set by the
                                    // control callback, or the !! throws.
                                    formNewPrompt!!.visibility = View.GONE
                                    SPUtils.remove(this@MyActivity, "recruitNew")
                                    val bus = JumpEventBus()
                                    bus.activity = "MainActivity"
                                    bus.status = 8
                                    EventBus.getDefault().post(bus)
                                    startActivity<RecruitManageActivity>()
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                            "JobWantedViewController" -> {//我的求职
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    // Same pattern for job seeking: the badge is hidden,
                                    // jobWantedNew removed and status 6 posted to MainActivity
                                    // before JobWantedActivity opens. formNewSearch must already
                                    // be set.
                                    formNewSearch!!.visibility = View.GONE
                                    SPUtils.remove(this@MyActivity, "jobWantedNew")
                                    val bus = JumpEventBus()
                                    bus.activity = "MainActivity"
                                    bus.status = 6
                                    EventBus.getDefault().post(bus)
                                    startActivity<JobWantedActivity>()
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                            "VehicleBusinessViewController" -> {//车辆业务
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    startActivity<VehicleBusinessActivity>()
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                            "CommunityPersonalViewController" -> {//我的帖子
                                // Opens without the real-name check and passes the signed-in
                                // user's id as userId.
                                startActivity<CommunityPersonalActivity>("userId" to IBase.loginUser.user.userId)
                            }
                            "CompanyHomepageViewController" -> {//公司主页
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    // Real-named users go on to getCompanyHomePage, whose reply
                                    // picks which page, if any, opens next.
                                    getCompanyHomePage()
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                            "FeedbackViewController" -> {//意见反馈和投诉建议
                                if ("yes" == IBase.loginUser.user.isRealName) {//已-实名
                                    startActivity<FeedbackActivity>()
                                } else {
                                    RealNameDialog
                                            .Builder(this@MyActivity)
                                            .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                                            .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .setPositionButton("去完善", DialogInterface.OnClickListener { dialog, which ->
                                                startActivity<PersonalActivity>()
                                            })
                                            .setNegativeButton("下次再说", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                            .create()
                                            .show()
                                }
                            }
                            "BindingWechatViewController" -> {//绑定微信
                                // Authorization starts only while the account is not bound and
                                // weixin_api exists; a null api does nothing at all, and a missing
                                // WeChat app shows a prompt instead.
                                if (!isBinding) {
                                    if (IBase.weixin_api != null) {
                                        if (IBase.weixin_api.isWXAppInstalled) {
                                            // The request asks for the user-info scope with a
                                            // random state and a fixed transaction tag. Nothing
                                            // here waits for the answer; onResume later acts on
                                            // the companion fields isWXLogin, errCode and code.
                                            val req = SendAuth.Req()
                                            req.scope = "snsapi_userinfo"
                                            req.state = IBaseMethod.getRandomNumber()
                                            req.transaction = "kaopuWXMyBind"
                                            IBase.weixin_api.sendReq(req)
                                        } else {
                                            DialogUtils.promptDialog(this@MyActivity, "未找到微信应用")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 查询卡币好友邀请有多少公司人
     */
    private fun getShip() {
        // Fills the three counters; an unreadable or failed reply, or onFailure, leaves their
        // previous text.
        HttpApp.getInstance(this).getFriendsKbNum(object : CallBack {
            override fun onSuccess(str: String) {
                val json = BeanFriendsKbNum.getJson(str)
                if (json != null) {
                    if (json.isSuccess) {
                        //卡币
                        myKbNum.text = json.kpPoints.toString() + ""
                        //邀请
                        myInvitationNum.text = json.inviteSysUserNum.toString() + ""
                        //好友
                        myGoodFriendNum.text = json.friends.toString() + ""
                    }
                }
            }

            override fun onFailure() {

            }
        })
    }

    /**
     * 查询用户今日在线时长
     */
    private fun initOnTime() {
        // Only displays the time; a reply without items or marked as failed returns early and
        // leaves the current text.
        HttpApp.getInstance(this).getTodayOnlineTime(IBase.loginUser.user.userId, object : CallBack {
            override fun onSuccess(str: String) {
                val json = BeanTodayOnlineTime.getJson(str)
                if (json == null) {
                    LogUtils.getInstance().writeLog(str)
                } else {
                    if (json.items == null || !json.isSuccess) return
                    val bean = json.items
                    bean.apply {
                        val time: String?
                        if (bean.countTime != null) {
                            // countTime is treated as minutes. Above 60 it is rounded to whole
                            // minutes by DecimalFormat("0") and split into hours and minutes, which rounds
                            // half-even, so "135.6" shows 2小时16分 and "61" shows 1小时1分. Non-numeric
                            // text makes parseDouble throw.
                            if (java.lang.Double.parseDouble(bean.countTime) > 60) {
                                val decimalFormat = DecimalFormat("0")
                                val hour: Int
                                val minute: Int
                                //整小时数，余下的为分钟
                                hour = decimalFormat.format(java.lang.Double.parseDouble(bean.countTime)).toInt() / 60
                                minute = decimalFormat.format(java.lang.Double.parseDouble(bean.countTime)).toInt() % 60
                                time = hour.toString() + "小时" + minute + "分"
                            } else {
                                // Values up to and including 60 show the part before the dot
                                // without rounding: "45.8" gives 45分 and "60.0" gives 60分.
                                val atTime = bean.countTime.split(".")
                                time = atTime[0] + "分"
                            }
                            // Set only when countTime is present; a null countTime leaves the
                            // previous text.
                            myOnlineTime.text = time.toString() + ""
                        }
                    }
                }
            }

            override fun onFailure() {

            }
        })
    }

    /**
     * 请求是否认证企业
     */
    private fun getCompanyHomePage() {
        // The loading dialog is hidden first in both callbacks, so it always closes, whatever the
        // reply holds.
        DialogUtils.loadingDialog(this)
        HttpApp.getInstance(this).getUserCompanyState(object : CallBack {
            override fun onSuccess(str: String) {
                DialogUtils.hideLoadingDialog()
                val json = BeanCompanyHomepage.getJson(str)
                if (json != null) {
                    // is_auth "2", "3" and "5" open the company page with the company name
                    // appended encoded. "1" and "4" prompt first and finish this screen once
                    // confirmed. Other values and unreadable replies do nothing beyond hiding the
                    // dialog.
                    when (json.is_auth) {
                        "1" -> {
                            //未认证--继续完善
                            DialogUtils.promptDialog(this@MyActivity, json.message, "完善", object : DialogButtonListener {
                                // Opens PersonalActivity and then finishes this screen, so
                                // returning does not land back here.
                                override fun confirm() {
                                    startActivity<PersonalActivity>()
                                    finish()
                                }
                            })
                        }
                        "2" -> {
                            // Uri.encode escapes the company name so that it survives as the value
                            // of the query in the URL fragment; titleColor is passed as a hex
                            // color string.
                            startActivity<WebActivity>("url" to ("http://app.company.example/mobile/yellowPages/index.html#/companyPage?name=" + Uri.encode(IBase.loginUser.user.companyName)),
                                    "titleColor" to "#eea01f")
                        }
                        "3" -> {
                            startActivity<WebActivity>("url" to ("http://app.company.example/mobile/yellowPages/index.html#/companyPage?name=" + Uri.encode(IBase.loginUser.user.companyName)),
                                    "titleColor" to "#eea01f")
                        }
                        "4" -> {
                            //上传营业执照
                            DialogUtils.promptDialog(this@MyActivity, json.message, "确定", object : DialogButtonListener {
                                override fun confirm() {
                                    // Opens the page for uploading the business licence and
                                    // finishes this screen.
                                    startActivity<WebActivity>("url" to "http://app.company.example/mobile/share/app1-4-2/companyEnter/index.html#/")
                                    finish()
                                }
                            })
                        }
                        "5" -> {
                            startActivity<WebActivity>("url" to ("http://app.company.example/mobile/yellowPages/index.html#/companyPage?name=" + Uri.encode(IBase.loginUser.user.companyName)),
                                    "titleColor" to "#eea01f")
                        }
                    }
                }

            }

            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
            }
        })
    }

    /**
     * 是否已实名，未实名时提示去完善
     */
    private fun isRealName(): Boolean {
        // Returns true only for "yes"; otherwise it shows a prompt from string resources whose
        // confirm opens PersonalActivity, and returns false so a caller can stop.
        return if ("yes" == IBase.loginUser.user.isRealName) {
            true
        } else {
            DialogUtils.promptDialog(this, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                override fun confirm() {
                    startActivity<PersonalActivity>()
                }
            })
            false
        }
    }

    /**
     * 是否已通过公司认证，未通过时给出提示
     */
    private fun needRealCompany(): Boolean {
        // Only checkSchedule "2" passes. "1" shows a waiting prompt, "3" a failure prompt whose
        // confirm opens RealCompanyActivity, and any other value, null included, falls through to
        // the authenticate prompt below; all of these return false.
        when (IBase.loginUser.user.checkSchedule) {
            "1" -> {//审核中
                DialogUtils.promptDialog(this, R.string.RealCompanyPleaseWait)
                return false
            }
            "2" -> return true
            "3" -> {//认证失败
                DialogUtils.promptDialog(this, R.string.RealCompanyFail, object : DialogButtonListener {
                    override fun confirm() {
                        startActivity<RealCompanyActivity>()
                    }
                })
                return false
            }
        }
        DialogUtils.promptDialog(this, R.string.RealCompanyNeeds, R.string.ToAuthenticate, object : DialogButtonListener {
            override fun confirm() {
                startActivity<RealCompanyActivity>()
            }
        })
        return false
    }

    /**
     * 微信授权登录，未绑定时进行绑定
     */
    private fun weChatLogin() {
        // Sends the stored authorization code; the loading dialog is hidden as soon as either
        // callback runs.
        DialogUtils.loadingDialog(this)
        HttpUser.getInstance(this).weChatLogin(code, object : CallBack {
            override fun onSuccess(str: String) {
                DialogUtils.hideLoadingDialog()
                val json = BeanUser.getJson(str)
                if (json == null) {
                    LogUtils.getInstance().writeLog(str)
                } else if (json.isSuccess) {
                    // A successful login stores the raw reply as the login info and marks the
                    // login as done through WeChat; no view changes here.
                    SPUtils.put(this@MyActivity, "login_user_info", str)
                    SPUtils.put(this@MyActivity, "loginUserWeChat", true)
                } else if ("SUCCESS" == json.result) {
                    // A failed login whose result is still "SUCCESS" carries the WeChat identity,
                    // which is sent to BindWeChat. A successful bind shows a toast and writes the
                    // comment into bindingWechatText, which must already be set by the control
                    // callback.
                    HttpUser.getInstance(this@MyActivity).BindWeChat(json.wxUnionId, json.wxHeadImg, json.wxNickName, json.wxOpenId, object : CallBack {
                        override fun onSuccess(str: String) {
                            val result = Result.getJson(str)
                            if (result == null) {
                                LogUtils.getInstance().writeLog(str)
                            } else if (result.isSuccess) {
                                ToastView.showSuccessToast(this@MyActivity, result.comment)
                                bindingWechatText!!.text = result.comment
                            }
                        }

                        override fun onFailure() {

                        }
                    })
                } else {
                    // Any other reply shows its comment in a prompt.
                    DialogUtils.promptDialog(this@MyActivity, json.comment)
                }
            }

            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
            }
        })
    }

    /**
     * 根据微信授权结果处理
     */
    private fun weChatLoginJudge() {
        // Only ERR_OK contacts the server; denied and cancelled get their own warnings, and any
        // other code shows the generic failure toast.
        when (errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> ToastView.showWarningToast(this, "授权被拒绝")
            BaseResp.ErrCode.ERR_USER_CANCEL -> ToastView.showWarningToast(this, "授权取消")
            BaseResp.ErrCode.ERR_OK -> weChatLogin()
            else -> ToastView.showWarningToast(this, "授权失败")
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onResume() {
        super.onResume()
        if (isWXLogin) {
            // The flag is cleared before handling, so a later onResume does not repeat the same
            // login.
            isWXLogin = false
            weChatLoginJudge()
        }
        // Order matters: the WeChat result is handled first, then the screen reloads, online time
        // is reported and reread. computingTime and initOnTime each send their request without
        // waiting for the other, so the displayed time may be read before the report is accepted.
        initData()
        //上报在线时长
        computingTime()
        //在线时长
        initOnTime()
    }

    /**
     * 控件被点击
     *
     * @param v view
     */
    fun myViewClick(v: View) {
        // v is compared by identity with the layout's views; a view that matches none of them is
        // ignored.
        when (v) {//扫一扫
            myScan -> {
                startActivity<ScanActivity>()
            }
            //设置
            mySetting -> {
                startActivity<SettingActivity>()
            }
            //个人资料
            myPersonInfo -> {
                // Opens the profile with judge "1".
                startActivity<PersonalActivity>("judge" to "1")
            }
            //好友
            myGoodFriend -> {
                startActivity<FollowActivity>()
            }
            //邀请
            myInvitationLayout -> {
                startActivity<InvitationActivity>()
            }
            //K币
            myKb -> {
                val headImg = IBase.loginUser.user.headImg
                // headImg is appended to the query as is, without encoding.
                startActivity<WebActivity>("url" to "http://app.company.example/mobile/share/app1-4-2/integral/index.html?headImg=" + headImg)
            }
        }
    }

    /**
     * 显示招聘、求职的新消息提示
     *
     * @param jumpEventBus EventBus
     */
    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Only messages addressed to "MyActivity" are handled: 260 shows the recruit badge, 265
        // the job badge, and other statuses are ignored. Any exception, such as a badge view not
        // yet stored, is discarded silently.
        if ("MyActivity" != jumpEventBus.activity) return
        try {
            when (jumpEventBus.status) {
                260 -> {//招聘
                    formNewPrompt!!.visibility = View.VISIBLE
                }
                265 -> {//求职
                    formNewSearch!!.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Returns false for the base class's swipe-back priority check.
     */
    override fun swipeBackPriority(): Boolean {
        return false
    }

    /**
     * 再按一次退出
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key's ACTION_DOWN is consumed, and true is returned so the default back
        // handling does not also run. Example: a press at 0 ms shows the toast, a press at 1500 ms
        // finishes the screen, and a press at 2500 ms would show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - myExitTime > 2000) {
                Toast.makeText(applicationContext, "再按一次退出", Toast.LENGTH_SHORT).show()
                myExitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Layout inflated by the base class for this screen.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_main_my
    }
}
