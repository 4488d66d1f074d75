/*
 * Checks, without any activity, the sticker catalogues' counts and order and the filter row's pick
 * callbacks. Stickers come from built-in groups and from folders under the app's files dir that
 * MaterialResDiskManager scans. The filter row is built, given a source bitmap and its data, then
 * laid out by hand so its cells exist before they are clicked.
 */
package bravetor.pipmirror.MirrorView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import bravetor.pipmirror.Filters.GPUFilterRes;
import bravetor.pipmirror.Filters.GPUFilterType;
import bravetor.pipmirror.Filters.ViewSelectorFilter;
import bravetor.pipmirror.StickerBar.MaterialResDiskManager;
import bravetor.pipmirror.StickerBar.StickerManager;
import bravetor.pipmirror.View2.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules the mirror editor's bars and catalogues carry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lays a bar out at the given size and lets it settle. */
    private static void layout(View view, int width, int height) {
        // Exact specs force the given size whatever the view asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // Idling runs whatever layout posted, so the list's cells exist before anyone reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStickerGroupsListTheirStickersAndDownloadedOnesInNumberOrder() throws Exception {
        // Built-in groups are opened by name: sticker_twEmoji holds 66, and position 39 of
        // sticker_heart is heart_016.
        assertEquals(66, new StickerManager(app, "sticker_twEmoji", null).getCount());
        StickerManager heart = new StickerManager(app, "sticker_heart", null);
        assertEquals("heart_016", heart.getRes(39).getName());

        File group = new File(app.getFilesDir(), "material/stickers/cats");
        // Of the folders 10, 2, 1 and notes, notes isn't a number and is left out. The rest sort
        // as numbers, 1, 2, 10, not as text, which would give 1, 10, 2.
        for (String page : new String[]{"10", "2", "1", "notes"}) {
            new File(group, page).mkdirs();
        }
        MaterialResDiskManager.UpdateDiskMaterialRes(app, "stickers");
        // The group is looked up as cats_group_icon, and its stickers are named cats_name_ plus
        // the folder number.
        StickerManager cats = new StickerManager(app, "cats_group_icon", MaterialResDiskManager.getDisRess("stickers"));
        assertEquals(3, cats.getCount());
        assertEquals("cats_name_1", cats.getRes(0).getName());
        assertEquals("cats_name_10", cats.getRes(2).getName());
    }

    @Test
    public void theFilterRowReportsThePickedFilterAndCountsThePicks() {
        ViewSelectorFilter row = new ViewSelectorFilter(app, null);
        row.setSrcBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        row.initData(false);
        final List<Object[]> picks = new ArrayList<>();
        // The listener records the picked resource and the running pick count; preID and index go
        // unused.
        row.setWBOnResourceChangedListener((item, preID, index, count) -> picks.add(new Object[]{item, count}));
        // 2000 px of width leaves room for cells 1 and 2 to be laid out, so getChildAt reaches
        // them.
        layout(row, 2000, 200);
        HorizontalListView list = (HorizontalListView) row.getChildAt(0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(2), 2, 2);

        // The second pick, cell 2, is the sepia filter.
        assertEquals(GPUFilterType.SEPIA, ((GPUFilterRes) picks.get(1)[0]).getFilterType());
        assertEquals(1, picks.get(0)[1]);
        // The count goes up by one per pick.
        assertEquals(2, picks.get(1)[1]);
        // getSelectPos follows the last pick.
        assertEquals(2, row.getSelectPos());
    }

}
