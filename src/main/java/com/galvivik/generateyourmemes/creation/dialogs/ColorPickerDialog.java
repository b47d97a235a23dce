/*
 * Dialog in which the user picks a colour on a wheel linked to saturation and value bars, then
 * reports it to the ColorPickedListener given through setColorPickerDialog. onCreateView builds
 * the view only when that listener is present. The button sends the picker's current colour to it
 * and closes the dialog.
 */
package com.galvivik.generateyourmemes.creation.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.galvivik.generateyourmemes.listeners.ColorPickedListener;
import com.galvivik.generateyourmemes2.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class ColorPickerDialog extends DialogFragment {
    private ColorPickedListener colorPickedListener;

    /**
     * Must be called before the dialog is shown, because the click handler calls the listener
     * without a null check.
     */
    public void setColorPickerDialog(ColorPickedListener colorPickedListener){
        this.colorPickedListener=colorPickedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (colorPickedListener == null) {
            // Recreated by the system (after a rotation, say) without setColorPickerDialog, it has
            // nothing to change, so it closes.
            dismiss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.dialog_color_picker, container, false);
        // The window background is made transparent and its title bar removed, so only the
        // inflated layout shows; requestFeature has to run before the window's content is set,
        // which is why it sits here in onCreateView.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        Button btnColor=rootView.findViewById(R.id.btnPickColor);
        final ColorPicker picker=rootView.findViewById(R.id.picker);
        SVBar svBar=rootView.findViewById(R.id.svbar);
        SaturationBar saturationBar=rootView.findViewById(R.id.saturationbar);
        ValueBar valueBar=rootView.findViewById(R.id.valuebar);
        // Linking the bars lets them drive and follow the wheel, so getColor reflects a change
        // made on any bar.
        picker.addSVBar(svBar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);

        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getColor returns the colour as an int, which is passed on unchanged.
                colorPickedListener.onColorPicked(picker.getColor());
                dismiss();
            }
        });

        return rootView;
    }

}
