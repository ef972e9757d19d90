/*
 * Shows one user's community posts in a paged list. newInstance stores the user id, initArgs reads
 * it back, and initKotlinWidget styles the empty placeholder, wires DynamicAdapter and a scroll
 * listener, then loads page 1. initDynamic requests a page for that user; its callback replaces or
 * appends adapter rows, sets the adapter's more-status, rolls page back on failure and always ends
 * in finishLoad. The first successful page-1 response also goes to the registered
 * FragmentDynamicListener, and startRefresh or a detail screen's result reloads from page 1.
 */
package com.torretia.app.frags.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torretia.app.R
import com.torretia.app.activities.community.CommunityDetailActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.main.DynamicAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCommunity
import com.torretia.library.bean.BeanCommunityPerson
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import kotlinx.android.synthetic.main.fragment_recyclerview.*

class FragmentDynamic: BaseFragment() {

    // Latest parsed response, overwritten by every success including later pages; onItemClick
    // copies its author fields onto the clicked item.
    private var result: BeanCommunityPerson? = null
    private var userId: String? = null
    // Page to request, starting at 1; the scroll listener increments it before loading, and
    // failures step it back so the same page is retried.
    private var page = 1
    // Set while a request is in flight so the scroll listener does not start a second one.
    private var isLoading = false
    // When true, the next successful page-1 response is passed to loadOverInfo; it is cleared
    // after that and set again by startRefresh.
    private var isFirstLoadPersonalInfo = true

    private var mAdapter: DynamicAdapter? = null
    private var mListener: FragmentDynamicListener? = null

    companion object {
        private var EXTRA_USER_ID = "userId"
        @JvmStatic
        fun newInstance(userId: String): FragmentDynamic {
            val fragment = FragmentDynamic()
            val bundle = Bundle()
            // The user id is stored under the userId key and read back in initArgs.
            bundle.putString(EXTRA_USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }


    // Shows the empty placeholder when the adapter has no rows, otherwise the list. The views are
    // skipped when fragmentNot is null, as when the response arrives after the view is gone; the
    // dialog is hidden either way.
    private fun finishLoad() {
        if (null != fragmentNot) {
            if (mAdapter!!.itemCount > 0) {
                fragmentNot!!.visibility = View.GONE
                recyclerView!!.visibility = View.VISIBLE
            } else {
                fragmentNot!!.visibility = View.VISIBLE
                recyclerView!!.visibility = View.GONE
            }
        }
        DialogUtils.hideLoadingDialog()
    }

    private fun initDynamic() {
        isLoading = true
        HttpApp.getInstance(context).findFCPersonListByTime(
            userId, page,
            object : CallBack {
                override fun onFailure() {
                    isLoading = false
                    // Undoes the scroll listener's page++ so the next scroll to the end retries
                    // that page; page 1 is never lowered.
                    if (page > 1) page--
                    finishLoad()
                }

                override fun onSuccess(o: String) {
                    isLoading = false
                    result = BeanCommunityPerson.getJson(o)
                    // A null or unsuccessful result adds no rows, and for later pages the else
                    // branch steps page back.
                    if (result != null && result!!.isSuccess) {
                        if (page == 1) {
                            if (isFirstLoadPersonalInfo) {
                                mListener?.loadOverInfo(result!!)
                                isFirstLoadPersonalInfo = false
                            }
                            mAdapter?.replace(result!!.items)
                            // Sets status 2 when page 1 already holds every row, e.g. total 8 with
                            // 8 items, so the scroll listener stops paging.
                            if (null != result!!.items && result!!.total <= result!!.items.size) mAdapter?.changeMoreStatus(
                                2
                            )
                        } else {
                            // An empty later page sets status 2 and ends paging; otherwise the
                            // rows are appended and status returns to 0.
                            if (result!!.items.isEmpty()) mAdapter?.changeMoreStatus(2) else {
                                mAdapter?.add(result!!.items)
                                mAdapter?.changeMoreStatus(0)
                            }
                        }
                    } else if (page > 1) page--
                    finishLoad()
                }
            })
    }

    override fun initArgs(bundle: Bundle?) {
        super.initArgs(bundle)
        userId = bundle?.getString(EXTRA_USER_ID)
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // The cast throws unless fragmentNot sits in a LinearLayout; the margin value is in
        // pixels, as LayoutParams margins are.
        val params = fragmentNot!!.layoutParams as LinearLayout.LayoutParams
        params.topMargin = 100
        fragmentNotIcon!!.setImageResource(R.drawable.dynamic_icon)
        fragmentNotText!!.visibility = View.GONE

        // Chooses the empty-list title by whether the shown user is the logged-in one.
        if (IBase.loginUser.user.userId == userId) {
            fragmentNotTitle!!.setText(R.string.YouHaveNotDynamic)
        } else {
            fragmentNotTitle!!.setText(R.string.TAHaveNotDynamic)
        }

        mAdapter = DynamicAdapter(context)
        if (null != mAdapter) mAdapter!!.setListener(object : DynamicAdapter.DynamicListener {
            override fun onItemClick(bean: BeanCommunity.ItemsBean) {
                // Fills the item's author fields from the latest response before it goes to
                // CommunityDetailActivity; with no response yet they become null.
                bean.headImg = result?.ft_headImg
                bean.nickname = result?.ft_nickName
                bean.isCompany = result?.ft_isCompany
                bean.isRealName = result?.ft_isRealName
                val intent = Intent(activity, CommunityDetailActivity::class.java)
                intent.putExtra("item", bean)
                startActivityForResult(intent, 0x201)
            }
        })
        recyclerView!!.adapter = mAdapter
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // While paging is still open, any scroll state change sets status 1 before the
                // end-of-list check.
                if (mAdapter!!.moreStatus != 2) {
                    mAdapter?.changeMoreStatus(1)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Positions are zero-based, so +1 turns the last one into a count; e.g.
                        // last visible position 19 with 20 adapter rows means the end is shown and
                        // the next page loads.
                        val lastVisibleItem =
                            linearLayoutManager.findLastVisibleItemPosition() + 1
                        if (lastVisibleItem == mAdapter!!.itemCount && !isLoading) {
                            page++
                            initDynamic()
                        }
                    }
                }
            }
        })
        DialogUtils.loadingDialog(context)
        page = 1
        initDynamic()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 0x200 from the detail screen reloads page 1 without calling loadOverInfo again;
        // result 0x201 is passed up as 0x200 on the host activity.
        if (requestCode == 0x201) {
            if (resultCode == 0x200) {
                startRefresh(false)
            } else if (resultCode == 0x201) {
                if (null != activity) {
                    activity!!.setResult(0x200)
                }
            }
        }
    }

    fun setListener(listener: FragmentDynamicListener) {
        mListener = listener
    }

    fun startRefresh(isUpdatePersonal: Boolean) {
        // Passing true makes the reloaded page 1 call loadOverInfo once more.
        isFirstLoadPersonalInfo = isUpdatePersonal
        DialogUtils.loadingDialog(context)
        page = 1
        initDynamic()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface FragmentDynamicListener {
        fun loadOverInfo(communityPerson: BeanCommunityPerson)
    }
}
