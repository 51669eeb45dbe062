/*
 * Builds and sends one batch request that registers the user for sessions, then applies the
 * server's results to local schedule items. For each session with no schedule item, the task
 * creates one and saves it locally as pending_registration. It sends each item's "schedule_item"
 * payload in a "schedule_items" array with a POST. The nested callback stores successful items as
 * added and treats "already_registered" as success. On "session_full" it marks limited-capacity
 * sessions full and collects their oids for one broadcast at the end; a failed request is undone
 * by deleting the items created locally.
 */
package com.pelnenix.bearing.client.eventguide.schedule.service;

import android.text.TextUtils;

import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.SessionRegistrationState;
import com.pelnenix.bearing.client.eventguide.schedule.SessionReservationNotificationHelper;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.util.request.SessionSchedulingRequest;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.HttpRequestDetails;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.analytics.TrackedParameterContext;
import com.pelnenix.util.analytics.TrackedParameterValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionRegistrationTask extends SessionReservationTask {

    private static final String TAG = SessionRegistrationTask.class.getSimpleName();

    public SessionRegistrationTask(SessionSchedulingRequest sessionSchedulingRequest) {
        super(sessionSchedulingRequest);
    }

    @Override
    protected JSONObject buildSessionRequestJSONBody(List<ScheduleItem> scheduleItems) {
        JSONObject request = new JSONObject();
        JSONArray scheduleItemsArray = new JSONArray();
        // Each item adds exactly one array entry, even null when its syncable data or its nested
        // "schedule_item" object is missing, so the array length matches the input list.
        for (ScheduleItem scheduleItem : scheduleItems) {
            JSONObject tmp = scheduleItem.getSyncable();
            if (tmp != null) {
                tmp = tmp.optJSONObject("schedule_item");
            }

            // A non-empty mock status is copied into the item payload: "reserved" goes under
            // mock_status and any other value, such as "full", goes under mock_error; a JSON
            // failure here is only logged and the item is still sent.
            String mockResponse = scheduleItem.getMockRegistrationStatus();
            if (tmp != null && !TextUtils.isEmpty(mockResponse)) {
                try {
                    if ("reserved".equals(mockResponse)) {
                        tmp.put("mock_status", mockResponse);
                    } else {
                        tmp.put("mock_error", mockResponse);
                    }
                } catch (JSONException e) {
                    CCLogger.verbose(TAG, "buildSessionRequestJSONBody",
                        "error putting mock_status in to the scheduleItem\n" + e.toString());
                }
            }

            scheduleItemsArray.put(tmp);
        }
        try {
            request.put("schedule_items", scheduleItemsArray);
        } catch (JSONException e) {
            CCLogger.warn(TAG, "buildSessionRequestJSONBody",
                "error generating scheduleItems array\n" + e.toString()
            );
        }
        return request;
    }

    @Override
    protected ScheduleItem prepareScheduleItemForRequest(ScheduleItem scheduleItem, Session session) {
        // When an item already exists, null is returned and nothing is prepared for that session;
        // a new item is saved before dispatch so that revertScheduleItemChanges has a row to
        // delete.
        if (scheduleItem == null) {
            scheduleItem = new ScheduleItem();
            scheduleItem.setEntityTableName("activities");
            scheduleItem.setEntityRecordOid(session.getOid());
            scheduleItem.updateWithBackingSession(session);
            scheduleItem.setMockRegistrationStatus(session.getAsString("mock_registration_status"));
            scheduleItem.setUpdatedBy("C");
            scheduleItem.setStatus(ScheduleItem.Status.pending_registration);
            scheduleItem.save();
            return scheduleItem;
        }
        return null;
    }

    @Override
    protected void dispatch(JSONObject requestBody, JSONObject context) {
        String url = new CompassUriBuilder(CompassUriBuilder.UrlType.V3_SESSION_REGISTRATION_URL).toString();
        // The callback is passed as a class, so its state lives in the instance that handles this
        // response, not in the task.
        CompassHttpClient.getInstance().post(url, requestBody, context).dispatch(SessionRegistrationCallback.class);
    }

    public static class SessionRegistrationCallback extends SessionReservationCallback {
        private String[] fullOids;
        private int fullIndex;

        public SessionRegistrationCallback() {
            // Same arguments as the unregistration callback, except that the two broadcast names
            // are swapped and the success status is "reserved".
            super("register", "sessionsRemoved", "sessionsAdded", "reserved");
        }

        @Override
        protected void startResponseProcessing(int scheduleItemCount) {
            // Must run before handleErrorCode, which writes into this array; slots not filled by
            // session_full results stay null.
            fullOids = new String[scheduleItemCount];
            fullIndex = 0;
        }

        @Override
        protected void handleSuccess(ScheduleItem scheduleItem, JSONObject context) {
            scheduleItem.setUpdatedBy("C");
            scheduleItem.saveWithStatus(ScheduleItem.Status.added);
            String metricsValue = context.optString("metrics");

            // Send proper analytic tracking events
            if (!TextUtils.isEmpty(metricsValue)) {
                // Analytics are logged only when the request context carried a non-empty metrics
                // value, which names the TrackedParameterContext.
                TrackedParameterContext metricsContext = TrackedParameterContext.valueOf(metricsValue);
                AnalyticsEngine.logEventScheduleItem(metricsContext, TrackedParameterValue.EVENT_SCHEDULE_ITEM_TYPE_ENTITY, TrackedParameterValue.EVENT_SCHEDULE_ITEM_ACTION_CREATED, 0, scheduleItem);
            }
        }

        @Override
        protected void postResponseProcessing() {
            // The array is sent even when no session was full; then every slot is null, or the
            // array is empty for zero items.
            SessionRegistrationState.sendBroadcast("sessionsFull", fullOids);
        }

        @Override
        protected boolean handleErrorCode(String eventOid, String activityOid, ScheduleItem scheduleItem, String errorCode) {
            boolean handled = false;
            // Only this branch reports the error as handled: the local item, if any, is stored as
            // added and a notification is shown.
            if ("already_registered".equals(errorCode)) {
                if (scheduleItem != null) {
                    scheduleItem.setUpdatedBy("C");
                    scheduleItem.saveWithStatus(ScheduleItem.Status.added);
                }
                SessionReservationNotificationHelper.showSessionReservationNotification("register", eventOid, activityOid, errorCode);
                handled = true;
            } else if ("session_full".equals(errorCode)) {
                // A full session is marked full and recorded for the broadcast only when it uses
                // limited capacity; in both cases the method returns false.
                Session session = Session.findFirstByOid(Session.class, activityOid);
                if (session != null && "limited".equals(session.getCapacityType())) {
                    session.setUpdatedBy("C");
                    session.setSessionState("full");
                    session.save();

                    fullOids[fullIndex++] = activityOid;
                }
            }
            return handled;
        }

        @Override
        protected List<ScheduleItem> restoreScheduleItemsFromRequestDetails(HttpRequestDetails details) {
            List<ScheduleItem> scheduleItems = new ArrayList<>();
            // Rebuilds the sent items by looking each "activity_oid" up again, so the response can
            // be matched to local rows.
            JSONObject body = details.body();
            if (body != null) {
                JSONArray scheduleItemsArray = body.optJSONArray("schedule_items");
                for (int i = 0; i < scheduleItemsArray.length(); i++) {
                    JSONObject scheduleItemJson = scheduleItemsArray.optJSONObject(i);
                    if (scheduleItemJson != null) {
                        String activityOid = scheduleItemJson.optString("activity_oid");
                        if (!TextUtils.isEmpty(activityOid)) {
                            ScheduleItem item = ScheduleItem.findWithRecordOid(activityOid);
                            scheduleItems.add(item);
                        }
                    }
                }
            }
            return scheduleItems;
        }

        @Override
        protected void revertScheduleItemChanges(ScheduleItem item) {
            // Registration created this item, so undoing it means removing it entirely.
            item.delete();
        }
    }
}
