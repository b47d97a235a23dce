/*
 * Exercises the save screen reached from the editor: saving the poster as a JPEG through the media
 * store, reporting a refused insert, and sharing the JPEG through a content Uri of the app's
 * provider. It also checks the close and back paths and the results they hand back to the editor.
 * Media store writes go to Robolectric's shadow content resolver, or to a provider registered in
 * its place. Each step waits on the toast or started activity that marks the end of the worker
 * thread.
 */
package com.galvivik.generateyourmemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.galvivik.generateyourmemes2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /** A media store that refuses every insert. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returning null from insert makes the save take its failure branch; the other operations
         * only satisfy ContentProvider.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void saveWritesAJpegToTheGallery() throws Exception {
        SaveActivity save = AppFlow.openSave(AppFlow.openEditor()).get();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Captures the bytes written to the Uri that the first inserted image row is expected to
        // get.
        shadowOf(save.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), written);
        save.findViewById(R.id.btnSave).performClick();
        // The toast appears once the background save ends.
        AppFlow.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(save.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        // The inserted row declares a JPEG.
        ContentValues row = shadowOf(save.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/jpeg", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // FF D8 is the JPEG start-of-image marker, so the stream holds JPEG data.
        assertEquals(0xFF, written.toByteArray()[0] & 0xFF);
        assertEquals(0xD8, written.toByteArray()[1] & 0xFF);
        // The save overlay is gone once saving ends.
        assertEquals(View.GONE, save.findViewById(R.id.lyWaitSave).getVisibility());
    }

    @Test
    public void saveReportsAFailedInsert() throws Exception {
        SaveActivity save = AppFlow.openSave(AppFlow.openEditor()).get();
        // Installed after the save screen is open, under the media store authority, so this
        // provider handles the insert the save makes.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        save.findViewById(R.id.btnSave).performClick();
        AppFlow.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure text is compared with a literal, not a string resource.
        assertEquals("Failed to save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheJpegThroughTheFileProvider() throws Exception {
        ActivityController<SaveActivity> controller = AppFlow.openSave(AppFlow.openEditor());
        SaveActivity save = controller.get();
        save.findViewById(R.id.btnShare).performClick();
        // The overlay shows as soon as share is tapped, before the worker thread writes the file.
        assertEquals(View.VISIBLE, save.findViewById(R.id.lyWaitSave).getVisibility());
        AppFlow.waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
        // The started activity is a chooser, and the send intent is its EXTRA_INTENT.
        Intent send = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.galvivik.generateyourmemes2.provider", stream.getAuthority());
        // The shared Uri's last segment names a non-empty file in the app's files directory.
        File shared = new File(save.getFilesDir(), stream.getLastPathSegment());
        assertTrue(shared.length() > 0);

        // Coming back from the share sheet, the resume hides the overlay.
        controller.pause().resume();
        assertEquals(View.GONE, save.findViewById(R.id.lyWaitSave).getVisibility());
    }

    @Test
    public void closeConfirmedClosesTheEditorAndBackReturnsToIt() throws Exception {
        MemeCreatorActivity editor = AppFlow.openEditor();
        SaveActivity save = AppFlow.openSave(editor).get();
        FragmentManager fm = save.getSupportFragmentManager();
        save.findViewById(R.id.btnCloseSave).performClick();
        // Closing asks for confirmation with the close_poster text.
        assertEquals(save.getString(R.string.close_poster),
                ((TextView) AppFlow.dialogView(fm, "GenericDialog", R.id.txtGenDialog)).getText().toString());
        AppFlow.dialogView(fm, "GenericDialog", R.id.btnGenDialogCancel).performClick();
        AppFlow.idle();
        assertNull(fm.findFragmentByTag("GenericDialog"));
        assertFalse(save.isFinishing());

        // The back button leaves with RESULT_CANCELED, and the editor stays open on that result.
        save.findViewById(R.id.btnSaveBack).performClick();
        assertTrue(save.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(save).getResultCode());
        shadowOf(editor).receiveResult(save.getIntent(), Activity.RESULT_CANCELED, null);
        assertFalse(editor.isFinishing());

        SaveActivity again = AppFlow.openSave(editor).get();
        // The system back key gives the same result.
        again.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());

        SaveActivity last = AppFlow.openSave(editor).get();
        last.findViewById(R.id.btnCloseSave).performClick();
        // Confirming the close returns RESULT_OK, which makes the editor finish too.
        AppFlow.dialogView(last.getSupportFragmentManager(), "GenericDialog", R.id.btnGenDialogOk).performClick();
        assertTrue(last.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        shadowOf(editor).receiveResult(last.getIntent(), Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
    }
}
