/*
 * Shows a grid of wallpapers read from a JSON array, with an adaptive banner ad and a retry path
 * when loading fails. onViewCreated builds six parallel lists, wires up the views, posts the
 * banner load, then either downloads the list with Volley or parses the JSON already cached in
 * TempLinks.editorsWallJson. Both paths clear the lists and parse into them, then either bind a
 * new WallpaperLikeAdapter or show the failure text and retry button. Tapping a cell sends that
 * position's entries from the lists to ImageViewerPortII.
 */
package app.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalvetro.naturewallpaperz.TempLinks;
import com.zalvetro.naturewallpaperz.ImageViewerPortII;
import com.zalvetro.naturewallpaperz.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperListFragment extends Fragment {

    public GridView gridView;
    public TextView failedText;
    public Button retryButton;
    public ProgressBar progressBar;
    public String listUrl;
    /**
     * links, thumbs, dimensions, ids, categories and hosts are parallel lists: index i in each
     * comes from the i-th JSON object.
     */
    public ArrayList<String> links;
    public ArrayList<String> thumbs;
    public ArrayList<String> dimensions;
    public ArrayList<String> ids;
    public ArrayList<String> categories;
    public ArrayList<String> hosts;
    /**
     * Replaced with a new instance, not updated, each time a list is parsed.
     */
    public WallpaperLikeAdapter adapter;
    public RequestQueue requestQueue;
    public FrameLayout adContainer;
    public AdView bannerAd;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Only inflates the layout; all setup waits for onViewCreated, which receives the inflated
        // root.
        return inflater.inflate(R.layout.fragment_layout, container, false);
    }
    
    public void parseWallpapers(final String response) {
        try {
            // The response must be a top-level JSON array of objects, each with id, cat, host,
            // link, thumb and dim string keys.
            final JSONArray resultArray = new JSONArray(response);
            for (int i = 0; i < resultArray.length(); ++i) {
                final JSONObject singleImage = resultArray.getJSONObject(i);
                // Every key is read before any list grows, so the lists keep the same length.
                final String id = singleImage.getString("id");
                final String cat = singleImage.getString("cat");
                final String host = singleImage.getString("host");
                final String link = singleImage.getString("link");
                final String thumb = singleImage.getString("thumb");
                final String dim = singleImage.getString("dim");
                this.ids.add(id);
                this.categories.add(cat);
                this.hosts.add(host);
                this.links.add(link);
                this.thumbs.add(thumb);
                this.dimensions.add(dim);
            }
        }
        catch (JSONException e) {
            // A malformed object ends the loop; objects parsed before it stay in the lists.
            this.failedText.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Fresh lists on each view creation, so a recreated view does not add to old entries.
        this.links = new ArrayList<String>();
        this.thumbs = new ArrayList<String>();
        this.dimensions = new ArrayList<String>();
        this.ids = new ArrayList<String>();
        this.categories = new ArrayList<String>();
        this.hosts = new ArrayList<String>();

        this.progressBar = view.findViewById(R.id.download_progress);
        this.progressBar.setVisibility(View.VISIBLE);

        this.adContainer = view.findViewById(R.id.ad_container);
        // Created in code and added to the container, then given its size before the delayed load
        // below, since the Ads SDK needs the size set before loadAd.
        this.bannerAd = new AdView(this.getActivity());
        this.bannerAd.setAdUnitId(this.getString(R.string.banner_ad_id));
        this.adContainer.addView(this.bannerAd);
        final DisplayMetrics outMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Converts pixels to dp because the adaptive size takes a width in dp: 1080 px at density
        // 2.625 gives 411.
        final int adWidth = (int)(outMetrics.widthPixels / outMetrics.density);
        final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getActivity().getBaseContext(), adWidth);
        this.bannerAd.setAdSize(adSize);
        this.failedText = view.findViewById(R.id.failed_text);
        this.failedText.setVisibility(View.INVISIBLE);
        this.retryButton = view.findViewById(R.id.retry_button);
        this.retryButton.setVisibility(View.INVISIBLE);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Retry puts the views back into the loading state and fetches again;
                // fetchWallpapers makes its own request queue, so retry works even after the
                // cached path ran.
                WallpaperListFragment.this.failedText.setVisibility(View.INVISIBLE);
                WallpaperListFragment.this.retryButton.setVisibility(View.INVISIBLE);
                WallpaperListFragment.this.progressBar.setVisibility(View.VISIBLE);
                WallpaperListFragment.this.fetchWallpapers();
            }
        });

        // The load runs 100 ms later on the thread that created the Handler, after onViewCreated
        // has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestBannerAdDelayed(WallpaperListFragment.this);
            }
        }, 100L);

        this.gridView = view.findViewById(R.id.gridview);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View itemView, final int position, final long rowId) {
                // Positions index straight into the lists, which only matches the grid while the
                // adapter was built from these same lists.
                final Intent myIntent = new Intent(WallpaperListFragment.this.getActivity(), ImageViewerPortII.class);
                myIntent.putExtra("id", WallpaperListFragment.this.ids.get(position));
                myIntent.putExtra("category", WallpaperListFragment.this.categories.get(position));
                myIntent.putExtra("url", WallpaperListFragment.this.links.get(position));
                myIntent.putExtra("dimensions", WallpaperListFragment.this.dimensions.get(position));
                myIntent.putExtra("host", WallpaperListFragment.this.hosts.get(position));
                WallpaperListFragment.this.startActivity(myIntent);
            }
        });

        // download the list only when no cached response exists
        if (TempLinks.editorsWallJson.equals("")) {
            this.requestQueue = Volley.newRequestQueue(this.getActivity());
            this.fetchWallpapers();
        }
        else {
            // Clearing first keeps a second parse from duplicating entries.
            this.clearLists();
            this.parseWallpapers(TempLinks.editorsWallJson);
            this.progressBar.setVisibility(View.INVISIBLE);
            // A detached fragment also counts as failure, since the adapter needs the activity as
            // its context.
            if (this.thumbs.size() <= 0 || this.dimensions.size() <= 0 || this.links.size() <= 0 || this.getActivity() == null) {
                this.failedText.setVisibility(View.VISIBLE);
                this.retryButton.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.INVISIBLE);
            }
            else {
                this.adapter = new WallpaperLikeAdapter(this.getActivity(), this.categories, this.hosts, this.thumbs, this.dimensions, this.ids);
                this.gridView.setAdapter(this.adapter);
                // Tells the grid its old data is gone, so it redraws from the new adapter.
                this.adapter.notifyDataSetInvalidated();
            }
        }
    }
    
    /**
     * Static helper that the delayed runnable calls to load the banner on the given fragment.
     */
    public static void requestBannerAdDelayed(final WallpaperListFragment fragment) {
        fragment.loadBannerAd();
    }
    
    public final void loadBannerAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        // Depends on setAdUnitId and setAdSize having run in onViewCreated before the delayed call
        // arrives.
        this.bannerAd.loadAd(adRequest);
    }
    
    public final void fetchWallpapers() {
        final Request<String> myRequest = new StringRequest(Request.Method.GET, this.listUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                if (response == null) {
                    WallpaperListFragment.this.failedText.setVisibility(View.VISIBLE);
                    WallpaperListFragment.this.retryButton.setVisibility(View.VISIBLE);
                    WallpaperListFragment.this.progressBar.setVisibility(View.INVISIBLE);
                }
                // Keeps the raw body in a static field, so a later onViewCreated parses it instead
                // of downloading again.
                TempLinks.editorsWallJson = response;
                WallpaperListFragment.this.clearLists();
                WallpaperListFragment.this.parseWallpapers(response);
                WallpaperListFragment.this.progressBar.setVisibility(View.INVISIBLE);
                // Any empty list or a detached fragment counts as failure; a response of [] leaves
                // all lists empty and lands here.
                if (WallpaperListFragment.this.thumbs.size() <= 0 || WallpaperListFragment.this.dimensions.size() <= 0 || WallpaperListFragment.this.links.size() <= 0 || WallpaperListFragment.this.getActivity() == null) {
                    WallpaperListFragment.this.failedText.setVisibility(View.VISIBLE);
                    WallpaperListFragment.this.retryButton.setVisibility(View.VISIBLE);
                    WallpaperListFragment.this.progressBar.setVisibility(View.INVISIBLE);
                }
                else {
                    WallpaperListFragment.this.adapter = new WallpaperLikeAdapter(WallpaperListFragment.this.getActivity(), WallpaperListFragment.this.categories, WallpaperListFragment.this.hosts, WallpaperListFragment.this.thumbs, WallpaperListFragment.this.dimensions, WallpaperListFragment.this.ids);
                    WallpaperListFragment.this.gridView.setAdapter(WallpaperListFragment.this.adapter);
                    WallpaperListFragment.this.adapter.notifyDataSetInvalidated();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Both network failures and HTTP error statuses arrive here and show the retry
                // path.
                WallpaperListFragment.this.failedText.setVisibility(View.VISIBLE);
                WallpaperListFragment.this.retryButton.setVisibility(View.VISIBLE);
                WallpaperListFragment.this.progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // A new queue on each call; the fragment must still be attached, since newRequestQueue
        // uses the activity as its context.
        this.requestQueue = Volley.newRequestQueue(this.getActivity());
        // Turns off Volley's cache so each fetch or retry goes to the server.
        myRequest.setShouldCache(false);
        this.requestQueue.add(myRequest);
    }
    
    /**
     * Clears all six lists together so they keep the same length.
     */
    public void clearLists() {
        this.links.clear();
        this.thumbs.clear();
        this.dimensions.clear();
        this.ids.clear();
        this.categories.clear();
        this.hosts.clear();
    }
    
    public WallpaperListFragment() {
        super();
        // The list endpoint is fixed here at construction and read by each fetch.
        this.listUrl = "http://api.example/10K_Nature_New/V5/10k_nature_read_editors_choice.php";
    }
    
}
