/*
 * Shows one comment with its reply list and liker avatars, and lets the user like it, reply to it
 * or reply to one of its replies. Setup in initWidget fills the header from the comment passed in
 * the Intent, shows a loading dialog, and starts up to two requests: the paged reply list and the
 * like list. Each request sets its own done flag, and hideDialog closes the dialog only once both
 * flags are set. Posting a reply bumps the child count on the shared commentItem and reloads page
 * 1; finish returns that item to the caller. A shared input area switches between a hint view, the
 * soft keyboard and an emoji panel.
 */
package com.torretia.app.activities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager

import com.torretia.app.R
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.emoji.Emoji
import com.torretia.emoji.EmojiUtil
import com.torretia.emoji.FaceFragment
import com.torretia.library.adapter.main.CommentAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanComment
import com.torretia.library.bean.BeanLike
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpMobile
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.AdapterCommentListener
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.listener.SoftKeyBoardListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.ValidateUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import kotlinx.android.synthetic.main.activity_comment_list.*
import org.jetbrains.anko.startActivity

class CommentActivity : IBaseAppCompatActivity(),View.OnClickListener,FaceFragment.OnEmojiClickListener{

    /**
     * Scale animation played on commentLikeAnim after a like succeeds.
     */
    private var addOne: ScaleAnimation? = null
    private var commentAdapter : CommentAdapter? = null
    /**
     * The comment shown on this screen. Reply and like counts are edited on this object in place,
     * and finish hands it back to the caller.
     */
    private var commentItem : BeanComment.ItemsBean? = null
    /**
     * Footer view added under the list once a later page comes back empty, and removed again when
     * page 1 reloads.
     */
    private var footerView : View? = null
    /**
     * Set once the reply list has loaded or failed, or when there are no replies to load.
     * hideDialog needs both this and isLike.
     */
    private var isComment = false
    private var isLike = false
    private var isLoadMore = false
    private var isReply = false
    /**
     * Id of the reply being answered; it is used only while isReply is true.
     */
    private var replayId: String? = null
    /**
     * Page of the reply list to request next; it is rolled back when a load-more request fails.
     */
    private var page = 1
    /**
     * Taken from the Intent and used as the result code in finish.
     */
    private var position = -1
    /**
     * Adapter position of the reply chosen in reply(); comment() reads the quoted text from that
     * item.
     */
    private var index = -1
    private val likes = ArrayList<BeanLike.ItemsBean>()
    /**
     * 257 selects the VIDEO_ action names in every request below, and any other value selects the
     * ARTICLE_ names. The Intent extra "action" can override it.
     */
    private var action = 257
    /**
     * Shared callback for both kinds of post. On success it adds one to the child count (for
     * example "3" becomes "4"), closes the input area, and reloads from page 1 so the new reply
     * appears.
     */
    private val callBack = object : CallBack {
        override fun onFailure() {
            ToastView.showNetworkToast(this@CommentActivity)
        }
        override fun onSuccess(json: String) {
            val bean = Result.getJson(json)
            if (bean == null) {
                LogUtils.getInstance().writeLog(json)
                ToastView.showAccidentToast(this@CommentActivity)
            }else if (bean.isSuccess){
                commentContent.setText("")
                page = 1
                commentItem!!.setChildCommentNum("" + (commentItem!!.getChildCommentNum().toInt() + 1))
                commentTitle.text = commentItem!!.getChildCommentNum() + "回复"
                inputKeyBoard(false)
                commentList()
            }else{
                ToastView.showWarningToast(this@CommentActivity, bean.comment)
            }
        }
    }

