/*
 * Shows a grid of wallpaper thumbnails fetched from a web endpoint and opens a chosen wallpaper in
 * ImageViewerPortII. onCreateView creates five parallel lists and starts the fetch through
 * getLinks. It then inflates the layout and wires the grid, the retry button and the ad banner.
 * getLinks queues a Volley GET whose success callback refills the lists from a JSON array and
 * installs a fresh WeeklyPopularGridAdapter; any failure swaps the progress bar for a failure
 * message and a retry button. The item click reads the same index from every list, so the lists
 * must stay aligned, and the request queue lives from onCreateView until onDestroyView.
 */
package com.zalvetro.naturewallpaperz;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyPopularWallpapers extends Fragment {
    int width;
    /**
     * wallpaperLinks, thumbLinks, wallDimensions, wallpaperIDs and wallpaperCategory are parallel:
     * index i in each describes the same wallpaper, and getLinks fills them together.
     */
    ArrayList<String> wallpaperLinks;
    GridView newGrid;
    ArrayList<String> thumbLinks;
    ArrayList<String> wallDimensions;

    ArrayList<String> wallpaperIDs;
    ArrayList<String> wallpaperCategory;
    ProgressBar downloadProgress;
    Button retryButton;
    TextView failedText;
    RequestQueue rq;
    AlertDialog.Builder dialog;
    /**
     * GET endpoint whose body getLinks parses as a JSON array of objects with the keys id,
     * category, link1, thumblink1 and dimensions.
     */
    private String url = "http://wallpaper-server.example/10K_DB_Read/10k_nature_read_monthly_popular.php";


    String category="";
    WeeklyPopularGridAdapter popularGridAdapter;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        // The width handed to the adapter comes from the system resources' display metrics, not
        // from the activity window metrics read just above.
        width = Resources.getSystem().getDisplayMetrics().widthPixels;

        wallpaperLinks = new ArrayList<String>();
        thumbLinks = new ArrayList<String>();
        wallDimensions = new ArrayList<String>();

        wallpaperIDs = new ArrayList<String>();
        wallpaperCategory = new ArrayList<String>();


        rq= Volley.newRequestQueue(getActivity().getBaseContext());

        // The fetch starts before the views below are found, yet its callbacks can still use them.
        // Volley delivers responses on the main thread, which cannot run them until onCreateView
        // has returned and every view field is set.
        getLinks();
        final View NewWall = inflater.inflate(R.layout.autumn_wallpapers, container, false);
        // This first adapter gets the still-empty list objects; a successful response replaces it
        // with a new adapter over the refilled lists.
        popularGridAdapter = new WeeklyPopularGridAdapter(getActivity().getBaseContext(), width, thumbLinks, wallDimensions);
        newGrid = (GridView) NewWall.findViewById(R.id.gridview);
        newGrid.setAdapter(popularGridAdapter);

        downloadProgress = (ProgressBar) NewWall.findViewById(R.id.download_progress);
        downloadProgress.setVisibility(View.VISIBLE);


        retryButton = (Button) NewWall.findViewById(R.id.retry_button);
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry puts the controls back into the loading state and queues a new request on
                // the same queue; the lists are cleared again only when that response arrives.
                failedText.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                getLinks();
            }
        });
        failedText = (TextView) NewWall.findViewById(R.id.failed_text);
        failedText.setVisibility(View.INVISIBLE);

        AdView mAdView = (AdView) NewWall.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        newGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes every parallel list, so it relies on the grid showing
                // thumbLinks in the same order and length as the other lists.
                Intent newIntent = null;
                String imageName = getFileName(wallpaperLinks.get(position));

                newIntent = new Intent(getActivity().getBaseContext(), ImageViewerPortII.class);
                newIntent.putExtra("id", wallpaperIDs.get(position));
                newIntent.putExtra("category", wallpaperCategory.get(position));
                newIntent.putExtra("image_name", imageName);
                newIntent.putExtra("url", wallpaperLinks.get(position));

                startActivity(newIntent);
            }
        });

        return NewWall;
    }

    private void getLinks() {

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null body leaves the progress bar showing and the lists untouched,
                        // since neither branch below runs.
                        if(response != null) {

                            try {
                                // The lists are cleared before parsing, so a body that is not a
                                // JSON array ends with all five lists empty and the failure
                                // controls shown.
                                wallpaperLinks.clear();
                                thumbLinks.clear();
                                wallDimensions.clear();

                                wallpaperIDs.clear();
                                wallpaperCategory.clear();

                                JSONArray array = new JSONArray(response);

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject product = array.getJSONObject(i);
                                    // Every key is read before any list grows, so the lists keep the
                                    // same length.
                                    String id = product.getString("id");
                                    String cat = product.getString("category");
                                    String link = product.getString("link1");
                                    String thumb = product.getString("thumblink1");
                                    String dim = product.getString("dimensions");
                                    wallpaperIDs.add(id);
                                    wallpaperCategory.add(cat);
                                    wallpaperLinks.add(link);
                                    thumbLinks.add(thumb);
                                    wallDimensions.add(dim);

                                }

                                // Removes every newline character anywhere in each value, not only
                                // at the end: an id of "12\n" becomes "12". Carriage returns are
                                // kept.
                                for (int i = 0; i < wallpaperIDs.size(); i++) {
                                    String tempID = wallpaperIDs.get(i).replace("\n", "");
                                    wallpaperIDs.set(i, tempID);
                                }
                                for (int i = 0; i < wallpaperCategory.size(); i++) {
                                    String tempCatgeory = wallpaperCategory.get(i).replace("\n", "");
                                    wallpaperCategory.set(i, tempCatgeory);
                                }
                                for (int i = 0; i < thumbLinks.size(); i++) {
                                    String tempUrl = thumbLinks.get(i).replace("\n", "");
                                    thumbLinks.set(i, tempUrl);
                                }
                                for (int i = 0; i < wallpaperLinks.size(); i++) {
                                    String tempWall1 = wallpaperLinks.get(i).replace("\n", "");
                                    wallpaperLinks.set(i, tempWall1);
                                }
                                for (int i = 0; i < wallDimensions.size(); i++) {
                                    String tempDim = wallDimensions.get(i).replace("\n", "");
                                    wallDimensions.set(i, tempDim);
                                }



                                downloadProgress.setVisibility(View.INVISIBLE);
                                // Success needs non-empty thumbnail, dimension and link lists, a
                                // positive width and an attached fragment. An empty array such as
                                // [] fails here and shows the retry controls.
                                if((thumbLinks.size() > 0) && (wallDimensions.size() > 0) && (wallpaperLinks.size() > 0) && width > 0 && (getActivity() != null)){
                                    // getActivity() is checked just above because the fragment may
                                    // have detached while the request was pending; a new adapter
                                    // is built over the refilled lists.
                                    popularGridAdapter= new WeeklyPopularGridAdapter(getActivity().getBaseContext(),width, thumbLinks, wallDimensions);
                                    newGrid.setAdapter(popularGridAdapter);
                                    popularGridAdapter.notifyDataSetInvalidated();
                                }
                                else{
                                    failedText.setVisibility(View.VISIBLE);
                                    retryButton.setVisibility(View.VISIBLE);
                                    downloadProgress.setVisibility(View.INVISIBLE);
                                }
                                                        } catch (JSONException e) {
                                // A missing key or malformed element lands here partway through
                                // the array; the lists stay equal in length but hold only the
                                // items parsed so far.
                                failedText.setVisibility(View.VISIBLE);
                                retryButton.setVisibility(View.VISIBLE);
                                downloadProgress.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure, not only a lost connection, shows the retry controls.
                failedText.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.INVISIBLE);
            }
        });
            rq.add(stringRequest);
    }

    public String getFileName(String link){

        String[] tokens = link.split("/");
        String imageName = tokens[tokens.length-1];
        return imageName;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {

        }
    }

    @Override
    public void onDestroyView() {
        // The queue made in onCreateView goes with its view; a new view makes a new one.
        rq.stop();
        super.onDestroyView();
    }
}
