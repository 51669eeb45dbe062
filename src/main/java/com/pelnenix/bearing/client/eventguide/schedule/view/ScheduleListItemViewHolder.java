/*
 * Shows one row of the schedule list and turns clicks on it into either a schedule toggle or
 * navigation to a detail screen. The constructor finds the row's views and registers this holder
 * as the click listener for both the whole row and the toggle button. bindItem copies a view model
 * into those views, caches the detail link, and then calls updatePillState and
 * updateAccessoryImage, which can also be called alone to refresh those parts. A row with a
 * schedule item oid but no activity oid is an appointment: it gets a different link, pill and
 * background, and its toggle is hidden. Because rows are recycled, visibilities and the background
 * are set again on each bind.
 */
package com.pelnenix.bearing.client.eventguide.schedule.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.eventguide.detail.model.Appointment;
import com.pelnenix.bearing.client.eventguide.schedule.adapter.ScheduleListRecyclerAdapter;
import com.pelnenix.bearing.client.eventguide.schedule.viewmodel.ScheduleListItemViewModel;
import com.pelnenix.bearing.client.model.ScheduleItemInvitee;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.util.RGBColor;
import com.pelnenix.util.date.DateUtility;
import com.pelnenix.view.Circle;
import com.pelnenix.view.FancySpinner;
import com.pelnenix.view.PillView;
import com.pelnenix.view.ScheduleToggleButton;
import com.pelnenix.view.StyledTintableImageView;
import com.pelnenix.view.util.ImageSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * View holder object for a single schedule item in a ScheduleListRecyclerAdapter.
 *
 * @see ScheduleListRecyclerAdapter
 */
