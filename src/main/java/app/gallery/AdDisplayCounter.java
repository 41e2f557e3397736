/*
 * Keeps static view counters that decide when an ad is due, and writes the view count to shared
 * preferences through LikePreferences. resetViewLimit draws a new limit and zeroes viewCount, and
 * shouldShowAd compares the counters with that limit.
 */
package app.gallery;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class AdDisplayCounter {

    public Context context;
    public LikePreferences prefs;
    
    public static Random random = new Random();
    public static int activitiesViewed = 0;
    public static int adsClosed = 0;
    /**
     * Java's default of 0 makes shouldShowAd return true until resetViewLimit first runs.
     */
    public static int viewLimit;
    public static int viewCount;
    
    public void saveCounts() {
        prefs.activityCount = viewCount;
        SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putInt("Viewed_Activities", prefs.activityCount);
        editor.commit();
    }
    
    public AdDisplayCounter(Context context) {
        super();
        this.context = context;
        this.prefs = new LikePreferences(context);
    }
    
    public static void resetViewLimit() {
        // next limit is between 2 and 5 views
        viewLimit = random.nextInt(4) + 2;
        viewCount = 0;
    }
    
    public static boolean shouldShowAd() {
        // Any one condition is enough, e.g. activitiesViewed at 3 with viewCount still 0.
        return viewCount >= viewLimit || activitiesViewed >= 3 || adsClosed >= 3;
    }
    
    public static void resetCounts() {
        activitiesViewed = 0;
        adsClosed = 0;
        viewCount = 0;
    }
    
}
