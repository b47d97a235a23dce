/*
 * Shows five pages of meme thumbnails in a ViewPager, with numbered action-bar tabs kept in sync
 * with swipes in both directions. Each page is a MemeSelectionFragment that reads IMAGE_TYPE from
 * this activity's intent and finishes the activity with the chosen name as its result. Back and Up
 * finish without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.galvivik.generateyourmemes;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.Tab;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.galvivik.generateyourmemes2.R;
import com.galvivik.lib.AdsSelector;

public class MemeSelectionActivity extends AppCompatActivity implements ActionBar.TabListener {

	AppSectionsPagerAdapter mAppSectionsPagerAdapter;
	ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meme_selection);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager(), this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setTitle("");

		mViewPager = findViewById(R.id.pager);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		// With five pages the limit is 4, which keeps every page alive once created, so each grid
		// loads only once.
		mViewPager.setOffscreenPageLimit(mAppSectionsPagerAdapter.getCount() - 1);
		// A swipe selects the matching tab, which calls onTabSelected to update its label.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
			// Tabs are labelled "1" to "5" in page order.
			actionBar.addTab(actionBar.newTab().setText(""+(i+1)).setTabListener(this));
		}

		AdsSelector.getInstance().showBanner(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		AdsSelector.getInstance().resumeBanner(this);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		AdsSelector.getInstance().destroyBanner(this);
    }

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction fragmentTransaction) {
		// When the tab is selected, switch to the
		// corresponding page in the ViewPager.
		tab.setText("-"+(tab.getPosition()+1)+"-");
		mViewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction fragmentTransaction) {
		tab.setText(""+(tab.getPosition()+1));
	}

	@Override public void onTabReselected(Tab tab, FragmentTransaction fragmentTransaction) { }
	@Override public void onBackPressed() {
		finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Creates one MemeSelectionFragment per position and keeps the live fragments in
	 * registeredFragments, adding them in instantiateItem and removing them in destroyItem.
	 */
	public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {

		SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
		Context context;

		public AppSectionsPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		@Override
		public Fragment getItem(int i) {
			MemeSelectionFragment frag = new MemeSelectionFragment();
			// The page index decides which range of meme names the fragment lists.
			frag.setMemeSelectionFragment(i);
			return frag;
		}

		/**
		 * Builds a tag in the same "android:switcher:viewId:index" form that FragmentPagerAdapter
		 * uses for its fragments.
		 */
		public String makeFragmentName(int viewId, int index) {
			return "android:switcher:" + viewId + ":" + index;
		}

		@Override
		public int getCount() {
			// Five pages; MemeSelectionFragment treats page 4 as the shorter last page.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return ""+(position+1);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			registeredFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			registeredFragments.remove(position);
			super.destroyItem(container, position, object);
		}

		public Fragment getRegisteredFragment(int position) {
			return registeredFragments.get(position);
		}

	}

}
