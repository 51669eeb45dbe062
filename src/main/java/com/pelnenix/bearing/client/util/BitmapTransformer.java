package com.pelnenix.bearing.client.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.util.CCLogger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps and file paths of the images the user picks.
 */
public class BitmapTransformer {

    private static final String TAG = BitmapTransformer.class.getSimpleName();
    private static final int THUMBNAIL_SIZE = 256;

    /** A square thumbnail of the image at uri; null for no uri or an unreadable image. */
    public static Bitmap getThumbnail(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = ApplicationDelegate.getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        } catch (IOException | SecurityException e) {
            CCLogger.warn(TAG, "getThumbnail", "Unreadable image " + uri + ": " + e);
            return null;
        }
    }

    /** The file path of an image picked from the gallery, or the Uri itself when it has none. */
    public static String getPathForGalleryImage(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // not a media store Uri
        }
        return uri.toString();
    }
}
