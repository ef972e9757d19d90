/*
 * Lets the user search by typing a key, tapping a history or hot tag, or passing a "searchTag"
 * intent extra, and shows paged results from HttpMobile.searchList in a pull-to-refresh list.
 * Every route goes through search(), which stores new keys in a comma-joined preference, hides the
 * history panel and starts the refresh layout. The layout's onRefresh and onLoadMore callbacks set
 * page and isRefresh and then call loadInfos. loadInfos fills the infos list that the result
 * adapter also reads, and finishRefresh stops whichever animation isRefresh names.
 */
package com.torretia.app.activities.college

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.app.activities.base.IBaseActivity
import com.torretia.library.adapter.main.CollegeSearchAdapter
import com.torretia.library.adapter.main.CollegeSearchResultAdapter
import com.torretia.library.bean.BeanCollegeSearch
import com.torretia.library.bean.BeanHotSearch
import com.torretia.library.http.HttpMobile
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
import kotlinx.android.synthetic.main.activity_college_search.*
import org.jetbrains.anko.startActivity

//学院——搜索界面
class CollegeSearchActivity : IBaseActivity(), View.OnClickListener {
    /**
     * Hot search names filled by initHotSearch and handed to mAdapter.setHot.
     */
    private val hotInfos = ArrayList<String>()
    private var mAdapter: CollegeSearchAdapter? = null
    /**
     * The result adapter holds this same list, so it is only cleared and appended in place,
     * followed by notifyDataSetChanged. Item clicks index into it by layout position.
     */
    private val infos = ArrayList<BeanCollegeSearch.ItemsBean>()
    private var searchAdapter: CollegeSearchResultAdapter? = null
    /**
     * One-based page for the next request. onRefresh resets it to 1, onLoadMore increments it
     * before loading, and failed load-mores decrement it so a retry asks for the same page.
     */
    private var page = 1
    /**
     * True when the running load came from a pull-down refresh and false for load-more. It decides
     * both the page rollback and which animation finishRefresh ends.
     */
    private var isRefresh = false
    /**
     * Gates onRefresh. finishRefresh clears it after any refresh, so pulling down again over
     * existing results only closes the header. Each new search sets it back to true.
     */
    private var isRefreshEnabled = true

    override fun getContentLayoutId(): Int {
        return R.layout.activity_college_search
    }

