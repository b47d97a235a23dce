/*
 * Stand-in for the maker's library com.galvivik.lib, which can't be had. Only the members the app
 * calls are here. Analytics, the rate prompt's scheduling, the cookie banner and the home ad are
 * services that are not rebuilt: those calls show nothing.
 */
package com.galvivik.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class GalvivikLib {
    static Context context;

    public static void initializeGalvivikLib(Context context, String trackingId, String fontName) {
        GalvivikLib.context = context.getApplicationContext();
    }

    public static void showRate(final Activity activity, String appName, int iconRes) {
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setIcon(iconRes)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void tryToShowRate(Activity activity, String appName, int iconRes) {
    }

    public static void showCookiesView(Activity activity) {
    }

    public static void showHomeAd(Activity activity) {
    }

    public static void showQuitApps(Activity activity) {
        activity.finish();
    }

    public static void launchMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Galvivik")));
    }

    public static void share(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
