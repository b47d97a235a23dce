/*
 * Receives GenericDialog's OK and cancel taps; closing the dialog is left to it.
 */
package com.galvivik.generateyourmemes.listeners;

public interface GenericDialogListener {
	void onClickGenDialogBtnOk();

	void onClickGenDialogBtnCancel();
}
