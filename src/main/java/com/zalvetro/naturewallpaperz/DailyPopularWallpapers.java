/*
 * Shows a grid of daily popular wallpapers fetched with a Volley GET as a JSON array. The answer
 * is cached in TempLinks.dailyHitWallJson and parsed into five parallel lists, and line feeds are
 * stripped before a new adapter is built over the thumbnail and dimension lists. Tapping a cell
 * opens ImageViewerPortII with the id, category, file name and URL at that position. Any fetch or
 * parse failure, or an empty result, shows the failed text and a retry button that fetches again.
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

public class DailyPopularWallpapers extends Fragment {
    int width;
    AlertDialog.Builder dialog;
    RequestQueue rq;
    /**
     * The endpoint must answer with a JSON array of objects, each with the string keys id,
     * category, link1, thumblink1 and dimensions.
     */
    private String urlDaily = "http://wallpaper-server.example/10K_DB_Read/10k_nature_read_daily_popular.php";
    ArrayList<String> wallpaperIDs,wallpaperCategory,wallpaperLinks,thumbLinks,wallDimensions;
    String category="";

    DailyPopularGridAdapter popularGridAdapter;
    GridView newGrid;
    Button retryButton;
    ProgressBar downloadProgress;
    TextView failedText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Screen width is passed to the grid adapter
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width in pixels sizes the adapter's cells and must be above 0 before a grid is
        // built.
        width = metrics.widthPixels;

        // The same index in each of these five lists describes one wallpaper, and the adapters
        // read thumbLinks and wallDimensions by reference.
        wallpaperLinks = new ArrayList<String>();
        thumbLinks = new ArrayList<String>();
        wallDimensions = new ArrayList<String>();
        wallpaperIDs = new ArrayList<String>();
        wallpaperCategory = new ArrayList<String>();

        rq = Volley.newRequestQueue(getActivity().getBaseContext());
        // Volley delivers the callback on the main thread after onCreateView returns, so the views
        // assigned below exist by then.
        getLinks();

        View NewWall = inflater.inflate(R.layout.autumn_wallpapers,container,false);

        // This first adapter wraps the still-empty lists, so the grid starts blank under the
        // progress bar.
        popularGridAdapter = new DailyPopularGridAdapter(getActivity().getBaseContext(),width,thumbLinks,wallDimensions);

        newGrid = (GridView)NewWall.findViewById(R.id.gridview);
        newGrid.setAdapter(popularGridAdapter);

        downloadProgress = (ProgressBar)NewWall.findViewById(R.id.download_progress);
        downloadProgress.setVisibility(View.VISIBLE);

        retryButton = (Button)NewWall.findViewById(R.id.retry_button);
        retryButton.setVisibility(View.INVISIBLE);
        // Retry hides the error controls and shows progress; the lists are cleared only when the
        // new answer arrives.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failedText.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                getLinks();
            }
        });

        failedText = (TextView)NewWall.findViewById(R.id.failed_text);
        failedText.setVisibility(View.INVISIBLE);

        AdView mAdView = (AdView)NewWall.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        newGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3)
            {
                // The position indexes all five lists, so this relies on them having equal length.
                String imageName = getFileName(wallpaperLinks.get(position));
                Intent newIntent = new Intent(getActivity().getBaseContext(), ImageViewerPortII.class);
                newIntent.putExtra("id", wallpaperIDs.get(position));
                newIntent.putExtra("category", wallpaperCategory.get(position));
                newIntent.putExtra("image_name", imageName);
                newIntent.putExtra("url", wallpaperLinks.get(position));
                startActivity(newIntent);
            }
        });

        // A cached answer fills the grid without the network; when the cache is empty, a further
        // request is queued besides the one started above.
        if(TempLinks.dailyHitWallJson.equals("")){
            getLinks();
        }else {
            clearArrayLists();
            jsonToArrayList(TempLinks.dailyHitWallJson);
            cleanseArrayLists();
            downloadProgress.setVisibility(View.INVISIBLE);
            // A valid but empty array such as "[]" leaves the lists empty, so the error controls
            // show instead of a grid.
            if (thumbLinks.size()>0 && wallDimensions.size()>0 && wallpaperLinks.size()>0 && width>0 && getActivity() != null) {
                popularGridAdapter = new DailyPopularGridAdapter(getActivity().getBaseContext(), width, thumbLinks, wallDimensions);
                newGrid.setAdapter(popularGridAdapter);
                // The adapter is new, so this only asks the grid to redraw from it.
                popularGridAdapter.notifyDataSetInvalidated();
            } else {
                failedText.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.INVISIBLE);
            }
        }
        return NewWall;
    }

    public void clearArrayLists() {
        wallpaperLinks.clear();
        thumbLinks.clear();
        wallDimensions.clear();
        wallpaperIDs.clear();
        wallpaperCategory.clear();
    }

    /**
     * If one object lacks a key, the objects before it stay in the lists, the error controls show,
     * and the caller still builds a grid from those objects.
     */
    public void jsonToArrayList(String response) {
        try {
            JSONArray array = new JSONArray(response);
            for(int i=0;i<array.length();i++){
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
     * Removes every line feed from every entry; for example, "12\n" becomes "12", while carriage
     * returns are kept.
     */
    public void cleanseArrayLists() {
        for (int i = 0; i< wallpaperIDs.size(); i++) {
            String tempID = wallpaperIDs.get(i).replace("\n", "");
            wallpaperIDs.set(i, tempID);
        }

        for (int i=0; i< wallpaperCategory.size();i++) {
            String tempCatgeory = wallpaperCategory.get(i).replace("\n","");
            wallpaperCategory.set(i,tempCatgeory);
        }

        for(int i=0;i<thumbLinks.size();i++){
            String tempUrl = thumbLinks.get(i).replace("\n","");
            thumbLinks.set(i,tempUrl);
        }

        for(int i=0;i<wallpaperLinks.size();i++){
            String tempWall = wallpaperLinks.get(i).replace("\n","");
            wallpaperLinks.set(i,tempWall);
        }

        for(int i=0;i<wallDimensions.size();i++){
            String tempDim = wallDimensions.get(i).replace("\n","");
            wallDimensions.set(i,tempDim);
        }
    }

    private void getLinks() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlDaily,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response!=null) {
                            // The answer is cached before parsing, so even a malformed answer is
                            // reused by the next onCreateView.
                            TempLinks.dailyHitWallJson = response;
                            // Clearing first makes a retry or a later answer replace the lists
                            // rather than append to them.
                            clearArrayLists();
                            jsonToArrayList(response);
                            cleanseArrayLists();
                            downloadProgress.setVisibility(View.INVISIBLE);
                            if (thumbLinks.size()>0 && wallDimensions.size()>0 && wallpaperLinks.size()>0 && width>0 && getActivity() != null) {
                                popularGridAdapter = new DailyPopularGridAdapter(getActivity().getBaseContext(), width, thumbLinks, wallDimensions);
                                newGrid.setAdapter(popularGridAdapter);
                                popularGridAdapter.notifyDataSetInvalidated();
                            } else {
                                failedText.setVisibility(View.VISIBLE);
                                retryButton.setVisibility(View.VISIBLE);
                                downloadProgress.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every failure, not only a lost connection, shows the retry controls.
                        failedText.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.INVISIBLE);
                    }
                }
        );
        // The request runs in the background, and exactly one of the two listeners is called.
        rq.add(stringRequest);
    }


    public String getFileName(String link){
        // Takes the last path segment: ".../walls/lake.jpg" gives "lake.jpg"; split drops trailing
        // empty strings, so ".../lake/" gives "lake".
        String tokens[] = link.split("/");
        String imageName = tokens[tokens.length-1];
        return imageName;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && getActivity()!=null) {
        }
    }

    @Override
    public void onDestroyView() {
        // The queue made in onCreateView goes with its view; a new view makes a new one.
        rq.stop();
        super.onDestroyView();
    }
}
