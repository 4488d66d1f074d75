/*
 * Provides helpers that recycle a bitmap or an image view's bitmap, and a blur that averages each
 * pixel's colour with a triangle-weighted sliding window, first along each row and then along each
 * column. blur copies the pixels into one ARGB array, stores the row pass in separate red, green
 * and blue arrays, and the column pass writes the averages back over the pixel array, which then
 * goes into the bitmap. Alpha is kept as it was. The running sums, current stack entry and pixel
 * are static fields shared by every call rather than locals.
 */
package bravetor.pipmirror.A_Activities.StyleUtil;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class BitmapHelp {

    /**
     * Working state of blur; the sums are set to zero at the start of each row and column.
     */
    private static int[] stackEntry;
    private static int col;
    private static int stackPointer;
    private static int blueSum, greenSum, redSum, blueOutSum, greenOutSum, redOutSum, blueInSum, greenInSum, redInSum, curWeight;
    private static int pixel;

    /**
     * Recycles only a non-null bitmap that is not yet recycled, so null or a second call does
     * nothing.
     */
    public static void recycleBmp(Bitmap bm) {if (bm != null && !bm.isRecycled()) {bm.recycle();}}

    /**
     * Acts only on an ImageView whose drawable is a BitmapDrawable; the view's bitmap is cleared
     * before recycling so the view no longer refers to it.
     */
    public static void recycleImageView(View v) {
            if (v != null && v instanceof ImageView) {
                ImageView img = (ImageView) v;
                Drawable d = img.getDrawable();
                if (d instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable) d).getBitmap();
                    if (b != null && !b.isRecycled()) {
                        img.setImageBitmap(null);
                        b.recycle();
                    }
                }
            }
    }

    /**
     * Returns null for a null input or a radius below 1. With canReuseInBitmap the input is
     * blurred in place, otherwise a mutable copy is blurred and returned.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {

        Bitmap bitmap;

        if (sentBitmap == null) {

            return null;
        }

        if (canReuseInBitmap) {

            bitmap = sentBitmap;
        } else {

            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }

        if (radius < 1) {

            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // Window width in pixels: radius 2 gives 5.
        int div = radius + radius + 1;

        int r[] = new int[wh];
        int g[] = new int[wh];
        int b[] = new int[wh];
        int yw, yi = 0;
        int vmin[] = new int[Math.max(w, h)];

        // divsum is the total of the window's weights: radius 2 has weights 1,2,3,2,1, which sum
        // to 9 = 3 squared. dv maps each weighted channel sum, at most 255 times divsum, to its
        // average, i / divsum.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int dv[] = new int[256 * divsum];
        for (int i = 0; i < 256 * divsum; i++) {

            dv[i] = (i / divsum);
        }

        yw = yi = 0;

        // Ring of div entries holding the window's colours; the stack pointer marks the centre
        // entry.
        int[][] stack = new int[div][3];
        int stackpointer;
        int stackstart;
        int rbs;
        int r1 = radius + 1;

        for (int y = 0; y < h; y++) {

            blueSum = greenSum = redSum = blueOutSum = greenOutSum = redOutSum = blueInSum = greenInSum = redInSum = 0;

            // Primes the window for a row: positions left of the edge repeat column 0, and the
            // right side is clamped to the last column. The weight r1-|i| peaks at the centre; the
            // left half and centre go into the out sums, the right half into the in sums.
            for (int i = -radius; i <= radius; i++) {

                pixel = pix[yi + Math.min(wm, Math.max(i, 0))];
                stackEntry = stack[i + radius];
                stackEntry[0] = (pixel & 0xff0000) >> 16;
                stackEntry[1] = (pixel & 0x00ff00) >> 8;
                stackEntry[2] = pixel & 0x0000ff;
                rbs = r1 - Math.abs(i);
                redSum += stackEntry[0] * rbs;
                greenSum += stackEntry[1] * rbs;
                blueSum += stackEntry[2] * rbs;

                if (i > 0) {

                    redInSum += stackEntry[0];
                    greenInSum += stackEntry[1];
                    blueInSum += stackEntry[2];
                } else {

                    redOutSum += stackEntry[0];
                    greenOutSum += stackEntry[1];
                    blueOutSum += stackEntry[2];
                }
            }

            stackpointer = radius;

            // Each step writes the average, then slides one pixel: it removes the outgoing half,
            // replaces the oldest ring entry with the pixel radius+1 to the right (clamped to the
            // last column), and moves the new centre from the in sums to the out sums.
            for (int x = 0; x < w; x++) {

                r[yi] = dv[redSum];
                g[yi] = dv[greenSum];
                b[yi] = dv[blueSum];

                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;

                stackstart = stackpointer - radius + div;
                stackEntry = stack[stackstart % div];

                redOutSum -= stackEntry[0];
                greenOutSum -= stackEntry[1];
                blueOutSum -= stackEntry[2];

                if (y == 0) {

                    // vmin depends on x alone, so it is filled on the first row and reused for
                    // every later row.
                    vmin[x] = Math.min(x + radius + 1, wm);
                }

                pixel = pix[yw + vmin[x]];

                stackEntry[0] = (pixel & 0xff0000) >> 16;
                stackEntry[1] = (pixel & 0x00ff00) >> 8;
                stackEntry[2] = pixel & 0x0000ff;

                redInSum += stackEntry[0];
                greenInSum += stackEntry[1];
                blueInSum += stackEntry[2];

                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;

                stackpointer = (stackpointer + 1) % div;
                stackEntry = stack[(stackpointer) % div];

                redOutSum += stackEntry[0];
                greenOutSum += stackEntry[1];
                blueOutSum += stackEntry[2];

                redInSum -= stackEntry[0];
                greenInSum -= stackEntry[1];
                blueInSum -= stackEntry[2];

                yi++;
            }

            yw += w;
        }
        // The column pass repeats the method on the row pass's r, g and b arrays; yp starts radius
        // rows above the top, and Math.max(0, yp) repeats the top row there.
        for (col = 0; col < w; col++) {

            blueSum = greenSum = redSum = blueOutSum = greenOutSum = redOutSum = blueInSum = greenInSum = redInSum = 0;
            int yp = -radius * w;

            for (int i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + col;

                stackEntry = stack[i + radius];

                stackEntry[0] = r[yi];
                stackEntry[1] = g[yi];
                stackEntry[2] = b[yi];

                curWeight = r1 - Math.abs(i);

                redSum += r[yi] * curWeight;
                greenSum += g[yi] * curWeight;
                blueSum += b[yi] * curWeight;

                if (i > 0) {

                    redInSum += stackEntry[0];
                    greenInSum += stackEntry[1];
                    blueInSum += stackEntry[2];
                } else {

                    redOutSum += stackEntry[0];
                    greenOutSum += stackEntry[1];
                    blueOutSum += stackEntry[2];
                }

                // yp stops advancing once i reaches hm, so on an image shorter than the window the
                // lower positions reuse the last row.
                if (i < hm) {

                    yp += w;
                }
            }

            yi = col;
            stackPointer = radius;

            for (int i = 0; i < h; i++) {

                // Keeps the pixel's own alpha and replaces red, green and blue with the window
                // averages.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[redSum] << 16) | (dv[greenSum] << 8) | dv[blueSum];

                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;

                stackstart = stackPointer - radius + div;
                stackEntry = stack[stackstart % div];

                redOutSum -= stackEntry[0];
                greenOutSum -= stackEntry[1];
                blueOutSum -= stackEntry[2];

                if (col == 0) {

                    // vmin now holds the row offset, times w, of the pixel r1 rows below, clamped
                    // to the last row; it is filled only for column 0.
                    vmin[i] = Math.min(i + r1, hm) * w;
                }

                pixel = col + vmin[i];

                stackEntry[0] = r[pixel];
                stackEntry[1] = g[pixel];
                stackEntry[2] = b[pixel];

                redInSum += stackEntry[0];
                greenInSum += stackEntry[1];
                blueInSum += stackEntry[2];

                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;

                stackPointer = (stackPointer + 1) % div;
                stackEntry = stack[stackPointer];

                redOutSum += stackEntry[0];
                greenOutSum += stackEntry[1];
                blueOutSum += stackEntry[2];

                redInSum -= stackEntry[0];
                greenInSum -= stackEntry[1];
                blueInSum -= stackEntry[2];

                yi += w;
            }
        }

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);

        return (bitmap);
    }

}
