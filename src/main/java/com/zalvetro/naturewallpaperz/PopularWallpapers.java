/*
 * Shows a grid of popular wallpapers from a JSON array. The array is fetched with Volley or
 * revived from the earlier response held in TempLinks.popularWallJson. Each source is cleared,
 * parsed and cleansed into five parallel lists, and a new PopularGridAdapter over the thumbnail
 * and dimension lists is then set on the grid. When nothing usable was parsed, the failure text
 * and retry button appear instead. A tapped cell opens ImageViewerPortII with the id, category,
 * file name and link at that position.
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

public class PopularWallpapers extends Fragment{

	GridView newGrid;
	AlertDialog.Builder dialog;
	/**
	 * Index i in every list is the same wallpaper; PopularGridAdapter holds thumbLinks and
	 * wallDimensions by reference, so clearing them here also empties what the current adapter
	 * reports.
	 */
	ArrayList<String> wallpaperLinks,thumbLinks,wallDimensions,wallpaperIDs,
	wallpaperCategory;
	PopularGridAdapter popularGridAdapter;
	RequestQueue rq;
	/**
	 * The reply must be a JSON array of objects with the keys read in jsonToArrayList, or the
	 * failure controls appear.
	 */
	private String url="http://wallpapers.example/10K_DB_Read/" +
			"10k_nature_read_popular.php";
	Button retryButton;
	TextView failedText;
	/**
	 * Width in physical pixels; the adapter halves it and scales it by 800/600, and zero stops the
	 * grid from being built.
	 */
	int width;
	String category="";
	ProgressBar downloadProgress;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//Screen Width
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);		
		width=metrics.widthPixels; //Pixels dip=px/density
		//Array Lists
		wallpaperLinks = new ArrayList<String>();
		thumbLinks = new ArrayList<String>();
		wallDimensions = new ArrayList<String>();
		wallpaperIDs = new ArrayList<String>();
		wallpaperCategory = new ArrayList<String>();
		rq = Volley.newRequestQueue(getActivity().getBaseContext());		
		View NewWall = inflater.inflate(R.layout.autumn_wallpapers, container, false);
		//Setting Adapter
		popularGridAdapter = new PopularGridAdapter(getActivity().getBaseContext(), width, thumbLinks,wallDimensions);
		newGrid = (GridView)  NewWall.findViewById(R.id.gridview);
		newGrid.setAdapter(popularGridAdapter);
		downloadProgress = (ProgressBar) NewWall.findViewById(R.id.download_progress);
		downloadProgress.setVisibility(View.VISIBLE);
		retryButton = (Button) NewWall.findViewById(R.id.retry_button);
		retryButton.setVisibility(View.INVISIBLE);
		// Retry returns the controls to the loading state and then sends the same request as the
		// first load.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				failedText.setVisibility(View.INVISIBLE);
				retryButton.setVisibility(View.INVISIBLE);
				downloadProgress.setVisibility(View.VISIBLE);
				getLinks();
			}
		});
		failedText = (TextView) NewWall.findViewById(R.id.failed_text);
		failedText.setVisibility(View.INVISIBLE);
		AdView mAdView = (AdView) NewWall.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		//Grid Listener
		newGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,int position, long arg3) {
				//Image name from link
				String imageName=getFileName(wallpaperLinks.get(position));
				Intent newIntent = new Intent(getActivity().getBaseContext(),ImageViewerPortII.class);
				//Passing Id, Image Link And Category to Image Viewer
				newIntent.putExtra("id",wallpaperIDs.get(position));
				newIntent.putExtra("category",wallpaperCategory.get(position));
				newIntent.putExtra("image_name",imageName);
				newIntent.putExtra("url",wallpaperLinks.get(position));
				startActivity(newIntent);	
			}
		});
		//Getting or Reviving Links
		if(TempLinks.popularWallJson.equals("")){
			// With an empty cached string a request is sent; otherwise the cached reply is parsed
			// again and no network call is made.
			getLinks();
		}
		else{
			// Clear, parse, cleanse must run in this order: clearing keeps old entries out, and
			// cleansing only edits entries already added.
			clearArrayLists();
			jsonToArrayList(TempLinks.popularWallJson);
			cleanseArrayLists();	
			downloadProgress.setVisibility(View.INVISIBLE);
			// One empty list means all five are empty because they grow together; a detached
			// fragment or a zero width also shows the failure controls.
			if(!(thumbLinks.size()>0&&wallDimensions.size()>0&&wallpaperLinks.size()>0&&width>0&&getActivity()!=null)){
				failedText.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.VISIBLE);
				downloadProgress.setVisibility(View.INVISIBLE);
			}
			else{
				popularGridAdapter = new PopularGridAdapter(getActivity().getBaseContext(), width, thumbLinks,wallDimensions);
				newGrid.setAdapter(popularGridAdapter);
				popularGridAdapter.notifyDataSetInvalidated();	
			}
		}
		return NewWall;
	}
	/**
	 * Empties all five lists together so the next parse starts them at equal length; the current
	 * adapter sees them empty at once.
	 */
	public void clearArrayLists(){
		//Clearing All
		wallpaperLinks.clear();
		thumbLinks.clear();
		wallDimensions.clear();
		wallpaperIDs.clear();
		wallpaperCategory.clear();
	}	
	//Transforming Json String to Array Lists
	public void jsonToArrayList(String response){
		JSONArray products;
		try {
			// Text that does not parse as a JSON array throws here, before any list gains an
			// entry.
			products = new JSONArray(response);
			for(int i = 0; i < products.length(); i++){
				JSONObject product = products.getJSONObject(i);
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
		} catch (JSONException e) {
			// A missing key or a non-object element stops the loop, but entries added before it
			// remain and can still pass the caller's size check.
			failedText.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
			downloadProgress.setVisibility(View.INVISIBLE);
		}
	}
	//Removing line breaks from all entries
	public void cleanseArrayLists(){
		// Strips only "\n": "forest\n" becomes "forest", while a "\r" remains; empty lists skip
		// their loop.
		for(int i =0; i<wallpaperIDs.size();i++){
			String tempID = wallpaperIDs.get(i);
			tempID = tempID.replace("\n", "");
			wallpaperIDs.set(i, tempID);
		}
		for(int i =0; i<wallpaperCategory.size();i++){
			String tempCatgeory = wallpaperCategory.get(i);
			tempCatgeory = tempCatgeory.replace("\n", "");
			wallpaperCategory.set(i, tempCatgeory);
		}
		for(int i =0; i<thumbLinks.size();i++){
			String tempUrl = thumbLinks.get(i);
			tempUrl = tempUrl.replace("\n", "");
			thumbLinks.set(i, tempUrl);
		}
		for(int i =0; i<wallpaperLinks.size();i++){
			String tempWall = wallpaperLinks.get(i);
			tempWall = tempWall.replace("\n", "");
			wallpaperLinks.set(i, tempWall);
		}
		for(int i =0; i<wallDimensions.size();i++){
			String tempDim = wallDimensions.get(i);
			tempDim = tempDim.replace("\n", "");
			wallDimensions.set(i, tempDim);
		}
	}
	//Getting All Image Links From Server
	private void getLinks(){
		//Making Request to Website
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(response!=null){
					// The reply is stored before parsing, so even one that yields no entries is
					// reused by the next onCreateView until retry fetches again.
					TempLinks.popularWallJson = response;
					clearArrayLists();
					jsonToArrayList(response);
					cleanseArrayLists();		
					//Hide ProgressBar
					downloadProgress.setVisibility(View.INVISIBLE);
					// Mirrors the cached path: with no usable entries or no attached activity, the
					// failure controls show and no new adapter is built.
					if(!(thumbLinks.size()>0&&wallDimensions.size()>0&&wallpaperLinks.size()>0&&width>0&&getActivity()!=null)){
						failedText.setVisibility(View.VISIBLE);
						retryButton.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.INVISIBLE);
					}
					else{
						popularGridAdapter = new PopularGridAdapter(getActivity().getBaseContext(), width, thumbLinks,wallDimensions);
						newGrid.setAdapter(popularGridAdapter);
						popularGridAdapter.notifyDataSetInvalidated();	
					}	
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every failure, not only a lost connection, shows the retry controls.
				failedText.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.VISIBLE);
				downloadProgress.setVisibility(View.INVISIBLE);
			}
		});
		rq.add(stringRequest);
	}

	/**
	 * Takes the part after the last "/", so "x/y/lake.jpg" gives "lake.jpg"; trailing slashes are
	 * dropped by split, so "x/y/" gives "y".
	 */
	public String getFileName(String link){
		String[] tokens = link.split("/");
		// Last part is image Name
		int lastItem = tokens.length-1;
		String imageName = tokens[lastItem];
		return imageName;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(getActivity()!=null){
			}
		}
	}

	@Override
	public void onDestroyView() {
		// The queue made in onCreateView goes with its view; a new view makes a new one.
		rq.stop();
		super.onDestroyView();
	}
}
