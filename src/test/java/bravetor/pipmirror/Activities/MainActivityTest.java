/*
 * Tests the launcher screen. On creation it shows a loader and, when a network is active, sends a
 * version check to a local server answering from a JSON stub. It stores the ad unit ids from the
 * answer in TinyDB, or asks for an update when the server lists a newer version. The start and
 * style buttons ask for storage permission, open the image picker and route the result to the
 * mirror editor or the picture-in-picture editor. Each test that needs a server starts its own,
 * and stopServer stops it afterwards.
 */
package bravetor.pipmirror.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import bravetor.pipmirror.A_Activities.MainActivityPIP;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StandIn;
import bravetor.pipmirror.splash_webservices.utils.TinyDB;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Only servers started through launch() or the update test are kept here, so those are the
     * ones stopServer stops.
     */
    private StandInServer server;
    /**
     * Reads the same stored values the activity writes, through the application context.
     */
    private final TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The launcher with the version check answered as the current version's: AdMob ads. */
    private MainActivity launch() throws Exception {
        server = StandIn.startServer("stubs/webservice/service.json");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The version check answers on another thread, so the test polls until the banner id has
        // been stored, then runs the main-thread work queued after that.
        StandIn.idleUntil(() -> !tinyDB.getString("admobbanner").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theVersionCheckStoresTheAdSettingsAndTheAdFailureClosesTheLoader() throws Exception {
        launch();
        assertEquals("standin-banner-unit", tinyDB.getString("admobbanner"));
        assertEquals("standin-interstitial-unit", tinyDB.getString("admobinterstitial"));
        // By the time the ads are set, the loader dialog has been closed.
        assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVersionCheckThatCannotBeSentOrFailsClosesTheLoader() throws Exception {
        // offline: no check is sent
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network info, the activity treats the device as offline; it sends no
        // check and closes its loader at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.setupActivity(MainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // online, but nothing answers the check
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Starting a server and stopping it right away leaves an address that nobody answers, so
        // the check fails and the loader closes on that failure path.
        StandIn.startServer("stubs/webservice/service.json").stop();
        Robolectric.setupActivity(MainActivity.class);
        final Dialog loader = ShadowDialog.getLatestDialog();
        StandIn.idleUntil(() -> !loader.isShowing());
    }

    @Test
    public void aNewerVersionOnTheServerAsksForTheUpdate() throws Exception {
        // This stub lists a newer version than the app's own.
        server = StandIn.startServer("src/test/resources/no-screens/service.json");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=bravetor.pipmirror",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
        // When the update dialog is shown, no banner id is stored.
        assertEquals("", tinyDB.getString("admobbanner"));
    }

    @Test
    public void startAsksForStorageThenOpensThePickedPhotoInTheMirrorEditor() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.ll_start).performClick();
        // The storage permission request uses request code 2, the same code passed back below.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(main).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting in the shadow is not enough, so the permission result is also delivered to the
        // activity by hand.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri photo = StandIn.photo("photo.png", 40, 30);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(TemplateMirrorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("uri"));
    }

    @Test
    public void aCameraPhotoWithoutAUriGoesToTheMirrorEditorAsAFile() throws Exception {
        MainActivity main = launch();
        // Granted up front, so the tap starts the pick without asking first.
        shadowOf(main).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.ll_start).performClick();
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", shot));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(TemplateMirrorActivity.class.getName(), editor.getComponent().getClassName());
        // A result that has only a "data" bitmap and no URI is written to a file, and the file's
        // URI is passed on as "uri".
        assertTrue(new File(Uri.parse(editor.getStringExtra("uri")).getPath()).isFile());
    }

    @Test
    public void styleOpensThePickedPhotoInThePictureInPictureEditorOrWarnsWithoutOne() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.ll_style).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // A result with no data URI only shows the warning toast and starts no editor.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(main.getString(R.string.warning_no_sdmemory), ShadowToast.getTextOfLatestToast());

        Uri photo = StandIn.photo("photo.png", 40, 30);
        // The same pick intent is answered again, now with a photo.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivityPIP.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("uri"));
    }

    @Test
    public void myCreationsAndTheAdButtonOpenTheirScreens() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.ll_Mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_ad).performClick();
        assertEquals(ExitscreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
