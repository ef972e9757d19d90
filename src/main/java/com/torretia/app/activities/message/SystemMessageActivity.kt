/*
 * Shows the system-message conversation named by the targetId query parameter, with item clicks
 * that open links, private chats or in-app screens. initWidget wires the adapter, the click
 * handler and the pull-to-refresh layout, then starts a refresh that makes the first history load.
 * Each refresh or load-more sets isRefresh and then calls getHistoryMessage, which picks one of
 * two RongIMClient history queries and hands the result to the adapter. New messages arrive
 * through EventBus and are put at the top of the list. onResume and onPause write the shared
 * IBase.messageFlag and clear notifications and unread status for the same targetId.
 */
package com.torretia.app.activities.message

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.BaseActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.app.application.RongAppContext
import com.torretia.app.utils.Common
import com.torretia.library.adapter.main.SystemMessageAdapter
import com.torretia.library.base.IBase
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.LogUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import kotlinx.android.synthetic.main.activity_message_system.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class SystemMessageActivity : BaseActivity() {

    /**
     * Set by the refresh listener just before each load, and read by getHistoryMessage(Int, ...)
     * to choose between the id-based query and the time-based query.
     */
    private var isRefresh = false//是否是下拉刷新

    /**
     * Anchor time for the load-more query: 0 at first, then the sentTime of the adapter's last
     * item, and reset to 0 after a failed load-more.
     */
    private var indexMessageTime: Long = 0

    private var targetId: String = ""
    private var mListAdapter: SystemMessageAdapter? = null

    private val mHandler = Handler()

    override fun initArgs(intent: Intent): Boolean {
        // If the intent has no data or no targetId parameter, the safe call yields null and
        // toString turns it into the text "null".
        this.targetId = intent.data?.getQueryParameter("targetId").toString()
        return super.initArgs(intent)
    }

    override fun initWidget() {
        super.initWidget()

        // The guard stops a second register call if this instance is already subscribed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        baseTitle.text = "系统消息"

        mListAdapter = SystemMessageAdapter(this)

        mListAdapter?.setListener(object :SystemMessageAdapter.SystemItemClickListener{
            override fun onItemClick(message: TextMessage) {
                if (!TextUtils.isEmpty(message.extra)) {
                    // An extra that starts with "http" is opened as a web page; any other
                    // non-empty extra is parsed as JSON below.
                    if (message.extra.startsWith("http"))
                        startActivity<WebActivity>("url" to message.extra)
                    else {
                        try {
                            // getString throws when a key is missing, so an extra without
                            // androidUrl or url goes straight to the catch block.
                            val json = JSONObject(message.extra)
                            val androidUrl = json.getString("androidUrl")
                            val url = json.getString("url")
                            // With no androidUrl, the plain url is opened in WebActivity if there
                            // is one; otherwise the click does nothing.
                            if (TextUtils.isEmpty(androidUrl)) {
                                if (!TextUtils.isEmpty(url)) {
                                    startActivity<WebActivity>("url" to url)
                                }
                                return
                            }
                            if (androidUrl.contains("ConversationActivity")) {
                                val nickName = json.getString("nickName")
                                val userId = json.getString("userId")
                                val loginUser = IBase.loginUser

                                val user = loginUser.user

                                // Only a user whose isRealName is exactly "yes" may start the
                                // private chat; anyone else gets a prompt whose confirm button
                                // opens PersonalActivity.
                                if (!"yes".equals(user.isRealName)) {
                                    DialogUtils.promptDialog(this@SystemMessageActivity,
                                            R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                                        override fun confirm() {
                                            val intent = Intent(this@SystemMessageActivity, PersonalActivity::class.java)
                                            startActivity(intent)
                                        }
                                    })
                                } else {
                                    RongIM.getInstance().startPrivateChat(this@SystemMessageActivity, userId, nickName)
                                }
                            } else {
                                val intent = Intent()
                                val cls: Class<*>?
                                if (androidUrl.contains("?")) {
                                    val urlParts = androidUrl.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    if (urlParts.size > 1) {
                                        val pairs = urlParts[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        pairs
                                                .map { pair -> pair.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() }
                                                .forEach { intent.putExtra(it[0], it[1].replace("@", "?").replace("(", "=")) }
                                    }
                                    // The path before "?" is the key into Common.getActivities();
                                    // an unknown key gives null.
                                    cls = Common.getActivities()[urlParts[0]]
                                } else {
                                    cls = Common.getActivities()[androidUrl]
                                }
                                // With a null class the intent is started with no target class
                                // set.
                                if (cls != null) {
                                    intent.setClass(this@SystemMessageActivity, cls)
                                }
                                this@SystemMessageActivity.startActivity(intent)
                            }
                        } catch (e: Exception) {
                            // Any failure in parsing or starting the screen shows the
                            // jumpPageWrong prompt instead of crashing.
                            DialogUtils.promptDialog(this@SystemMessageActivity, R.string.jumpPageWrong)
                        }

                    }
                }
            }
        })

        systemMsg.adapter = this.mListAdapter

        // mProgressLayout and mLoadingView come from BaseActivity and act as the pull header and
        // the load-more footer.
        systemMsgRefresh.setHeaderView(mProgressLayout)
        systemMsgRefresh.setBottomView(mLoadingView)
        systemMsgRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                isRefresh = false
                getHistoryMessage()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                isRefresh = true
                getHistoryMessage()
            }
        })
        // Starting a refresh here runs onRefresh, so the first page is loaded with isRefresh set
        // to true.
        systemMsgRefresh.startRefresh()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initWidget.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Events for other screens are ignored.
        if ("SystemMessageActivity" != jumpEventBus.activity)
            return

        // Only events with status 256 for this same conversation are added, and they go to the top
        // of the list.
        if (jumpEventBus.status == 256 && targetId == jumpEventBus.targetId) {
            mListAdapter?.addFirst(jumpEventBus.message)
            // Posting the redraw to mHandler runs notifyDataSetChanged in a later pass of the main
            // loop, after addFirst.
            mHandler.post(object :Runnable{
                override fun run() {
                    mListAdapter?.notifyDataSetChanged()
                }

            })
        }
    }

    override fun onPause() {
        super.onPause()

        // While the screen is paused, messageFlag holds "Notification"; onResume puts targetId
        // back.
        IBase.messageFlag = "Notification"
        //标记已读
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, targetId, object : RongIMClient.ResultCallback<Boolean>() {
            override fun onSuccess(aBoolean: Boolean) {
                if (aBoolean)
                    Log.e("TAG融云", "成功")
                else
                    Log.e("TAG融云", "失败")
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                LogUtils.getInstance().writeLog("融云$errorCode")
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Removes notifications tagged with this conversation's targetId and records it in
        // messageFlag while the screen is visible.
        RongAppContext.getInstance().clearNotificationByTag(targetId)
        IBase.messageFlag = targetId
    }

    /**
     * 获取历史消息
     */
    private fun getHistoryMessage() {

        // -1 is sent when the list is empty. Otherwise the first item's messageId is used.
        var lastMessageId = -1
        // Relies on mListAdapter being set in initWidget; the !! throws if it is still null.
        if (mListAdapter!!.count != 0) {
            lastMessageId = mListAdapter!!.getItem(0).messageId
        }

        // The result is handed on with the refresh flag chosen by the branch in the overload
        // below.
        getHistoryMessage(lastMessageId, object : HistoryMessageCallBack<List<Message>> {
            override fun onResult(data: List<Message>?, refresh: Boolean) {
                mListAdapter?.addAll(data, refresh)
            }
        })
    }

    /**
     * 获取历史消息
     */
    private fun getHistoryMessage(lastMessageId: Int, callback: HistoryMessageCallBack<List<Message>>?) {

        // The refresh branch asks for 30 messages from lastMessageId.
        if (isRefresh) {
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, targetId, lastMessageId, 30, object : RongIMClient.ResultCallback<List<Message>>() {
                override fun onSuccess(messages: List<Message>?) {
                    callback?.onResult(messages, false)
                    // After the first successful refresh, pull-to-refresh is turned off, so later
                    // pages come only from load-more.
                    systemMsgRefresh.setEnableRefresh(false)
                    systemMsgRefresh.finishRefreshing()
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    callback?.onResult(null, true)
                    systemMsgRefresh.finishRefreshing()
                }
            })

        } else {
            // With an empty list the query uses time 0 and asks for 15 messages plus 15 before.
            // Once the list has items, it uses the last item's sentTime, 30 messages and 0 before.
            var count = 15
            var before = 15
            if (mListAdapter!!.count > 0) {
                indexMessageTime = mListAdapter!!.getItem(mListAdapter!!.count - 1).sentTime
                count = 30
                before = 0
            }

            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, targetId, indexMessageTime, count, before, object : RongIMClient.ResultCallback<List<Message>>() {
                override fun onSuccess(messages: List<Message>?) {
                    callback?.onResult(messages, true)
                    systemMsgRefresh.finishLoadmore()
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    callback?.onResult(null, false)
                    // Resetting the anchor means the next load-more recomputes it from the
                    // adapter, or uses 0 if the list is empty.
                    indexMessageTime = 0
                    systemMsgRefresh.finishLoadmore()
                }
            })
        }
    }

    /**
     * 回调接口
     */
    interface HistoryMessageCallBack<T> {
        /**
         * data is null when the query failed; refresh is passed through to the adapter's addAll.
         */
        fun onResult(data: T?, refresh: Boolean)
    }

    /**
     * Gives BaseActivity the layout whose views (systemMsg, systemMsgRefresh) this activity uses.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_message_system
    }
}
