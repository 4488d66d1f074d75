/*
 * A filter resource whose icon is the source bitmap soft-light blended with a gradient that
 * GradientBitmapCreator draws from this object's colours and shape settings. setSRC must run
 * before getAsyncIconBitmap. The first successful call caches the filtered bitmap, and later calls
 * post that cached bitmap. Once dispose recycles it, the next request builds the icon again.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.graphics.Bitmap;
import android.graphics.Color;

import bravetor.pipmirror.Filters.GPUFilter;
import bravetor.pipmirror.Filters.GPUFilterRes;
import bravetor.pipmirror.Filters.GPUImageSoftLightBlendFilter;
import bravetor.pipmirror.Filters.OnPostFilteredListener;
import bravetor.pipmirror.View.WBAsyncPostIconListener;

public class GradientRes extends GPUFilterRes {

    private int color1 = Color.WHITE ;
    private int color2 = Color.WHITE;
    private int color3 = Color.WHITE;
    private float alpha;
    private int rotate;
    private float move = 0.5f;
    private float scale = 0.5f;
    private boolean loopFlag;//false => linear ; true => radial
    private Bitmap filtered = null ;
    private Bitmap src = null;
    private int iniData;

    @Override
    public void getAsyncIconBitmap(final WBAsyncPostIconListener listener) {

        // Reuses the cached result; a recycled bitmap counts as missing.
        if(filtered != null && !filtered.isRecycled()){
            listener.postIcon(filtered);
            return;
        }

        try{
            // If src is still null, the lock itself throws; the catch below swallows the exception
            // and the listener is never called.
            synchronized (src) {
                final GPUImageSoftLightBlendFilter filter = new GPUImageSoftLightBlendFilter();
                GradientBitmapCreator creater = new GradientBitmapCreator();
                float ratio = 1;
                if(src != null && !src.isRecycled()){
                    // Aspect ratio of src, for example 600x300 gives 2, so a radial gradient is
                    // drawn in the same shape; it stays 1 if src is recycled.
                    ratio = (float)src.getWidth()/src.getHeight();
                }
                final Bitmap colorBitmap = creater.createGradientColorBitmap(this,getRotate(),getMove(),getScale(),ratio,isLoopFlag());
                filter.setBitmap(colorBitmap);
                // alpha becomes the filter's mix amount for the gradient layer.
                filter.setMix(alpha);
                GPUFilter.asyncFilterForFilter(src, filter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap result) {
                        // Runs when filtering finishes; the gradient layer is recycled here, after
                        // the filtered result has been produced.
                        filtered = result ;
                        listener.postIcon(filtered);
                        if(colorBitmap != null && !colorBitmap.isRecycled()){
                            colorBitmap.recycle();
                        }
                    }
                });
            }
        }catch(Exception e){
            // ignored
        }catch(Throwable t){
            // ignored, including out-of-memory errors
        }

    }

    @Override
    public void dispose() {
        // Only the cached result is released; src is not recycled.
        if(filtered != null && !filtered.isRecycled()){
            filtered.recycle();
        }
    }

    @Override
    public void setSRC(Bitmap bm) {
        src = bm ;
    }
    public int getColor1() {
        return color1;
    }
    public void setColor1(int color1) {
        this.color1 = color1;
    }
    public int getColor2() {
        return color2;
    }
    public void setColor2(int color2) {
        this.color2 = color2;
    }
    public int getColor3() {
        return color3;
    }
    public void setColor3(int color3) {
        this.color3 = color3;
    }
    public float getAlpha() {
        return alpha;
    }
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getRotate() {
        return rotate;
    }
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
    public float getMove() {
        return move;
    }
    public void setMove(float move) {
        this.move = move;
    }

    public float getScale() {
        return scale;
    }
    public void setScale(float scale) {
        this.scale = scale;
    }
    public boolean isLoopFlag() {
        return loopFlag;
    }
    public void setLoopFlag(boolean loopFlag) {
        this.loopFlag = loopFlag;
    }

}
