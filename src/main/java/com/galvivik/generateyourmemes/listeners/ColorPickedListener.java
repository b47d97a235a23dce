/*
 * Callback that receives a picked colour as a colour int.
 */
package com.galvivik.generateyourmemes.listeners;

public interface ColorPickedListener {
	void onColorPicked(int color);
}
