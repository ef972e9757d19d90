/*
 * Shows the user's membership screen: two tabbed pages in a ViewPager and a status panel with a
 * tip, an expiry date, and a confirm button showing the price. The panel reflects the VIP config
 * entry that matches the selected tab. initWidget builds the tabs, registers with EventBus, reads
 * the intent extras and then fetches the config list into selectList. The tab listener and the
 * confirm button both read selectList and tabSelected, so until the first fetch succeeds the panel
 * shows nothing new and confirm does nothing. Confirm creates an order for the entry whose vipName
 * equals the tab title and opens the purchase screen. A payment event refetches the config and
 * queries that order's status.
 */
package com.torretia.app.activities.user

import android.content.Intent
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.torretia.app.R
import com.torretia.app.activities.WebActivity
import com.torretia.app.activities.base.IBaseAppCompatActivity
import com.torretia.app.activities.purchase.MyMemberPurchaseActivity
import com.torretia.app.frags.associator.FragmentProductDockingVIP
import com.torretia.app.frags.associator.FragmentVideoVIP
import com.torretia.library.adapter.FragmentAdapter
import com.torretia.library.bean.BeanCreateVipOrder
import com.torretia.library.bean.BeanVipConfigSelect
import com.torretia.library.bean.Result
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum
import com.torretia.library.http.HttpApp
import com.torretia.library.http.utils.CallBack
import com.torretia.library.utils.LogUtils
import com.torretia.library.utils.ViewUtils

