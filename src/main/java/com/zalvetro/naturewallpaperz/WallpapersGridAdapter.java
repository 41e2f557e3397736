/*
 * Binds thumbnail URLs and dimension labels to grid rows, loading each image with Picasso from the
 * URL plus ".jpg". Unlike the other adapters, it resizes and center-crops every image to half the
 * screen width at a 3:2 ratio, so all cells have one size. Both lists are the caller's objects;
 * getCount follows the thumbnail list, so the dimension list must be at least as long.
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

public class WallpapersGridAdapter extends BaseAdapter{
    Context context;
    double scrWidth;
    double scalFactor;

    double newHeight;

    ArrayList<String> imagesLinks;
    ArrayList<String> wallDimensions;

    public WallpapersGridAdapter(Context ctx,  int scrWidth,
                                 ArrayList<String> thumbs, ArrayList<String> wallDim) {

        wallDimensions = wallDim;
        imagesLinks = thumbs;
        this.context = ctx;
        this.scrWidth = scrWidth;
        this.scalFactor = 1.5;

        // The int parameter is halved by integer division: a width of 1081 gives 540, then 540 /
        // 1.5 = 360.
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

        // A recycled row keeps its old contents, so the label and the image are both set again
        // below.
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

        Picasso.with(context).load(url).placeholder(R.drawable.progress_animation).noFade()
                .resize((int)scrWidth/2, (int)newHeight).centerCrop().into(wallImg);
        return convertView;
    }
}
