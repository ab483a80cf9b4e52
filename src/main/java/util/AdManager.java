package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launch count, the rated flag, the count of saved GIFs and the ad-free flag, kept in
 * SharedPreferences.
 */
public class AdManager {
    private static final String PREFS = "app_prefs";
    private final SharedPreferences prefs;

    private AdManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AdManager getInstance(Context context) {
        return new AdManager(context);
    }

    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    public void setLaunchCount(int count) {
        prefs.edit().putInt("launch_count", count).apply();
    }

    public boolean isRated() {
        return prefs.getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean("rated", rated).apply();
    }

    /**
     * Stores the number of saved GIFs that My GIFs found; getSessionCount reads it back.
     */
    public void updateCount(int count) {
        prefs.edit().putInt("session_count", count).apply();
    }

    public int getSessionCount() {
        return prefs.getInt("session_count", 0);
    }

    /**
     * Nothing in the app buys the ad-free state, so it stays false.
     */
    public boolean isAdFree() {
        return prefs.getBoolean("ad_free", false);
    }
}
