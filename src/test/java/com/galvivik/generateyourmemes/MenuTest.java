/*
 * Checks the menu screen's buttons after the app's normal start through splash and consent. Each
 * one opens the expected screen, store page, share sheet or dialog. The privacy policy entry
 * depends on the device region, and each resume records a launch time. Store and share checks read
 * the intents the shadow activity recorded instead of launching anything.
 */
package com.galvivik.generateyourmemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.galvivik.generateyourmemes2.R;
import com.galvivik.lib.consent.ConsentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void newMemeOpensTheEditor() {
        MenuActivity menu = AppFlow.startMenu().get();
        // AppFlow.next fails if the started activity is not the editor.
        menu.findViewById(R.id.btnNewMeme).performClick();
        AppFlow.next(menu, MemeCreatorActivity.class);
    }

    @Test
    public void rateFromFragmentAndActivityLeadsToTheStorePage() {
        MenuActivity menu = AppFlow.startMenu().get();
        // The menu fragment's item and the activity's button both go through the same rate dialog;
        // each pass confirms it and expects the store view intent for this app's package.
        for (int id : new int[]{R.id.lyMenuRate, R.id.btnRate}) {
            menu.findViewById(id).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppFlow.idle();
            Intent store = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.galvivik.generateyourmemes2", store.getDataString());
        }
    }

    @Test
    public void moreAppsOpensTheMakersStorePage() {
        MenuActivity menu = AppFlow.startMenu().get();
        menu.findViewById(R.id.lyMenuMoreApps).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the scheme of the makers' store page is checked.
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void shareSendsTheShareText() {
        MenuActivity menu = AppFlow.startMenu().get();
        menu.findViewById(R.id.lyMenuShare).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, which carries the share text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(menu.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A Spanish locale for Spain places the device in the region where the policy button is shown,
     * and the button opens the consent screen for a result.
     */
    @Test
    @Config(qualifiers = "es-rES")
    public void policyInTheEuOpensTheConsentScreen() {
        MenuActivity menu = AppFlow.startMenu().get();
        View policy = menu.findViewById(R.id.btnPolicy);
        assertTrue(policy.isShown());
        policy.performClick();
        assertEquals(ConsentActivity.class.getName(),
                shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * A US locale hides the whole policy row.
     */
    @Test
    @Config(qualifiers = "en-rUS")
    public void policyOutsideTheEuIsHidden() {
        MenuActivity menu = AppFlow.startMenu().get();
        assertEquals(View.GONE, menu.findViewById(R.id.ly_policy).getVisibility());
    }

    @Test
    public void backQuitsAndEachResumeStoresItsTime() throws InterruptedException {
        ActivityController<MenuActivity> controller = AppFlow.startMenu();
        MenuActivity menu = controller.get();
        // Setup has already run onResume, so a launch time is stored by the time the menu is
        // returned.
        long first = PreferenceManager.getDefaultSharedPreferences(menu).getLong("PREF_TIME_LAST_LAUNCH", 0);
        assertTrue(first > 0);
        // Sleeps a few milliseconds so that the next stored time is strictly larger.
        Thread.sleep(5);
        controller.pause().resume();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getLong("PREF_TIME_LAST_LAUNCH", 0) > first);

        assertFalse(menu.isFinishing());
        // Back finishes the menu directly, with no confirmation.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
