/*
 * Fragment obtained through newInstance, which saves a type string in its argument bundle.
 * initArgs restores it into type, and initKotlinWidget puts a fixed label into the tv view of the
 * shared super-search layout and logs the type.
 */
package com.torretia.app.frags.supersearch

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.torretia.app.R
import com.torretia.app.frags.base.BaseFragment

//朋友圈
class FragmentRhubarbPage : BaseFragment() {
    private var type: String? = null
    companion object {
        private var EXTRA_USER_TYPE = "type"
        @JvmStatic
        fun newInstance(type: String): FragmentRhubarbPage {
            val fragment = FragmentRhubarbPage()
            val bundle = Bundle()
            bundle.putString(EXTRA_USER_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initArgs(bundle: Bundle?) {
        super.initArgs(bundle)
        // type is null when no bundle or no type entry is present, and the log line then prints
        // null.
        type = bundle?.getString(EXTRA_USER_TYPE)
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // The !! calls throw unless the view exists and contains a TextView with id tv.
        view!!.findViewById<TextView>(R.id.tv)!!.text ="朋友圈"
        Log.e("tag2",type.toString())
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_super_search
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
