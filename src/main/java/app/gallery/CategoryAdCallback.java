package app.gallery;

import com.zalvetro.naturewallpaperz.Categories;

/**
 * Both a() overloads clear categories.interstitialAd; b() leaves it untouched.
 */
public class CategoryAdCallback extends c.d.b.a.a.k {

    // Subclass Properties
    public final Categories.InterstitialLoadCallback owner;
    
    // Instance Logic
    @Override
    public void b() {
    }
    
    @Override
    public void a() {
        owner.categories.interstitialAd = null;
    }
    
    @Override
    public void a(c.d.b.a.a.a_2 adError) {
        // The error path clears the same field; adError itself is not read.
        owner.categories.interstitialAd = null;
    }
    
    // Constructor
    public CategoryAdCallback(final Categories.InterstitialLoadCallback owner) {
        super();
        this.owner = owner;
    }
    
}
