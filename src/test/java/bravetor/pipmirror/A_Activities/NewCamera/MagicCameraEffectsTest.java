/*
 * Drives each magic camera effect once, through its picker control and a live frame whose pixels
 * encode their own coordinates, then reads back which source pixel landed where. Each call to
 * effect sets up the preferences, builds a fresh rig, taps the type picker and then the named
 * control, and feeds the gradient. It returns the render held in MagicCamera's static field.
 * sourceX and sourceY invert the gradient's encoding, so every assertion checks a coordinate
 * mapping.
 */
package bravetor.pipmirror.A_Activities.NewCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The effect maps, each kind once, through the picker and a live frame. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MagicCameraEffectsTest {
    /**
     * 32 x 24 keeps x below 32, so red (its low four bits) and blue (bit 4) can carry it. It keeps
     * y below 26, so green (y * 10 + 5) stays at or under 255.
     */
    private static final int W = 32, H = 24;

    /**
     * Each pixel tells where it came from, in steps wide enough to outlast the camera's 16-bit
     * frames and their dithering: red and blue hold x, green holds y.
     */
    private static Bitmap gradient() {
        Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Each value sits in the middle of its step, so red decodes correctly within
                // -8..+7, green within -5..+4 and blue within -64..+63. For x = 20, y = 3 the
                // pixel is (72, 35, 192), which reads back as 4 + 1 * 16 = 20 and 3.
                frame.setPixel(x, y, Color.rgb((x & 15) * 16 + 8, y * 10 + 5, (x >> 4) * 128 + 64));
            }
        }
        return frame;
    }

    /** Picks the effect whose picker control is named, and renders a frame through it. */
    private static Bitmap effect(String control) {
        // Called before the rig is built, as every test here does, so the activity starts from the
        // preferences this call writes.
        CameraRig.prefs();
        CameraRig rig = new CameraRig();
        rig.tap("type");
        rig.tap(control);
        rig.frame(gradient());
        // The static field holds the render of the last frame fed in, which here is the gradient
        // through the picked effect.
        return MagicCamera.bitmap_trans;
    }

    private static int sourceX(Bitmap out, int x, int y) {
        int pixel = out.getPixel(x, y);
        // Integer division drops the half-step offsets: red 72 and blue 192 give 4 + 1 * 16 = 20.
        return Color.red(pixel) / 16 + Color.blue(pixel) / 128 * 16;
    }

    private static int sourceY(Bitmap out, int x, int y) {
        // Green 235 gives 23, because the division drops the +5 offset.
        return Color.green(out.getPixel(x, y)) / 10;
    }

    @Test
    public void theMirrorsReflectOneHalfOntoTheOther() {
        Bitmap left = effect("mirrorLeft");
        // mirrorLeft keeps the left half where it is and reflects it over the right, so column 31
        // shows column 31 - 31 = 0.
        assertEquals(3, sourceX(left, 3, 5));
        assertEquals(0, sourceX(left, 31, 5));
        // Each reflection maps a coordinate to its twin on the far side: 31 - 0 = 31 across, and
        // 23 - 20 = 3 and 23 - 2 = 21 down.
        assertEquals(31, sourceX(effect("mirrorRight"), 0, 5));
        assertEquals(3, sourceY(effect("mirrorUp"), 5, 20));
        assertEquals(21, sourceY(effect("mirrorDown"), 5, 2));
    }

    @Test
    public void concaveLensesNarrowAndConvexOnesWidenKeepingTheOrder() {
        Bitmap concave = effect("hConcave");
        assertTrue(concave.getWidth() < W);
        assertEquals(H, concave.getHeight());
        // the edges still show the picture's edges, squeezed
        assertEquals(0, sourceX(concave, 0, 5), 2);
        assertEquals(W - 1, sourceX(concave, concave.getWidth() - 1, 5), 2);
        // Each column's source must be at least its left neighbour's, so the squeeze never
        // reverses or reorders the picture.
        for (int x = 1; x < concave.getWidth(); x++) {
            assertTrue(sourceX(concave, x, 5) >= sourceX(concave, x - 1, 5));
        }
        Bitmap convex = effect("hConvex");
        assertTrue(convex.getWidth() > W);
        // The widened picture's middle column still comes from the source's middle column, 16,
        // within one column.
        assertEquals(W / 2, sourceX(convex, convex.getWidth() / 2, 5), 1);
        assertTrue(effect("vConcave").getHeight() < H);
        assertTrue(effect("vConvex").getHeight() > H);
    }

    @Test
    public void theCentreMirrorsReflectTheMiddleHalfOutwards() {
        Bitmap across = effect("hCenterMirror");
        // Column 0 shows 15 and column 31 shows 16, so the outer columns reflect the centre.
        // Column 10, inside the middle half, keeps its own place.
        assertEquals(15, sourceX(across, 0, 5));
        assertEquals(10, sourceX(across, 10, 5));
        assertEquals(16, sourceX(across, 31, 5));
        Bitmap down = effect("vCenterMirror");
        // Down the frame, the centre line falls between rows 11 and 12 of 24, and row 0 and row 23
        // show those rows.
        assertEquals(11, sourceY(down, 5, 0));
        assertEquals(12, sourceY(down, 5, 23));
    }

    @Test
    public void aMosaicBlockTakesItsTopLeftPixel() {
        // blocks are a sixteenth of an icon: 2 px here
        Bitmap mosaic = effect("mosaic");
        // Pixel (3, 3) lies in the block starting at (2, 2), and (4, 5) lies in the one starting
        // at (4, 4). Each reads back its block's corner.
        assertEquals(2, sourceX(mosaic, 3, 3));
        assertEquals(2, sourceY(mosaic, 3, 3));
        assertEquals(4, sourceX(mosaic, 4, 5));
        assertEquals(4, sourceY(mosaic, 4, 5));
    }

    @Test
    public void theColourEffectsWorkOnEachPixel() {
        // painting keeps the top three bits of each channel: (88, 75, 64) becomes (64, 64, 64)
        int painted = effect("painting").getPixel(5, 7);
        // Pixel (5, 7) is the one the comment above describes. The delta of 3 allows for the
        // 16-bit frame's rounding.
        assertEquals(64, Color.red(painted), 3);
        assertEquals(64, Color.green(painted), 3);
        assertEquals(64, Color.blue(painted), 3);
        // black and white, first mode: dark pixels turn black, bright ones stay
        Bitmap bw = effect("bw");
        // Pixel (1, 1) is (24, 15, 64), dark enough to turn black. Pixel (31, 23) is (248, 235,
        // 192), keeps its colour and still decodes to 31.
        assertEquals(Color.BLACK, bw.getPixel(1, 1));
        assertEquals(31, sourceX(bw, 31, 23));
        // the first colour mask keeps red alone
        int masked = effect("color").getPixel(5, 7);
        // Red 88 divides to 5, the pixel's x, so the mask passes red through unchanged while
        // zeroing green and blue.
        assertEquals(5, Color.red(masked) / 16);
        assertEquals(0, Color.green(masked));
        assertEquals(0, Color.blue(masked));
    }

    @Test
    public void widenAndHeightenStretchFromTheCentre() {
        Bitmap wide = effect("widen");
        // Column 31 shows 26 and column 0 shows 6, so the source columns around 16 are stretched
        // over the full width.
        assertEquals(26, sourceX(wide, 31, 5));
        assertEquals(6, sourceX(wide, 0, 5));
        // Row 23 comes from row 19, so the stretch down likewise drops the outer rows.
        assertEquals(19, sourceY(effect("heighten"), 5, 23));
    }

    @Test
    public void shuffleShiftsEachRowOrColumnAndFillsTheGapWithItsLastPixel() {
        Bitmap rows = effect("hShuffle");
        for (int y = 0; y < H; y++) {
            // Column 0 shows its row's shift, since its source is 0 plus the shift. Every later
            // column must then be shifted by the same amount, clamped at column 31 once the row
            // runs out.
            int shift = sourceX(rows, 0, y);
            assertTrue(shift < 10);
            for (int x = 0; x < W; x++) {
                assertEquals(Math.min(x + shift, W - 1), sourceX(rows, x, y));
            }
        }
        Bitmap columns = effect("vShuffle");
        for (int x = 0; x < W; x++) {
            // Row 0 gives each column's shift, and rows past the end repeat row 23.
            int shift = sourceY(columns, x, 0);
            assertTrue(shift < 10);
            for (int y = 0; y < H; y++) {
                assertEquals(Math.min(y + shift, H - 1), sourceY(columns, x, y));
            }
        }
    }

    @Test
    public void theDoubleMirrorReflectsAcrossAndDown() {
        Bitmap both = effect("doubleMirror");
        // (30, 20) comes from (31 - 30, 23 - 20) = (1, 3), while (5, 5) in the top-left quarter
        // stays where it is.
        assertEquals(1, sourceX(both, 30, 20));
        assertEquals(3, sourceY(both, 30, 20));
        assertEquals(5, sourceX(both, 5, 5));
        assertEquals(5, sourceY(both, 5, 5));
    }
}
