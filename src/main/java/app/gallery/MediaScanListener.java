/*
 * Scan-completed listener that ignores the path and URI it receives; the constructor does not keep
 * the viewer it is given.
 */
package app.gallery;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.zalvetro.naturewallpaperz.ImageViewerPortII;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(final String path, final Uri uri) {
    }
    
    public MediaScanListener(final ImageViewerPortII viewer) {
        super();
    }
    
}
