/*
 * Builds and sends one batch request that removes sessions from the user's schedule, then applies
 * the server's results to local schedule items. Each existing item is first saved as
 * pending_unregistration. Its oid goes into an "id" array sent with an HTTP DELETE. The nested
 * callback deletes each item on success or sets it back to added when the request fails. Unlike
 * registration, this callback keeps no state and reports no error code as handled.
 */
package com.pelnenix.bearing.client.eventguide.schedule.service;

import android.text.TextUtils;

import com.pelnenix.bearing.analytics.AnalyticsEngine;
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

public class SessionUnregistrationTask extends SessionReservationTask {

  private static final String TAG = SessionUnregistrationTask.class.getSimpleName();

  public SessionUnregistrationTask(SessionSchedulingRequest sessionSchedulingRequest) {
    super(sessionSchedulingRequest);
  }

  @Override
  protected JSONObject buildSessionRequestJSONBody(List<ScheduleItem> scheduleItems) {
    JSONObject request = new JSONObject();
    // One mock value covers the whole request: the last item with a non-empty mock status wins,
    // e.g. statuses "", "full" give mock_error "full", while "unreserved" goes under mock_status.
    String mockResponse = null;
    try {
      JSONArray scheduleItemsArray = new JSONArray();
      for (ScheduleItem scheduleItem : scheduleItems) {
        if (!TextUtils.isEmpty(scheduleItem.getMockRegistrationStatus())) {
          mockResponse = scheduleItem.getMockRegistrationStatus();
        }
        scheduleItemsArray.put(scheduleItem.getOid());
      }
      request.put("id", scheduleItemsArray);
      if (mockResponse != null) {
        if ("unreserved".equals(mockResponse)) {
          request.put("mock_status", mockResponse);
        } else {
          request.put("mock_error", mockResponse);
        }
      }
    } catch (JSONException e) {
      CCLogger.warn(TAG, "buildSessionRequestJSONBody",
          "error generating scheduleItems array\n" + e.toString());
    }

    return request;
  }

  @Override
  protected ScheduleItem prepareScheduleItemForRequest(ScheduleItem scheduleItem, Session session) {
    // A null item comes back as null, so a session without a local schedule item is not prepared.
    if (scheduleItem != null) {
      scheduleItem.setUpdatedBy("C");
      scheduleItem.setMockRegistrationStatus(session.getAsString("mock_registration_status"));
      scheduleItem.saveWithStatus(ScheduleItem.Status.pending_unregistration);
    }
    return scheduleItem;
  }

  @Override
  protected void dispatch(JSONObject requestBody, JSONObject context) {
    CompassUriBuilder builder =
        new CompassUriBuilder(CompassUriBuilder.UrlType.V3_MY_SCHEDULE_DELETE_ITEM_URL_V2);

    CompassHttpClient.getInstance()
        .delete(builder.toString(), requestBody, context)
        .dispatch(SessionUnregistrationCallback.class);
  }

  public static class SessionUnregistrationCallback extends SessionReservationCallback {
    public SessionUnregistrationCallback() {
      // Same as the registration callback, with the broadcast names swapped and "unreserved" as
      // the success status.
      super("unregister", "sessionsAdded", "sessionsRemoved", "unreserved");
    }

    @Override
    protected void startResponseProcessing(int scheduleItemCount) {

    }

    @Override
    protected void handleSuccess(ScheduleItem scheduleItem, JSONObject context) {
      // The item is deleted before the analytics call, which still receives this same object.
      scheduleItem.delete();

      String metricsValue = context.optString("metrics");
      if (!TextUtils.isEmpty(metricsValue)) {
        TrackedParameterContext metricsContext = TrackedParameterContext.valueOf(metricsValue);
        AnalyticsEngine.logEventScheduleItem(metricsContext,
                                             TrackedParameterValue.EVENT_SCHEDULE_ITEM_TYPE_ENTITY,
                                             TrackedParameterValue.EVENT_SCHEDULE_ITEM_ACTION_CANCELED,
                                             0,
                                             scheduleItem);
      }
    }

    @Override
    protected void postResponseProcessing() {

    }

    @Override
    protected boolean handleErrorCode(String eventOid, String activityOid, ScheduleItem scheduleItem, String errorCode) {
      // Every error code is reported as not handled here.
      return false;
    }

    @Override
    protected List<ScheduleItem> restoreScheduleItemsFromRequestDetails(HttpRequestDetails details) {
      List<ScheduleItem> scheduleItems = new ArrayList<>();
      JSONObject body = details.body();
      if (body != null) {
        // Reads back the oids written by buildSessionRequestJSONBody; a missing "id" array yields
        // an empty list.
        JSONArray scheduleItemOidArray = body.optJSONArray("id");
        if (scheduleItemOidArray != null) {
          for (int i = 0; i < scheduleItemOidArray.length(); i++) {
            String scheduleItemOid = scheduleItemOidArray.optString(i);
            if (!TextUtils.isEmpty(scheduleItemOid)) {
              ScheduleItem item = ScheduleItem.findFirstByOid(ScheduleItem.class, scheduleItemOid);
              scheduleItems.add(item);
            }
          }
        }
      }
      return scheduleItems;
    }

    @Override
    protected void revertScheduleItemChanges(ScheduleItem item) {
      // Undoes prepareScheduleItemForRequest by moving the item from pending_unregistration back
      // to added.
      item.saveWithStatus(ScheduleItem.Status.added);
    }
  }
}
