/*
 * Fragment that only inflates the shared super-search layout; its widget setup and view teardown
 * simply defer to BaseFragment.
 */
package com.torretia.app.frags.supersearch

import android.view.View
import com.torretia.app.R
import com.torretia.app.frags.base.BaseFragment

//TODO:文章
class FragmentArticles : BaseFragment() {

    override fun initWidget(root: View?) {
       super.initWidget(root)
    }
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_super_search
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
