/*
 * Rebuilds Utility.IMAGEALLARY from the PIP_Mirror folder that DeformationFragment saves into,
 * then shows it in a grid. The adapter and the click handler read the static list on every call
 * rather than a copy. Both therefore index into whatever that list holds at the time.
 */
package bravetor.pipmirror.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import bravetor.pipmirror.R;
import bravetor.pipmirror.Utilities.Utility;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The images the editors saved; a tap opens one in DetailsActivity.
 */
public class MyCreationActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Clearing first keeps entries from an earlier visit from showing twice.
        Utility.IMAGEALLARY.clear();
        Utility.listAllImages(new File(Environment.getExternalStorageDirectory(),
                Utility.Edit_Folder_name + "/PIP_Mirror"));
        GridView grid = findViewById(R.id.gv_creation);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return Utility.IMAGEALLARY.size();
            }

            @Override
            public Object getItem(int position) {
                return Utility.IMAGEALLARY.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when one is given; the cast needs item_creation's root to be
                // an ImageView.
                ImageView cell = (ImageView) (convertView != null ? convertView : LayoutInflater
                        .from(MyCreationActivity.this).inflate(R.layout.item_creation, parent, false));
                // Glide loads each entry center-cropped into the cell, off the main thread.
                Glide.with(MyCreationActivity.this).load(Utility.IMAGEALLARY.get(position)).centerCrop().into(cell);
                return cell;
            }
        });
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped entry goes under the extra key imagedata.
        startActivity(new Intent(this, DetailsActivity.class).putExtra("imagedata", Utility.IMAGEALLARY.get(position)));
    }
}
