/*
 * Tests the picture viewer against JPEG files written into the camera folder, checking its order,
 * navigation, rotation, sharing and deletion. save writes a blank picture of the given size. shown
 * idles the main looper and returns the HTML last loaded into the viewer's WebView, which names
 * the picture on show. Files carry ten digits after MagicCamera, and the file written last, which
 * also has the highest number, is shown first.
 */
package bravetor.pipmirror.A_Activities.NewCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.SeekBar;

import bravetor.pipmirror.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowPictureTest {

    /** Saves a width x height JPEG in the camera's folder. */
    static File save(String name, int width, int height) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MagicCamera");
        // mkdirs creates the folder on first use; on later calls it is already there.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An empty ARGB bitmap compressed at quality 90; only its width and height matter to
            // these tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String shown(showPicture viewer) {
        // 200 ms of looper time lets the viewer's posted load reach the WebView before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf((WebView) viewer.findViewById(R.id.webView_main)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void previousNextAndTheSeekBarBrowseTheNewestFirst() throws Exception {
        save("MagicCamera1201100000.jpg", 40, 30);
        save("MagicCamera1201110000.jpg", 40, 30);
        save("MagicCamera1201120000.jpg", 40, 30);
        showPicture viewer = Robolectric.setupActivity(showPicture.class);
        SeekBar seek = viewer.findViewById(R.id.seekBar_picture);
        // Three files give the seek bar a range of 0 to 2, one position each.
        assertEquals(2, seek.getMax());
        assertTrue(shown(viewer).contains("MagicCamera1201120000.jpg"));

        viewer.findViewById(R.id.imageButton_next).performClick();
        assertTrue(shown(viewer).contains("MagicCamera1201110000.jpg"));
        viewer.findViewById(R.id.imageButton_previous).performClick();
        viewer.findViewById(R.id.imageButton_previous).performClick();
        // Progress 2 is the oldest of the three, and setting progress 1 shows the middle one, so
        // the seek bar's position follows the newest-first order.
        assertEquals(2, seek.getProgress());
        assertTrue(shown(viewer).contains("MagicCamera1201100000.jpg"));
        seek.setProgress(1);
        assertTrue(shown(viewer).contains("MagicCamera1201110000.jpg"));
    }

    @Test
    public void rotateShareAndDeleteActOnTheShownFile() throws Exception {
        save("MagicCamera1201100000.jpg", 40, 30);
        File newest = save("MagicCamera1201110000.jpg", 40, 30);
        showPicture viewer = Robolectric.setupActivity(showPicture.class);

        viewer.findViewById(R.id.imageButton_rotate).performClick();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads the stored size without decoding pixels, showing the 40 x 30
        // file is now 30 x 40 on disk.
        BitmapFactory.decodeFile(newest.getPath(), bounds);
        assertEquals(30, bounds.outWidth);
        assertEquals(40, bounds.outHeight);

        viewer.findViewById(R.id.imageButton_shareFile).performClick();
        // Share targets the shown file, which is the newest.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(newest), send.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.imageButton_deleteFile).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the delete removes the file, shrinks the seek bar to a single position and
        // shows the remaining picture.
        assertFalse(newest.exists());
        assertEquals(0, ((SeekBar) viewer.findViewById(R.id.seekBar_picture)).getMax());
        assertTrue(shown(viewer).contains("MagicCamera1201100000.jpg"));
    }
}
