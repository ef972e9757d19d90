/*
 * Hosts a chat screen whose conversation type, target id and title come from the launching
 * intent's data URI. initArgs parses that URI first. initWidget then uses the parsed type to pick
 * the header button's icon and destination, and fetches the member list to append a count to the
 * title. It also keeps the bottom padding of fitUtils matched to the navigation bar. EventBus
 * registration in initWidget is paired with unregistering in onDestroy, so BeanSimpleGroupInfoNum
 * events can rewrite the title while the screen lives. onResume and onPause switch the shared
 * IBase.messageFlag between targetId and "Notification".
 */
package com.torretia.app.activities.message

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.torretia.app.R
import com.torretia.app.activities.base.BaseFragmentActivity
import com.torretia.app.activities.groupchat.AddToGroupChatActivity
import com.torretia.app.activities.groupchat.PersonalChatInformationActivity
import com.torretia.app.application.RongAppContext
import com.torretia.library.base.IBase
import com.torretia.library.bean.groupchat.BeanGroupUserList
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.SoftKeyBoardListener
import com.torretia.library.utils.AndroidStatusBugWorkaround
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import io.rong.imlib.model.Conversation
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity

class ConversationActivity : BaseFragmentActivity() {

    private var mConversationType: Conversation.ConversationType? = null
    private var userList: BeanGroupUserList? = null
    private var title: String = ""
    private var targetId: String = ""
    private var page: Int = 1

    override fun initArgs(intent: Intent): Boolean {
        // Calling toString() on a null query parameter yields the text "null", so a missing title
        // or targetId becomes "null" rather than staying empty.
        title = intent.getData()?.getQueryParameter("title").toString()
        targetId = intent.getData()?.getQueryParameter("targetId").toString()
        Log.e("ConversationActivity", title + targetId)
        // The last path segment of the URI names the conversation type
        mConversationType = Conversation.ConversationType.valueOf(intent.data?.lastPathSegment!!
            .toUpperCase(Locale.US))
        // Reached only when the URI's last path segment, upper-cased with Locale.US (e.g. "group"
        // becomes "GROUP"), names a ConversationType; otherwise the !! or valueOf throws first.
        return super.initArgs(intent)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_message_conversation
    }

    override fun initWidget() {
        super.initWidget()
        AndroidStatusBugWorkaround.assistActivity(this)
        // Adds 115 pixels of bottom padding when a navigation bar exists, so the layout clears it.
        if (PhoneUtils.checkDeviceHasNavigationBar(this)) {
            findViewById<LinearLayout>(R.id.fitUtils)?.setPadding(0, 0, 0, 115)
        } else {
            findViewById<LinearLayout>(R.id.fitUtils)?.setPadding(0, 0, 0, 0)
        }
        EventBus.getDefault().register(this)
        baseImageButton.visibility = View.VISIBLE
        // GROUP opens AddToGroupChatActivity and PRIVATE opens PersonalChatInformationActivity;
        // any other type leaves the button visible with no click listener.
        if (mConversationType == Conversation.ConversationType.GROUP) {
            baseImageButton.imageResource = R.drawable.message_icon_qunliaonull
            baseImageButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (mConversationType == Conversation.ConversationType.GROUP) {
                        startActivity<AddToGroupChatActivity>("flag" to "1", "targetId" to targetId
                                , "title" to title)
                        // The chat is closed after the next screen starts, so going back does not
                        // return to it.
                        finish()
                    } else {
                        startActivity<AddToGroupChatActivity>("flag" to "2", "targetId" to targetId
                                , "title" to title)
                        finish()
                    }
                }
            })
        } else if (mConversationType == Conversation.ConversationType.PRIVATE) {
            baseImageButton.imageResource = R.drawable.message_icon_newqun
            baseImageButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    startActivity<PersonalChatInformationActivity>("targetId" to targetId,
                            "title" to title)
                    finish()
                }
            })
        }
        baseTitle.setText(title)
        // Fetches page 1 of the members. The title gains the total only on a success reply with at
        // least one row, e.g. title "Team" with total 5 becomes "Team(5)". An unparsable reply is
        // logged, and a failure leaves the plain title.
        HttpApp.getInstance(this).groupUserList(targetId, page, object : CallBack {
            override fun onSuccess(bean: String) {
                var json: BeanGroupUserList? = BeanGroupUserList.getJson(bean)
                if (json == null) {
                    LogUtils.getInstance().writeLog(bean)
                } else if (json.isSuccess && json.rows != null && json.rows.size > 0) {
                    userList = json
                    baseTitle.setText(title + "(" + (userList!!.total) + ")")
                }
            }

            override fun onFailure() {
            }

        })
        // Both callbacks ignore height and reapply the same padding rule as initWidget, so the
        // bottom inset is restored whenever the keyboard opens or closes.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardHide(height: Int) {
                if (PhoneUtils.checkDeviceHasNavigationBar(this@ConversationActivity)) {
                    findViewById<LinearLayout>(R.id.fitUtils)?.setPadding(0, 0, 0, 115)
                } else {
                    findViewById<LinearLayout>(R.id.fitUtils)?.setPadding(0, 0, 0, 0)
                }
            }

            override fun keyBoardShow(height: Int) {
                if (PhoneUtils.checkDeviceHasNavigationBar(this@ConversationActivity)) {
                    findViewById<LinearLayout>(R.id.fitUtils)?.setPadding(0, 0, 0, 115)
                } else {
                    findViewById<LinearLayout>(R.id.fitUtils)?.setPadding(0, 0, 0, 0)
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        finish()
    }

    /**
     * Delivered on the main thread because it writes to baseTitle; this replaces any count set by
     * the member request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupChanged(info: BeanSimpleGroupInfoNum) {
        baseTitle.setText(info.groupName + "(" + info.sum + ")")
    }

    override fun onPause() {
        super.onPause()
        // While the chat is not in front, the shared flag reads "Notification".
        IBase.messageFlag = "Notification"
    }

    override fun onResume() {
        super.onResume()
        // Clears notifications tagged with this conversation's targetId before marking it as the
        // active conversation.
        RongAppContext.getInstance().clearNotificationByTag(targetId)
        IBase.messageFlag = targetId
    }
}
