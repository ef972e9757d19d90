/*
 * Shows a BaseFragment screen that only names its content layout and otherwise leaves setup and
 * teardown to the base class.
 */
package com.torretia.app.frags.associator

import com.torretia.app.R
import com.torretia.app.frags.base.BaseFragment

class FragmentVideoVIP : BaseFragment() {

    override fun initKotlinWidget() {
        super.initKotlinWidget()
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_video_vip

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
