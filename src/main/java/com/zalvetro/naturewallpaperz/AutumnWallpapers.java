/*
 * Shows the autumn category as a grid of thumbnails with a banner ad and opens a full-size viewer
 * on tap. onCreateView reads the screen width, hands it to AutumnAdapter for cell sizing, loads
 * the ad, and reads the full-size and thumbnail path arrays that the click listener later indexes
 * by grid position.
 */
package com.zalvetro.naturewallpaperz;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * A simple {@link Fragment} subclass.
 */
public class AutumnWallpapers extends Fragment {
    AutumnAdapter autumnAdapter;
    GridView beachGrid;
    /**
     * Parallel arrays: a tapped cell's position indexes both, so autumn_wallpapers must list its
     * images in the same order and be at least as long as autumn_thumbs, which also sets the
     * adapter's item count.
     */
    String[] wallpaperLinks, thumbLinks;
    public AutumnWallpapers() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int heightPixels = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Inflate the layout for this fragment
        View beachWall = inflater.inflate(R.layout.autumn_wallpapers, container, false);
        // The adapter makes each cell half this width wide with a 4:3 ratio, so the width must be
        // read before the adapter is built.
        autumnAdapter = new AutumnAdapter(getActivity().getBaseContext(), width);
        beachGrid = (GridView) beachWall.findViewById(R.id.gridview);
        beachGrid.setAdapter(autumnAdapter);
        AdView mAdView = (AdView) beachWall.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request carries no extra options and is loaded as soon as the view is created, each
        // time the view is recreated.
        mAdView.loadAd(adRequest);
        wallpaperLinks = getResources().getStringArray(
                R.array.autumn_wallpapers);
        thumbLinks = getResources().getStringArray(
                R.array.autumn_thumbs);
        beachGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // Entries are paths on the image host; the viewer gets the full-size link
                        // under "url" and the thumbnail under "link_thumb".
                        String wallLink = ("http://i.imgur.com/" + wallpaperLinks[position]);
                        String thumbLink = "http://i.imgur.com/" + thumbLinks[position];
                        Intent calcIntent = new Intent(getActivity().getBaseContext(), ImageViewerPortII.class);
                        calcIntent.putExtra("url", wallLink);
                        calcIntent.putExtra("link_thumb", thumbLink);
                        // The viewer starts from the activity's base context and reads both links
                        // from the extras set just above.
                        startActivity(calcIntent);
                    }
                });

        return beachWall;
    }

}
