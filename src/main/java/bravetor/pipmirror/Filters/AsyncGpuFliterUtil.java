/*
 * Runs a GPUImage filter once over a bitmap off-screen and returns the filtered copy. filter sets
 * every two-input filter (including those inside a group) to normal rotation, wraps the filter in
 * a GPUImageRenderer, uploads the bitmap and draws it into a PixelBuffer of the same size, then
 * reads the pixels back. The renderer image and pixel buffer are released on both success and
 * failure, and the filter itself is destroyed only when bRecycle is true. recycleTexture
 * separately frees the second-input bitmaps that two-input filters hold.
 */
package bravetor.pipmirror.Filters;

import android.graphics.Bitmap;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class AsyncGpuFliterUtil {
    /**
     * A null, recycled or filter-less input comes back unchanged, so callers cannot tell "not
     * filtered" from "filtered" by identity alone; null is returned only when setup fails.
     */
    public static Bitmap filter(Bitmap image, GPUImageFilter filter, boolean bRecycle) {
        if (image == null) {
            return image;
        }
        if (image.isRecycled()) {
            return image;
        }
        if (filter == null) {
            return image;
        }
        GPUImageRenderer renderer;
        PixelBuffer pb;
        Bitmap result = null;
        try {
            // Rotation is set before the renderer is built so two-input filters sample their
            // second texture upright, matching the NORMAL, flipped-vertical rotation given to the
            // renderer below.
            filterSetRotation(filter);
            if (filter instanceof GPUImageFilterGroup) {
                List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
                for (int i = 0; i < filters.size(); i++) {
                    filterSetRotation(filters.get(i));
                }
            }

            renderer = new GPUImageRenderer(filter);
        }
        catch (Throwable e) {
            // The filter is not destroyed on this path, whatever bRecycle says.
            return null;
        }

        try {
            renderer.setImageBitmap(image, false);
            renderer.setRotation(Rotation.NORMAL, false, true);
            pb = new PixelBuffer(image.getWidth(), image.getHeight());
        }
        catch (Throwable e) {
            // Release what was set up; an Error (not an Exception) here yields null
            try {
                if (bRecycle) {
                    filter.destroy();
                }
            }
            catch (Throwable e1) {
                return image;
            }
            try {
                renderer.deleteImage();
            }
            catch (Throwable e1) {
                return null;
            }
            // Cleanup succeeded, so an Exception returns the untouched input while an Error such
            // as out-of-memory returns null.
            return e instanceof Exception ? image : null;
        }

        try {
            try {
                pb.setRenderer(renderer);
                // getBitmap draws through the renderer and reads the pixels back, producing a new
                // bitmap of the input's width and height.
                result = pb.getBitmap();
                renderer.deleteImage();
                pb.destroy();
                if (bRecycle) {
                    filter.destroy();
                }
                return result;
            }
            catch (Throwable e) {
                if (bRecycle) {
                    filter.destroy();
                }
                renderer.deleteImage();
                pb.destroy();
                // If rendering failed before a bitmap was read, the original image is handed back
                // instead of null.
                if (result == null) {
                    return image;
                }
                return result;
            }
        }
        catch (Throwable e) {
            // Reached only when cleanup in the inner catch throws; result may then still be null.
            return result;
        }
    }

    /**
     * Same as the three-argument version with bRecycle set to true, so the filter is destroyed
     * after one use.
     */
    public static Bitmap filter(Bitmap image, GPUImageFilter filter) {
        if (image == null || filter == null) {
            return image;
        }
        if (image.isRecycled()) {
            return image;
        }
        return filter(image, filter, true);
    }

    /**
     * In a group, the scan stops at the first two-input filter whose bitmap is null or already
     * recycled, and later members are left alone.
     */
    public static void recycleTexture(GPUImageFilter filter) {
        if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter fi : ((GPUImageFilterGroup) filter).getFilters()) {
                if (fi instanceof GPUImageTwoInputFilter) {
                    Bitmap texture = ((GPUImageTwoInputFilter) fi).getBitmap();
                    if (texture != null && !texture.isRecycled()) {
                        texture.recycle();
                    }
                    else {
                        break;
                    }
                }
            }
        }
        else if (filter instanceof GPUImageTwoInputFilter) {
            Bitmap texture = ((GPUImageTwoInputFilter) filter).getBitmap();
            if (texture != null && !texture.isRecycled()) {
                texture.recycle();
            }
        }
    }

    /**
     * Filters that are not two-input filters are left unchanged.
     */
    public static void filterSetRotation(GPUImageFilter filter) {
        if (filter instanceof GPUImageTwoInputFilter) {
            ((GPUImageTwoInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
        }
    }

}
