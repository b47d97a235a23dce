/*
 * Builds the menu view. It routes taps on the rate, more-apps and share rows, plus the policy
 * button, through one click handler that picks a library call by view id. The policy button is
 * wired only when ConsentActivity.isEu reports true; otherwise its row is hidden. It also keeps a
 * wait overlay that the owner toggles through setWaitScreen.
 */
package com.galvivik.generateyourmemes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvivik.generateyourmemes2.R;
import com.galvivik.lib.GalvivikLib;
import com.galvivik.lib.consent.ConsentActivity;

public class MenuFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "MenuFragment";

	private View rootView, lyWaitGetScans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_menu, container, false);

		rootView.findViewById(R.id.lyMenuRate).setOnClickListener(this);
		rootView.findViewById(R.id.lyMenuMoreApps).setOnClickListener(this);
		rootView.findViewById(R.id.lyMenuShare).setOnClickListener(this);

		// Outside the EU the ly_policy row is removed from layout with GONE, so btnPolicy never
		// reaches onClick there.
		if (ConsentActivity.isEu(getActivity()))
			rootView.findViewById(R.id.btnPolicy).setOnClickListener(this);
		else
			rootView.findViewById(R.id.ly_policy).setVisibility(View.GONE);

		// Wait screen
		lyWaitGetScans = rootView.findViewById(R.id.lyWaitGetScans);

		// Keeps this fragment instance across configuration changes instead of recreating it with
		// the activity.
		setRetainInstance(true);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Ids without a case fall through and do nothing.
		switch (v.getId()) {
		case R.id.lyMenuMoreApps:
			GalvivikLib.launchMoreApps(getActivity());
			break;
		case R.id.lyMenuRate:
			GalvivikLib.showRate(getActivity(), getString(R.string.app_name), R.drawable.ic_launcher);
			break;
		case R.id.lyMenuShare:
			GalvivikLib.share(getActivity(), getString(R.string.app_name), getString(R.string.share_text));
			break;
		case R.id.btnPolicy:
			ConsentActivity.showConsentActivity(getActivity(), R.string.app_name, R.drawable.ic_launcher, true, true);
			break;
		}
	}

	/**
	 * lyWaitGetScans is assigned only in onCreateView, so this must not be called before the view
	 * exists.
	 */
	void setWaitScreen(boolean show) {
		lyWaitGetScans.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
