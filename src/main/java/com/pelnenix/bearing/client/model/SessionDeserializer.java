/*
 * Parses a sync response array, whose elements each wrap a session under "activity", into the
 * "activities" table. With the "android_new_sync" feature on, each session is mapped with Jackson
 * to the sync-client Session model and converted to ContentValues. These are saved in
 * EVENT-database transactions of up to 200 sessions, schedule reminders are refreshed, and a local
 * broadcast goes out if any row changed. Otherwise the nested keys are removed from each session
 * and the rewrapped array goes to the parent deserializer. A JSONException that reaches
 * deserializeAndSaveObjects is logged, and the method returns 0.
 */
package com.pelnenix.bearing.client.model;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.eventguide.myschedule.MyScheduleHandler;
import com.pelnenix.bearing.client.eventguide.sync.downsync.SyncException;
import com.pelnenix.bearing.client.util.db.DBTransaction;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.exception.DatabaseException;
import com.pelnenix.util.CCLogger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionDeserializer extends StreamingJsonDeserializer {

    private static final String TAG = SessionDeserializer.class.getSimpleName();

    /**
     * Constructor
     */
    public SessionDeserializer() {
        super("activities");
    }

    @Override
    public long deserializeAndSaveObjects(String jsonResponseBody) throws SyncException, DatabaseException {
        // Stays 0 when parsing fails before either path assigns a count, because the JSONException
        // is caught below.
        long rowsAffected = 0;
        try{
            if (ApplicationSettings.isFeatureEnabled("android_new_sync")) {
                rowsAffected = saveSessions(jsonResponseBody);
            } else {
                JSONArray jsonSessions = getStrippedArray(jsonResponseBody);
                rowsAffected = super.deserializeAndSaveObjects(JSONArrayInstrumentation.toString(jsonSessions));
            }
        } catch (JSONException ex) {
            CCLogger.warn(TAG, "Unable to parse json from " + jsonResponseBody);
        }
        return rowsAffected;
    }

    /**
     * Every element must hold an "activity" object; if one does not, the JSONException aborts the
     * whole array. Four nested keys are removed, and each object is rewrapped under "activity" so
     * the parent receives the shape it expects.
     */
    private JSONArray getStrippedArray(String jsonResponseBody) throws JSONException {
        JSONObject jsonObject;
        JSONArray jsonSessions = new JSONArray();
        JSONArray jsonArray = JSONArrayInstrumentation.init(jsonResponseBody);
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i).getJSONObject("activity");

            // Strip nested attributes before saving
            if(jsonObject.has("oeg_related_activities")){
                jsonObject.remove("oeg_related_activities");
            }
            if(jsonObject.has("entity_policies")){
                jsonObject.remove("entity_policies");
            }
            if(jsonObject.has("parent_entity_policies")){
                jsonObject.remove("parent_entity_policies");
            }
            if (jsonObject.has("subsessions")) {
                jsonObject.remove("subsessions");
            }
            JSONObject tempJsonObject = new JSONObject();
            tempJsonObject.put("activity", jsonObject);
            jsonSessions.put(tempJsonObject);
        }
        return jsonSessions;
    }

    public static final int MAX_SESSIONS_PER_TX = 200;

    private long saveSessions(String jsonResponseBody) throws JSONException {
        // affectedRows is a field rather than a local because the inner SessionDBTransaction
        // instances increment it. Resetting it here keeps counts from earlier calls out of the
        // result.
        affectedRows = 0;

        JSONArray jsonSessions = JSONArrayInstrumentation.init(jsonResponseBody);
        // Ceiling division. For 450 sessions: 450 / 200 = 2 with remainder 50, giving 3 batches
        // covering indices 0–199, 200–399 and 400–449. For exactly 400 the last batch ends at 399.
        // An empty array gives 0 batches and a result of 0.
        int numOfBatches = jsonSessions.length() / MAX_SESSIONS_PER_TX;
        if (jsonSessions.length() % MAX_SESSIONS_PER_TX > 0) {
            numOfBatches++;
        }
        for (int j = 0; j < numOfBatches; j++) {
            int offset = j * MAX_SESSIONS_PER_TX;
            int endIndex = j == numOfBatches - 1 ? jsonSessions.length() - 1 : (j + 1) * MAX_SESSIONS_PER_TX -1;
            getDatabaseQueryHelper().executeInTransaction(DBContext.DBContextType.EVENT, new SessionDBTransaction(jsonSessions, offset, endIndex));
        }

        // Sends "com.pelnenix.schedule.updated" only when at least one save reported a positive
        // result.
        if (affectedRows > 0) {
            Intent intent = new Intent("com.pelnenix.schedule.updated");
            LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).sendBroadcast(intent);
        }

        return affectedRows;
    }

    /**
     * Inner, not static, so it can call saveObject and update the outer affectedRows. start and
     * end are both inclusive indices.
     */
    class SessionDBTransaction extends DBTransaction {

        JSONArray jsonArr;
        int start;
        int end;
        SessionDBTransaction(JSONArray jsonArr, int start, int end) {
            this.jsonArr = jsonArr;
            this.start = start;
            this.end = end;
        }
        @Override
        public boolean runWithDb(SQLiteDatabaseHolder db) {
            // A Jackson read failure is logged and skips only that session. A JSONException, such
            // as a missing "activity", ends the rest of this batch. Either way the method returns
            // true.
            try {
                for (int i = start; i <= end; i++) {
                    JSONObject jsonObject = jsonArr.getJSONObject(i).getJSONObject("activity");
                    com.pelnenix.syncclient.model.Session sessionModel = null;
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        sessionModel = objectMapper.readValue(
                                JSONObjectInstrumentation.toString(jsonObject).getBytes(),
                                com.pelnenix.syncclient.model.Session.class);
                    } catch (IOException e) {
                        CCLogger.error("Failed reading value: " + jsonObject);
                    }

                    if (sessionModel == null) {
                        continue;
                    }

                    ContentValues cvSession = sessionModel.parse();
                    long result = saveObject(cvSession);

                    // Built from the same ContentValues that were just saved, without reading
                    // back. Reminders are updated for every parsed session, whether or not the
                    // save counted as affecting a row.
                    com.pelnenix.bearing.client.model.Session session = new com.pelnenix.bearing.client.model.Session(cvSession);
                    //update my schedule reminders
                    MyScheduleHandler.updateFromSchedule(session);

                    if (result > 0) {
                        affectedRows++;
                    }
                }
            } catch (JSONException jsonEx) {
                CCLogger.error(TAG, "SessionDBTransaction", "Can not parse JSON object.");
            }
            return true;
        }
    }
}
