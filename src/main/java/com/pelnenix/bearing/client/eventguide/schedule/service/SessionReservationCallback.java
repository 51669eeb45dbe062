/*
 * A base callback for reservation calls. Subclasses supply the action name, the two broadcast
 * actions and the status value meaning success, and fill in the per-item steps. For a parsed
 * answer, startResponseProcessing gets the entry count, then each entry is matched to a sent item
 * and treated as a success, a handled error or a reverted error. After that postResponseProcessing
 * runs and the changed and reverted session oids are broadcast, changed first. A body that does
 * not parse is handled like a failed call.
 */
package com.pelnenix.bearing.client.eventguide.schedule.service;

import com.pelnenix.bearing.client.SessionRegistrationState;
import com.pelnenix.bearing.client.eventguide.schedule.SessionReservationNotificationHelper;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.bearing.net.httpclient.HttpRequestDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the hub's answer to a reservation request. The answer holds one entry per schedule item
 * sent: the success status, or an error code. An error code the subclass does not handle, or a
 * failed call, reverts the local change and is shown to the user. The sessions changed as asked
 * and those reverted are broadcast.
 */
public abstract class SessionReservationCallback extends HttpClientResultCallback<String> {

    private final String action;
    private final String revertBroadcast;
    private final String successBroadcast;
    /**
     * The value of an entry's "status" that marks it as done as asked.
     */
    private final String successStatus;

    protected SessionReservationCallback(String action, String revertBroadcast, String successBroadcast, String successStatus) {
        this.action = action;
        this.revertBroadcast = revertBroadcast;
        this.successBroadcast = successBroadcast;
        this.successStatus = successStatus;
    }

    protected abstract void startResponseProcessing(int scheduleItemCount);

    protected abstract void handleSuccess(ScheduleItem scheduleItem, JSONObject context);

    protected abstract void postResponseProcessing();

    /** @return true when the error leaves the item as the request wanted it */
    protected abstract boolean handleErrorCode(String eventOid, String activityOid, ScheduleItem scheduleItem, String errorCode);

    protected abstract List<ScheduleItem> restoreScheduleItemsFromRequestDetails(HttpRequestDetails details);

    protected abstract void revertScheduleItemChanges(ScheduleItem item);

    @Override
    public void didStartRequest() {
    }

    @Override
    public void didFinishRequest(int statusCode, HttpHeaders headers, String result) {
        JSONArray answers;
        try {
            answers = new JSONObject(result).getJSONArray("schedule_items");
        } catch (JSONException e) {
            // The raw body becomes the error message, and every sent item is reverted;
            // startResponseProcessing is never called in this case.
            didFinishWithError(new HubError(statusCode, result));
            return;
        }
        JSONObject context = getContext();
        String eventOid = context.optString("event_oid");
        List<ScheduleItem> scheduleItems = restoreScheduleItemsFromRequestDetails(getRequestDetails());
        List<String> changed = new ArrayList<>();
        List<String> reverted = new ArrayList<>();

        startResponseProcessing(answers.length());
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.optJSONObject(i);
            // Entries that are not objects are skipped, though they still count in the number
            // given to startResponseProcessing.
            if (answer == null) {
                continue;
            }
            // An item matches by its own oid or by its activity oid. Without a match the oid still
            // comes from the answer, "" when it has none, and handleErrorCode receives a null
            // item.
            ScheduleItem item = findItem(scheduleItems, answer);
            String activityOid = item != null ? item.getEntityRecordOid() : answer.optString("activity_oid");
            if (successStatus.equals(answer.optString("status"))) {
                if (item != null) {
                    handleSuccess(item, context);
                }
                changed.add(activityOid);
            } else {
                String errorCode = answer.optString("error");
                if (handleErrorCode(eventOid, activityOid, item, errorCode)) {
                    changed.add(activityOid);
                } else {
                    if (item != null) {
                        revertScheduleItemChanges(item);
                    }
                    reverted.add(activityOid);
                    // One notification per reverted entry; entries for the same session share an
                    // id, so the last one shown stays.
                    SessionReservationNotificationHelper.showSessionReservationNotification(action, eventOid, activityOid, errorCode);
                }
            }
        }
        // The subclass finishes its processing before any receiver hears of the changes.
        postResponseProcessing();
        broadcast(successBroadcast, changed);
        broadcast(revertBroadcast, reverted);
    }

    @Override
    public void didFinishWithError(HubError hubError) {
        List<String> reverted = new ArrayList<>();
        // Null items in the restored list are skipped, neither reverted nor broadcast.
        for (ScheduleItem item : restoreScheduleItemsFromRequestDetails(getRequestDetails())) {
            if (item != null) {
                revertScheduleItemChanges(item);
                reverted.add(item.getEntityRecordOid());
            }
        }
        broadcast(revertBroadcast, reverted);
        // Only the first reverted oid is passed, so several items give one notification titled by
        // the first session. With none, the id is 0 and the title is the channel name, and
        // "failed" picks the generic register or unregister text.
        SessionReservationNotificationHelper.showSessionReservationNotification(action, getContext().optString("event_oid"),
                reverted.isEmpty() ? null : reverted.get(0), "failed");
    }

    private JSONObject getContext() {
        JSONObject context = getRequestDetails().context();
        return context != null ? context : new JSONObject();
    }

    /**
     * The first item matching either oid wins.
     */
    private static ScheduleItem findItem(List<ScheduleItem> scheduleItems, JSONObject answer) {
        for (ScheduleItem item : scheduleItems) {
            if (item != null && (answer.optString("oid").equals(item.getOid())
                    || answer.optString("activity_oid").equals(item.getEntityRecordOid()))) {
                return item;
            }
        }
        return null;
    }

    private static void broadcast(String action, List<String> sessionOids) {
        // No broadcast goes out for an empty list, so receivers never get an empty array.
        if (!sessionOids.isEmpty()) {
            SessionRegistrationState.sendBroadcast(action, sessionOids.toArray(new String[0]));
        }
    }
}
