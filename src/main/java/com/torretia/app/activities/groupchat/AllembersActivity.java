/*
 * Shows every member of one group chat in a grid. onCreate reads the group id and title from the
 * launching Intent and fetches the member list. The rows go to an adapter together with a flag
 * saying whether the logged-in user matches the group's owner id. The activity stays registered on
 * EventBus until onDestroy, and a posted "finish" event repeats the fetch so the grid picks up
 * member changes made on other screens.
 */
package com.torretia.app.activities.groupchat;

import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.adapter.groupchat.AllGroupChatAdapter;
import com.torretia.library.R;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.groupchat.BeanGroupUserList;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.LogUtils;

import java.util.ArrayList;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AllembersActivity extends SwipeBackActivity {

    private TextView baseTitle;
    private ImageView baseBack;
    private GridView college;
    private String targetId, title;
    private AllGroupChatAdapter chatAdapter;
    private boolean isCreated;
    private ArrayList<BeanGroupUserList.RowsBean> rosList;
    private BeanGroupUserList groupUserList;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_allembers);
        // The guard avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //初始化沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(com.torretia.app.R.color.white).init();
        // targetId is the group id sent with the member request and passed on to the adapter,
        // while title is only forwarded to the adapter.
        targetId = getIntent().getStringExtra("targetId");
        title = getIntent().getStringExtra("title");
        initView();
        initData();

    }

    private void initData() {
        // page is never changed in this class, so every call, including the reload after a
        // "finish" event, requests page 1 only.
        HttpApp.getInstance(this).groupUserLists(targetId, page, new CallBack() {
            @Override
            public void onSuccess(String result) {
                BeanGroupUserList json = BeanGroupUserList.getJson(result);
                if (json == null) {
                    LogUtils.getInstance().writeLog(result);
                } else if (json.isSuccess()) {
                    // A null or empty row list leaves rosList and the current adapter untouched,
                    // so the grid keeps showing what it showed before.
                    if (json.getRows() != null && json.getRows().size() > 0) {
                        rosList = (ArrayList<BeanGroupUserList.RowsBean>) json.getRows();
                        groupUserList = json;
                        //初始化群内所有数据
                        initGroupMemberData();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void initGroupMemberData() {
        if (rosList != null && rosList.size() > 0) {
            //是否群主
            if (groupUserList.getQunId().equals(IBase.loginUser.getLogin_user_id())) {
                isCreated = true;
            } else {
                isCreated = false;
            }
            Log.e("isCreated", "" + isCreated);

            // A new adapter is built and set on every successful fetch instead of the old one
            // being notified.
            chatAdapter = new AllGroupChatAdapter(this, rosList, isCreated, title, targetId);
            college.setAdapter(chatAdapter);
        }
    }

    private void initView() {
        baseBack = findViewById(R.id.baseBack);
        baseTitle = findViewById(R.id.baseTitle);
        college = findViewById(R.id.college);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEventMainThread(Object event) {
        // Any posted object reaches this subscriber, so equals is called on the event itself; only
        // the string "finish" triggers a reload.
        if (event.equals("finish")) {
            initData();
        }
    }
}
