/*
 * Adapter for a wallpaper grid that shows, per tile, the matching entry of wallDimensions as text
 * and a Picasso-loaded image from imagesLinks. Both lists come from the caller and are read at
 * each call, so refills show after a notify.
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

public class NewGridAdapter extends BaseAdapter {

        /**
         * The caller's own list objects; getView indexes both by position, so wallDimensions must
         * be at least as long as imagesLinks.
         */
        ArrayList<String> imagesLinks;
        ArrayList<String> wallDimensions;
        Context context;
        double scrWidth;
        double scalFactor;
        double newHeight;

        public NewGridAdapter(Context c1, int width, ArrayList<String> img, ArrayList<String> wallDim)
        {
            wallDimensions = wallDim;
            imagesLinks = img;
            context = c1;
            scrWidth = width;

            scalFactor = 4.0/3.0;
            newHeight = width / 2;
            newHeight = (int) (newHeight / scalFactor);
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The grid passes back a scrolled-off tile when it has one; only without one is a new
            // tile inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_ext, parent, false);
            }

            TextView dimension = (TextView) convertView.findViewById(R.id.image_dimensions);
             dimension.setText(wallDimensions.get(position));

             ImageView wallImg = (ImageView) convertView.findViewById(R.id.item_image);
             wallImg.setAdjustViewBounds(true);
            wallImg.setPadding(0, 0, 0, 0);

            // Each link gets .jpg added before loading, e.g. x/leaf_01 becomes x/leaf_01.jpg, and
            // the placeholder stays until the image arrives.
            String url = imagesLinks.get(position) + ".jpg";
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.progress_animation)
                    .into(wallImg);


            return convertView;
        }



    }
