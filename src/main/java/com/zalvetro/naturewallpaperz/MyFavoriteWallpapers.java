/*
 * Lists the user's liked wallpapers in a grid and opens ImageViewerPortII for the tapped one.
 * onCreate appends the liked ids from LikePreferences to favoritesUrl as a query parameter, sets
 * up the views and ads, and then calls loadFavorites. loadFavorites sends one Volley GET and
 * parses the JSON array into six parallel lists, one entry per element. It strips newlines from
 * every list and installs a FavoriteWallpaperAdapter, or it shows failure text and a retry button.
 * A connection check in onCreate and connection errors from the request both lead to a dialog
 * offering Retry or the Wi-Fi settings. The retry button and the dialog both reload through
 * reloadFavorites.
 */
package com.zalvetro.naturewallpaperz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import app.gallery.FavoriteWallpaperAdapter;
import app.gallery.FavoritesAdCallback;
import app.gallery.LikePreferences;
import app.gallery.PlayServicesChecker;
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

public class MyFavoriteWallpapers extends AppCompatActivity {

    /**
     * onCreate appends "?fav_ids=" and the liked ids once per instance, before the first request
     * reads this field.
     */
    public String favoritesUrl = "http://wallpapers-api.example/10K_Nature_New/V5/10k_nature_read_my_favourites.php";

    /**
     * This list and the five below it are parallel lists: index i in each comes from array element
     * i. The adapter reads hosts, thumbs, dimensions and ids, while the click handler also uses
     * links and categories.
     */
    public ArrayList<String> links;
    public ArrayList<String> dimensions;
    public ArrayList<String> thumbs;
    public ArrayList<String> categories;
    public ArrayList<String> ids;
    public ArrayList<String> hosts;

    /**
     * Used only in onCreate, for the connectivity check that can show the no-internet dialog.
     */
    public PlayServicesChecker playServicesChecker;

    public GridView gridView;
    public FavoriteWallpaperAdapter adapter;
    public int screenWidth;
    public ProgressBar progressBar;
    public Button retryButton;
    public TextView failedText;

    public InterstitialAd interstitialAd;
    public RequestQueue requestQueue;

    public AlertDialog.Builder noInternetDialog;

    public AdView bannerAd;
    public FrameLayout adContainer;

    /**
     * Supplies the liked ids that are appended to favoritesUrl.
     */
    public LikePreferences favoritesStore;


