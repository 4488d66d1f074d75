/*
 * Drives the PIP mirror editor under Robolectric with native graphics. The tests check both what
 * the mirror view draws on screen and what its getOutputImage export holds. Every test starts from
 * open(), which launches the activity with a generated photo uri and waits for the mirror to
 * appear. Taps and touches are followed by idle(), so posted work runs before pixels are read.
 * Pane layouts are compared as the strings StandIn.panes makes, with one token per pane.
 */
package bravetor.pipmirror.A_Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import bravetor.pipmirror.A_Activities.mirror.GradientView;
import bravetor.pipmirror.A_Activities.mirror.MirrorView;
import bravetor.pipmirror.Activities.ShareActivity;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StandIn;
import bravetor.pipmirror.Utilities.Utility;
import bravetor.pipmirror.View2.HorizontalListView;

import java.io.File;
import java.time.Duration;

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
public class MainActivityPIPTest {

    /** Opens the PIP editor as the launcher's Style button does, on a square photo in four coloured quarters. */
    static MainActivityPIP open() throws Exception {
        Uri photo = StandIn.quarters("photo.png", 400);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityPIP.class)
                .putExtra("uri", photo.toString());
        final MainActivityPIP pip = Robolectric.buildActivity(MainActivityPIP.class, intent).setup().get();
        // Waits until the mirror view is visible, then lets another 100 ms of posted work run.
        StandIn.idleUntil(() -> mirror(pip).getVisibility() == View.VISIBLE);
        idle();
        return pip;
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within the next 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static MirrorView mirror(Activity pip) {
        return pip.findViewById(R.id.view_mirror);
    }

    /** Taps a control and lets the screen lay itself out. */
    private static void tap(Activity pip, int id) {
        pip.findViewById(id).performClick();
        idle();
    }

    /** How the photo shows in the mirror's panes on the screen, a cols x rows grid. */
    private static String panes(Activity pip, int cols, int rows) {
        return StandIn.panes(StandIn.shot(mirror(pip)), cols, rows);
    }

    @Test
    public void aPhotoOpensMirroredLeftToRight() throws Exception {
        MainActivityPIP pip = open();
        assertEquals("P H", panes(pip, 2, 1));
        // The export at 200 must keep the same pane order as the screen.
        Bitmap out = mirror(pip).getOutputImage(200, true);
        assertEquals(200, out.getHeight());
        assertEquals("P H", StandIn.panes(out, 2, 1));
    }

    @Test
    public void eachTemplateShapeAndModeShowsThePhotoInEveryPaneAndExportsIt() throws Exception {
        MainActivityPIP pip = open();
        // the shape tapped, the layout it gives, its columns and rows, and each pane
        Object[][] taps = {
                {R.id.shape1, "RIGHTLEFT", 2, 1, "H P"}, {R.id.shape1, "LEFTBOTTOM", 2, 1, "P HV"},
                {R.id.shape1, "LEFTLEFT", 2, 1, "P P"}, {R.id.shape1, "LEFTRIGHT", 2, 1, "P H"},
                {R.id.shape2, "TOPBOTTOM", 1, 2, "P V"}, {R.id.shape2, "BOTTOMTOP", 1, 2, "V P"},
                {R.id.shape2, "TOPRIGHT", 1, 2, "P HV"}, {R.id.shape2, "TOPTOP", 1, 2, "P P"},
                {R.id.shape3, "FOURLEFTRIGHT", 2, 2, "P H V HV"}, {R.id.shape3, "FOURRIGHTLEFT", 2, 2, "H P HV V"},
                {R.id.shape3, "FOURTOPBOTTOM", 2, 2, "V HV P H"}, {R.id.shape3, "FOURBOTTOMTOP", 2, 2, "P H V HV"},
                {R.id.shape3, "FOURLEFTRIGHT", 2, 2, "P H V HV"}, {R.id.shape4, "FOURTOPTOP", 2, 2, "P H H P"},
                {R.id.shape4, "FOURLEFTLEFT", 2, 2, "P H P H"}, {R.id.shape4, "FOURLEFTRIGHT", 2, 2, "P H V HV"},
                {R.id.shape4, "FOURRIGHTRIGHT", 2, 2, "H H P H"}, {R.id.shape1, "LEFTRIGHT", 2, 1, "P H"}};
        // Rows run in order, and each tap builds on the previous layout: tapping the same shape
        // again moves on to its next layout. The last row returns to LEFTRIGHT, whose panes match
        // the opening "P H". The layout name is the assertion message, so a failure names its
        // step.
        for (Object[] step : taps) {
            tap(pip, (int) step[0]);
            assertEquals(step[1], mirror(pip).getLayoutType().name());
            assertEquals((String) step[1], step[4], panes(pip, (int) step[2], (int) step[3]));
            assertEquals((String) step[1], step[4], StandIn.panes(mirror(pip).getOutputImage(200, true), (int) step[2], (int) step[3]));
        }
    }

