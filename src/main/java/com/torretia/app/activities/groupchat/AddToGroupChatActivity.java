/*
 * Group settings screen for the group whose id comes in as targetId. initData loads the member
 * list from the server. From that reply, initGroupMemberData works out whether the signed-in user
 * is the owner, shows either the dismiss or the quit button, and fills the member grid. It also
 * reads the group's do-not-disturb status from RongIM into the switch, and toggling the switch
 * writes the setting back. Only the owner gets the rename dialog; a rename updates the title,
 * refreshes RongIM's cached group info and posts the new name and member count on EventBus. Quit
 * and dismiss post "finish" and close the screen. The activity subscribes to EventBus, and a
 * "finish" event (including the one a rename posts) reloads the member list.
 */
package com.torretia.app.activities.groupchat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.adapter.groupchat.AddToGroupChatAdapter;
import com.torretia.library.R;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.groupchat.BeanGroupInfo;
import com.torretia.library.bean.groupchat.BeanGroupUserList;
import com.torretia.library.bean.groupchat.BeanQuiteImGroup;
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.OperationRong;
import com.torretia.library.view.DemoGridView;
import com.torretia.library.view.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddToGroupChatActivity extends SwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private RelativeLayout totalGroupMember;
    private LinearLayout mQR_code;
    private ImageView baseBack;
    private DemoGridView mGridView;
    private TextView mGroupName;
    private Button mQuitBtn, mDismissBtn;
    private SwitchButton messageNotification;
    /**
     * Rows from the last successful member load; null until then, which the quit and dismiss
     * handlers treat as a group with no members.
     */
    private ArrayList<BeanGroupUserList.RowsBean> rosList;
    private AddToGroupChatAdapter chatAdapter;
    /**
     * Never changed in this class, so only page 1 of the member list is ever requested.
     */
    private int page = 1;
    private String title, targetId;
    /**
     * True when the loaded group's owner id (getQunId) equals the signed-in user's id; passed to
     * the adapter and decides which of quit or dismiss is shown.
     */
    private boolean isCreated;
    private TextView baseTitle;
    /**
     * Parsed reply of the last successful load, kept for its owner id; it is set together with
     * rosList, so it is null until members have loaded and rename clicks are ignored until then.
     */
    private BeanGroupUserList groupUserList;
    /**
     * Kept as a field so the rename dialog's positive-button callback can read the text box
     * inflated for that dialog.
     */
    private EditText et_name;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_add_group_chat);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(com.torretia.app.R.color.white)
                .init();
        // EventBus refuses to register the same subscriber twice, so this checks first; onDestroy
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        flag = getIntent().getStringExtra("flag");
        targetId = getIntent().getStringExtra("targetId");
        title = getIntent().getStringExtra("title");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so later "finish" posts no longer trigger a reload
        // on a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        baseBack = findViewById(R.id.baseBack);
        baseTitle = findViewById(R.id.baseTitle);
        messageNotification = findViewById(com.torretia.app.R.id.sw_group_notfaction);
        mGridView = findViewById(com.torretia.app.R.id.gridview);
        mQR_code = findViewById(com.torretia.app.R.id.group_code);
        mGroupName = findViewById(com.torretia.app.R.id.group_name);
        mQuitBtn = findViewById(com.torretia.app.R.id.group_quit);
        mDismissBtn = findViewById(com.torretia.app.R.id.group_dismiss);
        totalGroupMember = findViewById(com.torretia.app.R.id.group_member_size_item);
        LinearLayout groupname = findViewById(com.torretia.app.R.id.ll_group_name);
        //群公告
        LinearLayout group_announcement = findViewById(com.torretia.app.R.id.group_announcement);
        groupname.setOnClickListener(this);
        totalGroupMember.setOnClickListener(this);
        mGroupName.setOnClickListener(this);
        baseBack.setOnClickListener(this);
        mQR_code.setOnClickListener(this);
        mQuitBtn.setOnClickListener(this);
        mDismissBtn.setOnClickListener(this);
        messageNotification.setOnCheckedChangeListener(this);
        baseTitle.setText("管理群聊");
        mGroupName.setText(title);
    }

    private void initData() {
        HttpApp.getInstance(this).groupUserList(targetId, page, new CallBack() {
            @Override
            public void onSuccess(String result) {
                BeanGroupUserList beanGroupUserList = BeanGroupUserList.getJson(result);
                if (beanGroupUserList == null) {
                    LogUtils.getInstance().writeLog(result);
                    return;
                } else {
                    if (beanGroupUserList.isSuccess()) {
                        // Only a successful reply with at least one row replaces rosList and
                        // groupUserList; an unparsable reply, a failure flag or an empty list
                        // keeps the previous members and buttons, and network failure is ignored.
                        if (beanGroupUserList.getRows() != null && beanGroupUserList.getRows().size() > 0) {
                            rosList = (ArrayList<BeanGroupUserList.RowsBean>) beanGroupUserList.getRows();
                            groupUserList = beanGroupUserList;
                            // initGroupMemberData creates chatAdapter, so it is non-null by the
                            // next line.
                            initGroupMemberData();
                            chatAdapter.notifyDataSetChanged();
                            // Example: 30 rows shows the all-members entry and 24 hides it;
                            // because only page 1 is fetched, this counts that page's rows.
                            if (rosList.size() >= 25) {
                                totalGroupMember.setVisibility(View.VISIBLE);
                            } else {
                                totalGroupMember.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure() {

            }
        });
        //判断是否已经设置了消息免打扰
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                    messageNotification.setChecked(true);
                } else {
                    messageNotification.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case com.torretia.app.R.id.sw_group_notfaction:
                // The switch state is passed straight through as the boolean for this group
                // conversation; no app-server request is made here.
                if (isChecked) {
                    OperationRong.setConverstionNotif(this, Conversation.ConversationType.GROUP, targetId, true);
                } else {
                    OperationRong.setConverstionNotif(this, Conversation.ConversationType.GROUP, targetId, false);
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseBack:
                finish();
                break;
            case com.torretia.app.R.id.group_dismiss://解散群聊
                // Before any members have loaded, rosList is null and the toast shows in place of
                // the confirm dialog; the same guard applies to quitting below.
                if (rosList != null && rosList.size() > 0) {
                    new AlertDialog.Builder(AddToGroupChatActivity.this).setTitle("提示")//设置对话框标题

                            .setMessage("确定解散此群吗?")//设置显示的内容

                            .setPositiveButton("是", new DialogInterface.OnClickListener() {//添加确定按钮

                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    DismissImGroup();
                                }

                            }).setNegativeButton("取消", null).create().show();
                } else {
                    Toast.makeText(this, "此群已解散", Toast.LENGTH_SHORT).show();
                }


                break;
            case com.torretia.app.R.id.group_quit://退出群聊
                if (rosList != null && rosList.size() > 0) {
                    new AlertDialog.Builder(AddToGroupChatActivity.this).setTitle("提示")//设置对话框标题

                            .setMessage("确定退出此群吗?")//设置显示的内容

                            .setPositiveButton("是", new DialogInterface.OnClickListener() {//添加确定按钮

                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    QuiteImGroup();
                                }

                            }).setNegativeButton("取消", null).create().show();
                } else {
                    Toast.makeText(this, "此群已解散", Toast.LENGTH_SHORT).show();
                }
                break;
            case com.torretia.app.R.id.group_code:
                Intent intent = new Intent(AddToGroupChatActivity.this, QRcodeActivity.class);
                intent.putExtra("name", title);
                intent.putExtra("targetId", targetId);
                startActivity(intent);
                break;
            case com.torretia.app.R.id.group_member_size_item:
                Intent intents = new Intent(AddToGroupChatActivity.this, AllembersActivity.class);
                intents.putExtra("targetId", targetId);
                intents.putExtra("title", title);
                startActivity(intents);
                break;
            case com.torretia.app.R.id.ll_group_name:
                // No loaded member list means the owner is unknown, so the click does nothing.
                if (groupUserList == null) {
                    break;
                }
                // Only the owner (getQunId equal to the signed-in user's id) gets the rename
                // dialog; everyone else gets a toast.
                if (groupUserList.getQunId().equals(IBase.loginUser.getLogin_user_id())) {
                    LayoutInflater inflater1 = (LayoutInflater) getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater1.inflate(com.torretia.app.R.layout.create_user_dialog, null);
                    et_name = view.findViewById(com.torretia.app.R.id.et_name);
                    new AlertDialog.Builder(AddToGroupChatActivity.this).setTitle("提示")//设置对话框标题

                            .setMessage("修改群名称")//设置显示的内容

                            .setView(view)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {//添加确定按钮

                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    // The shared refresh flag is set before the request, so it
                                    // stays true even if the rename then fails.
                                    IBase.isRefreshConversation = true;
                                    String name = et_name.getText().toString();
                                    editGroupName(name);
                                }

                            }).setNegativeButton("取消", null).create().show();
                } else {
                    Toast.makeText(this, "你不是群主,无法修改群名称", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends the new name for targetId under a loading dialog that every callback branch hides. On
     * success, the posted "finish" also reaches this activity's own subscriber and reloads the
     * members. The title text is updated locally and initGroup refreshes RongIM's cached group.
     */
    private void editGroupName(final String name) {
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(AddToGroupChatActivity.this).editGroupName(targetId, name, new CallBack() {
            @Override
            public void onSuccess(String result) {
                BeanQuiteImGroup beanQuiteImGroup = BeanQuiteImGroup.getJson(result);
                if (beanQuiteImGroup == null) {
                    LogUtils.getInstance().writeLog(result);
                    DialogUtils.hideLoadingDialog();
                    Toast.makeText(AddToGroupChatActivity.this, "修改群昵称失败", Toast.LENGTH_SHORT).show();
                } else {
                    if (beanQuiteImGroup.isSuccess()) {
                        DialogUtils.hideLoadingDialog();
                        EventBus.getDefault().post("finish");
                        mGroupName.setText(name);
                        Toast.makeText(AddToGroupChatActivity.this, "修改群昵称成功", Toast.LENGTH_SHORT).show();
                        initGroup(targetId);
                        BeanSimpleGroupInfoNum beanSimpleGroupInfoNum = new BeanSimpleGroupInfoNum();
                        beanSimpleGroupInfoNum.setGroupId(targetId);
                        beanSimpleGroupInfoNum.setGroupName(name);
                        // rosList cannot be null here because a rename is only reachable after
                        // groupUserList, which is set together with rosList, has loaded; the sum
                        // is the row count of that load.
                        beanSimpleGroupInfoNum.setSum(rosList.size());
                        EventBus.getDefault().post(beanSimpleGroupInfoNum);
                    } else {
                        DialogUtils.hideLoadingDialog();
                        Toast.makeText(AddToGroupChatActivity.this, "修改群昵称失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                Toast.makeText(AddToGroupChatActivity.this, "修改群昵称失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the group's stored name and image for the given id and pushes them into RongIM's
     * group info cache, so conversation views pick up the new name; failure or an unsuccessful
     * reply changes nothing.
     */
    private void initGroup(final String targetId) {
        HttpApp.getInstance(AddToGroupChatActivity.this).getGroupInfo(targetId, new CallBack() {
            @Override
            public void onSuccess(String result) {
                BeanGroupInfo beanGroupInfo = BeanGroupInfo.getJson(result);
                if (beanGroupInfo == null) {
                    return;
                } else {
                    if (beanGroupInfo.isSuccess()) {
                        RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, beanGroupInfo.getRows().getGroupName(), Uri.parse(beanGroupInfo.getRows().getGroupImg())));
                    }

                }
            }

            @Override
            public void onFailure() {
            }
        });
    }


    /**
     * Asks the server to remove the signed-in user, sending their id and nickname. On success it
     * posts "finish" and closes the screen. A server refusal shows a toast, while a network
     * failure only hides the dialog and writes a log.
     */
    private void QuiteImGroup() {
        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).quiteImGroup(targetId, IBase.loginUser.getLogin_user_id(), IBase.loginUser.getUser().getNickName(), new CallBack() {
            @Override
            public void onSuccess(String result) {
                BeanQuiteImGroup beanQuiteImGroup = BeanQuiteImGroup.getJson(result);
                if (beanQuiteImGroup == null) {
                    LogUtils.getInstance().writeLog(result);
                    DialogUtils.hideLoadingDialog();
                    Toast.makeText(AddToGroupChatActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
                } else {
                    if (beanQuiteImGroup.isSuccess()) {
                        DialogUtils.hideLoadingDialog();
                        EventBus.getDefault().post("finish");
                        finish();
                        Toast.makeText(AddToGroupChatActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogUtils.hideLoadingDialog();
                        Toast.makeText(AddToGroupChatActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                LogUtils.getInstance().writeLog("获取数据失败");
            }
        });
    }


    /**
     * Asks the server to dismiss the whole group; this is reachable only through the dismiss
     * button, which initGroupMemberData shows to the owner. The outcome handling matches
     * QuiteImGroup.
     */
    private void DismissImGroup() {

        DialogUtils.loadingDialog(this);
        HttpApp.getInstance(this).dismissImGroup(targetId, new CallBack() {
            @Override
            public void onSuccess(String result) {
                BeanQuiteImGroup beanQuiteImGroup = BeanQuiteImGroup.getJson(result);
                if (beanQuiteImGroup == null) {
                    LogUtils.getInstance().writeLog(result);
                    DialogUtils.hideLoadingDialog();
                    Toast.makeText(AddToGroupChatActivity.this, "解散失败", Toast.LENGTH_SHORT).show();
                } else {
                    if (beanQuiteImGroup.isSuccess()) {
                        DialogUtils.hideLoadingDialog();
                        EventBus.getDefault().post("finish");
                        finish();
                        Toast.makeText(AddToGroupChatActivity.this, "解散成功", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogUtils.hideLoadingDialog();
                        Toast.makeText(AddToGroupChatActivity.this, "解散失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure() {
                DialogUtils.hideLoadingDialog();
                LogUtils.getInstance().writeLog("获取数据失败");
            }
        });
    }


    /**
     * Called only after groupUserList and rosList are set from the same reply, so getQunId has
     * data. It builds a new adapter on every load rather than updating the old one, so the grid
     * always reflects the latest rows and owner flag.
     */
    private void initGroupMemberData() {
        if (rosList != null && rosList.size() > 0) {
            if (groupUserList.getQunId().equals(IBase.loginUser.getLogin_user_id())) {
                isCreated = true;
                mQuitBtn.setVisibility(View.GONE);
                mDismissBtn.setVisibility(View.VISIBLE);
            } else {
                isCreated = false;
                mQuitBtn.setVisibility(View.VISIBLE);
                mDismissBtn.setVisibility(View.GONE);
            }
            Log.e("isCreated", isCreated + "");
            chatAdapter = new AddToGroupChatAdapter(this, rosList, groupUserList, isCreated, title, targetId);
            mGridView.setAdapter(chatAdapter);
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(Object event) {
        if (event.equals("finish")) {
            initData();
        }
    }
}
