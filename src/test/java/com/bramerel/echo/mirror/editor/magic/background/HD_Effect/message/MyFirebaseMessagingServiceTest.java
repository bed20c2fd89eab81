/*
 * Feeds MyFirebaseMessagingService a data message carrying a title, a message and an image URL,
 * then inspects what it posts through the shadowed NotificationManager. The image is served by a
 * local HttpServer, or points at a closed port to force the fallback to the app icon. The server
 * is stopped as soon as onMessageReceived returns and the picture still arrives, so the download
 * happens within that call. Pictures are compared by their centre pixel only.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.FirstActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Calls onMessageReceived directly, then expects exactly one posted notification and the
     * "echo_channel_id" channel to exist, and returns that notification.
     */
    private Notification deliver(MyFirebaseMessagingService service, String image) {
        service.onMessageReceived(new RemoteMessage.Builder("to")
                .addData("title", "New backgrounds").addData("message", "Try them now").addData("image", image).build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertTrue(manager.getNotificationChannel("echo_channel_id") != null);
        return shadowOf(manager).getNotification(0);
    }

    private static int middle(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * EXTRA_PICTURE holds the large bitmap of the notification's expanded picture style.
     */
    private static int picture(Notification notification) {
        return middle((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void messagePostsNotificationOpeningFirstActivityWithItsImage() throws Exception {
        // An 8 by 8 magenta PNG, so its centre pixel identifies it after the download.
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/offer.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Notification notification;
        try {
            notification = deliver(service, "http://127.0.0.1:" + server.getAddress().getPort() + "/offer.png");
        } finally {
            server.stop(0);
        }

        assertEquals("echo_channel_id", notification.getChannelId());
        assertEquals("New backgrounds", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try them now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Color.MAGENTA, picture(notification));
        // Tapping the notification must open an activity, and that activity must be FirstActivity.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FirstActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void unreachableImageFallsBackToAppIcon() throws Exception {
        int port;
        // Binds a free port and closes it, so the image request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Notification notification = deliver(service, "http://127.0.0.1:" + port + "/offer.png");
        int icon = middle(BitmapFactory.decodeResource(service.getResources(), R.drawable.icn));
        // Ensures the icon's centre is not transparent, so the equality below really identifies
        // the icon.
        assertNotEquals(Color.TRANSPARENT, icon);
        assertEquals(icon, picture(notification));
    }
}
