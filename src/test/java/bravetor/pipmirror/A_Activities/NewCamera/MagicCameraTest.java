/*
 * Exercises the magic camera activity through CameraRig: live frames, shots, the timer, saving and
 * sharing, gallery pictures, settings, the introduction and the saved-file viewer. Each test sets
 * the preferences before building a rig, feeds it frames such as the red-and-blue halves, and taps
 * controls by name or by screen position. It then checks the static results MagicCamera and
 * Utility expose, the preferences read back through the rig, toasts, broadcasts and started
 * activities. Flags such as bShot and bEditFile are read through rig.get, so the tests follow the
 * activity's internal state across steps.
 */
package bravetor.pipmirror.A_Activities.NewCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import bravetor.pipmirror.Activities.ShareActivity;
import bravetor.pipmirror.R;
import bravetor.pipmirror.Utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MagicCameraTest {

    /** A frame of the given size: its left half red, its right half blue. */
    static Bitmap halves(int width, int height) {
        // Blue fills the frame first, then the left width / 2 columns are painted red. With an odd
        // width, the middle column stays blue.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width / 2; x++) {
                frame.setPixel(x, y, Color.RED);
            }
        }
        return frame;
    }

    /**
     * Leaves a rig whose frame is frozen by a shot, the common start of the save and share tests.
     * The assertion stops them early if no shot was taken.
     */
    private static CameraRig shotTaken() {
        CameraRig.prefs();
        CameraRig rig = new CameraRig();
        rig.frame(halves(32, 24));
        rig.tap("shot");
        assertTrue((Boolean) rig.get("bShot"));
        return rig;
    }

    private static File cameraFolder() {
        // The folder the camera saves into and lists from, under the external storage root.
        return new File(Environment.getExternalStorageDirectory(), "MagicCamera");
    }

    @Test
    public void theLivePreviewShowsTheFrameThroughTheEffect() {
        CameraRig.prefs();
        CameraRig rig = new CameraRig();
        rig.frame(halves(32, 24));

        // With the default preferences, the render keeps the 32-pixel frame's width, and
        // Utility.finalBitmap is the same object, not a copy.
        assertEquals(32, MagicCamera.bitmap_trans.getWidth());
        assertSame(MagicCamera.bitmap_trans, Utility.finalBitmap);
        // Red at column 29, in the frame's blue half, shows that the default effect reflects the
        // left half across.
        assertEquals(Color.RED, MagicCamera.bitmap_trans.getPixel(2, 5));
        assertEquals(Color.RED, MagicCamera.bitmap_trans.getPixel(29, 5));
    }

    @Test
    public void thePreviewSizeNearestTheScreensShapeIsChosen() {
        // The list is set on camera 0 before the rig is built, so the size choice made when the
        // activity starts sees these six sizes.
        Camera.open(0).getParameters().set("preview-size-values",
                "1920x1080,320x240,640x480,1280x720,1600x1200,800x600");
        CameraRig.prefs();
        Camera.Size chosen = new CameraRig().camera().getParameters().getPreviewSize();
        // of the three largest, 1920x1080 (listed first) and 1280x720 come nearest the screen's
        // 310:640, and the larger one wins
        assertEquals(1920, chosen.width);
        assertEquals(1080, chosen.height);
    }

    @Test
    public void aTapOnThePictureStepsTheEffectsParameter() {
        // With TYPE 16, a tap at (320, 200) on the picture steps the WIDENRATIO parameter.
        CameraRig.prefs("TYPE", "16");
        CameraRig rig = new CameraRig();
        rig.frame(halves(32, 24));
        rig.tapAt(320, 200);

        // The new value is checked in both places it lives: the stored string preference and the
        // activity's float field.
        assertEquals("2.0", rig.pref("WIDENRATIO"));
        assertEquals(2.0f, (Float) rig.get("widenRatio"), 0f);
    }

    @Test
    public void aShotFreezesTheFrameWithTheShutterSound() {
        // Registers the shutter sound's resource with Robolectric's media player as 60 ms long
        // with no preparation delay, so the player the shot creates can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://bravetor.pipmirror/" + R.raw.cameraclick)),
                new ShadowMediaPlayer.MediaInfo(60, 0));
        CameraRig rig = shotTaken();
        MediaPlayer shutter = (MediaPlayer) rig.get("mpSound");
        assertNotNull(shutter);
        // The player is read from the activity's mpSound field and must have reached STARTED.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(shutter).getState());

        Bitmap frozen = MagicCamera.bitmap_trans;
        // A new live frame after the shot must leave bitmap_trans as the same object, so the shot
        // stays on screen.
        rig.frame(halves(32, 24));
        assertSame(frozen, MagicCamera.bitmap_trans);
    }

    @Test
    public void theTimerShootsWhenItsCountdownEnds() {
        CameraRig.prefs("TIMER", "1");
        CameraRig rig = new CameraRig();
        rig.frame(halves(32, 24));
        rig.tap("shot");
        // With TIMER at 1, the tap starts a countdown instead of shooting at once.
        assertFalse((Boolean) rig.get("bShot"));

        // Three seconds of main-looper time run the countdown's delayed steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue((Boolean) rig.get("bShot"));
    }

    @Test
    public void saveWritesTheShotAndOpensTheShareScreen() {
        CameraRig rig = shotTaken();
        rig.tap("save");

        // Exactly one file named MagicCamera followed by ten digits must have been written, such
        // as MagicCamera1201100000.jpg.
        File[] saved = cameraFolder().listFiles((dir, name) -> name.matches("MagicCamera\\d{10}\\.jpg"));
        assertEquals(1, saved.length);
        // A second copy is written under the PIP Mirror folder for the share screen, and its path
        // is left in Utility.urlForShareImage.
        assertTrue(new File(Utility.urlForShareImage).isFile());
        assertTrue(Utility.urlForShareImage.contains("/PIP Mirror/PIP_Mirror/"));
        // The first broadcast sent carries that copy's file URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(new File(Utility.urlForShareImage)), scan.getData());
        assertEquals(ShareActivity.class.getName(),
                shadowOf(rig.activity).getNextStartedActivity().getComponent().getClassName());
        // Saving hands over to the share screen and finishes the camera activity.
        assertTrue(rig.activity.isFinishing());
    }

    @Test
    public void shareSendsTheShotAsAFile() {
        CameraRig rig = shotTaken();
        rig.tap("share");

        // Share writes the fixed name MagicCameraShare.jpg in the camera folder and announces it
        // in a toast.
        File shared = new File(cameraFolder(), "MagicCameraShare.jpg");
        assertTrue(shared.isFile());
        assertEquals("Saved as MagicCameraShare.jpg", ShadowToast.getTextOfLatestToast());
        // The started activity wraps the send intent in EXTRA_INTENT, as a chooser does, and the
        // send carries the file's URI as its stream.
        Intent send = shadowOf(rig.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPictureFromTheGalleryTakesTheEffect() throws Exception {
        // TYPE 1 is mirror right, as the settings test shows by tapping mirrorRight. The black
        // live frame makes a leftover live render easy to tell apart from the picture.
        CameraRig.prefs("TYPE", "1");
        CameraRig rig = new CameraRig();
        Bitmap black = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        rig.frame(black);
        // editFile asks the system for a picture with ACTION_PICK, started for a result.
        rig.tap("editFile");
        ShadowActivity.IntentForResult pick = shadowOf(rig.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The picture is 64 x 48, twice the frame's size, so the width check shows it was
            // scaled to 32.
            halves(64, 48).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the gallery's answer, as the system hands it back
        shadowOf(rig.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked picture is applied through its dialog's positive button, and the main looper
        // is idled so the posted work finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // mirror right over the picture, scaled to the frame's size
        assertEquals(32, MagicCamera.bitmap_trans.getWidth());
        // Mirror right reflects the blue right half over the left, so both columns are blue.
        assertEquals(Color.BLUE, MagicCamera.bitmap_trans.getPixel(2, 5));
        assertEquals(Color.BLUE, MagicCamera.bitmap_trans.getPixel(29, 5));
        // A further live frame does not replace the picture while it is being edited.
        rig.frame(black);
        assertEquals(Color.BLUE, MagicCamera.bitmap_trans.getPixel(2, 5));
    }

    @Test
    public void aGalleryPickThatDoesNotDecodeLeavesTheLivePreviewOn() throws Exception {
        CameraRig.prefs("TYPE", "15");
        CameraRig rig = new CameraRig();
        rig.frame(halves(32, 24));
        rig.tap("editFile");
        ShadowActivity.IntentForResult pick = shadowOf(rig.activity).getNextStartedActivityForResult();
        // A text file is picked so that decoding it as a picture fails.
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes());
        }
        shadowOf(rig.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the next colour tap renders the live frame again
        rig.tapAt(320, 200);
        // After the failed pick and one tap, the edit-file flag is cleared, so the next frame
        // renders at the frame's 32-pixel width.
        assertFalse((Boolean) rig.get("bEditFile"));
        rig.frame(halves(32, 24));
        assertEquals(32, MagicCamera.bitmap_trans.getWidth());
    }

    @Test
    public void theSettingsAreKept() {
        CameraRig.prefs();
        CameraRig rig = new CameraRig();
        // setting opens the settings controls. Each toggle below is tapped once from the defaults,
        // and type followed by mirrorRight picks the effect.
        rig.tap("setting");
        rig.tap("sound");
        rig.tap("vibrate");
        rig.tap("resolution");
        rig.tap("timer");
        rig.tap("type");
        rig.tap("mirrorRight");
        // Preferences are read back as strings: TIMER is 1 after one tap, and TYPE is 1 for
        // mirrorRight.
        assertEquals("false", rig.pref("SOUND"));
        assertEquals("false", rig.pref("VIBRATE"));
        assertEquals("true", rig.pref("HIGHRESOLUTION"));
        assertEquals("1", rig.pref("TIMER"));
        assertEquals("1", rig.pref("TYPE"));

        // Robolectric's camera has neither a torch nor colour effects
        rig.tap("light");
        assertEquals(rig.activity.getString(R.string.flash_disable), ShadowToast.getTextOfLatestToast());
        rig.tap("filter");
        assertEquals(rig.activity.getString(R.string.set_filter_fail), ShadowToast.getTextOfLatestToast());
        // With only one camera known, switching shows camera_one.
        rig.tap("cameraSwitch");
        assertEquals(rig.activity.getString(R.string.camera_one), ShadowToast.getTextOfLatestToast());

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 keeps the default facing and camera 1 faces the front, so the next switch has a
        // front camera to move to.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        rig.tap("cameraSwitch");
        assertEquals("true", rig.pref("FRONTCAMERA"));
        // The switch stores FRONTCAMERA and restarts MagicCamera, finishing this instance and
        // starting a new one.
        assertTrue(rig.activity.isFinishing());
        assertEquals(MagicCamera.class.getName(),
                shadowOf(rig.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theIntroLeadsThroughItsPagesOnce() {
        CameraRig.prefs("INTRODUCTION", "true");
        CameraRig rig = new CameraRig();
        // With INTRODUCTION true, the activity opens with a dialog whose positive button starts
        // the intro pages.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue((Boolean) rig.get("bIntro"));

        for (int page = 1; page <= 5; page++) {
            // Each tap lands 2 px inside the position held in nextX and nextY, read afresh for
            // each page, and five taps pass every page.
            rig.tapAt((Integer) rig.get("nextX") + 2, (Integer) rig.get("nextY") + 2);
        }
        assertFalse((Boolean) rig.get("bIntro"));
        // Finishing the intro stores INTRODUCTION as false, so the intro is not offered again.
        assertEquals("false", rig.pref("INTRODUCTION"));
        assertEquals(rig.activity.getString(R.string.intro_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSavedFilesOpenInTheViewer() throws Exception {
        CameraRig.prefs();
        CameraRig rig = new CameraRig();
        rig.tap("openFile");
        // With no saved files, openFile shows the no_file toast.
        assertEquals(rig.activity.getString(R.string.no_file), ShadowToast.getTextOfLatestToast());

        // One file saved under the camera's naming pattern is enough for openFile to start
        // showPicture.
        ShowPictureTest.save("MagicCamera1201100000.jpg", 40, 30);
        rig.tap("openFile");
        assertEquals(showPicture.class.getName(),
                shadowOf(rig.activity).getNextStartedActivity().getComponent().getClassName());
    }
}
