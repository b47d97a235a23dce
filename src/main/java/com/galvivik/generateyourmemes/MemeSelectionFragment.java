/*
 * Fills one page's four-column grid with drawable names and returns the tapped name to the host
 * activity. The list is built lazily when the page becomes visible. setMenuVisibility starts
 * loading, or sets isVisible so that onCreateView loads once the view exists, and the load flag
 * stops a second build.
 */
package com.galvivik.generateyourmemes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.galvivik.generateyourmemes2.R;

import java.util.ArrayList;

public class MemeSelectionFragment extends Fragment {

	private View rootView;
	private boolean load = false;
	private int page, typeImg;
	private boolean isVisible = false;

	public MemeSelectionFragment() {
	}

	/**
	 * Keeps the page in the arguments too, and onCreate reads it back from there, so this must be
	 * called before the fragment is created.
	 */
	public void setMemeSelectionFragment(int page) {
		this.page = page;
		// Kept in the arguments too, so a fragment that the system recreates gets its page back.
		Bundle arguments = new Bundle();
		arguments.putInt("page", page);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = getArguments().getInt("page");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.grid, container, false);

		if (isVisible) {
			isVisible = false;
			preloadList();
		}
		return rootView;
	}

	/**
	 * Example: page 2 gives indices 200 to 299, named meme_0200 to meme_0299. Page 4 gives 400 to
	 * 475, and with MEME_MORE those are named more_0400 to more_0475. %04d pads each index to four
	 * digits.
	 */
	private void preloadList() {
		if (!load) {
			load = true;
			final ArrayList<String> list = new ArrayList<String>();
			int pageSize = 100;
			final String namePrefix;

			// The image type comes from the host activity's intent, which MemeCreatorActivity
			// fills from the IMAGE_TYPE extra.
			typeImg = getActivity().getIntent().getExtras().getInt("IMAGE_TYPE");

			if (typeImg == MemeCreatorActivity.MEME_MORE) {
				namePrefix = "more_";
			} else {
				namePrefix = "meme_";
			}

			// the last page only holds 76 memes
			int init = page * pageSize;
			int end = (page == 4) ? init + 76 : init + pageSize;

			for (int i = init; i < end; i++) {
				list.add(namePrefix + String.format("%04d", i));
			}

			ListAdapterMemeSelection adapter = new ListAdapterMemeSelection(getActivity(), list);
			GridView gridView = rootView.findViewById(R.id.gridView1);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(4);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
													// The grid position is counted from 0 within the
													// page, so adding page*100 gives the index in the
													// name. Page 1, position 5 gives index 105, named
													// meme_0105.
													position = position + (page * pageSize);

													Intent intent = new Intent();
													intent.putExtra("MEME", namePrefix + String.format("%04d", position));
													getActivity().setResult(Activity.RESULT_OK, intent);
													// Finishing delivers the name to
													// MemeCreatorActivity's MEME_SELECTION result.
													getActivity().finish();

												}
											}
											);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible) {
			if (isAdded()) { // if the fragment is already added to the activity
				preloadList();
			} else { // fragment needs to be added to the activity
				isVisible = true;
			}
		}
	}

}
