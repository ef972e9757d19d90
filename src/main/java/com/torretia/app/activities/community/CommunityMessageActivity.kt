package com.torretia.app.activities.community

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.base.BaseActivity
import com.torretia.library.adapter.main.CommunityMessageAdapter
import com.torretia.library.base.IBase
import com.torretia.library.bean.BeanCommunityMessage
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.PhoneUtils
import com.torretia.library.utils.SPUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import kotlinx.android.synthetic.main.activity_community_message.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class CommunityMessageActivity : BaseActivity(), View.OnClickListener {
    /**
     * Tapping the footer removes it, turns load-more on and starts loading page 2 straight away.
     */
    override fun onClick(v: View?) {
        if (v == footView) {
            communityMessages.removeFooterView(footView)
            communityMessageRefresh.setEnableLoadmore(true)
            communityMessageRefresh.startLoadMore()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_community_message
    }

    private var page: Int = 1
    /**
     * Decides whether the first successful page 1 also runs the footer and unread-count handling.
     */
    private var isFirst: Boolean = true//是否第一次展示

    private var isRefresh: Boolean = false//是否在刷新
    private var mAdapter: CommunityMessageAdapter? = null
    private var limit: Int = 0
    private var footView: TextView? = null
    private var num: Int = 0//朋友圈消息数量

    override fun initData() {
        super.initData()
        num = IBase.communityMessageNum
        // The first request asks for exactly as many messages as are unread. For example, num = 3
        // gives page 1 and limit 3. After any successful page 1, limit becomes 15.
        limit = num
        communityMessageRefresh.startRefresh()
    }
    override fun initWidget() {
        super.initWidget()
        baseTitle.text = "消息"
        communityMessageRefresh.setHeaderView(ProgressLayout(this))
        communityMessageRefresh.setBottomView(LoadingView(this))
        // Load-more stays off until the footer is tapped. From then on, scrolling loads further
        // pages.
        communityMessageRefresh.setEnableLoadmore(false)
        communityMessageRefresh.setOnRefreshListener(object :RefreshListenerAdapter(){
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if(PhoneUtils.isConnectNetwork(this@CommunityMessageActivity)){
                    isRefresh = false
                    page++
                    initInfo()
                }else{
                    communityMessageRefresh.finishLoadmore()
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if(PhoneUtils.isConnectNetwork(this@CommunityMessageActivity)){
                    isRefresh = true
                    page = 1
                    initInfo()
                }else{
                    communityMessageRefresh.finishRefreshing()
                }
            }
        })
        mAdapter = CommunityMessageAdapter(this)
        mAdapter?.setListener(object :CommunityMessageAdapter.CommunityMessageListener{
            override fun goPersonal(userId: String) {
                this@CommunityMessageActivity.startActivity<CommunityPersonalActivity>("userId" to userId)
            }
        })
        communityMessages.adapter = mAdapter
        communityMessages.setOnItemClickListener { parent, view, position, id ->
            startActivity<CommunityDetailActivity>("id" to mAdapter!!.getItem(position).fcid,"url" to mAdapter!!.getItem(position).url)
        }
        footView = LayoutInflater.from(this).inflate(R.layout.layout_load_more, null) as TextView?
        footView?.text = "查看更早消息……"
        footView?.setOnClickListener(this)
    }

    /**
     * 获取接口数据
     */
    private fun initInfo(){
        HttpApp.getInstance(this).listNotices(page,limit,num,object :CallBack{
            override fun onFailure() {
                if (!isRefresh && page > 1) page--
                ToastView.showAccidentToast(this@CommunityMessageActivity)
                finishRefresh()
                setEmpty()
            }

            override fun onSuccess(t: String) {
                var response = BeanCommunityMessage.getJson(t)
                if(response==null){
                    LogUtils.getInstance().writeLog("获取朋友圈互动列表：$t")
                    if (!isRefresh && page > 1) page--
                    ToastView.showAccidentToast(this@CommunityMessageActivity)
                }else{
                    if(response.isSuccess){
                        if(page==1){
                            limit = 15
                            mAdapter?.clear()
                            // Pull-to-refresh is turned off and replaced by the "查看更早消息" footer.
                            // The unread count and head are cleared in memory and in
                            // SharedPreferences. Then three pages are notified with their own
                            // status codes through one reused event object.
                            if(isFirst){
                                communityMessageRefresh.setEnableRefresh(false)
                                //显示查看更早消息
                                communityMessages.addFooterView(footView)
                                //清空未读消息数并通知其他页面
                                IBase.communityMessageNum = 0
                                IBase.communityMessageHead = ""
                                SPUtils.remove(this@CommunityMessageActivity,"communityMessageNum")
                                SPUtils.remove(this@CommunityMessageActivity,"communityMessageHead")
                                var jumpEventBus = JumpEventBus()
                                jumpEventBus.activity = "MainActivity"
                                jumpEventBus.status = 260
                                EventBus.getDefault().post(jumpEventBus)

                                jumpEventBus.activity = "FindActivity"
                                jumpEventBus.status = 259
                                EventBus.getDefault().post(jumpEventBus)

                                jumpEventBus.activity = "CommunityActivity"
                                jumpEventBus.status = 256
                                EventBus.getDefault().post(jumpEventBus)
                            }
                        }
                        // On page 1 the adapter was just cleared, so these rows replace the list.
                        // On later pages they are appended.
                        mAdapter?.addAll(response.rows)
                        mAdapter?.notifyDataSetChanged()
                    }else{
                        // A server-side failure only shows its message. The adapter is untouched,
                        // and the spinner is still stopped below.
                        if (!isRefresh && page > 1) page--
                        DialogUtils.promptDialog(this@CommunityMessageActivity,response.message)
                    }
                }
                finishRefresh()
                setEmpty()
            }

        })
    }

    private fun setEmpty(){
        // Views are only switched after a later page. On page 1 the list and the empty view keep
        // their current visibility, even when no rows came back.
        if(page>1){
            if(mAdapter!!.count>0){
                communityMessageRefresh.visibility = View.VISIBLE
                communityMessageNot.visibility = View.GONE
            }else{
                communityMessageRefresh.visibility = View.GONE
                communityMessageNot.visibility = View.VISIBLE
            }
        }
    }

    /**
     * isRefresh is set in the listener before each initInfo call. It decides which indicator is
     * stopped.
     */
    private fun finishRefresh(){
        if(isRefresh){
            communityMessageRefresh.finishRefreshing()
        }else{
            communityMessageRefresh.finishLoadmore()
        }
    }
}
