/*
 * Fetches a JSON array of wallpaper records over HTTP, or reuses the raw response cached in
 * TempLinks.editorsWallJson, and shows their thumbnails in a grid with a banner ad below. Each
 * response is parsed into five parallel lists (id, category, full link, thumbnail link,
 * dimensions) that share one index per record, and then stripped of newline characters. The grid
 * adapter is rebuilt over the thumbnail and dimension lists, and a tap opens ImageViewerPortII
 * with the record at that position. Parse or network failures show a message and a retry button,
 * which starts the fetch again.
 */
package com.zalvetro.naturewallpaperz;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid fragment whose fields hold the view widgets, the Volley queue and the parallel record lists
 * built in onCreateView.
 */
public class EditorsChoiceWallpapers extends Fragment{
	NewGridAdapter newGridAdapter;
	Button retryButton;
	GridView newGrid;
	int width, height;
	ProgressBar downloadProgress;
	ArrayList<String> wallpaperLinks, thumbLinks, wallDimensions, wallpaperIDs, wallpaperCategory;
	int currentPage= 0;
	int offset = 0;
	TextView failedText;
	RequestQueue rq;
	AlertDialog.Builder dialog;

	private String url = "http://wallpapers-server.example/10K_DB_Read/10k_nature_read_editors_choice.php";
	String category = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		//Gets width of the display
		DisplayMetrics metrics = new DisplayMetrics();
		// Reads the screen metrics of the hosting activity, so the fragment must be attached here;
		// the pixel width is passed to every adapter this class builds.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		width = metrics.widthPixels;
		wallpaperLinks = new ArrayList<String>();
		thumbLinks = new ArrayList<String>();
		wallDimensions = new ArrayList<String>();
		wallpaperIDs = new ArrayList<String>();
		wallpaperCategory = new ArrayList<String>();
		rq = Volley.newRequestQueue(getActivity().getBaseContext());

		View NewWall = inflater.inflate(R.layout.autumn_wallpapers, container, false);
		// An adapter over the still-empty lists keeps the grid valid until data arrives; a later
		// success swaps in a new adapter.
		newGridAdapter = new NewGridAdapter(getActivity().getBaseContext(), width, thumbLinks, wallDimensions);
		newGrid = (GridView)NewWall.findViewById(R.id.gridview);
		newGrid.setAdapter(newGridAdapter);

		downloadProgress = (ProgressBar)NewWall.findViewById(R.id.download_progress);
		downloadProgress.setVisibility(View.VISIBLE);

