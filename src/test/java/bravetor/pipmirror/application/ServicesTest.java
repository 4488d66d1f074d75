/*
 * Checks the app's two Firebase services against StandInServer, which starts before and stops
 * after every test. InstanceIdService must post the current token to the server. MessagingService
 * must turn each data push into its own notification, with the push's text, an icon and the push's
 * store link, titled with the app name. Both checks poll with StandIn.idleUntil, because the
 * results arrive after the calls return.
 */
package bravetor.pipmirror.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import bravetor.pipmirror.StandIn;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import webservice.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer("stubs/webservice/service.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theInstanceIdServicePostsTheTokenAndTheServiceKeepsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstanceIdService.class);
        // handleIntent runs the service on the test thread, yet the token reaches the server only
        // later, so the test polls the server's token list.
        Robolectric.buildIntentService(InstanceIdService.class, intent).create().handleIntent();
        StandIn.idleUntil(() -> !server.getTokens().isEmpty());

        // The server must hold exactly the token that FirebaseInstanceId hands out.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), server.getTokens().get(0));
    }

    /** Hands the messaging service a push for the app named name. */
    private static void push(MessagingService service, String name) {
        Map<String, String> data = new HashMap<>();
        // Each key shows up in the notification. The link ends in the name, so each notification
        // can be matched back to its push.
        data.put("app_name", name);
        data.put("message", "Try the new layouts");
        data.put("icon", "http://api.example/service1/icons/collage.png");
        data.put("play_link", "https://play.google.com/store/apps/details?id=example." + name);
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void eachPushPostsANotificationWithItsTitleTextIconAndLink() throws Exception {
        // one after the other, to the one service
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        push(service, "collage");
        push(service, "blur");

        final ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Two pushes must leave two notifications, so the second did not replace the first.
        StandIn.idleUntil(() -> notifications.size() == 2);
        for (Notification posted : notifications.getAllNotifications()) {
            // The title is the pushed app name, which is used to rebuild that push's expected
            // link.
            String name = posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            assertEquals("Try the new layouts", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertNotNull(posted.getLargeIcon());
            // The content intent carries the play link as its data, so tapping the notification
            // opens that link.
            assertEquals("https://play.google.com/store/apps/details?id=example." + name,
                    shadowOf(posted.contentIntent).getSavedIntent().getDataString());
        }
    }
}
