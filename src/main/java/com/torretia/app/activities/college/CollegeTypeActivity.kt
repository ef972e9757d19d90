/*
 * Shows one college category as a paged pull-to-refresh list that starts with articles and can
 * switch to videos. startRefresh kicks off page 1, and each load calls classifyList with the
 * current page and ifVideo. If page 1 of articles comes back empty, ifVideo flips to true for the
 * rest of the activity's life, the list swaps to the video adapter and page 1 is requested again.
 * isRefresh records which indicator finishRefresh closes, and page rolls back after a failed
 * load-more.
 */
package com.torretia.app.activities.college

import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import com.torretia.app.R
import com.torretia.app.activities.PDFActivity
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.library.adapter.main.HomeInformationAdapter
import com.torretia.library.adapter.main.VideoTypeAdapter
import com.torretia.library.bean.BeanInformationDisplay
import com.torretia.library.bean.BeanVideo
import com.torretia.library.http.HttpMobile
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.ViewUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import kotlinx.android.synthetic.main.activity_college_campaign.*

/**
 * 学院分类 一个分类的文章或视频
 * Extras: String "type" (the category name, also the title), String "imageUrl" (header icon).
 * The category's articles are listed (ARTICLE_CLASSIFY_LIST); a category without articles is a
 * video category and lists its videos instead (VIDEO_CLASSIFY_LIST_V2D0).
 */
class CollegeTypeActivity : IBaseAppCompatActivity(), View.OnClickListener {

    // Sent to the server as the category and shown as the title.
    private var type: String? = null

    private var imageUrl: String? = null

    // One-based page number, reset to 1 on refresh and advanced on load-more.
    private var page = 1

    /**
     * 是否视频
     */
    private var ifVideo = false

    // Which indicator finishRefresh closes: the header when true, the footer when false.
    private var isRefresh = true

    // No-more footer, added to the list by noMore and removed on refresh.
    private var footerView: View? = null

    private var articleAdapter: HomeInformationAdapter? = null

    // The same list instance backs videoAdapter, so changes here appear after
    // notifyDataSetChanged.
    private var videos = arrayListOf<BeanVideo.ItemsBean>()

    private var videoAdapter: VideoTypeAdapter? = null

