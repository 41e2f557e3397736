/*
 * Feeds a grid with one cell per category, showing the name at that position and loading the icon
 * URL at the same position with Picasso. Each icon is resized to half the screen width, with a
 * height for a 4:3 width-to-height shape.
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

public class CategoriesAdapter extends BaseAdapter {
    double newHeight,scalFactor,scrWidth;

    Context context;
    ArrayList<String> categoryIconLinks;
    ArrayList<String> categoryNames;

    /**
     * The lists are kept by reference, so entries the caller adds later appear after a data-change
     * notification.
     */
    public CategoriesAdapter(Context ctx,int scrWidth,ArrayList<String> catIconLinks,ArrayList<String> catNames){
        categoryIconLinks = catIconLinks;
        categoryNames = catNames;
        context=ctx;

        this.scrWidth = scrWidth;
        scalFactor = 4d/3d;
        // This uses the int parameter, so an odd width rounds down: 1081 gives 540, then 540
        // divided by 4/3 gives 405.
        newHeight = scrWidth/2;
        newHeight = (int)(newHeight/scalFactor);
    }
    public int getCount() {
        // The count comes from the icon list, so categoryNames needs at least as many entries or
        // get throws.
        return categoryIconLinks.size();
    }

    public Object getItem(int i){
        return categoryIconLinks.get(i);
    }
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Recycled rows are reused, and inflation happens only when the grid has none to hand
        // back.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.
                    from(parent.getContext());
            //Converting xml to view
            row = inflater.inflate(R.layout.row_grid_main, parent, false);
        }

        // Finds the imageView that shows the category icon
        ImageView calculatorImage = (ImageView) row.findViewById(R.id.item_image);
        calculatorImage.setAdjustViewBounds(true);
        calculatorImage.setPadding(0, 0, 0, 0);

        TextView dimension = (TextView)row.findViewById(R.id.category_name);
        String name = categoryNames.get(position);
        dimension.setText(name);

        String url = categoryIconLinks.get(position);
        // The cast binds to scrWidth before the division, so the width is halved in integers;
        // centerCrop then fills the exact resized box and crops any overflow.
        Picasso.with(context).load(url)
                .placeholder(R.drawable.progress_animation)
                .noFade()
                .resize((int)scrWidth/2,(int)newHeight)
                .centerCrop()
                .into(calculatorImage);

        return row;
    }
}
