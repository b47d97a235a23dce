/*
 * Callback that is handed a Bitmap once one has been obtained.
 */
package com.galvivik.generateyourmemes.listeners;

import android.graphics.Bitmap;

public interface GetBitmapListener {
	void onBitmapGot(Bitmap bitmap);
}
