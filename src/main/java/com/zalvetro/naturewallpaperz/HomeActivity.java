/*
 * Main screen of the wallpaper app. onCreate starts the ads SDK, creates the preference helpers,
 * warns when there is no connection, raises the static view counter in AdDisplayCounter and fills
 * a tabbed pager with eight wallpaper pages, opening on Recent. The toolbar menu links to store
 * pages, sharing and exit. A back press calls sessionManager.saveCounts() and then picks a dialog
 * from flags kept in LikePreferences: the rate prompt while the rating status is neither "Rated"
 * nor "Never", otherwise the HD-app promo while its status reads "NotShown", otherwise finish().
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
import android.view.MenuInflater;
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

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import wallpapers.app.common.CategoriesFragment;

public class HomeActivity extends AppCompatActivity {

    // Variable-Utility classes
    public AdDisplayCounter sessionManager;
    /**
     * Used once in onCreate, where getConnectivityStatus returning 0 is treated as no connection.
     */
    public PlayServicesChecker networkChecker;
    /**
     * Holds the rating and HD-promo flags and counters used by the back-press dialogs; its prefs
     * field is read and written directly here as well as through its setters.
     */
    public LikePreferences ratingPrefs;

    // Components required for main view
    public Toolbar toolbar;

    public ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Store page opened by the Rate menu item and the rate dialog, and appended to the share text.
     */
    public String rateAppUrl = "https://play.google.com/store/apps/details?id=com.example.wallpaperapp";
    /**
     * Opened by the Install button of the HD promo dialog.
     */
    public String hdAppUrl = "https://play.google.com/store/apps/details?id=com.example.hdwallpapers";
    /**
     * Opened by the no-ads menu item.
     */
    public String proAppUrl= "https://play.google.com/store/apps/details?id=com.example.wallpaperspro";

    // Show appropriate dialog on various Home_Activity states
    @Override
    public void onBackPressed() {
        // Called first on both branches, ahead of any dialog whose buttons may finish the
        // activity.
        sessionManager.saveCounts();

        // On exiting this activity, check whether user rated this app. If not rated, show rate dialog.
        if (ratingPrefs.getRatingStatus().equals("Never") || ratingPrefs.getRatingStatus().equals("Rated")) {
            // Check whether user ever viewed HD Promo-Dialog, if not; show
            if (ratingPrefs.prefs.contains("HD_Status")) {
                // A stored HD_Status replaces whatever hdStatus held; with no stored value the
                // else branch records "NotShown", the value that makes the check below offer the
                // promo.
                ratingPrefs.hdStatus = ratingPrefs.prefs.getString("HD_Status", "NotShown");
            } else {
                ratingPrefs.setHdStatus("NotShown");
            }
            // Only "NotShown" shows the promo; the "Never" and "Install" values written by its
            // buttons lead straight to finish().
            if (ratingPrefs.hdStatus.equals("NotShown"))
                showHdPromoDialog(); // Show HD Promo-Dialog instead of calling finish();
            else
                finish();
        }
        else {
            // Reached for any other rating status, such as one never set. The dialog's Exit button
            // finishes the activity, while its Rate button leaves it open.
            showRateDialog();
        }
    }

    // On creating this activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The completion callback is empty; nothing in this activity waits for ad initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Nothing to do on completion
            }
        });

        // Keeps the value read from preferences across resetViewLimit(), which may change
        // AdDisplayCounter.viewCount.
        int Viewed_Counter;


        // Initialize helper classes.
        ratingPrefs = new LikePreferences(getBaseContext());
        networkChecker = new PlayServicesChecker();
        // Its prefs field, a LikePreferences, is where the Viewed_Activities counter below is
        // stored.
        sessionManager = new AdDisplayCounter(getBaseContext());

        // Check whether internet connection is established
        if (networkChecker.getConnectivityStatus(getBaseContext()) == 0) {  // Prompt, if no network connection
            // Avoids building a dialog for an activity that is already closing.
            if (!isFinishing()) {
                showNoInternetDialog();
            }
        }

        // Initialize Viewed Activities counter, storing 1 if it was never saved
        LikePreferences counterPrefs = sessionManager.prefs;
        // On first run the key is missing, so 1 is written and committed synchronously; otherwise
        // the stored value is read, and the default of 1 is not used because the key exists.
        if (counterPrefs.prefs.contains("Viewed_Activities")) {
            counterPrefs.activityCount = counterPrefs.prefs.getInt("Viewed_Activities", 1);
        } else {
            counterPrefs.activityCount = 1;
            SharedPreferences.Editor editor = counterPrefs.prefs.edit();
            editor.putInt("Viewed_Activities", counterPrefs.activityCount);
            editor.commit();
        }
        // viewCount is static, so this value is shared by all code using AdDisplayCounter, not
        // tied to the sessionManager instance.
        AdDisplayCounter.viewCount = counterPrefs.activityCount;
        Viewed_Counter = AdDisplayCounter.viewCount;

        // Update and set viewed activity counter
        AdDisplayCounter.resetViewLimit();
        // Whatever resetViewLimit() left in viewCount is replaced by the value read above plus
        // one. For example, a stored 4 becomes 5.
        AdDisplayCounter.viewCount = Viewed_Counter;
        // Only the static field is raised here; onCreate does not write the new value back to
        // Viewed_Activities.
        AdDisplayCounter.viewCount += 1;

        this.toolbar = findViewById(R.id.toolbar); // Find toolbar by Id
        // Once the toolbar is set as the action bar, getSupportActionBar() returns it, so the call
        // below gets a non-null bar and turns off its up arrow.
        setSupportActionBar(this.toolbar); // Set action bar and provide reference

