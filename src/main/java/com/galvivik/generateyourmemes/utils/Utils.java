package com.galvivik.generateyourmemes.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import com.galvivik.generateyourmemes.MenuActivity;
import com.galvivik.generateyourmemes.MenuFragment;
import com.galvivik.generateyourmemes2.R;

public class Utils {
	public static MemeCreated memeCreated = new MemeCreated();

	/**
	 * Puts a new menu fragment into content_frame under the menu's tag.
	 */
	public static void setMenuFragment(FragmentManager fragmentManager) {
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, new MenuFragment(), MenuActivity.MENU_FRAGMENT)
				.commit();
	}

	/**
	 * Scales the bitmap to the screen's width, keeping its proportions.
	 */
	public static Bitmap scaleToScreen(Activity activity, Bitmap bitmap) {
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
