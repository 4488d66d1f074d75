/*
 * Static helpers with no shared state except the files they touch. Preference reads and writes go
 * straight to the named private file on each call, and pixel and dp conversions read the display
 * metrics. Image quality comes from memory flags on StyleInstaMirrorApplication. The JPEG cache
 * writes and reads files named after a key in the app's internal files directory, so putJPG and
 * getBitmap with the same name pair up.
 */
package bravetor.pipmirror;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import bravetor.pipmirror.constants.WebConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * The helpers every screen shares: thin wrappers over private SharedPreferences files, each named
 * by preferenceName; screen sizes; bitmap loading and scaling; a small cache of JPEG files.
 */
public class Glob {

    public static void save(Context context, String preferenceName, String key, String data) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, data);
        // commit() writes synchronously and blocks the calling thread until done.
        editor.commit();
    }

    /**
     * Callers must not change the returned map; edits go through save or remove.
     */
    public static Map<String,?> getAll(Context context,String preferenceName){
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return preferences.getAll();
    }

    public static void remove(Context context, String preferenceName,String key){
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public static String get(Context context, String preferenceName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // Returns null when the key is absent; a non-String value under the key throws
        // ClassCastException.
        return preferences.getString(key, null);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True on a large or extra-large (tablet) screen. */
    public static boolean isPadScreenMode(Context context) {
        // The mask keeps only the size bits. LARGE and XLARGE are the two values at or above
        // LARGE, and undefined (0) counts as no tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest for non-negative values; for example, 10
        // dp at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidthDp(Context context) {
        // Rounds the pixel width back to dp; for example, 1080 px at density 3 gives 360.
        return px2dip(context, screenWidth(context));
    }

    public static int screenHeightDp(Context context) {
        return px2dip(context, context.getResources().getDisplayMetrics().heightPixels);
    }

    /** The longest side, in px, that a photo is decoded and saved at: more on devices with more memory. */
    public static int getImageQuality() {
        // The large flag wins when both flags are set.
        if (StyleInstaMirrorApplication.islargeMemoryDevice) {
            return 960;
        }
        return StyleInstaMirrorApplication.isMiddleMemoryDevice ? 800 : 612;
    }

    /** The quality of the named level ("low", "middle" or "high"), never above this device's own. */
    public static int getImageQuality(String level) {
        // Anything but low or middle, including null, asks for 960. For example, high on a
        // middle-memory device gives min(960, 800) = 800.
        int quality = "low".equals(level) ? 612 : "middle".equals(level) ? 800 : 960;
        return Math.min(quality, getImageQuality());
    }

    /** Where downloadable material number index is served. */
    public static String getMaterialUrlBase(int index) {
        // For example, index 3 gives the base followed by material/3.
        return WebConstants.beautyplus_xyz_Main_url + "material/" + index;
    }

    /** Decodes an image in the assets; null when it can't be read. */
    public static Bitmap getImageFromAssetsFile(Resources resources, String path) {
        return getImageFromAssetsFile(resources, path, null);
    }

    public static Bitmap getImageFromAssetsFile(Resources resources, String path, BitmapFactory.Options options) {
        // Try-with-resources closes the asset stream. A missing asset throws IOException and
        // becomes null, while undecodable data already gives null from decodeStream. Null options
        // decode at full size.
        try (InputStream in = resources.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getImageFromResourceFile(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    /** Shrinks the bitmap to width size, keeping its aspect; a bitmap no wider is returned as it is. */
    public static Bitmap sampeMinZoomFromBitmap(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0 || bitmap.getWidth() <= size) {
            // The input itself comes back here, so recycling the input also invalidates the
            // result. When the bitmap is scaled, the input is left alive for the caller.
            return bitmap;
        }
        // For example, 2000x1500 at size 800 gives 800x600.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) size / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, size, height, true);
    }

    /**
     * Scales to exactly newWidth x newHeight, then turns by degrees; recycles the source when
     * asked to and the result is another bitmap.
     */
    public static Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight, boolean recycleSource, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        matrix.postRotate(degrees);
        // createBitmap sizes the result to the transformed bounds, so 400x300 scaled to 200x150
        // and turned by 90 degrees gives 150x200.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The result can be the source itself, which must then stay alive.
        if (recycleSource && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static File cacheFile(String name) {
        // A name maps to one fixed file, so a second putJPG with the same name overwrites the
        // first.
        return new File(StyleInstaMirrorApplication.getContext().getFilesDir(), name + ".jpg");
    }

    /** Writes the bitmap as a JPEG under the name in the app's files; its path, or null on failure. */
    public static String putJPG(String name, Bitmap bitmap) {
        File file = cacheFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The bitmap that putJPG wrote under the name, or null. */
    public static Bitmap getBitmap(String name) {
        // decodeFile gives null when the file is missing or unreadable.
        return BitmapFactory.decodeFile(cacheFile(name).getAbsolutePath());
    }
}
