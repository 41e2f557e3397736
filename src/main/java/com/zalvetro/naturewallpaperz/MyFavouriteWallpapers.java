/*
 * Shows the user's liked wallpapers in a grid inside a fragment. onCreateView wires the views,
 * then either parses JSON already cached in TempLinks.myFavoriteWallJson or asks getLinks to fetch
 * it with Volley. Both paths run clearArrayLists, jsonToArrayList and cleanseArrayLists in that
 * order, then show either the grid or the failure text and retry button. Five parallel lists hold
 * the parsed items: the adapter reads thumbLinks and wallDimensions, and a tap reads the same
 * index from the ids, categories and full links.
 */
package com.zalvetro.naturewallpaperz;

import android.app.AlertDialog;
import android.content.Intent;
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

public class MyFavouriteWallpapers extends Fragment {

    GridView randomGrid;
    RequestQueue rq;
    ProgressBar downloadProgress;
    Button retryButton;
    TextView failedText;
    MyFavouriteWallpapersAdapter favAdapter;
    AlertDialog.Builder dialog;
    String category = "";
    /**
     * Screen width in pixels, set in onCreateView and passed to the adapter; a value of zero or
     * less is treated as a failed load.
     */
    int width;

    /**
     * Endpoint for the favourites query; onCreateView appends a fav_ids parameter before getLinks
     * sends it.
     */
    private String url = "http://wallpapers-api.example/10K_DB_Read/10k_nature_read_my_favourites.php";

    /**
     * Parallel lists: index i in each one describes the same wallpaper, so they are cleared and
     * filled together. thumbLinks and wallDimensions are the very objects the adapter reads.
     */
    ArrayList<String> wallpaperIDs, thumbLinks, wallpaperLinks, wallpaperCategory, wallDimensions;

    MyPreferences myServices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        myServices = new MyPreferences(getActivity().getBaseContext());

        // Sets the fav_ids query on the field itself, in place of any query an earlier view added.
        // getLinks sends this url, and a successful load resets it to the bare endpoint.
        url = url.split("\\?")[0] + "?fav_ids=" + myServices.getLikedIDs();

        wallpaperLinks = new ArrayList<>();
        thumbLinks = new ArrayList<>();
        wallDimensions = new ArrayList<String>();
        wallpaperIDs = new ArrayList<String>();
        wallpaperCategory = new ArrayList<String>();

        rq = Volley.newRequestQueue(getActivity().getBaseContext());

        View favWall = inflater.inflate(R.layout.autumn_wallpapers, container, false);

        // Built over the still-empty lists so the grid has an adapter before any data arrives.
        favAdapter = new MyFavouriteWallpapersAdapter(getActivity().getBaseContext(), width, thumbLinks, wallDimensions);

        randomGrid = (GridView) favWall.findViewById(R.id.gridview);
        randomGrid.setAdapter(favAdapter);

        downloadProgress = (ProgressBar) favWall.findViewById(R.id.download_progress);
        downloadProgress.setVisibility(View.VISIBLE);

        retryButton = (Button) favWall.findViewById(R.id.retry_button);
        retryButton.setVisibility(View.INVISIBLE);

