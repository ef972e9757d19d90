/*
 * Hosts four college fragments in a ViewPager tabbed by collegeTitles, with a search button and a
 * double-press back exit. It registers with EventBus in initData and unregisters in onDestroy.
 * While registered, events addressed to "CollegeActivity" with status 256 move the pager to the
 * event's currentItem. An "index" intent extra picks the starting tab, and onPause posts a
 * status-256 event addressed to "CollegeFragment".
 */
package com.torretia.app.activities.main

import android.graphics.Color
import android.view.KeyEvent
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.githang.statusbar.StatusBarCompat
import com.torretia.app.R
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.activities.college.CollegeSearchActivity
import com.torretia.app.frags.college.FragmentCampaign
import com.torretia.app.frags.college.FragmentInformation
import com.torretia.app.frags.college.FragmentLive
import com.torretia.app.frags.college.FragmentVideo
import com.torretia.library.adapter.FragmentAdapter
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.ScreenUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_main_college.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class CollegeActivity : IBaseAppCompatActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main_college
    }

    override fun initData() {
        super.initData()
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initData from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#1b1b1b"), true)

        val fragments = ArrayList<Fragment>()
        fragments.add(FragmentInformation())
        fragments.add(FragmentVideo())
        fragments.add(FragmentCampaign())
        fragments.add(FragmentLive())

        // Titles are matched to fragments by position, so both must keep the same order and
        // length.
        val adapter = FragmentAdapter(supportFragmentManager, fragments, arrayOf("文章", "视频", "活动", "直播"))
        collegeContent.adapter = adapter
        collegeContent.setOffscreenPageLimit(2)
        collegeTitles.setupWithViewPager(collegeContent)

        collegeSearch.setOnClickListener { startActivity<CollegeSearchActivity>() }

        // The default of -1 means no extra was passed, and the pager stays on tab 0.
        val item = this.intent.getIntExtra("index", -1)
        if (item >= 0) {
            collegeContent.currentItem = item
        }

        // Stays -1 when the platform has no status_bar_height dimension.
        var statusBarHeight = -1//状态栏高度
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }

        //有虚拟导航就需要适配一下
        if (PhoneUtils.checkDeviceHasNavigationBar(this)) {
            // Example: a 126 px navigation bar and a 72 px status bar give 126 + 52 - 72 = 106 px
            // of bottom padding; a missing status bar height adds 1 px instead.
            fitUtils.setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(this) + 52 - statusBarHeight)
        } else {
            fitUtils.setPadding(0, 0, 0, 0)
        }
    }

    override fun swipeBackPriority(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * shows the toast.
     */
    private var collegeExitTime: Long = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Presses at 10000 ms and 11500 ms finish the activity on the second; a second press
            // at 12500 ms would show the toast again and restart the window.
            if (System.currentTimeMillis() - collegeExitTime > 2000) {
                Toast.makeText(applicationContext, "再按一次退出", Toast.LENGTH_SHORT).show()
                collegeExitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            // Consuming the press stops the default back handling from also closing the activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Only events addressed to this activity are handled; any status other than 256 is
        // ignored.
        if ("CollegeActivity" != jumpEventBus.activity) {
            return
        }
        when (jumpEventBus.status) {
            256 -> {
                collegeContent.currentItem = jumpEventBus.currentItem
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Posted on every pause, including when the search screen opens; its activity value is
        // "CollegeFragment", so this class's own handler ignores it.
        val jumpEventBus = JumpEventBus()
        jumpEventBus.activity = "CollegeFragment"
        jumpEventBus.status = 256
        EventBus.getDefault().post(jumpEventBus)
    }
}
