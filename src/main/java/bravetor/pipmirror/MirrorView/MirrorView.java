package bravetor.pipmirror.MirrorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bravetor.pipmirror.Activities.TemplateMirrorActivity;
import bravetor.pipmirror.Filters.GPUFilter;
import bravetor.pipmirror.Filters.GPUFilterRes;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.Sticker.StickerCanvasView;
import bravetor.pipmirror.View.WBBorderRes;
import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBRes;

public class MirrorView extends FrameLayout
{
    public static interface OnSizeChanged
    {

        public abstract void onSizeChanged(int i, int j, int k, int l);
    }

    public static interface OnXorImageListener
    {

        public abstract void onXorImage(Bitmap bitmap);
    }

    public static interface OnShapeFinishedListener
    {

        public abstract void onXorImage(Bitmap bitmap);
    }

    public static interface OnfocusChangedListener
    {

        public abstract void onFocusChange(boolean flag);
    }

    public static enum LayoutType
    {

        LEFTRIGHT, RIGHTLEFT, TOPBOTTOM, BOTTOMTOP, LEFTBOTTOM,
        TOPRIGHT, FOURLEFTRIGHT, FOURRIGHTLEFT, FOURTOPBOTTOM, FOURBOTTOMTOP, 
        FOURTOPTOP, FOURBOTTOMBOTTOM, SIXLEFTRIGHT, SIXRIGHTLEFT, THREE_HEART, 
        THREE_HEART_R, THREE_CIRCLE, THREE_CIRCLE_R, THREE_DOUBLE_CIRCLE, THREE_DOUBLE_CIRCLE_R, 
        THREE_TRIANGLE, THREE_TRIANGLE_R, THREE_SCREEN, THREE_SCREEN_R, THREE_SHIELD, 
        THREE_SHIELD_R, THREE_APPLE, THREE_APPLE_R, THREE_PAGES, THREE_PAGES_R, 
        THREE_COVER, THREE_COVER_R, THREE_WINDOW, THREE_WINDOW_R, THREE_SIYE, 
        THREE_CLOCK, THREE_CLOCK_R, THREE_FLY, THREE_FLY_R, THREE_BOOK, 
        THREE_BOOK_R, THREE_HEART2, THREE_HEART2_R, THREE_DOUBLE_HEART, THREE_DOUBLE_HEART_R, 
        THREE_YEZI, THREE_YEZI_R;

        private LayoutType()
        {
        }
    }

    /**
     * Shared by all five mirror panes. Drags on any pane move the single source image in
     * mainTouchView, with direction corrected per pane.
     */
    private class ImageViewOnTouchListener
        implements android.view.View.OnTouchListener
    {

        public boolean onTouch(View v, MotionEvent event)
        {
            // Every touch event, not just the first, reports focus to the listener.
            if(mFocusListener != null)
                mFocusListener.onFocusChange(true);
            try {
	            // Masking with 0xff drops the pointer index from the action, so 0 is ACTION_DOWN,
	            // 2 is ACTION_MOVE and 6 is ACTION_POINTER_UP. A second finger going down is not
	            // listed here and only reaches the shared code after the switch.
	            switch(event.getAction() & 0xff)
	            {
	            case 0: // '\0'
	                mode = 1;
	                mStart.set(event.getX(), event.getY());
	                break;
	
	            // A finger lifting out of a pinch goes to mode 2. The next move then resets mStart
	            // before dragging, so the first drag step does not jump by the whole distance the
	            // remaining finger has travelled.
	            case 6: // '\006'
	                mode = 2;
	                // The lifting event still holds both pointers: returning here keeps the pinch
	                // set-up below from arming mode 3 again.
	                return true;
	
	            case 2: // '\002'
	                if(mode == 1)
	                {
	                    // Panes that show a mirrored copy invert the drag axis they mirror, so the
	                    // image under the finger follows it. On a horizontally mirrored pane, a 10
	                    // px drag to the right moves the source 10 px to the left.
	                    if(mlayouttype == LayoutType.LEFTRIGHT || isLeftRightWith3D() || isRightLeftWith3D())
	                        mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
	                    else if(mlayouttype == LayoutType.RIGHTLEFT)
	                        mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
	                    else if(mlayouttype == LayoutType.TOPBOTTOM)
	                        mainTouchView.PostTranslate(event.getX() - mStart.x, mStart.y - event.getY());
	                    else if(mlayouttype == LayoutType.BOTTOMTOP)
	                        mainTouchView.PostTranslate(event.getX() - mStart.x, mStart.y - event.getY());
	                    else if(mlayouttype == LayoutType.LEFTBOTTOM)
	                        mainTouchView.PostTranslate(mStart.x - event.getX(), mStart.y - event.getY());
	                    else if(mlayouttype == LayoutType.TOPRIGHT)
	                        mainTouchView.PostTranslate(mStart.x - event.getX(), mStart.y - event.getY());
	                    else if(mlayouttype == LayoutType.FOURLEFTRIGHT || mlayouttype == LayoutType.FOURRIGHTLEFT || mlayouttype == LayoutType.FOURTOPBOTTOM || mlayouttype == LayoutType.FOURBOTTOMTOP)
	                    {
	                        if(v == m_iv1)
	                            mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
	                        else
	                        if(v == m_iv2)
	                            mainTouchView.PostTranslate(event.getX() - mStart.x, mStart.y - event.getY());
	                        else
	                        if(v == m_iv3)
	                            mainTouchView.PostTranslate(mStart.x - event.getX(), mStart.y - event.getY());
	                    } else
	                    if(mlayouttype == LayoutType.FOURTOPTOP || mlayouttype == LayoutType.FOURBOTTOMBOTTOM)
	                    {
	                        if(v == m_iv1)
	                            mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
	                        else
	                        if(v == m_iv2)
	                            mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
	                        else
	                        if(v == m_iv3)
	                            mainTouchView.PostTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
	                    } else
	                    if(mlayouttype == LayoutType.SIXLEFTRIGHT || mlayouttype == LayoutType.SIXRIGHTLEFT)
	                    {
	                        if(v == m_iv1)
	                            mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
	                        else
	                        if(v == m_iv2)
	                            mainTouchView.PostTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
	                        else
	                        if(v == m_iv3)
	                            mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
	                        else
	                        if(v == m_iv3)
	                            mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
	                        else
	                        if(v == m_iv4)
	                            mainTouchView.PostTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
	                        else
	                        if(v == m_iv5)
	                            mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
	                    }
	                    // mStart advances on every move, so each PostTranslate gets only the delta
	                    // since the previous event, never the total since the finger went down.
	                    mStart.set(event.getX(), event.getY());
	                }
	                if(mode == 2)
	                {
	                    mode = 1;
	                    mStart.set(event.getX(), event.getY());
	                }
	                if(mode == 3)
	                {
	                    // spacing returns the squared distance, so scale is the ratio of squared
	                    // spacings. oldDist is updated after each step, so zooms compound from
	                    // move to move.
	                    float newDist = spacing(event);
	                    float scale = newDist / oldDist;
	                    if(event.getPointerCount() > 1)
	                    {
	                        mainTouchView.Zoom(scale);
	                    } else
	                    {
	                        // Once only one finger is left, the gesture drops back to dragging
	                        // instead of zooming against a missing pointer.
	                        mode = 1;
	                    }
	                    oldDist = newDist;
	                }
	                break;
	            }
	
	            // Reached after every action but a finger lifting, not only a second finger going
	            // down. With a single pointer, reading index 1 throws. The catch swallows that, so
	            // mode keeps the value the switch set. With two pointers this arms pinch mode and
	            // records the starting spacing, angle and midpoint.
	            oldDist = spacing(event);
	            oldDegree = rotation(event);
	            mode = 3;
	            midPoint(mMid, event);
            } catch (Exception e) {
            	System.out.println("error:"+e.getMessage());
            }
            // Always consumes the event, even after an exception, so this view keeps receiving the
            // rest of the gesture.
            return true;
        }

        private ImageViewOnTouchListener()
        {
        }

    }


    Bitmap changedsrcBitmap;
    Bitmap srcBitmap;
    MaskScrollImageViewTouch mainTouchView;
    ImageView m_iv1;
    ImageView m_iv2;
    ImageView m_iv3;
    ImageView m_iv4;
    ImageView m_iv5;
    public String m_vOriginalfilename;
    public OnfocusChangedListener mFocusListener;
    public AdapterView.OnItemClickListener mItemlistener;
    public Boolean imgExchanger;
    final float DEGREES = 0F;
    private WBBorderViewProcess mBorderView;
    private float radius;
    public boolean bgIsBitmap;
    private boolean bgIsTile;
    private OnSizeChanged sizeChanged;
    private StickerCanvasView stickerCanvasView;
    private GPUFilterRes currentFilterRes;
    private WBRes currentForeRes;
    private int groundMode;
    private ShapeRes currentShapeRes;
    FrameLayout imgvwlayout;
    private FrameLayout.LayoutParams iv2Params;
    private FrameLayout.LayoutParams iv3Params;
    public int layerColor;
    PointF mMid;
    PointF mStart;
    private Bitmap mShapeFinal;
    private Bitmap mShapePattern;
    TPhotoComposeInfo mComposeInfo;
    LayoutType mlayouttype;
    int mode;
    int mHeight;
    int mWidth;
    float oldDegree;
    float oldDist;
    private int shapeSize;
    Context mContext;
    private Bitmap filtredBmp;
    private Matrix ivMatrix2;
    private Matrix ivMatrix3;
    private Matrix ivMatrix4;
    private Matrix ivMatrix5;
    float degree;

