/*
 * Feeds a grid one cell per thumbnail link, showing the matching dimensions text and loading the
 * image with Picasso. Both lists are kept by reference, so changes the caller makes show up in
 * getCount and getView.
 */
package com.zalvetro.naturewallpaperz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PopularGridAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> imagesLinks, wallDimensions;
	double newHeight,scrWidth,scalFactor;
	//PopularGridAdapter Constructor
	public PopularGridAdapter(Context ctx,int scrWidth ,ArrayList<String> thumbs,
			ArrayList<String> wallDim ) {
		this.wallDimensions = wallDim;
		this.imagesLinks = thumbs;
		this.context = ctx;
		this.scrWidth = scrWidth;
		this.scalFactor = 800/600.0;
		//ImageView Height
		newHeight = scrWidth/2;
		// Half the screen width divided by the 800/600 ratio, cut to a whole number: a width of
		// 1080 gives 540, then 405.
		newHeight=(int)(newHeight/scalFactor);
	}
	@Override
	public int getCount() {
		return imagesLinks.size();
	}
	@Override
	public Object getItem(int index) {
		return imagesLinks.get(index);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its views, but the text and image are set again below, so nothing
		// from its old position stays shown.
		if (convertView == null) { 
			//Inflater
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_ext,parent,false);

		}
		TextView dimension;
		dimension = (TextView) convertView.findViewById(R.id.image_dimensions);
		dimension.setText(wallDimensions.get(position));
		ImageView wallImg = (ImageView) convertView.findViewById(R.id.item_image);
		wallImg.setAdjustViewBounds(true);	
		wallImg.setPadding(0, 0, 0, 0);
		String url = imagesLinks.get(position)+".jpg";
		// The placeholder shows until loading ends, and a later load into the same recycled
		// ImageView takes its place.
		Picasso.with(context).load(url)
				.placeholder(R.drawable.progress_animation)
				.into(wallImg);
		return convertView;
	}
}
