/*
 * Static fields keep raw JSON responses for the app's wallpaper lists beyond a single fragment
 * view; the random list treats "" as not cached.
 */
package com.zalvetro.naturewallpaperz;

public class TempLinks {

    public static String categoriesWallJson = "";
    public static String newWallJson = "";
    public static String editorsWallJson = "";
    public static String dailyHitWallJson = "";
    public static String popularWallJson = "";
    public static String randomWallJson = "";
    public static String myFavoriteWallJson = "";
}
