/*
 * Wraps one private SharedPreferences file holding a count of viewed activities used to space out
 * ads, the comma-separated string of liked wallpaper IDs, and a cached links JSON string. Every
 * write uses commit, which finishes the disk write before returning, and the getters reread the
 * stored value into a field before returning it.
 */
package com.zalvetro.naturewallpaperz;

import android.content.Context;
import android.content.SharedPreferences;

import app.gallery.LikePreferences;

import java.util.Random;

public class MyPreferences {

    /**
     * randomNumber is the ad threshold; it stays 0 until generateRandomNumber first runs, so
     * before that isAdDue is true for any stored count.
     */
    private int randomNumber, min = 5, max = 10;
    private Random randNum = new Random();
    private Context context;
    private String myPrefsName = "NatureWallPiddo";
    private int viewedActivities = 0;
    SharedPreferences sharedPreferences;

    String likedIDs;

    public MyPreferences(Context ctx){
        context = ctx;
        sharedPreferences = context.getSharedPreferences(myPrefsName, Context.MODE_PRIVATE);
    }

    public void generateRandomNumber(){
        // nextInt(max - min + 1) is nextInt(6), giving 0 to 5, so the threshold falls between 5
        // and 10 inclusive.
        randomNumber = randNum.nextInt(max - min + 1) + min;
    }

    public int getViewedActivities(){
        // When the key is missing it is created with 1 and 1 is returned, so the getInt default is
        // never reached.
        if(sharedPreferences.contains("Viewed_Activities")){
            viewedActivities = sharedPreferences.getInt("Viewed_Activities", 1);
        }
        else{
            saveViewedActivities(1);
        }

        return viewedActivities;
    }

    public void saveViewedActivities(int va){

        viewedActivities = va;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("Viewed_Activities", viewedActivities);
        editor.commit();
    }

    public void incrementViewedActivities(){

        // Reads, adds one and writes back: a stored 3 becomes 4.
        viewedActivities = getViewedActivities();
        viewedActivities++;

        saveViewedActivities(viewedActivities);
    }

    public boolean isAdDue(){

        boolean adDue = false;

        // When due, the count restarts at 0 and a new threshold is drawn, so the count must climb
        // again before the next true.
        if(getViewedActivities() >= randomNumber){

            saveViewedActivities(0);
            generateRandomNumber();
            adDue = true;
        }

        return adDue;
    }

    public String getLikedIDs(){

        // If nothing was ever saved, the field is returned unchanged, which is null until some
        // call has read or saved the IDs.
        if(sharedPreferences.contains("Liked_IDs")){
            likedIDs = sharedPreferences.getString("Liked_IDs", "");
        }

        return likedIDs;
    }

    /**
     * Liked IDs are kept as one comma-separated string, e.g. "3,17". An ID that isLikedByUser
     * already reports is not added again. IDs are matched whole, so "7" is not found in "17".
     */
    public void saveLikedIDs(String imageID){

        if(sharedPreferences.contains("Liked_IDs")){
            likedIDs = sharedPreferences.getString("Liked_IDs", "");
        }

        if(!isLikedByUser(imageID)){

            if(likedIDs != null && !likedIDs.equals("")){
                likedIDs = likedIDs + "," + imageID;
            }
            else{
                likedIDs = imageID;
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("Liked_IDs", likedIDs);
            editor.commit();
        }

    }

    public boolean isLikedByUser(String imageID){
        boolean isLiked = false;

        // False whenever the key is absent; otherwise the match itself is done by
        // LikePreferences.holdsId.
        if(sharedPreferences.contains("Liked_IDs")){
            likedIDs = sharedPreferences.getString("Liked_IDs", "");
            if(LikePreferences.holdsId(likedIDs, imageID)){
                isLiked = true;
            }
        }

        return isLiked;
    }

    String savedLinks = "";

    public void saveFetchedLinks(String json){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("New_Wall_Links", json);
        editor.commit();
    }

    public String getSavedLinks(){

        // Returns an empty string until saveFetchedLinks has stored something.
        if(sharedPreferences.contains("New_Wall_Links")) {
            savedLinks = sharedPreferences.getString("New_Wall_Links", "");
        }

        return savedLinks;
    }

}
