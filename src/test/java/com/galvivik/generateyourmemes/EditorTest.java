/*
 * Drives the meme editor through Robolectric from the app's own start, using AppFlow to open
 * screens and wait for worker threads. It covers loading a gallery image, text mode with its font,
 * colour and size controls, and capturing the poster on done. It also covers the
 * storage-permission path before API 29, the back confirmation and the two looks of ErrorDialog.
 * Dialogs are found in the activity's support FragmentManager by the tags the editor and its
 * dialogs use.
 */
package com.galvivik.generateyourmemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.galvivik.generateyourmemes.creation.dialogs.ErrorDialog;
import com.galvivik.generateyourmemes.managers.Manager;
import com.galvivik.generateyourmemes2.R;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void galleryImageIsShown() throws Exception {
        MemeCreatorActivity editor = AppFlow.openEditor();
        editor.findViewById(R.id.lyMemeGallery).performClick();
        // The started pick request is kept so its intent can be passed back to receiveResult
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri image = Uri.parse("content://media/external/images/media/7");
        // The content Uri resolves to a bundled drawable's bytes, so the editor decodes a real
        // image without a media store.
        shadowOf(editor.getContentResolver()).registerInputStream(image, editor.getResources().openRawResource(R.drawable.meme_0001));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        ImageView imageView = editor.findViewById(R.id.imgMemeCreation);
        // The image is loaded off the main thread, so the test polls until the view has a
        // drawable.
        AppFlow.waitFor(() -> imageView.getDrawable() != null);
        assertEquals(200, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void textModeFontsColourAndSize() {
        MenuActivity menu = AppFlow.startMenu().get();
        menu.findViewById(R.id.btnNewMeme).performClick();
        // The controller is kept so the activity can be recreated at the end.
        ActivityController<MemeCreatorActivity> controller = AppFlow.next(menu, MemeCreatorActivity.class);
        MemeCreatorActivity editor = controller.get();
        FragmentManager fm = editor.getSupportFragmentManager();
        TextView top = editor.findViewById(R.id.txtMeme1), middle = editor.findViewById(R.id.txtMeme2),
                bottom = editor.findViewById(R.id.txtMeme3);
        String placeholder = editor.getString(R.string.set_text);

        // lyText toggles text mode: turning it on fills the empty bottom text with the
        // placeholder, and turning it off clears it again.
        editor.findViewById(R.id.lyText).performClick();
        assertEquals(placeholder, bottom.getText().toString());
        editor.findViewById(R.id.lyText).performClick();
        assertEquals("", bottom.getText().toString());

        // Tapping a meme text opens TextChangeDialog under the tag textChangeDialog.
        top.performClick();
        ((EditText) AppFlow.dialogView(fm, "textChangeDialog", R.id.editTextMeme)).setText("TOP TEXT");
        AppFlow.dialogView(fm, "textChangeDialog", R.id.btnFont).performClick();
        ListView fonts = (ListView) AppFlow.dialogView(fm, "dialogFont", R.id.listViewFilter);
        for (int i = 0; i < fonts.getAdapter().getCount(); i++)
            fonts.getAdapter().getView(i, null, fonts); // each font asset loads
        // Picks the font at position 11; the test only needs a font other than the default to tell
        // that one was applied.
        fonts.performItemClick(null, 11, 11);
        Typeface keepCalm = top.getTypeface();
        assertNotSame(Typeface.DEFAULT, keepCalm);
        // The same Typeface object on the edit box shows that the font dialog set both views.
        assertSame(keepCalm, ((TextView) AppFlow.dialogView(fm, "textChangeDialog", R.id.editTextMeme)).getTypeface());

        AppFlow.dialogView(fm, "textChangeDialog", R.id.btnColor).performClick();
        ColorPicker picker = (ColorPicker) AppFlow.dialogView(fm, "colorPickerDialog", R.id.picker);
        picker.setColor(0xFFFF0000);
        AppFlow.dialogView(fm, "colorPickerDialog", R.id.btnPickColor).performClick();
        // The text colour is compared with what the picker reports, not with the literal it was
        // given.
        assertEquals(picker.getColor(), top.getCurrentTextColor());

        AppFlow.dialogView(fm, "textChangeDialog", R.id.btnTextOk).performClick();
        AppFlow.idle();
        // OK dismisses the dialog; idle lets the fragment removal finish before the lookup.
        assertNull(fm.findFragmentByTag("textChangeDialog"));
        assertEquals("TOP TEXT", top.getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lySeekText).getVisibility());
        SeekBar seekText = editor.findViewById(R.id.seekText);
        // Closing the text dialog opens the size bar at 30 out of 60.
        assertEquals(30, seekText.getProgress());
        assertEquals(60, seekText.getMax());
        seekText.setProgress(45);
        // Progress is read as sp, so 45 becomes 45 × scaledDensity pixels, with a small tolerance
        // for float rounding.
        assertEquals(45 * editor.getResources().getDisplayMetrics().scaledDensity, top.getTextSize(), 0.01);
        editor.findViewById(R.id.btnTextSize).performClick();
        // btnTextSize hides the size bar again.
        assertEquals(View.GONE, editor.findViewById(R.id.lySeekText).getVisibility());

        middle.performClick();
        ((EditText) AppFlow.dialogView(fm, "textChangeDialog", R.id.editTextMeme)).setText("MIDDLE");
        AppFlow.dialogView(fm, "textChangeDialog", R.id.btnTextOk).performClick();
        bottom.performClick();
        // OK on an unedited, empty bottom text keeps it empty rather than putting the placeholder
        // back.
        AppFlow.dialogView(fm, "textChangeDialog", R.id.btnTextOk).performClick();
        assertEquals("", bottom.getText().toString());

        // A second round of the toggle restores and clears only the empty bottom text; the top
        // keeps its text and font, and the middle keeps its text.
        editor.findViewById(R.id.lyText).performClick();
        assertEquals(placeholder, bottom.getText().toString());
        editor.findViewById(R.id.lyText).performClick();
        assertEquals("", bottom.getText().toString());
        assertEquals("TOP TEXT", top.getText().toString());
        assertEquals(keepCalm, top.getTypeface());
        assertEquals("MIDDLE", middle.getText().toString());

        // a rotation with the text, font and colour dialogs open closes them, as their views are gone
        top.performClick();
        AppFlow.dialogView(fm, "textChangeDialog", R.id.btnFont).performClick();
        AppFlow.dialogView(fm, "textChangeDialog", R.id.btnColor).performClick();
        // Idle first, so both child dialogs are really added before the recreation.
        AppFlow.idle();
        FragmentManager rotated = controller.recreate().get().getSupportFragmentManager();
        // Lets the restored dialogs run onCreateView, where they find no data and dismiss.
        AppFlow.idle();
        assertNull(rotated.findFragmentByTag("textChangeDialog"));
        assertNull(rotated.findFragmentByTag("dialogFont"));
        assertNull(rotated.findFragmentByTag("colorPickerDialog"));
    }

    @Test
    public void doneCapturesThePosterWhenStorageIsGranted() throws Exception {
        MemeCreatorActivity editor = AppFlow.openEditor();
        // openSave taps done and waits for the save screen, so the poster is already stored in
        // Manager by then.
        AppFlow.openSave(editor);
        Bitmap poster = Manager.Companion.getInstance(editor).getPoster();
        View lyPoster = editor.findViewById(R.id.lyPoster);
        // A nonzero width proves layout has run, so the size comparisons below are not between
        // zeros.
        assertTrue(lyPoster.getWidth() > 0);
        assertEquals(lyPoster.getWidth(), poster.getWidth());
        assertEquals(lyPoster.getHeight(), poster.getHeight());
    }

    @Test
    public void doneBeforeApi29HidesTheWaitWhenStorageIsDenied() {
        MemeCreatorActivity editor = AppFlow.openEditor();
        // SDK_INT is lowered only around the click, so only done's version check takes the pre-29
        // branch; it is set back to 35 at once.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        editor.findViewById(R.id.btnDone).performClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        // The wait overlay shows while the storage request is outstanding.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lyWait).getVisibility());
        assertEquals(MemeCreatorActivity.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestCode);
        // Both storage permissions are refused.
        editor.onRequestPermissionsResult(MemeCreatorActivity.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppFlow.idle();
        shadowOf(editor).getNextStartedActivity(); // the permission prompt
        // Nothing is opened after the prompt, so a denial leads to no save screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The refusal hides the wait overlay again.
        assertEquals(View.GONE, editor.findViewById(R.id.lyWait).getVisibility());
    }

    @Test
    public void backAsksBeforeClosing() {
        MemeCreatorActivity editor = AppFlow.openEditor();
        FragmentManager fm = editor.getSupportFragmentManager();
        // Back shows a confirmation instead of closing.
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.close_creation), ((TextView) AppFlow.dialogView(fm, "genericDialog", R.id.txtGenDialog)).getText().toString());
        // Cancel closes only the dialog.
        AppFlow.dialogView(fm, "genericDialog", R.id.btnGenDialogCancel).performClick();
        AppFlow.idle();
        assertNull(fm.findFragmentByTag("genericDialog"));
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        AppFlow.dialogView(fm, "genericDialog", R.id.btnGenDialogOk).performClick();
        assertTrue(editor.isFinishing());
        // Confirming finishes the editor with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void errorDialogShowsOverCapacityOnlyFor155() {
        MemeCreatorActivity editor = AppFlow.openEditor();
        FragmentManager fm = editor.getSupportFragmentManager();
        ErrorDialog overCapacity = new ErrorDialog();
        // setError picks the over-capacity look; without it the dialog shows the general error.
        overCapacity.setError(ErrorDialog.ERROR_REQUEST_LIMIT_EXCEEDED);
        overCapacity.show(fm, "error");
        assertEquals(View.VISIBLE, AppFlow.dialogView(fm, "error", R.id.txtError1).getVisibility());
        assertEquals(View.VISIBLE, AppFlow.dialogView(fm, "error", R.id.imgCatFat).getVisibility());
        assertEquals(editor.getString(R.string.error_over_capacity_text), ((TextView) AppFlow.dialogView(fm, "error", R.id.txtError2)).getText().toString());
        // The over-capacity OK button dismisses the dialog.
        AppFlow.dialogView(fm, "error", R.id.btnOkOverCapacity).performClick();
        AppFlow.idle();
        assertNull(fm.findFragmentByTag("error"));

        new ErrorDialog().show(fm, "error");
        assertEquals(View.GONE, AppFlow.dialogView(fm, "error", R.id.txtError1).getVisibility());
        assertEquals(View.GONE, AppFlow.dialogView(fm, "error", R.id.imgCatFat).getVisibility());
        assertEquals(editor.getString(R.string.error_unexpected), ((TextView) AppFlow.dialogView(fm, "error", R.id.txtError2)).getText().toString());
        // No button is pressed here, so the general error dialog is still shown.
        assertNotNull(fm.findFragmentByTag("error"));
    }
}
