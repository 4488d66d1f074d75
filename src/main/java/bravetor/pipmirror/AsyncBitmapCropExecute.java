/*
 * Loads a picture by Uri, shrunk so its longer side fits a limit, on a new thread for each call.
 * The decoded result is posted to a main-looper Handler, so the listener can touch views. decode
 * first reads only the bounds and picks a power-of-two sample size. It then decodes again from a
 * reopened stream and scales down exactly if the sampled result is still too big. Any read or
 * permission failure becomes null.
 */
package bravetor.pipmirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo off the main thread.
 */
public class AsyncBitmapCropExecute {

    /**
     * Decodes the Uri (content:// or file://) so that its longer side is at most maxSize, and hands
     * the bitmap, or null when it can't be read, to the listener on the main thread.
     */
    public static void asyncBitmapCrop(final Context context, final Uri uri, final int maxSize,
                                       final OnBitmapCropListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, uri, maxSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapCropFinish(bitmap);
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longer = Math.max(options.outWidth, options.outHeight);
            // A failed bounds read leaves outWidth and outHeight at -1, so an unreadable image
            // returns null here.
            if (longer <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more still leaves at least maxSize. For
            // example, longer 4000 and maxSize 960: 2000 and 1000 pass and 500 fails, so the
            // sample size is 4, giving about 1000 px, which the scaling below brings to 960.
            while (longer / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            // The bounds pass used up the first stream, so the pixel pass opens the Uri a second
            // time.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
                return bitmap;
            }
            float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can hand back the same bitmap, which must not be recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
