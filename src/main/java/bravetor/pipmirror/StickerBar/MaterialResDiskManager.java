/*
 * Keeps a static cache, by kind, of the material groups found as subfolders of
 * filesDir/material/kind. UpdateDiskMaterialRes must run for a kind before getDisRess returns
 * anything for it; until then, or after clearList, callers get a new empty list. Each group is a
 * WBMaterialRes whose name and unique name are the folder's name and whose content path is the
 * folder.
 */
package bravetor.pipmirror.StickerBar;

import android.content.Context;

import bravetor.pipmirror.View.WBMaterialRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The material groups downloaded to filesDir/material/kind, one folder each.
 */
public class MaterialResDiskManager {
    /**
     * Shared by every caller in the process; a kind's list is replaced whole on each update.
     */
    private static final Map<String, List<WBMaterialRes>> groups = new HashMap<>();

    /** Reads the downloaded groups of a kind ("stickers") from the disk anew. */
    public static void UpdateDiskMaterialRes(Context context, String kind) {
        List<WBMaterialRes> found = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, which leaves the kind
        // with an empty list.
        File[] folders = new File(context.getFilesDir(), "material/" + kind).listFiles();
        if (folders != null) {
            // Sorting makes the group order, and so the tab order, the same on every run.
            Arrays.sort(folders);
            for (File folder : folders) {
                // Plain files in the kind's folder are skipped.
                if (folder.isDirectory()) {
                    WBMaterialRes group = new WBMaterialRes();
                    group.setContext(context);
                    group.setName(folder.getName());
                    group.setUniqueName(folder.getName());
                    group.setContentFilePath(folder.getAbsolutePath());
                    found.add(group);
                }
            }
        }
        groups.put(kind, found);
    }

    public static List<WBMaterialRes> getDisRess(String kind) {
        List<WBMaterialRes> found = groups.get(kind);
        // The cached list itself is returned when present, so a caller that changes it changes the
        // cache.
        return found != null ? found : new ArrayList<WBMaterialRes>();
    }

    /** True while material of the kind is known online and not on the disk: here none is known. */
    public static boolean isNotDownload(String kind) {
        return false;
    }

    public static void clearList() {
        groups.clear();
    }
}
