/*
 * Runs a global search over four result kinds (articles and videos, yellow pages, contacts and
 * friends-circle posts), shown as four check-box tabs over one shared RecyclerView. A search
 * starts from the enter key, a tapped history or hot entry, or a searchTag extra. It saves the key
 * to a comma-joined history, fires four count-only requests that only relabel the tabs, then loads
 * the full list of the selected tab. The type string picks which loader pull-to-refresh and
 * load-more call, and every loader sends the one shared page counter, so a new search or tab
 * switch must reset it to 1 first. When a response lands, isRefresh tells finishRefresh whether to
 * close the header or the footer, and isRefreshEnabled decides whether a later pull on the header
 * reloads at all.
 */
package com.torretia.app.activities.home

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.IBaseActivity
import com.torretia.app.activities.college.InformationDetailsActivity
import com.torretia.app.activities.college.VideoDetailsActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.app.activities.main.CollegeActivity
import com.torretia.app.activities.recruit.RecruitActivity
import com.torretia.library.adapter.main.CollegeSearchResultAdapter
import com.torretia.library.adapter.main.CollegeYellowSearchAdapter
import com.torretia.library.adapter.main.SuperMessageFriendsAdapter
import com.torretia.library.adapter.main.SuperSearchAdapter
import com.torretia.library.adapter.main.SuperSearchFriendsAdapter
import com.torretia.library.bean.BeanCollegeSearch
import com.torretia.library.bean.BeanCommunity
import com.torretia.library.bean.BeanHotSearch
import com.torretia.library.bean.BeanMessageFriends
import com.torretia.library.bean.BeanYellowPagesSearch
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpMobile
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.OnRecyclerItemClickListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.view.LinearDecoration
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import java.util.ArrayList
import java.util.LinkedList

import kotlinx.android.synthetic.main.activity_super_search.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

//全局搜索
class SuperSearchActivity : IBaseActivity(), View.OnClickListener {
    /**
     * page is one counter read by all four list loaders and by the count-only requests. onRefresh,
     * a new search and a tab switch set it back to 1.
     */
    private var mAdapter: SuperSearchAdapter? = null
    /**
     * Contacts adapter, built anew over messageFriends each time the contacts tab is checked.
     * getList only notifies it through a safe call, so nothing is redrawn until that tab has been
     * picked once.
     */
    private var mFAdapter: SuperMessageFriendsAdapter? = null
    /**
     * Created in initWidget over infos because type starts as the article tab. Checking the
     * article tab replaces it with a fresh instance over the same list.
     */
    private var searchAdapter: CollegeSearchResultAdapter? = null
    /**
     * Stays null until the yellow pages tab is checked. That tab then builds it over yellowInfos
     * and attaches the member-only detail listener.
     */
    private var yellowSearchAdapter: CollegeYellowSearchAdapter? = null

    /**
     * Hot-search names from initHotSearch. The list is replaced as a whole and handed to mAdapter,
     * and it is left as it was when the server returns no items.
     */
    private val hotInfos: ArrayList<String> = ArrayList()
    /**
     * Article and video rows. Besides feeding its own tab, this list is what onRefresh checks for
     * emptiness, and the item click handler indexes it by layout position.
     */
    private val infos: ArrayList<BeanCollegeSearch.ItemsBean> = ArrayList()
    /**
     * Friends-circle posts, filled only by initInfos and shown through friendsAdapter.
     */
    private var infosCommunity: LinkedList<BeanCommunity.ItemsBean> = LinkedList()
    /**
     * Yellow pages rows, filled only by yellowPageLoadInfos.
     */
    private val yellowInfos: ArrayList<BeanYellowPagesSearch.ItemsBean> = ArrayList()
    /**
     * Contact rows, filled only by getList.
     */
    private val messageFriends: ArrayList<BeanMessageFriends.ItemsBean> = ArrayList()