import kotlinx.android.synthetic.main.activity_my_member.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MyMemberActivity : IBaseAppCompatActivity() , View.OnClickListener {

    private var mAdapter: FragmentAdapter? = null
    /**
     * Holds the "back" extra; when it equals "h5", the back button opens a web page before
     * finishing.
     */
    private var stringExtra : String? = null
    /**
     * Holds the "type" extra, which is sent as the afcName query parameter of that web page.
     */
    private var type : String? = null
    private val fragments = arrayListOf<Fragment>()
    /**
     * Title of the current tab. It starts as the first title and is compared verbatim with each
     * entry's vipName, so tab titles and backend names must match exactly.
     */
    private var tabSelected = "产品对接VIP"
    /**
     * Last non-empty item list from the config fetch. Each successful fetch replaces it entirely;
     * an empty or unparseable response leaves the old list in place.
     */
    private var selectList = arrayListOf<BeanVipConfigSelect.ItemsBean>()

    //获取后台对接VIP vip配置列表
    private fun vipConfigSelectData() {
        HttpApp.getInstance(this).vipConfigSelect(object : CallBack {
            override fun onSuccess(result: String) {
                val json = BeanVipConfigSelect.getJson(result)
                if (json == null) {
                    LogUtils.getInstance().writeLog(result)
                } else {
                    // A null or empty item list skips everything below, so the previous selectList
                    // and panel stay as they were.
                    if (json.getItems() != null && json.getItems().size > 0) {
                        selectList.clear()
                        selectList.addAll(json.items)
                        // Unlike the tab listener, this picks the entry by position rather than by
                        // name. It uses index 0 for the first tab and index 1 otherwise, which
                        // assumes the backend returns entries in tab order.
                        if ("产品对接VIP" == tabSelected){
                            // State 1 shows the expiry line with gold renewal styling. Any other
                            // value hides the date and uses orangered styling with white text.
                            if (json.items[0].state == 1){
                                vipTips.text = "已开通会员"
                                //获取截止时间
                                val vipStopTime = json.items[0].vipStopTime
                                // Keeps only the text before the first space, so a date followed
                                // by a space and a time shows just the date. A value with no space
                                // is shown whole.
                                var listDate = vipStopTime.split(" ")
                                vipTipsDate.text = "将于${listDate[0]}到期"
                                vipTipsDate.visibility = View.VISIBLE
                                vipConfirmButtom.setBackgroundColor(resources.getColor(R.color.gold))
                                vipConfirm.text = "立即续费"
                                vipConfirmMoney.setTextColor(resources.getColor(R.color.backBlue))
                                vipConfirm.setTextColor(resources.getColor(R.color.backBlue))
                                // The price text is the yuan sign, then vipPrice, then vipCycle
                                // with no separator. For example, price 99 and cycle c give
                                // "￥99c".
                                vipConfirmMoney.text = "￥${json.items[0].vipPrice}${json.items[0].vipCycle}"
                            }else{
                                vipTips.text = "未开通${json.items[0].vipName}"
                                Log.e("vipName",json.items[0].vipName)
                                vipTipsDate.visibility = View.GONE
                                vipConfirmButtom.setBackgroundColor(resources.getColor(R.color.orangered))
                                vipConfirm.text = "立即开通"
                                vipConfirm.setTextColor(resources.getColor(R.color.white))
                                vipConfirmMoney.setTextColor(resources.getColor(R.color.white))
                                vipConfirmMoney.text = "￥${json.items[0].vipPrice}${json.items[0].vipCycle}"
                            }
                        }else if (json.items.size > 1) {
                            if (json.items[1].state == 1){
                                vipTips.text = "已开通会员"
                                //获取截止时间
                                val vipStopTime = json.items[1].vipStopTime
                                var listDate = vipStopTime.split(" ")
                                vipTipsDate.text = "将于${listDate[0]}到期"
                                vipTipsDate.visibility = View.VISIBLE
                                vipConfirmButtom.setBackgroundColor(resources.getColor(R.color.gold))
                                vipConfirm.text = "立即续费"
                                vipConfirm.setTextColor(resources.getColor(R.color.backBlue))
                                vipConfirmMoney.setTextColor(resources.getColor(R.color.backBlue))
                                vipConfirmMoney.text = "￥${json.items[1].vipPrice}${json.items[1].vipCycle}"
                            }else{
                                vipTips.text = "未开通${json.items[1].vipName}"
                                Log.e("vipName",json.items[1].vipName)
                                vipTipsDate.visibility = View.GONE
                                vipConfirmButtom.setBackgroundColor(resources.getColor(R.color.orangered))
                                vipConfirm.text = "立即开通"
                                vipConfirm.setTextColor(resources.getColor(R.color.white))
                                vipConfirmMoney.setTextColor(resources.getColor(R.color.white))
                                vipConfirmMoney.text = "￥${json.items[1].vipPrice}${json.items[1].vipCycle}"
                            }
                        }
                    }
                }
            }

            // A failed fetch leaves selectList and the panel unchanged, and nothing retries.
            override fun onFailure() {

            }
        })
    }

    /**
     * Sends vipType as a string. On a successful, non-empty response it opens the purchase screen
     * with the order number, amount, order name and the config price.
     */
    private fun createVipOrder(vipType: Int, vipName: String, vipPrice: String) {
        HttpApp.getInstance(this).createVipOrder("" + vipType, vipName, vipPrice, object : CallBack {
            override fun onSuccess(result: String) {
                val json = BeanCreateVipOrder.getJson(result)
                if (json == null) {
                    LogUtils.getInstance().writeLog(result)
                } else {
                    if (json.isSuccess() && json.getData() != null && json.getData().size > 0) {
                        // Each element of data starts its own purchase screen, so a response with
                        // two entries opens two screens.
                        for (data in json.getData()) {
                            val intent = Intent(this@MyMemberActivity, MyMemberPurchaseActivity::class.java)
                            intent.putExtra("orderSn", data.getOrderSn())
                            intent.putExtra("orderAmount", data.getAmount())
                            intent.putExtra("goodsName", data.getOrderName())
                            // This is the price passed in from the config entry, not the amount
                            // from the order response.
                            intent.putExtra("price", vipPrice)
                            startActivity(intent)
                        }
                    }
                }
            }

            override fun onFailure() {

            }
        })
    }

    private fun statusBar(){
    }
    override fun initWidget() {
        super.initWidget()
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initWidget from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Dark status bar icons with a white navigation bar.
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).navigationBarColor(R.color.white).init()

        ViewUtils.setTopViewPadding(baseTitle)
        //设置标题
        baseTitle.setText("我的会员")

        //添加tab切换内容
        fragments.add(FragmentProductDockingVIP())
        fragments.add(FragmentVideoVIP())
        // Titles must stay in the same order as fragments. The same strings are what tabSelected
        // holds and what gets compared with vipName.
        mAdapter = FragmentAdapter(
                supportFragmentManager, fragments, arrayOf("产品对接VIP", "学院视频VIP")
        )
        myMemberContents.adapter = mAdapter
        myMemberTitles.setupWithViewPager(myMemberContents)
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate their
        // fragments.
        myMemberContents.offscreenPageLimit = 2
        // Posting delays the indicator sizing until the tab layout has been laid out.
        myMemberTitles.post { ViewUtils.setIndicator(myMemberTitles, 30, 30) }
        //设置确认按钮的点击状态
        vipConfirmButtom.setOnClickListener(this)
        //设置看当前是第几个页面
        myMemberContents.currentItem = 0
        // This runs before the listener below is added, so it does not fire onTabSelected, and
        // tabSelected keeps its initial value.
        myMemberTitles.getTabAt(0)!!.select()
        //返回按钮的点击事件
        baseBack.setOnClickListener(this)
        //tab切换的点击事件
        myMemberTitles.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // tabSelected is updated before matching so that the confirm button and a later
                // fetch use the new tab. If selectList is still empty, the loop applies nothing
                // and the panel keeps its old content.
                tabSelected = tab!!.text.toString()
                when(tab?.text){
                    "产品对接VIP" ->{
                        // Matching by vipName means list order does not matter here. Every entry
                        // with the matching name is applied in turn, so the last one wins.
                        for (data in selectList) {
                            //判断当前点击item对应vip配置列表id
                            when(data.vipName){
                                "产品对接VIP" ->{
                                    if (data.state == 1){
                                        vipTips.text = "已开通会员"
                                        //获取截止时间
                                        val vipStopTime = data.vipStopTime
                                        var listDate = vipStopTime.split(" ")
                                        vipTipsDate.text = "将于${listDate[0]}到期"
                                        vipTipsDate.visibility = View.VISIBLE
                                        vipConfirmButtom.setBackgroundColor(resources.getColor(R.color.gold))
                                        vipConfirm.text = "立即续费"
                                        vipConfirmMoney.setTextColor(resources.getColor(R.color.backBlue))
                                        vipConfirm.setTextColor(resources.getColor(R.color.backBlue))
                                        vipConfirmMoney.text = "￥${data.vipPrice}${data.vipCycle}"
                                    }else{
                                        vipTips.text = "未开通${data.vipName}"
                                        Log.e("vipName",data.vipName)
                                        vipTipsDate.visibility = View.GONE
                                        vipConfirmButtom.setBackgroundColor(resources.getColor(R.color.orangered))
                                        vipConfirm.setTextColor(resources.getColor(R.color.white))
                                        vipConfirmMoney.setTextColor(resources.getColor(R.color.white))
                                        vipConfirm.text = "立即开通"
                                        vipConfirmMoney.text = "￥${data.vipPrice}${data.vipCycle}"
                                    }
                                }
                            }
                        }
                    }
                    "学院视频VIP" ->{
                        for (data in selectList) {
                            //判断当前点击item对应vip配置列表id
                            when(data.vipName){
                                "学院视频VIP" ->{
                                    if (data.state == 1){
                                        vipTips.text = "已开通会员"
                                        //获取截止时间
                                        val vipStopTime = data.vipStopTime
                                        var listDate = vipStopTime.split(" ")
                                        vipTipsDate.text = "将于${listDate[0]}到期"
                                        vipTipsDate.visibility = View.VISIBLE
                                        vipConfirmButtom.setBackgroundColor(resources.getColor(R.color.gold))
                                        vipConfirm.text = "立即续费"
                                        vipConfirmMoney.setTextColor(resources.getColor(R.color.backBlue))
                                        vipConfirm.setTextColor(resources.getColor(R.color.backBlue))
                                        vipConfirmMoney.text = "￥${data.vipPrice}${data.vipCycle}"
                                    }else{
                                        vipTips.text = "未开通${data.vipName}"
                                        Log.e("vipName",data.vipName)
                                        vipTipsDate.visibility = View.GONE
                                        vipConfirmButtom.setBackgroundColor(resources.getColor(R.color.orangered))
                                        vipConfirm.text = "立即开通"
                                        vipConfirm.setTextColor(resources.getColor(R.color.white))
                                        vipConfirmMoney.setTextColor(resources.getColor(R.color.white))
                                        vipConfirmMoney.text = "￥${data.vipPrice}${data.vipCycle}"
                                    }
                                }
                            }
                        }
                    }
                }
            }

        })

        // -1 means no page was requested. A valid index switches the page; through
        // setupWithViewPager that selects the tab and fires the listener, which updates
        // tabSelected.
        val index = intent.getIntExtra("index", -1)

        stringExtra = intent.getStringExtra("back")
        type = intent.getStringExtra("type")
        if (index >= 0) {
            myMemberContents.currentItem = index
        }
        // The fetch runs last so that the positional pick in vipConfigSelectData sees the tab
        // chosen by index.
        vipConfigSelectData()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_member
    }

    override fun onDestroy() {
        // Unregisters before super so that no payment event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    override fun onClick(v: View?) {
        when(v){
            baseBack ->{
                // With the "h5" extra, back opens WebActivity with type as afcName and then
                // finishes; otherwise it just finishes.
                if (stringExtra == "h5"){
                    Log.e("type1",type)
                    startActivity<WebActivity>("url" to "http://app.example/mobile/share/business/spRecruit/index.html#/form?afcName=$type")
                    finish()
                }else{
                    finish()
                }

            }
            vipConfirmButtom ->{
                // Creates one order for each entry whose vipName equals tabSelected. With no match
                // nothing happens, and duplicate names would create several orders.
                for (data in selectList) {
                    Log.e("tabSelected",tabSelected)
                    if (tabSelected!=null){
                        when(tabSelected){
                            data.vipName ->{
                                //传id调接口创建订单
                                createVipOrder(data.id,data.vipName,data.vipPrice)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Events are delivered on the main thread, so the UI updates from vipConfigSelectData and the
     * toast can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayment(info: BeanSimpleGroupInfoNum) {
        val order_sn = info.order_sn
        //刷新页面ui
        vipConfigSelectData()

        // Queries the order by its number independently of the refresh above, and shows the
        // server's comment as a toast only when the result is a success.
        HttpApp.getInstance(this).vipOrderSelect(order_sn, object : CallBack {
            override fun onSuccess(result: String) {
                val json = Result.getJson(result)
                if (json == null) {
                    LogUtils.getInstance().writeLog(result)
                } else {
                    if (json.isSuccess) {
                        toast(json.comment)
                    }
                }
            }

            // A failed status query is ignored, and the refreshed panel is the only visible
            // result.
            override fun onFailure() {

            }
        })
    }
}
