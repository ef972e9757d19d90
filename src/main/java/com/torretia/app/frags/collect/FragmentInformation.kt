/*
 * Shows the user's collected articles as a paged pull-to-refresh list, opens an article's details
 * on tap, and in edit mode lets the user select and delete several collections at once. Setup
 * wires the adapter and listeners, then starts a refresh that calls initInfo; initInfo loads the
 * current page into the adapter and closes the header or footer through finishRefresh. A confirmed
 * delete calls delete, which on success clears the list and starts a refresh again. Edit mode is
 * switched by JumpEventBus events, received from registration during setup until onDestroy.
 */
package com.torretia.app.frags.collect

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.torretia.app.R
import com.torretia.app.activities.college.InformationDetailsActivity
import com.torretia.app.activities.my.MyCollectActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.main.CollectInformationAdapter
import com.torretia.library.bean.BeanInformationDisplay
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

class FragmentInformation : BaseFragment() {

    /**
     * True while a pull-down refresh loads page 1, false during load-more; finishRefresh and the
     * page rollback both read it.
     */
    private var isRefresh = true // 是否是刷新状态
    /**
     * One-based page sent to the list request; load-more raises it before requesting and lowers it
     * again if that load fails.
     */
    private var page = 1
    private var mAdapter: CollectInformationAdapter? = null

