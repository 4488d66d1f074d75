/*
 * Maps each GPUFilterType to a freshly made GPUImage filter and runs it over a bitmap, either on
 * the calling thread or on a new worker thread. The worker's result is posted back through a
 * main-looper Handler. Both paths hand the work to AsyncGpuFliterUtil.filter. NOFILTER maps to no
 * filter at all, and filterForType then returns the input bitmap, so its result may be the very
 * object the caller passed in.
 */
package bravetor.pipmirror.Filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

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
        // A Handler on the main looper can be made from any calling thread, and the listener
        // always runs on the main thread.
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

    /** The GPU filter of a type; null for NOFILTER. */
    public static GPUImageFilter createFilter(GPUFilterType type) {
        // Each call builds a new instance, so a filter destroyed after one run is never shared
        // with another.
        switch (type) {
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case TOON:
                return new GPUImageToonFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            default:
                return null;
        }
    }

    /**
     * src filtered by type, as a new bitmap; src itself for NOFILTER. Runs on the calling thread.
     */
    public static Bitmap filterForType(Context context, Bitmap src, GPUFilterType type) {
        GPUImageFilter filter = createFilter(type);
        // When the result is src itself, recycling one recycles the other.
        return filter == null ? src : AsyncGpuFliterUtil.filter(src, filter);
    }
}
