package com.galvivik.generateyourmemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galvivik.generateyourmemes2.R;
import com.galvivik.lib.consent.ConsentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Walks the app as a person does, from its start, and waits for its worker threads. */
final class AppFlow {
    private AppFlow() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /** A view of the dialog shown under that tag. */
    static View dialogView(FragmentManager fm, String tag, int id) {
        idle();
        return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    /** Builds the activity that {@code from} started last, checking its class. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The start: splash, consent accepted, then the menu that the splash opens. */
    static ActivityController<MenuActivity> startMenu() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent consentIntent = shadowOf(splash).peekNextStartedActivityForResult().intent;
        ConsentActivity consent = next(splash, ConsentActivity.class).get();
        consent.findViewById(R.id.btnConsentAccept).performClick();
        shadowOf(splash).receiveResult(consentIntent, shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
        assertTrue(splash.isFinishing());
        return next(splash, MenuActivity.class);
    }

    static MemeCreatorActivity openEditor() {
        MenuActivity menu = startMenu().get();
        menu.findViewById(R.id.btnNewMeme).performClick();
        return next(menu, MemeCreatorActivity.class).get();
    }

    /** The editor's done button, on API 35 with no storage permission granted. */
    static ActivityController<SaveActivity> openSave(MemeCreatorActivity editor) throws InterruptedException {
        editor.findViewById(R.id.btnDone).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return next(editor, SaveActivity.class);
    }
}
