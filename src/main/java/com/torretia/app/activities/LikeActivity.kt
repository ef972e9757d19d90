/*
 * Shows who liked a video or article, or a comment on one, as a paged list, and opens a user's
 * profile screen when a row is tapped. initArgs reads the target id, the content kind in state and
 * the isComment flag from the intent. likes() turns these into a request type and calls HttpMobile
 * with the current page. Pull-to-refresh and load-more set isRefresh and page before each request.
 * callBack reads both to decide whether to reset the list, append, roll the page back or stop
 * loading.
 */
package com.torretia.app.activities

import android.content.Intent
import android.view.LayoutInflater

import com.torretia.app.R
import com.torretia.app.activities.base.IBaseActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.library.adapter.main.LikeAdapter
import com.torretia.library.bean.BeanLike
import com.torretia.library.http.HttpMobile
import com.torretia.library.http.utils.CallBack
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import kotlinx.android.synthetic.main.activity_like_list.*

import org.jetbrains.anko.startActivity

//点赞/点赞列表
class LikeActivity : IBaseActivity() {
    private var id: String? = null
    private var state = 257//区分你评论的是文章还是视频
    private var isComment = false//是否是点赞列表转到评论列表
    private var mAdapter: LikeAdapter? = null
    private var page = 1////当前page
    private var isRefresh = false
    /**
     * Closing plays the activity_close exit animation with no enter animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_like_list
    }

    override fun initArgs(intent: Intent): Boolean {
        id = intent.getStringExtra("id")
        // Missing extras keep the defaults, so state 257 and isComment false.
        state = intent.getIntExtra("state", state)
        isComment = intent.getBooleanExtra("isComment", isComment)
        //1.判断是不是文章.视频接口
        // 2.判断是点赞列表还是回复了你的评论列表接口
        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()
        topBack.setOnClickListener {
            finish()
        }

        mAdapter = LikeAdapter(this)
        likes.adapter = mAdapter
        // Rows at or past the adapter count, such as the no-more footer, are not users and are
        // skipped.
        likes.setOnItemClickListener { _, _, position, _ ->
            if (position < mAdapter!!.count) {
                val bean = mAdapter!!.getItem(position)
                startActivity<CommunityPersonalActivity>("userId" to bean.userId)
            }
        }

        likesRefresh.setHeaderView(ProgressLayout(this))
        likesRefresh.setBottomView(LoadingView(this))
        likesRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // isRefresh tells callBack and finishRefresh which gesture started this request.
                isRefresh = true
                page = 1
                likes()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // The page moves ahead before the request. On a failed load-more callBack moves it
                // back: page 2 becomes 3, returns to 2, and the next load-more asks for page 3
                // again.
                isRefresh = false
                page++
                likes()
            }
        })
        // This triggers onRefresh, which issues the first request for page 1.
        likesRefresh.startRefresh()
    }

    /**
     * 都是进行点赞列表的接口调用
     */
    private fun likes() {
        if (isComment) {
            // State 257 selects the video lists, any other value the article lists. isComment
            // picks the comment-like list instead of the content-like list.
            val type =
                if (state == 257) "VIDEO_COMMENT_LIKE_LIST" else "ARTICLE_COMMENT_LIKE_LIST"
            HttpMobile.getInstance(this).commentLikeOrReplyList(type, page, id, callBack)
        } else {
            val type = if (state == 257) "VIDEO_LIKE_LIST" else "ARTICLE_LIKE_LIST"
            HttpMobile.getInstance(this).likeList(type, page, id, callBack)
        }
    }

    /**
     * 这里不区分是点赞列表，还是点赞列表转评论列表，所以使用BeanLike
     */
    private val callBack = object : CallBack {
        override fun onSuccess(o: String) {
            val bean = BeanLike.getLikeBean(o)
            if (bean != null && bean.isSuccess) {
                // A first page replaces the list and sets the title to the total. It also turns
                // pull-to-refresh off, so later pages come only from load-more.
                if (page == 1) {
                    commentTitle.text = "${bean.total}人赞过"
                    mAdapter?.clear()
                    likesRefresh.setEnableRefresh(false)
                }
                if (bean.items.size > 0) {
                    mAdapter?.addAll(bean.items)
                    mAdapter!!.notifyDataSetChanged()
                } else {
                    likes.addFooterView(
                        LayoutInflater.from(this@LikeActivity)
                            .inflate(R.layout.layout_no_more, null)
                    )
                    // An empty page ends paging: the no-more footer is added and load-more is
                    // switched off.
                    likesRefresh.setEnableLoadmore(false)
                }
            } else if (!isRefresh) {
                // A rejected response during load-more rolls the page back like a failure; on
                // refresh the page stays 1.
                page--
            }
            finishRefresh()
        }

        override fun onFailure() {
            if (!isRefresh) {
                page--
            }
            finishRefresh()
        }
    }

    private fun finishRefresh() {
        // Stops whichever indicator matches the gesture that set isRefresh.
        if (isRefresh) {
            likesRefresh.finishRefreshing()
        } else {
            likesRefresh.finishLoadmore()
        }
    }
}
