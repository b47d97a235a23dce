/*
 * Hosts the app's main menu screen. On first creation it adds a MenuFragment to the content frame
 * under the MENU_FRAGMENT tag and starts banner-ad initialization, showing the banner once that
 * finishes. The same tag lets onBackPressed decide between a quit prompt and restoring the menu.
 * Each resume records the launch time in default preferences, runs the library's cookie, rate and
 * home-ad prompts and resumes the banner, and onDestroy releases it.
 */
package com.galvivik.generateyourmemes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galvivik.generateyourmemes.utils.Utils;
import com.galvivik.generateyourmemes2.R;
import com.galvivik.lib.AdsSelector;
import com.galvivik.lib.GalvivikLib;

public class MenuActivity extends FragmentActivity {
	public static final String MENU_FRAGMENT = "MenuFragment";
	public static final String TAG = "MenuActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		// When the activity is recreated, the fragment manager restores the fragment itself, so
		// adding it again here would stack a second copy.
		if (savedInstanceState == null) {
			// During initial setup, plug in the menu fragment.
			MenuFragment pf = new MenuFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.content_frame, pf, MENU_FRAGMENT);
			// The back-stack entry uses the same name as the fragment tag that onBackPressed looks
			// up.
			ft.addToBackStack(MENU_FRAGMENT);
			ft.commit();
		}

		/**
		 * ----------------------------------------- ADS -------------------------------------------
		 */
		AdsSelector.getInstance().initAdmob(this, "pref_remove_ads",
				getString(R.string.admob_banner_id), new AdsSelector.OnInitCompleteListener() {
					// The banner is requested only from this callback, so it is never shown before
					// AdsSelector reports that init is complete.
					@Override
					public void onInitCompleteListener() {
						AdsSelector.getInstance().showBanner(MenuActivity.this);
					}
				});
		/**
		 * ----------------------------------------- /ADS -------------------------------------------
		 */
	}

	public void onClickRate(View v) {
		GalvivikLib.showRate(this, getString(R.string.app_name), R.drawable.ic_launcher);
	}

	public void onClickNewGame(View v) {
		Intent intent = new Intent(this, MemeCreatorActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		Fragment fr = getSupportFragmentManager().findFragmentByTag(MENU_FRAGMENT);
		// Back with the menu on screen asks the user about quitting; with any other fragment in
		// the frame, Utils.setMenuFragment is handed the fragment manager to restore the menu
		// instead of leaving the activity.
		if (fr != null && fr.isVisible())
			GalvivikLib.showQuitApps(this);
		else
			Utils.setMenuFragment(getSupportFragmentManager());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Overwritten with the current epoch milliseconds on every resume, not only on first
		// launch. apply() writes asynchronously, so this does not block the UI thread.
		pref.edit().putLong("PREF_TIME_LAST_LAUNCH", System.currentTimeMillis()).apply();
		GalvivikLib.showCookiesView(this);
		GalvivikLib.tryToShowRate(this, getString(R.string.app_name), R.drawable.ic_launcher);

		/************ ADS ***********/
		AdsSelector.getInstance().resumeBanner(this);
		GalvivikLib.showHomeAd(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AdsSelector.getInstance().destroyBanner(this);
	}
}
