/*
 * Fragment created by newInstance, which puts a type string into its arguments. initArgs copies
 * that string into type, and initKotlinWidget sets a fixed label on the tv view of the shared
 * super-search layout and logs the type.
 */
package com.torretia.app.frags.supersearch

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.torretia.app.R
import com.torretia.app.frags.base.BaseFragment

//通讯录
class FragmentMailList : BaseFragment() {

    private var type: String? = null
    companion object {
        private var EXTRA_USER_TYPE = "type"
        @JvmStatic
        fun newInstance(type: String): FragmentMailList {
            val fragment = FragmentMailList()
            val bundle = Bundle()
            bundle.putString(EXTRA_USER_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initArgs(bundle: Bundle?) {
        super.initArgs(bundle)
        // A missing bundle or type entry leaves type null, which is logged as the text null.
        type = bundle?.getString(EXTRA_USER_TYPE)
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // Throws if the view is not yet created or the layout lacks a TextView with id tv.
        view!!.findViewById<TextView>(R.id.tv)!!.text ="通讯录"

        Log.e("tag3",type.toString())
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_super_search
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