// Disable the display of app name
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

// Initialize Viewpager
        viewPager = findViewById(R.id.viewpager);
// Set up the pager adapter with all tabs
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // fragments and titles are parallel lists, and each add to one is paired with an add to
        // the other, because getItem and getPageTitle read both at the same position. The order of
        // adds is the tab order, from 0 = Categories to 7 = More Apps.
        adapter.fragments.add(new CategoriesFragment());
        adapter.titles.add("Categories");
        adapter.fragments.add(new NewWallpapersGrid());
        adapter.titles.add("Recent");
        adapter.fragments.add(new PopularWallpapers());
        adapter.titles.add("Most Viewed");
        adapter.fragments.add(new DailyPopularWallpapers());
        adapter.titles.add("Trending");
        adapter.fragments.add(new EditorsChoiceWallpapers());
        adapter.titles.add("Editor's Choice");
        adapter.fragments.add(new RandomWallpapers());
        adapter.titles.add("Random");
        adapter.fragments.add(new MyFavouriteWallpapers());
        adapter.titles.add("Favorites");
        adapter.fragments.add(new MoreApps());
        adapter.titles.add("More Apps");

        // Both lists are filled before the adapter is attached, so getCount already reports 8.
        viewPager.setAdapter(adapter);
        // Position 1 is the second pair added above, so the screen opens on Recent rather than
        // Categories.
        viewPager.setCurrentItem(1);
