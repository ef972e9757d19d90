/*
 * Hosts the discovery screen: initWidget sets up the status bar and bottom padding, registers for
 * EventBus, asks the server for the menu list and binds it through FindAdapter into the list view,
 * then wires three adapter callbacks. The control callback gives this activity the avatar, red-dot
 * and new-activity views of a row, which it keeps in fields so later item clicks and EventBus jump
 * events can show or hide them. Item clicks branch on the item's type and then on its androidUrl
 * name or on a substring of its web URL, report the click, and open a native screen or WebActivity
 * with extras. The avatar and activity flags live in shared IBase fields backed by SPUtils keys,
 * so clearing one means nulling the field and removing the key.
 */
package com.torretia.app.activities.main

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.facebook.drawee.view.SimpleDraweeView
import com.githang.statusbar.StatusBarCompat
import com.torretia.app.R
import com.torretia.app.activities.LifeInsuranceActivity
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.IBaseActivity
import com.torretia.app.activities.community.CommunityActivity
import com.torretia.app.activities.credits.SuanhuaActivity
import com.torretia.app.activities.find.CalculatorActivity
import com.torretia.app.activities.find.LicensePlateActivity
import com.torretia.app.activities.find.TrueInspectionActivity
import com.torretia.app.activities.recruit.RecruitActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.app.adapter.FindAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanFindUserIsVip
import com.torretia.library.bean.BeanIconFindMenuList
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.utils.ScreenUtils
import com.torretia.library.utils.ViewUtils
import com.torretia.library.view.ToastView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * 发现
 */
class FindActivity : IBaseActivity() {

    /**
     * These four view fields start null and are filled only when the adapter calls the control
     * listener set in initWidget; each call overwrites them, so they hold the views of the last
     * row the adapter reported.
     */
    private var findCarCommunityHeadLayout1: RelativeLayout? = null // 用来控制头像是否显示
    private var findCarCommunityHead1: SimpleDraweeView? = null // 头像
    private var findCarCommunityNum1: TextView? = null // 消息条数红点
    private var findActivityNew1: ImageView? = null // 首页最新活动标识
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means the first
     * press always shows it.
     */
    private var findExitTime: Long = 0
    private var name: String? = null

    /**
     * Same ArrayList instance the adapter receives in initWidget, so initRecord must refill it in
     * place rather than assign a new list, or the adapter would keep showing the old one.
     */
    private var list = ArrayList<BeanIconFindMenuList.ItemsBean>()

    private var findAdapter: FindAdapter? = null

    /**
     * Only filled by initRecord, which appends every first-level entry of each item on every
     * successful load without clearing.
     */
    private var listName = ArrayList<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean>()

