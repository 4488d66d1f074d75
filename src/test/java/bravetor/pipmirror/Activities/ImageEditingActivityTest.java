/*
 * Drives the image editor on a generated picture, handed over through the static
 * TemplateMirrorActivity.finalEditedImage. The tests exercise the adjust sliders, the vignette and
 * its colour, the frame overlays, stickers from the picker, text stickers and saving. Native
 * graphics mode makes bitmaps hold really drawn pixels, which the pixel checks depend on. Effects
 * land through posted work, so every action is followed by idling the main looper; the tap, pick
 * and slide helpers do that. The laid-on stickers and texts are children of frame, so the tests
 * count and order them there.
 */
package bravetor.pipmirror.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import bravetor.pipmirror.Activities.textHelper.stickerViewText.StickerTextView;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StandIn;
import bravetor.pipmirror.Utilities.Utility;
import bravetor.pipmirror.View2.HorizontalListView;
import bravetor.pipmirror.sticker_text.StickerView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditingActivityTest {
    /**
     * Set up again before every test, so no stickers, texts or modes carry over between tests.
     */
    private ImageEditingActivity editor;
    /**
     * The container (main_frm) whose children are the stickers and texts laid over the picture;
     * later children are drawn on top.
     */
    private ViewGroup frame;

    /** Opens the editor as the mirror editor's save does, on a 200 x 150 picture: red left, blue right. */
    @Before
    public void open() {
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // The whole picture starts blue, and then only the clipped left half is painted red, so x
        // 0–99 is red and x 100–199 is blue; pixel (150, 75) is blue, and (90, 75) and (20, 75)
        // are red.
        picture.eraseColor(Color.BLUE);
        Canvas left = new Canvas(picture);
        left.clipRect(0, 0, 100, 150);
        left.drawColor(Color.RED);
        // This static field is the editor's only input here, so it is assigned before the activity
        // is set up.
        TemplateMirrorActivity.finalEditedImage = picture;
        editor = Robolectric.setupActivity(ImageEditingActivity.class);
        frame = editor.findViewById(R.id.main_frm);
        idle();
    }

    private static void idle() {
        // This moves the fake clock 400 ms ahead and runs everything due by then, delayed posts
        // included; a plain idle would run only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    private void pick(int list, int position) {
        HorizontalListView bar = editor.findViewById(list);
        // The click uses the child view already laid out at that index, so the position has to be
        // among the bar's visible children.
        bar.performItemClick(bar.getChildAt(position), position, position);
        idle();
    }

    private Bitmap shownPicture() {
        // The casts assume iv_img holds a BitmapDrawable; any other drawable type fails with a
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_img)).getDrawable()).getBitmap();
    }

    /** Lets go of a slider at progress, as a finger does. */
    private void slide(int id, int progress) {
        SeekBar slider = editor.findViewById(id);
        slider.setProgress(progress);
        // No real touch happens, so the listener's release callback is called by hand after
        // setProgress; the tests expect the effect to appear once the slider is let go.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    private static boolean loaderShowing() {
        // This checks every dialog shown so far and reports true only while a ProgressDialog is
        // still up, which is how the tests see that the loader closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theAdjustSlidersRecolourThePicture() {
        tap(R.id.ll_Edit);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_adjust).getVisibility());
        slide(R.id.seekBright, 100);
        assertEquals(Color.rgb(35, 35, 255), shownPicture().getPixel(150, 75));
        slide(R.id.seekSaturate, 0);
        // next to grey
        int blue = shownPicture().getPixel(150, 75);
        assertTrue(Color.blue(blue) - Color.red(blue) < 60);
    }

    @Test
    public void theVignetteDarkensTheEdgesAndLeavesTheMiddle() {
        tap(R.id.ll_vignette_main);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_Vignette).getVisibility());
        slide(R.id.seekBar, 100);
        Bitmap shaded = shownPicture();
        // At full strength the corner of the red half is nearly black, while (90, 75), near the
        // centre, keeps its exact red.
        assertTrue(Color.red(shaded.getPixel(0, 0)) < 10);
        assertEquals(Color.RED, shaded.getPixel(90, 75));

        // a colour from the picker shades in that colour
        tap(R.id.colorvignette);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's text field is found by walking its view tree. The text "#FF00FF00" is ARGB
        // for opaque green.
        findEditText(picker.getWindow().getDecorView()).setText("#FF00FF00");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        int corner = shownPicture().getPixel(0, 0);
        // After the picker's positive button, the corner shading is green rather than black.
        assertTrue(Color.green(corner) > 200 && Color.red(corner) < 10);
    }

    /**
     * Searches depth first, returns the first EditText found, and returns null when the tree has
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group runs the
        // loop zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aFrameFromTheListLiesOverThePictureAndNoneTakesItAway() {
        tap(R.id.ll_frame);
        pick(R.id.hlv_Frame, 2);
        ImageView overlay = editor.findViewById(R.id.iv_frame);
        assertNotNull(overlay.getDrawable());
        // Position 0 of the frame bar clears the overlay instead of setting one.
        pick(R.id.hlv_Frame, 0);
        assertNull(overlay.getDrawable());
    }

    /** Opens the sticker picker as the editor does, picks the stickers at positions and comes back with Done. */
    private void pickStickers(int... positions) {
        tap(R.id.ll_sticker);
        // Tapping the sticker button only records an intent, so the test builds the picker from
        // that intent itself, which keeps its extras.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AddStickerActivity.class.getName(), started.intent.getComponent().getClassName());
        AddStickerActivity picker = Robolectric.buildActivity(AddStickerActivity.class, started.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridStickerList);
        for (int position : positions) {
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        }
        picker.findViewById(R.id.iv_Done).performClick();
        // The picker's code and intent are fed back through receiveResult, which matches them to
        // the editor's pending request by the started intent.
        shadowOf(editor).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void stickersPickedInThePickerAreLaidOnThePicture() {
        pickStickers(0, 1);
        int stickers = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            // Only StickerView children count; the picture's own views in the frame are not
            // stickers.
            stickers += frame.getChildAt(i) instanceof StickerView ? 1 : 0;
        }
        assertEquals(2, stickers);
    }

    private Dialog typeText(String text) {
        // This assumes the text dialog is the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        return dialog;
    }

    private StickerTextView onlyText() {
        StickerTextView found = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof StickerTextView) {
                // This fails if the frame holds a second text. When it holds none, the method
                // returns null, which is how the delete test checks removal.
                assertNull(found);
                found = (StickerTextView) frame.getChildAt(i);
            }
        }
        return found;
    }

    private static TextView textOf(StickerTextView sticker) {
        // The sticker's text is shown by its first child.
        return (TextView) sticker.getChildAt(0);
    }

    /** Adds "Hello" aligned right through the text dialog. */
    private StickerTextView addHello() {
        tap(R.id.ll_text);
        Dialog dialog = typeText("Hello");
        dialog.findViewById(R.id.iv_align).performClick();
        dialog.findViewById(R.id.ll_donedialog).performClick();
        idle();
        return onlyText();
    }

    @Test
    public void aTextIsAddedAlignedAndEditedInPlace() {
        tap(R.id.ll_text);
        Dialog dialog = typeText("");
        dialog.findViewById(R.id.ll_donedialog).performClick();
        // An empty text is refused with a toast, and the dialog stays open, so the same dialog
        // takes the next text.
        assertEquals("add text first", ShadowToast.getTextOfLatestToast());
        // the same dialog then takes the text
        typeText("Hello");
        dialog.findViewById(R.id.iv_align).performClick();
        dialog.findViewById(R.id.ll_donedialog).performClick();
        idle();

        StickerTextView text = onlyText();
        assertEquals("Hello", textOf(text).getText().toString());
        // Masking keeps only the horizontal bits, so the vertical gravity does not affect the
        // check; a single tap on iv_align gives right alignment.
        assertEquals(Gravity.RIGHT, textOf(text).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottom).getVisibility());
        assertFalse(loaderShowing());

        tap(R.id.iv_edit);
        assertEquals("Hello", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).getText().toString());
        typeText("Bye").findViewById(R.id.ll_donedialog).performClick();
        // Editing changes the existing sticker in place; no second text is added.
        assertEquals(text, onlyText());
        assertEquals("Bye", textOf(text).getText().toString());
    }

    @Test
    public void theTextBarColoursFontsFlipsAndDeletesTheText() {
        StickerTextView text = addHello();
        tap(R.id.iv_text_color);
        pick(R.id.text_picker, 2);
        // Position 2 of the colour bar gives the colour of resource c1, and position 3 of the
        // background bar below gives c2.
        assertEquals(editor.getResources().getInteger(R.integer.c1), textOf(text).getCurrentTextColor());

        tap(R.id.iv_text_bg);
        pick(R.id.text_picker, 3);
        assertEquals(editor.getResources().getInteger(R.integer.c2), ((ColorDrawable) text.getBackground()).getColor());

        tap(R.id.iv_font);
        android.graphics.Typeface before = textOf(text).getTypeface();
        pick(R.id.hlv_font, 1);
        assertNotEquals(before, textOf(text).getTypeface());

        tap(R.id.iv_flip_hori);
        // A horizontal flip sets scaleX to -1 and leaves scaleY at 1.
        assertEquals(-1f, text.getScaleX(), 0);
        assertEquals(1f, text.getScaleY(), 0);
        // its sizing handle keeps the flip and follows the finger: half its width wider
        float right = text.getWidth() - 2, bottom = text.getHeight() - 2;
        StandIn.touch(text, MotionEvent.ACTION_DOWN, right, bottom);
        StandIn.touch(text, MotionEvent.ACTION_MOVE, right + text.getWidth() / 2f, bottom);
        StandIn.touch(text, MotionEvent.ACTION_UP, right + text.getWidth() / 2f, bottom);
        assertEquals(-1.5f, text.getScaleX(), 0.01f);
        assertEquals(1.5f, text.getScaleY(), 0.01f);
        tap(R.id.iv_flip_vert);
        // The vertical flip then negates only scaleY, from 1.5 to -1.5.
        assertEquals(-1.5f, text.getScaleX(), 0.01f);
        assertEquals(-1.5f, text.getScaleY(), 0.01f);

        // a sticker laid on later covers the text until the text is brought to the front
        pickStickers(0);
        // A sticker added later is appended as the frame's last child, so it draws over the text.
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof StickerView);
        // iv_front moves the selected text to the last child position, which puts it back on top.
        tap(R.id.iv_front);
        assertEquals(text, frame.getChildAt(frame.getChildCount() - 1));

        tap(R.id.btndelete);
        assertNull(onlyText());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottom_main).getVisibility());
    }

    @Test
    public void saveInTextModeOnlyLeavesIt() {
        addHello();
        // In text mode, save only leaves that mode: no share screen starts and no loader appears.
        tap(R.id.iv_save);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottom_main).getVisibility());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertFalse(loaderShowing());
    }

    @Test
    public void saveWritesThePictureHasItScannedAndOpensTheShareScreen() {
        tap(R.id.iv_save);
        // Save records the written file's path in the static Utility.urlForShareImage.
        File saved = new File(Utility.urlForShareImage);
        assertTrue(saved.getParentFile().getPath().endsWith("PIP Mirror/PIP_Mirror"));
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(200, written.getWidth());
        // The saved file keeps the picture's 200 px width and its red left and blue right halves;
        // the thresholds allow for encoding loss.
        assertTrue(Color.red(written.getPixel(20, 75)) > 200 && Color.blue(written.getPixel(180, 75)) > 200);
        // Save sends a media-scanner broadcast for the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertFalse(loaderShowing());

        ShadowActivity.IntentForResult share = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // The share screen's result is handed back by hand with its request code, and a RESULT_OK
        // closes the editor with RESULT_OK as well.
        editor.onActivityResult(share.requestCode, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }
}
