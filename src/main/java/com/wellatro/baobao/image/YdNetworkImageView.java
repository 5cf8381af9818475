/*
 * An ImageView that loads its picture from a URL. Each setImageUrl starts a new thread that opens
 * the URL and decodes the stream, then posts the bitmap back to the main thread. The url field
 * keeps the latest request, so a slow earlier load is dropped.
 */
package com.wellatro.baobao.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import unnamed.Logger;

public class YdNetworkImageView extends ImageView {
    private String url;

    public YdNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        this.url = url;
        new Thread(() -> {
            // The stream closes once decoding ends, even on failure; any exception is only logged
            // and leaves the current image in place.
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // View methods must run on the main thread, hence the Handler on the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // a later setImageUrl wins
                    if (url.equals(this.url)) {
                        setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                Logger.log("image", "cannot load " + url + ": " + e);
            }
        }).start();
    }
}
