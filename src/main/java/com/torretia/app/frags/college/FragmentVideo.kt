/*
 * Shows a pull-to-refresh video section with two grids: a combined list of videos and video
 * collections fetched page by page, and a per-category list shown when a category tab other than
 * "全部" is selected. Category tabs come from a classification list loaded over the network. The
 * categories and the first page of the combined list are cached in FinalDb under dbFlag=2, so
 * cached content appears on first init before the network refresh. The fields page, isRefresh and
 * name are shared state: refresh resets page to 1 and load-more increments it, and the network
 * callbacks read these fields to decide whether to replace or append and which spinner to stop. A
 * popup of check boxes mirrors the tabs, with box i matching tab i+1 because tab 0 is "全部".
 */
package com.torretia.app.frags.college

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.torretia.app.R
import com.torretia.app.activities.college.VideoCollectionActivity
import com.torretia.app.activities.college.VideoDetailsActivity
import com.torretia.app.frags.base.IBaseFragment
import com.torretia.library.adapter.main.VideoTypeAdapter
import com.torretia.library.adapter.main.VideosAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanClass
import com.torretia.library.bean.BeanNewVideo
import com.torretia.library.bean.BeanVideo
import com.torretia.library.http.HttpMobile
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.view.FlowLayout
import com.torretia.library.view.MyGridView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import java.util.ArrayList

