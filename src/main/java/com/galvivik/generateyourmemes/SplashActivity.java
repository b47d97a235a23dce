/*
 * Shows a splash layout and starts the shared consent screen, passing the app name and launcher
 * icon; the flow continues only in onActivityResult.
 */
package com.galvivik.generateyourmemes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvivik.generateyourmemes2.R;
import com.galvivik.lib.consent.ConsentActivity;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_lib);
        ConsentActivity.showConsentActivity(this,R.string.app_name,R.drawable.ic_launcher,false,false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result, whatever its request or result code, opens MenuActivity and
        // finishes the splash so it leaves the back stack.
        startActivity(new Intent(this,MenuActivity.class));
        finish();
    }
}
