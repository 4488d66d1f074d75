/*
 * Shows one photo in a pannable, zoomable touch view and fills the other panes with flipped or
 * rotated copies of what that view currently displays, arranged by the selected LayoutType.
 * layoutCompose sizes the touch view to one tile and positions up to five mirror ImageViews around
 * it. Whenever the touch view moves, it hands a bitmap to setMirrorImageBitmap, which gives each
 * pane the matrix its layout needs. Touches on a mirror pane become translations or zooms of the
 * touch view, with axes reversed where the pane is mirrored. getOutputImage rebuilds the same
 * arrangement off screen at a requested width, with an optional asset mask, shape layer and
 * gradient on top. The layout type must be set before setMirrorStyle or updateMirrorSize, and the
 * ratio before getOutputImage, because each reads those fields only when called.
 */
package bravetor.pipmirror.A_Activities.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bravetor.pipmirror.MirrorView.MaskScrollImageViewTouch;
import bravetor.pipmirror.MirrorView.ShapeRes;
import bravetor.pipmirror.MirrorView.WBBorderViewProcess;
import bravetor.pipmirror.R;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.View.WBBorderRes;
import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBRes;

/**
 * Owns several bitmaps (source, filtered, mirror frame, overlay, shape images) and recycles each
 * one when it is replaced or when dispose runs. A bitmap passed to setPictureImageBitmap or
 * setMirrorImageBitmap therefore belongs to this view from then on.
 */
public class MirrorView extends FrameLayout {

	/**
	 * Each constant picks one branch in layoutCompose, setMirrorImageBitmap, getOutputImage and
	 * the pane touch listener. The THREE_ constants share the two-column LEFTRIGHT arrangement and
	 * differ only in the asset overlay chosen by setShapeMask.
	 */
	public enum LayoutType {
		LEFTRIGHT, LEFTLEFT, RIGHTLEFT, TOPBOTTOM, BOTTOMTOP, LEFTBOTTOM, TOPRIGHT, TOPTOP, FOURLEFTRIGHT, FOURRIGHTLEFT, FOURTOPBOTTOM, FOURBOTTOMTOP, FOURTOPTOP, FOURBOTTOMBOTTOM, FOURLEFTLEFT, FOURRIGHTRIGHT, SIXLEFTRIGHT, SIXRIGHTLEFT, THREE_HEART, THREE_CIRCLE, THREE_DOUBLE_CIRCLE, THREE_TRIANGLE, THREE_SCREEN,
		THREE_SHIELD,
	}

	Context mContext;
	/**
	 * Asset path last given to setForwardImage. getOutputImage reloads the overlay from it, so
	 * setShapeMask must have run before a THREE_ layout is exported.
	 */
	String fgString;

	public String m_vOriginalfilename;
	/**
	 * Read at call time by every layout branch. Changing it through setLayoutType has no visible
	 * effect until setMirrorStyle or updateMirrorSize recomposes the panes.
	 */
	LayoutType mlayouttype = LayoutType.LEFTRIGHT;
	ImageView imgShapeMask;
	/**
	 * Mirror panes never receive the source bitmap directly; they show only what
	 * setMirrorImageBitmap assigns. In the grid layouts m_iv1 sits at the top right and m_iv2 and
	 * m_iv3 fill the next row. m_iv4 and m_iv5 fill the third row, in the SIX layouts only.
	 */
	ImageView m_iv1;
	ImageView m_iv2;
	ImageView m_iv3;
	ImageView m_iv4;
	ImageView m_iv5;

	FrameLayout imgvwlayout;

	/**
	 * The only pane the user pans and zooms directly. Its current display is the shared state from
	 * which every mirror pane and the exported image are derived.
	 */
	MaskScrollImageViewTouch mainTouchView;
	private WBBorderViewProcess mBorderView;
	private FrameLayout.LayoutParams lp2, lp3;
	/**
	 * Both are recycled in dispose. getOutputImage draws mShapeFinal while it is still alive, and
	 * createShapeFinal crops mShapePattern when groundMode is neither 1 nor 2.
	 */
	private Bitmap mShapeFinal, mShapePattern;
	/**
	 * Static, so the alpha applied to the shape layer in getOutputImage is shared by all
	 * instances; 255 draws it fully opaque.
	 */
	private static int viewAlpha = 255;

	/**
	 * Aspect ratio for getOutputImage, which derives the output height as mRatioH / mRatioW times
	 * the requested width. Both must be set before export.
	 */
	private int mRatioW;
	private int mRatioH;

	Bitmap fgBitmap;
	/**
	 * mWidth and mHeight hold the size last passed to setMirrorStyle or updateMirrorSize. mode
	 * holds DRAG, ZOOM or FOURCEL for the pane touch listener.
	 */
	int mWidth, mHeight, mode, finalRadius;

	/**
	 * When non-null, takes precedence over srcBitmap wherever the touch view's image is reloaded.
	 * setPictureImageBitmap(Bitmap) drops it.
	 */
	private Bitmap filtredBmp;
	private WBRes currentForeRes;
	private ShapeRes currentShapeRes;

	/**
	 * Bitmap currently shown in the mirror panes. It is recycled when a different bitmap arrives
	 * and in dispose.
	 */
	Bitmap tmpBmpToRecycleSetMirrorImage;
	/**
	 * srcBitmap is the source photo this view owns; it is recycled when replaced by a different
	 * bitmap and in dispose.
	 */
	Bitmap srcBitmap, changedsrcBitmap;

	/**
	 * Hold the per-pane matrices built in setMirrorImageBitmap. Each is rebuilt on every call, so
	 * nothing carries over between frames.
	 */
	private Matrix matrix1, matrix2, matrix3, matrix4;

	private GradientView gradientView;

	public Boolean imgExchanger = false;
	/**
	 * Fill color of the shape layer built in createShapeFinal.
	 */
	public int layerColor = Color.WHITE;
	/**
	 * Two-finger gesture state: mMid is the midpoint, oldDist is the finger spacing used as the
	 * zoom baseline, and oldDegree is the finger angle.
	 */
	PointF mMid = new PointF();
	float oldDist = 1.0f;
	float oldDegree;

	/**
	 * Last pointer position. A drag applies the distance from here to the current position and
	 * then moves this point, so each move event contributes only its own step.
	 */
	PointF mStart = new PointF();
	final float DEGREES = 0;

	public boolean bgIsBitmap = false;
	/**
	 * true makes createBgImage tile the foreground; false stretches it.
	 */
	private boolean bgIsTile = true;

	float degree = 0;
	/**
	 * Selects the base of the shape layer. 1 gives a solid layerColor fill, 2 the foreground
	 * resource tiled over the layer, and any other value the centered square of mShapePattern.
	 */
	private int groundMode = 1;
	/**
	 * Edge length in pixels of the square the pattern crop is drawn into, independent of the layer
	 * width.
	 */
	private int shapeSize = 960;
	/**
	 * -1 until changeCornerRadius sets it; it is only stored and returned here.
	 */
	private float radius = -1;

	/**
	 * Receives true whenever the touch view reports a click or any mirror pane gets a touch event.
	 */
	public interface OnfocusChangedListener {
		void onFocusChange(boolean hasFocus);
	}

	private OnSizeChanged sizeChanged;
	public OnfocusChangedListener mFocusListener;
	public AdapterView.OnItemClickListener mItemlistener;

	/**
	 * Every constructor ends in initView, so the child views exist before any setter is called.
	 */
	public MirrorView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public MirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public MirrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	/**
	 * Takes ownership of aSrcBitmap. A different previous source is detached from the touch view
	 * before it is recycled, so the view never draws a recycled bitmap. Passing the current bitmap
	 * again keeps it alive. Any filtered bitmap is dropped, so the new source shows unfiltered.
	 */
	public void setPictureImageBitmap(Bitmap aSrcBitmap) {
		if (aSrcBitmap != srcBitmap && srcBitmap != null && !srcBitmap.isRecycled()) {
			mainTouchView.setImageBitmap(null);
			srcBitmap.recycle();
			srcBitmap = null;
		}
		// Skips recycling when the filtered bitmap is the same object as srcBitmap.
		if (null != filtredBmp && filtredBmp != srcBitmap && !filtredBmp.isRecycled()) {
			filtredBmp.recycle();
		}
		filtredBmp = null;
		srcBitmap = aSrcBitmap;
		mainTouchView.setImageBitmap(srcBitmap, true, null, 2.5f);
	}

