/*
 * Shows a grid of wallpaper thumbnails for one category. The base URL and the category come from
 * the launching intent, and the list itself is fetched as a JSON array with Volley. onCreate
 * builds the request URL, sets up a banner, starts an interstitial load, and creates five parallel
 * lists before calling fetchWallpapers. The response handler refills those lists and swaps in a
 * new adapter, or shows the failure text and retry button. Tapping a cell sends the same index of
 * every list to ImageViewerPortII, so the lists must stay index-aligned; pressing back shows the
 * interstitial, if one loaded, before finishing.
 */
package com.zalvetro.naturewallpaperz;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.gallery.AdDisplayCounter;
import app.gallery.AdFullScreenCallback;
import app.gallery.PlayServicesChecker;
import app.gallery.WallpaperLikeAdapter;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpapersGrid extends AppCompatActivity {
    /**
     * url is replaced in onCreate by the intent's "url" extra plus a "?category=" query, and every
     * fetch reuses it unchanged.
     */
    public String url = "", category = "";
    /**
     * Index i of each list describes the same wallpaper. Only fetchWallpapers fills them, and the
     * click handler reads all five at one position.
     */
    public ArrayList<String> links, thumbs, dimensions, ids, hosts;
    public GridView gridView;
    public int screenWidth;
    public WallpaperLikeAdapter adapter;
    public PlayServicesChecker connectionChecker;
    public android.app.AlertDialog.Builder dialogBuilder;
    public RequestQueue requestQueue;
    public int pageIndex = 0;
    /**
     * Stays null until InterstitialLoadCallback.onAdLoaded runs; onBackPressed checks for null
     * before showing it.
     */
    public InterstitialAd interstitialAd;
    public AdView bannerAd;
    public FrameLayout adContainer;
    public ProgressBar progressBar;
    public TextView failedText;
    public Button retryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_wallpapers);

        //Check for Internet connection...
        connectionChecker = new PlayServicesChecker();

        // A status of 0 is treated as offline. The dialog does not stop onCreate, so the fetch
        // below is still queued.
        if (connectionChecker.getConnectivityStatus(getBaseContext()) == 0 && !isFinishing()) {

            showNoInternetDialog();
        }
        //..............Toolbar implementation...................//
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        //..................Ad View Setup Starts Here...................//
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        bannerAd = new AdView(getBaseContext());

        bannerAd.setAdUnitId(getString(R.string.banner_ad_id));

        adContainer.addView(bannerAd);

        AdRequest adRequest = new AdRequest.Builder().build();

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;

        // The adaptive banner takes its width in dp, so pixels are divided by density: 1080 px at
        // density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getBaseContext(), adWidth);

        bannerAd.setAdSize(adSize);

        bannerAd.loadAd(adRequest);

        loadInterstitialAd();

        //..................Ad View Setup Ends Here...................//


        //............Get items from intent................//
        Intent intent = getIntent();
        // The launching intent must carry a "url" extra, since replaceAll is called on it
        // directly.
        url = intent.getStringExtra("url");
        // Spaces in the base url are encoded here, and the category is encoded as it is appended.
        // For example, "a b" with category "Sea & Sky" becomes "a%20b?category=Sea%20%26%20Sky".
        url = url.replaceAll(" ", "%20");
        category = intent.getStringExtra("category");
        getSupportActionBar().setTitle(category + " Wallpapers");

        url = url + "?category=" + Uri.encode(category);

        //..............Assign array lists.............//
        links = new ArrayList<String>();
        thumbs = new ArrayList<String>();
        dimensions = new ArrayList<String>();
        ids = new ArrayList<String>();
        hosts = new ArrayList<String>();
        //........................................................//

        requestQueue = Volley.newRequestQueue(getBaseContext());
        ((DiskBasedCache) requestQueue.getCache()).clear();
        //.........Get the screen size...................//
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The fetch handler shows the grid only if this width is positive.
        screenWidth = displaymetrics.widthPixels;
        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        progressBar.setVisibility(View.VISIBLE);

        retryButton = (Button) findViewById(R.id.retry_button);
        // The retry button and failure text start hidden and are shown only by the failure paths
        // in fetchWallpapers.
        retryButton.setVisibility(View.INVISIBLE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failedText.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                reload(WallpapersGrid.this);
            }
        });

        failedText = (TextView) findViewById(R.id.failed_text);
        failedText.setVisibility(View.INVISIBLE);
        // The first adapter wraps the still-empty lists so the grid has an adapter before any data
        // arrives.
        adapter = new WallpaperLikeAdapter(WallpapersGrid.this, null, hosts,
                thumbs, dimensions, ids);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        // The request runs asynchronously, and Volley delivers the result on the main thread after
        // onCreate has returned.
        fetchWallpapers();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while links is empty or its length differs from thumbs, so
                // get(position) stays in range.
                if (links.size() > 0 && links.size() == thumbs.size()) {
                    String fileName = getFileName(links.get(position));

                    Intent intent = new Intent(getBaseContext(), ImageViewerPortII.class);
                    intent.putExtra("id", ids.get(position));
                    intent.putExtra("category", category);
                    intent.putExtra("url", links.get(position));
                    intent.putExtra("image_name", fileName);
                    intent.putExtra("dimensions", dimensions.get(position));
                    intent.putExtra("host", hosts.get(position));
                    intent.putExtra("position", position);
                    startActivity(intent);
                }

            }
        });
    }

    public final void fetchWallpapers() {
        Request<String> asyncJsonRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response == null) {
                        failedText.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    // Clearing first means a retry replaces the previous results instead of
                    // appending to them.
                    links.clear();
                    thumbs.clear();
                    dimensions.clear();
                    ids.clear();
                    hosts.clear();
                    JSONArray jsonArray = new JSONArray(response);
                    // Every entry must carry all five keys. A missing key throws JSONException and
                    // stops the loop part-way. Each entry's keys are read before any list grows,
                    // so the lists keep the same length.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String host = jsonObject.getString("host");
                        String link = jsonObject.getString("link");
                        String thumb = jsonObject.getString("thumb");
                        String dim = jsonObject.getString("dim");
                        ids.add(id);
                        hosts.add(host);
                        links.add(link);
                        thumbs.add(thumb);
                        dimensions.add(dim);
                    }
                    // Each of the five passes strips embedded newlines from one list, so "abc\n"
                    // becomes "abc". The lists have equal length, so every index is covered.
                    for (int i = 0; i < ids.size(); i++) {
                        String id = ids.get(i).replace("\n", "");
                        ids.set(i, id);
                    }
                    for (int i = 0; i < hosts.size(); i++) {
                        String host = hosts.get(i).replace("\n", "");
                        hosts.set(i, host);
                    }
                    for (int i = 0; i < thumbs.size(); i++) {
                        String thumb = thumbs.get(i).replace("\n", "");
                        thumbs.set(i, thumb);
                    }
                    for (int i = 0; i < links.size(); i++) {
                        String link = links.get(i).replace("\n", "");
                        links.set(i, link);
                    }
                    for (int i = 0; i < dimensions.size(); i++) {
                        String dim = dimensions.get(i).replace("\n", "");
                        dimensions.set(i, dim);
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    //.........Show the grid if thumbs and links were loaded, else show the retry views...
                    if (thumbs.size() > 0 && thumbs != null && dimensions.size() > 0 && dimensions != null && links.size() > 0 && links != null && screenWidth > 0) {
                        // A new adapter is built over the refilled lists and set on the grid,
                        // replacing the one from onCreate.
                        adapter = new WallpaperLikeAdapter(WallpapersGrid.this,
                                null, hosts, thumbs,
                                dimensions, ids);
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetInvalidated();
                    } else {
                        failedText.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    failedText.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A lost connection is recognised by its class name in the error string. Other
                // errors, such as timeouts or server errors, only show the retry views.
                if (error.toString().contains("NoConnectionError")) {

                    if (!isFinishing()) {
                        showNoInternetDialog();
                    }

                }
                failedText.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        asyncJsonRequest.setShouldCache(false);
        requestQueue.add(asyncJsonRequest);
    }

    /**
     * Called only from onCreate in this class. The loaded ad or the failure arrives later in
     * InterstitialLoadCallback.
     */
    public void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_ad_id), adRequest, new InterstitialLoadCallback());

    }

    /**
     * Keeps a loaded interstitial in wallpapersGrid.interstitialAd; a failed load clears it.
     */
    public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

        /**
         * Refers to the enclosing activity. AdFullScreenCallback is handed this callback object,
         * not the activity itself.
         */
        public final WallpapersGrid wallpapersGrid = WallpapersGrid.this;

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // Handle the error
            interstitialAd = null;
        }


        @Override
        public void onAdLoaded(InterstitialAd ad) {

            // Storing the ad here is what makes onBackPressed show it.
            interstitialAd = ad;

            // Set the fullscreen callback

            interstitialAd.setFullScreenContentCallback(new AdFullScreenCallback(this));

        }
    }

    /**
     * The retry button hides the failure views and shows the progress bar before calling this,
     * while the dialog's Retry calls it directly.
     */
    public static void reload(WallpapersGrid grid) {
        grid.fetchWallpapers();
    }

    /**
     * Shown from onCreate when offline and from the fetch error handler on a NoConnectionError.
     * Settings opens the system Wi-Fi picker by its action string.
     */
    public void showNoInternetDialog() {
        dialogBuilder = new android.app.AlertDialog.Builder(WallpapersGrid.this);
        dialogBuilder.setTitle("No Internet");
        dialogBuilder.setMessage("Bad Connection. Please check your Internet connection.");
        dialogBuilder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reload(WallpapersGrid.this);
            }
        });
        dialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                WallpapersGrid.this.startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
            }
        });
        dialogBuilder.create().show();
    }


    /**
     * Returns the text after the last slash: "x/y/leaf.jpg" gives "leaf.jpg". A path without a
     * slash comes back whole, and because split drops trailing empty strings, "a/b/" gives "b".
     */
    public String getFileName(String filePath) {
        String[] stringArray = filePath.split("/");
        String fileName = stringArray[stringArray.length - 1];
        return fileName;
    }

    @Override
    public void onBackPressed() {
        // The ad is shown and the AdDisplayCounter counts are reset only when an interstitial has
        // loaded; finish runs either way.
        if (interstitialAd != null) {
            interstitialAd.show(WallpapersGrid.this);

            AdDisplayCounter.resetCounts();

            AdDisplayCounter.resetViewLimit();

        }
        finish();
    }



    @Override
    public void onResume() {
        super.onResume();
    }
}
