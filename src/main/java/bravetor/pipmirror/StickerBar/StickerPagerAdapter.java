/*
 * Supplies one StickerSelectGridFragment per page of a named sticker group. The page count is
 * asked of StickerSelectOperation on every call. Each new fragment gets its page index, the group
 * name, and the click listener set at the time it is made.
 */
package bravetor.pipmirror.StickerBar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The pages of a sticker group, a grid fragment each.
 */
public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final String groupName;
    private StickerSelectGridFragment.OnStickerIconItemClickListener listener;

    public StickerPagerAdapter(FragmentManager fm, Context context, String groupName) {
        super(fm);
        this.context = context;
        this.groupName = groupName;
    }

    /**
     * Only fragments built after this call get the listener, so set it before the pager shows
     * pages.
     */
    public void setOnStickerItemClickListener(StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Uses a new StickerSelectOperation each call, so the count follows whatever that reports
        // for groupName.
        return new StickerSelectOperation(context).getPageCount(groupName);
    }

    @Override
    public Fragment getItem(int page) {
        // FragmentStatePagerAdapter calls this only when it needs a new fragment for a position.
        StickerSelectGridFragment fragment = new StickerSelectGridFragment();
        fragment.initData(page, groupName);
        fragment.setOnTemplateIconItemClickListener(listener);
        return fragment;
    }
}
