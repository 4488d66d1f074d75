/*
 * Image view that can mirror its picture and, when deformation is on, draws it through a 21 by 21
 * vertex mesh pushed outward from the centre. setImageBitmap keeps the bitmap as src, setDef(true)
 * builds the grid from it, and warp moves the vertices by a strength p and redraws. onDraw and
 * getDisplayBitmap apply the same mirror and shrink, so the saved picture matches the screen; warp
 * expects initVerts to have run on the current src.
 */
package bravetor.pipmirror.A_Activities.StyleUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DeformationImageView extends ImageView {
	private boolean isDef = false;
	private boolean isMirror = false;

	private Bitmap src;

	private final int WIDTH = 20;

	private final int HEIGHT = 20;

	private final int COUNT = (WIDTH + 1) * (HEIGHT + 1);

	/**
	 * Vertex positions handed to drawBitmapMesh, 21 by 21 points as x,y pairs; orig keeps the same
	 * grid relative to the bitmap centre.
	 */
	private final float verts[] = new float[COUNT * 2];

	private final float orig[] = new float[COUNT * 2];

	/**
	 * Half the bitmap diagonal, so every vertex lies within it and the sine's argument stays in
	 * 0..pi/2.
	 */
	float radius;

	private Matrix mMatrix;
	private float maxScaleValue = 1f;

	public void initVerts() {

		if (src == null || src.isRecycled())
			return;
		float w = src.getWidth(), h = src.getHeight();
		radius = (float) (Math.sqrt(w * w + h * h) / 2);

		int index = 0;
		for (int y = 0; y <= HEIGHT; y++) {
			float fy = h * y / HEIGHT;
			for (int x = 0; x <= WIDTH; x++) {
				float fx = w * x / WIDTH;
				orig[index * 2 + 0] = verts[index * 2 + 0] = fx - w / 2;
				orig[index * 2 + 1] = verts[index * 2 + 1] = fy - h / 2;
				index += 1;
			}
		}
	}

	/**
	 * Each vertex at distance r moves toward distance radius*sin(pi*r/(2*radius)), scaled by p: a
	 * corner (r = radius) stays put, while at p = 1 one at half the radius moves out to about
	 * 0.707 radius. The centre vertex has x and y both 0, so its undefined dr is never used.
	 */
	public void warp(float p) {

		int ofx = src.getWidth() / 2;
		int ofy = src.getHeight() / 2;
		for (int j = 0; j < COUNT * 2; j += 2) {
			float x = orig[j + 0], y = orig[j + 1];
			float r = (float) Math.sqrt(x * x + y * y);
			float ddx = 0, ddy = 0, h, k;
			float dr = (float) Math.sin(Math.PI * r / (radius * 2)) * radius / r;
			float xx = x * dr;
			float yy = y * dr;
			if (x != 0)
				ddx = (Math.abs(Math.abs(xx) - Math.abs(x)) * (x / Math.abs(x)));
			if (y != 0)
				ddy = (Math.abs(Math.abs(yy) - Math.abs(y)) * (y / Math.abs(y)));
			k = x + ddx * p;
			h = y + ddy * p;

			verts[j + 0] = k + ofx;
			verts[j + 1] = h + ofy;

			// Only the vertex at j 200 (row 4, column 16) feeds maxScaleValue, which only grows
			// until resetMaxScaleValue sets it back to 1.
			if (r > 0 && j == 200) {
				float value = (float) Math.sqrt((k * k + h * h)) / r;
				if (value > maxScaleValue)
					maxScaleValue = value;
			}

		}
		invalidate();

	}

	public void resetMaxScaleValue() {
		maxScaleValue = 1f;
	}

	public DeformationImageView(Context context) {

		super(context);

	}

	public DeformationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDef(boolean isDef) {
		this.isDef = isDef;
		if (isDef)
			initVerts();
	}

	public void setMirror(boolean isMirror) {
		this.isMirror = isMirror;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		this.src = bm;
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isMirror) {
			// Flipping y and then turning 180 degrees about the centre mirrors the picture left to
			// right.
			canvas.scale(1f, -1f, getWidth() / 2, getHeight() / 2);
			canvas.rotate(180f, getWidth() / 2, getHeight() / 2);

		}
		if (isDef) {
			// Shrinks the drawing about the centre so outward-pushed vertices stay visible: a
			// ratio of 1.25 draws at 0.8.
			if (maxScaleValue > 1) {
				float f = 1 / maxScaleValue;
				canvas.scale(f, f, getWidth() / 2, getHeight() / 2);

			}
			canvas.drawBitmapMesh(src, WIDTH, HEIGHT, verts, 0, null, 0, null);
		} else
			super.onDraw(canvas);
	}

	@Override
	public void setImageMatrix(Matrix matrix) {
		super.setImageMatrix(matrix);
		mMatrix = matrix;
	}

	/**
	 * The output has the source size, and the mirror and scale pivots are its centre: the picture
	 * is drawn in its own pixels, as the mesh is.
	 */
	public Bitmap getDisplayBitmap() {
		Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Canvas canvas = new Canvas(bmp);
		if (isMirror) {
			canvas.scale(1f, -1f, bmp.getWidth() / 2, bmp.getHeight() / 2);
			canvas.rotate(180f, bmp.getWidth() / 2, bmp.getHeight() / 2);

		}
		if (isDef) {
			if (maxScaleValue > 1) {
				float f = 1 / maxScaleValue;
				canvas.scale(f, f, bmp.getWidth() / 2, bmp.getHeight() / 2);

			}
			canvas.drawBitmapMesh(src, WIDTH, HEIGHT, verts, 0, null, 0, null);
		} else {
			canvas.drawBitmap(src, 0, 0, paint);
		}
		return bmp;
	}
}
