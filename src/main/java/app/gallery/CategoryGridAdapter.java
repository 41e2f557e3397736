/*
 * Grid adapter that shows one category per cell. getView inflates or reuses a cell, sets its title
 * and starts an asynchronous Glide load of the matching image URL, center-cropped, with a
 * placeholder shown until it arrives. The constructor also works out a column width from the width
 * it is given.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvetro.naturewallpaperz.R;

import java.util.ArrayList;

/**
 * Pairs the image URL at each index of imageUrls with the title at the same index, so titles must
 * be at least as long as imageUrls.
 */
public class CategoryGridAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<String> imageUrls;
    public ArrayList<String> titles;
    public double ratio;
    public double columnWidth;
    
    @Override
    public int getCount() {
        return this.imageUrls.size();
    }
    
    @Override
    public Object getItem(final int position) {
        // Returns the image URL for a position, not its title.
        return this.imageUrls.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A reused convertView still holds the previous row's content, so the image and title must
        // be set again on every call, as the lines below do.
        if (convertView == null) convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_grid_item, parent, false);
        final ImageView photoView = convertView.findViewById(R.id.item_image);
        photoView.setAdjustViewBounds(true);
        photoView.setPadding(0, 0, 0, 0);
        final TextView titleView = convertView.findViewById(R.id.category_name);
        titleView.setText(this.titles.get(position));
        String imageUrl = this.imageUrls.get(position);
        Glide.with(this.context).load(imageUrl).placeholder(R.drawable.progress_animation_categories).centerCrop().into(photoView);
        return convertView;
    }
    
    public CategoryGridAdapter(final Context cxt, final int width, final ArrayList<String> imageUrls, final ArrayList<String> titles) {
        super();
        this.imageUrls = imageUrls;
        this.titles = titles;
        this.context = cxt;
        this.ratio = 1.3333333333333333;
        // Integer division runs before the double is stored: width 1081 gives 540, then 540
        // divided by 1.333… is about 405, and the cast keeps 405.
        this.columnWidth = width / 2;
        this.columnWidth /= this.ratio;
        this.columnWidth = (int)this.columnWidth;
    }
    
}
