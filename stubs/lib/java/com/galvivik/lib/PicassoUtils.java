/*
 * Stand-in for the image loader of the maker's library com.galvivik.lib: reads the image at a
 * content:// or file:// uri through the ContentResolver, off the main thread.
 */
package com.galvivik.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

public class PicassoUtils {

    public interface BitmapListener {
        void onBitmapGot(Bitmap bitmap);
    }

    /**
     * Calls the listener on the main thread with the bitmap, or with null when it can't be read.
     */
    public static void setBitmap(final String uri, final BitmapListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = GalvivikLib.context.getContentResolver().openInputStream(Uri.parse(uri))) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapGot(result);
                    }
                });
            }
        }.start();
    }
}
