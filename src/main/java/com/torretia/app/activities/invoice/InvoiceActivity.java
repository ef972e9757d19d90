/*
 * Lists the user's invoices page by page from HttpApp.orderBillList, with pull-down refresh
 * loading page 1 and pull-up loading the next page. The fields page and isRefresh are shared
 * between the refresh listener and the request callback: isRefresh decides whether a failed
 * request rolls page back and which indicator finishRefresh stops. Tapping a row opens
 * InvoiceDetailsActivity with that row as a Serializable extra. Adding an invoice is started for
 * result with code 512, and a matching result clears the list and refreshes again; the
 * startRefresh call at the end of initWidget triggers the first load.
 */
package com.torretia.app.activities.invoice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.base.BaseActivity;
import com.torretia.library.adapter.main.InvoiceAdapter;
import com.torretia.library.bean.BeanInvoice;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ToastView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.Serializable;

/**
 * 我的发票管理
 */

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout invoiceNot;
    private TwinklingRefreshLayout invoiceRefresh;
    private ListView invoiceList;
    private TextView invoiceAdd;

    /**
     * One-based page number; a response while it is 1 replaces the adapter contents, later pages
     * are appended.
     */
    private int page = 1;
    /**
     * True for a pull-down refresh, false for load-more.
     */
    private boolean isRefresh;

    private InvoiceAdapter mAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        baseTitle.setText("发票管理");
        baseTextButton.setText("抬头管理");
        baseTextButton.setVisibility(View.VISIBLE);
        baseTextButton.setOnClickListener(this);

        invoiceNot = (LinearLayout) findViewById(R.id.myInvoiceNot);
        invoiceRefresh = (TwinklingRefreshLayout) findViewById(R.id.myInvoiceRefresh);
        invoiceList = (ListView) findViewById(R.id.myInvoiceList);
        invoiceAdd = (TextView) findViewById(R.id.myInvoiceAdd);

        invoiceAdd.setOnClickListener(this);

        //adapter
        mAdapter = new InvoiceAdapter(this);
        invoiceList.setAdapter(mAdapter);
        //发票详情
        invoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InvoiceActivity.this, InvoiceDetailsActivity.class);
                // The cast requires adapter items to be Serializable to pass through the intent.
                intent.putExtra("invoice", (Serializable) mAdapter.getItem(position));
                startActivity(intent);
            }
        });

        //refresh
        invoiceRefresh.setHeaderView(mProgressLayout);
        invoiceRefresh.setBottomView(mLoadingView);
        invoiceRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                isRefresh = false;
                // The page is raised before the request is sent, and a failed load lowers it
                // again.
                page++;
                initInfo();
            }

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Refresh only fetches when the list is empty; with rows present it just stops the
                // indicator, so re-fetching depends on the 512 result path clearing the adapter
                // first.
                if (mAdapter.getCount() <= 0) {
                    isRefresh = true;
                    page = 1;
                    initInfo();
                } else {
                    invoiceRefresh.finishRefreshing();
                }
            }
        });
        //刷新
        invoiceRefresh.startRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request and result code must be 512; clearing before startRefresh makes onRefresh
        // see a count of 0 and reload page 1.
        if (requestCode == 512 && resultCode == 512){
            mAdapter.clear();
            invoiceRefresh.startRefresh();
        }
    }

    /**
     * 初始化信息
     */
    private void initInfo() {
        HttpApp.getInstance(this).orderBillList(page, new CallBack() {
            @Override
            public void onFailure() {
                // Example: load-more raises page from 2 to 3, the request fails, page drops back
                // to 2 so the next pull-up asks for 3 again; a refresh stays on 1.
                if (!isRefresh) page--;
                //结束刷新 加载
                finishRefresh();
                // The empty view appears only if nothing is shown yet; a failed later page keeps
                // the rows already listed.
                if (mAdapter.getCount() <= 0) {
                    invoiceNot.setVisibility(View.VISIBLE);
                    invoiceList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String result) {
                BeanInvoice beanInvoice = BeanInvoice.getBeanInvoice(result);
                // A null bean means the result could not be parsed; the raw text is logged and the
                // page step is undone as on failure.
                if (beanInvoice == null) {
                    LogUtils.getInstance().writeLog(result);
                    if (!isRefresh) page--;
                    ToastView.showAccidentToast(InvoiceActivity.this);
                } else {
                    if (beanInvoice.isSuccess()) {
                        if (page == 1) {
                            mAdapter.clear();
                        }
                        mAdapter.addAll(beanInvoice.getRows());

                        // If page 1 succeeds with zero rows, the empty view replaces the list.
                        if (mAdapter.getCount() > 0) {
                            invoiceNot.setVisibility(View.GONE);
                            invoiceList.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            invoiceNot.setVisibility(View.VISIBLE);
                            invoiceList.setVisibility(View.GONE);
                        }
                    } else {
                        // A server-side refusal also undoes the load-more page step and shows the
                        // server's message.
                        if (!isRefresh) page--;
                        DialogUtils.promptDialog(InvoiceActivity.this, beanInvoice.getMessage());
                    }
                }
                //结束刷新 加载
                finishRefresh();
            }
        });
    }

    /**
     * 结束刷新加载
     */
    private void finishRefresh() {
        // isRefresh must still match the request that just finished, since it picks which
        // indicator to stop.
        if (isRefresh) {
            invoiceRefresh.finishRefreshing();
        } else {
            invoiceRefresh.finishLoadmore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseTextButton:
                //抬头管理
                startActivity(new Intent(this, TitleActivity.class));
                break;
            case R.id.myInvoiceAdd:
                //添加发票
                startActivityForResult(new Intent(this, InvoiceAddActivity.class),512);
                break;
        }
    }
}
