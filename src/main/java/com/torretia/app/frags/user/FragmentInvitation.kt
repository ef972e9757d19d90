/*
 * Shows, page by page, the users invited by a given user, and lets the viewer follow or unfollow
 * each of them. initKotlinWidget builds the adapter, registers this fragment as both its item
 * listener and its follow listener, and loads page 1; the scroll listener loads later pages when
 * the list end is reached. Each request goes through HttpApp with a CallBack, and its results feed
 * the adapter's list and more-status, after which finishRefresh switches between the list and the
 * empty placeholder. Follow actions update a single row in place through replace(position, item).
 */
package com.torretia.app.frags.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torretia.app.R
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.app.adapter.InvitationFragmentAdapter
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.base.RecyclerAdapter
import com.torretia.library.adapter.base.RecyclerAdapter.AdapterListener
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanFindSysUserInviteList
import com.torretia.library.bean.BeanFindSysUserInviteList.ItemsBean
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.listener.InvitationListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.view.ToastView

import kotlinx.android.synthetic.main.fragment_recyclerview.*
import org.jetbrains.anko.imageResource

class FragmentInvitation : BaseFragment(), AdapterListener<ItemsBean>, InvitationListener {

    companion object {

        /**
         * Key shared by newInstance and initArgs for the user whose invitations are listed.
         */
        private var EXTRA_USER_ID = "userId"

        @JvmStatic
        fun newInstance(userId: String): FragmentInvitation {
            val fragment = FragmentInvitation()
            val bundle = Bundle()
            bundle.putString(EXTRA_USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }

    }

    var mAdapter: InvitationFragmentAdapter? = null
    private var userId: String? = null
    private var action: String? = null
    /**
     * Current page number; the scroll listener bumps it before a load and onFailure rolls it back.
     */
    private var page = 1

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun finishRefresh(){
        // The HTTP callbacks may arrive after the view is gone, and the synthetic widget lookups
        // below need a live view.
        if (view == null) return
        if (mAdapter!!.itemCount > 0){
            fragmentNot.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }else{
            fragmentNot.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    private fun initFollowOrFens() {
        // Requests the current page for userId with the logged-in credentials; both callbacks end
        // in finishRefresh.
        HttpApp.getInstance(context).findSysUserInviteList(IBase.loginUser.getLogin_user_id(),IBase.loginUser.getLogin_s_id(),userId, page, object : CallBack {
            override fun onFailure() {
                // Undoes the scroll listener's increment so the same page is asked for again, e.g.
                // a failed page 3 leaves page at 2 and the next end-of-list scroll retries 3.
                if (page > 1) page--
                finishRefresh()
            }
            override fun onSuccess(response: String) {
                var json = BeanFindSysUserInviteList.getJson(response)
                if (json != null && json.isSuccess){
                    // more status: 0 = hide, 2 = no more data
                    if (page == 1){
                        mAdapter?.replace(json.items)
                        if (json.items != null && json.total <= json.items.size){
                            mAdapter?.changeMoreStatus(2)
                        }
                    }else{
                        // On later pages an empty result ends paging, otherwise the items are
                        // appended and the status is set back to 0.
                        if (json.items == null || json.items.isEmpty()){
                            mAdapter?.changeMoreStatus(2)
                        }else{
                            mAdapter?.add(json.items)
                            mAdapter?.changeMoreStatus(0)
                        }
                    }
                }
                finishRefresh()
            }
        })
    }

    override fun initArgs(bundle: Bundle?) {
        super.initArgs(bundle)
        userId = bundle?.getString(EXTRA_USER_ID)
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        val params = fragmentNot.layoutParams as LinearLayout.LayoutParams
        params.topMargin = 100
        fragmentNotIcon.imageResource = R.drawable.follow_icon_null
        fragmentNotText.visibility = View.GONE
        if (IBase.loginUser.user.userId == userId){
            fragmentNotTitle.setText(R.string.YouInvitation)
        }else{
            fragmentNotTitle.setText(R.string.TAInvitation)
        }
        mAdapter = InvitationFragmentAdapter()
        // This fragment receives follow and unfollow taps through follows and cancelFollows, and
        // row taps through onItemClick.
        mAdapter?.setInvitationListener(this)
        mAdapter?.setListener(this)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 2: no more data to load
                if (mAdapter!!.moreStatus == 2)
                    return
                // Every scroll state change sets status 1 until status 2 has been reached.
                mAdapter?.changeMoreStatus(1)
                // Loads the next page only when scrolling has stopped with the last row on screen,
                // e.g. 10 items and last visible position 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() + 1 == mAdapter!!.itemCount){
                    page++
                    initFollowOrFens()
                }
            }

        })
        // Starts from page 1 so the first load goes through the replace branch.
        page = 1
        initFollowOrFens()
    }

    override fun onItemClick(holder: RecyclerAdapter.ViewHolder<ItemsBean>?, data: ItemsBean?) {
        // Opens the tapped invitee's profile, passing inviteUserId under the userId extra.
        if (data != null) {
            startActivity(Intent(activity, CommunityPersonalActivity::class.java).putExtra("userId", data.inviteUserId))
        }
    }

    override fun onItemLongClick(holder: RecyclerAdapter.ViewHolder<ItemsBean>?, data: ItemsBean?) {
    }

    override fun follows(itemsBean: ItemsBean, position: Int, operation: ImageView) {
        // The loading dialog is hidden in both callbacks. On success the row's follow state is
        // taken from the server's eachOtherConcernState and the row at position is redrawn through
        // replace; otherwise a warning toast is shown.
        DialogUtils.loadingDialog(context)
        HttpApp.getInstance(context).opConcernFunction("/concernFunctionV1D5D2.do",itemsBean.inviteUserId,object : CallBack{
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                ToastView.showNetworkToast(activity)
            }

            override fun onSuccess(response: String) {
                DialogUtils.hideLoadingDialog()
                val json = Result.getJson(response)
                if (json != null && json.isSuccess){
                    itemsBean.userIsConcern = json.eachOtherConcernState
                    mAdapter?.replace(position, itemsBean)
                }else{
                    ToastView.showWarningToast(activity,"操作失败")
                }
            }

        })
    }

    override fun cancelFollows(itemsBean: ItemsBean, position: Int, operation: ImageView) {
        // Nothing is sent unless the user confirms the prompt; a successful cancel sets
        // userIsConcern to "0" and redraws that row.
        DialogUtils.promptCancelDialog(activity,"确定不再关注此人？",object : DialogButtonListener {
            override fun confirm() {
                DialogUtils.loadingDialog(context)
                HttpApp.getInstance(context).opConcernFunction("/concernCancelFunction.do",itemsBean.inviteUserId,object : CallBack{
                    override fun onFailure() {
                        DialogUtils.hideLoadingDialog()
                        ToastView.showNetworkToast(activity)
                    }

                    override fun onSuccess(response: String) {
                        DialogUtils.hideLoadingDialog()
                        val json = Result.getJson(response)
                        if (json != null && json.isSuccess){
                            itemsBean.userIsConcern="0"
                            mAdapter?.replace(position, itemsBean)
                        }else{
                            ToastView.showWarningToast(activity,"操作失败")
                        }
                    }

                })

            }

        })
    }
}
