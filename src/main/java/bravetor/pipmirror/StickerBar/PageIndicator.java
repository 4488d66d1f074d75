/*
 * Lets an indicator be bound to a ViewPager, moved to a page, and told when the pages change.
 */
package bravetor.pipmirror.StickerBar;

import android.support.v4.view.ViewPager;

/**
 * Shows which page of a ViewPager is current.
 */
public interface PageIndicator {
    void setViewPager(ViewPager pager);

    void setCurrentItem(int item);

    void notifyDataSetChanged();
}
