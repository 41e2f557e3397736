/*
 * Shows a fixed grid of six promoted apps without any network access and opens the matching store
 * page when a tile is tapped. The tiles come from MoreAppsOfflineAdapter, which keeps its own
 * names and icons. The click handler looks up urlsList at the tapped position.
 */
package com.zalvetro.naturewallpaperz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

public class MoreAppsOffline extends Fragment {
    int width;
    MoreAppsOfflineAdapter moreAdapter;
    GridView promoGrid;
    View promoWall;
    ArrayList<String> appNames;
    /**
     * urlsList is indexed by grid position, so its order must match the adapter's own list of
     * apps.
     */
    ArrayList<String> urlsList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        appNames = new ArrayList<String>();
        urlsList = new ArrayList<String>();

        // Holds the same six names, in the same order, as the adapter's list.
        appNames.add("10000 HD Wallpapers");
        appNames.add("10000 Cats Wallpapers");
        appNames.add("4K Wallpapers");
        appNames.add("100000 Wallpapers");
        appNames.add("Waterfall Live Wallpapers");
        appNames.add("100000 Nature Wallpapers");

        urlsList.add("https://play.google.com/store/apps/details?id=com.example.hdwallpapers");
        urlsList.add("https://play.google.com/store/apps/details?id=com.example.catswallpapers");
        urlsList.add("https://play.google.com/store/apps/details?id=com.example.uhdwallpapers");
        urlsList.add("https://play.google.com/store/apps/details?id=com.example.wallpapers");
        urlsList.add("https://play.google.com/store/apps/details?id=com.example.waterfalllivewallpaper");
        urlsList.add("https://play.google.com/store/apps/details?id=com.example.naturewallpapers");

        promoWall = inflater.inflate(R.layout.promo_grid_layout, container, false);
        // The adapter builds its own names and icons; only the width is passed in.
        moreAdapter= new MoreAppsOfflineAdapter(getActivity().getBaseContext(),width);
        promoGrid = (GridView) promoWall.findViewById(R.id.gridview);
        promoGrid.setAdapter(moreAdapter);
        promoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View v, final int position, long id) {
                try {
                    // A plain ACTION_VIEW intent, so the system chooses any installed app that
                    // handles the store link; if none does, startActivity throws and a toast is
                    // shown.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlsList.get(position))));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return promoWall;
    }
}
