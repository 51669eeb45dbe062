/*
 * Carries one session add or remove action through the handler chain: the session, whether the
 * user means to register, a metrics context, an event id, and whether the whole session group or
 * only this session is affected. The parcel constructor rebuilds it in the same field order
 * writeToParcel uses, after the base class's dialog fields. On cancel or failure it broadcasts the
 * reverse of the intended action for the session's oid.
 */
package com.pelnenix.bearing.client.util.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.SessionRegistrationState;
import com.pelnenix.bearing.client.model.Session;

public class SessionSchedulingRequest extends Request {

    /**
     * Not set by the public constructor, so it starts false until a handler chooses between the
     * full group and the single session.
     */
    private boolean scheduleFullSession;
    private Session session;
    private String metricContext;
    private String eventOid;
    private boolean intendToRegister;

    public static final Parcelable.Creator<SessionSchedulingRequest> CREATOR = new Parcelable.Creator<SessionSchedulingRequest>() {
        @Override
        public SessionSchedulingRequest createFromParcel(Parcel source) {
            return new SessionSchedulingRequest(source);
        }

        @Override
        public SessionSchedulingRequest[] newArray(int size) {
            return new SessionSchedulingRequest[size];
        }
    };

    public SessionSchedulingRequest(Parcel source) {
        readFromParcel(source);
    }

    public SessionSchedulingRequest(Session session, String metricContext, boolean intendToRegister, String eventOid) {
        this.session = session;
        this.metricContext = metricContext;
        this.intendToRegister = intendToRegister;
        this.eventOid = eventOid;
    }

    @Override
    protected void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        session = source.readParcelable(Session.class.getClassLoader());
        metricContext = source.readString();
        intendToRegister = source.readByte() != 0;
        scheduleFullSession = source.readByte() != 0;
        eventOid = source.readString();
    }

    public Session getSession() {
        return session;
    }

    public String getMetricContext() {
        return metricContext;
    }

    public boolean isIntendingToRegister() {
        return intendToRegister;
    }

    public void setScheduleFullSession(boolean scheduleFullsession) {
        scheduleFullSession = scheduleFullsession;
    }

    public boolean isScheduleFullSession() {
        return scheduleFullSession;
    }

    public String getEventOid() {
        return eventOid;
    }

    @Override
    public void onRequestCancelled() {
        SessionRegistrationState.sendAddRemoveBroadcast(!intendToRegister, session.getOid());
    }

    @Override
    public void onRequestFailed() {
        SessionRegistrationState.sendAddRemoveBroadcast(!intendToRegister, session.getOid());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(session, flags);
        dest.writeString(metricContext);
        dest.writeByte((byte) (intendToRegister ? 1 : 0));
        dest.writeByte((byte) (scheduleFullSession ? 1 : 0));
        dest.writeString(eventOid);
    }
}
