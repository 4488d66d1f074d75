/*
 * A screen that shows the bitmap stored in Utility.finalBitmap inside a square area, with a back
 * control that closes the screen with a cancelled result. initContentView binds the views and
 * sizes the square. onResume reloads the bitmap each time the screen returns.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.Utilities.Utility;

public class RecursionFragment extends FragmentFather {

    Bitmap src;
    ImageView img;
    private View bt_cancel;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_recursion);

        img = (ImageView) findViewById(R.id.img_display);

        bt_cancel = findViewById(R.id.vBack);


        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED, null);
                finish();
            }
        });

        // An empty listener still makes the root clickable, so taps on the root are consumed by
        // it.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setMainView();
    }

    /**
     * Sizes ly_main as a square whose side is the smaller of the screen width and the screen
     * height minus 230 dp. The square is placed 50 dp from the top and centred along its other
     * axis.
     */
    public void setMainView(){
        View view = findViewById(R.id.ly_main);
        int height = Glob.dip2px(StyleInstaMirrorApplication.getContext(),50);
        int height2 = Glob.dip2px(StyleInstaMirrorApplication.getContext(),Glob.screenHeightDp(StyleInstaMirrorApplication.getContext())-230);
        int width = Glob.screenWidth(StyleInstaMirrorApplication.getContext());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if(height2>width){
            // Example: a height2 of 820 px and a width of 720 px give a 720 px square with a
            // topMargin of 50 dp plus 50 px.
            layoutParams.topMargin = height+(height2-width)/2;
            layoutParams.leftMargin = 0;
            height2 = width;
        }else{
            layoutParams.topMargin = height;
            layoutParams.leftMargin = (width-height2)/2;
        }

        layoutParams.height = height2;
        layoutParams.width = height2;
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
        // Read on every resume rather than once in initContentView, so a finalBitmap set while
        // this screen was paused is shown.
        src = Utility.finalBitmap;
        img.setImageBitmap(Utility.finalBitmap);
    }
}
