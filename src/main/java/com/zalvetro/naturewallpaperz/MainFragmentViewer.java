/*
 * Hosts an eight-tab pager, starts the mobile ads SDK, warns when there is no connection, and
 * raises an app-launch count kept in shared preferences. Pressing back leads through a chain of
 * prompts. The rating dialog shows until the rating status is "Never" or "Rated". After that, an
 * HD-app dialog shows while its status is "NotShown". The dialogs and the options menu store these
 * statuses through prefs and open store listings with ACTION_VIEW, showing a toast when no app can
 * handle the link. The back and menu handlers use prefs and adHelper, so onCreate must run first.
 */
package com.zalvetro.naturewallpaperz;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import app.gallery.AdDisplayCounter;
import app.gallery.LikePreferences;
import app.gallery.PlayServicesChecker;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import core.app.helpers.PagerAdapter;

import java.util.ArrayList;

public class MainFragmentViewer extends AppCompatActivity {

    public ViewPager2 viewPager;
    public PagerAdapter pagerAdapter;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    /**
     * Titles are read by pager position, so index 1 is "Recent". The list needs an entry for every
     * page the adapter reports, or get(position) throws.
     */
    public ArrayList<String> tabTitles;
    public LikePreferences prefs;
    public PlayServicesChecker networkChecker;
    /**
     * Used by both the share action and the rate actions.
     */
    public String ownAppUrl = "https://play.google.com/store/apps/details?id=com.example.wallpapers.nature";
    public String hdAppUrl = "https://play.google.com/store/apps/details?id=com.example.wallpapers.hd";
    public String proAppUrl = "https://play.google.com/store/apps/details?id=com.example.wallpapers.naturepro";
    public AdDisplayCounter adHelper;

    @Override
    public void onBackPressed() {
        // Counts are saved on every back press, including presses that only open a dialog and
        // leave the activity running.
        adHelper.saveCounts();
        // Any other rating status, including one never set, shows the rate dialog instead of
        // leaving. That dialog's buttons then decide whether the activity finishes.
        if (prefs.getRatingStatus().equals("Never") || prefs.getRatingStatus().equals("Rated")) {
            // On first run the key is missing, so "NotShown" is stored before the check. The HD
            // prompt then appears on that back press.
            if (prefs.prefs.contains("HD_Status")) {
                prefs.hdStatus = prefs.prefs.getString("HD_Status", "NotShown");
            } else {
                prefs.setHdStatus("NotShown");
            }
            if (prefs.hdStatus.equals("NotShown")) {
                showInstallDialog();
            } else {
                // Reached once the HD prompt has been answered with Never or Install, so back then
                // exits directly.
                finish();
            }
        } else {
            showRateDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_viewer);
        // The completion callback is empty, and nothing in this activity waits for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });

        tabTitles = new ArrayList<>();
        tabTitles.add("Categories");
        tabTitles.add("Recent");
        tabTitles.add("Editors Choice");
        tabTitles.add("Popular");
        tabTitles.add("Trending");
        tabTitles.add("Random");
        tabTitles.add("Favorite");
        tabTitles.add("More Apps");

        prefs = new LikePreferences(getBaseContext());
        networkChecker = new PlayServicesChecker();
        adHelper = new AdDisplayCounter(getBaseContext());
        // A status of 0 opens the no-internet dialog, whose only button closes the activity. The
        // isFinishing guard keeps a dialog from being shown on an activity that is already going
        // away.
        if (networkChecker.getConnectivityStatus(getBaseContext()) == 0) {
            if (!this.isFinishing()) {
                showNoInternetDialog();
            }
        }

        // Load the stored count of viewed activities, creating it on first run
        LikePreferences adPrefs = adHelper.prefs;
        // The default of 1 and the first-run value of 1 agree. commit() writes synchronously, so
        // the key exists before the next read. On a first run, 1 is stored and the in-memory count
        // becomes 2.
        if (adPrefs.prefs.contains("Viewed_Activities")) {
            adPrefs.activityCount = adPrefs.prefs.getInt("Viewed_Activities", 1);
        } else {
            adPrefs.activityCount = 1;
            SharedPreferences.Editor editor = adPrefs.prefs.edit();
            editor.putInt("Viewed_Activities", adPrefs.activityCount);
            editor.commit();
        }
        // viewCount is static, so the value placed here is shared with every other user of
        // AdDisplayCounter in the process.
        AdDisplayCounter.viewCount = adPrefs.activityCount;
        // Whatever resetViewLimit leaves in the static count is thrown away. The loaded value is
        // restored, and then this launch adds one. For example, a stored 4 becomes 5 here, but the
        // new value is not written back here.
        int savedCount = AdDisplayCounter.viewCount;
        AdDisplayCounter.resetViewLimit();
        AdDisplayCounter.viewCount = savedCount;
        AdDisplayCounter.viewCount++;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was set as the action bar on the line before, so getSupportActionBar returns
        // it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Instantiate a ViewPager2 and a PagerAdapter.
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        pagerAdapter = new PagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the "Recent" tab instead of the first tab, "Categories".
        viewPager.setCurrentItem(1);

        // attach must follow setAdapter, because the mediator creates one tab per adapter page
        // when attached. Each tab is labelled with the tabTitles entry at its position.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabTitles.get(position))).attach();
    }

