/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a system notification
 * that opens SplashActivity when tapped. onMessageReceived parses the payload and fills in default
 * title and message text when those keys are missing. It then tries to download an image from the
 * optional imageUrl. A decoded image goes to showBigNotification, which shows it in a big-picture
 * style; otherwise showSmallNotification posts text only. Both builders share getNotificationIcon,
 * the same channel id and the same notification id, so each new message replaces the one already
 * shown. onNewToken only logs the refreshed registration token.
 */
package com.pellaro.calls.livevideocall.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pellaro.calls.livevideocall.trendingapp.SplashActivity;
import com.pellaro.livevideocall.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {

            try {
                // The payload map's string form is parsed as JSON and its nested "data" object is
                // read; if either step fails, the outer catch logs the error and no notification
                // is posted.
                JSONObject data = new JSONObject(remoteMessage.getData().toString()).getJSONObject("data");
                String title=null;
                String message=null;
                String imageUrl=null;
                // Each key is read in its own try, so one missing key does not discard the others;
                // a missing title or message gets the default text set in its catch.
                try {
                    title = data.getString("title");
                }catch (JSONException ex){
                    Log.d("FireBaseMessaging", "onMessageReceived: "+ex.getMessage());
                    ex.printStackTrace();
                    title="Live Video Call";
                }
                try {
                    message = data.getString("message");
                }catch (JSONException ex){
                    ex.printStackTrace();
                    Log.d("FireBaseMessaging", "onMessageReceived: "+ex.getMessage());
                    message="You have 2 missed call";
                }
                // A missing imageUrl leaves it null, which skips the download below and leads to
                // the text-only notification.
                try {
                    imageUrl = data.getString("imageUrl");
                }catch (JSONException ex){
                    ex.printStackTrace();
                    Log.d("FireBaseMessaging", "onMessageReceived: "+ex.getMessage());
                }

                    Bitmap bitmap = null;
                    if (imageUrl != null && !imageUrl.equals("")) {
                        try {
                            URL urls = new URL(imageUrl);
                            HttpURLConnection connection = (HttpURLConnection) urls.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            // decodeStream yields null for data it cannot decode as an image, and
                            // an IOException in the catch below also leaves bitmap null; both
                            // cases fall back to the small notification.
                            bitmap = BitmapFactory.decodeStream(input);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // For example, a payload whose imageUrl serves a valid PNG gets the
                    // big-picture layout, while one with no imageUrl or an unreachable link gets
                    // plain text.
                    if (bitmap != null)
                        showBigNotification(getBaseContext(), title, message, bitmap);
                    else
                        showSmallNotification(getBaseContext(),title,message);
            }catch (JSONException ex){
                ex.printStackTrace();
                Log.d("FireBaseMessaging", "onMessageReceived: "+ex.getMessage());
            }
        }
    }


    @Override
    public void onNewToken(String refreshedToken) {
        // The token is only logged here; nothing in this class stores or sends it.
        Log.e("FireBaseMessaging", "Refreshed token: " + refreshedToken);
    }

    /**
     * Builds a big-picture notification that shows the downloaded bitmap, with the title as the
     * expanded title and the message as the summary, and posts it with id 1.
     */
    public final void showBigNotification(Context context,String title, String message, Bitmap bitmap) {
        Log.d("FireBaseMessaging", "showBigNotification: ");

        PendingIntent pendingIntent;

        Intent intent = new Intent(context, SplashActivity.class);

        // A timestamp in both data and action makes each Intent unequal to earlier ones under
        // Intent.filterEquals, so getActivity with request code 0 creates a fresh PendingIntent
        // rather than matching a previous one.
        intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        intent.setAction("actionstring" + System.currentTimeMillis());
        // If an instance of SplashActivity is already in the task, the activities above it are
        // closed and that instance receives the intent instead of a new one starting.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(title);
        // Html.fromHtml strips any markup for the summary line, while setContentText below still
        // receives the raw message.
        style.setSummaryText(Html.fromHtml(message).toString());
        style.bigPicture(bitmap);

        Notification notification;
        // Android O and later require a notification channel, so one is created before each
        // notify; registering an existing id again does not change its importance but renames the
        // channel to the current title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder;
            String channelId = "com.pellaro.livevideocall";

            builder = new NotificationCompat.Builder(this, channelId);

            // Only this branch marks the notification ongoing, so on O and later it cannot be
            // swiped away, though tapping still dismisses it through auto-cancel.
            builder.setOngoing(true);
            builder.setSmallIcon(getNotificationIcon());
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setStyle(style);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setColor(context.getResources().getColor(R.color.theme_color));
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            builder.setWhen(System.currentTimeMillis());
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setContentTitle(title);
            notification = builder.build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            // Every notification from this class uses id 1, so each new one replaces whatever this
            // app showed before.
            notificationManager.notify(1, notification);
        } else {
            // Channels do not exist before O, so the builder gets a null channel id, and no
            // ongoing flag, priority or category is set.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, (String) null);
            builder.setSmallIcon(getNotificationIcon());
            builder.setAutoCancel(true);
            builder.setContentText(message);
            builder.setStyle(style);
            builder.setColor(context.getResources().getColor(R.color.theme_color));
            builder.setContentIntent(pendingIntent);
            builder.setSound((RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
            builder.setContentTitle(title);
            notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Text-only version of showBigNotification with the same intent, channel and id handling but
     * no style; its PendingIntent is created with no flags.
     */
    public final void showSmallNotification(Context context,String title,String message) {
        Log.d("FireBaseMessaging", "showSmallNotification: ");

        PendingIntent pendingIntent;

        Intent intent = new Intent(context, SplashActivity.class);
        intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        intent.setAction("actionstring" + System.currentTimeMillis());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder;
            String channelId = "com.pellaro.livevideocall";

            builder = new NotificationCompat.Builder(this, channelId);
            builder.setOngoing(true);
            builder.setSmallIcon(getNotificationIcon());
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setColor(context.getResources().getColor(R.color.theme_color));
            builder.setContentIntent(pendingIntent);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            builder.setWhen(System.currentTimeMillis());
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setContentTitle(title);
            notification = builder.build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(1, notification);
        } else {
            NotificationCompat.Builder builder;
            builder = new NotificationCompat.Builder(this, (String) null);
            builder.setSmallIcon(getNotificationIcon());
            builder.setAutoCancel(true);
            builder.setContentText(message);
            builder.setColor(context.getResources().getColor(R.color.theme_color));
            builder.setContentIntent(pendingIntent);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setContentTitle(title);

            notification  = builder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Lollipop and later get the notification_icon drawable, and older versions get the app_icon
     * drawable.
     */
    public final int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon : R.drawable.app_icon;
    }
}
