/*
 * Screen with two swipeable tabs, each a FragmentAgency with its own flag, and a back button that
 * closes the activity. FragmentAdapter pairs the fragment list and the title array by index, and
 * the TabLayout takes its tabs from the ViewPager.
 */
package com.torretia.app.activities.my

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.torretia.app.R
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.frags.FragmentAgency
import com.torretia.library.adapter.FragmentAdapter

import java.util.ArrayList

/**
 * 抵押解押备案
 */
class VehicleBusinessActivity : IBaseAppCompatActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_kaopu_tablayout
    }

    override fun initWidget() {
        super.initWidget()
        val baseBack = findViewById<ImageView>(R.id.baseBack)
        baseBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val baseTitle = findViewById<TextView>(R.id.baseTitle)
        baseTitle.text = "抵押解押备案"
        // Flag 1 backs the first tab and flag 2 the second. This order must match titles, since
        // the adapter pairs them by position.
        val fragments: ArrayList<Fragment> = ArrayList<Fragment>()
        fragments.add(
            FragmentAgency().setFlag(
                1
            )
        )
        fragments.add(
            FragmentAgency().setFlag(
                2
            )
        )
        val titles = arrayOf("我代办的", "找人代办")
        val mAdapter = FragmentAdapter(
            supportFragmentManager, fragments, titles
        )
        val contentView = findViewById<ViewPager>(R.id.tabLayoutContents)
        contentView.adapter = mAdapter
        val titleView = findViewById<TabLayout>(R.id.tabLayoutTitles)
        // Links the tabs to the pager, so there is one tab per adapter page and selecting a tab
        // and swiping stay in step.
        titleView.setupWithViewPager(findViewById(R.id.tabLayoutContents))
    }
}
