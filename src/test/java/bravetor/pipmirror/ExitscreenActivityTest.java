/*
 * Checks ExitscreenActivity against StandInServer, which is made the proxy and fed a JSON data
 * file. With the usual data the suggested-apps list fills, the progress bar hides and the scroll
 * view shows. With a data file whose status isn't true, one toast joins the server and internet
 * messages and the list gets no adapter. Each test starts its own server, and the @After method
 * stops it.
 */
package bravetor.pipmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bravetor.pipmirror.Activities.ExitscreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import webservice.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExitscreenActivityTest {
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void suggestedAppsFillTheList() throws Exception {
        server = StandIn.startServer("stubs/webservice/service.json");
        final ExitscreenActivity activity = Robolectric.setupActivity(ExitscreenActivity.class);
        final RecyclerView list = activity.findViewById(R.id.rv_3);
        // The data arrives only after setup returns, so the test polls until the list has its
        // adapter and three rows.
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);

        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView).getVisibility());
        // Rows follow the order of the data file: the first and third names are checked.
        assertEquals("Photo Collage", ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Square Photo", ((TextView) list.getChildAt(2).findViewById(R.id.tv_app_name)).getText().toString());
        // No toast appears when the status is true.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aStatusOtherThanTrueShowsTheServerToast() throws Exception {
        server = StandIn.startServer("src/test/resources/no-screens/service.json");
        final ExitscreenActivity activity = Robolectric.setupActivity(ExitscreenActivity.class);
        StandIn.idleUntil(() -> activity.findViewById(R.id.pb).getVisibility() == View.GONE);

        // Both messages come in a single toast, joined by a newline.
        assertEquals(activity.getString(R.string.msg_server_connection) + "\n"
                + activity.getString(R.string.msg_internet_connection), ShadowToast.getTextOfLatestToast());
        // On that status the list is left with no adapter.
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_3)).getAdapter());
    }
}
