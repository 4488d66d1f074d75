/*
 * Static fields shared across screens: two bitmaps and colour-adjustment values, set to defaults
 * by the static block when the class is first used.
 */
package bravetor.pipmirror.Activities;

import android.graphics.Bitmap;

public class Common {
    public static Bitmap bmA, bmB;
    public static int prog, redno, greenno, blueno;
    public static int saturationno, brightno, contrastno;

    static {
        Common.redno = 5;
        Common.greenno = 5;
        Common.blueno = 5;
        Common.saturationno = 237;
        Common.brightno = 65;
        Common.contrastno = 0;
        Common.prog = 50;
    }
}
