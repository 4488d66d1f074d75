/*
 * Tests the saved-images list and its details screen against real JPEG files in the "PIP
 * Mirror/PIP_Mirror" folder under external storage, where the editors save. The list shows one
 * entry per file there. A tap opens DetailsActivity with the file's path as the "imagedata" extra,
 * and the details screen loads the image with Glide, zooms on a pinch, deletes the file or shares
 * it. openFirst ties list and details together for the tests that need both.
 */
package bravetor.pipmirror.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import bravetor.pipmirror.R;
import bravetor.pipmirror.StandIn;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationActivityTest {
    private File folder;

    @Before
    public void makeFolder() {
        folder = new File(Environment.getExternalStorageDirectory(), "PIP Mirror/PIP_Mirror");
        // The folder has to exist before savePhoto writes into it.
        folder.mkdirs();
    }

    /** Saves a JPEG of one colour in the folder the editors save to. */
    public static File savePhoto(File folder, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder, name);
        // try-with-resources closes the stream, so the whole JPEG is on disk before any list or
        // details screen reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private MyCreationActivity openList() {
        return Robolectric.setupActivity(MyCreationActivity.class);
    }

    private static GridView grid(Activity list) {
        return list.findViewById(R.id.gv_creation);
    }

    /** Opens the first listed image in the details screen, as a tap does. */
    private DetailsActivity openFirst() {
        MyCreationActivity list = openList();
        // The grid itself stands in as the tapped view, and position and id are both 0.
        grid(list).performItemClick(grid(list), 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The details screen is built from the recorded intent, so it receives the "imagedata"
        // extra.
        return Robolectric.buildActivity(DetailsActivity.class, opened).setup().get();
    }

    @Test
    public void listsTheSavedImagesAndNothingWhenThereAreNone() throws Exception {
        assertEquals(0, grid(openList()).getCount());

        savePhoto(folder, "20261201_100000.jpg", Color.RED);
        savePhoto(folder, "20261201_100100.jpg", Color.BLUE);
        assertEquals(2, grid(openList()).getCount());
        // a second visit lists them once
        assertEquals(2, grid(openList()).getCount());
    }

    @Test
    public void aTapOpensTheDetailsScreenWhichShowsTheImage() throws Exception {
        File photo = savePhoto(folder, "20261201_100000.jpg", Color.RED);
        DetailsActivity details = openFirst();
        assertEquals(photo.getPath(), details.getIntent().getStringExtra("imagedata"));

        final ImageView shown = details.findViewById(R.id.photoview);
        // Glide loads the image asynchronously, so the test polls until its drawable appears.
        StandIn.idleUntil(() -> shown.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap bitmap = ((GlideBitmapDrawable) shown.getDrawable()).getBitmap();
        int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // JPEG encoding is lossy, so the centre is checked against thresholds instead of an exact
        // red.
        assertTrue(Color.red(centre) > 240 && Color.blue(centre) < 16);

        // two fingers spread from 40 to 80 pixels apart, in two steps, zoom it twice
        View screen = details.getWindow().getDecorView();
        float y = screen.getHeight() / 2f, x = screen.getWidth() / 2f;
        StandIn.touch(screen, MotionEvent.ACTION_DOWN, x - 20, y);
        // The second finger's down action combines ACTION_POINTER_DOWN with pointer index 1
        // shifted into the index bits.
        StandIn.touch(screen, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
        StandIn.touch(screen, MotionEvent.ACTION_MOVE, x - 30, y, x + 30, y);
        StandIn.touch(screen, MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y);
        // The fingers go from 40 px apart to 60 and then 80 px; 80 / 40 gives the zoom factor of
        // 2.
        assertEquals(2f, shown.getScaleX(), 0.01f);
    }

    @Test
    public void deleteRemovesTheFileAndReopensTheListWithoutIt() throws Exception {
        File first = savePhoto(folder, "20261201_100000.jpg", Color.RED);
        savePhoto(folder, "20261201_100100.jpg", Color.BLUE);
        DetailsActivity details = openFirst();
        String deleted = details.getIntent().getStringExtra("imagedata");

        details.findViewById(R.id.fabDelete).performClick();
        assertFalse(new File(deleted).exists());
        Intent reopened = shadowOf(details).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), reopened.getComponent().getClassName());
        // The list is reopened with FLAG_ACTIVITY_CLEAR_TASK, and the details screen finishes.
        assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(details.isFinishing());
        GridView list = grid(Robolectric.buildActivity(MyCreationActivity.class, reopened).setup().get());
        assertEquals(1, list.getCount());
        // The rebuilt list holds one entry, and it is not the deleted path.
        assertFalse(deleted.equals(list.getItemAtPosition(0)));
    }

    @Test
    public void shareSendsTheFile() throws Exception {
        File photo = savePhoto(folder, "20261201_100000.jpg", Color.RED);
        DetailsActivity details = openFirst();

        details.findViewById(R.id.fabShare).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // Sharing starts a chooser that wraps the real ACTION_SEND intent in its EXTRA_INTENT
        // extra, with the saved file's URI as the stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
