/*
 * Stacks a GradientImageView, a floating AlphaProgressView gauge and an empty top layer, and lets
 * a vertical drag change the image's opacity. onTouchEvent moves the gauge point near the finger
 * and feeds the GestureDetector. Its onScroll locks the drag direction on the first real move.
 * Each vertical step then changes alphaOffset, and toTouchAlpha clamps it, applies it to the image
 * and shows the percent. ACTION_UP or clearPosView unlocks the direction and hides the gauge.
 * alphaOffset, scrollDriLock, driFlag and posViewPoint are shared between the listener and the
 * touch handling.
 */
package bravetor.pipmirror.A_Activities.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import bravetor.pipmirror.A_Activities.MainActivityPIP;
import bravetor.pipmirror.Glob;

import it.sephiroth.android.library.imagezoom.utils.IDisposable;

public class GradientView extends FrameLayout implements IDisposable {
    private Context mContext;
    private RelativeLayout topViewLayout;
    private GradientImageView gradientView;
    /**
     * Fraction of full opacity, kept within 0 to 1 by toAlpha. It starts fully opaque.
     */
    private float alphaOffset = 1;
    private boolean scrollDriLock = false;
    /**
     * Once the lock is set, true means the drag was judged vertical and false means horizontal.
     */
    private boolean driFlag = false;
    private GestureDetector touchDetector;
    private AlphaProgressView aPosView;
    private Point posViewPoint;
    private Bitmap promptBmp;
    private int posViewWidth;
    private int posViewOffset = 20;


    public GradientView(Context context, AttributeSet attrs) {
        // the delegated constructor already builds the child views
        this(context, attrs, 0);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public GradientView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView() {
        gradientView = new GradientImageView(mContext);
        gradientView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(gradientView);

        // The gauge is a square a quarter of the screen width on each side.
        posViewWidth = Glob.screenWidth(getContext()) / 4;
        LayoutParams p = new LayoutParams(posViewWidth, posViewWidth);
        posViewPoint = new Point();
        aPosView = new AlphaProgressView(getContext());
        addView(aPosView, p);
        aPosView.setVisibility(INVISIBLE);
        touchDetector = new GestureDetector(getContext(), new MyGestureDetectorListener());

        topViewLayout = new RelativeLayout(mContext);
        topViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Added last, so this layer draws above the image and the gauge.
        addView(topViewLayout);
    }

    public void setImageBitmap(Bitmap bitmap) {
        gradientView.setImageBitmap(bitmap);
        // The SCREEN blend mode is reapplied every time a new bitmap is set.
        gradientView.setPaintXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        gradientView.invalidate();
    }


    public Bitmap getBitmap() {
        if (gradientView != null)
            return gradientView.getImageBitmap();
        else
            return null;
    }

    public Paint getLeakPaint() {
        if (gradientView != null)
            return gradientView.getLeakPaint();
        else
            return null;
    }

    private void toTouchAlpha() {

        toAlpha();

        if(aPosView.getVisibility()!=VISIBLE)
            aPosView.setVisibility(VISIBLE);

        // The gauge is moved by its margins, and setting the params again makes the layout take
        // the new position.
        FrameLayout.LayoutParams lp = (LayoutParams) aPosView.getLayoutParams();
        lp.leftMargin = posViewPoint.x;
        lp.topMargin = posViewPoint.y;

        aPosView.setLayoutParams(lp);

        // The offset is truncated to a whole percent, so 0.456 shows as 45.
        int alphaInsert = (int)(alphaOffset* 100);
        aPosView.setProgress(alphaInsert);
    }

    public void toAlpha() {

        if (alphaOffset < 0) {
            alphaOffset = 0;
        }
        if (alphaOffset > 1) {
            alphaOffset = 1;
        }

        // The fraction maps onto the 0 to 255 alpha range: 0.5 gives 127.
        gradientView.SetAlpha((int) (255 * alphaOffset));
    }

    public class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null)return false;
            if (getContext() == null)return false;

            // Until the direction is locked, a step is ignored unless the drag has moved at least
            // 5dp from the down point on one axis or the other.
            int standardDragDis = Glob.dip2px(getContext(), 5.0F);
            if (!scrollDriLock) {
                if (Math.abs(e2.getX() - e1.getX()) < standardDragDis && Math.abs(e2.getY() - e1.getY()) < standardDragDis) {
                    return false;
                }
            }
            //驱动锁定判定
            if (!scrollDriLock) {
                // The direction is decided by the current step's distances, not the total. A wider
                // horizontal step locks horizontal, which makes every later step of this drag a
                // no-op, and a tie locks vertical.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {

                    driFlag = false;
                    scrollDriLock = true;

                } else {
                    driFlag = true;
                    scrollDriLock = true;
                }
            }

            //方法触发
            if (driFlag) {

                // distanceY is the previous y minus the new y, so dragging upward is positive and
                // raises opacity. A 100 px upward drag adds 0.15, which is 15 percent.
                alphaOffset += distanceY * 0.0015f;
                toTouchAlpha();
            }

            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In touch mode 2561 the view refuses the event, so it stays out of that gesture.
        if (MainActivityPIP.curTouchMode == 2561)
            return false;

        // Runs only on the first touch ever, because the stored value is non-null afterward. It
        // clears the top layer's background and frees the prompt bitmap if it is present.
        if (Glob.get(getContext(), ".temp", "gradient_color_prompt") == null) {
            Glob.save(getContext(), ".temp", "gradient_color_prompt", "yes");
            topViewLayout.setBackgroundColor(0x00000000);


            if (promptBmp != null && !promptBmp.isRecycled()) {
                promptBmp.recycle();
                promptBmp = null;
            }

        }


        // The touch is in this view's own coordinates.
        RectF gradientRect = new RectF(0, 0, getWidth(), getHeight());
        // Points outside the view are still consumed (true is returned), but they neither move the
        // gauge nor reach the detector.
        if(gradientRect.contains(event.getX(),event.getY())) {

            // The point is updated before the detector runs, so a scroll places the gauge at this
            // event's position.
            setPosLocation(event.getX(),event.getY());

            touchDetector.onTouchEvent(event);

            if(event.getAction()==MotionEvent.ACTION_UP){
                scrollDriLock = false;
                aPosView.setVisibility(INVISIBLE);
            }
        }

        return true;
    }

    /**
     * Clearing the lock makes the next drag decide its direction afresh.
     */
    public void clearPosView(){
        scrollDriLock =false;
        if(aPosView!=null)
            aPosView.setVisibility(INVISIBLE);
    }

    private void setPosLocation(float X,float Y){
        // The gauge is centred vertically on the finger only while it fits: with a width of 270, Y
        // must lie between 135 and height minus 135, and the top becomes Y - 135. Otherwise the
        // last y is kept.
        if(Y > posViewWidth/2 && Y < getHeight()- posViewWidth/2) {
            posViewPoint.y = (int)Y - posViewWidth / 2;
        }
        // The gauge sits to the left of the finger with a 20 px gap, and it moves only while that
        // fits. With a width of 270, X must exceed 290; otherwise the previous x stays.
        if(X> posViewWidth+posViewOffset){
            posViewPoint.x = (int)X - posViewWidth-posViewOffset;
        }
    }



    /**
     * Call when you want to release this.
     */
    @Override
    public void dispose() {
        // Releases only the image view; the gauge and the prompt bitmap are left as they are.
        gradientView.dispose();
    }

}
