/*
 * Shows a horizontal strip of gradient thumbnails from GradientResManager, plus a clear button and
 * a rate button. It forwards taps to an OnGradientChangeListener. Construction inflates the
 * layout, builds the adapter and wires the buttons. Each callback checks for a null listener, so
 * the listener can be set later. Construction also advances a counter stored in preferences
 * through getClickGradientTimes.
 */
package bravetor.pipmirror.A_Activities.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bravetor.pipmirror.A_Activities.StyleUtil.GradientResManager;
import bravetor.pipmirror.Glob;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StyleInstaMirrorApplication;
import bravetor.pipmirror.View.WBImageRes;
import bravetor.pipmirror.View.WBManager;
import bravetor.pipmirror.View.WBRes;
import bravetor.pipmirror.View.WBScrollBarArrayAdapter;
import bravetor.pipmirror.View2.HorizontalListView;

public class MirrorGradientBarView extends RelativeLayout implements AdapterView.OnItemClickListener {
    protected HorizontalListView hrzListView;
    WBScrollBarArrayAdapter scrollBarAdapter;
    OnGradientChangeListener mListener;
    private Context mContext;

    /**
     * Set to the last tapped position in onItemClick.
     */
    int selectPos = 0;
    private View lyBtn;
    private View lyRate;


    public MirrorGradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MirrorGradientBarView(Context context) {
        super(context);
        init(context);
    }

    public void setOnGradientChangeListener(OnGradientChangeListener l){
        mListener = l;
    }

    private void init(Context context){
        mContext = context;
        final String infService = Context.LAYOUT_INFLATER_SERVICE;
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(infService);
        layoutInflater.inflate(R.layout.view_toolbar_gradient, this, true);

        hrzListView = (HorizontalListView)findViewById(R.id.horizontalListView2);
        setLeakAdapter();

        lyBtn = findViewById(R.id.ly_btn);
        lyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null)
                    mListener.clearGradient();
            }
        });
        lyRate = findViewById(R.id.ly_rate);
        // The rate button is hidden here, and the check below can only hide it again, so
        // construction always leaves it gone. The call still advances the stored counter.
        lyRate.setVisibility(GONE);
        int clickTimeGradient = getClickGradientTimes();
        if(clickTimeGradient!=3){
            lyRate.setVisibility(GONE);
        }
        lyRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null)
                    mListener.clickRate();
            }
        });
    }

    /**
     * Reads and advances a counter stored in the preferences. A missing value is stored as 0 and
     * returns 0. A stored 2 is saved as 3 and returns 3. A stored value of 3 or more returns 4
     * without writing. Text that does not parse returns 0 and is never rewritten, so it keeps
     * returning 0.
     */
    public int getClickGradientTimes(){
        String clickTime = Glob.get(StyleInstaMirrorApplication.getContext(),".temp","click_gradient_times");
        if(clickTime!=null){
            try{
                int timsInt = Integer.parseInt(clickTime);
                if(timsInt>=3){
                    return 4;
                }else{
                    timsInt++;
                    Glob.save(StyleInstaMirrorApplication.getContext(),".temp","click_gradient_times",timsInt+"");
                    return timsInt;
                }
            }catch (NumberFormatException e){
                return 0;
            }
        }else{
            Glob.save(StyleInstaMirrorApplication.getContext(),".temp","click_gradient_times",0+"");
            return 0;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight moves before the listener is told. The cast requires every item from the
        // manager to be a WBImageRes.
        scrollBarAdapter.setSelectPosition(position);
        WBImageRes lkRes = (WBImageRes)scrollBarAdapter.getItem(position);
        selectPos = position;
        if(mListener!=null)
            mListener.gradientClicked(lkRes);

    }

    public void setLeakAdapter(){
        GradientResManager lrMgr = new GradientResManager(mContext);
        lrMgr.initResource();
        setAdapter(lrMgr);
    }

    /**
     * Copies every resource from the manager into an array, builds a new adapter from it, and
     * attaches that adapter to the list along with this view as the click handler.
     */
    public void setAdapter(WBManager rm){

        int count = rm.getCount();
        WBRes[] rs = new WBRes[count];
        for ( int i = 0; i < count; i++ ) {
            rs[i] = rm.getRes( i );
        }

        scrollBarAdapter = new WBScrollBarArrayAdapter(mContext,rs);
        scrollBarAdapter.setImageBorderViewScaleType(ImageView.ScaleType.CENTER_CROP);

        scrollBarAdapter.setViewWidthDp(65);
        scrollBarAdapter.setImageBorderViewLayout(60, 50, 50);
        scrollBarAdapter.setBottomSelState(true);
        hrzListView.setAdapter(scrollBarAdapter);

        hrzListView.setOnItemClickListener(this);
    }

    /**
     * Nulls the list and the adapter, so onItemClick and setAdapter must not run on this view
     * afterward.
     */
    public void dispose(){
        if(hrzListView!=null){
            hrzListView.setAdapter(null);
            hrzListView = null;

        }
        if(scrollBarAdapter!=null){
            scrollBarAdapter.dispose();
            scrollBarAdapter = null;
        }
    }

    public interface OnGradientChangeListener{
        void clearGradient();
        void gradientClicked(WBImageRes gradientRes);
        void clickRate();
    }

}
