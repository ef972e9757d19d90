/*
 * Lists video browse records page by page in a pull-to-refresh list and lets the user tick records
 * and delete them. initKotlinWidget builds the adapter, wires the refresh, item-click and delete
 * listeners, registers on EventBus and starts the first refresh, so it must run before any
 * callback dereferences mAdapter. Pull-to-refresh and load-more both go through initInfo, with
 * page and isRefresh recording which page is in flight and which indicator to stop. Edit mode is
 * switched by JumpEventBus events, and this fragment also rewrites the host
 * BrowseRecordsActivity's button label. A successful delete clears the list and restarts the
 * refresh so it reloads from page 1.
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
import com.torretia.app.activities.my.BrowseRecordsActivity
import com.torretia.app.frags.base.BaseFragment
import com.torretia.library.adapter.main.CollectBrowseRecordsVideoAdapter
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

class FragmentBrowseRecordsVideo : BaseFragment() {
    private var mAdapter: CollectBrowseRecordsVideoAdapter? = null
    /**
     * One-based page number of the latest list request; onLoadMore raises it before asking, and a
     * failed load-more lowers it back.
     */
    private var page = 1
    /**
     * True while the pending request came from pull-to-refresh, false for load-more; finishRefresh
     * reads it to stop the matching indicator.
     */
    private var isRefresh = true

    /**
     * Deletes the records the adapter reports in deleteId; the "2" argument matches the one
     * initInfo sends, so both calls work on the same kind of record.
     */
    private fun delete() {
        DialogUtils.loadingDialog(context)
        Log.e("deleteId", mAdapter!!.deleteId)
        HttpMobile.getInstance(context).deleteBrowseRecords("2", mAdapter!!.deleteId, object : CallBack {
            override fun onFailure() {
                // The loading dialog is hidden before the view check, so it is dismissed even when
                // the fragment's view is already gone.
                DialogUtils.hideLoadingDialog()
                if (view == null) return
                ToastView.showNetworkToast(context as Activity)
            }

            override fun onSuccess(s: String) {
                DialogUtils.hideLoadingDialog()
                if (view == null) return
                // getJson yields null for a response it cannot parse; the raw text is then written
                // to the log and a generic toast shown.
                val data: BeanDeleteBrowseRecords? = BeanDeleteBrowseRecords.getJson(s)
                if (data == null) {
                    LogUtils.getInstance().writeLog(s)
                    ToastView.showAccidentToast(context as Activity)
                } else {
                    if (data.isSuccess) {
                        // Success leaves edit mode and resets the host's button label, the
                        // selection counter and the bottom bar to their idle state.
                        mAdapter!!.setOperation(false)
                        (context as BrowseRecordsActivity).myCollectOperation.text =
                            "编辑"
                        (context as BrowseRecordsActivity).textVideo = "编辑"
                        (view!!.findViewById(R.id.myCollectCheckNum) as TextView).text =
                            "已选择" + 0 + "个收藏"
                        (view!!.findViewById(R.id.myCollectBottomLayout) as LinearLayout).visibility =
                            View.GONE
                        // Emptying the adapter first makes onRefresh see a count of zero, so the
                        // startRefresh below reloads from page 1 instead of just closing the
                        // header.
                        mAdapter?.clear()
                        (view!!.findViewById(R.id.collectInfoRefresh) as TwinklingRefreshLayout).startRefresh()
                    } else {
                        // A refusal from the server shows its comment and leaves edit mode and the
                        // current selection untouched.
                        DialogUtils.promptDialog(activity, data.comment)
                    }
                }
            }
        })
    }

    /**
     * The two calls stop different indicators, so isRefresh must still describe the gesture that
     * started the request when this runs.
     */
    private fun finishRefresh() {
        if (isRefresh) {
            (view!!.findViewById(R.id.collectInfoRefresh) as TwinklingRefreshLayout).finishRefreshing()
        } else {
            (view!!.findViewById(R.id.collectInfoRefresh) as TwinklingRefreshLayout).finishLoadmore()
        }
    }

    private fun initInfo() {
        HttpMobile.getInstance(context).collectBrowseRecordsList("2", page, object : CallBack
        {
            override fun onFailure() {
                // Rolls back the page raised in onLoadMore, before the view check, so the next
                // load-more asks for the same page; a failed request for page 3 leaves page at 2.
                if (!isRefresh) page--
                if (view == null) return
                finishRefresh()
            }

            override fun onSuccess(s: String) {
                if (view == null) return
                val infoBeans: BeanInformationBrowseRecords? =
                    BeanInformationBrowseRecords.getJson(s)
                if (infoBeans == null) {
                    LogUtils.getInstance().writeLog(s)
                    ToastView.showAccidentToast(context as Activity)
                } else {
                    if (infoBeans.isSuccess) {
                        // Page 1 replaces the list contents; later pages are appended to them.
                        if (page == 1) {
                            mAdapter?.clear()
                        }
                        mAdapter?.addAll(infoBeans.items)
                        // If the list is still empty after the append, it is swapped for the
                        // placeholder whose text initKotlinWidget sets.
                        if (mAdapter!!.count > 0) {
                            (view!!.findViewById(R.id.myCollectNot) as LinearLayout).visibility =
                                View.GONE
                            (view!!.findViewById(R.id.collectInfoRefresh) as TwinklingRefreshLayout).visibility =
                                View.VISIBLE
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            (view!!.findViewById(R.id.myCollectNot) as LinearLayout).visibility =
                                View.VISIBLE
                            (view!!.findViewById(R.id.collectInfoRefresh) as TwinklingRefreshLayout).visibility =
                                View.GONE
                        }
                    } else {
                        ToastView.showWarningToast(context as Activity, infoBeans.comment)
                    }
                }
                // Runs after both a parsed success and a server error, so the indicator stops
                // whenever the view still exists.
                finishRefresh()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initKotlinWidget() {
        super.initKotlinWidget()


        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        (view!!.findViewById(R.id.myCollectNotText) as TextView).text = "您还未浏览视频"
        // The check listener reports the current number of ticked rows, shown in the bottom bar's
        // counter.
        mAdapter =
            CollectBrowseRecordsVideoAdapter(context).setCheckListener(object :
                AdapterCheckDeleteListener {
                override fun check(num: Int) {
                    (view!!.findViewById(R.id.myCollectCheckNum) as TextView).text = "已选择" + num + "个记录"
                }
            })
        (view!!.findViewById(R.id.collectInfos) as ListView).adapter = mAdapter
        (view!!.findViewById(R.id.collectInfoRefresh) as TwinklingRefreshLayout).setHeaderView(
            mProgressLayout
        )
        (view!!.findViewById(R.id.collectInfoRefresh) as TwinklingRefreshLayout).setBottomView(
            mLoadingView
        )
        (view!!.findViewById(R.id.collectInfoRefresh) as TwinklingRefreshLayout).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                isRefresh = false
                page++
                initInfo()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Only reload from the first page when the list is empty
                if (mAdapter!!.count <= 0) {
                    isRefresh = true
                    page = 1
                    initInfo()
                } else {
                    (view!!.findViewById(R.id.collectInfoRefresh) as TwinklingRefreshLayout).finishRefreshing()
                }
            }
        })
        (view!!.findViewById(R.id.collectInfoRefresh) as TwinklingRefreshLayout).startRefresh()
        (view!!.findViewById(R.id.collectInfos) as ListView).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val intent = Intent(activity, VideoDetailsActivity::class.java)
                val item: BeanInformationBrowseRecords.ItemsBean =
                    mAdapter!!.getItem(position)
                // Hands the record id to VideoDetailsActivity under the key "liveId".
                intent.putExtra("liveId", item.id)
                startActivity(intent)
            }
        }
        (view!!.findViewById(R.id.myCollectCheckDelete) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Deletion is offered only when at least one row is ticked, and it runs only after
                // the user confirms the dialog.
                if (mAdapter!!.checkCount > 0) {
                    DialogUtils.promptCancelDialog(
                        activity,
                        "确定删除" + mAdapter!!.checkCount + "个视频浏览吗？",
                        object : DialogButtonListener {
                            override fun confirm() {
                                delete()
                            }
                        })
                } else {
                    DialogUtils.promptDialog(activity, "您未选择任何浏览！")
                }
            }
        })
    }

    @Subscribe
    fun onEventMainThread(manageEventBus: JumpEventBus) {
        // Only events tagged for this fragment are handled; any other tag returns at once.
        if ("CollectVideoFragment" != manageEventBus.activity) return
        when (manageEventBus.status) {
            // Enter edit mode
            256 -> {
                // With no rows there is nothing to edit, so the host's button label is put back
                // and a prompt is shown instead of opening the bottom bar.
                if (mAdapter!!.count > 0) {
                    (view!!.findViewById(R.id.myCollectBottomLayout) as LinearLayout).visibility = View.VISIBLE
                    mAdapter!!.setOperation(true)
                } else {
                    (context as BrowseRecordsActivity).myCollectOperation.text =
                        "编辑"
                    (context as BrowseRecordsActivity).textVideo = "编辑"
                    DialogUtils.promptDialog(activity, "您还未浏览视频")
                }
            }
            // Leave edit mode
            257 -> {
                (view!!.findViewById(R.id.myCollectBottomLayout) as LinearLayout).visibility = View.GONE
                mAdapter!!.setOperation(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initKotlinWidget.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every findViewById lookup in this fragment resolves against this layout.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_collect
    }
}
