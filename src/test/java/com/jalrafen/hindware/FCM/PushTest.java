/*
 * Tests push registration and push messages with the services run by hand. Setting up the home
 * activity must start FCMRegister, and running it must store the instance-id token in preferences;
 * a token refresh must start FCMRegister again. A push handed to MessageRecievedService must post
 * a notification with its title and text whose tap opens SplashActivity with the deep link, one
 * link per notification, and a push without a title falls back to the app name.
 */
package com.jalrafen.hindware.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.activities.SplashActivity;
import com.jalrafen.hindware.tools.AppConstants;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration and push messages, with the services run as the system runs them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * JUnit builds a new test object per test, so each test reads the application Robolectric set
     * up for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeRegistersThePushTokenThatFCMRegisterBroadcasts() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Robolectric records started services without running them; the next one must be
        // FCMRegister, and its intent is then run by hand.
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals(FCMRegister.class.getName(), register.getComponent().getClassName());

        Robolectric.buildIntentService(FCMRegister.class, register).create().handleIntent();
        // Lets work posted to the main thread finish before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The token is expected under key "deviceid" of the "hindwarePref" preferences.
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                app.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).getString("deviceid", ""));
    }

    @Test
    public void aTokenRefreshHasFCMRegisterFetchTheNewToken() {
        // Flags 0 and start id 1, as a system start would pass.
        Robolectric.buildService(FCMInstanceIDListenerService.class).create().startCommand(0, 1);

        assertEquals(FCMRegister.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheAppAtItsDeepLink() throws Exception {
        AppConstants.initialized = false; // the app is not running
        Intent push = new Intent(app, MessageRecievedService.class).putExtra("title", "Offers")
                .putExtra("message", "New basins are in").putExtra("isDeeplink", "true").putExtra("cluster", "productdetail:P1");
        Robolectric.buildService(MessageRecievedService.class, push).create().startCommand(0, 1);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification can show up after startCommand returns, so the test polls up to 100
        // times at 20 ms.
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
        }
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Offers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New basins are in", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the intent the notification's PendingIntent wraps, which is what a
        // tap would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertNotNull(tap);
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The push's isDeeplink value reaches the splash screen as pushDeepLink, and cluster is
        // passed on as it is.
        assertEquals("true", tap.getStringExtra("pushDeepLink"));
        assertEquals("productdetail:P1", tap.getStringExtra("cluster"));
    }

    @Test
    public void eachPushNotificationOpensItsOwnDeepLink() throws Exception {
        AppConstants.initialized = false;
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (String product : new String[]{"P1", "P2"}) {
            Intent push = new Intent(app, MessageRecievedService.class).putExtra("title", "Offers")
                    .putExtra("message", "New " + product).putExtra("isDeeplink", "true").putExtra("cluster", "productdetail:" + product);
            int shown = shadowOf(notifications).getAllNotifications().size();
            Thread.sleep(20); // pushes come some time apart
            Robolectric.buildService(MessageRecievedService.class, push).create().startCommand(0, 1);
            // Waits for this push's notification before the next push is sent.
            for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().size() == shown; i++) {
                Thread.sleep(20);
            }
        }
        // Two notifications: the second push did not replace the first.
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // substring(4) drops "New ", leaving the product. On Android, pending intents that
            // differ only in extras count as the same, so checking each notification's own cluster
            // catches both ending up with one link.
            String product = notification.extras.getString(Notification.EXTRA_TEXT).substring(4);
            assertEquals("productdetail:" + product, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("cluster"));
        }
    }

    @Test
    public void aPushWithoutATitleShowsANotificationUnderTheAppName() throws Exception {
        Intent push = new Intent(app, MessageRecievedService.class).putExtra("message", "New basins are in");
        Robolectric.buildService(MessageRecievedService.class, push).create().startCommand(0, 1);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
        }
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // With no title extra, the title is the app_name string.
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New basins are in", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