public class ScheduleListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  View headerContainer;
  TextView headerTitle;
  TextView name;
  TextView location;
  TextView track;
  Circle circle;
  TextView startTime;
  TextView startDate;
  TextView endTime;
  TextView endDate;
  ScheduleToggleButton scheduleToggle;
  StyledTintableImageView icon;
  PillView scheduleItemPill;
  FancySpinner pendingReservation;
  String multidayFormat;
  /**
   * Detail link built by generateUrl from the last bound view model and opened when the row is
   * clicked.
   */
  String nxUrl;
  /**
   * Adapter position at bind time; clicks use getAdapterPosition instead, which gives the current
   * position.
   */
  int position;

  /** The OnToggleListener associated with this session view holder. How we notify when something happens in the view. */
  private ScheduleListRecyclerAdapter.OnToggleListener scheduleToggleListener;

  /** The view model associated with this view holder. How we tell what the UI needs to display. */
  private ScheduleListItemViewModel viewModel;

  public ScheduleListItemViewHolder(
      View itemView, String multidayFormat,
      ScheduleListRecyclerAdapter.OnToggleListener scheduleToggleListener) {
    super(itemView);

    headerContainer = itemView.findViewById(R.id.list_header_container);
    headerTitle = (TextView) itemView.findViewById(R.id.list_header_title);
    name = (TextView) itemView.findViewById(R.id.list_name);
    location = (TextView) itemView.findViewById(R.id.list_location);
    track = (TextView) itemView.findViewById(R.id.list_track);
    circle = (Circle) itemView.findViewById(R.id.list_track_circle);
    startTime = (TextView) itemView.findViewById(R.id.list_start_time);
    startDate = (TextView) itemView.findViewById(R.id.list_start_date);
    endTime = (TextView) itemView.findViewById(R.id.list_end_time);
    endDate = (TextView) itemView.findViewById(R.id.list_end_date);
    icon = (StyledTintableImageView) itemView.findViewById(R.id.list_item_async_image);
    scheduleToggle = (ScheduleToggleButton) itemView.findViewById(R.id.list_add_schedule);
    // The toggle and the row share this listener; onClick tells them apart by checking whether the
    // clicked view is a ScheduleToggleButton.
    scheduleToggle.setOnClickListener(this);
    scheduleItemPill = (PillView) itemView.findViewById(R.id.schedule_item_pill_view);
    pendingReservation = (FancySpinner) itemView.findViewById(R.id.pending_action_spinner);

    headerContainer.setMinimumHeight(
            itemView.getResources().getDimensionPixelSize(R.dimen.sectioned_list_header_height));

    itemView.setOnClickListener(this);

    this.multidayFormat = multidayFormat;
    this.scheduleToggleListener = scheduleToggleListener;
  }

  /**
   * Binds the information in the view model to this item view holder.
   *
   * @param schedAddEnabled <code>true</code> if the user has schedule add functionality enabled or
   * <code>false</code> if schedule add is disabled.
   * @param viewModel The ScheduleListItemViewModel that holds the data and UI information for this
   * item.
   * @param position The numeric position in the adapter.
   */
  public void bindItem(
      boolean schedAddEnabled, ScheduleListItemViewModel viewModel, int position,
      SimpleDateFormat dateFormat, SimpleDateFormat startEndTimePattern) {
    // Stored so that onClick and later refreshes act on the item this recycled row is showing now.
    this.viewModel = viewModel;
    this.position = position;

    // Handle the main item content for the view holder/model.
    name.setText(viewModel.name);
    location.setText(viewModel.location);
    track.setText(viewModel.track);

    // Set the color of the colored big dot in the UI.
    String color = viewModel.trackColor;
    if (!TextUtils.isEmpty(color)) {
      circle.setColor(RGBColor.colorFromString(color));
    } else {
      circle.setColor(Color.TRANSPARENT);
    }

    // Handle the date information and display accordingly.
    Calendar startAsDate = DateUtility.parseDate(viewModel.startDateTime, dateFormat);
    startTime.setText(DateUtility.formatDate(startAsDate, startEndTimePattern));
    Calendar endAsDate = DateUtility.parseDate(viewModel.endDateTime, dateFormat);
    endTime.setText(DateUtility.formatDate(endAsDate, startEndTimePattern));

    if (!DateUtility.isSameDay(startAsDate, endAsDate)) {
      startDate.setText(DateFormat.format(multidayFormat, startAsDate));
      endDate.setText(DateFormat.format(multidayFormat, endAsDate));

      // Only startDate's visibility is checked, because the start and end dates are always shown
      // or hidden together.
      if (startDate.getVisibility() != View.VISIBLE) {
        startDate.setVisibility(View.VISIBLE);
        endDate.setVisibility(View.VISIBLE);
      }
    } else {
      // Show the dates only when they're on different days.
      if (startDate.getVisibility() != View.GONE) {
        startDate.setVisibility(View.GONE);
        endDate.setVisibility(View.GONE);
      }
    }

    // Pre-process the URL so we don't need to do it every time this is clicked.
    nxUrl = generateUrl(viewModel);

    // iconName is added only when the schedule_icons feature is on; the icon view is shown only
    // when the built source gives a non-null asset URL.
    ImageSource.Builder imageSourceBuilder = new ImageSource.Builder().assetUrl(viewModel.assetUrl);
    // Enable/Disable icons based on feature toggle
    if (ApplicationSettings.isFeatureEnabled("schedule_icons")) {
      imageSourceBuilder.iconName(viewModel.iconName);
    }

    ImageSource imageSource = imageSourceBuilder.build();
    String imageUrl = imageSource.getAssetUrl();
    if (imageUrl != null) {
      if (icon.getVisibility() != View.VISIBLE) {
        icon.setVisibility(View.VISIBLE);
      }

      // Set the tint color of the ScheduleIcon.
      icon.setTintColorRes(R.color.list_section_header_base);

      // Set the image source and load it for this row.
      icon.setImageSource(imageSource);
      icon.loadImage();
    } else if (icon.getVisibility() != View.GONE) {
      icon.setVisibility(View.GONE);
    }

    updatePillState(viewModel);
    updateAccessoryImage(schedAddEnabled, viewModel);
  }

  /**
   * Hide/Show and set the title of the header container.
   *
   * @param headerMode <code>int</code> value for the header mode
   * @param section <code>String</code> name of the header.
   */
  public void setupHeader(int headerMode, String section) {
    // Modes 0 and 1 both show the header and hide just the title when the section name is empty;
    // mode 2 hides the whole header, and any other value leaves it as it was.
    switch (headerMode) {
      case 0:
      case 1:
        headerContainer.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(section)) {
          headerTitle.setVisibility(View.GONE);
        } else {
          headerTitle.setText(section);
          headerTitle.setVisibility(View.VISIBLE);
        }
        break;
      case 2:
        headerContainer.setVisibility(View.GONE);
        break;
    }
  }

  private String generateUrl(ScheduleListItemViewModel viewModel) {
    Uri.Builder uriBuilder = Uri.parse("nx://detail").buildUpon();

    String url;
    if (isAppointment(viewModel)) {
      uriBuilder.appendQueryParameter("tableName", "schedule_items");
      uriBuilder.appendQueryParameter("oid", viewModel.scheduleItemOid);
      url = uriBuilder.toString();
    } else {
      uriBuilder.appendQueryParameter("tableName", "activities");
      uriBuilder.appendQueryParameter("oid", viewModel.activityOid);
      url = uriBuilder.toString();
    }

    return url;
  }

  private boolean isAppointment(ScheduleListItemViewModel viewModel) {
    String relatedEntityOid = viewModel.activityOid;
    String scheduleItemOid = viewModel.scheduleItemOid;
    // A row with both oids set is treated as a session, not an appointment.
    return TextUtils.isEmpty(relatedEntityOid) && !TextUtils.isEmpty(scheduleItemOid);
  }

  private boolean isAppointmentHost(ScheduleListItemViewModel viewModel) {
    boolean isAppointmentHost = false;
    if (isAppointment(viewModel)) {
      boolean isOrganizer = viewModel.isOrganizer;
      int numOfInvitees = viewModel.numOfInviteesSent;

      // A host is an organizer who has sent at least one invite, counted by numOfInviteesSent,
      // while the status hint later uses numOfNoneDeclinedSent.
      if (isOrganizer && (numOfInvitees > 0)) {
        isAppointmentHost = true;
      }
    }
    return isAppointmentHost;
  }

  /**
   * Update the state of the pill view for the given item.
   */
  public void updatePillState(ScheduleListItemViewModel viewModel) {
    PillView.PillState state;
    // Every branch sets the row background, so a recycled row does not keep the pending background
    // of an earlier appointment; a non-zero capacity status picks a capacity pill and zero gives a
    // default PillState.
    if (isAppointment(viewModel)) {
      state = setCellStateForAppointment(viewModel);
    } else if (viewModel.getCapacityStatus() != 0) {
      state = PillView.PillState.newInstanceWithSessionCapacity(viewModel.getCapacityStatus());
      itemView.setBackgroundResource(R.drawable.list_selector_schedule);
    } else {
      state = new PillView.PillState();
      itemView.setBackgroundResource(R.drawable.list_selector_schedule);
    }
    scheduleItemPill.setPillState(state);
  }

  private PillView.PillState setCellStateForAppointment(ScheduleListItemViewModel viewModel) {
    ScheduleItemInvitee.State invitationState = ScheduleItemInvitee.State.from(viewModel.myInvitationState);
    int backgroundResId = R.drawable.list_selector_schedule;
    int numOfInvitees = viewModel.numOfNoneDeclinedSent;

    boolean isAppointmentHost = isAppointmentHost(viewModel);
    boolean isEditable = viewModel.isEditable;

    // The pending background is used only when the viewer is not the host, cannot edit the
    // appointment, and their invitation state is PENDING.
    if (!isAppointmentHost && !isEditable && invitationState == ScheduleItemInvitee.State.PENDING) {
      backgroundResId = R.drawable.list_selector_schedule_pending;
    }

    itemView.setBackgroundResource(backgroundResId);
    int statusHint = Appointment.getAppointmentStatusHint(numOfInvitees, isAppointmentHost, isEditable, invitationState);
    return PillView.PillState.newInstanceWithAppointmentStatusHint(statusHint);
  }

  public void updateAccessoryImage(boolean schedAddEnabled, ScheduleListItemViewModel viewModel) {
    // Resets both views first so state from an earlier bind of this recycled row does not carry
    // over.
    scheduleToggle.setVisibility(View.VISIBLE);
    pendingReservation.setVisibility(View.INVISIBLE);
    // Appointments, a null view model or disabled schedule add all hide the toggle.
    if (schedAddEnabled && viewModel != null && !isAppointment(viewModel)) {
      scheduleToggle.setEnabled(!viewModel.isProcessingUserAction);
      // Capacity status 1 or a pending reservation hides the toggle, and a pending reservation
      // shows the spinner in its place; the toggle is disabled while a user action is still
      // processing.
      if (viewModel.getCapacityStatus() != 1 &&
          !viewModel.isReservationPending) {
        scheduleToggle.setImageResource(R.drawable.selector_list_schedule_add);
        scheduleToggle.setState(viewModel.isScheduled);
      } else {
        scheduleToggle.setVisibility(View.INVISIBLE);
      }

      if (viewModel.isReservationPending) {
        pendingReservation.setVisibility(View.VISIBLE);
      }
    } else {
      scheduleToggle.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onClick(View view) {
    if (view instanceof ScheduleToggleButton) {
      if (scheduleToggleListener != null && viewModel != null) {
        // NO_POSITION means the holder is not tied to an adapter row at the moment, such as during
        // removal, so the click is ignored.
        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
          // Sends the requested new state to the listener instead of changing the toggle here; the
          // last argument marks sessions with limited capacity.
          scheduleToggleListener.onChange(
              getAdapterPosition(),
              viewModel.activityOid, // SessionOid
              !viewModel.isScheduled, // We toggled it.
              "limited".equals(viewModel.capacityType));
        }
      }
    } else {
      Context context = view.getContext();
      IntentBuilder intentBuilder = new IntentBuilder();

      Intent intent = intentBuilder.buildBaseActivityIntentFromNxUrl(context, nxUrl);
      // NEW_TASK lets startActivity succeed even when the view's context is not an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      context.startActivity(intent);
    }
  }
}
