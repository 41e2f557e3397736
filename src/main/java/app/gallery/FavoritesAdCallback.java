package app.gallery;

import com.zalvetro.naturewallpaperz.MyFavoriteWallpapers;

/**
 * Both a() overloads clear favorites.interstitialAd; b() does nothing.
 */
public class FavoritesAdCallback extends c.d.b.a.a.k {

    // Subclass Properties
    public final MyFavoriteWallpapers.InterstitialLoadCallback owner;
    
    // Instance Logic
    @Override
    public void b() {
    }
    
    @Override
    public void a() {
        owner.favorites.interstitialAd = null;
    }
    
    @Override
    public void a(final c.d.b.a.a.a_2 adError) {
        // The error path clears the same field; adError is not read.
        owner.favorites.interstitialAd = null;
    }
    
    // Constructor
    public FavoritesAdCallback(final MyFavoriteWallpapers.InterstitialLoadCallback owner) {
        super();
        this.owner = owner;
    }
    
}