    /**
     * Friends-circle adapter, rebuilt each time that tab is checked, whether or not the user is a
     * member.
     */
    private var friendsAdapter: SuperSearchFriendsAdapter? = null
    private var page = 1
    private var footerView: View? = null
    /**
     * Starts true. finishRefresh sets it false after a header refresh completes, and the enter key
     * and a tap on a history or hot entry set it true again. While it is false and infos holds
     * rows, a pull on the header closes at once without reloading.
     */
    private var isRefreshEnabled = true
    /**
     * Taken from the isVip extra. Only the exact string "yes" opens detail pages and
     * friends-circle results. Null or any other value gets the membership dialog instead.
     */
    private var isVip: String? = null
    /**
     * True only after onRefresh has started a header reload. Load-more clears it. finishRefresh
     * reads it to choose between closing the header and closing the footer.
     */
    private var isRefresh = false

    /**
     * Selected tab, changed only by the check listener and read by search and loadByType. Any
     * value other than "college", "CollegeYellow" and "SuperMessageFriends" falls through to the
     * friends-circle loader.
     */
    private var type = "college"

    /**
     * The membership flag is read here, before the listeners that test it are wired. The base
     * class result is returned unchanged.
     */
    override fun initArgs(intent: Intent): Boolean {
        isVip = intent.getStringExtra("isVip")
        return super.initArgs(intent)
    }

