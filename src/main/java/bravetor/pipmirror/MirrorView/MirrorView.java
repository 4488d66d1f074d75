/*
 * A FrameLayout that shows one editable photo pane, mainTouchView, beside one to five ImageView
 * panes that hold flipped or rotated copies of the same crop, with the arrangement chosen by
 * mlayouttype. setMirrorStyle and updateMirrorSize size the panes through layoutCompose and reload
 * the photo into the touch view. Each move of the touch view sends its visible crop through the
 * onMove callback to setMirrorImageBitmap, which gives every pane in use its matrix. Touches on
 * the mirror panes become translations or zooms of the touch view, and each axis is negated where
 * that pane's matrix flips it. Filters, a shape layer, a 3D foreground mask and a border sit on
 * top, and getOutputImage rebuilds the whole arrangement off-screen at a chosen width for export.
 */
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
    /**
     * Notified from onSizeChanged with the framework's arguments unchanged, once setSizeChanged
     * has registered a listener.
     */
    public interface OnSizeChanged
    {

        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface OnXorImageListener
    {

        void onXorImage(Bitmap bitmap);
    }

    /**
     * Receives the square layer built by createShapeFinal and owns it from then on. A null
     * argument means the shape image failed to load.
     */
    public interface OnShapeFinishedListener
    {

        void onXorImage(Bitmap bitmap);
    }

    /**
     * Called with true when a mirror pane is touched or the touch view is clicked. Nothing in this
     * class calls it with false.
     */
    public interface OnfocusChangedListener
    {

        void onFocusChange(boolean hasFocus);
    }

    /**
     * Each value picks the pane geometry in layoutCompose, the matrices in setMirrorImageBitmap,
     * the drag signs in onTouch and the export path in getOutputImage. The THREE_ values behave as
     * LEFTRIGHT (plain) or RIGHTLEFT (_R), plus a foreground asset chosen in setShapeMask.
     */
    public enum LayoutType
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
        THREE_YEZI, THREE_YEZI_R
    }

    /**
     * Turns touches on the mirror panes into pans and zooms of mainTouchView. Each of the five
     * panes gets its own instance, but mode, mStart and oldDist are fields of the enclosing view,
     * so all instances share one gesture state.
     */
    private class ImageViewOnTouchListener
        implements View.OnTouchListener
    {

        /**
         * Reports focus first, then updates the shared gesture state. It returns true on every
         * path, so the pane keeps receiving the rest of the gesture.
         */
        public boolean onTouch(View v, MotionEvent event)
        {
            if(mFocusListener != null)
                mFocusListener.onFocusChange(true);
            // Any exception in the gesture code is printed and swallowed. Pinch set-up below
            // depends on this to end quietly when only one pointer is down.
            try {
	            // Masking drops the pointer index from the action. A second finger going down is
	            // not listed here and only reaches the shared code after the switch.
	            switch(event.getAction() & MotionEvent.ACTION_MASK)
	            {
	            // The first finger arms drag mode 1 and anchors mStart where it touched.
	            case MotionEvent.ACTION_DOWN:
	                mode = 1;
	                mStart.set(event.getX(), event.getY());
	                break;
	
	            case MotionEvent.ACTION_POINTER_UP:
	                mode = 2;
	                // The lifting event still holds both pointers: returning here keeps the pinch
	                // set-up below from arming mode 3 again.
	                return true;
	
	            case MotionEvent.ACTION_MOVE:
	                // In drag mode the delta since the last event goes to the touch view. The sign
	                // of each axis follows the pane's matrix: a pane flipped left-right negates x,
	                // one flipped top-bottom negates y, and a half-turned pane negates both. The
	                // 3D layouts share the LEFTRIGHT and RIGHTLEFT geometry, where m_iv1 is
	                // flipped left-right, so only x is negated.
	                if(mode == 1)
	                {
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
	                        // In the four-pane layouts m_iv1 is flipped left-right, m_iv2
	                        // top-bottom and m_iv3 turned half round. The x delta, the y delta or
	                        // both are negated to match.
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
	                        // Here m_iv1 and m_iv2 share one left-right flip, so both negate x.
	                        // m_iv3 has an identity matrix and passes both deltas through
	                        // unchanged.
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
	                        // The right column (m_iv1, m_iv3, m_iv5) is flipped left-right and
	                        // negates x. The left-column panes m_iv2 and m_iv4 are unflipped and
	                        // pass both deltas through.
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
	                    // Re-anchoring after every move makes each PostTranslate an increment
	                    // since the last event, not the total since the finger went down.
	                    mStart.set(event.getX(), event.getY());
	                }
	                // After a finger lifts, the first move only re-anchors at the remaining
	                // finger. The jump from the lifted finger's position is therefore never
	                // applied as a drag.
	                if(mode == 2)
	                {
	                    mode = 1;
	                    mStart.set(event.getX(), event.getY());
	                }
	                if(mode == 3)
	                {
	                    // spacing returns squared distances, so scale is the square of the change
	                    // in finger distance. Fingers moving from 100 to 110 px apart give 12100 /
	                    // 10000 = 1.21.
	                    float newDist = spacing(event);
	                    float scale = newDist / oldDist;
	                    if(event.getPointerCount() > 1)
	                    {
	                        mainTouchView.Zoom(scale);
	                    } else
	                    {
	                        mode = 1;
	                    }
	                    // Storing the new spacing makes the next Zoom relative to this event, so
	                    // successive zoom factors compound over the pinch.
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
            return true;
        }

    }


    Bitmap changedsrcBitmap;
    /**
     * Unfiltered source photo. setPictureImageBitmap(Bitmap) replaces and recycles it, and
     * setFilter always builds its filtered copy from this bitmap.
     */
    Bitmap srcBitmap;
    /**
     * The one pane the user edits directly. Its visible crop feeds every mirror pane through the
     * onMove callback set in initView.
     */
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
    /**
     * Added to 180 in every rotation below. At 0, each of those rotations is exactly a half turn.
     */
    final float DEGREES = 0F;
    private WBBorderViewProcess mBorderView;
    /**
     * Holds -1 until changeCornerRadius sets it. Within this class it is read back only by
     * getRadius.
     */
    private float radius;
    public boolean bgIsBitmap;
    /**
     * Makes createBgImage tile instead of stretch. It is true from construction and not changed
     * anywhere in this class.
     */
    private boolean bgIsTile;
    private OnSizeChanged sizeChanged;
    private StickerCanvasView stickerCanvasView;
    private GPUFilterRes currentFilterRes;
    private WBRes currentForeRes;
    /**
     * Chooses the fill of the shape layer in createShapeFinal: 1 is layerColor, 2 is the
     * foreground image tiled, and any other value crops mShapePattern.
     */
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
    /**
     * Gesture state: 0 before the first touch, 1 dragging, 2 just after a finger lifted, 3
     * pinching.
     */
    int mode;
    int mHeight;
    int mWidth;
    float oldDegree;
    float oldDist;
    /**
     * Edge length in pixels of the square shape layer built by setShape and setForeground.
     */
    private int shapeSize;
    Context mContext;
    /**
     * Filtered copy of srcBitmap. Whenever it is non-null it is shown, mirrored and exported in
     * place of srcBitmap.
     */
    private Bitmap filtredBmp;
    private Matrix ivMatrix2;
    private Matrix ivMatrix3;
    private Matrix ivMatrix4;
    private Matrix ivMatrix5;
    float degree;

    /**
     * All three constructors set the same defaults and then call initView. A new view starts in
     * LEFTRIGHT with a white layer colour, gesture mode 0 and a 960 px shape layer.
     */
    public MirrorView(Context context)
    {
        super(context);
        bgIsBitmap = false;
        bgIsTile = true;
        degree = 0.0F;
        groundMode = 1;
        imgExchanger = false;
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
     * This is the constructor used when the view is inflated from XML. The defaults match the
     * other constructors.
     */
    public MirrorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        bgIsBitmap = false;
        bgIsTile = true;
        degree = 0.0F;
        groundMode = 1;
        imgExchanger = false;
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

    public MirrorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        bgIsBitmap = false;
        bgIsTile = true;
        degree = 0.0F;
        groundMode = 1;
        imgExchanger = false;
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
     * Takes ownership of bitmap and shows it with a reset. The previous source is detached from
     * the touch view before it is recycled, and any filtered copy is dropped because it came from
     * the old source. Passing the current bitmap again keeps it alive, and passing null leaves no
     * source.
     */
    public void setPictureImageBitmap(Bitmap bitmap)
    {
        if(bitmap != srcBitmap && srcBitmap != null && !srcBitmap.isRecycled())
        {
            // Detaching first keeps the touch view from drawing a bitmap that is about to be
            // recycled.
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
    
    /**
     * Clears both mirror flags that a four- or six-pane layout may have set, then reloads bitmap
     * with a reset. setMirrorStyle and updateMirrorSize use it.
     */
    private void setPictureWithMirrStyleChange(Bitmap bitmap) {
    	mainTouchView.setIsHorizontalMirror(false);
    	mainTouchView.setIsVerticalMirror(false);
    	mainTouchView.setImageBitmap(bitmap, true, null, 2.5F);
    }
    
    /**
     * Detaches the touch view's image while keeping its state, then reloads through the
     * layout-aware loader with skipReset true. The display picks up filtredBmp, and the current
     * pan and zoom survive the filter change.
     */
    private void setFilterBitmapNoReset(Bitmap bmp) {
    	mainTouchView.setImageBitmapWithStatKeep(null);
        setPictureImageBitmap(mlayouttype,true);
        mainTouchView.invalidate();
    }

    /**
     * Releases the border, source, mirror, filtered, shape and pattern bitmaps and nulls each
     * field, so a second call finds nothing left to recycle.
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
        
        // This is the crop shared by all mirror panes, set by setMirrorImageBitmap.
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
    /**
     * Reloads the current image for the given layout with a full reset of pan and zoom.
     */
    public void setPictureImageBitmap(LayoutType layouttype) {
    	setPictureImageBitmap(layouttype, false);
    }
    
    
    /**
     * Shows filtredBmp when present, otherwise srcBitmap, and sets the touch view's mirror flags
     * for layouts whose first pane is itself mirrored. skipReset true keeps the current display
     * state instead of resetting it.
     */
    private void setPictureImageBitmap(LayoutType layouttype, boolean skipReset)
    {	
        Bitmap tempbitmap = srcBitmap;
        if (filtredBmp != null)
        	tempbitmap = filtredBmp;
        
        // A missing or recycled bitmap leaves the touch view and its flags untouched.
        if(tempbitmap != null && !tempbitmap.isRecycled())
        {
            // Both flags are cleared first, so a layout that sets none, such as FOURLEFTRIGHT,
            // does not inherit flags from the previous layout.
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

    /**
     * True for the plain variant of each 3D shape layout. These are laid out, panned, mirrored and
     * exported like LEFTRIGHT, plus a foreground overlay.
     */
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

    /**
     * The right-hand counterpart of isLeftRightWith3D. THREE_SIYE has no _R value in the enum, so
     * it appears only in the left-hand list.
     */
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
    
    /**
     * The crop last handed to setMirrorImageBitmap. Every mirror pane shows this one bitmap, so it
     * is recycled only after all five panes have been cleared.
     */
    Bitmap tmpBmpToRecycleSetMirrorImage;
    /**
     * Called from the touch view's onMove with the current crop, and takes ownership of it. The
     * previous crop is recycled, and bitmap goes into each pane the layout uses with a matrix
     * about the bitmap centre. Scale(1, -1) followed by a half turn is a left-right flip, scale(1,
     * -1) alone is a top-bottom flip, and a half turn alone turns the crop upside down.
     */
    public void setMirrorImageBitmap(Bitmap bitmap)
    {
    	// Passing the bitmap already shown skips the recycle, so the panes never lose a live
    	// image.
    	if( tmpBmpToRecycleSetMirrorImage != bitmap && 
    			tmpBmpToRecycleSetMirrorImage != null && !tmpBmpToRecycleSetMirrorImage.isRecycled()) {
	    	m_iv1.setImageBitmap(null);
	        m_iv2.setImageBitmap(null);
	        m_iv3.setImageBitmap(null);
	        m_iv4.setImageBitmap(null);
	        m_iv5.setImageBitmap(null);
	        tmpBmpToRecycleSetMirrorImage.recycle();
    	}
    	
    	tmpBmpToRecycleSetMirrorImage = null;
        if(bitmap != null)
        {
        	tmpBmpToRecycleSetMirrorImage = bitmap;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if(mlayouttype == LayoutType.LEFTRIGHT || 
            		isLeftRightWith3D())
            {
                Matrix matrix = new Matrix();
                // For a 400 × 300 crop the centre is (200, 150). Scaling y by -1 there maps (0, 0)
                // to (0, 300), and the half turn then sends it to (400, 0). The net effect is a
                // left-right flip in place.
                float centerX = width / 2.0F;
                float centerY = height / 2.0F;
                matrix.postScale(1.0F, -1F, centerX, centerY);
                matrix.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.RIGHTLEFT || 
            		isRightLeftWith3D())
            {
                Matrix matrix = new Matrix();
                float centerX = width / 2.0F;
                float centerY = height / 2.0F;
                matrix.postScale(1.0F, -1F, centerX, centerY);
                matrix.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.TOPBOTTOM)
            {
                // Only the y scale is applied here, so the lower pane shows the crop upside down
                // as a reflection.
                Matrix matrix = new Matrix();
                float centerX = width / 2.0F;
                float centerY = height / 2.0F;
                matrix.postScale(1.0F, -1F, centerX, centerY);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.BOTTOMTOP)
            {
                Matrix matrix = new Matrix();
                float centerX = width / 2.0F;
                float centerY = height / 2.0F;
                matrix.postScale(1.0F, -1F, centerX, centerY);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.LEFTBOTTOM)
            {
                // A half turn flips both axes, so the right pane shows the crop rotated 180
                // degrees.
                Matrix matrix = new Matrix();
                float centerX = width / 2.0F;
                float centerY = height / 2.0F;
                matrix.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.TOPRIGHT)
            {
                Matrix matrix = new Matrix();
                float centerX = width / 2.0F;
                float centerY = height / 2.0F;
                matrix.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.FOURLEFTRIGHT||mlayouttype == LayoutType.FOURRIGHTLEFT || mlayouttype == LayoutType.FOURTOPBOTTOM || mlayouttype == LayoutType.FOURBOTTOMTOP)
            {
                // Quadrants: m_iv1 at top right flips left-right, m_iv2 at bottom left flips
                // top-bottom, and m_iv3 at bottom right turns half round. Together they reflect
                // the top-left touch pane four ways.
                Matrix matrix = new Matrix();
                float centerX = width / 2.0F;
                float centerY = height / 2.0F;
                matrix.postScale(1.0F, -1F, centerX, centerY);
                matrix.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bitmap);
                ivMatrix2 = new Matrix();
                ivMatrix2.postScale(1.0F, -1F, centerX, centerY);
                m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv2.setImageMatrix(ivMatrix2);
                m_iv2.setImageBitmap(bitmap);
                ivMatrix3 = new Matrix();
                ivMatrix3.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv3.setImageMatrix(ivMatrix3);
                m_iv3.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.FOURTOPTOP || mlayouttype == LayoutType.FOURBOTTOMBOTTOM)
            {
                // m_iv1 and m_iv2 reuse one left-right flip matrix. m_iv3 gets a fresh identity
                // matrix, so the bottom-right pane repeats the crop unchanged.
                Matrix matrix = new Matrix();
                float centerX = width / 2.0F;
                float centerY = height / 2.0F;
                matrix.postScale(1.0F, -1F, centerX, centerY);
                matrix.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bitmap);
                m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv2.setImageMatrix(matrix);
                m_iv2.setImageBitmap(bitmap);
                ivMatrix2 = new Matrix();
                m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv3.setImageMatrix(ivMatrix2);
                m_iv3.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.SIXLEFTRIGHT)
            {
            	// Three rows of two. The right column (m_iv1, m_iv3, m_iv5) shows left-right
            	// flips, and the left-column panes below the touch view (m_iv2, m_iv4) repeat the
            	// crop with identity matrices.
            	Matrix matrix = new Matrix();
                float centerX = width / 2.0F;
                float centerY = height / 2.0F;
                matrix.postScale(1.0F, -1F, centerX, centerY);
                matrix.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bitmap);
                ivMatrix2 = new Matrix();
                m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv2.setImageMatrix(ivMatrix2);
                m_iv2.setImageBitmap(bitmap);
                ivMatrix3 = new Matrix();
                ivMatrix3.postScale(1.0F, -1F, centerX, centerY);
                ivMatrix3.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv3.setImageMatrix(ivMatrix3);
                m_iv3.setImageBitmap(bitmap);
                ivMatrix4 = new Matrix();
                m_iv4.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv4.setImageMatrix(ivMatrix4);
                m_iv4.setImageBitmap(bitmap);
                ivMatrix5 = new Matrix();
                ivMatrix5.postScale(1.0F, -1F, centerX, centerY);
                ivMatrix5.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv5.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv5.setImageMatrix(ivMatrix5);
                m_iv5.setImageBitmap(bitmap);
            } else
            if(mlayouttype == LayoutType.SIXRIGHTLEFT)
            {
                // Uses the same matrices as SIXLEFTRIGHT. The difference lies in the touch view's
                // horizontal mirror flag, which setPictureImageBitmap(LayoutType) sets for this
                // layout.
                Matrix matrix = new Matrix();
                float centerX = width / 2.0F;
                float centerY = height / 2.0F;
                matrix.postScale(1.0F, -1F, centerX, centerY);
                matrix.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv1.setImageMatrix(matrix);
                m_iv1.setImageBitmap(bitmap);
                ivMatrix2 = new Matrix();
                m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv2.setImageMatrix(ivMatrix2);
                m_iv2.setImageBitmap(bitmap);
                ivMatrix3 = new Matrix();
                ivMatrix3.postScale(1.0F, -1F, centerX, centerY);
                ivMatrix3.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv3.setImageMatrix(ivMatrix3);
                m_iv3.setImageBitmap(bitmap);
                ivMatrix4 = new Matrix();
                m_iv4.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv4.setImageMatrix(ivMatrix4);
                m_iv4.setImageBitmap(bitmap);
                ivMatrix5 = new Matrix();
                ivMatrix5.postScale(1.0F, -1F, centerX, centerY);
                ivMatrix5.postRotate(this.DEGREES + 180F, centerX, centerY);
                m_iv5.setScaleType(ImageView.ScaleType.MATRIX);
                m_iv5.setImageMatrix(ivMatrix5);
                m_iv5.setImageBitmap(bitmap);
            }
        } else
        {
            // A null crop clears all five panes, whatever the layout.
            m_iv1.setImageBitmap(null);
            m_iv2.setImageBitmap(null);
            m_iv3.setImageBitmap(null);
            m_iv4.setImageBitmap(null);
            m_iv5.setImageBitmap(null);
        }
    }

    /**
     * Only stores the type. Panes are resized and reloaded by a later setMirrorStyle or
     * updateMirrorSize, and the 3D mask is refreshed by setShapeMask.
     */
    public void setLayoutType(LayoutType layouttype)
    {
        mlayouttype = layouttype;
    }

    public LayoutType getLayoutType()
    {
        return mlayouttype;
    }

    /**
     * Inflates the layout into this view and wires its children: one touch listener per mirror
     * pane, a click callback that reports focus, and the move callback that keeps the mirror panes
     * in step with the touch view. Every other method uses the fields set here.
     */
    private void initView()
    {
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_mirror, this, true);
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

            public void CustomeClick(int id)
            {
                if(mFocusListener != null)
                    mFocusListener.onFocusChange(true);
            }
        };
        mainTouchView.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener()
        {
			@Override
			public void onMove(Bitmap croppedBitmap) {
				// Each move hands a new crop to setMirrorImageBitmap, which owns and later
				// recycles it.
				setMirrorImageBitmap(croppedBitmap);
			}
        };
        mainTouchView.setDoubleTapToZoomEnabled(false);
        mBorderView = (WBBorderViewProcess)findViewById(R.id.frame_fv);
        stickerCanvasView = (StickerCanvasView)findViewById(R.id.sticker_canvas_view);
        // The sticker canvas starts rendering at construction and is visible from the start.
        stickerCanvasView.startRender();
        stickerCanvasView.setVisibility(VISIBLE);
    }

    public float getRadius()
    {
        return radius;
    }

    /**
     * Only stores the value. Within this class it is read back only through getRadius.
     */
    public void changeCornerRadius(int cornerRadius)
    {
        radius = cornerRadius;
    }

    /**
     * Rebuilds the display for width × height in the current layout. It resets the touch view,
     * lays out the panes, reloads the image with the mirror flags cleared and restores the 3D
     * mask. The sizes are kept in mWidth and mHeight, which getForwardImage reads.
     */
    public void setMirrorStyle(TPhotoComposeInfo composeInfo, int width, int height)
    {
        degree = 0.0F;
        mainTouchView.ResetImageView();
        mHeight = height;
        mWidth = width;
        layoutCompose(mWidth, mHeight);
        requestLayout();
        mainTouchView.resetDisplayMatrix();
        mainTouchView.setFitToScreen(true);
        mainTouchView.setVisibility(VISIBLE);
        // The mask is hidden here, and setShapeMask shows it again only for 3D layouts. Flat
        // layouts therefore end with no mask showing.
        imgShapeMask.setVisibility(INVISIBLE);
        invalidate();
        setPictureWithMirrStyleChange(filtredBmp != null ? filtredBmp : srcBitmap);
        setShapeMask();
    }

    /**
     * Maps each 3D layout to its foreground asset, with the plain and _R variants sharing one
     * image. For any other layout nothing changes, including fgString.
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
     * Loads an asset into fgBitmap scaled to the current view width, recycling each intermediate
     * copy, and shows it over the panes. fgString remembers the asset so getOutputImage can load
     * it again for export.
     */
    private void setForwardImage(String bgName) {
    	fgString = bgName;
    	// The mask is detached before the old fgBitmap is recycled, so it never draws a recycled
    	// bitmap.
    	imgShapeMask.setImageBitmap(null);
    	if(fgBitmap != null && !fgBitmap.isRecycled()) {
    		fgBitmap.recycle();
    		fgBitmap = null;
    	}
    	Bitmap imageBitmap = Glob.getImageFromAssetsFile(getResources(), bgName);
    	// copy yields a mutable ARGB_8888 bitmap. The decoded original is recycled only if copy
    	// returned a different object.
    	Bitmap mutabmp = imageBitmap.copy(Config.ARGB_8888, true);
    	if (mutabmp != imageBitmap)
    		imageBitmap.recycle();
    	fgBitmap = Glob.sampeMinZoomFromBitmap(mutabmp, getWidth());
    	// The scaler can return its input, so mutabmp is recycled only when it differs from the
    	// result kept in fgBitmap.
    	if (mutabmp != fgBitmap && mutabmp != null && !mutabmp.isRecycled()) 
    		mutabmp.recycle();
    	imgShapeMask.setImageBitmap(fgBitmap);
    	imgShapeMask.setVisibility(VISIBLE);
	}
    
    String fgString;
    /**
     * Stretches bm to exactly newWidth × newHeight with filtering, without keeping the aspect
     * ratio. A 200 × 100 bitmap sized to 400 × 400 scales by 2 and 4. Callers compare the result
     * with the input before recycling.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
    	int width = bm.getWidth();  
    	int height = bm.getHeight();  
    	float scaleWidth = ((float)newWidth) / width;  
    	float scaleHeight = ((float)newHeight) / height;  
    	Matrix matrix = new Matrix();  
    	matrix.postScale(scaleWidth, scaleHeight);  
    	return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    	}
    
    /**
     * Builds a width × height card from an asset. The asset is scaled, stretched to size, rotated
     * by degree and shrunk by a factor based on how far mWidth / mHeight is from square. It is
     * then laid over a light grey backdrop with a transparent quadrilateral cut inside, and
     * centred in the output. The caller owns the result.
     */
    public Bitmap getForwardImage(int width, int height, float degree, String bg) {
    	Bitmap imageBitmap = Glob.getImageFromAssetsFile(getResources(), bg);
    	    	
    	Bitmap scaled = Glob.sampeMinZoomFromBitmap(imageBitmap, width);
    	// Each stage recycles its input only when the stage produced a new object, since the
    	// scaling calls can return their input.
    	if (scaled != imageBitmap && imageBitmap != null && !imageBitmap.isRecycled())
    		imageBitmap.recycle();
    	Bitmap zoomed = zoomImg(scaled, width, height);
    	if (scaled != zoomed)
    		scaled.recycle();
    	
    	float widthHDegree;
    	// absRatio measures the distance from square. For 1000 × 800, |1.25 - 1| = 0.25, which
    	// falls in the < 0.3 band and gives 0.94. A zero mHeight makes the ratio infinite or NaN,
    	// and both land in the final branch.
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
	        // Rotation comes first, then a uniform shrink. createBitmap sizes its output to the
	        // bounds of the rotated image, so rotated can be larger than zoomed.
	        m.setRotate(degree);  
	        m.postScale(widthHDegree, widthHDegree);
	        Bitmap rotated = Bitmap.createBitmap(zoomed, 0,0,zoomed.getWidth(),zoomed.getHeight(), m, true);
    	
    	// These are the shrunk but unrotated dimensions. center is half of each less 1 px and
    	// serves as the pivot for rotating the four corners.
    	float leftTopWidth = widthHDegree*zoomed.getWidth();
    	float leftTopHeight = widthHDegree*zoomed.getHeight();
    	
    	PointF center= new PointF((leftTopWidth)/2.0f - 1.0f, (leftTopHeight)/2.0f - 1.0f);
    	
    	Point topLeft = getPoint(new PointF(0, 0),center,degree);
    	Point bottomLeft = getPoint(new PointF(0, leftTopHeight),center,degree);
    	Point bottomRight = getPoint(new PointF(leftTopWidth, leftTopHeight),center,degree);
    	Point topRight = getPoint(new PointF(leftTopWidth, 0),center,degree);
    	
    	PointF dstPoint = new PointF(topLeft.x,topRight.y);
    	
        Path path = new Path();
        // The path joins the four rotated corners, each shifted by dstPoint and moved 5 px toward
        // the inside of the rectangle on both axes.
        path.moveTo(5.0F,topLeft.y-dstPoint.y+5.0F);
      	path.lineTo(bottomLeft.x-dstPoint.x+5.0F,bottomLeft.y-dstPoint.y-5.0F);
      	path.lineTo(bottomRight.x-dstPoint.x-5.0F,bottomRight.y-dstPoint.y-5.0F);
      	path.lineTo(topRight.x-dstPoint.x-5.0F,topRight.y-dstPoint.y+5.0F);
      	path.close();
      	// zoomed is no longer needed once the rotated copy exists.
      	if (zoomed != rotated) zoomed.recycle();
      	
      	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setFilterBitmap(true);
    	paint.setStyle(Paint.Style.FILL);
    	int outWidth = rotated.getWidth();
    	int outHeight = rotated.getHeight();
    	// Drawing the path with CLEAR cuts a transparent quadrilateral into the grey fill.
    	// SRC_OVER then lays the rotated image on top, so grey remains only where the image is
    	// transparent and the cut does not reach.
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    	Bitmap framed = Bitmap.createBitmap(outWidth , outHeight, Config.ARGB_8888);
    	Canvas framedCanvas = new Canvas(framed);
    	framedCanvas.drawColor(Color.rgb(234, 233, 233));
    	framedCanvas.drawPath(path, paint);
    	paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
    	framedCanvas.drawBitmap(rotated, 0 ,0, paint);
    	if(rotated!=framed) rotated.recycle();
    	
    	Bitmap newBmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
    	Canvas canvas = new Canvas(newBmp);
    	paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
    	// A negative offset centres the larger bitmap. For framed 920 px wide and width 1000, it is
    	// drawn at x = 40.
    	canvas.drawBitmap(framed, -(framed.getWidth() - width)/2.0f ,-(framed.getHeight() - height)/2.0f , paint);
    	if(framed!=newBmp) framed.recycle();
    	return newBmp;
    }
    
    // Rotates point around center by the given angle in degrees.
    private  Point getPoint(PointF point,PointF center,double degrees){
		double radian = Math.toRadians(degrees);
		float x0 = point.x;
		float y0 = point.y;
		float cx = center.x;
		float cy = center.y;
    	Point rotated = new Point();
    	// A standard 2D rotation about center. The int cast truncates toward zero, dropping up to
    	// a pixel. Rotating (10, 0) about (0, 0) by 90 degrees gives (0, 10).
    	rotated.x=(int)((float)Math.cos(radian)*(x0-cx) - (float)Math.sin(radian)*(y0-cy)+cx);
    	rotated.y=(int)((x0-cx)*(float)Math.sin(radian) + (y0-cy)*(float)Math.cos(radian)+cy);
    	return rotated;
    	}
    
    /**
     * Re-lays out the panes for a new size and reloads the image with the mirror flags cleared. It
     * skips the mask, visibility and requestLayout steps that setMirrorStyle performs.
     */
    public void updateMirrorSize(int width, int height)
    {
        mainTouchView.ResetImageView();
        mHeight = height;
        mWidth = width;
        layoutCompose(mWidth, mHeight);
        setPictureWithMirrStyleChange(filtredBmp != null ? filtredBmp : srcBitmap);
    }
    

    /**
     * A null resource only clears currentFilterRes, so any existing filtered copy stays on screen.
     * Otherwise the old filtered copy is recycled and a new one is built from srcBitmap, so
     * filters never stack, and it is shown without resetting pan and zoom.
     */
    public void setFilter(GPUFilterRes gpuFilterRes) {
    	currentFilterRes = gpuFilterRes;
    	if (currentFilterRes != null) {
    		// The identity check keeps srcBitmap alive when the filtered field refers to the same
    		// object.
    		if (filtredBmp != null && filtredBmp != srcBitmap && !filtredBmp.isRecycled()) 
    			filtredBmp.recycle();
    		filtredBmp = null;
			filtredBmp = GPUFilter.filterForType(getContext(), srcBitmap, currentFilterRes.getFilterType());
    		setFilterBitmapNoReset(filtredBmp);
    	}
    }

    /**
     * A null resource, or one named "ori", removes the border.
     */
    public void setBorderRes(WBBorderRes wbres, boolean isSave)
    {
    	if(wbres == null || wbres.getName().compareTo("ori") == 0)
            mBorderView.changeRes(null, isSave);
        else
            mBorderView.changeRes(wbres, isSave);
    }

    /**
     * Renders the arrangement off-screen at the given width, with the height taken from the
     * activity's mirror ratio. Each pane is rebuilt from one crop of the touch view rather than
     * read from the screen. The 3D overlay, the shape layer at viewAlpha and the border are then
     * drawn over the whole image. The caller owns the returned bitmap.
     */
    public Bitmap getOutputImage(int width)
    {
        Paint paint = new Paint();
        // The height keeps the activity's ratio, rounded. With a ratio of 3 wide to 4 high and
        // width 1080, 4 / 3 × 1080 + 0.5 = 1440.5, which truncates to 1440.
        int height = (int)((float)TemplateMirrorActivity.getMirrorRatioHeight() / TemplateMirrorActivity.getMirrorRatioWidth() * (float)width + 0.5D);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        if(mlayouttype == LayoutType.LEFTRIGHT || 
        		isLeftRightWith3D())
        {
            // The touch view renders its visible region at half the export width. The left half is
            // drawn as is, and its left-right flip goes into the right half.
            Bitmap displayedHalf = mainTouchView.getDispalyImage((int)(width / 2.0F + 0.5F), height);
            if(displayedHalf != null)
            {
                canvas.drawBitmap(displayedHalf, 0F, 0F, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1F);
                matrix.postRotate(this.DEGREES + 180F);
                int halfWidth = displayedHalf.getWidth();
                int halfHeight = displayedHalf.getHeight();
                Bitmap mirroredHalf;
                // Retry with smaller regions if the full-size copy fails.
                try {
                	mirroredHalf = Bitmap.createBitmap(displayedHalf, 0, 0, halfWidth, halfHeight, matrix, true);
                } catch (Exception e) {
                	e.printStackTrace();
                	try {
                		// A fallback copies only the top-left region at half, then a quarter, of
                		// the width and height. The mirrored side then covers less than the half
                		// it is drawn into.
                		mirroredHalf = Bitmap.createBitmap(displayedHalf, 0, 0, halfWidth/2, halfHeight/2, matrix, true);
                	} catch (Exception e2) {
                		try {
                			mirroredHalf = Bitmap.createBitmap(displayedHalf, 0, 0, halfWidth/4, halfHeight/4, matrix, true);
                		} catch (Exception e3) {
                			e3.printStackTrace();
                			mirroredHalf = null;
                		}
                	}
                }
                if (mirroredHalf != null) {
                	canvas.drawBitmap(mirroredHalf, halfWidth, 0F, paint);
                	// displayedHalf is recycled only when a mirrored copy was produced.
                	displayedHalf.recycle();
                	mirroredHalf.recycle();
                }
            }
            
            if (isLeftRightWith3D()) {
            	// fgBitmap is reloaded from the asset named by the last setShapeMask. It is then
            	// passed with the export size to Glob.zoomImg and drawn over both halves.
            	setForwardImage(fgString);
            	Bitmap overlay = Glob.zoomImg(fgBitmap,
            			width, height, false, 0);
            	canvas.drawBitmap(overlay, 0, 0, paint);
            	if(fgBitmap != overlay && overlay != null && !overlay.isRecycled())
            		overlay.recycle();
            }
        } else if(mlayouttype == LayoutType.RIGHTLEFT || 
        		isRightLeftWith3D())
        {
        	// The touch view owns the right half, so its crop is drawn at halfWidth and the flip
        	// at x = 0. For width 1081, halfWidth is (int)(540.5 + 0.5) = 541.
        	int halfWidth = (int)(width / 2.0F + 0.5F);
            Bitmap croppedBitmap = mainTouchView.getDispalyImage(halfWidth, height);
            if(croppedBitmap != null)
            {
            	canvas.drawBitmap(croppedBitmap, halfWidth, 0F, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1F);
                matrix.postRotate(this.DEGREES + 180F);
                int cropWidth = croppedBitmap.getWidth();
                int cropHeight = croppedBitmap.getHeight();
                Bitmap mirroredHalf = null;
                // Retry with smaller regions if the full-size copy fails.
                try {
                	mirroredHalf = Bitmap.createBitmap(croppedBitmap, 0, 0, cropWidth, cropHeight, matrix, true);
                } catch (Exception e) {
                	e.printStackTrace();
                	try {
                		mirroredHalf = Bitmap.createBitmap(croppedBitmap, 0, 0, cropWidth/2, cropHeight/2, matrix, true);
					} catch (Exception e2) {
						e2.printStackTrace();
						try {
							mirroredHalf = Bitmap.createBitmap(croppedBitmap, 0, 0, cropWidth/4, cropHeight/4, matrix, true);
						} catch (Exception e3) {
							e3.printStackTrace();
							try {
								// The last fallback copies a fixed 100 × 100 corner.
								mirroredHalf = Bitmap.createBitmap(croppedBitmap, 0, 0, 100, 100, matrix, true);
							} catch (Exception e4) {
								// last try failed
								e4.printStackTrace();
							}
						}
					}
				}
				if (mirroredHalf != null)
					canvas.drawBitmap(mirroredHalf, 0F, 0F, paint);
				// Unlike the LEFTRIGHT branch, the crop is recycled here even when every fallback
				// failed.
				croppedBitmap.recycle();
				if (mirroredHalf != null)
					mirroredHalf.recycle();
            }
            
            if (isRightLeftWith3D()) {
            	setForwardImage(fgString);
            	Bitmap overlay = Glob.zoomImg(fgBitmap,
            			width, height, false, 0);
            	canvas.drawBitmap(overlay, 0, 0, paint);
            	if(fgBitmap != overlay && overlay != null && !overlay.isRecycled())
            		overlay.recycle();
            }
        } else
        if(mlayouttype == LayoutType.TOPBOTTOM)
        {
            // The top half is the crop as is, and the bottom half is its top-bottom flip, placed
            // at the crop's own height.
            Bitmap croppedBitmap = mainTouchView.getDispalyImage(width, (int)(height / 2.0F + 0.5F));
            if(croppedBitmap != null)
            {
                // copy first aliases the crop and is then reassigned to the flipped copy, so both
                // bitmaps are recycled separately.
                Bitmap copy = croppedBitmap;
                canvas.drawBitmap(copy, 0F, 0F, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1F);
                int cropWidth = copy.getWidth();
                int cropHeight = copy.getHeight();
                copy = Bitmap.createBitmap(copy, 0, 0, cropWidth, cropHeight, matrix, true);
                canvas.drawBitmap(copy, 0F, cropHeight, paint);
                croppedBitmap.recycle();
                copy.recycle();
            }
        } else
        if(mlayouttype == LayoutType.BOTTOMTOP)
        {
        	int halfHeight = (int)(height / 2.0F + 0.5F);
            Bitmap croppedBitmap = mainTouchView.getDispalyImage(width, halfHeight);
            if(croppedBitmap != null)
            {
                Bitmap copy = croppedBitmap;
                // In BOTTOMTOP the touch view owns the lower half. The original goes at halfHeight and
                // the flipped copy at the top.
                canvas.drawBitmap(copy, 0.0F, halfHeight, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1F);
                int cropWidth = copy.getWidth();
                int cropHeight = copy.getHeight();
                copy = Bitmap.createBitmap(copy, 0, 0, cropWidth, cropHeight, matrix, true);
                canvas.drawBitmap(copy, 0F, 0F, paint);
                croppedBitmap.recycle();
                copy.recycle();
            }
        } else
        if(mlayouttype == LayoutType.LEFTBOTTOM)
        {
            // The right half is the crop turned 180 degrees, placed at the crop's width.
            Bitmap croppedBitmap = mainTouchView.getDispalyImage((int)(width / 2.0F + 0.5F), height);
            if(croppedBitmap != null)
            {
                Bitmap copy = croppedBitmap;
                canvas.drawBitmap(copy, 0F, 0F, paint);
                Matrix matrix = new Matrix();
                matrix.postRotate(this.DEGREES + 180F);     
                
                int cropWidth = copy.getWidth();
                int cropHeight = copy.getHeight();
                copy = Bitmap.createBitmap(copy, 0, 0, cropWidth, cropHeight, matrix, true);
                canvas.drawBitmap(copy, cropWidth, 0.0F, paint);
                croppedBitmap.recycle();
                copy.recycle();
            }
        } else
        if(mlayouttype == LayoutType.TOPRIGHT)
        {
            // The bottom half is the crop turned 180 degrees, placed at the crop's height.
            Bitmap croppedBitmap = mainTouchView.getDispalyImage(width, (int)(height / 2.0F + 0.5F));
            if(croppedBitmap != null)
            {
                Bitmap copy = croppedBitmap;
                canvas.drawBitmap(copy, 0.0F, 0.0F, paint);
                Matrix matrix = new Matrix();
                matrix.postRotate(this.DEGREES + 180F);
                int cropWidth = copy.getWidth();
                int cropHeight = copy.getHeight();
                copy = Bitmap.createBitmap(copy, 0, 0, cropWidth, cropHeight, matrix, true);
                canvas.drawBitmap(copy, 0F, cropHeight, paint);
                croppedBitmap.recycle();
                copy.recycle();
            }
        } else
        if(mlayouttype == LayoutType.FOURLEFTRIGHT || mlayouttype == LayoutType.FOURRIGHTLEFT || mlayouttype == LayoutType.FOURTOPBOTTOM || mlayouttype == LayoutType.FOURBOTTOMTOP)
        {
            // Three transforms of one quarter-size crop: a left-right flip at top right, a
            // top-bottom flip at bottom left and a half turn at bottom right.
            Bitmap croppedBitmap = mainTouchView.getDispalyImage((int)(width / 2.0F + 0.5F), (int)(height / 2.0F + 0.5F));
            if(croppedBitmap != null)
            {
                Bitmap copy = croppedBitmap;
                canvas.drawBitmap(copy, 0.0F, 0.0F, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1F);
                matrix.postRotate(this.DEGREES + 180F);
                int cropWidth = copy.getWidth();
                int cropHeight = copy.getHeight();
                copy = Bitmap.createBitmap(copy, 0, 0, cropWidth, cropHeight, matrix, true);
                canvas.drawBitmap(copy, cropWidth, 0.0F, paint);
                // Each transformed copy is recycled right after drawing. croppedBitmap stays alive
                // as the source of the next transform until the end of the branch.
                copy.recycle();
                Matrix flipMatrix = new Matrix();
                flipMatrix.postScale(1.0F, -1F);
                copy = Bitmap.createBitmap(croppedBitmap, 0, 0, cropWidth, cropHeight, flipMatrix, true);
                canvas.drawBitmap(copy, 0F, cropHeight, paint);
                copy.recycle();
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.postRotate(this.DEGREES + 180F);
                copy = Bitmap.createBitmap(croppedBitmap, 0, 0, cropWidth, cropHeight, rotateMatrix, true);
                canvas.drawBitmap(copy, cropWidth, cropHeight, paint);
                croppedBitmap.recycle();
                copy.recycle();
            }
        } else
        if(mlayouttype == LayoutType.FOURTOPTOP || mlayouttype == LayoutType.FOURBOTTOMBOTTOM)
        {
            // One left-right flip is drawn twice, at top right and at bottom left. The unflipped
            // crop repeats at bottom right.
            Bitmap croppedBitmap = mainTouchView.getDispalyImage((int)(width / 2.0F + 0.5F), (int)(height / 2.0F + 0.5F));
            if(croppedBitmap != null)
            {
                Bitmap copy = croppedBitmap;
                canvas.drawBitmap(copy, 0.0F, 0.0F, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0F, -1F);
                matrix.postRotate(this.DEGREES + 180F);
                int cropWidth = copy.getWidth();
                int cropHeight = copy.getHeight();
                copy = Bitmap.createBitmap(copy, 0, 0, cropWidth, cropHeight, matrix, true);
                canvas.drawBitmap(copy, cropWidth, 0.0F, paint);
                canvas.drawBitmap(copy, 0F, cropHeight, paint);
                copy.recycle();
                canvas.drawBitmap(croppedBitmap, cropWidth, cropHeight, paint);
                croppedBitmap.recycle();
            }
        } else
        if(mlayouttype == LayoutType.SIXLEFTRIGHT || mlayouttype == LayoutType.SIXRIGHTLEFT)
        {
        	// The crop is a half-width, third-height cell. The left column repeats it and the
        	// right column repeats its flip, in three rows starting at 0, thirdHeight and twice
        	// thirdHeight. For height 1000, thirdHeight is 333 and the rows start at 0, 333 and
        	// 666.
        	int thirdHeight = (int)(height / 3F + 0.5F);
            Bitmap croppedBitmap = mainTouchView.getDispalyImage((int)(width / 2.0F + 0.5F), thirdHeight);
            if(croppedBitmap != null)
            {
                Bitmap copy = croppedBitmap;
                canvas.drawBitmap(copy, 0.0F, 0.0F, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(-1F, 1.0F);
                int cropWidth = copy.getWidth();
                int cropHeight = copy.getHeight();
                copy = Bitmap.createBitmap(copy, 0, 0, cropWidth, cropHeight, matrix, true);
                canvas.drawBitmap(copy, cropWidth, 0.0F, paint);
                canvas.drawBitmap(croppedBitmap, 0.0F, thirdHeight, paint);
                canvas.drawBitmap(copy, cropWidth, thirdHeight, paint);
                canvas.drawBitmap(croppedBitmap, 0.0F, thirdHeight * 2, paint);
                canvas.drawBitmap(copy, cropWidth, thirdHeight * 2, paint);
                copy.recycle();
                croppedBitmap.recycle();
            }
        }
        // viewAlpha is static, so the alpha applied here is the last value any MirrorView passed
        // to setShapeAlpha.
        if(currentShapeRes != null)
        {
            paint.setAlpha(viewAlpha);
            if(mShapeFinal != null && !mShapeFinal.isRecycled())
            {
                // mShapeFinal is a square layer, stretched here to the export rectangle.
                canvas.drawBitmap(mShapeFinal, null, new Rect(0, 0, width, height), paint);
            } else
            {
                // Without a cached layer, one is built at the export width and drawn inside the
                // callback. It reaches the returned bitmap only if the loader calls back before
                // createShapeFinal returns. The callback recycles the layer after drawing it.
                createShapeFinal(width, new OnShapeFinishedListener() {

                    public void onXorImage(Bitmap shape)
                    {
                        if(shape != null)
                        {
                            canvas.drawBitmap(shape, null, new Rect(0, 0, width, height), paint);
                            if(!shape.isRecycled())
                                shape.recycle();
                        }
                    }
                });
            }
        }
        // The border is drawn last, over the panes and the shape layer.
        if(mBorderView.getBitmap() != null)
            canvas.drawBitmap(mBorderView.getBitmap(), null, new Rect(0, 0, width, height), paint);
        return bitmap;
    }

    /**
     * Lays the view out at width × height and draws it into a new ARGB_8888 bitmap. The layout
     * call changes the view's bounds as a side effect, and the log line reads getLayoutParams, so
     * the view must already have layout params.
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height)
    {
        Log.v("lb", "LayoutParams width = " + view.getLayoutParams().width + " height = " + view.getLayoutParams().height);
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
    private void layoutCompose(int width, int height)
    {
    	m_iv2.setVisibility(View.INVISIBLE);
        m_iv3.setVisibility(View.INVISIBLE);
        m_iv4.setVisibility(View.INVISIBLE);
        m_iv5.setVisibility(View.INVISIBLE);
        int half;
        FrameLayout.LayoutParams touchParams;
		FrameLayout.LayoutParams mirrorParams;
		FrameLayout.LayoutParams iv4Params;
		FrameLayout.LayoutParams iv5Params;
		int halfWidth;
		int halfHeight;
		int thirdHeight;
        if(mlayouttype == LayoutType.LEFTRIGHT || 
        		isLeftRightWith3D())
        {
            // The touch pane is on the left and m_iv1 on the right. For width 1081, half =
            // (int)(540.5 + 0.5) = 541, so m_iv1 starts at x = 541.
            half = (int)(width / 2.0F + 0.5F);
            touchParams = new FrameLayout.LayoutParams(half, height);
            touchParams.setMargins(0, 0, 0, 0);
            // The display matrix and fit-to-screen flag are reapplied after every resize, in every
            // branch, so the photo is refitted to its new pane.
            mainTouchView.setLayoutParams(touchParams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            mirrorParams = new FrameLayout.LayoutParams(half, height);
            mirrorParams.setMargins(half, 0, 0, 0);
            m_iv1.setLayoutParams(mirrorParams);
        } else 
        if(mlayouttype == LayoutType.RIGHTLEFT || 
        		isRightLeftWith3D())
        {
            // The mirror of LEFTRIGHT: the touch pane sits at x = half and m_iv1 at x = 0.
            half = (int)(width / 2.0F + 0.5F);
            touchParams = new FrameLayout.LayoutParams(half, height);
            touchParams.setMargins(half, 0, 0, 0);
            mainTouchView.setLayoutParams(touchParams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            mirrorParams = new FrameLayout.LayoutParams(half, height);
            mirrorParams.setMargins(0, 0, 0, 0);
            m_iv1.setLayoutParams(mirrorParams);
        } else
        if(mlayouttype == LayoutType.TOPBOTTOM)
        {
            // The touch pane fills the top half and m_iv1 sits below it at y = half.
            half = (int)(height / 2.0F + 0.5F);
            touchParams = new FrameLayout.LayoutParams(width, half);
            touchParams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(touchParams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            mirrorParams = new FrameLayout.LayoutParams(width, half);
            mirrorParams.setMargins(0, half, 0, 0);
            m_iv1.setLayoutParams(mirrorParams);
        } else
        if(mlayouttype == LayoutType.BOTTOMTOP)
        {
            // The touch pane sits in the lower half and m_iv1 fills the top.
            half = (int)(height / 2.0F + 0.5F);
            touchParams = new FrameLayout.LayoutParams(width, half);
            touchParams.setMargins(0, half, 0, 0);
            mainTouchView.setLayoutParams(touchParams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            mirrorParams = new FrameLayout.LayoutParams(width, half);
            mirrorParams.setMargins(0, 0, 0, 0);
            m_iv1.setLayoutParams(mirrorParams);
        } else
        if(mlayouttype == LayoutType.LEFTBOTTOM)
        {
            // Same geometry as LEFTRIGHT. Only the mirror matrix and the drag signs differ.
            half = (int)(width / 2.0F + 0.5F);
            touchParams = new FrameLayout.LayoutParams(half, height);
            touchParams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(touchParams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            mirrorParams = new FrameLayout.LayoutParams(half, height);
            mirrorParams.setMargins(half, 0, 0, 0);
            m_iv1.setLayoutParams(mirrorParams);
        } else
        if(mlayouttype == LayoutType.TOPRIGHT)
        {
            // Same geometry as TOPBOTTOM, with a half-turn mirror instead of a flip.
            half = (int)(height / 2.0F + 0.5F);
            touchParams = new FrameLayout.LayoutParams(width, half);
            touchParams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(touchParams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            mirrorParams = new FrameLayout.LayoutParams(width, half);
            mirrorParams.setMargins(0, half, 0, 0);
            m_iv1.setLayoutParams(mirrorParams);
        } else
        if(mlayouttype == LayoutType.FOURLEFTRIGHT || mlayouttype == LayoutType.FOURRIGHTLEFT || mlayouttype == LayoutType.FOURTOPBOTTOM || mlayouttype == LayoutType.FOURBOTTOMTOP)
        {
        	// Quadrants: the touch view at top left, m_iv1 at top right, m_iv2 at bottom left and
        	// m_iv3 at bottom right. iv2Params and iv3Params are kept in fields.
        	m_iv2.setVisibility(VISIBLE);
        	m_iv3.setVisibility(VISIBLE);
        	
            halfWidth = (int)(width / 2.0F + 0.5F);
            halfHeight = (int)(height / 2.0F + 0.5F);
            touchParams = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            touchParams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(touchParams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            mirrorParams = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            mirrorParams.setMargins(halfWidth, 0, 0, 0);
            m_iv1.setLayoutParams(mirrorParams);
            iv2Params = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            iv2Params.setMargins(0, halfHeight, 0, 0);
            m_iv2.setLayoutParams(iv2Params);
            iv3Params = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            iv3Params.setMargins(halfWidth, halfHeight, 0, 0);
            m_iv3.setLayoutParams(iv3Params);
        } else
        if(mlayouttype == LayoutType.FOURTOPTOP || mlayouttype == LayoutType.FOURBOTTOMBOTTOM)
        {
        	// Same quadrant geometry as the four-pane group above. Only the matrices in
        	// setMirrorImageBitmap differ.
        	m_iv2.setVisibility(VISIBLE);
        	m_iv3.setVisibility(VISIBLE);
        	
            halfWidth = (int)(width / 2.0F + 0.5F);
            halfHeight = (int)(height / 2.0F + 0.5F);
            touchParams = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            touchParams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(touchParams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            mirrorParams = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            mirrorParams.setMargins(halfWidth, 0, 0, 0);
            m_iv1.setLayoutParams(mirrorParams);
            iv2Params = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            iv2Params.setMargins(0, halfHeight, 0, 0);
            m_iv2.setLayoutParams(iv2Params);
            iv3Params = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            iv3Params.setMargins(halfWidth, halfHeight, 0, 0);
            m_iv3.setLayoutParams(iv3Params);
        } else
        if(mlayouttype == LayoutType.SIXLEFTRIGHT || mlayouttype == LayoutType.SIXRIGHTLEFT)
        {
        	// Two columns and three rows of thirdHeight. The touch view is at top left, and m_iv1
        	// to m_iv5 fill the remaining cells left to right, then top to bottom.
        	m_iv2.setVisibility(VISIBLE);
        	m_iv3.setVisibility(VISIBLE);
        	m_iv4.setVisibility(VISIBLE);
        	m_iv5.setVisibility(VISIBLE);
        	
            halfWidth = (int)(width / 2.0F + 0.5F);
            thirdHeight = (int)(height / 3F + 0.5F);
            touchParams = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            touchParams.setMargins(0, 0, 0, 0);
            mainTouchView.setLayoutParams(touchParams);
            mainTouchView.resetDisplayMatrix();
            mainTouchView.setFitToScreen(true);
            mirrorParams = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            mirrorParams.setMargins(halfWidth, 0, 0, 0);
            m_iv1.setLayoutParams(mirrorParams);
            iv2Params = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            iv2Params.setMargins(0, thirdHeight, 0, 0);
            m_iv2.setLayoutParams(iv2Params);
            iv3Params = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            iv3Params.setMargins(halfWidth, thirdHeight, 0, 0);
            m_iv3.setLayoutParams(iv3Params);
            iv4Params = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            iv4Params.setMargins(0, thirdHeight * 2, 0, 0);
            m_iv4.setLayoutParams(iv4Params);
            iv5Params = new FrameLayout.LayoutParams(halfWidth, thirdHeight);
            iv5Params.setMargins(halfWidth, thirdHeight * 2, 0, 0);
            m_iv5.setLayoutParams(iv5Params);
        }
    }
    /**
     * Output size comes from the first bitmap. The second is drawn first at near-opaque white alpha
     * 240. Drawing the first bitmap with XOR then clears pixels where both are opaque.
     */
    public Bitmap createXORImage(Bitmap bitmap, Bitmap back)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Paint paint = new Paint();
        // Only the paint's alpha, 240, affects the bitmap draws. The same paint is used for both
        // bitmaps, so bitmap is also drawn at alpha 240.
        paint.setColor(Color.argb(240, 255, 255, 255));
        paint.setDither(false);
        Canvas canvas = new Canvas(result);
        paint.setAntiAlias(true);
        canvas.drawBitmap(back, 0F, 0F, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawBitmap(bitmap, 0F, 0F, paint);
        return result;
    }

    public int getFrameWidth()
    {
        return mComposeInfo.getFrameWidth();
    }

    /**
     * Pans the touch view directly, for callers outside the touch handler.
     */
    public void ImageMove(float dx, float dy)
    {
    	mainTouchView.PostTranslate(dx, dy);
    }

    /**
     * Zooms the touch view directly by the given factor.
     */
    public void Zoom(float scale)
    {
    	mainTouchView.Zoom(scale);
    }

    /**
     * Returns the squared distance between the first two pointers, not the distance itself.
     * Reading pointer 1 fails when only one pointer is down, which ends onTouch's pinch set-up.
     */
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return x * x + y * y;
    }

    /**
     * Writes the average of the first two pointers into the caller's PointF instead of returning a
     * new point.
     */
    private void midPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2.0F, y / 2.0F);
    }

    /**
     * Angle, in degrees from -180 to 180, of the line from pointer 1 to pointer 0, with y growing
     * downward.
     */
    private float rotation(MotionEvent event)
    {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        return (float)Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * Casts resource to ShapeRes, so any other WBRes subtype throws a ClassCastException, and null
     * is ignored. The old layer is detached and recycled, then a shapeSize layer is built and
     * shown in imgShapeMask once the loader calls back.
     */
    public void setShape(WBRes resource, String resType)
    {
    	if(resource != null)
        {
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

    /**
     * A ColorRes sets mode 1 and an ImageRes sets mode 2. Because the foreground is painted into
     * the shape layer, that layer is rebuilt only when a shape is already set.
     */
    public void setForeground(WBRes resource, String resType)
    {
    	if(resource != null)
        {
            currentForeRes = resource;
            if(resType == "ColorRes")
                groundMode = 1;
            else
            if(resType == "ImageRes")
                groundMode = 2;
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
     * Tiling keeps the tile at its own scale. The other branch stretches to size × size without
     * filtering.
     */
    public Bitmap createBgImage(Bitmap bitmap, int size)
    {
    	if(bgIsTile)
            return createTileFgImage(bitmap, size);
        else
            return Bitmap.createScaledBitmap(bitmap, size, size, false);
    }

    /**
     * Tiles the bitmap into a size × size square. Column and row counts use ceiling division. For
     * size = 960 and a 300 px wide tile, (960 + 299) / 300 = 4 columns, which cover 1200 px; the
     * overflow is clipped.
     */
    private Bitmap createTileFgImage(Bitmap bitmap, int size)
    {
    	int tileWidth = bitmap.getWidth();
        int tileHeight = bitmap.getHeight();
        int columns = (size + tileWidth - 1) / tileWidth;
        int rows = (size + tileHeight - 1) / tileHeight;
        Bitmap result = Bitmap.createBitmap(size, size, Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int column = 0;
        do
        {
            // The loop ends only through this return. With a zero-width tile, the column count
            // division throws before the loop starts.
            if(column >= columns)
                return result;
            int x = column * tileWidth;
            // Row 0 is drawn before the inner loop, which draws rows 1 to rows - 1. A null paint
            // draws without filtering.
            canvas.drawBitmap(bitmap, x, 0F, null);
            for(int row=1;row<rows;row++)
            {
                canvas.drawBitmap(bitmap, x, row * tileHeight, null);
            }

            column++;
        } while(true);
    }

    /**
     * Static, so setShapeAlpha on any instance changes the export alpha for every MirrorView. Each
     * call still sets the alpha only on its own mask view.
     */
    private static int viewAlpha = 255;
    ImageView imgShapeMask;
    public void setShapeAlpha(int alpha)
    {
    	viewAlpha = alpha;
        imgShapeMask.setAlpha(viewAlpha);
    }

    /**
     * Builds a size × size layer: a fill chosen by groundMode, then the shape drawn over it with
     * XOR or DST_IN, passed to listener as the new owner. It needs currentShapeRes to be set. A
     * null shape bitmap with a listener yields an empty transparent layer, and a load failure
     * passes null.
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
			        // The layer colour is always painted first, so in mode 2 the tiled image
			        // covers the colour wherever the image has opaque pixels.
			        canvas.drawColor(layerColor);
			        if(groundMode == 1)
			            canvas.drawColor(layerColor);
			        else
			        if(groundMode == 2)
			        {
			            if(currentForeRes != null)
			            {
			                Bitmap localImageBitmap = ((WBImageRes)currentForeRes).getLocalImageBitmap();
			                // The tiled copy is drawn and then recycled, together with the source
			                // image it was built from.
			                Bitmap bmp = createBgImage(localImageBitmap, size);
			                localImageBitmap.recycle();
			                canvas.drawBitmap(bmp, 0.0F, 0.0F, paint);
			                bmp.recycle();
			            }
			        } else
			        {
			            // Crop the pattern to a centered square.
			            int right = mShapePattern.getWidth();
			            int bottom = mShapePattern.getHeight();
			            int left;
			            int top;
			            if(right >= bottom)
			            {
			                // The centred square crop takes the shorter side. A 1200 × 800 pattern
			                // gives left = 200 and right = 1000, an 800 px square.
			                left = (right - bottom) / 2;
			                right = left + bottom;
			                top = 0;
			            } else
			            {
			                top = (bottom - right) / 2;
			                bottom = top + right;
			                left = 0;
			            }
			            Rect src = new Rect(left, top, right, bottom);
			            Rect dst = new Rect(0, 0, shapeSize, shapeSize);
			            canvas.drawBitmap(mShapePattern, src, dst, paint);
			        }
			        if(currentShapeRes != null && bitmap != null)
			        {
			            // The shape is stretched to the layer size without filtering. The loaded
			            // bitmap is recycled when the scale produced a new one.
			            Bitmap shape = Bitmap.createScaledBitmap(bitmap, size, size, false);
			            if(shape != bitmap)
			                bitmap.recycle();
			            // XOR clears the layer where the shape is opaque, leaving a cut-out.
			            // DST_IN keeps the layer only where the shape is opaque.
			            if(currentShapeRes.getShapeMode() == ShapeRes.ShapeMode.OPAQUE)
			                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			            else
			                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			            canvas.drawBitmap(shape, 0F, 0F, paint);
			            shape.recycle();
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

    public void setSizeChanged(OnSizeChanged listener)
    {
        sizeChanged = listener;
    }

    /**
     * Forwards the framework's size change to the registered listener. Nothing here re-lays out
     * the panes, which is left to setMirrorStyle or updateMirrorSize.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if(sizeChanged != null)
            sizeChanged.onSizeChanged(w, h, oldw, oldh);
    }

    public StickerCanvasView getStickerCanvasView()
    {
        return stickerCanvasView;
    }

    /**
     * Replaces only the reference. The inflated canvas stays in the view hierarchy and keeps the
     * rendering started in initView.
     */
    public void setStickerCanvasView(StickerCanvasView stickerCanvasView)
    {
        this.stickerCanvasView = stickerCanvasView;
    }
}
