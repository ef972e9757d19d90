/*
 * Fragment built through newInstance, which stores a type string in its arguments bundle. initArgs
 * reads that string back into type, and initKotlinWidget then writes a fixed label into the tv
 * view of the shared super-search layout and logs the type.
 */
package com.torretia.app.frags.supersearch

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.torretia.app.R
import com.torretia.app.frags.base.BaseFragment

//大黄页
class FragmentCircleFriends : BaseFragment() {

    private var type: String? = null
    companion object {
        private var EXTRA_USER_TYPE = "type"
        @JvmStatic
        fun newInstance(type: String): FragmentCircleFriends {
            val fragment = FragmentCircleFriends()
            val bundle = Bundle()
            bundle.putString(EXTRA_USER_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initArgs(bundle: Bundle?) {
        super.initArgs(bundle)
        // type stays null when the bundle is null or has no type entry, and type.toString() below
        // then logs the text null.
        type = bundle?.getString(EXTRA_USER_TYPE)
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // Both !! assertions throw unless the root view exists and the layout holds a TextView
        // with id tv.
        view!!.findViewById<TextView>(R.id.tv)!!.text ="大黄页"

        Log.e("tag4",type.toString())
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_super_search
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
