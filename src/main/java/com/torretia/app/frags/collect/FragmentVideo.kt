/*
 * Shows the user's collected videos in a pull-to-refresh list that pages through the
 * collection-list request, and lets checked entries be deleted. initKotlinWidget wires the
 * adapter, refresh layout and click handlers, registers with EventBus, and then starts a refresh
 * that reaches initInfo. page and isRefresh are shared by the refresh callbacks, initInfo and
 * finishRefresh. Together they decide which page is fetched, whether results replace or append,
 * and which indicator is closed. EventBus events addressed to "CollectVideoFragment" switch the
 * adapter's operation mode, and a successful delete clears the list and refreshes it.
 */
package com.torretia.app.frags.collect

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.college.VideoDetailsActivity
import com.torretia.app.activities.my.MyCollectActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.main.CollectVideoAdapter
import com.torretia.library.bean.BeanVideo
import com.torretia.library.bean.Result
import com.torretia.library.http.HttpMobile
import com.torretia.library.http.utils.CallBack
import com.torretia.library.listener.AdapterCheckDeleteListener
import com.torretia.library.listener.DialogButtonListener
import com.torretia.library.utils.DialogUtils
import com.torretia.library.utils.JumpEventBus
import com.torretia.library.utils.LogUtils
import com.torretia.library.view.ToastView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @describe 收藏视频界面
 *
 */
class FragmentVideo : BaseFragment() {

    /**
     * Created in initKotlinWidget; the later `!!` uses assume that method has already run.
     */
    private var mAdapter: CollectVideoAdapter? = null
    /**
     * True for a pull-down refresh and false for load-more; it picks the indicator that
     * finishRefresh closes and whether a failed request rolls page back.
     */
    private var isRefresh=true
    /**
     * One-based index of the page to request, reset to 1 on refresh and raised by one on each
     * load-more.
     */
    private var page=1



