/*
 * Shows a paged list of the users a given user follows, in a RecyclerView whose load-more state is
 * kept by the adapter's more status. newInstance puts the user id in the argument bundle, initArgs
 * reads it back, and initKotlinWidget then sets the empty-state texts, wires the adapter and its
 * listeners, and loads page 1. The scroll listener and initFollowOrFens share page and the more
 * status. Reaching the last row raises the page and marks loading, and the callback then appends
 * the rows, marks the end, or steps back. finishRefresh switches between the list and the
 * fragmentNot empty view by item count. Rows open a profile, and the row button leads to a chat or
 * a follow request.
 */
package com.torretia.app.frags.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torretia.app.R
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.base.RecyclerAdapter
import com.torretia.library.adapter.main.FollowOrFensAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanFriendsUserListByUserId
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.FollowListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.view.ToastView

import io.rong.imkit.RongIM

import kotlinx.android.synthetic.main.fragment_recyclerview.*

import org.jetbrains.anko.imageResource

import kotlin.jvm.JvmStatic

class FragmentFollowOther : BaseFragment(), FollowListener, RecyclerAdapter.AdapterListener<BeanFriendsUserListByUserId.ItemsBean> {

    private var mAdapter: FollowOrFensAdapter? = null
    private var userId: String? = null

    /**
     * 1-based page number; it is reset to 1 for every reload and raised only by the scroll
     * listener.
     */
    private var page: Int = 1

    override fun getContentLayoutId(): Int = R.layout.fragment_recyclerview

    companion object {
        /**
         * Bundle key used both when writing the id in newInstance and when reading it in initArgs.
         */
        private var EXTRA_USER_ID = "userId"
        //创建fragment的方法
        @JvmStatic fun newInstance(userId: String): FragmentFollowOther {
            val fragment = FragmentFollowOther()
            val bundle = Bundle()
            bundle.putString(EXTRA_USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initArgs(bundle: Bundle?) {
        super.initArgs(bundle)
        userId = bundle?.getString(EXTRA_USER_ID)
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()

        fragmentNot.layoutParams.run {
            (this as LinearLayout.LayoutParams).topMargin = 100
        }
        fragmentNotIcon.imageResource = R.drawable.follow_icon_null
        fragmentNotText.visibility = View.GONE
        val bean = IBase.loginUser
        // The empty-state title depends on whether the list belongs to the logged-in user or to
        // someone else.
        if (bean.user.userId == userId) {
            fragmentNotTitle.setText(R.string.YouHaveNotFollow)
        } else {
            fragmentNotTitle.setText(R.string.TAHaveNotFollow)
        }


        // The adapter reports the row button through FollowListener (cancelFollow) and row taps
        // through AdapterListener (onItemClick).
        mAdapter = FollowOrFensAdapter().apply {
            this.setFollowListener(this@FragmentFollowOther)
        }
        mAdapter?.setListener(this)

        val layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // 2: no more data, 1: loading
                if (mAdapter!!.getMoreStatus() != 2 && mAdapter!!.getMoreStatus() != 1) {
                    // Loads more only when scrolling stops with the last row visible; with 20
                    // rows, last visible position 19 plus 1 equals 20. Setting status 1 first
                    // blocks further triggers until the callback resets it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() + 1 == mAdapter!!.getItemCount()) {
                        mAdapter?.changeMoreStatus(1)
                        page++
                        initFollowOrFens()
                    }
                }
            }
        })

