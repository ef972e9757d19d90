/*
 * Runs a search screen with two result tabs, articles/videos and yellow pages, shown over a
 * history and hot-search list. A search starts from the keyboard Enter key, a tapped history or
 * hot entry, or a searchTag extra. search() records the key in a comma-joined history kept in
 * SPUtils, then loads page 1 of both lists so both tab counts update. Both lists share page,
 * isRefresh and isRefreshEnabled: the pull-to-refresh and load-more listeners set them before each
 * request, and finishRefresh reads them when the request ends. isOr records the tab on show and
 * decides which list may toggle the empty-result layout.
 */
package com.torretia.app.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.app.activities.base.IBaseActivity
import com.torretia.app.activities.college.CollegeTypeActivity
import com.torretia.app.activities.college.InformationDetailsActivity
import com.torretia.app.activities.college.VideoDetailsActivity
import com.torretia.library.adapter.main.CollegeSearchAdapter
import com.torretia.library.adapter.main.CollegeSearchResultAdapter
import com.torretia.library.adapter.main.CollegeYellowSearchAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCollegeSearch
import com.torretia.library.bean.BeanFindUserIsVip
import com.torretia.library.bean.BeanHotSearch
import com.torretia.library.bean.BeanYellowPagesSearch
import com.torretia.library.http.HttpApp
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

import kotlinx.android.synthetic.main.activity_main_college_search.*

import org.jetbrains.anko.startActivity

class MainCollegeSearchActivity : IBaseActivity(), View.OnClickListener {

    /**
     * Feeds the history/hot list; its listener turns a tapped entry into a new search.
     */
    private var mAdapter : CollegeSearchAdapter? = null
    private var searchAdapter : CollegeSearchResultAdapter? = null
    private var yellowSearchAdapter : CollegeYellowSearchAdapter? = null
    /**
     * Names from the last successful hot-search reply, replaced as a whole each time.
     */
    private var hotInfos = ArrayList<String>()
    /**
     * This list and yellowInfos are handed to the result adapters when they are created, so loads
     * clear and refill them in place rather than assigning new lists.
     */
    private var infos = ArrayList<BeanCollegeSearch.ItemsBean>()
    private var yellowInfos = ArrayList<BeanYellowPagesSearch.ItemsBean>()
    /**
     * One page counter shared by both tabs: a new search or refresh sets it to 1, and load-more on
     * either tab increases it.
     */
    private var page = 1
    /**
     * True while the running request is a pull refresh and false for load-more; finishRefresh uses
     * it to choose between closing the header and closing the footer.
     */
    private var isRefresh = false
    /**
     * Gate on pull-to-refresh. finishRefresh clears it after a refresh ends, and while it is false
     * a pull on a non-empty list only closes the header. A new search or a tab click sets it back
     * to true.
     */
    private var isRefreshEnabled = true

    /**
     * The searchData extra, shown as the hint and used as the key when the box is empty.
     */
    private var searchData : String ?= null

    /**
     * True while the articles/videos tab is chosen, false while yellow pages is chosen.
     */
    private var isOr = true

    /**
     * Closes both layouts whichever tab asked, since a search loads both lists together: the
     * header after a refresh, the footer after load-more.
     */
    private fun finishRefresh() {
        if (isRefresh) {
            isRefreshEnabled = false
            collegeSearchRefresh.finishRefreshing()
            collegeYellowPageSearchRefresh.finishRefreshing()
        } else {
            collegeSearchRefresh.finishLoadmore()
            collegeYellowPageSearchRefresh.finishLoadmore()
        }

    }

