/*
 * Chains three request handlers (the sign-in check, the choice between the whole group and the
 * subsession, then the scheduling itself) and starts the chain with a single request. A session is
 * added or removed only after each earlier handler passes the request on. The dialogs shown depend
 * on the session's capacity type and on whether the user is adding or removing.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.util.request.SessionSchedulingRequest;
import com.pelnenix.bearing.client.util.requesthandler.FullOrSubsessionRequestHandler;
import com.pelnenix.bearing.client.util.requesthandler.LoginRequiredRequestHandler;
import com.pelnenix.bearing.client.util.requesthandler.SessionSchedulingRequestHandler;
import com.pelnenix.util.analytics.TrackedParameterContext;

/**
 * What scheduling a session requires: a signed-in user, a choice between the session's group and
 * the subsession alone, then the reservation itself.
 */
public class SessionRequirements {

    public static void handleSessionSchedulingRequest(String eventOid, Session session, boolean intendToAdd,
                                                      TrackedParameterContext metricContext) {
        LoginRequiredRequestHandler loginRequired = new LoginRequiredRequestHandler();
        // Only the capacity type "limited" picks the limited-capacity sign-in dialog; any other
        // value, null included, picks the unlimited one.
        loginRequired.setLoginRequiredDialogType("limited".equals(session.getCapacityType())
                ? "sessionSchedulingDialog-limited-capacity-login-required"
                : "sessionSchedulingDialog-umlimited-capacity-login-required");
        FullOrSubsessionRequestHandler fullOrSubsession = new FullOrSubsessionRequestHandler();
        fullOrSubsession.setSubsessionDialogType(intendToAdd ? "addScheduleDialog" : "removeScheduleDialog");
        // The chain is linked before the request enters at its first handler, the sign-in check.
        loginRequired.setSuccessorRequest(fullOrSubsession);
        fullOrSubsession.setSuccessorRequest(new SessionSchedulingRequestHandler());

        // The handlers read the metric context back with TrackedParameterContext.valueOf.
        loginRequired.executeRequest(new SessionSchedulingRequest(session, metricContext.name(), intendToAdd, eventOid));
    }
}
