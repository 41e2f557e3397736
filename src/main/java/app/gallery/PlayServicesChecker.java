package app.gallery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Connection checks and the like report to the server.
 */
public class PlayServicesChecker {

    /**
     * 0 when there is no active connection, otherwise 1.
     */
    public int getConnectivityStatus(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return 0;
        }
        return 1;
    }

    /**
     * Sends one like of the wallpaper to the server; the answer is not read.
     */
    public void reportLike(final String id, final Context context) {
        final StringRequest request = new StringRequest(Request.Method.GET, "http://wallpapers-api.example/10K_Nature_New/V5/10k_nature_like.php?id=" + id, null, null);
        request.setShouldCache(false);
        Volley.newRequestQueue(context).add(request);
    }

}
