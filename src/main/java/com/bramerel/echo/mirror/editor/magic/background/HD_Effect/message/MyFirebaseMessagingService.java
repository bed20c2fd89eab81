/*
 * Turns data messages from Firebase Cloud Messaging into a system notification. onMessageReceived
 * passes the "title", "message" and "image" entries to sendNotification. That method downloads the
 * image through getBitmapfromUrl and falls back to the bundled icn drawable when the download
 * gives null. It then posts a notification that opens FirstActivity when tapped. On API 26 and
 * later the channel is created before posting.
 */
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
    public void onNewToken(String token) {
        new StringBuilder("Refreshed token: ").append(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String title, String message, String imageUrl) {
        Intent intent = new Intent(this, FirstActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing FirstActivity, and
        // FLAG_ONE_SHOT lets the pending intent be sent only once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The download runs synchronously, so the notification is not built until it finishes or
        // fails.
        Bitmap bitmapfromUrl = getBitmapfromUrl(imageUrl);
        // null comes back when the image entry is missing or unreachable, or when its bytes don't
        // decode.
        if (bitmapfromUrl == null) {
            bitmapfromUrl = BitmapFactory.decodeResource(getResources(), R.drawable.icn);
        }
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The same bitmap serves as both the large icon and the expanded picture. The channel id
        // here must match the one created below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "echo_channel_id").setContentTitle(title).setContentText(message).setLargeIcon(bitmapfromUrl).setAutoCancel(true).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapfromUrl)).setSound(defaultUri);
        builder.setSmallIcon(R.drawable.icn);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and creating one whose id already exists does not add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("echo_channel_id", "echo_channel_name", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A fixed id of 0 means each new notification replaces the previous one.
        notificationManager.notify(0, builder.build());
    }

    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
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