	/**
	 * Clears both mirror flags before loading, so a flip set for a previous layout does not
	 * persist after a size or style change.
	 */
	private void setPictureWithMirrStyleChange(Bitmap aSrcBitmap) {
		mainTouchView.setIsHorizontalMirror(false);
		mainTouchView.setIsVerticalMirror(false);
		mainTouchView.setImageBitmap(aSrcBitmap, true, null, 2.5f);
	}

	/**
	 * Detaches the touch view's image through the state-keeping setter. It then reloads the
	 * current source, filtered when present, through the layout-aware loader.
	 */
	private void setFilterBitmapNoReset(Bitmap bmp) {
		mainTouchView.setImageBitmapWithStatKeep(null);
		setPictureImageBitmap(mlayouttype, true);
		mainTouchView.invalidate();
	}

	/**
	 * Releases the border view, then every bitmap this view owns. Each reference is nulled, so a
	 * repeated call finds no bitmap left to recycle. Afterwards no source is held, so a picture
	 * has to be set again before reuse.
	 */
	public void dispose() {
		if (mBorderView != null) {
			mBorderView.changeRes(null, false);
			mBorderView.dispose();
		}
		mBorderView = null;
		if (null != srcBitmap && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
		}
		srcBitmap = null;
		mainTouchView.setImageBitmap(changedsrcBitmap, true, null, 2.5f);
		if (null != changedsrcBitmap && !changedsrcBitmap.isRecycled()) {
			changedsrcBitmap.recycle();
		}
		changedsrcBitmap = null;
		if (null != tmpBmpToRecycleSetMirrorImage && !tmpBmpToRecycleSetMirrorImage.isRecycled()) {
			tmpBmpToRecycleSetMirrorImage.recycle();
		}
		tmpBmpToRecycleSetMirrorImage = null;
		if (null != filtredBmp && filtredBmp != srcBitmap && !filtredBmp.isRecycled()) {
			filtredBmp.recycle();
		}
		filtredBmp = null;
		imgShapeMask.setImageBitmap(null);
		if (null != mShapeFinal && !mShapeFinal.isRecycled()) {
			mShapeFinal.recycle();
		}
		mShapeFinal = null;
		if (null != mShapePattern && !mShapePattern.isRecycled()) {
			mShapePattern.recycle();
		}
		mShapePattern = null;
		if (null != gradientView) {
			gradientView.dispose();
		}
	}

	public void setPictureImageBitmap(LayoutType template) {
		setPictureImageBitmap(template, false);
	}

	/**
	 * Uses filtredBmp when set and does nothing if the chosen bitmap is null or recycled. Both
	 * mirror flags are cleared first. Horizontal mirroring is then switched on when template is
	 * FOURRIGHTLEFT or SIXRIGHTLEFT, or the stored layout is FOURBOTTOMBOTTOM or FOURRIGHTRIGHT.
	 * Vertical mirroring is switched on when template is FOURTOPBOTTOM.
	 */
	private void setPictureImageBitmap(LayoutType template, boolean noStatReset) {
		Bitmap aSrcBitmap = srcBitmap;
		if (null != filtredBmp) {
			aSrcBitmap = filtredBmp;
		}
		if (aSrcBitmap != null && !aSrcBitmap.isRecycled()) {
			mainTouchView.setIsHorizontalMirror(false);
			mainTouchView.setIsVerticalMirror(false);
			Matrix matrix = new Matrix();
			if ((template == LayoutType.FOURRIGHTLEFT) || (mlayouttype == LayoutType.FOURBOTTOMBOTTOM) || (mlayouttype == LayoutType.FOURRIGHTRIGHT)) {
				mainTouchView.setIsHorizontalMirror(true);
			} else if (template == LayoutType.FOURTOPBOTTOM) {
				mainTouchView.setIsVerticalMirror(true);
			} else if (template == LayoutType.FOURBOTTOMTOP) {
				mainTouchView.setIsHorizontalMirror(false);
				mainTouchView.setIsVerticalMirror(false);
			} else if (template == LayoutType.SIXRIGHTLEFT) {
				mainTouchView.setIsHorizontalMirror(true);

			}
			mainTouchView.setImageBitmap(aSrcBitmap, true, null, 2.5f);
		}
	}