    public MirrorView(Context context)
    {
        super(context);
        bgIsBitmap = false;
        bgIsTile = true;
        degree = 0.0F;
        groundMode = 1;
        imgExchanger = Boolean.valueOf(false);
        layerColor = 0xffffffff;
        mMid = new PointF();
        mStart = new PointF();
        mlayouttype = LayoutType.LEFTRIGHT;
        mode = 0;
        // Starting at 1 avoids dividing by zero before the first pinch records a real spacing.
        oldDist = 1.0F;
        radius = -1F;
        // Side length in pixels of the square shape mask built by setShape and setForeground.
        shapeSize = 960;
        mContext = context;
        initView();
    }

    public MirrorView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        bgIsBitmap = false;
        bgIsTile = true;
        degree = 0.0F;
        groundMode = 1;
        imgExchanger = Boolean.valueOf(false);
        layerColor = 0xffffffff;
        mMid = new PointF();
        mStart = new PointF();
        mlayouttype = LayoutType.LEFTRIGHT;
        mode = 0;
        oldDist = 1.0F;
        radius = -1F;
        shapeSize = 960;
        mContext = context;
        initView();
    }

    public MirrorView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        bgIsBitmap = false;
        bgIsTile = true;
        degree = 0.0F;
        groundMode = 1;
        imgExchanger = Boolean.valueOf(false);
        layerColor = 0xffffffff;
        mMid = new PointF();
        mStart = new PointF();
        mlayouttype = LayoutType.LEFTRIGHT;
        mode = 0;
        oldDist = 1.0F;
        radius = -1F;
        shapeSize = 960;
        mContext = context;
        initView();
    }

    /**
     * Recycles the previous source only when a different bitmap is passed. The view is cleared
     * first so it never draws the freed bitmap. Any filtered bitmap is dropped because it was
     * derived from the old source.
     */
    public void setPictureImageBitmap(Bitmap bitmap)
    {
        if(bitmap != srcBitmap && srcBitmap != null && !srcBitmap.isRecycled())
        {
            mainTouchView.setImageBitmap(null);
            srcBitmap.recycle();
            srcBitmap = null;
        }
        if (filtredBmp != null && filtredBmp != srcBitmap && !filtredBmp.isRecycled())
        	filtredBmp.recycle();
        filtredBmp = null;
        srcBitmap = bitmap;
        mainTouchView.setImageBitmap(srcBitmap, true, null, 2.5F);
    }
    
    private void setPictureWithMirrStyleChange(Bitmap bitmap) {
    	mainTouchView.setIsHorizontalMirror(false);
    	mainTouchView.setIsVerticalMirror(false);
    	mainTouchView.setImageBitmap(bitmap, true, null, 2.5F);
    }
    
    /**
     * The argument is not read. The picture comes from filtredBmp through setPictureImageBitmap.
     */
    private void setFilterBitmapNoReset(Bitmap bmp) {
    	mainTouchView.setImageBitmapWithStatKeep(null);
        setPictureImageBitmap(mlayouttype,true);
        mainTouchView.invalidate();
    }

    /**
     * Order matters: every view is detached or cleared before the bitmaps it may show are
     * recycled. filtredBmp is skipped when it is the same object as the source.
     */
    public void dispose()
    {
        if(mBorderView != null)
        {
            mBorderView.changeRes(null, false);
            mBorderView.dispose();
        }
        mBorderView = null;
        if(srcBitmap != null && !srcBitmap.isRecycled())
            srcBitmap.recycle();
        srcBitmap = null;
        mainTouchView.setImageBitmap(changedsrcBitmap, true, null, 2.5F);
        if(changedsrcBitmap != null && !changedsrcBitmap.isRecycled())
            changedsrcBitmap.recycle();
        changedsrcBitmap = null;
        
        if(tmpBmpToRecycleSetMirrorImage != null && !tmpBmpToRecycleSetMirrorImage.isRecycled())
        	tmpBmpToRecycleSetMirrorImage.recycle();
        tmpBmpToRecycleSetMirrorImage = null;
        
        if (filtredBmp != null && filtredBmp != srcBitmap && !filtredBmp.isRecycled()) 
        	filtredBmp.recycle();
        filtredBmp = null;
        imgShapeMask.setImageBitmap(null);
        if(mShapeFinal != null && !mShapeFinal.isRecycled())
            mShapeFinal.recycle();
        mShapeFinal = null;
        if(mShapePattern != null && !mShapePattern.isRecycled())
            mShapePattern.recycle();
        mShapePattern = null;
    }
    public void setPictureImageBitmap(LayoutType layouttype) {
    	setPictureImageBitmap(layouttype, false);
    }
    
    
    /**
     * Prefers the filtered bitmap when one exists. Sets the touch view's mirror flags for the
     * four- and six-pane layouts before loading the image.
     */
    private void setPictureImageBitmap(LayoutType layouttype, boolean skipReset)
    {	
        Bitmap tempbitmap = srcBitmap;
        if (filtredBmp != null)
        	tempbitmap = filtredBmp;
        
        if(tempbitmap != null && !tempbitmap.isRecycled())
        {
            mainTouchView.setIsHorizontalMirror(false);
            mainTouchView.setIsVerticalMirror(false);
            Matrix matrix = new Matrix();
            if(layouttype == LayoutType.FOURRIGHTLEFT || mlayouttype == LayoutType.FOURBOTTOMBOTTOM)
            {
                mainTouchView.setIsHorizontalMirror(true);
                
            } else
            if(layouttype == LayoutType.FOURTOPBOTTOM)
            {
            	mainTouchView.setIsVerticalMirror(true);
            } else
            if(layouttype == LayoutType.FOURBOTTOMTOP)
            {
                mainTouchView.setIsHorizontalMirror(true);
                mainTouchView.setIsVerticalMirror(true);
            } else
            if(layouttype == LayoutType.FOURLEFTRIGHT|| layouttype == LayoutType.FOURTOPTOP ||
            		layouttype == LayoutType.SIXLEFTRIGHT)
            {
            } else 
            if( layouttype == LayoutType.SIXRIGHTLEFT)
            { 
            	mainTouchView.setIsHorizontalMirror(true);
            }
            mainTouchView.setImageBitmap(tempbitmap, !skipReset, null, 2.5F);
        }
    }

    private boolean isLeftRightWith3D() {
    	return ( mlayouttype == LayoutType.THREE_HEART || 
    			mlayouttype == LayoutType.THREE_CIRCLE || 
            	mlayouttype == LayoutType.THREE_DOUBLE_CIRCLE ||
            	mlayouttype == LayoutType.THREE_TRIANGLE ||
            	mlayouttype == LayoutType.THREE_SCREEN ||
            	mlayouttype == LayoutType.THREE_SHIELD ||
            	mlayouttype == LayoutType.THREE_APPLE || 
            	mlayouttype == LayoutType.THREE_PAGES || 
            	mlayouttype == LayoutType.THREE_COVER ||
            	mlayouttype == LayoutType.THREE_WINDOW ||
            	mlayouttype == LayoutType.THREE_SIYE || 
            	mlayouttype == LayoutType.THREE_CLOCK || 
            	mlayouttype == LayoutType.THREE_FLY ||
            	mlayouttype == LayoutType.THREE_BOOK ||
            	mlayouttype == LayoutType.THREE_HEART2 ||
            	mlayouttype == LayoutType.THREE_DOUBLE_HEART ||
            	mlayouttype == LayoutType.THREE_YEZI);
    }

    private boolean isRightLeftWith3D() {
    	return (
          	mlayouttype == LayoutType.THREE_HEART_R ||
        	mlayouttype == LayoutType.THREE_CIRCLE_R ||
        	mlayouttype == LayoutType.THREE_DOUBLE_CIRCLE_R ||
        	mlayouttype == LayoutType.THREE_TRIANGLE_R ||
        	mlayouttype == LayoutType.THREE_SCREEN_R ||
        	mlayouttype == LayoutType.THREE_SHIELD_R ||
        	mlayouttype == LayoutType.THREE_APPLE_R || 
        	mlayouttype == LayoutType.THREE_PAGES_R ||
        	mlayouttype == LayoutType.THREE_COVER_R ||
        	mlayouttype == LayoutType.THREE_WINDOW_R ||
        	mlayouttype == LayoutType.THREE_CLOCK_R || 
        	mlayouttype == LayoutType.THREE_FLY_R ||
        	mlayouttype == LayoutType.THREE_BOOK_R ||
        	mlayouttype == LayoutType.THREE_HEART2_R ||
        	mlayouttype == LayoutType.THREE_DOUBLE_HEART_R ||
        	mlayouttype == LayoutType.THREE_YEZI_R);
    }
    
    Bitmap tmpBmpToRecycleSetMirrorImage;
    /**
     * Takes ownership of the bitmap. The previous one is detached from all five panes before it is
     * recycled, so no ImageView draws a recycled bitmap. Passing the same bitmap again skips the
     * recycle. Passing null clears every pane.
     */
    public void setMirrorImageBitmap(Bitmap bitmap)
    {
    	if( tmpBmpToRecycleSetMirrorImage != bitmap && 
    			tmpBmpToRecycleSetMirrorImage != null && !tmpBmpToRecycleSetMirrorImage.isRecycled()) {
	    	m_iv1.setImageBitmap(null);
	        m_iv2.setImageBitmap(null);
	        m_iv3.setImageBitmap(null);
	        m_iv4.setImageBitmap(null);
	        m_iv5.setImageBitmap(null);
	        tmpBmpToRecycleSetMirrorImage.recycle();
    	}
    	
    	// The new bitmap becomes the one to recycle on the next call and in dispose.
    	tmpBmpToRecycleSetMirrorImage = null;
        if(bitmap != null)
        {
        	tmpBmpToRecycleSetMirrorImage = bitmap;
            int i = bitmap.getWidth();
            int j = bitmap.getHeight();
            if(mlayouttype == LayoutType.LEFTRIGHT || 
            		isLeftRightWith3D())
            {
                Matrix matrix = new Matrix();
                float f = (float)i / 2.0F;
                float f1 = (float)j / 2.0F;
                // Flipping Y about the centre and then rotating 180° about the same centre gives a
                // pure horizontal mirror. On a 100 px wide bitmap, x = 10 lands at x = 90 and y is
                // unchanged.
                matrix.postScale(1.0F, -1F, f, f1);
                matrix.postRotate(this.DEGREES + 180F, f, f1);
                m_iv1.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.RIGHTLEFT || 
            		isRightLeftWith3D())
            {
                Matrix matrix1 = new Matrix();
                float f2 = (float)i / 2.0F;
                float f3 = (float)j / 2.0F;
                matrix1.postScale(1.0F, -1F, f2, f3);
                matrix1.postRotate(this.DEGREES + 180F, f2, f3);
                m_iv1.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix1);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.TOPBOTTOM)
            {
                Matrix matrix2 = new Matrix();
                float f4 = (float)i / 2.0F;
                float f5 = (float)j / 2.0F;
                // A Y flip alone mirrors top to bottom. On a 100 px tall bitmap, y = 10 lands at y
                // = 90.
                matrix2.postScale(1.0F, -1F, f4, f5);
                m_iv1.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix2);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.BOTTOMTOP)
            {
                Matrix matrix3 = new Matrix();
                float f6 = (float)i / 2.0F;
                float f7 = (float)j / 2.0F;
                matrix3.postScale(1.0F, -1F, f6, f7);
                m_iv1.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix3);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.LEFTBOTTOM)
            {
                Matrix matrix4 = new Matrix();
                float f8 = (float)i / 2.0F;
                float f9 = (float)j / 2.0F;
                // A 180° rotation about the centre flips both axes, so the pane shows the image
                // upside down and mirrored.
                matrix4.postRotate(this.DEGREES + 180F, f8, f9);
                m_iv1.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix4);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.TOPRIGHT)
            {
                Matrix matrix5 = new Matrix();
                float f10 = (float)i / 2.0F;
                float f11 = (float)j / 2.0F;
                matrix5.postRotate(this.DEGREES + 180F, f10, f11);
                m_iv1.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix5);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.FOURLEFTRIGHT||mlayouttype == LayoutType.FOURRIGHTLEFT || mlayouttype == LayoutType.FOURTOPBOTTOM || mlayouttype == LayoutType.FOURBOTTOMTOP)
            {
                // Four-pane layouts: m_iv1 is the horizontal mirror (top right), m_iv2 the
                // vertical flip (bottom left) and m_iv3 the 180° rotation (bottom right).
                Matrix matrix6 = new Matrix();
                float f12 = (float)i / 2.0F;
                float f13 = (float)j / 2.0F;
                matrix6.postScale(1.0F, -1F, f12, f13);
                matrix6.postRotate(this.DEGREES + 180F, f12, f13);
                m_iv1.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix6);
                m_iv1.setImageBitmap(bitmap);
                ivMatrix2 = new Matrix();
                float f14 = (float)i / 2.0F;
                float f15 = (float)j / 2.0F;
                ivMatrix2.postScale(1.0F, -1F, f14, f15);
                m_iv2.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv2.setImageMatrix(ivMatrix2);
                m_iv2.setImageBitmap(bitmap);
                ivMatrix3 = new Matrix();
                float f16 = (float)i / 2.0F;
                float f17 = (float)j / 2.0F;
                ivMatrix3.postRotate(this.DEGREES + 180F, f16, f17);
                m_iv3.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv3.setImageMatrix(ivMatrix3);
                m_iv3.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.FOURTOPTOP || mlayouttype == LayoutType.FOURBOTTOMBOTTOM)
            {
                // FOURTOPTOP and FOURBOTTOMBOTTOM share one horizontal-mirror matrix between m_iv1
                // and m_iv2, and give m_iv3 an identity matrix.
                Matrix matrix7 = new Matrix();
                float f18 = (float)i / 2.0F;
                float f19 = (float)j / 2.0F;
                matrix7.postScale(1.0F, -1F, f18, f19);
                matrix7.postRotate(this.DEGREES + 180F, f18, f19);
                m_iv1.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix7);
                m_iv1.setImageBitmap(bitmap);
                m_iv2.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv2.setImageMatrix(matrix7);
                m_iv2.setImageBitmap(bitmap);
                ivMatrix2 = new Matrix();
                m_iv3.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv3.setImageMatrix(ivMatrix2);
                m_iv3.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.SIXLEFTRIGHT)
            {
            	// Six-pane layouts alternate mirrored and unmirrored panes across three rows.
            	// m_iv1, m_iv3 and m_iv5 mirror, while m_iv2 and m_iv4 use an identity matrix.
            	Matrix matrix8 = new Matrix();
                float f20 = (float)i / 2.0F;
                float f21 = (float)j / 2.0F;
                matrix8.postScale(1.0F, -1F, f20, f21);
                matrix8.postRotate(this.DEGREES + 180F, f20, f21);
                m_iv1.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix8);
                m_iv1.setImageBitmap(bitmap);
                ivMatrix2 = new Matrix();
                m_iv2.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv2.setImageMatrix(ivMatrix2);
                m_iv2.setImageBitmap(bitmap);
                ivMatrix3 = new Matrix();
                ivMatrix3.postScale(1.0F, -1F, f20, f21);
                ivMatrix3.postRotate(this.DEGREES + 180F, f20, f21);
                m_iv3.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv3.setImageMatrix(ivMatrix3);
                m_iv3.setImageBitmap(bitmap);
                ivMatrix4 = new Matrix();
                m_iv4.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv4.setImageMatrix(ivMatrix4);
                m_iv4.setImageBitmap(bitmap);
                ivMatrix5 = new Matrix();
                ivMatrix5.postScale(1.0F, -1F, f20, f21);
                ivMatrix5.postRotate(this.DEGREES + 180F, f20, f21);
                m_iv5.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv5.setImageMatrix(ivMatrix5);
                m_iv5.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.SIXRIGHTLEFT)
            {
                Matrix matrix9 = new Matrix();
                float f22 = (float)i / 2.0F;
                float f23 = (float)j / 2.0F;
                matrix9.postScale(1.0F, -1F, f22, f23);
                matrix9.postRotate(this.DEGREES + 180F, f22, f23);
                m_iv1.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix9);
                m_iv1.setImageBitmap(bitmap);
                ivMatrix2 = new Matrix();
                m_iv2.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv2.setImageMatrix(ivMatrix2);
                m_iv2.setImageBitmap(bitmap);
                ivMatrix3 = new Matrix();
                ivMatrix3.postScale(1.0F, -1F, f22, f23);
                ivMatrix3.postRotate(this.DEGREES + 180F, f22, f23);
                m_iv3.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv3.setImageMatrix(ivMatrix3);
                m_iv3.setImageBitmap(bitmap);
                ivMatrix4 = new Matrix();
                m_iv4.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv4.setImageMatrix(ivMatrix4);
                m_iv4.setImageBitmap(bitmap);
                ivMatrix5 = new Matrix();
                ivMatrix5.postScale(1.0F, -1F, f22, f23);
                ivMatrix5.postRotate(this.DEGREES + 180F, f22, f23);
                m_iv5.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
                m_iv5.setImageMatrix(ivMatrix5);
                m_iv5.setImageBitmap(bitmap);
            }
        } else
        {
            m_iv1.setImageBitmap(null);
            m_iv2.setImageBitmap(null);
            m_iv3.setImageBitmap(null);
            m_iv4.setImageBitmap(null);
            m_iv5.setImageBitmap(null);
        }
    }

    public void setLayoutType(LayoutType layouttype)
    {
        mlayouttype = layouttype;
    }

    public LayoutType getLayoutType()
    {
        return mlayouttype;
    }

    private void initView()
    {
        ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.view_mirror, this, true);
        imgvwlayout = (FrameLayout)findViewById(R.id.imgvwlayout);
        imgShapeMask = (ImageView)findViewById(R.id.imgShapeMask);
        m_iv1 = (ImageView)findViewById(R.id.img_try_use);
        m_iv1.setOnTouchListener(new ImageViewOnTouchListener());
        m_iv2 = (ImageView)findViewById(R.id.imageView2);
        m_iv2.setOnTouchListener(new ImageViewOnTouchListener());
        m_iv3 = (ImageView)findViewById(R.id.imageView3);
        m_iv3.setOnTouchListener(new ImageViewOnTouchListener());
        m_iv4 = (ImageView)findViewById(R.id.imageView4);
        m_iv4.setOnTouchListener(new ImageViewOnTouchListener());
        m_iv5 = (ImageView)findViewById(R.id.imageView5);
        m_iv5.setOnTouchListener(new ImageViewOnTouchListener());
        mainTouchView = (MaskScrollImageViewTouch)findViewById(R.id.mainTouchView);
        mainTouchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener()
        {

            public void CustomeClick(int i)
            {
                if(mFocusListener != null)
                    mFocusListener.onFocusChange(true);
            }
        };
        mainTouchView.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener()
        {
			@Override
			public void onMove(Bitmap croppedBitmap) {
				setMirrorImageBitmap(croppedBitmap);
			}
        };
        mainTouchView.setDoubleTapToZoomEnabled(false);
        mBorderView = (WBBorderViewProcess)findViewById(R.id.frame_fv);
        stickerCanvasView = (StickerCanvasView)findViewById(R.id.sticker_canvas_view);
        stickerCanvasView.startRender();
        stickerCanvasView.setVisibility(VISIBLE);
    }

    public float getRadius()
    {
        return radius;
    }

    public void changeCornerRadius(int i)
    {
        radius = i;
    }

    /**
     * Resets zoom and rotation and re-lays out the panes for the new size before the current image
     * is reloaded, so the fit uses the new pane sizes. The 3D overlay is then applied for the
     * current layout type.
     */
    public void setMirrorStyle(TPhotoComposeInfo tphotocomposeinfo, int i, int j)
    {
        degree = 0.0F;
        mainTouchView.ResetImageView();
        mHeight = j;
        mWidth = i;
        layoutCompose(mWidth, mHeight);
        requestLayout();
        mainTouchView.resetDisplayMatrix();
        mainTouchView.setFitToScreen(true);
        mainTouchView.setVisibility(VISIBLE);
        imgShapeMask.setVisibility(INVISIBLE);
        invalidate();
        setPictureWithMirrStyleChange(filtredBmp != null ? filtredBmp : srcBitmap);
        setShapeMask();
    }

    /**
     * Both the plain and _R variants of each 3D layout share the same overlay asset. Layouts
     * without a 3D overlay leave the mask view unchanged.
     */
    public void setShapeMask()
    {
    	if(mlayouttype == LayoutType.THREE_HEART || 
        	    mlayouttype == LayoutType.THREE_HEART_R)
            setForwardImage("shape/img_3d_heart.png");
        else
        if(mlayouttype == LayoutType.THREE_APPLE)
            setForwardImage("shape/img_3d_apple.png");
        else
        if(mlayouttype == LayoutType.THREE_APPLE_R)
            setForwardImage("shape/img_3d_apple.png");
        else
        if(mlayouttype == LayoutType.THREE_PAGES) {
            setForwardImage("shape/img_3d_pages.png");
        } else if(mlayouttype == LayoutType.THREE_PAGES_R) {
            setForwardImage("shape/img_3d_pages.png");
        } else if(mlayouttype == LayoutType.THREE_COVER) {
            setForwardImage("shape/img_3d_cover.png");
        } else if(mlayouttype == LayoutType.THREE_COVER_R) {
            setForwardImage("shape/img_3d_cover.png");
        } else if(mlayouttype == LayoutType.THREE_WINDOW) {
            setForwardImage("shape/img_3d_window.png");
        } else if(mlayouttype == LayoutType.THREE_WINDOW_R) {
            setForwardImage("shape/img_3d_window.png");
        } else if(mlayouttype == LayoutType.THREE_SIYE) {
            setForwardImage("shape/img_3d_siye.png");
        } else if(mlayouttype == LayoutType.THREE_CLOCK) {
            setForwardImage("shape/img_3d_clock.png");
        } else if(mlayouttype == LayoutType.THREE_CLOCK_R) {
            setForwardImage("shape/img_3d_clock.png");
        } else if(mlayouttype == LayoutType.THREE_FLY) {
            setForwardImage("shape/img_3d_fly.png");
        } else if(mlayouttype == LayoutType.THREE_FLY_R) {
            setForwardImage("shape/img_3d_fly.png");
        } else if(mlayouttype == LayoutType.THREE_BOOK) {
            setForwardImage("shape/img_3d_book.png");
        } else if(mlayouttype == LayoutType.THREE_BOOK_R) {
            setForwardImage("shape/img_3d_book.png");
        } else if(mlayouttype == LayoutType.THREE_HEART2) {
            setForwardImage("shape/img_3d_heart2.png");
        } else if(mlayouttype == LayoutType.THREE_HEART2_R) {
            setForwardImage("shape/img_3d_heart2.png");
        } else if(mlayouttype == LayoutType.THREE_DOUBLE_HEART || mlayouttype == LayoutType.THREE_DOUBLE_HEART_R) {
            setForwardImage("shape/img_3d_double_heart.png");
        } else if(mlayouttype == LayoutType.THREE_YEZI || mlayouttype == LayoutType.THREE_YEZI_R) {
            setForwardImage("shape/img_3d_yezi.png");
        } else if(mlayouttype == LayoutType.THREE_CIRCLE || mlayouttype == LayoutType.THREE_CIRCLE_R) {
            setForwardImage("shape/img_3d_circle.png");
        } else if(mlayouttype == LayoutType.THREE_DOUBLE_CIRCLE || mlayouttype == LayoutType.THREE_DOUBLE_CIRCLE_R) {
            setForwardImage("shape/img_3d_double_circle.png");
        } else if(mlayouttype == LayoutType.THREE_TRIANGLE || mlayouttype == LayoutType.THREE_TRIANGLE_R) {
            setForwardImage("shape/img_3d_triangle.png");
        } else if(mlayouttype == LayoutType.THREE_SCREEN || mlayouttype == LayoutType.THREE_SCREEN_R) {
            setForwardImage("shape/img_3d_screen.png");
        } else if(mlayouttype == LayoutType.THREE_SHIELD || mlayouttype == LayoutType.THREE_SHIELD_R) {
            setForwardImage("shape/img_3d_shield.png");
        }
    }

    Bitmap fgBitmap;
    /**
     * Remembers the asset name so getOutputImage can reload it. The old overlay is detached from
     * the mask view before it is recycled. Sizing uses getWidth(), which is 0 before the view is
     * laid out.
     */
    private void setForwardImage(String bgName) {
    	fgString = bgName;
    	imgShapeMask.setImageBitmap(null);
    	if(fgBitmap != null && !fgBitmap.isRecycled()) {
    		fgBitmap.recycle();
    		fgBitmap = null;
    	}
    	Bitmap imageBitmap = Glob.getImageFromAssetsFile(getResources(), bgName);
    	// The copy is a mutable ARGB_8888 bitmap. The original is recycled only when the copy is a
    	// distinct object.
    	Bitmap mutabmp = imageBitmap.copy(Config.ARGB_8888, true);
    	if (mutabmp != imageBitmap)
    		imageBitmap.recycle();
    	fgBitmap = Glob.sampeMinZoomFromBitmap(mutabmp, getWidth());
    	if (mutabmp != fgBitmap && mutabmp != null && !mutabmp.isRecycled()) 
    		mutabmp.recycle();
    	imgShapeMask.setImageBitmap(fgBitmap);
    	imgShapeMask.setVisibility(VISIBLE);
	}
    
    String fgString;
    /**
     * Scales to exactly newWidth × newHeight without keeping the aspect ratio. For 200 × 100 to
     * 400 × 400, the factors are 2 and 4.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
    	int width = bm.getWidth();  
    	int height = bm.getHeight();  
    	float scaleWidth = ((float)newWidth) / width;  
    	float scaleHeight = ((float)newHeight) / height;  
    	Matrix matrix = new Matrix();  
    	matrix.postScale(scaleWidth, scaleHeight);  
    	Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);  
    	return newbm;
    	}
    
    /**
     * Builds a width × height overlay from an asset. The asset is scaled, rotated by the degree
     * argument, shrunk by a factor chosen from the view's aspect ratio, laid over a light grey
     * backdrop and centred.
     */
    public Bitmap getForwardImage(int width, int height, float degree, String bg) {
    	Bitmap imageBitmap = Glob.getImageFromAssetsFile(getResources(), bg);
    	    	
    	Bitmap bmp00 = Glob.sampeMinZoomFromBitmap(imageBitmap, width);
    	if (bmp00 != imageBitmap && imageBitmap != null && !imageBitmap.isRecycled())
    		imageBitmap.recycle();
    	Bitmap bmp0 = zoomImg(bmp00, width, height);
    	if (bmp00 != bmp0)
    		bmp00.recycle();
    	
    	float widthHDegree;
    	// The closer the view is to square, the less the overlay shrinks. For 1080 × 1920, |0.5625
    	// - 1| = 0.4375, which selects 0.92.
    	float absRatio = Math.abs((float) mWidth / mHeight - 1);
	    	if(absRatio < 0.1){
	    		widthHDegree = 0.999F;
	    	}else if(absRatio < 0.2){
	    		widthHDegree = 0.96F;
	    	}else if(absRatio < 0.3){
	    		widthHDegree = 0.94F;
	    	}else{
	    		widthHDegree = 0.92F;
	    	}
	    	
	    	Matrix m = new Matrix();  
	        m.setRotate(degree);  
	        m.postScale(widthHDegree, widthHDegree);
	        Bitmap bmp = Bitmap.createBitmap(bmp0, 0,0,bmp0.getWidth(),bmp0.getHeight(), m, true);
    	
    	float leftTopWidth = widthHDegree*bmp0.getWidth();
    	float leftTopHeight = widthHDegree*bmp0.getHeight();
    	
    	PointF cPP= new PointF((leftTopWidth)/2.0f - 1.0f, (leftTopHeight)/2.0f - 1.0f);
    	
    	double degrees2 = degree;
    	Point oPP0 = getPoint(new PointF(0, 0),cPP,degrees2);
    	Point oPP1 = getPoint(new PointF(0, leftTopHeight),cPP,degrees2);
    	Point oPP2 = getPoint(new PointF(leftTopWidth, leftTopHeight),cPP,degrees2);
    	Point oPP3 = getPoint(new PointF(leftTopWidth, 0),cPP,degrees2);
    	
    	PointF dstPoint = new PointF(oPP0.x,oPP3.y);
    	
        Path path = new Path();
        path.moveTo(5.0F,oPP0.y-dstPoint.y+5.0F);
      	path.lineTo(oPP1.x-dstPoint.x+5.0F,oPP1.y-dstPoint.y-5.0F);
      	path.lineTo(oPP2.x-dstPoint.x-5.0F,oPP2.y-dstPoint.y-5.0F);
      	path.lineTo(oPP3.x-dstPoint.x-5.0F,oPP3.y-dstPoint.y+5.0F);
      	path.close();
      	if (bmp0 != bmp) bmp0.recycle();
      	
      	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setFilterBitmap(true);
    	paint.setStyle(Paint.Style.FILL);
    	int outWidth = bmp.getWidth();
    	int outheigth = bmp.getHeight();
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    	Bitmap bmp2 = Bitmap.createBitmap(outWidth , outheigth, Config.ARGB_8888);
    	Canvas canvas2 = new Canvas(bmp2);
    	canvas2.drawColor(Color.rgb(234, 233, 233));
    	canvas2.drawPath(path, paint);
    	paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
    	canvas2.drawBitmap(bmp, 0 ,0, paint);
    	if(bmp!=bmp2) bmp.recycle();
    	
    	Bitmap newBmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
    	Canvas canvas = new Canvas(newBmp);
    	paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
    	// A negative offset centres the larger bitmap. For bmp2 920 px wide and width 1000, it is
    	// drawn at x = 40.
    	canvas.drawBitmap(bmp2, -(bmp2.getWidth() - width)/2.0f ,-(bmp2.getHeight() - height)/2.0f , paint);
    	if(bmp2!=newBmp) bmp2.recycle();
    	return newBmp;
    }
    
    // Rotates in_point around cPoint by the given angle in degrees.
    private  Point getPoint(PointF in_point,PointF cPoint,double degrees){
		double radian = Math.toRadians(degrees);
		float x0 = in_point.x;
		float y0 = in_point.y;
		float cx = cPoint.x;
		float cy = cPoint.y;
    	Point oPoint = new Point();
    	oPoint.x=(int)((float)Math.cos(radian)*(x0-cx) - (float)Math.sin(radian)*(y0-cy)+cx);
    	oPoint.y=(int)((x0-cx)*(float)Math.sin(radian) + (y0-cy)*(float)Math.cos(radian)+cy);
    	return oPoint;
    	}
    
    public void updateMirrorSize(int i, int j)
    {
        mainTouchView.ResetImageView();
        mHeight = j;
        mWidth = i;
        layoutCompose(mWidth, mHeight);
        setPictureWithMirrStyleChange(filtredBmp != null ? filtredBmp : srcBitmap);
    }
    

    /**
     * A null resource keeps the current filter result. The filtered bitmap is rebuilt from
     * srcBitmap each time, so filters never stack.
     */
    public void setFilter(GPUFilterRes gpuFilterRes) {
    	currentFilterRes = gpuFilterRes;
    	if (currentFilterRes != null) {
    		// The identity check keeps the source alive when the filter returned it unchanged.
    		if (filtredBmp != null && filtredBmp != srcBitmap && !filtredBmp.isRecycled()) 
    			filtredBmp.recycle();
    		filtredBmp = null;
			filtredBmp = GPUFilter.filterForType(getContext(), srcBitmap, currentFilterRes.getFilterType());
    		setFilterBitmapNoReset(filtredBmp);
    	}
    }

    /**
     * A null resource and one named "ori" both remove the border.
     */
    public void setBorderRes(WBBorderRes wbres, boolean isSave)
    {
    	if(wbres == null || wbres.getName().compareTo("ori") == 0)
            mBorderView.changeRes(null, isSave);
        else
            mBorderView.changeRes(wbres, isSave);
    }

    /**
     * Renders the composition at the requested width and derives the height from the activity's
     * mirror ratio, rounded to nearest. For example, a ratio of 3 over 4 at width 1000 gives
     * 750.5, which becomes 750.
     */
    public Bitmap getOutputImage(int width)
    {
        Paint paint = new Paint();
        int height = (int)((float)TemplateMirrorActivity.getMirrorRatioHeight() / TemplateMirrorActivity.getMirrorRatioWidth() * (float)width + 0.5D);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        if(mlayouttype == LayoutType.LEFTRIGHT || 
        		isLeftRightWith3D())
        {
        	float f = 0.5F;
            // The width is rounded half, so 1001 gives 501. The two halves then add up to 1002,
            // and the last column is clipped by the canvas.
            Bitmap bitmap3 = mainTouchView.getDispalyImage((int)((float)width / 2.0F + f), height);
            if(bitmap3 != null)
            {
                canvas.drawBitmap(bitmap3, 0F, 0F, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1F);
                matrix.postRotate(this.DEGREES + 180F);
                // The displayed half is copied mirrored and drawn immediately to its right,
                // starting at its own width.
                int halfWidth = bitmap3.getWidth();
                int halfHeight = bitmap3.getHeight();
                Bitmap croppedBitmap;
                // Retry with smaller regions if the full-size copy fails.
                try {
                	croppedBitmap = Bitmap.createBitmap(bitmap3, 0, 0, halfWidth, halfHeight, matrix, true);
                } catch (Exception e) {
                	e.printStackTrace();
                	try {
                		// A smaller fallback copy covers only the top-left part of the half. The
                		// rest of the right half keeps whatever the canvas already holds.
                		croppedBitmap = Bitmap.createBitmap(bitmap3, 0, 0, halfWidth/2, halfHeight/2, matrix, true);
                	} catch (Exception e2) {
                		try {
                			croppedBitmap = Bitmap.createBitmap(bitmap3, 0, 0, halfWidth/4, halfHeight/4, matrix, true);
                		} catch (Exception e3) {
                			e3.printStackTrace();
                			croppedBitmap = null;
                		}
                	}
                }
                if (croppedBitmap != null) {
                	canvas.drawBitmap(croppedBitmap, (float)halfWidth, 0F, paint);
                	// bitmap3 is recycled only when a mirrored copy was produced.
                	bitmap3.recycle();
                	croppedBitmap.recycle();
                }
            }
            
            if (isLeftRightWith3D()) {
            	// Reloads the overlay named by fgString, which setShapeMask must have set for the
            	// current 3D layout. The overlay is then stretched to the full output size.
            	setForwardImage(fgString);
            	Bitmap newrezi = Glob.zoomImg(fgBitmap,
            			width, height, false, 0);
            	canvas.drawBitmap(newrezi, 0, 0, paint);
            	if(fgBitmap != newrezi && newrezi != null && !newrezi.isRecycled())
            		newrezi.recycle();
            }
        } else if(mlayouttype == LayoutType.RIGHTLEFT || 
        		isRightLeftWith3D())
        {
        	float f = 0.5F;
        	int halfWidth = (int)((float)width / 2.0F + f);
            Bitmap croppedBitmap = mainTouchView.getDispalyImage(halfWidth, height);
            if(croppedBitmap != null)
            {
            	// In right-left layouts the touch view owns the right half, so its image is drawn
            	// at halfWidth and the mirrored copy at x = 0.
            	canvas.drawBitmap(croppedBitmap, halfWidth, 0F, paint);
                Matrix matrix1 = new Matrix();
                matrix1.postScale(1.0F, -1F);
                matrix1.postRotate(this.DEGREES + 180F);
                int i3 = croppedBitmap.getWidth();
                int j3 = croppedBitmap.getHeight();
                Bitmap bitmap2 = null;
                // Retry with smaller regions if the full-size copy fails.
                try {
                	bitmap2 = Bitmap.createBitmap(croppedBitmap, 0, 0, i3, j3, matrix1, true);
                } catch (Exception e) {
                	e.printStackTrace();
                	try {
                		bitmap2 = Bitmap.createBitmap(croppedBitmap, 0, 0, i3/2, j3/2, matrix1, true);
					} catch (Exception e2) {
						e2.printStackTrace();
						try {
							bitmap2 = Bitmap.createBitmap(croppedBitmap, 0, 0, i3/4, j3/4, matrix1, true);
						} catch (Exception e3) {
							e3.printStackTrace();
							try {
								// The final attempt copies a fixed 100 × 100 region. This needs
								// the source to be at least that large, otherwise it throws and is
								// caught.
								bitmap2 = Bitmap.createBitmap(croppedBitmap, 0, 0, 100, 100, matrix1, true);
							} catch (Exception e4) {
								// last try failed
								e4.printStackTrace();
							}
						}
					}
				}
				if (bitmap2 != null)
					canvas.drawBitmap(bitmap2, 0F, 0F, paint);
				croppedBitmap.recycle();
				if (bitmap2 != null)
					bitmap2.recycle();
            }
            
            if (isRightLeftWith3D()) {
            	setForwardImage(fgString);
            	Bitmap newrezi = Glob.zoomImg(fgBitmap,
            			width, height, false, 0);
            	canvas.drawBitmap(newrezi, 0, 0, paint);
            	if(fgBitmap != newrezi && newrezi != null && !newrezi.isRecycled())
            		newrezi.recycle();
            }
        } else
        if(mlayouttype == LayoutType.TOPBOTTOM)
        {
        	float f = 0.5F;
            Bitmap croppedBitmap2 = mainTouchView.getDispalyImage(width, (int)((float)height / 2.0F + f));
            if(croppedBitmap2 != null)
            {
                Bitmap bitmap5 = croppedBitmap2;
                canvas.drawBitmap(bitmap5, 0F, 0F, paint);
                Matrix matrix4 = new Matrix();
                // The vertical flip is drawn directly below the original, starting at its own
                // height.
                matrix4.postScale(1.0F, -1F);
                int j4 = bitmap5.getWidth();
                int k4 = bitmap5.getHeight();
                bitmap5 = Bitmap.createBitmap(bitmap5, 0, 0, j4, k4, matrix4, true);
                canvas.drawBitmap(bitmap5, 0F, (float)k4, paint);
                croppedBitmap2.recycle();
                bitmap5.recycle();
            }
        } else
        if(mlayouttype == LayoutType.BOTTOMTOP)
        {
        	float f = 0.5F;
        	int k2_2 = (int)((float)height / 2.0F + f);
            Bitmap croppedBitmap3 = mainTouchView.getDispalyImage(width, k2_2);
            if(croppedBitmap3 != null)
            {
                Bitmap bitmap7 = croppedBitmap3;
                // In BOTTOMTOP the touch view owns the lower half. The original goes at k2_2 and
                // the flipped copy at the top.
                canvas.drawBitmap(bitmap7, 0.0F, k2_2, paint);
                Matrix matrix6 = new Matrix();
                matrix6.postScale(1.0F, -1F);
                int l4 = bitmap7.getWidth();
                int i5 = bitmap7.getHeight();
                bitmap7 = Bitmap.createBitmap(bitmap7, 0, 0, l4, i5, matrix6, true);
                canvas.drawBitmap(bitmap7, 0F, 0F, paint);
                croppedBitmap3.recycle();
                bitmap7.recycle();
            }
        } else
        if(mlayouttype == LayoutType.LEFTBOTTOM)
        {
        	float f = 0.5F;
            Bitmap croppedBitmap4 = mainTouchView.getDispalyImage((int)((float)width / 2.0F + f), height);
            if(croppedBitmap4 != null)
            {
                Bitmap bitmap9 = croppedBitmap4;
                canvas.drawBitmap(bitmap9, 0F, 0F, paint);
                Matrix matrix8 = new Matrix();
                matrix8.postRotate(this.DEGREES + 180F);     
                
                int k5 = bitmap9.getWidth();
                int l5 = bitmap9.getHeight();
                // The 180° rotated copy fills the right half next to the original.
                bitmap9 = Bitmap.createBitmap(bitmap9, 0, 0, k5, l5, matrix8, true);
                canvas.drawBitmap(bitmap9, (float)k5, 0.0F, paint);
                croppedBitmap4.recycle();
                bitmap9.recycle();
            }
        } else
        if(mlayouttype == LayoutType.TOPRIGHT)
        {
        	float f = 0.5F;
            Bitmap croppedBitmap5 = mainTouchView.getDispalyImage(width, (int)((float)height / 2.0F + f));
            if(croppedBitmap5 != null)
            {
                Bitmap bitmap11 = croppedBitmap5;
                canvas.drawBitmap(bitmap11, 0.0F, 0.0F, paint);
                Matrix matrix10 = new Matrix();
                matrix10.postRotate(this.DEGREES + 180F);
                int i6 = bitmap11.getWidth();
                int j6 = bitmap11.getHeight();
                bitmap11 = Bitmap.createBitmap(bitmap11, 0, 0, i6, j6, matrix10, true);
                canvas.drawBitmap(bitmap11, 0F, (float)j6, paint);
                croppedBitmap5.recycle();
                bitmap11.recycle();
            }
        } else
        if(mlayouttype == LayoutType.FOURLEFTRIGHT || mlayouttype == LayoutType.FOURRIGHTLEFT || mlayouttype == LayoutType.FOURTOPBOTTOM || mlayouttype == LayoutType.FOURBOTTOMTOP)
        {
        	float f = 0.5F;
            // Both dimensions are halved with rounding. For 1000 × 750, each quadrant is 500 ×
            // 375.
            Bitmap croppedBitmap6 = mainTouchView.getDispalyImage((int)((float)width / 2.0F + f), (int)((float)height / 2.0F + f));
            if(croppedBitmap6 != null)
            {
                Bitmap bitmap13 = croppedBitmap6;
                canvas.drawBitmap(bitmap13, 0.0F, 0.0F, paint);
                Matrix matrix12 = new Matrix();
                matrix12.postScale(1.0F, -1F);
                matrix12.postRotate(this.DEGREES + 180F);
                int k6 = bitmap13.getWidth();
                int l6 = bitmap13.getHeight();
                // From the one crop, three copies are built and each is recycled right after
                // drawing: a horizontal mirror for the top right, a vertical flip for the bottom
                // left and a 180° rotation for the bottom right. The crop must stay alive until
                // the last copy exists.
                bitmap13 = Bitmap.createBitmap(bitmap13, 0, 0, k6, l6, matrix12, true);
                canvas.drawBitmap(bitmap13, (float)k6, 0.0F, paint);
                bitmap13.recycle();
                Matrix matrix13 = new Matrix();
                matrix13.postScale(1.0F, -1F);
                bitmap13 = Bitmap.createBitmap(croppedBitmap6, 0, 0, k6, l6, matrix13, true);
                canvas.drawBitmap(bitmap13, 0F, (float)l6, paint);
                bitmap13.recycle();
                Matrix matrix14 = new Matrix();
                matrix14.postRotate(this.DEGREES + 180F);
                bitmap13 = Bitmap.createBitmap(croppedBitmap6, 0, 0, k6, l6, matrix14, true);
                canvas.drawBitmap(bitmap13, (float)k6, (float)l6, paint);
                croppedBitmap6.recycle();
                bitmap13.recycle();
            }
        } else
        if(mlayouttype == LayoutType.FOURTOPTOP || mlayouttype == LayoutType.FOURBOTTOMBOTTOM)
        {
        	float f = 0.5F;
            Bitmap croppedBitmap7 = mainTouchView.getDispalyImage((int)((float)width / 2.0F + f), (int)((float)height / 2.0F + f));
            if(croppedBitmap7 != null)
            {
                Bitmap bitmap15 = croppedBitmap7;
                canvas.drawBitmap(bitmap15, 0.0F, 0.0F, paint);
                Matrix matrix15 = new Matrix();
                matrix15.postScale(1.0F, -1F);
                matrix15.postRotate(this.DEGREES + 180F);
                int i7 = bitmap15.getWidth();
                int j7 = bitmap15.getHeight();
                bitmap15 = Bitmap.createBitmap(bitmap15, 0, 0, i7, j7, matrix15, true);
                canvas.drawBitmap(bitmap15, (float)i7, 0.0F, paint);
                // The same horizontal mirror fills both the top-right and bottom-left quadrants.
                // The untouched crop is repeated bottom right.
                canvas.drawBitmap(bitmap15, 0F, (float)j7, paint);
                bitmap15.recycle();
                canvas.drawBitmap(croppedBitmap7, (float)i7, (float)j7, paint);
                croppedBitmap7.recycle();
            }
        } else
        if(mlayouttype == LayoutType.SIXLEFTRIGHT || mlayouttype == LayoutType.SIXRIGHTLEFT)
        {
        	float f = 0.5F;
        	// Rounded third of the height. For height 1000 the rows are 333 px, so they cover 999
        	// px and the last row of pixels stays empty.
        	int thirdHeight = (int)((float)height / 3F + f);
            Bitmap croppedBitmap8 = mainTouchView.getDispalyImage((int)((float)width / 2.0F + f), thirdHeight);
            if(croppedBitmap8 != null)
            {
                Bitmap bitmap17 = croppedBitmap8;
                canvas.drawBitmap(bitmap17, 0.0F, 0.0F, paint);
                Matrix matrix18 = new Matrix();
                // Scaling X by -1 mirrors horizontally. createBitmap keeps the result at the
                // crop's own size.
                matrix18.postScale(-1F, 1.0F);
                int k7 = bitmap17.getWidth();
                int l7 = bitmap17.getHeight();
                bitmap17 = Bitmap.createBitmap(bitmap17, 0, 0, k7, l7, matrix18, true);
                canvas.drawBitmap(bitmap17, (float)k7, 0.0F, paint);
                // The original and its mirror repeat unchanged in all three rows.
                canvas.drawBitmap(croppedBitmap8, 0.0F, (float)thirdHeight, paint);
                canvas.drawBitmap(bitmap17, (float)k7, (float)thirdHeight, paint);
                canvas.drawBitmap(croppedBitmap8, 0.0F, (float)(thirdHeight * 2), paint);
                canvas.drawBitmap(bitmap17, (float)k7, (float)(thirdHeight * 2), paint);
                bitmap17.recycle();
                croppedBitmap8.recycle();
            }
        }
        if(currentShapeRes != null)
        {
            // viewAlpha is static, so the shape alpha last set by any MirrorView applies to every
            // instance.
            paint.setAlpha(viewAlpha);
            if(mShapeFinal != null && !mShapeFinal.isRecycled())
            {
                canvas.drawBitmap(mShapeFinal, null, new Rect(0, 0, width, height), paint);
            } else
            {
                // The shape is drawn into the output only if the listener runs before this method
                // returns, because the callback paints onto the local canvas.
                createShapeFinal(width, new OnShapeFinishedListener() {

                    public void onXorImage(Bitmap bitmap1)
                    {
                        if(bitmap1 != null)
                        {
                            canvas.drawBitmap(bitmap1, null, new Rect(0, 0, width, height), paint);
                            if(!bitmap1.isRecycled())
                                bitmap1.recycle();
                        }
                    }
                });
            }
        }
        // The border is stretched over the whole output last, so it sits above the image and the
        // shape.
        if(mBorderView.getBitmap() != null)
            canvas.drawBitmap(mBorderView.getBitmap(), null, new Rect(0, 0, width, height), paint);
        return bitmap;
    }

    /**
     * The view must already have layout params, since they are logged before use. The view is laid
     * out at the target size and then drawn into a fresh bitmap.
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height)
    {
        Log.v("lb", (new StringBuilder("LayoutParams width = ")).append(view.getLayoutParams().width).append(" height = ").append(view.getLayoutParams().height).toString());
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Places the touch view in the first pane and the mirror panes beside it. All sizes are
     * rounded halves or thirds of the given size. m_iv2 to m_iv5 start hidden and are shown only
     * by the multi-pane layouts that use them.
     */
    private void layoutCompose(int i, int j)
    {
    	m_iv2.setVisibility(View.INVISIBLE);
        m_iv3.setVisibility(View.INVISIBLE);
        m_iv4.setVisibility(View.INVISIBLE);
        m_iv5.setVisibility(View.INVISIBLE);
        int k;
        FrameLayout.LayoutParams layoutparams;
		FrameLayout.LayoutParams layoutparams1;
		FrameLayout.LayoutParams layoutparams2;
		FrameLayout.LayoutParams layoutparams3;
		int halfWidth;
		int halfHeight;
		int thirdHeight;
        if(mlayouttype == LayoutType.LEFTRIGHT || 
        		isLeftRightWith3D())
        {
            // Half width rounded to nearest. For 1081 that is 541, and m_iv1 then starts at a left
            // margin of 541.
            k = (int)((float)i / 2.0F + 0.5F);
            layoutparams = new FrameLayout.LayoutParams(k, j);
            layoutparams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(layoutparams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            layoutparams1 = new FrameLayout.LayoutParams(k, j);
            layoutparams1.setMargins(k, 0, 0, 0);
            m_iv1.setLayoutParams(layoutparams1);
        } else 
        if(mlayouttype == LayoutType.RIGHTLEFT || 
        		isRightLeftWith3D())
        {
            k = (int)((float)i / 2.0F + 0.5F);
            layoutparams = new FrameLayout.LayoutParams(k, j);
            // Right-left puts the touch view at the right margin and the mirror at x = 0, the
            // reverse of LEFTRIGHT.
            layoutparams.setMargins(k, 0, 0, 0);
            mainTouchView.setLayoutParams(layoutparams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            layoutparams1 = new FrameLayout.LayoutParams(k, j);
            layoutparams1.setMargins(0, 0, 0, 0);
            m_iv1.setLayoutParams(layoutparams1);
        } else
        if(mlayouttype == LayoutType.TOPBOTTOM)
        {
            k = (int)((float)j / 2.0F + 0.5F);
            layoutparams = new FrameLayout.LayoutParams(i, k);
            layoutparams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(layoutparams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            layoutparams1 = new FrameLayout.LayoutParams(i, k);
            layoutparams1.setMargins(0, k, 0, 0);
            m_iv1.setLayoutParams(layoutparams1);
        } else
        if(mlayouttype == LayoutType.BOTTOMTOP)
        {
            k = (int)((float)j / 2.0F + 0.5F);
            layoutparams = new FrameLayout.LayoutParams(i, k);
            // The touch view owns the lower half and the mirror the upper half.
            layoutparams.setMargins(0, k, 0, 0);
            mainTouchView.setLayoutParams(layoutparams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            layoutparams1 = new FrameLayout.LayoutParams(i, k);
            layoutparams1.setMargins(0, 0, 0, 0);
            m_iv1.setLayoutParams(layoutparams1);
        } else
        if(mlayouttype == LayoutType.LEFTBOTTOM)
        {
            k = (int)((float)i / 2.0F + 0.5F);
            layoutparams = new FrameLayout.LayoutParams(k, j);
            layoutparams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(layoutparams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            layoutparams1 = new FrameLayout.LayoutParams(k, j);
            layoutparams1.setMargins(k, 0, 0, 0);
            m_iv1.setLayoutParams(layoutparams1);
        } else
        if(mlayouttype == LayoutType.TOPRIGHT)
        {
            k = (int)((float)j / 2.0F + 0.5F);
            layoutparams = new FrameLayout.LayoutParams(i, k);
            layoutparams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(layoutparams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            layoutparams1 = new FrameLayout.LayoutParams(i, k);
            layoutparams1.setMargins(0, k, 0, 0);
            m_iv1.setLayoutParams(layoutparams1);
        } else
        if(mlayouttype == LayoutType.FOURLEFTRIGHT || mlayouttype == LayoutType.FOURRIGHTLEFT || mlayouttype == LayoutType.FOURTOPBOTTOM || mlayouttype == LayoutType.FOURBOTTOMTOP)
        {
        	m_iv2.setVisibility(VISIBLE);
        	m_iv3.setVisibility(VISIBLE);
        	
            halfWidth = (int)((float)i / 2.0F + 0.5F);
            halfHeight = (int)((float)j / 2.0F + 0.5F);
            layoutparams = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            layoutparams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(layoutparams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            layoutparams1 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            layoutparams1.setMargins(halfWidth, 0, 0, 0);
            m_iv1.setLayoutParams(layoutparams1);
            iv2Params = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            iv2Params.setMargins(0, halfHeight, 0, 0);
            m_iv2.setLayoutParams(iv2Params);
            iv3Params = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            iv3Params.setMargins(halfWidth, halfHeight, 0, 0);
            m_iv3.setLayoutParams(iv3Params);
        } else
        if(mlayouttype == LayoutType.FOURTOPTOP || mlayouttype == LayoutType.FOURBOTTOMBOTTOM)
        {
        	m_iv2.setVisibility(VISIBLE);
        	m_iv3.setVisibility(VISIBLE);
        	
            halfWidth = (int)((float)i / 2.0F + 0.5F);
            halfHeight = (int)((float)j / 2.0F + 0.5F);
            layoutparams = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            layoutparams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(layoutparams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            layoutparams1 = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            layoutparams1.setMargins(halfWidth, 0, 0, 0);
            m_iv1.setLayoutParams(layoutparams1);
            iv2Params = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            iv2Params.setMargins(0, halfHeight, 0, 0);
            m_iv2.setLayoutParams(iv2Params);
            iv3Params = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            iv3Params.setMargins(halfWidth, halfHeight, 0, 0);
            m_iv3.setLayoutParams(iv3Params);
        } else
        if(mlayouttype == LayoutType.SIXLEFTRIGHT || mlayouttype == LayoutType.SIXRIGHTLEFT)
        {
        	m_iv2.setVisibility(VISIBLE);
        	m_iv3.setVisibility(VISIBLE);
        	m_iv4.setVisibility(VISIBLE);
        	m_iv5.setVisibility(VISIBLE);
        	
            halfWidth = (int)((float)i / 2.0F + 0.5F);
            // Rounded third of the height. Rows start at 0, thirdHeight and 2 × thirdHeight.
            thirdHeight = (int)((float)j / 3F + 0.5F);
            layoutparams = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            layoutparams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(layoutparams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            layoutparams1 = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            layoutparams1.setMargins(halfWidth, 0, 0, 0);
            m_iv1.setLayoutParams(layoutparams1);
            iv2Params = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            iv2Params.setMargins(0, thirdHeight, 0, 0);
            m_iv2.setLayoutParams(iv2Params);
            iv3Params = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            iv3Params.setMargins(halfWidth, thirdHeight, 0, 0);
            m_iv3.setLayoutParams(iv3Params);
            layoutparams2 = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            layoutparams2.setMargins(0, thirdHeight * 2, 0, 0);
            m_iv4.setLayoutParams(layoutparams2);
            layoutparams3 = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            layoutparams3.setMargins(halfWidth, thirdHeight * 2, 0, 0);
            m_iv5.setLayoutParams(layoutparams3);
        }
    }
    /**
     * Output size comes from the first bitmap. bitmap1 is drawn first at near-opaque white alpha
     * 240. Drawing the first bitmap with XOR then clears pixels where both are opaque.
     */
    public Bitmap createXORImage(Bitmap bitmap, Bitmap bitmap1)
    {
        int i = bitmap.getWidth();
        int j = bitmap.getHeight();
        Bitmap bitmap2 = Bitmap.createBitmap(i, j, Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.argb(240, 255, 255, 255));
        paint.setDither(false);
        Canvas canvas = new Canvas(bitmap2);
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap1, 0F, 0F, paint);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.XOR));
        canvas.drawBitmap(bitmap, 0F, 0F, paint);
        return bitmap2;
    }

    public int getFrameWidth()
    {
        return mComposeInfo.getFrameWidth();
    }

    public void ImageMove(float ff, float f1)
    {
    	mainTouchView.PostTranslate(ff, f1);
    }

    public void Zoom(float f)
    {
    	mainTouchView.Zoom(f);
    }

    /**
     * Returns the squared distance between the first two pointers without a square root. Pointers
     * 3 and 4 px apart give 25.
     */
    private float spacing(MotionEvent motionevent)
    {
        float f = motionevent.getX(0) - motionevent.getX(1);
        float f1 = motionevent.getY(0) - motionevent.getY(1);
        return f * f + f1 * f1;
    }

    private void midPoint(PointF pointf, MotionEvent motionevent)
    {
        float f = motionevent.getX(0) + motionevent.getX(1);
        float f1 = motionevent.getY(0) + motionevent.getY(1);
        pointf.set(f / 2.0F, f1 / 2.0F);
    }

    /**
     * atan2 gives the angle of the line between the two pointers, in degrees within -180 to 180.
     */
    private float rotation(MotionEvent motionevent)
    {
        double d = motionevent.getX(0) - motionevent.getX(1);
        double d1 = motionevent.getY(0) - motionevent.getY(1);
        return (float)Math.toDegrees(Math.atan2(d1, d));
    }

    public void setShape(WBRes resource, String s)
    {
    	if(resource != null)
        {
            // The resource must be a ShapeRes, or the cast throws. The old mask is detached from
            // the ImageView before it is recycled.
            currentShapeRes = (ShapeRes)resource;
            imgShapeMask.setImageBitmap(null);
            if(mShapeFinal != null && !mShapeFinal.isRecycled())
            {
                mShapeFinal.recycle();
                mShapeFinal = null;
            }
            createShapeFinal(shapeSize, new OnShapeFinishedListener() {

                public void onXorImage(Bitmap bitmap)
                {
                    mShapeFinal = bitmap;
                    imgShapeMask.setImageBitmap(mShapeFinal);
                }
            });
        }
		
    }

    public void setForeground(WBRes resource, String s)
    {
    	if(resource != null)
        {
            currentForeRes = resource;
            // The strings are compared by identity, so callers must pass these literal constants.
            // An equal string built elsewhere leaves groundMode unchanged.
            if(s == "ColorRes")
                groundMode = 1;
            else
            if(s == "ImageRes")
                groundMode = 2;
            // Any cached pattern is dropped, and the shape is rebuilt only when a shape is already
            // chosen.
            if(mShapePattern != null && !mShapePattern.isRecycled())
            {
                mShapePattern.recycle();
                mShapePattern = null;
            }
            if(currentShapeRes != null)
            {
            	imgShapeMask.setImageBitmap(null);
                if(mShapeFinal != null && !mShapeFinal.isRecycled())
                {
                    mShapeFinal.recycle();
                    mShapeFinal = null;
                }
                createShapeFinal(shapeSize, new OnShapeFinishedListener() {

                    public void onXorImage(Bitmap bitmap)
                    {
                        mShapeFinal = bitmap;
                        imgShapeMask.setImageBitmap(mShapeFinal);
                    }
                });
            }
        }
    }

    /**
     * bgIsTile is true from construction, so the scaled branch is reached only if it is changed
     * elsewhere. Scaling always produces a square.
     */
    public Bitmap createBgImage(Bitmap bitmap, int i)
    {
    	if(bgIsTile)
            return createTileFgImage(bitmap, i);
        else
            return Bitmap.createScaledBitmap(bitmap, i, i, false);
    }

    /**
     * Tiles the bitmap into an i × i square. Column and row counts use ceiling division. For i =
     * 960 and a 300 px wide tile, (960 + 299) / 300 = 4 columns, which cover 1200 px; the overflow
     * is clipped.
     */
    private Bitmap createTileFgImage(Bitmap bitmap, int i)
    {
    	int j = bitmap.getWidth();
        int k = bitmap.getHeight();
        int l = (i + j) - 1;
        int i1 = l / j;
        int j1 = (i + k) - 1;
        int k1 = j1 / k;
        Bitmap bitmap1 = Bitmap.createBitmap(i, i, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        int l1 = 0;
        do
        {
            // Returns once every column has been drawn. Row 0 is drawn before the inner loop,
            // which starts at row 1.
            if(l1 >= i1)
                return bitmap1;
            int i2 = l1 * j;
            canvas.drawBitmap(bitmap, i2, 0F, null);
            for(int j2=1;j2<k1;j2++)
            {
                canvas.drawBitmap(bitmap, i2, j2 * k, null);
            }

            l1++;
        } while(true);
    }

    private static int viewAlpha = 255;
    ImageView imgShapeMask;
    public void setShapeAlpha(int i)
    {
    	viewAlpha = i;
        imgShapeMask.setAlpha(viewAlpha);
    }

    /**
     * Builds a size × size square. The square is filled with layerColor, a tiled or scaled image,
     * or a centre-cropped pattern, depending on groundMode. The shape is then combined on top, and
     * the result is handed to the listener, which owns it. On load failure the listener receives
     * null.
     */
    public void createShapeFinal(final int size, final OnShapeFinishedListener listener)
    {
    	currentShapeRes.getImageBitmap(getContext(), new WBImageRes.OnResImageLoadListener() {

            public void onImageLoadFinish(Bitmap bitmap)
            {
			    	Bitmap mas = Bitmap.createBitmap(size, size, Config.ARGB_8888);
			    	
			        if(bitmap == null && listener != null)
			        {
			            listener.onXorImage(mas);
			            return;
			        }
			        Paint paint = new Paint();
			        paint.setDither(false);
			        paint.setAntiAlias(true);
			        Canvas canvas = new Canvas(mas);
			        // The colour fill always happens first, so transparent parts of an image
			        // background show layerColor.
			        canvas.drawColor(layerColor);
			        if(groundMode == 1)
			            canvas.drawColor(layerColor);
			        else
			        if(groundMode == 2)
			        {
			            if(currentForeRes != null)
			            {
			                Bitmap localImageBitmap = ((WBImageRes)currentForeRes).getLocalImageBitmap();
			                Bitmap bmp = createBgImage(localImageBitmap, size);
			                // The local image is recycled after the background copy is made, so
			                // getLocalImageBitmap must return a bitmap this code may free.
			                localImageBitmap.recycle();
			                canvas.drawBitmap(bmp, 0.0F, 0.0F, paint);
			                bmp.recycle();
			            }
			        } else
			        {
			            // Crop the pattern to a centered square.
			            int k = mShapePattern.getWidth();
			            int l = mShapePattern.getHeight();
			            int k1;
			            int i2;
			            if(k >= l)
			            {
			                k1 = (k - l) / 2;
			                k = k1 + l;
			                i2 = 0;
			            } else
			            {
			                i2 = (l - k) / 2;
			                l = i2 + k;
			                k1 = 0;
			            }
			            Rect rect = new Rect(k1, i2, k, l);
			            // The destination is always shapeSize square, whatever size was requested.
			            Rect rect1 = new Rect(0, 0, shapeSize, shapeSize);
			            canvas.drawBitmap(mShapePattern, rect, rect1, paint);
			        }
			        if(currentShapeRes != null && bitmap != null)
			        {
			            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, size, size, false);
			            if(bitmap2 != bitmap)
			                bitmap.recycle();
			            // XOR clears the background wherever the shape is opaque, cutting the
			            // shape out. DST_IN keeps the background only where the shape is opaque.
			            if(currentShapeRes.getShapeMode() == ShapeRes.ShapeMode.OPAQUE)
			                paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.XOR));
			            else
			                paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
			            canvas.drawBitmap(bitmap2, 0F, 0F, paint);
			            bitmap2.recycle();
			        }
			        if(listener != null)
			            listener.onXorImage(mas);
            }

            public void onImageLoadFaile()
            {
                if(listener != null)
                    listener.onXorImage(null);
            }
        });
    }

    public OnSizeChanged getSizeChanged()
    {
        return sizeChanged;
    }

    public void setSizeChanged(OnSizeChanged onsizechanged)
    {
        sizeChanged = onsizechanged;
    }

    protected void onSizeChanged(int i, int j, int k, int l)
    {
        if(sizeChanged != null)
            sizeChanged.onSizeChanged(i, j, k, l);
    }

    public StickerCanvasView getStickerCanvasView()
    {
        return stickerCanvasView;
    }

    public void setStickerCanvasView(StickerCanvasView stickercanvasview)
    {
        stickerCanvasView = stickercanvasview;
    }
}
