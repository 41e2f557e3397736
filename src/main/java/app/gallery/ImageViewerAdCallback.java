package app.gallery;

import com.zalvetro.naturewallpaperz.ImageViewerPortII;

/**
 * Both a() overloads clear viewer.interstitialAd; b() does nothing.
 */
public class ImageViewerAdCallback extends c.d.b.a.a.k {

    // Subclass Properties
    public final ImageViewerPortII.InterstitialLoadCallback owner;
    
    // Instance Logic
    @Override
    public void b() {
    }
    
    @Override
    public void a() {
        owner.viewer.interstitialAd = null;
    }
    
    @Override
    public void a(final c.d.b.a.a.a_2 adError) {
        // The error path clears the same field; adError is not read.
        owner.viewer.interstitialAd = null;
    }
    
    // Constructor
    public ImageViewerAdCallback(final ImageViewerPortII.InterstitialLoadCallback owner) {
        super();
        this.owner = owner;
    }
    
}
