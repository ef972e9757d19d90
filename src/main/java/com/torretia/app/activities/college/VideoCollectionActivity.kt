/*
 * Shows a paged list of videos for a collection whose name arrives by intent, inside a
 * pull-to-refresh layout. Startup first fills the list from a local FinalDb cache, then starts a
 * refresh if the phone is online. A refresh resets the page to 1 and a load-more moves to the next
 * page; both call initLive, which replaces the list and the cache for page 1 and appends for later
 * pages. isRefresh records which gesture is running, so finishRefresh and the EventBus handler
 * close the right indicator.
 */
package com.torretia.app.activities.college

import android.content.Intent
import android.view.View

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.adapter.main.VideoCollectionAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanVideo
import com.torretia.library.bean.BeanVideoCollectionList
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

import kotlinx.android.synthetic.main.activity_video_collection_adapter.*

import net.tsz.afinal.FinalDb

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class VideoCollectionActivity : BaseActivity() {

    /**
     * True while a pull-down refresh is running, false during load-more; it picks the indicator to
     * close and whether a failure rolls back page.
     */
    private var isRefresh: Boolean = true
    /**
     * 1-based page number sent to the server; set to 1 on refresh and incremented before each
     * load-more request.
     */
    private var page: Int = 1
    private var liveId: Int? = null
    private var collectionName: String? = null
    private var footerView: View? = null
    private var videoCollectionAdapter: VideoCollectionAdapter? = null
    private val videos = ArrayList<BeanVideo.ItemsBean>()
    private var db: FinalDb? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_video_collection_adapter
    }

    override fun initArgs(intent: Intent): Boolean {
        collectionName = intent.getStringExtra("collectionName")
        // Falls back to 0 when the extra is absent.
        liveId = intent.getIntExtra("liveId",0)
        return super.initArgs(intent)
    }


    override fun initWidget() {
        super.initWidget()
        baseTitle.text = collectionName

        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        videoCollectionAdapter = VideoCollectionAdapter(this)
        college.adapter = videoCollectionAdapter
        college.setOnItemClickListener { parent, view, position, id ->
            if (PhoneUtils.isConnectNetwork(this)) {
                // Clicks at positions beyond the adapter's items are ignored.
                if (position < videoCollectionAdapter!!.getCount())
                    startActivity<VideoDetailsActivity>("liveId" to videoCollectionAdapter!!.getItem(position).id,
                            "name" to videoCollectionAdapter!!.getItem(position).collection)
            } else {
                DialogUtils.openTheNetwork(this)
            }
        }
        collegeRefresh.setFloatRefresh(true)
        collegeRefresh.setHeaderView(ProgressLayout(this))
        collegeRefresh.setBottomView(LoadingView(this))
        collegeRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@VideoCollectionActivity)) {
                    isRefresh = false
                    // Incremented before the request; onFailure steps it back, so after page 2
                    // fails the next load-more asks for page 2 again.
                    page++
                    initLive()
                } else {
                    // No request will be sent, so the indicator is closed here.
                    collegeRefresh.finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(this@VideoCollectionActivity)) {
                    // Clears the end-of-list state that an empty page set, so paging can start
                    // again.
                    noMore.visibility = View.GONE
                    collegeRefresh.setEnableLoadmore(true)
                    isRefresh = true
                    page = 1
                    initLive()
                } else {
                    collegeRefresh.finishRefreshing()
                }
            }
        })
        // Must be created before getLocalInfo, which dereferences db without a null check.
        db = FinalDb.create(this, IBase.dbName, true)

        getLocalInfo()
        //第一次拉取网络数据
        if (PhoneUtils.isConnectNetwork(this))
            // Triggers onRefresh, which loads page 1 from the network.
            collegeRefresh.startRefresh()

    }

    /**
     * 拉取网络数据
     */
    private fun initLive() {
        HttpMobile.getInstance(this).videoCollectionList(collectionName,page,object : CallBack {
            override fun onSuccess(t: String) {
                var json = BeanVideoCollectionList.getVideoCollectionLis(t)
                // An unparsable response is only logged; the list stays as it was and the
                // indicator is still closed below.
                if (json == null) {
                    LogUtils.getInstance().writeLog(t)
                } else if (json.isSuccess) {
                    // Page 1 replaces both the adapter contents and the cache; the empty where
                    // clause deletes every cached row, so the cache holds only the latest first
                    // page.
                    if (page == 1) {
                        if (videoCollectionAdapter != null) {
                            videoCollectionAdapter!!.clear()
                        }
                        if (db != null) {
                            db!!.deleteByWhere(BeanVideoCollectionList.ItemsBean::class.java, "")
                        }
                        json.items?.forEach {
                            if (db != null) {
                                db!!.save(it)
                            }
                        }
                    }
                    // A null or empty page marks the end: load-more is disabled and the no-more
                    // label shown; on page 1 the list stays empty because it was already cleared.
                    if (json.items != null && json.items.size > 0) {
                        if (videoCollectionAdapter != null) {
                            videoCollectionAdapter!!.addAll(json.items)
                        }
                        if (videoCollectionAdapter != null) {
                            videoCollectionAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        collegeRefresh.setEnableLoadmore(false)
                        noMore.visibility = View.VISIBLE
                    }
                }
                // Reached for null, unsuccessful and successful responses alike.
                finishRefresh()
            }

            override fun onFailure() {
                finishRefresh()
                // Only load-more rolls the page back, and page > 0 keeps it from going below zero.
                if (!isRefresh && page > 0)
                    page--
            }
        })
    }


    private fun finishRefresh() {
        if (isRefresh)
            collegeRefresh.finishRefreshing()
        else
            collegeRefresh.finishLoadmore()
    }

    /**
     * 获取本地缓存
     */
    private fun getLocalInfo() {
        // The empty where clause returns every cached row; with no rows the adapter is left
        // untouched.
        var localVideos = db!!.findAllByWhere(BeanVideoCollectionList.ItemsBean::class.java, "")
        if (localVideos != null && localVideos.size > 0) {
            if (videoCollectionAdapter != null) {
                videoCollectionAdapter!!.clear()
            }
            if (videoCollectionAdapter != null) {
                videoCollectionAdapter!!.addAll(localVideos)
            }
            if (videoCollectionAdapter != null) {
                videoCollectionAdapter!!.notifyDataSetChanged()
            }
        }
    }

    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Events aimed at other screens are ignored.
        if ("CollegeFragment" != jumpEventBus.activity)
            return
        // Status 256 closes whichever indicator the current gesture opened, as finishRefresh does.
        if (jumpEventBus.status == 256) {
            if (isRefresh)
                collegeRefresh.finishRefreshing()
            else
                collegeRefresh.finishLoadmore()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initWidget.
        EventBus.getDefault().unregister(this)
    }
}
