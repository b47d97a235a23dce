/*
 * Lets the user choose a garment type and colour for the current poster and hands the order to a
 * remote print service. Every product button shares onClick. It derives a currency from the device
 * locale's country, maps the tapped view id to a colour name and item code, and calls
 * loadToRapanui. That method shows the lyWait overlay and writes the poster bitmap from Manager to
 * an internal PNG on a worker thread. It then posts back to the UI thread to call uploadImage,
 * which sends a multipart form on a second thread and opens the URL returned in the response. Any
 * failure along the way ends in showError, which shows a dialog and hides the overlay.
 */
package com.galvivik.generateyourmemes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galvivik.generateyourmemes.creation.dialogs.GenericDialog;
import com.galvivik.generateyourmemes.listeners.GenericDialogListener;
import com.galvivik.generateyourmemes.managers.Manager;
import com.galvivik.generateyourmemes2.R;
import com.galvivik.lib.MultipartUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Registers itself as the click listener of all 27 product buttons in onCreate, so a single
 * onClick handles every one of them.
 */
public class SelectProductActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Colour names are sent unchanged as the "colour" form field, and one name is reused across
     * product groups; WHITE, for example, serves men, women, top and kids.
     */
    public static final String MUSTARD="Mustard",
            CORAL="Coral",
            RAPANUI_GREEN="Rapanui Green",
            ATHLETIC_GREY="Athletic Grey",
            BABY_BLUE="Baby Blue",
            DARK_GREY="Dark Grey",
            DENIM_BLUE="Denim Blue",
            WHITE="White",
            TIE_DYE="Tie Dye",
            BLACK="Black",
            RED="Red",
            BRIGHT_BLUE="Bright Blue";

    /**
     * Read from the launching intent's "fileNoFilterPath" extra; it is null when the caller did
     * not supply it, since getStringExtra returns null for a missing key.
     */
    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product);

        //Men
        findViewById(R.id.men_athletic_gray).setOnClickListener(this);
        findViewById(R.id.men_black).setOnClickListener(this);
        findViewById(R.id.men_bright_blue).setOnClickListener(this);
        findViewById(R.id.men_dark_gray).setOnClickListener(this);
        findViewById(R.id.men_denim_blue).setOnClickListener(this);
        findViewById(R.id.men_mustard).setOnClickListener(this);
        findViewById(R.id.men_rapuni_green).setOnClickListener(this);
        findViewById(R.id.men_red).setOnClickListener(this);
        findViewById(R.id.men_tie_dye).setOnClickListener(this);
        findViewById(R.id.men_white).setOnClickListener(this);

        //Women
        findViewById(R.id.women_athletic_grey).setOnClickListener(this);
        findViewById(R.id.women_baby_blue).setOnClickListener(this);
        findViewById(R.id.women_black).setOnClickListener(this);
        findViewById(R.id.women_coral).setOnClickListener(this);
        findViewById(R.id.women_denim_blue).setOnClickListener(this);
        findViewById(R.id.women_mustard).setOnClickListener(this);
        findViewById(R.id.women_tie_dye).setOnClickListener(this);
        findViewById(R.id.women_white).setOnClickListener(this);

        //Top
        findViewById(R.id.top_athletic_gray).setOnClickListener(this);
        findViewById(R.id.top_black).setOnClickListener(this);
        findViewById(R.id.top_denim_blue).setOnClickListener(this);
        findViewById(R.id.top_white).setOnClickListener(this);

        //Kids
        findViewById(R.id.kids_coral).setOnClickListener(this);
        findViewById(R.id.kids_dark_grey).setOnClickListener(this);
        findViewById(R.id.kids_denim_blue).setOnClickListener(this);
        findViewById(R.id.kids_die_tye).setOnClickListener(this);
        findViewById(R.id.kids_white).setOnClickListener(this);

        filePath=getIntent().getStringExtra("fileNoFilterPath");
    }

    protected void onResume(){
        super.onResume();
        // Hides the wait overlay on every resume. This also clears an overlay left visible when
        // showError could not show its dialog and so never reached its own hide call.
        findViewById(R.id.lyWait).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        String color;
        String item_code;
        String currency;

        // The currency comes from the default locale's country, lowercased before comparing. A
        // de_DE device gives "de" and so EUR, ru_RU gives RUB, and a country not listed, such as
        // "jp", falls back to USD.
        String countryCode= Locale.getDefault().getCountry().toLowerCase();
        if(countryCode.equals("us"))
            currency="USD";
        else if(countryCode.equals("gb"))
            currency="GBP";
        else if(countryCode.equals("ru"))
            currency="RUB";
        else if(countryCode.equals("es")||
                countryCode.equals("at")||
                countryCode.equals("be")||
                countryCode.equals("cy")||
                countryCode.equals("de")||
                countryCode.equals("ee")||
                countryCode.equals("fi")||
                countryCode.equals("fr")||
                countryCode.equals("gr")||
                countryCode.equals("ie")||
                countryCode.equals("it")||
                countryCode.equals("lt")||
                countryCode.equals("lu")||
                countryCode.equals("lv")||
                countryCode.equals("mc")||
                countryCode.equals("mt")||
                countryCode.equals("nl")||
                countryCode.equals("pt")||
                countryCode.equals("si")||
                countryCode.equals("sk")||
                countryCode.equals("sm"))
            currency="EUR";
        else
            currency="USD";

        // Each button id fixes both the colour and the product: men's buttons use item code
        // "RNA1", women's "RNB1", tops "RNB3" and kids' "RNC1". Tapping women_coral, for instance,
        // yields ("Coral", "RNB1").
        switch (v.getId()){
            //Men
            case R.id.men_athletic_gray:
                color=ATHLETIC_GREY;
                item_code="RNA1";
                break;
            case R.id.men_black:
                color=BLACK;
                item_code="RNA1";
                break;
            case R.id.men_bright_blue:
                color=BRIGHT_BLUE;
                item_code="RNA1";
                break;
            case R.id.men_dark_gray:
                color=DARK_GREY;
                item_code="RNA1";
                break;
            case R.id.men_denim_blue:
                color=DENIM_BLUE;
                item_code="RNA1";
                break;
            case R.id.men_mustard:
                color=MUSTARD;
                item_code="RNA1";
                break;
            case R.id.men_rapuni_green:
                color=RAPANUI_GREEN;
                item_code="RNA1";
                break;
            case R.id.men_red:
                color=RED;
                item_code="RNA1";
                break;
            case R.id.men_tie_dye:
                color=TIE_DYE;
                item_code="RNA1";
                break;
            case R.id.men_white:
                color=WHITE;
                item_code="RNA1";
                break;
            //Women
            case R.id.women_athletic_grey:
                color=ATHLETIC_GREY;
                item_code="RNB1";
                break;
            case R.id.women_baby_blue:
                color=BABY_BLUE;
                item_code="RNB1";
                break;
            case R.id.women_black:
                color=BLACK;
                item_code="RNB1";
                break;
            case R.id.women_coral:
                color=CORAL;
                item_code="RNB1";
                break;
            case R.id.women_denim_blue:
                color=DENIM_BLUE;
                item_code="RNB1";
                break;
            case R.id.women_mustard:
                color=MUSTARD;
                item_code="RNB1";
                break;
            case R.id.women_tie_dye:
                color=TIE_DYE;
                item_code="RNB1";
                break;
            case R.id.women_white:
                color=WHITE;
                item_code="RNB1";
                break;
            //Top
            case R.id.top_athletic_gray:
                color=ATHLETIC_GREY;
                item_code="RNB3";
                break;
            case R.id.top_black:
                color=BLACK;
                item_code="RNB3";
                break;
            case R.id.top_denim_blue:
                color=DENIM_BLUE;
                item_code="RNB3";
                break;
            case R.id.top_white:
                color=WHITE;
                item_code="RNB3";
                break;
            //Kids
            case R.id.kids_coral:
                color=CORAL;
                item_code="RNC1";
                break;
            case R.id.kids_dark_grey:
                color=DARK_GREY;
                item_code="RNC1";
                break;
            case R.id.kids_denim_blue:
                color=DENIM_BLUE;
                item_code="RNC1";
                break;
            case R.id.kids_die_tye:
                color=TIE_DYE;
                item_code="RNC1";
                break;
            case R.id.kids_white:
                color=WHITE;
                item_code="RNC1";
                break;
            // Reached only for a view id not listed above. It falls back to a white RNA1 so both
            // locals are definitely assigned before the call below, as Java requires.
            default:
                color=WHITE;
                item_code="RNA1";
        }

        loadToRapanui(color,item_code,currency);
    }


    /**
     * Shows the wait overlay, then encodes the poster on a background thread so the main thread
     * never does the PNG work.
     */
    private void loadToRapanui(final String color,final String item_code,final String currency) {
        // Shown on the UI thread before the worker starts. It is hidden again by uploadImage on
        // success, by showError on failure, or by onResume.
        findViewById(R.id.lyWait).setVisibility(View.VISIBLE);

        // Write the poster to a temporary PNG file, then upload it
        new  Thread() {
            public void run() {
                try {

                    // The file goes to the app's internal storage under a keepCalm folder. Because
                    // the name tempfile.png is fixed, each order overwrites the previous poster
                    // file.
                    File keepCalmDir = new File(getFilesDir(), "keepCalm");
                    if(!keepCalmDir.exists())
                        keepCalmDir.mkdir();
                    final File myFile = new File(keepCalmDir, "tempfile.png");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // PNG is lossless and ignores the quality of 100. The whole image is encoded
                    // into memory before anything is written to disk.
                    Manager.Companion.getInstance(SelectProductActivity.this).getPoster().compress(Bitmap.CompressFormat.PNG, 100, bytes);

                    byte[] bits = bytes.toByteArray();
                    FileOutputStream fos = new FileOutputStream(myFile);
                    fos.write(bits);
                    fos.flush();
                    fos.close();

                    // The upload starts from the UI thread only after the file has been fully
                    // written and closed, so uploadImage never reads a partial file; uploadImage
                    // then starts its own thread for the network call.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadImage(myFile,color,item_code,currency);
                        }
                    });

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Logs the cause and message joined together, then reports the
                            // failure. Any exception from the directory, bitmap or file steps ends
                            // here, and no upload is attempted.
                            Log.v("loadToRapanui",e.getCause()+e.getMessage());
                            showError();
                        }
                    });
                }
            }}.start();
    }

    private void uploadImage(final File myFile, final String color, final String item_code, final String currency) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Builds a UTF-8 multipart request. The api key comes from a string resource,
                    // and colour, item_code, currency_code and image are the field names the
                    // endpoint receives.
                    MultipartUtility multipart = new MultipartUtility("https://teemill.com/api-access-point","UTF-8");

                    multipart.addFormField("api_key", getString(R.string.rapuni_id));
                    multipart.addFormField("colour", color);
                    multipart.addFormField("item_code", item_code);
                    multipart.addFormField("currency_code", currency);
                    multipart.addFilePart("image",myFile);
                    // finish() completes the request and returns the response text, which is then
                    // parsed as a URI below.
                    final String response=multipart.finish();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.lyWait).setVisibility(View.GONE);
                            // Opens the returned link with whatever app handles ACTION_VIEW, then
                            // closes this screen so back navigation skips product selection.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
                            startActivity(i);
                            finish();
                        }
                    });


                }catch (Exception e){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception while building, sending or reading the request is
                            // reported here on the UI thread.
                            showError();
                        }
                    });
                }
            }
        }).start();




    }


    /**
     * Must run on the UI thread, and every caller here ensures that through runOnUiThread. The
     * dialog's OK button dismisses it, and its cancel callback does nothing.
     */
    private void showError() {
        try{
            final GenericDialog genericDialog=new GenericDialog();
            genericDialog.setData(getString(R.string.rapanui_error1), getString(com.galvivik.lib.R.string.ok), null, new GenericDialogListener() {
                @Override
                public void onClickGenDialogBtnOk() {
                    genericDialog.dismiss();
                }

                @Override
                public void onClickGenDialogBtnCancel() {
                }
            });
            // show commits a fragment transaction, which throws IllegalStateException once the
            // activity's state has been saved, for example while the app is in the background.
            // That case is swallowed below, and the overlay is left for onResume to hide.
            genericDialog.show(getSupportFragmentManager(),"GenericDialog");
            findViewById(R.id.lyWait).setVisibility(View.GONE);
        }catch (IllegalStateException ignored){}
    }

}
