package com.pelnenix.bearing.client.eventguide.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.SessionRegistrationState;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.util.request.SessionSchedulingRequest;
import com.pelnenix.bearing.client.util.requesthandler.FullOrSubsessionRequestHandler;
import com.pelnenix.bearing.client.util.requesthandler.LoginRequiredRequestHandler;
import com.pelnenix.bearing.client.util.requesthandler.RequestHandler;
import com.pelnenix.bearing.client.util.requesthandler.SessionSchedulingRequestHandler;
import com.pelnenix.bearing.client.view.DefaultAlertDialogFragment;
import com.pelnenix.util.analytics.TrackedParameterContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulingRequestChainTest {

    private static Session session(String oid, String parentOid) {
        Session session = new Session();
        session.setOid(oid);
        session.setParentSessionOid(parentOid);
        session.put("start_datetime", "2026-05-01T09:00:00");
        session.save();
        return session;
    }

    private static void waitFor(String sessionOid, boolean scheduled) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while ((ScheduleItem.findWithRecordOid(sessionOid) != null) != scheduled && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DefaultAlertDialogFragment shownDialog(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DefaultAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DefaultAlertDialogFragment.TAG);
    }

    @Test
    public void subsessionIsScheduledAloneOrWithItsGroupAsAnswered() throws Exception {
        ApplicationSettings.setFeatureEnabled("session_capacity", false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        session("parent", null);
        Session first = session("first", "parent");
        session("second", "parent");

        FullOrSubsessionRequestHandler chain = new FullOrSubsessionRequestHandler();
        chain.setSuccessorRequest(new SessionSchedulingRequestHandler());
        SessionSchedulingRequest answered = new SessionSchedulingRequest(first, TrackedParameterContext.ACTION_CONTEXT_DETAIL.name(), true, "e1");
        answered.setDialogResponse(1);
        chain.executeRequest(answered);
        waitFor("first", true);
        assertNull(ScheduleItem.findWithRecordOid("second"));

        chain.executeRequest(new SessionSchedulingRequest(session("third", "parent"),
                TrackedParameterContext.ACTION_CONTEXT_DETAIL.name(), true, "e1"));
        long deadline = System.currentTimeMillis() + 10000;
        while (shownDialog(activity) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        AlertDialog dialog = (AlertDialog) shownDialog(activity).getDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        waitFor("second", true);
        assertNotNull(ScheduleItem.findWithRecordOid("parent"));
        assertNotNull(ScheduleItem.findWithRecordOid("third"));
    }

    @Test
    public void signedOutUserGetsTheLoginDialogAndTheRequestFails() {
        ApplicationSettings.setFeatureEnabled("session_capacity", true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Session session = session("s1", null);
        session.setCapacityType("limited");
        final String[] broadcast = {null};
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                broadcast[0] = intent.getStringExtra(SessionRegistrationState.CHANGE_TYPE_EXTRA);
            }
        }, new android.content.IntentFilter(SessionRegistrationState.SCHEDULE_ITEMS_CHANGED));

        SessionRequirements.handleSessionSchedulingRequest("e1", session, true, TrackedParameterContext.ACTION_CONTEXT_DETAIL);

        DefaultAlertDialogFragment dialog = shownDialog(activity);
        assertNotNull(dialog);
        assertEquals(com.pelnenix.bearing.R.string.session_capacity_login_modal_header, dialog.getArguments().getInt("title"));
        assertEquals("sessionsRemoved", broadcast[0]);
        assertNull(ScheduleItem.findWithRecordOid("s1"));
    }

    @Test
    public void chainAndRequestSurviveParceling() {
        LoginRequiredRequestHandler chain = new LoginRequiredRequestHandler();
        FullOrSubsessionRequestHandler fullOrSubsession = new FullOrSubsessionRequestHandler();
        chain.setSuccessorRequest(fullOrSubsession);
        fullOrSubsession.setSuccessorRequest(new SessionSchedulingRequestHandler());
        SessionSchedulingRequest request = new SessionSchedulingRequest(session("s1", "p"), "ACTION_CONTEXT_SCHEDULE_VIEW", true, "e1");
        request.setDialogResponse(0);
        request.setScheduleFullSession(true);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(chain, 0);
        parcel.writeParcelable(request, 0);
        parcel.setDataPosition(0);
        RequestHandler chainCopy = parcel.readParcelable(getClass().getClassLoader());
        SessionSchedulingRequest requestCopy = parcel.readParcelable(getClass().getClassLoader());

        assertTrue(chainCopy instanceof LoginRequiredRequestHandler);
        Parcel again = Parcel.obtain();
        chainCopy.writeToParcel(again, 0);
        assertEquals(parcelSize(chain), again.dataSize());
        assertEquals("s1", requestCopy.getSession().getOid());
        assertEquals("p", requestCopy.getSession().getParentSessionOid());
        assertEquals("ACTION_CONTEXT_SCHEDULE_VIEW", requestCopy.getMetricContext());
        assertTrue(requestCopy.hasDialogResponded());
        assertEquals(0, requestCopy.getDialogResponse());
        assertTrue(requestCopy.isScheduleFullSession());
        assertTrue(requestCopy.isIntendingToRegister());
        assertEquals("e1", requestCopy.getEventOid());
    }

    private static int parcelSize(RequestHandler handler) {
        Parcel parcel = Parcel.obtain();
        handler.writeToParcel(parcel, 0);
        return parcel.dataSize();
    }
}
