// Stand-in for RongCloud push (not served): receiver base class. The push broadcast (extra "message") goes to the
// app's handlers; what they leave unhandled gets the kit's default: a notification, or the conversation opened.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;
import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = (PushNotificationMessage) intent.getSerializableExtra("message");
        if (message == null) {
            return;
        }
        if ("io.rong.push.intent.MESSAGE_ARRIVED".equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, PushType.RONG, message)) {
                // The default notification here sets no content intent, so tapping it does
                // nothing; the real kit's notification opens the conversation when tapped.
                Notification notification = new Notification.Builder(context)
                        .setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentTitle(message.getPushTitle())
                        .setContentText(message.getPushContent())
                        .build();
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .notify(message.getTargetId(), 0, notification);
            }
        } else if ("io.rong.push.intent.MESSAGE_CLICKED".equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, PushType.RONG, message)) {
                RongIM.getInstance().startConversation(context, message.getConversationType(), message.getTargetId(),
                        message.getPushTitle());
            }
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);
}
