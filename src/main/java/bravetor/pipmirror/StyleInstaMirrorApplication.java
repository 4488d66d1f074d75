/*
 * Application class that runs once per process before any activity. At startup it records the
 * singleton and application context, sorts the device's memory class into three tiers, and builds
 * the typeface list that InstaTextView uses. It also holds a static swap bitmap that screens use
 * to hand images to each other, plus a lazily created Volley request queue whose requests all
 * carry NetworkController's simple name as tag. MultiDex is installed in attachBaseContext, before
 * onCreate.
 */
package bravetor.pipmirror;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import bravetor.pipmirror.InstaTextView.InstaTextView;
import bravetor.pipmirror.TextViews.Font.FontManager;
import bravetor.pipmirror.splash_webservices.controllers.NetworkController;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class StyleInstaMirrorApplication extends Application{

    private static Bitmap swapBitmap;
    /**
     * Starts true; in this class it is only read and written through its getter and setter.
     */
    private static boolean isSwapRecycle = true;

    public static boolean isLowMemoryDevice, isMiddleMemoryDevice, islargeMemoryDevice;
    int memoryVolume;
    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;

        context = getApplicationContext();
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);

        memoryVolume = am.getMemoryClass();

        // The tiers split by memory class in MB: 32 is low, 48 is middle, 64 or more is large. The
        // middle flag is only ever set to true here.
        isLowMemoryDevice = am.getMemoryClass() <= 32;

        if ((am.getMemoryClass() > 32) && (am.getMemoryClass() < 64)) {
            isMiddleMemoryDevice = true;
        }

        islargeMemoryDevice = am.getMemoryClass() >= 64;

        List<Typeface> list = new LinkedList<Typeface>();
        FontManager fm = new FontManager();
        // One typeface per FontManager entry, in index order, so list positions match FontManager
        // indices.
        for (int i = 0, len = fm.getCount(); i < len; i++) {
            list.add(fm.getRes(i).getFontTypeface(getApplicationContext()));
        }

        InstaTextView.setTfList(list);


    }

    private String getConfigJSON(Context context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedInputStream in = null;

        try {
            in = new BufferedInputStream(context.getAssets().open("json.txt"));
            byte[] buf = new byte[4096];
            int len;

            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        }catch (IOException e) {

        }catch (Throwable e) {
            e.printStackTrace();
        }finally {

            closeQuietly(in);

        }return out.toString();
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }


    public static boolean isSwapRecycle() {
        return isSwapRecycle;
    }

    public static void setIsSwapRecycle(boolean isSwapRecycle) {
        StyleInstaMirrorApplication.isSwapRecycle = isSwapRecycle;
    }

    public static Bitmap getSwapBitmap() {
        return swapBitmap;
    }

    public static void setSwapBitmap(Bitmap swapBitmap) {
        StyleInstaMirrorApplication.swapBitmap = swapBitmap;
    }

    public static Context getContext() {
        return context;
    }

    private RequestQueue mRequestQueue;

    private static StyleInstaMirrorApplication mInstance;

    /**
     * mInstance is set in onCreate, so this returns null if called before the application has been
     * created.
     */
    public static synchronized StyleInstaMirrorApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on first use with the application context, so the queue is not tied to any
            // activity's lifetime.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // A shared tag lets all queued requests be cancelled together with
        // RequestQueue.cancelAll(TAG).
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    private static final String TAG = NetworkController.class
            .getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Classes from secondary dex files cannot load before this call, which is why it runs here
        // ahead of onCreate.
        MultiDex.install(this);
    }
}
