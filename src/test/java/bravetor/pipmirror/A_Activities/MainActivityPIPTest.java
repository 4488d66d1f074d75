package bravetor.pipmirror.A_Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityPIPTest {

    /** Opens the PIP editor as the launcher's Style button does, on a photo: red left, blue right. */
    static MainActivityPIP open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 200; x++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityPIP.class)
                .putExtra("uri", Uri.fromFile(file).toString());
        final MainActivityPIP pip = Robolectric.buildActivity(MainActivityPIP.class, intent).setup().get();
        StandIn.idleUntil(() -> mirror(pip).getVisibility() == View.VISIBLE);
        idle();
        return pip;
    }

    static void idle() {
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

    private static int red(Bitmap bitmap, float fx, float fy) {
        return Color.red(bitmap.getPixel((int) (fx * bitmap.getWidth()), (int) (fy * bitmap.getHeight())));
    }

    /** True where the export is red at (fx, fy), false where blue. */
    private static boolean isRed(Bitmap bitmap, float fx, float fy) {
        return red(bitmap, fx, fy) > 128;
    }

    @Test
    public void aPhotoOpensMirroredLeftToRight() throws Exception {
        MainActivityPIP pip = open();
        Bitmap out = mirror(pip).getOutputImage(200, true);
        assertEquals(200, out.getHeight());
        assertTrue(isRed(out, 0.05f, 0.5f));
        assertTrue(isRed(out, 0.95f, 0.5f));
        assertTrue(!isRed(out, 0.45f, 0.5f) && !isRed(out, 0.55f, 0.5f));
    }

    @Test
    public void aTemplateShapeAndItsModesChooseTheLayout() throws Exception {
        MainActivityPIP pip = open();
        tap(pip, R.id.shape3);
        assertEquals(MirrorView.LayoutType.FOURLEFTRIGHT, mirror(pip).getLayoutType());
        Bitmap four = mirror(pip).getOutputImage(200, true);
        assertTrue(isRed(four, 0.05f, 0.05f) && isRed(four, 0.95f, 0.05f) && isRed(four, 0.05f, 0.95f));

        tap(pip, R.id.shape1);
        tap(pip, R.id.shape1);
        assertEquals(MirrorView.LayoutType.RIGHTLEFT, mirror(pip).getLayoutType());
    }

    @Test
    public void theFourLeftLeftAndFourRightRightExportsAreWhatThePanesShow() throws Exception {
        MainActivityPIP pip = open();
        tap(pip, R.id.shape4);
        tap(pip, R.id.shape4);
        assertEquals(MirrorView.LayoutType.FOURLEFTLEFT, mirror(pip).getLayoutType());
        // panes: top-right and bottom-right mirrored, bottom-left as the photo
        Bitmap leftLeft = mirror(pip).getOutputImage(200, true);
        assertTrue(isRed(leftLeft, 0.05f, 0.25f));
        assertTrue(isRed(leftLeft, 0.95f, 0.25f));
        assertTrue(isRed(leftLeft, 0.05f, 0.75f));
        assertTrue(isRed(leftLeft, 0.95f, 0.75f));
        assertTrue(!isRed(leftLeft, 0.45f, 0.75f) && !isRed(leftLeft, 0.55f, 0.75f));

        tap(pip, R.id.shape4);
        tap(pip, R.id.shape4);
        assertEquals(MirrorView.LayoutType.FOURRIGHTRIGHT, mirror(pip).getLayoutType());
        // the photo shown mirrored top-left, as such top-right and bottom-right, mirrored back bottom-left
        idle();
        Bitmap rightRight = mirror(pip).getOutputImage(200, true);
        assertTrue(!isRed(rightRight, 0.05f, 0.25f) && isRed(rightRight, 0.45f, 0.25f));
        assertTrue(!isRed(rightRight, 0.55f, 0.25f) && isRed(rightRight, 0.95f, 0.25f));
        assertTrue(isRed(rightRight, 0.05f, 0.75f) && !isRed(rightRight, 0.45f, 0.75f));
        assertTrue(!isRed(rightRight, 0.55f, 0.75f) && isRed(rightRight, 0.95f, 0.75f));
    }

    @Test
    public void pinchingAndDraggingAMirroredPaneZoomsAndPansThePhoto() throws Exception {
        MainActivityPIP pip = open();
        View pane = pip.findViewById(R.id.imageView1);
        float y = pane.getHeight() / 2f;
        StandIn.touch(pane, MotionEvent.ACTION_DOWN, 40, y);
        StandIn.touch(pane, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, y, 80, y);
        StandIn.touch(pane, MotionEvent.ACTION_MOVE, 20, y, 100, y);
        idle();
        // zoomed in twice: the middle of the left half is now the photo's centre line
        Bitmap zoomed = mirror(pip).getOutputImage(200, true);
        assertTrue(isRed(zoomed, 0.05f, 0.5f));
        assertTrue(!isRed(zoomed, 0.45f, 0.5f));
        assertTrue(!isRed(zoomed, 0.3f, 0.5f));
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
        assertEquals(frame.getLayoutParams().width / 16 * 9, frame.getLayoutParams().height);
        Bitmap out = mirror(pip).getOutputImage(320, true);
        assertEquals(180, out.getHeight());
    }

    @Test
    public void theBlurBackgroundShowsAndIsSavedBehindTheMirror() throws Exception {
        MainActivityPIP pip = open();
        tap(pip, R.id.ly_bottom_blur);
        idle();
        assertEquals(View.VISIBLE, pip.findViewById(R.id.ly_blur).getVisibility());
        assertNotNull(((android.widget.ImageView) pip.findViewById(R.id.view_blur)).getDrawable());

        tap(pip, R.id.iv_Save);
        // a square: the blurred mirror behind the mirror shrunk to four fifths
        Bitmap saved = Utility.finalBitmap;
        assertEquals(saved.getWidth(), saved.getHeight());
        assertNotEquals(0, Color.alpha(saved.getPixel(2, saved.getHeight() / 2)));
    }

    @Test
    public void aGradientIsLaidOverDraggedToItsStrengthAndCleared() throws Exception {
        MainActivityPIP pip = open();
        tap(pip, R.id.ly_bottom_gradient);
        idle();
        HorizontalListView list = pip.findViewById(R.id.horizontalListView2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        GradientView gradient = pip.findViewById(R.id.gradientview);
        assertNotNull(gradient.getBitmap());
        assertEquals(255, gradient.getLeakPaint().getAlpha());

        // a drag down near the top of the mirror weakens it
        float x = gradient.getWidth() / 2f;
        StandIn.touch(gradient, MotionEvent.ACTION_DOWN, x, 10);
        StandIn.touch(gradient, MotionEvent.ACTION_MOVE, x + 20, 40);
        StandIn.touch(gradient, MotionEvent.ACTION_MOVE, x + 20, 140);
        StandIn.touch(gradient, MotionEvent.ACTION_UP, x + 20, 140);
        assertTrue(gradient.getLeakPaint().getAlpha() < 255);

        tap(pip, R.id.ly_btn);
        assertNull(gradient.getBitmap());
    }

    @Test
    public void saveWritesTheWholeMirrorAndOpensTheShareScreen() throws Exception {
        MainActivityPIP pip = open();
        tap(pip, R.id.iv_Save);

        File saved = new File(Utility.urlForShareImage);
        assertTrue(saved.isFile());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PIP Mirror/PIP_Mirror"), saved.getParentFile());
        // no margin to trim: nothing is lost at the edges
        Bitmap whole = pip.shareBitmap;
        assertEquals(whole.getWidth(), Utility.finalBitmap.getWidth());
        assertEquals(whole.getHeight(), Utility.finalBitmap.getHeight());

        ShadowActivity.IntentForResult share = shadowOf(pip).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        shadowOf(pip).receiveResult(share.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(pip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pip).getResultCode());
    }

    @Test
    public void backClosesTheEditor() throws Exception {
        MainActivityPIP pip = open();
        tap(pip, R.id.iv_Back);
        assertTrue(pip.isFinishing());
    }
}
