/*
 * Hosts the color grid and turns taps into callbacks to a listener set by the caller. Either
 * constructor inflates the panel layout into this view, then builds the adapter and wires the
 * grid's clicks back to onItemClick. A tap on slot 0 calls clearColor, and any other slot passes
 * its color to selectorColor; the adapter is then told which slot to animate. With no listener
 * set, a tap does nothing.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import bravetor.pipmirror.R;

public class ColorOptionPanelView extends FrameLayout implements AdapterView.OnItemClickListener {
     private ColorOptionListAdapter adapter = null;
     private GridView gridView = null;
     private OnSelectorColor onSelectorColor = null;

     public ColorOptionPanelView(Context context) {
          super(context);
          iniView();
     }

     public ColorOptionPanelView(Context context, AttributeSet attrs) {
          super(context, attrs);
          iniView();
     }
     private void iniView() {
          LayoutInflater layoutInflater = (LayoutInflater) getContext()
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          // Attaching to this makes the grid a child of the panel, so the findViewById below can
          // locate it.
          layoutInflater.inflate(R.layout.view_color_option_panel, this, true);
          adapter = new ColorOptionListAdapter(getContext());
          gridView = (GridView) findViewById(R.id.color_option_grid);
          gridView.setOnItemClickListener(this);
          gridView.setAdapter(adapter);
     }

     @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Without a listener the selection is not recorded either, so no slot animates.
          if (onSelectorColor != null) {
               if (position == 0) {
                    onSelectorColor.clearColor();
               } else {
                    // Uses the same one-slot offset as the adapter, so the color passed matches
                    // the swatch that was tapped.
                    onSelectorColor.selectorColor(GradientManager.GradientColos[position - 1]);
               }
               adapter.setNotifyDataChange(position);
          }
     }

     public OnSelectorColor getOnSelectorColor() {
          return onSelectorColor;
     }

     public void setOnSelectorColor(OnSelectorColor onSelectorColor) {
          this.onSelectorColor = onSelectorColor;
     }

     public interface OnSelectorColor {
          void clearColor();

          void selectorColor(int color);
     }
}
