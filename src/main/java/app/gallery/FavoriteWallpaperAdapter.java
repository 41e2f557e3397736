/*
 * Grid adapter for wallpapers with a like toggle on each cell. Parallel lists indexed by position
 * hold each cell's source code, image name and id. getView builds the image URL from the source
 * and name, loads it with Glide and picks the like icon from the cached liked-id string. Tapping
 * the icon reads the stored ids again, then adds or removes the like through LikePreferences and
 * swaps the icon.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvetro.naturewallpaperz.R;

import java.util.ArrayList;

public class FavoriteWallpaperAdapter extends BaseAdapter {

    public Context context;
    public LikePreferences prefs;
    public String likedIds;
    public ArrayList<String> imageNames;
    public ArrayList<String> ids;
    public ArrayList<String> sources;
    /**
     * One flag for every cell, not one per position; the click handler sets it from the stored ids
     * before testing it and sets it back to false after a removal.
     */
    public Boolean isLiked;
    public PlayServicesChecker store;
    /**
     * Overwritten on each getView call; it keeps its last value when a source is neither "IG" nor
     * "FL".
     */
    public String imageUrl;
    
    @Override
    public int getCount() {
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
                // Reads storage again here, so a like added or removed after construction is taken
                // into account.
                FavoriteWallpaperAdapter.this.likedIds = FavoriteWallpaperAdapter.this.prefs.getLikedIds();
                if (LikePreferences.holdsId(FavoriteWallpaperAdapter.this.likedIds, FavoriteWallpaperAdapter.this.ids.get(position))) {
                    FavoriteWallpaperAdapter.this.isLiked = true;
                }
                if (!FavoriteWallpaperAdapter.this.isLiked) {
                    FavoriteWallpaperAdapter.this.prefs.addLike(FavoriteWallpaperAdapter.this.ids.get(position));
                    // Only a new like is reported; a removal changes local storage alone.
                    FavoriteWallpaperAdapter.this.store.reportLike(FavoriteWallpaperAdapter.this.ids.get(position), FavoriteWallpaperAdapter.this.context);
                    likeIcon.setImageResource(2131230869);
                }
                else {
                    FavoriteWallpaperAdapter.this.prefs.removeLike(FavoriteWallpaperAdapter.this.ids.get(position));
                    likeIcon.setImageResource(2131230858);
                    FavoriteWallpaperAdapter.this.isLiked = false;
                }
            }
        });
        // Uses the likedIds field, last refreshed by the constructor or by the previous tap, not a
        // fresh read from storage.
        if (LikePreferences.holdsId(this.likedIds, this.ids.get(position))) {
            likeIcon.setImageResource(2131230869);
        }
        else {
            likeIcon.setImageResource(2131230858);
        }
        if (this.sources.get(position).equals("IG")) {
            // Image name abc gives a URL ending in /abc.jpg; "FL" names get the suffix _o_d.jpg
            // instead.
            this.imageUrl = "https://i.imgur.com/" + this.imageNames.get(position) + ".jpg";
        }
        else if (this.sources.get(position).equals("FL")) {
            this.imageUrl = "https://live.staticflickr.com/65535/" + this.imageNames.get(position) + "_o_d.jpg";
        }
        Glide.with(this.context).load(this.imageUrl).placeholder(R.drawable.progress_animation).into(photoView);
        return convertView;
    }
    
    /**
     * hosts is kept as sources and dimensions is not kept; the lists are held by reference, so
     * later changes made by the caller show on the next getView.
     */
    public FavoriteWallpaperAdapter(final Context cxt, final ArrayList<String> hosts, final ArrayList<String> imageNames, final ArrayList<String> dimensions, final ArrayList<String> ids) {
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
