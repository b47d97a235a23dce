/*
 * Shows a message dialog and hands its button taps to a GenericDialogListener. setData must run
 * before the dialog is shown, because onCreateView reads the stored message, texts and listener.
 * These fields are not saved, so a recreated instance finds the listener null and dismisses
 * itself. Neither button closes the dialog here; dismissing it is left to the listener.
 */
package com.galvivik.generateyourmemes.creation.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvivik.generateyourmemes.listeners.GenericDialogListener;
import com.galvivik.generateyourmemes2.R;

/**
 * A message with an OK and a cancel button, both passed on to the listener. A null cancel text
 * shows no cancel button.
 */
public class GenericDialog extends DialogFragment {
    private String message, okText, cancelText;
    private GenericDialogListener genericDialogListener;

    public void setData(String message, String okText, String cancelText, GenericDialogListener genericDialogListener) {
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.genericDialogListener = genericDialogListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (genericDialogListener == null) {
            // Recreated by the system (after a rotation, say) without setData, it has nothing to
            // change, so it closes.
            dismiss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.dialog_generic, container, false);
        // requestFeature has to come before the dialog gets its content, and DialogFragment adds
        // the content only after onCreateView returns.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        ((TextView) rootView.findViewById(R.id.txtGenDialog)).setText(message);
        Button btnOk = rootView.findViewById(R.id.btnGenDialogOk);
        btnOk.setText(okText);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up after this call unless the listener dismisses it.
                genericDialogListener.onClickGenDialogBtnOk();
            }
        });

        Button btnCancel = rootView.findViewById(R.id.btnGenDialogCancel);
        // With no cancel text the button is hidden and gets no click listener, so
        // onClickGenDialogBtnCancel can never be reached.
        if (cancelText == null) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    genericDialogListener.onClickGenDialogBtnCancel();
                }
            });
        }
        return rootView;
    }
}
