/*
 * Cuts the largest centred region that has the target's aspect and draws it, filtered, into a
 * fresh bitmap of the exact size. The source is left untouched.
 */
package bravetor.pipmirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapCrop {

    /**
     * Crops the centre of src to the aspect width:height and scales it to exactly width x height,
     * into a new bitmap.
     */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int width, int height) {
        int cropWidth = src.getWidth();
        // Tries the full width first and falls back to the full height; for example, 1000x800 to
        // 300x300 gives an 800x800 crop at left 100, top 0.
        int cropHeight = Math.round(cropWidth * (float) height / width);
        if (cropHeight > src.getHeight()) {
            cropHeight = src.getHeight();
            cropWidth = Math.round(cropHeight * (float) width / height);
        }
        int left = (src.getWidth() - cropWidth) / 2;
        int top = (src.getHeight() - cropHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(src, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