    @Test
    public void pinchingAndDraggingAMirroredPaneZoomsAndPansThePhoto() throws Exception {
        MainActivityPIP pip = open();
        View pane = pip.findViewById(R.id.imageView1);
        // Three pixels in from the mirror's right edge, inside the second of the two side-by-side
        // panes.
        int right = mirror(pip).getWidth() - 3;
        // the square photo leaves the top of each tall pane empty
        assertEquals(0, Color.alpha(StandIn.shot(mirror(pip)).getPixel(right, 3)));
        float y = pane.getHeight() / 2f;
        StandIn.touch(pane, MotionEvent.ACTION_DOWN, 40, y);
        // A second pointer joins 40 px to the right; pointer index 1 is packed into the action
        // with ACTION_POINTER_INDEX_SHIFT.
        StandIn.touch(pane, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, y, 80, y);
        // The fingers spread from 40 px apart to 80 px, twice the distance, which the pane takes
        // as a zoom in.
        StandIn.touch(pane, MotionEvent.ACTION_MOVE, 20, y, 100, y);
        idle();
        // zoomed in: the photo's red corner now reaches the top of the mirrored pane
        assertEquals(Color.RED, StandIn.shot(mirror(pip)).getPixel(right, 3));
    }

    @Test
    public void theRatioBarReshapesTheMirror() throws Exception {
        MainActivityPIP pip = open();
        tap(pip, R.id.ly_bottom_ratio);
        SeekBar bar = pip.findViewById(R.id.blurSeekBar);
        bar.setProgress(0);
        idle();
        // 16:9
        View frame = pip.findViewById(R.id.ly_mirror);
        // Integer arithmetic on the laid-out width: for example, a width of 800 must give a height
        // of 450.
        assertEquals(frame.getLayoutParams().width / 16 * 9, frame.getLayoutParams().height);
        Bitmap out = mirror(pip).getOutputImage(320, true);
        // An export 320 wide at 16:9 is 320 / 16 * 9 = 180 high.
        assertEquals(180, out.getHeight());
    }

    @Test
    public void theBlurBackgroundShowsIsSavedBehindTheMirrorAndTurnsOffAndOn() throws Exception {
        MainActivityPIP pip = open();
        tap(pip, R.id.ly_bottom_blur);
        idle();
        assertEquals(View.VISIBLE, pip.findViewById(R.id.ly_blur).getVisibility());
        // The blur image is already set as soon as the blur tab opens.
        assertNotNull(((android.widget.ImageView) pip.findViewById(R.id.view_blur)).getDrawable());

        tap(pip, R.id.iv_Save);
        // a square: the blurred mirror behind the mirror shrunk to four fifths
        Bitmap blurred = Utility.finalBitmap.copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(blurred.getWidth(), blurred.getHeight());
        // The left edge lies outside the shrunk mirror, and it is fully opaque because the blur
        // fills the margin.
        assertEquals(255, Color.alpha(blurred.getPixel(2, blurred.getHeight() / 2)));

        tap(pip, R.id.clearBlur);
        assertEquals(View.INVISIBLE, pip.findViewById(R.id.ly_blur).getVisibility());
        tap(pip, R.id.iv_Save);
        // With the blur off, the saved image equals a plain export of the mirror at the same
        // width.
        assertTrue(Utility.finalBitmap.sameAs(mirror(pip).getOutputImage(Utility.finalBitmap.getWidth(), true)));
        tap(pip, R.id.clearBlur);
        assertEquals(View.VISIBLE, pip.findViewById(R.id.ly_blur).getVisibility());
        tap(pip, R.id.iv_Save);
        // Turning the blur back on restores exactly the first blurred result.
        assertTrue(Utility.finalBitmap.sameAs(blurred));

        // the ratio bar has no such control
        tap(pip, R.id.ly_bottom_ratio);
        // clearBlur belongs to the blur tools only, so opening the ratio bar hides it.
        assertEquals(View.GONE, pip.findViewById(R.id.clearBlur).getVisibility());
    }

