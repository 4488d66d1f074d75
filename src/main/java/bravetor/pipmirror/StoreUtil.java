package bravetor.pipmirror;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Thin wrappers over private SharedPreferences files, each named by preferenceName.
 */
public class StoreUtil {

    public static void save(Context context, String preferenceName, String key, String data) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, data);
        // commit() writes synchronously and blocks the calling thread until done.
        editor.commit();
    }

    public static Map<String,?> getAll(Context context,String preferenceName){
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return preferences.getAll();
    }

    public static void remove(Context context, String preferenceName,String key){
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public static String get(Context context, String preferenceName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // Returns null when the key is absent; a non-String value under the key throws
        // ClassCastException.
        return preferences.getString(key, null);
    }


}
