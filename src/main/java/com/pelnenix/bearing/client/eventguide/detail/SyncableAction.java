package com.pelnenix.bearing.client.eventguide.detail;

/**
 * Detail page actions whose result is kept for the signed-in user.
 */
public enum SyncableAction {
    NOTE, PHOTO
}
