/*
 * Builds the deformation screen from Utility.finalBitmap and passes the deformation bar's choices
 * to DeformationImageView as mirror and bulge flags plus a warp strength. Saving takes the view's
 * rendered bitmap and hands it to StyleInstaMirrorApplication and Utility. It then writes the
 * bitmap as a JPEG under the edit folder, asks the media scanner to index it and opens
 * ShareActivity with request code 123. onActivityResult closes this fragment only when that
 * request comes back OK.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import bravetor.pipmirror.A_Activities.StyleUtil.DeformationImageView;
import bravetor.pipmirror.Activities.ShareActivity;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.Utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Deformation of the cropped square (Utility.finalBitmap), shown a screen wide: the bar bulges it, at three strengths,
 * or mirrors it. Save writes the result and shares it; done there brings it back to the effects
 * screen. Back leaves it unchanged.
 */
public class DeformationFragment extends FragmentFather implements MirrorDeformationBarView.OnDeformationChangeListener {
    private DeformationImageView deformationView;

    @Override
    protected void initIntentParam() {
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_deformation);
        deformationView = (DeformationImageView) findViewById(R.id.img_deformation);
        // the mesh is drawn in the picture's own pixels, so the picture takes the view's size
        deformationView.setImageBitmap(Bitmap.createScaledBitmap(Utility.finalBitmap, imageContentWidth, imageContentWidth, true));
        // An identity matrix draws the scaled picture at the view's origin with no further
        // scaling.
        deformationView.setImageMatrix(new Matrix());
        ((MirrorDeformationBarView) findViewById(R.id.view_deformation_bar)).setOnDeformationChangeListener(this);
        findViewById(R.id.iv_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED, null);
                finish();
            }
        });
        findViewById(R.id.iv_Save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** 0 none, 1 to 3 a bulge of a third, two thirds or all of its strength, 4 the mirror. */
    @Override
    public void deformationClicked(int number) {
        // Mirror and bulge exclude each other: every call sets both flags, so 4 clears the bulge
        // and 0 clears both.
        deformationView.setMirror(number == 4);
        deformationView.setDef(number >= 1 && number <= 3);
        if (number >= 1 && number <= 3) {
            // resetMaxScaleValue runs before every warp. Number 2 gives warp(2 / 3f), about 0.667,
            // and number 3 gives 1.0.
            deformationView.resetMaxScaleValue();
            deformationView.warp(number / 3f);
        }
        // One invalidate after all the flag changes, so the view redraws once.
        deformationView.invalidate();
    }

    private void save() {
        Bitmap result = deformationView.getDisplayBitmap();
        // The same bitmap goes to the application's swap slot and to Utility.finalBitmap, which
        // ShareActivity shows.
        StyleInstaMirrorApplication.setSwapBitmap(result);
        Utility.finalBitmap = result;
        // RESULT_OK is set before the write, so it stands even when the write fails.
        setResult(Activity.RESULT_OK, null);
        File folder = new File(Environment.getExternalStorageDirectory(), Utility.Edit_Folder_name + "/PIP_Mirror");
        folder.mkdirs();
        // Names follow the pattern yyyyMMdd_HHmmss, so two saves within the same second get the
        // same file name.
        File file = new File(folder, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        // urlForShareImage is the path ShareActivity's share button sends.
        Utility.urlForShareImage = file.getAbsolutePath();
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the new file so galleries list it.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        startActivityForResult(new Intent(getActivity(), ShareActivity.class), 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Done on the share screen answers RESULT_OK and closes this fragment too. Any other
        // answer leaves it open for more edits.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void measureNoAd() {
    }
}
