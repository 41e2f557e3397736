/*
 * Fetches a JSON array of wallpapers from a fixed URL with Volley, splits each element into five
 * parallel string lists, and shows the thumbnails with their dimension labels in a GridView
 * through RandomWallpapersAdapter. The raw response is kept in TempLinks.randomWallJson, so a
 * rebuilt view parses the cached text instead of requesting again. Both the cached and the
 * downloaded path run clearArrayLists, jsonToArrayList and cleanseArrayLists in that order, then
 * build a new adapter. Tapping a cell opens ImageViewerPortII with the id, category, file name and
 * full link at that position. A parse or network failure hides the progress bar and shows a
 * message with a retry button.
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

public class RandomWallpapers extends Fragment {

    RequestQueue rq;
    /**
     * The five lists are parallel: index i in each one describes the same wallpaper, and a grid
     * position is used directly as that index.
     */
    ArrayList <String> wallpaperLinks;
    ArrayList <String> thumbLinks;
    ArrayList <String> wallpaperCategory;
    ArrayList<String> wallDimensions;
    ArrayList <String> wallpaperIDs;

    AlertDialog.Builder dialog;
    private String url = "http://wallpapers-api.example/10K_DB_Read/10k_nature_read_random.php";
    RandomWallpapersAdapter randomAdapter;
    GridView randomGrid;

    ProgressBar downloadProgress;
    TextView failedText;
    Button retryButton;

    String category = "";

    /**
     * Screen width in pixels, read in onCreateView and passed to every adapter; a width of zero
     * fails the checks that fill the grid, so the retry controls are shown instead.
     */
    int width;

    @Override
    public View onCreateView (final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        wallpaperLinks = new ArrayList<String>();
        thumbLinks = new ArrayList<String>();
        wallDimensions = new ArrayList<String>();
        wallpaperIDs = new ArrayList <String>();
        wallpaperCategory = new ArrayList <String>();


        rq = Volley.newRequestQueue(getActivity().getBaseContext());

        View randomWall = inflater.inflate(R.layout.autumn_wallpapers, container,false);

        // This first adapter wraps the still-empty lists, so the grid shows nothing until data
        // arrives; it holds the same list objects that clearArrayLists later empties.
        randomAdapter = new RandomWallpapersAdapter(getActivity().getBaseContext(), width , thumbLinks, wallDimensions);
        randomGrid = (GridView) randomWall.findViewById(R.id.gridview);
        randomGrid.setAdapter(randomAdapter);

        downloadProgress = (ProgressBar) randomWall.findViewById(R.id.download_progress);
        downloadProgress.setVisibility(View.VISIBLE);

        retryButton = (Button) randomWall.findViewById(R.id.retry_button);
        retryButton.setVisibility(View.INVISIBLE);
        // Retry hides the error controls, shows the progress bar again and starts a new request,
        // whose response replaces the cached JSON.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                failedText.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                getLinks();
            }
        });


        failedText = (TextView) randomWall.findViewById(R.id.failed_text);
        failedText.setVisibility(View.INVISIBLE);

        AdView mAdView = (AdView) randomWall.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        randomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long arg3) {

                // The position indexes all five lists at once, which holds because jsonToArrayList
                // fills them together and the grid count comes from thumbLinks.
                String imageName = getFileName(wallpaperLinks.get(position));
                Intent newIntent;

                newIntent = new Intent(getActivity().getBaseContext(), ImageViewerPortII.class);

                newIntent.putExtra("id",wallpaperIDs.get(position));
                newIntent.putExtra("category", wallpaperCategory.get(position));
                newIntent.putExtra("image_name", imageName);
                newIntent.putExtra("url", wallpaperLinks.get(position));

                startActivity(newIntent);

            }
        });

        // Reuse the cached response if one was already downloaded
        if (TempLinks.randomWallJson.equals(""))
        {
            getLinks();
        }
        else
        {
            // Rebuilds the lists from the cached text without a network request, in the same order
            // of steps as getLinks.
            clearArrayLists();
            jsonToArrayList(TempLinks.randomWallJson);
            cleanseArrayLists();
            downloadProgress.setVisibility(View.INVISIBLE);
            // The grid is filled only when the lists hold data and the fragment is still attached;
            // the attachment check runs before getBaseContext() is called, since && stops at the
            // first false test.
            if (thumbLinks.size() > 0 && wallDimensions.size() > 0 && wallpaperLinks.size() > 0 && width > 0 && getActivity()!= null) {
                randomAdapter = new RandomWallpapersAdapter(getActivity().getBaseContext(), width, thumbLinks, wallDimensions);
                randomGrid.setAdapter(randomAdapter);
                randomAdapter.notifyDataSetInvalidated();
            }
            else
            {
                failedText.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.INVISIBLE);
            }
        }
        return randomWall;
    }


    /**
     * Empties all five lists in place; it has to run before jsonToArrayList, which only appends.
     */
    public void clearArrayLists()
    {
        wallpaperLinks.clear();
        thumbLinks.clear();
        wallDimensions.clear();
        wallpaperIDs.clear();
        wallpaperCategory.clear();
    }

    /**
     * Appends one entry per array element to each list, in array order. A non-array response or a
     * missing key throws JSONException, which ends the loop and shows the retry controls; entries
     * appended before the failing element stay in the lists.
     */
    public void jsonToArrayList(String response)
    {

        try {
            JSONArray array = new JSONArray(response);

            int itemNum = 0;
            while (itemNum < array.length()) {

                JSONObject product = array.getJSONObject(itemNum);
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
                itemNum++;
            }
        }
        catch (JSONException e) {
            failedText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.INVISIBLE);
        }
    }

    // Strips newlines left in the server's field values
    public void cleanseArrayLists()
    {
        // Only line feeds are removed, anywhere in a value: "forest\n" becomes "forest", while a
        // carriage return would stay.
        for (int i=0; i < wallpaperIDs.size();i++)
        {
            String tempID = wallpaperIDs.get(i).replace("\n", "");
            wallpaperIDs.set(i, tempID);
        }

        for (int i=0; i < wallpaperCategory.size();i++)
        {
            String tempCatgeory = wallpaperCategory.get(i).replace("\n", "");
            wallpaperCategory.set(i, tempCatgeory);
        }
        for (int i=0; i < thumbLinks.size();i++)
        {
            String tempUrl = thumbLinks.get(i).replace("\n", "");
            thumbLinks.set(i,tempUrl);
        }
        for (int i=0; i < wallpaperLinks.size();i++)
        {
            String tempWall = wallpaperLinks.get(i).replace("\n", "");
            wallpaperLinks.set(i,tempWall);
        }
        for (int i=0; i < wallDimensions.size();i++)
        {
            String tempDim = wallDimensions.get(i).replace("\n", "");
            wallDimensions.set(i,tempDim);
        }
    }

    /**
     * Queues one GET; Volley calls one of the two listeners on the main thread, so both can change
     * views directly.
     */
    private void getLinks()
    {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null)
                        {
                            // The text is cached before it is parsed, so a later view of this
                            // fragment reads it from TempLinks even when this parse fails.
                            TempLinks.randomWallJson = response;
                            // Clearing first keeps a retry from appending to entries left by an
                            // earlier parse.
                            clearArrayLists();
                            jsonToArrayList(response);
                            cleanseArrayLists();
                            downloadProgress.setVisibility(View.INVISIBLE);
                            // Same checks as the cached branch in onCreateView; getActivity() is
                            // null when the response arrives after the fragment has detached.
                            if (thumbLinks.size() > 0 && wallDimensions.size() > 0 && wallpaperLinks.size() > 0 && width > 0 &&getActivity() != null) {
                                randomAdapter = new RandomWallpapersAdapter(getActivity().getBaseContext(), width, thumbLinks, wallDimensions);
                                randomGrid.setAdapter(randomAdapter);
                                randomAdapter.notifyDataSetInvalidated();
                            }
                            else
                            {
                                failedText.setVisibility(View.VISIBLE);
                                retryButton.setVisibility(View.VISIBLE);
                                downloadProgress.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every failure, not only a lost connection, shows the retry controls.
                        failedText.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.INVISIBLE);
                    }
                }
        );

        rq.add(stringRequest);
    }

    /**
     * Returns the text after the last slash: "a/b/lake.jpg" gives "lake.jpg", and a link with no
     * slash comes back whole. split drops trailing empty pieces, so "a/b/" gives "b".
     */
    public String getFileName(String link) {
        String[] tokens = link.split("/");
        String imageName = tokens[tokens.length - 1];
        return imageName;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser)
        {
            if (getActivity()!= null) {
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        // The queue made in onCreateView goes with its view; a new view makes a new one.
        rq.stop();
        super.onDestroyView();
    }
}
