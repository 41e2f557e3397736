/*
 * Binds each thumbnail URL and its dimension text to a grid row, loading the image with Picasso
 * from the URL with ".jpg" appended. Both lists are the caller's own objects, and getCount follows
 * the thumbnail list, so the dimension list must be at least as long.
 */
package com.zalvetro.naturewallpaperz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class  RandomWallpapersAdapter extends BaseAdapter {
    Context context;
    double scrWidth;
    double scalFactor;

    double newHeight;

    ArrayList<String> imagesLinks;
    ArrayList<String> wallDimensions;

    public RandomWallpapersAdapter(Context ctx, int scrWidth,
                                   ArrayList<String> thumbs, ArrayList <String> wallDim) {

        wallDimensions = wallDim;
        imagesLinks = thumbs;
        this.context = ctx;
        this.scrWidth = scrWidth;
        this.scalFactor = 1.3333333333333333; // 4:3

        // scrWidth here is the int parameter, so the halving is integer division: 1080 gives 540,
        // and 540 / 1.3333 = 405 after the int cast.
        newHeight = (scrWidth/2);
        newHeight = (int)(newHeight/scalFactor);

    }
    @Override
    public int getCount() {
        return imagesLinks.size();
    }

    @Override
    public Object getItem(int index) {
        return imagesLinks.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so a reused view still has its old text and image; both are set again
        // below on every call.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.row_grid_ext, parent, false);

        }

        TextView dimension = (TextView) convertView.findViewById(R.id.image_dimensions);
        dimension.setText(wallDimensions.get(position));


        ImageView wallImg = (ImageView) convertView.findViewById(R.id.item_image);

        wallImg.setAdjustViewBounds(true);
        wallImg.setPadding(0, 0, 0, 0);

        String url = (String) imagesLinks.get(position) + ".jpg";

        // No resize is requested, so with adjustViewBounds the cell height follows the loaded
        // image; Picasso drops any earlier pending load into the same recycled ImageView.
        Picasso.with(context).load(url).placeholder(R.drawable.progress_animation).into(wallImg);

        return convertView;
    }
}
