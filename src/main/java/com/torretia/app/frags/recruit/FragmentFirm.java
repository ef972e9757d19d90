/*
 * Shows a paged list of information items fetched for a fixed category string, with
 * pull-to-refresh and load-more. onCreateView inflates the layout. onActivityCreated then finds
 * the list and refresh layout, binds the adapter to infos, inflates a no-more footer, wires the
 * refresh listener and starts the first refresh. Refresh and load-more set page and isRefresh
 * before initData, and its callback uses them to replace or append items, stop the matching
 * indicator and roll back a failed load-more. Tapping a data row opens its details screen for a
 * result.
 */
package com.torretia.app.frags.recruit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torretia.app.activities.college.InformationDetailsActivity;
import com.torretia.library.R;
import com.torretia.library.adapter.main.InformationTypeAdapter;
import com.torretia.library.bean.BeanInformationDisplay;
import com.torretia.library.http.HttpMobile;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PhoneUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;

public class FragmentFirm extends Fragment {
    private View view;

    private ListView collegeTypeList;
    private InformationTypeAdapter mAdapter;
    private TwinklingRefreshLayout collegeTypeRefresh;

    /**
     * Shared with the adapter, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private ArrayList<BeanInformationDisplay.InformationItem> infos = new ArrayList<>();

    /**
     * Inflated once, then added to or removed from the list to mark the end of data.
     */
    private View footerView;

    private int page = 1;
    /**
     * Distinguishes a refresh, which replaces the list and stops the header, from a load-more,
     * which appends and stops the footer.
     */
    private Boolean isRefresh = true;

    private void finishRefresh() {
        if (isRefresh) {
            collegeTypeRefresh.finishRefreshing();
        } else {
            collegeTypeRefresh.finishLoadmore();
        }
    }

    private void initData() {
        HttpMobile.getInstance(getActivity()).classifyListFirm("招聘", page, new CallBack() {
            @Override
            public void onFailure() {
                finishRefresh();
                // Undoes the page increment of a failed load-more so a retry requests the same
                // page. For example, page 4 failing drops back to 3, and the next load-more asks
                // for 4 again.
                if (!isRefresh) {
                    if (page > 0) {
                        page--;
                    }
                }

                LogUtils.getInstance().writeLog("获取数据失败");
            }

            @Override
            public void onSuccess(String result) {
                BeanInformationDisplay informationDisplay = BeanInformationDisplay.getInformationDisplay(result);
                // Unparsable responses are logged and leave the list unchanged.
                if (informationDisplay == null) {
                    LogUtils.getInstance().writeLog(result);
                } else {
                    if (informationDisplay.isSuccess()) {
                        if (informationDisplay.getItems() != null && informationDisplay.getItems().size() > 0) {
                            // Clearing only on non-empty data means a refresh that returns nothing
                            // keeps showing the previous items.
                            if (isRefresh) infos.clear();
                            infos.addAll(informationDisplay.getItems());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Past page 1, an empty result marks the end: load-more is disabled
                            // and the footer is appended, and onRefresh removes it again.
                            if (page != 1) {
                                collegeTypeRefresh.setEnableLoadmore(false);
                                collegeTypeList.addFooterView(footerView);
                            }
                        }
                    }
                }
                // Called on every success path so the spinner stops even when isSuccess is false.
                finishRefresh();
            }
        });
    }

    private void initView() {
        collegeTypeList = (ListView) view.findViewById(R.id.collegeTypeList);
        collegeTypeRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.collegeTypeRefresh);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

        mAdapter = new InformationTypeAdapter(getActivity(), infos);
        collegeTypeList.setAdapter(mAdapter);
        // Inflated with a null parent because the ListView attaches it itself as a footer.
        footerView = LayoutInflater.from(getActivity()).inflate(com.torretia.app.R.layout.layout_no_more, null);

        collegeTypeRefresh.setFloatRefresh(true);
        collegeTypeRefresh.setHeaderView(new ProgressLayout(getActivity()));
        collegeTypeRefresh.setBottomView(new LoadingView(getActivity()));
        collegeTypeRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                //加载更多
                if (PhoneUtils.isConnectNetwork(getActivity())) {
                    isRefresh = false;
                    page = page + 1;
                    initData();
                } else {
                    collegeTypeRefresh.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                //刷新
                if (PhoneUtils.isConnectNetwork(getActivity())) {
                    // Removes the end marker before reloading so the list does not keep a stale
                    // footer, and turns loading more back on.
                    collegeTypeList.removeFooterView(footerView);
                    collegeTypeRefresh.setEnableLoadmore(true);
                    isRefresh = true;
                    page = 1;
                    initData();
                } else {
                    collegeTypeRefresh.finishRefreshing();
                }
            }
        });
        collegeTypeRefresh.startRefresh();

        collegeTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When attached, the footer sits at position infos.size(), which has no data item
                // behind it, so clicks there are ignored.
                if (position >= infos.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), InformationDetailsActivity.class);
                intent.putExtra("informationId", infos.get(position).getId());
                startActivityForResult(intent, 0x200);
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(com.torretia.app.R.layout.fragment_firm, container, false);
        return view;
    }
}
