/*
 * The app's ad keywords, one comma-separated string kept in the private SharedPreferences file
 * "AdKeywords". init loads them, get returns what was loaded and set saves new ones.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdKeywords {

    private static final String PREFS = "AdKeywords";
    private static final String KEY = "keywords";

    private static String keywords;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        keywords = prefs(context).getString(KEY, null);
    }

    public static String get(Context context) {
        return keywords;
    }

    public static void set(Context context, String newKeywords) {
        prefs(context).edit().putString(KEY, newKeywords).apply();
        keywords = newKeywords;
    }
}
