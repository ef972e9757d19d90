/*
 * Shows a paged list of campaign entries in a pull-to-refresh ListView, filtered by category tabs,
 * and caches the first page of results in a local database. onFirstInit creates the "no more"
 * footer and the database, shows the stored rows, and then starts a refresh if the device is
 * online. Each refresh resets page to 1, loads the categories if they are missing, and calls
 * initLives for the "全部" tab or initLive for a named category. Load-more raises page and appends
 * rows, while the shared page, isRefresh and name fields decide which request runs and which
 * animation finishRefresh ends. A popup of category checkboxes built in getToolbars mirrors the
 * tabs and selects them by index.
 */
package com.torretia.app.frags.college

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import com.google.android.material.tabs.TabLayout
import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.app.frags.base.IBaseFragment
import com.torretia.library.adapter.main.CampaignAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCustomerUserInfo
import com.torretia.library.bean.BeanFindMeetingListByTypes
import com.torretia.library.bean.BeanMeetingTypeList
import com.torretia.library.bean.BeanUser
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.AndroidWorkaround
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.view.ChatDialog
import com.torretia.library.view.FlowLayout
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import java.util.ArrayList

import net.tsz.afinal.FinalDb

import org.greenrobot.eventbus.EventBus

/**
 * Every view lookup goes through requireView(), so the listeners and callbacks here assume the
 * fragment's view still exists, apart from the few places that check view for null first.
 */
class FragmentCampaign : IBaseFragment() {
    private var campaignAdapter: CampaignAdapter? = null
    private var footerView: View? = null

    /**
     * 存取数据库
     */
    private var db: FinalDb? = null
    private var mAdapter: BaseAdapter? = null
    /**
     * Text of the selected tab. "全部" makes refresh and load-more call initLives, and any other
     * text goes to initLive. While it is null, equals returns false, so initLive(null) runs.
     */
    private var name: String? = null
    /**
     * Categories in server order. Tab i + 1 shows campaignClass[i], because tab 0 is "全部"; the
     * popup checkboxes use the same index.
     */
    private var campaignClass: MutableList<BeanMeetingTypeList.ItemsBean> = ArrayList()
    private var infos = ArrayList<BeanFindMeetingListByTypes.RowsBean>()
    /**
     * 1-based page number. onLoadMore raises it before the request, a failed load-more lowers it
     * again, and onRefresh resets it to 1.
     */
    private var page = 1
    /**
     * True for a pull-down refresh and false for load-more; finishRefresh and the failure
     * callbacks read it to know which kind of request ran.
     */
    private var isRefresh = true
    /**
     * Stays true until a category response succeeds with non-null items, so onRefresh keeps
     * retrying initClass until then.
     */
    private var isFirstLoadClass = true
    private var arrlist = ArrayList<String>()
    /**
     * Set only when initLive finds a matching category name, so it keeps the last matched id, or
     * -1 before any match.
     */
    private var meetingTypeId = -1

