/*
 * Shows one community post in full and lets the viewer like it, comment or reply, copy or delete
 * comments, and delete their own post. initArgs takes the post id and url from the intent, or a
 * whole ItemsBean. initData then either fetches the post with getFCById or renders the passed item
 * at once through showDetailsToView. initWidget wires the listeners and starts the refresh layout:
 * a refresh loads the like list (initLikes) and then page 1 of comments (initInfos), while
 * load-more advances page and fetches the next comment page. Network callbacks change the shared
 * fields likes, isLike, like, page, isRefresh, isComment and adapterPosition, and the view helpers
 * read them to decide what the like row and comment section show. Writing a comment switches
 * between the soft keyboard and the emoji panel through the communityDetailCommentEmoji toggle,
 * showCommentLayout and inputMethod.
 */
package com.torretia.app.activities.community

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.activities.college.InformationDetailsActivity
import com.torretia.app.activities.college.VideoDetailsActivity
import com.torretia.app.activities.recruit.RecruitActivity
import com.torretia.emoji.Emoji
import com.torretia.emoji.EmojiUtil
import com.torretia.emoji.FaceFragment
import com.torretia.library.adapter.main.FriendsCommentDetailAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCommentCommunity
import com.torretia.library.bean.BeanCommunity.ItemsBean
import com.torretia.library.bean.BeanCommunityDetails
import com.torretia.library.bean.BeanCommunityLike
import com.torretia.library.bean.BeanCommunityLike.RowsBean
import com.torretia.library.bean.BeanFindFcCommentNum
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.listener.SoftKeyBoardListener
import com.torretia.library.utils.DateUtil
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.ViewUtils
import com.torretia.library.view.RoundImageView
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import java.util.Date
import java.util.LinkedList

import kotlinx.android.synthetic.main.activity_community_detail.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity

/**
 * # 朋友圈 - 详情页面
 *
 */
class CommunityDetailActivity : IBaseAppCompatActivity(), View.OnClickListener, FaceFragment.OnEmojiClickListener {

    /**
     * Post id sent with every request here; it comes from the "id" extra and is replaced by
     * item.id when a whole item is passed.
     */
    private var communityId: String? = null
    /**
     * Read only when a type-5 share card is tapped, where it is preferred over item.url; it comes
     * from the "url" extra or item.url.
     */
    private var url: String? = null
    /**
     * Post being shown; while it is null after initArgs, initData fetches it by communityId, and
     * showDetailsToView renders whatever it holds.
     */
    private var item: ItemsBean? = null

    /**
     * Set in initData; inputMethod checks it for null before each use.
     */
    private var imm // 系统输入法
            : InputMethodManager? = null

    /**
     * Shared by the like/comment popup and the comment long-press menu, so each show replaces the
     * reference and later dismiss calls reach the most recent popup.
     */
    private var mPopupWindow: PopupWindow? = null
    /**
     * Like rows for the post; initLikes replaces the whole list on success, and likeAdd edits it
     * locally by removing the viewer's row or appending a new one at the end.
     */
    private val likes = LinkedList<RowsBean>()
    /**
     * The viewer's own row in likes, either found while showLikes walks the list or created by
     * likeAdd; unliking removes this exact object from likes.
     */
    private var like: RowsBean? = null
    private var mAdapter: FriendsCommentDetailAdapter? = null
    /**
     * When true, releaseComment posts a reply to the comment at adapterPosition; the reply path
     * sets it, and both plain comment paths clear it.
     */
    private var isComment = false // 是否是回复评论
    /**
     * 1-based comment page; load-more increments it before the request, and initInfos rolls it
     * back when a load-more request fails.
     */
    private var page = 1 // 评论分页 页数
    /**
     * Adapter index of the comment being replied to, read only while isComment is true; -1 until a
     * reply is started.
     */
    private var adapterPosition = -1 // 评论列表被选中的条目
    /**
     * Chooses the popup label ("赞" or "取消") and whether likeAdd removes or adds the viewer's like.
     * showLikes only ever sets it to true; only likeAdd sets it to false.
     */
    private var isLike = false // 是否点赞
    /**
     * True for a pull-to-refresh and false for load-more; finishRefresh uses it to stop the
     * matching animation, and initInfos uses it to decide whether to roll page back.
     */
    private var isRefresh = false // 刷新标记
    /**
     * Salary text chosen from item.jobSalary in the type-10 branch of showDetailsToView.
     */
    private var data: String? = null // 薪资待遇

