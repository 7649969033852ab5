/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads
 * the title, message, deep link, cluster and image URL from the data map. It downloads the image
 * on the current thread, then hands everything to showNotification, which builds the tap intent,
 * picks a channel and posts the notification. The image URL is kept in a field that
 * onMessageReceived writes before showNotification reads it. A message with no text posts nothing.
 */
package com.jalrafen.hindware.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.activities.SplashActivity;
import com.jalrafen.hindware.tools.AppConstants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MessageRecievedService extends FirebaseMessagingService {

    private String imageUrl;

    /**
     * Returns the decoded bitmap, or null in three cases: the URL is null or empty, any exception
     * is thrown while connecting or reading, or BitmapFactory cannot decode the stream. It blocks
     * the calling thread on the network request.
     */
    public static Bitmap downloadBitmap(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        URL UrlImage = null;
        HttpURLConnection httpcon = null;
        InputStream input = null;
        try {
            UrlImage = new URL(url.toString());
            httpcon = (HttpURLConnection) UrlImage.openConnection();
            httpcon.setDoInput(true);
            httpcon.connect();

            input = httpcon.getInputStream();


            //creating an image object from the url
            Bitmap bitmap = BitmapFactory.decodeStream(input);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpcon != null) {
                httpcon.disconnect();
            }
        }
        return null;
    }

    private void showNotification(String title, String message, String deepLinkShown, String cluster, Bitmap bitmap) {

        if (message == null || message.isEmpty()) {
            return;
        }

        Intent intent;
        // Once AppConstants.initialized is set, a tap opens HomeActivity directly; otherwise it
        // goes through SplashActivity. Either way the activity gets the deep link and cluster
        // extras, which are null if the message lacked them.
        if (AppConstants.initialized) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, SplashActivity.class);
        }

        intent.putExtra("pushDeepLink", deepLinkShown);
        intent.putExtra("cluster", cluster);

        // The millisecond clock, cast to int, gives each pending intent its own request code. This
        // keeps one-shot intents from separate messages from matching and replacing one another.
        int requestCode = (int) System.currentTimeMillis();
        int flag = PendingIntent.FLAG_ONE_SHOT;

        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, flag);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        NotificationCompat.Builder notification;
        // Before Android 8.0 there are no channels, so the system ignores the channel id given
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(this, "miscellaneous");

        } else {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = getString(R.string.app_name);
            String description = message;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The title (or the app name when there is no title) is the channel id, so each distinct
            // title gets its own channel. Creating an existing id again only updates its name and description.
            String channelId = title == null || title.isEmpty() ? name.toString() : title;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this

            notificationManager.createNotificationChannel(channel);

            notification = new NotificationCompat.Builder(this, channel.getId());

        }

        notification.setPriority(4);

        notification.setDefaults(Notification.DEFAULT_ALL);
        notification.setAutoCancel(true);

        // The big-picture layout is used only when an image URL arrived and its download produced
        // a bitmap. Otherwise a plain title-and-text notification is shown, with the app name as
        // the fallback title.
        if (imageUrl == null || imageUrl.equalsIgnoreCase("") || bitmap == null) {
            notification.setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(title == null || title.isEmpty() ? getString(R.string.app_name) : title)
                    .setContentText(message);
        } else {
            notification.setSmallIcon(R.drawable.app_icon)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setSummaryText(message))
                    .setContentTitle(title == null || title.isEmpty() ? getString(R.string.app_name) : title);
        }
        notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        // The current time serves as the notification id, so each message posts a separate
        // notification rather than replacing an earlier one.
        notificationManager.notify((int) System.currentTimeMillis(), notification.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String title = remoteMessage.getData().get("title");
        String messageReceived = remoteMessage.getData().get("message");
        String deepLinkURL = remoteMessage.getData().get("isDeeplink");
        String cluster = remoteMessage.getData().get("cluster");
        // Kept in the field because showNotification checks it together with the bitmap.
        imageUrl = remoteMessage.getData().get("image");
        Bitmap bitmap = downloadBitmap(imageUrl);

        showNotification(title, messageReceived, deepLinkURL, cluster, bitmap);
    }
}
