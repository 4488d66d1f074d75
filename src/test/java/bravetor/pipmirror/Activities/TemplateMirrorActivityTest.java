/*
 * Drives TemplateMirrorActivity on a 360x640dp screen with native graphics and checks what it
 * draws, not its fields. Each test opens the editor on the quarters photo, taps bars and cells,
 * and lets the main looper run. It then renders the picture area to a bitmap and reads each mirror
 * pane's orientation with StandIn.panes. The helpers tap and pick always call idle after the
 * input, so layout and posted work settle before pixels are read. The mirror field is the
 * MirrorView with id size; open finds it once and every test uses it.
 */
package bravetor.pipmirror.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.MirrorView.MirrorView;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StandIn;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.View2.HorizontalListView;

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

    /** Opens the editor as the launcher's Start does, on a square photo in four coloured quarters. */
    @Before
    public void open() throws Exception {
        // The photo is 400 px square, with each quarter in its own colour. That lets panes tell a
        // straight copy from a mirrored or flipped one.
        Uri photo = StandIn.quarters("photo.png", 400);
        editor = Robolectric.buildActivity(TemplateMirrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateMirrorActivity.class).putExtra("uri", photo.toString()))
                .setup().get();
        mirror = editor.findViewById(R.id.size);
        // The mirror turns visible only once the photo has been loaded, so the test polls for that
        // before reading anything.
        StandIn.idleUntil(() -> mirror.getVisibility() == View.VISIBLE);
        idle();
    }

    private static void idle() {
        // This advances Robolectric's looper clock by 200 ms, which runs delayed posts due in that
        // time; no real time passes.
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
        // The cell is found by child index. That equals the adapter position only while the bar is
        // scrolled to its start with those cells laid out. The position also serves as the row id.
        View cell = bar.getChildAt(position);
        bar.performItemClick(cell, position, position);
        idle();
    }

    /** The picture area as it shows on the screen. */
    private Bitmap shown() {
        return StandIn.shot(editor.findViewById(R.id.image_container));
    }

    /** How the photo shows in the mirror's panes on the screen, a cols x rows grid. */
    private String panes(int cols, int rows) {
        // Crops the screenshot to the mirror's own rectangle, given by its left, top, width and
        // height, before splitting it into cols x rows panes.
        return StandIn.panes(Bitmap.createBitmap(shown(), mirror.getLeft(), mirror.getTop(), mirror.getWidth(), mirror.getHeight()), cols, rows);
    }

    @Test
    public void thePhotoOpensMirroredWithTheTemplateBarOpen() {
        // The editor opens on LEFTRIGHT: the photo as taken on the left and its horizontal mirror
        // on the right.
        assertEquals(MirrorView.LayoutType.LEFTRIGHT, mirror.getLayoutType());
        assertEquals("P H", panes(2, 1));
        assertNotNull(editor.findViewById(R.id.horizontalListView22));
    }

    @Test
    public void eachFlatTemplateShowsThePhotoInEveryPaneAsItsNameSays() {
        // M-1 to M-14 in the bar's order, then M-1 again: columns, rows, and each pane
        Object[][] templates = {
                {2, 1, "P H"}, {2, 1, "H P"}, {2, 1, "P HV"},
                {2, 2, "P H V HV"}, {2, 2, "H P HV V"}, {2, 2, "V HV P H"}, {2, 2, "HV V H P"},
                {2, 2, "P H H P"}, {2, 2, "H P P H"},
                {1, 2, "P V"}, {1, 2, "V P"}, {1, 2, "P HV"},
                {2, 3, "P H P H P H"}, {2, 3, "H P H P H P"}, {2, 1, "P H"}};
        // The table has 15 rows but the bar has 14 cells. i % 14 wraps row 14 back to cell 0, so
        // M-1 is checked again right after the six-pane layouts.
        for (int i = 0; i < templates.length; i++) {
            pick(R.id.horizontalListView22, i % 14);
            // The message names the cell as M-1 to M-14, so a failure says which template went
            // wrong.
            assertEquals("M-" + (i % 14 + 1), templates[i][2], panes((int) templates[i][0], (int) templates[i][1]));
        }
        // the six-pane layouts' last two panes are gone with them
        assertEquals(View.INVISIBLE, mirror.findViewById(R.id.imageView4).getVisibility());
        assertEquals(View.INVISIBLE, mirror.findViewById(R.id.imageView5).getVisibility());
    }

    @Test
    public void eachThreeDimensionalTemplateShowsThePhotoUnderItsShape() {
        // The 3D tab refills the same horizontalListView22 bar, so the loop takes its count from
        // the adapter.
        tap(R.id.bottom_template3d);
        HorizontalListView bar = editor.findViewById(R.id.horizontalListView22);
        for (int i = 0; i < bar.getAdapter().getCount(); i++) {
            pick(bar, i);
            String name = mirror.getLayoutType().name();
            // Layout names ending in _R put the mirrored copy on the left, which reads "H P"
            // instead of "P H".
            assertEquals(name, name.endsWith("_R") ? "H P" : "P H", panes(2, 1));
            // Every 3D template must leave a drawable in imgShapeMask.
            assertNotNull(((ImageView) mirror.findViewById(R.id.imgShapeMask)).getDrawable());
        }
    }

    @Test
    public void aRatioFromItsBarReshapesAndLaysOutTheMirror() {
        tap(R.id.bottom_ratio);
        // button169 gives 16:9, which the activity keeps in its static ratio getters.
        tap(R.id.button169);
        assertEquals(16, TemplateMirrorActivity.getMirrorRatioWidth());
        assertEquals(9, TemplateMirrorActivity.getMirrorRatioHeight());
        // Height follows width at 9/16, with one pixel allowed either way for rounding. For
        // example, a width of 320 gives 320 * 9 / 16 = 180.
        assertEquals(Math.round(mirror.getLayoutParams().width * 9 / 16f), mirror.getLayoutParams().height, 1);
        // the panes follow the new size
        assertEquals(mirror.getLayoutParams().height, mirror.findViewById(R.id.mainTouchView).getHeight());
        // getOutputImage keeps the ratio at the width asked for: 200 gives 200 * 9 / 16 = 112.5,
        // which rounds to 113, so 112 to 114 passes.
        assertEquals(Math.round(200 * 9 / 16f), mirror.getOutputImage(200).getHeight(), 1);
    }

    @Test
    public void draggingAndPinchingAPaneMovesTheMirroredPhoto() {
        View pane = mirror.findViewById(R.id.img_try_use);
        // The sample point is 3 px inside the mirror's top-right corner, which lies in the right
        // pane.
        int right = mirror.getLeft() + mirror.getWidth() - 3, top = mirror.getTop() + 3;
        // the square photo leaves the top of each tall pane empty
        assertEquals(0, Color.alpha(shown().getPixel(right, top)));
        // Two fingers on the pane's middle row go down at x 40 and 80, then move to 20 and 100.
        // That doubles their distance from 40 to 80 and reads as a pinch out.
        float y = pane.getHeight() / 2f;
        StandIn.touch(pane, MotionEvent.ACTION_DOWN, 40, y);
        // ACTION_POINTER_DOWN carries the new pointer's index in its upper bits, here index 1.
        StandIn.touch(pane, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, y, 80, y);
        StandIn.touch(pane, MotionEvent.ACTION_MOVE, 20, y, 100, y);
        idle();
        // zoomed in: the photo's red corner now reaches the top of the mirrored pane
        assertEquals(Color.RED, shown().getPixel(right, top));
    }

    @Test
    public void aFilterFromItsBarReachesEveryPaneAndNoneBringsThePhotoBack() {
        tap(R.id.bottom_filter);
        // The filter bar is the first child of viewSelectorFilter; cell 0 is no filter and cell 1
        // is a real one.
        HorizontalListView filters = (HorizontalListView) ((ViewGroup) editor.findViewById(R.id.viewSelectorFilter)).getChildAt(0);
        pick(filters, 1);
        // the GPU stand-in's blank picture shows in both panes
        assertEquals("- -", panes(2, 1));
        // Picking cell 0 must bring back the unfiltered photo in both panes.
        pick(filters, 0);
        assertEquals("P H", panes(2, 1));
    }

    @Test
    public void theBrightnessSliderMovesUnderAFingerWhileTheTemplateBarIsOpen() {
        SeekBar slider = editor.findViewById(R.id.seekBright);
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        // The tap aims at 90% of the slider's width, in window coordinates. It is sent through the
        // decor view, so anything drawn over the slider would catch it first.
        float x = at[0] + slider.getWidth() * 0.9f, y = at[1] + slider.getHeight() / 2f;
        View window = editor.getWindow().getDecorView();
        StandIn.touch(window, MotionEvent.ACTION_DOWN, x, y);
        StandIn.touch(window, MotionEvent.ACTION_UP, x, y);
        idle();
        // The template is still LEFTRIGHT, so the tap did not land on a template cell.
        assertEquals(MirrorView.LayoutType.LEFTRIGHT, mirror.getLayoutType());
        assertTrue(slider.getProgress() > 150);
        // the red quarter, brightened
        int red = shown().getPixel(mirror.getLeft() + mirror.getWidth() / 8, mirror.getTop() + mirror.getHeight() * 3 / 8);
        // The check expects green to equal progress minus 100, within 2. For example, progress 180
        // should give a green of about 80.
        assertEquals(slider.getProgress() - 100, Color.green(red), 2);
    }

    @Test
    public void saveHandsTheMirrorToTheImageEditor() {
        // The storage permission is granted in the shadow app before save is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.save);
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImageEditingActivity.class.getName(), edit.intent.getComponent().getClassName());
        // FINAL_SAVE is the request code that ties the editor's result back to this activity.
        assertEquals(TemplateMirrorActivity.FINAL_SAVE, edit.requestCode);
        // the mirror's picture, whole: its width, and half as high as the photo is square
        Bitmap handed = TemplateMirrorActivity.finalEditedImage;
        assertEquals(mirror.getWidth(), handed.getWidth());
        // Two square panes side by side make the picture half as high as it is wide: width w gives
        // height w / 2.
        assertEquals(mirror.getWidth() / 2, handed.getHeight());
        // The right pane mirrors the photo, so its red top-left quarter lands at the far right of
        // the top row.
        assertEquals(Color.RED, handed.getPixel(handed.getWidth() - 1, 0));
    }

    @Test
    public void aBlankPictureIsHandedOnWhole() {
        Bitmap blank = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // An all-transparent bitmap has nothing to trim, so createTrimmedBitmap must hand back its
        // full 40 x 30.
        Bitmap trimmed = TemplateMirrorActivity.createTrimmedBitmap(blank);
        assertEquals(40, trimmed.getWidth());
        assertEquals(30, trimmed.getHeight());
    }

    @Test
    @Config(qualifiers = "+large")
    public void aPadScreenOpensWithTheLargerBottomBar() {
        // On a large screen the bottom bar is 200 dp high, converted to pixels with Glob.dip2px.
        assertEquals(Glob.dip2px(editor, 200), editor.findViewById(R.id.bottom_bar).getLayoutParams().height);
        assertEquals("P H", panes(2, 1));
    }

    @Test
    public void aStartWithABitmapAndNoUriShowsIt() {
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        StyleInstaMirrorApplication.setSwapBitmap(photo);
        // With no uri extra, the activity shows the bitmap handed in through
        // StyleInstaMirrorApplication.setSwapBitmap.
        TemplateMirrorActivity fromBitmap = Robolectric.buildActivity(TemplateMirrorActivity.class).setup().get();
        idle();
        MirrorView shownMirror = fromBitmap.findViewById(R.id.size);
        assertEquals(View.VISIBLE, shownMirror.getVisibility());
        assertEquals(Color.GREEN, shownMirror.getOutputImage(100).getPixel(10, 50));
    }
}
