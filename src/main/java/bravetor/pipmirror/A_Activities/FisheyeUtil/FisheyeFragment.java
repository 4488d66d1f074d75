/*
 * Provides the fisheye editing screen as a fragment. initContentView loads Utility.finalBitmap
 * into a SpecialFisheyeView and wires two seek bars to its level and radius, a colour panel to its
 * colour, and a toggle button to its mirror mode. Saving asks the view for an output bitmap, which
 * comes back through onGetOutputBitmap. That method hands the bitmap to the application as the
 * swap bitmap, writes it as a JPEG under external storage and opens ShareActivity. When
 * ShareActivity returns, the host activity finishes with RESULT_OK, and the view's progress-dialog
 * callbacks are passed on to a SpcialActivity host.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import bravetor.pipmirror.A_Activities.SpcialActivity;
import bravetor.pipmirror.A_Activities.StyleUtil.BitmapHelp;
import bravetor.pipmirror.Activities.ShareActivity;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.Utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives colour choices from ColorOptionPanelView, and output and dialog callbacks from
 * SpecialFisheyeView.
 */
public class FisheyeFragment extends FragmentFather implements ColorOptionPanelView.OnSelectorColor, SpecialFisheyeView.FisheyeInterface {
    ImageView iv_Back, iv_Save;
    SeekBar fisheyeLavelSeekBar, fisheyeRadiusSeekBar;
    SpecialFisheyeView fisheyeView;
    private ColorOptionPanelView colorPanelView;
    /**
     * The same object as Utility.finalBitmap, not a copy; onDestroy recycles it.
     */
    private Bitmap src;
    /**
     * Latest output bitmap; the previous one is recycled each time a new one arrives.
     */
    Bitmap shareBmp;

    /**
     * Either 1 or 2, flipped on each tap of the toggle button to choose its icon.
     */
    private int resetBtnMode = 1;

