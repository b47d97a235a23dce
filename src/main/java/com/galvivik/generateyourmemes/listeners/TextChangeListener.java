/*
 * Told by TextChangeDialog, after OK, which meme TextView was changed.
 */
package com.galvivik.generateyourmemes.listeners;

import android.widget.TextView;

public interface TextChangeListener {
	void onTextChanged(TextView textView);
}
