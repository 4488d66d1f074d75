/*
 * Shows one saved image, whose file path arrives in the "imagedata" intent extra, in a view that
 * can be moved and zoomed with touch. The back button, the back key and the toolbar home item
 * close the screen. Delete removes the file and restarts MyCreationActivity in a new task. Share
 * sends a file URI through the system chooser.
 */
package bravetor.pipmirror.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import bravetor.pipmirror.MyTouch.MultiTouchListener;
import bravetor.pipmirror.R;

import com.bumptech.glide.Glide;

import java.io.File;

public class DetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView photoview;
    private String photodata;
    private FloatingActionButton fabDelete,fabShare;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        setupControls();
    }

    private void setupControls() {
        fabShare = findViewById(R.id.fabShare);
        fabDelete = findViewById(R.id.fabDelete);
        photoview = findViewById(R.id.photoview);
        ivBack=findViewById(R.id.ivBack);
        // The launcher icon is shown until Glide's load in initGlobal replaces it.
        photoview.setImageResource(R.mipmap.ic_launcher);
        photoview.setOnTouchListener(new MultiTouchListener());
        // The file's path, for delete and share.
        photodata=getIntent().getStringExtra("imagedata");

        initGlobal();
    }

    private void initGlobal(){
        ivBack.setOnClickListener(this);
        fabDelete.setOnClickListener(this);
        fabShare.setOnClickListener(this);
        Glide.with(this).load(photodata).into(photoview);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same path as tapping ivBack.
        ivBack.performClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ivBack:
                supportFinishAfterTransition();
                finish();
                break;
            case R.id.fabDelete:
                File fdelete = new File(photodata);
                fdelete.delete();
                // NEW_TASK together with CLEAR_TASK clears the current task before
                // MyCreationActivity starts, so the user does not return to this screen for the
                // deleted file.
                Intent intentDetail = new Intent(this, MyCreationActivity.class);
                intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentDetail);
                finish();
                break;
            case R.id.fabShare:
                Uri uri=Uri.fromFile(new File(photodata));
                shareImage(uri);
                break;
        }
    }

    private void shareImage(Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image Using"));
    }
}