    /**
     * Installs the two click listeners on the adapter; must run after findAdapter is created in
     * initWidget, since both calls dereference it with !!.
     */
    private fun findAdapterListener() {
        // 子项监听
        findAdapter!!.setListener(object : FindAdapter.onListener {
            // Handles a click on a first-level entry: the item's type picks native ("app") or web
            // ("html"), and any other type does nothing.
            override fun OnListener(beanFindData: List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean>, position: Int, findActivityNew: ImageView, findCarCommunityHeadLayout: RelativeLayout) {
                when (beanFindData[position].type) {
                    "app" -> {
                        // Native targets are chosen by the exact androidUrl string; an unknown
                        // name does nothing, not even the click report.
                        when (beanFindData[position].androidUrl) {
                            "CarLoanCalculatorViewController" -> {
                                // 车贷计算器
                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)
                                startActivity<CalculatorActivity>()
                            }
                            "RecruitBaseViewController" -> {
                                // 招聘
                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)
                                startActivity<RecruitActivity>()
                            }
                            "FinancialMomentViewController" -> {
                                // 汽车金融朋友圈
                                // 点击后隐藏列表页头像
                                findCarCommunityHeadLayout1!!.visibility = View.GONE
                                IBase.headCommunityNew = null
                                val context = findCarCommunityHeadLayout1!!.context
                                SPUtils.remove(context, "headCommunityNew")
                                findAdapter!!.notifyDataSetChanged()

                                // Posts a jump event with code 260 addressed to "MainActivity"
                                // only when there is no unread message count, i.e. the count is
                                // zero or below.
                                if (IBase.communityMessageNum <= 0) {
                                    val jumpEvent = JumpEventBus()
                                    jumpEvent.activity = "MainActivity"
                                    jumpEvent.status = 260
                                    EventBus.getDefault().post(jumpEvent)
                                }

                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)
                                // Access goes through two membership checks in a chain. The first
                                // query, for the full membership, opens CommunityActivity on state
                                // 1; state 2 triggers the second query for the community-only
                                // membership. Any other state, a failed isSuccess or an unparsable
                                // reply leads to no screen.
                                HttpApp.getInstance(this@FindActivity).findUserIsVip("汽车金融大全会员", IBase.loginUser.login_user_id, object : CallBack {
                                    override fun onSuccess(requestData: String) {
                                        val bean = BeanFindUserIsVip.getJson(requestData)
                                        // An unparsable reply is written to the log as raw text
                                        // instead of being shown to the user.
                                        if (null == bean) {
                                            LogUtils.getInstance().writeLog(requestData)
                                        } else if (bean.isSuccess) {
                                            when (bean.state) {
                                            // 1 是大全会员,直接进入朋友圈
                                                1 -> {
                                                    startActivity<CommunityActivity>()
                                                }
                                            // 2 非大全会员,判断是否是朋友圈会员
                                                2 -> {
                                                    // Runs only after the first query answered state 2;
                                                    // state 1 here opens the community, state 2 opens
                                                    // WebActivity on a fixed membership page.
                                                    HttpApp.getInstance(this@FindActivity).findUserIsVip("汽车金融朋友圈会员", IBase.loginUser.login_user_id, object : CallBack {
                                                        override fun onSuccess(requestData: String) {
                                                            val bean1 = BeanFindUserIsVip.getJson(requestData)
                                                            if (null == bean1) {
                                                                LogUtils.getInstance().writeLog(requestData)
                                                            } else if (bean1.isSuccess) {
                                                                when (bean1.state) {
                                                                // 1 是朋友圈会员,直接进入朋友圈
                                                                    1 -> {
                                                                        startActivity<CommunityActivity>()
                                                                    }
                                                                // 非朋友圈会员 跳转至 文案页
                                                                    2 -> {
                                                                        val intent1 = Intent(this@FindActivity, WebActivity::class.java)
                                                                        val url = "http://app.example/mobile/share/business/vip/index.html#/?showWhatVip=friend"
                                                                        intent1.putExtra("url", url)
                                                                        startActivity(intent1)
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Both the inner and the outer query show a network
                                                        // toast on failure.
                                                        override fun onFailure() {
                                                            ToastView.showNetworkToast(this@FindActivity)
                                                        }
                                                    })
                                                }
                                            }
                                        }
                                    }

                                    // A network failure on the first query shows the network toast
                                    // and skips the second query entirely.
                                    override fun onFailure() {
                                        ToastView.showNetworkToast(this@FindActivity)
                                    }
                                })
                            }
                            "KPActivityListViewController" -> {
                                // 线上活动  点击后
                                // 把活动最新隐藏
                                // 把首页最新活动标识去掉
                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)
                                // The new-activity badge is cleared only if it is still shown,
                                // removing the "activityNew" key so initWidget's control listener
                                // will not show it again. The jump event with code 521 is posted
                                // on every click.
                                if (findActivityNew.visibility == View.VISIBLE) {
                                    findActivityNew.visibility = View.GONE
                                    SPUtils.remove(this@FindActivity, "activityNew")
                                }
                                val jumpEvent = JumpEventBus()
                                jumpEvent.activity = "MainActivity"
                                jumpEvent.status = 521
                                EventBus.getDefault().post(jumpEvent)

                            }
                        }
                    }
                    "html" -> {
                        // Web targets are matched by substring in the order below and the first
                        // match wins, so a URL containing two of these paths takes the earlier
                        // branch.
                        Log.e("htmlFiveUrl", beanFindData[position].htmlFiveUrl)
                        val htmlFiveUrl = beanFindData[position].htmlFiveUrl
                        when {
                            htmlFiveUrl.contains("/mobile/yellowPages/index.html") -> {
                                // 电子黄页
                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)
                                // The yellow-pages page is opened with a title colour and status 1
                                // in addition to the URL.
                                startActivity<WebActivity>("url" to htmlFiveUrl, "titleColor" to "#eea01f", "status" to 1)
                            }
                            htmlFiveUrl.contains("/mobile/dmv/index.html") -> {
                                // 车管所
                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)
                                startActivity<WebActivity>("url" to htmlFiveUrl)
                            }
                            htmlFiveUrl.contains("/mobile/share/app1-5/postLoanTeamwork/index.html") -> {
                                // 贷后管理
                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)
                                startActivity<WebActivity>("url" to htmlFiveUrl)
                            }
                            htmlFiveUrl.contains("/mobile/flyAlone/index.html") -> {
                                // 个贷询价
                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)
                                startActivity<WebActivity>("url" to htmlFiveUrl)
                            }
                            htmlFiveUrl.contains("/mobile/flyAloneC/index.html") -> {
                                // 个商询价
                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)
                                // This page gets a text button labelled with the publish text and
                                // status 265, which WebActivity receives as extras.
                                startActivity<WebActivity>("url" to htmlFiveUrl, "isTextButton" to "发布", "status" to 265)
                            }
                            htmlFiveUrl.contains("https://chexian.zhongyuanib.com/c/CH10000084") -> {
                                // 人寿保险
                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)
                                // Matched on a full external URL prefix rather than a path, and
                                // opened in LifeInsuranceActivity instead of WebActivity.
                                startActivity<LifeInsuranceActivity>("url" to htmlFiveUrl, "name" to "Projectile")
                            }
                            htmlFiveUrl.contains("/weizhang/index.html#/") -> {
                                // 违章查询
                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)
                                // Same extras as the violation query in the drop-down listener
                                // below: the record button text, the title and status 2.
                                startActivity<WebActivity>("url" to htmlFiveUrl, "isTextButton" to "查询记录", "title" to "违章查询", "status" to 2)
                            }
                            else -> {
                                HttpApp.getInstance(this@FindActivity).clickIcon(beanFindData[position].id)
                                HttpApp.getInstance(this@FindActivity).functionReqNum(beanFindData[position].tjName)

                                // Generic fallback: with an empty button name only the URL is
                                // passed. Otherwise the button name, the button's own URL under
                                // "html" and status 9 are passed, e.g. a name "X" with button URL
                                // "u" gives isTextButton=X, html=u, status=9.
                                if (beanFindData[position].htmlFiveButtonName == "") {
                                    startActivity<WebActivity>("url" to htmlFiveUrl)
                                } else {
                                    startActivity<WebActivity>("url" to htmlFiveUrl, "isTextButton" to beanFindData[position].htmlFiveButtonName, "html" to beanFindData[position].htmlFiveButtonUrl, "status" to 9)
                                }
                            }
                        }
                    }
                }
            }
        })

        // expanddablelistView子项监听
        findAdapter!!.setExpandableListViewListener(object : FindAdapter.onExpandableListViewListener {
            // Handles a click on an entry inside an expanded drop-down. Unlike the first-level
            // listener it sends no clickIcon report, only functionReqNum with a fixed statistics
            // key per branch.
            override fun OnExpandableListViewListener(twoDropDownLists: List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean.DropDownDataListBean>, childPosition: Int) {
                when (twoDropDownLists[childPosition].type) {
                    "app" -> {
                        // Unknown androidUrl names and types other than "app" or "html" are
                        // ignored.
                        when (twoDropDownLists[childPosition].androidUrl) {
                            "CheckLicenseModeViewController" -> {
                                // 真实套牌
                                HttpApp.getInstance(this@FindActivity).functionReqNum("true_inspection")
                                startActivity(intentFor<TrueInspectionActivity>())
                            }
                            "SuanhuaCreditViewController" -> {
                                // 算话
                                val isRealName = IBase.loginUser.user.isRealName
                                // Credit lookup requires isRealName to be exactly "yes"; any other
                                // value, including null, shows a prompt whose confirm button opens
                                // PersonalActivity so the profile can be completed.
                                if ("yes" == isRealName) {
                                    HttpApp.getInstance(this@FindActivity).functionReqNum("suanha_search")
                                    startActivity(intentFor<SuanhuaActivity>())
                                } else {
                                    DialogUtils.promptDialog(this@FindActivity, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                                        override fun confirm() {
                                            startActivity(intentFor<PersonalActivity>())
                                        }
                                    })

                                }
                            }
                            "EvaluationModeListViewController" -> {
                                // 二手车估价
                                HttpApp.getInstance(this@FindActivity).functionReqNum("er_shou_search")
                                // Opens a fixed external valuation page rather than a URL from the
                                // menu data.
                                startActivity<WebActivity>("url" to "http://cheeguh5.cheegu.com/calc/kpjf/#/")
                            }
                            "LicensePlateListViewController" -> {
                                // 车牌大全
                                HttpApp.getInstance(this@FindActivity).functionReqNum("chepai_search")
                                startActivity(intentFor<LicensePlateActivity>())
                            }

                        }
                    }

                    "html" -> {
                        // As in the first-level listener, the URL is matched by substring in order
                        // and the first matching branch wins.
                        when {
                            // 司法
                            twoDropDownLists[childPosition].htmlFiveUrl.contains("/share/app1-4-2/breakWord/index.html") -> {
                                HttpApp.getInstance(this@FindActivity).functionReqNum("shixinSearch")
                                val intent = Intent(this@FindActivity, WebActivity::class.java)
                                val url = twoDropDownLists[childPosition].htmlFiveUrl
                                intent.putExtra("url", url)
                                startActivity(intent)
                            }
                            // 泰美斯
                            twoDropDownLists[childPosition].htmlFiveUrl.contains("/themis/index.html#/") -> {
                                HttpApp.getInstance(this@FindActivity).functionReqNum("taiMeiSiSearch")
                                val intent = Intent(this@FindActivity, WebActivity::class.java)
                                val url = twoDropDownLists[childPosition].htmlFiveUrl
                                intent.putExtra("isTextButton", "查询历史")
                                // The status extra differs per query page (6 here, 2, 4 and 3
                                // below) and is passed unchanged to WebActivity alongside the
                                // history button text.
                                intent.putExtra("status", 6)
                                intent.putExtra("url", url)
                                startActivity(intent)
                            }
                            // 违章查询
                            twoDropDownLists[childPosition].htmlFiveUrl.contains("/weizhang/index.html#/") -> {
                                HttpApp.getInstance(this@FindActivity).functionReqNum("weizhang_search")
                                val intent = Intent(this@FindActivity, WebActivity::class.java)
                                val url = twoDropDownLists[childPosition].htmlFiveUrl
                                intent.putExtra("isTextButton", "查询记录")
                                intent.putExtra("title", "违章查询")
                                intent.putExtra("status", 2)
                                intent.putExtra("url", url)
                                startActivity(intent)
                            }
                            // 维修记录
                            twoDropDownLists[childPosition].htmlFiveUrl.contains("/weiBao/index.html#/") -> {
                                HttpApp.getInstance(this@FindActivity).functionReqNum("weiXiuSearch")
                                val intent = Intent(this@FindActivity, WebActivity::class.java)
                                val url = twoDropDownLists[childPosition].htmlFiveUrl
                                intent.putExtra("isTextButton", "查询历史")
                                intent.putExtra("status", 4)
                                intent.putExtra("url", url)
                                startActivity(intent)
                            }

                            // VIN码
                            twoDropDownLists[childPosition].htmlFiveUrl.contains("/selectVin/index.html#/") -> {
                                HttpApp.getInstance(this@FindActivity).functionReqNum("vinSearch")
                                val intent = Intent(this@FindActivity, WebActivity::class.java)
                                val url = twoDropDownLists[childPosition].htmlFiveUrl
                                intent.putExtra("isTextButton", "查询历史")
                                intent.putExtra("status", 3)
                                intent.putExtra("url", url)
                                startActivity(intent)
                            }
                            else -> {
                                // The fallback reports under the "vinSearch" key and otherwise
                                // mirrors the first-level fallback: a plain URL when the button
                                // name is empty, else the button name, button URL and status 9.
                                HttpApp.getInstance(this@FindActivity).functionReqNum("vinSearch")
                                if (twoDropDownLists[childPosition].htmlFiveButtonName == "") {
                                    startActivity<WebActivity>("url" to twoDropDownLists[childPosition].htmlFiveUrl)
                                } else {
                                    startActivity<WebActivity>("url" to twoDropDownLists[childPosition].htmlFiveUrl, "isTextButton" to twoDropDownLists[childPosition].htmlFiveButtonName, "html" to twoDropDownLists[childPosition].htmlFiveButtonUrl, "status" to 9)
                                }
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Loads the menu from the server asynchronously; the list is only replaced when the reply
     * parses, isSuccess is true and items is non-empty, so an empty or failed reply keeps whatever
     * was shown before.
     */
    private fun initRecord() {

        // The callback dereferences findAdapter with !!, which relies on the reply arriving after
        // initWidget has created the adapter.
        HttpApp.getInstance(this).iconFindMenuList(object : CallBack {
            override fun onSuccess(requestData: String) {
                val beanRecord = BeanIconFindMenuList.getJson(requestData)
                if (beanRecord == null) {
                    LogUtils.getInstance().writeLog(requestData)
                } else {
                    if (beanRecord.isSuccess) {
                        if (beanRecord.items != null && beanRecord.items.size > 0) {
                            // Collects every first-level entry of every item into listName before
                            // the shown list is replaced.
                            beanRecord.items.forEach {
                                listName.addAll(it.one_classification_arry)
                            }
                            // Clear and addAll on the shared list, then notifyDataSetChanged, so
                            // the adapter redraws from the new contents.
                            list.clear()
                            list.addAll(beanRecord.items)
                            findAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }

            // A network failure only shows the toast; the list stays as it was.
            override fun onFailure() {
                ToastView.showNetworkToast(this@FindActivity)
            }

        })
    }

    override fun getContentLayoutId(): Int = R.layout.activity_main_find

    /**
     * Builds the screen in order: status bar, EventBus registration, padding, data request,
     * adapter and footer, then the three listeners.
     */
    override fun initWidget() {
        super.initWidget()
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#1b1b1b"), true)

        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated initWidget from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Looks up the system status bar height; if the resource is missing, height is -1.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = when {
            resourceId > 0 -> {
                resources.getDimensionPixelSize(resourceId)
            }
            else -> -1
        }
        //判断有无虚拟按键  根据虚拟按键的高度设置底部的padding
        if (PhoneUtils.checkDeviceHasNavigationBar(this)) {
            // With a navigation bar the bottom padding is its height minus the status bar height,
            // e.g. 144 px and 72 px give 72 px. With no status bar resource the -1 adds one pixel
            // instead.
            findViewById<LinearLayout>(R.id.fitUtils).setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(this) - height)
        } else {
            findViewById<LinearLayout>(R.id.fitUtils).setPadding(0, 0, 0, 0)
        }

        // 处理沉浸后的内边距
        ViewUtils.setTopViewPadding(findViewById<TextView>(R.id.baseTitle))

        // Starts the request before the adapter exists; the adapter is created on the next lines,
        // before the reply can be handled on this thread.
        initRecord()

        // The adapter is given the same list that initRecord later refills.
        findAdapter = FindAdapter(this, list)
        findViewById<ListView>(R.id.finds).adapter = findAdapter

        // footer
        val view = LayoutInflater.from(this).inflate(R.layout.find_footer_layout, null)
        findViewById<ListView>(R.id.finds).addFooterView(view)

        findAdapter!!.setControlEventListener(object : FindAdapter.onControlEventListener {
            // Called by the adapter with one row's views and its name; the activity keeps these
            // views in its fields and sets their state from the shared IBase flags.
            override fun OnControlEventListener(findCarCommunityHeadLayout2: RelativeLayout, findCarCommunityNum2: TextView, findActivityNew2: ImageView, findCarCommunityHead2: SimpleDraweeView, beanName: String) {
                findCarCommunityHeadLayout1 = findCarCommunityHeadLayout2
                findCarCommunityNum1 = findCarCommunityNum2
                findActivityNew1 = findActivityNew2
                findCarCommunityHead1 = findCarCommunityHead2
                // The avatar is shown only when a head URL is stored and the row is the community
                // entry; every other row, or an empty URL, hides it.
                if (TextUtils.isEmpty(IBase.headCommunityNew)) {
                    findCarCommunityHeadLayout1!!.visibility = View.GONE
                } else {
                    if ("汽车金融朋友圈"==beanName){
                        findCarCommunityHead1!!.setImageURI(Uri.parse(IBase.headCommunityNew))
                        findCarCommunityHeadLayout1!!.visibility = View.VISIBLE
                        Log.e("beanName", beanName)
                    }else {
                        findCarCommunityHeadLayout1!!.visibility = View.GONE
                    }
                }


                // 消息条数红点
                if ("汽车金融朋友圈"==beanName) {
                    // The red dot is only ever shown here, with the count as text, and only for
                    // the community row with a count above zero; it is not hidden in this
                    // listener.
                    if (IBase.communityMessageNum > 0) {
                        // 有消息数目
                        findCarCommunityNum1!!.text = "" + IBase.communityMessageNum
                        findCarCommunityNum1!!.visibility = View.VISIBLE
                    }
                }

                // 线上活动最新活动标识
                IBase.isActivityNew = SPUtils.get(this@FindActivity, "activityNew", false) as Boolean
                if (IBase.isActivityNew) {
                    if ("线下活动"==beanName) {
                        findActivityNew1!!.visibility = View.VISIBLE
                    }else {
                        findActivityNew1!!.visibility = View.GONE
                    }
                }
            }
        })


        // Click listeners are installed last, after the adapter and control listener exist.
        findAdapterListener()
    }

    override fun swipeBackPriority(): Boolean {// 禁止侧滑
        return false
    }

    /**
     * Unregisters so the EventBus stops delivering jump events to this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives jump events and acts only on those addressed to "FindActivity". If the row views
     * have not yet been captured, the !! throws, the exception is swallowed and the event is
     * simply dropped.
     */
    @Subscribe
    fun onEventMainThread(event: JumpEventBus) {
        if ("FindActivity" == event.activity) {
            try {
                when (event.status) {
                    // Codes 256–260 each change one row view and then redraw the list; any other
                    // code is ignored.
                    256 -> {
                        // 显示发现头像
                        findCarCommunityHeadLayout1!!.visibility = View.VISIBLE
                        findCarCommunityHead1!!.setImageURI(Uri.parse(IBase.headCommunityNew))
                        findAdapter!!.notifyDataSetChanged()
                    }
                    257 -> {
                        // 隐藏发现头像
                        findCarCommunityHeadLayout1!!.visibility = View.INVISIBLE
                        IBase.headCommunityNew = null
                        val context1 = findCarCommunityHeadLayout1!!.context
                        SPUtils.remove(context1, "headCommunityNew")
                        findAdapter!!.notifyDataSetChanged()
                    }
                    258 -> {
                        // 显示发现消息条数
                        findCarCommunityNum1!!.visibility = View.VISIBLE
                        // The count text is read from the shared IBase field at the time the event
                        // arrives, not carried in the event.
                        findCarCommunityNum1!!.text = "" + IBase.communityMessageNum
                        findAdapter!!.notifyDataSetChanged()
                    }
                    259 -> {
                        // 隐藏发现消息条数
                        findCarCommunityNum1!!.visibility = View.INVISIBLE
                        findAdapter!!.notifyDataSetChanged()
                    }
                    260 -> {
                        // 显示线上活动标识
                        findActivityNew1!!.visibility = View.VISIBLE
                        findAdapter!!.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Back works as a double-press exit. With findExitTime 0, a press at t=10000 ms shows the
     * toast and stores 10000; a second press at 11500 ms is within 2000 ms and finishes the
     * screen, while one at 12500 ms shows the toast again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - findExitTime > 2000) {
                Toast.makeText(applicationContext, "再按一次退出", Toast.LENGTH_SHORT).show()
                findExitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            // The back key is always consumed here, so the base class never handles it; other keys
            // go to the base class.
            return true
        } else
            return super.onKeyDown(keyCode, event)
    }


}
