package bravetor.pipmirror.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import bravetor.pipmirror.MirrorView.MirrorView;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StandIn;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.View2.HorizontalListView;
import bravetor.pipmirror.splash_webservices.utils.TinyDB;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TemplateMirrorActivityTest {
    private TemplateMirrorActivity editor;
    private MirrorView mirror;

    /** Opens the editor as the launcher's Start does, on a 400 x 300 photo: red left, blue right. */
    @Before
    public void open() throws Exception {
        // as the version check leaves it
        new TinyDB(RuntimeEnvironment.getApplication()).putString("ad_type", "0");
        Uri photo = StandIn.photo("photo.png", 400, 300);
        editor = Robolectric.buildActivity(TemplateMirrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateMirrorActivity.class).putExtra("uri", photo.toString()))
                .setup().get();
        mirror = editor.findViewById(R.id.size);
        StandIn.idleUntil(() -> mirror.getVisibility() == View.VISIBLE);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /** Taps a bar's cell by position. */
    private void pick(int list, int position) {
        pick((HorizontalListView) editor.findViewById(list), position);
    }

    private static void pick(HorizontalListView bar, int position) {
        View cell = bar.getChildAt(position);
        bar.performItemClick(cell, position, position);
        idle();
    }

    /** The picture area as it shows on the screen. */
    private Bitmap shown() {
        View area = editor.findViewById(R.id.image_container);
        Bitmap shot = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(shot));
        return shot;
    }

    private static boolean isRed(Bitmap bitmap, float fx, float fy) {
        return Color.red(bitmap.getPixel((int) (fx * bitmap.getWidth()), (int) (fy * bitmap.getHeight()))) > 128;
    }

    @Test
    public void thePhotoOpensMirroredWithTheTemplateBarOpen() {
        assertEquals(MirrorView.LayoutType.LEFTRIGHT, mirror.getLayoutType());
        Bitmap out = mirror.getOutputImage(200);
        assertEquals(200, out.getHeight());
        assertTrue(isRed(out, 0.02f, 0.5f) && isRed(out, 0.98f, 0.5f) && !isRed(out, 0.5f, 0.5f));
        assertNotNull(editor.findViewById(R.id.horizontalListView22));
    }

    @Test
    public void aFlatTemplateFromTheBarSetsTheLayout() {
        // M-4: four panes
        pick(R.id.horizontalListView22, 3);
        assertEquals(MirrorView.LayoutType.FOURLEFTRIGHT, mirror.getLayoutType());
        Bitmap out = mirror.getOutputImage(200);
        assertTrue(isRed(out, 0.02f, 0.25f) && isRed(out, 0.98f, 0.25f) && isRed(out, 0.02f, 0.75f));
    }

    @Test
    public void aThreeDimensionalTemplateLaysItsShapeOverTheMirror() {
        tap(R.id.bottom_template3d);
        pick(R.id.horizontalListView22, 0);
        assertEquals(MirrorView.LayoutType.THREE_HEART2, mirror.getLayoutType());
        assertEquals(View.VISIBLE, mirror.findViewById(R.id.imgShapeMask).getVisibility());
        assertNotNull(((ImageView) mirror.findViewById(R.id.imgShapeMask)).getDrawable());
    }

    @Test
    public void aRatioFromItsBarReshapesAndLaysOutTheMirror() {
        tap(R.id.bottom_ratio);
        tap(R.id.button169);
        assertEquals(16, TemplateMirrorActivity.getMirrorRatioWidth());
        assertEquals(9, TemplateMirrorActivity.getMirrorRatioHeight());
        assertEquals(Math.round(mirror.getLayoutParams().width * 9 / 16f), mirror.getLayoutParams().height, 1);
        // the panes follow the new size
        assertEquals(mirror.getLayoutParams().height, mirror.findViewById(R.id.mainTouchView).getHeight());
        assertEquals(Math.round(200 * 9 / 16f), mirror.getOutputImage(200).getHeight(), 1);
    }

    @Test
    public void draggingAndPinchingAPaneMovesTheMirroredPhoto() {
        View pane = mirror.findViewById(R.id.img_try_use);
        float y = pane.getHeight() / 2f;
        StandIn.touch(pane, MotionEvent.ACTION_DOWN, 40, y);
        StandIn.touch(pane, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, y, 80, y);
        StandIn.touch(pane, MotionEvent.ACTION_MOVE, 20, y, 100, y);
        idle();
        // zoomed in: the blue middle of the photo now fills the middle of each half
        Bitmap out = mirror.getOutputImage(200);
        assertTrue(!isRed(out, 0.3f, 0.5f) && !isRed(out, 0.7f, 0.5f));
    }

    @Test
    public void aFilterFromItsBarIsAppliedToThePhoto() {
        tap(R.id.bottom_filter);
        pick((HorizontalListView) ((ViewGroup) editor.findViewById(R.id.viewSelectorFilter)).getChildAt(0), 1);
        // the GPU stand-in gives a blank picture: the filtered photo replaced the original
        Bitmap out = mirror.getOutputImage(200);
        assertEquals(0, Color.alpha(out.getPixel(20, 100)));
    }

    @Test
    public void theBrightnessSliderAdjustsTheMirror() {
        int x = mirror.getLeft() + mirror.getWidth() * 2 / 5, y = mirror.getTop() + mirror.getHeight() / 2;
        int before = shown().getPixel(x, y);
        ((SeekBar) editor.findViewById(R.id.seekBright)).setProgress(180);
        // as the slider's listener does once the finger lifts
        editor.changeBitmapContrastBrightness();
        int after = shown().getPixel(x, y);
        assertEquals(Color.BLUE, before);
        assertEquals(80, Color.red(after), 2);
    }

    @Test
    public void saveHandsTheMirrorToTheImageEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.save);
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImageEditingActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(TemplateMirrorActivity.FINAL_SAVE, edit.requestCode);
        assertNotNull(TemplateMirrorActivity.finalEditedImage);
        assertTrue(isRed(TemplateMirrorActivity.finalEditedImage, 0.02f, 0.5f));
    }

    @Test
    public void aStartWithABitmapAndNoUriShowsIt() {
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        StyleInstaMirrorApplication.setSwapBitmap(photo);
        TemplateMirrorActivity fromBitmap = Robolectric.buildActivity(TemplateMirrorActivity.class).setup().get();
        idle();
        MirrorView shownMirror = fromBitmap.findViewById(R.id.size);
        assertEquals(View.VISIBLE, shownMirror.getVisibility());
        assertEquals(Color.GREEN, shownMirror.getOutputImage(100).getPixel(10, 50));
    }
}
