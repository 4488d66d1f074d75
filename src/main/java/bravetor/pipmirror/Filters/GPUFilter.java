package bravetor.pipmirror.Filters;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Runs GPU filters over bitmaps off the main thread.
 */
public class GPUFilter {

    /**
     * Renders filter over src on a worker thread and hands the result to the listener on the main
     * thread. src is left as it is; the filter is destroyed after use.
     */
    public static void asyncFilterForFilter(final Bitmap src, final GPUImageFilter filter,
                                            final OnPostFilteredListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = AsyncGpuFliterUtil.filter(src, filter);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.postFiltered(result);
                    }
                });
            }
        }).start();
    }
}
