/*
 * Shows the category grid as a tab: it fetches a JSON array of categories once, keeps the raw text
 * in TempLinks.categoriesWallJson for later views, and parses it into parallel lists whose index
 * matches the grid position. Tapping a tile opens WallpapersGrid with that category's name and one
 * list address shared by every category. A failed request or an unusable answer hides the spinner
 * and shows the failure text and retry button.
 */
package wallpapers.app.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalvetro.naturewallpaperz.CategoriesAdapter;
import com.zalvetro.naturewallpaperz.R;
import com.zalvetro.naturewallpaperz.TempLinks;
import com.zalvetro.naturewallpaperz.WallpapersGrid;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Categories tab: the same list as the Categories screen, cached in TempLinks. A tap opens
 * the category's wallpapers.
 */
public class CategoriesFragment extends Fragment {

	private String url = "http://wallpapers-api.example/10K_Nature_New/V5/categories_read_main.php";
	/**
	 * Screen width in pixels, handed to the adapter to size the tiles; the grid is only filled
	 * when it is above zero.
	 */
	int width;
	GridView categoriesGrid;
	CategoriesAdapter categoriesAdapter;
	/**
	 * Parallel lists: entry i of each comes from the i-th JSON object, and the tapped grid
	 * position indexes names.
	 */
	ArrayList<String> names, imageLinks, pageLinks;
	ProgressBar downloadProgress;
	Button retryButton;
	TextView failedText;
	RequestQueue rq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		names = new ArrayList<String>();
		imageLinks = new ArrayList<String>();
		pageLinks = new ArrayList<String>();
		rq = Volley.newRequestQueue(getActivity().getBaseContext());
		View categoriesView = inflater.inflate(R.layout.promo_grid_layout, container, false);
		categoriesGrid = (GridView) categoriesView.findViewById(R.id.gridview);
		downloadProgress = (ProgressBar) categoriesView.findViewById(R.id.download_progress);
		downloadProgress.setVisibility(View.VISIBLE);
		retryButton = (Button) categoriesView.findViewById(R.id.retry_button);
		retryButton.setVisibility(View.INVISIBLE);
		// Retry always sends a new request, even when the cache holds text, and its answer
		// replaces the cached text.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				failedText.setVisibility(View.INVISIBLE);
				retryButton.setVisibility(View.INVISIBLE);
				downloadProgress.setVisibility(View.VISIBLE);
				getLinks();
			}
		});
		failedText = (TextView) categoriesView.findViewById(R.id.failed_text);
		failedText.setVisibility(View.INVISIBLE);
		categoriesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent wallpaperPage = new Intent(getActivity().getBaseContext(), WallpapersGrid.class);
				wallpaperPage.putExtra("category", names.get(position));
				wallpaperPage.putExtra("url", "http://wallpapers-api.example/10K_Nature_New/V5/10k_nature_read_all.php");
				startActivity(wallpaperPage);
			}
		});
		// An empty cache means no answer has been stored yet; otherwise the stored text is parsed
		// again with no request, which is how a second view of this tab opens without network.
		if (TempLinks.categoriesWallJson.equals("")) {
			getLinks();
		}
		else {
			showCategories(TempLinks.categoriesWallJson);
		}
		return categoriesView;
	}

	/**
	 * Fills the grid from the list text, or shows the failure views when it holds no complete
	 * categories.
	 */
	public void showCategories(String response) {
		// Clearing first keeps a retry or a reparse from appending a second copy of every
		// category.
		names.clear();
		imageLinks.clear();
		pageLinks.clear();
		// A parse error is swallowed and leaves whatever entries were added before it, so the size
		// checks below decide the outcome.
		try {
			JSONArray categories = new JSONArray(response);
			for (int i = 0; i < categories.length(); i++) {
				JSONObject category = categories.getJSONObject(i);
				names.add(category.getString("name").replace("\n", ""));
				imageLinks.add(category.getString("img_link").replace("\n", ""));
				pageLinks.add(category.getString("page_link").replace("\n", ""));
			}
		} catch (JSONException e) {
		}
		downloadProgress.setVisibility(View.INVISIBLE);
		// Example: if the third object has a name but no img_link, names holds 3 and imageLinks 2,
		// so the failure views show; an empty array also fails. The getActivity check covers an
		// answer arriving after the fragment has left its activity.
		if (names.size() > 0 && imageLinks.size() == names.size() && width > 0 && getActivity() != null) {
			categoriesAdapter = new CategoriesAdapter(getActivity().getBaseContext(), width, imageLinks, names);
			categoriesGrid.setAdapter(categoriesAdapter);
		}
		else {
			failedText.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
		}
	}

	private void getLinks() {
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The raw answer is stored for later views before it is parsed.
				TempLinks.categoriesWallJson = response;
				showCategories(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				failedText.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.VISIBLE);
				downloadProgress.setVisibility(View.INVISIBLE);
			}
		});
		rq.add(stringRequest);
	}
}
