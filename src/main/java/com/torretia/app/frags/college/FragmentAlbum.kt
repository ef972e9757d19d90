/*
 * Shows a paged list of album rows in a pull-to-refresh ListView. The list is first filled from
 * rows cached in a local FinalDb table and then replaced with rows from the server.
 * initKotlinWidget sets up the adapter, item clicks and refresh listeners. onFirstInit loads the
 * cache and starts a refresh, which runs through getList to request the current page. The shared
 * page and isRefresh fields tell the callbacks whether to reset the list and cache or append to
 * them, and which refresh-layout animation to stop. Cached rows appear only if initKotlinWidget
 * has already created mAdapter, because the calls to it are null-safe.
 */
package com.torretia.app.frags.college

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.frags.base.IBaseFragment
import com.torretia.library.adapter.main.AlbumAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanAlbum
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import net.tsz.afinal.FinalDb

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentAlbum : IBaseFragment() {

    /**
     * Null until initKotlinWidget runs; the click handler throws if it is still null, and every
     * other use skips silently.
     */
    private var mAdapter: AlbumAdapter? = null
    /**
     * The "no more" footer, inflated in onFirstInit; it is added when a later page comes back
     * empty and removed on each pull-to-refresh.
     */
    private var footerView: View? = null
    /**
     * Local store that serves as an offline cache of the first page, with its rows marked
     * dbFlag=1.
     */
    private var db: FinalDb? = null
    /**
     * Page number for the next request. It is reset to 1 on refresh, raised before a load-more,
     * and lowered again if that load-more fails.
     */
    private var page = 1
    /**
     * True during a pull-to-refresh and false during a load-more; finishRefresh and the event
     * handler use it to pick which animation to end.
     */
    private var isRefresh = true

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_college1
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // EventBus throws if the same subscriber registers twice, so this check lets
        // initKotlinWidget run again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mAdapter = AlbumAdapter(context)
        requireView().findViewById<ListView>(R.id.college).adapter = mAdapter
        requireView().findViewById<ListView>(R.id.college).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val adapter = mAdapter ?: throw NullPointerException()
                // Taps at or past the adapter count, such as on the "no more" footer row, are
                // ignored.
                if (position < adapter.count) {
                    if (!PhoneUtils.isConnectNetwork(context)) {
                        DialogUtils.openTheNetwork(activity)
                        return
                    }
                    val bean = mAdapter?.getItem(position)
                    if (bean != null) {
                        // A row with no url opens a detail page built from its id; a row with a
                        // url opens that url. Both open in WebActivity.
                        if (TextUtils.isEmpty(bean.url)) {
                            val intent = Intent(activity, WebActivity::class.java)
                            intent.putExtra("url", "http://app.example/mobile/share/app1-4-2/aPhoto/index.html#/detail?id=" + bean.id)
                            startActivity(intent)
                        } else {
                            val intent = Intent(activity, WebActivity::class.java)
                            intent.putExtra("url", bean.url)
                            startActivity(intent)
                        }
                    }
                }
            }
        }

        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).setHeaderView(ProgressLayout(context))
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).setBottomView(LoadingView(context))
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(context)) {
                    // Clears the end-of-list state so a fresh first page can be paged through
                    // again.
                    requireView().findViewById<ListView>(R.id.college).removeFooterView(footerView)
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).setEnableLoadmore(true)
                    isRefresh = true
                    page = 1
                    getList()
                } else {
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(context)) {
                    isRefresh = false
                    // Raised before the request. If the request fails, getList lowers it again, so
                    // a failed load of page 3 leaves page at 2 for the next try.
                    page++
                    getList()
                } else {
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishLoadmore()
                }
            }
        })
    }

    /**
     * 完成刷新操作
     */
    private fun finishRefresh() {
        // Reached from both getList callbacks. It goes through the nullable view because a
        // response can arrive after the view is gone.
        if (isRefresh) {
            view?.findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)?.finishRefreshing()
        } else {
            view?.findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)?.finishLoadmore()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in initKotlinWidget.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Only events addressed to "CollegeFragment" are handled; status 256 stops whichever
        // animation is running.
        if ("CollegeFragment" != jumpEventBus.activity) {
            return
        }
        if (jumpEventBus.status == 256) {
            if (isRefresh) {
                requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishRefreshing()
            } else {
                requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishLoadmore()
            }
        }
    }

    override fun onFirstInit() {
        super.onFirstInit()
        // Inflated with no parent so it can be attached to the ListView as a footer later.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_no_more, null)
        db = FinalDb.create(context, IBase.dbName, true)
        // Puts the cached first-page rows on screen before any network result arrives.
        var list = db!!.findAllByWhere(BeanAlbum.RowsBean::class.java, "dbFlag=1")
        if (list != null) {
            if (list.size > 0) {
                mAdapter?.addAll(list)
                mAdapter?.notifyDataSetChanged()
            }
        }
        // Starting the refresh triggers onRefresh, which resets paging and calls getList. When
        // offline, the cached rows stay as they are.
        if (PhoneUtils.isConnectNetwork(context)) {
            requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).startRefresh()
        }
    }

    private fun getList() {
        HttpApp.getInstance(context).picList(page, object : CallBack {
            override fun onFailure() {
                finishRefresh()
                // Only load-more pages are rolled back, and page never drops below 1.
                if (!isRefresh) {
                    if (page > 1) {
                        page--
                    }
                }
            }

            override fun onSuccess(jsonStr: String) {
                val json: BeanAlbum? = BeanAlbum.getJson(jsonStr)
                // A response that cannot be parsed is logged and the list is left unchanged.
                if (json == null) {
                    LogUtils.getInstance().writeLog(jsonStr)
                } else if (json.isSuccess) {
                    // A successful page 1 replaces both the shown rows and the cache. For example,
                    // 10 returned rows clear the adapter, delete the old dbFlag=1 rows, are saved
                    // with dbFlag=1, and are then appended below.
                    if (page == 1) {
                        mAdapter?.clear()
                        db?.deleteByWhere(BeanAlbum.RowsBean::class.java, "dbFlag=1")
                        for (bean in json.rows.orEmpty()) {
                            bean.dbFlag = 1
                            db?.save(bean)
                        }
                    }
                    var list = json.rows
                    // Read as (list?.size ?: 0) > 0, so null rows count as an empty page.
                    if (list?.size ?: 0 > 0) {
                        mAdapter?.addAll(list)
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        // An empty later page marks the end, so load-more is turned off and the
                        // footer is shown. An empty page 1 just leaves the list cleared.
                        if (page != 1) {
                            view?.findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)?.setEnableLoadmore(false)
                            view?.findViewById<ListView>(R.id.college)?.addFooterView(footerView)
                        }
                    }
                } else {
                    // A failure reported by the server shows its message in a dialog.
                    DialogUtils.promptDialog(activity, json.message)
                }
                // Runs after each parsed, failed or unparseable response and ends the animation
                // started by onRefresh or onLoadMore.
                finishRefresh()
            }
        })
    }
}
