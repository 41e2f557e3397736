/*
 * Shows a grid of wallpaper categories and opens WallpapersGrid for the tapped one. The category
 * list comes either from an HTTP GET handled by Volley or from text already held in
 * TempLinks.categoriesWallJson. Both paths run the same steps in the same order: clearLists, then
 * parseCategories, then trimNewlines, then a size check that either installs a new
 * CategoryGridAdapter or shows the failure text and retry button. A banner ad is loaded in
 * onCreate, and an interstitial is loaded for display when the user presses back.
 */
package com.zalvetro.naturewallpaperz;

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
import app.gallery.CategoryAdCallback;
import app.gallery.CategoryGridAdapter;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

/**
 * Category grid screen. The list of categories is fetched once, kept in
 * TempLinks.categoriesWallJson, and later instances rebuild the grid from the cached text without a
 * new request.
 */
public class Categories extends AppCompatActivity {

    /*Variables for the JSON request*/
    public ArrayList<String> names;
    /**
     * parseCategories fills this list, names and pageLinks together, so index i in each list comes
     * from the same JSON element; the grid adapter reads only names and this list.
     */
    public ArrayList<String> imageLinks;
    public ArrayList<String> pageLinks;
    public GridView gridView;
    /**
     * Display width in physical pixels, set in onCreate; the grid is built only when this is above
     * zero.
     */
    public int screenWidth;
    public CategoryGridAdapter adapter;
    /**
     * Created in onCreate before either branch can call loadCategories, which adds its request
     * here.
     */
    public RequestQueue requestQueue;

    public ProgressBar progressBar;
    public Button retryButton;
    public TextView failedText;

    public FrameLayout adContainer;
    public AdView bannerAd;

    /**
     * Null until InterstitialLoadCallback reports a loaded ad, and set back to null on a failed
     * load; onBackPressed checks it before showing.
     */
    public InterstitialAd interstitialAd;

    /*Creates the request to read our PHP file for the list of categories*/

