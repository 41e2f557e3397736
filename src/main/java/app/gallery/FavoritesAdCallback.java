/*
 * Full-screen ad callback that reaches the favorites screen through its owner load callback rather
 * than holding the screen itself.
 */
package app.gallery;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalvetro.naturewallpaperz.MyFavoriteWallpapers;

/**
 * Dismissed and failed-to-show both clear favorites.interstitialAd; showed does nothing.
 */
public class FavoritesAdCallback extends FullScreenContentCallback {

    /**
     * Set once by the constructor; a null owner would throw in the dismiss and failed-to-show
     * handlers, which dereference it.
     */
    public final MyFavoriteWallpapers.InterstitialLoadCallback owner;
    
    @Override
    public void onAdShowedFullScreenContent() {
    }
    
    @Override
    public void onAdDismissedFullScreenContent() {
        owner.favorites.interstitialAd = null;
    }
    
    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
        owner.favorites.interstitialAd = null;
    }
    
    public FavoritesAdCallback(final MyFavoriteWallpapers.InterstitialLoadCallback owner) {
        super();
        this.owner = owner;
    }
    
}
