package com.quarinor.aircleaner.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.utils.SharedPreferenceUtil;
import com.quarinor.aircleaner.models.message.activity.ArticleDetailMessageActivity;
import com.quarinor.aircleaner.models.message.activity.FilterOrShareDetailActivity;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Receives push messages, reads the kind from the custom JSON payload and posts a notification
 * whose tap opens the matching screen. Kinds 1 and 2 open FilterOrShareDetailActivity with a title
 * and kind extra, and any other kind opens ArticleDetailMessageActivity with the payload's url.
 * Each kind sets its own unread flag in shared preferences to 1. onMessage builds the target
 * Intent, and showNotification then wraps it in a PendingIntent and posts it.
 */
public class UmengPushIntentService extends UmengMessageService {
    /**
     * The notification id is msg.builder_id, so a later push with the same builder_id replaces the
     * earlier notification on screen.
     */
    public void showNotification(Context context, UMessage msg, Intent intent) {
        NotificationManager nm = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;

        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_launcher))
                .setColor(
                        Color.parseColor("#41b5ea"))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        // Each notification's own request code (its builder_id) gives it its own PendingIntent,
        // so a later push does not replace an earlier one's extras.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, msg.builder_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        Notification mNotification;
        mNotification = mBuilder.build();
        nm.notify(msg.builder_id, mNotification);
    }

    @Override
    public void onMessage(Context context, Intent intent) {

        // Any failure here, such as a missing or non-numeric msgkind or an article without a url,
        // is caught and logged, and no notification is posted.
        try {

            String message = intent.getStringExtra("body");
            JSONObject jsonObject = new JSONObject(message);
            UMessage msg = new UMessage(jsonObject);
            String json = msg.custom;
            JSONObject object = new JSONObject(json);
            String url = "";
            // msgkind is read as a string and parsed, so "1" selects the filter reminder, "2" the
            // device share, and "3" or any other number an article.
            int messageKind = Integer.parseInt(object.getString("msgkind"));

            Intent intent1 = new Intent();

            if (1 == messageKind) {//滤芯提醒
                // The flag is set to 1 rather than incremented, so repeated pushes of the same
                // kind leave it at 1.
                SharedPreferenceUtil.INSTANCE.put("message_filter_num", 1);
                intent1.setClass(context, FilterOrShareDetailActivity.class);
                intent1.putExtra("title", getResources().getString(R.string.filter_change_alert));
                intent1.putExtra("messageKind", 1);

            } else if (2 == messageKind) {//设备分享
                SharedPreferenceUtil.INSTANCE.put("message_sharedevice_num", 1);
                intent1.setClass(context, FilterOrShareDetailActivity.class);
                intent1.putExtra("title", getResources().getString(R.string.equipment_shared));
                intent1.putExtra("messageKind", 2);

            } else {//文章
                url = object.getString("url");
                SharedPreferenceUtil.INSTANCE.put("message_article_num", 1);
                intent1.setClass(context, ArticleDetailMessageActivity.class);
                intent1.putExtra("url", url);
            }
            // Activities started from a non-activity context need FLAG_ACTIVITY_NEW_TASK.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showNotification(context, msg, intent1);
        } catch (Exception e) {
            UmLog.e("umengsocial", e.getMessage());
        }


    }

}
