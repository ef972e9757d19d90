/*
 * Lists the groups the user belongs to, paged through a pull-to-refresh layout, plus a
 * recommended-group list loaded separately. initData fetches the current page and either replaces
 * or appends rows according to isRefresh; finishRefresh then uses the same flag to stop the
 * matching animation. Tapping a row opens that group's Rong IM conversation. EventBus events from
 * other screens trigger reloads: "finish" refetches both lists, "finishCreate" restarts the
 * refresh, and a JumpEventBus for AddToGroupChatActivity with status 0x100 stops the running
 * animation.
 */
package com.torretia.app.activities.groupchat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.activities.widget.MorePopWindow;
import com.torretia.app.adapter.groupchat.KpGroupListAdapter;
import com.torretia.app.adapter.groupchat.groupChatListsAdapter;
import com.torretia.library.R;
import com.torretia.library.bean.groupchat.BeanKpGroupList;
import com.torretia.library.bean.groupchat.BeanUserGroupList;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.JumpEventBus;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.view.MyListView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupChatActivity extends SwipeBackActivity implements View.OnClickListener {
    private ImageView baseBack, addToButton;
    private MyListView groupChatLists, recommendGroupChat;
    private groupChatListsAdapter adapter;
    private TwinklingRefreshLayout collegeRefresh;
    private View footerView;
    private List<BeanKpGroupList.RowsBean> list = new ArrayList<>();
    private KpGroupListAdapter chatAdapter;
    /**
     * Shared by reference with groupChatListsAdapter. Item clicks read it by position, so it has
     * to match what the adapter displays.
     */
    private ArrayList<BeanUserGroupList.RowsBean> userGroupList = new ArrayList<>();
    private int page = 1;
    /**
     * Set by the refresh and load-more listeners before each request. It decides both whether new
     * rows replace or append and which animation finishRefresh stops.
     */
    private Boolean isRefresh = true;
    private TextView recommend_group_chat;
    private RelativeLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_group_chat);
        //初始化沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(com.torretia.app.R.color.white).init();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        // Recommended groups are requested here and again only on a "finish" event; refreshing or
        // paging the list does not reload them.
        initKpData();
        baseBack.setOnClickListener(this);
        addToButton.setOnClickListener(this);
        groupChatLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group id is converted to a string for Rong IM and is taken, like the title,
                // from the row at the clicked position.
                String groupId = String.valueOf(userGroupList.get(position).getId());
                RongIM.getInstance().startGroupChat(GroupChatActivity.this, groupId, userGroupList.get(position).getName());
            }
        });
        adapter = new groupChatListsAdapter(this, userGroupList);
        chatAdapter = new KpGroupListAdapter(this, list);
        collegeRefresh.setFloatRefresh(true);
        ProgressLayout headerView = new ProgressLayout(this);
        collegeRefresh.setHeaderView(headerView);
        collegeRefresh.setBottomView(new LoadingView(this));
        collegeRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Without a network connection no request starts, and page and isRefresh keep
                // their previous values.
                if (PhoneUtils.isConnectNetwork(GroupChatActivity.this)) {
                    isRefresh = false;
                    // page is raised before the request and onFailure steps it back. For example,
                    // a failing request for page 3 returns page to 2, so the next load-more asks
                    // for page 3 again.
                    page++;
                    initData();
                }
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                if (PhoneUtils.isConnectNetwork(GroupChatActivity.this)) {
                    // Re-enables load-more, which an empty page after the first turns off in
                    // initData.
                    collegeRefresh.setEnableLoadmore(true);
                    isRefresh = true;
                    page = 1;
                    initData();
                }
            }
        });
        groupChatLists.setAdapter(adapter);
        recommendGroupChat.setAdapter(chatAdapter);

        collegeRefresh.startRefresh();
    }

    private void initView() {
        baseBack = findViewById(R.id.baseBack);
        addToButton = findViewById(com.torretia.app.R.id.addToButton);
        groupChatLists = findViewById(com.torretia.app.R.id.groupChatLists);
        recommendGroupChat = findViewById(com.torretia.app.R.id.RecommendGroupChat);
        recommend_group_chat = findViewById(com.torretia.app.R.id.recommend_group_chat);
        collegeRefresh = findViewById(com.torretia.app.R.id.lv_collegeRefresh);
        rl = findViewById(com.torretia.app.R.id.rl);
    }

    private void initData() {
        HttpApp.getInstance(this).userGroupList(page, new CallBack() {
            @Override
            public void onSuccess(String result) {
                BeanUserGroupList json = BeanUserGroupList.getJson(result);
                // rl is shown when no rows could be read and hidden once rows arrive.
                if (json == null) {
                    rl.setVisibility(View.VISIBLE);
                    LogUtils.getInstance().writeLog(result);
                } else if (json.isSuccess()) {
                    if (json.getRows() != null && json.getRows().size() > 0) {
                        rl.setVisibility(View.GONE);
                        // A refresh replaces the list; a load-more appends its page to the pages
                        // already shown.
                        if (isRefresh) {
                            userGroupList.clear();
                        }
                        userGroupList.addAll(json.getRows());
                        adapter.notifyDataSetChanged();
                    } else if (json.getRows() == null){
                        rl.setVisibility(View.VISIBLE);
                    } else {
                        if (page != 1) {
                            collegeRefresh.setEnableLoadmore(false);
                        }
                    }
                    }
                //刷新完成
                finishRefresh();
            }

            @Override
            public void onFailure() {
                finishRefresh();
                // A failed refresh leaves page at 1, and a failed load-more undoes the increment
                // from onLoadMore. The page > 0 check keeps page from dropping below 0.
                if (isRefresh) {
                } else {
                    if (page > 0) {
                        page--;
                    }
                }
                LogUtils.getInstance().writeLog("获取数据失败");
            }

        });
    }

    private void initKpData() {
        HttpApp.getInstance(this).kpGroupList(new CallBack() {
            @Override
            public void onSuccess(String result) {
                BeanKpGroupList json = BeanKpGroupList.getJson(result);
                if (json == null) {
                    LogUtils.getInstance().writeLog(result);
                    recommend_group_chat.setVisibility(View.GONE);
                } else if (json.isSuccess()) {
                    // An empty or missing recommendation list leaves the previous rows and the
                    // label's visibility as they were; the label is hidden only when the reply
                    // cannot be parsed.
                    if (json.getRows() != null && json.getRows().size() > 0) {
                        list.clear();
                        list.addAll(json.getRows());
                        recommend_group_chat.setVisibility(View.VISIBLE);
                        chatAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure() {
                Log.e("TAg", "获取数据失败");
            }
        });
    }

    private void finishRefresh() {
        // isRefresh holds the mode of the most recently started request, and that decides which
        // animation is finished.
        if (isRefresh) {
            collegeRefresh.finishRefreshing();
        } else {
            collegeRefresh.finishLoadmore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseBack:
                finish();
                break;
            case com.torretia.app.R.id.addToButton:
                new MorePopWindow(GroupChatActivity.this).showPopupWindow(addToButton);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Subscribe
    public void onEventMainThread(JumpEventBus jumpEventBus) {
        // Only events naming AddToGroupChatActivity are handled. Status 0x100 stops the running
        // animation without loading any data.
        if (!"AddToGroupChatActivity".equals(jumpEventBus.getActivity())) {
            return;
        }
        if (jumpEventBus.getStatus() == (0x100)) {
            if (isRefresh) {
                collegeRefresh.finishRefreshing();
            } else {
                collegeRefresh.finishLoadmore();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Object event) {
        // EventBus also delivers String events to this Object subscriber, so "finish" and
        // "finishCreate" arrive here as well as at the String method below. For "finish" the list
        // is cleared at once and refetched with the current page and isRefresh values.
        // finishRefresh runs for every event received here.
        if (event.equals("finish")) {
            userGroupList.clear();
            initData();
            initKpData();
            adapter.notifyDataSetChanged();
        }
        finishRefresh();
    }

    @Subscribe
    public void onEventMainThread(String event) {
        // The reload is a refresh from page 1, so pages loaded earlier are not appended twice.
        if (event.equals("finishCreate")) {
            collegeRefresh.startRefresh();
        }
    }
}
