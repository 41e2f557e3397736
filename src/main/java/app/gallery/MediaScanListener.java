package app.gallery;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.zalvetro.naturewallpaperz.ImageViewerPortII;

/**
 * The scan-completion callback has no effect, and the viewer passed to the constructor is not
 * kept.
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    // Instance Logic
    @Override
    public void onScanCompleted(final String s, final Uri uri) {
    }
    
    // Constructor
    public MediaScanListener(final ImageViewerPortII context) {
        super();
    }
    
}
