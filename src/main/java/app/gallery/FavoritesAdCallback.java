package app.gallery;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalvetro.naturewallpaperz.MyFavoriteWallpapers;

/**
 * Dismissed and failed-to-show both clear favorites.interstitialAd; showed does nothing.
 */
public class FavoritesAdCallback extends FullScreenContentCallback {

    // Subclass Properties
    public final MyFavoriteWallpapers.InterstitialLoadCallback owner;
    
    // Instance Logic
    @Override
    public void onAdShowedFullScreenContent() {
    }
    
    @Override
    public void onAdDismissedFullScreenContent() {
        owner.favorites.interstitialAd = null;
    }
    
    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
        // The error path clears the same field; adError is not read.
        owner.favorites.interstitialAd = null;
    }
    
    // Constructor
    public FavoritesAdCallback(final MyFavoriteWallpapers.InterstitialLoadCallback owner) {
        super();
        this.owner = owner;
    }
    
}
