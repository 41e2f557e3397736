/*
 * Robolectric tests of the three main screens' toolbar menus, their back-press dialogs, launch
 * counting and the no-connection dialog. Most tests loop over SCREENS. Its rows give a screen
 * class, its own store address (used for share and rate), its HD app address, its no-ads address
 * and its menu size. Screens hand state to later launches through the NatureWallPiddo preferences
 * (Rating_Status, Not_Rated_Count, HD_Status, Viewed_Activities), so tests where counts matter
 * clear them before each screen. launch and click drain the main looper so posted work has run;
 * menu and back return what an item or a back press produced.
 */
package com.zalvetro.naturewallpaperz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.gallery.AdDisplayCounter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Each address in SCREENS is this prefix plus the app's package suffix.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.example.";

    /** Each main screen with its own app, HD app and pro app addresses, and its menu's size. */
    static final Object[][] SCREENS = {
            {MainFragmentViewer.class, STORE + "wallpapers.nature", STORE + "wallpapers.hd", STORE + "wallpapers.naturepro", 5},
            {MainActivity.class, STORE + "naturewallpaperz", STORE + "hdwallpapers", STORE + "naturewallpaperspro", 8},
            {HomeActivity.class, STORE + "wallpaperapp", STORE + "hdwallpapers", STORE + "wallpaperspro", 4},
    };

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("NatureWallPiddo", Context.MODE_PRIVATE);
    }

    /**
     * The class arrives as Object from SCREENS, hence the unchecked cast. Idling the main looper
     * lets work the screen posted during setup, such as a dialog, run before assertions.
     */
    static AppCompatActivity launch(Object screen) {
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * performIdentifierAction must report the item handled. The result is null when the item
     * started no activity, as exit expects.
     */
    static Intent menu(AppCompatActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses back and returns the dialog it opened, or null. */
    static AlertDialog back(AppCompatActivity activity) {
        // getLatestAlertDialog keeps returning the last dialog of any earlier press, so only a
        // different instance after the press counts as newly opened.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == before ? null : dialog;
    }

    /**
     * Idling afterwards runs work the button handler posted before the test checks preferences or
     * finishing.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menusShareRateAndOpenTheirPages() {
        for (Object[] screen : SCREENS) {
            AppCompatActivity activity = launch(screen[0]);
            assertEquals(screen[4], ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size());
            Intent share = menu(activity, R.id.share_app);
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            // The chooser wraps the share intent in EXTRA_INTENT; its text must end with this
            // screen's own address.
            assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith((String) screen[1]));
            assertEquals(screen[1], menu(activity, R.id.rate_us).getDataString());
            assertEquals("Rated", prefs().getString("Rating_Status", ""));
            assertEquals(screen[3], menu(activity, R.id.no_ads).getDataString());
            if (screen[0] != HomeActivity.class) {
                assertTrue(menu(activity, R.id.more_apps).getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
            }
            // Exit starts nothing, so menu gives null, and the activity must be finishing.
            assertNull(menu(activity, R.id.action_exit));
            assertTrue(activity.isFinishing());
        }
        AppCompatActivity main = launch(MainActivity.class);
        // On MainActivity both favourites items open the same screen.
        assertEquals(MyFavoriteWallpapers.class.getName(), menu(main, R.id.my_fav).getComponent().getClassName());
        assertEquals(MyFavoriteWallpapers.class.getName(), menu(main, R.id.my_fav_wall).getComponent().getClassName());
        assertEquals(Categories.class.getName(), menu(main, R.id.categories).getComponent().getClassName());
    }

    @Test
    public void backAsksForARatingThreeTimesThenOffersTheHdAppUntilNever() {
        for (Object[] screen : SCREENS) {
            prefs().edit().clear().commit();
            // Three launches each decline the rating; Not_Rated_Count goes 1, 2, 3 and every
            // decline still finishes the screen.
            for (int exits = 1; exits <= 3; exits++) {
                AppCompatActivity activity = launch(screen[0]);
                AlertDialog rate = back(activity);
                assertEquals("Rate This App", shadowOf(rate).getTitle().toString());
                click(rate, AlertDialog.BUTTON_NEGATIVE);
                assertTrue(activity.isFinishing());
                assertEquals(exits, prefs().getInt("Not_Rated_Count", 0));
            }
            // A fourth back still opens a dialog, and its negative button now stores Never rather
            // than counting again.
            click(back(launch(screen[0])), AlertDialog.BUTTON_NEGATIVE);
            assertEquals("Never", prefs().getString("Rating_Status", ""));

            // Once rating is Never, back offers the HD app, and declining stores NotShown and
            // finishes. The neutral button on the next launch stores Never, and after that back
            // opens no dialog.
            AppCompatActivity activity = launch(screen[0]);
            AlertDialog hd = back(activity);
            assertEquals("Free HD Wallpapers", shadowOf(hd).getTitle().toString());
            click(hd, AlertDialog.BUTTON_NEGATIVE);
            assertTrue(activity.isFinishing());
            assertEquals("NotShown", prefs().getString("HD_Status", ""));
            click(back(launch(screen[0])), AlertDialog.BUTTON_NEUTRAL);
            assertEquals("Never", prefs().getString("HD_Status", ""));
            activity = launch(screen[0]);
            assertNull(back(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void rateAndInstallOpenTheStoreAndStay() {
        for (Object[] screen : SCREENS) {
            prefs().edit().clear().commit();
            AppCompatActivity activity = launch(screen[0]);
            // Accepting the rating opens the store at the screen's own address and keeps the
            // screen open. Accepting the HD offer on the next back opens the HD address. Only a
            // third back, with no dialog left, finishes.
            click(back(activity), AlertDialog.BUTTON_POSITIVE);
            assertEquals("Rated", prefs().getString("Rating_Status", ""));
            assertEquals(screen[1], shadowOf(activity).getNextStartedActivity().getDataString());
            assertFalse(activity.isFinishing());
            click(back(activity), AlertDialog.BUTTON_POSITIVE);
            assertEquals("Install", prefs().getString("HD_Status", ""));
            assertEquals(screen[2], shadowOf(activity).getNextStartedActivity().getDataString());
            assertNull(back(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void launchesAreCountedAndSavedOnExit() {
        for (Object[] screen : SCREENS) {
            prefs().edit().clear().commit();
            // With cleared preferences, the first launch gives 1. With 4 stored, the next launch
            // makes the in-memory AdDisplayCounter.viewCount 5 while the stored value stays 4
            // until exit writes 5.
            launch(screen[0]);
            assertEquals(1, prefs().getInt("Viewed_Activities", 0));
            prefs().edit().putInt("Viewed_Activities", 4).commit();
            AppCompatActivity activity = launch(screen[0]);
            assertEquals(5, AdDisplayCounter.viewCount);
            assertEquals(4, prefs().getInt("Viewed_Activities", 0));
            menu(activity, R.id.action_exit);
            assertEquals(5, prefs().getInt("Viewed_Activities", 0));
        }
    }

    @Test
    public void withoutAConnectionEachScreenSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes each main screen open No Internet, whose positive button
        // finishes it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Object[] screen : SCREENS) {
            AppCompatActivity activity = launch(screen[0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
        }
        // WallpapersGrid reads the category and url extras. The grid and favourites screens offer
        // Retry as the negative button, and their positive button starts the Wi-Fi picker action.
        Intent grid = new Intent(RuntimeEnvironment.getApplication(), WallpapersGrid.class)
                .putExtra("category", "Forest").putExtra("url", "http://wallpapers-api.example/10K_Nature_New/V5/10k_nature_read_all.php");
        for (Activity activity : new Activity[]{
                Robolectric.buildActivity(WallpapersGrid.class, grid).setup().get(),
                Robolectric.buildActivity(MyFavoriteWallpapers.class).setup().get()}) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
            assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
        }
    }
}