    /**
     * Index of the checked popup checkbox, because each checkbox id is its list index.
     */
    private var checkedBoxId = 0
    /**
     * Ends the refresh header if isRefresh is set and the load-more footer otherwise. The null
     * check skips this when a network callback arrives after the view is gone.
     */
    private fun finishRefresh() {
        if (view?.findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh) != null) {
            if (isRefresh) {
                requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
                    .finishRefreshing()
            } else {
                requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
                    .finishLoadmore()
            }
        }
    }

    /**
     * Fills the list from the rows that a page-1 response saved earlier, so content shows before
     * the network answers. The adapter is replaced only when at least one row is stored. db!!
     * requires onFirstInit to have created the database first.
     */
    private fun getLocalInfo() {
        val list = db!!.findAllByWhere(
            BeanFindMeetingListByTypes.RowsBean::class.java,
            ""
        )
        if (list != null && list.size > 0) {
            campaignAdapter?.clear()
            campaignAdapter?.addAll(list)
            campaignAdapter?.notifyDataSetChanged()
        }
        getToolbars()
    }

    /**
     * The popup toggle and its divider are visible only when the selected tab position is above 3.
     * For example, position 4, the fourth category after "全部", shows them, and position 3 hides
     * them. The visibility is set at the time this method runs.
     */
    private fun getToolbars() {
        if (requireView().findViewById<TabLayout>(R.id.collegeTypes).selectedTabPosition > 3) {
            requireView().findViewById<ImageView>(R.id.collegeProjectileFrame).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.collegeView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.collegeProjectileFrame).visibility = View.GONE
            requireView().findViewById<View>(R.id.collegeView).visibility = View.GONE
        }
        // Opening the panel disables the list so touches do not reach it behind the panel. The
        // category checkboxes are rebuilt on every open from the current campaignClass.
        requireView().findViewById<ImageView>(R.id.collegeProjectileFrame)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    requireView().findViewById<ListView>(R.id.college).isEnabled = false
                    requireView().findViewById<LinearLayout>(R.id.rLayout).visibility = View.VISIBLE
                    val selectedTabPosition = requireView().findViewById<TabLayout>(R.id.collegeTypes)
                        .selectedTabPosition

                    // "全部" is unchecked on each open because its listener ignores unchecks, so a
                    // fresh check always fires it.
                    requireView().findViewById<CheckBox>(R.id.box_all).isChecked = false
                    requireView().findViewById<CheckBox>(R.id.box_all).setText("全部")
                    requireView().findViewById<FlowLayout>(R.id.collegeTypesPopup).removeAllViews()

                    for (i in campaignClass.indices) {
                        val vItem =
                            View.inflate(activity, R.layout.item_article_tool_popup, null) as CheckBox
                        // The view id is set to the list index so that checkedBoxId, read from
                        // buttonView.id, holds the index of the checked category.
                        vItem.id = i
                        vItem.setBackgroundResource(R.drawable.college_marquee_style)
                        vItem.text = campaignClass[i].meetingTypeName
                        requireView().findViewById<FlowLayout>(R.id.collegeTypesPopup).addView(vItem)
                        // The layout params are read after addView, which gives the view its
                        // parent's params. The cast throws if the FlowLayout params are not
                        // MarginLayoutParams.
                        val layoutParams = vItem.layoutParams
                        val marginLayoutParams =
                            layoutParams as ViewGroup.MarginLayoutParams
                        marginLayoutParams.setMargins(10, 10, 10, 10)
                        vItem.layoutParams = marginLayoutParams
                        // A selected position of 0 ("全部") or -1 (no tab) highlights the "全部" box
                        // in blue and leaves every category unchecked. Any other position p greys
                        // "全部" and checks category p - 1; for example, tab 5 checks index 4.
                        if (selectedTabPosition <= 0) {
                            requireView().findViewById<CheckBox>(R.id.box_all)
                                .setBackgroundResource(R.drawable.college_tools_background_blue)
                            requireView().findViewById<CheckBox>(R.id.box_all)
                                .setTextColor(resources.getColor(R.color.white))
                            vItem.isChecked = false
                        } else {
                            requireView().findViewById<CheckBox>(R.id.box_all)
                                .setBackgroundResource(R.drawable.college_tools_background_grey)
                            requireView().findViewById<CheckBox>(R.id.box_all)
                                .setTextColor(resources.getColor(R.color.backgroundBlue))
                            if (i == selectedTabPosition - 1) {
                                vItem.isChecked = true
                                checkedBoxId = vItem.id
                            } else {
                                vItem.isChecked = false
                            }
                        }
                        val index = i
                        // The listener is attached after isChecked is set, so setting up the
                        // initial state does not fire it. Any later change, including an uncheck,
                        // selects tab index + 1 and closes the panel.
                        vItem.setOnCheckedChangeListener { buttonView, isChecked ->
                            requireView().findViewById<CheckBox>(R.id.box_all).isChecked = false
                            checkedBoxId = buttonView.id
                            // Tab 0 is "全部", so category tabs are shifted by one
                            requireView().findViewById<TabLayout>(R.id.collegeTypes)
                                .getTabAt(index + 1)!!.select()
                            requireView().findViewById<LinearLayout>(R.id.rLayout).visibility =
                                View.GONE
                            requireView().findViewById<ListView>(R.id.college).isEnabled = true
                        }
                    }
                }
            })
        // Only a check acts here: it selects tab 0, which shows all entries, and closes the panel.
        requireView().findViewById<CheckBox>(R.id.box_all)
            .setOnCheckedChangeListener {
                    buttonView, isChecked ->
                if (!isChecked) return@setOnCheckedChangeListener
                requireView().findViewById<TabLayout>(R.id.collegeTypes)
                    .getTabAt(0)!!.select()
                requireView().findViewById<LinearLayout>(R.id.rLayout).visibility = View.GONE
                requireView().findViewById<ListView>(R.id.college).isEnabled = true
            }
        // The arrow closes the panel and re-enables the list without changing the selected tab.
        requireView().findViewById<ImageView>(R.id.arrowDown).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.rLayout).visibility = View.GONE
            requireView().findViewById<ListView>(R.id.college).isEnabled = true
        }
    }

    /**
     * 获取分类
     */
    private fun initClass() {
        // A failure does nothing and leaves isFirstLoadClass true, so the next refresh retries.
        HttpApp.getInstance(context).getMeetingTypeList(object : CallBack {
            override fun onFailure() {
            }

            override fun onSuccess(response: String) {
                // The response can arrive after the view is destroyed, and every step below needs
                // the view.
                if (view == null) return
                val bean = BeanMeetingTypeList.getJson(response)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(response)
                } else if (bean.isSuccess) {
                    if (bean.items != null) {
                        isFirstLoadClass = false
                        campaignClass.clear()
                        campaignClass.addAll(bean.items)
                        // An empty category list hides the tab bar, so only the unfiltered list is
                        // reachable.
                        if (campaignClass.size == 0) {
                            requireView().findViewById<TabLayout>(R.id.collegeTypes).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<TabLayout>(R.id.collegeTypes).visibility =
                                View.VISIBLE
                            // "全部" is added before the categories, giving tab i + 1 for
                            // campaignClass[i]. When TabLayout receives its first tab it selects
                            // it, so onTabSelected runs with "全部".
                            requireView().findViewById<TabLayout>(R.id.collegeTypes)
                                .addTab(
                                    requireView().findViewById<TabLayout>(R.id.collegeTypes).newTab().setText("全部")
                                )
                            for (i in campaignClass.indices) {
                                requireView().findViewById<TabLayout>(R.id.collegeTypes).addTab(
                                    requireView().findViewById<TabLayout>(R.id.collegeTypes).newTab()
                                        .setText(campaignClass[i].meetingTypeName)
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Finds the id of the category named name by an exact, case-sensitive comparison; with
     * duplicate names, the last match wins. It then requests the current page for that id.
     */
    private fun initLive(name: String?) {
        for (i in campaignClass.indices) {
            if (name.equals(campaignClass[i].meetingTypeName, ignoreCase = false)) {
                meetingTypeId = campaignClass[i].id
            }
        }
        HttpApp.getInstance(context).findMeetingListByType(
            meetingTypeId,
            page,
            object : CallBack {
                // A failed load-more takes back its page++; for example, page 3 goes back to 2, so
                // the next load-more asks for 3 again. A failed refresh leaves page at 1.
                override fun onFailure() {
                    finishRefresh()
                    if (!isRefresh) {
                        if (page > 0) {
                            page--
                        }
                    }
                }

                override fun onSuccess(response: String) {
                    val bean = BeanFindMeetingListByTypes.getJson(response)
                    if (bean == null) {
                        LogUtils.getInstance().writeLog(response)
                    } else {
                        if (bean.isSuccess) {
                            // Page 1 replaces both the adapter contents and the stored rows, so
                            // the local cache always holds the latest first page only.
                            if (1 == page) {
                                campaignAdapter?.clear()
                                db?.deleteByWhere(
                                    BeanFindMeetingListByTypes.RowsBean::class.java,
                                    ""
                                )
                                // orEmpty makes a null rows list save nothing instead of throwing.
                                for (i in bean.rows.orEmpty().indices) {
                                    db?.save(bean.rows[i])
                                }
                            }
                            // An empty later page marks the end of the list: load-more is disabled
                            // and the "no more" footer is added, and onRefresh undoes both. An
                            // empty first page just leaves the list cleared, with no footer.
                            if (bean.rows != null && bean.rows.size > 0) {
                                campaignAdapter?.addAll(bean.rows)
                                campaignAdapter?.notifyDataSetChanged()
                            } else {
                                if (1 != page && view != null) {
                                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
                                        .setEnableLoadmore(false)
                                    requireView().findViewById<ListView>(R.id.college).addFooterView(
                                        footerView
                                    )
                                }
                            }
                        }
                    }
                    // Runs on every success callback, including an unparsable or unsuccessful
                    // response, so the spinner never stays on.
                    finishRefresh()
                }
            }
        )
    }

    /**
     * Same flow as initLive, but the request has no category filter; it serves the "全部" tab.
     */
    private fun initLives() {
        HttpApp.getInstance(context).findMeetingListByTypes(
            page,
            object : CallBack {
                // A failed load-more lowers page again so the same page is requested next time.
                override fun onFailure() {
                    finishRefresh()
                    if (!isRefresh) {
                        if (page > 0) {
                            page--
                        }
                    }
                }

                override fun onSuccess(response: String) {
                    val bean = BeanFindMeetingListByTypes.getJson(response)
                    if (bean == null) {
                        LogUtils.getInstance().writeLog(response)
                    } else {
                        if (bean.isSuccess) {
                            // Page 1 replaces the adapter contents and the stored rows.
                            if (1 == page) {
                                campaignAdapter?.clear()
                                db?.deleteByWhere(
                                    BeanFindMeetingListByTypes.RowsBean::class.java,
                                    ""
                                )
                                for (i in bean.rows.orEmpty().indices) {
                                    db?.save(bean.rows[i])
                                }
                            }
                            // An empty later page disables load-more and adds the "no more"
                            // footer.
                            if (bean.rows != null && bean.rows.size > 0) {
                                campaignAdapter?.addAll(bean.rows)
                                campaignAdapter?.notifyDataSetChanged()
                            } else {
                                if (1 != page && view != null) {
                                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
                                        .setEnableLoadmore(false)
                                    requireView().findViewById<ListView>(R.id.college).addFooterView(
                                        footerView
                                    )
                                }
                            }
                        }
                    }
                    // Runs whether or not the response parsed, so the animation always ends.
                    finishRefresh()
                }
            }
        )
    }

    /**
     * Attaches the adapter and every listener. It needs the view, and onFirstInit needs
     * campaignAdapter from here before getLocalInfo fills it.
     */
    override fun initKotlinWidget() {
        super.initKotlinWidget()
        if (AndroidWorkaround.checkDeviceHasNavigationBar(activity)) {
            AndroidWorkaround.assistActivity(activity!!.findViewById(android.R.id.content))
        }
        campaignAdapter = CampaignAdapter(context)
        requireView().findViewById<ListView>(R.id.college).adapter = campaignAdapter
        requireView().findViewById<ListView>(R.id.college)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A click on the footer arrives with position equal to the adapter count and is
                // ignored, so getItem is only called for real rows.
                if (position >= campaignAdapter!!.count) return
                val intent = Intent(activity, WebActivity::class.java)
                val item =
                    campaignAdapter!!.getItem(position)!!
                // The detail page address is built by appending the clicked item's id, and
                // WebActivity receives it under the "url" key.
                intent.putExtra(
                    "url",
                    "http://app.campaign.example/mobile/share/app1-6/activity/index.html#/detail?id=" + item.id
                )
                startActivity(intent)
            }
        }
        requireView().findViewById<ListView>(R.id.college)
            .dividerHeight = resources.getDimensionPixelSize(R.dimen.dp5)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
            .setFloatRefresh(true)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
            .setHeaderView(ProgressLayout(context))
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
            .setBottomView(LoadingView(context))
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
            .setOnRefreshListener(object : RefreshListenerAdapter() {
                // Offline, load-more ends at once and page is unchanged. Online, page is raised
                // before the request, and the failure callbacks lower it again.
                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                    if (PhoneUtils.isConnectNetwork(context)) {
                        isRefresh = false
                        page++
                        if (name.equals("全部", ignoreCase = false)) {
                            initLives()
                        } else {
                            initLive(name)
                        }
                    } else {
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
                            .finishLoadmore()
                    }
                }

                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    if (PhoneUtils.isConnectNetwork(context)) {
                        // Categories are requested when none are held or none have ever loaded, so
                        // tabs can appear after a failed first attempt.
                        if (campaignClass.size <= 0 || isFirstLoadClass) {
                            initClass()
                        }
                        // Removing the footer and re-enabling load-more clears the end-of-list
                        // state left by an empty later page.
                        requireView().findViewById<ListView>(R.id.college)
                            .removeFooterView(footerView)
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
                            .setEnableLoadmore(true)
                        isRefresh = true
                        page = 1
                        if (name.equals("全部", ignoreCase = false)) {
                            initLives()
                        } else {
                            initLive(name)
                        }
                    } else {
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
                            .finishRefreshing()
                    }
                }
            })
        // The floating button gets more right and bottom padding when a navigation bar is present,
        // keeping it clear of that bar.
        if (PhoneUtils.checkDeviceHasNavigationBar(context)) {
            requireView().findViewById<RelativeLayout>(R.id.offlineActivityLayout)
                .setPadding(0, 0, 50, 160)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.offlineActivityLayout)
                .setPadding(0, 0, 40, 40)
        }
        requireView().findViewById<ImageView>(R.id.offlineActivityBtn)
            .setOnClickListener(object : View.OnClickListener{
                // Only a user whose isRealName is "yes" gets the contact lookup; anyone else gets
                // a prompt that opens PersonalActivity on confirm.
                override fun onClick(v: View?) {
                    val loginUser = IBase.loginUser
                    val user: BeanUser.UserBean = loginUser.user
                    if ("yes" == user.isRealName) {
                        HttpApp.getInstance(activity)
                            .getCustomerUserInfo("offline_activities", object : CallBack {
                                override fun onFailure() {
                                    ToastView.showNetworkToast(activity)
                                }

                                // An unparsable response is only logged. Otherwise a dialog names
                                // the contact, shows the contact's head image, and offers to dial
                                // the contact's mobile.
                                override fun onSuccess(s: String) {
                                    val info = BeanCustomerUserInfo.getJson(s)
                                    if (info == null) {
                                        LogUtils.getInstance().writeLog(s)
                                    } else {
                                        ChatDialog.Builder(activity)
                                            .setTitle("如有疑问可联系" + info.name + "进行沟通")
                                            .setHead(info.headImg)
                                            .setPositionButton(
                                                DialogInterface.OnClickListener { dialog, which ->
                                                    val intent = Intent(Intent.ACTION_DIAL)
                                                    // ACTION_DIAL opens the dialer with the number
                                                    // filled in; the user still has to place the call.
                                                    intent.data = Uri.parse("tel:" + info.mobile)
                                                    startActivity(intent)
                                                }).
                                                setNegativeButton(DialogInterface.OnClickListener { dialog, _ ->
                                                dialog.dismiss()
                                            }).create().show()
                                    }
                                }
                            })
                    } else {
                        DialogUtils.promptDialog(
                            activity, R.string.RealNameNeeds, R.string.ToPerfect,
                            object : DialogButtonListener {
                                override fun confirm() {
                                    startActivity(
                                        Intent(
                                            activity,
                                            PersonalActivity::class.java
                                        )
                                    )
                                }
                            })
                    }
                }
            }
            )
        requireView().findViewById<TabLayout>(R.id.collegeTypes)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                // Each selection stores the tab text in name, issues the matching request for the
                // current page, then calls startRefresh. That shows the header, and through
                // onRefresh it resets page to 1 and issues the request again.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    name = tab!!.text.toString()
                    if ("全部" == (tab.text)) {
                        initLives()
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
                            .startRefresh()
                    } else {
                        initLive(name)
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)
                            .startRefresh()
                    }
                }
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            }
            )
        // Sets the popup toggle's visibility and attaches the panel listeners for the tab selected
        // at this point.
        getToolbars()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The order matters: the footer and the database must exist before getLocalInfo reads the
     * database and before any callback adds the footer. Stored rows are shown first, and a network
     * refresh follows only when the device is connected.
     */
    override fun onFirstInit() {
        super.onFirstInit()
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_no_more, null)
        db = FinalDb.create(context, IBase.dbName, true)
        getLocalInfo()
        if (PhoneUtils.isConnectNetwork(context)) {
            requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).startRefresh()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_campaign
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
