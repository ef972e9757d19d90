/*
 * Shows a live room's chat: a message list with pull-to-load older history, and a compose bar with
 * an emoji panel and soft-keyboard handling. Older pages come from getHistoryMessages and are
 * placed at the top of the list. Messages from other users arrive through the event bus. The
 * user's own messages are added locally first and then posted by sendMessage(b), whose callback
 * changes the row's status. The bar switches between a hint view and the edit field, and the emoji
 * toggle and keyboard listener keep the emoji panel and keyboard from showing together.
 */
package com.torretia.app.frags

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.torretia.app.R
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.emoji.Emoji
import com.torretia.emoji.EmojiUtil
import com.torretia.emoji.FaceFragment
import com.torretia.library.adapter.base.RecyclerAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanChatRoomMessage
import com.torretia.library.bean.BeanJPushMessage
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.listener.SoftKeyBoardListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.view.PortraitView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import kotlinx.android.synthetic.main.fragment_live_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Also serves as the emoji panel's listener, so taps on FaceFragment items go to onEmojiClick and
 * onEmojiDelete here.
 */
class FragmentLiveChat() : BaseFragment(), View.OnClickListener, FaceFragment.OnEmojiClickListener {

    /**
     * Passed with chatRoomId on every history and send request; both are read from the arguments
     * in initArgs.
     */
    private var liveId: String? = null
    private var chatRoomId: String? = null
    private var mAdapter: RecyclerAdapter<BeanJPushMessage>? = null

    /**
     * History page index. It is incremented before each fetch, so the first request asks for page
     * 1, and it is decremented on failure so the next pull retries the same page.
     */
    private var page = 0
    /**
     * Stays true until the first history reply, success or failure. Only a successful first load
     * scrolls to the bottom.
     */
    private var isFirstLoadMessage = true