    /**
     * Asks for the output; onGetOutputBitmap saves it, then waits for ShareActivity under request
     * code 123.
     */
    private void create_Save_Image() {
        fisheyeView.getOutputImage(Glob.getImageQuality("middle"));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code and any result, including Back from ShareActivity, end the host
        // activity with RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * The file name has one-second resolution, so two saves in the same second write the same
     * file. urlForShareImage is set before writing. Returns false when the write failed.
     */
    private boolean saveImage(Bitmap bmp) {

        Log.v("TAG", "saveImageInCache is called");

        File root = Environment.getExternalStorageDirectory();
        // The directory is <external storage>/<Utility.Edit_Folder_name>/PIP_Mirror; if mkdirs
        // fails, opening the stream throws and false is returned.
        File cachePath = new File(root.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + "PIP_Mirror");
        cachePath.mkdirs(); // don't forget to make the directory
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateAndTime = sdf.format(new Date());
        String fname = currentDateAndTime + ".jpg";
        File file = new File(cachePath, fname);
        file.renameTo(file);
        String url = "file://" + root.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + "PIP_Mirror" + "/" + fname;
        Utility.urlForShareImage = root.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + "PIP_Mirror" + "/" + fname;
        Log.d("cache uri=", url);

        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100; JPEG has no alpha channel, so any transparency is lost.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The media scanner broadcast lets gallery apps index the new file; it is sent only
            // after the write succeeded.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_fisheye);
        fisheyeView = (SpecialFisheyeView) findViewById(R.id.view_fisheye);
        // Registers this fragment so the view can call onGetOutputBitmap, showDialog and
        // dismissDialog.
        fisheyeView.setFisheyeInterface(this);

        iv_Back = (ImageView) findViewById(R.id.iv_Back);
        iv_Save = (ImageView) findViewById(R.id.iv_Save);

        iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FragmentFather.finish reports the stored result to the host and removes this
                // fragment after a delay.
                finish();
            }
        });

        iv_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create_Save_Image();
            }
        });

        colorPanelView = (ColorOptionPanelView) findViewById(R.id.gradient_colors_view);
        colorPanelView.setOnSelectorColor(this);
        // An empty listener still makes the root clickable, so taps on empty space are consumed
        // instead of reaching views behind it.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final ImageView resetBtn = (ImageView) findViewById(R.id.img_change_fisheye);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips between 1 and 2, updates the icon to match, then switches the view's
                // mirror mode.
                resetBtnMode = (resetBtnMode == 1 ? 2 : 1);
                if (resetBtnMode == 1) {
                    resetBtn.setImageResource(R.mipmap.img_toolbar_effect_num_1);
                } else {
                    resetBtn.setImageResource(R.mipmap.img_toolbar_effect_num_2);
                }

                fisheyeView.switchMirror();
            }
        });

        fisheyeLavelSeekBar = (SeekBar) findViewById(R.id.fisheyeLavel);
        // Set before the listener is attached, so the starting value 50 is not pushed to the view
        // through onProgressChanged.
        fisheyeLavelSeekBar.setProgress(50);
        fisheyeLavelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar bar) {
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic progress changes also reach the view.
                fisheyeView.setFisheyeLavel(seekBar.getProgress());
            }
        });

        fisheyeRadiusSeekBar = (SeekBar) findViewById(R.id.fisheyeRadius);
        fisheyeRadiusSeekBar.setProgress(50);
        fisheyeRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar bar) {
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fisheyeView.setFisheyeRadius(seekBar.getProgress());
            }
        });

        // Sizes the image area before the image is given to the view.
        setMainView();

        // Utility.finalBitmap must already hold the image when this fragment's view is created.
        src = Utility.finalBitmap;
        fisheyeView.setImage(src);

    }

    // fits a square image area below the top toolbar
    public void setMainView() {
        View mainlayout = findViewById(R.id.ly_main);
        // Toolbar height of 50 dp in pixels, used as the top offset.
        int toohbarheight = Glob.dip2px(StyleInstaMirrorApplication.getContext(), 50.0f);

        // Side of the square: the screen height in dp minus 230, converted to pixels.
        int llsize = Glob.dip2px(StyleInstaMirrorApplication.getContext(),
                Glob.screenHeightDp(StyleInstaMirrorApplication.getContext()) - 230);

        int dpm = Glob.screenWidth(StyleInstaMirrorApplication.getContext());

        RelativeLayout.LayoutParams llb = (RelativeLayout.LayoutParams) mainlayout.getLayoutParams();
        // If the square would be wider than the screen, its side becomes the screen width and it
        // is centred vertically below the toolbar; for a 1300 px side on a 1080 px screen,
        // topMargin is 110 px plus the toolbar. Otherwise it is centred horizontally.
        if (llsize > dpm) {
            llb.topMargin = (llsize - dpm) / 2 + toohbarheight;
            llb.leftMargin = 0;
            llsize = dpm;
        } else {
            llb.topMargin = toohbarheight;
            llb.leftMargin = (dpm - llsize) / 2;
        }
        llb.height = llsize;
        llb.width = llsize;
    }

    @Override
    protected void initIntentParam() {

    }

    @Override
    protected void measureNoAd() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onGetOutputBitmap(Bitmap map) {
        BitmapHelp.recycleBmp(shareBmp);
        shareBmp = map;
        // The output goes to the application through setSwapBitmap before it is written to disk.
        StyleInstaMirrorApplication.setSwapBitmap(shareBmp);
        // Only the result code is kept; FragmentFather.setResult does not store the intent
        // argument.
        setResult(Activity.RESULT_OK, null);
        if (!saveImage(map)) {
            // nothing was written, so there is nothing to share
            showToast(getString(R.string.error_savefile));
            return;
        }
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        // Request code 123; onActivityResult does not check it.
        startActivityForResult(intent, 123);
    }

    @Override
    public void showDialog() {
        FragmentActivity context = getActivity();
        // Only a SpcialActivity host shows the dialog; any other host gets nothing.
        if (context instanceof SpcialActivity) {
            ((SpcialActivity) context).showProcessDialog();
        }
    }

    @Override
    public void dismissDialog() {
        FragmentActivity context = getActivity();
        if (context instanceof SpcialActivity) {
            ((SpcialActivity) context).dismissProcessDialog();
        }
    }

    @Override
    public void clearColor() {
        fisheyeView.clearColor();
    }

    @Override
    public void selectorColor(int color) {
        fisheyeView.setColor(color);
    }

    /**
     * 弹出Toast
     *
     * @param msg：提示信息
     */
    public void showToast(String msg) {
        // Uses the application context rather than the fragment's activity.
        Toast.makeText(StyleInstaMirrorApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    //release the memory
    @Override
    public void onDestroy() {
        super.onDestroy();
        // src is the shared Utility.finalBitmap, so recycling it affects every other holder of
        // that bitmap.
        BitmapHelp.recycleBmp(src);
        fisheyeView.dispose();
    }
}
