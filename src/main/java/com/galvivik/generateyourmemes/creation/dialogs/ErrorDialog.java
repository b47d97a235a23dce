/*
 * Dialog that explains an error code set through setError. For ERROR_REQUEST_LIMIT_EXCEEDED it
 * keeps the layout's texts and image as inflated; for any other code it shows a generic
 * unexpected-error message.
 */
package com.galvivik.generateyourmemes.creation.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvivik.generateyourmemes2.R;

public class ErrorDialog extends DialogFragment {
    public static final int ERROR_NO_USER=1002,ERROR_REQUEST_LIMIT_EXCEEDED=155;

    private Integer errorCode;

    public void setError(Integer errorCode){
        this.errorCode=errorCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_error, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The null check runs first so an unset code is never unboxed. setError(155) keeps all
        // three views, while setError(ERROR_NO_USER) or no call at all replaces txtError2 and
        // hides txtError1 and the image.
        if(errorCode==null || errorCode!=ERROR_REQUEST_LIMIT_EXCEEDED){
            ((TextView)rootView.findViewById(R.id.txtError2)).setText(R.string.error_unexpected);
            rootView.findViewById(R.id.txtError1).setVisibility(View.GONE);
            rootView.findViewById(R.id.imgCatFat).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.btnOkOverCapacity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
}
