/*
 * Runs the app's home screen, which shows cached rows first and then replaces them with fresh
 * server data. initData opens the local FinalDb cache, fills the lists from rows tagged dbFlag=1,
 * starts a pull-to-refresh when online, and either starts periodic location or asks for location
 * permission. A refresh fires four requests at once: banners, videos, information and tool icons.
 * Each callback sets its own flag, and finishRefresh stops the spinner only after all four have
 * reported. Each successful response replaces that list's cached rows, and clicks on the "more"
 * links and tool icons are posted over EventBus to "MainActivity" with a status code.
 */
package com.torretia.app.activities.main

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.GridView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.githang.statusbar.StatusBarCompat
import com.torretia.app.R
import com.torretia.app.activities.HomeUrbanChoiceActivity
import com.torretia.app.activities.MainCollegeSearchActivity
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.college.InformationDetailsActivity
import com.torretia.app.activities.college.VideoDetailsActivity
import com.torretia.app.activities.user.AuthenticationCodeLogonActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.app.adapter.HomePagerAdapter
import com.torretia.app.adapter.HomeToolsAdapter
import com.torretia.app.adapter.HomeToolsClassificationAdapter
import com.torretia.app.adapter.MyViewPagerAdapter
import com.torretia.library.adapter.main.HomeVideoAdapter
import com.torretia.library.adapter.main.InformationAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanBanner
import com.torretia.library.bean.BeanIconFPListV2D4
import com.torretia.library.bean.BeanInformationDisplay
import com.torretia.library.bean.BeanSelectRollWord
import com.torretia.library.bean.BeanVideo
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpMobile
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.utils.ScreenUtils
import com.torretia.library.utils.ViewUtils
import com.torretia.library.view.RealNameDialog
import com.torretia.library.view.ToosViewPager
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import kotlinx.android.synthetic.main.activity_main_home.*

import net.tsz.afinal.FinalDb

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 首页
 * @Package com.torretia.app.activities.main
 */
