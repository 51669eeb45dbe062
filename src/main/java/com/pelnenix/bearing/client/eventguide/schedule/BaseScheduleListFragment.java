/*
 * Shows an event's schedule as a list whose rows come from a retained view model rather than a
 * list URI. On creation it builds a schedule filter from saved view-model state, the fragment
 * arguments or the launching intent's data string, in that order of preference. onStart attaches
 * load and user-action callbacks to the view model and, when the page is visible, logs analytics,
 * records a game action and loads data; onStop detaches them and sets reload-on-content-change.
 * When a load finishes, the callback creates the adapter once, applies the event's settings and
 * scrolls to the row nearest the current time on the first load. Toggling a session either goes
 * straight to the view model behind a feature flag or through a prerequisites dialog whose
 * listener can later replay the toggle from a bundle.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import android.databinding.ObservableArrayList;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.arch.lifecycle.ViewModel;
import com.pelnenix.arch.lifecycle.ViewModelHolderFragment;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.eventguide.schedule.adapter.ScheduleListRecyclerAdapter;
import com.pelnenix.bearing.client.eventguide.schedule.view.ScheduleItemAnimator;
import com.pelnenix.bearing.client.eventguide.schedule.viewmodel.BaseScheduleListViewModel;
import com.pelnenix.bearing.client.eventguide.schedule.viewmodel.ScheduleListItemViewModel;
import com.pelnenix.bearing.client.global.controller.RecyclerFragment;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.util.EntityPolicyHelper;
import com.pelnenix.bearing.client.util.db.EventContentProvider;
import com.pelnenix.bearing.game.model.PlayerAction;
import com.pelnenix.bearing.widget.GuideActivity;
import com.pelnenix.util.ScheduleDialogHelper;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterMap;
import com.pelnenix.util.analytics.TrackedParameterType;
import com.pelnenix.view.EmptyScheduleRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class BaseScheduleListFragment extends RecyclerFragment {

    /**
     * Null until the first finished load with a selected event creates it; later loads reuse the
     * same instance and only replace its items.
     */
    protected ScheduleListRecyclerAdapter adapter;
    /**
     * Obtained through ViewModelHolderFragment on the child fragment manager, which is also where
     * the saved filter is read back from when the fragment is recreated.
     */
    protected BaseScheduleListViewModel listViewModel;
    /**
     * May stay null when neither saved state, arguments nor intent data supply one, so every
     * reader checks for null before calling hasFilter.
     */
    protected ScheduleFilter scheduleFilter;
    protected ScheduleDialogHelper scheduleDialogHelper;
    private EntityPolicyHelper entityPolicyHelper;

    /**
     * The last value given to setUserVisibleHint, kept so only real hidden-to-visible and
     * visible-to-hidden changes trigger work.
     */
    private boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entityPolicyHelper = new EntityPolicyHelper();
        // Must exist before the dialog restore below, which asks it for the restored dialog's
        // type.
        scheduleDialogHelper = new ScheduleDialogHelper();

        // The view model needs its observed URI before any load is requested in onStart.
        listViewModel = ViewModelHolderFragment.getViewModel(getChildFragmentManager(), getListViewModelClass());
        listViewModel.setObservedUri(getObservedUri());

        Bundle args = getArguments();
        // On recreation a restored scheduling dialog gets its delegate set again from its type, so
        // its buttons act on this new fragment instance.
        if (savedInstanceState != null) {
            // Retrieve the reference to the schedule dialog from this fragment's child fragment manager if it exists
            if (getChildFragmentManager() != null) {
                Fragment dialog = getChildFragmentManager().findFragmentByTag("sessionSchedulingDialog");
                if (dialog instanceof AlertDialogFragment) {
                    AlertDialogFragment alertDialogFrag = (AlertDialogFragment) dialog;
                    String dialogType = scheduleDialogHelper.getDialogTypeFromAlertDialog(alertDialogFrag);
                    alertDialogFrag.setDelegate(getAlertDialogOnClickListener(dialogType));
                }
            }

            // On rotate or process death, the filter will be stored in the viewModel
            this.scheduleFilter = listViewModel.getScheduleFilter();
        } else if (args != null && !TextUtils.isEmpty(args.getString("filterQueryString"))) {
            // if the arguments contain the filter query string, build the filter.
            this.scheduleFilter = new ScheduleFilter(args.getString("filterQueryString"));
        }
        // If we have an intent with a query string that we didn't get from the arguments, build the
        // filter from it and apply the filter to the list view model.
        if (scheduleFilter == null && !TextUtils.isEmpty(getActivity().getIntent().getDataString())) {
            // This also runs after recreation when the view model held no filter.
            this.scheduleFilter = new ScheduleFilter(getActivity().getIntent().getDataString());
        }

        // Passed even when null, meaning the list loads without a filter.
        this.listViewModel.setInitialScheduleFilter(scheduleFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The recycler view is only available after the superclass has inflated the layout.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getActivity(),
                DividerItemDecoration.VERTICAL);
        getRecyclerView().addItemDecoration(dividerItemDecoration);
        getRecyclerView().setItemAnimator(new ScheduleItemAnimator());
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // If the activity has an addtional display name for title bar, the latest value will always be set
        // when rotating, going forward and backward.
        String title = getActivity().getIntent().getStringExtra("launch_item_display_name");
        if (!TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
        }

        setupViewModelCallbacks();

        // A fragment not driven by a pager keeps the default hint of true and loads here; a hidden
        // pager page waits for setUserVisibleHint instead.
        if (this.getUserVisibleHint()) {
            triggerPageViewedGameAchievement();
            logEventPageViewedMetrics();
            loadData(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        clearViewModelCallbacks();

        if (this.getUserVisibleHint()) {
            // During a configuration change false is passed, so rotation does not set
            // reload-on-change; a real stop sets it so content changes made meanwhile can reload
            // the list.
            enableReloadWhenContentChanged(!getActivity().isChangingConfigurations());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && isVisible) {
            // The fragment has been previously visible, but isn't visible anymore
            enableReloadWhenContentChanged(true);
        } else if (isVisibleToUser && !isVisible && isAdded()) {
            // The fragment is visible and has been added, need to load data when the the fragment becomes visible
            triggerPageViewedGameAchievement();
            logEventPageViewedMetrics();
            loadData(false);
        }
        // Recorded after both branches so the next call compares against this value.
        isVisible = isVisibleToUser;
    }

    @Override
    protected int getContentId() {
        return R.layout.schedule_list_layout;
    }

    @Override
    protected Uri getListUri() {
        // the schedule list uses a view model to supply the list data
        return null;
    }

    protected void logEventPageViewedMetrics() {
        TrackedParameterMap parameterMap = new TrackedParameterMap();
        parameterMap.put(TrackedParameterType.VIEW_TITLE, getAnalyticsTitle());
        // The fragment arguments are forwarded with the title so the page view carries the same
        // launch data.
        AnalyticsEngine.pageViewed(TrackedActionType.EVENT_PAGE_VIEWED,
                getAnalyticsType(), "activities", getArguments(), parameterMap);
    }

    protected void triggerPageViewedGameAchievement() {
        triggerGameAchievement(PlayerAction.TriggerName.VIEW_SCHEDULE);
    }

    protected void triggerGameAchievement(PlayerAction.TriggerName triggerName) {
        if (getActivity() instanceof GuideActivity) {
            ((GuideActivity) getActivity()).registerPlayerAction(triggerName);
        }
    }

    protected String getAnalyticsTitle() {
        return getString(com.pelnenix.bearing.R.string.analytics_schedule_page_view_title);
    }

    protected TrackedParameterType getAnalyticsType() {
        // A filter object that exists but reports no filter still counts as a plain list.
        return scheduleFilter != null && scheduleFilter.hasFilter() ?
                TrackedParameterType.VIEW_TYPE_FILTERED_LIST : TrackedParameterType.VIEW_TYPE_LIST;
    }

    protected void loadData(boolean forceLoad) {
        // No selected date and no query string are passed, so only the fragment's filter narrows
        // the list.
        loadList(null, scheduleFilter, null, forceLoad);
    }

    protected int getListEmptyViewMode() {
        // Mode 1 when a real filter is applied, 0 otherwise; applied to the empty view on every
        // finished load.
        return scheduleFilter != null && scheduleFilter.hasFilter() ? 1 : 0;
    }

    /**
     * Subclasses return their own view model type; the holder looks the instance up by this class
     * in onCreate.
     */
    protected Class<? extends BaseScheduleListViewModel> getListViewModelClass() {
        return BaseScheduleListViewModel.class;
    }

    protected Uri getObservedUri() {
        Event event = Event.getSelectedEvent();
        // The observed URI is the selected event's "activity-tracks" list.
        return EventContentProvider.buildListUri(event, "activity-tracks").build();
    }

    protected void setupViewModelCallbacks() {
        // Set in onStart and cleared in onStop, so load results and user actions reach the
        // fragment only while it is started.
        if (listViewModel != null) {
            listViewModel.setCallback(getOnListFinishLoadingCallback());
            listViewModel.setOnUserActionsCallback(getOnUserActionCallback());
        }
    }

    protected void clearViewModelCallbacks() {
        if (listViewModel != null) {
            listViewModel.clearCallback();
            listViewModel.clearUserAction();
        }
    }

    protected boolean loadList(final String selectedDate, final ScheduleFilter filter, final String filterQuery, boolean forceReload) {
        // Returns whatever the view model reports for the request; forceReload is passed through
        // unchanged.
        return listViewModel.loadScheduleListData(selectedDate, filter, filterQuery, forceReload);
    }

    protected ViewModel.ViewModelCallbacks<ObservableArrayList<ScheduleListItemViewModel>> getOnListFinishLoadingCallback() {
        return new ViewModel.ViewModelCallbacks<ObservableArrayList<ScheduleListItemViewModel>>() {
            @Override
            public void onLoadFinished(ObservableArrayList<ScheduleListItemViewModel> oldData, ObservableArrayList<ScheduleListItemViewModel> data) {
                Event activeEvent = Event.getSelectedEvent();
                // With no selected event the whole update is skipped, so the loading state is not
                // cleared either.
                if (activeEvent != null) {
                    final String eventOid = activeEvent.getOid();

                    // The time zone and time format are fixed when the adapter is first created
                    // from the event active at that time.
                    if (adapter == null) {
                        adapter = new ScheduleListRecyclerAdapter(
                                TimeZone.getTimeZone(activeEvent.getTimeZone()),
                                getEventTimeFormat(activeEvent)
                        );
                        adapter.setOnToggleListener(new ScheduleListRecyclerAdapter.OnToggleListener() {
                            @Override
                            public void onChange(int positionInList, String sessionOid, boolean intendToAdd, boolean hasLimitedCapacity) {
                                // Only additions record a game action; removals go straight to the
                                // scheduling flow.
                                if (intendToAdd) {
                                    triggerGameAchievement(PlayerAction.TriggerName.ADD_SESSION);
                                }
                                handleAddToScheduleAction(eventOid, positionInList, sessionOid, intendToAdd);
                            }
                        });
                    }

                    // A null previous list marks the first delivery, which is the only load that
                    // triggers auto-scroll.
                    boolean isFreshLoad = oldData == null;
                    ((EmptyScheduleRecyclerView) getRecyclerView()).setEmptyViewMode(getListEmptyViewMode());
                    adapter.setHeaderDisplayMode(getListHeaderDisplayMode());
                    adapter.setScheduleAddEnabled(activeEvent.isSessionSchedulingEnabled());
                    adapter.setSessionCapacityIntegrationEnabled(activeEvent.getSessionCapacityIntegrationEnabled());
                    adapter.setItems(data);

                    // The adapter is attached only if it is not already the recycler's adapter, so
                    // later loads just update its items.
                    if (getRecyclerView().getAdapter() != adapter) {
                        getRecyclerView().setAdapter(adapter);
                    }

                    setLoading(false);
                    // Runs after setItems so the scroll position is computed from the new rows.
                    handleAutoScrolledPosition(isFreshLoad);
                    postOnLoadFinished();
                }
            }
        };
    }

    protected BaseScheduleListViewModel.OnUserActionsCallback getOnUserActionCallback() {
        return new BaseScheduleListViewModel.OnUserActionsCallback() {
            @Override
            public void onError(int statusCode) {
                // A callback arriving while the fragment is detached shows no dialog.
                if (getActivity() != null) {
                    entityPolicyHelper.showPolicyErrorDialog(statusCode, getActivity());
                }
            }

            @Override
            public void onSuccess(boolean intendToAdd) {
                if (intendToAdd) {
                    // The application context is used, so the toast does not depend on the
                    // fragment still being attached.
                    Toast.makeText(ApplicationDelegate.getContext(),
                            ApplicationDelegate.getContext().getResources().getString(com.pelnenix.bearing.R.string.schedule_added_to_schedule_message),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Empty hook for subclasses, called after each completed load.
     */
    protected void postOnLoadFinished() {

    }

    protected void handleAutoScrolledPosition(boolean isFreshLoad) {
        Event event = Event.getSelectedEvent();
        if (event != null && getRecyclerView() != null && isFreshLoad) {
            // Finds the row nearest the current time in the event's time zone; a result of -1
            // falls back to the first row, position 0.
            int scrollTo = adapter.getClosestPositionToDate(Calendar.getInstance(TimeZone.getTimeZone(event.getTimeZone())));
            getRecyclerView().scrollToPosition(scrollTo == -1 ? 0 : scrollTo);
        }
    }

    protected int getListHeaderDisplayMode() {
        // Default header mode 0; subclasses override it and the load callback applies it to the
        // adapter.
        return 0;
    }

    protected void handleAddToScheduleAction(final String eventOid, final int positionInList,
                                             final String sessionOid, final boolean intendToAdd) {
        // With the "session_capacity" feature on, the view model handles the toggle with the event
        // id; otherwise the toggle goes through the prerequisites dialog as action 0.
        if (ApplicationSettings.isFeatureEnabled("session_capacity")) {
            if (listViewModel != null) {
                listViewModel.toggleAddToScheduleForLimitedCapacitySession(eventOid, positionInList, sessionOid, intendToAdd);
            }
        } else {
            // These three keys are exactly what performOptionalLoginAction reads back, and its
            // size check expects all three to be present.
            Bundle toggleActionBundle = new Bundle();
            toggleActionBundle.putInt("actionListPosition", positionInList);
            toggleActionBundle.putString("sessionOid", sessionOid);
            toggleActionBundle.putBoolean("intendToAdd", intendToAdd);

            handleSchedulingAction(0, toggleActionBundle);
        }
    }

    protected void handleSchedulingAction(int requestedAction, Bundle actionBundle) {
        // Starts at 1; only action 1 for an event whose appointment mode is "external" raises it
        // to 2, so the toggle action 0 always uses 1.
        int loginType = 1;
        switch (requestedAction) {
            case 1: {
                Event activeEvent = Event.getSelectedEvent();

                // Events using external appointments require the user to log in first.
                if (activeEvent != null && "external".equals(activeEvent.getAppointmentMode())) {
                    loginType = 2;
                }
                break;
            }
            default: {
                break;
            }
        }

        // The negative-click listener reads these same two keys from the dialog's arguments to
        // replay the action.
        Bundle dialogOptionsBundle = new Bundle();
        dialogOptionsBundle.putInt("optionalLoginDialogAction", requestedAction);
        dialogOptionsBundle.putBundle("optionalLoginDialogActionBundle", actionBundle);
        String dialogType = scheduleDialogHelper.getSchedulingActionPrerequisitesDialogType(loginType);
        AlertDialogFragment dialog = scheduleDialogHelper.buildSessionCapacityDialog(
                dialogType,
                getAlertDialogOnClickListener(dialogType),
                dialogOptionsBundle);
        // A null dialog means the helper requires no prerequisite for this type, so the action
        // runs at once.
        if (dialog == null) {
            performOptionalLoginAction(requestedAction, actionBundle);
        } else {
            // This tag matches the lookup in onCreate, so the dialog can be found again and
            // rewired after recreation.
            dialog.show(getChildFragmentManager(), "sessionSchedulingDialog");
        }
    }

    private AlertDialogFragment.DialogOnClickListener getAlertDialogOnClickListener(String dialogType) {
        AlertDialogFragment.DialogOnClickListener listener = null;
        // Both login-required types share the helper's default listener, the optional type gets
        // the replaying listener, and any other type gets null.
        switch (dialogType) {
            case "sessionSchedulingDialog-general-login-required":
            case "sessionSchedulingDialog-limited-capacity-login-required":
                listener = scheduleDialogHelper.getDefaultRequireLoginClickListener();
                break;
            case "sessionSchedulingDialog-general-login-optional":
                listener = getOptionalLoginDialogOnClickListener();
                break;
            default:
                break;
        }
        return listener;
    }

    private AlertDialogFragment.DialogOnClickListener getOptionalLoginDialogOnClickListener() {
        return new AlertDialogFragment.DialogOnClickListener() {
            @Override
            public void doPositiveClick(AlertDialogFragment dialog) {
                // Going to the login page does not replay the pending action.
                AuthenticationHelper.redirectToLoginPage(getActivity(), false, false);
            }

            @Override
            public void doNegativeClick(AlertDialogFragment dialog) {
                // Declining login continues without it by replaying the stored action.
                super.doNegativeClick(dialog);
                Bundle bundle = dialog.getArguments();
                if (bundle != null) {
                    // A missing key reads as 0, the toggle action code.
                    int requestedAction = bundle.getInt("optionalLoginDialogAction");
                    Bundle actionBundle = bundle.getBundle("optionalLoginDialogActionBundle");
                    performOptionalLoginAction(requestedAction, actionBundle);
                }
            }
        };
    }

    protected void performOptionalLoginAction(int actionCode, Bundle actionBundle) {
        // Only action code 0 is handled; any other code does nothing here.
        if (actionCode == 0) {
            // Requires the three entries put by handleAddToScheduleAction; a smaller bundle is
            // ignored.
            if (actionBundle != null && actionBundle.size() >= 3) {
                int positionInList = actionBundle.getInt("actionListPosition");
                String sessionOid = actionBundle.getString("sessionOid");
                boolean intendToAdd = actionBundle.getBoolean("intendToAdd");

                toggleAddToSchedule(positionInList, sessionOid, intendToAdd);
            }
        }
    }

    private void toggleAddToSchedule(int positionInList, String sessionOid, boolean intendToAdd) {
        // Does nothing if the view model was never obtained.
        if (listViewModel != null) {
            this.listViewModel.toggleAddToSchedule(positionInList, sessionOid, intendToAdd);
        }
    }

    protected void enableReloadWhenContentChanged(boolean enable) {
        if (listViewModel != null) {
            listViewModel.setEnableReloadWhenContentChanged(enable);
        }
    }

    private SimpleDateFormat getEventTimeFormat(Event activeEvent) {
        SimpleDateFormat eventTimeFormat;
        // Follows the device's 24-hour setting, so a start time shows as "14:05" or as "2:05 PM".
        if (DateFormat.is24HourFormat(ApplicationDelegate.getContext())) {
            eventTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            eventTimeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        }
        // Formatting in the event's time zone makes times show as event-local rather than
        // device-local.
        eventTimeFormat.setTimeZone(TimeZone.getTimeZone(activeEvent.getTimeZone()));
        return eventTimeFormat;
    }
}