    /**
     * The same activity instance may call this several times (first load, retry button, dialog
     * Retry), each time against the same favoritesUrl.
     */
    public final void loadFavorites() {

        Request<String> JSONRequest = new StringRequest(Request.Method.GET, favoritesUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {

                    if (response == null) {
                        failedText.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    // Clearing all six lists before parsing makes a reload replace the earlier
                    // results instead of appending to them.
                    links.clear();
                    thumbs.clear();
                    dimensions.clear();
                    ids.clear();
                    categories.clear();
                    hosts.clear();

                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject;

                    for (int index = 0; index < jsonArray.length(); index++) {

                        // Each element needs "id", "cat", "host", "link", "thumb" and "dim". All
                        // are read before any list grows, so a missing key adds nothing to any
                        // list, and the catch below then shows the failure views.
                        jsonObject = jsonArray.getJSONObject(index);

                        String id = jsonObject.getString("id");
                        String cat = jsonObject.getString("cat");
                        String host = jsonObject.getString("host");
                        String link = jsonObject.getString("link");
                        String thumb = jsonObject.getString("thumb");
                        String dim = jsonObject.getString("dim");
                        ids.add(id);
                        categories.add(cat);


                        hosts.add(host);
                        links.add(link);
                        thumbs.add(thumb);
                        dimensions.add(dim);


                    }


                    //Trim all newlines from ids
                    for (int i=0; i < ids.size(); i++) {
                        // replace removes every newline anywhere in the value, for example "12\n"
                        // becomes "12"; the loops below do the same for the remaining lists.
                        String editedString = ids.get(i).replace("\n", "");
                        ids.set(i, editedString);
                    }

                    //Trim all newlines from categories
                    for (int i=0; i < categories.size(); i++) {
                        String editedString = categories.get(i).replace("\n", "");
                        categories.set(i, editedString);
                    }

                    for (int i=0; i < hosts.size(); i++) {
                        String editedString = hosts.get(i).replace("\n", "");
                        hosts.set(i, editedString);
                    }

                    for (int i=0; i < thumbs.size(); i++) {
                        String editedString = thumbs.get(i).replace("\n", "");
                        thumbs.set(i, editedString);
                    }

                    for (int i=0; i < links.size(); i++) {
                        String editedString = links.get(i).replace("\n", "");
                        links.set(i, editedString);
                    }

                    for (int i=0; i < dimensions.size(); i++) {
                        String editedString = dimensions.get(i).replace("\n", "");
                        dimensions.set(i, editedString);
                    }


                    progressBar.setVisibility(View.INVISIBLE);

                    // Only thumbs, dimensions and links are checked for entries. Because all six
                    // lists grow together per element, hosts and ids have the same length. An
                    // empty array "[]" leaves every list empty and lands in the else branch.
                    if (thumbs.size() > 0 && thumbs != null && dimensions.size() > 0 &&
                            dimensions != null && links.size() > 0 && links != null && screenWidth > 0) {

                        // A new adapter over the refilled lists replaces the one built in
                        // onCreate.
                        adapter = new FavoriteWallpaperAdapter(getBaseContext(), hosts, thumbs, dimensions, ids);

                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetInvalidated();


                    } else {
                        failedText.setVisibility(View.VISIBLE);
                        // An empty result ends here, so the message tells the user they have no
                        // favorites instead of reporting a failure.
                        failedText.setText("You do not have any favorite photos");

                        retryButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException e) {

                    // Reached when the text is not a JSON array or an element lacks one of the six
                    // keys; any entries added for earlier elements remain in the lists.
                    failedText.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    return;

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // A missing connection is told apart from other errors by the class name in the
                // error's text. isFinishing keeps the dialog from being shown on an activity that
                // is closing.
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

        //Extra Request Parameters

        JSONRequest.setShouldCache(false);

        requestQueue.add(JSONRequest);

    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_ad_id), adRequest, new InterstitialLoadCallback());


    }

    /**
     * Keeps a loaded interstitial in favorites.interstitialAd; a failed load clears it.
     */
    public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

        /**
         * Refers to the enclosing activity; the callback object itself is passed to
         * FavoritesAdCallback once an ad loads.
         */
        public final MyFavoriteWallpapers favorites = MyFavoriteWallpapers.this;

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Handle the error
            interstitialAd = null;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            interstitialAd = ad;
            // The full-screen callback is attached before onBackPressed can show the ad.
            interstitialAd.setFullScreenContentCallback(new FavoritesAdCallback(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_wallpapers);

        playServicesChecker = new PlayServicesChecker();

        favoritesStore = new LikePreferences(getBaseContext());

        // A status of 0 is treated as no network. The dialog is shown, but onCreate still goes on
        // and issues the request below.
        if (playServicesChecker.getConnectivityStatus(this.getBaseContext()) == 0) {
            //No Internet
            if (!isFinishing()) {
                showNoInternetDialog();
            }
        }

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        //Setup ad
        adContainer = findViewById(R.id.ad_container);
        bannerAd = new AdView(getBaseContext());
        bannerAd.setAdUnitId(getString(R.string.banner_ad_id));
        adContainer.addView(bannerAd);

        AdRequest adRequest = new AdRequest.Builder().build();

        DisplayMetrics adMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(adMetrics);

        float widthPixels = adMetrics.widthPixels;
        float density = adMetrics.density;

        // Adaptive banners take their width in density-independent pixels, for example 1440 px /
        // 3.5 = 411 dp.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getBaseContext(), adWidth);
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);

        loadInterstitialAd();

        // This must happen before loadFavorites, which reads favoritesUrl.
        favoritesUrl += "?fav_ids=" + favoritesStore.getLikedIds();

        getSupportActionBar().setTitle("My Favorites");


        links = new ArrayList<>();
        categories = new ArrayList<>();
        thumbs = new ArrayList<>();
        dimensions = new ArrayList<>();
        ids = new ArrayList<>();
        hosts = new ArrayList<>();

        requestQueue = Volley.newRequestQueue(getBaseContext());
        ((DiskBasedCache) requestQueue.getCache()).clear();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        progressBar.setVisibility(View.VISIBLE);
        retryButton = (Button) findViewById(R.id.retry_button);
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                failedText.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(Button.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Retry reuses the URL that already includes the ids and does not read the liked
                // ids again.
                reloadFavorites(MyFavoriteWallpapers.this);
            }
        });
        failedText = (TextView) findViewById(R.id.failed_text);
        failedText.setVisibility(View.INVISIBLE);

        adapter = new FavoriteWallpaperAdapter(getBaseContext(), hosts, thumbs, dimensions, ids);

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);

        // Called only after the lists, views and adapter exist, because the response and error
        // callbacks use all of them.
        loadFavorites();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Ignores taps until data has loaded. The position then indexes all six parallel
                // lists, which have equal lengths.
                if (links.size() > 0 && links.size() == thumbs.size()) {

                    Intent photoPage = new Intent(getBaseContext(), ImageViewerPortII.class);
                    photoPage.putExtra("id", ids.get(position));
                    photoPage.putExtra("category", categories.get(position));
                    photoPage.putExtra("url", links.get(position));
                    photoPage.putExtra("dimensions", dimensions.get(position));
                    photoPage.putExtra("host", hosts.get(position));
                    // The grid position is passed along with the item's fields.
                    photoPage.putExtra("position", position);
                    startActivity(photoPage);

                }
            }
        });

    }

    /**
     * A static entry point that lets the anonymous listeners trigger a reload on a given instance.
     */
    public static void reloadFavorites(MyFavoriteWallpapers wallpapers) {
        wallpapers.loadFavorites();
    }

    /**
     * Each call builds a new dialog. Retry dismisses it and sends the request again; Settings
     * dismisses it and opens the system Wi-Fi picker through its intent action.
     */
    public void showNoInternetDialog() {

        noInternetDialog = new AlertDialog.Builder(this);
        noInternetDialog.setTitle("No Internet");
        noInternetDialog.setMessage("Bad Connection. Please check your Internet connection.");

        noInternetDialog.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reloadFavorites(MyFavoriteWallpapers.this);
            }
        });

        noInternetDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
            }
        });

        noInternetDialog.create().show();

    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown and the counters are reset only if an ad has loaded; the
        // screen closes either way.
        if (interstitialAd != null) {
            interstitialAd.show(this);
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
