package bravetor.pipmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;


import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPipelineTest {

    private static Bitmap crop(Uri uri, int maxSize) throws Exception {
        final AtomicReference<Bitmap> result = new AtomicReference<>();
        final AtomicReference<Boolean> done = new AtomicReference<>(false);
        AsyncBitmapCropExecute.asyncBitmapCrop(RuntimeEnvironment.getApplication(), uri, maxSize, bitmap -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result.set(bitmap);
            done.set(true);
        });
        StandIn.idleUntil(done::get);
        return result.get();
    }

    @Test
    public void aPhotoIsDecodedWithItsLongerSideAtMostTheSizeAndNullWhenUnreadable() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap big = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.GREEN);
        File file = new File(dir, "big.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            big.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        Bitmap bitmap = crop(Uri.fromFile(file), 500);
        assertEquals(500, bitmap.getWidth());
        assertEquals(250, bitmap.getHeight());
        assertEquals(480, crop(Uri.fromFile(file), 960).getHeight());
        assertNull(crop(Uri.fromFile(new File(dir, "missing.jpg")), 500));
    }

    @Test
    public void theCentreIsCroppedToTheAspectAndScaled() {
        Bitmap src = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(src);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(100, 0, 200, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(200, 0, 300, 100, paint);

        Bitmap square = BitmapCrop.cropCenterScaleBitmap(src, 200, 200);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(2, 2));
        assertEquals(Color.GREEN, square.getPixel(197, 197));
    }
}
