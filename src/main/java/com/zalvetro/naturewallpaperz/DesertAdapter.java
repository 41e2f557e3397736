/*
 * Supplies grid cells for each entry of the desert_thumbs string array, with getItem returning the
 * entry and the index as the id. The constructor fixes one thumbnail size from the screen width,
 * and getView applies it to every cell.
 */
package com.zalvetro.naturewallpaperz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class DesertAdapter extends BaseAdapter {
    String[] imagesLinks;
    Context context;
    double scrWidth, scalFactor, newHeight;

    /**
     * The int parameter shadows the field, so halving truncates: width 1080 gives 540, and 540
     * over the 4:3 factor gives height 405.
     */
    public DesertAdapter(Context ctx, int scrWidth) {
        imagesLinks = ctx.getResources()
                .getStringArray(R.array.desert_thumbs);
        this.context = ctx;
        this.scrWidth = scrWidth;
        scalFactor = 1.3333333333333333;
        newHeight = (scrWidth / 2);
        newHeight = (int) (newHeight / scalFactor);

    }

    @Override
    public int getCount() {
        return imagesLinks.length;
    }

    @Override
    public Object getItem(int index) {
        return imagesLinks[index];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the recycled view when one is passed and inflates row_grid only otherwise.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View guesses = convertView;
        if (guesses == null) {
            LayoutInflater inflater = (LayoutInflater.from(parent
                    .getContext()));
            guesses = inflater.inflate(
                    R.layout.row_grid, parent, false);
        }
        ImageView calculatorImage = (ImageView) guesses
                .findViewById(R.id.item_image);
        calculatorImage.setAdjustViewBounds(true);
        calculatorImage.setPadding(0, 0, 0, 0);

        String url = ("http://i.imgur.com/"
                + imagesLinks[position]);
        // Center-crops the path's image to half the width by the stored height, 540 by 405 for
        // that example, behind a placeholder with no fade.
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.loading_icon).noFade()
                .resize((int) scrWidth / 2, (int) newHeight)
                .centerCrop().into(calculatorImage);

        return guesses;
    }

}
