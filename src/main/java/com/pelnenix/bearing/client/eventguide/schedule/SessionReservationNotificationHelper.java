/*
 * Posts a notification titled with the session's name that tells why a reservation failed. The
 * message comes from the error code: already_registered and session_full have their own texts, and
 * any other code gives a register or unregister failure chosen by the action. On Android 8 and
 * later the channel is created on every call, which the platform allows for an existing id.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;

/**
 * Tells the user, in a notification, how the hub answered a reservation that did not go through
 * as asked.
 */
public class SessionReservationNotificationHelper {

    private static final String CHANNEL_ID = "session_reservations";

    public static void showSessionReservationNotification(String action, String eventOid, String activityOid, String errorCode) {
        Context context = ApplicationDelegate.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.session_reservation_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int message;
        // The action matters only for other codes: session_full with action "unregister" still
        // shows the full message.
        if ("already_registered".equals(errorCode)) {
            message = R.string.session_reservation_already_registered;
        } else if ("session_full".equals(errorCode)) {
            message = R.string.session_reservation_full;
        } else {
            message = "register".equals(action) ? R.string.session_reservation_register_failed : R.string.session_reservation_unregister_failed;
        }
        Session session = SyncObject.findFirstByOid(Session.class, activityOid);
        // The id is the activity oid's hash, so a later notification for the same session replaces
        // the earlier one, and every call without an oid shares id 0. The title falls back to the
        // channel name when the session is not stored locally.
        manager.notify(activityOid == null ? 0 : activityOid.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(session != null ? session.getName() : context.getString(R.string.session_reservation_channel))
                .setContentText(context.getString(message))
                .setAutoCancel(true)
                .build());
    }
}
