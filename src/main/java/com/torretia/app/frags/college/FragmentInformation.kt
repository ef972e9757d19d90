/*
 * Shows a paged list of articles with category tabs, a pop-up category picker and a local cache.
 * Tab selection stores the tab text in name, which picks one of three loaders: initInformationDate
 * for 全部, initHotInformationDate for 近期热文, and initInfos for any other category.
 * initInformationDate and initInfos read the shared page counter. The pull-to-refresh layout
 * resets or advances that counter, and isRefresh decides which animation finishRefresh ends.
 * Articles and categories are saved to FinalDb under different dbFlag values, and onFirstInit
 * shows them before the network responds.
 */
package com.torretia.app.frags.college

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import com.google.android.material.tabs.TabLayout
import com.torretia.app.R
import com.torretia.app.activities.PDFActivity
import com.torretia.app.activities.college.InformationDetailsActivity
import com.torretia.app.frags.base.IBaseFragment
import com.torretia.library.adapter.main.HomeInformationAdapter
import com.torretia.library.adapter.main.InformationAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanClass
import com.torretia.library.bean.BeanClass.ItemsBean
import com.torretia.library.bean.BeanInformationDisplay
import com.torretia.library.bean.BeanInformationDisplay.InformationItem
import com.torretia.library.http.HttpMobile
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import kotlinx.android.synthetic.main.fragment_college.*
import net.tsz.afinal.FinalDb
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

/**
 * 资讯模块
 */
