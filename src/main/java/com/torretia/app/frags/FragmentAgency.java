/*
 * Shows a paged, pull-to-refresh list of agency records, loading either business entries or order
 * entries depending on flag. initWidget wires the views, picks the adapter from flag and starts a
 * refresh. The refresh layout's callbacks set isRefresh and page, then call initInfos to send the
 * request. The shared callBack fills the adapter and ends the header or footer animation. Tapping
 * edit on an item opens a web page with request code 512, and its result unlocks and starts a
 * refresh so the list is reloaded.
 */
package com.torretia.app.frags;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.frags.base.BaseFragment;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.adapter.main.VehicleBusinessIAdapter;
import com.torretia.library.adapter.main.VehicleBusinessOtherAdapter;
import com.torretia.library.bean.BeanVehicleBusiness;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.VehicleEditListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.ToastView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.jetbrains.annotations.NotNull;

/**
 * Describe: 汽车代办业务列表
 */

public class FragmentAgency extends BaseFragment {

    private int flag = 1;// 列表类型：1：代办业务，2：代办订单
    private int page = 1;// 页数

    private boolean isRefresh = true;// 是否进行刷新操作，false:auto load more
    /**
     * Cleared each time a refresh finishes, whether it succeeded or failed; while it is false and
     * the list has rows, pull-to-refresh only closes the header. Only a return from the edit page
     * sets it back to true.
     */
    private boolean isRefreshEnable = true;// true可以进行刷新操作

    private IBaseAdapter mAdapter;
    private LinearLayout not;
    private ImageView notIcon;
    private TextView notTitle, notText;
    private TwinklingRefreshLayout refresh;
    private ListView list;

    /**
     * Ends whichever animation the current request started: the header for a refresh, the footer
     * for load-more. Closing a refresh also locks later refreshes through isRefreshEnable.
     */
    private void finishRefresh() {
        if (isRefresh) {
            isRefreshEnable = false;
            refresh.finishRefreshing();
        } else
            refresh.finishLoadmore();
    }

    /**
     * Shared by both list requests. On a failed, unparsable or rejected load-more, page is stepped
     * back so the next load-more asks for the same page again; e.g. page 3 becomes 4 before the
     * request and returns to 3 if it fails.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void onFailure() {
            if (!isRefresh)
                page--;
            finishRefresh();
            ToastView.showNetworkToast(getActivity());
        }

        @Override
        public void onSuccess(@NotNull String json) {
            BeanVehicleBusiness beanVehicleBusiness = BeanVehicleBusiness.getJson(json);
            if (beanVehicleBusiness == null) {
                LogUtils.getInstance().writeLog(json);
                ToastView.showAccidentToast(FragmentAgency.this.getActivity());
                if (!isRefresh)
                    page--;
            } else {
                if (beanVehicleBusiness.isSuccess()) {
                    // The first page replaces the list; later pages are appended after the
                    // existing rows.
                    if (page == 1)
                        mAdapter.clear();
                    mAdapter.addAll(beanVehicleBusiness.getItems());
                    // An empty result hides the refresh layout and shows the placeholder view, so
                    // the whole list area is swapped rather than left blank.
                    if (mAdapter.getCount() > 0) {
                        not.setVisibility(View.GONE);
                        refresh.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        not.setVisibility(View.VISIBLE);
                        refresh.setVisibility(View.GONE);
                    }
                } else {
                    DialogUtils.promptDialog(FragmentAgency.this.getActivity(), beanVehicleBusiness.getMessage());
                    if (!isRefresh)
                        page--;
                }
            }
            finishRefresh();
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_refreshlayout;
    }

    /**
     * Builds the edit handler for an item. isOtherAgency picks the target page and its extra query
     * fields: province, city and name for true, contacts and the three commission values for
     * false. Text fields go through Uri.encode; id, mobile, province, city and the commissions are
     * appended as they are.
     */
    private VehicleEditListener getListener(final boolean isOtherAgency) {
        return new VehicleEditListener() {
            @Override
            public void update(@NotNull BeanVehicleBusiness.ItemsBean bean) {
                StringBuffer url = new StringBuffer(isOtherAgency ? "http://app.example/mobile/dmv/index.html#/dmvAgencyUpdate" : "http://app.example/mobile/dmv/index.html#/dmvApplyAgencyUpdate");
                url.append("?id=");
                url.append(bean.getId());
                url.append("&companyName=");
                url.append(Uri.encode(String.valueOf(bean.getCompanyName())));
                url.append("&mobile=");
                url.append(bean.getMobile());
                url.append("&remarks=");
                url.append(Uri.encode(String.valueOf(bean.getRemarks())));
                if (isOtherAgency) {
                    url.append("&province=");
                    url.append(bean.getProvince());
                    url.append("&city=");
                    url.append(bean.getCity());
                    url.append("&name=");
                    url.append(Uri.encode(String.valueOf(bean.getName())));
                } else {
                    url.append("&contacts=");
                    url.append(Uri.encode(String.valueOf(bean.getContacts())));
                    url.append("&dyCommission=");
                    url.append(bean.getDyCommission());
                    url.append("&jyCommission=");
                    url.append(bean.getJyCommission());
                    url.append("&baCommission=");
                    url.append(bean.getBaCommission());
                }

                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", url.toString());
                // Request code 512 is matched in onActivityResult, which reloads the list once the
                // edit page closes.
                startActivityForResult(intent, 512);
            }
        };
    }

