package bravetor.pipmirror.MirrorView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import bravetor.pipmirror.Filters.GPUFilter;
import bravetor.pipmirror.Filters.GPUFilterRes;
import bravetor.pipmirror.Filters.GPUFilterType;
import bravetor.pipmirror.Filters.ViewSelectorFilter;
import bravetor.pipmirror.R;
import bravetor.pipmirror.StickerBar.MaterialResDiskManager;
import bravetor.pipmirror.StickerBar.StickerManager;
import bravetor.pipmirror.View.WBRes;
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
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
    }

    @Test
    public void theTemplateCataloguesGiveTheirTemplatesInOrderWithTheirIcons() {
        MirrorTemplateManager flat = new MirrorTemplateManager(app);
        assertEquals(14, flat.getCount());
        for (int i = 0; i < flat.getCount(); i++) {
            assertEquals(i, flat.getRes(i).getIndex());
            assertEquals("M-" + (i + 1), flat.getRes(i).getShowText());
            assertNotNull(flat.getRes(i).getIconBitmap());
        }
        assertEquals("g2_2", flat.getRes(0).getName());
        assertEquals("g6_1_2", flat.getRes(13).getName());

        MirrorTemplate3dManager deep = new MirrorTemplate3dManager(app);
        assertEquals(32, deep.getCount());
        for (int i = 0; i < deep.getCount(); i++) {
            assertNotNull(deep.getRes(i).getName(), deep.getRes(i).getIconBitmap());
        }
    }

    @Test
    public void aTapOnTheThreeDimensionalBarReportsThatTemplate() {
        MirrorTemplate3dBarView bar = new MirrorTemplate3dBarView(app);
        final List<WBRes> picked = new ArrayList<>();
        bar.mListener = new MirrorTemplate3dBarView.OnTemplateChangedListener() {
            @Override
            public void TemplateChanged(Bitmap b, WBRes res) {
                picked.add(res);
            }

            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
            }
        };
        layout(bar, 1000, 300);
        HorizontalListView list = bar.findViewById(R.id.horizontalListView22);
        View third = list.getChildAt(2);
        float x = (third.getLeft() + third.getRight()) / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x);
        touch(list, MotionEvent.ACTION_UP, x);

        assertEquals(1, picked.size());
        assertEquals(new MirrorTemplate3dManager(app).getRes(2).getName(), picked.get(0).getName());
        assertEquals(2, bar.getSelectPos());
    }

    @Test
    public void theStickerGroupsListTheirStickersAndDownloadedOnesInNumberOrder() throws Exception {
        assertEquals(66, new StickerManager(app, "sticker_twEmoji", null).getCount());
        StickerManager heart = new StickerManager(app, "sticker_heart", null);
        assertEquals("heart_016", heart.getRes(39).getName());

        File group = new File(app.getFilesDir(), "material/stickers/cats");
        for (String page : new String[]{"10", "2", "1", "notes"}) {
            new File(group, page).mkdirs();
        }
        MaterialResDiskManager.UpdateDiskMaterialRes(app, "stickers");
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
        row.setWBOnResourceChangedListener((item, preID, index, count) -> picks.add(new Object[]{item, count}));
        layout(row, 2000, 200);
        HorizontalListView list = (HorizontalListView) row.getChildAt(0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(2), 2, 2);

        assertEquals(GPUFilterType.SEPIA, ((GPUFilterRes) picks.get(1)[0]).getFilterType());
        assertEquals(1, picks.get(0)[1]);
        assertEquals(2, picks.get(1)[1]);
        assertEquals(2, row.getSelectPos());
    }

    @Test
    public void noFilterKeepsThePictureAndAFilterMakesANewOneOfItsSize() {
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        assertSame(picture, GPUFilter.filterForType(app, picture, GPUFilterType.NOFILTER));
        Bitmap grey = GPUFilter.filterForType(app, picture, GPUFilterType.GRAYSCALE);
        assertEquals(30, grey.getWidth());
        assertEquals(20, grey.getHeight());
    }

    @Test
    public void aDragScrollsTheSidewaysListWithinItsEnds() {
        HorizontalListView list = new HorizontalListView(app, null);
        String[] cells = new String[20];
        java.util.Arrays.fill(cells, "cell");
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, cells));
        layout(list, 300, 100);
        int firstLeft = list.getChildAt(0).getLeft();
        touch(list, MotionEvent.ACTION_DOWN, 250);
        touch(list, MotionEvent.ACTION_MOVE, 150);
        touch(list, MotionEvent.ACTION_MOVE, 50);
        touch(list, MotionEvent.ACTION_UP, 50);
        layout(list, 300, 100);
        assertEquals(firstLeft - 200, list.getChildAt(0).getLeft());

        touch(list, MotionEvent.ACTION_DOWN, 50);
        touch(list, MotionEvent.ACTION_MOVE, 290);
        touch(list, MotionEvent.ACTION_MOVE, 299);
        touch(list, MotionEvent.ACTION_UP, 299);
        layout(list, 300, 100);
        assertEquals(firstLeft, list.getChildAt(0).getLeft());
    }
}
