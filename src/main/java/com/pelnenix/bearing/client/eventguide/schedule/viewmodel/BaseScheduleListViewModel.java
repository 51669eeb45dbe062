/*
 * Two paths feed the list: loadScheduleListData decides whether to hand back the current rows,
 * wait for a load already running, or call reload, which snapshots the request, runs queryRows on
 * the shared thread pool and posts the result back through mainHandler. Both the content observer
 * and the local broadcast receiver end in onContentChanged, which reloads or only marks the rows
 * stale. Schedule toggles come in two kinds: toggleAddToSchedule flags and rebinds the row itself,
 * while the limited-capacity toggle records its intent in requestedToggles and learns the outcome
 * later from the broadcast. onCleared undoes the registrations made by the constructor and
 * setObservedUri.
 */
package com.pelnenix.bearing.client.eventguide.schedule.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.databinding.ObservableArrayList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelnenix.arch.lifecycle.ViewModel;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.SessionRegistrationState;
import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.eventguide.detail.SubsessionHelper;
import com.pelnenix.bearing.client.eventguide.schedule.ScheduleActionResult;
import com.pelnenix.bearing.client.eventguide.schedule.ScheduleFilter;
import com.pelnenix.bearing.client.eventguide.schedule.SessionRequirements;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.util.analytics.TrackedParameterContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the selected event's schedule list, loaded from the event database off the main
 * thread and handed to the callback on it. The list reloads when its observed URI changes or a
 * sync updates the schedule; with reload-on-change off and no callback attached, a change only
 * marks the rows stale, and the next load reloads them. It also toggles a session in my schedule.
 */
public class BaseScheduleListViewModel extends ViewModel {

    /** The outcome of a schedule toggle. */
    public interface OnUserActionsCallback {
        /**
         * Receives the nonzero status of a failed toggle.
         */
        void onError(int statusCode);

        /**
         * Receives the direction the user asked for: true for add, false for remove.
         */
        void onSuccess(boolean intendToAdd);
    }

    /**
     * Column order is what sessionRow reads by index. Only top-level activities are listed, the
     * location falls back to the activity's own location_name, and each scalar subquery picks at
     * most one schedule item per activity. The trailing WHERE lets queryRows append more
     * conditions with " AND ".
     */
    private static final String SESSIONS_QUERY = "SELECT a.oid, a.name, COALESCE(l.name, a.location_name), t.name, t.color,"
            + " a.start_datetime, a.end_datetime, a.icon_name, a.capacity_type, a.session_state, a.external_source,"
            + " (SELECT s.oid FROM schedule_items s WHERE s.entity_record_oid = a.oid LIMIT 1),"
            + " (SELECT s.status FROM schedule_items s WHERE s.entity_record_oid = a.oid LIMIT 1)"
            + " FROM activities a LEFT JOIN tracks t ON t.oid = a.track_oid LEFT JOIN locations l ON l.oid = a.location_oid"
            + " WHERE a.parent_activity_oid IS NULL";
    /**
     * Parameters bind in this order: the COALESCE default, the excluded state, then my user oid;
     * queryRows passes "pending", "declined", myOid, so an invitee with no state counts as pending
     * and so as not declined. Column 6 counts the other invitees and column 7 those of them who
     * have not declined. Only schedule items with no entity_record_oid, meaning those not tied to
     * a session, are listed.
     */
    private static final String INVITATIONS_QUERY = "SELECT si.oid, si.name, si.start_datetime, si.end_datetime, me.state, me.is_organizer,"
            + " (SELECT COUNT(*) FROM schedule_item_invitees o WHERE o.schedule_item_oid = si.oid AND o.user_oid <> me.user_oid),"
            + " (SELECT COUNT(*) FROM schedule_item_invitees o WHERE o.schedule_item_oid = si.oid AND o.user_oid <> me.user_oid"
            + " AND COALESCE(o.state, ?) <> ?)"
            + " FROM schedule_items si JOIN schedule_item_invitees me ON me.schedule_item_oid = si.oid AND me.user_oid = ?"
            + " WHERE si.entity_record_oid IS NULL ORDER BY datetime(si.start_datetime), si.name";

