/*
 * Blurs a bitmap by returning a blurred copy and leaving the input untouched. On API levels above
 * Jelly Bean, fastblur runs the RenderScript ScriptIntrinsicBlur in a context it creates and
 * destroys itself. On older levels it runs a stack blur in software: a horizontal pass over each
 * row fills per-channel arrays, then a vertical pass over each column writes back into the pixel
 * array. Both passes keep a triangular weighting up to date with running sums, so each step along
 * a row or column costs the same work whatever the radius. The static method takes its radius as
 * an argument, while the instance getter and setter hold a separate value of their own.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

/**
 * this java class implements a fast blurr filter
 * you need to call the fastblur funcation, and pass three arguments,
 * the context, the bitmap, and the radius of this filter,
 */
public class FastBlurFilter {

    /**
     * Per-instance radius, 25 until setRadious changes it; fastblur never reads it, since it is
     * static and takes its own radius.
     */
    private int RADIOUS = 25;
    private final static String TAG = "Blur_image";
    int rad = 25;

    public int getRadious() {
        return RADIOUS;
    }

    public void setRadious(int radius) {
        this.RADIOUS = radius;
        Log.i("Radious---:", String.valueOf(this.RADIOUS));
    }

    @SuppressLint({"NewApi"})
    public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {

        // Greater than JELLY_BEAN means API 17 and up take the RenderScript path, and API 16 and
        // below take the software path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

            // A mutable copy with the source's config receives the result, so the caller's bitmap
            // is never written.
            Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
            RenderScript script = RenderScript.create(context);
            // USAGE_SCRIPT: the allocation is used only by scripts.
            Allocation allin = Allocation.createFromBitmap(script, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            Allocation allout = Allocation.createTyped(script, allin.getType());
            // U8_4 is four unsigned 8-bit channels per cell, the element of a 32-bit bitmap
            // allocation.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
            // The intrinsic accepts radii above 0 and up to 25; other values make setRadius throw.
            blur.setRadius(radius);
            blur.setInput(allin);
            blur.forEach(allout);
            // The output allocation has the same type as the input, so its cells fit the copy
            // exactly.
            allout.copyTo(blurred);
            // Each call makes its own context, so it and what it made are freed here.
            allin.destroy();
            allout.destroy();
            blur.destroy();
            script.destroy();
            return blurred;

        } else {

            // software stack blur for devices without the RenderScript intrinsic
            Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
            // Only this branch checks the radius: below 1 the copy is discarded and null is
            // returned, so callers must handle null.
            if (radius < 1) {
                return null;
            } else {

                int w = blurred.getWidth();
                int h = blurred.getHeight();
                int len = w * h;
                int[] pix = new int[w * h];
                Log.e("pix", w + " " + h + " " + pix.length);

                blurred.getPixels(pix, 0, w, 0, 0, w, h);
                int w1 = w - 1;
                int h1 = h - 1;

                // div is the window width, 2*radius+1; for radius 2 it is 5 pixels.
                int div = radius + radius + 1;
                int r[] = new int[len];
                int g[] = new int[len];
                int b[] = new int[len];

                // Cached position of the pixel entering the window: one column index per column in
                // the horizontal pass, filled on row 0, and one row offset per row in the vertical
                // pass, filled on column 0. Sized max(w,h) to serve both.
                int[] r1 = new int[Math.max(w, h)];
                // div_1 is radius+1, and div_12 = (radius+1)^2 is the sum of the triangular
                // weights radius+1-|i|; for radius 2 the weights 1,2,3,2,1 add to 9.
                int div_1 = (div + 1) >> 1;
                int div_12 = div_1 * div_1;

                // Lookup table replacing division: dv[s] = s / div_12. The largest weighted sum is
                // 255*div_12, which lies inside the 256*div_12 entries; for radius 2, dv[2295] is
                // 255.
                int dv[] = new int[256 * div_12];

                for (int i = 0; i < 256 * div_12; i++) {
                    dv[i] = (i / div_12);
                }

                // Ring buffer of the div pixels currently in the window, each held as {r, g, b};
                // slots are overwritten in place as the window slides.
                int[][] stacks = new int[div][3];
                int radiusPlus = radius + 1;
                int yi = 0;
                int stackposi = 0;

                // rsum is the weighted window sum; rinsum sums the pixels after the centre, and
                // routsum sums the centre and the pixels before it. Sliding one step subtracts
                // routsum and adds the new rinsum, which shifts every weight by one.
                int rsum, gsum, bsum, rinsum, ginsum, binsum, routsum, goutsum, boutsum, pixel, rbs, stp;
                int[] stack;

                // horizontal pass
                for (int y = 0; y < h; y++) {
                    rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
                    for (int i = -radius; i <= radius; i++) {
                        // The index is clamped to 0..w1, so positions past either edge repeat the
                        // edge pixel; for i=-2 it reads column 0.
                        pixel = pix[yi + Math.min(w1, Math.max(i, 0))];
                        stack = stacks[i + radius];
                        stack[0] = ((pixel & 0xFF0000) >> 16);
                        stack[1] = ((pixel & 0xFF00) >> 8);
                        stack[2] = (pixel & 0xFF);
                        rbs = radiusPlus - Math.abs(i);
                        rsum += stack[0] * rbs;
                        gsum += stack[1] * rbs;
                        bsum += stack[2] * rbs;

                        // The centre (i=0) counts on the outgoing side, because it falls behind
                        // the centre after the first slide.
                        if (i > 0) {
                            rinsum += stack[0];
                            ginsum += stack[1];
                            binsum += stack[2];
                        } else {
                            routsum += stack[0];
                            goutsum += stack[1];
                            boutsum += stack[2];
                        }
                    }
                    // stp is the ring slot of the centre pixel; the window starts centred on x=0.
                    stp = radius;

                    for (int x = 0; x < w; x++) {
                        // The output for x is taken before sliding, from the sums built for that
                        // centre.
                        r[yi] = dv[rsum];
                        g[yi] = dv[gsum];
                        b[yi] = dv[bsum];
                        rsum -= routsum;
                        gsum -= goutsum;
                        bsum -= boutsum;
                        // (stp - radius + div) % div is the oldest slot, and adding div keeps it
                        // non-negative. Its pixel leaves the window and the slot is reused for the
                        // entering pixel.
                        stack = stacks[(stp - radius + div) % div];

                        routsum -= stack[0];
                        goutsum -= stack[1];
                        boutsum -= stack[2];

                        if (y == 0) {
                            // The entering column is x+radius+1, clamped to the last column; it is
                            // the same for every row, so it is computed on the first row only.
                            r1[x] = Math.min(x + radius + 1, w1);
                        }

                        // stackposi is the index of the current row's first pixel.
                        pixel = pix[stackposi + r1[x]];
                        stack[0] = ((pixel & 0xFF0000) >> 16);
                        stack[1] = ((pixel & 0xFF00) >> 8);
                        stack[2] = (pixel & 0xFF);
                        rinsum += stack[0];
                        ginsum += stack[1];
                        binsum += stack[2];
                        rsum += rinsum;
                        gsum += ginsum;
                        bsum += binsum;
                        // Advance the centre; the new centre pixel moves from the incoming sums to
                        // the outgoing ones.
                        stp++;
                        stp %= div;
                        stack = stacks[stp % div];

                        routsum += stack[0];
                        goutsum += stack[1];
                        boutsum += stack[2];
                        rinsum -= stack[0];
                        ginsum -= stack[1];
                        binsum -= stack[2];

                        yi++;
                    }
                    stackposi += w;

                }

                // vertical pass
                for (int x = 0; x < w; x++) {
                    rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
                    // yp is the row offset of the window's top, starting radius rows above the
                    // image; Math.max clamps those rows to row 0.
                    int yp = -radius * w;
                    for (int i = -radius; i <= radius; i++) {
                        yi = Math.max(0, yp) + x;
                        stack = stacks[i + radius];
                        stack[0] = r[yi];
                        stack[1] = g[yi];
                        stack[2] = b[yi];
                        rbs = radiusPlus - Math.abs(i);
                        rsum += r[yi] * rbs;
                        gsum += g[yi] * rbs;
                        bsum += b[yi] * rbs;
                        if (i > 0) {
                            rinsum += stack[0];
                            ginsum += stack[1];
                            binsum += stack[2];
                        } else {
                            routsum += stack[0];
                            goutsum += stack[1];
                            boutsum += stack[2];
                        }
                        // yp stops advancing at the last row, so a window reaching below the image
                        // repeats it; with h=3 and radius 4, i=3 and i=4 both read row 2.
                        if (i < h1) {
                            yp += w;
                        }
                    }
                    yi = x;
                    stp = radius;
                    for (int y = 0; y < h; y++) {
                        // Keeps the alpha of the original pixel and packs the vertical result into
                        // the RGB bytes.
                        pix[yi] = (pix[yi] & 0xFF000000 | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum]);

                        rsum -= routsum;
                        gsum -= goutsum;
                        bsum -= boutsum;
                        stack = stacks[(stp - radius + div) % div];

                        routsum -= stack[0];
                        goutsum -= stack[1];
                        boutsum -= stack[2];
                        if (x == 0) {

                            // Unlike the horizontal pass, r1 here holds a pixel offset: the
                            // entering row min(y+radius+1, h1) times w.
                            r1[y] = (Math.min(y + radiusPlus, h1) * w);
                        }

                        // pixel now holds an index into r, g and b, not a colour.
                        pixel = x + r1[y];
                        stack[0] = r[pixel];
                        stack[1] = g[pixel];
                        stack[2] = b[pixel];
                        rinsum += stack[0];
                        ginsum += stack[1];
                        binsum += stack[2];
                        rsum += rinsum;
                        gsum += ginsum;
                        bsum += binsum;
                        stp++;
                        stp %= div;
                        stack = stacks[stp];
                        routsum += stack[0];
                        goutsum += stack[1];
                        boutsum += stack[2];
                        rinsum -= stack[0];
                        ginsum -= stack[1];
                        binsum -= stack[2];

                        yi += w;
                    }
                }
                Log.e("pix", w + " " + h + " " + pix.length);
                // Writes into the copy, which is returned; the source bitmap keeps its pixels.
                blurred.setPixels(pix, 0, w, 0, 0, w, h);

                return blurred;

            }

        }


    }
}