	/**
	 * Receives the touch view's display each time it moves and takes ownership of it. A different
	 * previous bitmap is recycled only after all five panes let go of it, and null clears every
	 * pane. Matrices pivot on the bitmap centre: postScale(1, -1) followed by postRotate(180) is a
	 * left-right mirror. For w = 100 and h = 50, the point (10, 5) goes to (10, 45) and then to
	 * (90, 5). postScale(1, -1) alone flips top to bottom, and postRotate(180) alone flips both
	 * axes.
	 */
	public void setMirrorImageBitmap(Bitmap bitmap) {
		if (tmpBmpToRecycleSetMirrorImage != bitmap) {
			if ((null != tmpBmpToRecycleSetMirrorImage) && !tmpBmpToRecycleSetMirrorImage.isRecycled()) {
				m_iv1.setImageBitmap(null);
				m_iv2.setImageBitmap(null);
				m_iv3.setImageBitmap(null);
				m_iv4.setImageBitmap(null);
				m_iv5.setImageBitmap(null);
				tmpBmpToRecycleSetMirrorImage.recycle();
			}
		}
		tmpBmpToRecycleSetMirrorImage = null;
		if (null != bitmap) {
			tmpBmpToRecycleSetMirrorImage = bitmap;
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			// LEFTRIGHT and THREE_ layouts: the single pane on the right shows the left-right
			// mirror, so the two halves meet symmetrically at the centre line.
			if (mlayouttype == LayoutType.LEFTRIGHT || mlayouttype == LayoutType.THREE_HEART || mlayouttype == LayoutType.THREE_CIRCLE || mlayouttype == LayoutType.THREE_DOUBLE_CIRCLE || mlayouttype == LayoutType.THREE_TRIANGLE || mlayouttype == LayoutType.THREE_SCREEN
					|| mlayouttype == LayoutType.THREE_SHIELD) {
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);
			} else if (mlayouttype == LayoutType.LEFTLEFT) {
				// LEFTLEFT: an identity matrix, so the right pane repeats the image unflipped.
				Matrix matrix = new Matrix();
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);
			} else if (mlayouttype == LayoutType.RIGHTLEFT) {
				// RIGHTLEFT: the same left-right mirror; layoutCompose has swapped the panes, so
				// this mirror sits on the left.
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);

			} else if (mlayouttype == LayoutType.TOPBOTTOM) {
				// Vertical flip for the pane below the touch view.
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1, w / 2f, h / 2f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);
			} else if (mlayouttype == LayoutType.BOTTOMTOP) {
				// The same vertical flip; layoutCompose places this pane above the touch view.
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1, w / 2f, h / 2f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);
			} else if (mlayouttype == LayoutType.LEFTBOTTOM) {
				// Point reflection (both axes flipped) for the right pane.
				Matrix matrix = new Matrix();
				matrix.postRotate(180, w / 2f, h / 2f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);

			} else if (mlayouttype == LayoutType.TOPRIGHT) {
				// Point reflection for the pane below the touch view.
				Matrix matrix = new Matrix();
				matrix.postRotate(180, w / 2f, h / 2f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);

			} else if (mlayouttype == LayoutType.TOPTOP) {
				// Identity matrix; the pane's scale type is left as it already is.
				Matrix matrix = new Matrix();
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);
			} else if ((mlayouttype == LayoutType.FOURLEFTRIGHT) || (mlayouttype == LayoutType.FOURRIGHTLEFT) || (mlayouttype == LayoutType.FOURTOPBOTTOM) || (mlayouttype == LayoutType.FOURBOTTOMTOP)) {
				// Top-right pane mirrored left-right, bottom-left flipped vertically and
				// bottom-right rotated 180 degrees, so the four quarters are symmetric about both
				// centre lines.
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);

				matrix1 = new Matrix();
				matrix1.postScale(1, -1, w / 2f, h / 2f);
				m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv2.setImageMatrix(matrix1);
				m_iv2.setImageBitmap(bitmap);

				matrix2 = new Matrix();
				matrix2.postRotate(180, w / 2f, h / 2f);
				m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv3.setImageMatrix(matrix2);
				m_iv3.setImageBitmap(bitmap);
			} else if ((mlayouttype == LayoutType.FOURTOPTOP) || (mlayouttype == LayoutType.FOURBOTTOMBOTTOM)) {

				// Top-right and bottom-left panes mirrored left-right; the bottom-right pane is
				// unchanged.
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);
				matrix1 = new Matrix();
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);
				m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv2.setImageMatrix(matrix);
				m_iv2.setImageBitmap(bitmap);
				m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv3.setImageMatrix(matrix1);
				m_iv3.setImageBitmap(bitmap);
			} else if (mlayouttype == LayoutType.FOURLEFTLEFT) {
				// Top-right and bottom-right panes mirrored; the bottom-left pane is unchanged.
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);
				matrix1 = new Matrix();
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);
				m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv2.setImageMatrix(matrix1);
				m_iv2.setImageBitmap(bitmap);
				m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv3.setImageMatrix(matrix);
				m_iv3.setImageBitmap(bitmap);

			} else if (mlayouttype == LayoutType.FOURRIGHTRIGHT) {
				// Only the bottom-left pane is mirrored.
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);
				matrix1 = new Matrix();
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix1);
				m_iv1.setImageBitmap(bitmap);
				m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv2.setImageMatrix(matrix);
				m_iv2.setImageBitmap(bitmap);
				m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv3.setImageMatrix(matrix1);
				m_iv3.setImageBitmap(bitmap);

			} else if (mlayouttype == LayoutType.SIXLEFTRIGHT) {
				// Right column (m_iv1, m_iv3, m_iv5) mirrored left-right and left column (m_iv2,
				// m_iv4) unchanged. The SIXRIGHTLEFT branch below builds the same matrices.
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);

				matrix1 = new Matrix();
				m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv2.setImageMatrix(matrix1);
				m_iv2.setImageBitmap(bitmap);

				matrix2 = new Matrix();
				matrix2.postScale(1, -1, w / 2f, h / 2f);
				matrix2.postRotate(180, w / 2f, h / 2f);
				m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv3.setImageMatrix(matrix2);
				m_iv3.setImageBitmap(bitmap);

				matrix3 = new Matrix();
				m_iv4.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv4.setImageMatrix(matrix3);
				m_iv4.setImageBitmap(bitmap);

				matrix4 = new Matrix();
				matrix4.postScale(1, -1, w / 2f, h / 2f);
				matrix4.postRotate(180, w / 2f, h / 2f);
				m_iv5.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv5.setImageMatrix(matrix4);
				m_iv5.setImageBitmap(bitmap);

			} else if (mlayouttype == LayoutType.SIXRIGHTLEFT) {
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1, w / 2f, h / 2f);
				matrix.postRotate(180, w / 2f, h / 2f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bitmap);

				matrix1 = new Matrix();
				m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv2.setImageMatrix(matrix1);
				m_iv2.setImageBitmap(bitmap);

				matrix2 = new Matrix();
				matrix2.postScale(1, -1, w / 2f, h / 2f);
				matrix2.postRotate(180, w / 2f, h / 2f);
				m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv3.setImageMatrix(matrix2);
				m_iv3.setImageBitmap(bitmap);

				matrix3 = new Matrix();
				m_iv4.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv4.setImageMatrix(matrix3);
				m_iv4.setImageBitmap(bitmap);

				matrix4 = new Matrix();
				matrix4.postScale(1, -1, w / 2f, h / 2f);
				matrix4.postRotate(180, w / 2f, h / 2f);
				m_iv5.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv5.setImageMatrix(matrix4);
				m_iv5.setImageBitmap(bitmap);

			}
		} else {
			m_iv1.setImageBitmap(null);
			m_iv2.setImageBitmap(null);
			m_iv3.setImageBitmap(null);
			m_iv4.setImageBitmap(null);
			m_iv5.setImageBitmap(null);
		}
	}

	/**
	 * Stores the type only; the panes change when setMirrorStyle or updateMirrorSize next runs.
	 */
	public void setLayoutType(LayoutType aLayoutType) {
		mlayouttype = aLayoutType;
	}

	public LayoutType getLayoutType() {
		return mlayouttype;
	}

	/**
	 * Inflates the child layout and wires the panes. Each of the five mirror panes gets its own
	 * listener instance, but they all share this view's gesture fields (mode, mStart, oldDist), so
	 * gesture state carries across panes.
	 */
	private void initView() {
		LayoutInflater lf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lf.inflate(R.layout.view_mirror_pip, this, true);
		imgvwlayout = (FrameLayout) findViewById(R.id.imgvwlayout);
		imgShapeMask = (ImageView) findViewById(R.id.imgShapeMask);
		m_iv1 = (ImageView) findViewById(R.id.imageView1);
		m_iv1.setOnTouchListener(new ImageViewOnTouchListener());
		m_iv2 = (ImageView) findViewById(R.id.imageView2);
		m_iv2.setOnTouchListener(new ImageViewOnTouchListener());
		m_iv3 = (ImageView) findViewById(R.id.imageView3);
		m_iv3.setOnTouchListener(new ImageViewOnTouchListener());
		m_iv4 = (ImageView) findViewById(R.id.imageView4);
		m_iv4.setOnTouchListener(new ImageViewOnTouchListener());
		m_iv5 = (ImageView) findViewById(R.id.imageView5);
		m_iv5.setOnTouchListener(new ImageViewOnTouchListener());
		mainTouchView = (MaskScrollImageViewTouch) findViewById(R.id.mainTouchView);
		mainTouchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {

			@Override
			public void CustomeClick(int id) {
				if (null != mFocusListener) {
					mFocusListener.onFocusChange(true);
				}
			}
		};
		// This link drives the mirrors. Each bitmap the touch view reports on moving is handed to
		// setMirrorImageBitmap, which keeps it and recycles it later.
		mainTouchView.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener() {

			public void onMove(Bitmap bmp) {
				setMirrorImageBitmap(bmp);
			}
		};
		mainTouchView.setDoubleTapToZoomEnabled(false);

		mBorderView = (WBBorderViewProcess) findViewById(R.id.frame_fv);
		gradientView = (GradientView) findViewById(R.id.gradientview);
		gradientView.invalidate();
	}

	/**
	 * Passes the resource's local bitmap to the gradient view; a null resource clears it.
	 */
	public void setGradientBitmap(WBImageRes imageRes) {
		if (null != imageRes) {
			gradientView.setImageBitmap(imageRes.getLocalImageBitmap());
		} else {
			gradientView.setImageBitmap(null);
		}
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * Stores the radius as a float; in this class only getRadius reads it.
	 */
	public void changeCornerRadius(int radius) {
		this.radius = radius;
	}

	/**
	 * Order matters here. layoutCompose resizes the panes before the display matrix is reset and
	 * fit, so the image fits the new tile rather than the old one. The source is then reloaded
	 * with mirror flags cleared. The asset mask is hidden, and setShapeMask shows it again only
	 * for THREE_ layouts.
	 */
	public void setMirrorStyle(int width, int height) {
		degree = 0;
		mainTouchView.ResetImageView();
		this.mHeight = height;
		this.mWidth = width;
		layoutCompose(mWidth, mHeight);
		requestLayout();
		mainTouchView.resetDisplayMatrix();
		mainTouchView.setFitToScreen(true);
		mainTouchView.setVisibility(VISIBLE);
		imgShapeMask.setVisibility(INVISIBLE);
		invalidate();
		Bitmap aSrcBitmap = srcBitmap;
		if (null != filtredBmp) {
			aSrcBitmap = filtredBmp;
		}
		setPictureWithMirrStyleChange(aSrcBitmap);
		setShapeMask();
	}

	/**
	 * Maps each THREE_ layout to its overlay asset. For any other layout it does nothing, leaving
	 * the mask hidden by setMirrorStyle.
	 */
	public void setShapeMask() {
		if (mlayouttype == LayoutType.THREE_HEART) {
			setForwardImage("shape/img_3d_heart.png");
		} else if (mlayouttype == LayoutType.THREE_CIRCLE) {
			setForwardImage("shape/img_3d_circle.png");
		} else if (mlayouttype == LayoutType.THREE_DOUBLE_CIRCLE) {
			setForwardImage("shape/img_3d_double_circle.png");
		} else if (mlayouttype == LayoutType.THREE_TRIANGLE) {
			setForwardImage("shape/img_3d_triangle.png");
		} else if (mlayouttype == LayoutType.THREE_SCREEN) {
			setForwardImage("shape/img_3d_screen.png");
		} else if (mlayouttype == LayoutType.THREE_SHIELD) {
			setForwardImage("shape/img_3d_shield.png");

		}
	}

	/**
	 * Records the path, detaches and recycles the previous overlay, and loads the asset. It makes
	 * a mutable ARGB_8888 copy, recycling the original when the copy is a distinct object, then
	 * scales the copy against the view's current width. Each intermediate is recycled only when
	 * the next step returned a new bitmap, so the bitmap carried forward is never the one freed.
	 */
	private void setForwardImage(String path) {
		fgString = path;
		imgShapeMask.setImageBitmap(null);
		if (null != fgBitmap && !fgBitmap.isRecycled()) {
			fgBitmap.recycle();
			fgBitmap = null;
		}
		Bitmap bkImage = Glob.getImageFromAssetsFile(getResources(), path);
		Bitmap copybkImage = bkImage.copy(Bitmap.Config.ARGB_8888, true);
		if (copybkImage != bkImage) {
			bkImage.recycle();
		}
		bkImage = copybkImage;
		fgBitmap = Glob.sampeMinZoomFromBitmap(bkImage, getWidth());

		if (bkImage != fgBitmap && bkImage != null && !bkImage.isRecycled()) {
			bkImage.recycle();
		}
		imgShapeMask.setImageBitmap(fgBitmap);
		imgShapeMask.setVisibility(VISIBLE);
	}

	/**
	 * Builds a screenWidth by screenHeight bitmap. The asset is stretched to that size, rotated by
	 * rotate degrees, shrunk by a factor and drawn over a flat fill in which a slightly inset
	 * quadrilateral along its outline has been cleared. Bitmap.createBitmap sizes the rotated
	 * result to its transformed bounds, and the final draw centres it, cropping any overflow.
	 */
	public Bitmap getForwardImage(int screenWidth, int screenHeight, float rotate, String path) {
		Bitmap bkImage = Glob.getImageFromAssetsFile(getResources(), path);
		Bitmap showImage = Glob.sampeMinZoomFromBitmap(bkImage, screenWidth);
		if (showImage != bkImage && bkImage != null && !bkImage.isRecycled()) {
			bkImage.recycle();
		}

		Bitmap zoomedImage = zoomImg(showImage, screenWidth, screenHeight);
		if (showImage != zoomedImage) {
			showImage.recycle();
		}
		showImage = zoomedImage;
		float cosTerm = (float) Math.cos(Math.toRadians(-rotate));
		// shrink the rotated image a little more the closer the view is to square
		float factor = 0;
		// Float division sets the factor. 1080 x 1000 gives 0.08 and a factor of 0.999. 1200 x
		// 1000 gives 0.2, which fails the < 0.2 test and picks 0.94. A zero mHeight yields
		// infinity or NaN, and both end at 0.92.
		float scales = (float) mWidth / mHeight - 1;
		if (Math.abs(scales) < 0.1) {
			factor = 0.999f;
		} else {
			if (Math.abs(scales) < 0.2) {
				factor = 0.96f;
			} else {
				if (Math.abs(scales) < 0.3) {
					factor = 0.94F;
				} else {
					factor = 0.92f;
				}
			}
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(rotate);
		matrix.postScale(factor, factor);
		Bitmap rotateImage = Bitmap.createBitmap(showImage, 0, 0, showImage.getWidth(), showImage.getHeight(), matrix, true);

		// Corners of the scaled, unrotated image are inset by 2 px and rotated about a point one
		// pixel short of its centre. Take rotate = 0, factor 1 and a 100 x 100 image: the corners
		// stay (2, 2) to (98, 98), the centre is (49, 49) and pfStart is (2, 2). The path then
		// runs (5, 5), (5, 91), (91, 91), (91, 5).
		float bl1Width, bl1Height;
		bl1Width = showImage.getWidth() * factor;
		bl1Height = showImage.getHeight() * factor;
		PointF topLeft = new PointF(2, 2);
		PointF bottomLeft = new PointF(2, bl1Height - 2);
		PointF bottomRight = new PointF(bl1Width - 2, bl1Height - 2);
		PointF topRight = new PointF(bl1Width - 2, 2);
		bl1Width = bl1Width / 2 - 1;
		bl1Height = bl1Height / 2 - 1;
		int margin = 5;
		PointF mid = new PointF(bl1Width, bl1Height);
		Point rotatedTopLeft = getPoint(topLeft, mid, rotate);
		Point rotatedBottomLeft = getPoint(bottomLeft, mid, rotate);
		Point rotatedBottomRight = getPoint(bottomRight, mid, rotate);
		Point rotatedTopRight = getPoint(topRight, mid, rotate);

		// The path is offset by the rotated top-left x and the rotated top-right y, so its
		// vertices are measured from those corners.
		PointF pfStart = new PointF(rotatedTopLeft.x, rotatedTopRight.y);

		Path clearPath = new Path();
		clearPath.moveTo(margin, rotatedTopLeft.y - pfStart.y + margin);
		clearPath.lineTo(rotatedBottomLeft.x - pfStart.x + margin, rotatedBottomLeft.y - pfStart.y - margin);
		clearPath.lineTo(rotatedBottomRight.x - pfStart.x - margin, rotatedBottomRight.y - pfStart.y - margin);
		clearPath.lineTo(rotatedTopRight.x - pfStart.x - margin, rotatedTopRight.y - pfStart.y + margin);
		clearPath.close();

		if (showImage != rotateImage) {
			showImage.recycle();
		}
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		// CLEAR makes the inside of clearPath transparent on the grey fill. The rotated image is then
		// drawn over it with SRC_OVER, so the grey remains only outside both the path and the
		// image.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		Bitmap copyBmp = Bitmap.createBitmap(rotateImage.getWidth(), rotateImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas copyCanvas = new Canvas(copyBmp);
		copyCanvas.drawColor(Color.rgb(0xea, 0xe9, 0xe9));
		copyCanvas.drawPath(clearPath, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		copyCanvas.drawBitmap(rotateImage, 0, 0, paint);

		if (rotateImage != copyBmp) {
			rotateImage.recycle();
		}
		// Negative offsets centre the larger bitmap: a copyBmp 1200 px wide on a 1080 px screen is
		// drawn at x = -60, cropping 60 px on each side.
		Bitmap drawBmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(drawBmp);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		canvas.drawBitmap(copyBmp, -(copyBmp.getWidth() - screenWidth) / 2f, -(copyBmp.getHeight() - screenHeight) / 2f, paint);
		if (drawBmp != copyBmp) {
			copyBmp.recycle();
		}

		return drawBmp;
	}

	/**
	 * Scales each axis independently, so the aspect ratio is not kept: 200 x 100 to 400 x 400 uses
	 * factors 2 and 4. createBitmap may return bm itself when nothing changes, which is why
	 * callers compare before recycling.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}

	// rotates p around center by angle degrees
	private Point getPoint(PointF p, PointF center, double angle) {

		// With y pointing down on screen, a positive angle turns clockwise: (10, 0) about (0, 0)
		// by 90 degrees gives roughly (0, 10). The int casts truncate toward zero, which drops
		// tiny floating-point error such as 6e-16.
		double rotate = Math.toRadians(angle);
		float x = p.x;
		float y = p.y;

		float x0 = center.x;
		float y0 = center.y;

		float x1 = x - x0;
		float y1 = y - y0;

		float x2, y2;

		x2 = x1 * (float) Math.cos(rotate) - y1 * (float) Math.sin(rotate);
		y2 = x1 * (float) Math.sin(rotate) + y1 * (float) Math.cos(rotate);

		x2 = x2 + x0;
		y2 = y2 + y0;

		return new Point((int) (x2), (int) (y2));
	}

	/**
	 * Re-lays out the panes for a new size, like setMirrorStyle, with these differences: it keeps
	 * degree, requests no layout or redraw, leaves visibilities alone and does not reapply the
	 * asset mask. layoutCompose itself resets and refits the display matrix.
	 */
	public void updateMirrorSize(int width, int height) {
		mainTouchView.ResetImageView();
		this.mHeight = height;
		this.mWidth = width;
		layoutCompose(mWidth, mHeight);
		Bitmap aSrcBitmap = srcBitmap;
		if (null != filtredBmp) {
			aSrcBitmap = filtredBmp;
		}
		setPictureWithMirrStyleChange(aSrcBitmap);
	}

	/**
	 * A resource named exactly "ori" (String.compareTo is case-sensitive) is passed on as null, so
	 * it clears the border just as a null resource does.
	 */
	public void setBorderRes(WBBorderRes aRes, boolean aClearCache) {
		if (null == aRes) {
			mBorderView.changeRes(aRes, aClearCache);
		} else {
			if (aRes.getName().compareTo("ori") == 0) {
				mBorderView.changeRes(null, aClearCache);
			} else {
				mBorderView.changeRes(aRes, aClearCache);
			}
		}
	}

	public void setmRatioW(int mRatioW) {
		this.mRatioW = mRatioW;
	}

	public void setmRatioH(int mRatioH) {
		this.mRatioH = mRatioH;
	}

	/**
	 * Renders the current arrangement into a new bitmap whose height is mRatioH / mRatioW * width,
	 * rounded; a 3:4 height-to-width ratio at width 1080 gives 810. Each branch asks the touch
	 * view for one tile and draws it plus transformed copies at the positions layoutCompose uses
	 * on screen. Shape and gradient layers are then drawn over the whole image.
	 */
	public Bitmap getOutputImage(int width, boolean bDrawBgRes) {
		Paint paint = new Paint();
		int height = (int) ((float) mRatioH / mRatioW * width + 0.5);
		Bitmap finalbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalbmp);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		if ((mlayouttype == LayoutType.LEFTRIGHT) || (mlayouttype == LayoutType.THREE_HEART) || mlayouttype == LayoutType.THREE_CIRCLE || mlayouttype == LayoutType.THREE_DOUBLE_CIRCLE || mlayouttype == LayoutType.THREE_TRIANGLE || mlayouttype == LayoutType.THREE_SCREEN || mlayouttype == LayoutType.THREE_SHIELD) {
			// Half-width tiles round up: width 1081 gives 541. The copy starts at x = 541, and its
			// last column falls outside the 1081 px canvas, which clips it.
			Bitmap temp = mainTouchView.getDispalyImage((int) (width / 2.0f + 0.5f), height);
			if (temp != null) {
				canvas.drawBitmap(temp, 0, 0, paint);
				Bitmap bmp2 = null;
				// The matrix has no pivot. createBitmap moves the transformed result back to the
				// origin, so the copy is still a left-right mirror of the whole tile.
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1);
				matrix.postRotate(180);
				// If copying the full tile throws, the top-left half region is tried and then the
				// quarter region. A fallback copy covers only part of the mirrored half; for
				// example, a 541 x 810 tile falls back to 270 x 405.
				try {
					bmp2 = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						bmp2 = Bitmap.createBitmap(temp, 0, 0, temp.getWidth() / 2, temp.getHeight() / 2, matrix, true);
					} catch (Exception e2) {
						try {
							bmp2 = Bitmap.createBitmap(temp, 0, 0, temp.getWidth() / 4, temp.getHeight() / 4, matrix, true);
						} catch (Exception e3) {
							e3.printStackTrace();
							bmp2 = null;
						}
					}
				}
				if (bmp2 != null) {
					canvas.drawBitmap(bmp2, temp.getWidth(), 0, paint);
					temp.recycle();
					bmp2.recycle();
				}
			}
			// THREE_ layouts reload the overlay asset at the view's width through setForwardImage,
			// which also replaces what the on-screen mask shows. The overlay is then stretched to
			// the output size and drawn over both halves.
			if (mlayouttype == LayoutType.THREE_HEART || mlayouttype == LayoutType.THREE_CIRCLE || mlayouttype == LayoutType.THREE_DOUBLE_CIRCLE || mlayouttype == LayoutType.THREE_TRIANGLE || mlayouttype == LayoutType.THREE_SCREEN || mlayouttype == LayoutType.THREE_SHIELD) {
				setForwardImage(fgString);
				Bitmap fgOutput = Glob.zoomImg(fgBitmap, width, height, false, 0);
				canvas.drawBitmap(fgOutput, 0, 0, paint);
				if (fgBitmap != fgOutput && fgOutput != null && !fgOutput.isRecycled()) {
					fgOutput.recycle();
				}
			}

		} else if (mlayouttype == LayoutType.LEFTLEFT) {
			// LEFTLEFT uses an identity matrix, so the right half repeats the tile unflipped.
			Bitmap temp = mainTouchView.getDispalyImage((int) (width / 2.0f + 0.5f), height);
			if (temp != null) {
				canvas.drawBitmap(temp, 0, 0, paint);
				Matrix matrix = new Matrix();
				int w = temp.getWidth(), h = temp.getHeight();
				Bitmap bmp2 = null;
				try {
					bmp2 = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						bmp2 = Bitmap.createBitmap(temp, 0, 0, w / 2, h / 2, matrix, true);
					} catch (Exception e2) {
						try {
							bmp2 = Bitmap.createBitmap(temp, 0, 0, w / 4, h / 4, matrix, true);
						} catch (Exception e3) {
							e3.printStackTrace();
							bmp2 = null;
						}
					}
				}
				if (bmp2 != null) {
					canvas.drawBitmap(bmp2, w, 0, paint);
					temp.recycle();
					bmp2.recycle();
				}
			}
		} else if (mlayouttype == LayoutType.RIGHTLEFT) {
			// RIGHTLEFT puts the tile on the right half and its mirror on the left, matching the
			// swapped panes in layoutCompose. The last fallback copies a fixed 100 x 100 corner.
			Bitmap temp = mainTouchView.getDispalyImage((int) (width / 2.0f + 0.5f), height);
			if (temp != null) {
				canvas.drawBitmap(temp, (int) (width / 2.0f + 0.5f), 0, paint);
				Bitmap bmp2 = null;
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1);
				matrix.postRotate(180);
				int w = temp.getWidth(), h = temp.getHeight();
				try {
					bmp2 = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						bmp2 = Bitmap.createBitmap(temp, 0, 0, w / 2, h / 2, matrix, true);
					} catch (Exception e2) {
						e2.printStackTrace();
						try {
							bmp2 = Bitmap.createBitmap(temp, 0, 0, w / 4, h / 4, matrix, true);
						} catch (Exception e3) {
							e3.printStackTrace();
							try {
								bmp2 = Bitmap.createBitmap(temp, 0, 0, 100, 100, matrix, true);
							} catch (Exception e4) {
								e4.printStackTrace();
								bmp2 = null;
							}
						}
					}
				}
				if (bmp2 != null) {
					canvas.drawBitmap(bmp2, 0, 0, paint);
				}
				temp.recycle();
				if (bmp2 != null) {
					bmp2.recycle();
				}
			}
		} else if (mlayouttype == LayoutType.TOPBOTTOM) {
			// Tile on top, with its vertical flip below it at the tile's height.
			Bitmap temp = mainTouchView.getDispalyImage(width, (int) (height / 2.0f + 0.5f));
			if (temp != null) {
				canvas.drawBitmap(temp, 0, 0, paint);
				Bitmap bmp2 = null;
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1);
				int w = temp.getWidth(), h = temp.getHeight();
				bmp2 = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
				canvas.drawBitmap(bmp2, 0, h, paint);
				temp.recycle();
				bmp2.recycle();
			}
		} else if (mlayouttype == LayoutType.BOTTOMTOP) {
			// Tile on the bottom half, with its vertical flip above it.
			Bitmap temp = mainTouchView.getDispalyImage(width, (int) (height / 2.0f + 0.5f));
			if (temp != null) {
				canvas.drawBitmap(temp, 0, (int) (height / 2.0f + 0.5f), paint);
				Bitmap bmp2 = null;
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1);
				bmp2 = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
				canvas.drawBitmap(bmp2, 0, 0, paint);
				temp.recycle();
				bmp2.recycle();
			}
		} else if (mlayouttype == LayoutType.LEFTBOTTOM) {
			// Tile on the left, with its point reflection on the right.
			Bitmap temp = mainTouchView.getDispalyImage((int) (width / 2.0f + 0.5f), height);
			if (temp != null) {
				canvas.drawBitmap(temp, 0, 0, paint);
				Bitmap bmp2 = null;
				Matrix matrix = new Matrix();
				matrix.postRotate(180);
				int w = temp.getWidth();
				int h = temp.getHeight();
				bmp2 = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
				canvas.drawBitmap(bmp2, w, 0, paint);
				temp.recycle();
				bmp2.recycle();
			}
		} else if (mlayouttype == LayoutType.TOPRIGHT) {
			// Tile on top, with its point reflection below.
			Bitmap temp = mainTouchView.getDispalyImage(width, (int) (height / 2.0f + 0.5f));
			if (temp != null) {
				Bitmap bmp2 = null;
				canvas.drawBitmap(temp, 0, 0, paint);
				Matrix matrix = new Matrix();
				matrix.postRotate(180);
				int w = temp.getWidth(), h = temp.getHeight();
				bmp2 = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
				canvas.drawBitmap(bmp2, 0, h, paint);
				temp.recycle();
				bmp2.recycle();
			}
		} else if (mlayouttype == LayoutType.TOPTOP) {
			// Tile on top, with an unchanged copy below.
			Bitmap temp = mainTouchView.getDispalyImage(width, (int) (height / 2.0f + 0.5f));
			if (temp != null) {
				canvas.drawBitmap(temp, 0, 0, paint);
				Bitmap bmp2 = null;
				Matrix matrix = new Matrix();
				int w = temp.getWidth(), h = temp.getHeight();
				bmp2 = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
				canvas.drawBitmap(bmp2, 0, h, paint);
				temp.recycle();
				bmp2.recycle();
			}
		} else if ((mlayouttype == LayoutType.FOURLEFTRIGHT) || (mlayouttype == LayoutType.FOURRIGHTLEFT) || (mlayouttype == LayoutType.FOURTOPBOTTOM) || (mlayouttype == LayoutType.FOURBOTTOMTOP)) {
			// Same four transforms as the on-screen panes: source at top left, left-right mirror
			// at top right, vertical flip at bottom left and point reflection at bottom right.
			Bitmap temp = mainTouchView.getDispalyImage((int) (width / 2.0f + 0.5f), (int) (height / 2.0f + 0.5f));
			if (temp != null) {
				canvas.drawBitmap(temp, 0, 0, paint);
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1);
				matrix.postRotate(180);
				int w = temp.getWidth();
				int h = temp.getHeight();
				Bitmap bmp = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
				canvas.drawBitmap(bmp, w, 0, paint);
				bmp.recycle();
				Matrix flipMatrix = new Matrix();
				flipMatrix.postScale(1, -1);
				bmp = Bitmap.createBitmap(temp, 0, 0, w, h, flipMatrix, true);
				canvas.drawBitmap(bmp, 0, h, paint);
				bmp.recycle();
				Matrix rotateMatrix = new Matrix();
				rotateMatrix.postRotate(180);
				bmp = Bitmap.createBitmap(temp, 0, 0, w, h, rotateMatrix, true);
				canvas.drawBitmap(bmp, w, h, paint);
				bmp.recycle();
				temp.recycle();
			}

		} else if ((mlayouttype == LayoutType.FOURTOPTOP) || (mlayouttype == LayoutType.FOURBOTTOMBOTTOM)) {
			// Mirror at top right and bottom left, and the unchanged tile at bottom right.
			Bitmap temp = mainTouchView.getDispalyImage((int) (width / 2.0f + 0.5f), (int) (height / 2.0f + 0.5f));
			if (temp != null) {
				canvas.drawBitmap(temp, 0, 0, paint);
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1);
				matrix.postRotate(180);
				int w = temp.getWidth();
				int h = temp.getHeight();
				Bitmap bmp = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
				canvas.drawBitmap(bmp, w, 0, paint);
				canvas.drawBitmap(bmp, 0, h, paint);
				bmp.recycle();
				canvas.drawBitmap(temp, w, h, paint);
				temp.recycle();
			}
		} else if ((mlayouttype == LayoutType.FOURLEFTLEFT) || (mlayouttype == LayoutType.FOURRIGHTRIGHT)) {
			// As the panes show them: FOURLEFTLEFT mirrors top-right and bottom-right,
			// FOURRIGHTRIGHT mirrors bottom-left.
			Bitmap temp = mainTouchView.getDispalyImage((int) (width / 2.0f + 0.5f), (int) (height / 2.0f + 0.5f));
			if (temp != null) {
				canvas.drawBitmap(temp, 0, 0, paint);
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1);
				matrix.postRotate(180);
				int w = temp.getWidth();
				int h = temp.getHeight();
				Bitmap bmp = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
				boolean leftLeft = mlayouttype == LayoutType.FOURLEFTLEFT;
				canvas.drawBitmap(leftLeft ? bmp : temp, w, 0, paint);
				canvas.drawBitmap(leftLeft ? temp : bmp, 0, h, paint);
				canvas.drawBitmap(leftLeft ? bmp : temp, w, h, paint);
				bmp.recycle();
				temp.recycle();
			}
		} else if ((mlayouttype == LayoutType.SIXLEFTRIGHT) || (mlayouttype == LayoutType.SIXRIGHTLEFT)) {
			// Two columns of three rows. postScale(-1, 1) mirrors left-right directly and fills
			// the right column. Rows start at multiples of the rounded third; height 1000 gives
			// rows at 0, 333 and 666.
			Bitmap temp = mainTouchView.getDispalyImage((int) (width / 2.0f + 0.5f), (int) (height / 3.0f + 0.5f));
			if (temp != null) {
				canvas.drawBitmap(temp, 0, 0, paint);
				Matrix matrix = new Matrix();
				matrix.postScale(-1, 1);
				int w = temp.getWidth();
				int h = temp.getHeight();
				Bitmap bmp = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
				canvas.drawBitmap(bmp, w, 0, paint);
				canvas.drawBitmap(temp, 0, (int) (height / 3.0f + 0.5f), paint);
				canvas.drawBitmap(bmp, w, (int) (height / 3.0f + 0.5f), paint);
				canvas.drawBitmap(temp, 0, 2 * (int) (height / 3.0f + 0.5f), paint);
				canvas.drawBitmap(bmp, w, 2 * (int) (height / 3.0f + 0.5f), paint);
				bmp.recycle();
				temp.recycle();
			}
		}

		// The shape layer covers the whole output at viewAlpha. A live mShapeFinal is drawn
		// directly. Otherwise createShapeFinal builds the layer, and the listener draws it into
		// this canvas and recycles it.
		if (null != currentShapeRes) {
			paint.setAlpha(viewAlpha);
			if (null != mShapeFinal && !mShapeFinal.isRecycled()) {
				canvas.drawBitmap(mShapeFinal, null, new Rect(0, 0, width, height), paint);
			} else {
				createShapeFinal(width, new OnShapeFinishedListener() {

					@Override
					public void onXorImage(Bitmap aShapeSingleImage) {
						if (null != aShapeSingleImage) {
							canvas.drawBitmap(aShapeSingleImage, null, new Rect(0, 0, width, height), paint);
							if (!aShapeSingleImage.isRecycled()) {
								aShapeSingleImage.recycle();
							}
						}
					}
				});
			}
		}
		// Drawn last, over the tiles and shape layer, only when bDrawBgRes is true, and with the
		// gradient view's own paint.
		if (null != gradientView && bDrawBgRes) {
			if (null != gradientView.getBitmap() && !gradientView.getBitmap().isRecycled()) {
				canvas.drawBitmap(gradientView.getBitmap(), null, new Rect(0, 0, width, height), gradientView.getLeakPaint());
			}
		}
		return finalbmp;
	}

	/**
	 * Lays the view out at the given size and draws it into a new bitmap; the layout call changes
	 * the view's bounds as a side effect. The log line reads getLayoutParams, so the view must
	 * already have layout params.
	 */
	public static Bitmap loadBitmapFromView(View v, int width, int height) {
		Log.v("lb", "LayoutParams width = " + v.getLayoutParams().width + " height = " + v.getLayoutParams().height);
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(0, 0, width, height);
		v.draw(c);
		return b;
	}

	/**
	 * Each branch sizes mainTouchView to one tile and places the mirror views by left and top
	 * margins with Gravity.LEFT. m_iv2 and m_iv3 are hidden first and shown again only for the
	 * FOUR and SIX layouts, m_iv4 and m_iv5 only for the SIX layouts.
	 */
	private void layoutCompose(int width, int height) {
		// Hiding the extra panes first means a switch from a grid layout back to two panes leaves
		// no stale pane showing.
		m_iv2.setVisibility(View.INVISIBLE);
		m_iv3.setVisibility(View.INVISIBLE);
		m_iv4.setVisibility(View.INVISIBLE);
		m_iv5.setVisibility(View.INVISIBLE);
		if ((mlayouttype == LayoutType.LEFTRIGHT) || (mlayouttype == LayoutType.THREE_HEART) || mlayouttype == LayoutType.THREE_CIRCLE || mlayouttype == LayoutType.THREE_DOUBLE_CIRCLE || mlayouttype == LayoutType.THREE_TRIANGLE || mlayouttype == LayoutType.THREE_SCREEN || mlayouttype == LayoutType.THREE_SHIELD) {
			// Rounded half: width 1081 gives 541 for both panes and a 541 px margin for the
			// mirror, so the pair spans 1082 px.
			int tempW = (int) (width / 2.0f + 0.5f);
			int tempH = height;
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			// The display matrix is reset and fit only after the new size is set, so the image
			// fits the resized tile.
			mainTouchView.setLayoutParams(lp2);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);
			lp3 = new FrameLayout.LayoutParams(tempW, tempH);
			lp3.setMargins(tempW, 0, 0, 0);
			lp3.gravity = Gravity.LEFT;
			m_iv1.setLayoutParams(lp3);

		} else if (mlayouttype == LayoutType.LEFTLEFT) {
			int tempW = (int) (width / 2.0f + 0.5f);
			int tempH = height;
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp2);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			// Each view gets a fresh LayoutParams; sharing one instance would tie two views to the
			// same margins.
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(tempW, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv1.setLayoutParams(lp2);
		} else if (mlayouttype == LayoutType.RIGHTLEFT) {
			int tempW = (int) (width / 2.0f + 0.5f);
			int tempH = height;
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			// RIGHTLEFT: the touch view takes the right half and the mirror pane the left.
			lp2.setMargins(tempW, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp2);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv1.setLayoutParams(lp2);

		} else if (mlayouttype == LayoutType.TOPBOTTOM) {
			int tempW = width;
			int tempH = (int) (height / 2.0f + 0.5f);
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp2);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, tempH, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv1.setLayoutParams(lp2);

		} else if (mlayouttype == LayoutType.BOTTOMTOP) {
			int tempW = width;
			int tempH = (int) (height / 2.0f + 0.5f);
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			// BOTTOMTOP: the touch view takes the bottom half and the mirror pane sits above it.
			lp2.setMargins(0, tempH, 0, 0);
			lp2.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp2);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv1.setLayoutParams(lp2);

		} else if (mlayouttype == LayoutType.LEFTBOTTOM) {
			int tempW = (int) (width / 2.0f + 0.5f);
			int tempH = height;
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp2);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(tempW, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv1.setLayoutParams(lp2);

		} else if (mlayouttype == LayoutType.TOPRIGHT) {
			int tempW = width;
			int tempH = (int) (height / 2.0f + 0.5f);
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp2);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, tempH, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv1.setLayoutParams(lp2);

		} else if (mlayouttype == LayoutType.TOPTOP) {
			int tempW = width;
			int tempH = (int) (height / 2.0f + 0.5f);
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp2);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);

			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, tempH, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv1.setLayoutParams(lp2);

		} else if ((mlayouttype == LayoutType.FOURLEFTRIGHT) || (mlayouttype == LayoutType.FOURRIGHTLEFT) || (mlayouttype == LayoutType.FOURTOPBOTTOM) || (mlayouttype == LayoutType.FOURBOTTOMTOP) || (mlayouttype == LayoutType.FOURTOPTOP) || (mlayouttype == LayoutType.FOURLEFTLEFT)
				|| (mlayouttype == LayoutType.FOURRIGHTRIGHT) || (mlayouttype == LayoutType.FOURBOTTOMBOTTOM)) {
			m_iv2.setVisibility(View.VISIBLE);
			m_iv3.setVisibility(View.VISIBLE);
			// Quarter tiles: touch view at top left, m_iv1 at top right, m_iv2 at bottom left,
			// m_iv3 at bottom right.
			int tempW = (int) (width / 2.0f + 0.5f);
			int tempH = (int) (height / 2.0f + 0.5f);
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp2);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(tempW, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv1.setLayoutParams(lp2);
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, tempH, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv2.setLayoutParams(lp2);
			lp3 = new FrameLayout.LayoutParams(tempW, tempH);
			lp3.setMargins(tempW, tempH, 0, 0);
			lp3.gravity = Gravity.LEFT;
			m_iv3.setLayoutParams(lp3);

		} else if ((mlayouttype == LayoutType.SIXLEFTRIGHT) || (mlayouttype == LayoutType.SIXRIGHTLEFT)) {
			m_iv2.setVisibility(View.VISIBLE);
			m_iv3.setVisibility(View.VISIBLE);
			m_iv4.setVisibility(View.VISIBLE);
			m_iv5.setVisibility(View.VISIBLE);
			int tempW = (int) (width / 2.0f + 0.5f);
			// Thirds: height 1000 gives 333 px rows starting at 0, 333 and 666.
			int tempH = (int) (height / 3.0f + 0.5f);
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			mainTouchView.setLayoutParams(lp2);
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(tempW, 0, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv1.setLayoutParams(lp2);
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, tempH, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv2.setLayoutParams(lp2);
			lp3 = new FrameLayout.LayoutParams(tempW, tempH);
			lp3.setMargins(tempW, tempH, 0, 0);
			lp3.gravity = Gravity.LEFT;
			m_iv3.setLayoutParams(lp3);
			lp2 = new FrameLayout.LayoutParams(tempW, tempH);
			lp2.setMargins(0, 2 * tempH, 0, 0);
			lp2.gravity = Gravity.LEFT;
			m_iv4.setLayoutParams(lp2);
			lp3 = new FrameLayout.LayoutParams(tempW, tempH);
			lp3.setMargins(tempW, 2 * tempH, 0, 0);
			lp3.gravity = Gravity.LEFT;
			m_iv5.setLayoutParams(lp3);

		}
	}

	/**
	 * Draws bmp at the paint's alpha of 240 out of 255, then XORs the shape over it. Where both
	 * are opaque the pixels cancel; where only one is opaque, that one remains. The result has the
	 * shape's size, and bmp is drawn at its own size from the origin.
	 */
	public Bitmap createXORImage(Bitmap aShapeSingleImage, Bitmap bmp) {
		Bitmap result2 = Bitmap.createBitmap(aShapeSingleImage.getWidth(), aShapeSingleImage.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(Color.argb(240, 255, 255, 255));
		paint.setDither(false);
		Canvas canvas = new Canvas(result2);
		paint.setAntiAlias(true);
		canvas.drawBitmap(bmp, 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
		canvas.drawBitmap(aShapeSingleImage, 0, 0, paint);
		return result2;
	}

	public void ImageMove(float transX, float transY) {
		mainTouchView.PostTranslate(transX, transY);
	}

	public void Zoom(float scale) {
		mainTouchView.Zoom(scale);
	}

	/**
	 * Turns a drag on a mirror pane into a translation of the touch view. Each axis on which the
	 * pane is mirrored has its sign reversed, so the image follows the finger: in LEFTRIGHT, a 10
	 * px drag to the right becomes PostTranslate(-10, dy). Always returns true, consuming every
	 * event.
	 */
	private class ImageViewOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (null != mFocusListener) {
				mFocusListener.onFocusChange(true);
			}
			try {
				// DOWN starts a drag. POINTER_UP sets ZOOM, so the next MOVE re-anchors mStart on
				// the remaining finger instead of jumping. Any event that still has two pointers
				// ends in FOURCEL (set below). The next MOVE then zooms by the ratio of finger
				// spacings; for example, 200 px apart and then 220 px gives 1.1.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mode = DRAG;
					mStart.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode = ZOOM;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						if (mlayouttype == LayoutType.LEFTRIGHT) {
							mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
						} else if (mlayouttype == LayoutType.LEFTLEFT || mlayouttype == LayoutType.TOPTOP) {
							mainTouchView.PostTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
						} else if (mlayouttype == LayoutType.RIGHTLEFT) {
							mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
						} else if (mlayouttype == LayoutType.TOPBOTTOM) {
							mainTouchView.PostTranslate(event.getX() - mStart.x, mStart.y - event.getY());
						} else if (mlayouttype == LayoutType.BOTTOMTOP) {
							mainTouchView.PostTranslate(event.getX() - mStart.x, mStart.y - event.getY());
						} else if (mlayouttype == LayoutType.LEFTBOTTOM) {
							mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
						} else if (mlayouttype == LayoutType.TOPRIGHT) {
							mainTouchView.PostTranslate(event.getX() - mStart.x, mStart.y - event.getY());
						} else if (((mlayouttype == LayoutType.FOURLEFTRIGHT) || (mlayouttype == LayoutType.FOURRIGHTLEFT) || (mlayouttype == LayoutType.FOURTOPBOTTOM) || (mlayouttype == LayoutType.FOURBOTTOMTOP))) {
							// Per pane, as in setMirrorImageBitmap: the mirrored m_iv1 reverses x,
							// the vertically flipped m_iv2 reverses y, and the rotated m_iv3
							// reverses both.
							if (v == m_iv1) {
								mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
							} else if (v == m_iv2) {
								mainTouchView.PostTranslate(event.getX() - mStart.x, mStart.y - event.getY());
							} else if (v == m_iv3) {
								mainTouchView.PostTranslate(mStart.x - event.getX(), mStart.y - event.getY());
							}
						} else if ((mlayouttype == LayoutType.FOURLEFTLEFT) || (mlayouttype == LayoutType.FOURRIGHTRIGHT)) {
							// the mirrored panes: top-right and bottom-right in FOURLEFTLEFT, bottom-left in FOURRIGHTRIGHT
							if ((v == m_iv2) != (mlayouttype == LayoutType.FOURLEFTLEFT)) {
								mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
							} else {
								mainTouchView.PostTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
							}
						} else if ((mlayouttype == LayoutType.FOURTOPTOP) || (mlayouttype == LayoutType.FOURBOTTOMBOTTOM)) {
							// m_iv1 and m_iv2 are the mirrored panes here, so only m_iv3 moves in
							// the finger's direction.
							if (v == m_iv1) {
								mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
							} else if (v == m_iv2) {
								mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
							} else if (v == m_iv3) {
								mainTouchView.PostTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
							}
						} else if ((mlayouttype == LayoutType.SIXLEFTRIGHT) || (mlayouttype == LayoutType.SIXRIGHTLEFT)) {
							// Right-column panes (m_iv1, m_iv3, m_iv5) reverse x; left-column
							// panes (m_iv2, m_iv4) follow the finger directly.
							if (v == m_iv1) {
								mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
							} else if (v == m_iv2) {
								mainTouchView.PostTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
							} else if (v == m_iv3) {
								mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
							} else if (v == m_iv3) {
								mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
							} else if (v == m_iv4) {
								mainTouchView.PostTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
							} else if (v == m_iv5) {
								mainTouchView.PostTranslate(mStart.x - event.getX(), event.getY() - mStart.y);
							}

						}
						mStart.set(event.getX(), event.getY());
					}
					if (mode == ZOOM) {
						mode = DRAG;
						mStart.set(event.getX(), event.getY());
					}
					// When one finger is left, the gesture falls back to dragging. Otherwise
					// oldDist is the spacing from the previous event, so each zoom step is
					// relative to the last one.
					if (mode == FOURCEL) {
						float newDist = spacing(event);
						float sc = newDist / oldDist;
						if (event.getPointerCount() > 1) {
							mainTouchView.Zoom(sc);
						} else {
							mode = DRAG;
						}
						oldDist = newDist;
					}
					break;
				default:
					break;
				}
				// only reached with two pointers; spacing() throws for a single one
				oldDist = spacing(event);
				oldDegree = rotation(event);
				mode = FOURCEL;
				midPoint(mMid, event);
			} catch (Exception e) {
				System.out.println("error:" + e.getMessage());
			}
			return true;
		}

	}

	/**
	 * Values of mode: DRAG translates, ZOOM re-anchors on the next move, and FOURCEL zooms.
	 */
	final static int DRAG = 1;
	final static int ZOOM = 2;
	final static int FOURCEL = 3;

	/**
	 * Distance between the first two pointers: (0, 0) and (30, 40) give 50. With a single pointer,
	 * getX(1) throws, and the touch listener catches it.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the midpoint of the first two pointers into point.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle of the line between the first two pointers, in degrees from -180 to 180; a delta of
	 * (0, 10) gives 90.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	public interface OnXorImageListener {
		public void onXorImage(Bitmap bmp);
	}

	/**
	 * Receives the finished shape layer, which the receiver then owns, or null when the shape
	 * image failed to load.
	 */
	public interface OnShapeFinishedListener {
		public void onXorImage(Bitmap aShapeSingleImage);
	}

	/**
	 * Tiles the bitmap when bgIsTile is set; otherwise stretches it to a width x width square with
	 * filtering off.
	 */
	public Bitmap createBgImage(Bitmap aBitmap, final int width) {
		if (bgIsTile) {
			return createTileFgImage(aBitmap, width);
		} else {
			return Bitmap.createScaledBitmap(aBitmap, width, width, false);
		}
	}

	/**
	 * Ceiling division gives the tile counts: width 1000 with a 300 px tile gives (1000 + 299) /
	 * 300 = 4 columns at x 0, 300, 600 and 900, the last one clipped at 1000. A tile with zero
	 * width or height throws ArithmeticException.
	 */
	private Bitmap createTileFgImage(Bitmap aBitmap, final int width) {
		int boxWidth = aBitmap.getWidth();
		int boxHeight = aBitmap.getHeight();
		int scaleW = (width + boxWidth - 1) / boxWidth;
		int scaleH = (width + boxHeight - 1) / boxHeight;
		Bitmap newBmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBmp);
		// The outer loop draws the first row of each column, and the inner loop draws the rows
		// below it.
		for (int i = 0; i < scaleW; ++i) {
			float startX = i * boxWidth;
			canvas.drawBitmap(aBitmap, startX, 0, null);
			for (int j = 1; j < scaleH; ++j) {
				int startY = j * boxHeight;
				canvas.drawBitmap(aBitmap, startX, startY, null);
			}
		}
		return newBmp;
	}

	/**
	 * Asks currentShapeRes for its image. When the image arrives, the callback builds a width x
	 * width layer: a base chosen by groundMode, with the shape applied on top. A null shape image
	 * yields an empty transparent layer, and a load failure passes null to the listener.
	 */
	public void createShapeFinal(final int width, final OnShapeFinishedListener listener) {
		currentShapeRes.getImageBitmap(getContext(), new WBImageRes.OnResImageLoadListener() {

			@Override
			public void onImageLoadFinish(Bitmap shapeSingleImage) {
				Bitmap result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

				if (null == shapeSingleImage) {
					if (null != listener) {
						listener.onXorImage(result);
					}
					return;
				}
				Paint paint = new Paint();
				paint.setDither(false);
				paint.setAntiAlias(true);
				Canvas canvas = new Canvas(result);
				// The base starts as a solid layerColor fill; the branches below may draw over it.
				canvas.drawColor(layerColor);

				if (groundMode == 1) {
					canvas.drawColor(layerColor);
				} else if (groundMode != 2) {
					// crop the centered square of the pattern
					int drawBmpW = mShapePattern.getWidth();
					// For an 800 x 600 pattern, left is 100 and the right edge 700, giving a 600
					// px square. It is drawn into a shapeSize square from the origin, so with a
					// smaller layer width the rest is clipped.
					int drawBmpH = mShapePattern.getHeight();
					int left;
					int top;
					if (drawBmpW >= drawBmpH) {
						left = (drawBmpW - drawBmpH) / 2;
						drawBmpW = left + drawBmpH;
						top = 0;
					} else {
						top = (drawBmpH - drawBmpW) / 2;
						drawBmpH = top + drawBmpW;
						left = 0;
					}
					canvas.drawBitmap(mShapePattern, new Rect(left, top, drawBmpW, drawBmpH), new Rect(0, 0, shapeSize, shapeSize), paint);
				} else if (null != currentForeRes) {
					// createBgImage tiles or stretches the foreground to the layer width; both the
					// source and the tile are recycled once drawn.
					Bitmap foregroundBitmap = ((WBImageRes) currentForeRes).getLocalImageBitmap();
					Bitmap foregroundTile = createBgImage(foregroundBitmap, width);
					foregroundBitmap.recycle();
					canvas.drawBitmap(foregroundTile, 0, 0, paint);
					foregroundTile.recycle();
				}

				if (null != currentShapeRes && null != shapeSingleImage) {
					Bitmap shape = Bitmap.createScaledBitmap(shapeSingleImage, width, width, false);
					if (shape != shapeSingleImage)
						shapeSingleImage.recycle();
					// OPAQUE uses XOR, cutting the shape out of the base where both are opaque.
					// Other modes use DST_IN, which keeps the base only where the shape has alpha,
					// so the layer takes the shape's outline.
					if (ShapeRes.ShapeMode.OPAQUE == currentShapeRes.getShapeMode()) {
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
					} else {
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					}
					canvas.drawBitmap(shape, 0, 0, paint);
					shape.recycle();
				}

				// The listener takes ownership of result; the listener in getOutputImage recycles
				// it after drawing.
				if (null != listener) {
					listener.onXorImage(result);
				}
			}

			@Override
			public void onImageLoadFaile() {
				if (null != listener) {
					listener.onXorImage(null);
				}
			}
		});

	}

	public OnSizeChanged getSizeChanged() {
		return sizeChanged;
	}

	public void setSizeChanged(OnSizeChanged sizeChanged) {
		this.sizeChanged = sizeChanged;
	}

	/**
	 * Forwards every size change to the registered listener, if one is set.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (null != sizeChanged) {
			sizeChanged.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public void clearPosView() {
		if (null != gradientView) {
			gradientView.clearPosView();
		}
	}

	public interface OnSizeChanged {
		void onSizeChanged(final int w, final int h, final int oldw, final int oldh);
	}

}