    override fun initArgs(intent: Intent): Boolean {
        type = intent.getStringExtra("type")
        imageUrl = intent.getStringExtra("imageUrl")
        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()
        collegeTypeIcon.setup(R.drawable.img_place_hold, imageUrl)
        collegeTypeTitle.text = type
        collegeTypeBack.setOnClickListener(this)
        ViewUtils.setBarStyle(this, 0)
        ViewUtils.setTopViewPadding(collegeTypeTopLayout)
        articleAdapter = HomeInformationAdapter(this)
        // The adapter's own listener opens the article's PDF, separately from the row click below.
        articleAdapter!!.setListener { item ->
            val intent = Intent(this, PDFActivity::class.java)
            intent.putExtra("informationId", item.id)
            intent.putExtra("pdfUrl", item.pdfFileUrl)
            intent.putExtra("pdfName", item.pdfName)
            intent.putExtra("pdfSize", item.pdfSize)
            intent.putExtra("pdfPrice", item.pdfPrice)
            intent.putExtra("prePage", "Information")
            startActivity(intent)
        }
        videoAdapter = VideoTypeAdapter(this, videos)
        // Starts on articles; the video adapter replaces it only after an empty first article
        // page.
        collegeTypeList.adapter = articleAdapter
        collegeTypeList.setOnItemClickListener { parent, view, position, id ->
            if (ifVideo) {
                // The bounds checks skip taps on rows past the data, such as the no-more footer.
                if (position < videos.size) {
                    val intent = Intent(this, VideoDetailsActivity::class.java)
                    intent.putExtra("liveId", videos[position].id)
                    intent.putExtra("position", position)
                    startActivity(intent)
                }
            } else if (position < articleAdapter!!.count) {
                val item = articleAdapter!!.getItem(position)
                val intent = Intent(this, InformationDetailsActivity::class.java)
                intent.putExtra("informationId", item.id)
                intent.putExtra("position", position)
                startActivity(intent)
            }
        }
        // Inflated without a parent so it can be added as a list footer later.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_no_more, null)
        collegeTypeRefresh.setHeaderView(ProgressLayout(this))
        collegeTypeRefresh.setBottomView(LoadingView(this))
        collegeTypeRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                isRefresh = false
                // Advances the page before loading; a failure undoes it in onFailure.
                page += 1
                initInfos()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Clears the no-more state so load-more works again after the reset.
                collegeTypeList.removeFooterView(footerView)
                collegeTypeRefresh.setEnableLoadmore(true)
                isRefresh = true
                page = 1
                initInfos()
            }
        })
        // Triggers onRefresh, which makes the first request.
        collegeTypeRefresh.startRefresh()
    }

    private fun finishRefresh() {
        if (isRefresh) {
            collegeTypeRefresh.finishRefreshing()
        } else {
            collegeTypeRefresh.finishLoadmore()
        }
    }

    private fun showTotal(total: String?) {
        val str = "共<font color='#FFF000'>" + total + "</font>" + (if (ifVideo) "个视频" else "篇文章")
        collegeTypeSize.text = Html.fromHtml(str)
    }

    /**
     * 没有更多
     */
    private fun noMore() {
        // An empty first page never adds the footer; only an empty later page ends paging.
        if (page != 1) {
            collegeTypeRefresh.setEnableLoadmore(false)
            collegeTypeList.addFooterView(footerView)
        }
    }

    private fun initInfos() {
        HttpMobile.getInstance(this).classifyList(type, page, ifVideo, object : CallBack {
            override fun onFailure() {
                finishRefresh()
                // Undoes the load-more increment so the next try asks for the same page, e.g. a
                // failed page 3 leaves page at 2.
                if (!isRefresh && page > 1) {
                    page--
                }
            }

            override fun onSuccess(o: String) {
                if (ifVideo) {
                    showVideos(o)
                } else if (showArticles(o)) {
                    // A category with no article is a video category: its videos are asked for.
                    ifVideo = true
                    collegeTypeList.adapter = videoAdapter
                    // Requests page 1 again as videos. Returning here leaves the open indicator
                    // for that request's callback to close.
                    initInfos()
                    return
                }
                // Reached after article or video parsing, including replies that were unparsed or
                // unsuccessful.
                finishRefresh()
            }
        })
    }

    /**
     * @return true when page 1 of the articles came back empty
     */
    private fun showArticles(o: String): Boolean {
        // A null parse logs the raw reply and returns false, as does a reply that is not
        // successful.
        val bean = BeanInformationDisplay.getInformationDisplay(o)
        if (bean == null) {
            LogUtils.getInstance().writeLog(o)
        } else if (bean.isSuccess) {
            val empty = bean.items == null || bean.items.size == 0
            if (page == 1) {
                // Returns before showing a total or clearing rows, leaving the switch to the
                // caller.
                if (empty) return true
                showTotal(bean.total.toString())
                // Page 1 replaces the old rows; later pages append.
                articleAdapter?.clear()
            }
            if (!empty) {
                articleAdapter?.addAll(bean.items)
                articleAdapter?.notifyDataSetChanged()
            } else {
                // Only later pages get here, since an empty page 1 has already returned.
                noMore()
            }
        }
        return false
    }

    private fun showVideos(o: String) {
        val live = BeanVideo.getJson(o)
        if (live == null) {
            LogUtils.getInstance().writeLog(o)
        } else if (live.isSuccess) {
            if (page == 1) {
                showTotal(live.total)
                // Page 1 starts the shared list over before adding to it.
                videos.clear()
            }
            if (live.items != null && live.items.size > 0) {
                videos.addAll(live.items)
                videoAdapter?.notifyDataSetChanged()
            } else {
                // Unlike articles, an empty first video page just stays empty.
                noMore()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.collegeTypeBack -> {
                finish()
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_college_campaign
}
