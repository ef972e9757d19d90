/*
 * Shows the signed-in user's followed users page by page, lets them pick some, and creates a group
 * chat from the picks. initData fetches one page into a list that the adapter also holds, and the
 * load-more listener advances page and calls initData again. The adapter reports how many users
 * are ticked, and the done button's label and colour follow that count. Tapping done builds id and
 * image strings from the adapter's picks plus the intent extras, sends the create request, and on
 * success posts "finishCreate" on EventBus, opens the new group conversation and closes.
 */
package com.torretia.app.activities.groupchat;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torretia.app.R;
import com.torretia.app.adapter.groupchat.AddInformationAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.groupchat.BeanConcernUserListForImGroup;
import com.torretia.library.bean.groupchat.BeanCreateImGroup;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.AdapterCheckAddListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

public class AddInformationActivity extends SwipeBackActivity implements View.OnClickListener {
    private XRecyclerView itemAddFriends;
    private ImageView baseBack;
    private TextView baseButtonText;
    private TextView baseTitle;
    private String targetId;
    /**
     * Page number sent to the server, starting at 1; onLoadMore increments it and onRefresh resets
     * it to 1.
     */
    private int page = 1;
    /**
     * The adapter is built on this same list instance, so rows that initData appends show once
     * notifyDataSetChanged runs; the list is only cleared or appended to, never replaced.
     */
    private List<BeanConcernUserListForImGroup.ItemsBean> concernUserListForImGroupList = new ArrayList<>();
    private AddInformationAdapter forImGroupAdapter;
    /**
     * Intent extra appended as-is to the image string in createGroupChat, alongside targetId in
     * the id string.
     */
    private String img;


    private void initView() {
        itemAddFriends = findViewById(R.id.itemAddFriends);
        baseBack = findViewById(com.torretia.library.R.id.baseBack);
        baseButtonText = findViewById(R.id.baseButtonText);
        baseTitle = findViewById(com.torretia.library.R.id.baseTitle);
        baseTitle.setText(R.string.my_attention);
        baseBack.setOnClickListener(this);
        baseButtonText.setOnClickListener(this);
        // Initial done-button state; the check listener below restores this exact text and colour
        // when the selection count returns to zero.
        baseButtonText.setText("完成");
        baseButtonText.setTextColor(Color.parseColor("#999999"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.torretia.library.R.id.baseBack:
                finish();
                break;
            case R.id.baseButtonText:
                //创建群聊
                DialogUtils.loadingDialog(this);
                createGroupChat();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern_user_list_for_im_group);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white)
                .init();
        targetId = getIntent().getStringExtra("targetId");
        img = getIntent().getStringExtra("img");
        initView();
        // initData starts before the adapter exists; its callback appends to the shared list and
        // calls forImGroupAdapter.notifyDataSetChanged, so it relies on the adapter having been
        // assigned below by then.
        initData();
        itemAddFriends.setLoadingMoreEnabled(true);
        itemAddFriends.setPullRefreshEnabled(false);
        itemAddFriends.setRefreshProgressStyle(22);
        itemAddFriends.setLaodingMoreProgressStyle(2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        itemAddFriends.setLayoutManager(linearLayoutManager);
        forImGroupAdapter = new AddInformationAdapter(this, concernUserListForImGroupList, targetId);
        itemAddFriends.setAdapter(forImGroupAdapter);
        forImGroupAdapter.setCheckListener(new AdapterCheckAddListener() {
            @Override
            public void check(int count) {
                // count is the number of selected users reported by the adapter; for example 3
                // makes the label "完成(3)" in green, and 0 returns it to the plain grey label.
                if (count == 0) {
                    baseButtonText.setText("完成");
                    baseButtonText.setTextColor(Color.parseColor("#999999"));
                } else {
                    baseButtonText.setText("完成" + "(" + count + ")");
                    baseButtonText.setTextColor(Color.parseColor("#09BB07"));
                }
            }
        });
        itemAddFriends.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before page 1 is fetched again, so reloaded rows are not
                // appended after the old ones.
                page = 1;
                concernUserListForImGroupList.clear();
                initData();
                itemAddFriends.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request, so the first load-more asks for page 2 and
                // its rows are appended after page 1's.
                page++;
                initData();
                itemAddFriends.loadMoreComplete();
            }
        });
    }

    private void createGroupChat() {
        // Example: login id "u1", getAddId() returning X and targetId "t9" give "u1," + X + "t9";
        // the adapter's string is inserted unchanged between the login id's comma and targetId.
        String newuserIds = IBase.loginUser.getLogin_user_id() + ","+forImGroupAdapter.getAddId() + targetId;
        String newuserImgs = IBase.loginUser.getUser().getHeadImg() + "," + forImGroupAdapter.getAddImg()+ img;
        // The group name is the user's nickname plus a fixed suffix; the same expression is
        // rebuilt below to open the conversation, so both must change together.
        HttpApp.getInstance(this).createImGroup(IBase.loginUser.getUser().getNickName() + "的群", newuserIds, newuserImgs, new CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAG", "onSuccess: "+response );
                BeanCreateImGroup beanCreateImGroup = BeanCreateImGroup.getJson(response);
                if (beanCreateImGroup == null) {
                    LogUtils.getInstance().writeLog(response);
                    DialogUtils.hideLoadingDialog();
                    Toast.makeText(AddInformationActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (beanCreateImGroup.isSuccess()) {
                    // Posted before finish() so subscribers hear about the new group; the chat is
                    // then opened with the id the server returns in data.
                    EventBus.getDefault().post("finishCreate");
                    DialogUtils.hideLoadingDialog();
                    String groupid = beanCreateImGroup.getData();
                    Toast.makeText(AddInformationActivity.this,"创建成功",Toast.LENGTH_SHORT).show();
                    String groupname = IBase.loginUser.getUser().getNickName() + "的群";
                    //startGroupChat可开启会话
                    RongIM.getInstance().startGroupChat(AddInformationActivity.this, groupid, groupname);
                    finish();
                } else {
                    DialogUtils.hideLoadingDialog();
                    Toast.makeText(AddInformationActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                Toast.makeText(AddInformationActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initData() {
        // Sends a single space as the first argument with the current page; only a successful
        // reply with at least one item changes the list.
        HttpApp.getInstance(this).concernUserListForImGroup(" ", page, new CallBack() {

            @Override
            public void onSuccess(String result) {
                BeanConcernUserListForImGroup beanConcernUserListForImGroup = BeanConcernUserListForImGroup.getJson(result);
                if (beanConcernUserListForImGroup == null) {
                    LogUtils.getInstance().writeLog(result);
                    return;
                } else {
                    if (beanConcernUserListForImGroup.isSuccess()) {
                        // An empty or missing page leaves the list untouched, but page has already
                        // been incremented by onLoadMore.
                        if (beanConcernUserListForImGroup.getItems() != null && beanConcernUserListForImGroup.getItems().size() > 0) {
                            concernUserListForImGroupList.addAll(beanConcernUserListForImGroup.getItems());
                            forImGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                LogUtils.getInstance().writeLog("获取数据失败");
            }
        });
    }

}
