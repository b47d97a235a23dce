/*
 * Dialog that lists the fonts named in the fonts string array, draws each row in its own typeface,
 * and applies the tapped font to two text views. setDialogFont must supply the context and both
 * views before the dialog is shown; if it was not called, onCreateView closes the dialog at once.
 * prepareList fills the list through CustomAdapter. The click handler maps the row position to an
 * asset font, sets it on both views and dismisses. Both switches tie positions 0 to 11 to fixed
 * files, so the array's order must match them.
 */
package com.galvivik.generateyourmemes.creation.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvivik.generateyourmemes2.R;

public class DialogFont extends DialogFragment {
    /**
     * Filled in prepareViews from the inflated layout, and prepareList relies on it being set.
     */
    private ListView listViewFilter;
    private TextView textViewMeme,textViewDialog;
    /**
     * Used to read font assets in the click handler. Its null check in onCreateView is how a
     * dialog recreated without setDialogFont is detected.
     */
    private Context context;

    /**
     * Keeps the meme's text view and the calling dialog's text view so that one tap restyles both.
     * These references live only in memory and are not saved across recreation.
     */
    public void setDialogFont(Context context,TextView textView,TextView textViewDialog){
        this.textViewMeme =textView;
        this.textViewDialog =textViewDialog;
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            // Recreated by the system (after a rotation, say) without setDialogFont, it has nothing
            // to change, so it closes.
            dismiss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.list_font, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        prepareViews(rootView);
        return rootView;
    }

    private void prepareViews(View rootView) {
        listViewFilter = rootView.findViewById(R.id.listViewFilter);
        prepareList();

    }

    protected void prepareList() {
        listViewFilter.setVisibility(View.VISIBLE);
        String[] values =this.getResources().getStringArray(R.array.fonts);


        // getActivity() is passed because CustomAdapter casts its context to Activity to get an
        // inflater.
        final CustomAdapter adapter = new CustomAdapter(getActivity(),R.layout.row_font, values);
        listViewFilter.setAdapter(adapter);

        listViewFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position equals the index in the fonts array. Tapping the third row
                // (position 2), for example, loads fonts/hutan.ttf from assets, while position 0
                // uses the system default and reads no file.
                Typeface typeface=null;
                switch (position){
                    case 0: //Default
                        typeface = Typeface.DEFAULT;
                        break;
                    case 1: //Gotham
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/gotham.ttf");
                        break;
                    case 2: //Hutan
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hutan.ttf");
                        break;
                    case 3: //Kalysterine
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/kalysterine.ttf");
                        break;
                    case 4: //Thunder
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/thunder.ttf");
                        break;
                    case 5: //Kubus
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/kubus.otf");
                        break;
                    case 6: //Hot Flash
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hotflash.ttf");
                        break;
                    case 7: //University
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/university.ttf");
                        break;
                    case 8: //Dubbing Star
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/dubbingstar.ttf");
                        break;
                    case 9: //Casper
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/casper.ttf");
                        break;
                    case 10: //Cooper
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/cooper.otf");
                        break;
                    case 11: //KeepCalm
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/keepcalm.ttf");
                        break;

                }

                // Both views get the same Typeface before the dialog closes. A position outside 0
                // to 11 leaves typeface null, and null is what both views receive.
                textViewMeme.setTypeface(typeface);
                textViewDialog.setTypeface(typeface);
                dismiss();
            }
        });


    }


    /**
     * ArrayAdapter that also keeps the context, the row layout id and the array itself, so getView
     * can inflate rows and style each one by position.
     */
    private class CustomAdapter extends ArrayAdapter<String> {
        Context context;
        int layoutResourceId;
        String data[] = null;

        public CustomAdapter(Context context, int layoutResourceId, String[] data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            Holder holder;

            // A new row is inflated only when no recycled view is available. Its Holder is stored
            // as the tag, so later reuse skips findViewById.
            if(row == null)
            {
                // The cast works because prepareList passes getActivity(); a context that is not
                // an Activity would throw ClassCastException here.
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new Holder();
                holder.txtTitle = row.findViewById(R.id.txtFont);

                row.setTag(holder);
            }
            else
            {
                holder = (Holder)row.getTag();
            }

            // The text comes straight from data by position, which is the same array handed to
            // super.
            String current=data[position];
            holder.txtTitle.setText(current);
            Typeface typeface=null;
            // Repeats the click handler's position-to-file mapping so each row previews its own
            // font. The file is loaded from assets every time a row is bound, including when a
            // recycled row is rebound during scrolling. getContext() and the context field refer
            // to the same object passed to the constructor.
            switch (position){
                case 0: //Default
                    typeface = Typeface.DEFAULT;
                    break;
                case 1: //Gotham
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/gotham.ttf");
                    break;
                case 2: //Hutan
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/hutan.ttf");
                    break;
                case 3: //Kalysterine
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/kalysterine.ttf");
                    break;
                case 4: //Thunder
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/thunder.ttf");
                    break;
                case 5: //Kubus
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/kubus.otf");
                    break;
                case 6: //Hot Flash
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/hotflash.ttf");
                    break;
                case 7: //University
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/university.ttf");
                    break;
                case 8: //Dubbing Star
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/dubbingstar.ttf");
                    break;
                case 9: //Casper
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/casper.ttf");
                    break;
                case 10: //Cooper
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/cooper.otf");
                    break;
                case 11: //KeepCalm
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/keepcalm.ttf");
                    break;
            }

            holder.txtTitle.setTypeface(typeface);

            return row;
        }

        class Holder
        {
            TextView txtTitle;
        }
    }

}