        page = 1
        initFollowOrFens()
    }

    private fun initFollowOrFens() {
        HttpApp.getInstance(context).friendsUserListByUserId(page, userId, object : CallBack {
            override fun onFailure() {
                // Reverses the scroll listener's increment and sets status 0 so that scrolling
                // again retries the same page; a failure on page 1 leaves the list as it was.
                if (page > 1) {
                    page--
                    mAdapter?.changeMoreStatus(0)
                }
                finishRefresh()
            }

            override fun onSuccess(str: String) {
                val beanFriendsUserListByUserId = BeanFriendsUserListByUserId.getJson(str)
                if (beanFriendsUserListByUserId != null && beanFriendsUserListByUserId.isSuccess()) {
                    // Page 1 replaces the whole list. If the server total is no more than the rows
                    // returned, nothing is left to load: total 8 with 8 items sets status 2 at
                    // once.
                    if (page == 1) {
                        mAdapter?.replace(beanFriendsUserListByUserId.items)
                        if (beanFriendsUserListByUserId.items != null && beanFriendsUserListByUserId.total <= beanFriendsUserListByUserId.items.size) {
                            mAdapter?.changeMoreStatus(2)
                        }
                    } else {
                        // On later pages an empty result marks the end with status 2; otherwise
                        // the rows are appended and status 0 allows the next scroll to load more.
                        if (beanFriendsUserListByUserId.items == null || beanFriendsUserListByUserId.items.isEmpty()) {
                            mAdapter?.changeMoreStatus(2)
                        } else {
                            mAdapter?.add(beanFriendsUserListByUserId.items)
                            mAdapter?.changeMoreStatus(0)
                        }
                    }
                } else if (page > 1) {
                    page--
                    mAdapter?.changeMoreStatus(0)
                }

                // Called in every outcome so the empty view matches the current item count.
                finishRefresh()
            }
        })
    }

    override fun cancelFollow(itemsBean: BeanFriendsUserListByUserId.ItemsBean, position: Int) {
        // For state "2" the button opens a private chat through RongIM, using the row's id and
        // nickname, and sends no request.
        if (itemsBean.eachOtherConcernState == "2") {
            RongIM.getInstance().startPrivateChat(context, itemsBean.rl_userId, itemsBean.rl_nickname)
        } else {
            // Otherwise posts to /friendsFunction.do with the row's user and shows the
            // server message as a toast.
            HttpApp.getInstance(context).friendsFunction("/friendsFunction.do", "userId", itemsBean.rl_userId, object : CallBack {
                override fun onFailure() {
                    DialogUtils.hideLoadingDialog()
                    ToastView.showNetworkToast(activity)
                }

                override fun onSuccess(o: String) {
                    DialogUtils.hideLoadingDialog()
                    val bean = Result.getJson(o)
                    // Both branches show the server message; a response that cannot be parsed
                    // shows nothing.
                    if (bean != null && bean.isSuccess()) {
                        Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show()
                    } else if (bean != null) {
                        Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    override fun onItemLongClick(holder: RecyclerAdapter.ViewHolder<BeanFriendsUserListByUserId.ItemsBean>?,
                                 data: BeanFriendsUserListByUserId.ItemsBean?) {

    }

    override fun onItemClick(holder: RecyclerAdapter.ViewHolder<BeanFriendsUserListByUserId.ItemsBean>?,
                             data: BeanFriendsUserListByUserId.ItemsBean?) {
        if (data != null) {
            val intent = Intent(activity, CommunityPersonalActivity::class.java)
            intent.putExtra("userId",data.rl_userId)
            // Request 512 reloads the list from page 1 when the profile screen returns.
            startActivityForResult(intent,512)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 512) {
            // Resetting the status to 0 clears an earlier end-of-list mark, so load-more works
            // again after page 1 replaces the rows.
            page = 1
            mAdapter?.changeMoreStatus(0)
            initFollowOrFens()
        }
    }

    private fun finishRefresh() {
        if (mAdapter!!.getItemCount() > 0) {
            // The null checks let this run from a network callback even when the synthetic views
            // are no longer available.
            if (fragmentNot != null) {
                fragmentNot.visibility = View.GONE
            }
            recyclerView?.setVisibility(View.VISIBLE)
        } else {
            if (fragmentNot != null) {
                fragmentNot.visibility = View.VISIBLE
            }
            recyclerView?.setVisibility(View.GONE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