    public final void loadCategories() {
        // The raw response text is stored in TempLinks.categoriesWallJson before it is parsed, so
        // later instances of this screen reuse that text whether or not it parses.
        Request<String> JSONRequest = new StringRequest(Request.Method.GET, "http://wallpapers-api.example/10K_Nature_New/V5/categories_read_main.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response == null) {
                    failedText.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                TempLinks.categoriesWallJson = response;


                // Clearing first makes a retry replace the earlier results instead of appending to
                // them.
                clearLists();
                parseCategories(response);
                trimNewlines();

                progressBar.setVisibility(View.INVISIBLE);

                // The grid appears only when both lists are non-empty and equal in length. For
                // example, 12 elements with all keys give 12 names and 12 links and the adapter is
                // built. An empty array "[]" gives zero names and falls through to the failure
                // views.
                if (imageLinks.size() > 0 && names.size() > 0 && screenWidth > 0 &&
                        imageLinks.size() == names.size()) {

                    // A new adapter over the refilled lists replaces the one built in onCreate.
                    adapter = new CategoryGridAdapter(getBaseContext(), screenWidth, imageLinks, names);
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetInvalidated();


                } else {
                    failedText.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            // Any network or HTTP error lands here. The cache field is left as it was, so the next
            // onCreate makes a request again if nothing was cached.
            @Override
            public void onErrorResponse(VolleyError error) {
                failedText.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        // Volley keeps no copy of the response on disk; the only reuse is through
        // TempLinks.categoriesWallJson.
        JSONRequest.setShouldCache(false);
        requestQueue.add(JSONRequest);
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load finishes asynchronously, and its result reaches interstitialAd through
        // InterstitialLoadCallback.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_id), adRequest, new InterstitialLoadCallback());


    }

    /**
     * Keeps a loaded interstitial in categories.interstitialAd; a failed load clears it.
     */
    public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

        /**
         * Refers to the enclosing activity; the callback object itself is what onAdLoaded hands to
         * CategoryAdCallback.
         */
        public final Categories categories = Categories.this;

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Handle the error
            interstitialAd = null;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            interstitialAd = ad;
            // The full-screen callback is attached as soon as the ad arrives, before onBackPressed
            // can show it.
            interstitialAd.setFullScreenContentCallback(new CategoryAdCallback(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_layout);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setTitle("Categories");

        imageLinks = new ArrayList<>();
        names = new ArrayList<>(); //Gonna be our categories
        pageLinks = new ArrayList<>();

        requestQueue = Volley.newRequestQueue(getBaseContext());
        // The grid gets an adapter over the still-empty lists so that it has one before any data
        // arrives.
        adapter = new CategoryGridAdapter(getBaseContext(), screenWidth, imageLinks, names);

        gridView = findViewById(R.id.gridview);
        gridView.setAdapter(adapter);

        progressBar = findViewById(R.id.download_progress);
        progressBar.setVisibility(View.VISIBLE);
        retryButton = findViewById(R.id.retry_button);
        retryButton.setVisibility(View.INVISIBLE);
        // Retry always goes to the network, not to the cached text.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failedText.setVisibility(View.INVISIBLE);
                retryButton.setVisibility(Button.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                loadCategories();

            }
        });

        failedText = findViewById(R.id.failed_text);
        failedText.setVisibility(View.INVISIBLE);

        // To prepare ads
        adContainer = findViewById(R.id.ad_container);
        bannerAd = new AdView(getBaseContext());
        bannerAd.setAdUnitId(getString(R.string.banner_ad_id));
        adContainer.addView(bannerAd);

        AdRequest adRequest = new AdRequest.Builder().build();

        DisplayMetrics adMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(adMetrics);

        float widthPixels = adMetrics.widthPixels;
        float density = adMetrics.density;

        // Adaptive banners take their width in density-independent pixels, for example 1080 px /
        // 2.625 = 411 dp.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getBaseContext(), adWidth);
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
        loadInterstitialAd();

        // The position indexes names, which the adapter was built from with the same length as
        // imageLinks.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent wallpaperPage = new Intent(getBaseContext(), WallpapersGrid.class);
                wallpaperPage.putExtra("category", names.get(position));
                wallpaperPage.putExtra("url", "http://wallpapers-api.example/10K_Nature_New/V5/10k_nature_read_all.php");
                startActivity(wallpaperPage);

            }
        });

        // An empty string means nothing is cached yet; calling equals requires the field to be
        // non-null here.
        if (TempLinks.categoriesWallJson.equals("")) { //Nothing in the cache
            loadCategories();

        } else {

            // Runs the same steps as the network success path, with no request made.
            clearLists();
            parseCategories(TempLinks.categoriesWallJson);
            trimNewlines();

            progressBar.setVisibility(View.INVISIBLE);

            if (imageLinks.size() > 0 && names.size() > 0 && screenWidth > 0 &&
                    imageLinks.size() == names.size()) {

                adapter = new CategoryGridAdapter(getBaseContext(), screenWidth, imageLinks, names);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetInvalidated();


            } else {
                failedText.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

        }

    }


    /**
     * replace removes every newline anywhere in each string, not only at the ends: "Forest\n"
     * becomes "Forest" and "a\nb" becomes "ab".
     */
    public void trimNewlines() {

        String editedString;

        for (int i=0; i < names.size(); i++) {
            editedString = names.get(i).replace("\n", "");
            names.set(i, editedString);
        }

        for (int i=0; i < imageLinks.size(); i++) {
            editedString = imageLinks.get(i).replace("\n", "");
            imageLinks.set(i, editedString);
        }

        for (int i=0; i < pageLinks.size(); i++) {
            editedString = pageLinks.get(i).replace("\n", "");
            pageLinks.set(i, editedString);
        }

    }

    public void clearLists() {

        names.clear();
        imageLinks.clear();
        pageLinks.clear();

    }

    /**
     * Each element must have "name", "img_link" and "page_link", and they are added one after
     * another. If element 3 lacks "img_link", names ends one longer than imageLinks and the
     * caller's size check shows the failure views. If only "page_link" is missing, the first two
     * lists stay equal and the earlier elements are still shown.
     */
    public void parseCategories(String response) {

        JSONArray jsonArray;
        JSONObject jsonObject;

        try {
            jsonArray = new JSONArray(response);

            for (int index = 0; index < jsonArray.length(); index++) {
                jsonObject = jsonArray.getJSONObject(index);



                names.add(jsonObject.getString("name"));
                imageLinks.add(jsonObject.getString("img_link"));
                pageLinks.add(jsonObject.getString("page_link"));
            }


        } catch (JSONException e) {
            // Catch if error occurs.
            failedText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            return;
        }

    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown and the counters are reset only when an ad has loaded; finish
        // runs either way.
        if (interstitialAd != null) {
            interstitialAd.show(this);
            AdDisplayCounter.resetCounts();
            AdDisplayCounter.resetViewLimit();
        }
        finish();
    }
}
