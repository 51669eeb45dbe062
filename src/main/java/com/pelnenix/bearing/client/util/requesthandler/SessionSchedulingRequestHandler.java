/*
 * Performs the scheduling change a SessionSchedulingRequest asks for and ends the chain, since it
 * never calls a successor. With the session_capacity feature on, it starts a registration or
 * unregistration task on the shared thread pool; otherwise it toggles the session group or only
 * the single session asynchronously, according to isScheduleFullSession. Requests of any other
 * type are ignored without a callback.
 */
package com.pelnenix.bearing.client.util.requesthandler;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.eventguide.detail.SubsessionHelper;
import com.pelnenix.bearing.client.eventguide.schedule.service.SessionRegistrationTask;
import com.pelnenix.bearing.client.eventguide.schedule.service.SessionUnregistrationTask;
import com.pelnenix.bearing.client.util.request.Request;
import com.pelnenix.bearing.client.util.request.SessionSchedulingRequest;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public class SessionSchedulingRequestHandler extends RequestHandler {

    public SessionSchedulingRequestHandler() {
    }

    /**
     * Private because only CREATOR builds from a parcel; it restores just the base successor data,
     * as this class adds no fields.
     */
    private SessionSchedulingRequestHandler(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void executeRequest(Request request) {
        if (request instanceof SessionSchedulingRequest) {
            SessionSchedulingRequest ssr = (SessionSchedulingRequest) request;

            if (ApplicationSettings.isFeatureEnabled("session_capacity")) {
                if (ssr.isIntendingToRegister()) {
                    // THREAD_POOL_EXECUTOR lets these tasks run in parallel rather than on
                    // AsyncTask's default serial executor.
                    AsyncTaskInstrumentation.executeOnExecutor(new SessionRegistrationTask(ssr), AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    AsyncTaskInstrumentation.executeOnExecutor(new SessionUnregistrationTask(ssr), AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else if (ssr.isScheduleFullSession()) {
                SubsessionHelper.toggleScheduleGroupAsync(ssr.getSession(), ssr.isIntendingToRegister(), null);
            } else {
                SubsessionHelper.toggleScheduleSingleAsync(ssr.getSession(), ssr.isIntendingToRegister(), null);
            }
        }
    }

    public static final Parcelable.Creator<SessionSchedulingRequestHandler> CREATOR = new Parcelable.Creator<SessionSchedulingRequestHandler>() {
        @Override
        public SessionSchedulingRequestHandler createFromParcel(Parcel source) {
            return new SessionSchedulingRequestHandler(source);
        }

        @Override
        public SessionSchedulingRequestHandler[] newArray(int size) {
            return new SessionSchedulingRequestHandler[size];
        }
    };
}
