/*
 * Wraps one private SharedPreferences file and reads and writes app counters and settings in it,
 * each under its own key. Getters fall back to 0 or a default when a key is missing and cache the
 * value in a field. Setters write through an editor with commit, which blocks until the write is
 * done. Liked ids live in one comma-joined string that addLike, removeLike, isLiked and holdsId
 * all work on.
 */
package app.gallery;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Pattern;

public class LikePreferences {

    public Context context;
    public SharedPreferences prefs;
    public String prefsName;
    public String likedIds;
    public int likes;
    public int activityCount;
    public int bigWallViews;
    public int pendingCount;
    public String ratingStatus;
    public String hdStatus;
    public int notRatedCount;
    
    public int getLikes() {
        // A missing key gives 0, the same value getInt's default would give; the field is updated
        // either way.
        if (this.prefs.contains("Likes")) {
            this.likes = this.prefs.getInt("Likes", 0);
        }
        else {
            this.likes = 0;
        }
        return this.likes;
    }
    
    public void setLikes(final int likes) {
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("Likes", likes);
        editor.commit();
    }
    
    public void incrementLikes() {
        // Reads the stored count each time instead of the likes field, e.g. a stored 2 becomes 3.
        this.setLikes(this.getLikes() + 1);
    }
    
    public String getRatingStatus() {
        if (this.prefs.contains("Rating_Status")) {
            this.ratingStatus = this.prefs.getString("Rating_Status", "No");
        }
        else {
            // The first call stores "No" so later calls find the key; the returned value comes
            // from the field that setRatingStatus sets.
            this.setRatingStatus("No");
        }
        return this.ratingStatus;
    }
    
    public void setRatingStatus(final String status) {
        this.ratingStatus = status;
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("Rating_Status", this.ratingStatus);
        editor.commit();
    }
    
    /**
     * True when the comma-joined id string holds the whole id, so "3" is not found in "34".
     */
    public static boolean holdsId(final String likedIds, final String id) {
        // Padding both sides with commas lets an id at either end match: "12,34" becomes ",12,34,"
        // and ",34," is found.
        return ("," + likedIds + ",").contains("," + id + ",");
    }

    /**
     * Looks for the whole id in the stored comma-joined id string.
     */
    public boolean isLiked(final String id) {
        // A missing key returns false without touching the likedIds field.
        if (this.prefs.contains("Liked_IDs")) {
            this.likedIds = this.prefs.getString("Liked_IDs", "");
            if (holdsId(this.likedIds, id)) {
                return true;
            }
        }
        return false;
    }

    public String getLikedIds() {
        if (this.prefs.contains("Liked_IDs")) {
            this.likedIds = this.prefs.getString("Liked_IDs", "");
        }
        // When the key is missing this returns whatever the field already holds, which the
        // constructor sets to "".
        return this.likedIds;
    }

    
    public void setHdStatus(final String hdStatus) {
        // Callers read the hdStatus field right after storing it.
        this.hdStatus = hdStatus;
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("HD_Status", this.hdStatus);
        editor.commit();
    }

    public int getRatePromptCount() {
        if (this.prefs.contains("Not_Rated_Count")) {
            this.notRatedCount = this.prefs.getInt("Not_Rated_Count", 0);
        }
        else {
            this.notRatedCount = 0;
        }
        return this.notRatedCount;
    }

    public void incrementRatePromptCount() {
        // Counts from storage, not from the field: a stored 4 becomes 5.
        this.notRatedCount = this.getRatePromptCount() + 1;
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("Not_Rated_Count", this.notRatedCount);
        editor.commit();
    }
    
    public void addLike(final String likeID) {
        if (this.prefs.contains("Liked_IDs")) {
            this.likedIds = this.prefs.getString("Liked_IDs", "");
        }
        // isLiked reads storage again, so an id that is already present leaves storage as it is
        // and ids stay unique.
        if (!this.isLiked(likeID)) {
            // liked ids are stored as a comma separated list
            if (!this.likedIds.equals("")) {
                this.likedIds = this.likedIds + "," + likeID;
            }
            else {
                // The first id is stored alone, without a leading comma.
                this.likedIds = likeID;
            }
            final SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("Liked_IDs", this.likedIds);
            editor.commit();
        }
    }
    
    public void removeLike(final String likeID) {
        if (this.prefs.contains("Liked_IDs")) {
            this.likedIds = this.prefs.getString("Liked_IDs", "");
        }
        // When the id is absent nothing is changed, but the same string is still written back
        // below.
        if (this.likedIds != null && this.likedIds.contains(likeID)) {
            // Only the whole id goes: removing "34" from "12,34,56" gives "12,56" and leaves
            // "345" alone. Removing the first id leaves a leading comma: "12,34" becomes ",34".
            this.likedIds = this.likedIds.replaceAll("(^|,)" + Pattern.quote(likeID) + "(?=,|$)", "");
            // Turns runs of commas into one, e.g. "12,,34" becomes "12,34".
            this.likedIds = this.likedIds.replaceAll(",{2,}", ",");
        }
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("Liked_IDs", this.likedIds);
        editor.commit();
    }
    
    public int getBigWallViews() {
        if (this.prefs.contains("Big_Wall_Views")) {
            this.bigWallViews = this.prefs.getInt("Big_Wall_Views", 0);
        }
        else {
            this.bigWallViews = 0;
        }
        return this.bigWallViews;
    }
    
    public void setBigWallViews(final int bigWallViews) {
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("Big_Wall_Views", bigWallViews);
        editor.commit();
    }
    
    public LikePreferences(final Context context) {
        super();
        this.prefsName = "NatureWallPiddo";
        this.likes = 0;
        this.bigWallViews = 0;
        this.pendingCount = 0;
        this.ratingStatus = "";
        this.context = context;
        // MODE_PRIVATE keeps the file to this app; every instance opened with this name shares the
        // same preferences, so values written by other screens are seen here.
        this.prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        // Starts empty so getLikedIds and addLike work before anything has been stored.
        this.likedIds = "";
    }
    
}
