/*
 * Stand-in for the consent screen of the maker's library com.galvivik.lib: shows the app's name
 * and icon, and its accept button finishes with RESULT_OK. No consent service is reached.
 */
package com.galvivik.lib.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivik.lib.R;

import java.util.Arrays;
import java.util.List;

public class ConsentActivity extends Activity {
    public static final int REQUEST_CONSENT = 4301;
    private static final String EXTRA_APP_NAME = "appName", EXTRA_ICON = "icon";
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE");

    public static void showConsentActivity(Activity activity, int appNameRes, int iconRes, boolean fromSettings, boolean showPolicy) {
        Intent intent = new Intent(activity, ConsentActivity.class);
        intent.putExtra(EXTRA_APP_NAME, appNameRes);
        intent.putExtra(EXTRA_ICON, iconRes);
        activity.startActivityForResult(intent, REQUEST_CONSENT);
    }

    public static boolean isEu(Context context) {
        return EU_COUNTRIES.contains(context.getResources().getConfiguration().locale.getCountry());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_lib);
        ((TextView) findViewById(R.id.txtConsentAppName)).setText(getIntent().getIntExtra(EXTRA_APP_NAME, 0));
        ((ImageView) findViewById(R.id.imgConsentIcon)).setImageResource(getIntent().getIntExtra(EXTRA_ICON, 0));
        findViewById(R.id.btnConsentAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
