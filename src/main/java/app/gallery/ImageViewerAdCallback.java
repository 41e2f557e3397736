/*
 * Full-screen ad callback that reaches the image viewer screen through its owner load callback
 * rather than holding the viewer itself.
 */
package app.gallery;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalvetro.naturewallpaperz.ImageViewerPortII;

/**
 * Dismissed and failed-to-show both clear viewer.interstitialAd; showed does nothing.
 */
public class ImageViewerAdCallback extends FullScreenContentCallback {

    /**
     * Set once by the constructor; a null owner would throw in the dismiss and failed-to-show
     * handlers, which dereference it.
     */
    public final ImageViewerPortII.InterstitialLoadCallback owner;
    
    @Override
    public void onAdShowedFullScreenContent() {
    }
    
    @Override
    public void onAdDismissedFullScreenContent() {
        owner.viewer.interstitialAd = null;
    }
    
    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
        owner.viewer.interstitialAd = null;
    }
    
    public ImageViewerAdCallback(final ImageViewerPortII.InterstitialLoadCallback owner) {
        super();
        this.owner = owner;
    }
    
}
