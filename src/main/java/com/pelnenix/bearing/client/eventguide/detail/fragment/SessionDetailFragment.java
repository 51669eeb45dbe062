/*
 * Shows one session's detail screen as a single RecyclerView list built from data binders, and
 * keeps that list in step with scheduling, bookmark, reminder, live Q&A and photo changes.
 * buildOtherObjects turns the session model into an ordered binder list: header section,
 * description, presenters, polls, surveys, subsessions, photos, related sessions, documents and
 * tags. It stores each related list in a field, so a recreated fragment can restore the lists from
 * its saved state instead of querying them again. When the base class reports that all related
 * objects are fetched, onFinishFetchingAllRelatedObjects attaches the adapter, restores the scroll
 * position and starts the live Q&A and user-photo requests. Bookmark, schedule and reminder
 * actions write their result into relatedMainData and refresh adapter position 0. Between onStart
 * and onStop, a local broadcast receiver and a content observer refresh the list when users,
 * schedules or the event's data change.
 */
package com.pelnenix.bearing.client.eventguide.detail.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.bookmark.BookmarkHelper;
import com.pelnenix.bearing.client.eventguide.detail.SnappingLinearLayoutManager;
import com.pelnenix.bearing.client.eventguide.detail.SubsessionHelper;
import com.pelnenix.bearing.client.eventguide.detail.SyncableAction;
import com.pelnenix.bearing.client.eventguide.detail.adapter.AlertBannerDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.DescriptiveTextDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.DetailOptionallyLoginCallback;
import com.pelnenix.bearing.client.eventguide.detail.adapter.DocsDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.LiveQADataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.PresenterDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.SectionHeaderDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.SessionDetailMainCallback;
import com.pelnenix.bearing.client.eventguide.detail.adapter.SessionMainSectionDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.SessionPhotoDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.SessionRowDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.SurveyPollDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.adapter.TagDataBinder;
import com.pelnenix.bearing.client.eventguide.detail.alertbanner.AlertBannerActions;
import com.pelnenix.bearing.client.eventguide.detail.alertbanner.AlertBannerCallback;
import com.pelnenix.bearing.client.eventguide.detail.alertbanner.SurveyPollAlertBanner;
import com.pelnenix.bearing.client.eventguide.detail.liveqa.SessionLiveQAState;
import com.pelnenix.bearing.client.eventguide.detail.net.SessionUserPhotosFetcher;
import com.pelnenix.bearing.client.eventguide.detail.net.UserPhotosWatcher;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.eventguide.dialog.SimpleAlertDialogBuilder;
import com.pelnenix.bearing.client.eventguide.myschedule.AvailableAction;
import com.pelnenix.bearing.client.eventguide.reminders.SessionDetailReminderDialogFrag;
import com.pelnenix.bearing.client.eventguide.schedule.ScheduleActionResult;
import com.pelnenix.bearing.client.eventguide.schedule.SessionRequirements;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.global.helper.PreferencesHelper;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.model.AppSetting;
import com.pelnenix.bearing.client.model.Asset;
import com.pelnenix.bearing.client.model.Bookmark;
import com.pelnenix.bearing.client.model.CompassItem;
import com.pelnenix.bearing.client.model.DetailPhotosModel;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.ExpandableText;
import com.pelnenix.bearing.client.model.OpenedEvent;
import com.pelnenix.bearing.client.model.Presenter;
import com.pelnenix.bearing.client.model.Reminder;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SessionDetailMainSection;
import com.pelnenix.bearing.client.model.SessionRow;
import com.pelnenix.bearing.client.model.Survey;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.model.Tag;
import com.pelnenix.bearing.client.model.Track;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.bearing.client.socialsharing.interfaces.SocialSharingListener;
import com.pelnenix.bearing.client.socialsharing.models.SharedItem;
import com.pelnenix.bearing.client.util.BitmapTransformer;
import com.pelnenix.bearing.client.util.EntityPolicyHelper;
import com.pelnenix.bearing.client.util.db.AppContentProvider;
import com.pelnenix.bearing.game.GameState;
import com.pelnenix.bearing.game.model.PlayerAction;
import com.pelnenix.bearing.net.NetworkAvailabilityCheck;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.bearing.widget.GuideActivity;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.CameraHandler;
import com.pelnenix.util.LocalizationResIdHelper;
import com.pelnenix.util.ScheduleDialogHelper;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterContext;
import com.pelnenix.util.analytics.TrackedParameterValue;
import com.pelnenix.util.date.DateUtility;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three interfaces let the main-section binder, the photos model and the user-photo fetcher
 * call back into this fragment. buildOtherObjects and fetchUserGeneratedPhotos pass this fragment
 * to each of them.
 */
