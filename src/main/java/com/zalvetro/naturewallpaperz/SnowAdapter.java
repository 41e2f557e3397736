/*
 * Supplies a grid with snow thumbnails. The constructor reads image names from the snow_thumbs
 * string-array resource and precomputes one target height for all cells. getView reuses or
 * inflates a row, builds a URL from the imgur host plus the name at that position, and has Picasso
 * load it into the row's ImageView, resized and center-cropped.
 */
package com.zalvetro.naturewallpaperz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class SnowAdapter extends BaseAdapter {
    String[] imagesLinks;
    Context context;
    double scrWidth;
    double scalFactor;
    double newHeight;

    public SnowAdapter(Context ct,int scrWidth) {
        imagesLinks = ct.getResources().getStringArray(R.array.snow_thumbs);
        context = ct;
        this.scrWidth = scrWidth;
        // thumbnails take half the screen width with a 4:3 aspect ratio
        scalFactor = 4.0/3.0;
        // Here the int parameter shadows the field, so this is integer division. For a width of
        // 1080 it gives 540, then 540 divided by 4/3 truncates to 405.
        newHeight = scrWidth/2;
        newHeight = (int) (newHeight/scalFactor);
    }

    @Override
    public int getCount() {
        return imagesLinks.length;
    }

    @Override
    public Object getItem(int i) {
        return imagesLinks[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates row_grid only when the grid offers no recycled row.
        if (view==null){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_grid,viewGroup,false);
        }
        ImageView calculatorImage = (ImageView)view.findViewById(R.id.item_image);

        calculatorImage.setAdjustViewBounds(true);
        calculatorImage.setPadding(0,0,0,0);

        String url = "http://i.imgur.com/"+imagesLinks[i];
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.loading_icon)
                .noFade()
                .resize((int) scrWidth/2,(int) newHeight)
                .centerCrop()
                .into(calculatorImage);

        return view;
    }
}
