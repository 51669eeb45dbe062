package com.pelnenix.bearing.client.eventguide.schedule.service;

import android.os.AsyncTask;

import com.pelnenix.bearing.client.SessionRegistrationState;
import com.pelnenix.bearing.client.eventguide.detail.SubsessionHelper;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.util.request.SessionSchedulingRequest;
import com.pelnenix.util.CCLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reserves, or gives back, places in limited-capacity sessions with the hub: the schedule items
 * are saved locally first, then sent in one request whose answer a {@link SessionReservationCallback}
 * applies. The request's session alone is sent, or its whole group when the request says so.
 */
public abstract class SessionReservationTask extends AsyncTask<Object, Void, Void> {

    private static final String TAG = SessionReservationTask.class.getSimpleName();

    private final SessionSchedulingRequest sessionSchedulingRequest;

    protected SessionReservationTask(SessionSchedulingRequest sessionSchedulingRequest) {
        this.sessionSchedulingRequest = sessionSchedulingRequest;
    }

    /**
     * @return the item to send for the session, saved in its pending state, or null when the
     * session needs no request
     */
    protected abstract ScheduleItem prepareScheduleItemForRequest(ScheduleItem scheduleItem, Session session);

    protected abstract JSONObject buildSessionRequestJSONBody(List<ScheduleItem> scheduleItems);

    /** Sends the body; the context comes back to the callback with the answer. */
    protected abstract void dispatch(JSONObject requestBody, JSONObject context);

    @Override
    protected Void doInBackground(Object... params) {
        Session session = sessionSchedulingRequest.getSession();
        List<Session> sessions = sessionSchedulingRequest.isScheduleFullSession()
                ? SubsessionHelper.getGroup(session) : Collections.singletonList(session);
        List<ScheduleItem> scheduleItems = new ArrayList<>();
        for (Session each : sessions) {
            ScheduleItem item = prepareScheduleItemForRequest(ScheduleItem.scheduleItemForActivity(each), each);
            if (item != null) {
                scheduleItems.add(item);
            }
        }
        if (scheduleItems.isEmpty()) {
            return null;
        }
        String[] pendingOids = new String[scheduleItems.size()];
        for (int i = 0; i < pendingOids.length; i++) {
            pendingOids[i] = scheduleItems.get(i).getEntityRecordOid();
        }
        SessionRegistrationState.sendBroadcast("sessionsPending", pendingOids);
        JSONObject context = new JSONObject();
        try {
            context.put("metrics", sessionSchedulingRequest.getMetricContext());
            context.put("event_oid", sessionSchedulingRequest.getEventOid());
        } catch (JSONException e) {
            CCLogger.warn(TAG, "doInBackground", "Unable to build the request context", e);
        }
        dispatch(buildSessionRequestJSONBody(scheduleItems), context);
        return null;
    }
}
