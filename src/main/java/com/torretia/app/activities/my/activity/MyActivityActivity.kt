/*
 * Two-tab screen that lists activities for two states, using one FragmentActivity and one
 * FragmentZfActivity, each given a state value before it goes into the adapter. The activity
 * registers itself as the listener of both fragments. When either fragment calls loadOverInfo, the
 * activity posts a JumpEventBus event on the default EventBus and closes itself.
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
import com.torretia.app.frags.FragmentActivity
import com.torretia.app.frags.FragmentZfActivity
import com.torretia.library.adapter.FragmentAdapter
import com.torretia.library.utils.JumpEventBus

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * 我的活动
 */
class MyActivityActivity : IBaseAppCompatActivity(), FragmentActivity.FragmentDynamicListener,
    FragmentZfActivity.FragmentDynamicListener {
    /**
     * lateinit, so it must not be read before initWidget assigns it.
     */
    private lateinit var mAdapter: FragmentAdapter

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
        baseTitle.text = "我的活动"
        val fragments: ArrayList<Fragment> = ArrayList<Fragment>()
        val fragmentPay = FragmentActivity()
        val fragmentPayed = FragmentZfActivity()
        // setState returns the fragment, so the configured instance goes into the list. The titles
        // below follow the same order.
        fragments.add(fragmentPay.setState(10))
        fragments.add(fragmentPayed.setState(20))
        val titles = arrayOf("待支付", "已支付")
        mAdapter = FragmentAdapter(
            supportFragmentManager, fragments, titles
        )
        val contentView = findViewById<ViewPager>(R.id.tabLayoutContents)
        contentView.adapter = mAdapter
        // With the limit at two and only two pages, neither fragment is destroyed when the user
        // swipes between the tabs.
        findViewById<ViewPager>(R.id.tabLayoutContents).setOffscreenPageLimit(2)
        val titleView = findViewById<TabLayout>(R.id.tabLayoutTitles)
        titleView.setupWithViewPager(contentView)
        // Listeners are set on the same instances that were placed in the list, so callbacks come
        // from the fragments being shown.
        fragmentPay.setListener(this)
        fragmentPayed.setListener(this)
    }

    /**
     * Both fragments' callbacks end here. It builds an event with a target activity name and a
     * status code, posts it, and then finishes this screen.
     */
    override fun loadOverInfo(position: String) {
        val jumpEventBus = JumpEventBus()
        jumpEventBus.activity = "MainActivity"
        jumpEventBus.status = 521
        EventBus.getDefault().post(jumpEventBus)
        finish()
    }
}
