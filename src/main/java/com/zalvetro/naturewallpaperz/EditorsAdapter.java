/*
 * Feeds a wallpaper grid in which each cell shows a thumbnail loaded with Picasso, with the
 * dimensions text from the same position. The number of cells is the size of the thumbnail list.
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

public class EditorsAdapter extends BaseAdapter {
    double newHeight,scalFactor,scrWidth;

    Context context;
    ArrayList<String> wallDimensions,imagesLinks;

    /**
     * The two lists are held by reference, not copied, so the caller must keep them the same
     * length and call notify after changing them.
     */
    public EditorsAdapter(Context ctx,int scrWidth,ArrayList<String> thumbs,ArrayList<String> wallDim){
        wallDimensions=wallDim;
        imagesLinks=thumbs;
        context=ctx;

        this.scrWidth = scrWidth;
        scalFactor = 4d/3d;
        newHeight = scrWidth/2;
        newHeight = (int)(newHeight/scalFactor);
    }
    public int getCount() {
        return imagesLinks.size();
    }

    public Object getItem(int i){
        return imagesLinks.get(i);
    }
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A new row is inflated only when the grid passes no recycled row; a recycled row has its
        // text and image replaced below.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.
                    from(parent.getContext());
            //Converting xml to view
            row = inflater.inflate(R.layout.row_grid_ext, parent, false);
        }

        TextView dimension = (TextView)row.findViewById(R.id.image_dimensions);
        // This throws if wallDimensions is shorter than the thumbnail list at this position.
        String dim = wallDimensions.get(position);
        dimension.setText(dim);

        ImageView wallImg = (ImageView) row.findViewById(R.id.item_image);
        wallImg.setAdjustViewBounds(true);
        wallImg.setPadding(0, 0, 0, 0);

        // The stored thumbnail link lacks an extension, so ".jpg" is added; "…/t/pine" becomes
        // "…/t/pine.jpg", and the placeholder shows until it loads.
        String url = imagesLinks.get(position)+".jpg";
        Picasso.with(context).load(url)
                .placeholder(R.drawable.progress_animation)
                .into(wallImg);
        return row;
    }
}
