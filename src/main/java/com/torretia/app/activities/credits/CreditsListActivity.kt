/*
 * Paged, searchable list of query records inside a pull-to-refresh layout. Refresh and load-more
 * gestures set the page and the refresh flag, then initInfo requests that page for the current
 * keyword. A sequence number lets only the newest request change state, and finishRefresh closes
 * the header or the footer according to the flag. A search hides the keyboard, empties the adapter
 * and restarts a refresh, which reloads page 1 because the list is now empty.
 */
package com.torretia.app.activities.credits

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.adapter.main.CreditsListAdapter
import com.torretia.library.bean.BeanCreditsList
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import org.jetbrains.anko.startActivity

class CreditsListActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_credits_list
    }

    private var searchKey: EditText? = null
    private var search: TextView? = null

    private var mAdapter: CreditsListAdapter? = null
    private var keyword = ""
    /**
     * Page to request next; load-more increments it and a failed load-more steps it back.
     */
    private var page = 1
    //刷新标识（true为刷新，false为加载）
    private var isRefresh = false
    //请求序号，只处理最新一次请求的结果
    private var requestSeq = 0

    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "查询记录"

        searchKey = findViewById<EditText>(R.id.searchKey)
        search = findViewById<TextView>(R.id.search)
        searchKey?.setHint("姓名/证件号码")
        searchKey?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The keyword follows every edit, so a later load-more uses the text currently
                // typed, even without a new search.
                keyword = searchKey?.text.toString()
                search?.isEnabled = keyword.length > 0
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        searchKey?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Searches only on the key-up of Enter, so one press triggers one search;
                    // returning false lets the field still handle the key.
                    if (event!!.action == KeyEvent.ACTION_UP) {
                        search()
                    }
                }
                return false
            }
        })
        search?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                search()
            }
        })

        findViewById<ListView>(R.id.creditsList).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Rows whose item is null are not opened.
                val result = mAdapter!!.getItem(position)
                if (result != null)
                    startActivity<CreditsResultActivity>("result" to result)
            }
        }

        mAdapter = CreditsListAdapter(this)
        findViewById<ListView>(R.id.creditsList).adapter = mAdapter

        //下拉刷新上啦加载
        findViewById<TwinklingRefreshLayout>(R.id.creditsListRefresh).setHeaderView((mProgressLayout))
        findViewById<TwinklingRefreshLayout>(R.id.creditsListRefresh).setBottomView((mLoadingView))
        findViewById<TwinklingRefreshLayout>(R.id.creditsListRefresh).setOnRefreshListener(object : RefreshListenerAdapter() {

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)

                isRefresh = false
                page++
                initInfo()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Pull-down reloads only when the list is empty; with items shown it just closes
                // the header, which is why a new search clears the adapter first.
                if (mAdapter!!.count <= 0) {
                    isRefresh = true
                    page = 1
                    initInfo()
                } else {
                    findViewById<TwinklingRefreshLayout>(R.id.creditsListRefresh).finishRefreshing()
                }
            }
        })

        // Starting the refresh programmatically fires onRefresh, which loads page 1 since the
        // adapter is still empty.
        findViewById<TwinklingRefreshLayout>(R.id.creditsListRefresh).startRefresh()
    }


    //结束刷新
    private fun finishRefresh() {
        // Closes the header after a refresh or the footer after a load-more, matching the gesture
        // that started the request.
        if (isRefresh) {
            findViewById<TwinklingRefreshLayout>(R.id.creditsListRefresh).finishRefreshing()
        } else {
            findViewById<TwinklingRefreshLayout>(R.id.creditsListRefresh).finishLoadmore()
        }

    }


    private fun initInfo() {
        // Each request captures its own number and refresh flag; a reply whose number is no longer
        // the newest is ignored.
        val seq = ++requestSeq
        val reqRefresh = isRefresh
        HttpApp.getInstance(this).SHListCredit(keyword, page, object : CallBack {
            override fun onFailure() {
                if (seq != requestSeq) {
                    // A superseded load-more still closes the footer so its spinner does not stay
                    // open; a superseded refresh leaves the layout to the newest request.
                    if (!reqRefresh) findViewById<TwinklingRefreshLayout>(R.id.creditsListRefresh).finishLoadmore()
                    return
                }
                finishRefresh()
                // Undoes the page increment of a failed load-more: if page 3 fails, page returns
                // to 2, so the next attempt asks for page 3 again.
                if (!isRefresh && page > 1) page--
                ToastView.showNetworkToast(this@CreditsListActivity)
            }

            override fun onSuccess(str: String) {
                if (seq != requestSeq) {
                    if (!reqRefresh) findViewById<TwinklingRefreshLayout>(R.id.creditsListRefresh).finishLoadmore()
                    return
                }
                finishRefresh()
                val b = BeanCreditsList.getJson(str)
                if (b == null) {
                    LogUtils.getInstance().writeLog(str)
                } else {
                    if (b!!.isSuccess) {
                        // A total of zero swaps the list for the empty-state view; an unsuccessful
                        // result changes no view.
                        if (0 < b!!.total) {
                            // Page 1 replaces the list; later pages append to it.
                            if (page == 1) {
                                //清空列表
                                if (mAdapter != null) {
                                    mAdapter!!.clear()
                                }
                            }
                            findViewById<LinearLayout>(R.id.creditsListNot).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.creditsListRefresh).visibility = View.VISIBLE

                            if (mAdapter != null) {
                                mAdapter!!.addAll(b!!.items)
                            }
                            if(mAdapter!=null){
                                mAdapter!!.notifyDataSetChanged()
                            }
                        } else {
                            findViewById<RelativeLayout>(R.id.creditsListRefresh).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.creditsListNot).visibility = View.VISIBLE

                        }
                    }
                }
            }
        })
    }

    private fun search() {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Toggles the soft keyboard, which closes it when it is open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)

        // Emptying the adapter makes onRefresh see a count of zero, so the refresh started next
        // reloads page 1 with the current keyword instead of just closing the header.
        if (mAdapter != null) {
            mAdapter!!.clear()
        }
        findViewById<TwinklingRefreshLayout>(R.id.creditsListRefresh).startRefresh()
    }
}
