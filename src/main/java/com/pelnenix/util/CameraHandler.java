package com.pelnenix.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the device's camera app into a file of the app's cache.
 */
public class CameraHandler {

    private static File pendingImage;

    public interface CameraIntentListener {
        /** The capture intent, or null when no camera app can take it. */
        void onIntentResolved(Intent takePictureIntent);
    }

    public static void openCamera(Activity activity, CameraIntentListener listener) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onIntentResolved(null);
            return;
        }
        File directory = new File(activity.getCacheDir(), "photos");
        directory.mkdirs();
        pendingImage = new File(directory, "photo_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", pendingImage);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        listener.onIntentResolved(intent);
    }

    /** The photo the camera app saved, or null when it was cancelled or none was taken. */
    public static Uri getImage(Activity activity, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || pendingImage == null) {
            return null;
        }
        return Uri.fromFile(pendingImage);
    }
}