    private fun initHotSearch(){
        // A failed request is ignored, and a reply with no items leaves the earlier hot entries in
        // place.
        HttpMobile.getInstance(this).hotSearch("SELECT_LIST", null, object : CallBack {
            override fun onFailure() {
            }

            override fun onSuccess(s: String) {
                val bean = BeanHotSearch.getJson(s)
                if(bean == null){
                    LogUtils.getInstance().writeLog(s)
                }else if(bean.isSuccess){
                    if(bean.items != null && bean.items.size > 0){
                        hotInfos.clear()
                        bean.items.map {
                            hotInfos.add(it.selectName)
                        }

                        mAdapter?.setHot(hotInfos)
                    }
                }else{
                    LogUtils.getInstance().writeLog("获取最近热搜失败：" + bean.comment)
                }
            }

        })
    }

    /**
     * Requests the current page of article/video results for searchKey. Page 1 replaces infos and
     * later pages append. Every outcome ends in finishRefresh.
     */
    private fun loadInfos(searchKey:String){
        HttpMobile.getInstance(this).searchList(searchKey, page, object : CallBack {
            override fun onFailure() {
                finishRefresh()
                ToastView.showNetworkToast(this@MainCollegeSearchActivity)
                // On failure the empty layout appears only when nothing was loaded before, so a
                // failed load-more keeps the results already shown.
                if(infos.size == 0){
                    noCollegeSearchLayout.visibility = View.VISIBLE
                    collegeSearchRefresh.visibility = View.GONE
                }
            }

            override fun onSuccess(s: String) {
                val bean = BeanCollegeSearch.getJson(s)
                if(bean == null){
                    LogUtils.getInstance().writeLog(s)
                    ToastView.showAccidentToast(this@MainCollegeSearchActivity)
                }else if(bean.isSuccess){

                    // The tab label shows the server total, not the number of items loaded so far.
                    articleVideoSearch.text = "文章视频(${bean.total})"

                    if(page == 1){
                        infos.clear()
                        infos.addAll(bean.items)
                        // An empty first page swaps the list for the empty-result layout, which
                        // only the tab on show sets.
                        if(infos.size == 0 && isOr){
                            noCollegeSearchLayout.visibility = View.VISIBLE
                            collegeSearchRefresh.visibility = View.GONE
                        }else if(isOr){
                            noCollegeSearchLayout.visibility = View.GONE
                        }
                    }else{
                        infos.addAll(bean.items)
                    }
                    searchAdapter?.notifyDataSetChanged()
                }else{
                    // A reply the server marks unsuccessful shows its comment in a dialog.
                    DialogUtils.promptDialog(this@MainCollegeSearchActivity, bean!!.comment)
                }
                finishRefresh()
            }

        })
    }

    private fun search(){
        // An empty box falls back to searchData. The box is filled with it so that later refresh
        // and load-more calls read the same key.
        var searchKey = collegeSearchKey.text.toString()
        if(TextUtils.isEmpty(searchKey)){
            searchKey = searchData.toString()
            collegeSearchKey.setText(searchData)
        }
        Log.e("searchKey", searchKey+"____"+searchData)
        // History is one string, newest first: storing "car" to an empty history gives "car,", and
        // then "loan" gives "loan,car,".
        val searchHistory = SPUtils.get(this, "collegeHistorySearch", "").toString()
        // Whole keys are compared, so a key already stored is neither added again nor reported,
        // while "car" is still added when "car loan" is stored.
        if(!searchHistory.split(",").contains(searchKey)){
            SPUtils.put(this, "collegeHistorySearch", searchKey+","+searchHistory)
            mAdapter?.setHistory()

            // A null callback means the reply to this report is not handled.
            HttpMobile.getInstance(this).hotSearch("NEW_SELECT", searchKey, null)
        }
        // Moves the cursor to the end of the key.
        collegeSearchKey.setSelection(searchKey.length)
        // isOr is set by the tab clicks in onClick, so a new search stays on the tab last chosen.
        // Both lists load page 1 of the new key, so the other tab's count is filled too.
        page = 1
        if (isOr){
            collegeSearchRefresh.visibility = View.VISIBLE
            collegeYellowPageSearchRefresh.visibility = View.GONE
            searchBtn.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
            // Results replace the history list until back is pressed.
            collegeSearchHistory.visibility = View.GONE
            // This tab's own list loads through the onRefresh listener that startRefresh sets off,
            // which sets isRefresh and resets page to 1.
            collegeSearchRefresh.startRefresh()

            yellowPagesSearch.setTextColor(resources.getColor(R.color.textTint))
            articleVideoSearch.setTextColor(resources.getColor(R.color.textDark))

            yellowPageLoadInfos(searchKey)

        }else{

            collegeSearchRefresh.visibility = View.GONE
            collegeYellowPageSearchRefresh.visibility = View.VISIBLE
            searchBtn.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
            collegeSearchHistory.visibility = View.GONE

            yellowPagesSearch.setTextColor(resources.getColor(R.color.textDark))
            articleVideoSearch.setTextColor(resources.getColor(R.color.textTint))

            collegeYellowPageSearchRefresh.startRefresh()
            loadInfos(searchKey)
        }
    }

