package com.pelnenix.bearing.client.eventguide.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.SessionRegistrationState;
import com.pelnenix.bearing.client.eventguide.schedule.ScheduleActionResult;
import com.pelnenix.bearing.client.model.Bookmark;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SyncObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedule changes for sessions with subsessions: a session's group is its top-level session and
 * all of that session's subsessions.
 */
public class SubsessionHelper {

    public static boolean isSubsession(Session session) {
        return !TextUtils.isEmpty(session.getParentSessionOid());
    }

    public static boolean hasSubsessions(Session session) {
        return !session.getSubsessions().isEmpty();
    }

    /** The top-level session followed by its subsessions. */
    public static List<Session> getGroup(Session session) {
        Session parent = isSubsession(session) ? SyncObject.findFirstByOid(Session.class, session.getParentSessionOid()) : session;
        List<Session> group = new ArrayList<>();
        if (parent == null) {
            group.add(session);
        } else {
            group.add(parent);
            group.addAll(parent.getSubsessions());
        }
        return group;
    }

    public static int getTitle(String dialogType) {
        switch (dialogType == null ? "" : dialogType) {
            case "removeScheduleDialog":
                return R.string.subsession_remove_schedule_title;
            case "addBookmarkDialog":
                return R.string.subsession_add_bookmark_title;
            case "removeBookmarkDialog":
                return R.string.subsession_remove_bookmark_title;
            default:
                return R.string.subsession_add_schedule_title;
        }
    }

    /** The choices of the subsession dialog: the whole group (answer 0), or this subsession alone (1). */
    public static int[] getItems() {
        return new int[]{R.string.subsession_choice_group, R.string.subsession_choice_single};
    }

    /**
     * Asks whether the subsession goes with its group. A group is offered when the subsession has
     * a stored parent; it is toggled with the group when the parent's schedule state matches the
     * intent's start state (the group is in the schedule when removing, out of it when adding).
     * Adding asks the user; removing follows the group. Null when the session is not a subsession.
     */
    public static Bundle toggleGroupToggled(Session session, boolean intendToAdd, String eventOid) {
        if (!isSubsession(session)) {
            return null;
        }
        Bundle container = new Bundle();
        Session parent = SyncObject.findFirstByOid(Session.class, session.getParentSessionOid());
        container.putBoolean(SessionRegistrationState.IS_GROUP_TOGGLE_VISIBLE_BUNDLE_KEY, parent != null);
        if (parent != null) {
            boolean parentScheduled = ScheduleItem.scheduleItemForActivity(parent) != null;
            container.putBoolean(SessionRegistrationState.IS_ENABLED_BUNDLE_KEY, parentScheduled != intendToAdd);
            container.putBoolean(SessionRegistrationState.NEEDS_DIALOG_BUNDLE_KEY, intendToAdd);
        }
        return container;
    }

    public static void toggleScheduleSingleAsync(Session session, boolean addToSchedule, ScheduleActionResult.ScheduleActionCallback callback) {
        List<Session> sessions = new ArrayList<>();
        sessions.add(session);
        toggleScheduleAsync(sessions, addToSchedule, callback);
    }

    public static void toggleScheduleGroupAsync(Session session, boolean addToSchedule, ScheduleActionResult.ScheduleActionCallback callback) {
        toggleScheduleAsync(getGroup(session), addToSchedule, callback);
    }

    /**
     * Adds the sessions to the local schedule, or removes them, off the main thread; then tells the
     * screens and the callback.
     */
    private static void toggleScheduleAsync(final List<Session> sessions, final boolean addToSchedule,
                                            final ScheduleActionResult.ScheduleActionCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean saved = true;
                for (Session session : sessions) {
                    ScheduleItem item = ScheduleItem.scheduleItemForActivity(session);
                    if (addToSchedule && item == null) {
                        item = new ScheduleItem();
                        item.setEntityTableName(session.getTableName());
                        item.setEntityRecordOid(session.getOid());
                        item.updateWithBackingSession(session);
                        item.setUpdatedBy("C");
                        saved &= item.saveWithStatus(ScheduleItem.Status.added);
                    } else if (!addToSchedule && item != null) {
                        saved &= item.delete();
                    }
                }
                return saved;
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                String[] oids = new String[sessions.size()];
                for (int i = 0; i < oids.length; i++) {
                    oids[i] = sessions.get(i).getOid();
                }
                // A failed change leaves the sessions where they were.
                boolean inSchedule = saved ? addToSchedule : !addToSchedule;
                SessionRegistrationState.sendBroadcast(inSchedule ? "sessionsAdded" : "sessionsRemoved", oids);
                if (callback != null) {
                    callback.onScheduleActionFinished(saved ? ScheduleActionResult.SUCCESS : ScheduleActionResult.FAILED, addToSchedule);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void toggleBookmarkGroupAsync(Session session, final boolean bookmark) {
        final List<Session> group = getGroup(session);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (Session each : group) {
                    Bookmark.setBookmark(each.getTableName(), each.getOid(), bookmark);
                }
            }
        });
    }

    /**
     * Lets the user choose between the whole group (first runnable) and this subsession alone
     * (second runnable).
     */
    public static void showSubsessionDialog(String dialogType, Activity activity, final Runnable groupAction, final Runnable singleAction) {
        if (activity == null) {
            return;
        }
        int[] items = getItems();
        CharSequence[] labels = new CharSequence[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[i] = activity.getString(items[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(getTitle(dialogType))
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        (which == 0 ? groupAction : singleAction).run();
                    }
                })
                .show();
    }
}
