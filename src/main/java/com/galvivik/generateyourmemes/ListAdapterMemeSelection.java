/*
 * Feeds a grid of drawable names to its view: the count and items come straight from the names
 * list, the id is the position, and each cell is an ImageView that is built once at a fixed size
 * and then reused with a new image.
 */
package com.galvivik.generateyourmemes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The meme grid's adapter: each cell shows the drawable of that name as a square thumbnail, a
 * quarter of the screen wide.
 */
public class ListAdapterMemeSelection extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<String> names;

	public ListAdapterMemeSelection(Activity activity, ArrayList<String> names) {
		this.activity = activity;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// A recycled cell already has its size and scale type, so only a new cell is set up here.
		if (imageView == null) {
			// Integer division, so a 1080-pixel-wide screen gives 270-pixel cells.
			int size = activity.getResources().getDisplayMetrics().widthPixels / 4;
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageResource(activity.getResources().getIdentifier(names.get(position), "drawable", activity.getPackageName()));
		return imageView;
	}
}