    /**
     * Posting through the main looper means the end of a load and the observer callbacks read and
     * write the fields below on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until the first load completes; onContentChanged, findRow and rowChanged all
     * treat null as nothing loaded yet.
     */
    private ObservableArrayList<ScheduleListItemViewModel> items;
    private ViewModelCallbacks<ObservableArrayList<ScheduleListItemViewModel>> callback;
    private OnUserActionsCallback userActionsCallback;
    private ScheduleFilter scheduleFilter;
    private String selectedDate;
    private String filterQuery;
    private Uri observedUri;
    /**
     * On by default, so a change reloads the list even while no callback is attached.
     */
    private boolean reloadWhenContentChanged = true;
    /**
     * Set by every change notice and cleared when a reload starts.
     */
    private boolean stale;
    /**
     * Incremented by each reload. Only the result whose number still matches is applied: if load 1
     * finishes after load 2 has started, load 1 is dropped because the counter is now 2.
     */
    private int loadGeneration;
    /** Limited-capacity toggles awaiting their outcome: session oid to whether it was to be added. */
    private final Map<String, Boolean> requestedToggles = new HashMap<>();
    /**
     * True from the start of the latest reload until its result is applied.
     */
    private boolean loading;

    private final ContentObserver contentObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            // Runs on the main looper because the observer was created with mainHandler.
            onContentChanged();
        }
    };

    private final BroadcastReceiver scheduleUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The outcome is reported before the reload starts, so the actions callback hears it
            // before the list refreshes.
            reportLimitedCapacityOutcome(intent);
            onContentChanged();
        }
    };

    public BaseScheduleListViewModel() {
        // A single receiver listens for both actions; it stays registered until onCleared.
        IntentFilter filter = new IntentFilter("com.pelnenix.schedule.updated");
        filter.addAction(SessionRegistrationState.SCHEDULE_ITEMS_CHANGED);
        LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).registerReceiver(scheduleUpdatedReceiver, filter);
    }

    public void setObservedUri(Uri uri) {
        // A null URI, or the URI already observed, is a no-op, so the observer is never registered
        // twice.
        if (uri == null || uri.equals(observedUri)) {
            return;
        }
        // The previous registration is removed first, because the same observer object is reused
        // for the new URI.
        if (observedUri != null) {
            ApplicationDelegate.getContext().getContentResolver().unregisterContentObserver(contentObserver);
        }
        observedUri = uri;
        // Passing true for notifyForDescendants makes changes under the URI count as well.
        ApplicationDelegate.getContext().getContentResolver().registerContentObserver(uri, true, contentObserver);
    }

    public ScheduleFilter getScheduleFilter() {
        return scheduleFilter;
    }

    /**
     * Sets the filter without loading anything; the next loadScheduleListData compares its own
     * filter against this one.
     */
    public void setInitialScheduleFilter(ScheduleFilter scheduleFilter) {
        this.scheduleFilter = scheduleFilter;
    }

    public void setCallback(ViewModelCallbacks<ObservableArrayList<ScheduleListItemViewModel>> callback) {
        // Attaching a callback delivers nothing by itself; the next loadScheduleListData does.
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }

    public void setOnUserActionsCallback(OnUserActionsCallback userActionsCallback) {
        this.userActionsCallback = userActionsCallback;
    }

    public void clearUserAction() {
        userActionsCallback = null;
    }

    public void setEnableReloadWhenContentChanged(boolean enable) {
        reloadWhenContentChanged = enable;
    }

    /**
     * Loads the rows (of one day "yyyy-MM-dd" and names containing filterQuery, when given) unless
     * the same rows are loaded and fresh, in which case they are handed to the callback again.
     *
     * @return true when a load was started
     */
    public boolean loadScheduleListData(String selectedDate, ScheduleFilter filter, String filterQuery, boolean forceReload) {
        // Compares the request with the previous one. A null filter matches only a null filter;
        // otherwise equals decides.
        boolean sameRequest = TextUtils.equals(selectedDate, this.selectedDate) && TextUtils.equals(filterQuery, this.filterQuery)
                && (filter == null ? scheduleFilter == null : filter.equals(scheduleFilter));
        // The fields are stored before any branch so that reload snapshots the new request.
        this.selectedDate = selectedDate;
        this.filterQuery = filterQuery;
        this.scheduleFilter = filter;
        // The rows are current, so they are handed to the callback as both the old and the new
        // list and no query runs.
        if (!forceReload && sameRequest && !stale && items != null) {
            if (callback != null) {
                callback.onLoadFinished(items, items);
            }
            return false;
        }
        // The same load is still running, so its result will arrive; starting a second load would
        // only discard that one.
        if (!forceReload && sameRequest && loading) {
            return false;
        }
        // A forced reload always reaches this point.
        reload();
        return true;
    }

    private void reload() {
        // The request is copied into locals so later calls cannot change the running query.
        final int generation = ++loadGeneration;
        final String date = selectedDate;
        final ScheduleFilter filter = scheduleFilter;
        final String query = filterQuery;
        loading = true;
        // Clearing stale here means a change that arrives during the query sets it again and
        // starts a newer generation.
        stale = false;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ObservableArrayList<ScheduleListItemViewModel> loaded = queryRows(date, filter, query);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results of any load except the latest are discarded.
                        if (generation == loadGeneration) {
                            loading = false;
                            ObservableArrayList<ScheduleListItemViewModel> oldItems = items;
                            items = loaded;
                            if (callback != null) {
                                // The previous list is null on the first load.
                                callback.onLoadFinished(oldItems, loaded);
                            }
                        }
                    }
                });
            }
        });
    }

    private void onContentChanged() {
        stale = true;
        // Nothing loaded yet means there is nothing to refresh. With no callback and
        // reload-on-change off, the rows are only marked stale, so the next loadScheduleListData
        // reloads.
        if (items != null && (callback != null || reloadWhenContentChanged)) {
            reload();
        }
    }

    protected ObservableArrayList<ScheduleListItemViewModel> queryRows(String date, ScheduleFilter filter, String query) {
        ObservableArrayList<ScheduleListItemViewModel> rows = new ObservableArrayList<>();
        // With no selected event the list is empty.
        if (Event.getSelectedEvent() == null) {
            return rows;
        }
        // The invitations filter ignores the date and the text query.
        if (filter != null && filter.isInvitations()) {
            String myOid = User.getInstance().getOid();
            // Without a user oid no invitation can match, so the list stays empty.
            if (myOid != null) {
                try (Cursor cursor = database().rawQuery(INVITATIONS_QUERY, new String[]{"pending", "declined", myOid})) {
                    while (cursor.moveToNext()) {
                        rows.add(invitationRow(cursor));
                    }
                }
            }
            return rows;
        }
        StringBuilder sql = new StringBuilder(SESSIONS_QUERY);
        List<String> args = new ArrayList<>();
        // The filter appends its own parameters to args first, so they line up with its
        // placeholders before the date and query parameters that follow.
        String selection = filter != null ? filter.buildSelection(args) : null;
        if (selection != null) {
            sql.append(" AND ").append(selection);
        }
        if (date != null) {
            // Compares only the calendar day of the start, e.g. "2019-05-02 09:30" matches a
            // selected date of "2019-05-02".
            sql.append(" AND date(a.start_datetime) = ?");
            args.add(date);
        }
        if (!TextUtils.isEmpty(query)) {
            sql.append(" AND a.name LIKE ?");
            // Wrapping the query in % matches it anywhere in the name.
            args.add("%" + query + "%");
        }
        sql.append(" ORDER BY datetime(a.start_datetime), datetime(a.end_datetime), a.name");
        // Try-with-resources closes the cursor even when a row fails to read.
        try (Cursor cursor = database().rawQuery(sql.toString(), args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                rows.add(sessionRow(cursor));
            }
        }
        return rows;
    }

    /**
     * The cursor indexes follow the column order of SESSIONS_QUERY.
     */
    private static ScheduleListItemViewModel sessionRow(Cursor cursor) {
        ScheduleListItemViewModel row = new ScheduleListItemViewModel();
        row.activityOid = cursor.getString(0);
        row.name = cursor.getString(1);
        row.location = cursor.getString(2);
        row.track = cursor.getString(3);
        row.trackColor = cursor.getString(4);
        row.startDateTime = cursor.getString(5);
        row.endDateTime = cursor.getString(6);
        row.iconName = cursor.getString(7);
        row.capacityType = cursor.getString(8);
        row.sessionState = cursor.getString(9);
        row.externalSource = cursor.getString(10);
        row.scheduleItemOid = cursor.getString(11);
        String status = cursor.getString(12);
        // An item waiting for registration is not in my schedule yet; one waiting for removal still is.
        row.isScheduled = row.scheduleItemOid != null && !"pending_registration".equals(status);
        // A status of "pending_registration" gives a row that is not scheduled but pending; any
        // other status starting with "pending" gives a row that is both scheduled and pending.
        row.isReservationPending = status != null && status.startsWith("pending");
        return row;
    }

    /**
     * The cursor indexes follow the column order of INVITATIONS_QUERY.
     */
    private static ScheduleListItemViewModel invitationRow(Cursor cursor) {
        ScheduleListItemViewModel row = new ScheduleListItemViewModel();
        row.scheduleItemOid = cursor.getString(0);
        row.name = cursor.getString(1);
        row.startDateTime = cursor.getString(2);
        row.endDateTime = cursor.getString(3);
        row.myInvitationState = cursor.getString(4);
        // is_organizer is stored as an integer; any nonzero value means true.
        row.isOrganizer = cursor.getInt(5) != 0;
        // The organizer's own appointment is theirs to edit.
        row.isEditable = row.isOrganizer;
        row.numOfInviteesSent = cursor.getInt(6);
        row.numOfNoneDeclinedSent = cursor.getInt(7);
        return row;
    }

    /** Adds or removes the session (session_capacity off); the row shows the outcome. */
    public void toggleAddToSchedule(int positionInList, String sessionOid, boolean intendToAdd) {
        final ScheduleListItemViewModel row = findRow(positionInList, sessionOid);
        Session session = Session.findFirstByOid(Session.class, sessionOid);
        // The toggle does nothing unless the row is loaded and the session exists in the database.
        if (row == null || session == null) {
            return;
        }
        // The flag is set and the row rebound before the async call, so the row shows progress at
        // once.
        row.isProcessingUserAction = true;
        rowChanged(row);
        SubsessionHelper.toggleScheduleSingleAsync(session, intendToAdd, new ScheduleActionResult.ScheduleActionCallback() {
            @Override
            public void onScheduleActionFinished(int actionResultStatus, boolean intentToAdd) {
                row.isProcessingUserAction = false;
                // Only status 0 changes isScheduled; on failure the row keeps its earlier state.
                if (actionResultStatus == 0) {
                    row.isScheduled = intentToAdd;
                }
                rowChanged(row);
                reportOutcome(actionResultStatus, intentToAdd);
            }
        });
    }

    /**
     * Adds or removes a session through the scheduling request chain (session_capacity on); its
     * outcome reaches the list through the schedule broadcasts, which reload it.
     */
    public void toggleAddToScheduleForLimitedCapacitySession(String eventOid, int positionInList, String sessionOid, boolean intendToAdd) {
        Session session = Session.findFirstByOid(Session.class, sessionOid);
        // The row is not touched here; it changes when the broadcast triggers a reload.
        if (session != null) {
            // Recorded before the request so the broadcast can be matched to it. A second toggle
            // of the same session before the outcome arrives replaces the first intent.
            requestedToggles.put(sessionOid, intendToAdd);
            SessionRequirements.handleSessionSchedulingRequest(eventOid, session, intendToAdd,
                    TrackedParameterContext.ACTION_CONTEXT_SCHEDULE_LIST_VIEW);
        }
    }

    /** The added/removed/full broadcast of a requested limited-capacity toggle reports its outcome. */
    private void reportLimitedCapacityOutcome(Intent intent) {
        String[] oids = intent.getStringArrayExtra(SessionRegistrationState.SESSION_OIDS_EXTRA);
        String changeType = intent.getStringExtra(SessionRegistrationState.CHANGE_TYPE_EXTRA);
        boolean added = "sessionsAdded".equals(changeType);
        // Other change types, such as the "sessionsPending" broadcast, are ignored.
        if (oids == null || !(added || "sessionsRemoved".equals(changeType) || "sessionsFull".equals(changeType))) {
            return;
        }
        for (String oid : Arrays.asList(oids)) {
            // Removing the entry reports each request only once; oids this list did not request
            // are skipped.
            Boolean intendToAdd = requestedToggles.remove(oid);
            if (intendToAdd != null) {
                // Success needs the change to go the way the user asked: requesting an add and
                // receiving "sessionsAdded" succeeds, requesting a remove and receiving
                // "sessionsAdded" fails, and "sessionsFull" always fails.
                boolean done = !"sessionsFull".equals(changeType) && added == intendToAdd;
                reportOutcome(done ? ScheduleActionResult.SUCCESS : ScheduleActionResult.FAILED, intendToAdd);
            }
        }
    }

    private void reportOutcome(int actionResultStatus, boolean intendToAdd) {
        // With no callback attached, outcomes are dropped.
        if (userActionsCallback == null) {
            return;
        }
        if (actionResultStatus == 0) {
            userActionsCallback.onSuccess(intendToAdd);
        } else {
            userActionsCallback.onError(actionResultStatus);
        }
    }

    private ScheduleListItemViewModel findRow(int positionInList, String sessionOid) {
        if (items == null) {
            return null;
        }
        // The position is checked first; if the list has shifted since it was taken, the rows are
        // scanned by oid.
        if (positionInList >= 0 && positionInList < items.size() && TextUtils.equals(items.get(positionInList).activityOid, sessionOid)) {
            return items.get(positionInList);
        }
        for (ScheduleListItemViewModel row : items) {
            if (TextUtils.equals(row.activityOid, sessionOid)) {
                return row;
            }
        }
        return null;
    }

    private void rowChanged(ScheduleListItemViewModel row) {
        // indexOf compares by equals, which ScheduleListItemViewModel does not override, so it
        // matches this exact object. A row left over from before a reload is not found, and
        // nothing is rebound.
        int index = items == null ? -1 : items.indexOf(row);
        if (index >= 0) {
            // Setting the row again tells the list's observers (the adapter) to rebind it.
            items.set(index, row);
        }
    }

    private static net.sqlcipher.database.SQLiteDatabase database() {
        // Schedule data is read from the event database.
        return SQLiteDatabaseHolder.forContext(DBContext.DBContextType.EVENT).getDatabase();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        if (scheduleFilter != null) {
            // Only the filter is saved; the date and text query are not.
            outState.putString("scheduleFilter", scheduleFilter.getSource());
        }
    }

    @Override
    protected void onRestoreState(Bundle savedState) {
        String filter = savedState.getString("scheduleFilter");
        // A missing key restores no filter.
        scheduleFilter = filter != null ? new ScheduleFilter(filter) : null;
    }

    @Override
    protected void onCleared() {
        // Undoes the constructor's registration and, if one was made, the observer's.
        LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).unregisterReceiver(scheduleUpdatedReceiver);
        if (observedUri != null) {
            ApplicationDelegate.getContext().getContentResolver().unregisterContentObserver(contentObserver);
        }
    }
}
