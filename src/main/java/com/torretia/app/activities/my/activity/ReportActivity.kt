/*
 * Two-tab screen with a video fragment and a report fragment under a shared tab layout, closed by
 * the back button. FragmentAdapter matches fragments and titles by index, and the TabLayout is
 * linked to the ViewPager so that tabs and pages follow each other.
 */
package com.torretia.app.activities.my.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.torretia.app.R
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.frags.purchase.FragmentBuyVideo
import com.torretia.app.frags.purchase.FragmentPresentation
import com.torretia.library.adapter.FragmentAdapter

import java.util.ArrayList

/**
 * 我的视频和报告
 */
class ReportActivity : IBaseAppCompatActivity() {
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
        baseTitle.text = "我的视频和报告"
        val fragments: ArrayList<Fragment> = ArrayList<Fragment>()
        // Order matters: the first fragment pairs with the first title and the second fragment
        // with the second title.
        fragments.add(FragmentBuyVideo())
        fragments.add(FragmentPresentation())
        val titles = arrayOf("视频资料", "报告")
        val mAdapter = FragmentAdapter(
            supportFragmentManager, fragments, titles
        )
        val contentView = findViewById<ViewPager>(R.id.tabLayoutContents)
        contentView.adapter = mAdapter
        val titleView = findViewById<TabLayout>(R.id.tabLayoutTitles)
        // Looks up the same ViewPager again and links it to the tabs, creating one tab per adapter
        // page.
        titleView.setupWithViewPager(findViewById(R.id.tabLayoutContents))
    }
}