		retryButton = (Button) NewWall.findViewById(R.id.retry_button);
		retryButton.setVisibility(View.INVISIBLE);
		// Retry hides the failure controls and shows the spinner before refetching, so the
		// callbacks can set the final state.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				failedText.setVisibility(View.INVISIBLE);
				retryButton.setVisibility(View.INVISIBLE);
				downloadProgress.setVisibility(View.VISIBLE);
				getLinks();
			}
		});

		failedText = (TextView) NewWall.findViewById(R.id.failed_text);
		failedText.setVisibility(View.INVISIBLE);

		//Loading Ad
		AdView mAdView = (AdView) NewWall.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


		//New Grid on click listener
		newGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
									int position, long arg3) {

				// The position indexes all four lists at once, which only holds while
				// jsonToArrayList keeps them the same length and order.
				String imageName = getFileName(wallpaperLinks.get(position));
				Intent newIntent = new Intent(getActivity().getBaseContext(), ImageViewerPortII.class);
				newIntent.putExtra("id", wallpaperIDs.get(position));
				newIntent.putExtra("category", wallpaperCategory.get(position));
				newIntent.putExtra("url", wallpaperLinks.get(position));
				newIntent.putExtra("image_name", imageName);
				startActivity(newIntent);
			}
		});

		// An empty cache means nothing has been fetched yet in this process; otherwise the stored
		// text is parsed again without a request.
		if(TempLinks.editorsWallJson.equals(""))
			getLinks();
		else {
			// Clearing first keeps a re-parse from appending a second copy of every record to
			// lists filled by an earlier view.
			clearArrayLists();
			jsonToArrayList(TempLinks.editorsWallJson);
			cleanseArrayLists();

			downloadProgress.setVisibility(View.INVISIBLE);
			// All three lists the grid and viewer need must be non-empty and the fragment still
			// attached; otherwise the failure controls replace the spinner.
			if(thumbLinks.size() > 0 && wallDimensions.size() > 0 && wallpaperLinks.size() > 0 && width > 0 && getActivity() != null){
				newGridAdapter = new NewGridAdapter(getActivity().getBaseContext(), width, thumbLinks, wallDimensions);
				newGrid.setAdapter(newGridAdapter);
				newGridAdapter.notifyDataSetInvalidated();
			}
			else{
				failedText.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.VISIBLE);
				downloadProgress.setVisibility(View.INVISIBLE);
			}
		}


		return NewWall;
	}

	public void clearArrayLists(){
		wallpaperLinks.clear();
		thumbLinks.clear();
		wallDimensions.clear();
		wallpaperIDs.clear();
		wallpaperCategory.clear();
	}

	/**
	 * Appends one entry per array element to each list. On a JSONException the loop stops, so
	 * records parsed before the bad element stay and the failure controls are shown.
	 */
	public void jsonToArrayList(String response){
		try{
			JSONArray array = new JSONArray(response);

			for(int i = 0; i < array.length(); i++){
				JSONObject product = array.getJSONObject(i);
				// Every key is read before any list grows, so the lists keep the same length.
				String id = product.getString("id");
				String cat = product.getString("category");
				String link = product.getString("link1");
				String thumb = product.getString("thumblink1");
				String dim = product.getString("dimensions");
				wallpaperIDs.add(id);
				wallpaperCategory.add(cat);
				wallpaperLinks.add(link);
				thumbLinks.add(thumb);
				wallDimensions.add(dim);
			}
		}catch (JSONException e){
			failedText.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
			downloadProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Removes every newline anywhere in each value, not only at the end, so "12\n" becomes "12"
	 * and "a\nb" becomes "ab".
	 */
	public void cleanseArrayLists(){
		for(int i = 0; i < wallpaperIDs.size(); i++){
			String tempID = wallpaperIDs.get(i).replace("\n", "");
			wallpaperIDs.set(i, tempID);
		}

		for(int i = 0; i < wallpaperCategory.size(); i++){
			String tempCategory = wallpaperCategory.get(i).replace("\n", "");
			wallpaperCategory.set(i, tempCategory);
		}

		for(int i = 0; i < thumbLinks.size(); i++){
			String tempUrl = thumbLinks.get(i).replace("\n","");
			thumbLinks.set(i, tempUrl);
		}

		for(int i = 0; i < wallpaperLinks.size(); i++){
			String tempWall = wallpaperLinks.get(i).replace("\n","");
			wallpaperLinks.set(i, tempWall);
		}

		for(int i = 0; i < wallDimensions.size(); i++){
			String tempDim = wallDimensions.get(i).replace("\n","");
			wallDimensions.set(i, tempDim);
		}
	}

	/**
	 * Queues an asynchronous GET; Volley runs both listeners on the main thread, so they can
	 * change views directly.
	 */
	private void getLinks(){
		// Creating volley request obj
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							// The raw text is cached before parsing, so a later view re-parses the
							// same text even when this parse fails.
							TempLinks.editorsWallJson = response;
							clearArrayLists();
							jsonToArrayList(response);
							cleanseArrayLists();

							downloadProgress.setVisibility(View.INVISIBLE);
							if(thumbLinks.size() > 0 && wallDimensions.size() > 0 && wallpaperLinks.size() > 0 && width > 0 && getActivity() != null){
								newGridAdapter = new NewGridAdapter(getActivity().getBaseContext(), width, thumbLinks, wallDimensions);
								newGrid.setAdapter(newGridAdapter);
								newGridAdapter.notifyDataSetInvalidated();
							}
							else{
								failedText.setVisibility(View.VISIBLE);
								retryButton.setVisibility(View.VISIBLE);
								downloadProgress.setVisibility(View.INVISIBLE);
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every failure, not only a lost connection, shows the retry controls.
						failedText.setVisibility(View.VISIBLE);
						retryButton.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.INVISIBLE);
					}
				});

		// Adding request to request queue
		rq.add(stringRequest);
	}

	/**
	 * Returns the text after the last slash, so "x/y/pic.jpg" gives "pic.jpg"; a link without a
	 * slash comes back whole.
	 */
	public String getFileName(String link){
		String[] tokens = link.split("/");
		String imageName = tokens[tokens.length - 1];
		return imageName;
	}

	@Override
	public void setUserVisibleHint(boolean visible)
	{
		super.setUserVisibleHint(visible);
		if (visible && getActivity() != null)
		{
		}
	}

	@Override
	public void onDestroyView()
	{
		// The queue made in onCreateView goes with its view; a new view makes a new one.
		rq.stop();
		// Stopping the queue before the view is released keeps pending responses from reaching
		// this fragment's widgets.
		super.onDestroyView();
	}
}
