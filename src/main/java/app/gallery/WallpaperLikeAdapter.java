/*
 * Grid adapter for wallpapers with a like toggle that also asks for an app rating. getView builds
 * each image URL from the source code and name held in parallel position-indexed lists and loads
 * it center-cropped with Glide. Tapping the like icon adds or removes the id through
 * LikePreferences. After each tap, unless the rating status is "Rated", it either shows the rate
 * dialog once the stored like counter reaches 2 or raises that counter by one.
 */
package app.gallery;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalvetro.naturewallpaperz.R;

import java.util.ArrayList;

public class WallpaperLikeAdapter extends BaseAdapter {

    public Context context;
    public LikePreferences prefs;
    public String likedIds;
    public ArrayList<String> imageNames;
    public ArrayList<String> ids;
    public ArrayList<String> sources;
    public Boolean isLiked;
    public PlayServicesChecker store;
    public String imageUrl;
    
    public void showRateDialog() {
        // Built on the adapter's context, which has to be an Activity context for the dialog
        // window to show.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("Rate This App");
        builder.setMessage("If you enjoy the app, please take a moment to rate us.");
        builder.setNegativeButton("Next Time", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                // Resetting to 0 means the dialog returns on the third tap after this: 0 becomes
                // 1, then 2, and the next tap finds 2 and shows it.
                WallpaperLikeAdapter.this.prefs.setLikes(0);
            }
        });

        builder.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                // Saved before the link opens, so the prompt stops even when no app can open the
                // link.
                WallpaperLikeAdapter.this.prefs.setRatingStatus("Rated");
                try {
                    WallpaperLikeAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.wallpaperapp")));
                }
                catch (ActivityNotFoundException anfe) {
                    // Without this catch, a device with no app for the link would crash on
                    // startActivity.
                    Toast.makeText(WallpaperLikeAdapter.this.context, "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    @Override
    public int getCount() {
        // The item count follows imageNames, so ids and hosts must be at least as long.
        return this.imageNames.size();
    }
    
    @Override
    public Object getItem(final int position) {
        return this.imageNames.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_ext, parent, false);
        final ImageView photoView = convertView.findViewById(R.id.item_image);
        photoView.setAdjustViewBounds(true);
        photoView.setPadding(0, 0, 0, 0);
        final ImageView likeIcon = convertView.findViewById(R.id.like_icon);
        likeIcon.setAdjustViewBounds(true);
        likeIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                WallpaperLikeAdapter.this.likedIds = WallpaperLikeAdapter.this.prefs.getLikedIds();
                if (LikePreferences.holdsId(WallpaperLikeAdapter.this.likedIds, WallpaperLikeAdapter.this.ids.get(position))) {
                    WallpaperLikeAdapter.this.isLiked = true;
                }
                // isLiked is true here only when the id is stored; a removal sets it back to
                // false.
                if (!WallpaperLikeAdapter.this.isLiked) {
                    WallpaperLikeAdapter.this.prefs.addLike(WallpaperLikeAdapter.this.ids.get(position));
                    // Only a new like is reported; a removal is not.
                    WallpaperLikeAdapter.this.store.reportLike(WallpaperLikeAdapter.this.ids.get(position), WallpaperLikeAdapter.this.context);
                    likeIcon.setImageResource(2131230859);
                }
                else {
                    WallpaperLikeAdapter.this.prefs.removeLike(WallpaperLikeAdapter.this.ids.get(position));
                    likeIcon.setImageResource(2131230858);
                    WallpaperLikeAdapter.this.isLiked = false;
                }
                // ask for a rating once enough likes were given
                if (!WallpaperLikeAdapter.this.prefs.getRatingStatus().equals("Rated")) {
                    // The counter counts taps on the icon, likes and unlikes alike, not the number
                    // of stored likes.
                    if (WallpaperLikeAdapter.this.prefs.getLikes() >= 2) {
                        WallpaperLikeAdapter.this.showRateDialog();
                    }
                    else {
                        // Once the count reaches 2 it is not raised again, so every later tap
                        // shows the dialog until Next Time resets the count or Sure sets the
                        // status to "Rated".
                        WallpaperLikeAdapter.this.prefs.incrementLikes();
                    }
                }
            }
        });
        // The icon state comes from the likedIds field, refreshed in the constructor and on each
        // tap, not read from storage on every bind.
        if (LikePreferences.holdsId(this.likedIds, this.ids.get(position))) {
            likeIcon.setImageResource(2131230859);
        }
        else {
            likeIcon.setImageResource(2131230858);
        }
        if (this.sources.get(position).equals("IG")) {
            this.imageUrl = "https://i.imgur.com/" + this.imageNames.get(position) + ".jpg";
        }
        else if (this.sources.get(position).equals("FL")) {
            this.imageUrl = "https://live.staticflickr.com/65535/" + this.imageNames.get(position) + "_o_d.jpg";
        }
        // Unlike the favorites grid, this load center-crops the image to fill the cell.
        Glide.with(this.context).load(this.imageUrl).placeholder(R.drawable.progress_animation).centerCrop().into(photoView);
        return convertView;
    }
    
    /**
     * categories and dimensions are accepted but not stored; the other lists are kept by
     * reference.
     */
    public WallpaperLikeAdapter(final Context cxt, final ArrayList<String> categories, final ArrayList<String> hosts, final ArrayList<String> imageNames, final ArrayList<String> dimensions, final ArrayList<String> ids) {
        super();
        this.likedIds = "";
        this.isLiked = false;
        this.imageNames = imageNames;
        this.ids = ids;
        this.sources = hosts;
        this.context = cxt;
        this.prefs = new LikePreferences(this.context);
        this.store = new PlayServicesChecker();
        this.likedIds = this.prefs.getLikedIds();
    }
    
}