        // failedText is looked up further down, but this listener only runs on a click after
        // onCreateView has returned, so the field is set by then.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failedText.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                // url still carries the fav_ids query here, because only a successful load resets
                // it.
                getLinks();
            }
        });

        failedText = (TextView) favWall.findViewById(R.id.failed_text);
        failedText.setVisibility(View.INVISIBLE);

        AdView mAdView = (AdView) favWall.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        randomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes all five parallel lists; the file name comes from the full-size
                // link, not the thumbnail.
                String imageName = getFileName(wallpaperLinks.get(position));

                Intent newIntent = new Intent(getActivity().getBaseContext(), ImageViewerPortII.class);
                newIntent.putExtra("id", wallpaperIDs.get(position));
                newIntent.putExtra("category", wallpaperCategory.get(position));
                newIntent.putExtra("image_name", imageName);
                newIntent.putExtra("url", wallpaperLinks.get(position));

                startActivity(newIntent);
            }
        });

        // getLinks stores every non-null response in this static cache, so a recreated view reuses
        // it without a network call; an empty string means nothing has been cached yet.
        if(TempLinks.myFavoriteWallJson.equals("")){
            getLinks();
        }
        else{

            // Cleared first so the parsed entries replace, rather than add to, whatever the lists
            // held.
            clearArrayLists();

            jsonToArrayList(TempLinks.myFavoriteWallJson);
            cleanseArrayLists();

            downloadProgress.setVisibility(View.INVISIBLE);

            // Any empty list, a non-positive width or a detached fragment counts as failure, so a
            // reply of [] shows the retry controls rather than an empty grid.
            if(thumbLinks.size() <= 0 || wallDimensions.size() <= 0 || wallpaperLinks.size() <= 0 || width <= 0 || getActivity() == null){
                failedText.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.INVISIBLE);
            }
            else{
                // A fresh adapter over the same list objects; notifyDataSetInvalidated makes the
                // grid drop its old views and redraw.
                favAdapter = new MyFavouriteWallpapersAdapter(getActivity().getBaseContext(), width, thumbLinks, wallDimensions);
                randomGrid.setAdapter(favAdapter);
                favAdapter.notifyDataSetInvalidated();
            }
        }



        return favWall;
    }

    /**
     * Empties the lists in place rather than replacing them, so the adapter holding thumbLinks and
     * wallDimensions sees the change on its next notify.
     */
    public void clearArrayLists() {
        wallpaperLinks.clear();
        thumbLinks.clear();
        wallDimensions.clear();
        wallpaperIDs.clear();
        wallpaperCategory.clear();
    }

    /**
     * Expects a top-level JSON array of objects, each with id, category, link1, thumblink1 and
     * dimensions; getString throws if a key is missing. On any JSONException the loop stops,
     * entries read before the bad object stay, and the failure text and retry button are shown.
     * Example: three objects where the second lacks dimensions leave one entry in each list.
     */
    public void jsonToArrayList(String response) {
        try {
            JSONArray array = new JSONArray(response);

            for (int i = 0; i < array.length(); i++) {
                JSONObject product = array.getJSONObject(i);

                // Every key is read before any list grows, so the lists keep the same length.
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

        } catch (JSONException e) {
            failedText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Removes every newline anywhere in each string, not only at the ends, so an id of 12 followed
     * by a newline becomes 12. Order and length are kept, so the lists stay aligned.
     */
    public void cleanseArrayLists() {
        String tempID, tempCatgeory, tempUrl, tempWall, tempDim;

        for (int i = 0; i < wallpaperIDs.size(); i++) {
            tempID = wallpaperIDs.get(i);
            tempID = tempID.replace("\n", "");
            wallpaperIDs.set(i, tempID);
        }
        for (int i = 0; i < wallpaperCategory.size(); i++) {
            tempCatgeory = wallpaperCategory.get(i);
            tempCatgeory = tempCatgeory.replace("\n", "");
            wallpaperCategory.set(i, tempCatgeory);
        }
        for (int i = 0; i < thumbLinks.size(); i++) {
            tempUrl = thumbLinks.get(i);
            tempUrl = tempUrl.replace("\n", "");
            thumbLinks.set(i, tempUrl);
        }
        for (int i = 0; i < wallpaperLinks.size(); i++) {
            tempWall = wallpaperLinks.get(i);
            tempWall = tempWall.replace("\n", "");
            wallpaperLinks.set(i, tempWall);
        }
        for (int i = 0; i < wallDimensions.size(); i++) {
            tempDim = wallDimensions.get(i);
            tempDim = tempDim.replace("\n", "");
            wallDimensions.set(i, tempDim);
        }
    }

    /**
     * Queues an asynchronous GET of url; Volley calls the listener or the error listener later on
     * the main thread, so this method returns before any data arrives.
     */
    private void getLinks() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if(response != null){

                            // Cached before parsing; onCreateView reads this same value to skip
                            // the request next time.
                            TempLinks.myFavoriteWallJson = response;

                            clearArrayLists();

                            jsonToArrayList(response);
                            cleanseArrayLists();

                            downloadProgress.setVisibility(View.INVISIBLE);

                            // getActivity() is checked here before the else branch calls
                            // getActivity().getBaseContext(), since the reply can arrive after the
                            // fragment has left its activity.
                            if(thumbLinks.size() <= 0 || wallDimensions.size() <= 0 || wallpaperLinks.size() <= 0 || width <= 0 || getActivity() == null){
                                failedText.setVisibility(View.VISIBLE);
                                retryButton.setVisibility(View.VISIBLE);
                                downloadProgress.setVisibility(View.INVISIBLE);
                            }
                            else{
                                favAdapter = new MyFavouriteWallpapersAdapter(getActivity().getBaseContext(), width, thumbLinks, wallDimensions);
                                randomGrid.setAdapter(favAdapter);
                                favAdapter.notifyDataSetInvalidated();
                                url = "http://wallpapers-api.example/10K_DB_Read/10k_nature_read_my_favourites.php";
                            }
                        }
                    }
                }, new Response.ErrorListener() {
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

    /**
     * Returns the text after the last slash: a/b/leaf.jpg gives leaf.jpg. String.split drops
     * trailing empty strings, so a/b/ gives b, and a link with no slash is returned whole.
     */
    public String getFileName(String link){
        String[] tokens = link.split("/");
        String imageName = tokens[tokens.length-1];

        return imageName;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser)
        {

            if (getActivity() == null)
                return;            
        }
    }

    @Override
    public void onDestroyView() {
        // The queue made in onCreateView goes with its view; a new view makes a new one.
        rq.stop();
        super.onDestroyView();
    }
}