    /**
     * Requests the current page for the list type in flag; a flag other than 1 or 2 sends no
     * request.
     */
    private void initInfos() {
        if (flag == 1) {
            HttpApp.getInstance(getContext()).listAgencyBusiness(page, callBack);
        } else if (flag == 2) {
            HttpApp.getInstance(getContext()).listAgencyOrder(page, callBack);
        }
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        not = view.findViewById(R.id.not);
        notIcon = view.findViewById(R.id.not_icon);
        notTitle = view.findViewById(R.id.not_title);
        notText = view.findViewById(R.id.not_text);
        refresh = view.findViewById(R.id.refresh);
        list = view.findViewById(R.id.list);
        // The layout is shared with FragmentFollow, whose "新的朋友" row is not part of these lists.
        view.findViewById(R.id.addFriends).setVisibility(View.GONE);

        notTitle.setVisibility(View.GONE);
        notIcon.setImageResource(R.drawable.collection_icon);
        notText.setText("暂无代办业务");
        refresh.setPadding(0, 10, 0, 0);
        list.setDivider(null);
        list.setDividerHeight(10);
        // The adapter choice mirrors initInfos: business entries (flag 1) get the editor built
        // with false, order entries (flag 2) the editor built with true.
        if (flag == 1) {
            mAdapter = new VehicleBusinessIAdapter(getContext())
                    .setListener(getListener(false));
        } else if (flag == 2) {
            mAdapter = new VehicleBusinessOtherAdapter(getContext())
                    .setListener(getListener(true));
        }

        list.setAdapter(mAdapter);
        refresh.setHeaderView(mProgressLayout);
        refresh.setBottomView(mLoadingView);

        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more raises page before the request, and callBack lowers it again if the
                // request does not succeed.
                isRefresh = false;
                ++page;
                initInfos();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Skips the request when rows are already shown and refreshing is locked; an empty
                // list can always be refreshed.
                if (mAdapter.getCount() > 0 && !isRefreshEnable) {
                    FragmentAgency.this.refresh.finishRefreshing();
                } else {
                    isRefresh = true;
                    page = 1;
                    initInfos();
                }
            }
        });
        // Triggers onRefresh, which loads page 1 because isRefreshEnable starts out true.
        refresh.startRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the edit page, including a cancel, unlocks refreshing and reloads page
        // 1.
        if (requestCode == 512) {
            isRefreshEnable = true;
            refresh.startRefresh();
        }
    }

    /**
     * Returns this so it can be chained after construction. It must be called before the view is
     * created, because initWidget reads flag to choose the adapter.
     */
    public FragmentAgency setFlag(int flag) {
        this.flag = flag;
        return this;
    }
}
