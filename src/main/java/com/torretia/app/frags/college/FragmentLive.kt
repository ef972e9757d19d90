/*
 * Shows a paged list of live rooms in a pull-to-refresh ListView. The list is first filled from a
 * FinalDb cache, then refreshed from the server through allLiveHouse. Setup happens in
 * initKotlinWidget and onFirstInit. The refresh listener feeds getList, whose callbacks either
 * reset or extend both the adapter and the cached first page. page and isRefresh are shared
 * between the listener and the callbacks, and an EventBus message can also stop the running
 * animation.
 */
package com.torretia.app.frags.college

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import com.torretia.app.R
import com.torretia.app.activities.college.LiveDetailActivity
import com.torretia.app.frags.base.IBaseFragment
import com.torretia.library.adapter.main.LivesAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanLive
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

/**
 * 直播
 */
class FragmentLive : IBaseFragment() {

    /**
     * Created in initKotlinWidget; onFirstInit reaches it only through null-safe calls, so cached
     * rows appear only when setup has already run.
     */
    private var mAdapter: LivesAdapter? = null

    /**
     * Added by getList when a later page is empty, and removed by onRefresh.
     */
    private var footerView: View? = null

    /**
     * Holds the cached first page as rows flagged dbFlag=1.
     */
    private var db: FinalDb? = null

    //记录下一页页码
    private var page = 1

    /**
     * Records whether the request in flight came from a pull-to-refresh or a load-more.
     */
    private var isRefresh = true

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_college1
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // Avoids the EventBus error for registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        mAdapter = LivesAdapter(context)
        requireView().findViewById<ListView>(R.id.college).adapter = mAdapter
        requireView().findViewById<ListView>(R.id.college).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var adapter = mAdapter ?: throw NullPointerException()
                // Positions at or past the adapter count, such as the footer row, do nothing.
                if (position < adapter.count) {
                    if (!PhoneUtils.isConnectNetwork(context)) {
                        DialogUtils.openTheNetwork(activity)
                        return
                    }

                    val bean = mAdapter?.getItem(position)
                    // Passes the whole row object under "beanInfo" and the "liveStream" mediaType
                    // on to LiveDetailActivity.
                    if (null != bean) {
                        val intent = Intent(activity, LiveDetailActivity::class.java)
                        intent.putExtra("beanInfo", bean)
                        intent.putExtra("mediaType", "liveStream")
                        startActivity(intent)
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
                    // Undoes the end-of-list state so paging can restart from page 1.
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
                    // getList's failure path lowers this again, so a retry asks for the same page.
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
        // Checks for the view first because a response can arrive after the view has been
        // destroyed.
        if (view?.findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh) != null) {
            if (isRefresh) {
                requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishRefreshing()
            } else {
                requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishLoadmore()
            }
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
        if ("CollegeFragment" != jumpEventBus.activity) {
            return
        }

        if (jumpEventBus.status == 256) {
            // Unlike the matching code in the album list, this checks that the layout still exists
            // before ending the animation for status 256.
            if (view?.findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh) != null) {
                if (isRefresh) {
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishRefreshing()
                } else {
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).finishLoadmore()
                }
            }
        }
    }

    override fun onFirstInit() {
        super.onFirstInit()
        // Kept for later use as the "no more" footer of the ListView.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_no_more, null)
        db = FinalDb.create(context, IBase.dbName, true)
        // Shows the cached first-page rooms at once; an empty or null result leaves the list
        // empty.
        var list = db!!.findAllByWhere(BeanLive.RowsBean::class.java, "dbFlag=1")
        if (null != list) {
            if (list.size > 0) {
                mAdapter?.addAll(list)
                mAdapter?.notifyDataSetChanged()
            }
        }
        // Triggers onRefresh, which starts the first network load.
        if (PhoneUtils.isConnectNetwork(context)) {
            requireView().findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh).startRefresh()
        }
    }

    /**
     * 获取直播列表
     */
    private fun getList() {
        HttpApp.getInstance(context).allLiveHouse(page, object : CallBack {
            override fun onFailure() {
                finishRefresh()
                // A failed load-more of page 2 sets page back to 1; refresh failures leave page at
                // 1.
                if (!isRefresh) {
                    if (page > 1) {
                        page--
                    }
                }
            }

            override fun onSuccess(jsonStr: String) {
                val json: BeanLive? = BeanLive.getJson(jsonStr)
                if (json == null) {
                    LogUtils.getInstance().writeLog(jsonStr)
                } else if (json.isSuccess) {
                    // The first page replaces both the list and the cache, so the cache keeps only
                    // the newest first page.
                    if (page == 1) {
                        mAdapter?.clear()
                        db?.deleteByWhere(BeanLive.RowsBean::class.java, "dbFlag=1")
                        for (bean in json.rows.orEmpty()) {
                            bean.dbFlag = 1
                            db?.save(bean)
                        }
                    }
                    var list = json.rows
                    // A null rows value counts as zero, because the elvis operator is applied
                    // before the comparison.
                    if (list?.size ?: 0 > 0) {
                        mAdapter?.addAll(list)
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        // An empty page after the first ends paging; an empty first page only
                        // leaves the list cleared.
                        if (page != 1) {
                            view?.findViewById<TwinklingRefreshLayout>(R.id.collegeRefresh)?.setEnableLoadmore(false)
                            view?.findViewById<ListView>(R.id.college)?.addFooterView(footerView)
                        }
                    }
                } else {
                    DialogUtils.promptDialog(activity, json.message)
                }
                // Runs after a success, a server error or an unparseable response, so the
                // animation stops in every case.
                finishRefresh()
            }
        })
    }
}
