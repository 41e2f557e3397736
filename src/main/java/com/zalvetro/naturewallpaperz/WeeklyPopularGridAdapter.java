/*
 * Binds thumbnail URLs and dimension labels to grid rows, loading each image with Picasso from the
 * URL plus ".jpg" at its own size, with no resize. getCount follows the thumbnail list, so the
 * dimension list passed in must be at least as long; both lists remain the caller's objects.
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

public class WeeklyPopularGridAdapter extends BaseAdapter {
    Context context;
    double scrWidth;
    double scalFactor;

    double newHeight;

    ArrayList<String> imagesLinks;
    ArrayList<String> wallDimensions;

    public WeeklyPopularGridAdapter(Context ctx,  int scrWidth,
                                    ArrayList<String> thumbs, ArrayList<String> wallDim) {

        wallDimensions = wallDim;
        imagesLinks = thumbs;
        this.context = ctx;
        this.scrWidth = scrWidth;
        this.scalFactor = 1.3333333333333333;

        // The int parameter is halved by integer division: 1080 gives 540, and 540 / 1.3333 = 405
        // after truncation.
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

        // A recycled row keeps its old label and image, so both are set again on every call.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.row_grid_ext, parent, false);

        }

        TextView dimension = (TextView) convertView.findViewById(R.id.image_dimensions);
        dimension.setText(wallDimensions.get(position));

        ImageView wallImg = (ImageView) convertView.findViewById(R.id.item_image);

        wallImg.setAdjustViewBounds(true);
        wallImg.setPadding(0, 0, 0, 0);
        String url = (String) imagesLinks.get(position);
        url = url + ".jpg";

        Picasso.with(context).load(url).placeholder(R.drawable.progress_animation).into(wallImg);

        return convertView;
    }
}