class HomeActivity : BaseActivity(), View.OnClickListener {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main_home
    }

    // 是否可以滑动返回
    override fun swipeBackPriority(): Boolean {
        return false
    }

    /**
     * True when the banner response had no banners; the scroll listener then keeps the title bar
     * opaque and white whatever the scroll position.
     */
    private var isflag: Boolean = false
    /**
     * isInformation, isVideos, isBanners and isToos are completion flags for one refresh cycle;
     * each request callback sets its own flag on success or failure, and finishRefresh clears all
     * four together.
     */
    private var isInformation: Boolean = false
    private var isVideos: Boolean = false
    private var isBanners: Boolean = false
    private var isToos: Boolean = false
    private var homeToolsAdapter: HomeToolsAdapter? = null
    private var videoAdapter: HomeVideoAdapter? = null
    private var informationAdapter: InformationAdapter? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onKeyDown compares
     * against it.
     */
    private var exitTime: Long = 0
    private var db: FinalDb? = null
    private var locationClient: AMapLocationClient? = null
    /**
     * banners is loaded from the cache in getLocal and replaced on a successful fetch;
     * updateBanner builds the pager adapter from whatever this list holds at the time.
     */
    private var banners: MutableList<BeanBanner.BannerBean> = mutableListOf()//banner
    private var toolsBanners: MutableList<BeanInformationDisplay.InformationItem> = mutableListOf()//info banners
    private var hengLan: MutableList<BeanBanner.HengLanBean> = mutableListOf()//底部广告
    /**
     * rollWord and mList feed tvBanner; mList holds only the names taken from rollWord.
     */
    private var rollWord: MutableList<BeanSelectRollWord.ItemsBean> = mutableListOf()//滚动文案
    private var mList: MutableList<String> = mutableListOf()//自建list
    private var informationList: MutableList<String> = mutableListOf()//infobanner list
    /**
     * Shared by iniViews and initViewTools. The tools listener sets it to 4 or 8, and
     * initViewTools reuses whatever value was last set.
     */
    private var mPageSize = 8 // 每页显示的最大条目
    /**
     * totalPage and viewPagerList are rebuilt by both grid builders; each build replaces the list
     * rather than appending to it.
     */
    private var totalPage = 0 // 总共的页数
    private var viewPagerList: MutableList<View> = ArrayList() // 每页的数据集合

    override fun initData() {
        super.initData()
        db = FinalDb.create(this, IBase.dbName, true)
        getLocal()
        // startRefresh drives the onRefresh listener registered in initWidget, which performs the
        // four fetches. Offline, the open-network dialog appears after 2000 ms instead.
        if (PhoneUtils.isConnectNetwork(this)) {
            mainHomeRefresh.startRefresh()
        } else {
            // 未连接网络
            Handler().postDelayed({
                DialogUtils.openTheNetwork(this)
            }, 2000)
        }
        // The stored value is read as Any and cast to Boolean; false is the default when the key
        // was never written.
        val isLocationPermissions = SPUtils.get(this, "isLocationPermissions", false) as Boolean
        if (isLocationPermissions) {
            // When offline, no location client is created on this pass, so onDestroy has nothing
            // to stop.
            if (!PhoneUtils.isConnectNetwork(this)) {
                return
            }
            val mlocationClient = AMapLocationClient(this)
            locationClient = mlocationClient
            mlocationClient.setLocationListener {
                if (it != null) {
                    if (it.errorCode == 0) {
                        // When IBase.city is already set, the label shows the freshly located
                        // city. Otherwise it falls back to the logged-in user's mobileCity, and
                        // then to "北京".
                        if (IBase.city != null) {
                            mainHomeLocation.text = it.city
                        } else {
                            if (IBase.loginUser.user.mobileCity != null) {
                                mainHomeLocation.text = IBase.loginUser.user.mobileCity
                            } else {
                                mainHomeLocation.text = "北京"
                            }
                        }
                    } else {
                        //定位错误
                        LogUtils.getInstance().writeLog(
                                "location Error, ErrCode:"
                                        + it.errorCode + ", errInfo:"
                                        + it.errorInfo)
                    }
                }
            }
            //初始化AMapLocationClientOption对象
            val mLocationOption = AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
                // 5 * 60 * 1000 = 300000 ms, so the client asks for a fix every five minutes until
                // stopLocation in onDestroy.
                interval = 5 * 60 * 1000L
            }
            mlocationClient.setLocationOption(mLocationOption)
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation()
        } else {
            // Asks for both coarse and fine location with request code 0; location tracking does
            // not start during this call.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 0)
        }

    }

    override fun initWidget() {
        super.initWidget()
        // 设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#1b1b1b"), true)
        homeTitle.alpha = 0f
        // Heights are only known after layout, so the scroll threshold is computed inside a
        // global-layout callback. The callback then removes itself, so the scroll listener is
        // installed once.
        mainHomeRefreshScroll.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Scroll offset at which the banner has scrolled under the title, e.g. a 600 px
                // pager and a 150 px title give b = 450.
                val b = mainHomeImagePager.height - homeTitle.height
                mainHomeRefreshScroll.setOnScrollChangedListener { y, oldY ->
                    if (isflag) {
                        homeTitle.alpha = 1f
                        baseTopLayout.setBackgroundColor(Color.WHITE)
                    } else {
                        // At or past b (e.g. y = 450 or more), the bar turns opaque white with
                        // dark text and a black arrow. Below b it is see-through with white text
                        // and the light arrow.
                        if (y >= b) {
                            homeTitle.alpha = 1f
                            baseTopLayout.setBackgroundColor(Color.WHITE)
                            mainHomeLocation.setTextColor(resources.getColor(R.color.textDark))
                            val mainHomeLocationDrawable = resources.getDrawable(R.drawable.homg_icon_arrow_black)
                            mainHomeLocationDrawable.setBounds(0, 0, mainHomeLocationDrawable.minimumWidth, mainHomeLocationDrawable.minimumHeight);  //设置边界
                            mainHomeLocation.setCompoundDrawables(null, null, mainHomeLocationDrawable, null);//画在右边
                        } else {
                            homeTitle.alpha = 0f
                            baseTopLayout.setBackgroundColor(Color.parseColor("#00ffffff"))
                            mainHomeLocation.setTextColor(resources.getColor(R.color.white))
                            val mainHomeLocationDrawable = resources.getDrawable(R.drawable.homg_icon_arrow)
                            mainHomeLocationDrawable.setBounds(0, 0, mainHomeLocationDrawable.minimumWidth, mainHomeLocationDrawable.minimumHeight);  //设置边界
                            mainHomeLocation.setCompoundDrawables(null, null, mainHomeLocationDrawable, null);//画在右边
                        }
                    }

                }
                // removeOnGlobalLayoutListener exists from JELLY_BEAN on; the older
                // removeGlobalOnLayoutListener name is used below that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mainHomeImagePager.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    mainHomeImagePager.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            }
        })

        // Builds the banner pager from the current banners list, which may still be empty or may
        // hold cached rows.
        updateBanner()
        // 获取滚动文案
        getRollWord()
        homeToolsAdapter = HomeToolsAdapter(this)
        mainHomeTools.adapter = homeToolsAdapter
        // 点击 详情跳转
        iniViews()

        mainHomeFeedback.setOnClickListener(this)
        mainHomeLocation.setOnClickListener {
            val i = Intent(this, HomeUrbanChoiceActivity::class.java)
            // Request code 8 is the one onActivityResult checks to read the chosen city.
            startActivityForResult(i, 8)
        }
        mainHomeVideoMore.setOnClickListener(this)
        videoAdapter = HomeVideoAdapter(this)
        mainHomeVideos.adapter = videoAdapter
        mainHomeVideos.setOnItemClickListener { _, _, i, _ ->
            val bean = videoAdapter!!.getItem(i)
            // The clicked video's id and collection are passed as "liveId" and "name".
            startActivity<VideoDetailsActivity>("liveId" to bean.id, "name" to bean.collection)
        }
        mainHomeInformationMore.setOnClickListener(this)
        tvMore.setOnClickListener(this)
        informationAdapter = InformationAdapter(this)
        mainHomeInformation.adapter = informationAdapter
        mainHomeInformation.setOnItemClickListener { _, _, i, _ ->
            val item = informationAdapter!!.getItem(i)
            startActivity<InformationDetailsActivity>("informationId" to item.id)
        }// 点击 详情跳转
        mainHomeRefresh.setHeaderView(ProgressLayout(this))
        mainHomeRefresh.setBottomView(LoadingView(this))
        mainHomeRefresh.setFloatRefresh(true)
        // Only pull-to-refresh is enabled; there is no paging of more items.
        mainHomeRefresh.setEnableLoadmore(false)
        mainHomeRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@HomeActivity)) {
                    // Only isToos is cleared here. The other three flags are cleared in
                    // finishRefresh when a cycle completes, so the four requests start from a
                    // reset state before running concurrently.
                    isToos = false
                    //获取banner列表
                    getBanners()
                    //获取直播间列表
                    getVideos()
                    //获取问答咨询列表
                    getInformation()
                    //获取首页工具icon
                    getHomeTools()
                } else {
                    // With no network none of the four callbacks will run, so the spinner is
                    // stopped right away.
                    mainHomeRefresh.finishRefreshing()
                }
            }
        })
        // 获取statusBar
        var statusBarHeight = -1
        // statusBarHeight stays -1 when the dimension is not found. The padding below then ends
        // up 1 px larger.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        if (PhoneUtils.checkDeviceHasNavigationBar(this)) {
            // Bottom padding = navigation bar height + 47 + 6 − status bar height; e.g. 126 + 53 −
            // 72 = 107 px.
            fitUtils.setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(this) + 47 + 6 - statusBarHeight)
        } else {
            fitUtils.setPadding(0, 0, 0, 0)
        }

        // The dialog appears whenever isRealName is anything other than exactly "yes", including
        // on every visit until the profile is completed.
        if (IBase.loginUser.user.isRealName != "yes") {
            //提示框
            RealNameDialog.Builder(this)
                    .setMessage("完善资料后可以更好地和同行进行交流，使用更多功能，还有K币奖励哦！")
                    .seClear(R.drawable.details_icon_close, DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
                    .setPositionButton("去完善") { _, _ ->
                        startActivity<PersonalActivity>()
                    }
                    .setNegativeButton("下次再说") { dialog, _ ->
                        dialog.dismiss()
                    }.create().show()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the refresh spinner when the screen leaves the foreground; it does not reset the
        // completion flags.
        mainHomeRefresh.finishRefreshing()
    }

    override fun onResume() {
        super.onResume()
        // Starts both text-flipping banners; onStop stops them, so they only animate while the
        // screen is visible.
        tvBanner.startViewAnimator()
        informationBanner.startViewAnimator()
    }

    override fun onStop() {
        super.onStop()
        tvBanner.stopViewAnimator()
        informationBanner.stopViewAnimator()

    }

    override fun onDestroy() {
        // Stops periodic requests before releasing the client, then clears the field so it is not
        // reused.
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
        super.onDestroy()
    }

    /**
     * 数据缓存
     */
    private fun getLocal() {
        // Rows tagged dbFlag=1 are the last successful server list. The fetch methods delete and
        // re-save them, so this shows the previous session's data before the network answers.
        val list = db?.findAllByWhere(BeanInformationDisplay.InformationItem::class.java, "dbFlag=1")
        if (list != null && list.isNotEmpty()) {
            informationAdapter?.clear()
            informationAdapter?.addAll(list)
            informationAdapter?.notifyDataSetChanged()
            // The counts come from SPUtils values written by the fetch methods; "0" is shown if
            // none was ever stored.
            mainHomeInformationNum.text = SPUtils.get(this, "homeInfoNum", "0").toString()
        }
        val list1 = db?.findAllByWhere(BeanVideo.ItemsBean::class.java, "dbFlag=1")
        if (list1 != null && list1.isNotEmpty()) {
            videoAdapter?.clear()
            videoAdapter?.addAll(list1)
            videoAdapter?.notifyDataSetChanged()
            ViewUtils.setHorizontalScroll(this, mainHomeVideos, videoAdapter!!.count)
            mainHomeVideoNum.text = SPUtils.get(this, "homeVideoNum", "0").toString()
        }
        // Cached banners replace the in-memory list; the pager is rebuilt only when at least one
        // cached banner exists.
        banners = db!!.findAllByWhere(BeanBanner.BannerBean::class.java, "dbFlag=1")
        if (banners != null && banners.isNotEmpty()) {
            //更新banner
            updateBanner()
        }
    }

    private fun iniViews() {
        // The tools adapter calls back with one group's items, its title, and a ViewPager to fill.
        // Here that pager is split into grid pages the same way initViewTools splits the first
        // group.
        homeToolsAdapter!!.setDbListener(object : HomeToolsAdapter.onDbListener {
            override fun OnDbListener(items: List<BeanIconFPListV2D4.ItemBean.ItemsBean>,
                                      titleName: String, view: ViewGroup, viewPager: ToosViewPager) {
                // The "会员专区" group shows 4 icons per page and every other group shows 8. For
                // example, 10 items give ceil(10/4) = 3 pages here, or ceil(10/8) = 2 pages
                // otherwise.
                if (titleName == "会员专区") {
                    mPageSize = 4
                } else {
                    mPageSize = 8
                }
                val inflater = LayoutInflater.from(this@HomeActivity)
                totalPage = Math.ceil(items.size * 1.0 / mPageSize).toInt() // 算出共有几页数据
                viewPagerList = ArrayList<View>()
                for (i in 0 until totalPage) {
                    val gv = inflater.inflate(R.layout.grid_view_item, viewPager, false) as GridView
                    // Each page's adapter gets the whole items list together with page index i and
                    // mPageSize.
                    val gridAdapter = HomeToolsClassificationAdapter(this@HomeActivity, items, i, mPageSize)
                    gv.adapter = gridAdapter
                    viewPagerList.add(gv)
                    // Every icon click posts the same event (activity "MainActivity", status 521);
                    // the message and index arguments are not used.
                    gridAdapter.setListener(object : HomeToolsClassificationAdapter.onListener {
                        override fun OnListener(message: String, index: Int) {
                            val bus = JumpEventBus().apply {
                                activity = "MainActivity"
                                status = 521
                            }
                            EventBus.getDefault().post(bus)
                        }
                    })
                }

                viewPager.setAdapter(MyViewPagerAdapter(viewPagerList))
                viewPager.setOffscreenPageLimit(5)
            }
        })
    }

    /**
     * Only the first group (items[0]) goes here; its title goes into personalData and its icons
     * fill viewPager. Callers pass a non-empty list, because items[0] would throw on an empty one.
     */
    private fun initViewTools(items: List<BeanIconFPListV2D4.ItemBean>) {
        personalData.text = items[0].title
        val inflater = LayoutInflater.from(this)
        // Uses the current mPageSize, which the tools listener may have left at 4. For example, 9
        // icons at 8 per page give 2 pages.
        totalPage = Math.ceil(items[0].items.size * 1.0 / mPageSize).toInt() // 算出共有几页数据
        viewPagerList = ArrayList<View>()
        for (i in 0 until totalPage) {
            val gv = inflater.inflate(R.layout.grid_view_item, viewPager, false) as GridView
            val gridAdapter = HomeToolsClassificationAdapter(this, items[0].items, i, mPageSize)
            gv.adapter = gridAdapter
            viewPagerList.add(gv)
            gridAdapter.setListener(object : HomeToolsClassificationAdapter.onListener {
                override fun OnListener(title: String, index: Int) {
                    val bus = JumpEventBus().apply {
                        activity = "MainActivity"
                        status = 521
                    }
                    EventBus.getDefault().post(bus)
                }
            })
        }

        viewPager.setAdapter(MyViewPagerAdapter(viewPagerList))
        viewPager.setOffscreenPageLimit(5)
    }

    /**
     * 获取首页工具icon
     */
    private fun getHomeTools() {
        // The tool list is requested for IBase.city, the city chosen on the city-choice screen or
        // otherwise already set.
        HttpApp.getInstance(this).iconFPListV2D4(IBase.city, object : CallBack {
            override fun onSuccess(str: String) {
                val bean = BeanIconFPListV2D4.getJson(str)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(str)
                } else if (bean.isSuccess()) {
                    // A "登录已过期" message opens the login screen but does not stop processing; any
                    // returned items are still displayed.
                    if (bean.message.contains("登录已过期")) {
                        toast(bean.message)
                        startActivity(Intent(this@HomeActivity, AuthenticationCodeLogonActivity::class.java))
                    }
                    if (bean.item != null && bean.item.isNotEmpty()) {
                        mainHomeToolsLayout.visibility = View.VISIBLE
                        initViewTools(bean.item)
                        homeToolsAdapter?.clear()
                        // Groups 1..n go to the list adapter, e.g. 3 groups put group 0 in the
                        // pager and groups 1–2 in the list. A single group leaves the list empty.
                        homeToolsAdapter?.addAll(bean.item.subList(1, bean.item.size))
                        homeToolsAdapter?.notifyDataSetChanged()
                    } else {
                        mainHomeToolsLayout.visibility = View.GONE
                    }
                } else {
                    mainHomeToolsLayout.visibility = View.GONE
                }
                // The flag is set whatever the outcome, so a bad or empty response still lets the
                // refresh cycle finish.
                isToos = true
                finishRefresh()
            }

            override fun onFailure() {
                isToos = true
                mainHomeToolsLayout.visibility = View.GONE
                finishRefresh()
            }
        })
    }

    /**
     * 获取banner列表
     */
    private fun getBanners() {
        // 获取banner
        HttpApp.getInstance(this).bannerList(object : CallBack {
            override fun onSuccess(str: String) {
                val bean = BeanBanner.getJson(str)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(str)
                } else if (bean.isSuccess()) {
                    // A non-empty banner list restores the normal layout and clears isflag, so the
                    // title bar goes back to fading with scroll.
                    if (bean.banner != null && bean.banner.size > 0) {
                        mainHomeToolsLayout.setPadding(0, 0, 0, 0)
                        isflag = false
                        mainHomeImagePager.visibility = View.VISIBLE
                        banners.clear()
                        banners.addAll(bean.banner)
                        // Old cached banners are deleted before the new ones are saved with
                        // dbFlag=1, so the cache holds only the latest list.
                        db?.deleteByWhere(BeanBanner.BannerBean::class.java, "dbFlag=1")
                        for (item in banners) {
                            item.dbFlag = 1
                            db?.save(item)
                        }
                        updateBanner()
                    } else {
                        // With no banners the pager is hidden, and the tools section is padded
                        // down 120 px to sit under the title bar. The bar is forced into its
                        // scrolled, opaque look, which isflag keeps in place.
                        isflag = true
                        mainHomeImagePager.visibility = View.GONE
                        mainHomeToolsLayout.setPadding(0, 120, 0, 0)
                        homeTitle.alpha = 1f
                        baseTopLayout.setBackgroundColor(Color.WHITE)
                        mainHomeLocation.setTextColor(resources.getColor(R.color.textDark))
                        val mainHomeLocationDrawable = resources.getDrawable(R.drawable.homg_icon_arrow_black)
                        mainHomeLocationDrawable.setBounds(0, 0, mainHomeLocationDrawable.minimumWidth, mainHomeLocationDrawable.minimumHeight);  //设置边界
                        mainHomeLocation.setCompoundDrawables(null, null, mainHomeLocationDrawable, null);//画在右边
                    }
                    if (bean.henglan != null && bean.henglan.size > 0) {
                        mainHomeFeedback.visibility = View.VISIBLE
                        hengLan.clear()
                        hengLan.addAll(bean.henglan)
                        // Each pass sets the same image view, so the image of the last henglan
                        // entry is the one left showing.
                        for (item in hengLan) {
                            mainHomeFeedback.setImageURI(item.imgUrl)
                        }
                    } else {
                        mainHomeFeedback.visibility = View.GONE
                    }
                }
                isBanners = true
                finishRefresh()
            }

            override fun onFailure() {
                isBanners = true
                finishRefresh()
            }
        })
    }

    /**
     * 获取首页直播间列表
     */
    private fun getVideos() {
        // 获取视频直播间列表
        HttpMobile.getInstance(this).homeLiveLists(object : CallBack {
            override fun onSuccess(str: String) {
                // Unlike the banner and tools callbacks, the flag is set before parsing; the
                // effect on finishRefresh is the same.
                isVideos = true
                val item = BeanVideo.getJson(str)
                if (item == null) {
                    LogUtils.getInstance().writeLog(str)
                } else if (item.isSuccess()) {
                    if (item.items != null) {
                        // The shown count is the server's total, which need not equal the number
                        // of items in this response. It is also saved as "homeVideoNum" for
                        // getLocal.
                        mainHomeVideoNum.text = item.total.toString()
                        videoAdapter?.clear()
                        videoAdapter?.addAll(item.items)
                        SPUtils.put(this@HomeActivity, "homeVideoNum", mainHomeVideoNum.text.toString())
                        db?.deleteByWhere(BeanVideo.ItemsBean::class.java, "dbFlag=1")
                        for (information in item.items) {
                            information.dbFlag = 1
                            db?.save(information)
                        }
                        videoAdapter!!.notifyDataSetChanged()
                        // Resizes mainHomeVideos from the new item count so the row scrolls
                        // horizontally.
                        ViewUtils.setHorizontalScroll(this@HomeActivity, mainHomeVideos, videoAdapter!!.count)
                    }
                }
                finishRefresh()
            }

            override fun onFailure() {
                isVideos = true
                finishRefresh()
            }
        })
    }

    /**
     * 获取问答资讯列表
     */
    private fun getInformation() {
        // 获取问答咨询列表
        HttpMobile.getInstance(this).homeInfomactionLists(object : CallBack {
            override fun onSuccess(str: String) {
                isInformation = true
                val item = BeanInformationDisplay.getInformationDisplay(str)
                if (item == null) {
                    LogUtils.getInstance().writeLog(str)
                } else if (item.isSuccess && item.items != null) {
                    mainHomeInformationNum.text = item.total.toString()
                    informationAdapter?.clear()
                    informationAdapter?.addAll(item.items)
                    toolsBanners.clear()
                    // The first up to five items feed the flipping headline banner, e.g. 3 items
                    // give 3 headlines and 12 items give 5.
                    toolsBanners.addAll(item.items.subList(0, minOf(5, item.items.size)))
                    informationList.clear()
                    for (i in 0 until toolsBanners.size) {
                        informationList.add(toolsBanners[i].articleTitle)
                    }
                    informationBanner.setDatasWithDrawableIcon(informationList, resources.getDrawable(R.drawable.home_img_new), 28, 3)
                    informationBanner.setItemOnClickListener { data, position ->
                        startActivity<InformationDetailsActivity>("informationId" to toolsBanners[position].id)
                    }
                    SPUtils.put(this@HomeActivity, "homeInfoNum", mainHomeInformationNum.text.toString())
                    db?.deleteByWhere(BeanInformationDisplay.InformationItem::class.java, "dbFlag=1")
                    // The loop variable shadows the response object; each list entry is tagged
                    // dbFlag=1 and saved after the old cached rows were deleted.
                    for (item in item.items) {
                        item.dbFlag = 1
                        db?.save(item)
                    }
                    informationAdapter?.notifyDataSetChanged()
                }
                finishRefresh()
            }

            override fun onFailure() {
                isInformation = true
                finishRefresh()
            }
        })
    }

    private fun finishRefresh() {
        // Completion order does not matter; the spinner stops once all four flags are true. An
        // early tools response from onActivityResult also counts toward the cycle.
        if (isInformation && isVideos && isBanners && isToos) {
            isInformation = false
            isVideos = false
            isBanners = false
            isToos = false
            //刷新完成
            mainHomeRefresh.finishRefreshing()
        }
    }

    /**
     * 更新banner图
     */
    private fun updateBanner() {
        // A new adapter is built on every call, so the pager always shows exactly the current
        // banners list.
        val homePagerAdapter = HomePagerAdapter(this, banners)
        mainHomeImagePager.let {
            it.setAdapter(homePagerAdapter)
            it.setOffscreenPageLimit(5)
        }
    }

    /**
     * 获取滚动文案
     */
    private fun getRollWord() {
        HttpApp.getInstance(this).selectRollWord(object : CallBack {
            override fun onSuccess(str: String) {
                val bean = BeanSelectRollWord.getJson(str)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(str)
                } else if (bean.isSuccess) {
                    if (bean.items != null && bean.items.size > 0) {
                        rollWord.clear()
                        rollWord.addAll(bean.items)
                        // Names are appended to mList in rollWord order before the list is handed
                        // to tvBanner.
                        for (i in 0 until rollWord.size) {
                            mList.add(rollWord[i].name)
                        }
                        tvBanner.setDatas(mList)
                        tvBanner.setItemOnClickListener { data, position ->
                            startActivity<MainCollegeSearchActivity>("searchData" to data)
                        }
                    }
                }
            }

            // The rolling-word request is not one of the four refresh flags, so its failure does
            // not affect the spinner.
            override fun onFailure() {
            }
        })

    }

    override fun onClick(v: View) {
        // Every posted event targets "MainActivity"; each button below sets its own status code
        // before posting.
        var bus = JumpEventBus().apply {
            activity = "MainActivity"
        }
        if (v == mainHomeFeedback) {
            // Only entries whose urlType is "H5" open a page. The activity's own intent is
            // redirected to WebActivity and carries the entry's relUrl as "url".
            for (item in hengLan) {
                if ("H5" == item.urlType) {
                    intent.setClass(this, WebActivity::class.java)
                    intent.putExtra("url", item.relUrl)
                    startActivity(intent)
                }
            }
        } else if (v == mainHomeVideoMore) {
            bus.status = 256
            EventBus.getDefault().post(bus)
        } else if (v == mainHomeInformationMore) {
            bus.status = 257
            EventBus.getDefault().post(bus)
        } else if (v == tvMore) {
            bus.status = 264
            EventBus.getDefault().post(bus)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // Only a RESULT_OK answer to request 8 (the city picker) is handled; the chosen city
            // comes in the "city" extra.
            if (resultCode == Activity.RESULT_OK && requestCode == 8) {
                val extras = data.extras
                val name = extras!!.getString("city")
                if (name != null) {
                    mainHomeLocation.text = name
                    // Storing the city in IBase.city makes later getHomeTools calls use it, and
                    // this call reloads the tools for it right away.
                    IBase.city = name
                    HttpApp.getInstance(this).iconFPListV2D4(name, object : CallBack {
                        override fun onSuccess(str: String) {
                            val bean = BeanIconFPListV2D4.getJson(str)
                            if (bean == null) {
                                LogUtils.getInstance().writeLog(str)
                            } else if (bean.isSuccess) {
                                if (bean.item != null && bean.item.isNotEmpty()) {
                                    // As in getHomeTools, the first group goes to the pager and
                                    // only groups 1..n go to the adapter.
                                    initViewTools(bean.item)
                                    homeToolsAdapter?.clear()
                                    homeToolsAdapter?.addAll(bean.item.subList(1, bean.item.size))
                                    homeToolsAdapter?.notifyDataSetChanged()
                                }
                            }
                            // Sets the same isToos flag as a refresh, so finishRefresh may
                            // complete a pending refresh cycle.
                            isToos = true
                            finishRefresh()
                        }

                        override fun onFailure() {
                            isToos = true
                            finishRefresh()
                        }
                    })
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // A first back press shows the toast and records the time. A second press within 2000
            // ms finishes the activity, e.g. presses at 10000 ms and 11500 ms exit.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(applicationContext, "再按一次退出", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            // The back press is consumed either way, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
