/*
 * Reaches the grid screen through the load callback given at construction and drops that screen's
 * stored interstitial after the ad is closed or could not be shown, so the used ad object is no
 * longer kept by the screen.
 */
package app.gallery;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalvetro.naturewallpaperz.WallpapersGrid;

/**
 * Dismissed and failed-to-show both clear wallpapersGrid.interstitialAd; showed does nothing.
 */
public class AdFullScreenCallback extends FullScreenContentCallback {

    public final WallpapersGrid.InterstitialLoadCallback owner;
    
    @Override
    public void onAdShowedFullScreenContent() {
    }
    
    @Override
    public void onAdDismissedFullScreenContent() {
        owner.wallpapersGrid.interstitialAd = null;
    }
    
    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
        owner.wallpapersGrid.interstitialAd = null;
    }
    
    public AdFullScreenCallback(final WallpapersGrid.InterstitialLoadCallback owner) {
        super();
        this.owner = owner;
    }
    
}
