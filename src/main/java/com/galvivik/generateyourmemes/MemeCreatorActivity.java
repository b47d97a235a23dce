/*
 * Lets the user build a meme from a background image and three editable text views, then renders
 * the poster layout to a bitmap and hands it to SaveActivity. Taps on the layouts either open
 * MemeSelectionActivity or the gallery, or they open a TextChangeDialog for one text view. The
 * picked image arrives in onActivityResult, which sets imgMemeCreation and then calls
 * checkFirstClick to switch text mode on once. The textSelected flag ties actionText, resetButtons
 * and deselectBtns together: while it is set, empty text views show a placeholder and a highlight.
 * The Done path checks permission, captures lyPoster off the UI thread, stores the bitmap in
 * Manager and starts SaveActivity, whose result can finish this activity.
 */
package com.galvivik.generateyourmemes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galvivik.generateyourmemes.creation.dialogs.GenericDialog;
import com.galvivik.generateyourmemes.creation.dialogs.TextChangeDialog;
import com.galvivik.generateyourmemes.listeners.GenericDialogListener;
import com.galvivik.generateyourmemes.listeners.GetBitmapListener;
import com.galvivik.generateyourmemes.listeners.TextChangeListener;
import com.galvivik.generateyourmemes.managers.Manager;
import com.galvivik.generateyourmemes.utils.MemeCreated;
import com.galvivik.generateyourmemes.utils.Utils;
import com.galvivik.generateyourmemes2.R;
import com.galvivik.lib.AdsSelector;
import com.galvivik.lib.PicassoUtils;

