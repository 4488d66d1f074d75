/*
 * Drives the sticker picker under Robolectric: it clears the static Glob_Sticker selection first,
 * as the image editor does before opening the picker, then picks across two drawer categories and
 * checks the nine-sticker cap, the counter text and the Done result. The selection lives in static
 * lists on Glob_Sticker, so without the clear, picks from an earlier test or visit would carry
 * into this one.
 */
package bravetor.pipmirror.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;
import android.widget.TextView;

import bravetor.pipmirror.R;
import bravetor.pipmirror.sticker_text.Glob_Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddStickerActivityTest {

    /**
     * Taps a cell the way a finger would: the adapter builds a fresh cell view for the position,
     * because performItemClick needs a view, and the row id passed is just the position.
     */
    private static void pick(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void stickersArePickedAcrossCategoriesUpToNineAndDoneReturnsThem() {
        // as the image editor starts the picker
        Glob_Sticker.SelectedSticker.clear();
        AddStickerActivity picker = Robolectric.setupActivity(AddStickerActivity.class);
        DrawerLayout drawer = picker.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        GridView grid = picker.findViewById(R.id.gridStickerList);
        // Positions 0 to 5 give six picks, and tapping position 5 again takes it back off, which
        // leaves five from the first category.
        for (int i = 0; i < 6; i++) {
            pick(grid, i);
        }
        pick(grid, 5);
        NavigationView categories = picker.findViewById(R.id.nav_view);
        // Choosing another drawer item refills the same grid with that category while the static
        // selection keeps the earlier five.
        picker.onNavigationItemSelected(categories.getMenu().findItem(R.id.category2));
        // Positions 0 to 3 bring the total to 9, so the tap on position 4 is refused with the
        // toast, and its entry stays unselected.
        for (int i = 0; i < 5; i++) {
            pick(grid, i);
        }
        assertEquals("Can't select more then 9 stickers", ShadowToast.getTextOfLatestToast());
        assertEquals("9/9 Stickers Selected", ((TextView) picker.findViewById(R.id.tv_Stickers)).getText().toString());
        // Index 8 holds the ninth and last accepted pick, from position 3 of the second category.
        assertEquals(R.drawable.sticker_2_4, Glob_Sticker.SelectedSticker.get(8).getStickerId());
        assertFalse(Glob_Sticker.List2.get(4).isSelected());

        picker.findViewById(R.id.iv_Done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // the next visit starts with nothing picked
        Glob_Sticker.SelectedSticker.clear();
        // Position 0 of List1 was picked during the first visit, and it reads unselected once the
        // selection is cleared and a new picker is set up.
        Robolectric.setupActivity(AddStickerActivity.class);
        assertFalse(Glob_Sticker.List1.get(0).isSelected());
    }
}
