/*
 * Lets the user pick up to nine stickers from category grids chosen in a navigation drawer. The
 * selection lives in the static Glob_Sticker.SelectedSticker list, so it is kept across category
 * switches and can already hold items when the screen opens. Picking a category calls
 * Glob_Sticker.setStickers and rebuilds the grid adapter over Glob_Sticker.stickerList. Done
 * returns RESULT_OK with no extras, and the selection stays in the shared list.
 */
package bravetor.pipmirror.Activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.pipmirror.R;
import bravetor.pipmirror.adapter.MultipleStickerAdapter;
import bravetor.pipmirror.sticker_text.Glob_Sticker;

public class AddStickerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private TextView tv_Stickers;
    private ImageView iv_Done;
    private RelativeLayout iv_Drawer_Open;
    private DrawerLayout drawer;
    private GridView gridSticker;
    private MultipleStickerAdapter stickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_sticker);

        tv_Stickers = (TextView) findViewById(R.id.tv_Stickers);
        // The counter starts from whatever the shared list already holds, not from zero.
        tv_Stickers.setText(Glob_Sticker.SelectedSticker.size() + "/9 Stickers Selected");

        iv_Done = (ImageView) findViewById(R.id.iv_Done);
        iv_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // setUpDrawers assigns the drawer field, so it must run before openDrawer on the next
        // line.
        setUpStickerLists();
        setUpDrawers();
        drawer.openDrawer(Gravity.LEFT);
    }

    private void setUpDrawers() {
        iv_Drawer_Open = (RelativeLayout) findViewById(R.id.iv_Drawer_Open);
        iv_Drawer_Open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list makes the navigation icons show their own colours instead of a uniform
        // tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void setUpStickerLists() {
        // The grid starts on the first category; the adapter and the click handler both read
        // Glob_Sticker.stickerList.
        Glob_Sticker.setLists();
        Glob_Sticker.setStickers(Glob_Sticker.List1);
        gridSticker = (GridView) findViewById(R.id.gridStickerList);
        setUpGrid();
        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes stickerList, the same list the current adapter was built over.
                StickerModel model = Glob_Sticker.stickerList.get(position);

                // The model's selected flag and its place in SelectedSticker are changed together,
                // so the two stay in step.
                if (model.isSelected()) {
                    model.setSelected(false);
                    Glob_Sticker.SelectedSticker.remove(model);
                } else {
                    // Example: with 9 selected, tapping an unselected sticker only shows the
                    // toast, while tapping a selected one still deselects it and drops the count
                    // to 8.
                    if (Glob_Sticker.SelectedSticker.size() == 9) {
                        Toast.makeText(AddStickerActivity.this, "Can't select more then 9 stickers", Toast.LENGTH_SHORT).show();
                    } else {
                        model.setSelected(true);
                        Glob_Sticker.SelectedSticker.add(model);
                    }
                }

                tv_Stickers.setText(Glob_Sticker.SelectedSticker.size() + "/9 Stickers Selected");
                // Redraws the grid so the changed selected flag shows.
                stickerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A new adapter is built on each call, so the grid picks up the category list that is current
     * at that moment.
     */
    private void setUpGrid() {
        stickerAdapter = new MultipleStickerAdapter(this, Glob_Sticker.stickerList);
        gridSticker.setAdapter(stickerAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // An unrecognised item id keeps the current grid but still closes the drawer and returns
        // true.
        if (id == R.id.category1) {
            Glob_Sticker.setStickers(Glob_Sticker.List1);
            setUpGrid();
        } else if (id == R.id.category2) {
            Glob_Sticker.setStickers(Glob_Sticker.List2);
            setUpGrid();
        } else if (id == R.id.category3) {
            Glob_Sticker.setStickers(Glob_Sticker.List3);
            setUpGrid();
        } else if (id == R.id.category4) {
            Glob_Sticker.setStickers(Glob_Sticker.List4);
            setUpGrid();
        } else if (id == R.id.category5) {
            Glob_Sticker.setStickers(Glob_Sticker.List5);
            setUpGrid();
        } else if (id == R.id.category6) {
            Glob_Sticker.setStickers(Glob_Sticker.List6);
            setUpGrid();
        }

        // This local is the same view as the drawer field, looked up again by id.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
