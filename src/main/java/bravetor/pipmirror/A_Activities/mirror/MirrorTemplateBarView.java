/*
 * Draws a row of four shape buttons and tracks which shape and which of four modes is selected.
 * Each button gets its own EffectClick holding its shape id. All of them share curShapeIndex and
 * curEffectMode. Tapping a different shape selects it at the first mode. Tapping the selected
 * shape again steps to the next mode, wrapping after the fourth. After every tap the bar is
 * redrawn through resetButtonBarWithSelect, and the shape and mode ids go to the listener if one
 * is set.
 */
package bravetor.pipmirror.A_Activities.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bravetor.pipmirror.R;

public class MirrorTemplateBarView extends LinearLayout {

    /**
     * Shape ids run from 257 to 260 and never overlap the mode ids 0 to 3. clickEffect receives
     * one of each.
     */
    public static final int EFFECT_SHAPE_1 = 257;
    public static final int EFFECT_SHAPE_2 = 258;
    public static final int EFFECT_SHAPE_3 = 259;
    public static final int EFFECT_SHAPE_4 = 260;

    /**
     * Mode ids are also the cycle counter: onClick advances them with (mode + 1) % modeCount, so
     * they must stay contiguous from 0 to modeCount - 1.
     */
    public static final int EFFECT_MODE_1 = 0;
    public static final int EFFECT_MODE_2 = 1;
    public static final int EFFECT_MODE_3 = 2;
    public static final int EFFECT_MODE_4 = 3;

    /**
     * The selection starts at shape 1, mode 1, which matches the highlighted state that initView
     * draws.
     */
    private int curEffectMode = EFFECT_MODE_1;
    private int curShapeIndex = EFFECT_SHAPE_1;

    /**
     * Number of modes in the cycle; with 4, mode 3 wraps back to mode 0.
     */
    private int modeCount = 4;

    private ImageView shape1,shape2,shape3,shape4;

    public interface OnEffectBarChangeListener
    {
        public void clickEffect(int effectShapeId, int effectModeId);
    }

    private OnEffectBarChangeListener mListener;

    public void setOnEffectBarChangeListener(OnEffectBarChangeListener l)
    {
        this.mListener = l;
    }

    /**
     * findViewById only finds the four buttons once the layout has been inflated into this view,
     * so both constructors call this after inflating. It draws shape1 highlighted with the first
     * mode's number, in step with the initial fields.
     */
    public void initView()
    {
         shape1 = (ImageView)findViewById(R.id.shape1);
         shape2 = (ImageView)findViewById(R.id.shape2);
         shape3 = (ImageView)findViewById(R.id.shape3);
         shape4 = (ImageView)findViewById(R.id.shape4);
        shape1.setBackgroundResource(R.mipmap.img_toolbar_effect01_b);
        shape2.setBackgroundResource(R.mipmap.img_toolbar_effect02);
        shape3.setBackgroundResource(R.mipmap.img_toolbar_effect03);
        shape4.setBackgroundResource(R.mipmap.img_toolbar_effect03);
        shape1.setImageResource(R.mipmap.img_toolbar_effect_num_1);

        // Each listener captures a fixed shape id and reads and writes the bar's shared selection
        // fields.
        EffectClick shape_btn_Black = new EffectClick(EFFECT_SHAPE_1);
        EffectClick shape_btn_Border = new EffectClick(EFFECT_SHAPE_2);
        EffectClick shape_btn_Lighting = new EffectClick(EFFECT_SHAPE_3);
        EffectClick shape_btn_Graffiti = new EffectClick(EFFECT_SHAPE_4);

        shape1.setOnClickListener(shape_btn_Black);
        shape2.setOnClickListener(shape_btn_Border);
        shape3.setOnClickListener(shape_btn_Lighting);
        shape4.setOnClickListener(shape_btn_Graffiti);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
     * which initView's lookups need.
     */
    public MirrorTemplateBarView(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater)this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_toolbar_effect, this, true);
        initView();
    }

    public MirrorTemplateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_toolbar_effect, this, true);
        initView();
    }


    /**
     * Puts every button back to its unselected background and removes any mode number drawn over
     * it.
     */
    private void resetButtonBar()
    {
        shape1.setBackgroundResource(R.mipmap.img_toolbar_effect01);
        shape2.setBackgroundResource(R.mipmap.img_toolbar_effect02);
        shape3.setBackgroundResource(R.mipmap.img_toolbar_effect03);
        shape4.setBackgroundResource(R.mipmap.img_toolbar_effect03);

        shape1.setImageBitmap(null);
        shape2.setImageBitmap(null);
        shape3.setImageBitmap(null);
        shape4.setImageBitmap(null);
    }

    /**
     * Clears the bar, then highlights one button and draws its mode number. An unknown shape id
     * leaves every button cleared.
     */
    public void resetButtonBarWithSelect(int effectShapeId, int effectModeId)
    {
        resetButtonBar();

        switch (effectShapeId) {
            case EFFECT_SHAPE_1:
                shape1.setBackgroundResource(R.mipmap.img_toolbar_effect01_b);
                setImageView(shape1,effectModeId);
                break;
            case EFFECT_SHAPE_2:
                shape2.setBackgroundResource(R.mipmap.img_toolbar_effect02_b);
                setImageView(shape2,effectModeId);
                break;
            case EFFECT_SHAPE_3:
                shape3.setBackgroundResource(R.mipmap.img_toolbar_effect03_b);
                setImageView(shape3,effectModeId);
                break;
            case EFFECT_SHAPE_4:
                shape4.setBackgroundResource(R.mipmap.img_toolbar_effect03_b);
                setImageView(shape4,effectModeId);
                break;

        }
    }

    /**
     * A mode id outside 0 to 3 leaves the image as it is, so after a reset the button shows no
     * number.
     */
    public void setImageView(ImageView imgView , int modeid)
    {
        switch(modeid)
        {
            case EFFECT_MODE_1:
                imgView.setImageResource(R.mipmap.img_toolbar_effect_num_1);
                break;
            case EFFECT_MODE_2:
                imgView.setImageResource(R.mipmap.img_toolbar_effect_num_2);
                break;
            case EFFECT_MODE_3:
                imgView.setImageResource(R.mipmap.img_toolbar_effect_num_3);
                break;
            case EFFECT_MODE_4:
                imgView.setImageResource(R.mipmap.img_toolbar_effect_num_4);
                break;
        }
    }


    private class EffectClick implements View.OnClickListener
    {
        private int shapeIndex;

        public EffectClick(int index)
        {
            shapeIndex = index;
        }

        @Override
        public void onClick(View v) {

            // Example: on shape 1 at mode 0, three more taps give modes 1, 2 and 3, and a fourth
            // wraps to 0. Tapping shape 2 at any point jumps to shape 2 at mode 0.
            if(curShapeIndex != shapeIndex)
            {
                curShapeIndex = shapeIndex;
                curEffectMode = EFFECT_MODE_1;
                resetButtonBar();
                resetButtonBarWithSelect(shapeIndex,curEffectMode);
            }
            else
            {
                curEffectMode = ((curEffectMode+1)%modeCount);
                resetButtonBarWithSelect(shapeIndex, curEffectMode);
            }

            // The listener is optional; without one, only the bar itself updates.
            if(mListener != null)
            {
                mListener.clickEffect(shapeIndex, curEffectMode);
            }
        }
    }
}
