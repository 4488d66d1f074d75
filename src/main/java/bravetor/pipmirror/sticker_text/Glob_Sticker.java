/*
 * Keeps the sticker picker's state in static fields shared across the app. These hold a fixed
 * table of six categories of six drawable ids, one StickerModel list per category built by
 * setLists, the list currently shown, and the picked stickers. All of it lives as long as the
 * process, so callers reset the categories by calling setLists again.
 */
package bravetor.pipmirror.sticker_text;

import bravetor.pipmirror.Activities.StickerModel;
import bravetor.pipmirror.R;

import java.util.ArrayList;

/**
 * The sticker picker's six categories, the category shown, and the stickers picked.
 */
public class Glob_Sticker {
    /**
     * Row i feeds the list built by category(i), and every row has six entries.
     */
    private static final int[][] CATEGORIES = {
            {R.drawable.sticker_1_1, R.drawable.sticker_1_2, R.drawable.sticker_1_3, R.drawable.sticker_1_4, R.drawable.sticker_1_5, R.drawable.sticker_1_6},
            {R.drawable.sticker_2_1, R.drawable.sticker_2_2, R.drawable.sticker_2_3, R.drawable.sticker_2_4, R.drawable.sticker_2_5, R.drawable.sticker_2_6},
            {R.drawable.sticker_3_1, R.drawable.sticker_3_2, R.drawable.sticker_3_3, R.drawable.sticker_3_4, R.drawable.sticker_3_5, R.drawable.sticker_3_6},
            {R.drawable.sticker_4_1, R.drawable.sticker_4_2, R.drawable.sticker_4_3, R.drawable.sticker_4_4, R.drawable.sticker_4_5, R.drawable.sticker_4_6},
            {R.drawable.sticker_5_1, R.drawable.sticker_5_2, R.drawable.sticker_5_3, R.drawable.sticker_5_4, R.drawable.sticker_5_5, R.drawable.sticker_5_6},
            {R.drawable.sticker_6_1, R.drawable.sticker_6_2, R.drawable.sticker_6_3, R.drawable.sticker_6_4, R.drawable.sticker_6_5, R.drawable.sticker_6_6}};

    public static ArrayList<StickerModel> SelectedSticker = new ArrayList<>();
    public static ArrayList<StickerModel> stickerList = new ArrayList<>();
    /**
     * Null until setLists runs.
     */
    public static ArrayList<StickerModel> List1, List2, List3, List4, List5, List6;

    /** Builds the six categories anew, with nothing picked. */
    public static void setLists() {
        // Each call makes new StickerModel objects, so any selection marked on the old ones is
        // dropped.
        List1 = category(0);
        List2 = category(1);
        List3 = category(2);
        List4 = category(3);
        List5 = category(4);
        List6 = category(5);
    }

    private static ArrayList<StickerModel> category(int index) {
        ArrayList<StickerModel> list = new ArrayList<>();
        for (int sticker : CATEGORIES[index]) {
            list.add(new StickerModel(sticker));
        }
        return list;
    }

    public static void setStickers(ArrayList<StickerModel> list) {
        // Keeps the caller's list itself, so later changes to that list show here too.
        stickerList = list;
    }
}
