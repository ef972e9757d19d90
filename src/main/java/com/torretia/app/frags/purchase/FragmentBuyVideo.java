/*
 * Shows purchased videos in a grid with pull-to-refresh and paged loading. onCreateView inflates
 * the layout. onActivityCreated then looks up the widgets, binds the adapter to beanArrayList,
 * wires the refresh listener and starts the first refresh. Each refresh or load-more sets page and
 * isRefresh before calling initData, and its callback reads those same fields to decide whether to
 * replace or append items and which indicator to stop. Tapping a cell opens the details screen for
 * that item.
 */
package com.torretia.app.frags.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torretia.app.R;
import com.torretia.app.activities.college.VideoDetailsActivity;
import com.torretia.library.adapter.main.VideoBuyVideoAdapter;
import com.torretia.library.bean.BeanFragmentBuyVideo;
import com.torretia.library.http.HttpMobile;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.view.MyGridView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;

public class FragmentBuyVideo extends Fragment {
    private VideoBuyVideoAdapter adapter;
    private MyGridView college;
    private TwinklingRefreshLayout collegeRefresh;
    private View view;
    private RelativeLayout rl;
    /**
     * Shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<BeanFragmentBuyVideo.ItemsBean> beanArrayList = new ArrayList<>();
    private TextView noMore;
    /**
     * One-based number of the last requested page: it is reset to 1 on refresh and incremented
     * before each load-more.
     */
    private int page = 1;
    /**
     * True while the pending request is a pull-to-refresh and false for a load-more; it decides
     * both clear-versus-append and which indicator finishRefresh stops.
     */
    private Boolean isRefresh = true;

    /**
     * Stopping the wrong indicator would leave the active spinner running, so the mode flag picks
     * which one to end.
     */
    private void finishRefresh() {
        if (isRefresh) {
            collegeRefresh.finishRefreshing();
        } else {
            collegeRefresh.finishLoadmore();
        }
    }

    private void initData() {
        HttpMobile.getInstance(getActivity()).BuyVideoList(page, new CallBack() {
            @Override
            public void onFailure() {
                finishRefresh();
                // Rolls back the increment from onLoadMore so the next load-more asks for the same
                // page again. For example, a failed page 3 leaves page at 2, and the retry
                // requests 3; a failed refresh keeps page at 1.
                if (!isRefresh) {
                    if (page > 0) {
                        page--;
                    }
                }

                LogUtils.getInstance().writeLog("获取数据失败");
            }

            @Override
            public void onSuccess(String result) {
                BeanFragmentBuyVideo  fragmentBuyVideo = BeanFragmentBuyVideo.getJson(result);
                // An unparsable response is only logged; the list stays as it was, and the
                // indicator is still stopped below.
                if (fragmentBuyVideo == null) {
                    LogUtils.getInstance().writeLog(result);
                } else {
                    if (fragmentBuyVideo.isSuccess()) {
                        if (fragmentBuyVideo.getItems() != null && fragmentBuyVideo.getItems().size() > 0) {
                            // A refresh replaces the list only once non-empty data arrives, so a
                            // refresh that returns nothing keeps showing the old items.
                            if (isRefresh) {
                                beanArrayList.clear();
                            }
                            rl.setVisibility(View.INVISIBLE);
                            beanArrayList.addAll(fragmentBuyVideo.getItems());
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page beyond the first marks the end of data: load-more is
                            // switched off and the no-more label is shown until the next refresh
                            // re-enables it. An empty first page changes nothing.
                            if (page != 1) {
                                collegeRefresh.setEnableLoadmore(false);
                                noMore.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Reached for every response, including failed parses and results where isSuccess
                // is false, so the spinner always stops.
                finishRefresh();
            }
        });
    }

    private void initView() {
        college = (MyGridView) view.findViewById(R.id.groupChatLists);
        collegeRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.gv_collegeRefresh);
        noMore = view.findViewById(com.torretia.library.R.id.noMore);
        rl = view.findViewById(R.id.rl);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // view was assigned in onCreateView, which runs before this callback, so the lookups find
        // the inflated widgets.
        initView();
        adapter = new VideoBuyVideoAdapter(getContext(), beanArrayList);
        college.setAdapter(adapter);

        collegeRefresh.setFloatRefresh(true);
        collegeRefresh.setHeaderView(new ProgressLayout(getActivity()));
        collegeRefresh.setBottomView(new LoadingView(getActivity()));
        collegeRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                //加载更多
                if (PhoneUtils.isConnectNetwork(getActivity())) {
                    isRefresh = false;
                    page = page + 1;
                    initData();
                } else {
                    // When offline, the gesture is ended without touching page, so no rollback is
                    // needed.
                    collegeRefresh.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                //刷新
                if (PhoneUtils.isConnectNetwork(getActivity())) {
                    // Clears the end-of-list state left by an earlier empty page before reloading
                    // from page 1.
                    noMore.setVisibility(View.INVISIBLE);
                    collegeRefresh.setEnableLoadmore(true);
                    isRefresh = true;
                    page = 1;
                    initData();
                } else {
                    collegeRefresh.finishRefreshing();
                }
            }
        });
        collegeRefresh.startRefresh();

        college.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                intent.putExtra("liveId",beanArrayList.get(position).getId());
                intent.putExtra("position",position);
                intent.putExtra("name",beanArrayList.get(position).getCollection());
                startActivity(intent);
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_buy_video, container, false);
        return view;
    }
}
