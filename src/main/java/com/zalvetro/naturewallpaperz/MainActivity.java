/*
 * The app's main screen shows four wallpaper lists as swipeable tabs and gates leaving the app
 * behind a rate prompt and then a one-time promotion prompt. onCreate builds the helper objects,
 * starts the ads SDK half a second later, warns when there is no connection, and loads the stored
 * launch count into the shared counter. Back presses and the menu's exit item both save the ad
 * counts. Choices in the dialogs are written through LikePreferences, so the next back press reads
 * them to decide which prompt, if any, comes first.
 */
package com.zalvetro.naturewallpaperz;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.gallery.AdDisplayCounter;
import app.gallery.LikePreferences;
import app.gallery.PlayServicesChecker;
import app.gallery.WallpaperListFragment;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the tab pager and the options menu, and decides what happens when the user tries to leave.
 */
public class MainActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Store page links: appUrl is used by sharing and both rating paths, hdAppUrl by the promotion
     * dialog's Install button and proAppUrl by the no-ads menu item.
     */
    public String appUrl = "https://play.google.com/store/apps/details?id=com.example.naturewallpaperz";
    public String hdAppUrl = "https://play.google.com/store/apps/details?id=com.example.hdwallpapers";
    public String proAppUrl = "https://play.google.com/store/apps/details?id=com.example.naturewallpaperspro";
    /**
     * These three helpers are created in onCreate and are null until then, so the back and menu
     * handlers depend on onCreate having run.
     */
    public PlayServicesChecker playServicesChecker;
    public AdDisplayCounter adDisplayCounter;
    public LikePreferences likePreferences;

    @Override
    public void onBackPressed() {
        // Counts are saved before any branch, because every path can end in finish().
        adDisplayCounter.saveCounts();
        if (likePreferences.getRatingStatus().equals("Never") || likePreferences.getRatingStatus().equals("Rated")) {
            // Load the HD promotion status, storing the default when it was never saved
            if (likePreferences.prefs.contains("HD_Status")) {
                likePreferences.hdStatus = likePreferences.prefs.getString("HD_Status", "NotShown");
            } else {
                likePreferences.setHdStatus("NotShown");
            }
            // Only "NotShown" opens the dialog. Stored "Never" or "Install" values close the app
            // at once.
            if (likePreferences.hdStatus.equals("NotShown")) {
                showHdDialog();
            } else {
                finish();
            }
        } else {
            showRateDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The Handler is tied to the main thread's looper, so the ads SDK starts 500 ms after
        // onCreate returns and does not delay the first layout. The completion callback is empty,
        // so nothing waits for initialization.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Context context = getBaseContext();
                OnInitializationCompleteListener initializationCompleteCallback = new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // Do nothing...
                    }
                };

                MobileAds.initialize(context, initializationCompleteCallback);

            }
        }, 500);

        likePreferences = new LikePreferences(getBaseContext());
        playServicesChecker = new PlayServicesChecker();
        adDisplayCounter = new AdDisplayCounter(getBaseContext());

        // A status of 0 from the checker opens the blocking no-connection dialog. The
        // isFinishing() guard keeps it from showing on an activity that is already closing.
        if (playServicesChecker.getConnectivityStatus(getBaseContext()) == 0) {
            if (!isFinishing()) {
                showNoInternetDialog();
            }
        }

        // Load the number of viewed activities, storing 1 on first launch
        LikePreferences counterPreferences = adDisplayCounter.prefs;
        // A stored count is only read on later launches. The first launch writes 1 synchronously
        // with commit(), so the key exists from then on.
        if (counterPreferences.prefs.contains("Viewed_Activities")) {
            counterPreferences.activityCount = counterPreferences.prefs.getInt("Viewed_Activities", 1);
        } else {
            counterPreferences.activityCount = 1;
            SharedPreferences.Editor editor = counterPreferences.prefs.edit();
            editor.putInt("Viewed_Activities", counterPreferences.activityCount);
            editor.commit();
        }
        AdDisplayCounter.viewCount = counterPreferences.activityCount;
        // viewCount is saved before resetViewLimit() and restored after it, so the loaded count
        // survives whatever the reset clears. The increment then counts this launch: a stored 4
        // becomes 5.
        int savedCount = AdDisplayCounter.viewCount;
        AdDisplayCounter.resetViewLimit();
        AdDisplayCounter.viewCount = savedCount;
        AdDisplayCounter.viewCount++;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // No up arrow is shown because this is the root screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Fragments and titles are separate lists matched by index. Each fragment must be added
        // with its title in the same order, or getPageTitle returns the wrong label or goes out of
        // range.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.fragments.add(new NewWallpapersGrid());
        adapter.titles.add("Recent");
        adapter.fragments.add(new PopularWallpapers());
        adapter.titles.add("Most Viewed");
        adapter.fragments.add(new DailyPopularWallpapers());
        adapter.titles.add("Premium");
        adapter.fragments.add(new WallpaperListFragment());
        adapter.titles.add("Editor's Choice");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A limit of 1 keeps one page on each side of the current tab alive, so at most three of
        // the four lists exist at once.
        viewPager.setOffscreenPageLimit(1);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs are generated from the adapter's count and page titles, so they always match
        // the pager pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Sends a plain-text share containing a fixed message with appUrl appended, through a chooser.
     * Any exception is swallowed, so a failed share does nothing visible.
     */
    public void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "10000 Nature Wallpapers");
            String shareMessage = "\n10000 Nature Wallpapers. Thousands of breathtaking nature wallpapers...\n\n";
            shareMessage = shareMessage + appUrl;
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * Exit closes the app without storing a status, so the dialog returns on the next back press.
     * Never stores "Never" and closes the app. Install stores "Install" and opens the store link
     * but leaves the activity open, so later back presses skip this dialog and finish directly.
     */
    public void showHdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Free HD Wallpapers");
        builder.setMessage("Hey!!! Like this app, Please try our HD wallpapers app for android.");
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNeutralButton("Never", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                likePreferences.setHdStatus("Never");
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                likePreferences.setHdStatus("Install");
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hdAppUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Exit is the only button. Because the dialog stays cancelable, dismissing it with back or an
     * outside tap leaves the activity running.
     */
    public void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No Internet");
        builder.setMessage("Sorry no Internet connection found!");
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Exit counts refusals in "Not_Rated_Count" and closes the app. Stored counts 0, 1 and 2
     * become 1, 2 and 3. When the count is already 3, the fourth Exit stores the status "Never"
     * instead, and later back presses go to the promotion path.
     */
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate This App");
        builder.setMessage("If you enjoy the app, please take a moment to rate us.");
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (likePreferences.prefs.contains("Not_Rated_Count")) {
                    likePreferences.notRatedCount = likePreferences.prefs.getInt("Not_Rated_Count", 0);
                } else {
                    likePreferences.notRatedCount = 0;
                }
                if (likePreferences.notRatedCount < 3) {
                    if (likePreferences.prefs.contains("Not_Rated_Count")) {
                        likePreferences.notRatedCount = likePreferences.prefs.getInt("Not_Rated_Count", 0);
                    } else {
                        likePreferences.notRatedCount = 0;
                    }
                    likePreferences.notRatedCount++;
                    SharedPreferences.Editor editor = likePreferences.prefs.edit();
                    editor.putInt("Not_Rated_Count", likePreferences.notRatedCount);
                    editor.commit();
                } else {
                    likePreferences.setRatingStatus("Never");
                }
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The status becomes "Rated" before the link opens, so it sticks even when no app
                // can handle the link and only the toast appears.
                likePreferences.setRatingStatus("Rated");
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both favorites items open the same screen.
        switch (item.getItemId()) {
            case R.id.my_fav:
                startActivity(new Intent(getBaseContext(), MyFavoriteWallpapers.class));
                return true;
            case R.id.my_fav_wall:
                startActivity(new Intent(getBaseContext(), MyFavoriteWallpapers.class));
                return true;
            case R.id.categories:
                startActivity(new Intent(getBaseContext(), Categories.class));
                return true;

            case R.id.no_ads:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(proAppUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.share_app:
                shareApp();
                return true;
            case R.id.rate_us:
                // This does the same as the rate dialog's Rate button, so rating from the menu
                // also stops future rate prompts.
                likePreferences.setRatingStatus("Rated");
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.more_apps:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                return true;
            // This saves the counts as the back press does, but skips the rate and promotion
            // dialogs.
            case R.id.action_exit:
                adDisplayCounter.saveCounts();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns pre-built fragment instances from its lists instead of creating pages on demand. It
     * is an inner class, so each instance holds a reference to the activity.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from fragments only, so titles must hold at least as many
            // entries.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
