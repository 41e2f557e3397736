/*
 * Shows one wallpaper fetched from the link in the starting intent, lets the user set it as the
 * device wallpaper or save it as a JPEG to Pictures, and loads an interstitial ad that is shown
 * when the user leaves with back. The downloaded bitmap lives in wallpaper and stays null until
 * the image request answers, so both buttons do nothing before then. The ad loads in parallel; its
 * load callback stores it in interstitialAd, and onBackPressed shows it, if present, before
 * finishing.
 */
package com.zalvetro.naturewallpaperz;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.gallery.AdDisplayCounter;
import app.gallery.ImageViewerAdCallback;
import app.gallery.MediaScanListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The wallpaper viewer every grid opens: shows the image at the "url" extra, sets it as the
 * wallpaper and saves it to the gallery.
 */
public class ImageViewerPortII extends AppCompatActivity {

    public String url;
    public ImageView imageView;
    public Bitmap wallpaper;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);
        imageView = findViewById(R.id.item_image);
        // The progress animation stays until the bitmap arrives; on a failed request it is never
        // replaced and only a toast appears.
        imageView.setImageResource(R.drawable.progress_animation);
        url = getIntent().getStringExtra("url");
        loadInterstitialAd();

        // A maximum width and height of 0 ask Volley for the image at full size, decoded as
        // ARGB_8888 for the wallpaper manager and the JPEG encoder.
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                wallpaper = response;
                imageView.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ImageViewerPortII.this, "Could not load the wallpaper", Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(getBaseContext()).add(imageRequest);

        findViewById(R.id.set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });
        findViewById(R.id.save_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWallpaper();
            }
        });
    }

    public void setWallpaper() {
        if (wallpaper == null) {
            return;
        }
        try {
            WallpaperManager.getInstance(this).setBitmap(wallpaper);
            Toast.makeText(this, "Wallpaper set", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not set the wallpaper", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the image to the Pictures folder under the link's file name and has it scanned, so
     * the gallery lists it.
     */
    public void saveWallpaper() {
        if (wallpaper == null) {
            return;
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file is named after the link's last path segment, so a link ending in /lake_calm.jpg
        // gives lake_calm.jpg; a link with no slash gives lastIndexOf -1, so the whole link is
        // used. An existing file of that name is overwritten.
        File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
        // Creates Pictures if it is absent, since opening the stream fails when the folder is
        // missing.
        folder.mkdirs();
        // try-with-resources closes the stream before the scan below, so the scanner sees the
        // complete file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            wallpaper.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the wallpaper", Toast.LENGTH_SHORT).show();
            // On a write failure the scan and the success toast are skipped.
            return;
        }
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, new MediaScanListener(this));
        Toast.makeText(this, "Saved to the gallery", Toast.LENGTH_SHORT).show();
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_ad_id), adRequest, new InterstitialLoadCallback());
    }

    /**
     * Keeps a loaded interstitial in viewer.interstitialAd; a failed load clears it.
     */
    public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

        public final ImageViewerPortII viewer = ImageViewerPortII.this;

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            interstitialAd = null;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            interstitialAd = ad;
            // The full-screen callback is built from this load callback rather than from the
            // activity.
            interstitialAd.setFullScreenContentCallback(new ImageViewerAdCallback(this));
        }
    }

    @Override
    public void onBackPressed() {
        // The display counters are reset only when an ad was available to show; finish runs either
        // way, and super.onBackPressed is not called.
        if (interstitialAd != null) {
            interstitialAd.show(this);
            AdDisplayCounter.resetCounts();
            AdDisplayCounter.resetViewLimit();
        }
        finish();
    }
}
