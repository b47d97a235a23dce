/*
 * Robolectric tests for the meme preset picker that the editor opens. openSelection clicks the
 * presets layout in the editor, captures the launch for a result in slot 0 of the caller's
 * one-element array, and builds the selection activity from that intent. selectPage switches tab
 * and returns that page's grid. pick chains both, clicks a grid item, delivers the selection's
 * result back to the editor and waits for the editor's image to change. The first test covers the
 * chosen preset's id, scaling and text state over two picks; the second covers tabs, page sizes,
 * recreation and the two ways of leaving without a result.
 */
package com.galvivik.generateyourmemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.galvivik.generateyourmemes.utils.Utils;
import com.galvivik.generateyourmemes2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    /**
     * The array serves as an out-parameter: callers need the captured launch later, because
     * receiveResult must be given the same intent the editor started with.
     */
    static ActivityController<MemeSelectionActivity> openSelection(MemeCreatorActivity editor, ShadowActivity.IntentForResult[] request) {
        editor.findViewById(R.id.lyMemesPresets).performClick();
        request[0] = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MemeCreatorActivity.MEME_PRESETS, request[0].intent.getIntExtra("IMAGE_TYPE", 0));
        // setup() takes the selection activity through create, start, postCreate, resume and
        // visible, so its tabs and pager exist when this returns.
        return Robolectric.buildActivity(MemeSelectionActivity.class, request[0].intent).setup();
    }

    static GridView selectPage(MemeSelectionActivity selection, int page) {
        selection.getSupportActionBar().getTabAt(page).select();
        AppFlow.idle();
        // The grid is read from the fragment the adapter registered for this page, so the grid
        // that is returned belongs to the page that was selected.
        return selection.mAppSectionsPagerAdapter.getRegisteredFragment(page).getView().findViewById(R.id.gridView1);
    }

    static Drawable pick(MemeCreatorActivity editor, int page, int position) throws InterruptedException {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        MemeSelectionActivity selection = openSelection(editor, request).get();
        // The item id passed is the position, and the clicked view passed is null.
        selectPage(selection, page).performItemClick(null, position, position);
        assertTrue(selection.isFinishing());
        ImageView image = editor.findViewById(R.id.imgMemeCreation);
        // The drawable is kept from before the result is delivered. The wait then ends only once
        // the editor has set a different one.
        Drawable before = image.getDrawable();
        shadowOf(editor).receiveResult(request[0].intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        AppFlow.waitFor(() -> image.getDrawable() != before);
        return image.getDrawable();
    }

    @Test
    public void presetIsShownScaledAndTurnsOnTextOnce() throws InterruptedException {
        MemeCreatorActivity editor = AppFlow.openEditor();
        // Page 2, position 5 gives meme_0205: the id is page*100 + position written as four
        // digits.
        Bitmap shown = ((BitmapDrawable) pick(editor, 2, 5)).getBitmap();
        assertEquals("meme_0205", Utils.memeCreated.memeImageId);
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, shown.getWidth());
        // The image is scaled to the screen width and keeps a 150:200 height-to-width ratio. For
        // example, a width of 320 gives round(150*320/200) = 240.
        assertEquals(Math.round(150f * width / 200), shown.getHeight());
        TextView top = editor.findViewById(R.id.txtMeme1);
        assertEquals(editor.getString(R.string.set_text), top.getText().toString());

        // Page 0, position 10 gives meme_0010.
        pick(editor, 0, 10);
        assertEquals("meme_0010", Utils.memeCreated.memeImageId);
        assertEquals("", top.getText().toString()); // only the first return turns text mode on
    }

    @Test
    public void pagesTabsAndLeaving() {
        MemeCreatorActivity editor = AppFlow.openEditor();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActivityController<MemeSelectionActivity> controller = openSelection(editor, request);
        MemeSelectionActivity selection = controller.get();
        ActionBar actionBar = selection.getSupportActionBar();
        assertEquals(5, actionBar.getTabCount());
        // There are four pages of 100 presets and a last page of 76. The first item of page p is
        // meme_ followed by p*100, so page 3 starts at meme_0300 and the last page ends at
        // meme_0475.
        int[] sizes = {100, 100, 100, 100, 76};
        for (int page = 0; page < 5; page++) {
            GridView grid = selectPage(selection, page);
            assertEquals(page, selection.mViewPager.getCurrentItem());
            assertEquals("-" + (page + 1) + "-", actionBar.getTabAt(page).getText());
            assertEquals(sizes[page], grid.getAdapter().getCount());
            assertEquals(String.format("meme_%04d", page * 100), grid.getAdapter().getItem(0));
        }
        assertEquals("meme_0475", selectPage(selection, 4).getAdapter().getItem(75));

        // Moving the pager directly, not through a tab, must also move the action bar's selected
        // tab.
        selection.mViewPager.setCurrentItem(1);
        assertEquals(1, actionBar.getSelectedNavigationIndex());
        // The selected tab's label is wrapped in dashes. An unselected one, such as tab 4, shows
        // the bare number.
        assertEquals("-2-", actionBar.getTabAt(1).getText());
        assertEquals("5", actionBar.getTabAt(4).getText());

        // recreated, as on a rotation, each page keeps its own memes
        MemeSelectionActivity rotated = controller.recreate().get();
        selectPage(rotated, 2).performItemClick(null, 5, 5);
        // The chosen id travels back in the MEME extra of the result intent.
        assertEquals("meme_0205", shadowOf(rotated).getResultIntent().getStringExtra("MEME"));

        // This overwrites slot 0, so the cancel below is delivered against this new launch.
        selection = openSelection(editor, request).get();
        selection.onBackPressed();
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selection).getResultCode());
        shadowOf(editor).receiveResult(request[0].intent, Activity.RESULT_CANCELED, null);
        // No preset has been delivered in this test, so after a cancel with a null intent the
        // editor's image is still empty.
        assertNull(((ImageView) editor.findViewById(R.id.imgMemeCreation)).getDrawable());

        MemeSelectionActivity again = openSelection(editor, request).get();
        // The up button in the action bar also finishes the picker with RESULT_CANCELED.
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
