/*
 * Shows a live camera preview with a pixel-remapping effect drawn over it, then lets the user save
 * or share the effected picture. Each preview frame, full-size capture or picked gallery image is
 * decoded into bitmap_take. setTrans then builds dataIndex, a table that tells each output column
 * or row which source column or row to read, and a show routine copies pixels into bitmap_trans,
 * which DemoView draws scaled to the screen. DemoView's touch handler checks the flags bIntro,
 * bShot, bSetType and bSetting in that order and hit-tests icon boxes laid out by calParameter.
 * Settings are stored as strings in SharedPreferences. Setting dataIndex to null forces the next
 * setTrans to rebuild its table and reallocate bitmap_trans.
 */
package bravetor.pipmirror.A_Activities.NewCamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import bravetor.pipmirror.Activities.ShareActivity;
import bravetor.pipmirror.R;
import bravetor.pipmirror.Utilities.Utility;

import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MagicCamera extends Activity {

	/**
	 * Preference file name and keys; every value is written as a String and parsed back with
	 * Integer.parseInt or Float.parseFloat in getPref and getPref2.
	 */
	private static final String PREF = "HEREYOUARE_MAGICCAMERA";
	private static final String PREF_TYPE = "MAGICCAMERA_TYPE";
	private static final String PREF_TIMER = "MAGICCAMERA_TIMER";
	private static final String PREF_SOUND = "MAGICCAMERA_SOUND";
	private static final String PREF_VIBRATE = "MAGICCAMERA_VIBRATE";
	private static final String PREF_FRONTCAMERA = "MAGICCAMERA_FRONTCAMERA";
	private static final String PREF_HIGHRESOLUTION = "MAGICCAMERA_HIGHRESOLUTION";
	private static final String PREF_INTRODUCTION = "MAGICCAMERA_INTRODUCTION";
	private static final String PREF_COLORIND = "MAGICCAMERA_COLORIND";
	private static final String PREF_RESIND = "MAGICCAMERA_RESIND";
	private static final String PREF_WIDENRATIO = "MAGICCAMERA_WIDENRATIO";
	private static final String PREF_HEIGHTENRATIO = "MAGICCAMERA_HEIGHTENRATIO";
	private static final String PREF_PREANGLE = "MAGICCAMERA_PREANGLE";
	private static final String PREF_MOSAICLEN = "MAGICCAMERA_MOSAICLEN";
	private static final String PREF_SHUFFLENUM = "MAGICCAMERA_SHUFFLENUM";
	private static final String PREF_BWEFFECT = "MAGICCAMERA_BWEFFECT";

	/**
	 * Height reserved for the ad strip, in dp; calParameter converts it to pixels and subtracts it
	 * from the usable screen height.
	 */
	private static final int ADVIEW_HEIGHT = 50;
	/**
	 * Upper bound on width × height for the picture and preview sizes considered in
	 * surfaceChanged; decodeUri's limits maxW × maxH are sized to the same value.
	 */
	private static final int MAX_PIC_SIZE = 8000000;
	private static final int VIBRATE_TIME = 100;
	/**
	 * Request code passed to startActivityForResult for the gallery pick and matched again in
	 * onActivityResult.
	 */
	private static final int SELECT_IMAGE = 100;
	/**
	 * MyTimer fires every 900 ms, but each tick takes 1000 from timerCount, so a 2000 ms countdown
	 * ends after two ticks, about 1.8 s of real time.
	 */
	private static final int TICK_INTERVAL = 900;

	/**
	 * Each tap in widen mode adds the interval; after 3.0 the next step would be 3.5, which
	 * exceeds the maximum and wraps to 1.5, giving the cycle 1.5, 2.0, 2.5, 3.0.
	 */
	private static final float WIDEN_INIT = 1.5f;
	private static final float WIDEN_MAX = 3.0f;
	private static final float WIDEN_INTERVAL = 0.5f;

	/**
	 * Same cycle as the widen ratio, 1.5 to 3.0 in steps of 0.5, applied to rows by transHeighten.
	 */
	private static final float HEIGHTEN_INIT = 1.5f;
	private static final float HEIGHTEN_MAX = 3.0f;
	private static final float HEIGHTEN_INTERVAL = 0.5f;

	/**
	 * Lens angle for the concave and convex transforms, passed to Math.sin and Math.asin and so in
	 * radians; each tap adds the interval and wraps to the initial value once it passes the
	 * maximum.
	 */
	private static final double PREANGLE_INIT = 2.670353755551324;
	private static final double PREANGLE_MAX = 3.141592653589793;
	private static final double PREANGLE_INTERVAL = 0.15707963267948966;

	private static final int MOSAIC_MIN = 4;

	/**
	 * shuffleNum is the exclusive bound for rnd.nextInt, so each line is shifted by 0 to
	 * shuffleNum − 1 pixels; taps cycle it through 10, 20, 30 and 40.
	 */
	private static final int SHUFFLE_INIT = 10;
	private static final int SHUFFLE_MAX = 40;
	private static final int SHUFFLE_INTERVAL = 10;

	/**
	 * Full opacity for the captured result and the settings icons; 144 makes the buttons over the
	 * live preview translucent.
	 */
	private static final int BUTTON_SELECT_ALPHA = 255;
	private static final int BUTTON_ALPHA = 144;

	/**
	 * Static so that other activities and a relaunched instance see them: the saved path string,
	 * the current effect output, and the last file written or found by the open-file scan.
	 */
	public static String _uri2;
	public static Bitmap bitmap_trans;
	public static File file;

	private int adCnt = 0;

	/**
	 * take is the source bitmap size; trans is the output size, which the lens transforms make
	 * larger or smaller than the source; disp is the full screen size that bitmap_trans is scaled
	 * to when drawn.
	 */
	private int width_take;
	private int height_take;
	private int width_disp;
	private int height_disp;
	private int width_trans;
	private int height_trans;
	/**
	 * screenHeight has the ad height removed in calParameter, while height_disp keeps the full
	 * display height.
	 */
	private int screenWidth;
	private int screenHeight;
	private int iconWidth;
	private int iconHeight;
	private int adview_height;

	/**
	 * bEditFile means a picked image replaces live frames, so onPreviewFrame stops decoding. bShot
	 * freezes the result and shows the save, share and back icons. bShotCheck blocks a second
	 * takePicture until pic_callback runs.
	 */
	private boolean bEditFile = false;
	private boolean bFrontCamera = false;
	private boolean bHighResolution = false;
	private boolean bIntro = false;
	private boolean bLight = false;
	private boolean bSetType = false;
	private boolean bSetting = false;
	private boolean bShot = false;
	private boolean bShotCheck = false;
	private boolean bSound;
	private boolean bVibrate;
	private boolean bShowTouch = false;

	/**
	 * Current source image; every path that replaces it recycles the old one first, except where a
	 * mirrored copy is made.
	 */
	private Bitmap bitmap_take = null;

	/**
	 * Selects the showBW mode, 0 to 2, advanced by taps while type is 14.
	 */
	private int bweffect = 0;
	/**
	 * Top-left corners of the icons, all set in calParameter; a tap hits an icon when it falls
	 * inside iconWidth × iconHeight from that corner.
	 */
	private int bwX, bwY;
	private int colorX, colorY;
	private int cameraSwitchX, cameraSwitchY;
	private int deleteX, deleteY;
	private DemoView demoView;
	private int digX, digY;
	private int filterX, filterY, filterInd;
	private int heightenX, heightenY;
	private int hConcaveX, hConcaveY;
	private int hConvexX, hConvexY;
	private int hShuffleX, hShuffleY;
	private int hCenterMirrorX, hCenterMirrorY;
	private int vCenterMirrorX, vCenterMirrorY;
	private int doubleMirrorX, doubleMirrorY;
	private int mirrorDownX, mirrorDownY;
	private int mirrorLeftX, mirrorLeftY;
	private int mirrorRightX, mirrorRightY;
	private int mirrorUpX, mirrorUpY;
	private int normalX, normalY;
	private int openFileX, openFileY;
	private int paintingX, paintingY;
	private int resolutionX, resolutionY;
	private int saveX, saveY;
	private int settingX, settingY;
	private int shotX, shotY;
	private int soundX, soundY;
	private int timerX, timerY, timerInd;
	private int introX, introY;
	private int showIntroX, showIntroY;
	private int touchX, touchY;
	private int vConcaveX, vConcaveY;
	private int vConvexX, vConvexY;
	private int vShuffleX, vShuffleY;
	private int vibrateX, vibrateY;
	private int widenX, widenY;
	private int typeX, typeY;
	private int editFileX, editFileY;
	private int shareX, shareY;
	private int lightX, lightY;
	private int mosaicX, mosaicY;
	/**
	 * The intro navigation buttons have their own sizes, one ninth of the screen in each
	 * direction.
	 */
	private int nextX, nextY, nextH, nextW;
	private int prevX, prevY, prevH, prevW;
	private int skipX, skipY, skipH, skipW;
	/**
	 * Image dimensions with the screen's aspect ratio whose product is about 8,000,000 pixels;
	 * decodeUri keeps halving a picked image until a further halving would fall below either of
	 * them.
	 */
	private int maxW;
	private int maxH;
	/**
	 * URI returned by the gallery picker, read later by the resize dialog's button handlers.
	 */
	private Uri selectedImage;

	private InterstitialAd interstitial = null;

	/**
	 * Every icon bitmap is decoded once in calParameter and scaled to iconWidth × iconHeight; the
	 * intro images are instead decoded in each onDraw.
	 */
	private Bitmap bitmapOpenCamera;
	private Bitmap bitmapTouch;
	private Bitmap bitmapBW;
	private Bitmap bitmapColor;
	private Bitmap bitmapCameraSwitch;
	private Bitmap bitmapMirrorRight;
	private Bitmap bitmapMirrorLeft;
	private Bitmap bitmapMirrorUp;
	private Bitmap bitmapMirrorDown;
	private Bitmap bitmapDoubleMirror;
	private Bitmap bitmapDig1;
	private Bitmap bitmapDig2;
	private Bitmap bitmapDig3;
	private Bitmap bitmapDig4;
	private Bitmap bitmapDig5;
	private Bitmap bitmapDig6;
	private Bitmap bitmapDig7;
	private Bitmap bitmapDig8;
	private Bitmap bitmapDig9;
	private Bitmap bitmapDig10;
	private Bitmap bitmapEditFile;
	private Bitmap bitmapHConcave;
	private Bitmap bitmapHConvex;
	private Bitmap bitmapHShuffle;
	private Bitmap bitmapHCenterMirror;
	private Bitmap bitmapLightOn;
	private Bitmap bitmapLightOff;
	private Bitmap bitmapAqua;
	private Bitmap bitmapBlackBoard;
	private Bitmap bitmapNoFilter;
	private Bitmap bitmapMono;
	private Bitmap bitmapNegative;
	private Bitmap bitmapPosterize;
	private Bitmap bitmapSepia;
	private Bitmap bitmapSolarize;
	private Bitmap bitmapWhiteBoard;
	private Bitmap bitmapHigh;
	private Bitmap bitmapLow;
	private Bitmap bitmapMosaic;
	private Bitmap bitmapNoTimer;
	private Bitmap bitmapNormal;
	private Bitmap bitmapPainting;
	private Bitmap bitmapSave;
	private Bitmap bitmapSec10;
	private Bitmap bitmapSec2;
	private Bitmap bitmapSec5;
	private Bitmap bitmapSetting;
	private Bitmap bitmapShare;
	private Bitmap bitmapShot;
	private Bitmap bitmapShowIntro;
	private Bitmap bitmapSoundOff;
	private Bitmap bitmapSoundOn;
	private Bitmap bitmapVShuffle;
	private Bitmap bitmapVCenterMirror;
	private Bitmap bitmapVConcave;
	private Bitmap bitmapVConvex;
	private Bitmap bitmapVibrateOff;
	private Bitmap bitmapVibrateOn;
	private Bitmap bitmapWiden;
	private Bitmap bitmapHeighten;
	private Bitmap bitmapBack;

	/**
	 * colorInd picks one of six channel masks in showColor, 0 to 5.
	 */
	private int colorInd = 0;
	/**
	 * Lookup table from output column or row to source column or row; null means setTrans must
	 * rebuild it, together with the scratch buffers and bitmap_trans, before rendering.
	 */
	private int[] dataIndex = null;
	/**
	 * Output directory set by createFolder and used by save, share and the open-file scan.
	 */
	private File folder = null;

	/**
	 * Registers an already written JPEG with the media store by its path, with the current time as
	 * the time taken; no image bytes are copied here.
	 */
	public static void addImageToGallery(final String filePath,
			final Context context) {

		ContentValues values = new ContentValues();

		values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.DATA, filePath);

		context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	/**
	 * highWidth and highHeight record the picture size chosen in surfaceChanged.
	 */
	private float heightenRatio = HEIGHTEN_INIT;
	private int highHeight;
	private int highWidth;
	/**
	 * Opened in surfaceCreated and released in surfaceDestroyed or before the activity relaunches
	 * itself; cameraParameters is a cached copy that changes only reach the device through
	 * setParameters.
	 */
	private Camera camera = null;
	private Parameters cameraParameters = null;

	/**
	 * Tutorial page, 0 to 4; pressing next on page 4 makes it 5 and ends the tutorial.
	 */
	private int introStage = 0;

	private LinearLayout layoutDemo = null;
	private FrameLayout frameLayout;

	/**
	 * Double-mirror variant, 0 to 3: even values mirror columns from the left half and odd ones
	 * from the right, values above 1 mirror the bottom half up and the rest the top half down.
	 */
	private int mirrorInd = 0;
	/**
	 * Mosaic block size in pixels, loaded by getPref2 and used as a divisor, so it must stay
	 * positive.
	 */
	private int mosaicLen = 0;

	/**
	 * At most one player exists; playSound releases the previous one before creating the next, and
	 * onPause releases it.
	 */
	private MediaPlayer mpSound = null;
	private MyTimer mt;

	/**
	 * Current lens angle; each tap while a lens type is active adds PREANGLE_INTERVAL.
	 */
	private double preangle = PREANGLE_INIT;

	private Preview preview;
	private PictureCallback pic_callback;

	private Vibrator vibrator;

	/**
	 * Runs once for each preview frame. It does nothing while a still or picked image is on show,
	 * so the preview cannot overwrite it; otherwise it replaces bitmap_take, mirrors it for the
	 * front camera and renders the effect.
	 */
	private PreviewCallback previewCallback = new PreviewCallback() {

		@Override
		public void onPreviewFrame(final byte[] data, final Camera camera) {

			// cameraParameters is filled in surfaceChanged before startPreview, so frames only
			// arrive after it is set.
			int format = cameraParameters.getPreviewFormat();

			// The old frame is recycled first because a new bitmap is decoded for every frame.
			if (!(bEditFile || bShot)) {

				if (bitmap_take != null) {
					bitmap_take.recycle();
					bitmap_take = null;
				}

				switch (format) {

				// YUV preview data is not a compressed image, so it is turned into a JPEG at
				// quality 80 in memory and then decoded; for other formats the data is passed to
				// the decoder as it is.
				case ImageFormat.NV21:
				case ImageFormat.YUY2:
				case ImageFormat.NV16:

					int w = cameraParameters.getPreviewSize().width;
					int h = cameraParameters.getPreviewSize().height;
					YuvImage yuv_image = new YuvImage(data, format, w, h, null);
					Rect rect = new Rect(0, 0, w, h);
					ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
					yuv_image.compressToJpeg(rect, 80, output_stream);

					BitmapFactory.Options option1 = new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel and has no alpha, half the memory of the
					// default ARGB_8888.
					option1.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap_take = BitmapFactory.decodeByteArray(
							output_stream.toByteArray(), 0,
							output_stream.size(), option1);
					break;

				default:
					BitmapFactory.Options option2 = new BitmapFactory.Options();
					option2.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap_take = BitmapFactory.decodeByteArray(data, 0,
							data.length, option2);

				}

				if (bitmap_take != null) {

					width_take = bitmap_take.getWidth();
					height_take = bitmap_take.getHeight();

					// Flipping horizontally makes the front camera behave like a mirror; the same
					// flip is applied to full-size captures in pic_callback.
					if (bFrontCamera) {
						Matrix matrix = new Matrix();
						matrix.preScale(-1.0f, 1.0f);
						bitmap_take = Bitmap.createBitmap(bitmap_take, 0, 0,
								width_take, height_take, matrix, false);
					}

					// setTrans builds dataIndex only when it is null, so most frames go straight
					// to rendering with the existing table.
					setTrans();
					demoView.invalidate();
				}

			}
		}
	};

	/**
	 * Source of the per-line offsets in showHShuffle and showVShuffle, so each frame jitters
	 * differently.
	 */
	private Random rnd = new Random();

	private int shuffleNum = SHUFFLE_INIT;

	/**
	 * Scratch rows or columns allocated by setTrans; their length depends on whether the current
	 * type's renderer copies rows or columns.
	 */
	private int[] tempInData;

	private int[] tempOutData;

	/**
	 * Color effects reported by the camera, read in surfaceChanged and checked by setFilter before
	 * it selects an effect.
	 */
	private List<String> supportColorEffects = null;

	/**
	 * Milliseconds left on the self-timer; 0 means no countdown. type is the effect number chosen
	 * in the type menu and read by setTrans and onDraw.
	 */
	private int timerCount = 0;
	private int type = 0;

	private float widenRatio = WIDEN_INIT;

	/**
	 * Full-screen overlay that draws the effect output and every icon, and turns taps into state
	 * changes.
	 */
	private class DemoView extends View {

		public DemoView(final Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(final MotionEvent motionEvent) {
			// Only ACTION_DOWN is acted on; the handler still returns true for every event.
			float x = motionEvent.getX();
			float y = motionEvent.getY();
			super.onTouchEvent(motionEvent);

			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

				// Every press cancels the self-timer and clears the countdown, so a tap aborts a
				// pending shot; the ticker runs again only when the shot button or onResume starts
				// it.
				mt.cancel();
				timerCount = 0;

				if (bIntro) {


					if (x >= skipX && x <= skipX + skipW && y >= skipY
							&& y <= skipY + skipH) {
						// 「スキップ」ボタン
						bIntro = false;

						playSound(1);

						// The tutorial flag is written once; the hint toast appears only the first
						// time the tutorial is ended.
						SharedPreferences sharedPreferences = getSharedPreferences(
								PREF, MODE_PRIVATE);
						if (sharedPreferences.getString(PREF_INTRODUCTION,
								"true").equals("true")) {
							sharedPreferences.edit()
									.putString(PREF_INTRODUCTION, "false")
									.commit();
							Toast.makeText(getApplicationContext(),
									getString(R.string.intro_msg),
									Toast.LENGTH_LONG).show();
						}
						demoView.invalidate();

					} else if (x >= prevX && x <= prevX + prevW && y >= prevY
							&& y <= prevY + prevH) {
						// 「戻る」ボタン

						if (introStage > 0) {
							// Clamped so that pressing back on the first page leaves it on page 0.
							introStage--;
						}

						playSound(1);

						demoView.invalidate();

					} else if (x >= nextX && x <= nextX + nextW && y >= nextY
							&& y <= nextY + nextH) {
						// 「進む」ボタン

						introStage++;
						playSound(1);

						// Pages 0 to 4 are drawn, so pressing next on page 4 reaches 5, which ends
						// the tutorial the same way as skip.
						if (introStage == 5) {
							// 最終ステージ後に次ボタンが押されたら

							bIntro = false;

							SharedPreferences sharedPreferences = getSharedPreferences(
									PREF, MODE_PRIVATE);
							if (sharedPreferences.getString(PREF_INTRODUCTION,
									"true").equals("true")) {
								sharedPreferences
										.edit()
										.putString(PREF_INTRODUCTION, "false")
										.commit();
								Toast.makeText(getApplicationContext(),
										getString(R.string.intro_msg),
										Toast.LENGTH_LONG).show();
							}

						}
						demoView.invalidate();
					}

				} else if (bShot) {

					// Save writes bitmap_trans to folder, writes a second copy through saveImage,
					// opens ShareActivity and finishes; any exception along the way shows only the
					// error toast.
					if (x >= saveX && x <= saveX + iconWidth && y >= saveY
							&& y <= saveY + iconHeight) {
						// 文件保存图标

						playSound(1);

						// The file name carries month, day, hour, minute and second, so names sort
						// by time within a year, which the open-file scan relies on.
						try {
							String fName = "MagicCamera"
									+ (new SimpleDateFormat("MMddHHmmss"))
											.format((new Date())) + ".jpg";

							file = new File(folder.toString(), fName);

							FileOutputStream fos = new FileOutputStream(file);

							// 压缩位图图像并将其写入指定的输出流
							bitmap_trans.compress(CompressFormat.JPEG, 100,
									fos);

							fos.flush();
							fos.close();

							_uri2 = Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/" + fName;

							// Utility.finalBitmap was pointed at bitmap_trans by setTrans, so this
							// second copy holds the same image.
							saveImage(Utility.finalBitmap);
							Intent mIntent = new Intent(MagicCamera.this,
									ShareActivity.class);
							startActivity(mIntent);

							// finish() does not end this method, so the gallery registration and
							// the counter below still run.
							finish();

							addImageToGallery(file.getCanonicalPath(),
									getContext());

							adCnt++;
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.error_savefile),
									Toast.LENGTH_SHORT).show();
						}

					} else if (x >= shareX && x <= shareX + iconWidth
							&& y >= shareY && y <= shareY + iconHeight) {
						// 分享按钮

						playSound(1);

						// Share always writes to the same file name, so each share overwrites the
						// last one before handing its file URI to the chooser.
						try {
							file = new File(folder.toString(),
									"MagicCameraShare.jpg");

							FileOutputStream fos = new FileOutputStream(file);
							bitmap_trans.compress(CompressFormat.JPEG, 100,
									fos);
							fos.flush();
							fos.close();

							Toast.makeText(getApplicationContext(),
									getString(R.string.savefile)
											+ "MagicCameraShare.jpg",
									Toast.LENGTH_LONG).show();

							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.putExtra(
									Intent.EXTRA_TITLE,
									getString(R.string.share_title));

							intent.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(file));

							intent.setType("image/jpeg");
							startActivity(Intent.createChooser(intent,
									getString(R.string.share_choose)));

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.error_savefile),
									Toast.LENGTH_SHORT).show();
						}

					} else if (x >= deleteX && x <= deleteX + iconWidth
							&& y >= deleteY && y <= deleteY + iconHeight) {
						// 「继续拍摄」按钮

						bShot = false;

						// Back from the result view restarts the whole activity from its own
						// intent, after releasing the camera so the new instance can open it.
						playSound(1);

						if (camera != null) {
							camera.setPreviewCallback(null);
							camera.release();
							camera = null;
						}

						Intent mIntent = getIntent();
						finish();
						startActivity(mIntent);

					}

				} else if (!bSetType && x >= typeX && x <= typeX + iconWidth
						&& y >= typeY && y <= typeY + iconHeight) {
					//选择图像类型控键

					bSetType = true;

					// Opening the type menu only sets the flag; the menu icons are hit-tested on
					// the next press.
					playSound(1);

				} else if (bSetType) {

					// Every type icon sets type, clears dataIndex so the table and bitmap_trans
					// are rebuilt for the new type, and closes the menu.
					if (x >= mirrorLeftX && x <= mirrorLeftX + iconWidth
							&& y >= mirrorLeftY && y <= mirrorLeftY + iconHeight) {
						// 镜像（左）
						playSound(1);

						type = 0;

						dataIndex = null;

						bSetType = false;

					} else if (x >= mirrorRightX && x <= mirrorRightX + iconWidth
							&& y >= mirrorRightY && y <= mirrorRightY + iconHeight) {
						// 镜像（右）
						playSound(1);

						type = 1;

						dataIndex = null;

						bSetType = false;

					} else if (x >= mirrorUpX && x <= mirrorUpX + iconWidth
							&& y >= mirrorUpY && y <= mirrorUpY + iconHeight) {
						// 镜像（上）
						playSound(1);

						type = 2;

						dataIndex = null;

						bSetType = false;

					} else if (x >= mirrorDownX && x <= mirrorDownX + iconWidth
							&& y >= mirrorDownY && y <= mirrorDownY + iconHeight) {
						// 镜像（下）
						playSound(1);

						type = 3;

						dataIndex = null;

						bSetType = false;

					} else if (x >= hConcaveX && x <= hConcaveX + iconWidth
							&& y >= hConcaveY && y <= hConcaveY + iconHeight) {
						// 水平凹透镜
						playSound(1);

						type = 4;

						dataIndex = null;

						bSetType = false;

					} else if (x >= hConvexX && x <= hConvexX + iconWidth
							&& y >= hConvexY && y <= hConvexY + iconHeight) {
						// 水平凸透镜
						playSound(1);

						type = 5;

						dataIndex = null;

						bSetType = false;

					} else if (x >= vConcaveX && x <= vConcaveX + iconWidth
							&& y >= vConcaveY && y <= vConcaveY + iconHeight) {
						// 垂直凹透镜
						playSound(1);

						type = 6;

						dataIndex = null;

						bSetType = false;

					} else if (x >= vConvexX && x <= vConvexX + iconWidth
							&& y >= vConvexY && y <= vConvexY + iconHeight) {
						// 垂直凸透镜
						playSound(1);

						type = 7;

						dataIndex = null;

						bSetType = false;

					} else if (x >= hCenterMirrorX && x <= hCenterMirrorX + iconWidth
							&& y >= hCenterMirrorY && y <= hCenterMirrorY + iconHeight) {
						// 水平中心镜
						playSound(1);

						type = 8;

						dataIndex = null;

						bSetType = false;

					} else if (x >= vCenterMirrorX && x <= vCenterMirrorX + iconWidth
							&& y >= vCenterMirrorY && y <= vCenterMirrorY + iconHeight) {
						// 垂直中心镜
						playSound(1);

						type = 9;

						dataIndex = null;

						bSetType = false;

					} else if (x >= mosaicX && x <= mosaicX + iconWidth
							&& y >= mosaicY && y <= mosaicY + iconHeight) {
						// 马赛克
						playSound(1);

						type = 11;

						dataIndex = null;

						bSetType = false;

					} else if (x >= paintingX && x <= paintingX + iconWidth
							&& y >= paintingY && y <= paintingY + iconHeight) {
						// 油画效果
						playSound(1);

						type = 12;

						dataIndex = null;

						bSetType = false;

					} else if (x >= normalX && x <= normalX + iconWidth
							&& y >= normalY && y <= normalY + iconHeight) {
						// 普通相机
						playSound(1);

						type = 13;

						dataIndex = null;

						bSetType = false;

					} else if (x >= bwX && x <= bwX + iconWidth
							&& y >= bwY && y <= bwY + iconHeight) {
						// 黑白
						playSound(1);

						type = 14;

						dataIndex = null;

						bSetType = false;

					} else if (x >= colorX && x <= colorX + iconWidth
							&& y >= colorY && y <= colorY + iconHeight) {
						// 颜色
						playSound(1);

						type = 15;

						dataIndex = null;

						bSetType = false;

					} else if (x >= widenX && x <= widenX + iconWidth
							&& y >= widenY && y <= widenY + iconHeight) {
						// 宽
						playSound(1);

						type = 16;

						dataIndex = null;

						bSetType = false;

					} else if (x >= heightenX && x <= heightenX + iconWidth
							&& y >= heightenY && y <= heightenY + iconHeight) {
						// 加高
						playSound(1);

						type = 17;

						dataIndex = null;

						bSetType = false;

					} else if (x >= hShuffleX && x <= hShuffleX + iconWidth
							&& y >= hShuffleY && y <= hShuffleY + iconHeight) {
						// 水平洗牌
						playSound(1);

						type = 18;

						dataIndex = null;

						bSetType = false;

					} else if (x >= vShuffleX && x <= vShuffleX + iconWidth
							&& y >= vShuffleY && y <= vShuffleY + iconHeight) {
						// 垂直洗牌
						playSound(1);

						type = 19;

						dataIndex = null;

						bSetType = false;

					} else if (x >= doubleMirrorX && x <= doubleMirrorX + iconWidth
							&& y >= doubleMirrorY && y <= doubleMirrorY + iconHeight) {
						// 双镜像
						playSound(1);

						type = 20;

						dataIndex = null;

						bSetType = false;

					} else if (x >= settingX && x <= settingX + iconWidth
							&& y >= settingY && y <= settingY + iconHeight) {
						// 返回
						playSound(1);

						bSetType = false;
					}

					// While a picked image is shown no preview frames arrive, so the output is
					// rebuilt here; otherwise the next frame rebuilds it.
					if (bEditFile) {
						setTrans();
					}

					// type is saved on every press inside the menu, including the back icon and
					// presses that miss every icon.
					SharedPreferences share = getSharedPreferences(PREF, MODE_PRIVATE);
					share.edit().putString(PREF_TYPE, String.valueOf(type))
							.commit();


				} else if (x >= settingX && x <= settingX + iconWidth
						&& y >= settingY && y <= settingY + iconHeight) {
					//设置控键

					bSetting = !bSetting;

					playSound(1);

				} else if (bSetting) {

					// Each settings toggle flips a flag, saves it as "true" or "false", redraws
					// its icon and confirms it with a toast.
					if (x >= soundX && x <= soundX + iconWidth
							&& y >= soundY && y <= soundY + iconHeight) {
						// 声音开关控键
						bSound = !bSound;

						demoView.invalidate();

						SharedPreferences share = getSharedPreferences(PREF,
								MODE_PRIVATE);
						share.edit()
								.putString(PREF_SOUND,
										bSound ? "true" : "false").commit();

						playSound(1);

						if (bSound) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.sound_on),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									getString(R.string.sound_off),
									Toast.LENGTH_SHORT).show();
						}

					} else if (x >= vibrateX && x <= vibrateX + iconWidth
							&& y >= vibrateY && y <= vibrateY + iconHeight) {
						// 振动开关控键
						bVibrate = !bVibrate;

						demoView.invalidate();

						SharedPreferences share = getSharedPreferences(PREF,
								MODE_PRIVATE);
						share.edit()
								.putString(PREF_VIBRATE,
										bVibrate ? "true" : "false").commit();

						playSound(1);

						if (bVibrate) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.vibrate_on),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									getString(R.string.vibrate_off),
									Toast.LENGTH_SHORT).show();
						}

					} else if (x >= filterX && x <= filterX + iconWidth
							&& y >= filterY && y <= filterY + iconHeight) {
						// 滤镜控键
						setFilter();

						demoView.invalidate();

						playSound(1);

					} else if (x >= timerX && x <= timerX + iconWidth
							&& y >= timerY && y <= timerY + iconHeight) {
						// 定时器控键
						timerInd = (timerInd == 3 ? 0 : timerInd + 1);

						demoView.invalidate();

						SharedPreferences share = getSharedPreferences(PREF,
								MODE_PRIVATE);
						share.edit().putString(PREF_TIMER,
								String.valueOf(timerInd)).commit();

						playSound(1);

						// timerInd 1, 2 and 3 give 2, 5 and 10 second countdowns in the
						// shot-button branch; 0 shoots at once.
						switch (timerInd) {
						case 1:
							Toast.makeText(getApplicationContext(),
									getString(R.string.sec2),
									Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(getApplicationContext(),
									getString(R.string.sec5),
									Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(getApplicationContext(),
									getString(R.string.sec10),
									Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(getApplicationContext(),
									getString(R.string.no_timer),
									Toast.LENGTH_SHORT).show();
						}

					} else if (x >= cameraSwitchX && x <= cameraSwitchX + iconWidth
							&& y >= cameraSwitchY && y <= cameraSwitchY + iconHeight) {
						// 切换摄像头
						playSound(1);

						// With only one camera the press just shows a toast.
						if (Camera.getNumberOfCameras() <= 1) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.camera_one),
									Toast.LENGTH_SHORT).show();
						} else {
							// The camera cannot be switched in place: the choice is saved, the
							// camera released and the activity relaunched so that surfaceCreated
							// opens the other camera.
							bFrontCamera = !bFrontCamera;

							SharedPreferences share = getSharedPreferences(
									PREF, MODE_PRIVATE);
							share.edit()
									.putString(PREF_FRONTCAMERA,
											bFrontCamera ? "true" : "false")
									.commit();

							if (camera != null) {
								camera.setPreviewCallback(null);
								camera.release();
								camera = null;
							}

							Intent mIntent = getIntent();
							finish();
							startActivity(mIntent);
						}

					} else if (x >= lightX && x <= lightX + iconWidth
							&& y >= lightY && y <= lightY + iconHeight) {
						// 闪光控键
						demoView.invalidate();

						playSound(1);

						// Parameters are fetched lazily in case surfaceChanged has not yet run.
						if (cameraParameters == null) {
							if (camera != null) {
								cameraParameters = camera.getParameters();
							}
						}
						if (cameraParameters == null) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.flash_disable),
									Toast.LENGTH_SHORT).show();
						} else {
							List<String> flashModes = cameraParameters
									.getSupportedFlashModes();
							if (flashModes == null) {
								Toast.makeText(getApplicationContext(),
										getString(R.string.flash_disable),
										Toast.LENGTH_SHORT).show();
							} else {
								// Only torch mode is used, which keeps the light on continuously
								// while the preview runs.
								if (flashModes.contains("torch")) {

									bLight = !bLight;


									if (bLight) {
										cameraParameters
												.setFlashMode(Parameters.FLASH_MODE_TORCH);
										Toast.makeText(getApplicationContext(),
												getString(R.string.flash_on),
												Toast.LENGTH_SHORT).show();
									} else {
										cameraParameters
												.setFlashMode(Parameters.FLASH_MODE_OFF);
										Toast.makeText(getApplicationContext(),
												getString(R.string.flash_off),
												Toast.LENGTH_SHORT).show();
									}

									// If the camera rejects the new parameters, bLight and the
									// icon stay toggled and only a toast reports it.
									try {
										camera.setParameters(cameraParameters);
									} catch (Exception e) {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.flash_disable),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											getString(R.string.flash_disable),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					} else if (x >= resolutionX && x <= resolutionX + iconWidth
							&& y >= resolutionY && y <= resolutionY + iconHeight) {
						// 分辨率控键
						bHighResolution = !bHighResolution;

						// Resolution only decides whether shot() captures a full-size picture or
						// uses the current preview frame.
						demoView.invalidate();

						SharedPreferences share = getSharedPreferences(PREF, MODE_PRIVATE);
						share.edit()
								.putString(PREF_HIGHRESOLUTION,
										bHighResolution ? "true" : "false")
								.commit();

						playSound(1);

						if (bHighResolution) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.resolution_high),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									getString(R.string.resolution_low),
									Toast.LENGTH_SHORT).show();
						}

						// Clearing the table forces setTrans to reallocate its buffers on the next
						// frame.
						dataIndex = null;

					} else if (x >= showIntroX && x <= showIntroX + iconWidth
							&& y >= showIntroY && y <= showIntroY + iconHeight) {
						// 介绍控键
						playSound(1);

						// Restarts the tutorial from its first page; it is drawn on the next
						// onDraw.
						bIntro = true;
						introStage = 0;

						demoView.invalidate();

					} else {
						// A press on no settings icon closes the settings view.
						bSetting = false;

						playSound(1);
					}

				} else if (x >= openFileX && x <= openFileX + iconWidth
						&& y >= openFileY && y <= openFileY + iconHeight) {
					// 打开文件控键
					demoView.invalidate();

					playSound(1);

					Toast.makeText(getApplicationContext(),
							getString(R.string.open_file), Toast.LENGTH_SHORT)
							.show();

					// The open-file scan sorts the folder by name and walks back from the end to
					// find the newest file whose name starts with MagicCamera; listFiles returns
					// null when the folder cannot be read.
					File[] files = folder.listFiles();
					if (files == null) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.no_memory_card),
								Toast.LENGTH_SHORT).show();
					} else {
						Arrays.sort(files);

						// The match is left in the static file field; when nothing matches, the
						// field holds files[0], the last entry examined.
						int ind = files.length - 1;
						while (ind >= 0) {
							file = files[ind];
							if (file.isDirectory()) {
								--ind;
							} else if (file.getName()
									.startsWith("MagicCamera")) {
								break;
							} else {
								--ind;
							}
						}

						if (ind >= 0) {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.file_path)
											+ files[ind].getAbsolutePath()
													.toString(),
									Toast.LENGTH_LONG).show();
							// PREF_RESIND is reset to 0 before showPicture opens.
							SharedPreferences share = getSharedPreferences(
									PREF, MODE_PRIVATE);
							share.edit().putString(PREF_RESIND, String.valueOf(0))
									.commit();

							Intent mIntent = new Intent();
							mIntent.setClass(MagicCamera.this,
									showPicture.class);
							startActivity(mIntent);
						} else {
							Toast.makeText(getApplicationContext(),
									getString(R.string.no_file),
									Toast.LENGTH_SHORT).show();
						}
					}
				} else if (x >= shotX && x <= shotX + iconWidth
						&& y >= shotY && y <= shotY + iconHeight) {
					// 拍摄按钮

					if (timerInd == 0) {
						shot();
					} else {
						playSound(1);

						// The ticker is restarted so the countdown starts from a full tick; onTick
						// subtracts 1000 each time and calls shot() when the count reaches 0.
						mt.cancel();

						if (timerInd == 1) {
							timerCount = 2000;
						} else if (timerInd == 2) {
							timerCount = 5000;
						} else {
							timerCount = 10000;
						}

						mt.start();

					}
				} else if (x >= editFileX && x <= editFileX + iconWidth
						&& y >= editFileY && y <= editFileY + iconHeight) {
					// 编辑文件控键

					playSound(1);

					// Turning edit mode off needs no other step: onPreviewFrame resumes filling
					// bitmap_take from live frames.
					bEditFile = !bEditFile;

					if (bEditFile) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_PICK);
						MagicCamera.this.startActivityForResult(intent, SELECT_IMAGE);
					}
				} else if (type == 11) {
					// 马赛克尺寸

					playSound(1);

					// The remaining branches use a press on empty space to step the current type's
					// parameter. Here the mosaic block doubles until it reaches the icon width and
					// then drops back to a sixteenth of it; with iconWidth 160 it cycles 10, 20,
					// 40, 80.
					mosaicLen = mosaicLen << 1;
					if (mosaicLen >= iconWidth) {
						mosaicLen = iconWidth >> 4;
					}

					SharedPreferences share = getSharedPreferences(PREF, MODE_PRIVATE);
					share.edit()
							.putString(PREF_MOSAICLEN, String.valueOf(mosaicLen))
							.commit();

					dataIndex = null;

					if (bEditFile) {
						setTrans();
					}

				} else if (type == 15) {
					// 颜色切换

					playSound(1);

					// Six masks, 0 to 5; the index is saved, and because showColor reads it on
					// each render no table rebuild is needed.
					colorInd++;
					if (colorInd >= 6) {
						colorInd = 0;
					}

					SharedPreferences share = getSharedPreferences(PREF, MODE_PRIVATE);
					share.edit()
							.putString(PREF_COLORIND, String.valueOf(colorInd))
							.commit();

					if (bEditFile) {
						setTrans();
					}

				} else if (type == 16) {
					// 拓宽比例

					playSound(1);

					// Example: 2.5 becomes 3.0, and the next press gives 3.5, which exceeds
					// WIDEN_MAX and resets to 1.5.
					widenRatio += WIDEN_INTERVAL;
					if (widenRatio > WIDEN_MAX) {
						widenRatio = WIDEN_INIT;
					}
					SharedPreferences share = getSharedPreferences(PREF, MODE_PRIVATE);
					share.edit()
							.putString(PREF_WIDENRATIO, String.valueOf(widenRatio))
							.commit();

					dataIndex = null;

					if (bEditFile) {
						setTrans();
					}

				} else if (type == 17) {
					// 加高比例

					playSound(1);

					// Same wrap rule as the widen ratio.
					heightenRatio += HEIGHTEN_INTERVAL;
					if (heightenRatio > HEIGHTEN_MAX) {
						heightenRatio = HEIGHTEN_INIT;
					}

					SharedPreferences share = getSharedPreferences(PREF, MODE_PRIVATE);
					share.edit()
							.putString(PREF_HEIGHTENRATIO,
									String.valueOf(heightenRatio)).commit();

					dataIndex = null;

					if (bEditFile) {
						setTrans();
					}

				} else if (type == 4 || type == 5 || type == 6 || type == 7) {
					// 透镜角度

					playSound(1);

					// Press on empty space in any of the four lens types steps the angle; the
					// table is rebuilt because the output size depends on the angle.
					preangle += PREANGLE_INTERVAL;
					if (preangle > PREANGLE_MAX) {
						preangle = PREANGLE_INIT;
					}
					SharedPreferences share = getSharedPreferences(PREF, MODE_PRIVATE);
					share.edit()
							.putString(PREF_PREANGLE, String.valueOf(preangle))
							.commit();

					dataIndex = null;

					if (bEditFile) {
						setTrans();
					}

				} else if (type == 18 || type == 19) {
					// 波动幅度

					playSound(1);

					// 40 becomes 50, which exceeds SHUFFLE_MAX and resets to 10.
					shuffleNum += SHUFFLE_INTERVAL;
					if (shuffleNum > SHUFFLE_MAX) {
						shuffleNum = SHUFFLE_INIT;
					}

					SharedPreferences share = getSharedPreferences(PREF, MODE_PRIVATE);
					share.edit()
							.putString(PREF_SHUFFLENUM, String.valueOf(shuffleNum))
							.commit();

					dataIndex = null;

					if (bEditFile) {
						setTrans();
					}
				} else if (type == 20) {
					// 双镜像方向

					playSound(1);

					// Unlike the other parameters, mirrorInd is not saved, so it starts at 0 after
					// every launch.
					mirrorInd = (mirrorInd == 3 ? 0 : mirrorInd + 1);

					dataIndex = null;

					if (bEditFile) {
						setTrans();
					}

				} else if (type == 14) {
					// 黑白效果

					playSound(1);

					// The modulo cycles 0, 1, 2, 0.
					bweffect = (bweffect + 1) % 3;

					SharedPreferences share = getSharedPreferences(PREF, MODE_PRIVATE);
					share.edit()
							.putString(PREF_BWEFFECT, String.valueOf(bweffect))
							.commit();

					dataIndex = null;

					if (bEditFile) {
						setTrans();
					}

				} else if (camera != null) {
					// 自动对焦
					camera.autoFocus(null);

				}

				// Any other press, for types without a parameter to step, triggers autofocus just
				// before this redraw.
				demoView.invalidate();
			}
			// Returning true claims the whole gesture, so no view behind this one receives it.
			return true;
		}

		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(final Canvas canvas) {
			// Branches follow the same priority as the touch handler: intro, result, settings,
			// type menu, then the live view.
			super.onDraw(canvas);

			// A new Paint on each draw; its alpha is set per branch.
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			if (bIntro) {


				// Screen sizes are zero until calParameter runs, and scaling to zero would fail.
				if (screenWidth > 0 && screenHeight > 0) {
					// メイン画像

					Bitmap bitmapMain = null;
					Bitmap bitmapMain_temp = null;
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inPreferredConfig = Bitmap.Config.RGB_565;

					// a stage image that fails to decode falls through to the next one
					switch (introStage) {
					case 1:
						bitmapMain_temp = BitmapFactory.decodeResource(
								getResources(),
								R.drawable.explanation_camera_effect, option);
						if (bitmapMain_temp != null
								&& bitmapMain_temp.getWidth() > 0
								&& bitmapMain_temp.getHeight() > 0) {
							bitmapMain = Bitmap.createScaledBitmap(
									bitmapMain_temp, screenWidth, screenHeight,
									true);
							break;
						}

					case 2:
						bitmapMain_temp = BitmapFactory.decodeResource(
								getResources(),
								R.drawable.explanation_camera_setting, option);
						if (bitmapMain_temp != null
								&& bitmapMain_temp.getWidth() > 0
								&& bitmapMain_temp.getHeight() > 0) {
							bitmapMain = Bitmap.createScaledBitmap(
									bitmapMain_temp, screenWidth, screenHeight,
									true);
							break;
						}

					case 3:
						bitmapMain_temp = BitmapFactory.decodeResource(
								getResources(), R.drawable.explanation_share,
								option);
						if (bitmapMain_temp != null
								&& bitmapMain_temp.getWidth() > 0
								&& bitmapMain_temp.getHeight() > 0) {
							bitmapMain = Bitmap.createScaledBitmap(
									bitmapMain_temp, screenWidth, screenHeight,
									true);
							break;
						}

					case 4:
						bitmapMain_temp = BitmapFactory.decodeResource(
								getResources(),
								R.drawable.explanation_looking, option);
						if (bitmapMain_temp != null
								&& bitmapMain_temp.getWidth() > 0
								&& bitmapMain_temp.getHeight() > 0) {
							bitmapMain = Bitmap.createScaledBitmap(
									bitmapMain_temp, screenWidth, screenHeight,
									true);
							break;
						}

					// Page 0, or the fallback when an earlier page's image cannot be decoded.
					default:
						bitmapMain = BitmapFactory.decodeResource(
								getResources(), R.drawable.explanation01,
								option);
						if (bitmapMain != null && bitmapMain.getWidth() > 0
								&& bitmapMain.getHeight() > 0) {
							bitmapMain = Bitmap.createScaledBitmap(bitmapMain,
									screenWidth, screenHeight, true);
						}
					}

					// 「スキップ」ボタン
					Bitmap bitmapSkip = BitmapFactory.decodeResource(
							getResources(), R.drawable.skip, option);
					// The navigation buttons are decoded and scaled on each draw.
					bitmapSkip = Bitmap.createScaledBitmap(bitmapSkip, skipW, skipH, true);

					// 「戻る」ボタン
					Bitmap bitmapPrev = BitmapFactory.decodeResource(
							getResources(), R.drawable.prev, option);
					bitmapPrev = Bitmap.createScaledBitmap(bitmapPrev, prevW, prevH, true);

					// 「進む」ボタン
					Bitmap bitmapNext = BitmapFactory.decodeResource(
							getResources(), R.drawable.next, option);
					bitmapNext = Bitmap.createScaledBitmap(bitmapNext, nextW, nextH, true);

					// If even the page-0 image cannot be decoded, nothing is drawn on this frame.
					if (bitmapMain != null) {
						// ステージ表示

						// メイン画像表示
						canvas.drawBitmap(bitmapMain, introX, introY, paint);

						// 「スキップ」表示
						canvas.drawBitmap(bitmapSkip, skipX, skipY, paint);

						// 「戻る」表示
						canvas.drawBitmap(bitmapPrev, prevX, prevY, paint);

						// 「進む」表示
						canvas.drawBitmap(bitmapNext, nextX, nextY, paint);

					}
				}

			} else if (bShot) {
				// 拍摄

				paint.setAlpha(BUTTON_SELECT_ALPHA);

				// The canvas is scaled so bitmap_trans fills the screen, then scaled back so the
				// icons below keep pixel coordinates; a 640-wide output on a 1280-wide screen is
				// drawn at ×2.
				if (bitmap_trans != null) {
					canvas.scale(
							(float) width_disp / (float) width_trans,
							(float) height_disp / (float) height_trans);
					canvas.drawBitmap(bitmap_trans, 0f, 0f, paint);
					canvas.scale(
							(float) width_trans / (float) width_disp,
							(float) height_trans / (float) height_disp);
				}

				// Icons over the result are translucent so the picture shows through.
				paint.setAlpha(BUTTON_ALPHA);

				canvas.drawBitmap(bitmapSave, saveX, saveY, paint);

				canvas.drawBitmap(bitmapShare, shareX, shareY, paint);

				canvas.drawBitmap(bitmapBack, deleteX, deleteY, paint);

			} else if (bSetting) {
				// 设置

				paint.setAlpha(BUTTON_SELECT_ALPHA);

				canvas.drawBitmap(bitmapBack, settingX, settingY, paint);

				// 声音控键
				if (bSound) {
					canvas.drawBitmap(bitmapSoundOn, soundX, soundY, paint);
				} else {
					canvas.drawBitmap(bitmapSoundOff, soundX, soundY, paint);
				}

				// 振动控键
				if (bVibrate) {
					canvas.drawBitmap(bitmapVibrateOn, vibrateX, vibrateY, paint);
				} else {
					canvas.drawBitmap(bitmapVibrateOff, vibrateX, vibrateY, paint);
				}

				// 滤镜控键

				switch (filterInd) {
				// Icons follow the same filterInd order as setFilter, from 1 aqua to 8 whiteboard,
				// with 0 for none.
				case 1:
					canvas.drawBitmap(bitmapAqua, filterX, filterY, paint);
					break;
				case 2:
					canvas.drawBitmap(bitmapBlackBoard, filterX, filterY, paint);
					break;
				case 3:
					canvas.drawBitmap(bitmapMono, filterX, filterY, paint);
					break;
				case 4:
					canvas.drawBitmap(bitmapNegative, filterX, filterY, paint);
					break;
				case 5:
					canvas.drawBitmap(bitmapPosterize, filterX, filterY, paint);
					break;
				case 6:
					canvas.drawBitmap(bitmapSepia, filterX, filterY, paint);
					break;
				case 7:
					canvas.drawBitmap(bitmapSolarize, filterX, filterY, paint);
					break;
				case 8:
					canvas.drawBitmap(bitmapWhiteBoard, filterX, filterY, paint);
					break;
				default:
					canvas.drawBitmap(bitmapNoFilter, filterX, filterY, paint);
					break;
				}

				// 定时器控键

				switch (timerInd) {
				case 1:
					canvas.drawBitmap(bitmapSec2, timerX, timerY, paint);
					break;
				case 2:
					canvas.drawBitmap(bitmapSec5, timerX, timerY, paint);
					break;
				case 3:
					canvas.drawBitmap(bitmapSec10, timerX, timerY, paint);
					break;
				default:
					canvas.drawBitmap(bitmapNoTimer, timerX, timerY, paint);
				}

				// 切换摄像头
				canvas.drawBitmap(bitmapCameraSwitch, cameraSwitchX, cameraSwitchY, paint);

				// 闪光控键

				if (bLight) {
					canvas.drawBitmap(bitmapLightOn, lightX, lightY, paint);
				} else {
					canvas.drawBitmap(bitmapLightOff, lightX, lightY, paint);
				}

				// 高分辨率控键

				if (bHighResolution) {
					canvas.drawBitmap(bitmapHigh, resolutionX, resolutionY, paint);
				} else {
					canvas.drawBitmap(bitmapLow, resolutionX, resolutionY, paint);
				}

				// 介绍控键
				canvas.drawBitmap(bitmapShowIntro, showIntroX, showIntroY, paint);

			} else if (bSetType) {
				// 类型选择
				canvas.drawBitmap(bitmapBack, settingX, settingY, paint);

				// The menu shows all twenty choices at the grid positions from calParameter, with
				// the back icon in the settings slot.
				canvas.drawBitmap(bitmapMirrorLeft, mirrorLeftX, mirrorLeftY, paint);
				canvas.drawBitmap(bitmapMirrorRight, mirrorRightX, mirrorRightY, paint);
				canvas.drawBitmap(bitmapMirrorUp, mirrorUpX, mirrorUpY, paint);
				canvas.drawBitmap(bitmapMirrorDown, mirrorDownX, mirrorDownY, paint);
				canvas.drawBitmap(bitmapHConcave, hConcaveX, hConcaveY, paint);
				canvas.drawBitmap(bitmapHConvex, hConvexX, hConvexY, paint);
				canvas.drawBitmap(bitmapVConcave, vConcaveX, vConcaveY, paint);
				canvas.drawBitmap(bitmapVConvex, vConvexX, vConvexY, paint);
				canvas.drawBitmap(bitmapHCenterMirror, hCenterMirrorX, hCenterMirrorY, paint);
				canvas.drawBitmap(bitmapVCenterMirror, vCenterMirrorX, vCenterMirrorY, paint);
				canvas.drawBitmap(bitmapMosaic, mosaicX, mosaicY, paint);
				canvas.drawBitmap(bitmapPainting, paintingX, paintingY, paint);
				canvas.drawBitmap(bitmapNormal, normalX, normalY, paint);
				canvas.drawBitmap(bitmapBW, bwX, bwY, paint);
				canvas.drawBitmap(bitmapColor, colorX, colorY, paint);
				canvas.drawBitmap(bitmapWiden, widenX, widenY, paint);
				canvas.drawBitmap(bitmapHeighten, heightenX, heightenY, paint);
				canvas.drawBitmap(bitmapHShuffle, hShuffleX, hShuffleY, paint);
				canvas.drawBitmap(bitmapVShuffle, vShuffleX, vShuffleY, paint);
				canvas.drawBitmap(bitmapDoubleMirror, doubleMirrorX, doubleMirrorY, paint);

			} else {
				//拍摄图片

				if (bitmap_trans != null) {

					canvas.scale(
							(float) width_disp / (float) width_trans,
							(float) height_disp / (float) height_trans);
					canvas.drawBitmap(bitmap_trans, 0f, 0f, paint);
					canvas.scale(
							(float) width_trans / (float) width_disp,
							(float) height_trans / (float) height_disp);
				}

				//记时
				if (timerCount > 0) {

					paint.setAlpha(BUTTON_SELECT_ALPHA);


					// Whole seconds pick the digit: 5000 shows 5, and because the count falls by
					// 1000 per tick, it shows 4 after one tick.
					switch (timerCount / 1000) {
					case 0:
					case 1:
						canvas.drawBitmap(bitmapDig1, digX, digY, paint);
						break;
					case 2:
						canvas.drawBitmap(bitmapDig2, digX, digY, paint);
						break;
					case 3:
						canvas.drawBitmap(bitmapDig3, digX, digY, paint);
						break;
					case 4:
						canvas.drawBitmap(bitmapDig4, digX, digY, paint);
						break;
					case 5:
						canvas.drawBitmap(bitmapDig5, digX, digY, paint);
						break;
					case 6:
						canvas.drawBitmap(bitmapDig6, digX, digY, paint);
						break;
					case 7:
						canvas.drawBitmap(bitmapDig7, digX, digY, paint);
						break;
					case 8:
						canvas.drawBitmap(bitmapDig8, digX, digY, paint);
						break;
					case 9:
						canvas.drawBitmap(bitmapDig9, digX, digY, paint);
						break;
					case 10:
						canvas.drawBitmap(bitmapDig10, digX, digY, paint);
						break;
					}

				}

				paint.setAlpha(BUTTON_ALPHA);

				// 当前类型

				switch (type) {
				// The top-left icon shows the current type; default covers 0, and also 10, which
				// has no menu icon.
				case 1:
					canvas.drawBitmap(bitmapMirrorRight, typeX, typeY, paint);
					break;
				case 2:
					canvas.drawBitmap(bitmapMirrorUp, typeX, typeY, paint);
					break;
				case 3:
					canvas.drawBitmap(bitmapMirrorDown, typeX, typeY, paint);
					break;
				case 4:
					canvas.drawBitmap(bitmapHConcave, typeX, typeY, paint);
					break;
				case 5:
					canvas.drawBitmap(bitmapHConvex, typeX, typeY, paint);
					break;
				case 6:
					canvas.drawBitmap(bitmapVConcave, typeX, typeY, paint);
					break;
				case 7:
					canvas.drawBitmap(bitmapVConvex, typeX, typeY, paint);
					break;
				case 8:
					canvas.drawBitmap(bitmapHCenterMirror, typeX, typeY, paint);
					break;
				case 9:
					canvas.drawBitmap(bitmapVCenterMirror, typeX, typeY, paint);
					break;
				case 11:
					canvas.drawBitmap(bitmapMosaic, typeX, typeY, paint);
					break;
				case 12:
					canvas.drawBitmap(bitmapPainting, typeX, typeY, paint);
					break;
				case 13:
					canvas.drawBitmap(bitmapNormal, typeX, typeY, paint);
					break;
				case 14:
					canvas.drawBitmap(bitmapBW, typeX, typeY, paint);
					break;
				case 15:
					canvas.drawBitmap(bitmapColor, typeX, typeY, paint);
					break;
				case 16:
					canvas.drawBitmap(bitmapWiden, typeX, typeY, paint);
					break;
				case 17:
					canvas.drawBitmap(bitmapHeighten, typeX, typeY, paint);
					break;
				case 18:
					canvas.drawBitmap(bitmapHShuffle, typeX, typeY, paint);
					break;
				case 19:
					canvas.drawBitmap(bitmapVShuffle, typeX, typeY, paint);
					break;
				case 20:
					canvas.drawBitmap(bitmapDoubleMirror, typeX, typeY, paint);
					break;
				default:
					canvas.drawBitmap(bitmapMirrorLeft, typeX, typeY, paint);
				}

				// 图片（加载）控键

				if (bEditFile) {
					// The edit-file slot shows the return-to-camera icon while a picked image is
					// loaded and the picker icon otherwise.
					canvas.drawBitmap(bitmapOpenCamera, editFileX, editFileY, paint);
				}

				// 拍摄按钮

				canvas.drawBitmap(bitmapShot, shotX, shotY, paint);

				// 图片（加载）控键

				if (!bEditFile) {
					canvas.drawBitmap(bitmapEditFile, editFileX, editFileY, paint);
				}

				// 设置按钮

				canvas.drawBitmap(bitmapSetting, settingX, settingY, paint);

				// 触摸按钮

				if (bShowTouch) {
					// bShowTouch is set by setTrans for the types that change when the empty
					// preview area is pressed.
					canvas.drawBitmap(bitmapTouch, touchX, touchY, paint);
				}

			}
		}
	}

	/**
	 * Used as a repeating ticker: onCreate starts it with a duration of 86,400,000 ms, so onTick
	 * keeps firing and onFinish is effectively never reached.
	 */
	private class MyTimer extends CountDownTimer {

		public MyTimer(final long self_millisInFuture,
				final long self_countDownInterval) {
			super(self_millisInFuture, self_countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Ticks do nothing unless a countdown is running; when it reaches 0, shot() runs once
			// and the count stays at 0.
			if (timerCount > 0) {
				timerCount -= 1000;
				if (timerCount <= 0) {
					timerCount = 0;
					shot();
				}

				demoView.invalidate();
			}
		}
	}

	/**
	 * Surface that carries the camera preview: opens the camera when created, picks sizes and
	 * starts the preview when changed, and releases it when destroyed.
	 */
	class Preview extends SurfaceView implements SurfaceHolder.Callback {

		SurfaceHolder mHolder;

		Preview(Context context) {
			super(context);

			mHolder = getHolder();
			mHolder.addCallback(this);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {

			// Aspect ratio of the usable screen, height over width, after the ad strip is removed;
			// sizes are matched against it.
			float fScreenRatio = ((float) screenHeight) / ((float) screenWidth);

			if (camera != null) {
				cameraParameters = camera.getParameters();

				// highest resolution
				List<Size> supportedPictureSizes = cameraParameters
						.getSupportedPictureSizes();
				// Only sizes with width × height ≤ MAX_PIC_SIZE enter the candidate table, whose
				// slots are ranked by width + height. The loops then pick the candidate whose
				// height/width is closest to fScreenRatio. indFit stays 0, the first listed size,
				// when no slot qualifies, including lists shorter than two entries.
				if (supportedPictureSizes != null) {
					float fMinDiff = 9999f;
					int indFit = 0;

					// Example with matchNum 3: 3264×2448 (7,990,272 px) qualifies, 4000×3000 does
					// not; the table keeps the three largest sums, say 5712, 3000 and 2000.
					// Against 0.5625, 1920×1080 (diff 0) beats 3264×2448 (diff 0.1875).
					int matchNum = (supportedPictureSizes.size()) / 2;
					int[] matchSum = new int[matchNum];
					for (int i = 0; i < matchNum; i++) {
						matchSum[i] = -1;
					}
					int[] matchInd = new int[matchNum];
					for (int i = 0; i < matchNum; i++) {
						matchInd[i] = -1;
					}
					for (int i = 0; i < supportedPictureSizes.size(); i++) {

						for (int j = 0; j < matchNum; j++) {
							if ((supportedPictureSizes.get(i).height + supportedPictureSizes
									.get(i).width) >= matchSum[j]
									&& (supportedPictureSizes.get(i).height * supportedPictureSizes
											.get(i).width) <= MAX_PIC_SIZE) {
								// Each qualifying size is inserted at the first slot whose sum it
								// equals or exceeds, shifting lower slots down and dropping the
								// smallest, so the table stays in descending order of sum.
								for (int k = matchNum - 1; k > j; k--) {
									matchSum[k] = matchSum[k - 1];
									matchInd[k] = matchInd[k - 1];
								}
								matchInd[j] = i;
								matchSum[j] = supportedPictureSizes.get(i).height
										+ supportedPictureSizes.get(i).width;
								break;
							}
						}
					}

					// Strict comparison keeps the first match on ties, so 1920×1080 wins over
					// 1280×720 when both are exactly 0.5625.
					for (int i = 0; i < matchNum; i++) {
						if (matchInd[i] != -1 && fMinDiff > Math
								.abs(((float) supportedPictureSizes
										.get(matchInd[i]).height)
										/ ((float) supportedPictureSizes
												.get(matchInd[i]).width)
										- fScreenRatio)) {
							fMinDiff = Math.abs(((float) supportedPictureSizes
									.get(matchInd[i]).height)
									/ ((float) supportedPictureSizes
											.get(matchInd[i]).width)
									- fScreenRatio);
							indFit = matchInd[i];
						}
					}

					Size size_picture = supportedPictureSizes.get(indFit);
					highWidth = size_picture.width;
					highHeight = size_picture.height;

					// In high-resolution mode takePicture delivers an image of this size to
					// pic_callback.
					cameraParameters.setPictureSize(highWidth, highHeight);
				}

				// preview resolution
				List<Size> supportedPreviewSizes = cameraParameters
						.getSupportedPreviewSizes();
				// Same selection as for the picture size, applied to preview sizes, which sets the
				// size of bitmap_take in live mode.
				if (supportedPreviewSizes != null) {
					float fMinDiff = 9999f;
					int indFit = 0;

					int matchNum = (supportedPreviewSizes.size()) / 2;
					int[] matchSum = new int[matchNum];
					for (int i = 0; i < matchNum; i++) {
						matchSum[i] = -1;
					}
					int[] matchInd = new int[matchNum];
					for (int i = 0; i < matchNum; i++) {
						matchInd[i] = -1;
					}
					for (int i = 0; i < supportedPreviewSizes.size(); i++) {

						for (int j = 0; j < matchNum; j++) {
							if ((supportedPreviewSizes.get(i).height + supportedPreviewSizes
									.get(i).width) >= matchSum[j]
									&& (supportedPreviewSizes.get(i).height * supportedPreviewSizes
											.get(i).width) <= MAX_PIC_SIZE) {
								for (int k = matchNum - 1; k > j; k--) {
									matchSum[k] = matchSum[k - 1];
									matchInd[k] = matchInd[k - 1];
								}
								matchInd[j] = i;
								matchSum[j] = supportedPreviewSizes.get(i).height
										+ supportedPreviewSizes.get(i).width;
								break;
							}
						}
					}

					for (int i = 0; i < matchNum; i++) {
						if (matchInd[i] != -1 && fMinDiff > Math
								.abs(((float) supportedPreviewSizes
										.get(matchInd[i]).height)
										/ ((float) supportedPreviewSizes
												.get(matchInd[i]).width)
										- fScreenRatio)) {
							fMinDiff = Math.abs(((float) supportedPreviewSizes
									.get(matchInd[i]).height)
									/ ((float) supportedPreviewSizes
											.get(matchInd[i]).width)
									- fScreenRatio);
							indFit = matchInd[i];
						}
					}

					Size size_preview = supportedPreviewSizes.get(indFit);
					cameraParameters.setPreviewSize(size_preview.width,
							size_preview.height);
				}

				// Cached so setFilter can skip effects the camera does not report.
				supportColorEffects = cameraParameters
						.getSupportedColorEffects();

				// Parameters must be applied before startPreview; if the preview fails to start,
				// the activity shows a toast and closes.
				camera.setParameters(cameraParameters);
				try {
					camera.startPreview();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.error_camera), Toast.LENGTH_SHORT)
							.show();
					finish();
				}

			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			// Only opens a camera when none is held; surfaceDestroyed and the relaunch paths set
			// camera to null.
			if (camera == null) {
				if (bFrontCamera) {
					try {
						// Takes the last front-facing camera in index order, or camera 0 if none
						// faces front.
						int frontId = 0;
						CameraInfo info = new CameraInfo();
						for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
							Camera.getCameraInfo(i, info);
							if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
								frontId = i;
							}
						}
						camera = Camera.open(frontId);
					} catch (Exception e) {
						camera = null;
						Toast.makeText(getApplicationContext(),
								getString(R.string.open_camera_fail),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					try {
						camera = Camera.open();
					} catch (Exception e) {
						camera = null;
						Toast.makeText(getApplicationContext(),
								getString(R.string.open_camera_fail),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				// The preview callback is attached here, so decoding begins with the first frame
				// after startPreview in surfaceChanged.
				if (camera != null && holder != null) {
					try {
						camera.setPreviewDisplay(holder);
						camera.setPreviewCallback(previewCallback);
					} catch (IOException e) {
						camera.release();
						camera = null;
						Toast.makeText(getApplicationContext(),
								getString(R.string.error_camera),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Clearing the callback before release stops onPreviewFrame from running against a
			// released camera.
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
		}

	}

	/**
	 * 计算参数
	 */
	private void calParameter() {

		// Derives every layout value from the display size, then decodes and scales all icons, so
		// it must run before the first draw or touch.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// The display size is kept before the ad height is removed, so bitmap_trans is stretched
		// over the full height.
		width_disp = screenWidth;
		height_disp = screenHeight;

		// maxH × maxW is about 8,000,000 with the screen's aspect ratio: for 1920×1080, maxH =
		// √(8,000,000 × 0.5625) = 2121 and maxW = 2121 × 1920 / 1080 = 3770.
		maxH = (int) Math.sqrt(8000000f * screenHeight / screenWidth);
		maxW = maxH * screenWidth / screenHeight;

		// height for ad
		adview_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				ADVIEW_HEIGHT, getResources().getDisplayMetrics());
		// Every position below uses the height left after the ad strip.
		screenHeight -= adview_height;

		// icon
		introX = 0;
		introY = 0;

		// navigate button
		nextY = prevY = skipY = screenHeight * 8 / 9;

		// Skip, back and next sit in the last three of nine columns, in the bottom ninth of the
		// screen.
		skipX = screenWidth * 6 / 9;
		prevX = screenWidth * 7 / 9;
		nextX = screenWidth * 8 / 9;

		nextW = prevW = skipW = screenWidth / 9;
		nextH = prevH = skipH = screenHeight / 9;

		// setting icons
		iconWidth = iconHeight = screenHeight / 7;
		// Icons are square, one seventh of the usable height; the settings icons form a grid of
		// four columns centered at fifths of the width and two rows.
		vibrateX = soundX = screenWidth / 5 - iconWidth / 2;
		timerX = filterX = screenWidth / 5 * 2 - iconWidth / 2;
		cameraSwitchX = lightX = screenWidth / 5 * 3 - iconWidth / 2;
		showIntroX = resolutionX = screenWidth / 5 * 4 - iconWidth / 2;
		timerY = cameraSwitchY = resolutionY = vibrateY = iconHeight * 2;
		filterY = lightY = showIntroY = soundY = screenHeight - iconHeight * 3;

		// shot
		shotX = screenWidth - iconWidth * 3 / 2;
		// Shot, open-file and setting share the right-hand column, 1.5 icon widths from the edge;
		// the countdown digit sits one icon above the shot button.
		shotY = iconHeight * 3;

		openFileX = shotX;
		openFileY = screenHeight - iconHeight * 3 / 2;

		settingX = shotX;
		settingY = iconHeight / 2;

		// 倒计时数字
		digX = shotX;
		digY = shotY - iconHeight;

		touchX = iconWidth / 2;
		touchY = screenHeight - iconHeight * 3 / 2;

		// save / share / back
		saveX = screenWidth - iconWidth * 3 / 2;
		// Back, share and save reuse the right-hand column in the result view; save shares its
		// position with the open-file button, which is safe because only one view's icons are
		// hit-tested at a time.
		deleteX = saveX;
		shareX = saveX;
		deleteY = iconHeight / 2;
		shareY = (screenHeight) / 2 - iconHeight / 2;
		saveY = screenHeight - iconHeight * 3 / 2;

		// type selection grid
		int colW = screenWidth / 8;

		// Type menu grid: eight columns of width / 8 with icons centered on columns 1 to 6 in
		// three rows at 1.5, 3 and 4.5 icon heights; column 7 holds normal and double mirror near
		// mid-height.
		mirrorDownY = mirrorUpY = mirrorRightY = mirrorLeftY = vCenterMirrorY
				= hCenterMirrorY = iconHeight * 3 / 2;
		vConvexY = vConcaveY = hConvexY = hConcaveY = mosaicY = paintingY = iconHeight * 3;
		colorY = bwY = heightenY = widenY = vShuffleY = hShuffleY = iconHeight * 9 / 2;

		mirrorLeftX = hConcaveX = bwX = colW - iconWidth / 2;
		mirrorRightX = hConvexX = colorX = colW * 2 - iconWidth / 2;
		hCenterMirrorX = vConcaveX = widenX = colW * 3 - iconWidth / 2;
		mirrorUpX = vConvexX = heightenX = colW * 4 - iconWidth / 2;
		mirrorDownX = paintingX = hShuffleX = colW * 5 - iconWidth / 2;
		vCenterMirrorX = mosaicX = vShuffleX = colW * 6 - iconWidth / 2;

		doubleMirrorX = normalX = colW * 7 - iconWidth / 2;
		normalY = screenHeight / 2 - iconHeight / 2;
		doubleMirrorY = screenHeight / 2 + iconHeight;

		// Ctrl
		typeX = iconWidth / 2;
		// Type and edit-file buttons sit in the left column of the live view.
		typeY = iconHeight / 2;

		editFileX = iconWidth / 2;
		editFileY = iconHeight * 3;

		// Bitmap

		BitmapFactory.Options options = new BitmapFactory.Options();
		// All icons are decoded as RGB_565, so any transparency in the drawables is lost.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		bitmapOpenCamera = BitmapFactory.decodeResource(getResources(),
				R.drawable.return_shooting, options);
		bitmapOpenCamera = Bitmap.createScaledBitmap(bitmapOpenCamera,
				iconWidth, iconHeight, true);

		bitmapTouch = BitmapFactory.decodeResource(getResources(),
				R.drawable.touch, options);
		bitmapTouch = Bitmap.createScaledBitmap(bitmapTouch, iconWidth,
				iconHeight, true);

		bitmapShot = BitmapFactory.decodeResource(getResources(),
				R.drawable.shooting, options);
		bitmapShot = Bitmap.createScaledBitmap(bitmapShot, iconWidth,
				iconHeight, true);

		bitmapSetting = BitmapFactory.decodeResource(getResources(),
				R.drawable.setting, options);
		bitmapSetting = Bitmap.createScaledBitmap(bitmapSetting, iconWidth,
				iconHeight, true);

		bitmapBack = BitmapFactory.decodeResource(getResources(), R.drawable.back,
				options);
		bitmapBack = Bitmap.createScaledBitmap(bitmapBack, iconWidth,
				iconHeight, true);

		bitmapVibrateOn = BitmapFactory.decodeResource(getResources(),
				R.drawable.shock_on, options);
		bitmapVibrateOn = Bitmap.createScaledBitmap(bitmapVibrateOn,
				iconWidth, iconHeight, true);

		bitmapVibrateOff = BitmapFactory.decodeResource(getResources(),
				R.drawable.shock_off, options);
		bitmapVibrateOff = Bitmap.createScaledBitmap(bitmapVibrateOff,
				iconWidth, iconHeight, true);

		bitmapSoundOn = BitmapFactory.decodeResource(getResources(),
				R.drawable.sound_on, options);
		bitmapSoundOn = Bitmap.createScaledBitmap(bitmapSoundOn, iconWidth,
				iconHeight, true);

		bitmapSoundOff = BitmapFactory.decodeResource(getResources(),
				R.drawable.sound_off, options);
		bitmapSoundOff = Bitmap.createScaledBitmap(bitmapSoundOff, iconWidth,
				iconHeight, true);

		bitmapCameraSwitch = BitmapFactory.decodeResource(getResources(),
				R.drawable.camera_switch, options);
		bitmapCameraSwitch = Bitmap.createScaledBitmap(bitmapCameraSwitch,
				iconWidth, iconHeight, true);

		bitmapEditFile = BitmapFactory.decodeResource(getResources(),
				R.drawable.selectphoto, options);
		bitmapEditFile = Bitmap.createScaledBitmap(bitmapEditFile, iconWidth,
				iconHeight, true);

		bitmapLightOn = BitmapFactory.decodeResource(getResources(),
				R.drawable.light, options);
		bitmapLightOn = Bitmap.createScaledBitmap(bitmapLightOn, iconWidth,
				iconHeight, true);

		bitmapLightOff = BitmapFactory.decodeResource(getResources(),
				R.drawable.light_off, options);
		bitmapLightOff = Bitmap.createScaledBitmap(bitmapLightOff, iconWidth,
				iconHeight, true);

		bitmapHigh = BitmapFactory.decodeResource(getResources(), R.drawable.high,
				options);
		bitmapHigh = Bitmap.createScaledBitmap(bitmapHigh, iconWidth,
				iconHeight, true);

		bitmapLow = BitmapFactory.decodeResource(getResources(), R.drawable.low,
				options);
		bitmapLow = Bitmap.createScaledBitmap(bitmapLow, iconWidth, iconHeight,
				true);

		bitmapDig1 = BitmapFactory.decodeResource(getResources(), R.drawable.dig1,
				options);
		bitmapDig1 = Bitmap.createScaledBitmap(bitmapDig1, iconWidth,
				iconHeight, true);

		bitmapDig2 = BitmapFactory.decodeResource(getResources(), R.drawable.dig2,
				options);
		bitmapDig2 = Bitmap.createScaledBitmap(bitmapDig2, iconWidth,
				iconHeight, true);

		bitmapDig3 = BitmapFactory.decodeResource(getResources(), R.drawable.dig3,
				options);
		bitmapDig3 = Bitmap.createScaledBitmap(bitmapDig3, iconWidth,
				iconHeight, true);

		bitmapDig4 = BitmapFactory.decodeResource(getResources(), R.drawable.dig4,
				options);
		bitmapDig4 = Bitmap.createScaledBitmap(bitmapDig4, iconWidth,
				iconHeight, true);

		bitmapDig5 = BitmapFactory.decodeResource(getResources(), R.drawable.dig5,
				options);
		bitmapDig5 = Bitmap.createScaledBitmap(bitmapDig5, iconWidth,
				iconHeight, true);

		bitmapDig6 = BitmapFactory.decodeResource(getResources(), R.drawable.dig6,
				options);
		bitmapDig6 = Bitmap.createScaledBitmap(bitmapDig6, iconWidth,
				iconHeight, true);

		bitmapDig7 = BitmapFactory.decodeResource(getResources(), R.drawable.dig7,
				options);
		bitmapDig7 = Bitmap.createScaledBitmap(bitmapDig7, iconWidth,
				iconHeight, true);

		bitmapDig8 = BitmapFactory.decodeResource(getResources(), R.drawable.dig8,
				options);
		bitmapDig8 = Bitmap.createScaledBitmap(bitmapDig8, iconWidth,
				iconHeight, true);

		bitmapDig9 = BitmapFactory.decodeResource(getResources(), R.drawable.dig9,
				options);
		bitmapDig9 = Bitmap.createScaledBitmap(bitmapDig9, iconWidth,
				iconHeight, true);

		bitmapDig10 = BitmapFactory.decodeResource(getResources(), R.drawable.dig10,
				options);
		bitmapDig10 = Bitmap.createScaledBitmap(bitmapDig10, iconWidth,
				iconHeight, true);

		bitmapNoFilter = BitmapFactory.decodeResource(getResources(), R.drawable.no_filter,
				options);
		bitmapNoFilter = Bitmap.createScaledBitmap(bitmapNoFilter, iconWidth,
				iconHeight, true);

		bitmapAqua = BitmapFactory.decodeResource(getResources(), R.drawable.aqua,
				options);
		bitmapAqua = Bitmap.createScaledBitmap(bitmapAqua, iconWidth,
				iconHeight, true);

		bitmapBlackBoard = BitmapFactory.decodeResource(getResources(),
				R.drawable.black_board, options);
		bitmapBlackBoard = Bitmap.createScaledBitmap(bitmapBlackBoard,
				iconWidth, iconHeight, true);

		bitmapMono = BitmapFactory.decodeResource(getResources(), R.drawable.mono,
				options);
		bitmapMono = Bitmap.createScaledBitmap(bitmapMono, iconWidth,
				iconHeight, true);

		bitmapNegative = BitmapFactory.decodeResource(getResources(),
				R.drawable.negative, options);
		bitmapNegative = Bitmap.createScaledBitmap(bitmapNegative, iconWidth,
				iconHeight, true);

		bitmapPosterize = BitmapFactory.decodeResource(getResources(),
				R.drawable.posterize, options);
		bitmapPosterize = Bitmap.createScaledBitmap(bitmapPosterize,
				iconWidth, iconHeight, true);

		bitmapSepia = BitmapFactory.decodeResource(getResources(), R.drawable.sepia,
				options);
		bitmapSepia = Bitmap.createScaledBitmap(bitmapSepia, iconWidth,
				iconHeight, true);

		bitmapSolarize = BitmapFactory.decodeResource(getResources(),
				R.drawable.solarize, options);
		bitmapSolarize = Bitmap.createScaledBitmap(bitmapSolarize, iconWidth,
				iconHeight, true);

		bitmapWhiteBoard = BitmapFactory.decodeResource(getResources(),
				R.drawable.white_board, options);
		bitmapWhiteBoard = Bitmap.createScaledBitmap(bitmapWhiteBoard,
				iconWidth, iconHeight, true);

		bitmapNoTimer = BitmapFactory.decodeResource(getResources(),
				R.drawable.time_off, options);
		bitmapNoTimer = Bitmap.createScaledBitmap(bitmapNoTimer, iconWidth,
				iconHeight, true);

		bitmapSec2 = BitmapFactory.decodeResource(getResources(), R.drawable.sec2,
				options);
		bitmapSec2 = Bitmap.createScaledBitmap(bitmapSec2, iconWidth,
				iconHeight, true);

		bitmapSec5 = BitmapFactory.decodeResource(getResources(), R.drawable.sec5,
				options);
		bitmapSec5 = Bitmap.createScaledBitmap(bitmapSec5, iconWidth,
				iconHeight, true);

		bitmapSec10 = BitmapFactory.decodeResource(getResources(),
				R.drawable.sec10, options);
		bitmapSec10 = Bitmap.createScaledBitmap(bitmapSec10, iconWidth,
				iconHeight, true);

		bitmapShowIntro = BitmapFactory.decodeResource(getResources(),
				R.drawable.intro, options);
		bitmapShowIntro = Bitmap.createScaledBitmap(bitmapShowIntro,
				iconWidth, iconHeight, true);

		bitmapSave = BitmapFactory.decodeResource(getResources(), R.drawable.save,
				options);
		bitmapSave = Bitmap.createScaledBitmap(bitmapSave, iconWidth,
				iconHeight, true);

		bitmapShare = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_file, options);
		bitmapShare = Bitmap.createScaledBitmap(bitmapShare, iconWidth,
				iconHeight, true);

		bitmapDoubleMirror = BitmapFactory.decodeResource(getResources(),
				R.drawable.mirror, options);
		bitmapDoubleMirror = Bitmap.createScaledBitmap(bitmapDoubleMirror,
				iconWidth, iconHeight, true);

		bitmapHShuffle = BitmapFactory.decodeResource(getResources(),
				R.drawable.v_wave, options);
		bitmapHShuffle = Bitmap.createScaledBitmap(bitmapHShuffle, iconWidth,
				iconHeight, true);

		bitmapVShuffle = BitmapFactory.decodeResource(getResources(),
				R.drawable.l_wave, options);
		bitmapVShuffle = Bitmap.createScaledBitmap(bitmapVShuffle, iconWidth,
				iconHeight, true);

		bitmapBW = BitmapFactory.decodeResource(getResources(), R.drawable.bw,
				options);
		bitmapBW = Bitmap.createScaledBitmap(bitmapBW, iconWidth,
				iconHeight, true);

		bitmapColor = BitmapFactory.decodeResource(getResources(), R.drawable.color,
				options);
		bitmapColor = Bitmap.createScaledBitmap(bitmapColor, iconWidth,
				iconHeight, true);

		bitmapMirrorLeft = BitmapFactory.decodeResource(getResources(),
				R.drawable.mirror_right, options);
		bitmapMirrorLeft = Bitmap.createScaledBitmap(bitmapMirrorLeft,
				iconWidth, iconHeight, true);

		bitmapMirrorRight = BitmapFactory.decodeResource(getResources(),
				R.drawable.mirror_left, options);
		bitmapMirrorRight = Bitmap.createScaledBitmap(bitmapMirrorRight,
				iconWidth, iconHeight, true);

		bitmapMirrorUp = BitmapFactory.decodeResource(getResources(),
				R.drawable.mirror_down, options);
		bitmapMirrorUp = Bitmap.createScaledBitmap(bitmapMirrorUp, iconWidth,
				iconHeight, true);

		bitmapMirrorDown = BitmapFactory.decodeResource(getResources(),
				R.drawable.mirror_up, options);
		bitmapMirrorDown = Bitmap.createScaledBitmap(bitmapMirrorDown,
				iconWidth, iconHeight, true);

		bitmapHConcave = BitmapFactory.decodeResource(getResources(),
				R.drawable.level_concave_lens, options);
		bitmapHConcave = Bitmap.createScaledBitmap(bitmapHConcave, iconWidth,
				iconHeight, true);

		bitmapHConvex = BitmapFactory.decodeResource(getResources(),
				R.drawable.level_convex, options);
		bitmapHConvex = Bitmap.createScaledBitmap(bitmapHConvex, iconWidth,
				iconHeight, true);

		bitmapVConcave = BitmapFactory.decodeResource(getResources(),
				R.drawable.vertical_concave_lens, options);
		bitmapVConcave = Bitmap.createScaledBitmap(bitmapVConcave, iconWidth,
				iconHeight, true);

		bitmapVConvex = BitmapFactory.decodeResource(getResources(),
				R.drawable.vertical_convex, options);
		bitmapVConvex = Bitmap.createScaledBitmap(bitmapVConvex, iconWidth,
				iconHeight, true);

		bitmapHCenterMirror = BitmapFactory.decodeResource(getResources(),
				R.drawable.mirror_three_level, options);
		bitmapHCenterMirror = Bitmap.createScaledBitmap(bitmapHCenterMirror,
				iconWidth, iconHeight, true);

		bitmapVCenterMirror = BitmapFactory.decodeResource(getResources(),
				R.drawable.mirror_three_vertical, options);
		bitmapVCenterMirror = Bitmap.createScaledBitmap(bitmapVCenterMirror,
				iconWidth, iconHeight, true);

		bitmapMosaic = BitmapFactory.decodeResource(getResources(),
				R.drawable.mosaic, options);
		bitmapMosaic = Bitmap.createScaledBitmap(bitmapMosaic, iconWidth,
				iconHeight, true);

		bitmapNormal = BitmapFactory.decodeResource(getResources(),
				R.drawable.normal, options);
		bitmapNormal = Bitmap.createScaledBitmap(bitmapNormal, iconWidth,
				iconHeight, true);

		bitmapPainting = BitmapFactory.decodeResource(getResources(),
				R.drawable.painting, options);
		bitmapPainting = Bitmap.createScaledBitmap(bitmapPainting,
				iconWidth, iconHeight, true);

		bitmapWiden = BitmapFactory.decodeResource(getResources(),
				R.drawable.widen, options);
		bitmapWiden = Bitmap.createScaledBitmap(bitmapWiden, iconWidth,
				iconHeight, true);

		bitmapHeighten = BitmapFactory.decodeResource(getResources(),
				R.drawable.heighten, options);
		bitmapHeighten = Bitmap.createScaledBitmap(bitmapHeighten,
				iconWidth, iconHeight, true);

	}

	/**
	 * Points Utility.finalBitmap at the current output and writes it through saveImage.
	 */
	private void create_Save_Image() {
		Utility.finalBitmap = bitmap_trans;

		saveImage(Utility.finalBitmap);
	}

	/**
	 * Uses a MagicCamera folder under the external storage root and creates it if needed.
	 */
	private void createFolder() {
		if (Environment.getExternalStorageDirectory().exists()) {
			folder = new File(Environment.getExternalStorageDirectory(),
					"MagicCamera");
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} else {
			// Without external storage the folder name is a relative path.
			folder = new File("MagicCamera");
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}
	}

	/**
	 * Decodes a picked image in two passes: first the bounds only, then the pixels with a
	 * power-of-two sample size chosen from maxW and maxH. The stream is opened twice because the
	 * first pass consumes it.
	 */
	private Bitmap decodeUri(final Uri selectedImage)
			throws IOException {

		// Decode image size
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		boundsOptions.inJustDecodeBounds = true;
		try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
			BitmapFactory.decodeStream(in, null, boundsOptions);
		}


		int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
		int scale = 1;
		// Halving stops as soon as either half would fall below its limit: 8000×6000 against
		// 3770×2121 halves once to 4000×3000 and stops, because 2000 is below 3770.
		while (true) {
			if (width_tmp / 2 < maxW || height_tmp / 2 < maxH) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = scale;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			// Sets inNativeAlloc by reflection when the field exists; any failure is ignored.
			decodeOptions.getClass().getField("inNativeAlloc").setBoolean(decodeOptions, true);
		} catch (Exception e) {

		}

		try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
			return BitmapFactory.decodeStream(in, null, decodeOptions);
		}

	}

	/**
	 * Loads every saved setting, with defaults for missing keys, and ends by creating the output
	 * folder so it exists before any press.
	 */
	private void getPref() {
		SharedPreferences sharedPreferences = getSharedPreferences(PREF, MODE_PRIVATE);
		type = Integer.parseInt(sharedPreferences.getString(PREF_TYPE, "0"));
		// The filter is not saved; it starts at 0 (none) on every launch.
		filterInd = 0;
		timerInd = Integer.parseInt(sharedPreferences
				.getString(PREF_TIMER, "0"));
		String sv = sharedPreferences.getString(PREF_SOUND, "true");
		if (sv.equals("true")) {
			bSound = true;
		} else {
			bSound = false;
		}
		sv = sharedPreferences.getString(PREF_VIBRATE, "true");
		if (sv.equals("true")) {
			bVibrate = true;
		} else {
			bVibrate = false;
		}
		sv = sharedPreferences.getString(PREF_FRONTCAMERA, "false");
		if (sv.equals("true")) {
			bFrontCamera = true;
		} else {
			bFrontCamera = false;
		}
		sv = sharedPreferences.getString(PREF_HIGHRESOLUTION, "false");
		if (sv.equals("true")) {
			bHighResolution = true;
		} else {
			bHighResolution = false;
		}
		sv = sharedPreferences.getString(PREF_INTRODUCTION, "true");
		if (sv.equals("true")) {
			bIntro = true;
		} else {
			bIntro = false;
		}
		colorInd = Integer.parseInt(sharedPreferences.getString(PREF_COLORIND,
				"0"));

		widenRatio = Float.parseFloat(sharedPreferences.getString(
				PREF_WIDENRATIO, String.valueOf(WIDEN_INIT)));

		heightenRatio = Float.parseFloat(sharedPreferences.getString(
				PREF_HEIGHTENRATIO, String.valueOf(HEIGHTEN_INIT)));

		preangle = Float.parseFloat(sharedPreferences.getString(PREF_PREANGLE,
				String.valueOf(PREANGLE_INIT)));

		shuffleNum = Integer.parseInt(sharedPreferences.getString(
				PREF_SHUFFLENUM, String.valueOf(SHUFFLE_INIT)));

		bweffect = Integer.parseInt(sharedPreferences.getString(PREF_BWEFFECT,
				"0"));

		createFolder();

	}

	/**
	 * Kept separate from getPref because the mosaic default is iconWidth >> 4, and iconWidth is
	 * only known after calParameter.
	 */
	private void getPref2() {
		SharedPreferences sharedPreferences = getSharedPreferences(PREF, MODE_PRIVATE);
		mosaicLen = Integer.parseInt(sharedPreferences.getString(PREF_MOSAICLEN,
				String.valueOf(iconWidth >> 4)));

	}

	/**
	 * Order matters: preferences, then layout, then preferences that depend on layout, then the
	 * views and the ticker that use them.
	 */
	@Override
	public void onCreate(final Bundle self_bundle) {

		super.onCreate(self_bundle);

		vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);

		setContentView(R.layout.activity_magic_camera);

		// 参数数加载

		getPref();

		// calparameters

		calParameter();

		//第二次获取加载

		getPref2();

		// 拍照回调

		pic_callback = new PictureCallback() {

			// Receives the full-size JPEG from takePicture, replaces bitmap_take with it and
			// freezes the result through shot2. bShotCheck is cleared even when decoding fails, so
			// the shot button works again.
			@Override
			public void onPictureTaken(final byte[] data, final Camera camera) {

				if (bitmap_take != null) {
					bitmap_take.recycle();
					bitmap_take = null;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				try {
					options.getClass().getField("inNativeAlloc")
							.setBoolean(options, true);
				} catch (Exception e) {

				}

				bitmap_take = BitmapFactory.decodeByteArray(data, 0, data.length, options);

				if (bitmap_take != null) {

					width_take = bitmap_take.getWidth();
					height_take = bitmap_take.getHeight();

					// Same mirror as in onPreviewFrame, so the capture matches what the preview
					// showed.
					if (bFrontCamera) {
						// 前置摄像头水平镜像
						Matrix matrix = new Matrix();
						matrix.preScale(-1.0f, 1.0f);
						bitmap_take = Bitmap.createBitmap(bitmap_take, 0, 0,
								width_take, height_take, matrix, false);
					}

					shot2();
				}
				bShotCheck = false;
			}
		};

		// DemoView is added to the DrawLayout and the camera surface to the preview FrameLayout.
		layoutDemo = (LinearLayout) findViewById(R.id.DrawLayout);
		demoView = new DemoView(this);
		layoutDemo.addView(demoView);

		// surfaceview

		preview = new Preview(MagicCamera.this);
		frameLayout = (FrameLayout) findViewById(R.id.preview);
		frameLayout.addView(preview);

		demoView.invalidate();

		// 计时器

		mt = new MyTimer(86400000, TICK_INTERVAL);
		// The ticker runs from the start; it only changes anything once a countdown sets
		// timerCount.
		mt.start();

		// introduction

		if (bIntro) {
			// OK keeps the tutorial, Cancel turns it off and saves that choice.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getString(R.string.showIntro));
			builder.setPositiveButton(this.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialoginterface,
								final int i) {
						}
					});
			builder.setNegativeButton(this.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialogInterface,
								final int i) {
							bIntro = false;
							SharedPreferences sharedPreferences = getSharedPreferences(
									PREF, MODE_PRIVATE);
							if (sharedPreferences.getString(PREF_INTRODUCTION,
									"true").equals("true")) {
								sharedPreferences.edit()
										.putString(PREF_INTRODUCTION, "false")
										.commit();
								Toast.makeText(getApplicationContext(),
										getString(R.string.intro_msg),
										Toast.LENGTH_SHORT).show();
							}
							demoView.invalidate();
						}
					});
			builder.show();
		}
	}

	@Override
	public void onResume(){
		demoView.invalidate();

		super.onResume();

		// start() restarts the ticker from its full duration.
		mt.start();
	}

	@Override
	public void onDestroy() {

		mt.cancel();

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// Sound is released here so no player is held while the activity is in the background.
		super.onPause();

		if (mpSound != null) {
			mpSound.stop();
			mpSound.release();
			mpSound = null;
		}

		mt.cancel();
	}

	@Override
	protected void onStop() {

		super.onStop();

		mt.cancel();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent imageReturnedIntent) {
		// Only a successful gallery pick is handled; any other result code leaves everything as it
		// was.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {
		case SELECT_IMAGE:
			if (resultCode == RESULT_OK) {

				// The old frame is freed at once, so bitmap_take stays null until one of the
				// dialog buttons decodes the pick.
				if (bitmap_take != null) {
					bitmap_take.recycle();
					bitmap_take = null;
				}

				selectedImage = imageReturnedIntent.getData();

				// OK crops the picked image to the shape of the last camera frame before scaling;
				// Cancel stretches it to that size.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getString(R.string.resizebg));
				builder.setPositiveButton(this.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialoginterface,
									final int i) {
								try {
									Bitmap bitmap_temp = decodeUri(selectedImage);
									if (bitmap_temp != null) {
										float fRatio1 = ((float) bitmap_temp
												.getWidth())
												/ ((float) bitmap_temp
														.getHeight());
										// width_take and height_take still hold the size of the
										// last camera frame, so the picked image takes that shape.
										float fRatio2 = ((float) width_take)
												/ ((float) height_take);
										// A wider image loses equal strips from left and right:
										// 1600×900 against 4:3 gives delta (1600 − 1200) / 2 =
										// 200, leaving a 1200×900 crop.
										if (fRatio1 > fRatio2) {
											int delta = (int) (bitmap_temp
													.getWidth() - bitmap_temp
													.getHeight() * fRatio2) >> 1;
											bitmap_take = Bitmap
													.createBitmap(
															bitmap_temp,
															delta,
															0,
															bitmap_temp
																	.getWidth()
																	- (delta << 1),
															bitmap_temp
																	.getHeight());
										} else if (fRatio1 < fRatio2) {
											// A taller image loses equal strips from top and
											// bottom: 900×1600 against 4:3 gives delta (1600 −
											// 675) / 2 = 462, leaving 900×676.
											int delta = (int) (bitmap_temp
													.getHeight() - bitmap_temp
													.getWidth() / fRatio2) >> 1;
											bitmap_take = Bitmap
													.createBitmap(
															bitmap_temp,
															0,
															delta,
															bitmap_temp
																	.getWidth(),
															bitmap_temp
																	.getHeight()
																	- (delta << 1));
										} else {
											bitmap_take = bitmap_temp.copy(
													Bitmap.Config.RGB_565, true);
										}
										// Both crops are scaled to the camera frame size, so the
										// existing dataIndex, built for that size, still fits.
										bitmap_take = Bitmap
												.createScaledBitmap(
														bitmap_take,
														width_take,
														height_take, true);
										bitmap_temp.recycle();

										setTrans();
										demoView.invalidate();

									}
								} catch (Exception e) {

								}
								// Nothing was loaded: back to the live preview, whose frames fill
								// bitmap_take.
								if (bitmap_take == null) {
									bEditFile = false;
								}
							}
						});
				builder.setNegativeButton(this.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialogInterface,
									final int i) {
								try {
									Bitmap bitmap_temp = decodeUri(selectedImage);
									if (bitmap_temp != null) {
										// Cancel skips cropping and stretches the whole image to
										// the frame size.
										bitmap_take = bitmap_temp.copy(
												Bitmap.Config.RGB_565, true);
										bitmap_take = Bitmap.createScaledBitmap(
												bitmap_take, width_take,
												height_take, true);
										bitmap_temp.recycle();

										setTrans();
										demoView.invalidate();
									}
								} catch (Exception e) {

								}
								// Nothing was loaded: back to the live preview, whose frames fill
								// bitmap_take.
								if (bitmap_take == null) {
									bEditFile = false;
								}
							}
						});
				builder.show();

			}
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back closes the innermost view in the same order the touch handler uses; from the live
		// view it asks before finishing.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (bShot) {
				bShot = false;
				dataIndex = null;
				// Leaving the result view restarts the preview, which takePicture leaves stopped
				// in high-resolution mode.
				camera.startPreview();
				return true;
			} else if (bSetting) {
				bSetting = false;
				return true;
			} else if (bSetType) {
				bSetType = false;
				return true;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getString(R.string.exitMessage));
				builder.setPositiveButton(this.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialoginterface,
									final int i) {
								finish();
							}
						});
				builder.setNegativeButton(this.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialogInterface,
									final int i) {

							}
						});
				builder.show();
				return true;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Vibration follows bVibrate even when sound is off; SOUND_ID does not change the sound, and
	 * every id plays the same click.
	 */
	private void playSound(final int SOUND_ID) {

		if (bVibrate) {
			vibrator.vibrate(VIBRATE_TIME);
		}

		if (!bSound) {
			return;
		}

		// The previous player is stopped and released so rapid presses restart the click rather
		// than stack players.
		if (mpSound != null) {
			mpSound.stop();
			mpSound.release();
			mpSound = null;
		}

		switch (SOUND_ID) {
		default:
			mpSound = MediaPlayer.create(MagicCamera.this, R.raw.cameraclick);
			break;
		}

		if (mpSound != null)
			mpSound.start();
	}

	/**
	 * Writes a JPEG at quality 100 to PIP_Mirror inside Utility.Edit_Folder_name, named
	 * yyyyMMdd_HHmmss.jpg, records the path in Utility.urlForShareImage and asks the media scanner
	 * to index it.
	 */
	private void saveImage(Bitmap bitmap) {

		Log.v("TAG", "saveImageInCache is called");

		// The local file hides the static field of the same name, so the static field keeps the
		// path set by the caller.
		File file = null;

		File folder_cache = null;

		String path2 = "";

		String timeStamp = null;

		String root = Environment.getExternalStorageDirectory().getAbsolutePath();

		folder_cache = new File(root + "/" + Utility.Edit_Folder_name
				+ "/PIP_Mirror");

		folder_cache.mkdirs();

		timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

		String fileName = timeStamp + ".jpg";

		file = new File(folder_cache, fileName);

		file.renameTo(file);

		path2 = "file://" + root + "/" + Utility.Edit_Folder_name
				+ "/PIP_Mirror" + "/" + fileName;

		Utility.urlForShareImage = root + "/" + Utility.Edit_Folder_name
				+ "/PIP_Mirror" + "/" + fileName;

		Log.d("cache uri=", path2);
		try {
			FileOutputStream fos = new FileOutputStream(file);

			// 压缩位图图像并将其写入指定的输出流
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
			fos.close();

			// Errors while writing are only printed; callers are not told that the save failed.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(file)));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Steps filterInd to the next effect the camera lists, shows its name and applies it; it
	 * returns early with a toast when no parameters or effect list are available.
	 */
	private void setFilter() {
		if (cameraParameters == null) {
			if (camera != null) {
				cameraParameters = camera.getParameters();
			}
		}

		do {
			boolean bSupport = true;

			filterInd++;
			// Index 9 wraps to 0, the no-filter setting.
			if (filterInd >= 9) {
				filterInd = 0;
			}

			if (cameraParameters == null) {
				if (camera != null) {
					cameraParameters = camera.getParameters();
				}
			}
			if (cameraParameters == null) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.set_filter_fail), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (supportColorEffects == null) {
				supportColorEffects = cameraParameters
						.getSupportedColorEffects();
			}

			if (supportColorEffects == null) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.set_filter_fail), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			switch (filterInd) {
			case 1:
				bSupport = supportColorEffects.indexOf("aqua") != -1;
				if (bSupport) {
					cameraParameters.setColorEffect(Parameters.EFFECT_AQUA);
				}
				break;
			case 2:
				bSupport = supportColorEffects.indexOf("blackboard") != -1;
				if (bSupport) {
					cameraParameters
							.setColorEffect(Parameters.EFFECT_BLACKBOARD);
				}
				break;
			case 3:
				bSupport = supportColorEffects.indexOf("mono") != -1;
				if (bSupport) {
					cameraParameters.setColorEffect(Parameters.EFFECT_MONO);
				}
				break;
			case 4:
				bSupport = supportColorEffects.indexOf("negative") != -1;
				if (bSupport) {
					cameraParameters.setColorEffect(Parameters.EFFECT_NEGATIVE);
				}
				break;
			case 5:
				bSupport = supportColorEffects.indexOf("posterize") != -1;
				if (bSupport) {
					cameraParameters
							.setColorEffect(Parameters.EFFECT_POSTERIZE);
				}
				break;
			case 6:
				bSupport = supportColorEffects.indexOf("sepia") != -1;
				if (bSupport) {
					cameraParameters.setColorEffect(Parameters.EFFECT_SEPIA);
				}
				break;
			case 7:
				bSupport = supportColorEffects.indexOf("solarize") != -1;
				if (bSupport) {
					cameraParameters.setColorEffect(Parameters.EFFECT_SOLARIZE);
				}
				break;
			case 8:
				bSupport = supportColorEffects.indexOf("whiteboard") != -1;
				if (bSupport) {
					cameraParameters
							.setColorEffect(Parameters.EFFECT_WHITEBOARD);
				}
				break;
			default:
				bSupport = supportColorEffects.indexOf("none") != -1;
				if (bSupport) {
					cameraParameters.setColorEffect(Parameters.EFFECT_NONE);
				}
			}

			// The loop ends at the first index whose effect is listed and set; unlisted effects
			// are skipped by taking another step.
			if (bSupport) {
				if (cameraParameters.getColorEffect() != null) {
					break;
				}
			}
		} while (true);

		switch (filterInd) {
		case 1:
			Toast.makeText(getApplicationContext(), getString(R.string.aqua),
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(getApplicationContext(), getString(R.string.blackboard),
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(getApplicationContext(), getString(R.string.mono),
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(getApplicationContext(), getString(R.string.negative),
					Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(getApplicationContext(), getString(R.string.posterize),
					Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(getApplicationContext(), getString(R.string.sepia),
					Toast.LENGTH_SHORT).show();
			break;
		case 7:
			Toast.makeText(getApplicationContext(), getString(R.string.solarize),
					Toast.LENGTH_SHORT).show();
			break;
		case 8:
			Toast.makeText(getApplicationContext(), getString(R.string.whiteboard),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(getApplicationContext(), getString(R.string.no_filter),
					Toast.LENGTH_SHORT).show();
		}

		// Nothing reaches the camera until setParameters is called here.
		try {
			if (camera != null && cameraParameters != null) {
				camera.setParameters(cameraParameters);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.set_filter_fail), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Renders bitmap_take into bitmap_trans for the current type. When dataIndex is null it first
	 * builds the table, which also sets width_trans and height_trans, then sizes the scratch
	 * buffers and allocates a new output bitmap.
	 */
	private void setTrans() {
		// pre

		if (dataIndex == null) {

			// Nothing can be mapped before the first frame or picked image sets the source size.
			if (width_take <= 0 || height_take <= 0) {
				return;
			}

			// Types 12 to 15 and 19 use an identity column table, and 18 an identity row table,
			// because those effects change pixels or offsets rather than positions.
			switch (type) {

			case 1:
				transMirrorRight();
				break;

			case 2:
				transMirrorUp();
				break;

			case 3:
				transMirrorDown();
				break;

			case 4:
				transHConcave();
				break;

			case 5:
				transHConvex();
				break;

			case 6:
				transVConcave();
				break;

			case 7:
				transVConvex();
				break;

			case 8:
				transHCenterMirror();
				break;

			case 9:
				transVCenterMirror();
				break;

			case 10:
				transTemp();
				break;

			case 11:
				transMosaic(mosaicLen);
				break;

			case 12:
				transNormal();
				break;

			case 13:
				transNormal();
				break;

			case 14:
				transNormal();
				break;

			case 15:
				transNormal();
				break;

			case 16:
				transWiden();
				break;

			case 17:
				transHeighten();
				break;

			case 18:
				transVNormal();
				break;

			case 19:
				transNormal();
				break;

			case 20:
				if (mirrorInd % 2 == 0) {
					transMirrorLeft();
				} else {
					transMirrorRight();
				}

				break;

			default:
				transMirrorLeft();
			}

			// The first group of types gets a buffer of one output row; mosaic needs a full source
			// row plus an output row; the rest get one column of height_trans.
			switch (type) {

			case 2:
			case 3:
			case 6:
			case 7:
			case 9:
			case 12:
			case 14:
			case 15:
			case 17:
			case 18:
			case 20:
				tempInData = new int[width_trans];
				tempOutData = null;
				break;

			case 11:
				tempInData = new int[width_take];
				tempOutData = new int[width_trans];
				break;

			default:
				tempInData = new int[height_trans];
				tempOutData = null;
			}

			// Utility.finalBitmap shares this bitmap, so saveImage later writes whatever is
			// rendered into it.
			bitmap_trans = Bitmap.createBitmap(width_trans, height_trans,
					Config.RGB_565);
			Utility.finalBitmap = bitmap_trans;
		}

		// Types with row tables copy rows through showVertical; the default copies columns through
		// showHorizontal.
		switch (type) {

		case 2:
		case 3:
		case 6:
		case 7:
		case 9:
		case 17:
			showVertical();
			break;

		case 11:
			showMosaic(mosaicLen);
			break;

		case 12:
			showPainting();
			break;

		case 14:
			showBW();
			break;

		case 15:
			showColor();
			break;

		case 18:
			showVShuffle();
			break;

		case 19:
			showHShuffle();
			break;

		case 20:
			if (mirrorInd > 1) {
				showMirrorDown();
			} else {
				showMirrorUp();
			}
			break;

		default:
			showHorizontal();
		}

		// types that react to a tap on the preview
		switch (type) {

		case 4:
		case 5:
		case 6:
		case 7:
		case 11:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			bShowTouch = true;
			break;

		default:
			bShowTouch = false;
		}

	}

	/**
	 * Freezes the current bitmap_take as the result. The table is rebuilt because a full-size
	 * capture differs in size from preview frames; bShot then stops onPreviewFrame from replacing
	 * the result.
	 */
	private void shot2() {
		playSound(0);

		dataIndex = null;

		setTrans();

		bShot = true;
		demoView.invalidate();
	}

	/**
	 * High resolution captures a new full-size picture through pic_callback; low resolution uses
	 * the preview frame already in bitmap_take.
	 */
	private void shot() {
		if (bHighResolution) {

			// bShotCheck stays true until pic_callback runs, so repeated presses issue only one
			// takePicture.
			if (!bShotCheck && camera != null) {
				bShotCheck = true;

				try {
					// The preview is stopped and restarted right before takePicture, which needs a
					// running preview.
					camera.stopPreview();
					preview.mHolder.addCallback(preview);
					preview.mHolder
							.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					camera.startPreview();
					camera.takePicture(null, null, pic_callback);
				} catch (Exception e) {
					bShotCheck = false;
					Toast.makeText(getApplicationContext(),
							getString(R.string.open_camera_fail),
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (bitmap_take != null) {
				shot2();
			}
		}
	}

	/**
	 * Outer quarters reflect the inner ones about the quarter lines: width 8 gives
	 * [3,2,2,3,4,5,5,4].
	 */
	private void transHCenterMirror() {
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[width_trans];
		for (int i = 0; i < width_trans; i++) {
			if (i < width_trans / 4) {
				dataIndex[i] = width_trans / 2 - 1 - i;
			} else if (i >= (width_trans * 3 / 4)) {
				dataIndex[i] = width_trans * 3 / 2 - 1 - i;
			} else {
				dataIndex[i] = i;
			}
		}

	}

	/**
	 * Treats the source width as an arc of angle preangle and the output as its chord, so the
	 * output is narrower. With width 100 and angle 2: r = 50, output 84 wide, and columns 0, 42,
	 * 83 read 0, 50, 98, squeezing the edges.
	 */
	private void transHConcave() {
		double r = (double) width_take / preangle;
		width_trans = (int) (2 * r * Math.sin(preangle / 2));
		height_trans = height_take;
		dataIndex = new int[width_trans];
		for (int i = 0; i < width_trans; i++) {
			dataIndex[i] = (int) ((preangle / 2 - Math.asin(((double) (width_trans / 2 - i))
					/ r)) * r);
			// Guards the last column against rounding past the source width.
			if (dataIndex[i] >= width_take) {
				dataIndex[i] = width_take - 1;
			}
		}
	}

	/**
	 * Treats the source width as the chord and the output as the arc, so the output is wider. With
	 * width 100 and angle 2: r ≈ 59.4, output 118, and columns 0, 58, 59, 117 read 0, 49, 50, 98,
	 * stretching the middle.
	 */
	private void transHConvex() {
		double r = ((double) width_take) / 2 / Math.sin(preangle / 2);
		width_trans = (int) (preangle * r);
		height_trans = height_take;
		dataIndex = new int[width_trans];
		for (int i = 0; i < width_trans; i++) {
			if (i < width_trans / 2) {
				dataIndex[i] = (int) (r * Math.sin(((double) i) / r));
			} else {
				dataIndex[i] = (int) (width_take - r
						* Math.sin(preangle / 2 - ((double) (i - width_trans / 2))
								/ r));
			}
			if (dataIndex[i] >= width_take) {
				dataIndex[i] = width_take - 1;
			}
		}
	}

	/**
	 * The top half of the rows reads the reflected bottom half: height 6 gives [5,4,3,3,4,5].
	 */
	private void transMirrorDown() {
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[height_trans];
		for (int i = 0; i < height_trans; i++) {
			if (i < height_trans / 2) {
				dataIndex[i] = height_trans - 1 - i;
			} else {
				dataIndex[i] = i;
			}
		}
	}

	/**
	 * The right half reads the reflected left half: width 6 gives [0,1,2,2,1,0].
	 */
	private void transMirrorLeft() {
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[width_trans];
		for (int i = 0; i < width_trans; i++) {
			if (i < width_trans / 2) {
				dataIndex[i] = i;
			} else {
				dataIndex[i] = width_trans - 1 - i;
			}
		}
	}

	/**
	 * The left half reads the reflected right half: width 6 gives [5,4,3,3,4,5].
	 */
	private void transMirrorRight() {
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[width_trans];
		for (int i = 0; i < width_trans; i++) {
			if (i < width_trans / 2) {
				dataIndex[i] = width_trans - 1 - i;
			} else {
				dataIndex[i] = i;
			}
		}
	}

	/**
	 * The bottom half reads the reflected top half: height 6 gives [0,1,2,2,1,0].
	 */
	private void transMirrorUp() {
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[height_trans];
		for (int i = 0; i < height_trans; i++) {
			if (i < height_trans / 2) {
				dataIndex[i] = i;
			} else {
				dataIndex[i] = height_trans - 1 - i;
			}
		}
	}

	/**
	 * Each column reads the first column of its block: with length 4, columns 0–3 read 0 and 4–7
	 * read 4. A zero length throws on the division.
	 */
	private void transMosaic(final int mosaicLen) {
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[width_trans];
		for (int i = 0; i < width_trans; i++) {
			dataIndex[i] = i / mosaicLen * mosaicLen;
		}
	}

	/**
	 * Identity column table for types whose renderer changes values or offsets, not positions.
	 */
	private void transNormal() {
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[width_trans];
		for (int i = 0; i < width_trans; i++) {
			dataIndex[i] = i;
		}
	}

	/**
	 * Identity row table, used by the row-based shuffle.
	 */
	private void transVNormal() {
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[height_trans];
		for (int i = 0; i < height_trans; i++) {
			dataIndex[i] = i;
		}
	}

	/**
	 * Bands of iconWidth >> 3 columns alternate between reading themselves and reading the
	 * mirrored column from the far side; reached only through type 10.
	 */
	private void transTemp() {
		int deg = (iconWidth >> 3);
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[width_trans];
		for (int i = 0; i < width_trans; i++) {
			if ((i / deg) % 2 == 0) {
				dataIndex[i] = i;
			} else {
				dataIndex[i] = width_trans - 1 - i;
			}
		}
	}

	/**
	 * Source rows are read only at multiples of mosaicLen and reused for the rows below, so
	 * combined with the column table each block shows one pixel's color.
	 */
	private void showMosaic(final int mosaicLen) {
		for (int j = 0; j < height_trans; j++) {
			if (j % mosaicLen == 0) {
				bitmap_take.getPixels(tempInData, 0, width_take, 0, j, width_take, 1);
			}
			for (int i = 0; i < width_trans; i++) {
				tempOutData[i] = tempInData[dataIndex[i]];
			}
			bitmap_trans.setPixels(tempOutData, 0, width_trans, 0, j, width_trans, 1);
		}
	}

	/**
	 * Output row i is source row dataIndex[i]; width_trans equals width_take for every type that
	 * uses rows.
	 */
	private void showVertical() {
		for (int i = 0; i < height_trans; i++) {
			bitmap_take.getPixels(tempInData, 0, width_trans, 0, dataIndex[i], width_trans, 1);

			bitmap_trans.setPixels(tempInData, 0, width_trans, 0, i, width_trans, 1);
		}
	}

	/**
	 * Columns are copied with a stride of 1, so the scratch buffer holds one whole column.
	 */
	private void showHorizontal() {
		for (int i = 0; i < width_trans; i++) {
			bitmap_take.getPixels(tempInData, 0, 1, dataIndex[i], 0, 1, height_trans);
			bitmap_trans.setPixels(tempInData, 0, 1, i, 0, 1, height_trans);
		}
	}

	/**
	 * After the column pass, each bottom-half row copies its mirror from the top half of the
	 * output: height 6 gives rows 3, 4, 5 from 2, 1, 0.
	 */
	private void showMirrorUp() {
		for (int i = 0; i < width_trans; i++) {
			bitmap_take.getPixels(tempInData, 0, 1, dataIndex[i], 0, 1, height_trans);
			bitmap_trans.setPixels(tempInData, 0, 1, i, 0, 1, height_trans);
		}
		// Reads and writes go to the same bitmap here; each target row is below the midpoint and
		// each source row above it, so no row is read after it has been overwritten.
		for (int i = height_trans / 2; i < height_trans; i++) {
			bitmap_trans.getPixels(tempInData, 0, width_trans, 0, height_trans - 1 - i, width_trans, 1);
			bitmap_trans.setPixels(tempInData, 0, width_trans, 0, i, width_trans, 1);
		}
	}

	/**
	 * Same as showMirrorUp in the other direction: the top-half rows copy the bottom half, so
	 * height 6 gives rows 0, 1, 2 from 5, 4, 3.
	 */
	private void showMirrorDown() {
		for (int i = 0; i < width_trans; i++) {
			bitmap_take.getPixels(tempInData, 0, 1, dataIndex[i], 0, 1, height_trans);
			bitmap_trans.setPixels(tempInData, 0, 1, i, 0, 1, height_trans);
		}
		for (int i = 0; i < height_trans / 2; i++) {
			bitmap_trans.getPixels(tempInData, 0, width_trans, 0, height_trans - 1 - i, width_trans, 1);
			bitmap_trans.setPixels(tempInData, 0, width_trans, 0, i, width_trans, 1);
		}
	}

	/**
	 * Each column is moved up by a random offset, and the rows left at the bottom repeat the
	 * column's last pixel: with offset 3 and height 100, rows 0–96 come from 3–99 and rows 97–99
	 * repeat row 99.
	 */
	private void showHShuffle() {
		for (int i = 0; i < width_trans; i++) {
			bitmap_take.getPixels(tempInData, 0, 1, dataIndex[i], 0, 1,
									height_trans);
			// nextInt's bound is exclusive, so the largest offset is shuffleNum − 1 and an offset
			// of 0 leaves the column unchanged.
			int shuffle = rnd.nextInt(shuffleNum);
			bitmap_trans.setPixels(tempInData, shuffle, 1, i, 0, 1, height_trans
					- shuffle);
			// A new filler array is allocated for every column.
			int[] filler = new int[shuffle];
			for (int j = 0; j < shuffle; j++) {
				filler[j] = tempInData[height_trans - 1];
			}
			bitmap_trans.setPixels(filler, 0, 1, i, height_trans - shuffle, 1,
									shuffle);
		}
	}

	/**
	 * Row version of the shuffle: each row moves left by a random offset, and the right edge
	 * repeats the row's last pixel.
	 */
	private void showVShuffle() {
		for (int i = 0; i < height_trans; i++) {
			bitmap_take.getPixels(tempInData, 0, width_trans, 0, dataIndex[i],
									width_trans, 1);
			int shuffle = rnd.nextInt(shuffleNum);
			bitmap_trans.setPixels(tempInData, shuffle, width_trans, 0, i,
									width_trans - shuffle, 1);
			int[] filler = new int[shuffle];
			for (int j = 0; j < shuffle; j++) {
				filler[j] = tempInData[width_trans - 1];
			}
			bitmap_trans.setPixels(filler, 0, width_trans, width_trans
					- shuffle, i, shuffle, 1);
		}
	}

	/**
	 * Clearing the low five bits of each channel posterizes the image: a channel value of 123
	 * becomes 96, so each channel keeps only multiples of 32. The mask leaves alpha alone.
	 */
	private void showPainting() {
		for (int i = 0; i < height_trans; i++) {
			bitmap_take.getPixels(tempInData, 0, width_trans, 0, i, width_trans, 1);
			for (int j = 0; j < width_trans; j++) {
				tempInData[j] = (tempInData[j] & ~0x1f1f1f);
			}
			bitmap_trans.setPixels(tempInData, 0, width_trans, 0, i, width_trans, 1);
		}
	}

	/**
	 * Brightness is approximated as (3R + 4G + B) / 8: (200, 100, 50) gives 1050 / 8 = 131, which
	 * counts as bright because it is at least 128; -1 is opaque white.
	 */
	private void showBW() {
		for (int i = 0; i < height_trans; i++) {
			bitmap_take.getPixels(tempInData, 0, width_trans, 0, i, width_trans, 1);
			for (int j = 0; j < width_trans; j++) {
				switch (bweffect) {
				case 1:
					// bright to white, dark to black
					if (((Color.red(tempInData[j]) * 3 + (Color.green(tempInData[j]) << 2) + Color.blue(tempInData[j])) >> 3) >= 128)
						tempInData[j] = -1;
					else
						tempInData[j] = 0xFF000000;
					break;
				case 2:
					// bright to white, dark unchanged
					if (((Color.red(tempInData[j]) * 3 + (Color.green(tempInData[j]) << 2) + Color.blue(tempInData[j])) >> 3) >= 128)
						tempInData[j] = -1;
					break;
				default:
					// dark to black, bright unchanged
					if (((Color.red(tempInData[j]) * 3 + (Color.green(tempInData[j]) << 2) + Color.blue(tempInData[j])) >> 3) < 128)
						tempInData[j] = 0xFF000000;
				}
			}
			bitmap_trans.setPixels(tempInData, 0, width_trans, 0, i, width_trans, 1);
		}
	}

	/**
	 * ANDing each pixel with an opaque mask keeps only some channels: 0 red, 1 green, 2 blue, 3
	 * green and blue, 4 red and blue, 5 red and green; with mask 5, (200, 100, 50) becomes (200,
	 * 100, 0).
	 */
	private void showColor() {
		int colorType;
		switch (colorInd) {
		case 1:
			colorType = Color.rgb(0, 255, 0);
			break;
		case 2:
			colorType = Color.rgb(0, 0, 255);
			break;
		case 3:
			colorType = Color.rgb(0, 255, 255);
			break;
		case 4:
			colorType = Color.rgb(255, 0, 255);
			break;
		case 5:
			colorType = Color.rgb(255, 255, 0);
			break;
		default:
			colorType = Color.rgb(255, 0, 0);
		}
		for (int i = 0; i < height_trans; i++) {
			bitmap_take.getPixels(tempInData, 0, width_trans, 0, i, width_trans, 1);
			for (int j = 0; j < width_trans; j++) {
				tempInData[j] = (tempInData[j] & colorType);
			}
			bitmap_trans.setPixels(tempInData, 0, width_trans, 0, i, width_trans, 1);
		}
	}

	/**
	 * Row form of transHCenterMirror: height 8 gives [3,2,2,3,4,5,5,4].
	 */
	private void transVCenterMirror() {
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[height_trans];
		for (int i = 0; i < height_trans; i++) {
			if (i < height_trans / 4) {
				dataIndex[i] = height_trans / 2 - 1 - i;
			} else if (i >= (height_trans * 3 / 4)) {
				dataIndex[i] = height_trans * 3 / 2 - 1 - i;
			} else {
				dataIndex[i] = i;
			}
		}

	}

	/**
	 * Row form of transHConcave: the output is shorter than the source and the top and bottom rows
	 * are squeezed.
	 */
	private void transVConcave() {
		double r = (double) height_take / preangle;
		height_trans = (int) (2 * r * Math.sin(preangle / 2));
		width_trans = width_take;
		dataIndex = new int[height_trans];
		for (int i = 0; i < height_trans; i++) {
			dataIndex[i] = (int) ((preangle / 2 - Math.asin(((double) (height_trans / 2 - i))
					/ r)) * r);
			if (dataIndex[i] >= height_take) {
				dataIndex[i] = height_take - 1;
			}
		}
	}

	/**
	 * Row form of transHConvex: the output is taller than the source and the middle rows are
	 * stretched.
	 */
	private void transVConvex() {
		double r = ((double) height_take) / 2 / Math.sin(preangle / 2);
		height_trans = (int) (preangle * r);
		width_trans = width_take;
		dataIndex = new int[height_trans];
		for (int i = 0; i < height_trans; i++) {
			if (i < height_trans / 2) {
				dataIndex[i] = (int) (r * Math.sin(((double) i) / r));
			} else {
				dataIndex[i] = (int) (height_take - r
						* Math.sin(preangle / 2 - ((double) (i - height_trans / 2))
								/ r));
			}
			if (dataIndex[i] >= height_take) {
				dataIndex[i] = height_take - 1;
			}
		}
	}

	/**
	 * Samples columns toward the center by the ratio: width 100 at 2.0 maps columns 0 and 99 to 25
	 * and 74, so the middle half fills the width. The cast truncates toward zero, so both sides
	 * round toward the center.
	 */
	private void transWiden() {
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[width_trans];
		int centre = width_trans / 2;
		for (int i = 0; i < width_trans; i++) {
			dataIndex[i] = (int) (((float) (i - centre)) / widenRatio)
					+ centre;
		}
	}

	/**
	 * Row form of transWiden, stretching the middle rows vertically by heightenRatio.
	 */
	private void transHeighten() {
		width_trans = width_take;
		height_trans = height_take;
		dataIndex = new int[height_trans];
		int centre = height_trans / 2;
		for (int i = 0; i < height_trans; i++) {
			dataIndex[i] = (int) (((float) (i - centre)) / heightenRatio)
					+ centre;
		}
	}

}
