/*
 * Shows the settings screen for a one-to-one chat with the user whose id arrives in the "targetId"
 * extra. The profile avatar and nickname come from the server, and the RongIM do-not-disturb
 * status sets the notification switch. Toggling the switch writes the new state back through
 * OperationRong. Tapping the avatar opens that user's profile page. The add button opens
 * AddInformationActivity with the id and the avatar URL stored in list. The avatar URL only lands
 * in list once the profile request succeeds, so the add button does nothing until then.
 */
package com.torretia.app.activities.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.library.R;
import com.torretia.library.bean.ResultData;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.OperationRong;
import com.torretia.library.view.PortraitView;
import com.torretia.library.view.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 *
 * 单人聊天界面管理
 *
 */
public class PersonalChatInformationActivity extends SwipeBackActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * 顶部返回按钮
     */
    private ImageView baseBack;
    /**
     * 头部标题
     */
    private TextView baseTitle;
    /**
     * 人员头像
     */
    private PortraitView iv_avatar;
    /**
     * 添加按钮
     */
    private PortraitView iv_add;
    /**
     * 人员姓名
     */
    private TextView tv_username;
    /**
     * 聊天的id
     */
    private String targetId;
    /**
     * 头像地址列表
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * 聊天的名称
     */
    private String title;
    /**
     * 消息通知
     */
    private SwitchButton messageNotification;
    /**
     * The extras are read and the views are bound before initData runs, because both of its
     * asynchronous callbacks write into these view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torretia.app.R.layout.activity_personal_chat_information);
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .navigationBarColor(com.torretia.app.R.color.white)
                .init();
        // The same id serves as the user id for the profile request, the RongIM private
        // conversation target and the "userId" extra for the profile page.
        targetId = getIntent().getStringExtra("targetId");
        title = getIntent().getStringExtra("title");
        initView();
        initData();
    }
    /**
     * Two independent asynchronous requests are started here, and their results may arrive in
     * either order. Each callback touches only its own views, so neither depends on the other.
     */
    private void initData() {
        //获取个人信息
        HttpApp.getInstance(PersonalChatInformationActivity.this).getBasicUserInfo(targetId, new CallBack() {
            @Override
            public void onSuccess(String json) {
                ResultData resultData = ResultData.getJson(json);
                // A response that cannot be parsed into a ResultData is dropped. The avatar, name
                // and list then stay empty.
                if (resultData==null){
                    return;
                }
                if (resultData.isSuccess()){
                    Glide.with(PersonalChatInformationActivity.this).load(resultData.getData().getHeadImg()).into(iv_avatar);
                    tv_username.setText(resultData.getData().getNickName());
                    // The avatar URL is stored for the add button. Its handler reads element 0,
                    // and this is the only place that fills list.
                    list.add(resultData.getData().getHeadImg());
                }
            }

            // On failure nothing is shown, and list stays empty, which keeps the add button inert.
            @Override
            public void onFailure() {

            }
        });
        //获取是否开启单人聊天免打扰
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE,
                targetId,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        // Only DO_NOT_DISTURB turns the switch on; every other status shows it
                        // off.
                        if (status== Conversation.ConversationNotificationStatus.DO_NOT_DISTURB){
                            messageNotification.setChecked(true);
                        }else {
                            messageNotification.setChecked(false);
                        }
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
    }
    /**
     * 注册组件
     */
    private void initView() {
        // The shared header views baseBack and baseTitle come from the library's R, while the
        // screen's own views use the app's R.
        baseBack = (ImageView) findViewById(R.id.baseBack);
        baseTitle = (TextView) findViewById(R.id.baseTitle);
        iv_avatar = (PortraitView) findViewById(com.torretia.app.R.id.iv_avatar);
        iv_add = (PortraitView) findViewById(com.torretia.app.R.id.iv_add);
        tv_username = (TextView) findViewById(com.torretia.app.R.id.tv_username);
        messageNotification = (SwitchButton) findViewById(com.torretia.app.R.id.sw_group_notfaction);
        messageNotification.setOnCheckedChangeListener(this);
        baseBack.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        baseTitle.setText("聊天管理");
    }
    /**
     * 单人聊天消息通知
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the notification switch registers this listener, so there is a single case.
        switch (buttonView.getId()){
            case com.torretia.app.R.id.sw_group_notfaction:
                if (isChecked){
                    // The switch state is handed straight to OperationRong for the PRIVATE
                    // conversation with targetId. Checked passes true, unchecked passes false.
                    OperationRong.setConverstionNotif(PersonalChatInformationActivity.this, Conversation.ConversationType.PRIVATE, targetId, true);
                }else {
                    OperationRong.setConverstionNotif(PersonalChatInformationActivity.this, Conversation.ConversationType.PRIVATE, targetId, false);
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.baseBack:
                finish();
                break;
            case com.torretia.app.R.id.iv_avatar:
                //跳转至个人信息页
                Intent intent = new Intent(PersonalChatInformationActivity.this,CommunityPersonalActivity.class);
                intent.putExtra("userId",targetId);
                startActivity(intent);
                break;
            case com.torretia.app.R.id.iv_add:
                // This guard stops the add screen from opening before the profile request has
                // supplied an avatar URL.
                if (list.isEmpty()){
                    break;
                }
                Intent intentAdd = new Intent(PersonalChatInformationActivity.this,AddInformationActivity.class);
                intentAdd.putExtra("targetId",targetId);
                intentAdd.putExtra("img",list.get(0));
                startActivity(intentAdd);
                // This screen is closed after opening the add screen, so going back from there
                // skips it.
                finish();
                break;
        }
    }
}
