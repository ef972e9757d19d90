/*
 * Builds a list screen for one user's relations: the user id travels from newInstance through the
 * fragment arguments into initArgs, and initKotlinWidget then sets up the empty-state view and a
 * RecyclerView backed by a FollowOrFensAdapter. The empty-state title depends on whether that id
 * is the logged-in user's, so userId has to be read before the widgets are set up. A scroll
 * listener watches for the end of the list and advances the page counter.
 */
package com.torretia.app.frags.user

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torretia.app.R
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.main.FollowOrFensAdapter
import com.torretia.library.base.IBase

import kotlinx.android.synthetic.main.fragment_recyclerview.*
import org.jetbrains.anko.imageResource

class FragmentGoodFriend: BaseFragment() {

    companion object {

        /**
         * Shared key between newInstance, which writes the id into the arguments, and initArgs,
         * which reads it back.
         */
        private var EXTRA_USER_ID = "userId"

        @JvmStatic
        fun newInstance(userId: String): FragmentGoodFriend {
            val fragment = FragmentGoodFriend()
            val bundle = Bundle()
            bundle.putString(EXTRA_USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var mAdapter: FollowOrFensAdapter? = null
    private var userId: String? = null
    private var action: String? = null
    private var page = 1

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun finishRefresh(){
        if (mAdapter!!.itemCount > 0){
            fragmentNot.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }else{
            fragmentNot.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    override fun initArgs(bundle: Bundle?) {
        super.initArgs(bundle)
        userId = bundle?.getString(EXTRA_USER_ID)
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // The cast assumes fragmentNot sits in a LinearLayout; the margin is edited in place on
        // its existing params.
        val params = fragmentNot.layoutParams as LinearLayout.LayoutParams
        params.topMargin = 100
        fragmentNotIcon.imageResource = R.drawable.follow_icon_null
        fragmentNotText.visibility = View.GONE
        // A null userId only matches when the logged-in id is also null; otherwise the second
        // title is used.
        if (IBase.loginUser.user.userId == userId){
            fragmentNotTitle.setText(R.string.YouInvitation)
        }else{
            fragmentNotTitle.setText(R.string.TAInvitation)
        }
        mAdapter = FollowOrFensAdapter()
        val layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 2: no more data to load
                if (mAdapter!!.moreStatus == 2)
                    return
                mAdapter?.changeMoreStatus(1)
                // Fires only when scrolling stops with the last row on screen, e.g. 20 items and
                // last visible position 19 gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() + 1 == mAdapter!!.itemCount){
                    page++

                }
            }

        })
        page = 1
    }
}
