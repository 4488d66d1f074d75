/*
 * One seek bar adjusts either the crop ratio or the blur amount, alongside a clear-blur button.
 * setCurMode picks the mode, loads that mode's stored value into the bar, shifts the bar's left
 * margin, and shows the clear button only for blur. Seek events and the clear tap go to the
 * listener, and each seek event carries curMode so the receiver knows which value changed.
 */
package bravetor.pipmirror.A_Activities.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;

public class MirrorSeekBarView extends FrameLayout{

    /**
     * The mode starts as none, so any seek event before setCurMode is reported with mode 0.
     */
    private int curMode = ADJUST_MODE_NONE;
    private Context mContext;
    private SeekBar seekBar;
    private View clearBlur;
    public OnCropSeekBarChangeListener mListener;
    public static int ADJUST_MODE_NONE = 0;
    public static int ADJUST_MODE_RATIO = 1;
    public static int ADJUST_MODE_BLUR = 2;

    public MirrorSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_toolbar_seekbar, this, true);
        initView();

    }
    public MirrorSeekBarView(Context context) {
        super(context);
        mContext = context;
        final String infService = Context.LAYOUT_INFLATER_SERVICE;
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(infService);
        layoutInflater.inflate(R.layout.view_toolbar_seekbar, this, true);

        initView();

    }

    public void setOnCropSeekBarChangeListener(OnCropSeekBarChangeListener l){
        mListener = l;
    }

    public void initView(){
        seekBar = (SeekBar)findViewById(R.id.blurSeekBar);
        clearBlur = findViewById(R.id.clearBlur);
        clearBlur.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clearBlur();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(mListener!=null){
                    // Sent only when the finger lifts, with the final value.
                    mListener.progressChangeStop(curMode,seekBar.getProgress());
                    invalidate();

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if(mListener!=null){
                    invalidate();
                    // Fires on every change, including changes made by setProgress in code,
                    // because fromUser is not checked.
                    mListener.progressChanged(curMode,progress);
                }
            }
        });
    }

    public void setCurMode(int mode,int cropSize,int blurSize){
        // The mode is stored before setProgress, so any change event that setProgress triggers
        // already carries the new mode.
        this.curMode = mode;
        if(mode==ADJUST_MODE_RATIO){
            this.seekBar.setProgress(cropSize);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
            // The margin is edited in place on the bar's existing params. Any mode other than
            // ratio or blur stores the mode but leaves the bar and the button as they were.
            p.leftMargin = Glob.dip2px(mContext,50.0F);
            clearBlur.setVisibility(GONE);

        }else if(mode==ADJUST_MODE_BLUR) {
            this.seekBar.setProgress(blurSize);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
            p.leftMargin = Glob.dip2px(mContext,70.0F);
            clearBlur.setVisibility(VISIBLE);
        }
    }




    public interface OnCropSeekBarChangeListener{
        void progressChangeStop(int mode,int progress);
        void progressChanged(int mode,int progress);
        void clearBlur();
    }


}
