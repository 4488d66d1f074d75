/*
 * Shows a photo split into two halves and renders a coloured mirror-splash effect over it. The
 * left half holds a pannable, zoomable touch view, and the right half holds a GPU preview. Each
 * time the photo moves, the touch view hands back a mask bitmap, which is fed into both
 * GPUImageViews. Those two views run GPUImageMirrorSplashFilter instances built with true and
 * false. Colour, hue and touch mode are pushed into both filters and followed by a re-render.
 * Straw mode samples a colour from the displayed photo instead of moving it. getOutputImage
 * repeats both filter passes offscreen, one after the other, and draws them into one square bitmap
 * that is returned through SplashInterface.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import bravetor.pipmirror.A_Activities.StyleUtil.BitmapHelp;
import bravetor.pipmirror.Filters.GPUFilter;
import bravetor.pipmirror.Filters.OnPostFilteredListener;
import bravetor.pipmirror.MirrorView.MaskScrollImageViewTouch;
import bravetor.pipmirror.R;
import bravetor.pipmirror.Utilities.Utility;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SpcialSplashView extends RelativeLayout
{
    /**
     * Static, so it is shared by every instance; getOutputImage recycles whatever is held here
     * before allocating the next result.
     */
    public static Bitmap resultBmp;
    GPUImageMirrorSplashFilter filter1;
    GPUImageMirrorSplashFilter filter2;
    FrameLayout ly_gpu1;
    FrameLayout ly_gpu2;
    GPUImageView gpuimg1;
    GPUImageView gpuimg2;
    MaskScrollImageViewTouch mainTouchView;
    Context mContext;
    /**
     * r, g and b are kept on the 0–255 scale, as Color.red and friends return them, and are passed
     * to the filters unscaled; white is the default.
     */
    private float b = 255;
    /**
     * Mirror mode is the default, so touches pan and zoom the photo until setTouchMode switches to
     * straw mode.
     */
    private int curTouchMode = TOUCH_MODE_MIRROR;
    private float g = 255;
    private SplashInterface mListener;
    /**
     * Hue shift in degrees (0–360), set by setHue and reset to 0 by either setColor.
     */
    private float hueOffset;
    int mHeight;
    private float r = 255;
    int mWidth;
    private View strawPreview;

    Bitmap srcBitmap;
    /**
     * Holds the mask bitmap currently shown by both GPU views; this view owns it and recycles it
     * when a different one replaces it.
     */
    Bitmap tmpBmpToRecycleSetMirrorImage;
    public static final int TOUCH_MODE_STRAW = 1;
    public static final int TOUCH_MODE_MIRROR = 2;
    PointF mMid = new PointF();
    PointF mStart = new PointF();
    LayoutType mlayouttype = LayoutType.LEFTRIGHT;
    int mode = 0;


    public SpcialSplashView(Context context)
    {
        super(context);
        this.mContext = context;
        initView();
    }

    public SpcialSplashView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    public SpcialSplashView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void setSplashInterface(SplashInterface mListener)
    {
        this.mListener = mListener;
    }

    public void setPictureImageBitmap(Bitmap bm)
    {
        // A different, still-live previous source is detached from the touch view before it is
        // recycled, so the view never draws a recycled bitmap; passing the same bitmap again keeps
        // it alive.
        if (bm != srcBitmap && null != srcBitmap && !srcBitmap.isRecycled())
        {
            mainTouchView.setImageBitmap(null);
            srcBitmap.recycle();
            srcBitmap = null;
        }

        srcBitmap = bm;
        mainTouchView.setImageBitmap(bm, true, null, 2.5f);
    }

    /**
     * Re-applies a bitmap without recycling anything, because setMirrorStyle passes the current
     * srcBitmap back in.
     */
    private void setPictureWithMirrStyleChange(Bitmap bm)
    {
        mainTouchView.setImageBitmap(bm, true, null, 2.5f);
    }

    /**
     * Releases the source and the current mirror bitmap; the result belongs to whoever took it.
     */
    public void dispose()
    {
        BitmapHelp.recycleBmp(srcBitmap);
        BitmapHelp.recycleBmp(tmpBmpToRecycleSetMirrorImage);
    }

    public void setMirrorImageBitmap(Bitmap bm)
    {
        // The previous mask is recycled only when a different one arrives; the field is then
        // cleared, so a null argument leaves no mask held.
        if (bm != tmpBmpToRecycleSetMirrorImage && null != tmpBmpToRecycleSetMirrorImage
                && !tmpBmpToRecycleSetMirrorImage.isRecycled())
        {
            tmpBmpToRecycleSetMirrorImage.recycle();
        }
        tmpBmpToRecycleSetMirrorImage = null;
        if (null != bm)
        {
            tmpBmpToRecycleSetMirrorImage = bm;
            // LEFTRIGHT is the only layout type, so every non-null mask reaches both GPU views.
            if (mlayouttype == LayoutType.LEFTRIGHT)
            {
                gpuimg1.setImage(bm);
                gpuimg2.setImage(bm);
            }
        }
    }

    public void setLayoutType(LayoutType layouttype)
    {
        this.mlayouttype = layouttype;
    }

    public LayoutType getLayoutType()
    {
        return mlayouttype;
    }

    private void initView()
    {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_spcial_splash, this, true);
        ly_gpu1 = (FrameLayout) findViewById(R.id.ly_gpu1);
        ly_gpu2 = (FrameLayout) findViewById(R.id.ly_gpu2);
        gpuimg1 = (GPUImageView) findViewById(R.id.gpu_img1);
        gpuimg1.setOnTouchListener(null);
        gpuimg2 = (GPUImageView) findViewById(R.id.gpu_img2);
        gpuimg2.setOnTouchListener(null);
        mainTouchView = (MaskScrollImageViewTouch) findViewById(R.id.mainTouchView);
        // Every pan or zoom of the photo produces a fresh mask, which flows through
        // setMirrorImageBitmap into both previews.
        mainTouchView.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener()
		{

            @Override
            public void onMove(Bitmap mask)
            {
                setMirrorImageBitmap(mask);
            }
        };
        mainTouchView.setVisibility(View.VISIBLE);
        mainTouchView.setDoubleTapToZoomEnabled(false);
        mainTouchView.setOnTouchListener(new ImageViewOnTouchListener());
        // filter1 (built with true) drives the right-hand preview in ly_gpu1, and filter2 (built
        // with false) drives gpuimg2, which sits in ly_gpu2 on the left half.
        filter1 = new GPUImageMirrorSplashFilter(true);
        filter2 = new GPUImageMirrorSplashFilter(false);
        gpuimg1.setFilter(filter1);
        gpuimg2.setFilter(filter2);
        strawPreview = findViewById(R.id.straw_preview);
    }

    /**
     * Straw mode makes filter2 show the original image, so the left half shows unfiltered colours
     * while picking; any value other than TOUCH_MODE_MIRROR counts as straw here.
     */
    public void setTouchMode(int touchMode)
    {
        this.curTouchMode = touchMode;
        if (touchMode == TOUCH_MODE_MIRROR)
        {
            filter2.setIsShowOri(false);
            gpuimg2.requestRender();
        }
        else
        {
            filter2.setIsShowOri(true);
            gpuimg2.requestRender();
        }
    }

    /**
     * Takes a packed colour and resets any hue shift to 0, but unlike the float overload it leaves
     * filter2's original-image flag alone and does not call onTouchup.
     */
    public void setColor(int color)
    {
        r = Color.red(color);
        g = Color.green(color);
        b = Color.blue(color);
        hueOffset = 0;

        filter1.setIntensity(hueOffset);
        filter1.setColor(new float[]{r, g, b, 1f});
        gpuimg1.requestRender();

        filter2.setIntensity(hueOffset);
        filter2.setColor(new float[]{r, g, b, 1f});
        gpuimg2.requestRender();
    }

    /**
     * Called with the picked colour when a straw touch ends. It turns filter2 back to its filtered
     * output and then notifies the listener through onTouchup; curTouchMode itself is left
     * unchanged.
     */
    public void setColor(float r, float g, float b)
    {
        this.r = r;
        this.g = g;
        this.b = b;
        hueOffset = 0;

        filter1.setIntensity(hueOffset);
        filter1.setColor(new float[]{r, g, b, 1f});
        gpuimg1.requestRender();

        filter2.setIntensity(hueOffset);
        filter2.setColor(new float[]{r, g, b, 1f});
        filter2.setIsShowOri(false);
        gpuimg2.requestRender();
        if (mListener != null)
        {
            mListener.onTouchup();
        }
    }

    /**
     * Places the swatch one swatch-width left of the finger and one and a half widths above it.
     * For a 40-pixel swatch touched at (200, 300), the margins become (160, 240).
     */
    private void setPreView(int x, int y, int color)
    {
        RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) strawPreview.getLayoutParams();
        int margin = strawPreview.getWidth();
        margins.leftMargin = x - margin;
        margins.topMargin = (int) (y - margin * 1.5);
        strawPreview.setBackgroundColor(color);
        strawPreview.setLayoutParams(margins);
    }

    public void setHue(int progress)
    {
        // Maps a 0–100 progress value onto degrees: 25 gives 25/100*360 = 90.
        float hue = (float) progress / 100 * 360;
        hueOffset = hue;
        filter1.setIntensity(hueOffset);
        gpuimg1.requestRender();
        filter2.setIntensity(hueOffset);
        gpuimg2.requestRender();
    }

    /**
     * Lays out the two halves for the given size, then refits the touch view and shows srcBitmap
     * again. The picture shown is whatever setPictureImageBitmap stored last.
     */
    public void setMirrorStyle(int width, int height)
    {
        this.mainTouchView.ResetImageView();
        this.mHeight = height;
        this.mWidth = width;
        layoutCompose(this.mWidth, this.mHeight);
        this.requestLayout();
        mainTouchView.resetDisplayMatrix();
        mainTouchView.setFitToScreen(true);
        mainTouchView.setVisibility(View.VISIBLE);
        setPictureWithMirrStyleChange(srcBitmap);
    }

    /**
     * Builds the final square image asynchronously; the result arrives through onGetOutputBitmap
     * rather than as a return value.
     */
    public void getOutputImage(final int size)
    {

        final Bitmap mainBmp;

        final Paint paint = new Paint();
        BitmapHelp.recycleBmp(resultBmp);
        try
        {
            // If the full size does not fit in memory, half and then a quarter of the side are
            // tried; an error on the quarter size is not caught.
            resultBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e)
        {
            try
            {
                resultBmp = Bitmap.createBitmap(size / 2, size / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2)
            {
                resultBmp = Bitmap.createBitmap(size / 4, size / 4, Bitmap.Config.ARGB_8888);
            }
        }

        // The halves are laid out on the size that was allocated, which may be a fallback.
        final int outSize = resultBmp.getWidth();
        final Canvas canvas = new Canvas(resultBmp);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // Only LEFTRIGHT is handled, and that is the only enum value, so the dialog and both
        // passes always run.
        if (mlayouttype == LayoutType.LEFTRIGHT)
        {
            if (mListener != null)
            {
                mListener.showDialog();

            }

            // Half of the output size, rounded to nearest: 1001 gives 501.
            final int width = (int) (0.5f + outSize / 2.F);
            // The visible photo is captured at half the output width and full height, and both
            // filter passes reuse this one capture.
            mainBmp = mainTouchView.getDispalyImage(width, outSize);
            // right half first, then the left half from the same source
            GPUFilter.asyncFilterForFilter(mainBmp, new GPUImageMirrorSplashFilter(r, g, b, hueOffset, true), new OnPostFilteredListener()
			{

                @Override
                public void postFiltered(Bitmap bt)
                {
                    if (bt != null && !bt.isRecycled())
                    {
                        // The right half starts at outSize / 2 with integer division: for 1001 it
                        // starts at 500, so its 501-pixel-wide image overlaps the left half by one
                        // column.
                        canvas.drawBitmap(bt, outSize / 2, 0, paint);
                        // The second pass starts only after the first has drawn, so the two passes
                        // draw in a fixed order; a null or recycled result ends the chain at that
                        // step.
                        GPUFilter.asyncFilterForFilter(mainBmp, new GPUImageMirrorSplashFilter(r, g, b, hueOffset, false), new OnPostFilteredListener()
						{

                            @Override
                            public void postFiltered(Bitmap bt)
                            {
                                if (bt != null && !bt.isRecycled())
                                {
                                    canvas.drawBitmap(bt, 0, 0, paint);
                                    // The capture is recycled, the result published and the dialog
                                    // dismissed only when a listener is set.
                                    if (mListener != null)
                                    {
                                        BitmapHelp.recycleBmp(mainBmp);
                                        mListener.onGetOutputBitmap(resultBmp);
                                        Utility.finalBitmap = resultBmp;
                                        mListener.dismissDialog();
                                    }

                                }

                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * showDialog and dismissDialog bracket getOutputImage, onGetOutputBitmap receives its square
     * result, and onTouchup fires after a straw-picked colour is applied.
     */
    public interface SplashInterface
    {
        void onGetOutputBitmap(Bitmap bt);

        void dismissDialog();

        void showDialog();

        void onTouchup();
    }

    public enum LayoutType
    {
        LEFTRIGHT
    }

    private static Bitmap removeMargins(final Bitmap bmp, final int defaultColor)
    {
        final long startTimeStamp = System.currentTimeMillis();
        final int[] Pixels = new int[bmp.getWidth() * bmp.getHeight()];
        final int[][] finalArray = new int[bmp.getWidth()][bmp.getHeight()];
        bmp.getPixels(Pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        int x = 0;
        int y = 0;
        for (int i = 0; i < Pixels.length; i++)
        {
            finalArray[x][y] = Pixels[i];
            if (++x >= bmp.getWidth())
            {
                if (++y >= bmp.getHeight()) break;
                x = 0;
            }
        }
        boolean breakNow = false;
        int clipMTop = 0;
        for (x = 0; x < finalArray[0].length && breakNow == false; x++)
        {
            for (y = 0; y < finalArray.length && breakNow == false; y++)
            {
                if (finalArray[y][x] != defaultColor)
                {
                    Log.e("MTop 2", "Pixel found @" + x);
                    clipMTop = x;
                    breakNow = true;
                    break;
                }
            }
        }
        x = finalArray[0].length - 1;
        breakNow = false;
        int clipMBot = 0;
        for (; x >= 0 && breakNow == false; x--)
        {
            for (y = 0; y < finalArray.length && breakNow == false; y++)
            {
                if (finalArray[y][x] != defaultColor)
                {
                    Log.e("MBot 2", "Pixel found @" + x);
                    clipMBot = bmp.getHeight() - x;
                    breakNow = true;
                    break;
                }
            }
        }
        breakNow = false;
        int clipMLeft = 0;
        y = 0;
        for (x = 0; x < finalArray.length && breakNow == false; x++)
        {
            for (y = 0; y < finalArray[0].length && breakNow == false; y++)
            {
                if (finalArray[x][y] != defaultColor)
                {
                    Log.e("MLeft 2", "Pixel found @" + x);
                    clipMLeft = x;
                    breakNow = true;
                    break;
                }
            }
        }
        breakNow = false;
        x = finalArray.length - 1;
        int clipMRight = 0;
        for (; x >= 0 && breakNow == false; x--)
        {
            for (y = 0; y < finalArray[0].length && breakNow == false; y++)
            {
                if (finalArray[x][y] != defaultColor)
                {
                    Log.e("MRight 2", "Pixel found @" + x);
                    clipMRight = bmp.getWidth() - x;
                    breakNow = true;
                    break;
                }
            }
        }

        final Bitmap finalBmp = Bitmap.createBitmap(bmp, clipMLeft, clipMTop, bmp.getWidth() - clipMRight - clipMLeft, bmp.getHeight() - clipMBot
                - clipMTop);
        Log.e("Margin   2", "Time needed " + (System.currentTimeMillis() - startTimeStamp) + "mSec\nh:" + bmp.getWidth() + "w:" + bmp.getHeight()
                + "\narray x:" + finalArray.length + "y:" + finalArray[0].length);
        return finalBmp;
    }

    /**
     * Rounds half the width to nearest, so 1081 gives 541. The touch view and ly_gpu2 share one
     * params object pinned at the left edge, while ly_gpu1 is shifted right by that half width.
     */
    private void layoutCompose(int width, int height)
    {
        if (mlayouttype == LayoutType.LEFTRIGHT)
        {
            final int halfWidth = (int) (width / 2.0f + 0.5f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(halfWidth, height);
            params.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(params);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            ly_gpu2.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(halfWidth, height);
            params1.setMargins(halfWidth, 0, 0, 0);
            ly_gpu1.setLayoutParams(params1);
        }
    }

    /**
     * In straw mode a touch on the photo shows the colour under the finger, and lifting the finger
     * makes it the splash colour; otherwise the photo pans and zooms.
     */
    private class ImageViewOnTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Returning false in mirror mode leaves the event to the touch view's own handling,
            // which pans and zooms the photo.
            if (curTouchMode != TOUCH_MODE_STRAW)
            {
                return false;
            }
            // A new snapshot at the view's size is taken for each event and recycled once its
            // pixel has been read.
            Bitmap shown = mainTouchView.getDispalyImage(v.getWidth(), v.getHeight());
            if (shown == null)
            {
                return true;
            }
            // The touch point is clamped into the snapshot, so a finger dragged past the edge
            // samples the nearest border pixel instead of throwing.
            int x = Math.max(0, Math.min((int) event.getX(), shown.getWidth() - 1));
            int y = Math.max(0, Math.min((int) event.getY(), shown.getHeight() - 1));
            int color = shown.getPixel(x, y);
            shown.recycle();
            setPreView((int) event.getX(), (int) event.getY(), color);
            // Moves only update the preview swatch; the colour is applied once, when the finger
            // lifts.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                setColor(Color.red(color), Color.green(color), Color.blue(color));
            }
            return true;
        }
    }
}
