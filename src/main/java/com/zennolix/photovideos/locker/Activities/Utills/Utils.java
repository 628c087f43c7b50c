/*
 * Bitmaps are written as PNG, so the quality argument 100 has no effect and a round trip keeps
 * every pixel.
 */
package com.zennolix.photovideos.locker.Activities.Utills;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Converts the thumbnails stored in the database between bitmaps and bytes. */
public class Utils {

    public static Bitmap ByteArrayToBitmap(byte[] bytes) {
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] getImageBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