import net.tsz.afinal.FinalDb

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentVideo : IBaseFragment(), View.OnClickListener {

    /**
     * Adapter for the per-category grid collegeTypeList, built over the videos list, so it must be
     * notified after videos changes.
     */
    private var mAdapter: BaseAdapter? = null

    /**
     * Category list whose order fixes the tab order (tab index = list index + 1) and the popup box
     * ids (box id = list index).
     */
    private var videoClass: MutableList<BeanClass.ItemsBean> = ArrayList()
    /**
     * This stays null until a tab is selected; a null name loads the full list like "全部".
     */
    private var name: String ?= null

    /**
     * Shared by reference with mAdapter, so clear and addAll here followed by notifyDataSetChanged
     * update the category grid; its indices are also used by the grid click handler and
     * onActivityResult.
     */
    private var videos: ArrayList<BeanVideo.ItemsBean> = ArrayList() // 收到视频列表
    /**
     * Holds the combined list items, which can be of type "video" or "videoCollection"; filled
     * from the cache and by initLive.
     */
    private var videoAdapter: VideosAdapter ?= null
    private var db: FinalDb ?= null
    /**
     * True when the latest request came from a pull refresh and false when it came from load-more;
     * finishRefresh and the event handler use it to pick which indicator to stop, and the failure
     * handlers roll back page only when it is false.
     */
    private var isRefresh = true
    /**
     * One-based page number sent to the server; a response for page 1 replaces the current list
     * and any later page appends to it.
     */
    private var page = 1

    override fun getContentLayoutId(): Int = R.layout.fragment_video

    /**
     * Stays true until a classification response succeeds, so every refresh retries initClass
     * until then.
     */
    private var isFirstLoadClass: Boolean = true
    /**
     * Id of the popup box last checked, which equals that category's index in videoClass.
     */
    private var checkedBoxId = -1;

    /**
     * Wires both grids, the refresh layout, the tabs and the popup to the shared state; the
     * isRegistered check avoids registering twice with EventBus, which throws on a repeated
     * registration.
     */
    override fun initKotlinWidget() {
        super.initKotlinWidget()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        videoAdapter = VideosAdapter(context)
        requireView().findViewById<MyGridView>(R.id.college).adapter = videoAdapter
        mAdapter = VideoTypeAdapter(activity, videos)
        // A tap on the category grid opens the details screen with request code 513 and passes the
        // row position, so onActivityResult can bump that row's view count; the bounds check
        // ignores a tap on an index beyond the list.
        requireView().findViewById<MyGridView>(R.id.collegeTypeList).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position < videos.size) {
                    val intent = Intent(activity, VideoDetailsActivity::class.java)
                    intent.putExtra("liveId", videos[position].id)
                    intent.putExtra("position", position)
                    this@FragmentVideo.startActivityForResult(intent, 513)
                }
            }
        });
        requireView().findViewById<MyGridView>(R.id.collegeTypeList).adapter = mAdapter

        // A tap on the combined grid needs a network connection, otherwise the network dialog
        // opens instead; the item type picks the target screen, and items of any other type do
        // nothing.
        requireView().findViewById<MyGridView>(R.id.college).setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (PhoneUtils.isConnectNetwork(context)) {
                    val item = videoAdapter!!.getItem(position)
                    if (item.type.equals("video")) {
                        if (position < videoAdapter!!.count) {
                            val intent = Intent(activity, VideoDetailsActivity::class.java)
                            val item = videoAdapter!!.getItem(position)
                            intent.putExtra("liveId", item.postid)
                            startActivity(intent)
                        }
                    } else if (item.type.equals("videoCollection")) {
                        if (position < videoAdapter!!.count) {
                            val intent = Intent(activity, VideoCollectionActivity::class.java)
                            intent.putExtra("liveId", item.id)
                            intent.putExtra("collectionName", item.title)
                            startActivity(intent)
                        }
                    }
                } else {
                    DialogUtils.openTheNetwork(activity)
                }
            }
        })

        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).setFloatRefresh(true)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).setHeaderView(ProgressLayout(context))
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).setBottomView(LoadingView(context))
        requireView().findViewById<MyGridView>(R.id.college).setPadding(0, -requireView().findViewById<MyGridView>(R.id.college).measuredHeight, 0, 0)

        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).setOnRefreshListener(object : RefreshListenerAdapter(){
            // Load-more advances page before the request, so the failure handlers can roll it
            // back; without a network the footer stops at once and page stays unchanged.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(context)) {
                    isRefresh = false
                    page += 1

                    // Chooses which list to append to: the combined list for a null name or "全部",
                    // otherwise the list of the named category.
                    if (name == null || name.equals("全部")) {
                        initLive()
                        requireView().findViewById<MyGridView>(R.id.college).visibility = View.VISIBLE
                        requireView().findViewById<MyGridView>(R.id.collegeTypeList).visibility = View.GONE
                    } else {
                        initInfos(name)
                        requireView().findViewById<MyGridView>(R.id.college).visibility = View.INVISIBLE
                        requireView().findViewById<MyGridView>(R.id.collegeTypeList).visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishLoadmore()
                }
            }

            // A refresh loads categories when none are held or none have loaded yet. It hides the
            // no-more label, re-enables load-more (an empty later page disables it), and resets
            // page to 1 so the callback replaces the content.
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(context)) {
                    if (videoClass.size <= 0 || isFirstLoadClass) {
                        initClass()
                    }
                    requireView().findViewById<TextView>(R.id.noMore).visibility = View.GONE
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).setEnableLoadmore(true)
                    isRefresh = true
                    page = 1
                    if (name == null || name.equals("全部")) {
                        initLive()
                        requireView().findViewById<MyGridView>(R.id.college).visibility = View.VISIBLE
                        requireView().findViewById<MyGridView>(R.id.collegeTypeList).visibility = View.GONE
                    } else {
                        initInfos(name)
                        requireView().findViewById<MyGridView>(R.id.college).visibility = View.GONE
                        requireView().findViewById<MyGridView>(R.id.collegeTypeList).visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishRefreshing()
                }
            }
        })

        // Selecting a tab stores its text as the current category and resets page to 1, so the
        // request issued here replaces the visible list. It then swaps which grid is shown and
        // starts the refresh indicator.
        requireView().findViewById<TabLayout>(R.id.collegeTypes).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                name = tab!!.text.toString()
                page = 1
                if (name.equals("全部")) {
                    initLive()
                    requireView().findViewById<MyGridView>(R.id.college).visibility = View.VISIBLE
                    requireView().findViewById<MyGridView>(R.id.collegeTypeList).visibility = View.GONE
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).startRefresh()
                } else {
                    initInfos(name);
                    requireView().findViewById<MyGridView>(R.id.college).visibility = View.GONE
                    requireView().findViewById<MyGridView>(R.id.collegeTypeList).visibility = View.VISIBLE
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).startRefresh()
                }
            }
        })
        // Installs the popup's own listeners for the "全部" box and the close arrow.
        getToolbars()
        requireView().findViewById<ImageView>(R.id.collegeProjectileFrame).setOnClickListener(this)
    }

    /**
     * Treats resultCode as a row index in videos and acts only in the range 0 until videos.size,
     * raising that row's lookNumber by one, for example "41" becomes "42"; a lookNumber that is
     * not a number makes Integer.parseInt throw NumberFormatException.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 513 && resultCode >= 0 && resultCode < videos.size) {
            videos.get(resultCode).lookNumber = "${Integer.parseInt(videos.get(resultCode).lookNumber) + 1}"
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Opens the category popup and disables the combined grid while it is visible; a category box,
     * the "全部" box or the arrow closes it and enables the grid again.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageView>(R.id.collegeProjectileFrame)) {
            requireView().findViewById<MyGridView>(R.id.college).isEnabled = false
            requireView().findViewById<RelativeLayout>(R.id.rLayout).visibility = View.VISIBLE

            // Maps the selected tab to a popup box. Tab 0 is "全部", so tab 3 checks box 2. A
            // position of 0, or -1 when no tab is selected, highlights box_all and leaves every
            // box unchecked.
            val position = requireView().findViewById<TabLayout>(R.id.collegeTypes).selectedTabPosition
            requireView().findViewById<CheckBox>(R.id.box_all).text = "全部"
            // Clears the old boxes first, so opening the popup again rebuilds the set instead of
            // stacking duplicates.
            requireView().findViewById<FlowLayout>(R.id.collegeTypesPopup).removeAllViews()
            for (i in 0 until videoClass.size) {
                val box: CheckBox = View.inflate(activity, R.layout.item_article_tool_popup, null) as CheckBox
                box.id = i
                box.gravity = Gravity.CENTER
                box.setBackgroundResource(R.drawable.college_marquee_style)
                box.text = videoClass.get(i).name
                requireView().findViewById<FlowLayout>(R.id.collegeTypesPopup).addView(box)
                // The box only has layout params after addView, so the margins are set after
                // adding it.
                val margin = box.layoutParams as ViewGroup.MarginLayoutParams
                margin.setMargins(10, 10, 10, 10)
                box.layoutParams = margin
                // This styling runs once per box, so with no categories box_all keeps whatever
                // style it had before.
                if (position <= 0) {
                    requireView().findViewById<CheckBox>(R.id.box_all).setBackgroundResource(R.drawable.college_tools_background_blue)
                    requireView().findViewById<CheckBox>(R.id.box_all).setTextColor(getResources().getColor(R.color.white))
                    box.isChecked = false
                } else {
                    requireView().findViewById<CheckBox>(R.id.box_all).setBackgroundResource(R.drawable.college_tools_background_grey)
                    requireView().findViewById<CheckBox>(R.id.box_all).setTextColor(getResources().getColor(R.color.backgroundBlue))
                    if (i == (position - 1)) {
                        box.isChecked = true
                        checkedBoxId = box.id
                    } else {
                        box.isChecked = false
                    }
                }
                // The listener is attached after isChecked is set, so the initial checking does
                // not fire it. Any change, check or uncheck, selects tab position + 1 and closes
                // the popup.
                box.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    val position = i
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        requireView().findViewById<CheckBox>(R.id.box_all).isChecked = false
                        checkedBoxId = buttonView!!.id
                        requireView().findViewById<TabLayout>(R.id.collegeTypes).getTabAt(position + 1)?.select()

                        requireView().findViewById<RelativeLayout>(R.id.rLayout).visibility = View.GONE
                        requireView().findViewById<MyGridView>(R.id.college).isEnabled = true
                    }
                })
            }
        }
    }

    private fun getToolbars() {
        // Any change to the "全部" box selects tab 0 and closes the popup.
        requireView().findViewById<CheckBox>(R.id.box_all).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                requireView().findViewById<TabLayout>(R.id.collegeTypes).getTabAt(0)?.select()

                requireView().findViewById<RelativeLayout>(R.id.rLayout).visibility = View.GONE
                requireView().findViewById<MyGridView>(R.id.college).isEnabled = true
            }
        })
        // The arrow closes the popup without changing the selected tab.
        requireView().findViewById<ImageView>(R.id.arrowDown).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<MyGridView>(R.id.college).isEnabled = true
                requireView().findViewById<RelativeLayout>(R.id.rLayout).visibility = View.GONE
            }
        })
    }

    /**
     * Opens the database before getLocalInfo reads from it, shows the cached content, then starts
     * a refresh only when a network is present; offline, the cached content stays on screen.
     */
    override fun onFirstInit() {
        super.onFirstInit()

        db = FinalDb.create(context, IBase.dbName, true)
        getLocalInfo()
        if (PhoneUtils.isConnectNetwork(context)) {
            requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).startRefresh()
        }
    }

    /**
     * Reads the rows that initLive and initClass saved with dbFlag=2. Cached categories replace
     * videoClass, or an empty list when the query returns null. Tabs are only added in initClass,
     * so cached categories reach the popup but create no tabs.
     */
    private fun getLocalInfo() {
        var videos = db!!.findAllByWhere(BeanNewVideo.ItemsBean::class.java, "dbFlag=2")
        if (videos != null && videos.size > 0) {
            if (videoAdapter != null)
                videoAdapter!!.clear()
            if (videoAdapter != null) videoAdapter!!.addAll(videos)
            if (videoAdapter != null) videoAdapter!!.notifyDataSetChanged()
        }

        var items = db!!.findAllByWhere(BeanClass.ItemsBean::class.java, "dbFlag=2") ?: ArrayList()
        videoClass = items
    }

    /**
     * Requests the "video" classification list and returns early if the view is gone. On success
     * it replaces videoClass, rewrites the cache, and adds a "全部" tab followed by one tab per
     * category, or hides the TabLayout when the list is empty. A failure does nothing, so
     * isFirstLoadClass stays true and the next refresh retries.
     */
    private fun initClass() {
        HttpMobile.getInstance(context).classifyList("video", object : CallBack {
            override fun onSuccess(json: String) {
                if (view == null) return
                val classes = BeanClass.getJson(json)
                if (classes == null) {
                    LogUtils.getInstance().writeLog(json)
                } else if (classes.isSuccess && classes.items != null) {
                    isFirstLoadClass = false
                    videoClass.clear()
                    videoClass.addAll(classes.items)
                    // Deleting before saving keeps the cache equal to the latest response instead
                    // of accumulating rows.
                    db?.deleteByWhere(BeanClass.ItemsBean::class.java, "dbFlag=2")
                    for (item in videoClass) {
                        item.dbFlag = 2;
                        db?.save(item)
                    }
                    if (videoClass.size == 0) {
                        requireView().findViewById<TabLayout>(R.id.collegeTypes).visibility = View.GONE
                    } else {
                        requireView().findViewById<TabLayout>(R.id.collegeTypes).visibility = View.VISIBLE
                        requireView().findViewById<TabLayout>(R.id.collegeTypes).addTab(requireView().findViewById<TabLayout>(R.id.collegeTypes).newTab().setText("全部"))
                        for (i in 0 until videoClass.size) {
                            requireView().findViewById<TabLayout>(R.id.collegeTypes).addTab(requireView().findViewById<TabLayout>(R.id.collegeTypes).newTab().setText(videoClass.get(i).name))
                        }
                    }
                }
            }

            override fun onFailure() {

            }
        })
    }

    /**
     * Fetches one page of the combined list. Page 1 clears the adapter and rewrites the cache with
     * that page only, so the cache never holds more than the first page. An empty later page
     * disables load-more and shows the no-more label, while an empty page 1 just leaves the list
     * cleared. finishRefresh runs after every response, including one that fails to parse.
     */
    private fun initLive() {
        HttpMobile.getInstance(context).liveLists(page, object : CallBack {
            override fun onSuccess(json: String) {
                val live = BeanNewVideo.getJson(json)
                if (live == null) {
                    LogUtils.getInstance().writeLog(json)
                } else if (live.isSuccess) {
                    if (page == 1) {
                        if (videoAdapter != null) videoAdapter!!.clear()
                        db?.deleteByWhere(BeanNewVideo.ItemsBean::class.java, "dbFlag=2")
                        for (item in live.items.orEmpty()) {
                            item.dbFlag = 2
                            db?.save(item)
                        }
                    }

                    if (live.items != null && live.items.size > 0) {
                        videoAdapter?.addAll(live.items)
                        videoAdapter?.notifyDataSetChanged()
                    } else if (page != 1 && view != null) {
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).setEnableLoadmore(false)
                        requireView().findViewById<TextView>(R.id.noMore).visibility = View.VISIBLE
                    }
                }
                finishRefresh()
            }

            // On a failed load-more, page steps back so a retry asks for the same page again, for
            // example 3 back to 2.
            override fun onFailure() {
                finishRefresh()
                if (!isRefresh && page > 0) {
                    page -= 1
                }
            }
        })
    }

    /**
     * Follows the same page rules as initLive but fills the videos list behind mAdapter for the
     * given category name, without caching; a response that is not a success only logs a message.
     */
    private fun initInfos(name: String?) {
        HttpMobile.getInstance(activity).classifyList(name, page, true, object : CallBack {
            override fun onSuccess(json: String) {
                val live = BeanVideo.getJson(json)
                if (live == null) {
                    LogUtils.getInstance().writeLog(json)
                } else if (live.isSuccess) {
                    if (page == 1)
                        videos.clear()
                    if (live.items != null && live.items.size > 0) {
                        videos.addAll(live.items)
                        if (mAdapter != null) mAdapter!!.notifyDataSetChanged()
                    } else if (page != 1 && view != null) {
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).setEnableLoadmore(false)
                        requireView().findViewById<TextView>(R.id.noMore).visibility = View.VISIBLE
                    }
                } else {
                    LogUtils.getInstance().writeLog("获取视频列表失败")
                }
                finishRefresh()
            }

            // Here page steps back only while it is above 1.
            override fun onFailure() {
                finishRefresh()
                if (!isRefresh && page > 1) {
                    page -= 1
                }
            }
        })

    }

    /**
     * The view check covers callbacks that arrive after the view is destroyed; isRefresh chooses
     * whether the header or the footer stops.
     */
    private fun finishRefresh() {
        if (view?.findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh) != null) {
            if (isRefresh) {
                view?.findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)?.finishRefreshing()
            } else {
                view?.findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)?.finishLoadmore()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Matches the registration made in initKotlinWidget.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Acts only on events addressed to "CollegeFragment" with status 256, stopping whichever
     * indicator isRefresh points to; any other status is ignored.
     */
    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        if ("CollegeFragment" != jumpEventBus.activity) {
            return
        }
        when (jumpEventBus.status) {
            256 -> {
                if (isRefresh) {
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishRefreshing()
                } else {
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishLoadmore()
                }
            }
        }
    }
}