    /**
     * Uses the same paging, empty-layout and finishRefresh rules as loadInfos, for yellow-pages
     * results; an unsuccessful reply shows message instead of comment.
     */
    private fun yellowPageLoadInfos(name:String){
        HttpApp.getInstance(this).getYellowPagesSearch(name, page, object : CallBack {

            override fun onSuccess(t: String) {
                val bean = BeanYellowPagesSearch.getJson(t)
                if(bean == null){
                    LogUtils.getInstance().writeLog(t)
                    ToastView.showAccidentToast(this@MainCollegeSearchActivity)
                }else if(bean.isSuccess){

                    yellowPagesSearch.text = "大黄页(${bean.total})"

                    if(page == 1){
                        yellowInfos.clear()
                        yellowInfos.addAll(bean.items)
                        // Checked only while the yellow-pages tab is chosen, so a load for the
                        // hidden tab never changes the empty layout.
                        if(yellowInfos.size == 0 && !isOr){
                            noCollegeSearchLayout.visibility = View.VISIBLE
                            collegeYellowPageSearchRefresh.visibility = View.GONE
                        }else if(!isOr){
                            noCollegeSearchLayout.visibility = View.GONE
                        }
                    }else{
                        yellowInfos.addAll(bean.items)
                    }
                    yellowSearchAdapter?.notifyDataSetChanged()
                }else{
                    DialogUtils.promptDialog(
                            this@MainCollegeSearchActivity,
                            bean!!.message
                    )
                }
                finishRefresh()

            }

            override fun onFailure() {
                finishRefresh()
                ToastView.showNetworkToast(this@MainCollegeSearchActivity)
                if(yellowInfos.size == 0){
                    noCollegeSearchLayout.visibility = View.VISIBLE
                    collegeYellowPageSearchRefresh.visibility = View.GONE
                }
            }


        })
    }

    override fun initArgs(intent: Intent): Boolean {
        // searchData stays null when the extra is absent; it serves as both the hint and the
        // fallback key in search().
        searchData = intent.getStringExtra("searchData")
        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()

        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white)
                .init()

