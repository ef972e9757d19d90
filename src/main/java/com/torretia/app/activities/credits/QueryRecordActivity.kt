/*
 * Shows a query-record screen whose tabs come from a server menu. Each tab shows one of three
 * views: a paged credits list, a paged certificate order list, or a WebView loading that tab's
 * HTML5 URL. initData fetches the menu and adds a tab for each status-1 item. onTabSelected,
 * pull-to-refresh and load-more all branch on the tab text held in name, set page, and call
 * initInfo, initOrderList or initWebViewData. The loaders share page and isRefresh: they roll page
 * back on a failed load-more, and finishRefresh uses isRefresh to end the matching animation.
 */
package com.torretia.app.activities.credits

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.AdapterView
import android.widget.CheckBox

import com.google.android.material.tabs.TabLayout
import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.activities.find.CertificateDetailsActivity
import com.torretia.app.utils.IWebViewClient
import com.torretia.library.adapter.main.CertificateInquiryAdapter
import com.torretia.library.adapter.main.CreditsListAdapter
import com.torretia.library.base.IBase
import com.torretia.library.base.IBaseMethod
import com.torretia.library.bean.BeanCreditsList
import com.torretia.library.bean.BeanCretificateOrderList
import com.torretia.library.bean.BeanSearchHistoryMenuList
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.FileUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import kotlinx.android.synthetic.main.activity_query_record.*
import org.jetbrains.anko.startActivity

class QueryRecordActivity : IBaseAppCompatActivity() {

    /**
     * Adapter for the college list; initInfo appends each page with addAll and clears it first
     * when page is 1.
     */
    private var mAdapter: CreditsListAdapter? = null
    /**
     * Built over OrderList itself, so changing OrderList and then calling notifyDataSetChanged
     * updates lvHistory.
     */
    private var inquiryAdapter: CertificateInquiryAdapter? = null
    /**
     * "No more" footer, inflated once in initWidget. initOrderList adds it to lvHistory when a
     * later page comes back empty, and onRefresh removes it.
     */
    private var footerView: View? = null
    /**
     * Text of the selected tab, set only in onTabSelected and compared with the two fixed labels
     * to pick a loader. While it is null, neither label matches, so refresh and load-more take the
     * web branch.
     */
    private var name: String? = null
    private var temp = -1
    /**
     * HTML5 address for the current web tab; initWebViewData looks it up, then setUrl appends the
     * query parameters.
     */
    private var url: String? = null
    /**
     * True for a pull-down refresh and false for load-more. It decides which animation
     * finishRefresh ends and whether a failed request steps page back.
     */
    private var isRefresh = true
    /**
     * Backing list of inquiryAdapter and the source that lvHistory item clicks index into.
     */
    private val OrderList = ArrayList<BeanCretificateOrderList.ItemsBean>()
    /**
     * 1-based page number sent by both list requests; load-more raises it before the request is
     * made.
     */
    private var page = 1
    /**
     * Every menu item from the server, including items whose status is not 1. Those items get no
     * tab but can still supply a URL in initWebViewData.
     */
    private var menuList: MutableList<BeanSearchHistoryMenuList.ItemsBean> = mutableListOf()

    /**
     * Every loader calls this on its success and failure paths, so the animation that the current
     * gesture started is always ended.
     */
    private fun finishRefresh() {
        if (isRefresh) {
            collegeRefresh.finishRefreshing()
        } else {
            collegeRefresh.finishLoadmore()
        }
    }