    /**
     * Puts the possibly updated commentItem in the result, with position as the result code, so
     * the opener can refresh that row.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("commentItem",commentItem)
        setResult(position,intent)
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_comment_list
    }

    /**
     * Returns false when the Intent has no commentItem, which tells the base activity the
     * arguments were not usable.
     */
    override fun initArgs(intent: Intent) : Boolean {
        action = intent.getIntExtra("action",action)
        position = intent.getIntExtra("position",position)
        commentItem = intent.getSerializableExtra("commentItem") as BeanComment.ItemsBean
        return commentItem != null
    }
    /**
     * Order matters here. The adapter, emoji panel and listeners are set up before the header is
     * filled. The loading dialog is shown before the two requests start.
     */
    override fun initWidget(){
        super.initWidget()
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_no_more,null)
        addOne = AnimationUtils.loadAnimation(this,R.anim.like_text) as ScaleAnimation
        commentRelease.isEnabled = false
        // Pull-to-refresh is turned off; only load-more paging is used.
        commentAllRefresh.setEnableRefresh(false)
        commentAllRefresh.setOnRefreshListener(object : RefreshListenerAdapter(){
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                isLoadMore = true
                page += 1
                commentList()
            }
        })
        // The adapter gets commentContent so it can work with the same input field. Its callbacks
        // keep the header count and the reply target in sync with this activity.
        commentAdapter = CommentAdapter(this,true,action,commentContent)
                .setListenre(object : AdapterCommentListener{
                    override fun goPersonal(userId:String) {
                        startActivity<CommunityPersonalActivity>("userId" to userId)
                    }
                    override fun delete() {
                        // Keeps the header count matched with a reply removed in the adapter. When
                        // the count reaches zero, the empty view replaces the list.
                        commentItem!!.setChildCommentNum("" + (commentItem!!.getChildCommentNum().toInt() - 1))
                        if (commentItem!!.getChildCommentNum().toInt() == 0){
                            commentTitle.text = "暂无评论"
                            commentNot.visibility = View.VISIBLE
                            commentAllTitle.visibility = View.GONE
                            commentAll.visibility = View.GONE
                        }else{
                            commentTitle.text = "${commentItem!!.getChildCommentNum()}回复"
                        }
                    }
                    override fun isRealName(): Boolean {
                        return this@CommentActivity.isRealName()
                    }
                    // Stores the target row and reply id, so the next send goes through the
                    // reply-to-reply branch of comment(). The hint is set to the target's
                    // nickname.
                    override fun reply(position:Int,id:String) {
                        if (isRealName()){
                            this@CommentActivity.index = position
                            replayId = id
                            isReply = true
                            commentHint.visibility = View.GONE
                            commentContent.visibility = View.VISIBLE
                            commentContent.requestFocus()
                            commentContent.hint = "回复${commentAdapter?.getItem(position)?.getNickname()}："
                            inputMethod(true)
                        }
                    }
                    override fun textAll(position: Int) {
                    }
                })
        commentAll.adapter = commentAdapter
        // Emoji panel in commentEmojiLayout. Its clicks and deletes come back through onEmojiClick
        // and onEmojiDelete.
        val faceFragment = FaceFragment.Instance()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.commentEmojiLayout, faceFragment)
                .commit()
        setListener()
        commentHead.setImageURI(Uri.parse(commentItem?.headImg))
        commentName.text = commentItem?.getNickname()
        EmojiUtil.handlerEmojiText(commentText,commentItem?.getContent(),this)
        commentDate.text = commentItem?.getCommentTime()
        if ("yes" == commentItem?.isRealName) commentReal.visibility = View.VISIBLE
        // An already-liked comment has its like button disabled, so it cannot be liked twice from
        // here.
        if ("yes" == commentItem?.isLike) commentLike.isEnabled = false
        commentLike.text = commentItem?.likeNum
        commentLikesSize.text = commentItem?.likeNum + "人赞过 >"
        DialogUtils.loadingDialog(this)
        // With a count of 0 no request is made, so isComment is set here instead. Otherwise the
        // dialog would stay open forever.
        val commentSize = commentItem!!.getChildCommentNum().toInt()
        if (commentSize > 0){
            commentTitle.text = "$commentSize" +"回复"
            commentList()
        }else{
            commentNot.visibility = View.VISIBLE
            commentAllTitle.visibility = View.GONE
            commentAll.visibility = View.GONE
            isComment = true
        }
        // Like count taken from the item. With likes present, showHead first hides only the slots
        // past that count, and the avatars are filled once the like list arrives.
        val likeSize = commentItem!!.getLikeNum().toInt()
        if (likeSize > 0){
            commentLikeList()
            showHead(likeSize)
        }else{
            itemHead1.visibility = View.GONE
            itemHead2.visibility = View.GONE
            itemHead3.visibility = View.GONE
            itemHead4.visibility = View.GONE
            isLike = true
        }
        // Covers the case where both counts are zero and no request was sent. In the other cases,
        // the callbacks close the dialog.
        hideDialog()
    }

    /**
     * The loading dialog is closed by whichever of the two requests finishes last. For example,
     * with replies but no likes, isLike is already true and the reply-list callback closes it.
     */
    private fun hideDialog(){
        if (isComment && isLike) DialogUtils.hideLoadingDialog()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.commentBack -> {
                inputMethod(false)
                finish()
            }
            R.id.commentHead,R.id.commentName ->{
                startActivity<CommunityPersonalActivity>("userId" to commentItem!!.commentUserId)
            }
            // A like is sent only when the comment is not yet liked and the user passes the
            // real-name check.
            R.id.commentLike ->{
                if (commentItem == null) return
                if ("yes" != commentItem?.isLike){
                    if (!isRealName()) return
                    like()
                }
            }
            R.id.commentLikes ->{
                val intent = Intent(this, LikeActivity::class.java)
                intent.putExtra("state", action)
                intent.putExtra("isComment", true)
                intent.putExtra("id", commentItem?.id)
                startActivity(intent)
                overridePendingTransition(R.anim.activity_open, R.anim.activity_normal)
            }
            // Opens the input for a top-level reply, so isReply is cleared even if a reply target
            // had been picked earlier.
            R.id.commentHint -> {
                if (!isRealName()) return
                this.isReply = false
                inputKeyBoard(true)
                inputMethod(true)
            }
            R.id.commentRelease -> {
                if (!isRealName()) return
                comment()
            }
        }
    }

    /**
     * 评论和回复
     */
    private fun comment(){
        // Content that fails the validator stops here with a prompt, before the keyboard is hidden
        // or any request is sent.
        val commentContent = commentContent.text.toString()
        if (!ValidateUtils.isCommentContentPass(commentContent)) {
            DialogUtils.promptDialog(this, "评论内容包含特殊符号！")
            return
        }
        inputMethod(false)
        if (isReply){
            val action = if (action == 257)
                "VIDEO_COMMENT_AGAIN_REPLY"
            else
                "ARTICLE_COMMENT_AGAIN_REPLY"
            val oldItem = commentAdapter!!.getItem(index)
            val oldComment = oldItem.getContent()
            // The target's text is cut at its first "//", so only its own words are quoted. This
            // also changes the item held by the adapter.
            if (oldComment.contains("//")){
                val indexOf = oldItem.content.indexOf("//")
                oldItem.content = oldComment.substring(0, indexOf)
            }
            // For example, typing "ok" to a reply by Ann whose content is "hi//@Bob：yo" sends
            // "ok//@Ann：hi".
            val newComment = commentContent + "//" + "@" + oldItem.getNickname() + "：" + oldItem.getContent()
            HttpMobile.getInstance(this).againCommentReply(action, commentItem?.id,replayId,newComment,callBack)
        }else{
            val action = if (action == 257)
                "VIDEO_COMMENT_REPLY"
            else
                "ARTICLE_COMMENT_REPLY"
            HttpMobile.getInstance(this).commentReply(action, commentItem?.id,commentContent,callBack)
        }
    }

    /**
     * 当前评论点赞人数
     */
    private fun commentLikeList(){
        val action = if (action == 257)
            "VIDEO_COMMENT_LIKE_LIST"
        else
            "ARTICLE_COMMENT_LIKE_LIST"
        // Always requests page 1, and the result replaces the stored likers. showHead then shows
        // at most four of them.
        HttpMobile.getInstance(this).commentLikeOrReplyList(action,1,commentItem?.id,object : CallBack {
            override fun onFailure() {
                // The flag is set even on failure, so the loading dialog can still close.
                isLike = true
                hideDialog()
                ToastView.showNetworkToast(this@CommentActivity)
            }

            override fun onSuccess(json: String) {
                isLike = true
                val bean = BeanLike.getLikeBean(json)
                if (bean == null){
                    LogUtils.getInstance().writeLog(json)
                }else if (bean.isSuccess){
                    likes.clear()
                    likes.addAll(bean.items)
                    showHead(likes.size)
                }else{
                    ToastView.showWarningToast(this@CommentActivity, bean.comment)
                }
                hideDialog()
            }
        })
    }

    /**
     * 当前评论回复列表
     */
    private fun commentList(){
        val action = if (action == 257)
            "VIDEO_COMMENT_REPLY_LIST"
        else
            "ARTICLE_COMMENT_REPLY_LIST"
        // Uses the shared page counter. onLoadMore moves it forward, and a successful post resets
        // it to 1.
        HttpMobile.getInstance(this).commentLikeOrReplyList(action,page,commentItem?.id,object : CallBack {
            override fun onFailure() {
                isComment = true
                hideDialog()
                if (isLoadMore) commentAllRefresh.finishLoadmore()
                // Undoes the page step from onLoadMore, so the next scroll asks for the same page
                // again.
                if (isLoadMore && page > 1) page -= 1
                ToastView.showNetworkToast(this@CommentActivity)
            }

            override fun onSuccess(json: String) {
                isComment = true
                val bean = BeanComment.getCommentBean(json)
                if (bean == null){
                    LogUtils.getInstance().writeLog(json)
                    if (isLoadMore && page > 1) page -= 1
                }else if (bean.isSuccess){
                    // Page 1 replaces the whole list: the end-of-list footer is removed, load-more
                    // is turned back on, and old rows are cleared.
                    if (page == 1) {
                        commentAll.removeFooterView(footerView)
                        commentAllRefresh.setEnableLoadmore(true)
                        commentAdapter?.clear()
                    }
                    if (bean.items.size > 0){
                        commentAdapter?.addAll(bean.items)
                        commentNot.visibility = View.GONE
                        commentAllTitle.visibility = View.VISIBLE
                        commentAll.visibility = View.VISIBLE
                        commentAdapter?.notifyDataSetChanged()
                    }else{
                        // An empty later page means the end of the list, so the footer is shown
                        // and paging stops. An empty page 1 switches to the empty view.
                        if (page != 1){
                            commentAll.addFooterView(footerView)
                            commentAllRefresh.setEnableLoadmore(false)
                        }else{
                            commentTitle.text = "暂无评论"
                            commentNot.visibility = View.VISIBLE
                            commentAllTitle.visibility = View.GONE
                            commentAll.visibility = View.GONE
                        }
                    }
                }
                // Stops the load-more spinner. isLoadMore is set only in onLoadMore.
                if (isLoadMore) commentAllRefresh.finishLoadmore()
                hideDialog()
            }
        })
    }

    private fun setListener(){
        commentHead.setOnClickListener(this)
        commentName.setOnClickListener(this)
        commentBack.setOnClickListener(this)
        commentLike.setOnClickListener(this)
        commentLikes.setOnClickListener(this)
        commentHint.setOnClickListener(this)
        commentRelease.setOnClickListener(this)
        // The send button is enabled, and its text color changed, only while the field holds text.
        commentContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (commentContent.text.toString().isNotEmpty()) {
                    commentRelease.setTextColor(Color.parseColor("#09BB07"))
                    commentRelease.isEnabled = true
                } else {
                    commentRelease.setTextColor(Color.parseColor("#DDDDDD"))
                    commentRelease.isEnabled = false
                }
            }
        })
        // Both the press and the release of Delete are consumed, so the field never deletes on its
        // own. Only the release calls onEmojiDelete, which deletes one character or one emoji
        // token.
        commentContent.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.action == KeyEvent.ACTION_UP) {
                    onEmojiDelete()
                }
                return@OnKeyListener true
            }
            false
        })
        // When checked, the input area stays open while the keyboard hides, and the panel is shown
        // after a delay. When unchecked, the panel hides and the keyboard comes back.
        commentEmoji.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                inputKeyBoard(true)
                inputMethod(false)
                // show the emoji panel only after the soft keyboard has gone
                commentEmojiLayout!!.postDelayed(
                        { commentEmojiLayout!!.visibility = View.VISIBLE }, 200)
            } else {
                commentEmojiLayout!!.visibility = View.GONE
                inputMethod(true)
            }
        }
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            // Unchecking the emoji toggle here also runs its listener, which hides the panel.
            override fun keyBoardShow(height: Int) {
                commentEmoji!!.isChecked = false
                inputKeyBoard(true)
            }
            override fun keyBoardHide(height: Int) {
                // While the emoji panel is open, the keyboard closing is expected, so the input
                // area stays open.
                if (!commentEmoji!!.isChecked) {
                    inputKeyBoard(false)
                }
            }
        })
    }

    /**
     * Slots from index size onward are hidden. Slots below size are filled only when a liker
     * exists at that index. For example, size 2 with two likers shows two avatars and hides slots
     * 3 and 4.
     */
    private fun showHead(size : Int){
        val views = arrayOf(itemHead1,itemHead2,itemHead3,itemHead4)
        for (i in views.indices){
            if (i < size) {
                if (i < likes.size) {
                    views[i].setImageURI(Uri.parse(likes[i].headImg))
                    views[i].visibility = View.VISIBLE
                }
            } else {
                views[i].visibility = View.GONE
            }
        }
    }

    /**
     * The field is passed as the view to show the keyboard for and as the source of the window
     * token for hiding it.
     */
    private fun inputMethod(isShow : Boolean){
        val methodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (isShow) methodManager.showSoftInput(commentContent, InputMethodManager.SHOW_FORCED)
        else methodManager.hideSoftInputFromWindow(commentContent.windowToken, 0)
    }

    /**
     * Does nothing while a loading dialog is showing. Hiding the input area also unchecks the
     * emoji toggle.
     */
    fun inputKeyBoard(isShow:Boolean){
        if (DialogUtils.isShow()) return
        if (isShow){
            commentRelease.visibility = View.VISIBLE
            commentContent.visibility = View.VISIBLE
            commentContent.requestFocus()
            commentHint.visibility = View.GONE
        }else{
            commentRelease.visibility = View.GONE
            commentContent.visibility = View.GONE
            commentContent.clearFocus()
            commentHint.visibility = View.VISIBLE
            commentEmoji!!.isChecked = false
        }
    }

    private fun like(){
        val action = if (action == 257)
            "VIDEO_COMMENT_LIKE"
        else
            "ARTICLE_COMMENT_LIKE"
        HttpMobile.getInstance(this).commentLikeOrDelete(action,commentItem?.id,object : CallBack {
            override fun onFailure() {
                ToastView.showNetworkToast(this@CommentActivity)
            }
            override fun onSuccess(json: String) {
                val bean = Result.getJson(json)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(json)
                    ToastView.showAccidentToast(this@CommentActivity)
                }else if (bean.isSuccess){
                    commentLikeAnim.startAnimation(addOne)
                    commentLike.isEnabled = false
                    // The new count comes from the button's current text plus one, so "5" becomes
                    // "6". It is written both to the views and to commentItem.
                    val like = commentLike.text.toString().toInt() + 1
                    commentLike.text = "" + like
                    commentItem?.likeNum = "" + like
                    commentLikesSize.text = "${like}人赞过 >"
                    commentItem?.isLike = "yes"
                    // Reloads the likers so the current user's avatar can appear.
                    commentLikeList()
                }else{
                    commentLike.isEnabled = true
                    ToastView.showWarningToast(this@CommentActivity, bean.comment)
                }
            }
        })
    }

    /**
     * 实名认证
     */
    private fun isRealName(): Boolean {
        // Returns true only when the logged-in user's flag is "yes". Otherwise it shows a prompt
        // whose confirm button opens PersonalActivity.
        val user = IBase.loginUser.getUser()
        if ("yes" == user.isRealName) {
            return true
        } else {
            DialogUtils.promptDialog(this, R.string.RealNameNeeds, R.string.ToPerfect, object : DialogButtonListener {
                override fun confirm() {
                    startActivity<PersonalActivity>()
                }
            })
        }
        return false
    }

    /**********************************************************表情相关************************************************************/
    override fun onEmojiDelete() {
        val text = commentContent.text.toString()
        if (text.isEmpty()) {
            return
        }
        // With no selection, the cursor is taken to be at the end of the text.
        val cursor = if (commentContent.selectionStart < 0) text.length else commentContent.selectionStart
        val lastindex = if (cursor > 0) text.substring(cursor - 1, cursor) else ""
        // A "]" before the cursor closes an emoji token, so everything from the "[" before it up
        // to the cursor is deleted, e.g. "hi[smile]" becomes "hi".
        if ("]" == lastindex) {
            val index = text.lastIndexOf("[", cursor - 1)
            if (index != -1) {
                commentContent.text.delete(index, cursor)
                displayTextView()
            } else {
                // Calling onKeyDown directly does not go through the field's OnKeyListener, so
                // this fallback delete does not call onEmojiDelete again.
                val event = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                commentContent.onKeyDown(KeyEvent.KEYCODE_DEL, event)
                displayTextView()
            }
            return
        }
        val event = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
        commentContent.onKeyDown(KeyEvent.KEYCODE_DEL, event)
        displayTextView()
    }

    /**
     * The emoji's text is inserted at the cursor, or appended when there is no selection. The
     * field is then re-rendered either way.
     */
    override fun onEmojiClick(emoji: Emoji?) {
        if (emoji != null) {
            val index = commentContent!!.selectionStart
            val editable = commentContent!!.editableText
            if (index < 0) {
                editable.append(emoji.content)
            } else {
                editable.insert(index, emoji.content)
            }
        }
        displayTextView()
    }

    /**
     * Redraws emoji tokens as images and moves the cursor to the end. An edit in the middle of the
     * text therefore leaves the cursor at the end.
     */
    private fun displayTextView() {
        EmojiUtil.handlerEmojiText(commentContent, commentContent!!.text.toString(), this)
        commentContent!!.setSelection(commentContent!!.text.length)
    }
}
