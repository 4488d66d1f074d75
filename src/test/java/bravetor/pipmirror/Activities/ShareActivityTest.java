/*
 * Checks ShareActivity from start to finish. The test sets the bitmap and file path in Utility's
 * static fields before the activity is created, because the activity reads them while it starts.
 * It then checks that the activity shows that bitmap, sends that file through a chooser, and
 * finishes with RESULT_OK when done is tapped.
 */
package bravetor.pipmirror.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import bravetor.pipmirror.R;
import bravetor.pipmirror.Utilities.Utility;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsAndSharesTheSavedFileAndDoneAnswersOk() {
        // Both statics must be set before setupActivity. The test later compares bitmaps by
        // identity with assertSame, so the view must hold this very object and not a copy.
        Utility.finalBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Utility.urlForShareImage = "/storage/PIP Mirror/PIP_Mirror/20261201_100000.jpg";
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
        assertSame(Utility.finalBitmap,
                ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share_image)).getDrawable()).getBitmap());

        share.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT rather than from the started intent itself.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a file Uri built from the same path, which shows the shared file is the
        // one set above.
        assertEquals(Uri.fromFile(new File(Utility.urlForShareImage)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.btn_done).performClick();
        // Done must both set RESULT_OK and finish the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }
}