    companion object {
        private val EXT_LIVE_ID = "liveId"
        private val EXT_CHAT_ROOM_ID = "chatRoomId"

        /**
         * Stores the two ids under the keys that initArgs reads back.
         */
        @JvmStatic
        fun newInstance(liveId: String, chatRoomId: String): FragmentLiveChat {
            val chat = FragmentLiveChat()
            val bundle = Bundle()
            bundle.putString(EXT_LIVE_ID, liveId)
            bundle.putString(EXT_CHAT_ROOM_ID, chatRoomId)
            chat.arguments = bundle
            return chat
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_live_chat
    }

    override fun initArgs(bundle: Bundle) {
        super.initArgs(bundle)
        liveId = bundle.getString(EXT_LIVE_ID)
        chatRoomId = bundle.getString(EXT_CHAT_ROOM_ID)
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // The guard avoids registering twice if widget setup runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        liveChatsRefresh.setHeaderView(mProgressLayout)
        // Only the top pull is used, to load older messages; there is no load-more at the bottom.
        liveChatsRefresh.setEnableLoadmore(false)
        liveChatsRefresh.setOnRefreshListener(object :RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                page++
                getHistoryMessages()
            }
        })
        // Change animations are turned off on the next line, so rows rebound after a status change
        // do not cross-fade.
        liveChats.layoutManager = LinearLayoutManager(context)
        (liveChats.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Every row uses the same layout and is bound by the inner ViewHolder.
        mAdapter = object : RecyclerAdapter<BeanJPushMessage>() {
            override fun getItemViewType(position: Int, data: BeanJPushMessage?): Int {
                return R.layout.item_chat_room
            }

            override fun onCreateViewHolder(root: View, viewType: Int): RecyclerAdapter.ViewHolder<BeanJPushMessage> {
                return this@FragmentLiveChat.ViewHolder(root)
            }

        }
        liveChats.adapter = mAdapter
        val fm = childFragmentManager
        // Reuses a FaceFragment restored by the child manager, so a recreated view does not add a
        // second one.
        var faceFrag = fm.findFragmentById(R.id.liveChatCommentEmojiLayout) as? FaceFragment
        if (faceFrag == null) {
            faceFrag = FaceFragment.Instance()
            fm.beginTransaction()
                    .add(R.id.liveChatCommentEmojiLayout, faceFrag)
                    .commit()
        }
        faceFrag!!.setListener(this)
        initListener()
        // Triggers the first history load through the refresh listener.
        liveChatsRefresh.startRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initListener() {
        liveChatCommentHint.setOnClickListener(this)
        liveChatCommentContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val sequence = liveChatCommentContent.text.toString()
                // trim removes every character at or below a space. Text made only of spaces or
                // control characters leaves the send button disabled.
                val content = sequence.trim { it <= ' ' }.isNotEmpty()
                liveChatCommentRelease.isEnabled = content
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        // Every DEL key event is consumed. Only its ACTION_UP runs onEmojiDelete, so one press
        // deletes once rather than on both down and up.
        liveChatCommentContent.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.action == KeyEvent.ACTION_UP) {
                    onEmojiDelete()
                }
                return@setOnKeyListener true
            }
            false
        }
        // Checking shows the emoji panel and hides the keyboard. Unchecking hides the panel and
        // brings the keyboard back.
        liveChatCommentEmoji.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                liveChatCommentHint.visibility = View.GONE
                liveChatCommentContent.visibility = View.VISIBLE
                liveChatCommentContent.requestFocus()
                liveChatCommentEmojiLayout.visibility = View.VISIBLE
                inputMethod(false)
            } else {
                liveChatCommentEmojiLayout.visibility = View.GONE
                liveChatCommentContent.requestFocus()
                inputMethod(true)
            }
        }
        liveChatCommentRelease.setOnClickListener(this)
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardHide(height: Int) {
                // Returns to the hint only when the emoji panel is off and nothing has been typed,
                // so a draft stays visible.
                if (!liveChatCommentEmoji.isChecked && liveChatCommentContent.text.toString().isEmpty()) {
                    liveChatCommentHint.visibility = View.VISIBLE
                    liveChatCommentContent.visibility = View.GONE
                }
            }

            override fun keyBoardShow(height: Int) {
                // Unchecking runs the toggle's else branch, which hides the emoji panel while the
                // keyboard is up.
                liveChatCommentEmoji.isChecked = false
            }
        })
    }

    override fun onClick(v: View) {
        // The hint view stands in for the edit field until tapped; tapping swaps them and opens
        // the keyboard.
        if (v == liveChatCommentHint) {
            liveChatCommentHint.visibility = View.GONE
            liveChatCommentContent.visibility = View.VISIBLE
            liveChatCommentContent.requestFocus()
            inputMethod(true)
        } else if (v == liveChatCommentRelease) {
            // The bar is collapsed before sendMessage runs, so it also collapses when the
            // real-name check stops the send.
            liveChatCommentHint.visibility = View.VISIBLE
            liveChatCommentContent.visibility = View.GONE
            liveChatCommentEmoji.isChecked = false
            inputMethod(false)
            sendMessage()
        }
    }

    /**
     * Inserts at the cursor, or appends if there is no selection. displayTextView then re-renders
     * the emoji and moves the cursor to the end.
     */
    override fun onEmojiClick(emoji: Emoji?) {
        if (emoji != null) {
            val selectionStart = liveChatCommentContent.selectionStart
            val editableText = liveChatCommentContent.editableText
            if (selectionStart < 0) {
                editableText.append(emoji.content)
            } else {
                editableText.insert(selectionStart, emoji.content)
            }
        }
        displayTextView()
    }

    /**
     * Treats a bracketed token ending just before the cursor as one unit and removes it whole;
     * otherwise deletes one character.
     */
    override fun onEmojiDelete() {
        val selection = liveChatCommentContent.selectionStart
        // Only the text before the cursor counts, so its length equals the cursor position when
        // there is a selection.
        val events = liveChatCommentContent.text.toString().let { if (selection < 0) it else it.substring(0, selection) }
        if (events.isEmpty()) {
            return
        }
        val emoji = events.substring(events.length - 1, events.length)
        if ("]" == emoji) {
            val index = events.lastIndexOf("[")
            // A "]" with no "[" before it is deleted as a plain character.
            if (index == -1) {
                val action = KeyEvent.ACTION_UP
                val code = KeyEvent.KEYCODE_DEL
                val event = KeyEvent(action, code)
                // Calling onKeyDown directly does not pass through the OnKeyListener above, so
                // this does not call onEmojiDelete again.
                liveChatCommentContent.onKeyDown(KeyEvent.KEYCODE_DEL, event)
                displayTextView()
                return
            }
            // For text "ab[xy]" with the cursor at the end, lastIndexOf("[") is 2 and the range 2
            // to 6 is removed, leaving "ab".
            liveChatCommentContent.text.delete(index, events.length)
            displayTextView()
            return
        }
        val action = KeyEvent.ACTION_UP
        val code = KeyEvent.KEYCODE_DEL
        val event = KeyEvent(action, code)
        liveChatCommentContent.onKeyDown(KeyEvent.KEYCODE_DEL, event)
        displayTextView()
    }

    @Subscribe
    fun onEventMainThread(event: JumpEventBus) {
        // Only events addressed to "LiveChatFragment" with status 256 and a message are handled.
        if ("LiveChatFragment" != event.activity) {
            return
        } else {
            if (event.status == 256) {
                if (event.messageJPush != null) {
                    // The user's own messages are skipped because sendMessage has already added
                    // them locally.
                    if (event.messageJPush.userId != IBase.loginUser.user.userId) {
                        mAdapter?.add(event.messageJPush)
                        // Auto-scrolls only if the previous last row was visible. With 10 rows,
                        // adding makes 11; if position 9 is the last visible, the list scrolls to
                        // 10.
                        if ((liveChats.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == mAdapter!!.itemCount - 2) {
                            liveChats.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-renders the field's text through EmojiUtil and then puts the cursor at the end, even
     * after an insert in the middle.
     */
    private fun displayTextView() {
        EmojiUtil.handlerEmojiText(liveChatCommentContent, liveChatCommentContent.text.toString(), context)
        liveChatCommentContent.setSelection(liveChatCommentContent.text.length)
    }

    override fun onBackPressed(): Boolean {
        val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Back is consumed when the hide request returns true, that is, when a keyboard was up;
        // otherwise the base class decides.
        if (inputMethodManager.hideSoftInputFromWindow(liveChatCommentContent.windowToken, 0)) {
            inputMethodManager.showSoftInput(liveChatCommentContent, 0)
            inputMethod(false)
            return true
        }
        return super.onBackPressed()
    }

    private fun inputMethod(isShow: Boolean) {
        val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isShow) {
            // SHOW_FORCED asks for the keyboard even if the field did not get focus from a user
            // tap.
            inputMethodManager.showSoftInput(liveChatCommentContent, InputMethodManager.SHOW_FORCED)
        } else {
            inputMethodManager.hideSoftInputFromWindow(liveChatCommentContent.windowToken, 0)
        }
    }

    /**
     * 发送消息到本地
     */
    private fun sendMessage() {
        val loginUser = IBase.loginUser
        val user = loginUser.user
        // Users whose isRealName is not "yes" get a prompt that can open PersonalActivity. Nothing
        // is sent, and the typed text stays in the field.
        if ("yes" != user.isRealName) {
            DialogUtils.promptDialog(activity, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                override fun confirm() {
                    val intent = Intent(activity, PersonalActivity::class.java)
                    startActivity(intent)
                }
            })
            return
        }
        val b = BeanJPushMessage()
        b.msg = liveChatCommentContent.text.toString()
        b.headImg = IBase.loginUser.user.headImg
        b.userName = IBase.loginUser.user.nickName
        b.userId = IBase.loginUser.user.userId
        b.status = 256
        // The field is cleared only after the check passes. The new row has status 256, so it
        // shows the progress spinner until the request returns.
        liveChatCommentContent.setText("")
        mAdapter?.add(b)
        liveChats.smoothScrollToPosition(mAdapter!!.itemCount - 1)
        sendMessage(b)
    }

    /**
     * Runs the first-load scroll after the rows just added have been laid out.
     */
    private val mHandler = Handler()
    /**
     * Binds avatar, clickable name, message with emoji, and the send-status indicator. The avatar
     * and the name both open CommunityPersonalActivity for the message's userId.
     */
    inner class ViewHolder(itemView: View) : RecyclerAdapter.ViewHolder<BeanJPushMessage>(itemView) {

        private val portrait: PortraitView = itemView.findViewById(R.id.chatRoomPortrait)
        private val nameAndMsg: TextView = itemView.findViewById(R.id.chatRoomNameAndMsg)
        private val progress: ProgressBar = itemView.findViewById(R.id.chatRoomProgress)
        private val error: ImageView = itemView.findViewById(R.id.chatRoomError)

        override fun onBind(b: BeanJPushMessage) {
            portrait.setup(b.headImg)
            portrait.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent = Intent(activity, CommunityPersonalActivity::class.java)
                    intent.putExtra("userId", b.userId)
                    startActivity(intent)
                }
            })
            // The span covers exactly the user name, in blue without underline, so only the name
            // is tappable.
            val span = SpannableString(b.userName)
            span.setSpan(object :ClickableSpan(){
                override fun onClick(widget: View) {
                    val intent = Intent(activity, CommunityPersonalActivity::class.java)
                    intent.putExtra("userId", b.userId)
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#0076C7")
                    ds.isUnderlineText = false
                }
            }, 0, b.userName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            nameAndMsg.text = span
            // A full-width ideographic space separates the name from the message.
            nameAndMsg.append("\u3000")
            nameAndMsg.append(EmojiUtil.changeEmoji(b.msg, context))
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            nameAndMsg.movementMethod = LinkMovementMethod.getInstance()
            // 256: sending, 258: failed, others: sent
            when(b.status){
                256 ->{
                    progress.visibility = View.VISIBLE
                    error.visibility = View.GONE
                }
                258 ->{
                    progress.visibility = View.GONE
                    error.visibility = View.VISIBLE
                }
                else ->{
                    progress.visibility = View.GONE
                    error.visibility = View.GONE
                }
            }
            error.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Retrying resets the same bean to 256 and resends it, so the row keeps its
                    // position.
                    b.status = 256
                    progress.visibility = View.VISIBLE
                    error.visibility = View.GONE
                    sendMessage(b)
                }
            })
        }
    }

    /**
     * 历史消息
     */
    private fun getHistoryMessages() {
        HttpApp.getInstance(context).chatRoomHistoryMessages(liveId, chatRoomId, page, object : CallBack {
            override fun onFailure() {
                // Rolls back the page increment so the next pull asks for the same page again.
                page--
                liveChatsRefresh.finishRefreshing()
                if (isFirstLoadMessage){
                    isFirstLoadMessage = false
                }
            }

            override fun onSuccess(str: String) {
                val bean = BeanChatRoomMessage.getBean(str)
                if (bean!=null){
                    if (bean.isSuccess){
                        if (bean.items!=null && bean.items.size>0){
                            // addFirst puts each item at the top, so a page of a, b, c ends up
                            // shown as c, b, a above the older rows. The loop variable shadows the
                            // outer bean.
                            for (bean in bean.items) {
                                val b = BeanJPushMessage()
                                b.msg = bean.message
                                b.headImg = bean.headImg
                                b.userName = bean.createNickName
                                b.userId = bean.createUserId
                                mAdapter?.addFirst(b)
                            }
                            mAdapter?.notifyItemChanged(0, bean.items.size)
                            if (isFirstLoadMessage){
                                // The scroll to the last row runs only on the first successful
                                // load with items. Later pages keep the user's position.
                                mHandler.post(object :Runnable{
                                    override fun run() {
                                        liveChats.smoothScrollToPosition(mAdapter!!.itemCount-1)
                                    }
                                })
                                isFirstLoadMessage = false
                            }
                        }
                    }
                }
                liveChatsRefresh.finishRefreshing()
            }
        })
    }

    /**
     * 发送消息到聊天室
     */
    private fun sendMessage(b: BeanJPushMessage) {
        // The callback updates the status on the same bean held by the adapter and rebinds all
        // rows, so that row shows the spinner, the error icon or neither.
        HttpApp.getInstance(context).chatRoom("/sendMsgToChatRoom.do", liveId, chatRoomId, b.msg, object : CallBack {
            override fun onFailure() {
                // 258 shows the error icon, and tapping it resends.
                b.status = 258
                mAdapter?.notifyDataSetChanged()
            }

            override fun onSuccess(str: String) {
                // 257 falls into the bind's else case, which hides both the spinner and the error
                // icon.
                b.status = 257
                mAdapter?.notifyDataSetChanged()
            }

        })
    }
}
