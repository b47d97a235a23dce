/*
 * Checks that the flow started by AppFlow.startMenu runs under MyApplication and ends in a menu
 * activity showing a visible MenuFragment, found by the MENU_FRAGMENT tag.
 */
package com.galvivik.generateyourmemes;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashAndConsentLeadToTheMenu() {
        MenuActivity menu = AppFlow.startMenu().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Fragment fragment = menu.getSupportFragmentManager().findFragmentByTag(MenuActivity.MENU_FRAGMENT);
        assertTrue(fragment instanceof MenuFragment && fragment.isVisible());
    }
}
