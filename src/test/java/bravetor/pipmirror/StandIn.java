/*
 * Shared helpers for the Robolectric tests. They start StandInServer as the proxy, write test
 * photos into the app cache as PNG file Uris, render views to bitmaps and read them back as pane
 * orientations, build multi-touch events, and drive the main looper. quarters and panes work as a
 * pair: panes only recognises the four-colour layout that quarters draws. idleUntil and touch act
 * on the main looper and on views directly, so callers run them on the test thread, which
 * Robolectric treats as the main thread.
 */
package bravetor.pipmirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import webservice.StandInServer;

/** Test helpers: the stand-in web service as this JVM's proxy, and waiting on the main looper. */
public final class StandIn {

    public static StandInServer startServer(String dataFile) throws IOException {
        StandInServer server = new StandInServer(new File(dataFile));
        // The server is made the proxy before it is returned. The caller owns it from then on and
        // must stop it.
        server.useAsProxy();
        return server;
    }

    /** A width x height PNG photo in the app's cache, red on its left half, blue on its right. */
    public static Uri photo(String name, int width, int height) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas left = new Canvas(photo);
        // The clip limits the red fill to the left half. For width 5, width / 2 is 2, so the odd
        // middle column stays blue.
        left.clipRect(0, 0, width / 2, height);
        left.drawColor(Color.RED);
        return inCache(name, photo);
    }

    /** A size x size PNG photo in the app's cache in four quarters: red, blue over green, yellow. */
    public static Uri quarters(String name, int size) throws IOException {
        Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        int half = size / 2;
        int[] colours = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            // Saving and restoring keeps each clip to one quarter only.
            canvas.save();
            // Quarter i sits at column i % 2 and row i / 2: 0 is the top-left (red), 1 the
            // top-right (blue), 2 the bottom-left (green) and 3 the bottom-right (yellow). With an
            // odd size the last row and column stay transparent.
            canvas.clipRect(i % 2 * half, i / 2 * half, i % 2 * half + half, i / 2 * half + half);
            canvas.drawColor(colours[i]);
            canvas.restore();
        }
        return inCache(name, photo);
    }

    private static Uri inCache(String name, Bitmap photo) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the exact colours that quarter's thresholds depend on.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * How the quarters photo shows in each cell of a cols x rows grid over picture, in reading
     * order: P as taken, H mirrored, V upside down, HV both, "-" for none.
     */
    public static String panes(Bitmap picture, int cols, int rows) {
        StringBuilder shown = new StringBuilder();
        float width = picture.getWidth() / (float) cols, height = picture.getHeight() / (float) rows;
        // Each cell is sampled at four points, each a quarter of the cell's shorter side from its
        // centre. For a 360x180 picture in a 2x1 grid, the cells are 180x180 and d is 45, so the
        // left cell is read at (45,45), (135,45), (45,135) and (135,135).
        float d = Math.min(width, height) / 4;
        for (int cell = 0; cell < cols * rows; cell++) {
            float x = (cell % cols + 0.5f) * width, y = (cell / cols + 0.5f) * height;
            // The letters are read in the order top-left, top-right, bottom-left, bottom-right.
            String corners = "" + quarter(picture, x - d, y - d) + quarter(picture, x + d, y - d)
                    + quarter(picture, x - d, y + d) + quarter(picture, x + d, y + d);
            // RBGY is the photo's own order. Swapping left and right gives BRYG, top and bottom
            // GYRB, and both YGBR. Any other pattern is returned as its four letters, so a failing
            // test shows what it saw.
            String way = corners.equals("RBGY") ? "P" : corners.equals("BRYG") ? "H"
                    : corners.equals("GYRB") ? "V" : corners.equals("YGBR") ? "HV" : corners.equals("----") ? "-" : corners;
            shown.append(cell == 0 ? "" : " ").append(way);
        }
        return shown.toString();
    }

    /** What view shows on the screen. */
    public static Bitmap shot(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static char quarter(Bitmap shot, float x, float y) {
        // Coordinates are truncated to whole pixels.
        int pixel = shot.getPixel((int) x, (int) y);
        // Alpha under 200 counts as empty, so transparent or faint pixels read as '-'.
        if (Color.alpha(pixel) < 200) {
            return '-';
        }
        boolean red = Color.red(pixel) > 128, green = Color.green(pixel) > 128;
        // A channel counts as on above 128. Red plus green makes Y, and a pixel with none on, such
        // as black, reads as '-'.
        return red ? (green ? 'Y' : 'R') : (green ? 'G' : (Color.blue(pixel) > 128 ? 'B' : '-'));
    }

    /** Has the host report OpenGL ES 2, which GPUImageView asks for before it builds. */
    public static void reportGles2() {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        // The value goes into the ActivityManager shadow, so later queries of the device
        // configuration get it.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
    }

    /** Runs the main looper until done answers true, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time, unlike the looper clock that idleFor advances.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Each round advances the looper 20 ms and also sleeps 20 ms of real time, so work on
            // other threads can finish and post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Hands view a touch event with one pointer per (x, y) pair. */
    public static void touch(View view, int action, float... xy) {
        // With an odd number of values, the last one is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0, 1 and so on, in pair order.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta state, buttons, device, edge flags, source
        // and flags are zero, and the x and y precision are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
