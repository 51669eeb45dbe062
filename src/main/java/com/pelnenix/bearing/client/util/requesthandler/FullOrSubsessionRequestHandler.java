/*
 * Decides whether a scheduling request applies to the whole session group or just one subsession,
 * then hands the request to the successor handler. Top-level sessions and schedule-view requests
 * are settled at once, and a request already carrying a dialog answer follows that answer.
 * Otherwise a background task asks SubsessionHelper for the group toggle state and either proceeds
 * or returns the request so a choice dialog is shown on the main thread. The dialog is built with
 * this handler and the request attached, and the dialog type is parceled after the base successor
 * data.
 */
package com.pelnenix.bearing.client.util.requesthandler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.SessionRegistrationState;
import com.pelnenix.bearing.client.eventguide.detail.SubsessionHelper;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.util.request.Request;
import com.pelnenix.bearing.client.util.request.SessionSchedulingRequest;
import com.pelnenix.bearing.client.view.DefaultAlertDialogFragment;
import com.pelnenix.util.ScheduleDialogHelper;
import com.pelnenix.util.analytics.TrackedParameterContext;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public class FullOrSubsessionRequestHandler extends RequestHandler {
    /**
     * Dialog type passed to ScheduleDialogHelper; null unless setSubsessionDialogType was called
     * or it came from a parcel.
     */
    private String dialogType;

    public FullOrSubsessionRequestHandler() {
    }

    public FullOrSubsessionRequestHandler(Parcel source) {
        readFromParcel(source);
    }

    @Override
    protected void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        dialogType = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(dialogType);
    }

    @Override
    public void executeRequest(final Request request) {
        if (request instanceof SessionSchedulingRequest) {
            final SessionSchedulingRequest ssr = (SessionSchedulingRequest) request;
            final Session session = ssr.getSession();

            // An empty or null parent oid marks a top-level session, which always schedules as
            // full. For subsessions with a dialog answer, response 0 means all subsessions and any
            // other value means the single subsession.
            if (TextUtils.isEmpty(session.getParentSessionOid())) {
                // top level session

                proceedWithFullSession(ssr);
            } else {
                // subsession
                if (TrackedParameterContext.ACTION_CONTEXT_SCHEDULE_VIEW.name().equals(ssr.getMetricContext())) {
                    // when adding subsession with schedule context, always add / remove the single subsession

                    proceedWithSingleSession(ssr);
                } else if (ssr.hasDialogResponded()) {
                    // we have a response

                    // check the response
                    if (ssr.getDialogResponse() == 0) {
                        // all subsessions

                        proceedWithFullSession(ssr);
                    } else {
                        // single subsession only

                        proceedWithSingleSession(ssr);
                    }
                } else {
                    // need to show the dialog

                    AsyncTask<SessionSchedulingRequest, Void, Request> task = new AsyncTask<SessionSchedulingRequest, Void, Request>() {
                        // Runs off the main thread, so the SubsessionHelper lookup does not block
                        // the UI; a proceed call made from here runs the rest of the chain on this
                        // background thread too.
                        @Override
                        protected Request doInBackground(SessionSchedulingRequest... params) {
                            SessionSchedulingRequest ssr = params[0];

                            // Uses the session captured from the enclosing method, the same object
                            // as ssr.getSession().
                            final Bundle container = SubsessionHelper.toggleGroupToggled(session,
                                    ssr.isIntendingToRegister(),
                                    ssr.getEventOid());
                            // When no bundle comes back, the task returns null, so neither a
                            // successor nor a dialog runs.
                            if (container != null) {
                                // The visible and enabled flags default to false, but needsDialog
                                // defaults to true, so a bundle lacking that key leads to the
                                // dialog.
                                boolean groupToggleEnabled = container.getBoolean(SessionRegistrationState.IS_GROUP_TOGGLE_VISIBLE_BUNDLE_KEY, false);

                                if (groupToggleEnabled) {
                                    // we got group toggle enabled

                                    boolean groupToggled = container.getBoolean(SessionRegistrationState.IS_ENABLED_BUNDLE_KEY, false);
                                    boolean needsDialog = container.getBoolean(SessionRegistrationState.NEEDS_DIALOG_BUNDLE_KEY, true);

                                    // Stores the toggle on the request before it may go to the
                                    // dialog; the proceed methods below set the flag again
                                    // themselves.
                                    ssr.setScheduleFullSession(groupToggled);

                                    if (needsDialog) {
                                        // we need to show the dialog, return the request object

                                        return ssr;
                                    } else {
                                        // we don't need dialog so just proceed

                                        if (groupToggled) {
                                            proceedWithFullSession(ssr);
                                        } else {
                                            proceedWithSingleSession(ssr);
                                        }
                                    }
                                } else {
                                    // not showing the group toggles, simply add/remove this subsession

                                    proceedWithSingleSession(ssr);
                                }
                            }

                            // Null tells onPostExecute that no dialog is needed.
                            return null;
                        }

                        // Runs on the main thread, where the dialog can be shown.
                        @Override
                        protected void onPostExecute(Request request) {
                            super.onPostExecute(request);

                            if (request != null) {
                                showSubsessionDialog(request);
                            }
                        }
                    };
                    // Starts the task through the New Relic AsyncTask instrumentation wrapper,
                    // with ssr as its single parameter.
                    AsyncTaskInstrumentation.execute(task, ssr);
                }
            }

        } else if (request != null) {
            // invalid request, just cancel

            request.onRequestFailed();
        }
    }

    /**
     * Marks the request as full-session and passes it on; runNextRequestHandler clears the dialog
     * response first, so successors do not see this handler's answer.
     */
    private void proceedWithFullSession(SessionSchedulingRequest ssr) {
        ssr.setScheduleFullSession(true);

        runNextRequestHandler(ssr);
    }

    final void proceedWithSingleSession(SessionSchedulingRequest ssr) {
        ssr.setScheduleFullSession(false);

        runNextRequestHandler(ssr);
    }

    public void setSubsessionDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * Builds the full-or-subsession dialog from dialogType with this handler attached, then
     * attaches the request to the builder. Nothing is shown unless the application context is an
     * ApplicationDelegate.
     */
    final void showSubsessionDialog(Request request) {
        ScheduleDialogHelper dialogHelper = new ScheduleDialogHelper();
        DefaultAlertDialogFragment.Builder builder = dialogHelper.buildFullOrSubsessionDialogForScheduling(dialogType, this);
        builder.setMainRequest(request);

        if (ApplicationDelegate.getContext() instanceof ApplicationDelegate) {
            ((ApplicationDelegate) ApplicationDelegate.getContext()).showDialog(builder.build(), DefaultAlertDialogFragment.TAG);
        }
    }

    /**
     * Rebuilds a handler, including its successor chain and dialog type, from a parcel.
     */
    public static final Parcelable.Creator<FullOrSubsessionRequestHandler> CREATOR = new Parcelable.Creator<FullOrSubsessionRequestHandler>() {
        @Override
        public FullOrSubsessionRequestHandler createFromParcel(Parcel source) {
            return new FullOrSubsessionRequestHandler(source);
        }

        @Override
        public FullOrSubsessionRequestHandler[] newArray(int size) {
            return new FullOrSubsessionRequestHandler[size];
        }
    };
}