    //添加下拉框
    private fun getToolbars() {
        // The popup is rebuilt on each click, so it always mirrors the current tabs and the
        // current selection.
        collegeProjectileFrame.setOnClickListener {
            rLayout.visibility = View.VISIBLE
            //获取TabLayout选择的位置
            val position = collegeTypes.selectedTabPosition
            collegeTypesPopup.removeAllViews()
            // Only status-1 items have a tab, so each box gets the index of its tab.
            val tabItems = menuList.filter { it.status == 1 }
            // Box index b equals tab index because initData adds tabs in the same order and with
            // the same status-1 filter. For example, menu statuses [1,0,1] give tabs 0 and 1 from
            // items 0 and 2, and boxes 0 and 1 likewise.
            for (b in tabItems.indices) {
                val view: CheckBox =
                    View.inflate(this@QueryRecordActivity, R.layout.item_article_tool_popup, null) as CheckBox
                view.id = b
                view.setPadding(30, 15, 30, 15)
                view.setBackgroundResource(R.drawable.college_marquee_style)
                view.text = tabItems[b].name
                collegeTypesPopup.addView(view)
                // The box has layout params only after addView gives it the container's params,
                // which is why margins are set after adding it.
                val mLayoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                mLayoutParams.setMargins(10, 10, 10, 10)
                view.layoutParams = mLayoutParams
                // The check state is set before the listener is attached below, so pre-checking
                // the selected tab's box triggers no tab change.
                if (b == position) {
                    view.isChecked = true
                    temp = view.id
                } else {
                    view.isChecked = false
                }
                // Any change, unchecking included, selects this box's tab and hides the popup.
                // Choosing the tab that is already selected goes to the empty onTabReselected, so
                // nothing reloads.
                view.setOnCheckedChangeListener { cb, ib ->
                    temp = cb.id
                    collegeTypes.getTabAt(b)!!.select()
                    rLayout.visibility = View.GONE
                }
            }
        }
        // Closes the popup without changing the tab.
        arrowDown.setOnClickListener {
            rLayout.visibility = View.GONE
        }
    }

    //算话征信
    private fun initInfo() {
        // Loads the credits list page by page, with an empty first argument and the current page.
        HttpApp.getInstance(this)
            .SHListCredit("", page, object : CallBack {
                override fun onFailure() {
                    finishRefresh()
                    // A failed load-more steps page back, so the next attempt asks for the same
                    // page. A refresh keeps page at 1.
                    if (!isRefresh && page > 1) {
                        page--
                    }
                }

                override fun onSuccess(result: String) {
                    val json = BeanCreditsList.getJson(result)
                    // An unparsable body is only logged; the views stay as they were, apart from
                    // the animation ending below.
                    if (json == null) {
                        LogUtils.getInstance().writeLog(result)
                    } else if (json.isSuccess) {
                        // A zero total shows the empty placeholder and hides the list, whatever
                        // page was asked for.
                        if (json.total > 0) {
                            if (page == 1) {
                                mAdapter?.clear()
                            }
                            creditsListNot.visibility = View.GONE
                            college.visibility = View.VISIBLE
                            mAdapter?.addAll(json.items)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            creditsListNot.visibility = View.VISIBLE
                            college.visibility = View.GONE
                        }
                    }
                    finishRefresh()
                }
            })
    }

    //合格证验真
    private fun initOrderList() {
        // Loads certificate orders page by page into OrderList.
        HttpApp.getInstance(this@QueryRecordActivity)
            .getCretificateOrderList(page, object : CallBack {
                override fun onFailure() {
                    finishRefresh()
                    if (!isRefresh) {
                        if (page > 1) {
                            page--
                        }
                    }

                }

                override fun onSuccess(result: String) {
                    val json = BeanCretificateOrderList.getJson(result)
                    if (json == null) {
                        LogUtils.getInstance().writeLog(result)
                    } else if (json.isSuccess) {
                        // Emptiness here is judged by the items array, not by a total as in
                        // initInfo.
                        if (null != json.items && json.items.size > 0) {
                            // The first page replaces OrderList, and later pages append to it.
                            if (page == 1) {
                                OrderList.clear()
                            }
                            OrderList.addAll(json.items)
                            inquiryAdapter!!.notifyDataSetChanged()
                            creditsListNot.visibility = View.GONE
                            lvHistory.visibility = View.VISIBLE
                        } else {
                            // An empty later page marks the end: load-more is switched off and the
                            // footer is shown, while page stays at the empty page's number.
                            // onRefresh undoes both.
                            if (page != 1) {
                                collegeRefresh.setEnableLoadmore(false)
                                lvHistory.addFooterView(footerView)
                            } else {
                                creditsListNot.visibility = View.VISIBLE
                                lvHistory.visibility = View.GONE
                            }
                        }
                    }
                    finishRefresh()
                }
            })
    }