    override fun getContentLayoutId(): Int = R.layout.fragment_collect

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        requireView().findViewById<TextView>(R.id.myCollectNotText).text = "您还未收藏资讯"
        // The adapter reports the selection count after each check change, and the bottom label
        // shows it.
        mAdapter = CollectInformationAdapter(context).setCheckListener(object : AdapterCheckDeleteListener{
            override fun check(count: Int) {
                requireView().findViewById<TextView>(R.id.myCollectCheckNum).text = "已选择" + count + "个收藏"
            }
        })
        requireView().findViewById<ListView>(R.id.collectInfos).adapter = mAdapter
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).setHeaderView(mProgressLayout)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).setBottomView(mLoadingView)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                isRefresh = false
                // Page is raised first so initInfo requests the next page, e.g. 2 becomes 3; a
                // failed load sets it back to 2.
                page++
                initInfo()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // A pull-down only reloads when the list is empty; with items shown it just closes
                // the header without a request.
                if (mAdapter!!.count <= 0) {
                    isRefresh = true
                    page = 1
                    initInfo()
                } else {
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).finishRefreshing()
                }
            }
        })
        // Triggers onRefresh for the first load; the list is empty here, so page 1 is fetched.
        requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).startRefresh()
        requireView().findViewById<ListView>(R.id.collectInfos).onItemClickListener =
            object : AdapterView.OnItemClickListener{
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    val intent = Intent(activity, InformationDetailsActivity::class.java)
                    // The tapped row's id goes to the details screen under the key
                    // "informationId".
                    intent.putExtra("informationId", mAdapter!!.getItem(position).id)
                    startActivity(intent)
                }
            }
        requireView().findViewById<LinearLayout>(R.id.myCollectCheckDelete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // With nothing checked, only a prompt is shown and no request is made.
                if (mAdapter!!.checkCount > 0) {
                    DialogUtils.promptCancelDialog(
                        activity,
                        "确定删除" + mAdapter!!.checkCount + "个资讯收藏吗？",
                        object : DialogButtonListener{
                            override fun confirm() {
                                delete()
                            }
                        }
                    )
                } else
                    DialogUtils.promptDialog(activity, "您未选择任何收藏！")
            }
        })
    }

    /**
     * 删除资讯收藏
     */
    private fun delete() {
        // Both callbacks hide this loading dialog before checking the view, so it closes even if
        // the view is already gone.
        DialogUtils.loadingDialog(context)
        HttpMobile.getInstance(context)
            .operationArticleOrVideo("ARTICLE_CANCEL_COLLECT", mAdapter!!.deleteId, object : CallBack{
                override fun onSuccess(json: String) {
                    DialogUtils.hideLoadingDialog()
                    // The request can finish after the view is destroyed; returning here avoids
                    // touching views that no longer exist.
                    if (view == null) return
                    val result = Result.getJson(json)
                    // A null parse result means the response could not be read, so the raw text is
                    // logged and a generic toast shown.
                    if (result == null) {
                        LogUtils.getInstance().writeLog(json)
                        ToastView.showAccidentToast(context as Activity);
                    } else {
                        if (result.isSuccess) {
                            // Leaves edit mode and resets the host's button text and textInfo,
                            // which requires the host to be MyCollectActivity.
                            mAdapter!!.setOperation(false)
                            (context as MyCollectActivity).myCollectOperation.text ="编辑";
                            (context as MyCollectActivity).textInfo ="编辑";
                            requireView().findViewById<TextView>(R.id.myCollectCheckNum).text = "已选择" + "0" + "个收藏";
                            requireView().findViewById<LinearLayout>(R.id.myCollectBottomLayout).visibility = View.GONE
                            // Clearing first makes the adapter count 0, so the refresh below
                            // passes the check in onRefresh and reloads page 1.
                            mAdapter?.clear()
                            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).startRefresh()
                        } else DialogUtils.promptDialog(activity, result.comment);
                    };
                }

                override fun onFailure() {
                    DialogUtils.hideLoadingDialog()
                    if (view == null) return
                    ToastView.showNetworkToast(context as Activity)
                }
            })
    }

    /**
     * 结束刷新
     */
    private fun finishRefresh() {
        // Closes whichever indicator the current request opened: the header for refresh, the
        // footer for load-more.
        if (isRefresh)
            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).finishRefreshing()
        else requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).finishLoadmore();
    }

    /**
     * 收藏的资讯
     */
    private fun initInfo() {
        HttpMobile.getInstance(context).collectList(
            "ARTICLE_COLLECT_LIST", page,
            object : CallBack {
                override fun onSuccess(json: String) {
                    if (view == null) return
                    val informationDisplay =
                        BeanInformationDisplay.getInformationDisplay(json)
                    if (informationDisplay == null) {
                        LogUtils.getInstance().writeLog(json);
                        ToastView.showAccidentToast(context as Activity);
                    } else {
                        if (informationDisplay.isSuccess) {
                            // Page 1 replaces the list, later pages append to it.
                            if (page == 1)
                                mAdapter?.clear()
                            mAdapter?.addAll(informationDisplay.items)
                            // Shows the list when there are items, otherwise hides it and shows
                            // the empty message.
                            if (mAdapter!!.count > 0) {
                                requireView().findViewById<LinearLayout>(R.id.myCollectNot).visibility = View.GONE
                                requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).visibility = View.VISIBLE
                                mAdapter!!.notifyDataSetChanged()
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.myCollectNot).visibility = View.VISIBLE
                                requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).visibility = View.GONE
                            }
                        } else ToastView.showWarningToast(
                            context as Activity,
                            informationDisplay.comment
                        );
                    }
                    // A load-more that failed or could not be parsed rolls the page back, e.g. a
                    // failed page 3 returns to 2 so the next load-more asks for 3 again.
                    if (!isRefresh && informationDisplay?.isSuccess != true) page--
                    finishRefresh();
                }

                override fun onFailure() {
                    // The rollback happens before the view check, so the page number stays right
                    // even when the view is gone.
                    if (!isRefresh) page--
                    if (view == null) return
                    finishRefresh();
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in setup; events stop arriving only once the fragment itself
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The annotation sets no thread mode, so the handler runs on the thread that posts the event,
     * whatever the method's name says.
     */
    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Events for other targets are ignored.
        if ("CollectArticleFragment" != jumpEventBus.activity)
            return
        when (jumpEventBus.status) {
            // 进入编辑状态
            256 -> {
                // Edit mode starts only when there is something to select; otherwise the host's
                // button text is set back and the user is told the list is empty.
                if (mAdapter!!.count > 0) {
                    requireView().findViewById<LinearLayout>(R.id.myCollectBottomLayout).visibility = View.VISIBLE
                    mAdapter!!.setOperation(true)
                } else {
                    (context as MyCollectActivity).myCollectOperation.text ="编辑";
                    (context as MyCollectActivity).textInfo ="编辑";
                    DialogUtils.promptDialog(activity, "您还未收藏资讯")
                }
            }
            // 结束编辑状态
            257 -> {
                // Hides the delete bar and takes the adapter out of selection mode.
                requireView().findViewById<LinearLayout>(R.id.myCollectBottomLayout).visibility = View.GONE
                mAdapter!!.setOperation(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
