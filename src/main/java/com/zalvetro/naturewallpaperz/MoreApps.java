/*
 * Shows a grid of promoted apps fetched from a web endpoint and opens an app's link when its tile
 * is tapped. onCreateView creates three parallel lists and the request queue, starts getLinks,
 * then inflates the layout and wires the grid, retry button and failure text. On success, getLinks
 * parses the response into the lists and installs a new CategoriesAdapter over the image links and
 * names. Any failure shows the failure text and retry button instead. The click handler reads
 * appStoreLinks at the tapped position, so it relies on the three lists staying aligned, and the
 * queue is stopped in onDestroyView.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreApps extends Fragment {

    private static final String URL = "http://wallpaper-server.example/10K_DB_Read/10k_nature_read_promotions.php";
    int width;
    CategoriesAdapter moreAdapter;
    GridView promoGrid;
    View promoWall;
    /**
     * appNames, appImageLinks and appStoreLinks are parallel: index i in each belongs to the same
     * app.
     */
    ArrayList<String> appNames;
    ArrayList<String> appImageLinks;
    ArrayList<String> appStoreLinks;

    ProgressBar downloadProgress;
    Button retryButton;
    TextView failedText;
    RequestQueue rq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        appNames = new ArrayList<String>();
        appImageLinks = new ArrayList<String>();
        appStoreLinks = new ArrayList<String>();

        rq = Volley.newRequestQueue(getActivity().getBaseContext());
        // Started before the views are found. Volley posts its callbacks to the main thread, so
        // they run only after onCreateView returns with every view field assigned.
        getLinks();

        promoWall = inflater.inflate(R.layout.promo_grid_layout, container, false);
        // The first adapter gets the still-empty lists; a successful response replaces it.
        moreAdapter= new CategoriesAdapter(getActivity().getBaseContext(), width, appImageLinks, appNames);
        promoGrid = (GridView) promoWall.findViewById(R.id.gridview);
        promoGrid.setAdapter(moreAdapter);

        downloadProgress = (ProgressBar) promoWall.findViewById(R.id.download_progress);
        downloadProgress.setVisibility(View.VISIBLE);


        retryButton = (Button) promoWall.findViewById(R.id.retry_button);
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failedText.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                getLinks();

            }
        });
        failedText = (TextView) promoWall.findViewById(R.id.failed_text);
        failedText.setVisibility(View.INVISIBLE);

        promoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View v, final int position, long id) {
                // The tapped position indexes appStoreLinks, which getLinks fills in step with
                // appImageLinks and appNames.
                final String url = appStoreLinks.get(position);

                try {
                    // If no installed activity can handle the link, startActivity throws
                    // ActivityNotFoundException and a short toast is shown instead.
                    startActivity(browsableIntent(url));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return promoWall;
    }

    /**
     * Builds an ACTION_VIEW intent for the link. CATEGORY_BROWSABLE limits it to activities that
     * accept links from a browser, and clearing the component and selector leaves no explicit
     * target, so the system picks the handler by normal intent resolution.
     */
    private Intent browsableIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    private void getLinks() {
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Parsing comes before clearing, so a body that is not a JSON array
                            // leaves the previous entries in the lists.
                            JSONArray array = new JSONArray(response);
                            appImageLinks.clear();
                            appNames.clear();
                            appStoreLinks.clear();

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject product = array.getJSONObject(i);

                                // Every key is read before any list grows, so the lists keep
                                // the same length.
                                String image = product.getString("app_image_link");
                                String name = product.getString("app_name");
                                String link = product.getString("app_link");
                                appImageLinks.add(image);
                                appNames.add(name);
                                appStoreLinks.add(link);
                            }

                            // Each value loses every newline character wherever it sits:
                            // "Lake\nApp" becomes "LakeApp".
                            for (int i = 0; i < appImageLinks.size(); i++) {
                                String tempCatName = appImageLinks.get(i).replace("\n", "");
                                appImageLinks.set(i, tempCatName);
                            }
                            for (int i = 0; i < appNames.size(); i++) {
                                String tempCatIcon = appNames.get(i).replace("\n", "");
                                appNames.set(i, tempCatIcon);
                            }
                            for (int i = 0; i < appStoreLinks.size(); i++) {
                                String tempPageLink = appStoreLinks.get(i).replace("\n", "");
                                appStoreLinks.set(i, tempPageLink);
                            }



                            downloadProgress.setVisibility(View.INVISIBLE);
                            // Success needs at least one name and one image link, equally many of
                            // each, a positive width and an attached fragment. An empty array
                            // fails here and shows the retry controls.
                            if(appNames.size()>0 && appImageLinks.size()>0 && width>0 && appNames.size() == appImageLinks.size() && getActivity() != null){
                                // getActivity() is checked above because the fragment may have
                                // detached while the request was pending.
                                moreAdapter= new CategoriesAdapter(getActivity().getBaseContext(),width, appImageLinks, appNames);
                                promoGrid.setAdapter(moreAdapter);
                                moreAdapter.notifyDataSetInvalidated();
                            }
                            else{
                                failedText.setVisibility(View.VISIBLE);
                                retryButton.setVisibility(View.VISIBLE);
                                downloadProgress.setVisibility(View.INVISIBLE);
                            }
                        } catch (JSONException e) {
                            // A missing key or malformed element partway through leaves the lists
                            // holding the items read so far, still equal in length.
                            failedText.setVisibility(View.VISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                            downloadProgress.setVisibility(View.INVISIBLE);
                        }
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The grid keeps whatever adapter it last had; only the controls change.
                failedText.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.INVISIBLE);
            }
        });
        rq.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        // The queue made in onCreateView goes with its view; a new view makes a new one.
        rq.stop();
        super.onDestroyView();
    }
}
