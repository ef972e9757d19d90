/*
 * Lets the user pick followed users from a paged list, then either create a new group chat with
 * them or add them to an existing group, chosen by the "flags" Intent extra. initData appends each
 * fetched page to the list the adapter reads. The adapter reports the checked count back so the
 * header button can show it. Pressing the button builds request values from the adapter's selected
 * ids, names and avatars, shows a loading dialog and calls the matching server method. On success
 * it posts an EventBus string ("finishCreate" or "finish") so other screens reload, then opens the
 * new chat or AddToGroupChatActivity.
 */
package com.torretia.app.activities.groupchat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.gyf.immersionbar.ImmersionBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torretia.app.R;
import com.torretia.app.adapter.groupchat.ConcernUserListForImGroupAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.groupchat.BeanConcernUserListForImGroup;
import com.torretia.library.bean.groupchat.BeanCreateImGroup;
import com.torretia.library.bean.groupchat.BeanPullUserToImGroup;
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

public class ConcernUserListForImGroupActivity extends SwipeBackActivity implements View.OnClickListener {
    private ImageView baseBack;
    private TextView baseButtonText, baseTitle;
    private XRecyclerView itemAddFriends;
    private int page = 1;
    private String toGroupId, flag, name;
    /**
     * Shared with the adapter by reference: initData appends into this same list and then notifies
     * forImGroupAdapter, so the list must not be replaced by a new instance.
     */
    private List<BeanConcernUserListForImGroup.ItemsBean> concernUserListForImGroupList = new ArrayList<>();
    private ConcernUserListForImGroupAdapter forImGroupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern_user_list_for_im_group);
        //初始化沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white).init();
        // flag "1" creates a new group and "2" adds the selected users to group toGroupId; with
        // any other value the button only logs. name is sent as the group name when adding members
        // and is passed on as the next screen's title.
        flag = getIntent().getStringExtra("flags");
        name = getIntent().getStringExtra("name");
        toGroupId = getIntent().getStringExtra("toGroupId");
        initView();
        //初始化数据
        initData();
        itemAddFriends.setLoadingMoreEnabled(true);
        // Pull-to-refresh is switched off, so only load-more paging can be triggered from the list
        // gesture.
        itemAddFriends.setPullRefreshEnabled(false);
        itemAddFriends.setRefreshProgressStyle(22);
        itemAddFriends.setLaodingMoreProgressStyle(2);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        itemAddFriends.setLayoutManager(manager);
        forImGroupAdapter = new ConcernUserListForImGroupAdapter(this, concernUserListForImGroupList);
        itemAddFriends.setAdapter(forImGroupAdapter);
        forImGroupAdapter.setCheckListener(new AdapterCheckAddListener() {
            @Override
            public void check(int count) {
                // count is the number of checked users reported by the adapter. For example, 3
                // checked shows "完成(3)" in green, and 0 restores the grey plain label set in
                // initView.
                if (count == 0) {
                    baseButtonText.setText("完成");
                    baseButtonText.setTextColor(Color.parseColor("#999999"));
                } else {
                    baseButtonText.setText("完成(" + count + ")");
                    baseButtonText.setTextColor(Color.parseColor("#09BB07"));
                }
            }
        });
        itemAddFriends.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 and clearing the list first keeps the first page from being
                // appended a second time.
                page = 1;
                concernUserListForImGroupList.clear();
                initData();
                itemAddFriends.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Each load-more asks for the next page, and initData appends its items.
                // loadMoreComplete is called right after the request is started, not when the
                // response arrives.
                page++;
                initData();
                itemAddFriends.loadMoreComplete();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        itemAddFriends = findViewById(R.id.itemAddFriends);
        baseBack = findViewById(com.torretia.library.R.id.baseBack);
        baseButtonText = findViewById(R.id.baseButtonText);
        baseTitle = findViewById(com.torretia.library.R.id.baseTitle);
        baseTitle.setText("我的好友");
        baseBack.setOnClickListener(this);
        baseButtonText.setOnClickListener(this);
        baseButtonText.setText("完成");
        baseButtonText.setTextColor(Color.parseColor("#999999"));

    }

    /**
     * 初始化数据
     */
    private void initData() {
        HttpApp.getInstance(this).concernUserListForImGroup(toGroupId, page, new CallBack() {
            @Override
            public void onSuccess(String result) {
                BeanConcernUserListForImGroup json = BeanConcernUserListForImGroup.getJson(result);
                if (json == null) {
                    LogUtils.getInstance().writeLog(result);
                } else if (json.isSuccess()) {
                    // An empty page adds nothing and page is not stepped back, so the next
                    // load-more asks for the following page number.
                    if (json.getItems() != null && json.getItems().size() > 0) {
                        concernUserListForImGroupList.addAll(json.getItems());
                        forImGroupAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure() {
                LogUtils.getInstance().writeLog("获取数据失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.torretia.library.R.id.baseBack:
                finish();
                break;
            case R.id.baseButtonText:
                //选中用户的id
                Log.e("forImGroupAdapter1", forImGroupAdapter.getAddId());
                //选中用户的名字
                Log.e("forImGroupAdapter2", forImGroupAdapter.getAddName());
                //选中用户的id+用户自己的id
                Log.e("forImGroupAdapter3", forImGroupAdapter.getAddId() + IBase.loginUser.getLogin_user_id());
                //选中用户的头像+用户自己的头像
                Log.e("forImGroupAdapter4", forImGroupAdapter.getAddImg() + IBase.loginUser.getUser().getHeadImg());
                // Both checks run, but flag holds a single value, so at most one branch fires.
                // Every callback path of the request that follows hides the loading dialog again.
                if (flag.equals("1")) {
                    DialogUtils.loadingDialog(this);
                    createGroupChat();
                }
                if (flag.equals("2")) {
                    DialogUtils.loadingDialog(this);
                    managementGroupChat();
                }
                break;
        }
    }

    //创建群聊
    private void createGroupChat() {
        // The current user's id is appended directly to the selected ids, and their avatar to the
        // selected avatars, by plain string concatenation. No separator is added here.
        String imId = forImGroupAdapter.getAddId() + IBase.loginUser.getLogin_user_id();
        String img = forImGroupAdapter.getAddImg() + IBase.loginUser.getUser().getHeadImg();
        // The group name is the current user's nickname followed by "的群", and the same text is
        // used as the chat title when the conversation opens.
        HttpApp.getInstance(this).createImGroup(IBase.loginUser.getUser().getNickName() + "的群", imId, img, new CallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "onSuccess: " + result);
                BeanCreateImGroup json = BeanCreateImGroup.getJson(result);
                // A reply that cannot be parsed or reports failure only hides the dialog and logs
                // the raw result; the user sees no toast in this case.
                if (json == null || !json.isSuccess()) {
                    DialogUtils.hideLoadingDialog();
                    LogUtils.getInstance().writeLog(result);
                } else if (json.isSuccess()) {
                    // GroupChatActivity restarts its refresh on "finishCreate", so its list is
                    // reloaded before this screen opens the new chat and closes.
                    EventBus.getDefault().post("finishCreate");
                    DialogUtils.hideLoadingDialog();
                    String data = json.getData();
                    Toast.makeText(ConcernUserListForImGroupActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                    // The string from json.getData() is used as the group id for the Rong IM group
                    // conversation.
                    RongIM.getInstance().startGroupChat(ConcernUserListForImGroupActivity.this, data, IBase.loginUser.getUser().getNickName() + "的群");
                    finish();
                }
            }

            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                Toast.makeText(ConcernUserListForImGroupActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //添加群成员
    private void managementGroupChat() {
        // Sends the group name, the target group id, and the adapter's selected ids and names.
        // Unlike createGroupChat, the current user is not appended to these values.
        HttpApp.getInstance(this).pullUserToImGroup(name, toGroupId, forImGroupAdapter.getAddId(), forImGroupAdapter.getAddName(), new CallBack() {
            @Override
            public void onSuccess(String result) {
                BeanPullUserToImGroup json = BeanPullUserToImGroup.getJson(result);
                if (json == null || !json.isSuccess()) {
                    DialogUtils.hideLoadingDialog();
                    LogUtils.getInstance().writeLog(result);
                } else if (json.isSuccess()) {
                    DialogUtils.hideLoadingDialog();
                    // AllembersActivity and GroupChatActivity both reload on "finish". finish() is
                    // not called here, so this screen stays open beneath AddToGroupChatActivity.
                    EventBus.getDefault().post("finish");
                    Intent intent = new Intent(ConcernUserListForImGroupActivity.this, AddToGroupChatActivity.class);
                    intent.putExtra("targetId", toGroupId);
                    intent.putExtra("title", name);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                Log.e("ATG", "获取数据失败");
            }
        });

    }


}
