package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.FirstActivity;

import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "FirstActivity";

    @Override
    public void onNewToken(String str) {
        new StringBuilder("Refreshed token: ").append(str);
    }

    private void sendRegistrationToServer(String str) {
    }

    /**
     * Builds and posts the notification; tapping it opens FirstActivity. The image download
     * blocks, which works because messages arrive on the service's background thread.
     */
    private void sendNotification(String str, String str2, String str3) {
        Intent intent = new Intent(this, FirstActivity.class);
        intent.addFlags(67108864);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 1073741824);
        Bitmap bitmapfromUrl = getBitmapfromUrl(str3);
        // Falls back to the app icon when the URL is missing, unreachable or not an image.
        if (bitmapfromUrl == null) {
            bitmapfromUrl = BitmapFactory.decodeResource(getResources(), R.drawable.icn);
        }
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        NotificationCompat.Builder sound = new NotificationCompat.Builder(this, "echo_channel_id").setContentTitle(str).setContentText(str2).setLargeIcon(bitmapfromUrl).setAutoCancel(true).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapfromUrl)).setSound(defaultUri);
        sound.setSmallIcon(R.drawable.icn);
        sound.setContentIntent(activity);
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        // Channels exist only from API 26. Creating an existing id again on every message keeps
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("echo_channel_id", "echo_channel_name", 3));
        }
        // The id is fixed at 0, so each message replaces the previous notification instead of
        // adding one.
        notificationManager.notify(0, sound.build());
    }

    /**
     * Returns null on any failure, including a null or malformed URL.
     */
    public Bitmap getBitmapfromUrl(String str) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(str).openConnection();
            connection.setDoInput(true);
            connection.connect();
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), remoteMessage.getData().get("image"));
        }
    }
}
