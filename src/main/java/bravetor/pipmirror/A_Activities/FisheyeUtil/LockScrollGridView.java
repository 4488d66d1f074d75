/*
 * A GridView that swallows every move event, so it cannot be scrolled or dragged, while taps still
 * reach it.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class LockScrollGridView extends GridView{

    public LockScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //禁止滚动方法 
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the move as handled without passing it on, so neither the grid nor
        // its items see drags.
        if(ev.getAction() == MotionEvent.ACTION_MOVE ){  
            return true;  
        }  
        return super.dispatchTouchEvent(ev);  
    }

}