        // Shows the clear button only while the box holds text, so clearing the box with that
        // button hides it again.
        collegeSearchKey.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val searchKey = collegeSearchKey.text.toString()
                collegeSearchKeyClear.visibility = if (searchKey.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        collegeSearchKey.hint = searchData

        collegeSearchCancel.setOnClickListener(this)
        collegeSearchKeyClear.setOnClickListener(this)

        yellowPagesSearch.setOnClickListener(this)
        articleVideoSearch.setOnClickListener(this)

        // Acts only on the key-up of Enter, so one press runs one search. Returning false lets the
        // event go on to the box.
        collegeSearchKey.setOnKeyListener { v, keyCode, event ->
                //点击软键盘搜索键
                if (keyCode == KeyEvent.KEYCODE_ENTER && null != event && event.action == KeyEvent.ACTION_UP){
                    //取消软键盘
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // currentFocus is asserted non-null, so this relies on some view holding
                    // focus.
                    imm.hideSoftInputFromWindow(currentFocus!!.windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
                    isRefreshEnabled = true
                    search()

                }
            false
        }

        collegeSearchRefresh.setHeaderView(ProgressLayout(this))
        collegeSearchRefresh.setBottomView(LoadingView(this))
        collegeYellowPageSearchRefresh.setHeaderView(ProgressLayout(this))
        collegeYellowPageSearchRefresh.setBottomView(LoadingView(this))
        collegeSearchRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            // Load-more asks for the next page using the box's current text. Setting isRefresh to
            // false makes finishRefresh close the footer.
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
                // Once one refresh has completed, a further pull on a filled list only closes the
                // header. An empty list always reloads page 1.
                if(infos.size > 0 && !isRefreshEnabled){
                    collegeSearchRefresh.finishRefreshing()
                }else{
                    isRefresh = true
                    page = 1
                    loadInfos(searchKey)
                }
            }
        })
        collegeYellowPageSearchRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            // Mirrors the article listener for yellow pages, sharing the same page counter and
            // flags.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                isRefresh = false
                page++
                val searchKey = collegeSearchKey.text.toString()
                yellowPageLoadInfos(searchKey)
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                val searchKey = collegeSearchKey.text.toString()
                if(!isRefreshEnabled && yellowInfos.size > 0){
                    collegeYellowPageSearchRefresh.finishRefreshing()
                }else{
                    isRefresh = true
                    page = 1
                    yellowPageLoadInfos(searchKey)
                }
            }
        })

        mAdapter = CollegeSearchAdapter(this)


        // A tapped history or hot entry is written into the box and searched like a typed key.
        mAdapter?.setListener(object : CollegeSearchAdapter.SearchListener{
            override fun searchListener(s: String?) {
                    collegeSearchKey.setText(s)
                    isRefreshEnabled = true
                    search()
            }
        })

        // The adapters keep references to infos and yellowInfos, which is why loads edit those
        // lists and then call notifyDataSetChanged.
        searchAdapter = CollegeSearchResultAdapter(this, infos)
        yellowSearchAdapter = CollegeYellowSearchAdapter(this, yellowInfos)
        collegeSearchHistory.adapter = mAdapter
        collegeSearch.adapter = searchAdapter
        yellowPageSearch.adapter = yellowSearchAdapter

        searchAdapter?.setListener(object : CollegeSearchResultAdapter.CollegeSearchResultListener{
            override fun goType(name: String?, imgUrl: String?) {
                startActivity<CollegeTypeActivity>("type" to name, "imageUrl" to imgUrl)
            }
        })

        yellowSearchAdapter?.setListener(object : CollegeYellowSearchAdapter.CollegeYellowSearchListener{
            // Each tap first asks the server whether the logged-in user is a member. State 1 opens
            // the company page in WebActivity with the id and the name, and state 2 opens the
            // membership page. Any other state, a null reply or a failed request does nothing
            // visible.
            override fun goDetails(id: Int, name: String?) {

                HttpApp.getInstance(this@MainCollegeSearchActivity).findUserIsVip(
                        "汽车金融大全会员",
                        IBase.loginUser.login_user_id,
                        object : CallBack {
                            override fun onSuccess(t: String) {
                                val bean = BeanFindUserIsVip.getJson(t)
                                if(bean == null){
                                    LogUtils.getInstance().writeLog(t)
                                }else if(bean.isSuccess){
                                    when(bean.state){
                                        1->{
                                            startActivity<WebActivity>(
                                                    "url" to "http://app.vendor.example/mobile/yellowPages/index.html#/companyPage?id=$id&name=${Uri.encode(name)}"
                                            )
                                        }
                                        //成为VIP
                                        2->{
                                            startActivity<WebActivity>(
                                                    "url" to "http://app.vendor.example/mobile/share/business/vip/index.html#/?from=HomePageSearch"
                                            )
                                        }
                                    }
                                }
                            }

                            override fun onFailure() {

                            }

                        }
                )

            }
        })

        collegeSearch.layoutManager = LinearLayoutManager(this)
        yellowPageSearch.layoutManager = LinearLayoutManager(this)
        collegeSearch.addItemDecoration(LinearDecoration(this, RecyclerView.VERTICAL))
        yellowPageSearch.addItemDecoration(LinearDecoration(this, RecyclerView.VERTICAL))
        // Rows index infos by layout position, so the adapter must show exactly one row per item
        // of infos.
        collegeSearch.addOnItemTouchListener(object : OnRecyclerItemClickListener(collegeSearch){
            override fun onItemClick(vh: RecyclerView.ViewHolder?) {
                // One view type opens video details and the other opens information details, both
                // keyed by postid; taps on any other type do nothing.
                if(vh?.itemViewType == 0x0100){
                    startActivity<VideoDetailsActivity>(
                            "liveId" to infos[vh.layoutPosition].postid
                    )
                }else if(vh?.itemViewType == 0x0101){
                    startActivity<InformationDetailsActivity>(
                            "informationId" to infos[vh.layoutPosition].postid
                    )
                }
            }

            override fun onItemLongClick(vh: RecyclerView.ViewHolder?) {

            }

        })

        // A searchTag extra runs a search at once; without it, only the hot searches load.
        val intentSearch = intent.getStringExtra("searchTag")

        if(TextUtils.isEmpty(intentSearch)){
            //获取最近热搜关键字
            initHotSearch()
        }else{
            collegeSearchKey.setText(intentSearch)
            search()
        }

        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    override fun onBackPressedSupport() {
        // While results are showing, back brings the history list back. Back leaves the screen
        // only when history is already showing.
        if (collegeSearchHistory.visibility == View.GONE) collegeSearchHistory.visibility = View.VISIBLE else super.onBackPressedSupport()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.collegeSearchCancel -> {
                finish()
            }
            R.id.collegeSearchKeyClear -> collegeSearchKey.setText("")
            // Switching tabs reloads page 1 of that tab with the current box text through
            // startRefresh. Refresh is re-enabled first so the pull gate lets the reload through.
            R.id.articleVideoSearch -> {
                articleVideoSearchView.visibility = View.VISIBLE
                yellowPagesSearchView.visibility = View.GONE

                yellowPagesSearch.setTextColor(resources.getColor(R.color.textTint))
                articleVideoSearch.setTextColor(resources.getColor(R.color.textDark))

                collegeSearchRefresh.visibility = View.VISIBLE
                collegeYellowPageSearchRefresh.visibility = View.GONE
                isRefreshEnabled = true
                collegeSearchRefresh.startRefresh()
                searchAdapter?.notifyDataSetChanged()

                // When replies arrive, isOr decides which list may toggle the empty layout.
                isOr = true
            }
            R.id.yellowPagesSearch -> {

                yellowPagesSearch.setTextColor(resources.getColor(R.color.textDark))
                articleVideoSearch.setTextColor(resources.getColor(R.color.textTint))

                articleVideoSearchView.visibility = View.GONE
                yellowPagesSearchView.visibility = View.VISIBLE

                collegeSearchRefresh.visibility = View.GONE
                collegeYellowPageSearchRefresh.visibility = View.VISIBLE
                isRefreshEnabled = true
                collegeYellowPageSearchRefresh.startRefresh()
                yellowSearchAdapter?.notifyDataSetChanged()

                isOr = false
            }
        }
    }

    /**
     * Layout whose views this class reaches through the synthetic import.
     */
    override fun getContentLayoutId(): Int = R.layout.activity_main_college_search
}
