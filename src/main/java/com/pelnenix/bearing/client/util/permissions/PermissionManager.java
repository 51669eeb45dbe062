package com.pelnenix.bearing.client.util.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Runs an action once a runtime permission is granted: at once when it already is, otherwise after
 * the user grants it in the system dialog. A refusal drops the action.
 */
public class PermissionManager {

    private final Activity activity;
    private final SparseArray<Runnable> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void runWithPermission(String permission, Runnable action) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else {
            int requestCode = nextRequestCode++;
            pending.put(requestCode, action);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Runnable action = pending.get(requestCode);
        pending.remove(requestCode);
        if (action != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            action.run();
        }
    }
}