    @Test
    public void aGradientIsLaidOverDraggedToItsStrengthAndCleared() throws Exception {
        MainActivityPIP pip = open();
        tap(pip, R.id.ly_bottom_gradient);
        idle();
        HorizontalListView list = pip.findViewById(R.id.horizontalListView2);
        // Clicking the first gradient in the list lays it over the mirror at full strength.
        list.performItemClick(list.getChildAt(0), 0, 0);
        GradientView gradient = pip.findViewById(R.id.gradientview);
        assertNotNull(gradient.getBitmap());
        assertEquals(255, gradient.getLeakPaint().getAlpha());

        // a drag straight down near the top of the mirror weakens it
        float x = gradient.getWidth() / 2f;
        StandIn.touch(gradient, MotionEvent.ACTION_DOWN, x, 10);
        StandIn.touch(gradient, MotionEvent.ACTION_MOVE, x, 40);
        StandIn.touch(gradient, MotionEvent.ACTION_MOVE, x, 140);
        StandIn.touch(gradient, MotionEvent.ACTION_UP, x, 140);
        // Any drop below 255 passes; the exact alpha the drag gives is not fixed here.
        assertTrue(gradient.getLeakPaint().getAlpha() < 255);

        tap(pip, R.id.ly_btn);
        // ly_btn removes the gradient bitmap.
        assertNull(gradient.getBitmap());
    }

    @Test
    public void saveWritesTheWholeMirrorAndOpensTheShareScreen() throws Exception {
        MainActivityPIP pip = open();
        tap(pip, R.id.shape1);
        assertEquals(MirrorView.LayoutType.RIGHTLEFT, mirror(pip).getLayoutType());
        tap(pip, R.id.iv_Save);
        // The saved image follows the RIGHTLEFT layout, not the opening one.
        assertEquals("H P", StandIn.panes(Utility.finalBitmap, 2, 1));

        File saved = new File(Utility.urlForShareImage);
        assertTrue(saved.isFile());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PIP Mirror/PIP_Mirror"), saved.getParentFile());
        // no margin to trim: nothing is lost at the edges
        Bitmap whole = pip.shareBitmap;
        assertEquals(whole.getWidth(), Utility.finalBitmap.getWidth());
        assertEquals(whole.getHeight(), Utility.finalBitmap.getHeight());

        ShadowActivity.IntentForResult share = shadowOf(pip).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // When the share screen returns RESULT_OK, the editor finishes with RESULT_OK as well.
        shadowOf(pip).receiveResult(share.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(pip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pip).getResultCode());
    }

    @Test
    public void aMirrorThatCannotBeWrittenIsNotShared() throws Exception {
        MainActivityPIP pip = open();
        // a file where the save folder should be, so nothing can be written under it
        File blocker = new File(Environment.getExternalStorageDirectory(), Utility.Edit_Folder_name);
        // Makes the storage folder first, so that createNewFile can succeed.
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        tap(pip, R.id.iv_Save);

        assertEquals(pip.getString(R.string.error_savefile), ShadowToast.getTextOfLatestToast());
        // A failed write shows the error toast, starts no share screen and leaves the editor open.
        assertNull(shadowOf(pip).getNextStartedActivityForResult());
        assertFalse(pip.isFinishing());
    }

    @Test
    public void backClosesTheEditor() throws Exception {
        MainActivityPIP pip = open();
        tap(pip, R.id.iv_Back);
        assertTrue(pip.isFinishing());
    }
}
