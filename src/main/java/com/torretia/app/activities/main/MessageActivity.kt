/*
 * Shows the messaging screen as a ViewPager holding a Rong conversation list and two friend
 * fragments, with a double-press back exit. Page selection and resume coordinate through shared
 * IBase fields. messageFlag records whether the chat tab is showing, and isRefreshConversation
 * asks onResume to hand the adapter a freshly built conversation fragment. A positive messageNum
 * sends the pager back to the chat tab. Bottom padding for devices with a navigation bar is
 * computed the same way as in CollegeActivity.
 */
package com.torretia.app.activities.main

import android.graphics.Color
import android.net.Uri
import android.view.KeyEvent
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.githang.statusbar.StatusBarCompat
import com.torretia.app.R
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.application.RongAppContext
import com.torretia.app.frags.message.FragmentFriends
import com.torretia.app.frags.user.FragmentFollow
import com.torretia.library.adapter.FragmentAdapter
import com.torretia.library.base.IBase
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.ScreenUtils
import com.torretia.library.utils.ViewUtils

import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imlib.model.Conversation

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_main_message.*

class MessageActivity : IBaseAppCompatActivity() {

    // Filled once in initWidget; the adapter's titles match these fragments by index.
    private val fragments = ArrayList<Fragment>()
    private var mAdapter: FragmentAdapter? = null
    override fun getContentLayoutId(): Int {
        return R.layout.activity_main_message
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#1b1b1b"), true)
        ViewUtils.setTopViewPadding(baseTitle)
        // Tab order matters: onPageSelected and onResume both take index 0 as the chat list.
        fragments.add(getConversationFragment())
        fragments.add(FragmentFollow())
        fragments.add(FragmentFriends())

        mAdapter = FragmentAdapter(supportFragmentManager, fragments, arrayOf("聊天", "我的好友", "通讯录"))
        messageContents.adapter = mAdapter
        messageTitles.setupWithViewPager(messageContents)
        // With three tabs and a limit of 2, every page stays created whichever tab is showing.
        messageContents.offscreenPageLimit = 2

        // Only page selection matters here; the scroll callbacks are left empty.
        messageContents.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Selecting index 0 (the chat list) clears all notifications and sets messageFlag to
                // "ConversationList". Every other tab sets "Notification".
                if (position == 0) {
                    RongAppContext.getInstance().clearAllNotification()
                    IBase.messageFlag = "ConversationList"
                } else {
                    IBase.messageFlag = "Notification"
                }
            }

        })

        // Stays -1 when the platform dimension is missing, which adds one pixel to the padding
        // below.
        var statusBarHeight = -1//状态栏高度
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }

        //有虚拟导航就需要适配一下
        if (PhoneUtils.checkDeviceHasNavigationBar(this)) {
            fitUtils.setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(this) + 52 - statusBarHeight)
        } else {
            fitUtils.setPadding(0, 0, 0, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared right after the swap, so the conversation fragment is rebuilt once
        // per request rather than on every resume.
        if (IBase.isRefreshConversation) {
            mAdapter?.updateFragment(getConversationFragment())
            IBase.isRefreshConversation = false
        }
        // Returns to the chat tab on each resume while messageNum is positive; if the tab actually
        // changes, onPageSelected then clears notifications and sets messageFlag.
        if (IBase.messageNum > 0) {
            messageContents.currentItem = 0
        }
    }

    override fun swipeBackPriority(): Boolean {
        return false
    }

    // Last time the exit toast was shown; a second back press within 2000 ms finishes the
    // activity.
    private var messageExitTime: Long = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - messageExitTime > 2000) {
                Toast.makeText(applicationContext, "再按一次退出", Toast.LENGTH_SHORT).show()
                messageExitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun getConversationFragment(): Fragment {
        val fragment = ConversationListFragment()
        val uri = Uri.parse("rong://" + applicationInfo.packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build()
        fragment.uri = uri
        return fragment
    }
}
