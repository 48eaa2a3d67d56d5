/*
 * Each call starts a new Thread. The thread opens the url with HttpURLConnection, decodes the body
 * with BitmapFactory and posts the bitmap to the view through the Activity's runOnUiThread. A
 * failure is only reported through ErrorReporter and leaves the view unchanged. Nothing is cached,
 * so the same url is downloaded again on every call.
 */
package com.common.lib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads an image from a url into a view, off the main thread. */
public class ImageLoader {

    public static void loadImage(final Activity activity, final String url, final ImageView view) {
        // A null or empty url, or a missing view, returns before any thread starts.
        if (url == null || url.isEmpty() || view == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Ten-second limits on connect and on read, so a stalled server ends in the
                    // catch instead of a thread that waits forever.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, and that null is still
                    // set on the view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be touched on the UI thread, hence the hop back to it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    ErrorReporter.reportError(url + " " + e.getMessage(), "load_image");
                }
            }
        }).start();
    }
}
