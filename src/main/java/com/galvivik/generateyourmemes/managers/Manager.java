package com.galvivik.generateyourmemes.managers;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One instance for the app, reached as Manager.Companion.getInstance(context). It holds the poster
 * from the editor to the save and product screens.
 */
public class Manager {
	public static final Companion Companion = new Companion();

	private static Manager instance;
	private Bitmap poster;

	public Bitmap getPoster() {
		return poster;
	}

	public void setPoster(Bitmap poster) {
		this.poster = poster;
	}

	public static final class Companion {
		private Companion() {
		}

		public synchronized Manager getInstance(Context context) {
			if (instance == null)
				instance = new Manager();
			return instance;
		}
	}
}