    /**
     * Any exception is swallowed, so a failed share gives the user no feedback.
     */
    public void shareApp() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, ownAppUrl);
            startActivity(Intent.createChooser(sharingIntent, "Share link using"));
        } catch (Exception e) {
        }
    }

    /**
     * Exit leaves the HD status unchanged, so the prompt returns on the next back press. Never
     * stores a status and closes the activity. Install stores "Install" and keeps the activity
     * open, so the next back press finishes it.
     */
    public void showInstallDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Free HD Wallpapers");
        alert.setMessage("Hey!!! Like this app, Please try our HD wallpapers app for android.");
        alert.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alert.setNeutralButton("Never", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.setHdStatus("Never");
                dialog.dismiss();
                finish();
            }
        });
        alert.setPositiveButton("Install", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.setHdStatus("Install");
                // The status is stored before the launch, so it counts as handled even when no app
                // opens the link.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hdAppUrl)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * The only button finishes the activity. Dismissing the dialog another way, such as touching
     * outside, leaves the activity running without a connection.
     */
    public void showNoInternetDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("No Internet");
        alert.setMessage("Sorry no Internet connection found!");
        alert.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert.create().show();
    }

    public void showRateDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Rate This App");
        alert.setMessage("If you enjoy the app, please take a moment to rate us.");
        alert.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the count starts at 0, the first three Exits raise it to 3. The fourth Exit
                // stores "Never", and from then on back presses go to the HD prompt.
                if (prefs.getRatePromptCount() < 3) {
                    prefs.incrementRatePromptCount();
                    dialog.dismiss();
                    finish();

                } else {
                    prefs.setRatingStatus("Never");
                    dialog.dismiss();
                    finish();
                }
            }
        });

        alert.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Rated" is stored before the link is tried, so the rate prompt stops even if
                // opening the listing fails. The activity stays open after this button.
                prefs.setRatingStatus("Rated");
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ownAppUrl)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // menu_main is shared with MainActivity; this screen shows only the items it handles.
        menu.removeItem(R.id.my_fav);
        menu.removeItem(R.id.my_fav_wall);
        menu.removeItem(R.id.categories);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_exit:
                // Saves counts as back does, but skips the rating and HD prompts entirely.
                adHelper.saveCounts();
                finish();
                return true;
            case R.id.share_app:
                shareApp();
                return true;
            case R.id.rate_us:
                // Same effect as the dialog's Rate button: the status becomes "Rated" whether or
                // not a store app opens.
                prefs.setRatingStatus("Rated");
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ownAppUrl)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.no_ads:
                try {
                    // Opens the listing for proAppUrl and stores no status.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(proAppUrl)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.more_apps:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                // Unhandled items, including home, go to the superclass, which decides whether
                // they are consumed.
                return super.onOptionsItemSelected(item);
        }
    }
}
