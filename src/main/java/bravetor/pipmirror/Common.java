/*
 * Static, mutable holders for two bitmaps and for colour-adjustment values with their starting
 * defaults.
 */
package bravetor.pipmirror;

import android.graphics.Bitmap;

public class Common {
    public static Bitmap bmA;
    public static Bitmap bmB;
    public static int prog=50;
    public static int brightno = 65;
    public static int contrastno = 0;
    public static int saturationno = 237;
    public static int redno = 5;
    public static int greenno = 5;
    public static int blueno = 5;
}
