/*
 * Full-screen ad callback that writes back to the categories screen through the owner load
 * callback, not through a reference to the screen itself.
 */
package app.gallery;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalvetro.naturewallpaperz.Categories;

/**
 * Dismissed and failed-to-show both clear categories.interstitialAd; showed leaves it untouched.
 */
public class CategoryAdCallback extends FullScreenContentCallback {

    /**
     * Set once by the constructor; a null owner would throw in both clearing handlers, which
     * dereference it without a check.
     */
    public final Categories.InterstitialLoadCallback owner;
    
    @Override
    public void onAdShowedFullScreenContent() {
    }
    
    @Override
    public void onAdDismissedFullScreenContent() {
        owner.categories.interstitialAd = null;
    }
    
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        owner.categories.interstitialAd = null;
    }
    
    public CategoryAdCallback(final Categories.InterstitialLoadCallback owner) {
        super();
        this.owner = owner;
    }
    
}