    /**
     * Wires the text, refresh, list and tab listeners, then either searches the searchTag extra or
     * loads hot searches. The tab listener is attached last, so that first search runs with the
     * default article type.
     */
    override fun initWidget() {
        super.initWidget()
        superSearchKey.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Shows the clear button only while the box holds text. Emptying the box through the
            // clear button therefore hides the button again.
            override fun afterTextChanged(s: Editable?) {
                val text = superSearchKey.text.toString()
                superSearchKeyClear.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            }

        })
        superSearchCancel.setOnClickListener(this)
        superSearchKeyClear.setOnClickListener(this)
        back.setOnClickListener(this)
        superSearchKey.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the key-up of enter acts, so one press runs one search rather than one per
                // down and up event. Returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_UP) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) //隐藏键盘
                    // Re-arms reloading, so a pull after this search reloads instead of only
                    // closing the header.
                    isRefreshEnabled = true
                    search()
                }
                return false
            }
        })

        footerView = LayoutInflater.from(this).inflate(R.layout.layout_no_more, null)
        // The header spinner belongs to pull-to-refresh and the footer spinner to load-more.
        // finishRefresh closes whichever one isRefresh points to.
        superSearchRefresh.setHeaderView(ProgressLayout(this))
        superSearchRefresh.setBottomView(LoadingView(this))
        superSearchRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Clearing isRefresh makes finishRefresh close the footer instead of the header.
                // Load-more goes through the loader of the selected tab.
                isRefresh = false
                // Example: with page 1 shown, the first load-more asks the selected tab's loader
                // for page 2, which appends its rows. An empty page 2 switches load-more off
                // instead.
                page++
                val searchKey = superSearchKey.text.toString()
                loadByType(searchKey)
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                val searchKey = superSearchKey.text.toString()
                // The skip test reads the article list whichever tab is selected. With articles
                // held and isRefreshEnabled false, the header just closes and nothing is
                // requested.
                if (infos.size > 0 && !isRefreshEnabled) {
                    superSearchRefresh.finishRefreshing()
                } else {
                    // Marks this as a header refresh, so finishRefresh closes the header and
                    // disarms isRefreshEnabled. Page 1 makes the loader replace its list rather
                    // than append to it.
                    isRefresh = true
                    page = 1
                    loadByType(searchKey)
                }
            }
        })

        // Drives the history and hot-search list. Tapping an entry puts it in the box and searches
        // it as if it had been typed, re-arming reloads first.
        mAdapter = SuperSearchAdapter(this) //设置  适配器数据
        mAdapter?.setListener(object : SuperSearchAdapter.SearchListener {
            override fun searchListener(text: String) {
                superSearchKey.setText(text)
                isRefreshEnabled = true
                search()
            }
        })
        // The article adapter is attached at start because type begins as "college".
        searchAdapter = CollegeSearchResultAdapter(this, infos)
        superSearchHistory.adapter = mAdapter
        superSearch.adapter = searchAdapter

        //	设置LAYOUTMANAGER
        superSearch.layoutManager = LinearLayoutManager(this)
        //设置分隔线
        superSearch.addItemDecoration(LinearDecoration(this, LinearLayoutManager.VERTICAL))
        //	设置条目的点击
        superSearch.addOnItemTouchListener(object : OnRecyclerItemClickListener(superSearch) {
            // Indexes infos by the row's layout position, so it relies on the rows shown being the
            // article list in the same order. View types other than the two tested do nothing.
            override fun onItemClick(vh: RecyclerView.ViewHolder?) {
                // 256: 视频条目, 257: 资讯条目
                if (vh != null && 256 == vh.itemViewType) {
                    val info = infos[vh.layoutPosition]
                    //跳转到视频详情
                    startActivity<VideoDetailsActivity>("liveId" to info.postid)
                } else if (vh != null && 257 == vh.itemViewType) {
                    val info = infos[vh.layoutPosition]
                    //跳转到资讯详情
                    startActivity<InformationDetailsActivity>("informationId" to info.postid)
                }
            }

            override fun onItemLongClick(vh: RecyclerView.ViewHolder?) {}
        })

        //搜索具体某项
        val searchTag = intent.getStringExtra("searchTag")
        // A non-empty searchTag extra is searched at once, and initHotSearch is skipped in that
        // case.
        if (!TextUtils.isEmpty(searchTag)) {
            superSearchKey.setText(searchTag)
            search()
        } else {
            initHotSearch() //初始化【大家都在搜】
        }

        // One listener serves all four boxes and makes them behave as radio buttons. The checked
        // box is disabled so a second tap cannot uncheck it, and setCheck unchecks and re-enables
        // the other three. The uncheck events that setCheck causes reach this listener with
        // isChecked false and do nothing.
        val listener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    buttonView?.isEnabled = false
                    // A tab switch starts again at page 1 with load-more on, even if the previous
                    // tab had turned load-more off.
                    page = 1
                    superSearchRefresh.setEnableLoadmore(true)
                    val searchKey = superSearchKey.text.toString()
                    when (buttonView) {
                        articleVideoSearch -> { //文章 视频 搜索
                            type = "college"
                            superMask.visibility = View.GONE
                            setCheck(yellowPagesSearch, mailListSearch, rhubarbPageSearch)
                            noSuperSearchLayout.visibility = View.GONE
                            superSearchRefresh.visibility = View.VISIBLE
                            // A new adapter over the shared infos list. The loader then replaces
                            // that list because page is 1.
                            searchAdapter = CollegeSearchResultAdapter(this@SuperSearchActivity, infos)
                            superSearch.adapter = searchAdapter
                            loadInfos(searchKey)
                            superSearchRefresh.startRefresh()
                        }
                        yellowPagesSearch -> { //大黄页 搜索
                            type = "CollegeYellow"
                            superMask.visibility = View.GONE
                            setCheck(articleVideoSearch, mailListSearch, rhubarbPageSearch)
                            noSuperSearchLayout.visibility = View.GONE
                            superSearchRefresh.visibility = View.VISIBLE
                            // A new adapter over yellowInfos. Its listener is set below, after the
                            // load call, and is used only when a row is tapped.
                            yellowSearchAdapter = CollegeYellowSearchAdapter(this@SuperSearchActivity, yellowInfos)
                            superSearch.adapter = yellowSearchAdapter
                            yellowPageLoadInfos(searchKey)
                            superSearchRefresh.startRefresh()
                            yellowSearchAdapter?.setListener(object : CollegeYellowSearchAdapter.CollegeYellowSearchListener {
                                override fun goDetails(id: Int, name: String) {
                                    // Members open the company page in WebActivity with id and
                                    // name in the query. The name goes through Uri.encode so
                                    // characters such as & or # stay inside the value. Others get
                                    // a dialog whose positive button opens the membership page,
                                    // while 取消 just closes it.
                                    if ("yes" == isVip) {
                                        //跳转至详情页
                                        startActivity<WebActivity>("url" to "http://app.vendor.example/mobile/yellowPages/index.html#/companyPage?id=$id&name=${Uri.encode(name)}")
                                    } else {
                                        AlertDialog.Builder(this@SuperSearchActivity).setMessage("详情页内容仅会员可见").setPositiveButton("查看会员权益", object : DialogInterface.OnClickListener {
                                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                                startActivity<WebActivity>("url" to "http://app.vendor.example/mobile/share/business/vip/index.html#/?from=HomePageSearch")
                                            }
                                        }
                                        ).setNegativeButton("取消", null).create().show()
                                    }
                                }
                            })
                        }
                        mailListSearch -> { //通讯录 搜索
                            type = "SuperMessageFriends"
                            superMask.visibility = View.GONE
                            setCheck(articleVideoSearch, yellowPagesSearch, rhubarbPageSearch)
                            noSuperSearchLayout.visibility = View.GONE
                            superSearchRefresh.visibility = View.VISIBLE
                            mFAdapter = SuperMessageFriendsAdapter(this@SuperSearchActivity, messageFriends)
                            superSearch.adapter = mFAdapter
                            getList(searchKey)
                            superSearchRefresh.startRefresh()
                            mFAdapter!!.setListener(object : SuperMessageFriendsAdapter.SuperMessageFriendsListener {
                                override fun goDetails(userId: String) {
                                    // Members open the contact's personal page by userId. Others
                                    // get the same membership dialog as the yellow pages tab, with
                                    // a different message.
                                    if ("yes" == isVip) {
                                        startActivity<CommunityPersonalActivity>("userId" to userId)
                                    } else {
                                        AlertDialog.Builder(this@SuperSearchActivity).setMessage("用户信息仅会员可见").setPositiveButton("查看会员权益", object : DialogInterface.OnClickListener {
                                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                                startActivity<WebActivity>("url" to "http://app.vendor.example/mobile/share/business/vip/index.html#/?from=HomePageSearch")
                                            }
                                        }
                                        ).setNegativeButton("取消", null).create().show()
                                    }

                                }
                            })
                        }
                        rhubarbPageSearch -> { //朋友圈 搜索
                            type = "rhubarbPage"
                            // Unlike the other three tabs, superMask is hidden only for members
                            // here.
                            setCheck(articleVideoSearch, yellowPagesSearch, mailListSearch)
                            noSuperSearchLayout.visibility = View.GONE
                            superSearchRefresh.visibility = View.VISIBLE

                            friendsAdapter = SuperSearchFriendsAdapter(this@SuperSearchActivity, communityComment, infosCommunity)
                            superSearch.adapter = friendsAdapter
                            // Only members trigger a request. For non-members the dialog and
                            // superMask appear, no loader runs, and the new adapter shows whatever
                            // infosCommunity already holds.
                            if ("yes" == isVip) {
                                superMask.visibility = View.GONE
                                initInfos(searchKey) //初始化朋友圈数据
                                superSearchRefresh.startRefresh()
                            } else {
                                AlertDialog.Builder(this@SuperSearchActivity).setMessage("朋友圈搜索结果仅会员可见").setPositiveButton("查看会员权益", object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        startActivity<WebActivity>("url" to "http://app.vendor.example/mobile/share/business/vip/index.html#/?from=HomePageSearch")
                                    }
                                }
                                ).setNegativeButton("取消", null).create().show()
                                superMask.visibility = View.VISIBLE
                            }
                            friendsAdapter!!.setListener(object : SuperSearchFriendsAdapter.NineGridListener {
                                override fun recruitmentExpress() { //招聘快车
                                    startActivity<RecruitActivity>()
                                }

                                override fun personal(userId: String) {
                                    // Opened for a result with request code 512. onActivityResult
                                    // restarts the refresh when that page returns result code 512.
                                    startActivityForResult<CommunityPersonalActivity>(512, "userId" to userId)
                                }

                                override fun more(url: String) { //更多
                                    if (!TextUtils.isEmpty(url)) { //判断是否是H5
                                        startActivity<WebActivity>("url" to url)
                                    }
                                }

                                // Here type is the callback's parameter and shadows the tab field.
                                // 3 opens information details, 4 opens video details and 5 opens
                                // the url in WebActivity. Any other value does nothing.
                                override fun shareDetail(type: Int, url: String) {
                                    when (type) {
                                        3 -> startActivity<InformationDetailsActivity>("informationId" to url)
                                        4 -> startActivity<VideoDetailsActivity>("liveId" to url)
                                        5 -> startActivity<WebActivity>("url" to url)
                                    }
                                }

                                // The same shadowing applies. 3 and 4 open CollegeActivity at
                                // index 0 and 2, and 5 to 7 open the url in WebActivity. Any other
                                // value does nothing.
                                override fun eachPage(type: Int, url: String) {
                                    when (type) {
                                        3 -> startActivity<CollegeActivity>("index" to 0)
                                        4 -> startActivity<CollegeActivity>("index" to 2)
                                        5 -> startActivity<WebActivity>("url" to url)
                                        6 -> startActivity<WebActivity>("url" to url)
                                        7 -> startActivity<WebActivity>("url" to url)
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }
        articleVideoSearch.setOnCheckedChangeListener(listener)
        yellowPagesSearch.setOnCheckedChangeListener(listener)
        mailListSearch.setOnCheckedChangeListener(listener)
        rhubarbPageSearch.setOnCheckedChangeListener(listener)
    }

    /**
     * Unchecks and re-enables each box passed. The check listener ignores these uncheck events, so
     * no loader runs for them.
     */
    private fun setCheck(vararg checkBox: CheckBox) {
        checkBox.forEach {
            it.isChecked = false
            it.isEnabled = true
        }
    }

    /** 搜索 **/
    private fun search() {
        // Paging and load-more are reset first because the four count requests and the full loader
        // below all send page.
        page = 1
        superSearchRefresh.setEnableLoadmore(true)
        val searchKey = superSearchKey.text.toString()

        // Read with an empty default, so the first search stores the key followed by a comma.
        val history = SPUtils.get(this, "superHistorySearch", "")
        // History is one comma-joined string, newest first. Starting empty, searching "kotlin"
        // then "java" leaves "java,kotlin,". The test compares whole keys, so "kot" is still stored
        // once "kotlin" is. An empty key is never stored, because the split always ends in "".
        if (!history.toString().split(",").contains(searchKey)) { //将搜索内容缓存起来
            val sb = StringBuilder()
            sb.append(searchKey).append(",").append(history)
            SPUtils.put(this, "superHistorySearch", sb.toString())
            mAdapter?.setHistory()
            // The key is reported to the hot-search service only the first time it enters history.
            // No callback is passed, so the outcome is ignored.
            HttpMobile.getInstance(this).hotSearch("NEW_SELECT", searchKey, null)
        }
        // Puts the cursor after the key, which matters when the text was set from a tapped entry
        // or the searchTag extra.
        superSearchKey.setSelection(searchKey.length)
        superSearchRefresh.visibility = View.VISIBLE
        // Hides history and shows results. onBackPressedSupport undoes only the history part.
        superSearchHistory.visibility = View.GONE
        searchBtn.visibility = View.VISIBLE
        line.visibility = View.VISIBLE

        // Count-only requests for all four tabs, so every label shows its total even when that tab
        // is not selected. The selected tab's label is set a second time by its full loader below.
        loadInfos1(searchKey)
        yellowPageLoadInfos1(searchKey)
        getList1(searchKey)
        initInfos1(searchKey)
        // Full load for the selected tab only. Any type outside the first three names falls to the
        // friends-circle loader.
        if (type == "college") {
            loadInfos(searchKey)
            superSearchRefresh.startRefresh()
        } else if (type == "CollegeYellow") {
            yellowPageLoadInfos(searchKey)
            superSearchRefresh.startRefresh()
        } else if (type == "SuperMessageFriends") {
            getList(searchKey)
            superSearchRefresh.startRefresh()
        } else {
            initInfos(searchKey) //初始化朋友圈数据
            superSearchRefresh.startRefresh()
        }
    }

    /** Loads the current page of the list shown for the selected tab. */
    private fun loadByType(searchKey: String) {
        when (type) {
            "college" -> loadInfos(searchKey)
            "CollegeYellow" -> yellowPageLoadInfos(searchKey)
            "SuperMessageFriends" -> getList(searchKey)
            else -> initInfos(searchKey)
        }
    }

    /**
     * Called by every full loader once a response or failure arrives. Closing a header refresh
     * also sets isRefreshEnabled false. After that, with articles held, a pull only closes the
     * header until the enter key or a history tap re-arms it.
     */
    private fun finishRefresh() {
        if (isRefresh) {
            isRefreshEnabled = false
            superSearchRefresh.finishRefreshing()
        } else {
            superSearchRefresh.finishLoadmore()
        }
    }

    /**
     * 大家都在搜
     */
    private fun initHotSearch() {
        // SELECT_LIST fetches the hot names with a null key. search instead sends NEW_SELECT with
        // the key and no callback.
        HttpMobile.getInstance(this).hotSearch("SELECT_LIST", null, object : CallBack {
            override fun onSuccess(data: String?) {
                val json = BeanHotSearch.getJson(data)
                // Unparseable data is only logged, and nothing is shown to the user.
                if (json == null) {
                    LogUtils.getInstance().writeLog(data)
                } else if (json.isSuccess) {
                    // An empty or missing list keeps the previous names rather than clearing them.
                    if (json.items != null && json.items.size > 0) {
                        hotInfos.clear()
                        val items = json.items
                        items.forEach {
                            val selectName = it.selectName
                            hotInfos.add(selectName)
                        }
                        mAdapter?.setHot(hotInfos)
                    }
                } else {
                    val message = json.comment
                    LogUtils.getInstance().writeLog("获取最近热搜失败：$message")
                }
            }

            // Failure is ignored, and the hot list stays as it was.
            override fun onFailure() {}
        })
    }

    /** 朋友圈 **/
    @SuppressLint("NotifyDataSetChanged")
    private fun initInfos(searchKey: String) {
        // Sends the shared page: refresh, search and tab switch ask for page 1, and load-more asks
        // for the next page.
        HttpApp.getInstance(this).CompanyOfFriends(searchKey, page, object : CallBack {
            override fun onSuccess(datas: String?) {
                val json = BeanCommunity.getJson(datas)
                // Unparseable data logs the raw text and shows a toast. The list is left
                // untouched, and finishRefresh below still closes the spinner.
                if (json == null) {
                    LogUtils.getInstance().writeLog(datas)
                    ToastView.showAccidentToast(this@SuperSearchActivity)
                } else if (json.isSuccess) {
                    // The label takes the server's total rather than the number of rows loaded.
                    // For example, it reads 朋友圈(42) while only the first page is in the list.
                    rhubarbPageSearch.text = "朋友圈(${json.total})"
                    // Page 1 replaces the list and shows the empty layout if nothing came back. A
                    // later page appends. An empty later page turns load-more off until a new
                    // search or tab switch turns it back on.
                    if (page == 1) {
                        infosCommunity.clear()
                        infosCommunity.addAll(json.items)
                        if (infosCommunity.size == 0) {
                            noSuperSearchLayout.visibility = View.VISIBLE
                            superSearchRefresh.visibility = View.GONE
                        }
                    } else if (!json.items.isNullOrEmpty()) {
                        infosCommunity.addAll(json.items)
                    } else { //没有更多数据
                        superSearchRefresh.setEnableLoadmore(false)
                    }
                    friendsAdapter?.notifyDataSetChanged()
                } else {
                    // On this bean the error text comes from message, while the article and
                    // contacts loaders read comment.
                    val message = json.message
                    DialogUtils.promptDialog(this@SuperSearchActivity, message)
                }
                finishRefresh()
            }

            // A network failure closes the spinner and shows a toast. Unlike the article and
            // yellow pages loaders, it does not switch to the empty layout.
            override fun onFailure() {
                finishRefresh()
                ToastView.showNetworkToast(this@SuperSearchActivity)
            }
        })
    }

    /**
     * Count-only: it updates the friends-circle label and leaves the list and the spinner alone,
     * and failure is ignored. Parse and server errors still toast or open a dialog, so the same
     * error can also come from initInfos for the same key.
     */
    private fun initInfos1(searchKey: String) {
        HttpApp.getInstance(this).CompanyOfFriends(searchKey, page, object : CallBack {
            override fun onSuccess(datas: String?) {
                val json = BeanCommunity.getJson(datas)
                if (json == null) {
                    LogUtils.getInstance().writeLog(datas)
                    ToastView.showAccidentToast(this@SuperSearchActivity)
                } else if (json.isSuccess) {
                    rhubarbPageSearch.text = "朋友圈(${json.total})"
                } else {
                    val message = json.message
                    DialogUtils.promptDialog(this@SuperSearchActivity, message)
                }
            }

            override fun onFailure() {
            }

        })
    }

    /** 文章视频 **/
    private fun loadInfos(searchKey: String) {
        // Fills infos, the list that onRefresh and the item click handler also read, using the
        // shared page.
        HttpMobile.getInstance(this).searchList(searchKey, page, object : CallBack {
            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(datas: String?) {
                val json = BeanCollegeSearch.getJson(datas)
                if (json == null) {
                    LogUtils.getInstance().writeLog(datas)
                    ToastView.showAccidentToast(this@SuperSearchActivity)
                } else if (json.isSuccess) {
                    articleVideoSearch.text = "文章视频(${json.total})"
                    // Example: page 1 with zero items hides the refresh layout behind
                    // noSuperSearchLayout. Page 3 with zero items keeps the rows already shown and
                    // turns load-more off.
                    if (page == 1) {
                        infos.clear()
                        infos.addAll(json.items)
                        if (infos.size == 0) {
                            noSuperSearchLayout.visibility = View.VISIBLE
                            superSearchRefresh.visibility = View.GONE
                        }
                    } else if (!json.items.isNullOrEmpty()) {
                        infos.addAll(json.items)
                    } else {
                        superSearchRefresh.setEnableLoadmore(false)
                    }
                    searchAdapter?.notifyDataSetChanged()
                } else {
                    // The article bean carries its error text in comment.
                    val message = json.comment
                    DialogUtils.promptDialog(this@SuperSearchActivity, message)
                }
                finishRefresh()
            }

            override fun onFailure() {
                finishRefresh()
                ToastView.showNetworkToast(this@SuperSearchActivity)
                // On failure the empty layout appears only when no articles are held, so rows
                // already shown stay visible.
                if (infos.size == 0) {
                    noSuperSearchLayout.visibility = View.VISIBLE
                    superSearchRefresh.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Count-only: a success changes only the article label. A parse error toasts, while a server
     * error and a failure are both silent here.
     */
    private fun loadInfos1(searchKey: String) {
        HttpMobile.getInstance(this).searchList(searchKey, page, object : CallBack {
            override fun onSuccess(datas: String?) {
                val json = BeanCollegeSearch.getJson(datas)
                if (json == null) {
                    LogUtils.getInstance().writeLog(datas)
                    ToastView.showAccidentToast(this@SuperSearchActivity)
                } else if (json.isSuccess) {
                    articleVideoSearch.text = "文章视频(${json.total})"
                }
            }

            override fun onFailure() {
            }
        })

    }

    /** 大黄页 **/
    @SuppressLint("NotifyDataSetChanged")
    private fun yellowPageLoadInfos(searchKey: String) {
        // Fills yellowInfos for the yellow pages adapter with the shared page, following the same
        // replace-or-append rule as the other full loaders.
        HttpApp.getInstance(this).getYellowPagesSearch(searchKey, page, object : CallBack {
            override fun onSuccess(datas: String?) {
                val json = BeanYellowPagesSearch.getJson(datas)
                if (json == null) {
                    LogUtils.getInstance().writeLog(datas)
                    ToastView.showAccidentToast(this@SuperSearchActivity)
                } else if (json.isSuccess) {
                    // The label shows the server total, not the row count.
                    yellowPagesSearch.text = "大黄页(${json.total})"
                    if (page == 1) {
                        yellowInfos.clear()
                        yellowInfos.addAll(json.items)
                        if (yellowInfos.size == 0) {
                            noSuperSearchLayout.visibility = View.VISIBLE
                            superSearchRefresh.visibility = View.GONE
                        }
                    } else if (!json.items.isNullOrEmpty()) {
                        yellowInfos.addAll(json.items)
                    } else {
                        superSearchRefresh.setEnableLoadmore(false)
                    }
                    yellowSearchAdapter?.notifyDataSetChanged()
                } else {
                    val message = json.message
                    DialogUtils.promptDialog(this@SuperSearchActivity, message)
                }
                finishRefresh()
            }

            override fun onFailure() {
                finishRefresh()
                ToastView.showNetworkToast(this@SuperSearchActivity)
                // As with articles, the empty layout appears on failure only when no rows are
                // held.
                if (yellowInfos.size == 0) {
                    noSuperSearchLayout.visibility = View.VISIBLE
                    superSearchRefresh.visibility = View.GONE
                }
            }
        })
    }

    /**
     * This is the count-only variant. It sets the tab label and does not close any spinner.
     */
    private fun yellowPageLoadInfos1(searchKey: String) {
        HttpApp.getInstance(this).getYellowPagesSearch(searchKey, page, object : CallBack {
            override fun onSuccess(datas: String?) {
                val json = BeanYellowPagesSearch.getJson(datas)
                if (json == null) {
                    LogUtils.getInstance().writeLog(datas)
                    ToastView.showAccidentToast(this@SuperSearchActivity)
                } else if (json.isSuccess) {
                    yellowPagesSearch.text = "大黄页(${json.total})"
                } else {
                    // A server error still opens a dialog from this count-only call.
                    val message = json.message
                    DialogUtils.promptDialog(this@SuperSearchActivity, message)
                }
            }

            override fun onFailure() {
            }
        })
    }

    /** 通讯录 **/
    @SuppressLint("NotifyDataSetChanged")
    private fun getList(searchKey: String) {
        // Contacts are fetched through HttpUser with the shared page, and the "15" argument is
        // passed unchanged on every page.
        HttpUser.getInstance(this).userMailList(searchKey, page, "15", object : CallBack {
            override fun onSuccess(data: String?) {
                val json = BeanMessageFriends.getJson(data)
                if (json == null) {
                    LogUtils.getInstance().writeLog(data)
                    ToastView.showAccidentToast(this@SuperSearchActivity)
                } else if (json.isSuccess) {
                    mailListSearch.text = "通讯录(${json.total})"
                    if (page == 1) {
                        messageFriends.clear()
                        messageFriends.addAll(json.items)
                        // Zero contacts on page 1 hides the list behind noSuperSearchLayout.
                        if (messageFriends!!.size == 0) {
                            noSuperSearchLayout.visibility = View.VISIBLE
                            superSearchRefresh.visibility = View.GONE
                        }
                    } else if (!json.items.isNullOrEmpty()) {
                        messageFriends!!.addAll(json.items)
                    } else { //没有更多数据
                        superSearchRefresh.setEnableLoadmore(false)
                    }
                    mFAdapter?.notifyDataSetChanged()
                } else {
                    val message = json.comment
                    DialogUtils.promptDialog(this@SuperSearchActivity, message)
                }
                finishRefresh()
            }

            // Failure only closes the spinner. There is no toast and no empty layout, so the
            // previous rows stay.
            override fun onFailure() {
                finishRefresh()
            }
        })
    }

    /**
     * Count-only: it updates the contacts label and leaves the list and the spinner alone, and
     * failure is ignored.
     */
    private fun getList1(searchKey: String) {
        HttpUser.getInstance(this).userMailList(searchKey, page, "15", object : CallBack {
            override fun onSuccess(data: String?) {
                val json = BeanMessageFriends.getJson(data)
                if (json == null) {
                    LogUtils.getInstance().writeLog(data)
                    ToastView.showAccidentToast(this@SuperSearchActivity)
                } else if (json.isSuccess) {
                    // The label shows the server total for the key.
                    mailListSearch.text = "通讯录(${json.total})"
                } else {
                    val message = json.comment
                    DialogUtils.promptDialog(this@SuperSearchActivity, message)
                }
            }

            override fun onFailure() {
            }
        })
    }

    override fun onBackPressedSupport() {
        // While the history list is hidden, back shows it again instead of leaving. The results
        // are not hidden by this, and the next back, with history visible, goes to the base
        // handler.
        if (superSearchHistory.visibility == View.GONE) {
            superSearchHistory.visibility = View.VISIBLE
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun getContentLayoutId(): Int {
        // Layout holding the search box, the four tab boxes, the history list, the refresh layout
        // and the empty layout.
        return R.layout.activity_super_search
    }

    /**
     * Cancel and back both close the screen. Clear empties the box, which through the text watcher
     * also hides the clear button.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.superSearchCancel -> finish()
            R.id.superSearchKeyClear -> superSearchKey.setText("")
            R.id.back -> finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 512 for request 512, the personal page opened from a
        // friends-circle post, restarts the refresh. Other results change nothing here.
        if (requestCode == 512 && resultCode == 512) {
            superSearchRefresh.startRefresh()
        }
    }

}
