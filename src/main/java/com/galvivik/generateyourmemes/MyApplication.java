/*
 * Application entry point. It installs MultiDex in attachBaseContext, which runs before onCreate,
 * and then initializes the shared library with the analytics tracking id and a font file name.
 */
package com.galvivik.generateyourmemes;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.galvivik.generateyourmemes2.R;
import com.galvivik.lib.GalvivikLib;

public class MyApplication extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		GalvivikLib.initializeGalvivikLib(this, getString(R.string.ga_trackingId), "game.ttf");
		
		try {
			// Class.forName loads and statically initializes AsyncTask here, on the main thread
			// where onCreate runs; any failure is swallowed.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
	}

	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(context);
		MultiDex.install(this);
	}
}
