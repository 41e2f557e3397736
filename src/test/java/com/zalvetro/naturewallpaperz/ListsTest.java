/*
 * Robolectric tests that check each wallpaper and app list fills its grid, keeps the server's
 * order, opens the image viewer or a store link on a tap, and shows the failure text with the
 * retry button when a load goes wrong. A test either hosts one list fragment in a bare activity or
 * starts a whole screen and walks its tabs. It then polls BackendRule.waitFor until the grid's
 * adapter holds the expected number of rows. Liked IDs are seeded in shared preferences before a
 * screen starts, and caches are emptied where a fresh fetch is needed. Failures are forced by
 * pointing the http.proxyPort property at a closed port or at a local server with scripted
 * answers.
 */
package com.zalvetro.naturewallpaperz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.gallery.WallpaperListFragment;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    static GridView grid(Fragment fragment) {
        return fragment.getView().findViewById(R.id.gridview);
    }

    /**
     * Gives 0 while the adapter is still unset, so a poll can run before the list arrives without
     * a NullPointerException.
     */
    static int count(Fragment fragment) {
        GridView grid = grid(fragment);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /**
     * A failure counts only when both the failure text and the retry button are visible.
     */
    static boolean failed(Fragment fragment) {
        return fragment.getView().findViewById(R.id.failed_text).getVisibility() == View.VISIBLE
                && fragment.getView().findViewById(R.id.retry_button).getVisibility() == View.VISIBLE;
    }

    /**
     * commitNow attaches the fragment and builds its view before returning, so callers can read
     * getView at once. The activity is returned so shadowOf can read the intents it starts.
     */
    static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * commit writes synchronously, so a screen built on the next line already sees the IDs. The
     * value "101,104" is what gives the Favorite tab its expected 2 rows.
     */
    static void like(String ids) {
        RuntimeEnvironment.getApplication().getSharedPreferences("NatureWallPiddo", Context.MODE_PRIVATE)
                .edit().putString("Liked_IDs", ids).commit();
    }

    @Test
    public void mainScreenTabsEachShowTheirList() throws Exception {
        like("101,104");
        MainFragmentViewer main = Robolectric.buildActivity(MainFragmentViewer.class).setup().get();
        // Categories, Recent, Editors Choice, Popular, Trending, Random, Favorite, More Apps
        int[] expected = {5, 12, 5, 12, 12, 12, 2, 3};
        for (int i = 0; i < expected.length; i++) {
            main.viewPager.setCurrentItem(i, false);
            // Page i is looked up by the tag "f" + i, e.g. "f6" for Favorite. The page may not
            // exist or have a view yet, hence the null checks inside the poll.
            String tag = "f" + i;
            int want = expected[i];
            assertTrue("tab " + i, BackendRule.waitFor(() -> {
                Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
                return page != null && page.getView() != null && count(page) == want;
            }));
        }
    }

    @Test
    public void mainActivityAndHomeActivityTabsShowTheirLists() throws Exception {
        like("105");
        // The single liked ID 105 is what the later HomeActivity tab expecting 1 row relies on.
        assertPagerLists(Robolectric.buildActivity(MainActivity.class).setup().get(), new int[]{12, 12, 12, 5});
        // Both editors' lists share TempLinks.editorsWallJson, in two formats.
        BackendRule.clearCaches();
        assertPagerLists(Robolectric.buildActivity(HomeActivity.class).setup().get(), new int[]{5, 12, 12, 12, 5, 12, 1, 3});
    }

    /**
     * The adapter is cast to FragmentStatePagerAdapter and asked for page i with getItem. The
     * Recent title is expected at position 0 on MainActivity and at position 1 on the other
     * screens.
     */
    private static void assertPagerLists(AppCompatActivity activity, int[] expected) throws Exception {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Each tab is labelled with its title.
        assertEquals("Recent", pager.getAdapter().getPageTitle(activity instanceof MainActivity ? 0 : 1));
        for (int i = 0; i < expected.length; i++) {
            pager.setCurrentItem(i, false);
            Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
            int want = expected[i];
            assertTrue(activity.getClass().getSimpleName() + " tab " + i,
                    BackendRule.waitFor(() -> page.getView() != null && count(page) == want));
        }
    }

    @Test
    public void listsComeInTheServersOrderAndATapOpensTheViewer() throws Exception {
        // Weekly: most liked this week first; Monthly: this month; Editors (V5): editors' picks.
        Object[][] lists = {
                {new WeeklyPopularWallpapers(), "mountain_peak", "2160x3840"},
                {new MonthlyPopularWallpapers(), "mountain_snow", "1440x2560"},
                {new NewWallpapersGrid(), "lake_calm", "1080x1920"},
                {new EditorsChoiceWallpapers(), "forest_path", "1080x1920"},
                {new WallpaperListFragment(), "forest_path", ""},
        };
        // Each row holds the fragment, the image name its first item must end with, and the
        // dimensions text of that item. WallpaperListFragment's row expects an empty dimensions
        // text.
        for (Object[] list : lists) {
            Fragment fragment = (Fragment) list[0];
            // Emptied before each fragment so it fetches its own list instead of showing one an
            // earlier fragment cached.
            BackendRule.clearCaches();
            AppCompatActivity activity = host(fragment);
            assertTrue(BackendRule.waitFor(() -> count(fragment) > 0));
            GridView grid = grid(fragment);
            assertTrue(grid.getAdapter().getItem(0).toString().endsWith((String) list[1]));
            TextView dimensions = grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_dimensions);
            assertEquals(list[2], dimensions.getText().toString());
            grid.performItemClick(null, 0, 0);
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageViewerPortII.class.getName(), viewer.getComponent().getClassName());
            // The url extra is BACKEND_IMAGES plus the name and .jpg, e.g.
            // images/mountain_peak.jpg for the weekly list.
            assertEquals(BACKEND_IMAGES + list[1] + ".jpg", viewer.getStringExtra("url"));
        }
    }

    @Test
    public void moreAppsOnlineAndOfflineOpenTheAppLinks() throws Exception {
        MoreApps online = new MoreApps();
        AppCompatActivity activity = host(online);
        assertTrue(BackendRule.waitFor(() -> count(online) == 3));
        grid(online).performItemClick(null, 1, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.catswallpapers",
                shadowOf(activity).getNextStartedActivity().getDataString());

        MoreAppsOffline offline = new MoreAppsOffline();
        activity = host(offline);
        // Checked without polling: the offline list must be complete as soon as the fragment is
        // hosted.
        assertEquals(6, count(offline));
        assertTrue(!failed(offline));
        View row = grid(offline).getAdapter().getView(5, null, grid(offline));
        assertTrue(((ImageView) row.findViewById(R.id.item_image)).getDrawable() != null);
        grid(offline).performItemClick(null, 5, 5);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.naturewallpapers",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With nothing on the device to open a link, a tap says so instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid(online).performItemClick(null, 1, 1);
        grid(offline).performItemClick(null, 5, 5);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void autumnListOpensTheViewerWithTheImageUrl() {
        AutumnWallpapers autumn = new AutumnWallpapers();
        AppCompatActivity activity = host(autumn);
        // Like the offline list, this is read without waiting, so all three rows must be there at
        // once.
        assertEquals(3, count(autumn));
        assertTrue(!failed(autumn));
        grid(autumn).performItemClick(null, 1, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerPortII.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://i.imgur.com/autumn2.jpg", viewer.getStringExtra("url"));
    }

    @Test
    public void failureShowsRetryAndRetryReloads() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // closedPort gives a port nothing listens on, so the proxied request is refused and the
        // fragment should show its failure views. The previous port is put back before the retry.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        NewWallpapersGrid recent = new NewWallpapersGrid();
        host(recent);
        assertTrue(BackendRule.waitFor(() -> failed(recent)));
        System.setProperty("http.proxyPort", port);
        recent.getView().findViewById(R.id.retry_button).performClick();
        assertTrue(BackendRule.waitFor(() -> count(recent) == 12 && !failed(recent)));
    }

    @Test
    public void cachedListIsShownAgainWithoutARequest() throws Exception {
        NewWallpapersGrid first = new NewWallpapersGrid();
        host(first);
        assertTrue(BackendRule.waitFor(() -> count(first) == 12));
        // The port is not restored: the second fragment must show its 12 rows from the cache, read
        // right after hosting with no wait.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        NewWallpapersGrid again = new NewWallpapersGrid();
        host(again);
        assertEquals(12, count(again));
    }

    @Test
    public void emptyBadPartialOrFailedAnswersShowTheFailureViews() throws Exception {
        String item = "{\"id\":\"1\",\"category\":\"Forest\",\"link1\":\"http://x.example/a.jpg\",\"thumblink1\":\"http://x.example/a\"";
        // The item literal lacks its closing brace, so each answer adds its own ending. The
        // answers are an empty array, HTML, one full item with one bare id, one full item followed
        // by one without dimensions, and an empty 500. The rows array expects the single complete
        // item to survive in the two partial answers while the failure views still show.
        String[] answers = {"[]", "<html>error</html>", "[" + item + ",\"dimensions\":\"1x1\"},{\"id\":\"2\"}]",
                "[" + item + ",\"dimensions\":\"1x1\"}," + item + "}]", ""};
        int[] statuses = {200, 200, 200, 200, 500};
        int[] rows = {0, 0, 1, 1, 0};
        // A one-element array so the handler lambda can read the index the loop advances.
        int[] answer = {0};
        HttpServer server = proxy(exchange -> {
            byte[] body = answers[answer[0]].getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, which the JDK server takes as no body at all;
            // 0 would make it use chunked encoding.
            exchange.sendResponseHeaders(statuses[answer[0]], body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        Class<?>[] lists = {NewWallpapersGrid.class, PopularWallpapers.class, DailyPopularWallpapers.class,
                WeeklyPopularWallpapers.class, MonthlyPopularWallpapers.class, RandomWallpapers.class,
                EditorsChoiceWallpapers.class, MyFavouriteWallpapers.class};
        for (Class<?> list : lists) {
            for (answer[0] = 0; answer[0] < answers.length; answer[0]++) {
                AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
                // Emptied after setup, which may deliver a late answer that fills a cache.
                BackendRule.clearCaches();
                // Each list class must have a public no-argument constructor, since it is created
                // reflectively here.
                Fragment fragment = (Fragment) list.getConstructor().newInstance();
                activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
                String what = list.getSimpleName() + " " + answers[answer[0]] + " " + statuses[answer[0]];
                assertTrue(what, BackendRule.waitFor(() -> failed(fragment)));
                assertEquals(what, rows[answer[0]], count(fragment));
            }
        }
        server.stop(0);
    }

    /** Answers every request through the app's HTTP proxy setting with the given handler. */
    static HttpServer proxy(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        // The port is read after binding, because port 0 only picks a free one at that point.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static int closedPort() throws Exception {
        // The socket is closed on return, leaving a port that was free a moment ago and now has no
        // listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * BackendServer builds each image link from the same host and images/ path, so name + ".jpg"
     * completes it.
     */
    static final String BACKEND_IMAGES = "http://wallpapers-img.example/images/";
}
