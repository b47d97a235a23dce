/*
 * Shows the finished poster bitmap from Manager and offers back, close, share, save-to-gallery and
 * print actions. Share and save run on background threads and show a wait overlay first. Save
 * hides the overlay through showMessage. Share leaves it up until onPostResume hides it after the
 * chooser returns. The back arrow and a confirmed close both show an interstitial before
 * finishing, with RESULT_CANCELED and RESULT_OK respectively, while system back finishes canceled
 * with no ad. The banner is shown in onCreate, resumed in onPostResume, paused in onPause and
 * destroyed in onDestroy.
 */
package com.galvivik.generateyourmemes;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.galvivik.generateyourmemes.creation.dialogs.GenericDialog;
import com.galvivik.generateyourmemes.listeners.GenericDialogListener;
import com.galvivik.generateyourmemes.managers.Manager;
import com.galvivik.generateyourmemes2.R;
import com.galvivik.lib.AdsSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveActivity extends FragmentActivity{
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_poster);
		
		ImageView btnBack = findViewById(R.id.btnSaveBack);
		// Registered during creation, so it is set before any button path can call showAd.
		setInterstitial();

		((ImageView)findViewById(R.id.imgMemeCreated)).setImageBitmap(Manager.Companion.getInstance(this).getPoster());
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				showAd(1);
				finish();
			}
		});

		findViewById(R.id.btnCloseSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final GenericDialog genericDialog = new GenericDialog();
				genericDialog.setData(getString(R.string.close_poster),
						getString(R.string.yes), getString(com.galvivik.lib.R.string.cancel),
						new GenericDialogListener() {
							@Override
							public void onClickGenDialogBtnOk() {
								setResult(Activity.RESULT_OK);
								showAd(1);
								finish();
							}

							@Override
							public void onClickGenDialogBtnCancel() {
								// Cancel only closes the dialog; the activity stays open with no
								// result set.
								genericDialog.dismiss();
							}
						});
				genericDialog.show(getSupportFragmentManager(), "GenericDialog");
			}
		});
		
		AdsSelector.getInstance().showBanner(this); // banner
	}
	
	private void setInterstitial() {
		AdsSelector.getInstance().setInterstitial(this, getResources().getString(R.string.admob_interstitial_id), null);
	}
	
	public void showAd(int show) {
		AdsSelector.getInstance().showInterstitial(0, this);
	}
	
	@Override 
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Set controls to a visible State
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		AdsSelector.getInstance().resumeBanner(this);
		// Returning from the share chooser lands here. It is the only place that hides the overlay
		// on the share path, because bitmapToShare never clears it itself.
		setWaitScreen(false);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		AdsSelector.getInstance().pauseBanner(this);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		AdsSelector.getInstance().destroyBanner(this);
	}

	public void onClickPrintTShirt(View view) {
		// Opens product selection with request code 1321.
		startActivityForResult(new Intent(this, SelectProductActivity.class), 1321);
	}

	public void onClickShare(View v) {
		setWaitScreen(true);
		bitmapToShare(Manager.Companion.getInstance(this).getPoster());
	}

	public void bitmapToShare(final Bitmap image) {
		new Thread () {
			public void run() {
				// The name has one-second resolution, so two shares within the same second write
				// to and reuse the same file.
				String date = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss", Locale.ENGLISH)
						.format(new Date());
				/* Write image to storage */
				try {
					// The JPEG is written at quality 100 into the app-private files directory.
					// getFileStreamPath below resolves the same name in that same directory.
					FileOutputStream out = openFileOutput("Keep Calm Generator " + date + ".jpg", Context.MODE_PRIVATE);
					image.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				/* Ensure Uri is content:// to grant permission */
				File imagePath = getFileStreamPath("Keep Calm Generator " + date + ".jpg");
				final Uri imageUri = FileProvider.getUriForFile(SaveActivity.this, "com.galvivik.generateyourmemes2.provider", imagePath);

				// The chooser is started on the UI thread after the file write has finished on
				// this worker thread.
				runOnUiThread(new Runnable(){
					public void run() {
						/* Share Intent */
						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						intent.putExtra(Intent.EXTRA_STREAM, imageUri);
						startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
					}
				});
			};
		}.start();
	}

	public void onClickSave(View v) {
		setWaitScreen(true);
		new Thread() {
			public void run() {
				Uri uriSavedImage = null;
				OutputStream imageFileOS = null;
				try {
					ContentResolver resolver = getContentResolver();
					String fileName = String.valueOf(System.currentTimeMillis());
					String path = Environment.DIRECTORY_PICTURES ;
					String mimeType = "image/jpeg";

					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
					values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
					// The units follow the MediaStore columns: DATE_ADDED is in seconds, hence the
					// division by 1000, and DATE_TAKEN is in milliseconds.
					values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
					values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
					// RELATIVE_PATH exists only from API 29; on older versions the MediaStore
					// decides where the file goes.
					if (Build.VERSION.SDK_INT >= 29) {
						values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
					}

					uriSavedImage = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

					if (uriSavedImage == null) {
						showMessage("Failed to save");
						Log.d("error", "Failed to create new  MediaStore record.");
						// The early return still runs the finally block, which skips closing
						// because the stream is still null.
						return;
					}

					imageFileOS = resolver.openOutputStream(uriSavedImage);

					if (imageFileOS != null) {
						// Saved copies use JPEG quality 90, while shared copies use 100.
						boolean saved = Manager.Companion.getInstance(SaveActivity.this).getPoster().compress(Bitmap.CompressFormat.JPEG, 90, imageFileOS);

						if (!saved) {
							// If compression fails, the new MediaStore row is deleted so it does
							// not remain as an empty gallery entry.
							resolver.delete(uriSavedImage, null, null);
							showMessage("Failed to save");
							Log.d("error", "Failed to save bitmap.");
						} else {
							showMessage(getString(R.string.done));
						}
					} else {
						showMessage("Failed to save");
						Log.d("error", "Failed to get output stream.");
					}

				} catch (IOException e) {
					if (uriSavedImage != null) {
						// Don't leave an orphan entry in the MediaStore
						getContentResolver().delete(uriSavedImage, null, null);
					}
					showMessage("Failed to save");
				} finally {
					if (imageFileOS != null) {
						try {
							imageFileOS.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
		// The interstitial is requested right after the save thread starts, not after the save
		// completes.
		showAd(1);
	}

	/**
	 * Every save outcome reports through here. It posts to the UI thread, where it both clears the
	 * wait overlay and shows the toast.
	 */
	private void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				setWaitScreen(false);
				Toast.makeText(SaveActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * View changes must happen on the UI thread, so background code reaches this only through
	 * showMessage.
	 */
	void setWaitScreen(boolean show) {
		findViewById(R.id.lyWaitSave).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
