/*
 * Tests the home screen. Each start adds one to a counter stored under "MirrorPicApp"/"useCount",
 * and the ly_try_use row shows a use-now prompt on the first start and a promotion for another app
 * on later starts. The mirror and effects buttons open the system picker, then forward the chosen
 * photo's URI as the "uri" extra. Stored values persist across activities within a test, so the
 * number and order of open() calls fix what the counter and the row show.
 */
package bravetor.pipmirror.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.pipmirror.A_Activities.NewCamera.MagicCamera;
import bravetor.pipmirror.A_Activities.SpcialActivity;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static HomeActivity open() {
        // Every call creates and resumes a new HomeActivity, which counts as one more start.
        return Robolectric.setupActivity(HomeActivity.class);
    }

    /** Picks photo for the picker that the home screen just opened, and answers what it started next. */
    private static Intent pickAndFollow(HomeActivity home, Uri photo) {
        // Robolectric records started intents instead of launching them, so the picker never runs
        // and its result is supplied here by hand.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result is handed back with the pick's own request code, so the home screen takes the
        // branch for whichever button started the pick.
        home.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(photo));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theFirstStartCountsItselfAndOffersTheEffectsOnAPhoto() throws Exception {
        HomeActivity home = open();
        // Glob stores strings, so the count is compared as the text "1".
        assertEquals("1", Glob.get(home, "MirrorPicApp", "useCount"));
        assertNotNull(((ImageView) home.findViewById(R.id.home_bg1)).getDrawable());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ly_try_use).getVisibility());
        assertEquals(home.getString(R.string.home_tx_use_now), ((TextView) home.findViewById(R.id.tx_try_use)).getText().toString());

        home.findViewById(R.id.ly_try_use).performClick();
        Uri photo = StandIn.photo("photo.png", 40, 30);
        Intent effects = pickAndFollow(home, photo);
        assertEquals(SpcialActivity.class.getName(), effects.getComponent().getClassName());
        assertEquals(photo.toString(), effects.getStringExtra("uri"));

        open();
        // The read uses the first activity as context, but the stored values are shared, so it
        // sees the second start's count.
        assertEquals("2", Glob.get(home, "MirrorPicApp", "useCount"));
    }

    @Test
    public void laterStartsPromoteTheOtherAppUntilItIsTappedOrFifteenStartsPass() {
        open();
        HomeActivity second = open();
        // This is the second start, so the row now promotes the other app instead of the use-now
        // prompt.
        assertEquals(View.VISIBLE, second.findViewById(R.id.ly_try_use).getVisibility());
        assertEquals(second.getString(R.string.home_tx_try_now), ((TextView) second.findViewById(R.id.tx_try_use)).getText().toString());
        second.findViewById(R.id.ly_try_use).performClick();
        assertEquals("market://details?id=com.baiwang.besquare", shadowOf(second).getNextStartedActivity().getDataString());
        // tapped: hidden for three days
        assertEquals(View.INVISIBLE, open().findViewById(R.id.ly_try_use).getVisibility());

        // Moving the click time back by 259200000 ms (3 × 24 × 3600 × 1000, three days) makes the
        // next start show the row again.
        Glob.save(RuntimeEnvironment.getApplication(), "MirrorPicApp", "rec_click_BeSquare",
                String.valueOf(System.currentTimeMillis() - 259200000L));
        assertEquals(View.VISIBLE, open().findViewById(R.id.ly_try_use).getVisibility());
        // With a stored count of 15, the next start hides the row even though the click time has
        // expired.
        Glob.save(RuntimeEnvironment.getApplication(), "MirrorPicApp", "rec_BeSquareRecCount", "15");
        assertEquals(View.INVISIBLE, open().findViewById(R.id.ly_try_use).getVisibility());
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        HomeActivity home = open();
        Uri photo = StandIn.photo("photo.png", 40, 30);
        home.findViewById(R.id.ly_mirror).performClick();
        Intent mirror = pickAndFollow(home, photo);
        assertEquals(TemplateMirrorActivity.class.getName(), mirror.getComponent().getClassName());
        assertEquals(photo.toString(), mirror.getStringExtra("uri"));

        home.findViewById(R.id.ly_camera).performClick();
        // The camera button starts its screen directly, with no picker in between.
        assertEquals(MagicCamera.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ly_rate).performClick();
        assertEquals("market://details?id=bravetor.pipmirror", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
