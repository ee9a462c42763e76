/*
 * Hands messages straight to the app's messaging service and reads what the notification manager
 * has posted. The list keeps every notification posted during the test, so counts grow across
 * deliveries. A push without a notification part posts nothing. With one, the title decides which
 * screen the notification opens.
 */
package com.Cymevia.Earnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** MyFirebaseMessagingService: pushes become notifications that open the screen their title names. */
public class PushTest extends AppTest {

    /** The service that the manifest gives the messaging client for a push, as it resolves it. */
    static FirebaseMessagingService service() throws Exception {
        // The service class is found by resolving the MESSAGING_EVENT action within the app's own
        // package. The test therefore runs whatever service the manifest registers for it.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveService(push, 0).serviceInfo.name;
        return Robolectric.setupService(Class.forName(name).asSubclass(FirebaseMessagingService.class));
    }

    static List<Notification> deliver(String title) throws Exception {
        FirebaseMessagingService service = service();
        // Every message carries the data slot=time11. A null title sends no notification part at
        // all.
        service.onMessageReceived(new RemoteMessage("results", Collections.singletonMap("slot", "time11"),
                title == null ? null : new RemoteMessage.Notification(title, "body")));
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void aPushPostsANotificationOpeningTheScreenItsTitleNames() throws Exception {
        assertEquals(0, deliver(null).size());
        List<Notification> posted = deliver("Check out result now!");
        assertEquals(1, posted.size());
        assertEquals(Game_Results_Activity.class.getName(), opens(posted.get(0)));
        // The count reaches 2 because the earlier notification stays. The list order is not relied
        // on, so either entry may be the new drawer one.
        posted = deliver("Hello");
        assertEquals(2, posted.size());
        assertTrue(opens(posted.get(0)).equals(MainDrawerActivity.class.getName()) || opens(posted.get(1)).equals(MainDrawerActivity.class.getName()));
    }

    @Test
    public void aNewTokenIsKeptInPreferences() throws Exception {
        // The token is stored under key token in the tokenId preferences.
        service().onNewToken("token-1");
        assertEquals("token-1", RuntimeEnvironment.getApplication().getSharedPreferences("tokenId", Context.MODE_PRIVATE).getString("token", null));
    }
}
