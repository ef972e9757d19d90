/*
 * Listens for JPush broadcasts and acts on the intent action. Custom messages become in-memory
 * flags in IBase, SPUtils entries and EventBus posts addressed to named screens. Tapped
 * notifications and rich-push callbacks open a detail activity. The id of each arriving
 * notification is saved to preferences. Both parsing paths read JSON from the
 * "cn.jpush.android.EXTRA" string into a BeanJPushMessage, map its type string to a local int,
 * then act on that int in a second switch, so an unrecognised type ends at -1 and changes nothing.
 */
package com.torretia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.college.InformationDetailsActivity;
import com.torretia.app.activities.college.VideoDetailsActivity;
import com.torretia.app.activities.recruit.RecruitActivity;
import com.torretia.app.activities.recruit.RecruitAppliesActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanJPushMessage;
import com.torretia.library.utils.JumpEventBus;
import com.torretia.library.utils.SPUtils;
import com.tencent.open.utils.Global;

import org.greenrobot.eventbus.EventBus;

/**
 * 极光推送自定义接收器
 */
public class MyJPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // The action constant is compared first, so a null action matches no branch and reaches
        // the log call instead of throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            processCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

            //通知
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            // Only the latest notification id is kept, because each arrival overwrites the
            // "notifactionId" key. commit() writes synchronously before onReceive returns.
            SharedPreferences.Editor mEdit1 = Global.getSharedPreferences("User", Context.MODE_PRIVATE).edit();
            mEdit1.putInt("notifactionId", notifactionId);
            mEdit1.commit();
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //用户点击打开
            openNotification(context, bundle);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            //用户收到RICH PUSH CALLBACK
            openNotification(context, bundle);
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            //连接状态
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        } else {
            // Any action not listed above is only logged, under the "Statistics" tag.
            Log.d("Statistics", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Returns without doing anything when the extra is empty or fails to parse. Each activity is
     * started with FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an Activity. The
     * whole push bundle is copied into the intent before the specific key is added, so that key
     * overrides a same-named entry from the bundle.
     */
    private void openNotification(Context context, Bundle bundle){
        String extra = bundle.getString("cn.jpush.android.EXTRA");

        if (TextUtils.isEmpty(extra)){
            return;
        }

        BeanJPushMessage userMessage = BeanJPushMessage.getJson(extra);
        if (userMessage == null){
            return;
        }

        int type = -1;
        // For example, "video" gives 1, which opens VideoDetailsActivity with the message id under
        // "liveId". Any other string leaves type at -1, so the second switch matches nothing and
        // no screen opens.
        switch (userMessage.getType()){
            case "article":
                type = 0;
                break;
            case "video": //课堂
                type = 1;
                break;
            case "h5": //H5
                type = 2;
                break;
            case "job_apply_notice": //招聘职位申请通知
                type = 3;
                break;
            case "job": //人才招聘
                type = 4;
                break;
        }
        switch (type){
            case 0:
                Intent informationDetailsIntent = new Intent(context, InformationDetailsActivity.class);
                informationDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                informationDetailsIntent.putExtras(bundle);
                informationDetailsIntent.putExtra("informationId", userMessage.getId());
                context.startActivity(informationDetailsIntent);
                break;
            case 1:
                Intent videoDetailsIntent = new Intent(context, VideoDetailsActivity.class);
                videoDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                videoDetailsIntent.putExtras(bundle);
                videoDetailsIntent.putExtra("liveId", userMessage.getId());
                context.startActivity(videoDetailsIntent);
                break;
            case 2:
                Intent webIntent = new Intent(context, WebActivity.class);
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtras(bundle);
                webIntent.putExtra("url", userMessage.getUrl());
                context.startActivity(webIntent);
                break;
            case 3:
                Intent recruitAppliesIntent = new Intent(context, RecruitAppliesActivity.class);
                recruitAppliesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                recruitAppliesIntent.putExtras(bundle);
                recruitAppliesIntent.putExtra("id", userMessage.getId());
                context.startActivity(recruitAppliesIntent);
                break;
            case 4:
                // Job pushes pass no id of their own; RecruitActivity gets only the copied push
                // bundle.
                Intent recruitIntent = new Intent(context, RecruitActivity.class);
                recruitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                recruitIntent.putExtras(bundle);
                context.startActivity(recruitIntent);
                break;
        }
    }

    /**
     * 自定义消息处理
     *
     * @param context 上下文
     * @param bundle 通知
     */
    private static void processCustomMessage(Context context, Bundle bundle) {
        // A single try covers parsing and every branch, so any exception is logged instead of
        // escaping the receiver.
        try {
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extra)){
                BeanJPushMessage userMessage = BeanJPushMessage.getJson(extra);
                // This guard is needed because switching on a null String throws
                // NullPointerException.
                if (userMessage == null || userMessage.getType() == null){
                    Log.w("processCustomMessage", "Unparsable custom message: " + extra);
                    return;
                }
                // One JumpEventBus is filled and reposted for each target screen. Each post
                // carries the activity name and status set just before it.
                JumpEventBus eventBus = new JumpEventBus();
                int type = -1;
                // For example, "fc_new" gives 0 and "sendMsgToChatRoom" gives 8. An unmatched type
                // leaves -1, and nothing below is updated or posted.
                switch (userMessage.getType()){
                    case "friend_new": //消息列表
                        type = 5;
                        break;
                    case "job_apply_num_message": //自己发布招聘岗位提示
                        type = 3;
                        break;
                    case "meeting_new":
                        type = 2;
                        break;
                    case "job_apply_update_num_message": //自己投递岗位提示
                        type = 4;
                        break;
                    case "fc_new": //社区最新消息
                        type = 0;
                        break;
                    case "fc_comment": //社区评论和点赞
                        type = 1;
                        break;
                    case "joinChatRoom": //加入直播间
                        type = 6;
                        break;
                    case "leaveChatRoom": //离开直播间
                        type = 7;
                        break;
                    case "sendMsgToChatRoom": //直播间消息
                        type = 8;
                        break;
                }
                switch (type){
                    case 0:
                        // Community updates run only when a user is logged in and the message's
                        // mobile differs from that user's. The user's own community activity
                        // therefore raises no new-content marker.
                        if (IBase.loginUser != null && !TextUtils.equals(userMessage.getMobile(), IBase.loginUser.getUser().getMobile())){
                            // Each value is kept both in the static IBase field and in SPUtils, so
                            // the two copies are written together.
                            IBase.headCommunityNew = userMessage.getHeadImg();
                            SPUtils.put(context, "headCommunityNew", userMessage.getHeadImg());
                            eventBus.setActivity("MainActivity");
                            eventBus.setStatus(259);
                            EventBus.getDefault().post(eventBus);
                            eventBus.setActivity("FindActivity");
                            eventBus.setStatus(256);
                            EventBus.getDefault().post(eventBus);
                        }
                        break;
                    case 1:
                        if (IBase.loginUser != null && !TextUtils.equals(userMessage.getMobile(), IBase.loginUser.getUser().getMobile())){
                            IBase.communityMessageNum = userMessage.getNr_nums();
                            IBase.communityMessageHead = userMessage.getHeadImg();
                            SPUtils.put(context, "communityMessageNum", userMessage.getNr_nums());
                            SPUtils.put(context, "communityMessageHead", userMessage.getHeadImg());
                            eventBus.setActivity("MainActivity");
                            eventBus.setStatus(259);
                            EventBus.getDefault().post(eventBus);
                            eventBus.setActivity("FindActivity");
                            eventBus.setStatus(258);
                            EventBus.getDefault().post(eventBus);
                            eventBus.setActivity("CommunityActivity");
                            eventBus.setStatus(256);
                            EventBus.getDefault().post(eventBus);
                        }
                        break;
                    case 2:
                        // Unlike the community cases, meeting, job and friend messages set their
                        // flags whether or not anyone is logged in.
                        IBase.isActivityNew = true;
                        SPUtils.put(context, "activityNew", IBase.isActivityNew);
                        eventBus.setActivity("FindActivity");
                        eventBus.setStatus(260);
                        EventBus.getDefault().post(eventBus);
                        break;
                    case 3:
                        IBase.isRecruitNew = true;
                        SPUtils.put(context, "recruitNew", IBase.isRecruitNew);
                        eventBus.setActivity("MainActivity");
                        eventBus.setStatus(7);
                        EventBus.getDefault().post(eventBus);
                        eventBus.setActivity("MyActivity");
                        eventBus.setStatus(260);
                        EventBus.getDefault().post(eventBus);
                        break;
                    case 4:
                        IBase.isJobWantedNew = true;
                        SPUtils.put(context, "jobWantedNew", IBase.isJobWantedNew);
                        eventBus.setActivity("MainActivity");
                        eventBus.setStatus(9);
                        EventBus.getDefault().post(eventBus);
                        eventBus.setActivity("MyActivity");
                        eventBus.setStatus(265);
                        EventBus.getDefault().post(eventBus);
                        break;
                    case 5:
                        IBase.NewFriendContent = userMessage.getContent();
                        SPUtils.put(context, "NewFriendContent", userMessage.getContent());
                        eventBus.setActivity("MainActivity");
                        eventBus.setStatus(0);
                        EventBus.getDefault().post(eventBus);

                        eventBus.setActivity("FragmentFollow");
                        eventBus.setStatus(1);
                        EventBus.getDefault().post(eventBus);
                        break;
                    // Join and leave share one handler: only the online count is pushed to the
                    // chat fragment.
                    case 6:
                    case 7:
                        eventBus.setActivity("LiveChatFragment");
                        eventBus.setStatus(257);
                        // Counts of zero or below are reported as 1. For example, 0 becomes 1 and
                        // 12 stays 12.
                        eventBus.setLiveChatNum(userMessage.getChat_online_num() > 0 ? userMessage.getChat_online_num() : 1);
                        EventBus.getDefault().post(eventBus);
                        break;
                    case 8:
                        eventBus.setActivity("LiveChatFragment");
                        eventBus.setStatus(257);
                        eventBus.setLiveChatNum(userMessage.getChat_online_num() > 0 ? userMessage.getChat_online_num() : 1);
                        EventBus.getDefault().post(eventBus);
                        // The same event is reposted with status 256 and the whole message
                        // attached. The liveChatNum set above is still on it.
                        eventBus.setStatus(256);
                        eventBus.setMessageJPush(userMessage);
                        EventBus.getDefault().post(eventBus);
                        break;
                }
            }
            // Also runs when extra is empty, logging "null_extra" for a null extra. It is skipped
            // only by the unparsable-message return.
            Log.i("processCustomMessage", extra + "_extra");
        } catch (Exception e) {
            Log.e("processCustomMessage", "Failed to process custom message", e);
        }
    }

}
