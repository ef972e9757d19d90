/*
 * Shows the signed-in user's own card, a searchable and paged list of other users, and shortcuts
 * to the yellow pages, the mail list and group chat. onFirstInit inflates the end-of-list footer,
 * opens a FinalDb store, shows cached rows flagged dbFlag=1, and then starts a refresh. The
 * refresh layout's listener sets isRefresh and page before calling getList. getList's callback
 * fills the adapter, rewrites the cache on page 1, and ends the spinner through finishRefresh. Two
 * membership queries decide whether the search box can be edited and what the footer text says.
 */
package com.torretia.app.frags.message

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.community.CommunityPersonalActivity
import com.torretia.app.activities.groupchat.GroupChatActivity
import com.torretia.app.activities.message.MailListActivity
import com.torretia.app.activities.user.PersonalActivity
import com.torretia.app.frags.base.IBaseFragment
import com.torretia.library.adapter.main.MessageFriendsAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanFindUserIsVip
import com.torretia.library.bean.BeanMessageFriends
import com.torretia.library.http.HttpApp
import com.torretia.library.http.HttpUser
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import kotlinx.android.synthetic.main.fragment_message_friends.*

import net.tsz.afinal.FinalDb

class FragmentFriends : IBaseFragment(), View.OnClickListener {
    /**
     * Created in onFirstInit. Until then getList's safe calls skip caching, so a response that
     * arrives earlier is shown but not stored.
     */
    private var db: FinalDb? = null
    /**
     * Inflated in onFirstInit. It is added to the list when a later page comes back empty and
     * removed on every pull-to-refresh. The membership query sets its text.
     */
    private var footerView: View? = null
    private var mAdapter: MessageFriendsAdapter? = null
    /**
     * True for pull-down (page 1) and false for load-more. It selects which end call finishRefresh
     * makes and whether a failed request rolls page back.
     */
    private var isRefresh = true
    /**
     * One-based. onLoadMore increments it before the request, so a failed load-more decrements it
     * again. For example, if loading page 3 fails, page returns to 2 and the next load-more asks
     * for 3 again.
     */
    private var page = 1
    /**
     * 注意：TwinklingRefreshLayout异常/网络异常/没有数据 都应该调用结束刷新的方法
     */
    private fun finishRefresh(){
        // The null check means a response that arrives when the synthetic view lookup yields null
        // ends nothing and does not throw.
        if (messageFriendsRefresh!=null) {
            if (isRefresh){
                messageFriendsRefresh.finishRefreshing()
            }else{
                messageFriendsRefresh.finishLoadmore()
            }
        }
    }
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_message_friends
    }
    /**
     * 获取列表
     */
    private fun getList(){
        // The keyword is read from the search box at call time, so pressing Enter and refreshing
        // searches the current text. Each request asks for 30 rows per page.
        HttpUser.getInstance(context).userMailList(
            messageFriendsSearch.text.toString(),page,"30",
            object : CallBack {
                override fun onFailure() {
                    // Undoes the increment made in onLoadMore, so the next load-more retries the
                    // same page.
                    if (!isRefresh) page--
                    finishRefresh()
                }
    
                override fun onSuccess(str: String) {
                    val j = BeanMessageFriends.getJson(str)
                    if (j != null) {
                        if (j.isSuccess) {
                            // A page-1 response replaces both the adapter rows and every cached
                            // row with dbFlag=1. The cache therefore holds only the latest refresh
                            // plus the pages appended after it, whatever keyword produced them.
                            if (page == 1) {
                                if (mAdapter!=null){
                                    mAdapter!!.clear()
                                }
                                db?.deleteByWhere(BeanMessageFriends.ItemsBean::class.java,"dbFlag=1")
                            }
                            
                            if (j.items != null) {
                                for (i in j.items){
                                    // Every returned item is flagged and saved, so the cache grows
                                    // with each loaded page until the next page-1 response clears
                                    // it.
                                    i.dbFlag = 1
                                    db?.save(i)
                                }
                            }
                            
                            if (j.items != null&&j.items.size>0) {
                                mAdapter?.addAll(j.items)
                                mAdapter?.notifyDataSetChanged()
                            }else{
                                // An empty page after the first marks the end: load-more is
                                // disabled and the footer is shown. An empty first page only
                                // leaves the list empty.
                                if (page != 1){
                                    messageFriendsRefresh.setEnableLoadmore(false)
						
						            messageFriends.addFooterView(footerView)
                                }
                            }
                        }
                    }
                    // An unparseable or unsuccessful response on load-more also rolls page back. A
                    // successful empty page keeps the new page number.
                    if ((j == null || !j.isSuccess) && !isRefresh) page--
                    finishRefresh()
                }
            })
    }
    /**
     * State 1 makes the search box editable and focused. State 2 removes focus and makes a tap
     * open the membership web page. An unparsed reply is only logged, and any other state or a
     * failure leaves the box as it is.
     */
    private fun isVip(){
        HttpApp.getInstance(context).findUserIsVip("汽车金融大全会员",IBase.loginUser.login_user_id,object : CallBack {
            override fun onSuccess(str: String) {
                val json=BeanFindUserIsVip.getJson(str)
                if(json==null) LogUtils.getInstance().writeLog(str)
                else if(json.isSuccess){
                    // Returns when the view lookup yields null, so a late reply does not touch a
                    // missing view.
                    if (messageFriendsSearch == null) return
                    when(json.state){
                        1->{
                            //授权用户
                            messageFriendsSearch.isFocusable=true
                            messageFriendsSearch.isCursorVisible=true
                            messageFriendsSearch.isFocusableInTouchMode=true
                            messageFriendsSearch.requestFocus()
                        }
                        2->{
                            //不授权用户
                            messageFriendsSearch.clearFocus()
                            messageFriendsSearch.isFocusable=false
                            messageFriendsSearch.setOnClickListener(object:View.OnClickListener{
                                override fun onClick(v: View?) {
                                    val intent=Intent(activity,WebActivity::class.java)
                                    intent.putExtra("url","http://app.vendor.example/mobile/share/business/vip/index.html#/?from=mailList")
                                    startActivity(intent)
                                }
                            })
                        }
                    }
                }
            }
            override fun onFailure() {}
        })
    }

    /**
     * Wires the search box, the click targets, the list adapter and the refresh layout, then asks
     * for membership status twice: once for the search box and once for the footer text.
     */
    override fun initKotlinWidget() {
        super.initKotlinWidget()
        //监听输入框
        messageFriendsSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = messageFriendsSearch.text.toString()
                // The clear button is visible only while the box holds text.
                messageFriendsSearchEmpty.visibility = if (TextUtils.isEmpty(str)){
                    View.GONE
                }else {
                    View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        messageFriendsSearch.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Enter on key-up hides the keyboard and starts a refresh, which runs onRefresh
                // and reloads page 1 with the typed keyword. Returning false still passes the key
                // on for default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event != null
                    && event.action == KeyEvent.ACTION_UP) {
                    //隐藏键盘
                    val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(messageFriendsSearch.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    messageFriendsRefresh.startRefresh()
                }
                return false
            }
        })
        //monitor the click event
        messageFriendsSearchEmpty.setOnClickListener(this)
        messageFriendsYellowPage.setOnClickListener(this)
        messageFriendsMailList.setOnClickListener(this)
        groupChatList.setOnClickListener(this)
        
        //添加adapter
        mAdapter = MessageFriendsAdapter(context)
        messageFriends.setAdapter(mAdapter)
        messageFriends.setOnItemClickListener{ parent, view, position, id->
            if (position<mAdapter!!.count){
                val item = mAdapter!!.getItem(position)
                val intent = Intent(activity,CommunityPersonalActivity::class.java)
                intent.putExtra("userId",item.userId)
                startActivity(intent)
            }
        }
    
        messageFriendsRefresh.setHeaderView(ProgressLayout(context))
        messageFriendsRefresh.setBottomView(LoadingView(context))
        //设置下拉刷新监听
        messageFriendsRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Without a network the spinner stops at once and page is left unchanged.
                if (PhoneUtils.isConnectNetwork(context)) {
                    isRefresh = false
                    page++
                    //获取列表数据
                    getList()
                }else{
                    messageFriendsRefresh.finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (PhoneUtils.isConnectNetwork(context)) {
                    // Removes the footer and re-enables load-more, undoing what getList's
                    // empty-page branch set up.
                    messageFriends.removeFooterView(footerView)
                    messageFriendsRefresh.setEnableLoadmore(true)
                    //获取列表数据
                    isRefresh = true
                    page = 1
                    getList()
                }else{
                    messageFriendsRefresh.finishRefreshing()
                }
            }
        })
        //查询是否会员
        isVip()
        //根据会员状态设置列表底部提示
        HttpApp.getInstance(getActivity()).findUserIsVip("汽车金融大全会员",IBase.loginUser.login_user_id,object : CallBack {
            override fun onSuccess(str: String) {
                val json=BeanFindUserIsVip.getJson(str)
                if(json==null) LogUtils.getInstance().writeLog(str)
                else if(json.isSuccess){
                    when(json.state){
                        1->{
                            //授权用户
                            if(footerView!=null){
                                val view=footerView!!.findViewById<TextView>(com.torretia.library.R.id.noMore)
                                if(view!=null) view.text="没有更多了"
                            }
                        }
                        2->{
                            //不授权用户
                            if(footerView!=null){
                                val view=footerView!!.findViewById<TextView>(com.torretia.library.R.id.noMore)
                                if(view!=null) view.text="会员可查看全部用户"
                            }
                        }
                    }
                }
            }
            override fun onFailure() {

            }
        })
    }
    /**
     * Init the fragment params and data
     */
    override fun initData() {
        super.initData()
        // Fills the user's own card from the logged-in user and makes the card open that user's
        // profile.
        messageFriendsI.visibility=View.VISIBLE
        messageFriendsI.setOnClickListener(this)
        //显示自己的信息
        val u=IBase.loginUser.user
        messageFriendsIHead.setImageURI(Uri.parse(u.headImg))
        messageFriendsIName.text=u.nickName
        // A real-name flag of exactly "yes" shows the verified badge and hides the complete-info
        // entry. Any other value, including null, does the opposite and makes that entry
        // clickable.
        if("yes"==u.isRealName){
            //已经认证了，就显示个认证提示
            messageFriendsIReal.visibility=View.VISIBLE
        }else{
            messageFriendsIReal.visibility=View.GONE
        }
        if("yes"==u.isRealName){
            messageFriendsIPerfect.visibility=View.GONE
        }else{
            messageFriendsIPerfect.setVisibility(View.VISIBLE)
            messageFriendsIPerfect.setOnClickListener(this)
        }
        // TextUtils.isEmpty treats null as empty, so a missing company name also hides the row.
        if(TextUtils.isEmpty(u.companyName)){
            messageFriendsICompany.setVisibility(View.GONE);
        }else{
            messageFriendsICompany.setVisibility(View.VISIBLE);
            messageFriendsICompany.text=u.companyName
        }
    }
    override fun onClick(v: View?) {
        // Compares the clicked view against each widget. A view that matches none is ignored.
        when (v){
            //清空搜索框
            messageFriendsSearchEmpty-> {
                messageFriendsSearch.setText("")
            }
            //点击黄页
            messageFriendsYellowPage->{
                // Reports use of the yellow-pages feature before opening the web page with its
                // title color and status extras.
                HttpApp.getInstance(context).functionReqNum("eypage")
                val intent =Intent(activity,WebActivity::class.java)
                intent.putExtra("url","http://app.vendor.example/mobile/yellowPages/index.html#/")
                intent.putExtra("titleColor","#eea01f")
                intent.putExtra("status",1)
                startActivity(intent)
            }
            //点击通讯录
            messageFriendsMailList->{
                startActivity(Intent(activity,MailListActivity::class.java))
            }
            //点我自己
            messageFriendsI->{
                // The user's own card opens the same profile screen as a list item, passing the
                // user's own userId.
                val i= Intent(activity,CommunityPersonalActivity::class.java)
                val u=IBase.loginUser.user
                i.putExtra("userId",u.userId)
                startActivity(i)
            }
            //去完善信息
            messageFriendsIPerfect->{
                startActivity(Intent(activity,PersonalActivity::class.java))
            }
            //去群聊
            groupChatList->{
                startActivity(Intent(activity,GroupChatActivity::class.java))
            }
        }
    }
    override fun onFirstInit() {
        super.onFirstInit()
        // Inflated without a parent. It joins the list only through addFooterView.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_no_more,null)
    
        db= FinalDb.create(context,IBase.dbName,true)
        //第一次先从本地获取数据
        val list = db!!.findAllByWhere(BeanMessageFriends.ItemsBean::class.java,"dbFlag=1")
        if (list != null) {
            if (list.size>0){
                mAdapter?.addAll(list)
                mAdapter?.notifyDataSetChanged()
            }
        }
        //获取列表数据
        messageFriendsRefresh.startRefresh()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