public class MemeCreatorActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "MenuAtivity";
    private SeekBar seekText;
    private Animation loadAnimation;
    private View lyText, lySeekText;
    private RelativeLayout lyPoster;
    private TextView txtMeme1, txtMeme2, txtMeme3;
    /**
     * Cleared by the first checkFirstClick call, so text mode is switched on automatically only
     * after the first activity result.
     */
    private boolean isFirstClick = true;
    /**
     * True while the three text views carry the select_text background and any placeholder text.
     * actionText sets it and resetButtons clears it.
     */
    private boolean textSelected = false;
    /**
     * Written before a picker is launched and read when the MEME_SELECTION result arrives to
     * choose the decode branch. Both click paths here store MEME_PRESETS.
     */
    private int typeImageSelected;
    /**
     * Sent as the IMAGE_TYPE extra. MemeSelectionFragment picks the "more_" name prefix for
     * MEME_MORE and "meme_" for any other value.
     */
    public static final int MEME_PRESETS = 1;
    public static final int MEME_MORE = 2;
    /**
     * Request codes that onActivityResult switches on.
     */
    public static final int SELECT_PHOTO_BG = 20001;
    public static final int ACTIVITY_SAVE = 1022;
    public static final int MEME_SELECTION = 20003;
    public static final int NEW_MEME_SELECTION = 20004;
    private static final int ACTIVITY_PUBLISH = 20005;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 123;
    /**
     * Set by onClickBtnDone before requestPermissions runs, because that call may invoke it at
     * once or later from onRequestPermissionsResult.
     */
    private PermissionGrantedListener permissionGrantedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meme_creation);

        // A fresh MemeCreated for each creation session; a MEME_SELECTION result writes the picked
        // drawable name into its memeImageId.
        Utils.memeCreated = new MemeCreated();

        prepareViews();
        actionBackground();
        setInterstitial();
        AdsSelector.getInstance().showBanner(this);
    }

    private void setInterstitial(){
        AdsSelector.getInstance().setInterstitial(this, getResources().getString(R.string.admob_interstitial_id), null);
    }

    /**
     * Returns whether an interstitial was shown, and sets up a new one when it was. Callers skip
     * their own action on true, so a click that shows an ad opens nothing and must be repeated.
     */
    public boolean showAd(int requestcode){
        boolean ad = AdsSelector.getInstance().showInterstitial(60, this);
        if(ad){
            setInterstitial();
        }
        return ad;
    }

    private void prepareViews() {
        lyPoster = findViewById(R.id.lyPoster);
        txtMeme1 = findViewById(R.id.txtMeme1);
        txtMeme2 = findViewById(R.id.txtMeme2);
        txtMeme3 = findViewById(R.id.txtMeme3);
        seekText = findViewById(R.id.seekText);
        lyText = findViewById(R.id.lyText);
        lySeekText = findViewById(R.id.lySeekText);

        // The same local is reused for the gallery and the presets layouts, and both send their
        // clicks to onClick.
        View lvMemesPresets = findViewById(R.id.lyMemeGallery);
        lvMemesPresets.setOnClickListener(this);
        lvMemesPresets = findViewById(R.id.lyMemesPresets);
        lvMemesPresets.setOnClickListener(this);
        View btnTextSize = findViewById(R.id.btnTextSize);
        btnTextSize.setOnClickListener(this);

        // The text size bar starts hidden until a text edit finishes.
        hideActions();

        txtMeme1.setOnClickListener(this);
        txtMeme2.setOnClickListener(this);
        txtMeme3.setOnClickListener(this);

        lyText.setOnClickListener(this);

        loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim);
    }


    /**
     * Each call replaces the bar's listener, so only the text view edited last follows the bar.
     * Moving the bar to 45 sets that view to 45 sp, because setTextSize(float) takes sp.
     */
    private void setSeekBars(final TextView textView){

        lySeekText.setVisibility(View.VISIBLE);

        seekText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textView.setTextSize(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener is already attached, so if the bar was at another value this fires it and
        // resets the text to 30 sp. After setMax the range is 0 to 60.
        seekText.setProgress(30);
        seekText.setMax(60);
    }

    /**
     * Opens the edit dialog for one text view. When the text changes, the hint label switches to
     * the size message and the size bar is bound to that same view.
     */
    private void setMemeText(final TextView textView) {
        TextChangeDialog textChangeDialog = new TextChangeDialog();
        textChangeDialog.setTextChangeDialog(textView, new TextChangeListener() {
            @Override
            public void onTextChanged(TextView textView) {
                ((TextView) findViewById(R.id.txtOptionSelected)).setText(R.string.text_bottom_size);
                setSeekBars(textView);
            }
        });
        // show commits a fragment transaction, which throws IllegalStateException after the state
        // has been saved. The dialog then just doesn't appear.
        try {
            textChangeDialog.show(getSupportFragmentManager(), "textChangeDialog");
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdsSelector.getInstance().resumeBanner(this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_PHOTO_BG:
                //Importar Imagen de la Galeria
                if (resultCode == RESULT_OK && data != null) {
                    // The content URI string is loaded through PicassoUtils. The wait screen is
                    // hidden in the callback, and a null bitmap leaves the current image in place.
                    PicassoUtils.setBitmap(data.getData().toString(), new PicassoUtils.BitmapListener() {
                        @Override
                        public void onBitmapGot(Bitmap bitmap) {
                            setWaitScreen(false);
                            if (bitmap != null) {
                                ((ImageView) findViewById(R.id.imgMemeCreation)).setImageBitmap(bitmap);
                            }
                        }
                    });
                }
                break;
            case MEME_SELECTION:
                // recibir nueva imagen seleccionada
                if (resultCode == RESULT_OK) {
                    // Decoding happens on a worker thread, and the ImageView is updated through
                    // runOnUiThread because views may be touched only on the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            Bitmap img;

                            // Both branches look up the "MEME" extra as a drawable name and record
                            // it. Only the second branch catches OutOfMemoryError; img then stays
                            // null and the image is left unchanged.
                            if (typeImageSelected == MEME_MORE) {
                                String memeName = data.getExtras().getString("MEME");
                                Utils.memeCreated.memeImageId = memeName;

                                int resId = getResources().getIdentifier(memeName, "drawable", getPackageName());
                                img = BitmapFactory.decodeResource(MemeCreatorActivity.this.getResources(), resId);
                            } else {
                                String memeName = data.getExtras().getString("MEME");
                                Utils.memeCreated.memeImageId = memeName;

                                int resId = getResources().getIdentifier(memeName, "drawable", getPackageName());
                                img = null;
                                try {
                                    img = BitmapFactory.decodeResource(MemeCreatorActivity.this.getResources(), resId);
                                } catch (OutOfMemoryError ignored){
                                }
                            }
                            if (img != null) {
                                final Bitmap scaledToScreen = Utils.scaleToScreen(MemeCreatorActivity.this, img);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ImageView) findViewById(R.id.imgMemeCreation)).setImageBitmap(scaledToScreen);
                                    }
                                });
                            }
                        }
                    }.start();
                }
                break;
            case NEW_MEME_SELECTION:
                // recibir nueva imagen seleccionada
                if (resultCode == RESULT_OK) {
                    // Here the "MEME" extra is passed to PicassoUtils as a loadable string, not as
                    // a drawable name.
                    PicassoUtils.setBitmap(data.getExtras().getString("MEME"), new PicassoUtils.BitmapListener() {
                        @Override
                        public void onBitmapGot(Bitmap bitmap) {
                            ((ImageView) findViewById(R.id.imgMemeCreation)).setImageBitmap(bitmap);
                        }
                    });
                }
                break;
            // A successful save ends the creation screen. Any other result keeps it open for more
            // edits.
            case ACTIVITY_SAVE:
                if (resultCode == RESULT_OK) {
                    finish();
                }

                break;
            // The publish outcome is passed on to this activity's caller for OK and CANCELED only.
            // Other result codes leave the activity open.
            case ACTIVITY_PUBLISH:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
        }
        // Runs for every request code, cancelled picks included, so the first return from any
        // launched screen switches text mode on once.
        checkFirstClick();

    }


    public void setMemeImage(int image_id) {
        ((ImageView) findViewById(R.id.imgMemeCreation)).setImageResource(image_id);
    }


    @Override
    public void onClick(final View view) {
        ((TextView) findViewById(R.id.txtOptionSelected)).setText("");
        switch (view.getId()) {
            case R.id.lyMemesPresets:
                resetButtons();
                // When an ad is shown the selection screen is not opened. typeImageSelected is set
                // only when it really launches.
                if(!showAd(MEME_PRESETS)){
                    typeImageSelected = MEME_PRESETS;

                    Intent memesPresets = new Intent(this, MemeSelectionActivity.class);
                    memesPresets.putExtra("IMAGE_TYPE", MEME_PRESETS);

                    startActivityForResult(memesPresets, MEME_SELECTION);
                }

                break;

            case R.id.lyMemeGallery:
                resetButtons();
                if(!showAd(MEME_PRESETS)) {
                    typeImageSelected = MEME_PRESETS;
                    try {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, SELECT_PHOTO_BG);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                break;

            case R.id.txtMeme1:
                resetButtons();
                setMemeText(txtMeme1);
                break;

            case R.id.txtMeme2:
                resetButtons();
                setMemeText(txtMeme2);

                break;
            case R.id.txtMeme3:
                resetButtons();
                setMemeText(txtMeme3);
                break;

            case R.id.lyText:
                // actionText resets the buttons itself; resetting first would turn text mode off
                // before the toggle reads it, so it could never be switched off.
                if(!showAd(MEME_PRESETS))
                    actionText();

                break;

            case R.id.btnTextSize:
                // This button only closes the size bar; the size already chosen stays on the text.
                lySeekText.setVisibility(View.GONE);

                break;

        }
    }


    /**
     * Guarded by isFirstClick, so the automatic actionText toggle happens at most once per
     * activity instance.
     */
    private void checkFirstClick() {
        if (isFirstClick) {
            isFirstClick = false;
            actionText();
        }
    }

    /**
     * Toggles text mode. When it is on, resetButtons turns it off. When it is off, the state is
     * reset, the flag is set, and every text view gets the highlight background. Empty views also
     * get the set_text placeholder, which deselectBtns removes later.
     */
    private void actionText() {

        if (textSelected) {
            resetButtons();
        } else {
            resetButtons();

            textSelected = true;
            ((TextView) findViewById(R.id.txtOptionSelected)).setText(R.string.text_change_toast);

            // Only empty fields receive the placeholder; fields with user text keep it.
            if (txtMeme1.getText().equals("")) {
                txtMeme1.setText(R.string.set_text);
            }
            if (txtMeme2.getText().equals("")) {
                txtMeme2.setText(R.string.set_text);
            }
            if (txtMeme3.getText().equals("")) {
                txtMeme3.setText(R.string.set_text);
            }

            txtMeme1.setBackgroundResource(R.drawable.select_text);
            txtMeme2.setBackgroundResource(R.drawable.select_text);
            txtMeme3.setBackgroundResource(R.drawable.select_text);
        }

    }

    /**
     * Turns text mode off, removes highlights and placeholders, and hides the size bar. Done, the
     * clicks and actionText all run it before they act.
     */
    public void resetButtons() {

        textSelected = false;

        deselectBtns();
        hideActions();
    }

    /**
     * A View-taking wrapper around resetButtons, in the form used for click handlers.
     */
    public void onClickPrepareButtons(View v) {
        resetButtons();
    }

    /**
     * Any field whose text still equals the set_text placeholder is cleared. Since onClickBtnDone
     * calls resetButtons before rendering, placeholder text never reaches the captured poster.
     */
    private void deselectBtns() {


        lyText.setBackgroundColor(getResources().getColor(R.color.transparent));


        txtMeme1.setBackgroundResource(R.color.transparent);
        txtMeme2.setBackgroundResource(R.color.transparent);
        txtMeme3.setBackgroundResource(R.color.transparent);
        if (txtMeme1.getText().equals(getString(R.string.set_text))) {
            txtMeme1.setText("");
        }
        if (txtMeme2.getText().equals(getString(R.string.set_text))) {
            txtMeme2.setText("");
        }
        if (txtMeme3.getText().equals(getString(R.string.set_text))) {
            txtMeme3.setText("");
        }
    }

    private void hideActions() {
        lySeekText.setVisibility(View.GONE);
    }

    /**
     * Asks before leaving. Confirming returns RESULT_CANCELED to the caller, and Cancel only
     * dismisses the dialog.
     */
    public void onClickQuitBack(View v) {
        final GenericDialog genericDialog = new GenericDialog();
        genericDialog.setData(getResources().getString(R.string.close_creation), getResources().getString(R.string.yes), getResources().getString(com.galvivik.lib.R.string.cancel), new GenericDialogListener() {
            @Override
            public void onClickGenDialogBtnOk() {
                setResult(RESULT_CANCELED);
                finish();

            }

            @Override
            public void onClickGenDialogBtnCancel() {
                genericDialog.dismiss();
            }

        });
        genericDialog.show(getSupportFragmentManager(), "genericDialog");
    }


    @Override
    public void onBackPressed() {
        // super is not called, so Back always goes through the confirmation dialog instead of
        // closing directly.
        onClickQuitBack(null);
    }

    /**
     * Placeholders, highlights and the size bar are removed first so they are not rendered. The
     * listener is assigned before requestPermissions because that method may call it
     * synchronously.
     */
    public void onClickBtnDone(View view) {
        resetButtons();
        setWaitScreen(true);
        permissionGrantedListener = new PermissionGrantedListener() {
            @Override
            public void onPermissionGot(boolean granted) {
                if (granted) {
                    continueBtn();
                } else {
                    // On denial the wait screen is hidden and the user stays in the editor.
                    setWaitScreen(false);
                }
            }
        };
        requestPermissions();
    }

    private void continueBtn() {
        // The captured poster goes to SaveActivity through Manager rather than the Intent. The
        // wait screen is hidden before the save screen starts.
        getBitmapFromView(lyPoster, new GetBitmapListener() {
            @Override
            public void onBitmapGot(Bitmap bitmap) {
                Intent intent = new Intent(MemeCreatorActivity.this, SaveActivity.class);
                Manager.Companion.getInstance(MemeCreatorActivity.this).setPoster(bitmap);

                MemeCreatorActivity.this.setWaitScreen(false);
                MemeCreatorActivity.this.startActivityForResult(intent, ACTIVITY_SAVE);
            }
        });
    }

    private void requestPermissions() {
        // From API 29 SaveActivity saves through MediaStore, which needs no storage permission,
        // and from API 33 this permission is never granted.
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(MemeCreatorActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Both storage permissions are requested, but onRequestPermissionsResult checks only
            // grantResults[0], the write permission.
            ActivityCompat.requestPermissions(MemeCreatorActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            // The permission is not needed here or is already held, so the Done flow goes on
            // synchronously.
            permissionGrantedListener.onPermissionGot(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGrantedListener.onPermissionGot(true);
                } else {
                    permissionGrantedListener.onPermissionGot(false);
                }
                return;
            }
        }
    }

    /**
     * Shows or hides the lyWait overlay that covers the slow loading and capture steps.
     */
    void setWaitScreen(boolean show) {
        findViewById(R.id.lyWait).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A worker thread allocates a view-sized ARGB_8888 bitmap and paints the background into it.
     * The UI thread then draws the view and calls the listener. A 1080x1080 view needs 1080*1080*4
     * = 4,665,600 bytes. Any exception, for example from a zero width or height, is swallowed and
     * the listener is not called.
     */
    public void getBitmapFromView(final View view, final GetBitmapListener getBitmapListener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    final Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(returnedBitmap);
                    Drawable bgDrawable = view.getBackground();
                    if (bgDrawable != null) {
                        bgDrawable.draw(canvas);
                    } else {
                        // With no background drawable the bitmap is filled white, so transparent
                        // areas of the layout come out white instead of transparent.
                        canvas.drawColor(Color.WHITE);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.draw(canvas);
                            getBitmapListener.onBitmapGot(returnedBitmap);
                        }
                    });
                } catch (Exception ignored) {}
            }
        }.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AdsSelector.getInstance().destroyBanner(this);
    }

    /**
     * Receives the outcome of the storage permission check started by onClickBtnDone.
     */
    public interface PermissionGrantedListener {
        void onPermissionGot(boolean permissionGot);
    }


    private void actionBackground() {
    }
}
