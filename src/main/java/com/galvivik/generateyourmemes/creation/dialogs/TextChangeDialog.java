/*
 * Opens an editor for one meme TextView. Its EditText starts with the view's current text, and the
 * font and colour buttons open further dialogs that act on that view. OK copies the typed text
 * back, tells the TextChangeListener and closes. setTextChangeDialog must be called before show;
 * without it, as after recreation, the dialog closes itself. The meme view is changed directly, so
 * the listener is handed the same TextView it was given.
 */
package com.galvivik.generateyourmemes.creation.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvivik.generateyourmemes.listeners.ColorPickedListener;
import com.galvivik.generateyourmemes.listeners.TextChangeListener;
import com.galvivik.generateyourmemes2.R;

/**
 * Edits one meme text: its words, its font (DialogFont) and its colour (ColorPickerDialog).
 */
public class TextChangeDialog extends DialogFragment {
    private TextView textViewMeme;
    private TextChangeListener textChangeListener;

    public void setTextChangeDialog(TextView textView, TextChangeListener textChangeListener) {
        this.textViewMeme = textView;
        this.textChangeListener = textChangeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (textViewMeme == null) {
            // Recreated by the system (after a rotation, say) without setTextChangeDialog, it has
            // nothing to change, so it closes.
            dismiss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.dialog_text_change, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final EditText editText = rootView.findViewById(R.id.editTextMeme);
        editText.setText(textViewMeme.getText());

        rootView.findViewById(R.id.btnFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFont dialogFont = new DialogFont();
                // Both views go to the font dialog, so a chosen font shows on the meme text and in
                // the edit box together, as EditorTest checks.
                dialogFont.setDialogFont(getActivity(), textViewMeme, editText);
                // getFragmentManager is the manager this dialog belongs to, so the font and colour
                // dialogs sit beside it under their own tags.
                dialogFont.show(getFragmentManager(), "dialogFont");
            }
        });

        rootView.findViewById(R.id.btnColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                colorPickerDialog.setColorPickerDialog(new ColorPickedListener() {
                    @Override
                    public void onColorPicked(int color) {
                        // The colour is applied as soon as it is picked, without waiting for OK.
                        textViewMeme.setTextColor(color);
                    }
                });
                colorPickerDialog.show(getFragmentManager(), "colorPickerDialog");
            }
        });

        rootView.findViewById(R.id.btnTextOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain String, so the editor's comparisons with "" and set_text hold.
                textViewMeme.setText(editText.getText().toString());
                // The listener runs after the new text is set, so it sees the final value.
                textChangeListener.onTextChanged(textViewMeme);
                dismiss();
            }
        });
        return rootView;
    }
}