public class SessionDetailFragment extends ShareableDetailFragment<Session> implements
        DetailOptionallyLoginCallback, SessionDetailMainCallback, UserPhotosWatcher {

    /**
     * Log tag used by the CCLogger calls in the live Q&A and photo error paths.
     */
    private static final String TAG = SessionDetailFragment.class.getSimpleName();

    /**
     * Each related list below stays null until buildOtherObjects queries it or onCreate restores
     * it from the bundle. buildOtherObjects only queries a list that is still null, so restored
     * data is reused as it stands after recreation.
     */
    private ExpandableText descriptionData;
    private List<Presenter> relatedPresenters;
    private List<SessionRow> relatedSubsessions;
    private List<SessionRow> relatedSessions;
    private DetailPhotosModel relatedPhotos;
    private List<Tag> relatedTags;
    private List<Survey> relatedPolls;
    private List<Survey> relatedSurveys;
    private SessionDetailMainSection relatedMainData;
    /**
     * Replaced on every buildOtherObjects run that has a data model. Banner clicks, the broadcast
     * receiver, the content observer and the schedule callback all read this field when they fire,
     * not when they were created.
     */
    private RecyclerViewListBindAdapter adapter;
    /**
     * Assigned only in onFinishFetchingAllRelatedObjects, and only when the fragment has a view;
     * onPause reads it only if it has been set.
     */
    private RecyclerView recyclerView;
    /**
     * Layout-manager state: captured in onPause, written to and read from the bundle, then applied
     * to the new layout manager once the adapter is attached.
     */
    private Parcelable listState;

    /**
     * Non-null only when buildOtherObjects added a photos section; populatePhotos and the
     * loading-state callers skip photo updates while it is null.
     */
    private SessionPhotoDataBinder photoDataBinder;

    /**
     * Both live Q&A binders exist only when the live_qa feature is enabled. The header starts with
     * empty text and gets its title only after the server reports live Q&A as enabled.
     */
    private SectionHeaderDataBinder liveQASectionHeaderBinder;
    private LiveQADataBinder liveQaDataBinder;

    private BookmarkHelper bookmarkHelper;
    /**
     * Shows the policy error dialog when a schedule action does not return SUCCESS.
     */
    EntityPolicyHelper entityPolicyHelper;

    /**
     * A new fetcher replaces this one on each online user-photo fetch; onStop detaches this
     * fragment as its watcher.
     */
    private SessionUserPhotosFetcher photosFetcher;

    private SocialSharingListener photoSharingListener;
    /**
     * imagePath and launchPhotoSharingDialog are set together in onActivityResult for a photo
     * result. onResume then opens the share dialog and clears the flag, so the dialog opens after
     * the fragment has resumed rather than inside the result callback.
     */
    private Uri imagePath = null;
    private boolean launchPhotoSharingDialog;

    /**
     * Created fresh on first creation and restored from the bundle otherwise. onSaveInstanceState
     * clears its register flag before saving, and onStart registers the view-detail player action
     * only while shouldRegisterPlayerAction is true.
     */
    private GameState gameState;

    /**
     * Created in registerBroadcastReceiverAndContentObserver on each onStart and unregistered in
     * onStop, so each exists only while the fragment is started.
     */
    private ContentObserver contentObserver;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Maps dialog types to dialogs and reads the type back from a restored dialog; onCreate
     * creates it before the restore path uses it.
     */
    private ScheduleDialogHelper scheduleDialogHelper;
    /**
     * Created lazily, then shared by every single and group schedule toggle, so every result goes
     * through the same button-state update.
     */
    private ScheduleActionResult.ScheduleActionCallback scheduleActionCallback;


    /**
     * This fragment delivers the entire screen for this view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout holds the list and a progress bar; onFinishFetchingAllRelatedObjects finds
        // both, shows the list and hides the bar.
        return inflater.inflate(R.layout.view_detail_main_list, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here must match the ones onCreate reads. A null list is saved as a null
        // array, which onCreate skips, so that field stays null and buildOtherObjects queries it
        // again.
        super.onSaveInstanceState(outState);
        outState.putParcelable("session_main_data", relatedMainData);
        outState.putParcelable("description_data", descriptionData);
        outState.putParcelableArray("session_tags", (relatedTags != null) ?
                relatedTags.toArray(new Tag[relatedTags.size()]) : null);
        outState.putParcelableArray("session_presenters", (relatedPresenters != null) ?
                relatedPresenters.toArray(new Presenter[relatedPresenters.size()]) : null);
        outState.putParcelableArray("polls", (relatedPolls != null) ?
                relatedPolls.toArray(new Survey[relatedPolls.size()]) : null);
        outState.putParcelableArray("surveys", (relatedSurveys != null) ?
                relatedSurveys.toArray(new Survey[relatedSurveys.size()]) : null);
        outState.putParcelableArray("subsessions", (relatedSubsessions != null) ?
                relatedSubsessions.toArray(new SessionRow[relatedSubsessions.size()]) : null);
        outState.putParcelableArray("related_sessions", (relatedSessions != null) ?
                relatedSessions.toArray(new SessionRow[relatedSessions.size()]) : null);

        // listState holds what onPause captured, and onPause runs before the state is saved, so it
        // reflects the last visible scroll position.
        outState.putParcelable("recycler_layout_position", listState);
        // The Uri is saved as a string and parsed back with Uri.parse in onCreate.
        if (imagePath != null)
            outState.putString("imagePath", imagePath.toString());

        outState.putParcelable("allRelatedPhotos", relatedPhotos);
        // Clearing the register flag before saving means the restored GameState does not register
        // the view-detail player action again when onStart runs after recreation.
        gameState.setRegisterPlayerAction(false);
        outState.putParcelable("game_state", gameState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers are rebuilt on every onCreate and before the restore branch, because that
        // branch already needs scheduleDialogHelper to pick a dialog listener.
        bookmarkHelper = new BookmarkHelper();
        entityPolicyHelper = new EntityPolicyHelper();
        scheduleDialogHelper = new ScheduleDialogHelper();

        // A non-null bundle means the fragment is being recreated: data cached by an earlier
        // instance is restored here instead of being queried again.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("recycler_layout_position");
            relatedMainData = savedInstanceState.getParcelable("session_main_data");
            descriptionData = savedInstanceState.getParcelable("description_data");
            relatedPhotos = savedInstanceState.getParcelable("allRelatedPhotos");
            // Each typed array is turned back into a list with restoreObjectFromParcelableArray
            // and the element class; arrays missing from the bundle leave their field null.
            Parcelable[] presenterArray = savedInstanceState.getParcelableArray("session_presenters");
            if (presenterArray != null)
                relatedPresenters = SyncObject.restoreObjectFromParcelableArray(presenterArray, Presenter.class);
            Parcelable[] pollArray = savedInstanceState.getParcelableArray("polls");
            if (pollArray != null) {
                relatedPolls = SyncObject.restoreObjectFromParcelableArray(pollArray, Survey.class);
            }
            Parcelable[] surveyArray = savedInstanceState.getParcelableArray("surveys");
            if (surveyArray != null) {
                relatedSurveys = SyncObject.restoreObjectFromParcelableArray(surveyArray, Survey.class);
            }
            Parcelable[] subsessionArray = savedInstanceState.getParcelableArray("subsessions");
            if (subsessionArray != null)
                relatedSubsessions = SyncObject.restoreObjectFromParcelableArray(subsessionArray, SessionRow.class);
            Parcelable[] sessionArray = savedInstanceState.getParcelableArray("related_sessions");
            if (sessionArray != null)
                relatedSessions = SyncObject.restoreObjectFromParcelableArray(sessionArray, SessionRow.class);
            Parcelable[] tagsArray = savedInstanceState.getParcelableArray("session_tags");
            if (tagsArray != null)
                relatedTags = SyncObject.restoreObjectFromParcelableArray(tagsArray, Tag.class);

            // Only parsed when a path was saved, so imagePath stays null when no photo was
            // pending.
            if (savedInstanceState.getString("imagePath") != null)
                imagePath = Uri.parse(savedInstanceState.getString("imagePath"));

            gameState = savedInstanceState.getParcelable("game_state");
            if (getChildFragmentManager() != null) {
                // The tag looked up here is the same tag bottomButtonClicked uses to show the
                // scheduling dialog. A change to either tag must be made to both.
                Fragment dialog = getChildFragmentManager().findFragmentByTag("sessionSchedulingDialog");
                if (dialog instanceof AlertDialogFragment) {
                    // AlertDialogFragments receive new instance of DialogOnClickListener on configuration change (i.e rotation) ,
                    // if we don't set the correct listener i.e. an instance of SessionDetailFragment then no action is performed when a button is pressed
                    // as in the following case ..
                    // 1. Rotate device on Session Detail page after AlertDialogFragment opens
                    // 2. Press one of those buttons on the dialog
                    // 3. Nothing happens
                    AlertDialogFragment alertDialogFrag = (AlertDialogFragment) dialog;
                    // The type read back from the dialog selects the listener in
                    // getAlertDialogOnClickListener. Types outside its switch produce a null
                    // delegate.
                    String dialogType = scheduleDialogHelper.getDialogTypeFromAlertDialog(alertDialogFrag);
                    alertDialogFrag.setDelegate(getAlertDialogOnClickListener(dialogType));
                }
            }
        } else {
            // First creation: a new GameState.
            gameState = new GameState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            // Captured on every pause, so returning to the screen restores the scroll position
            // even if the fragment was not recreated.
            listState = recyclerView.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    protected void onFinishFetchingAllRelatedObjects() {
        super.onFinishFetchingAllRelatedObjects();

        View fragmentView = getView();

        // Without a view nothing is attached, and recyclerView keeps its old value.
        if (fragmentView != null) {
            recyclerView = (RecyclerView) fragmentView.findViewById(R.id.view_detail_main_recyclerview);
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // Turning off change animations lets the frequent notifyItemChanged(0) calls rebind
            // the header row in place, without the default cross-fade between old and new views.
            if (itemAnimator instanceof SimpleItemAnimator)
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            // A new layout manager is set each time, so scroll state comes only from listState,
            // applied below after the adapter is in place.
            recyclerView.setLayoutManager(new SnappingLinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            if (listState != null) {
                // Applied after setAdapter so the restored position refers to the rows of this
                // adapter.
                recyclerView.getLayoutManager().onRestoreInstanceState(listState);
            }

            ProgressBar progress = (ProgressBar) fragmentView.findViewById(R.id.view_detail_main_progressbar);
            progress.setVisibility(View.GONE);

            if (ApplicationSettings.isFeatureEnabled("live_qa")) {
                // The result arrives asynchronously and fills in the live Q&A binders created in
                // buildOtherObjects.
                loadLiveQaState();
            }
            if (getDataModel() != null) {
                // A non-forced fetch reuses user photos that are already loaded, for example ones
                // restored from the bundle, instead of fetching them again.
                fetchUserGeneratedPhotos(false);
            }
        }
    }


    @Override
    protected void buildOtherObjects(Bundle savedInstanceState) {
        super.buildOtherObjects(savedInstanceState);

        // With no data model, no binders are built and the adapter field keeps its previous value.
        if (getDataModel() != null) {
            // The order of this list is the display order of the sections. Both banners are
            // inserted at index 1, right after the main section. If both show, the list starts
            // [main, surveyBanner, pollBanner, …], and both banners sit above the live Q&A header
            // when live Q&A is enabled.
            List<RecyclerViewDataBinder> binders = new ArrayList<>();

            RecyclerViewListBindAdapter sessionDetailAdapter = new RecyclerViewListBindAdapter();
            // Lower-casing with Locale.US gives the key "session" whatever the device locale.
            LocalizationResIdHelper resIdHelper = new LocalizationResIdHelper(Session.class.getSimpleName().toLowerCase(Locale.US));
            Event event = Event.getSelectedEvent();

            if (relatedMainData == null) {
                relatedMainData = buildMainSection();
            }
            // The callback and the bookmark flag are set on every build, including on a main
            // section restored from the bundle, so the bookmark state is read fresh each time.
            relatedMainData.setSessionDetailMainCallback(this);
            relatedMainData.setIsBookmarked(Bookmark.isBookmark(getTableName(), getOid()));
            ScheduleItem scheduleItem = ScheduleItem.scheduleItemForActivity(getDataModel());

            // Example: no schedule item gives ADD_TO_SCHEDULE; an item with any status other than
            // pending_registration gives REMOVE_FROM_SCHEDULE; an item in pending_registration
            // gives ADD_TO_SCHEDULE again.
            AvailableAction availableAction = AvailableAction.ADD_TO_SCHEDULE;
            if (scheduleItem != null) {
                availableAction = AvailableAction.REMOVE_FROM_SCHEDULE;
                if (ScheduleItem.Status.pending_registration.name().equals(scheduleItem.getStatus())) {
                    availableAction = AvailableAction.ADD_TO_SCHEDULE;
                }
            }
            // Starts from the main section's own enabled flag.
            boolean disableScheduleButton = !relatedMainData.isScheduleButtonEnabled();
            // a pending registration or unregistration keeps the schedule button disabled
            if (scheduleItem != null && (ScheduleItem.Status.pending_registration.name().equals(scheduleItem.getStatus()) ||
                    ScheduleItem.Status.pending_unregistration.name().equals(scheduleItem.getStatus()))) {
                disableScheduleButton = true;
            }

            // The capacity status depends on whether the user is registered, meaning the available
            // action is REMOVE, and on whether the button is disabled.
            int capacityStatus = getDataModel().getCapacityStatus(availableAction == AvailableAction.REMOVE_FROM_SCHEDULE, disableScheduleButton);
            // If Session.isSchedulingEnabled rejects the event settings, the external source, the
            // capacity status or the user, no schedule action is offered, whatever the schedule
            // item says.
            if (!Session.isSchedulingEnabled(event.isSessionSchedulingEnabled(), event.getSessionCapacityIntegrationEnabled(),
                    getDataModel().getExternalSource(), capacityStatus, User.getInstance())) {
                availableAction = AvailableAction.NO_AVAILABLE_ACTION;
            }
            relatedMainData.setAvailableScheduleAction(availableAction);
            relatedMainData.setIsScheduleButtonEnabled(!disableScheduleButton);
            relatedMainData.setCapacityStatus(capacityStatus);
            SessionMainSectionDataBinder sessionMainDataBinder = new SessionMainSectionDataBinder(sessionDetailAdapter, this, relatedMainData);
            binders.add(sessionMainDataBinder);

            if (ApplicationSettings.isFeatureEnabled("live_qa")) {
                // The header text is empty until loadLiveQaState confirms live Q&A is enabled and
                // sets the title.
                liveQASectionHeaderBinder = new SectionHeaderDataBinder(sessionDetailAdapter, "");
                binders.add(liveQASectionHeaderBinder);
                // Starts with a null state; loadLiveQaState fills it in later.
                liveQaDataBinder = new LiveQADataBinder(sessionDetailAdapter, getOid(), null);
                binders.add(liveQaDataBinder);
            }

            if (descriptionData == null) {
                // ExpandableText is kept in a field and saved, so its state survives recreation
                // along with the text.
                descriptionData = new ExpandableText(getDataModel().getSessionDescription());
            }
            // With an empty description, neither the header nor the text row is added.
            if (!TextUtils.isEmpty(descriptionData.getText())) {
                binders.add(new SectionHeaderDataBinder(sessionDetailAdapter, getString(com.pelnenix.bearing.R.string.session_detail_description_title)));
                binders.add(new DescriptiveTextDataBinder(sessionDetailAdapter, descriptionData));
            }

            if (relatedPresenters == null) {
                relatedPresenters = buildPresenters();
            }
            if (!relatedPresenters.isEmpty()) {
                binders.add(new SectionHeaderDataBinder(sessionDetailAdapter, getString(com.pelnenix.bearing.R.string.session_detail_presenters_title)));
                binders.add(new PresenterDataBinder(sessionDetailAdapter, relatedPresenters));
            }

            if (relatedTags == null) {
                relatedTags = buildTags();
            }
            // Tag names, not the Tag objects, are what buildPolls and buildSurveys use to find
            // related polls and surveys.
            Set<String> tags = new HashSet<>(relatedTags.size());
            for (Tag tag : relatedTags) {
                tags.add(tag.getName());
            }

            if (relatedPolls == null) {
                // Returns an immutable empty list when the event has no poll feature, so this list
                // must not be added to.
                relatedPolls = buildPolls(tags, event);
            }

            if (!relatedPolls.isEmpty()) {
                final SectionHeaderDataBinder headerDataBinder =
                        new SectionHeaderDataBinder(sessionDetailAdapter, getString(com.pelnenix.bearing.R.string.session_detail_live_polls_title));
                binders.add(headerDataBinder);
                binders.add(new SurveyPollDataBinder(sessionDetailAdapter, relatedPolls, getDataModel()));

                // An empty event oid stands in when no event is selected.
                String eventOid = (event == null) ? "" : event.getOid();
                // The poll banner gets both start and end times, while the survey banner below
                // gets only the end time. shouldDisplay decides from these values whether the
                // banner row is added.
                final AlertBannerActions pollsBanner = new SurveyPollAlertBanner.Builder()
                        .eventOid(eventOid)
                        .sessionOid(getDataModel().getOid())
                        .startDateTime(getDataModel().getStartDatetime())
                        .endDateTime(getDataModel().getEndDatetime())
                        .type(0)
                        .build();
                if (pollsBanner.shouldDisplay()) {
                    // Inserting at 1 puts the banner right after the main section, above every
                    // other section.
                    binders.add(1, new AlertBannerDataBinder(sessionDetailAdapter,
                            getString(com.pelnenix.bearing.R.string.session_detail_live_polls_call_to_action),
                            new AlertBannerCallback() {
                                @Override
                                public void onBannerClick() {
                                    // The header's position is looked up when the banner is
                                    // tapped, so it matches the current adapter even though
                                    // banners shift the rows below them.
                                    int position = adapter.getPosition(headerDataBinder, 0);
                                    recyclerView.smoothScrollToPosition(position);
                                    AnalyticsEngine.logEventAlertAction(TrackedParameterValue.ALERT_POLL,
                                            TrackedParameterValue.ALERT_TAPPED_ACTION,
                                            getOid(), getTableName());
                                }

                                @Override
                                public void onDismiss() {
                                    // The banner is dismissed before the analytics event is
                                    // logged.
                                    pollsBanner.dismiss();
                                    AnalyticsEngine.logEventAlertAction(TrackedParameterValue.ALERT_POLL,
                                            TrackedParameterValue.ALERT_DISMISSED_ACTION,
                                            getOid(), getTableName());
                                }
                            }));
                }
            }

            if (relatedSurveys == null) {
                // As with polls, an empty immutable list comes back when the survey feature is
                // off.
                relatedSurveys = buildSurveys(tags, event);
            }
            if (!relatedSurveys.isEmpty()) {
                final SectionHeaderDataBinder headerDataBinder =
                        new SectionHeaderDataBinder(sessionDetailAdapter, getString(com.pelnenix.bearing.R.string.session_detail_surveys_title));
                binders.add(headerDataBinder);
                binders.add(new SurveyPollDataBinder(sessionDetailAdapter, relatedSurveys, getDataModel()));

                String eventOid = (event == null) ? "" : event.getOid();
                // Same as the poll banner, but with no start time and a different type value.
                final AlertBannerActions surveysBanner = new SurveyPollAlertBanner.Builder()
                        .eventOid(eventOid)
                        .sessionOid(getDataModel().getOid())
                        .endDateTime(getDataModel().getEndDatetime())
                        .type(1)
                        .build();
                if (surveysBanner.shouldDisplay()) {
                    binders.add(1, new AlertBannerDataBinder(sessionDetailAdapter,
                            getString(com.pelnenix.bearing.R.string.session_detail_surveys_call_to_action),
                            new AlertBannerCallback() {
                                @Override
                                public void onBannerClick() {
                                    int position = adapter.getPosition(headerDataBinder, 0);
                                    recyclerView.smoothScrollToPosition(position);
                                    AnalyticsEngine.logEventAlertAction(TrackedParameterValue.ALERT_SURVEY,
                                            TrackedParameterValue.ALERT_TAPPED_ACTION,
                                            getOid(), getTableName());
                                }

                                @Override
                                public void onDismiss() {
                                    surveysBanner.dismiss();
                                    AnalyticsEngine.logEventAlertAction(TrackedParameterValue.ALERT_SURVEY,
                                            TrackedParameterValue.ALERT_DISMISSED_ACTION,
                                            getOid(), getTableName());
                                }
                            }));
                }
            }

            if (relatedSubsessions == null) {
                relatedSubsessions = buildSubsessions();
            }
            if (!relatedSubsessions.isEmpty()) {
                binders.add(new SectionHeaderDataBinder(sessionDetailAdapter, getString(com.pelnenix.bearing.R.string.session_detail_subsessions_title)));
                binders.add(new SessionRowDataBinder(sessionDetailAdapter, relatedSubsessions));
            }

            // Planner photos are rebuilt unless a restored model already has them loaded;
            // user-created photos come later from fetchUserGeneratedPhotos.
            if (relatedPhotos == null || !relatedPhotos.isPlannerPhotosLoaded()) {
                if (relatedPhotos == null) {
                    relatedPhotos = new DetailPhotosModel();
                }
                relatedPhotos.setPlannerCreatedPhotos(buildPlannerCreatedPhotos());
            }

            // Add callback to model
            relatedPhotos.setSessionDetailMainCallback(this);
            // The photos section appears if there are planner photos, or if social sharing and My
            // Stuff are both enabled so the user can add photos. Otherwise photoDataBinder is not
            // assigned here.
            if (relatedPhotos.plannerPhotosCount() > 0 ||
                    (isSocialSharingEnabledForEvent() && new OpenedEvent().isMyStuffEnabled())) {
                binders.add(new SectionHeaderDataBinder(sessionDetailAdapter, getString(com.pelnenix.bearing.R.string.session_detail_photos_title)));
                // "activities" is the same table name that getTableName returns.
                photoDataBinder = new SessionPhotoDataBinder(sessionDetailAdapter, relatedPhotos, "activities", getOid(), getActivity());
                binders.add(photoDataBinder);
            }

            // related activities
            if (relatedSessions == null) {
                // Queried only when the list was not restored.
                relatedSessions = buildRelatedActivities();
            }
            if (!relatedSessions.isEmpty()) {
                binders.add(new SectionHeaderDataBinder(sessionDetailAdapter, getString(com.pelnenix.bearing.R.string.session_detail_related_sessions_title)));
                binders.add(new SessionRowDataBinder(sessionDetailAdapter, relatedSessions));
            }

            // documents
            List<Asset> docsList = buildDocuments();
            if (!docsList.isEmpty()) {
                binders.add(new SectionHeaderDataBinder(sessionDetailAdapter, getString(com.pelnenix.bearing.R.string.session_detail_documents_title)));
                binders.add(new DocsDataBinder(sessionDetailAdapter, docsList));
            }

            // tags
            if (relatedTags != null && !relatedTags.isEmpty()) {
                // Tags get no section header. Each tag links through the base URL template, whose
                // %s takes the tag oid.
                binders.add(new TagDataBinder(sessionDetailAdapter, relatedTags, getSessionTagBaseUrl(), getTableName(), resIdHelper));
            }

            // The adapter field is assigned last, after every binder has been added.
            sessionDetailAdapter.addAllBinder(binders);
            adapter = sessionDetailAdapter;
        }
    }

    /**
     * Fetches the session's live Q&A state once. Only an HTTP 200 response with a String body is
     * handled; other status codes and errors are ignored, and the section stays untitled.
     */
    private void loadLiveQaState() {
        CompassHttpClient.getInstance().get(getLiveQaStateUrl(), new HttpClientResultCallback() {
            @Override
            public void didStartRequest() {
            }

            @Override
            public void didFinishRequest(int statusCode, HttpHeaders headers, Object result) {
                if (statusCode == HttpURLConnection.HTTP_OK && result instanceof String) {
                    try {
                        // The response can arrive after the fragment is detached; getString needs
                        // an attached fragment, and the IllegalStateException caught below covers
                        // a detach that happens mid-update.
                        if (isAdded()) {
                            JSONObject resultJson = new JSONObject((String) result);
                            SessionLiveQAState liveQaState = new SessionLiveQAState(resultJson);
                            // The state is applied only when the binder exists, meaning the
                            // feature was on at build time, and the server reports live Q&A as
                            // enabled.
                            if (liveQaDataBinder != null && liveQaState.isEnabled()) {
                                liveQaDataBinder.updateLiveQaState(liveQaState);
                                liveQASectionHeaderBinder.setText(getString(com.pelnenix.bearing.R.string.session_detail_live_q_a_title));
                                // A full refresh, because both the header text and the live Q&A
                                // row change.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        CCLogger.error(TAG, "loadLiveQaState", "Unable to get json", e);
                    } catch (IllegalStateException e) {
                        CCLogger.warn(TAG, "loadLiveQaState", "Activity might be destroyed - " + e.getMessage());
                    }
                }
            }

            @Override
            public void didFinishWithError(HubError hubError) {
            }
        });
    }

    private String getLiveQaStateUrl() {
        // URL is the live Q&A state endpoint followed by the session oid; an access token is
        // appended only when one is stored locally.
        CompassUriBuilder builder = new CompassUriBuilder(CompassUriBuilder.UrlType.V3_LIVE_QA_STATE);
        builder.appendPath(getOid());
        if (!TextUtils.isEmpty(AuthenticationHelper.getLocalAccessToken())) {
            builder.appendAccessToken();
        }
        return builder.toString();
    }

    private String getSessionTagBaseUrl() {
        // The newer activities-list URL needs a selected event, the global updated_schedule_format
        // flag and the event's matching feature. If any is missing, the multilevel topic-list URL
        // is used; both take the tag oid through %s and request pages of 20.
        Event activeEvent = Event.getSelectedEvent();
        return activeEvent != null && ApplicationSettings.isFeatureEnabled("updated_schedule_format") &&
                activeEvent.featureEnabled(Event.Feature.UPDATED_SCHEDULE_FORMAT) ? "nx://activities/?tag_oid=%s&queryPageSize=20" :
                "nx://multilevelList/?listName=ScheduleByTopic&listLevel=2&tag_oid=%s&queryPageSize=20";
    }

    @Override
    protected String getDetailContentTitle() {
        // Null when the model is not loaded yet.
        return getDataModel() != null ? getDataModel().getName() : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results are handled; a cancelled camera, reminder or question flow
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 100 is the code the camera case of bottomButtonClicked starts with. A
                // gallery pick arrives as intent data and is turned into a path; otherwise
                // CameraHandler supplies the captured image.
                case 100:
                    if (getActivity() != null) {
                        launchPhotoSharingDialog = true;
                        if (intent != null && intent.getData() != null)
                            imagePath = Uri.parse(BitmapTransformer.getPathForGalleryImage(getActivity(), intent.getData()));
                        else
                            imagePath = CameraHandler.getImage(getActivity(), resultCode, intent);
                    }
                    break;
                // Only shows a confirmation Snackbar, and only while the fragment has a view.
                case 555:
                    if (getView() != null) {
                        Snackbar.make(getView(), com.pelnenix.bearing.R.string.live_q_a_question_submitted, Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                // 9001 is the target request code given to the reminder dialog; its boolean extra
                // becomes the header's reminder flag, and row 0 is rebound.
                case 9001:
                    if (getView() != null) {
                        boolean reminderCreatedOrUpdated = intent.getBooleanExtra("CREATED_OR_UPDATED", false);
                        if (relatedMainData != null) {
                            relatedMainData.setHasReminder(reminderCreatedOrUpdated);
                            if (adapter != null) {
                                adapter.notifyItemChanged(0);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered on every start and paired with the unregister call in onStop.
        registerBroadcastReceiverAndContentObserver();

        // Registers the player action only while the game flag allows it, and only when hosted in
        // a GuideActivity.
        if (gameState.shouldRegisterPlayerAction() && getActivity() instanceof GuideActivity) {
            ((GuideActivity) getActivity()).registerPlayerAction(PlayerAction.TriggerName.VIEW_SESSION_DETAIL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (launchPhotoSharingDialog) {
            // The flag is cleared before the dialog is shown, so it opens once per photo result.
            launchPhotoSharingDialog = false;
            showPhotoShareDialog(imagePath);
        }
    }

    private void showPhotoShareDialog(Uri imagePath) {
        // Wraps the photo as a PHOTO share tied to this session's table and oid for the base
        // class's share dialog.
        SharedItem sharedItem = new SharedItem();
        sharedItem.setEntityTableName(getTableName());
        sharedItem.setEntityOid(getOid());
        sharedItem.setShareType(CompassItem.ShareType.PHOTO);
        sharedItem.setImagePath(imagePath);
        showShareDialog(sharedItem);
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterBroadcastReceiverAndContentObserver();
        // Detaches this fragment from an in-flight photo fetch, so its result no longer reaches a
        // stopped fragment.
        if (photosFetcher != null)
            photosFetcher.removeWatcher(this);
    }

    //header and header rows
    private SessionDetailMainSection buildMainSection() {
        // Builds the header model. A missing image asset, track or parent session gives null
        // fields instead of an error.
        Asset asset = getDataModel().imageMainAsset();
        Track track = Track.findFirstByOid(Track.class, getDataModel().getTrackOid());
        Session parentSession = SyncObject.findFirstByOid(Session.class, getDataModel().getParentSessionOid());

        return new SessionDetailMainSection.Builder()
                .oid(getDataModel().getOid())
                .tableName("activities")
                .sessionName(getDataModel().getName())
                .time(DateUtility.formatDisplayableStartAndEndDate(getDataModel().getStartDatetime(), getDataModel().getEndDatetime(),
                                Event.getSelectedEventTimeZone(), true)
                )
                .imageUrl((asset != null) ? asset.getAssetUrl() : null)
                .locationName(getDataModel().getLocationName())
                .locationOid(getDataModel().getLocationOid())
                .parentName((parentSession != null) ? parentSession.getName() : null)
                .parentOid(getDataModel().getParentSessionOid())
                .trackName((track != null) ? track.getName() : null)
                .trackColor((track != null) ? track.getColor() : null)
                .codeName(getDataModel().getSessionCode())
                .iconName(getDataModel().getIconName())
                .isSubsession(SubsessionHelper.isSubsession(getDataModel()))
                .hasSubsessions(SubsessionHelper.hasSubsessions(getDataModel()))
                .hasReminder(Reminder.reminderExistsFor(getDataModel()))
                .isBookmarked(Bookmark.isBookmark(getTableName(), getOid()))
                .build();
    }

    //related
    private List<Presenter> buildPresenters() {
        // Reads presenters for the session oid from local storage on the calling thread.
        return Presenter.getPresentersForActivityWithRelatedItems(getDataModel().getOid());
    }

    private List<Survey> buildPolls(Set<String> relatedTags, Event event) {
        // Feature off gives an immutable empty list, which the caller checks with isEmpty before
        // adding a section.
        if (!event.featureEnabled(Event.Feature.POLL))
            return Collections.emptyList();

        return Survey.getRelatedSurveys(getDataModel(), relatedTags, Survey.SurveyType.POLLING);
    }

    private List<Survey> buildSurveys(Set<String> relatedTags, Event event) {
        if (!event.featureEnabled(Event.Feature.SURVEY))
            return Collections.emptyList();

        return Survey.getRelatedSurveys(getDataModel(), relatedTags, Survey.SurveyType.STANDARD);
    }

    private List<SessionRow> buildSubsessions() {
        // SUBSESSION rows are children of this session; the RELATED query below uses the same oid
        // with another type.
        return SessionRow.getSessions(SessionRow.SessionType.SUBSESSION, getDataModel().getOid());
    }

    private List<SessionRow> buildRelatedActivities() {
        return SessionRow.getSessions(SessionRow.SessionType.RELATED, getDataModel().getOid());
    }

    private List<Asset> buildPlannerCreatedPhotos() {
        return getDataModel().imageDetailAssets();
    }

    private List<Asset> buildDocuments() {
        // Keeps only assets whose type is exactly "DOCUMENT", compared case-sensitively, from the
        // session's document assets.
        List<Asset> resultList = new ArrayList<>();
        for (Asset item : getDataModel().documentAssets()) {
            if ("DOCUMENT".equals(item.getAssetType())) {
                resultList.add(item);
            }
        }
        return resultList;
    }

    private List<Tag> buildTags() {
        // Orders tags by name, ignoring case.
        String orderBy = "name COLLATE NOCASE ASC";
        return Tag.getRelatedTagsForEntity("activities", getDataModel().getOid(), orderBy);
    }

    private void registerBroadcastReceiverAndContentObserver() {
        // The filter and the switch in onReceive must list the same actions; an action added to
        // one but not the other is either never delivered or never handled.
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("com.pelnenix.userAddedToAttendeeList");
        broadcastFilter.addAction("com.pelnenix.messagingChange");
        broadcastFilter.addAction("com.pelnenix.userUpdated");
        broadcastFilter.addAction("com.pelnenix.userChanged");
        broadcastFilter.addAction("com.pelnenix.photo.shareFinished");
        broadcastFilter.addAction("com.pelnenix.schedule.scheduleItemsChanged");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    // These actions only need a full refresh of the visible rows.
                    case "com.pelnenix.userAddedToAttendeeList":
                    case "com.pelnenix.messagingChange":
                    case "com.pelnenix.userUpdated":
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case "com.pelnenix.userChanged":
                        // a different user may be signed in, so the photos dialog may be shown again
                        Event event = Event.getSelectedEvent();
                        if (event != null) {
                            // Clearing this flag lets the one-time offline photo dialog in
                            // fetchUserGeneratedPhotos appear again for this event.
                            PreferencesHelper.setBooleanUserOneTimePreferenceForEvent(event.getOid(), "photosDialog", false);
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        break;
                    case "com.pelnenix.photo.shareFinished":
                        // Forces a fresh fetch after a share finishes, even if user photos were
                        // already loaded.
                        fetchUserGeneratedPhotos(true);
                        break;
                    case "com.pelnenix.schedule.scheduleItemsChanged":
                        String sessionChangeType = intent.getStringExtra("changeType");
                        String[] sessionOidsChanged = intent.getStringArrayExtra("changedOids");
                        // With no data model the oid stays null, no changed oid can match it, and
                        // the broadcast is ignored.
                        String dataModelSessionOid = null;
                        if (getDataModel() != null)
                            dataModelSessionOid = getDataModel().getOid();
                        boolean dataModelSessionAdded = false;
                        if (sessionOidsChanged != null) {
                            for (String sessionOid : sessionOidsChanged) {
                                if (sessionOid.equals(dataModelSessionOid)) {
                                    dataModelSessionAdded = true;
                                    break;
                                }
                            }
                        }
                        // The rest runs only when this session's oid is in the changed list.
                        if (dataModelSessionAdded) {
                            boolean scheduleActionPending = false;
                            // added sets REMOVE and removed sets ADD, both unless the session is
                            // marked "full"; full sets no action and marks the model full; pending
                            // only raises the pending flag. An unknown type leaves the action
                            // alone.
                            switch (sessionChangeType) {
                                case "sessionsAdded":
                                    if (!"full".equals(getDataModel().getSessionState())) {
                                        relatedMainData.setAvailableScheduleAction(AvailableAction.REMOVE_FROM_SCHEDULE);
                                    }
                                    break;
                                case "sessionsRemoved":
                                    if (!"full".equals(getDataModel().getSessionState())) {
                                        relatedMainData.setAvailableScheduleAction(AvailableAction.ADD_TO_SCHEDULE);
                                    }
                                    break;
                                case "sessionsFull":
                                    relatedMainData.setAvailableScheduleAction(AvailableAction.NO_AVAILABLE_ACTION);
                                    getDataModel().setSessionState("full");
                                    break;
                                case "sessionsPending":
                                    scheduleActionPending = true;
                                    break;
                            }
                            // Example: the stored status is 4 and a sessionsAdded change arrives.
                            // pendingScheduleActionCompleted is true, the button is enabled, the
                            // status is recomputed as registered and not pending, and row 0 is
                            // rebound after 700 ms instead of at once.
                            boolean previousStateWasPending = relatedMainData.getCapacityStatus() == 4;
                            boolean pendingScheduleActionCompleted = previousStateWasPending && !scheduleActionPending;
                            relatedMainData.setIsScheduleButtonEnabled(!scheduleActionPending);
                            // Read after the switch, so it reflects the action just set, not the
                            // one before the broadcast.
                            boolean previousStateWasRegistered = relatedMainData.getAvailableScheduleAction() == AvailableAction.REMOVE_FROM_SCHEDULE;
                            relatedMainData.setCapacityStatus(getDataModel().getCapacityStatus(previousStateWasRegistered, scheduleActionPending));
                            if (pendingScheduleActionCompleted) {
                                // The Handler uses the current thread's looper;
                                // LocalBroadcastManager delivers on the main thread, so the
                                // delayed rebind runs there.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyItemChanged(0);
                                            }
                                        },
                                        700
                                );
                            } else
                                adapter.notifyItemChanged(0);
                        }
                        break;
                }
            }
        };

        // Registered through LocalBroadcastManager with the application context, so only
        // broadcasts sent within this app's process reach it.
        LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).registerReceiver(broadcastReceiver, broadcastFilter);

        // The Handler makes onChange run on the thread that registered it. The one-argument
        // overload forwards to the two-argument one, so both paths refresh the list.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                this.onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        };

        Event event = Event.getSelectedEvent();

        if (event != null && contentObserver != null) {
            // With notifyForDescendants false, the observer fires for changes to this exact event
            // URI or its ancestors, not for URIs below it.
            Uri uri = AppContentProvider.getEventUri(event);
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                getActivity().getContentResolver().registerContentObserver(uri, false, contentObserver);
            }
        }
    }

    private void unregisterBroadcastReceiverAndContentObserver() {

        // Nulling the receiver means a second call skips the unregister.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    protected SocialSharingListener getPhotoSharingListener() {
        // Created once and reused for every share.
        if (photoSharingListener == null) {
            photoSharingListener = new SocialSharingListener() {

                @Override
                public void onPhotoShareStarted() {
                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (photoDataBinder != null)
                                    photoDataBinder.setLoading(true);
                            }
                        });
                }
            };
        }

        return photoSharingListener;
    }

    /**
     * Expects relatedPhotos to be set; buildOtherObjects creates it whenever a data model exists.
     * Three cases: already loaded and not forced shows the cached photos; offline may show a
     * one-time dialog and leaves the loading state as it is; online shows a spinner and either
     * fetches or shows what is there.
     */
    private void fetchUserGeneratedPhotos(boolean forceFetchPhotos) {
        if (!forceFetchPhotos && relatedPhotos.isUserPhotosLoaded()) {
            populatePhotos();
        } else if (!NetworkAvailabilityCheck.isNetworkAvailable()) {
            Event event = Event.getSelectedEvent();
            // The offline dialog appears only if there are planner photos to go with it, an
            // activity and event exist, and it has not been shown for this event; then the event's
            // flag is set so it is not shown again.
            if (relatedPhotos.plannerPhotosCount() > 0 && getActivity() != null && event != null &&
                    !PreferencesHelper.getBooleanUserOneTimePreferenceForEvent(event.getOid(), "photosDialog")) {
                SimpleAlertDialogBuilder.showSingleButtonDialog(getActivity(),
                        com.pelnenix.bearing.R.string.universal_connection_failure,
                        com.pelnenix.bearing.R.string.detail_user_photo_fetching_error_message,
                        com.pelnenix.bearing.R.string.universal_ok
                );
                PreferencesHelper.setBooleanUserOneTimePreferenceForEvent(event.getOid(), "photosDialog", true);
            }
        } else {
            if (photoDataBinder != null)
                photoDataBinder.setLoading(true);
            boolean isAuthenticated = AuthenticationHelper.isAuthenticated();
            // Only signed-in users with social sharing on fetch user photos. Everyone else gets
            // populatePhotos, which also clears the spinner set just above.
            if (isAuthenticated && isSocialSharingEnabledForEvent()) {
                // Old user photos are cleared before the new fetcher starts, so the results
                // replace them instead of adding to them.
                relatedPhotos.clearUserCreatedPhotos();
                photosFetcher = new SessionUserPhotosFetcher();
                photosFetcher.addWatcher(this);
                photosFetcher.fetchPhotosFor(getOid());
            } else
                populatePhotos();
        }
    }

    @Override
    protected String getTableName() {
        // The same table name is used for bookmarks, share items, analytics and the tag links.
        return "activities";
    }

    @Override
    Class getDataModelClass() {
        return Session.class;
    }

    @Override
    protected String setupTitleBarText() {
        // Returns null when there is no activity, and an empty title when the model is not loaded
        // yet.
        String title = null;
        if (getActivity() != null) {
            title = "";
            if (getDataModel() != null) {
                title = getDataModel().getName();
            }
            getActivity().setTitle(title);
        }
        return title;
    }

    @Override
    public void bottomButtonClicked(int buttonType) {
        // Each button type runs its own flow; unknown types do nothing.
        switch (buttonType) {
            case 3: {
                // The login prompt appears only when the user is neither authenticated nor covered
                // by the loginToSyncBookmarks setting. onOptionalLoginIgnored maps a login dialog
                // type of 0 to the bookmark toggle.
                if (!(AuthenticationHelper.isAuthenticated() || AppSetting.settingEnabledForKey("loginToSyncBookmarks"))) {
                    showLoginOptionDialog("loginToSyncBookmarks", 0);
                    break;
                }
                handleToggleBookmark();
                break;
            }
            case 2: {
                if (getDataModel() != null) {
                    // The schedule button is disabled right away. The dialog branch below and the
                    // schedule callback re-enable it.
                    relatedMainData.setIsScheduleButtonEnabled(false);

                    // Registers the add-session game action when the tap intends to add, before
                    // any prerequisite check.
                    if (relatedMainData.getAvailableScheduleAction() == AvailableAction.ADD_TO_SCHEDULE && getActivity() instanceof GuideActivity) {
                        ((GuideActivity) getActivity()).registerPlayerAction(PlayerAction.TriggerName.ADD_SESSION);
                    }
                    // Any capacity status other than 0 counts as limited and picks dialog action
                    // type 2 instead of 1.
                    boolean hasLimitedCapacity = relatedMainData.getCapacityStatus() != 0;
                    boolean intendToAddSchedule = relatedMainData.getAvailableScheduleAction() == AvailableAction.ADD_TO_SCHEDULE;
                    if (ApplicationSettings.isFeatureEnabled("session_capacity")) {
                        Event event = Event.getSelectedEvent();
                        if (event != null) {
                            // With the session_capacity feature, SessionRequirements handles the
                            // request; nothing here re-enables the button.
                            SessionRequirements.handleSessionSchedulingRequest(event.getOid(), getDataModel(), intendToAddSchedule, TrackedParameterContext.ACTION_CONTEXT_DETAIL);
                        }
                    } else {
                        int dialogActionType = hasLimitedCapacity ? 2 : 1;
                        String dialogType = scheduleDialogHelper.getSchedulingActionPrerequisitesDialogType(dialogActionType);
                        Bundle bundle = new Bundle();
                        // Type 1 in the dialog arguments makes onOptionalLoginIgnored run the
                        // schedule toggle if the user skips login.
                        bundle.putInt("optionalLoginDialogType", 1);
                        AlertDialogFragment dialogFrag = scheduleDialogHelper.buildSessionCapacityDialog(dialogType, getAlertDialogOnClickListener(dialogType), bundle);
                        // no prerequisites dialog to show: toggle the schedule directly
                        if (dialogFrag == null) {
                            handleToggleScheduleButtonClick();
                        } else {  // show the dialog and re-enable the schedule button
                            // This tag is the one onCreate looks up to give the dialog its
                            // listener again after recreation.
                            dialogFrag.show(getChildFragmentManager(), "sessionSchedulingDialog");
                            relatedMainData.setIsScheduleButtonEnabled(true);
                            // The capacity status is recomputed as not pending, because no
                            // schedule action started yet.
                            relatedMainData.setCapacityStatus(getDataModel().getCapacityStatus(relatedMainData.getAvailableScheduleAction() == AvailableAction.REMOVE_FROM_SCHEDULE, false));
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
                break;
            }
            case 0: {
                // actionRedirected gets the first chance to handle the tap; the notes editor opens
                // only when it returns false.
                if (!actionRedirected(SyncableAction.NOTE)) {
                    showDetailEditNotesFragment();
                }
                break;
            }
            case 4: {
                // Logged before the redirect check, so the metric counts taps even when the action
                // is redirected.
                AnalyticsEngine.logDetailPageMetrics(TrackedActionType.EVENT_PHOTO_TAKEN, getTableName(), getOid());

                if (!actionRedirected(SyncableAction.PHOTO)) {
                    CameraHandler.openCamera(getActivity(), new CameraHandler.CameraIntentListener() {
                        @Override
                        public void onIntentResolved(Intent takePictureIntent) {
                            if (takePictureIntent != null) {
                                // The result returns through onActivityResult with request code
                                // 100.
                                startActivityForResult(takePictureIntent, 100);
                            }
                        }
                    });
                }
                break;
            }
            case 1: {
                SessionDetailReminderDialogFrag reminderDialog = new SessionDetailReminderDialogFrag();
                // The reminder dialog reports back through onActivityResult with request code
                // 9001.
                reminderDialog.setTargetFragment(this, 9001);
                reminderDialog.setRemindable(getDataModel());
                reminderDialog.show(getFragmentManager(), "SESSION_DETAIL_REMINDER_DIALOG_TAG");
                break;
            }
            default:
                break;
        }
    }

    private AlertDialogFragment.DialogOnClickListener getAlertDialogOnClickListener(String dialogType) {
        AlertDialogFragment.DialogOnClickListener alertDialogOnClickListener = null;
        // Only the optional-login type and the two required-login types have listeners; any other
        // type gives null.
        switch (dialogType) {
            case "sessionSchedulingDialog-general-login-optional":
                alertDialogOnClickListener = getOptionalLoginDialogOnClickListener();
                break;
            case "sessionSchedulingDialog-general-login-required":
            case "sessionSchedulingDialog-limited-capacity-login-required":
                alertDialogOnClickListener = scheduleDialogHelper.getDefaultRequireLoginClickListener();
                break;
        }
        return alertDialogOnClickListener;
    }

    @Override
    public void onOptionalLoginIgnored(AlertDialogFragment dialog) {
        Bundle bundle = dialog.getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so arguments without the key run the
            // bookmark path.
            int loginDialogType = bundle.getInt("optionalLoginDialogType");
            switch (loginDialogType) {
                case 0:
                    handleToggleBookmark();
                    break;
                case 1:
                    handleToggleScheduleButtonClick();
                    break;
            }
        }
    }

    private void handleToggleBookmark() {
        if (relatedMainData != null) {
            // The new state is the opposite of the current one.
            boolean intentToBookmark = !relatedMainData.isBookmarked();
            if (relatedMainData.isSubsession()) {
                final boolean bookmarkIntent = intentToBookmark;
                // For a subsession the user chooses: the first Runnable toggles the whole group,
                // the second only this session.
                SubsessionHelper.showSubsessionDialog(intentToBookmark ? "addBookmarkDialog" : "removeBookmarkDialog",
                        getActivity(),
                        new Runnable() {
                            @Override
                            public void run() {
                                toggleBookmark(false, bookmarkIntent);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                toggleBookmark(true, bookmarkIntent);
                            }
                        }
                );
            } else {
                // A session with no subsessions is toggled alone; a parent is toggled together
                // with its subsessions.
                boolean single = !relatedMainData.hasSubsessions();
                toggleBookmark(single, intentToBookmark);
            }
        }
    }

    private void toggleBookmark(boolean single, boolean bookmark) {
        // The single toggle needs an oid. Without one, the group toggle runs if a model exists.
        if (single && getOid() != null) {
            bookmarkHelper.toggleBookmarkSingleAsync(getTableName(), getOid(), bookmark);
        } else {
            if (getDataModel() != null) {
                SubsessionHelper.toggleBookmarkGroupAsync(getDataModel(), bookmark);
            }
        }
        // The header shows the new state at once, without waiting for the asynchronous toggle to
        // finish.
        relatedMainData.setIsBookmarked(bookmark);
        adapter.notifyItemChanged(0);
    }

    @Deprecated
    private void handleToggleScheduleButtonClick() {
        if (relatedMainData != null) {
            AvailableAction action = relatedMainData.getAvailableScheduleAction();
            // NO_AVAILABLE_ACTION makes the click do nothing, so the button enabled state is left
            // unchanged.
            if (action != AvailableAction.NO_AVAILABLE_ACTION) {
                final boolean intentToAddSchedule = (action == AvailableAction.ADD_TO_SCHEDULE);
                if (relatedMainData.isSubsession()) {
                    // fetch actual parent data model without subsessions for checking capacity
                    new AsyncTask<String, Void, Session>() {
                        @Override
                        protected Session doInBackground(String... params) {
                            // params[0] is the parent session oid. The parent is loaded off the
                            // main thread with its non-cancelled children, ordered by start time
                            // and then name, ignoring case.
                            Session parentSession = SyncObject.findFirstByOid(Session.class, params[0]);

                            if (parentSession != null) {
                                List<Session> sessions = SyncObject.find(Session.class,
                                        "parentOid=? AND cancelled!=?",
                                        new String[]{parentSession.getOid(), "1"},
                                        "startTime, name COLLATE NOCASE ASC");
                                parentSession.setSubsessions(sessions);
                            }
                            return parentSession;
                        }

                        @Override
                        protected void onPostExecute(Session parentSession) {

                            boolean showsSubsessionDialog = false;

                            // The subsession choice dialog appears only when adding, the parent
                            // has subsessions and RESTRICTED_BOOKING is enabled; removing a
                            // subsession always toggles only that session.
                            if (parentSession != null && intentToAddSchedule &&
                                    (parentSession.hasSubsessions())) {
                                if (ApplicationSettings.isFeatureEnabled(Session.Feature.RESTRICTED_BOOKING)) {
                                    showSubsessionDialog(intentToAddSchedule);
                                    showsSubsessionDialog = true;
                                }
                            }

                            if (!showsSubsessionDialog) {
                                toggleSchedule(true, intentToAddSchedule);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getDataModel().getParentSessionOid());
                } else {
                    // A non-subsession toggles alone unless it has subsessions, in which case the
                    // group is toggled.
                    boolean single = !relatedMainData.hasSubsessions();
                    toggleSchedule(single, intentToAddSchedule);
                }
            }
        }
    }

    final void showSubsessionDialog(final boolean intentToAddSchedule) {
        // As with bookmarks, the first Runnable toggles the group and the second only this
        // session.
        SubsessionHelper.showSubsessionDialog(intentToAddSchedule ? "addScheduleDialog" : "removeScheduleDialog",
                getActivity(),
                new Runnable() {
                    @Override
                    public void run() {
                        toggleSchedule(false, intentToAddSchedule);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        toggleSchedule(true, intentToAddSchedule);
                    }
                }
        );
    }

    final void toggleSchedule(boolean single, boolean addToSchedule) {
        // Both paths report to the shared callback, which updates the header and re-enables the
        // button.
        if (single) {
            SubsessionHelper.toggleScheduleSingleAsync(getDataModel(), addToSchedule, getScheduleActionCallback());
        } else {
            if (getDataModel() != null) {
                SubsessionHelper.toggleScheduleGroupAsync(getDataModel(), addToSchedule, getScheduleActionCallback());
            }
        }
    }

    private ScheduleActionResult.ScheduleActionCallback getScheduleActionCallback() {
        if (scheduleActionCallback == null) {
            scheduleActionCallback = new ScheduleActionResult.ScheduleActionCallback() {
                @Override
                public void onScheduleActionFinished(int actionResultStatus, boolean intentToAdd) {
                    // Example: intentToAdd is true. On success the action becomes REMOVE; on
                    // failure the policy dialog appears and the action stays ADD, its state before
                    // the attempt.
                    if (actionResultStatus != ScheduleActionResult.SUCCESS) {
                        entityPolicyHelper.showPolicyErrorDialog(actionResultStatus, getActivity());
                        // Error occurred. Change state of schedule button accordingly.
                        relatedMainData.setAvailableScheduleAction(intentToAdd ? AvailableAction.ADD_TO_SCHEDULE : AvailableAction.REMOVE_FROM_SCHEDULE);
                    } else {
                        // Toggle schedule action
                        relatedMainData.setAvailableScheduleAction(intentToAdd ? AvailableAction.REMOVE_FROM_SCHEDULE : AvailableAction.ADD_TO_SCHEDULE);
                    }
                    // Enable the button
                    relatedMainData.setIsScheduleButtonEnabled(true);
                    // Reset the capacity state
                    relatedMainData.setCapacityStatus(getDataModel().getCapacityStatus(relatedMainData.getAvailableScheduleAction() == AvailableAction.REMOVE_FROM_SCHEDULE, false));
                    // The header row is rebound once the state is updated.
                    adapter.notifyItemChanged(0);
                }
            };
        }

        return scheduleActionCallback;
    }

    @Override
    public void photosFinishedDownloading(List<Asset> assets) {
        Event event = Event.getSelectedEvent();
        if (event != null) {
            // A successful download clears the one-time offline flag, so a later offline fetch can
            // warn again.
            PreferencesHelper.setBooleanUserOneTimePreferenceForEvent(event.getOid(), "photosDialog", false);
        }
        // Creates the model if buildOtherObjects never did, and attaches the callback as the build
        // does.
        if (relatedPhotos == null) {
            relatedPhotos = new DetailPhotosModel();
            relatedPhotos.setSessionDetailMainCallback(this);
        }
        // populatePhotos then ends the loading state and hands the combined model to the binder.
        relatedPhotos.setUserCreatedPhotos(assets);
        populatePhotos();
    }

    @Override
    public void photosFinishedDownloadingWithError(String error) {
        CCLogger.error(TAG, "photosFinishedDownloadingWithError", error);
        // On error the user photos become an empty list, or a new empty model is created, so the
        // section stops loading and shows only planner photos.
        if (relatedPhotos == null) {
            relatedPhotos = new DetailPhotosModel();
            relatedPhotos.setSessionDetailMainCallback(this);
        } else {
            relatedPhotos.setUserCreatedPhotos(Collections.<Asset>emptyList());
        }
        populatePhotos();
    }

    private void populatePhotos() {
        // Without a photos binder nothing is shown; the photo data stays in relatedPhotos.
        if (photoDataBinder != null) {
            photoDataBinder.setLoading(false);
            photoDataBinder.setPhotos(relatedPhotos);
        }
    }
}
