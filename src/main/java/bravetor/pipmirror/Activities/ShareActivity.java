/*
 * Reads two statics the editor set before opening this screen: Utility.finalBitmap for the preview
 * and Utility.urlForShareImage for the file to send.
 */
package bravetor.pipmirror.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import bravetor.pipmirror.R;
import bravetor.pipmirror.Utilities.Utility;

import java.io.File;

/**
 * Where every editor ends: shows the saved image and shares its file. Done answers RESULT_OK, so
 * the editor closes too; Back leaves the editor open.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_share_image)).setImageBitmap(Utility.finalBitmap);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Utility.urlForShareImage)));
                startActivity(Intent.createChooser(share, getString(R.string.share_image_using)));
                break;
            case R.id.btn_done:
                // The calling editor checks for RESULT_OK; a back press leaves the default
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
