/*
 * Tests the effects screen that opens on a picked photo and hosts colour splash, fisheye,
 * recursion and deformation as fragments. open builds the activity with a 400 x 300 photo's URI
 * and waits until img_main shows a bitmap. effect clicks a bottom-bar button and waits for the
 * fragment of the given class and its view. saveAndShare drives the common ending: a save, a
 * ShareActivity started for a result, the saved file at Utility.urlForShareImage, and a RESULT_OK
 * answer. The tests then check what comes back, expected to be StyleInstaMirrorApplication's swap
 * bitmap, still not recycled.
 */
package bravetor.pipmirror.A_Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import bravetor.pipmirror.A_Activities.FisheyeUtil.DeformationFragment;
import bravetor.pipmirror.A_Activities.FisheyeUtil.FisheyeFragment;
import bravetor.pipmirror.A_Activities.FisheyeUtil.SpcialSplashView;
import bravetor.pipmirror.A_Activities.FisheyeUtil.SplashFragment;
import bravetor.pipmirror.A_Activities.StyleUtil.DeformationImageView;
import bravetor.pipmirror.Activities.ShareActivity;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StandIn;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.Utilities.Utility;
import bravetor.pipmirror.View2.HorizontalListView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpcialActivityTest {
    /**
     * The activity under test, rebuilt by open before each test.
     */
    private SpcialActivity effects;

    /** Opens the effects screen on a 400 x 300 photo: red left, blue right. */
    @Before
    public void open() throws Exception {
        StandIn.reportGles2();
        // The photo reaches the activity as a string extra named uri.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpcialActivity.class)
                .putExtra("uri", StandIn.photo("photo.png", 400, 300).toString());
        effects = Robolectric.buildActivity(SpcialActivity.class, intent).setup().get();
        // Waits instead of asserting right after setup, so every test starts with the photo on
        // img_main.
        StandIn.idleUntil(() -> shown() != null);
    }

    private Bitmap shown() {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) effects.findViewById(R.id.img_main)).getDrawable();
        // Returns null while img_main has no drawable, which is the case the wait in open passes
        // over.
        return drawable == null ? null : drawable.getBitmap();
    }

    private void idle() {
        // Runs 300 ms of main-looper time for work posted after a click or a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Opens an effect from the bottom bar and waits for its fragment. */
    private <T extends Fragment> T effect(int button, Class<T> type) throws Exception {
        effects.findViewById(button).performClick();
        // The wait needs both the fragment and its view, because callers look up controls in
        // getView right away.
        StandIn.idleUntil(() -> find(type) != null && find(type).getView() != null);
        idle();
        return find(type);
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Returns the first fragment of the requested type, or null once none is attached, which
        // the tests use to wait for an effect to close.
        for (Fragment fragment : effects.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Saves from the effect, waits for the share screen, and answers it with done. */
    private File saveAndShare(Fragment effect) throws Exception {
        effect.getView().findViewById(R.id.iv_Save).performClick();
        final ShadowActivity shadow = shadowOf(effects);
        // The share screen may start only after further looper work, so the test waits until an
        // activity has been started for a result before taking it.
        StandIn.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        File saved = new File(Utility.urlForShareImage);
        assertTrue(saved.isFile());
        // The share screen's done is answered with RESULT_OK and no data; what the effects screen
        // does next depends on the effect.
        shadow.receiveResult(share.intent, Activity.RESULT_OK, null);
        idle();
        return saved;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared by the object's own class, not inherited
        // ones, so each name must belong to the runtime class.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void thePhotoOpensOnTheEffectsScreen() {
        assertEquals(400, shown().getWidth());
        // Column 10 lies in the photo's red left half.
        assertEquals(Color.RED, shown().getPixel(10, 150));
    }

    @Test
    public void colourSplashOffersThePhotosColoursTakesOneWithTheEyedropperAndItsResultComesBack() throws Exception {
        SplashFragment splash = effect(R.id.ly_bottom_splash, SplashFragment.class);
        View root = splash.getView();
        // The first swatch being visible shows the fragment has filled in its colour choices.
        assertEquals(View.VISIBLE, root.findViewById(R.id.img0).getVisibility());

        SpcialSplashView view = root.findViewById(R.id.view_splash);
        ((SeekBar) root.findViewById(R.id.hueSeekBar)).setProgress(25);
        // Progress 25 on the hue bar gives a hueOffset of 90.
        assertEquals(90f, (Float) field(view, "hueOffset"), 0f);

        // the eyedropper: a tap on the blue of the photo makes blue the splash colour
        root.findViewById(R.id.img_straw).performClick();
        View photo = view.findViewById(R.id.mainTouchView);
        // Three quarters across and halfway down lands in the photo's blue right half.
        float x = photo.getWidth() * 0.75f, y = photo.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The picked colour is blue within 8 on each channel, and the eyedropper turns itself off
        // after one pick.
        assertEquals(0f, (Float) field(view, "r"), 8f);
        assertEquals(255f, (Float) field(view, "b"), 8f);
        assertFalse((Boolean) field(splash, "isStrawSelect"));

        File saved = saveAndShare(splash);
        // The first broadcast carries the saved file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(saved), scan.getData());
        StandIn.idleUntil(() -> find(SplashFragment.class) == null);
        // Once the fragment is gone, img_main shows the swap bitmap itself, and that bitmap is
        // still usable.
        assertSame(StyleInstaMirrorApplication.getSwapBitmap(), shown());
        assertFalse(shown().isRecycled());
    }

    @Test
    public void aColourSplashThatCannotBeWrittenIsNotShared() throws Exception {
        // a file where the save folder should be, so nothing can be written under it
        File blocker = new File(Environment.getExternalStorageDirectory(), Utility.Edit_Folder_name);
        // mkdirs creates the storage root so the file can be made, and createNewFile returning
        // true shows nothing was there before.
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        SplashFragment splash = effect(R.id.ly_bottom_splash, SplashFragment.class);
        splash.getView().findViewById(R.id.iv_Save).performClick();
        // The failure is reported in a toast, so the test waits for one.
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(effects.getString(R.string.error_savefile), ShadowToast.getTextOfLatestToast());
        // No share screen is started after the failed save.
        assertNull(shadowOf(effects).peekNextStartedActivityForResult());
    }

    @Test
    public void fisheyeTakesItsSettingsSavesAndShares() throws Exception {
        FisheyeFragment fisheye = effect(R.id.ly_bottom_fisheye, FisheyeFragment.class);
        View root = fisheye.getView();
        // the effect works on the photo's middle square
        assertEquals(300, Utility.finalBitmap.getWidth());
        assertEquals(300, Utility.finalBitmap.getHeight());

        Object view = root.findViewById(R.id.view_fisheye);
        ((SeekBar) root.findViewById(R.id.fisheyeLavel)).setProgress(100);
        ((SeekBar) root.findViewById(R.id.fisheyeRadius)).setProgress(0);
        root.findViewById(R.id.img_change_fisheye).performClick();
        // Level progress 100 gives 0.7 and radius progress 0 gives 0.2, and img_change_fisheye
        // turns the mirror on.
        assertEquals(0.7f, (Float) field(view, "mFishLavel"), 0.001f);
        assertEquals(0.2f, (Float) field(view, "mFishRadius"), 0.001f);
        assertTrue((Boolean) field(view, "isMirror"));

        File saved = saveAndShare(fisheye);
        // After saving, Utility.finalBitmap and the swap bitmap are one object, and the saved file
        // is not empty.
        assertSame(StyleInstaMirrorApplication.getSwapBitmap(), Utility.finalBitmap);
        assertTrue(saved.length() > 0);
        // the share screen's answer closes the effects screen
        assertTrue(effects.isFinishing());
    }

    @Test
    public void recursionShowsTheCroppedSquare() throws Exception {
        Fragment recursion = effect(R.id.ly_bottom_recursion, bravetor.pipmirror.A_Activities.FisheyeUtil.RecursionFragment.class);
        Bitmap square = ((BitmapDrawable) ((ImageView) recursion.getView().findViewById(R.id.img_display)).getDrawable()).getBitmap();
        // Column 10 falls in the red half and column 290 in the blue half, so the square keeps the
        // photo's left-to-right split.
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals(Color.RED, square.getPixel(10, 150));
        assertEquals(Color.BLUE, square.getPixel(290, 150));
    }

    @Test
    public void aDeformationFromItsBarComesBackToTheEffectsScreen() throws Exception {
        DeformationFragment deformation = effect(R.id.ly_bottom_deformation, DeformationFragment.class);
        View root = deformation.getView();
        DeformationImageView view = root.findViewById(R.id.img_deformation);
        // The display bitmap is captured before a deformation is picked, so it can be compared
        // afterwards.
        Bitmap flat = view.getDisplayBitmap();

        HorizontalListView bar = root.findViewById(R.id.horizontalListView2);
        // Clicks the fourth item of the deformation bar, at position 3.
        bar.performItemClick(bar.getChildAt(3), 3, 3);
        assertEquals(flat.getWidth(), flat.getHeight());
        assertFalse(flat.sameAs(view.getDisplayBitmap()));

        saveAndShare(deformation);
        StandIn.idleUntil(() -> find(DeformationFragment.class) == null);
        // As with colour splash, the deformed result comes back as the swap bitmap shown on
        // img_main.
        assertSame(StyleInstaMirrorApplication.getSwapBitmap(), shown());
        assertFalse(shown().isRecycled());

        // another effect left with its Back keeps the result on the screen
        FisheyeFragment fisheye = effect(R.id.ly_bottom_fisheye, FisheyeFragment.class);
        // Leaving fisheye through iv_Back must keep the earlier deformation result on img_main.
        fisheye.getView().findViewById(R.id.iv_Back).performClick();
        StandIn.idleUntil(() -> find(FisheyeFragment.class) == null);
        assertSame(StyleInstaMirrorApplication.getSwapBitmap(), shown());
        assertFalse(shown().isRecycled());
    }
}
