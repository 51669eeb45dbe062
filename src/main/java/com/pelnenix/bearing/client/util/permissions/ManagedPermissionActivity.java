package com.pelnenix.bearing.client.util.permissions;

/**
 * An activity that asks for runtime permissions through one PermissionManager, to which it hands
 * its onRequestPermissionsResult.
 */
public interface ManagedPermissionActivity {

    PermissionManager getPermissionManager();
}
