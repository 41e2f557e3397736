/*
 * Builds the fragment for each of the main screen's eight pages on demand; the position picks the
 * fragment, and getItemCount fixes how many positions the pager asks for.
 */
package core.app.helpers;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.gallery.WallpaperListFragment;

import com.zalvetro.naturewallpaperz.DailyPopularWallpapers;
import com.zalvetro.naturewallpaperz.MoreApps;
import com.zalvetro.naturewallpaperz.MyFavouriteWallpapers;
import com.zalvetro.naturewallpaperz.NewWallpapersGrid;
import com.zalvetro.naturewallpaperz.PopularWallpapers;
import com.zalvetro.naturewallpaperz.RandomWallpapers;

import wallpapers.app.common.CategoriesFragment;

/**
 * The main screen's pages, in the order of its tab labels: Categories, Recent, Editors Choice,
 * Popular, Trending, Random, Favorite, More Apps.
 */
public class PagerAdapter extends FragmentStateAdapter {

    public PagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new CategoriesFragment();
            case 1:
                return new NewWallpapersGrid();
            case 2:
                return new WallpaperListFragment();
            case 3:
                return new PopularWallpapers();
            case 4:
                return new DailyPopularWallpapers();
            case 5:
                return new RandomWallpapers();
            case 6:
                return new MyFavouriteWallpapers();
            // Position 7 lands here, as would any position outside 0 to 7, which the pager does
            // not request while the count is 8.
            default:
                return new MoreApps();
        }
    }

    @Override
    public int getItemCount() {
        // Must match the tab labels; the launch test expects eight tabs, so adding a page means a
        // new case above and a larger count.
        return 8;
    }
}