    private fun initWebView() {
        // Each load fetches the page from the network instead of serving it from the HTTP cache.
        web.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        web.settings.setAppCachePath(FileUtils.getCachePath())
        web.settings.setAppCacheEnabled(true)
        // Adds an app marker to the WebView's current user-agent string.
        web.settings.userAgentString = web.settings.userAgentString + ";app/com.torretia.app"
        web.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        web.settings.loadWithOverviewMode = true
        web.settings.defaultTextEncodingName = "UTF-8"//设置编码格式
        web.settings.blockNetworkImage = false//解决图片不显示
        web.settings.javaScriptEnabled = true//支持js交互
        web.settings.domStorageEnabled = true//设置适应html5的一些方法

//兼容5.0以上https
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mixedContentMode exists only from API 21, hence this check before calling the
            // helper.
            setMixedContentMode()
        }

        web.webViewClient = IWebViewClient(webNoNetwork)
        // Must run before loadUrl because it extends url with the login and location parameters.
        // url is non-empty here, since initWebViewData calls this method only then.
        setUrl()
        web.loadUrl(url!!)
        // Ends the refresh animation as soon as loading starts, not when the page finishes.
        finishRefresh()
        // Exposes queryRecord to page scripts under the name "clicklistner"; only
        // @JavascriptInterface methods are reachable from JavaScript. An empty url shows a toast;
        // any other url opens WebActivity with it as the "url" extra.
        web.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun queryRecord(url: String) {
                if (TextUtils.isEmpty(url)) {
                    ToastView.showAccidentToast(this@QueryRecordActivity)
                    return
                }
                val it: Intent = Intent(this@QueryRecordActivity, WebActivity::class.java)
                it.putExtra("url", url)
                startActivity(it)
            }
        }, "clicklistner")
    }

    private fun initWebViewData() {
        // Reset first, so a tab with no matching menu item does not reuse the previous tab's
        // address.
        url = null
        // Searches every menu item, not only tab items, and the last match wins. For example, two
        // items with the same name yield the second one's htmlFiveUrl.
        for (i in menuList.indices) {
            if (name.equals(menuList[i].name)) {
                url = menuList[i].htmlFiveUrl
            }
        }
        // With no address, the error view is shown and the WebView is not loaded at all.
        if (TextUtils.isEmpty(url)) {
            webError.visibility = View.VISIBLE
            finishRefresh()
        } else {
            webProgress.visibility = View.VISIBLE
            initWebView()
        }

        baseBack.setOnClickListener {
            finish()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setMixedContentMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Compatibility mode lets an https page load some http subresources.
            web.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    //组装url
    private fun setUrl() {
        // Called before the IBase login and location values are read below.
        IBaseMethod.setBaseInfo(this)
        if (url!!.contains("?")) {
            url = "$url&s_id="
        } else {
            url = "$url?s_id="
        }
        url = url + IBase.loginUser.login_s_id + "&user_id=" + IBase.loginUser.login_user_id + "&myLatitude=" +
                IBase.LocationLatitude + "&myLongitude=" + IBase.LocationLongitude
    }

    //获取顶部菜单
    override fun initData() {
        super.initData()
        // Fetches the menu that drives the tabs and the web URLs.
        HttpApp.getInstance(this).getSearchHistoryMenuList(object : CallBack {
            override fun onFailure() {
                // Also ends the animation, because onRefresh calls initData again while the menu
                // is still empty.
                finishRefresh()
                ToastView.showNetworkToast(this@QueryRecordActivity)
            }

            override fun onSuccess(result: String) {
                val json = BeanSearchHistoryMenuList.getJson(result)
                if (json == null) {
                    LogUtils.getInstance().writeLog(result)
                    return
                }
                if (json.isSuccess) {
                    if (null != json.items && json.items.size > 0) {
                        menuList.clear()
                        menuList.addAll(json.items)
                        for (i in menuList.indices) {
                            // Only status-1 items become tabs. Adding a tab to an empty TabLayout
                            // selects it, which runs onTabSelected and loads that first tab's
                            // content.
                            if (menuList[i].status == 1) {
                                collegeTypes.addTab(collegeTypes.newTab().setText(menuList[i].name))
                            }
                        }
                    }
                }

            }
        })
    }

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "查询记录"

        // Inflated once and reused, so the same view can be added and removed repeatedly.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_no_more, null)

        mAdapter = CreditsListAdapter(this)
        college.adapter = mAdapter

        inquiryAdapter = CertificateInquiryAdapter(this, this.OrderList)
        lvHistory.adapter = inquiryAdapter

        // Sets up the shared refresh layout that wraps all three views.
        collegeRefresh.setFloatRefresh(true)
        collegeRefresh.setHeaderView(ProgressLayout(this))
        collegeRefresh.setBottomView(LoadingView(this))
        collegeRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Offline, load-more just ends its animation and leaves page unchanged.
                if (PhoneUtils.isConnectNetwork(this@QueryRecordActivity)) {
                    isRefresh = false
                    // Raised before the request; the loaders lower it again if the request fails.
                    page++
                    if (name.equals("算话征信")) {
                        initInfo()
                        lvHistory.visibility = View.GONE
                        web.visibility = View.GONE
                        creditsListNot.visibility = View.GONE
                        college.visibility = View.VISIBLE
                    } else if (name.equals("合格证验真")) {
                        initOrderList()
                        lvHistory.visibility = View.VISIBLE
                        college.visibility = View.GONE
                        web.visibility = View.GONE
                        creditsListNot.visibility = View.GONE
                    } else {
                        lvHistory.visibility = View.GONE
                        college.visibility = View.GONE
                        web.visibility = View.VISIBLE
                        creditsListNot.visibility = View.GONE
                        // For a web tab, load-more reloads the page rather than fetching another
                        // page.
                        initWebViewData()
                    }
                } else {
                    collegeRefresh.finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@QueryRecordActivity)) {
                    // Retries the menu fetch when an earlier one failed or came back empty.
                    if (menuList.size <= 0) {
                        initData()
                    }
                    // Undoes the end-of-list state that initOrderList set when a later page came
                    // back empty.
                    lvHistory.removeFooterView(footerView)
                    collegeRefresh.setEnableLoadmore(true)
                    isRefresh = true
                    page = 1
                    if (name.equals("算话征信")) {
                        initInfo()
                        lvHistory.visibility = View.GONE
                        college.visibility = View.VISIBLE
                        web.visibility = View.GONE
                        creditsListNot.visibility = View.GONE
                    } else if (name.equals("合格证验真")) {
                        initOrderList()
                        lvHistory.visibility = View.VISIBLE
                        college.visibility = View.GONE
                        creditsListNot.visibility = View.GONE
                        web.visibility = View.GONE
                    } else {
                        lvHistory.visibility = View.GONE
                        college.visibility = View.GONE
                        web.visibility = View.VISIBLE
                        creditsListNot.visibility = View.GONE
                        initWebViewData()
                    }
                } else {
                    collegeRefresh.finishRefreshing()
                }
            }
        })

        collegeTypes.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Stored so that later refresh and load-more gestures branch to the same loader.
                name = tab!!.text.toString()
                // Each tab starts again from the first page.
                page = 1
                if (tab.text == "算话征信") {
                    initInfo()
                    creditsListNot.visibility = View.GONE
                    lvHistory.visibility = View.GONE
                    college.visibility = View.VISIBLE
                    web.visibility = View.GONE
                } else if (tab.text == "合格证验真") {
                    initOrderList()
                    lvHistory.visibility = View.VISIBLE
                    college.visibility = View.GONE
                    web.visibility = View.GONE
                    creditsListNot.visibility = View.GONE
                } else {
                    lvHistory.visibility = View.GONE
                    college.visibility = View.GONE
                    web.visibility = View.VISIBLE
                    creditsListNot.visibility = View.GONE
                    initWebViewData()
                    // Only the web branch starts the refresh-layout animation here.
                    collegeRefresh.startRefresh()
                }
            }
        })
        //添加下拉框
        getToolbars()

        // Opens CreditsResultActivity with the tapped item as the "result" extra; a null item is
        // ignored.
        college.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val result = mAdapter!!.getItem(position)
            result?.let {
                startActivity<CreditsResultActivity>("result" to it)
            }
        }

        lvHistory.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            var it: Intent = Intent(this@QueryRecordActivity, CertificateDetailsActivity::class.java)
            // position indexes OrderList directly (the "no more" footer has no order); only the
            // order's id, which the details screen reads, is passed.
            if (position >= OrderList.size) return@OnItemClickListener
            var temp: BeanCretificateOrderList.ItemsBean = OrderList.get(position)
            it.putExtra("id", temp.id)
            startActivity(it)
        }

        baseBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Layout that holds every view referred to above.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_query_record
    }
}