    /**
     * An "item" extra wins over the "id" and "url" extras because its id and url overwrite them;
     * for example, an id extra "a" with item.id "b" leaves communityId as "b".
     */
    override fun initArgs(intent: Intent): Boolean {
        communityId = intent.getStringExtra("id")
        url = intent.getStringExtra("url")

        // The cast is to a nullable type, so a missing extra gives null here instead of throwing.
        item = intent.getSerializableExtra("item") as ItemsBean?
        item?.let {
            communityId = it.id
            url = it.url
        }

        // The superclass result is returned unchanged, so these extras never stop the activity
        // from starting.
        return super.initArgs(intent)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_community_detail

    override fun initData() {
        super.initData()
        // imm must be set before any call to inputMethod, which otherwise skips showing or hiding
        // the keyboard.
        imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no item passed, the details appear only after the network response; a passed item
        // is rendered at once and no details request is made.
        if (null == item) {
            initDetails()
        } else {
            showDetailsToView()
        }
    }

    override fun initWidget() {
        super.initWidget()

        // The back button and other clicks all go through this activity's onClick, which branches
        // on the view id.
        baseTextButton.setOnClickListener(this)
        communityDetailOperation.setOnClickListener(this) // 操作菜单
        // 评论
        communityDetailCommentHint.setOnClickListener(this) // 显示评论
        communityDetailCommentRelease.setOnClickListener(this) // 发布评论
        communityDetailContent.setOnClickListener(this)


        // 监听键盘状态
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                // 显示 键盘
                if (communityDetailCommentEmoji.isChecked) {
                    communityDetailCommentEmoji.isChecked = false
                }
            }

            override fun keyBoardHide(height: Int) {
                // 隐藏 键盘
                if (!communityDetailCommentEmoji.isChecked) {
                    showCommentLayout(false)
                }
            }
        })

        // 监听 表情 开关按钮
        communityDetailCommentEmoji.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // 显示 [显示表情框] 隐藏[显示键盘]
                inputMethod(false)
                // 显示评论布局
                showCommentLayout(true)
                // The panel becomes visible 200 ms after the keyboard-hide request, the same delay
                // inputMethod waits before showing the keyboard.
                communityDetailCommentEmojiLayout.postDelayed({
                    communityDetailCommentEmojiLayout.visibility = View.VISIBLE
                }, 200)
            } else {
                // 隐藏 [显示表情框] 显示[显示键盘]
                communityDetailCommentEmojiLayout.visibility = View.GONE
                inputMethod(true)
            }
        }

        // 监听 评论 内容输入框 变化
        communityDetailCommentContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The release button is enabled only while the box holds at least one character;
            // clearing it to "" disables the button again.
            override fun afterTextChanged(s: Editable?) {
                val length = communityDetailCommentContent.text.toString().length
                communityDetailCommentRelease.isEnabled = length > 0
            }
        })
        // 监听 删除事件
        communityDetailCommentContent.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.action == KeyEvent.ACTION_UP) {
                    // onEmojiDelete calls onKeyDown on the EditText directly when it needs a
                    // one-character delete. That call does not go through this listener, so it is
                    // not caught here a second time.
                    onEmojiDelete()
                }
                // 屏蔽系统删除事件
                true
            } else {
                false
            }
        }

        // 评论 item 监听 长按事件
        communityDetailComments.onItemLongClickListener =
                AdapterView.OnItemLongClickListener { parent, view, position, id ->
                    showPopupWindow(view, position)
                    // Returning true consumes the long-press, so no item click follows the menu.
                    true

                }

        // 初始 化刷新
        communityDetailRefresh.setHeaderView(ProgressLayout(this))
        // ProgressLayout is the pull-to-refresh header and LoadingView the load-more footer;
        // finishRefresh stops whichever one is running.
        communityDetailRefresh.setBottomView(LoadingView(this))
        communityDetailRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {

            // A refresh starts again from page 1 and reloads likes first; initLikes then always
            // goes on to initInfos for the comments.
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                isRefresh = true
                page = 1
                initLikes()
            }

            // page is advanced before the request; initInfos moves it back if the request fails or
            // its response cannot be used.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                isRefresh = false
                page++
                initInfos()
            }
        })

        // 评论 列表
        mAdapter = FriendsCommentDetailAdapter(this)
        mAdapter?.setListener(object : FriendsCommentDetailAdapter.CommentDetailListener {
            // Runs the same rate check as the plain comment paths; only when it passes does the
            // box open in reply mode, aimed at the comment at this position.
            override fun commentReply(position: Int) {
                // 回复
                // 检查提交频率
                HttpApp.getInstance(this@CommunityDetailActivity).findFcCommentNum(object : CallBack {
                    override fun onFailure() {
                        ToastView.showNetworkToast(this@CommunityDetailActivity)
                    }

                    override fun onSuccess(content: String) {
                        val result = BeanFindFcCommentNum.getJson(content)
                        if (null == result) {
                            LogUtils.getInstance().writeLog(content)
                        } else {
                            if (result.isSuccess) {
                                // friendsCommentNum is parsed with toInt, which throws on a
                                // non-numeric value. With a limit of "5", commentNum 5 shows the
                                // friendsCommentVal toast, while 4 opens the box.
                                val commentNum = result.friendsCommentNum.toInt()
                                if (result.commentNum >= commentNum) {
                                    Toast.makeText(this@CommunityDetailActivity, result.friendsCommentVal, Toast.LENGTH_SHORT).show()
                                } else {
                                    // Both fields are set before the box opens, so releaseComment
                                    // later sends a reply to this comment rather than a top-level
                                    // comment.
                                    adapterPosition = position
                                    isComment = true
                                    // 显示评论布局
                                    showCommentLayout(true)
                                    // The hint reads "回复" followed by the replied-to comment's
                                    // nickname.
                                    communityDetailCommentContent.hint = "回复" + mAdapter!!.getItem(position).ic_nickname
                                    // 显示键盘 隐藏表情框
                                    inputMethod(true)
                                }
                            }
                        }
                    }
                })
            }

            override fun goCommunityPersonal(userId: String) {
                // Tapping a commenter opens their personal page, keyed by userId.
                startActivity<CommunityPersonalActivity>("userId" to userId)
            }
        })
        // The adapter is attached before startRefresh so the first comment page has somewhere to
        // go.
        communityDetailComments.adapter = mAdapter

        // # 加载 评论列表数据
        communityDetailRefresh.startRefresh()
        // 加载表情列表
        val faceFragment = FaceFragment.Instance()
        // The emoji grid is placed inside the emoji container; onEmojiClick and onEmojiDelete are
        // this activity's FaceFragment.OnEmojiClickListener callbacks.
        supportFragmentManager.beginTransaction().add(R.id.communityDetailCommentEmojiLayout, faceFragment).commit()
    }

    /** 加载朋友圈 详情页所需数据  */
    private fun initDetails() {
        // An unreadable response shows the accident toast and logs the raw content. A response
        // that reads but is not successful changes nothing, and communityDetailLayout stays hidden
        // because only showDetailsToView makes it visible.
        HttpApp.getInstance(this).getFCById(communityId, object : CallBack {
            override fun onSuccess(content: String) {
                val json = BeanCommunityDetails.getJson(content)
                if (null == json) {
                    ToastView.showAccidentToast(this@CommunityDetailActivity)
                    LogUtils.getInstance().writeLog(content)
                } else {
                    if (json.isSuccess) {
                        // The fetched post replaces item, so later taps on the share card read
                        // this copy.
                        item = json.data
                        showDetailsToView()
                    }
                }
            }

            override fun onFailure() {
                ToastView.showNetworkToast(this@CommunityDetailActivity)
            }
        })
    }

    /** 显示详情数据  */
    private fun showDetailsToView() {
        // 显示详情
        communityDetailLayout.visibility = View.VISIBLE
        // 头像
        communityDetailHead.setImageURI(Uri.parse(item?.headImg))
        // 昵称
        communityDetailName.text = item?.nickname
        // 公司配图标识
        if ("yes" == item?.isCompany) {
            // Company posts change the badge image to the enterprise icon; real-name posts show
            // the badge with the image it already has.
            communityDetailReal.imageResource = R.drawable.comment_icon_enterprise
            communityDetailReal.visibility = View.VISIBLE
        } else {
            // This is checked only when isCompany is not "yes", so the company badge wins over the
            // real-name badge.
            if ("yes" == item?.isRealName) {
                communityDetailReal.visibility = View.VISIBLE
            } else {
                communityDetailReal.visibility = View.GONE
            }
        }
        // 文字内容
        if (TextUtils.isEmpty(item?.content)) {
            // With no text, the content view is hidden instead of showing an empty line.
            communityDetailContent.visibility = View.GONE
        } else {
            communityDetailContent.visibility = View.VISIBLE
            // The text goes through EmojiUtil, the same helper the comment box uses to show emoji
            // tokens as images.
            EmojiUtil.handlerEmojiText(communityDetailContent, item?.content, this)
        }

        // 如果类型是 3-5 则分享详情
        if (item?.type!! >= 3 && item?.type!! <= 5) {
            // Types 3 to 5 are shares: the share card is shown and the business block hidden, and
            // onClick picks where a tap on the card goes by type. type is force-unwrapped in the
            // checks, so a null type throws.
            communityDetailShareLayout.visibility = View.VISIBLE
            itemIDoLayout.visibility = View.GONE
            communityDetailShareLayout.setOnClickListener(this)
            communityDetailShareTitle.text = item?.shareDateTitle

            // A null image address becomes an empty string before the Glide load; the placeholder
            // and the error image are both the default share picture.
            if (null == item?.shareDateBgp) item?.shareDateBgp = ""
            Glide.with(this).load(item?.shareDateBgp)
                    .placeholder(R.drawable.share_img_default)
                    .error(R.drawable.share_img_default).into(communityDetailShareImg)
        } else {
            communityDetailShareLayout.visibility = View.GONE
        }

        // 类型是 6-10 则显示业务信息
        if (item?.type!! >= 6 && item?.type!! <= 10) {
            // Types 6 to 10 fill the shared business block. Each branch sets the publisher and
            // business lines, then the cost, remarks and extra rows, then where the "more" button
            // leads. Coloured parts are SpannableStrings appended after a plain label.
            itemIDoLayout.visibility = View.VISIBLE

            if (item?.type == 6) {
                itemIDoPublisher.text = "新业务发布："
                // LinkMovementMethod is set on the publisher line so spans in it can react to
                // taps.
                itemIDoPublisher.movementMethod = LinkMovementMethod.getInstance()
                itemIDoBusiness.text = "抵押解押备案-长期代办以下车管所业务："
                // The whole dmvName is coloured dark grey and appended after the business label.
                val string = SpannableString(item!!.dmvName)
                var foregroundColor = ForegroundColorSpan(Color.parseColor("#333333"))
                string.setSpan(foregroundColor, 0, item!!.dmvName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemIDoBusiness.append(string)

                itemIDoCost.visibility = View.VISIBLE
                itemIDoCost.text = "手续费："
                val dy = SpannableString("抵押")
                val dyFee:SpannableString = SpannableString("￥" + item!!.dyCommission)
                foregroundColor = ForegroundColorSpan(Color.parseColor("#666666"))
                dy.setSpan(foregroundColor, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                foregroundColor = ForegroundColorSpan(Color.parseColor("#F65454"))
                // The +1 covers the yen sign in front of the amount; for dyCommission "100" the
                // text is "￥100" and the span covers indices 0 to 4.
                dyFee.setSpan(foregroundColor, 0, item!!.dyCommission.length+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemIDoCost.append(dy)
                itemIDoCost.append(dyFee)
                itemIDoCost.append("\u3000")
                val jy = SpannableString("解押")
                val jyFee = SpannableString("￥" + item!!.jyCommission)
                foregroundColor = ForegroundColorSpan(Color.parseColor("#666666"))
                jy.setSpan(foregroundColor, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                foregroundColor = ForegroundColorSpan(Color.parseColor("#F65454"))
                jyFee.setSpan(foregroundColor,0, item!!.jyCommission.length+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemIDoCost.append(jy)
                itemIDoCost.append(jyFee)
                itemIDoCost.append("\u3000")
                val ba = SpannableString("备案")
                val baFee = SpannableString("￥" + item!!.baCommission)
                foregroundColor = ForegroundColorSpan(Color.parseColor("#666666"))
                ba.setSpan(foregroundColor, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                foregroundColor = ForegroundColorSpan(Color.parseColor("#F65454"))
                baFee.setSpan(foregroundColor, 0, item!!.baCommission.length+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemIDoCost.append(ba)
                itemIDoCost.append(baFee)
                // The remarks row is shown only when remarks has text, prefixed with "备注：".
                if (TextUtils.isEmpty(item!!.remarks)) {
                    itemIDoRemarks.visibility = View.GONE
                } else {
                    itemIDoRemarks.visibility = View.VISIBLE
                    itemIDoRemarks.text = "备注：" + item!!.remarks
                }

                // The "more" button opens WebActivity on a fixed page chosen for this post type.
                itemIDoMore.setOnClickListener {
                    startActivity<WebActivity>("url" to "http://app.company.example/mobile/dmv/index.html#/")
                }
            } else if (item?.type == 7) { // 没有手续费
                // Type 7 has no fee, so the cost row is hidden.
                itemIDoCost.visibility = View.GONE
                itemIDoPublisher.text = "抵押解押备案-新业务发布："
                itemIDoBusiness.text = "寻求 "
                // String concatenation turns a null province or city into the text "null". For
                // province "A" and city "B" the text is "A-B", and the span covers all 3
                // characters.
                val b = SpannableString("" + item!!.province + "-" + item!!.city)
                val foregroundColor = ForegroundColorSpan(Color.parseColor("#333333"))
                b.setSpan(foregroundColor, 0, ("" + item!!.province + "-" + item!!.city).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemIDoBusiness.append(b)
                itemIDoBusiness.append(" 的车辆抵押解押备案代办公司")
                if (TextUtils.isEmpty(item!!.remarks)) {
                    itemIDoRemarks.visibility = View.GONE
                } else {
                    itemIDoRemarks.visibility = View.VISIBLE
                    itemIDoRemarks.text = "备注：" + item!!.remarks
                }

                itemIDoMore.setOnClickListener {
                    startActivity<WebActivity>("url" to "http://app.company.example/mobile/dmv/index.html#/dmvAgencyLst")
                }
            } else if (item?.type == 8) {
                // The cost row is hidden at first and shown again below with the fee standard.
                itemIDoCost.visibility = View.GONE
                itemIDoPublisher.text = "贷后合作-新业务发布："
                itemIDoBusiness.text = "长期承接："
                // Only the dhArea part is coloured; the "车辆清收业务" suffix keeps the default colour.
                // For a 2-character area the span covers indices 0 to 2.
                val a = SpannableString(item!!.dhArea + "车辆清收业务")
                val foregroundColor = ForegroundColorSpan(Color.parseColor("#333333"))
                a.setSpan(foregroundColor, 0, item!!.dhArea.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemIDoBusiness.append(a)

                itemIDoCost.visibility = View.VISIBLE
                itemIDoCost.text = "收费标准："
                // The two fee fields are joined with nothing between them and coloured red
                // together.
                val b = SpannableString(item!!.dhFee1 + item!!.dhFee2)
                val foregroundColor1 = ForegroundColorSpan(Color.parseColor("#F65454"))
                b.setSpan(foregroundColor1, 0, (item!!.dhFee1 + item!!.dhFee2).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemIDoCost.append(b)

                if (TextUtils.isEmpty(item!!.dhRequires)) {
                    itemIDoRemarks.visibility = View.GONE
                } else {
                    itemIDoRemarks.visibility = View.VISIBLE
                    itemIDoRemarks.text = "合作要求：" + item!!.dhRequires
                }

                itemIDoMore.setOnClickListener {
                    startActivity<WebActivity>("url" to "http://app.company.example/mobile/share/business/afterLoan/index.html#/")
                }
            } else if (item?.type == 9) {

                // Type 9 shows no fee: the line is the company name, "在", then the area in black
                // followed by an uncoloured suffix.
                itemIDoCost.visibility = View.GONE
                itemIDoPublisher.text = "贷后合作-新业务发布："
                itemIDoBusiness.text = "" + item!!.dhCompanyName  + "在"
                val s = SpannableString(item!!.dhArea + "寻求贷后服务方")
                val foregroundColor1 = ForegroundColorSpan(Color.parseColor("#000000"))
                s.setSpan(foregroundColor1, 0, item!!.dhArea.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemIDoBusiness.append(s)

                if (TextUtils.isEmpty(item!!.dhRequires)) {
                    itemIDoRemarks.visibility = View.GONE
                } else {
                    itemIDoRemarks.visibility = View.VISIBLE
                    itemIDoRemarks.text = "合作要求：" + item!!.dhRequires
                }
                itemIDoMore.setOnClickListener {
                    startActivity<WebActivity>("url" to "http://app.company.example/mobile/share/business/afterLoan/index.html#/")
                }
            } else if (item?.type == 10) {
                // Only type 10 makes the company and location rows visible, and it hides remarks
                // even when they have text.
                itemIDo.visibility = View.VISIBLE
                itemIDoWord.visibility = View.VISIBLE
                itemIDoRemarks.visibility = View.GONE
                itemIDoPublisher.text = "招聘求职-新职位发布："
                itemIDoBusiness.text = "招聘职位："
                val b = SpannableString(item!!.jobPosition)
                val foregroundColor1 = ForegroundColorSpan(Color.parseColor("#333333"))
                b.setSpan(foregroundColor1, 0, item!!.jobPosition.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemIDoBusiness.append(b)
                // The cost row is restyled here to 14sp grey for the salary label; the other
                // branches do not set these values.
                itemIDoCost.textSize = 14f
                itemIDoCost.setTextColor(Color.parseColor("#999999"))
                itemIDoCost.text = "薪资待遇："

                when (item?.jobSalary) {
                    // jobSalary codes 1–10 map to salary bands. Any other code clears data, and no
                    // salary text is added below.
                    1 -> data = "面议"
                    2 -> data = "1000元以下/月"
                    3 -> data = "1000-2000元/月"
                    4 -> data = "2000-3000元/月"
                    5 -> data = "3000-5000元/月"
                    6 -> data = "5000-8000元/月"
                    7 -> data = "8000-12000元/月"
                    8 -> data = "12000-20000元/月"
                    9 -> data = "20000-25000元/月"
                    10 -> data = "25000元以上/月"
                    else -> data = null
                }

                // The salary span covers all of data and is added only when data is set.
                if (!TextUtils.isEmpty(data)) {
                    val a = SpannableString(data)
                    val foregroundColor = ForegroundColorSpan(Color.parseColor("#F65454"))
                    a.setSpan(foregroundColor, 0, data!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    itemIDoCost.append(a)
                }

                // The company name row uses the same pattern: plain label, then the whole name in
                // dark grey.
                itemIDo.text = "公司名称："
                val c = SpannableString(item!!.jobCompanyName)

                val c1 = ForegroundColorSpan(Color.parseColor("#333333"))
                c.setSpan(c1, 0, item!!.jobCompanyName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemIDo.append(c)

                // The location row uses the same pattern with jobCity.
                itemIDoWord.text = "工作地点："
                val d = SpannableString(item!!.jobCity)

                val d1 = ForegroundColorSpan(Color.parseColor("#333333"))
                d.setSpan(d1, 0, item!!.jobCity.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemIDoWord.append(d)

                itemIDoMore.setOnClickListener {
                    // The recruitment "more" button opens RecruitActivity with no extras.
                    startActivity<RecruitActivity>()
                }
            }
        } else {
            // Types outside 3 to 10 hide the business block; types 3 to 5 already hid it in the
            // share branch.
            itemIDoLayout.visibility = View.GONE
        }

        // putImages is called before images and imageBigs are read, and both lists go to the
        // nine-image view together.
        item?.putImages()
        communityDetailNineImages.setUrlList(item?.images, item?.imageBigs)

        // The creation time is shown as the server sent it, with no formatting.
        communityDetailDate.text = item?.createTime
        // 删除功能
        if (IBase.loginUser!!.login_user_id == item?.createUserId) {
            // 显示删除按钮
            communityDetailDelete.visibility = View.VISIBLE
            // Only the post's author gets the delete button; loginUser is force-unwrapped, so a
            // logged-in user must exist.
            communityDetailDelete.setOnClickListener(this)
        } else {
            // 隐藏删除按钮
            communityDetailDelete.visibility = View.GONE
        }
    }

    /** 加载评论点赞列表数据  */
    private fun initLikes() {
        // Comments are always loaded after likes, whether the like request succeeds, fails or
        // returns unreadable content, so every refresh reaches initInfos and finishRefresh. likes
        // is replaced only on a successful response; otherwise the old list stays.
        HttpApp.getInstance(this).listInfoCommentLike(communityId, object : CallBack {
            override fun onSuccess(content: String) {
                val json = BeanCommunityLike.getJson(content)
                if (null == json) {
                    LogUtils.getInstance().writeLog(content)
                } else {
                    if (json.isSuccess) { // 显示 赞列表
                        likes.clear()
                        likes.addAll(json.rows)
                        showLikes()
                    }
                }
                // 获取 评论列表
                initInfos()
            }

            override fun onFailure() {
                // 获取 评论列表
                initInfos()
            }
        })
    }

    /** 显示点赞列表数据  */
    private fun showLikes() {
        // Pixel values written straight into the layout params: each avatar is 50×50 px with 10 px
        // margins on every side, so it takes 70 px of width.
        val height = 50
        val size = 10

        // The divider appears only when there are both comments and likes; it is recomputed the
        // same way in initInfos and releaseComment.
        if (mAdapter!!.count > 0 && likes.size > 0) {
            communityDetailLiner.visibility = View.VISIBLE
        } else {
            communityDetailLiner.visibility = View.GONE
        }

        // 添加 点赞字体图标及 点赞列表头像
        if (likes.size > 0) {
            communityDetailCommentsLayout.visibility = View.VISIBLE
            communityDetailLikes.visibility = View.VISIBLE
            // The row is cleared before it is rebuilt, so repeated calls after like changes never
            // duplicate the icon or the avatars.
            communityDetailLikes.removeAllViews()
            // 点赞图标
            val good = ImageView(this)
            good.imageResource = R.drawable.friends_icon_good_small
            communityDetailLikes.addView(good)
            // 设置边距
            val layoutParams = good.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = size
            layoutParams.bottomMargin = size
            layoutParams.rightMargin = size
            good.layoutParams = layoutParams
            // 头像列表
            for (b in likes) {
                // Finding the viewer's id marks the post as liked and keeps that row so a later
                // unlike can remove it. Nothing in this loop sets isLike back to false.
                if (IBase.loginUser!!.login_user_id == b.createUserId) {
                    isLike = true
                    like = b
                }
                val head = RoundImageView(this)
                Glide.with(this)
                        .load(b.createHeadImg)
                        .placeholder(R.drawable.default_portrait)
                        .error(R.drawable.default_portrait)
                        .into(head)

                // Tapping an avatar opens that user's personal page.
                head.setOnClickListener { startActivity<CommunityPersonalActivity>("userId" to b.createUserId) }
                communityDetailLikes.addView(head)
                val headLayoutParams = head.layoutParams as ViewGroup.MarginLayoutParams
                headLayoutParams.width = height
                headLayoutParams.height = height
                headLayoutParams.leftMargin = size
                headLayoutParams.rightMargin = size
                headLayoutParams.topMargin = size
                headLayoutParams.bottomMargin = size
                head.layoutParams = headLayoutParams
            }
        } else {
            // With no likes and no comments, the whole comment section and its icon are hidden; if
            // comments exist, only the like row goes away.
            if (mAdapter!!.count <= 0) {
                // 没有评论 隐藏评论区域
                if (View.VISIBLE == communityDetailCommentsLayout.visibility) {
                    communityDetailCommentsLayout.visibility = View.GONE
                }
                if (View.VISIBLE == communityDetailCommentIcon.visibility) {
                    communityDetailCommentIcon.visibility = View.GONE
                }
            }
            // 隐藏 赞列表
            communityDetailLikes.visibility = View.GONE
            communityDetailLikes.removeAllViews()
        }

        // The comment list is hidden whenever the adapter is empty, whatever the likes.
        if (mAdapter!!.count <= 0) {
            if (View.VISIBLE == communityDetailComments.visibility) {
                communityDetailComments.visibility = View.GONE
            }
        }
    }

    /** [page] 加载评论列表数据  */
    private fun initInfos() {
        // Fetches one page of comments for the current page. Page 1 clears the adapter and
        // re-enables load-more; a later empty page disables load-more. Example: load-more from
        // page 1 sends page 2; a network failure puts page back to 1, while an empty page 2 leaves
        // page at 2 and stops further loads.
        HttpApp.getInstance(this)
                .findFCInfoComment(communityId, page, object : CallBack {
                    override fun onSuccess(content: String) {
                        val json = BeanCommentCommunity.getJson(content)
                        if (null == json) {
                            LogUtils.getInstance().writeLog(content)
                            // An unreadable response moves page back only for load-more; a refresh
                            // always stays on page 1.
                            if (!isRefresh) page--
                        } else {
                            // A successful response with null items counts as a failure for the
                            // page rollback below.
                            if (json.isSuccess && json.items != null) {
                                if (page == 1) {
                                    communityDetailRefresh.setEnableLoadmore(true)
                                    // The adapter is cleared only on page 1, so refreshed results
                                    // replace the old list and later pages append.
                                    mAdapter?.clear()
                                }
                                if (json.items.size > 0) {
                                    mAdapter?.addAll(json.items)
                                    communityDetailCommentsLayout.visibility = View.VISIBLE
                                    communityDetailCommentIcon.visibility = View.VISIBLE
                                    communityDetailComments.visibility = View.VISIBLE
                                    mAdapter?.notifyDataSetChanged()
                                } else {
                                    // An empty first page hides the list and its icon; an empty
                                    // later page only means there is nothing more to load.
                                    if (page == 1) {
                                        communityDetailComments.visibility = View.GONE
                                        communityDetailCommentIcon.visibility = View.GONE
                                    } else {
                                        communityDetailRefresh.setEnableLoadmore(false)
                                    }
                                }

                                // Recomputed here because the comment count just changed while
                                // likes may already be shown.
                                if (mAdapter!!.count > 0 && likes.size > 0) {
                                    communityDetailLiner.visibility = View.VISIBLE
                                } else {
                                    communityDetailLiner.visibility = View.GONE
                                }
                            } else if (!isRefresh) {
                                page--
                            }
                        }
                        // finishRefresh runs after every parsed or unreadable response, so the
                        // header or footer animation never keeps spinning.
                        finishRefresh()
                    }

                    override fun onFailure() {
                        // A network failure rolls back the page only for load-more, then stops the
                        // animation and shows the network toast.
                        if (!isRefresh) page--
                        finishRefresh()
                        ToastView.showNetworkToast(this@CommunityDetailActivity)
                    }
                })
    }

    /** 结束刷新  */
    private fun finishRefresh() {
        // Picks the animation to stop from the flag set by whichever listener started the request.
        if (isRefresh) {
            communityDetailRefresh.finishRefreshing()
        } else {
            communityDetailRefresh.finishLoadmore()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 返回
            com.torretia.library.R.id.baseTextButton -> {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                inputMethod(false)
                finish()
            }
            // 点赞功能 评论功能
            R.id.communityDetailOperation -> showOperationPopupWindow()
            // 删除
            R.id.communityDetailDelete -> DialogUtils.promptCancelDialog(this, "确定删除吗？", object : DialogButtonListener {
                // The post is deleted only after the user confirms the prompt.
                override fun confirm() = this@CommunityDetailActivity.delete()
            })
            // 发布 评论
            R.id.communityDetailCommentRelease -> releaseComment()
            // 点击 [写评论] 按钮
            R.id.communityDetailCommentHint,
            R.id.communityDetailCommentContent -> {

                // 检测当前状态是否被冻结
                if (IBase.loginUser!!.user.isFreeze == "yes") {
                    // A frozen account gets a dialog showing freezeContent and no comment box;
                    // both buttons have no listener, so they only close it.
                    AlertDialog.Builder(this).setTitle("提示").setMessage(IBase.loginUser!!.user.freezeContent)
                            .setPositiveButton("确定", null)
                            .setNegativeButton("取消", null)
                            .create().show()
                } else {
                    // 检查提交频率
                    HttpApp.getInstance(this@CommunityDetailActivity).findFcCommentNum(object : CallBack {
                        override fun onFailure() {
                            ToastView.showNetworkToast(this@CommunityDetailActivity)
                        }

                        override fun onSuccess(content: String) {

                            // Same rate check as the reply path: if commentNum has reached
                            // friendsCommentNum, the friendsCommentVal toast shows and the box
                            // stays closed.
                            val result = BeanFindFcCommentNum.getJson(content)
                            if (null == result) {
                                LogUtils.getInstance().writeLog(content)
                            } else {
                                if (result.isSuccess) {
                                    val commentNum = result.friendsCommentNum.toInt()
                                    if (result.commentNum >= commentNum) {
                                        Toast.makeText(this@CommunityDetailActivity, result.friendsCommentVal, Toast.LENGTH_SHORT).show()
                                    } else {
                                        // A plain comment clears reply mode and the hint, so
                                        // releaseComment sends a top-level comment.
                                        isComment = false
                                        communityDetailCommentContent.hint = ""
                                        // 显示评论布局
                                        showCommentLayout(true)
                                        // 显示键盘 隐藏表情框
                                        inputMethod(true)
                                    }
                                }
                            }
                        }
                    })
                }
            }
            // 分享详情
            R.id.communityDetailShareLayout -> if (item != null) {
                // 这个地方进入分享详情
                when (item?.type) {
                    // Type 3 opens the information page and type 4 the video page, both with
                    // shareDateId; type 5 opens a web page with url, or item.url when url is null.
                    3 -> startActivity<InformationDetailsActivity>("informationId" to item!!.shareDateId)
                    4 -> startActivity<VideoDetailsActivity>("liveId" to item!!.shareDateId)
                    5 -> startActivity<WebActivity>("url" to (url ?: item!!.url))
                    else -> {
                    }
                }

            }
            else -> {
            }
        }
    }

    /**
     * The emoji's content is inserted at the cursor, or appended when there is no selection
     * (selectionStart -1). displayTextView then re-renders the box and puts the cursor at the end,
     * so inserting in the middle still leaves the cursor at the end. A null emoji still causes a
     * re-render.
     */
    override fun onEmojiClick(emoji: Emoji?) {
        if (null != emoji) {
            val index = communityDetailCommentContent.selectionStart
            val editable = communityDetailCommentContent.editableText

            if (index < 0) {
                editable.append(emoji.content)
            } else {
                editable.insert(index, emoji.content)
            }
        }
        displayTextView()
    }

    /**
     * Only the text before the cursor is looked at. If it ends with "]" and contains a "[",
     * everything from the last "[" up to the cursor is deleted. Example: "hi[smile]" with the
     * cursor at the end gives start 2, deletes indices 2 to 9 and leaves "hi". Otherwise one
     * character is deleted through the EditText's own onKeyDown.
     */
    override fun onEmojiDelete() {
        val selection = communityDetailCommentContent.selectionStart
        // With no selection the whole text is used, so the deletion acts on its end.
        val text = communityDetailCommentContent.text.toString().let { if (selection < 0) it else it.substring(0, selection) }
        // Nothing before the cursor means nothing to delete, and no re-render happens.
        if (text.isEmpty()) {
            return
        }
        val result = text.substring(text.length - 1, text.length)
        if ("]" == result) {
            val start = text.lastIndexOf("[")
            // A "]" with no "[" before it is treated as an ordinary character and deleted alone.
            if (start == -1) {
                val deleteEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                communityDetailCommentContent.onKeyDown(KeyEvent.KEYCODE_DEL, deleteEvent)
                displayTextView()
                return
            }
            // text.length equals the cursor position here, so the deleted range ends exactly at
            // the cursor.
            communityDetailCommentContent.text.delete(start, text.length)
            displayTextView()
            return
        }

        val deleteEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
        communityDetailCommentContent.onKeyDown(KeyEvent.KEYCODE_DEL, deleteEvent)
        displayTextView()
    }

    /** 输入框内容以表情显示  */
    private fun displayTextView() {
        // The whole box text is re-rendered on each call; it runs after every emoji insert and
        // delete, so tokens show as images.
        EmojiUtil.handlerEmojiText(communityDetailCommentContent, communityDetailCommentContent.text.toString(), this)
        // After re-rendering, the cursor is put back at the end.
        communityDetailCommentContent.setSelection((communityDetailCommentContent.text.length))
    }

    /** 赞、评论  */
    private fun showOperationPopupWindow() {
        // Builds the like/comment popup next to the operation button; the like label and the
        // horizontal offset x depend on isLike.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_friends_operation, null)
        // 赞
        val good = view.findViewById<TextView>(R.id.itemGood)!!

        // x is -30 while the label is "赞" and 0 while it is "取消", and it is subtracted in the
        // popup's x position below.
        var x = -30
        var s: String? = "赞"
        if (isLike) {
            s = "取消"
            x = 0
        }
        good.text = s
        good.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The popup closes before the like request is sent, and likeAdd decides from
                // isLike whether to like or unlike.
                mPopupWindow?.dismiss()
                // 点赞 与否
                likeAdd()
            }
        })
        // 评论
        view.findViewById<TextView>(R.id.itemComment)!!.setOnClickListener {
            // 检测当前状态是否被冻结
            if (IBase.loginUser!!.user.isFreeze == "yes") {
                // A frozen account sees freezeContent, and the popup stays open.
                AlertDialog.Builder(this@CommunityDetailActivity).setTitle("提示")
                        .setMessage(IBase.loginUser!!.user.freezeContent)
                        .setPositiveButton("确定", null)
                        .setNegativeButton("取消", null)
                        .create().show()
            } else {
                // 检查提交频率
                HttpApp.getInstance(this@CommunityDetailActivity).findFcCommentNum(object : CallBack {
                    override fun onFailure() {
                        ToastView.showNetworkToast(this@CommunityDetailActivity)
                    }

                    override fun onSuccess(content: String) {

                        val result = BeanFindFcCommentNum.getJson(content)
                        if (null == result) {
                            LogUtils.getInstance().writeLog(content)
                        } else {
                            if (result.isSuccess) {
                                val commentNum = result.friendsCommentNum.toInt()
                                if (result.commentNum >= commentNum) {
                                    Toast.makeText(this@CommunityDetailActivity, result.friendsCommentVal, Toast.LENGTH_SHORT).show()
                                } else {
                                    // The popup closes only when commenting is allowed; when the
                                    // limit is reached, the toast shows and the popup stays open.
                                    if (mPopupWindow != null) {
                                        mPopupWindow!!.dismiss()
                                    }
                                    isComment = false
                                    communityDetailCommentContent.hint = ""
                                    // 显示评论布局
                                    showCommentLayout(true)
                                    // 显示键盘 隐藏表情框
                                    inputMethod(true)
                                }
                            }
                        }
                    }
                })
            }
        }

        // A focusable popup with a blank background drawable; it is stored in mPopupWindow so the
        // item listeners above can dismiss it.
        mPopupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupWindow?.setBackgroundDrawable(ColorDrawable())
        val location = IntArray(2)
        communityDetailOperation.getLocationOnScreen(location)

        mPopupWindow?.animationStyle = R.style.popupwindowAnim // 设置动画
        // mPopupWindow.width returns the width passed to the constructor, WRAP_CONTENT (-2). With
        // the button at screen x 900 and width 60 and x -30, the left edge is 450 - 2 - 60 + 30 =
        // 418; the top is one button height above the button.
        mPopupWindow?.showAtLocation(communityDetailOperation, Gravity.NO_GRAVITY, location[0] / 2 + mPopupWindow!!.width - communityDetailOperation.width - x, location[1] - communityDetailOperation.height)
    }

    /** 删除分享  */
    private fun delete() {
        // On success the activity sets result code 512 and closes. A server refusal shows its
        // message, and an unreadable response shows the accident toast.
        HttpApp.getInstance(this).deleteFC(communityId, object : CallBack {
            override fun onSuccess(content: String) {
                val json = Result.getJson(content)
                if (null == json) {
                    LogUtils.getInstance().writeLog(content)
                    ToastView.showAccidentToast(this@CommunityDetailActivity)
                } else {
                    if (json.isSuccess) {
                        setResult(512)
                        finish()
                    } else {
                        DialogUtils.promptDialog(this@CommunityDetailActivity, json.message)
                    }
                }
            }

            override fun onFailure() {
                ToastView.showNetworkToast(this@CommunityDetailActivity)
            }
        })
    }

    /** 点赞 与否  */
    private fun likeAdd() {
        // The same endpoint is called for like and unlike. On success the local likes list is
        // changed instead of reloaded, result code 513 is set, and showLikes redraws the row.
        HttpApp.getInstance(this)
                .infoCommentLikeAdd(communityId, object : CallBack {
                    override fun onSuccess(content: String) {
                        val json = Result.getJson(content)
                        if (null == json) {
                            LogUtils.getInstance().writeLog(content)
                            ToastView.showAccidentToast(this@CommunityDetailActivity)
                        } else {
                            if (json.isSuccess) {
                                setResult(513)
                                if (isLike) {
                                    isLike = false
                                    // The row is removed by reference, so only the object kept in
                                    // like, found by showLikes or created below, is taken out.
                                    likes.remove(like)
                                } else {
                                    isLike = true
                                    // The local row has only the viewer's id and head image,
                                    // enough for showLikes to draw the avatar and match the
                                    // viewer.
                                    like = RowsBean()
                                    like!!.createUserId = IBase.loginUser!!.login_user_id
                                    like!!.createHeadImg = IBase.loginUser!!.user.headImg
                                    likes.addLast(like!!)
                                }
                                showLikes()
                            } else {
                                DialogUtils.promptDialog(this@CommunityDetailActivity, json.message)
                            }
                        }
                    }

                    override fun onFailure() {
                        ToastView.showNetworkToast(this@CommunityDetailActivity)
                    }
                })
    }

    /** 发布评论  */
    private fun releaseComment() {
        // The text is captured before the request, so the comment added locally shows what was
        // sent even after the box is cleared.
        val content = communityDetailCommentContent.text.toString()
        val c = object : CallBack {
            override fun onSuccess(c: String) {
                val json = Result.getJson(c)
                if (null == json) {
                    LogUtils.getInstance().writeLog(c)
                    ToastView.showAccidentToast(this@CommunityDetailActivity)
                } else {
                    if (json.isSuccess) {
                        // Clearing the box runs afterTextChanged, which disables the release
                        // button again.
                        communityDetailCommentContent.setText("")
                        showCommentLayout(false)
                        inputMethod(false)

                        // On success a local comment is built and added to the adapter instead of
                        // reloading the list; its time is the device clock formatted "yyyy-MM-dd
                        // HH:mm:ss", and its id comes from the response.
                        val item = BeanCommentCommunity.ItemsBean()
                        item.ic_content = content
                        item.ic_nickname = IBase.loginUser!!.user.nickName
                        item.ic_createUserId = IBase.loginUser!!.login_user_id
                        item.ic_createTime = DateUtil.format(Date(), "yyyy-MM-dd HH:mm:ss")
                        item.ic_headImg = IBase.loginUser!!.user.headImg
                        item.ic_id = json.id

                        if (isComment) {
                            // In reply mode the parent comment's id, creator and nickname are
                            // copied from the adapter item at adapterPosition.
                            val cBean = mAdapter!!.getItem(adapterPosition)
                            item.ic_parendCommentId = cBean.ic_id
                            item.ic_parendUserId = cBean.ic_createUserId
                            item.ic_parendNickname = cBean.ic_nickname
                        }

                        if (communityDetailCommentsLayout.visibility == View.GONE) {
                            communityDetailCommentsLayout.visibility = View.VISIBLE
                        }
                        // The comments section is made visible before putComment adds the item, so
                        // the new comment shows even when there were no comments before.
                        mAdapter?.putComment(item)

                        if (mAdapter!!.count > 0 && likes.size > 0) {
                            communityDetailLiner.visibility = View.VISIBLE
                        } else {
                            communityDetailLiner.visibility = View.GONE
                        }
                        communityDetailCommentIcon.visibility = View.VISIBLE
                        communityDetailComments.visibility = View.VISIBLE
                    } else {
                        DialogUtils.promptDialog(this@CommunityDetailActivity, json.message)
                    }
                }
            }

            override fun onFailure() {
                ToastView.showNetworkToast(this@CommunityDetailActivity)
            }
        }

        // A reply sends the parent comment's id, creator id and creator user name; a top-level
        // comment sends null for all three.
        if (isComment) {
            val cBean = mAdapter!!.getItem(adapterPosition)

            HttpApp.getInstance(this).newFCInfoComment(communityId, content, cBean.ic_id, cBean.ic_createUserId, cBean.ic_createUserName, c)

        } else {
            HttpApp.getInstance(this).newFCInfoComment(communityId, content, null, null, null, c)
        }
    }

    /** 显示 评论布局  */
    private fun showCommentLayout(isShow: Boolean) {
        // Showing hides the hint, shows the box and release button, and requests focus, which the
        // keyboard needs before inputMethod can open it. Hiding reverses this and clears focus.
        if (isShow) {
            // 显示 评论布局
            communityDetailCommentHint.visibility = View.GONE
            communityDetailCommentRelease.visibility = View.VISIBLE
            communityDetailCommentContent.visibility = View.VISIBLE
            communityDetailCommentContent.requestFocus()
        } else {
            // 隐藏 评论布局
            communityDetailCommentHint.visibility = View.VISIBLE
            communityDetailCommentRelease.visibility = View.GONE
            communityDetailCommentContent.visibility = View.GONE
            // 设置表情窗口不显示
            communityDetailCommentEmoji.isChecked = false
            communityDetailCommentContent.clearFocus()
        }
    }

    /**
     * 显示 输入法是否打开
     *
     * @param isShow
     */
    private fun inputMethod(isShow: Boolean) {
        if (isShow) { // true 显示
            // The keyboard is requested 200 ms later, after the focus requested by
            // showCommentLayout has been applied; hiding happens at once through the box's window
            // token.
            communityDetailCommentContent.postDelayed({
                if (imm != null) {
                    // 只有获取焦点才能打开
                    imm!!.showSoftInput(communityDetailCommentContent, InputMethodManager.SHOW_FORCED)
                }
            }, 200)
        } else { // false 隐藏
            if (imm != null) {
                imm!!.hideSoftInputFromWindow(communityDetailCommentContent.windowToken, 0)
            }
        }
    }

    /** 显示 评论复制、删除操作  */
    private fun showPopupWindow(anchorView: View, position: Int) {
        // The comment is looked up once at long-press time, and the menu actions act on that
        // object and position.
        val b = mAdapter!!.getItem(position)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_friends_menu, null)
        val onClick = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both menu items share this listener and are told apart by their text, so the
                // copy item's text must be exactly "复制" and both items must be TextViews.
                if ((v as TextView).text == "复制") {
                    PhoneUtils.copyText(this@CommunityDetailActivity, b.ic_content)
                    ToastView.showCopyToast(this@CommunityDetailActivity)
                } else {
                    HttpApp.getInstance(this@CommunityDetailActivity)
                            .deleteFCInfoComment(b.ic_id, object : CallBack {
                                override fun onSuccess(content: String) {
                                    val json = Result.getJson(content)
                                    if (null == json) {
                                        LogUtils.getInstance().writeLog(content)
                                        ToastView.showAccidentToast(this@CommunityDetailActivity)
                                    } else {
                                        if (json.isSuccess) {
                                            // After a server-confirmed delete the adapter drops
                                            // the row. The section is hidden only when neither
                                            // comments nor likes remain; the comment icon and
                                            // divider are hidden as soon as no comments remain.
                                            mAdapter?.deleteComment(position)
                                            if (mAdapter!!.count <= 0) {
                                                if (likes.size <= 0) {
                                                    if (View.VISIBLE == communityDetailCommentsLayout.visibility) {
                                                        communityDetailCommentsLayout.visibility = View.GONE
                                                    }
                                                }
                                            }
                                            if (mAdapter!!.count <= 0) {
                                                if (View.VISIBLE == communityDetailCommentIcon.visibility) {
                                                    communityDetailCommentIcon.visibility = View.GONE
                                                }
                                                if (View.VISIBLE == communityDetailLiner.visibility) {
                                                    communityDetailLiner.visibility = View.GONE
                                                }
                                            }
                                            // Result code 513 is set, the same code likeAdd sets
                                            // after a change.
                                            setResult(513)
                                        } else {
                                            // A refused delete is logged with the server message
                                            // and shown in a dialog.
                                            LogUtils.getInstance().writeLog("删除评论失败：" + json.message)
                                            DialogUtils.promptDialog(this@CommunityDetailActivity, json.message)
                                        }
                                    }
                                }

                                override fun onFailure() {
                                    ToastView.showNetworkToast(this@CommunityDetailActivity)
                                }
                            })
                }
                // The menu closes right after a tap, without waiting for the delete response.
                mPopupWindow?.dismiss()
            }
        }
        view.findViewById<View>(R.id.menuCopy)!!.setOnClickListener(onClick)
        val delete = view.findViewById<TextView>(R.id.menuDelete)!!


        val login_user_id = IBase.loginUser!!.login_user_id
        // The delete item is shown and wired only on the viewer's own comments; other comments
        // offer copy only.
        if (login_user_id == b.ic_createUserId) {
            delete.visibility = View.VISIBLE
            delete.setOnClickListener(onClick)
        } else {
            delete.visibility = View.GONE
        }

        mPopupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupWindow?.setBackgroundDrawable(ColorDrawable())

        // The menu is placed from ViewUtils.calculatePopWindowPos with 40 as its third argument,
        // then moved 260 px left before showing at top-start gravity.
        val p = ViewUtils.calculatePopWindowPos(anchorView, view, 40)
        p[0] = p[0] - 260
        mPopupWindow?.showAtLocation(anchorView, Gravity.START or Gravity.TOP, p[0], p[1])
    }
}
