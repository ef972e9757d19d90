/*
 * Shows the user's certificate query history as a paged list with pull-down refresh and pull-up
 * load-more. onCreate binds the views, wraps OrderList in the adapter, wires the refresh listener
 * and starts a refresh. Pull-down resets page to 1 and clears the end-of-list state; pull-up
 * advances page. initData's callbacks read page and isRefresh to decide whether to replace or
 * append rows, which animation finishRefresh stops, and whether a failed page number must be
 * rolled back. Tapping a row opens CertificateDetailsActivity for that record's id.
 */
package com.torretia.app.activities.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.library.R;
import com.torretia.library.adapter.main.CertificateInquiryAdapter;
import com.torretia.library.bean.BeanCretificateOrderList;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.LogUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 * 查询记录
 */
public class CertificateInquiryActivity extends SwipeBackActivity {

    private ImageView baseBack;
    private TextView baseTitle;
    private ImageView iv_no;

    /**
     * One-based number of the page being requested; page 1 replaces the list and higher pages
     * append to it.
     */
    private int page = 1;
    private ListView lvHistory;
    private CertificateInquiryAdapter inquiryAdapter;
    private TwinklingRefreshLayout collegeTypeRefresh;
    /**
     * End-of-list footer: inflated once in initView, added when a later page comes back empty and
     * removed again on refresh.
     */
    private View footerView;
    /**
     * Backing list handed to the adapter. It is cleared and filled in place, never reassigned, so
     * notifyDataSetChanged sees the changes.
     */
    private List<BeanCretificateOrderList.ItemsBean> OrderList = new ArrayList<>();
    /**
     * True while the current request came from pull-down refresh and false while it came from
     * load-more; it decides which animation stops and whether a failed page is rolled back.
     */
    private Boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_certificate_inquiry);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(com.torretia.app.R.color.white).init();
        initView();
        //初始化适配器
        inquiryAdapter = new CertificateInquiryAdapter(CertificateInquiryActivity.this, OrderList);
        //下拉刷新控件的下拉头部与底部设置
        collegeTypeRefresh.setHeaderView(new ProgressLayout(this));
        collegeTypeRefresh.setBottomView(new LoadingView(this));
        //下拉刷新相关事件的控制
        collegeTypeRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // isRefresh must be cleared before the request, so that onFailure knows to undo
                // this increment.
                isRefresh = false;
                ++page;
                initData();
            }
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Undoes the end-of-list state left by an earlier empty page, so load-more works
                // again after a refresh.
                lvHistory.removeFooterView(footerView);
                collegeTypeRefresh.setEnableLoadmore(true);
                isRefresh = true;
                page = 1;
                initData();
            }
        });
        //设置适配器
        lvHistory.setAdapter(inquiryAdapter);
        // 设置操作默认被触发
        collegeTypeRefresh.startRefresh();
        //点击list事件
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= OrderList.size()) {// the "no more" footer has no order
                    return;
                }
                Intent intent = new Intent(CertificateInquiryActivity.this, CertificateDetailsActivity.class);
                // The list has no header views, so position indexes OrderList directly. With 10
                // rows the footer sits at position 10, and the check above skips it.
                intent.putExtra("id",OrderList.get(position).getId());
                startActivity(intent);
            }
        });
    }






    //加载订单信息
    private void initData() {
        HttpApp.getInstance(this).getCretificateOrderList( page, new CallBack() {
            @Override
            public void onFailure() {
                // Stops whichever animation is running, then gives back the page that load-more
                // advanced. If page 3 fails, page returns to 2, so the next pull-up asks for 3
                // again; the page > 1 test keeps it from dropping below 1.
                finishRefresh();
                if (!isRefresh && page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(String result) {
                BeanCretificateOrderList orderPage = BeanCretificateOrderList.getJson(result);
                if (orderPage == null) {
                    iv_no.setVisibility(View.GONE);
                    LogUtils.getInstance().writeLog(result);
                } else if (orderPage.isSuccess()) {
                    if (orderPage.getItems() != null && orderPage.getItems().size() > 0) {
                        iv_no.setVisibility(View.GONE);
                        // A refresh reloads page 1, so the old rows are dropped before the new
                        // ones are added.
                        if (page == 1) {
                            OrderList.clear();
                        }
                        OrderList.addAll(orderPage.getItems());
                        inquiryAdapter.notifyDataSetChanged();
                    }else if(page != 1){
                        // A later page with no rows means the list is exhausted: further load-more
                        // is disabled and the footer is shown. onRefresh undoes both.
                        collegeTypeRefresh.setEnableLoadmore(false);
                        lvHistory.addFooterView(footerView);
                    } else {
                        // An empty first page shows the no-data image.
                        iv_no.setVisibility(View.VISIBLE);

                    }
                }
                // Reached for parsed and unparsed replies alike, so the animation stops even when
                // isSuccess is false.
                finishRefresh();
            }
        });
    }


    //上拉下拉刷新公用结束刷新动画
    private void finishRefresh() {
        // isRefresh tells which of the two gestures started the request, and so which animation to
        // stop.
        if (isRefresh) {
            collegeTypeRefresh.finishRefreshing();
        } else {
            collegeTypeRefresh.finishLoadmore();
        }
    }



    private void initView() {
        baseBack = findViewById(R.id.baseBack);
        baseTitle = findViewById(R.id.baseTitle);
        iv_no = findViewById(com.torretia.app.R.id.iv_no);
        lvHistory = findViewById(com.torretia.app.R.id.lvHistory);
        //下拉刷新
        collegeTypeRefresh = findViewById(R.id.collegeTypeRefresh);
        // Inflated with no parent, so it can be added to and removed from the list repeatedly.
        footerView = LayoutInflater.from(CertificateInquiryActivity.this).inflate(com.torretia.app.R.layout.layout_no_more, null);

        baseTitle.setText("查询历史");

        baseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