    override fun getContentLayoutId(): Int {
        return R.layout.fragment_collect
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // The check keeps the fragment from being registered twice if this setup runs again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        mAdapter = CollectVideoAdapter(context).setCheckListener(object :AdapterCheckDeleteListener{
            override fun check(number: Int) {
                // The count comes from the adapter, so 3 checked items shows "已选择3个收藏".
                requireView().findViewById<TextView>(R.id.myCollectCheckNum).text="已选择"+number+"个收藏"
            }

        })
        requireView().findViewById<ListView>(R.id.collectInfos).adapter=mAdapter

        requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).setHeaderView(mProgressLayout)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).setBottomView(mLoadingView)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).setOnRefreshListener(object : RefreshListenerAdapter(){
            // page is raised before the request, and initInfo's callbacks lower it again if this
            // load fails.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                isRefresh=false
                page++
                initInfo()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // A refresh only fetches when the list is empty, so pulling down on a filled list
                // just closes the indicator. delete relies on this by clearing the adapter before
                // starting a refresh.
                if(mAdapter!!.count<=0){
                    isRefresh=true
                    page=1
                    initInfo()
                }else{
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).finishRefreshing()
                }
            }

        })

        // The adapter is still empty here, so this reaches onRefresh and loads page 1.
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).startRefresh()

        //列表点击事件监听
        requireView().findViewById<ListView>(R.id.collectInfos).onItemClickListener= object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(activity, VideoDetailsActivity::class.java)
                // The item's id is sent under the "liveId" extra.
                intent.putExtra("liveId",mAdapter!!.getItem(position).id)
                startActivity(intent)
            }
        }
        //删除监听
        requireView().findViewById<LinearLayout>(R.id.myCollectCheckDelete).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if(mAdapter!!.checkCount>0){
                    // The confirm dialog states the current checked count, and delete runs only on
                    // confirm.
                    DialogUtils.promptCancelDialog(activity,"确定删除"+mAdapter!!.checkCount+"个视频收藏吗？",object :DialogButtonListener{
                        override fun confirm() {
                            delete()
                        }
                    })
                }else{
                    DialogUtils.promptDialog(activity,"您未选择任何收藏！")
                }
            }
        })

    }

    /**
     * @describe 加载收藏视频列表
     */
    private fun initInfo(){
        HttpMobile.getInstance(context).collectList("VIDEO_COLLECT_LIST",page,object :CallBack{
            override fun onFailure() {
                // Undoes the load-more increment so a retry asks for the same page. For example,
                // page 2 fails, page returns to 1, and the next load-more requests 2 again.
                if(!isRefresh){
                    page--
                }
                // The page rollback runs before this guard, so paging stays consistent even when
                // the view is already gone.
                if(view==null) return
                finishRefresh()
            }

            override fun onSuccess(result: String) {
                val beanVideo = BeanVideo.getJson(result)
                // A parse failure or an unsuccessful response also rolls back a load-more page.
                if((beanVideo==null || !beanVideo.isSuccess) && !isRefresh){
                    page--
                }
                if(view==null) return
                if(beanVideo!=null){
                    if(beanVideo.isSuccess){
                        // Page 1 replaces the list, while later pages append to it.
                        if(page==1){
                            mAdapter?.clear()
                        }
                        mAdapter?.addAll(beanVideo.items)
                        // Switches between the list and the empty-state layout, based on the
                        // adapter's total count after merging.
                        if(mAdapter!!.count>0){
                            requireView().findViewById<LinearLayout>(R.id.myCollectNot).visibility=View.GONE
                            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).visibility= View.VISIBLE
                            mAdapter!!.notifyDataSetChanged()
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.myCollectNot).visibility=View.VISIBLE
                            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).visibility= View.GONE
                        }
                    }else{
                        ToastView.showWarningToast(context as Activity,beanVideo.comment)
                    }
                }else{
                    LogUtils.getInstance().writeLog(result)
                    ToastView.showAccidentToast(context as Activity)
                }
                // The indicator is closed on every path that gets this far, error toasts included.
                finishRefresh()
            }

        })
    }

    /**
     * Closes the indicator that matches the last request: the header for a refresh, the footer for
     * load-more.
     */
    private fun finishRefresh(){
        if(isRefresh){
            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).finishRefreshing()
        }else{
            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).finishLoadmore()
        }
    }

    /**
     * @describe 删除收藏
     */
    private fun delete(){
        DialogUtils.loadingDialog(context)
        Log.e("deleteId",mAdapter!!.deleteId)
        // Sends the adapter's deleteId as one request, and a loading dialog is shown until either
        // callback fires.
        HttpMobile.getInstance(context).operationArticleOrVideo("VIDEO_CANCEL_COLLECT", mAdapter!!.deleteId,object:CallBack{
            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                if(view==null) return
                ToastView.showNetworkToast(context as Activity)
            }

            override fun onSuccess(result: String) {
                DialogUtils.hideLoadingDialog()
                if(view==null) return
                val resultBean = Result.getJson(result)
                if(resultBean!=null){
                    if(resultBean.isSuccess){
                        // Leaves operation mode and resets the host activity's button text and
                        // textVideo, so the host and fragment agree on the mode.
                        mAdapter!!.setOperation(false)
                        (context as MyCollectActivity).myCollectOperation.text="编辑"
                        (context as MyCollectActivity).textVideo="编辑"
                        requireView().findViewById<TextView>(R.id.myCollectCheckNum).text="已选择0个收藏"
                        requireView().findViewById<LinearLayout>(R.id.myCollectBottomLayout).visibility=View.GONE
                        // Clearing first means the startRefresh below takes onRefresh's empty
                        // branch and reloads from page 1.
                        mAdapter?.clear()
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).startRefresh()
                    }else{
                        DialogUtils.promptDialog(activity,resultBean.comment)
                    }
                }else{
                    LogUtils.getInstance().writeLog(result)
                    ToastView.showAccidentToast(context as Activity)
                }
            }
        })
    }

    /**
     * @describe EventBus通信
     */
    @Subscribe
    fun onEventMainThread(event: JumpEventBus) {
        // Events addressed to any other target are ignored.
        if ("CollectVideoFragment" != event.activity) {
            return
        }
        when (event.status) {
            // With items present, shows the bottom action bar and turns operation mode on. With
            // none, it resets the host's label and shows a prompt.
            256 ->{
                if(mAdapter!!.count>0){
                    requireView().findViewById<LinearLayout>(R.id.myCollectBottomLayout).visibility=View.VISIBLE
                    mAdapter!!.setOperation(true)
                }else{
                    (context as MyCollectActivity).myCollectOperation.text="编辑"
                    (context as MyCollectActivity).textVideo="编辑"
                    DialogUtils.promptDialog(activity,"您还未收藏视频")
                }
            }
            // Hides the bottom bar and turns operation mode off.
            257 ->{
                requireView().findViewById<LinearLayout>(R.id.myCollectBottomLayout).visibility=View.GONE
                mAdapter!!.setOperation(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initKotlinWidget, so the fragment receives no events
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
