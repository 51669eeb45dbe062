/*
 * Drives SessionRequirements.handleSessionSchedulingRequest for the sample's "Hands-on Lab" group
 * and its subsession, and checks which ScheduleItems exist afterwards. Before each test the sample
 * is loaded, the guide is started and the subsession s-lab-part is looked up. shownDialog idles
 * the main looper first, so pending dialog fragments and local broadcasts are delivered before the
 * lookup. The tests cover answering the group dialog, a signed-out request for a limited session,
 * and a handler chain that is written to a parcel and read back.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import static com.pelnenix.bearing.client.SampleApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.SampleApp;
import com.pelnenix.bearing.client.SessionRegistrationState;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.util.request.SessionSchedulingRequest;
import com.pelnenix.bearing.client.util.requesthandler.FullOrSubsessionRequestHandler;
import com.pelnenix.bearing.client.util.requesthandler.RequestHandler;
import com.pelnenix.bearing.client.util.requesthandler.SessionSchedulingRequestHandler;
import com.pelnenix.bearing.client.view.DefaultAlertDialogFragment;
import com.pelnenix.bearing.widget.GuideActivity;
import com.pelnenix.util.analytics.TrackedParameterContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sample's "Lab: setup" is the one subsession of "Hands-on Lab". */
@RunWith(RobolectricTestRunner.class)
public class SchedulingRequestChainTest {

    private GuideActivity guide;
    private Session part;

    @Before
    public void startTheApp() throws Exception {
        ApplicationSettings.setFeatureEnabled("session_capacity", false);
        SampleApp.loadSample();
        guide = SampleApp.start(SampleApp.launcherIntent());
        part = Session.findFirstByOid(Session.class, "s-lab-part");
    }

    private DefaultAlertDialogFragment shownDialog() {
        // Without this idle, a dialog that was requested but not yet committed would be missed and
        // the lookup would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return (DefaultAlertDialogFragment) guide.getSupportFragmentManager().findFragmentByTag(DefaultAlertDialogFragment.TAG);
    }

    @Test
    public void subsessionAnsweredAloneIsScheduledAloneAndRemovedAlone() throws Exception {
        SampleApp.signIn();
        SessionRequirements.handleSessionSchedulingRequest("e1", part, true, TrackedParameterContext.ACTION_CONTEXT_DETAIL);
        until(() -> shownDialog() != null);
        ((AlertDialog) shownDialog().getDialog()).getListView().performItemClick(null, 1, 1);
        until(() -> ScheduleItem.findWithRecordOid("s-lab-part") != null);
        assertNull(ScheduleItem.findWithRecordOid("s-lab"));

        // Removing asks nothing: the group is not scheduled, so the subsession goes alone.
        SessionRequirements.handleSessionSchedulingRequest("e1", part, false, TrackedParameterContext.ACTION_CONTEXT_DETAIL);
        until(() -> ScheduleItem.findWithRecordOid("s-lab-part") == null);
        assertNull(shownDialog());
    }

    @Test
    public void signedOutUserGetsTheLoginDialogAndTheRequestFails() {
        Session session = Session.findFirstByOid(Session.class, "s-android");
        // The capacity type is changed only on this in-memory object, with no save, and the user
        // is not signed in; together these lead to the login dialog.
        session.setCapacityType("limited");
        // A one-element array, because the anonymous receiver can only capture effectively final
        // locals.
        final String[] broadcast = {null};
        LocalBroadcastManager.getInstance(guide).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = intent.getStringExtra(SessionRegistrationState.CHANGE_TYPE_EXTRA);
            }
        }, new IntentFilter(SessionRegistrationState.SCHEDULE_ITEMS_CHANGED));

        // No wait follows: the assertions below run shownDialog(), whose idle delivers both the
        // dialog and the local broadcast.
        SessionRequirements.handleSessionSchedulingRequest("e1", session, true, TrackedParameterContext.ACTION_CONTEXT_DETAIL);

        assertEquals(R.string.session_capacity_login_modal_header, shownDialog().getArguments().getInt("title"));
        // The refused add is reported as sessionsRemoved, and no item is saved.
        assertEquals("sessionsRemoved", broadcast[0]);
        assertNull(ScheduleItem.findWithRecordOid("s-android"));
    }

    /** The subsession dialog keeps its handler and the request in its arguments; read back, they schedule the answered group. */
    @Test
    public void parceledChainSchedulesTheAnsweredGroup() throws Exception {
        SampleApp.signIn();
        FullOrSubsessionRequestHandler chain = new FullOrSubsessionRequestHandler();
        // FullOrSubsessionRequestHandler runs first and passes the request on to the scheduling
        // handler.
        chain.setSuccessorRequest(new SessionSchedulingRequestHandler());
        SessionSchedulingRequest request = new SessionSchedulingRequest(part, TrackedParameterContext.ACTION_CONTEXT_DETAIL.name(), true, "e1");
        // Response 0 chooses the whole group, unlike the choice at position 1 in the first test,
        // so both s-lab and s-lab-part are scheduled.
        request.setDialogResponse(0);

        // Both objects are written to one parcel and read back in the same order after rewinding.
        // Only the copies are executed, which shows that the successor and the dialog response
        // survive parceling.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(chain, 0);
        parcel.writeParcelable(request, 0);
        parcel.setDataPosition(0);
        RequestHandler chainCopy = parcel.readParcelable(getClass().getClassLoader());
        SessionSchedulingRequest requestCopy = parcel.readParcelable(getClass().getClassLoader());
        chainCopy.executeRequest(requestCopy);

        until(() -> ScheduleItem.findWithRecordOid("s-lab") != null && ScheduleItem.findWithRecordOid("s-lab-part") != null);
    }
}
