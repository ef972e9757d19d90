/*
 * Shows the user's information browse records as a paged list inside a refresh layout, and lets
 * the user multi-select and delete entries. initKotlinWidget wires the adapter, pull-down refresh
 * and load-more, item clicks and the delete button. It then starts a refresh that calls initInfo
 * to fetch page 1. page and isRefresh are shared by the refresh callbacks, initInfo and
 * finishRefresh, so each caller sets them before calling initInfo. Selection mode is switched on
 * and off by JumpEventBus events, and a successful delete clears the list and reloads it from page
 * 1.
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
import com.torretia.app.activities.my.BrowseRecordsActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.main.CollectBrowseRecordsInformationAdapter
import com.torretia.library.bean.BeanDeleteBrowseRecords
import com.torretia.library.bean.BeanInformationBrowseRecords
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

class FragmentBrowseRecordsInformation : BaseFragment() {

    /**
     * 1-based page index sent with the list request; onLoadMore increments it, and initInfo's
     * failure path rolls it back.
     */
    private var page = 1
    private var mAdapter: CollectBrowseRecordsInformationAdapter? = null

    //这次刷新是否是下拉刷新
    private var isRefresh = true

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_collect
    }

    /**
     * The EventBus registration check means the wiring below runs only once per instance, even if
     * this method is called again; registration is undone only in onDestroy.
     */
    override fun initKotlinWidget() {
        super.initKotlinWidget()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
            requireView().findViewById<TextView>(R.id.myCollectNotText).text = "您还未浏览资讯"
            // The adapter calls check with the current number of checked items, which keeps the
            // selected-count label in step with the selection.
            mAdapter = CollectBrowseRecordsInformationAdapter(context).setCheckListener(object : AdapterCheckDeleteListener {
                override fun check(num: Int) {
                    requireView().findViewById<TextView>(R.id.myCollectCheckNum).text = "${"已选择${num}个浏览"}"
                }
            })
            (requireView().findViewById<ListView>(R.id.collectInfos).setAdapter(mAdapter))
            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).setHeaderView(mProgressLayout)
            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).setBottomView(mLoadingView)
            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                    isRefresh = false
                    page++
                    initInfo()
                }

                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    // A pull-down reloads only when the list is empty; otherwise it just ends the
                    // animation. delete() relies on this: it clears the adapter before calling
                    // startRefresh, so count is 0 and page 1 is fetched again.
                    if (mAdapter!!.count <= 0) {
                        isRefresh = true
                        page = 1
                        initInfo()
                    } else
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).finishRefreshing()
                }
            })
            // The adapter is still empty here, so the refresh goes through onRefresh above and
            // loads page 1.
            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).startRefresh()
            requireView().findViewById<ListView>(R.id.collectInfos).onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    val toInformationDetails = Intent(activity, InformationDetailsActivity::class.java)
                    // Position i indexes the adapter directly, and the item's id is passed to
                    // InformationDetailsActivity as "informationId".
                    val itemsBean = mAdapter!!.getItem(i)
                    toInformationDetails.putExtra("informationId", itemsBean.id)
                    startActivity(toInformationDetails)
                }
            }
            requireView().findViewById<LinearLayout>(R.id.myCollectCheckDelete).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The confirmation dialog appears only when at least one item is checked, and
                    // confirming calls delete(); with nothing checked, a plain prompt is shown
                    // instead.
                    if (mAdapter!!.getCheckCount() > 0) DialogUtils.promptCancelDialog(activity, "确定删除${mAdapter!!.getCheckCount()}个资讯浏览吗？", object : DialogButtonListener {
                        override fun confirm() {
                            delete()
                        }
                    }) else DialogUtils.promptDialog(activity, "您未选择任何浏览！")
                }
            })
        }
    }

    /**
     * Sends all checked ids from the adapter in one request, with the same "1" argument that the
     * list request uses. On success it leaves selection mode, resets the host activity's button
     * text and the selection label, and hides the bottom bar, then clears the adapter and reloads.
     */
    private fun delete() {
        DialogUtils.loadingDialog(context)
        HttpMobile.getInstance(context).deleteBrowseRecords("1", mAdapter!!.getDeleteId(), object : CallBack {
            public override fun onSuccess(result: String) {
                DialogUtils.hideLoadingDialog()
                // The callback can arrive after the view is gone; the loading dialog is hidden
                // before this check, so it is dismissed in either case.
                if (view == null) return
                // A null bean means the response could not be parsed, and the raw text is written
                // to the log.
                val bean: BeanDeleteBrowseRecords? = BeanDeleteBrowseRecords.getJson(result)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(result)
                    ToastView.showAccidentToast(context as Activity)
                } else {
                    if (bean.isSuccess()) {
                        mAdapter!!.setOperation(false)
                        (context as BrowseRecordsActivity).myCollectOperation.text = "编辑"
                        (context as BrowseRecordsActivity).textInfo = "编辑"
                        requireView().findViewById<TextView>(R.id.myCollectCheckNum).setText("已选择0个收藏")
                        requireView().findViewById<LinearLayout>(R.id.myCollectBottomLayout).setVisibility(View.GONE)
                        mAdapter?.clear()
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).startRefresh()
                    } else DialogUtils.promptDialog(activity, bean.getComment())
                }
            }

            override fun onFailure() {
                DialogUtils.hideLoadingDialog()
                if (view == null) return
                ToastView.showNetworkToast(context as Activity)
            }
        })
    }

    /**
     * Fetches the current page. Page 1 replaces the adapter content, and later pages are appended
     * to it. If the list is still empty after merging, the placeholder is shown and the refresh
     * layout is hidden.
     */
    private fun initInfo() {
        HttpMobile.getInstance(context).collectBrowseRecordsList("1", page, object : CallBack {
            public override fun onSuccess(result: String) {
                if (view == null) return
                val bean: BeanInformationBrowseRecords? = BeanInformationBrowseRecords.getJson(result)
                if (bean == null) {
                    LogUtils.getInstance().writeLog(result)
                    ToastView.showAccidentToast(context as Activity)
                } else {
                    if (bean.isSuccess()) {
                        // For example, page 1 returning 10 items leaves the adapter with 10 items;
                        // a load-more of page 2 with 10 more leaves it with 20.
                        if (page == 1) mAdapter?.clear()
                        mAdapter?.addAll(bean.getItems());
                        if (mAdapter!!.count > 0) {
                            requireView().findViewById<LinearLayout>(R.id.myCollectNot).setVisibility(View.GONE)
                            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).setVisibility(View.VISIBLE)
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.myCollectNot).setVisibility(View.VISIBLE)
                            requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).setVisibility(View.GONE)
                        }
                    } else ToastView.showWarningToast(context as Activity, bean.getComment())
                }
                // Runs after parse errors and server-side failures as well, so the spinner always
                // stops once a live view gets a response.
                finishRefresh()
            }

            override fun onFailure() {
                // Undoes onLoadMore's page++, so the next load-more asks for the same page again.
                // For example, if page 3 fails, page goes back to 2 and the next load-more
                // requests 3. This runs before the view check, so the counter is kept consistent
                // even when the view is gone.
                if (!isRefresh && page > 1) page--
                if (view == null) return
                finishRefresh()
            }
        })
    }

    //打开资讯操作
    @Subscribe
    fun onEventMainThread(jumpEventBus: JumpEventBus) {
        // Only events whose activity tag is "CollectArticleFragment" are handled; all others
        // return here.
        if (!"CollectArticleFragment".equals(jumpEventBus.getActivity())) return
        // Status 256 enters selection mode when the list has items; with an empty list, it resets
        // the host activity's button text and shows a prompt instead.
        if (jumpEventBus.getStatus() == 256) {
            if (mAdapter!!.count > 0) {
                requireView().findViewById<LinearLayout>(R.id.myCollectBottomLayout).setVisibility(View.VISIBLE)
                mAdapter!!.setOperation(true)
            } else {
                (context as BrowseRecordsActivity).myCollectOperation.setText("编辑")
                (context as BrowseRecordsActivity).textInfo = "编辑"
                DialogUtils.promptDialog(activity, "您还未浏览资讯")
            }
        } else if (jumpEventBus.getStatus() == 257) {
            // Status 257 leaves selection mode and hides the delete bar.
            requireView().findViewById<LinearLayout>(R.id.myCollectBottomLayout).setVisibility(View.GONE)
            mAdapter!!.setOperation(false)
        }
    }

    /**
     * isRefresh chooses which indicator to stop: it is true after onRefresh started the request
     * and false after onLoadMore.
     */
    private fun finishRefresh() {
        if (isRefresh) requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).finishRefreshing() else requireView().findViewById<TwinklingRefreshLayout>(R.id.collectInfoRefresh).finishLoadmore()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration made in initKotlinWidget.
        EventBus.getDefault().unregister(this)
    }
}