class FragmentInformation : IBaseFragment(), View.OnClickListener {
    /**
     * Adapter behind the college list, which shows the 全部 and 近期热文 results; its rows open the
     * details screen.
     */
    private var informationAdapter: InformationAdapter? = null
    /**
     * Adapter behind the college1 list, which initInfos fills for a chosen category; its item
     * listener opens the PDF screen.
     */
    private var informationAdapter1: HomeInformationAdapter? = null
    /**
     * Inflated in onFirstInit, then added under a list when a later page comes back empty; each
     * pull-to-refresh removes it again.
     */
    private var footerView: View? = null
    /**
     * Created in onFirstInit; rows with dbFlag=1 are categories and rows with dbFlag=2 are cached
     * articles.
     */
    private var db: FinalDb? = null
    /**
     * Text of the selected tab, stays null until a tab is picked; onRefresh and onLoadMore read it
     * to pick the loader.
     */
    private var name: String? = null
    /**
     * Category list; entry i becomes tab i+2 and popup box i, so the order here must match the tab
     * order.
     */
    private var informationClass: MutableList<BeanClass.ItemsBean> = ArrayList()
    /**
     * One-based page number; refresh sets it to 1, load-more adds one, and a failed load-more in
     * initInformationDate or initInfos takes it back.
     */
    private var page = 1
    /**
     * True for pull-to-refresh and false for load-more; it picks which animation finishRefresh
     * ends and whether a failure rolls page back.
     */
    private var isRefresh = true
    /**
     * Keeps onRefresh calling initClass until one response brings a non-null category list.
     */
    private var isFirstLoadClass = true
    /**
     * Id of the popup category box picked last; box ids equal category indexes.
     */
    private var checkedBoxId = -1

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_college
    }

    /**
     * Sets up both lists, the refresh callbacks, the tabs and the popup; the adapters must be
     * attached before the first load so its results have somewhere to go.
     */
    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // EventBus rejects a second registration of the same subscriber, so the check keeps
        // repeated set-up from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        informationAdapter1 = HomeInformationAdapter(context)
        informationAdapter = InformationAdapter(context)
        college1.adapter = informationAdapter1
        college.adapter = informationAdapter
        // page is still 1 here, so this first request replaces the list and the cached articles.
        initInformationDate("ARTICLE_PAGE_LIST")
        college.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
                if (PhoneUtils.isConnectNetwork(context)) {
                    // A footer view added to the list sits at position count, so this check keeps
                    // taps on it from reaching getItem.
                    if (position < informationAdapter!!.count) {
                        val intent = Intent(activity, InformationDetailsActivity::class.java)
                        val item = informationAdapter!!.getItem(position)
                        intent.putExtra("informationId", item.id)
                        startActivity(intent)
                    }
                } else {
                    DialogUtils.openTheNetwork(activity)
                }
            }
        }
        college1.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
                if (PhoneUtils.isConnectNetwork(context)) {
                    if (position < informationAdapter1!!.count) {
                        val intent = Intent(activity, InformationDetailsActivity::class.java)
                        val item = informationAdapter1!!.getItem(position)
                        intent.putExtra("informationId", item.id)
                        startActivity(intent)
                    }
                } else {
                    DialogUtils.openTheNetwork(activity)
                }
            }
        }
        // Category rows can open their PDF straight away; id, url, name, size and price travel as
        // extras, and prePage marks the caller.
        informationAdapter1!!.setListener { item ->
            val intent = Intent(activity, PDFActivity::class.java)
            intent.putExtra("informationId", item.id)
            intent.putExtra("pdfUrl", item.pdfFileUrl)
            intent.putExtra("pdfName", item.pdfName)
            intent.putExtra("pdfSize", item.pdfSize)
            intent.putExtra("pdfPrice", item.pdfPrice)
            intent.putExtra("prePage", "Information")
            startActivity(intent)
        }
        college.dividerHeight = resources.getDimensionPixelSize(R.dimen.dp5)
        college1.dividerHeight = resources.getDimensionPixelSize(R.dimen.dp5)
        collegeRefresh.setFloatRefresh(true)
        // The 全部 list shows first, so college1 stays hidden until a category tab is used.
        college1.visibility = View.GONE
        college.visibility = View.VISIBLE
        collegeRefresh.setHeaderView(ProgressLayout(context))
        collegeRefresh.setBottomView(LoadingView(context))
        collegeRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(context)) {
                    // The categories are fetched again only while none are known or no fetch has
                    // succeeded yet.
                    if (informationClass.size <= 0 || isFirstLoadClass) {
                        initClass()
                    }
                    // Clears any end-of-list footer from an earlier load and turns load-more back
                    // on, because a refresh starts over at page 1.
                    college.removeFooterView(footerView)
                    college1.removeFooterView(footerView)
                    collegeRefresh.setEnableLoadmore(true)
                    // Set before the request so the callback's finishRefresh ends the header
                    // animation and a failure leaves page alone.
                    isRefresh = true
                    page = 1
                    // name is null until a tab is selected. A null name is treated like "全部".
                    if (name == null || name.equals("全部")) {
                        initInformationDate("ARTICLE_PAGE_LIST")
                        college1.visibility = View.GONE
                        college.visibility = View.VISIBLE
                    } else if (name.equals("近期热文")) {
                        initHotInformationDate()
                        college1.visibility = View.GONE
                        college.visibility = View.VISIBLE
                    } else {
                        initInfos(name)
                        college1.visibility = View.VISIBLE
                        college.visibility = View.GONE
                    }
                } else {
                    // Offline, no request runs, so the header has to be closed here or it keeps
                    // spinning.
                    collegeRefresh.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(context)) {
                    isRefresh = false
                    // After page 1 the next load asks for page 2; if that request fails, the
                    // onFailure of initInformationDate or initInfos steps page back to 1.
                    page++
                    if (name == null || name.equals("全部")) {
                        initInformationDate("ARTICLE_PAGE_LIST")
                        college1.visibility = View.GONE
                        college.visibility = View.VISIBLE
                    } else if (name.equals("近期热文")) {
                        initHotInformationDate()
                        college1.visibility = View.GONE
                        college.visibility = View.VISIBLE
                    } else {
                        initInfos(name)
                        college1.visibility = View.VISIBLE
                        college.visibility = View.GONE
                    }
                } else {
                    collegeRefresh.finishLoadmore()
                }
            }
        })
        collegeTypes.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The text is kept in name so that later refresh and load-more calls stay on this
                // tab's source.
                name = tab!!.text.toString()
                if (tab.text == "全部") {
                    // Loads right away and then starts the refresh, whose onRefresh handler resets
                    // page to 1 and loads again for the same name.
                    initInformationDate("ARTICLE_PAGE_LIST")
                    collegeRefresh.startRefresh()
                } else if (tab.text == "近期热文") {
                    initHotInformationDate()
                    collegeRefresh.startRefresh()
                } else {
                    initInfos(tab.text as String?)
                    collegeRefresh.startRefresh()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {


            }

        })

        // Wires the popup's fixed buttons; the category boxes are built later, in onClick.
        getToolbars()

        collegeProjectileFrame.setOnClickListener(this)


    }

    /**
     * 设置分类弹出面板中“全部”“近期热文”和收起按钮的事件
     */
    private fun getToolbars() {
        // b is ignored, so checking or unchecking the box selects tab 0 through onTabSelected,
        // closes the panel and enables the list again.
        box_all.setOnCheckedChangeListener { button, b ->
            collegeTypes.getTabAt(0)?.select()
            rLayout.visibility = View.GONE
            college.isEnabled = true
        }

        // Works like box_all but selects tab 1, the 近期热文 tab.
        box_hot_text.setOnCheckedChangeListener { button, b ->
            collegeTypes.getTabAt(1)?.select()
            rLayout.visibility = View.GONE
            college.isEnabled = true
        }

        // Only closes the panel and turns the list back on; the tab stays as it was.
        arrowDown.setOnClickListener {
            rLayout.visibility = View.GONE
            college.isEnabled = true
        }
    }

    /**
     * 页面首次显示时加载数据
     */
    override fun onFirstInit() {
        // The footer and the database must exist before getLocalInfo and before any loader
        // callback uses them.
        super.onFirstInit()
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_no_more, null)
        db = FinalDb.create(context, IBase.dbName, true)
        getLocalInfo()
        if (PhoneUtils.isConnectNetwork(context)) {
            // The refresh is only started when online; offline the cached rows loaded just above
            // stay on screen.
            collegeRefresh.startRefresh()
        }
    }

    /**
     * 加载本地缓存的资讯和分类
     */
    private fun getLocalInfo() {
        // Cached articles are put into both adapters, so whichever list is visible shows them
        // before the network answers.
        val list = db!!.findAllByWhere<InformationItem>(InformationItem::class.java, "dbFlag=2")
        if (null != list && list.size > 0) {
            if (null != informationAdapter) {
                informationAdapter!!.clear()
            }
            informationAdapter?.addAll(list)
            informationAdapter?.notifyDataSetChanged()
            if (null != informationAdapter1) {
                informationAdapter1!!.clear()
            }
            informationAdapter1?.addAll(list)
            informationAdapter1?.notifyDataSetChanged()
        }
        // A null result becomes an empty list, so size checks on informationClass never see null.
        informationClass = db!!.findAllByWhere<ItemsBean>(ItemsBean::class.java, "dbFlag=1") ?: ArrayList()
    }

    /**
     * 加载分类列表信息
     */
    private fun initClass() {
        // Reads the categories, replaces the dbFlag=1 cache, and builds the tabs from them.
        HttpMobile.getInstance(context).classifyList("article", object : CallBack {
            override fun onSuccess(body: String) {
                // The response may arrive after the fragment's view is gone; the tab and
                // visibility calls below would then have no views.
                if (view == null) return
                val beanClass = BeanClass.getJson(body)
                if (beanClass == null) {
                    LogUtils.getInstance().writeLog(body)
                } else {
                    if (beanClass.isSuccess) {
                        if (beanClass.items != null) {
                            isFirstLoadClass = false
                            informationClass.clear()
                            informationClass.addAll(beanClass.items)
                            // Old category rows are deleted before the new ones are saved, so the
                            // cache holds only the latest list.
                            db?.deleteByWhere(ItemsBean::class.java, "dbFlag=1")
                            for (item in informationClass) {
                                item.dbFlag = 1
                                db?.save(item)
                            }
                            if (informationClass.size == 0) {
                                collegeTypes.visibility = View.GONE
                            } else {
                                collegeTypes.visibility = View.VISIBLE
                                //获取实体tab，赋值
                                collegeTypes.addTab(collegeTypes.newTab().setText("全部"))
                                collegeTypes.addTab(collegeTypes.newTab().setText("近期热文"))
                                for (i in 0 until informationClass.size) {
                                    collegeTypes.addTab(collegeTypes.newTab().setText(informationClass[i].name))
                                }
                            }
                        }
                    }
                }
            }

            override fun onFailure() {

            }

        })
    }

    /**
     * 获取热文列表信息
     */
    private fun initHotInformationDate() {
        // Fetches hot articles without a page number, so each success replaces the whole college
        // list; this loader never writes the cache.
        HttpMobile.getInstance(context).hotText(object : CallBack {
            override fun onSuccess(body: String) {
                val bean = BeanInformationDisplay.getInformationDisplay(body)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(body)
                } else {
                    if (bean.isSuccess) {
                        if (bean.items != null && bean.items.size > 0) {
                            if (null != informationAdapter) {
                                informationAdapter!!.clear()
                            }
                            informationAdapter?.addAll(bean.items)
                            informationAdapter?.notifyDataSetChanged()
                        } else if (bean.items != null && bean.items.size <= 0) {
                            if (null != informationAdapter) {
                                informationAdapter!!.clear()
                            }
                            if (view != null) college.addFooterView(footerView)
                        } else {
                            // With items null, only a load-more past page 1 turns off load-more
                            // and adds the footer.
                            if (page != 1 && view != null) {
                                collegeRefresh.setEnableLoadmore(false)
                                college.addFooterView(footerView)
                            }
                        }
                    }
                }
                // Runs for every outcome of the response, so the animation always ends.
                finishRefresh()
            }

            override fun onFailure() {
                finishRefresh()
            }
        })
    }

    /**
     * 获取资讯列表信息
     * @param action
     */
    private fun initInformationDate(action: String) {
        // Loads one page of 全部. Page 1 clears the adapter and replaces the dbFlag=2 cache with
        // this page; later pages are added to the list. Example: after pages 1 and 2, the list
        // holds both pages and the cache only page 1.
        HttpMobile.getInstance(context).infomactionLists(action, page, object : CallBack {
            override fun onSuccess(body: String) {
                val bean = BeanInformationDisplay.getInformationDisplay(body)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(body)
                } else {
                    if (bean.isSuccess) {
                        if (page == 1) {
                            if (null != informationAdapter) {
                                informationAdapter!!.clear()
                            }
                            db?.deleteByWhere(InformationItem::class.java, "dbFlag=2")
                            // orEmpty treats a null item list as empty, so the old cache is still
                            // deleted and nothing is saved.
                            for (item: InformationItem in bean.items.orEmpty()) {
                                item.dbFlag = 2
                                db?.save(item)
                            }
                        }
                        if (bean.items != null && bean.items.size > 0) {
                            informationAdapter?.addAll(bean.items)
                            informationAdapter?.notifyDataSetChanged()
                        } else {
                            // An empty page after the first means the end: load-more is turned off
                            // and the footer marks it.
                            if (page != 1 && view != null) {
                                collegeRefresh.setEnableLoadmore(false)
                                college.addFooterView(footerView)
                            }
                        }
                    }
                }
                finishRefresh()
            }

            override fun onFailure() {
                finishRefresh()
                // Only load-more rolls back, and never below 1, so the next load-more asks for the
                // same page again.
                if (!isRefresh) {
                    if (page > 1) {
                        page--
                    }
                }
            }
        })
    }

    /**
     * 加载标签分类列表
     * @param b
     */
    private fun initInfos(b: String?) {
        // Loads one page of the category named b into college1; page 1 also replaces the dbFlag=2
        // cache, so that cache holds whichever page 1 from this or initInformationDate came last.
        HttpMobile.getInstance(activity).classifyList(b, page, false, object : CallBack {
            override fun onSuccess(body: String) {
                val bean = BeanInformationDisplay.getInformationDisplay(body)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(body)
                } else {
                    if (bean.isSuccess) {
                        if (page == 1) {
                            if (null != informationAdapter1) {
                                informationAdapter1!!.clear()
                            }
                            db?.deleteByWhere(InformationItem::class.java, "dbFlag=2")
                            for (item in bean.items.orEmpty()) {
                                item.dbFlag = 2
                                db?.save(item)
                            }
                        }
                        if (bean.items != null && bean.items.size > 0) {
                            // For 报告 the list is cleared on every page, and only items with both a
                            // non-empty pdfFileUrl and pdfName are kept, so it shows the filtered
                            // items of the newest page.
                            if (b == "报告") {
                                informationAdapter1?.clear()
                                for (i in 0 until bean.items.size) {
                                    if (bean.items[i].pdfFileUrl != "" && bean.items[i].pdfName != "") {
                                        informationAdapter1?.add(bean.items[i])
                                        informationAdapter1?.notifyDataSetChanged()
                                    }
                                }
                            } else {
                                // Other categories clear only on page 1 and add each later page at
                                // the end.
                                if (null != informationAdapter1 && page == 1) {
                                    informationAdapter1!!.clear()
                                }
                                informationAdapter1?.addAll(bean.items)
                                informationAdapter1?.notifyDataSetChanged()
                            }
                        } else {
                            // The footer goes under college1 here, because category results are
                            // shown in that list.
                            if (page != 1 && view != null) {
                                collegeRefresh.setEnableLoadmore(false)
                                college1.addFooterView(footerView)
                            }
                        }
                    }
                }
                finishRefresh()
            }

            override fun onFailure() {
                finishRefresh()
                if (!isRefresh) {
                    if (page > 1) {
                        page--
                    }
                }
            }
        })
    }

    /**
     * 结束刷新和加载更多
     */
    private fun finishRefresh() {
        // The synthetic view lookup can give null once the view is destroyed, and a late callback
        // then does nothing.
        if (collegeRefresh != null) {
            if (isRefresh) {
                collegeRefresh.finishRefreshing()
            } else {
                collegeRefresh.finishLoadmore()
            }
        }
    }

    /**
     * Rebuilds the category popup each time it opens and shows the current tab as checked; the
     * main list is disabled while the popup is open.
     */
    override fun onClick(v: View?) {
        if (v == collegeProjectileFrame) {
            college.isEnabled = false
            rLayout.visibility = View.VISIBLE
            // 0 means 全部, 1 means 近期热文, and 2 or more means category status-2; with no tab
            // selected the value is -1, which falls into the 全部 styling.
            val status = collegeTypes.selectedTabPosition
            box_all.text = "全部"
            box_hot_text.text = "近期热文"
            // Old boxes are removed first so that repeated opens do not stack copies.
            collegeTypesPopup.removeAllViews()
            for (i in 0 until informationClass.size) {
                val box = View.inflate(activity, R.layout.item_article_tool_popup, null) as CheckBox
                // The view id holds the category index, so checkedBoxId records which category box
                // was last chosen.
                box.id = i
                box.gravity = Gravity.CENTER
                box.setBackgroundResource(R.drawable.college_marquee_style)
                box.text = informationClass[i].name
                collegeTypesPopup.addView(box)
                // After addView the box carries the params of the popup container, and the cast
                // expects them to support margins.
                val params = box.layoutParams
                (params as ViewGroup.MarginLayoutParams).setMargins(10, 10, 10, 10)
                box.layoutParams = params
                // The fixed buttons are styled again for each box, so with no categories they keep
                // their previous look.
                if (status <= 0) {
                    Log.e("selectedTabPosition", status.toString() + "")
                    box_all.setBackgroundResource(R.drawable.college_tools_background_blue)
                    box_all.setTextColor(resources.getColor(R.color.white))
                    box_hot_text.setBackgroundResource(R.drawable.college_tools_background_grey)
                    box_hot_text.setTextColor(resources.getColor(R.color.backgroundBlue))
                    box.isChecked = false
                } else if (status == 1) {
                    Log.e("selectedTabPosition", status.toString() + "")
                    box_hot_text.setBackgroundResource(R.drawable.college_tools_background_blue)
                    box_hot_text.setTextColor(resources.getColor(R.color.white))
                    box_all.setBackgroundResource(R.drawable.college_tools_background_grey)
                    box_all.setTextColor(resources.getColor(R.color.backgroundBlue))
                    box.isChecked = false
                } else {
                    box_all.setBackgroundResource(R.drawable.college_tools_background_grey)
                    box_all.setTextColor(resources.getColor(R.color.backgroundBlue))
                    box_hot_text.setBackgroundResource(R.drawable.college_tools_background_grey)
                    box_hot_text.setTextColor(resources.getColor(R.color.backgroundBlue))
                    // Example: status 4 checks box 2, the third category, and records 2 in
                    // checkedBoxId.
                    if (i == status - 2) {
                        box.isChecked = true
                        checkedBoxId = box.id
                    } else {
                        box.isChecked = false
                    }
                }
                // The listener is attached after isChecked is set, so the initial check above does
                // not select a tab or close the panel.
                box.setOnCheckedChangeListener { button, b ->
                    box_all.isChecked = false
                    box_hot_text.isChecked = false
                    checkedBoxId = button.id
                    // Box i matches tab i+2 because the two fixed tabs come first; selecting it
                    // runs onTabSelected for that category.
                    collegeTypes.getTabAt(i + 2)?.select()
                    rLayout.visibility = View.GONE
                    college.isEnabled = true
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initKotlinWidget so the bus stops delivering events to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this)

    }

    /**
     * Handles only events tagged CollegeFragment; status 256 ends the refresh or load-more
     * animation, picked by isRefresh.
     */
    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        if (jumpEventBus.activity != "CollegeFragment") {
            return
        }
        if (jumpEventBus.status == 256) {
            if (isRefresh) {
                collegeRefresh.finishRefreshing()
            } else {
                collegeRefresh.finishLoadmore()
            }
        }
    }
}