    override fun initWidget() {
        super.initWidget()
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.white)
            .init()
        // Only toggles the clear button: it is shown while the field has text and hidden once it
        // is empty.
        collegeSearchKey.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                val searchKey = collegeSearchKey.text.toString()
                val show = searchKey.isNotEmpty()
                collegeSearchKeyClear.visibility = if (show) View.VISIBLE else View.GONE
            }
        })
        collegeSearchCancel.setOnClickListener(this)
        collegeSearchKeyClear.setOnClickListener(this)
        // Acts only on ENTER key-up, so one press searches once. Returning false leaves the event
        // to the field's normal handling.
        collegeSearchKey.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_UP) {
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(
                    this@CollegeSearchActivity.currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                // Must be set before search() so the refresh it starts loads data instead of being
                // closed at once.
                isRefreshEnabled = true
                search()
            }
            false
        }
        collegeSearchRefresh.setHeaderView(ProgressLayout(this))
        collegeSearchRefresh.setBottomView(LoadingView(this))
        collegeSearchRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            // Load-more keeps isRefresh false, so failures roll page back and finishRefresh closes
            // the footer.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                isRefresh = false
                page++
                val searchKey = collegeSearchKey.text.toString()
                loadInfos(searchKey)
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                val searchKey = collegeSearchKey.text.toString()
                // Loads page 1 when nothing is listed or a new search allowed it. For example,
                // after "abc" returns 10 items the flag is false, and a later pull-down just
                // finishes the animation.
                if (infos.size <= 0 || isRefreshEnabled) {
                    isRefresh = true
                    page = 1
                    loadInfos(searchKey)
                } else {
                    collegeSearchRefresh.finishRefreshing()
                }
            }
        })
        // Tapping a history or hot tag puts that text in the field and searches it like an ENTER
        // press.
        mAdapter = CollegeSearchAdapter(this)
        mAdapter!!.setListener(object : CollegeSearchAdapter.SearchListener {
            override fun searchListener(key: String) {
                collegeSearchKey.setText(key)
                isRefreshEnabled = true
                search()
            }
        })
        collegeSearchHistory.adapter = mAdapter
        // The result adapter reads infos directly. Its goType callback opens CollegeTypeActivity
        // with the type and imageUrl extras.
        searchAdapter = CollegeSearchResultAdapter(this, infos)
        searchAdapter!!.setListener(object : CollegeSearchResultAdapter.CollegeSearchResultListener {
            override fun goType(type: String, imageUrl: String) {
                startActivity<CollegeTypeActivity>(
                    "type" to type,
                    "imageUrl" to imageUrl
                )
            }

        })
        collegeSearch.adapter = searchAdapter
        collegeSearch.layoutManager = LinearLayoutManager(this)
        collegeSearch.addItemDecoration(LinearDecoration(this, DividerItemDecoration.VERTICAL))
        // Item view type 0x100 opens VideoDetailsActivity with the item's postid as "liveId", and
        // 0x101 opens InformationDetailsActivity with it as "informationId". Any other type is
        // ignored.
        collegeSearch.addOnItemTouchListener(object :
            OnRecyclerItemClickListener(collegeSearch) {
            override fun onItemClick(vh: RecyclerView.ViewHolder?) {
                if (null != vh && vh.itemViewType == 0x100) {
                    val info = infos[vh.layoutPosition]
                    startActivity<VideoDetailsActivity>(
                        "liveId" to info.postid
                    )
                } else if (null != vh && vh.itemViewType == 0x101) {
                    val info = infos[vh.layoutPosition]
                    startActivity<InformationDetailsActivity>(
                        "informationId" to info.postid
                    )
                }
            }

            override fun onItemLongClick(vh: RecyclerView.ViewHolder?) {}

        })
        // With no "searchTag" extra the hot list is fetched. Otherwise the tag fills the field and
        // is searched at once, using the initial true value of isRefreshEnabled.
        val searchTag = intent.getStringExtra("searchTag")
        if (TextUtils.isEmpty(searchTag)) {
            initHotSearch()
        } else {
            collegeSearchKey.setText(searchTag)
            search()
        }
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    /**
     * While results are shown, back returns to the history panel. Only a second press leaves the
     * screen.
     */
    override fun onBackPressedSupport() {
        if (collegeSearchHistory.visibility == View.GONE) {
            collegeSearchHistory.visibility = View.VISIBLE
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.collegeSearchCancel -> {
                finish()
            }
            R.id.collegeSearchKeyClear -> {
                // Setting empty text also fires the watcher, which hides this clear button.
                collegeSearchKey.setText("")
            }
        }
    }

    private fun search() {
        val searchKey = collegeSearchKey.text.toString()
        // An empty key does nothing: no history entry is written and the result list stays hidden.
        if (TextUtils.isEmpty(searchKey)) {
            return
        }
        val searchHistory: String =
            SPUtils.get(this@CollegeSearchActivity, "collegeHistorySearch", "").toString()
        // History is one comma-joined string with the newest key first, for example "b" then "a"
        // gives "a,b,". The check compares whole keys, so "ab" is still added when "abc" is already
        // stored. Only keys not yet stored are reported with NEW_SELECT.
        if (!searchHistory.split(",").contains(searchKey)) {
            SPUtils.put(
                this@CollegeSearchActivity,
                "collegeHistorySearch",
                "$searchKey,$searchHistory"
            )
            mAdapter?.setHistory()
            // The new key is reported with a null callback, so its outcome is ignored.
            HttpMobile.getInstance(this@CollegeSearchActivity).hotSearch("NEW_SELECT", searchKey, null)
        }
        // Keeps the cursor at the end, including when a tag replaced the text.
        collegeSearchKey.setSelection(searchKey.length)
        collegeSearchRefresh.visibility = View.VISIBLE
        collegeSearchHistory.visibility = View.GONE
        // Showing the refresh layout and starting its refresh leads to onRefresh, which loads page
        // 1 for the current key.
        collegeSearchRefresh.startRefresh()
    }

    /**
     * Called after every load, whatever its outcome. Clearing isRefreshEnabled here is what makes
     * later pull-downs a no-op until the next search.
     */
    private fun finishRefresh() {
        if (isRefresh) {
            isRefreshEnabled = false
            collegeSearchRefresh.finishRefreshing()
        } else {
            collegeSearchRefresh.finishLoadmore()
        }
    }

    private fun loadInfos(searchKey: String) {
        // The request uses the key and page as they are now. Results for page 1 replace the list,
        // and later pages are appended.
        HttpMobile.getInstance(this@CollegeSearchActivity).searchList(searchKey, page, object : CallBack {
                    override fun onFailure() {
                        // Only load-more rolls back. A failed refresh stays at page 1.
                        if (!isRefresh) page--
                        finishRefresh()
                        ToastView.showNetworkToast(this@CollegeSearchActivity)
                        // If nothing was ever loaded, the history panel comes back instead of an
                        // empty list.
                        if (infos.size == 0) {
                            collegeSearchHistory.visibility = View.VISIBLE
                            collegeSearchRefresh.visibility = View.GONE
                        }
                    }

                    override fun onSuccess(data: String) {
                        val info = BeanCollegeSearch.getJson(data)
                        // A null parse means the response could not be read, so the raw text is
                        // logged and an error toast is shown.
                        if (info == null) {
                            LogUtils.getInstance().writeLog(data)
                            ToastView.showAccidentToast(this@CollegeSearchActivity)
                            if (!isRefresh) page--
                        } else {
                            if (info.isSuccess) {
                                // For example, a refresh that gets 10 items leaves 10 in the list,
                                // and a later page 2 with 10 more makes 20.
                                if (page == 1) {
                                    infos.clear()
                                    infos.addAll(info.items!!)
                                    // An empty first page shows a no-data toast and switches back
                                    // to the history panel.
                                    if (infos.size == 0) {
                                        ToastView.showSuccessToast(
                                            this@CollegeSearchActivity,
                                            "查无数据"
                                        )
                                        collegeSearchHistory.visibility = View.VISIBLE
                                        collegeSearchRefresh.visibility = View.GONE
                                    }
                                } else {
                                    infos.addAll(info.items!!)
                                }
                                searchAdapter?.notifyDataSetChanged()
                            } else {
                                // A response that reports failure shows the server's comment in a
                                // dialog and keeps the current list.
                                DialogUtils.promptDialog(this@CollegeSearchActivity, info.comment)
                                if (!isRefresh) page--
                            }
                        }
                        finishRefresh()
                    }
                })
    }

    private fun initHotSearch() {
        // Failures are ignored silently. The hot list is replaced only when the server returns at
        // least one item, so an empty reply keeps the previous tags.
        HttpMobile.getInstance(this@CollegeSearchActivity).hotSearch("SELECT_LIST", null, object : CallBack {
                    override fun onFailure() {

                    }

                    override fun onSuccess(data: String) {
                        val info = BeanHotSearch.getJson(data)
                        if (info == null) {
                            LogUtils.getInstance().writeLog(data)
                        } else {
                            if (info.isSuccess) {
                                if (null != info.items && info.items.size > 0) {
                                    hotInfos.clear()
                                    hotInfos.addAll(info.items.map { it.selectName })
                                    mAdapter?.setHot(hotInfos)
                                }
                            } else {
                                LogUtils.getInstance().writeLog("获取最近热搜失败：${info.comment}")
                            }
                        }
                    }
                })
    }
}
