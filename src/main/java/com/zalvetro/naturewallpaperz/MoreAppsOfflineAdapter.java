/*
 * Supplies six fixed grid tiles, each an icon and a name, for the offline promotion grid. The
 * constructor fills a name list and an icon array in the same order. getView reads both at the
 * requested position into a row_grid_promo tile, reusing convertView when one is given.
 */
package com.zalvetro.naturewallpaperz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MoreAppsOfflineAdapter extends BaseAdapter {
    private double scalFactor, newHeight;
    private double scrWidth;
    private ArrayList<String> appsList ;
    private Context context;
    /**
     * Holds exactly six drawable ids. getCount follows appsList, so appsList must not grow past
     * six, or getView would index past this array.
     */
    private int[] appIcons ;

    public MoreAppsOfflineAdapter(Context ctx, int scrWidth) {
        appsList = new ArrayList<>();
        appIcons = new int[6];
        context = ctx;
        this.scrWidth = scrWidth;
        scalFactor = 1.3333333333333333;
        // Half the screen width divided by 4/3, then truncated: a 1080-pixel width gives 540, then
        // about 405.0, stored as 405.
        newHeight = (scrWidth / 2);
        newHeight = newHeight / scalFactor;
        newHeight = (int) newHeight;

        appsList.add("10000 HD Wallpapers");
        appsList.add("10000 Cats Wallpapers");
        appsList.add("4K Wallpapers");
        appsList.add("100000 Wallpapers");
        appsList.add("Waterfall Live Wallpapers");
        appsList.add("100000 Nature Wallpapers");

        appIcons[0] = R.drawable.hd_wall_icon;
        appIcons[1] = R.drawable.cats_wall_icon;
        appIcons[2] = R.drawable.fk_wall_icon;
        appIcons[3] = R.drawable.hk_hd_icon;
        appIcons[4] = R.drawable.waterfall_wall_icon;
        appIcons[5] = R.drawable.hundred_k_nature_icon;
    }

    @Override
    public int getCount() {
        return appsList.size();
    }

    @Override
    public Object getItem(int position) {
        return appsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridViewItem = convertView;

        // A recycled tile still has its old image and text, so both are set on every call.
        if (gridViewItem == null) {
            gridViewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_promo, parent, false);
        }
        ImageView img = (ImageView) gridViewItem.findViewById(R.id.item_image);
        img.setAdjustViewBounds(true);
        img.setPadding(0, 0, 0, 0);
        img.setImageResource(appIcons[position]);

        TextView dimensionTv = (TextView) gridViewItem.findViewById(R.id.category_name);
        dimensionTv.setText(appsList.get(position));

        return gridViewItem;
    }


}