// Settingup viewpager with tablayout
        tabLayout = findViewById(R.id.tabs);
        // Tab labels come from ViewPagerAdapter.getPageTitle, and tapping a tab moves the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        // menu_main is shared with MainActivity; this screen shows only the items it handles.
        menu.removeItem(R.id.my_fav);
        menu.removeItem(R.id.my_fav_wall);
        menu.removeItem(R.id.categories);
        menu.removeItem(R.id.more_apps);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.rate_us:
                // The status is set to "Rated" before the store is opened, so it stays "Rated"
                // even when no app can open the link and only the toast appears; later back
                // presses then skip the rate dialog.
                ratingPrefs.setRatingStatus("Rated");
                try {  // Open this app in the app store.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateAppUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.no_ads:
                try {  // Open the ad-free app in the app store.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(proAppUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.share_app:
                shareApp();
                return true;

            case R.id.action_exit:
                // Same saveCounts() as onBackPressed, but this path closes directly without the
                // rate or HD dialogs.
                sessionManager.saveCounts();
                finish(); // Exit this Home_Activity
                return true;

            default:
                // Ids not handled above go to AppCompatActivity's default handling.
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void shareApp() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "10000 Nature Wallpapers");
            // The message ends with the store link from rateAppUrl, and the chooser lets the user
            // pick the target app.
            share.putExtra(Intent.EXTRA_TEXT, "\n10000 Nature Wallpapers. Most beautiful nature wallpapers...\n\n" + rateAppUrl);

            startActivity(Intent.createChooser(share, "choose one"));
        }catch (Exception e){

        }
    }

    public void showRateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Rate This App");
        alertDialog.setMessage("If you enjoy the app, please take a moment to rate us.");

        alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int Rating_Counter;

                // Read Rating_Counter to track user neutrality to rate app.
                if (ratingPrefs.prefs.contains("Not_Rated_Count")) {
                    ratingPrefs.notRatedCount = ratingPrefs.prefs.getInt("Not_Rated_Count", 0);
                } else {
                    ratingPrefs.notRatedCount = 0;
                }
                // Trace: stored counts 0, 1 and 2 become 1, 2 and 3 on successive Exits. The next
                // Exit finds 3, leaves the count at 3 and sets the status to "Never", after which
                // back presses skip this dialog.
                Rating_Counter = ratingPrefs.notRatedCount;

                // Update Rating_Counter upto 3.
                if (Rating_Counter < 3) {
                    if (ratingPrefs.prefs.contains("Not_Rated_Count")) {
                        ratingPrefs.notRatedCount = ratingPrefs.prefs.getInt("Not_Rated_Count", 0);
                    } else {
                        ratingPrefs.notRatedCount = 0;
                    }
                    ratingPrefs.notRatedCount++;
                    SharedPreferences.Editor editor = ratingPrefs.prefs.edit();
                    editor.putInt("Not_Rated_Count", ratingPrefs.notRatedCount);
                    editor.commit();
                }
                else  // User revisited for 3 times and still not ready to rate this app, so show "Never".
                    ratingPrefs.setRatingStatus("Never");
                // Both branches close the dialog and the activity.
                dialog.dismiss();
                finish();
            }
        });

        alertDialog.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Rate marks the app as rated but does not call finish(); the user stays on this
                // screen, and the next back press moves on to the HD promo check.
                ratingPrefs.setRatingStatus("Rated");

                try {  // Open this app in the app store.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateAppUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });

        alertDialog.create().show();
    }

    public void showHdPromoDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Free HD Wallpapers");
        alertDialog.setMessage("Hey!!! Like this app, Please try our HD wallpapers app for android.");

        alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Exit does not change HD_Status, so a stored "NotShown" brings the promo back on
                // the next back press.
                dialog.dismiss();
                finish();
            }
        });

        alertDialog.setNeutralButton("Never", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Update preference to not to prompt again.
                ratingPrefs.setHdStatus("Never");
                // "Never" fails the "NotShown" check in onBackPressed, so later exits finish
                // without this dialog.
                dialog.dismiss();
                finish();
            }
        });

        alertDialog.setPositiveButton("Install", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Any value other than "NotShown" stops the promo. Install also keeps the activity
                // open after launching the store.
                ratingPrefs.setHdStatus("Install");

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hdAppUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getBaseContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });

        alertDialog.create().show();
    }

    // Method to show no-internet dialog
    public void showNoInternetDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("No Internet");
        alertDialog.setMessage("Sorry no Internet connection found!");

        alertDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // onCreate does not wait for this dialog, so the tabs are built behind it whether
                // or not Exit is pressed.
                finish();
            }
        });

        alertDialog.create().show();
    }

    /**
     * Serves the prebuilt fragment instances stored in fragments rather than creating pages on
     * demand; both lists must be filled before setAdapter.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance that onCreate added at this position.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles must be as long as fragments, or a position without a title throws
            // IndexOutOfBoundsException.
            return titles.get(position);
        }
    }
}
