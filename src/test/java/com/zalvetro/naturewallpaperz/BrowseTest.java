/*
 * Robolectric tests that drive the browsing screens against the local backend started by
 * BackendRule, whose HTTP and HTTPS proxy settings route every request there. They cover the
 * Categories screen and tab, a category's wallpaper grid and its hand-off to the viewer, likes
 * stored in preferences and reported to the server, the favourites screen and tab, and the
 * viewer's set and save actions. Network failure is forced by pointing http.proxyPort at a closed
 * port and recovery by restoring the saved value, while BackendRule.waitFor runs the main looper
 * as the asynchronous requests finish.
 */
package com.zalvetro.naturewallpaperz;

import static com.zalvetro.naturewallpaperz.ListsTest.closedPort;
import static com.zalvetro.naturewallpaperz.ListsTest.count;
import static com.zalvetro.naturewallpaperz.ListsTest.failed;
import static com.zalvetro.naturewallpaperz.ListsTest.host;
import static com.zalvetro.naturewallpaperz.ListsTest.like;
import static com.zalvetro.naturewallpaperz.MainScreensTest.click;
import static com.zalvetro.naturewallpaperz.MainScreensTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.gallery.AdDisplayCounter;
import app.gallery.LikePreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import wallpapers.app.common.CategoriesFragment;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The same list address CategoriesFragment puts in the url extra for every category; the
     * category extra alone tells them apart.
     */
    static final String READ_ALL = "http://wallpapers-api.example/10K_Nature_New/V5/10k_nature_read_all.php";

    static GridView grid(Activity activity) {
        return activity.findViewById(R.id.gridview);
    }

    /**
     * Returns 0 while no adapter is set, so waitFor conditions can poll before the list has
     * loaded.
     */
    static int items(Activity activity) {
        return grid(activity).getAdapter() == null ? 0 : grid(activity).getAdapter().getCount();
    }

    /**
     * Starts the grid the way a category tap does, with the Forest category and the shared list
     * address, and runs it through setup to resumed.
     */
    static WallpapersGrid forest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpapersGrid.class)
                .putExtra("category", "Forest").putExtra("url", READ_ALL);
        return Robolectric.buildActivity(WallpapersGrid.class, intent).setup().get();
    }

    @Test
    public void categoriesScreenAndTabOpenTheCategorysWallpapers() throws Exception {
        Categories screen = Robolectric.buildActivity(Categories.class).setup().get();
        // The backend data holds five categories; position 2 is Lakes and position 4 Flowers.
        assertTrue(BackendRule.waitFor(() -> items(screen) == 5));
        View tile = grid(screen).getAdapter().getView(2, null, grid(screen));
        assertEquals("Lakes", ((TextView) tile.findViewById(R.id.category_name)).getText().toString());
        grid(screen).performItemClick(null, 2, 2);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpapersGrid.class.getName(), open.getComponent().getClassName());
        assertEquals("Lakes", open.getStringExtra("category"));
        assertEquals(READ_ALL, open.getStringExtra("url"));

        // The tab reuses the list the screen cached, with no request.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        // With the proxy on a closed port any request would fail, so five tiles can only come from
        // the text the screen cached in TempLinks; BackendRule clears that cache before each test,
        // not between the screen and the tab.
        CategoriesFragment tab = new CategoriesFragment();
        Activity host = host(tab);
        assertEquals(5, count(tab));
        ListsTest.grid(tab).performItemClick(null, 4, 4);
        open = shadowOf(host).getNextStartedActivity();
        assertEquals("Flowers", open.getStringExtra("category"));
        assertEquals(READ_ALL, open.getStringExtra("url"));
    }

    @Test
    public void categoriesFailureShowsRetryAndRetryReloads() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Both views start their first request while the proxy points at a closed port, so both
        // must reach their failure views.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        CategoriesFragment tab = new CategoriesFragment();
        host(tab);
        Categories screen = Robolectric.buildActivity(Categories.class).setup().get();
        assertTrue(BackendRule.waitFor(() -> failed(tab) && screen.failedText.getVisibility() == View.VISIBLE
                && screen.retryButton.getVisibility() == View.VISIBLE));
        // The port is restored before the retries, since each retry sends a fresh request.
        System.setProperty("http.proxyPort", port);
        screen.retryButton.performClick();
        tab.getView().findViewById(R.id.retry_button).performClick();
        assertTrue(BackendRule.waitFor(() -> items(screen) == 5 && count(tab) == 5));
    }

    @Test
    public void categoryWallpapersOpenTheViewerAndBackShowsTheAd() throws Exception {
        String port = System.getProperty("http.proxyPort");
        WallpapersGrid forest = forest();
        // The title is built from the category extra.
        assertEquals("Forest Wallpapers", forest.getSupportActionBar().getTitle().toString());
        assertTrue(BackendRule.waitFor(() -> items(forest) == 3));
        // Row 0's thumbnail comes from https://i.imgur.com/, row 1's from https://live.staticflickr.com/.
        for (int row = 0; row < 2; row++) {
            // Each thumbnail must replace the progress animation once its HTTPS fetch completes.
            ImageView photo = grid(forest).getChildAt(row).findViewById(R.id.item_image);
            assertTrue(BackendRule.waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.progress_animation));
        }
        grid(forest).performItemClick(null, 1, 1);
        Intent viewer = shadowOf(forest).getNextStartedActivity();
        assertEquals(ImageViewerPortII.class.getName(), viewer.getComponent().getClassName());
        // Row 1 is the second Forest wallpaper; its row's fields travel to the viewer as extras,
        // along with the tapped position.
        assertEquals("102", viewer.getStringExtra("id"));
        assertEquals("Forest", viewer.getStringExtra("category"));
        assertEquals(ListsTest.BACKEND_IMAGES + "forest_fog.jpg", viewer.getStringExtra("url"));
        assertEquals("forest_fog.jpg", viewer.getStringExtra("image_name"));
        assertEquals("1440x2560", viewer.getStringExtra("dimensions"));
        assertEquals("FL", viewer.getStringExtra("host"));
        assertEquals(1, viewer.getIntExtra("position", -1));

        // A category name with a space or "&" reaches the server whole.
        HttpServer server = ListsTest.proxy(exchange -> {
            // getQuery returns the decoded query, and only this exact value earns one wallpaper
            // while anything else gets an empty list, so one tile shows the whole name, space and
            // ampersand included, reached the server.
            byte[] body = ("category=Sea & Sky".equals(exchange.getRequestURI().getQuery())
                    ? "[{\"id\":\"1\",\"host\":\"IG\",\"link\":\"http://x.example/a.jpg\",\"thumb\":\"a\",\"dim\":\"1x1\"}]" : "[]").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        Intent sea = new Intent(RuntimeEnvironment.getApplication(), WallpapersGrid.class)
                .putExtra("category", "Sea & Sky").putExtra("url", READ_ALL);
        WallpapersGrid seaScreen = Robolectric.buildActivity(WallpapersGrid.class, sea).setup().get();
        assertTrue(BackendRule.waitFor(() -> items(seaScreen) == 1));
        // The temporary server is stopped and the saved port restored so the later screens reach
        // the backend again.
        server.stop(0);
        System.setProperty("http.proxyPort", port);

        Categories categories = Robolectric.buildActivity(Categories.class).setup().get();
        MyFavoriteWallpapers favorites = Robolectric.buildActivity(MyFavoriteWallpapers.class).setup().get();
        // Back is only pressed once all three screens hold a loaded interstitial.
        assertTrue(BackendRule.waitFor(() -> forest.interstitialAd != null && categories.interstitialAd != null
                && favorites.interstitialAd != null));
        for (Activity screen : new Activity[]{forest, categories, favorites}) {
            // A count of 4 is set before each press so the check below proves back reset it to 0;
            // the view limit is then expected somewhere from 2 to 5.
            AdDisplayCounter.viewCount = 4;
            screen.onBackPressed();
            assertEquals(0, AdDisplayCounter.viewCount);
            assertTrue(AdDisplayCounter.viewLimit >= 2 && AdDisplayCounter.viewLimit <= 5);
            assertTrue(screen.isFinishing());
        }
        // Each screen's full-screen callback cleared its ad once it was dismissed.
        assertNull(forest.interstitialAd);
        assertNull(categories.interstitialAd);
        assertNull(favorites.interstitialAd);
    }

    @Test
    public void likesAreStoredReportedAndAskForARating() throws Exception {
        // Starts with another id already liked; 1011 begins with 101, so the checks below also
        // show that ids are compared whole.
        like("1011");
        WallpapersGrid forest = forest();
        assertTrue(BackendRule.waitFor(() -> items(forest) == 3));
        ImageView icon = grid(forest).getAdapter().getView(0, null, grid(forest)).findViewById(R.id.like_icon);
        // The icon's drawable resource is read back through the shadow; the checks below expect it
        // to alternate between two ids with each toggle.
        assertEquals(0x7f08008a, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The server's like count for 101 before any tap, the baseline for the reports.
        int likes = backend.server().likes("101");

        icon.performClick();
        assertEquals("1011,101", prefs().getString("Liked_IDs", ""));
        assertEquals(0x7f08008b, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The report is sent asynchronously, so the count is polled.
        assertTrue(BackendRule.waitFor(() -> backend.server().likes("101") == likes + 1));
        icon.performClick();
        // Unliking removes only 101 and leaves 1011 in place.
        assertEquals("1011", prefs().getString("Liked_IDs", ""));
        assertEquals(0x7f08008a, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Two toggles are counted; the third asks for a rating.
        icon.performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate This App", shadowOf(rate).getTitle().toString());
        // Declining resets the stored toggle count to 0, so three more taps are needed to bring
        // the dialog back.
        click(rate, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, prefs().getInt("Likes", -1));
        for (int i = 0; i < 3; i++) {
            icon.performClick();
        }
        // Accepting records the rating and opens the store page for the app.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Rated", prefs().getString("Rating_Status", ""));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wallpaperapp",
                shadowOf(forest).getNextStartedActivity().getDataString());
        // Six taps raise the server count by three: only the taps that add a like report it, the
        // first, third and fifth.
        assertEquals(likes + 3, backend.server().likes("101"));

        // The favourites screen shows liked wallpapers with its own icon.
        like("104");
        MyFavoriteWallpapers favorites = Robolectric.buildActivity(MyFavoriteWallpapers.class).setup().get();
        assertTrue(BackendRule.waitFor(() -> items(favorites) == 1));
        // The favourites grid gives its icon a third resource id; one tap removes 104, switching
        // the icon and emptying the stored list.
        icon = grid(favorites).getAdapter().getView(0, null, grid(favorites)).findViewById(R.id.like_icon);
        assertEquals(0x7f080095, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals(0x7f08008a, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("", prefs().getString("Liked_IDs", ""));
    }

    @Test
    public void likedIdsAreACommaList() {
        LikePreferences likes = new LikePreferences(RuntimeEnvironment.getApplication());
        likes.addLike("12");
        likes.addLike("34");
        // Adding an id twice stores it once.
        likes.addLike("34");
        likes.addLike("56");
        assertEquals("12,34,56", likes.getLikedIds());
        likes.removeLike("34");
        assertEquals("12,56", likes.getLikedIds());
        assertTrue(likes.isLiked("56"));
        assertTrue(!likes.isLiked("34"));
        // Ids are matched whole, not as parts of longer ids.
        likes.addLike("5");
        // Removing an id that is not stored leaves the list unchanged.
        likes.removeLike("2");
        assertEquals("12,56,5", likes.getLikedIds());
        // MyPreferences reads and writes the same stored list: its save appends to the ids added
        // above, and isLikedByUser rejects 6 although 56 contains it.
        MyPreferences older = new MyPreferences(RuntimeEnvironment.getApplication());
        older.saveLikedIDs("1");
        assertTrue(older.isLikedByUser("1") && !older.isLikedByUser("6"));
        assertEquals("12,56,5,1", older.getLikedIDs());
    }

    @Test
    public void favouritesShowTheLikedWallpapersOrSayThereAreNone() throws Exception {
        // With no liked ids, both the screen and the tab show the failure text.
        MyFavoriteWallpapers none = Robolectric.buildActivity(MyFavoriteWallpapers.class).setup().get();
        MyFavouriteWallpapers noneTab = new MyFavouriteWallpapers();
        host(noneTab);
        assertTrue(BackendRule.waitFor(() -> none.failedText.getVisibility() == View.VISIBLE && failed(noneTab)));
        assertEquals("You do not have any favorite photos", none.failedText.getText().toString());

        // TempLinks is emptied before the liked ids change, leaving no cached text for the next
        // screens to reuse.
        BackendRule.clearCaches();
        like("101,107");
        MyFavoriteWallpapers screen = Robolectric.buildActivity(MyFavoriteWallpapers.class).setup().get();
        MyFavouriteWallpapers tab = new MyFavouriteWallpapers();
        host(tab);
        assertTrue(BackendRule.waitFor(() -> items(screen) == 2 && count(tab) == 2));
        assertEquals("My Favorites", screen.getSupportActionBar().getTitle().toString());

        // A view made again after a failed load asks for the liked ids once.
        BackendRule.clearCaches();
        like("101");
        String port = System.getProperty("http.proxyPort");
        // The first load runs against a closed port and fails.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        MyFavouriteWallpapers again = new MyFavouriteWallpapers();
        AppCompatActivity activity = host(again);
        assertTrue(BackendRule.waitFor(() -> failed(again)));
        System.setProperty("http.proxyPort", port);
        // Detaching and attaching destroys and recreates the fragment's view, so onCreateView runs
        // again with the port restored and exactly one wallpaper is expected.
        activity.getSupportFragmentManager().beginTransaction().detach(again).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(again).commitNow();
        assertTrue(BackendRule.waitFor(() -> count(again) == 1));
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow can't load on SDK 35 (it names a class of
     * SDK 36), so the viewer's test records the wallpaper with this one.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperRecorder {
        /**
         * Holds the bitmap the viewer handed over, so the test can check it is the very instance
         * it downloaded.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    @Test
    @Config(shadows = WallpaperRecorder.class)
    public void viewerShowsSetsAndSavesTheWallpaper() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerPortII.class)
                .putExtra("url", ListsTest.BACKEND_IMAGES + "lake_calm.jpg");
        ImageViewerPortII viewer = Robolectric.buildActivity(ImageViewerPortII.class, intent).setup().get();
        // The image request and the ad load are asynchronous and independent, so the test waits
        // for both.
        assertTrue(BackendRule.waitFor(() -> viewer.wallpaper != null && viewer.interstitialAd != null));
        assertEquals(160, viewer.wallpaper.getWidth());

        viewer.findViewById(R.id.set_wallpaper).performClick();
        assertSame(viewer.wallpaper, WallpaperRecorder.wallpaper);
        viewer.findViewById(R.id.save_wallpaper).performClick();
        // Saving names the file after the link's last segment, so lake_calm.jpg is expected in
        // Pictures and among the scanner's recorded paths.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "lake_calm.jpg");
        assertTrue(saved.length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        viewer.onBackPressed();
        // Back shows the loaded ad, and the field is expected to be cleared afterwards.
        assertNull(viewer.interstitialAd);
        assertTrue(viewer.isFinishing());
    }
}
