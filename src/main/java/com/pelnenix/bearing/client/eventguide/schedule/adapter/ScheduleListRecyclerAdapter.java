/*
 * Binds schedule rows from an observable list of item view models, deciding for each row whether
 * it opens a day section and whether its schedule toggle may be used. Stored start and end strings
 * are parsed with a fixed pattern in the event's time zone, and day headers are formatted in that
 * same zone, so a session's day does not shift with the device's zone. setItems swaps the observed
 * list, moving the change callback from the old list to the new one, and reads the signed-in user.
 * The setters' values take effect when rows are next bound. getClosestPositionToDate lets the
 * screen scroll to what is running now.
 */
package com.pelnenix.bearing.client.eventguide.schedule.adapter;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.eventguide.schedule.view.ScheduleListItemViewHolder;
import com.pelnenix.bearing.client.eventguide.schedule.viewmodel.ScheduleListItemViewModel;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.util.date.DateUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The rows of a schedule list, in the event's time zone. Header display modes: 0 a header above
 * the first row of each day, 1 above the first row of each start time, 2 no headers. The list of
 * items is observed, so changing an item in it rebinds its row.
 */
public class ScheduleListRecyclerAdapter extends RecyclerView.Adapter<ScheduleListItemViewHolder> {

    /** Told when the toggle of a row is tapped. */
    public interface OnToggleListener {
        void onChange(int positionInList, String sessionOid, boolean intendToAdd, boolean hasLimitedCapacity);
    }

    private final SimpleDateFormat storedDateFormat;
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat dayFormat;
    /**
     * Starts empty rather than null, so getItemCount and the unregistering in setItems work before
     * any list is given.
     */
    private ObservableArrayList<ScheduleListItemViewModel> items = new ObservableArrayList<>();
    private OnToggleListener onToggleListener;
    private int headerDisplayMode;
    private boolean scheduleAddEnabled;
    private boolean sessionCapacityIntegrationEnabled;
    /**
     * A placeholder until setItems reads the signed-in user.
     */
    private User user = new User();

    /**
     * Only in-place changes rebind just their rows; insertions, moves and removals rebind
     * everything, because they can change which neighbouring row opens a section.
     */
    private final ObservableList.OnListChangedCallback<ObservableList<ScheduleListItemViewModel>> listChanged =
            new ObservableList.OnListChangedCallback<ObservableList<ScheduleListItemViewModel>>() {
                @Override
                public void onChanged(ObservableList<ScheduleListItemViewModel> sender) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(ObservableList<ScheduleListItemViewModel> sender, int start, int count) {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeInserted(ObservableList<ScheduleListItemViewModel> sender, int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(ObservableList<ScheduleListItemViewModel> sender, int from, int to, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(ObservableList<ScheduleListItemViewModel> sender, int start, int count) {
                    notifyDataSetChanged();
                }
            };

    /**
     * @param timeFormat the start and end times' format, already in the event's time zone
     */
    public ScheduleListRecyclerAdapter(TimeZone timeZone, SimpleDateFormat timeFormat) {
        this.timeFormat = timeFormat;
        // Stored values carry no zone, so they are read as the event's local time; Locale.US keeps
        // the digits parseable in any device language.
        storedDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        storedDateFormat.setTimeZone(timeZone);
        // Day and month names follow the device's language but the event's zone.
        dayFormat = new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault());
        dayFormat.setTimeZone(timeZone);
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    public void setHeaderDisplayMode(int headerDisplayMode) {
        this.headerDisplayMode = headerDisplayMode;
    }

    public void setScheduleAddEnabled(boolean scheduleAddEnabled) {
        this.scheduleAddEnabled = scheduleAddEnabled;
    }

    public void setSessionCapacityIntegrationEnabled(boolean enabled) {
        this.sessionCapacityIntegrationEnabled = enabled;
    }

    public void setItems(ObservableArrayList<ScheduleListItemViewModel> items) {
        this.items.removeOnListChangedCallback(listChanged);
        // A null list is replaced by an empty one, so later calls never see null.
        this.items = items != null ? items : new ObservableArrayList<ScheduleListItemViewModel>();
        this.items.addOnListChangedCallback(listChanged);
        // Whether a row may be scheduled also depends on who is signed in.
        user = User.getInstance();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ScheduleListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder keeps the listener set when it was created; a listener set later reaches
        // only holders created after that.
        return new ScheduleListItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_list_item, parent, false),
                "MMM d", onToggleListener);
    }

    @Override
    public void onBindViewHolder(ScheduleListItemViewHolder holder, int position) {
        ScheduleListItemViewModel item = items.get(position);
        String section = sectionOf(position);
        // A row opens a section when its day differs from the previous row's, and other rows get
        // mode 2, no header. With rows at 9:00 and 11:00 on one day and 9:00 the next, the first
        // and third open sections. Rows without a start share the section "".
        boolean startsSection = position == 0 || !section.equals(sectionOf(position - 1));
        holder.setupHeader(startsSection ? headerDisplayMode : 2, section);
        // Decided from the adapter's two settings, the item's external source and capacity status,
        // and the user read in setItems.
        boolean schedulingAllowed = Session.isSchedulingEnabled(scheduleAddEnabled, sessionCapacityIntegrationEnabled,
                item.externalSource, item.getCapacityStatus(), user);
        holder.bindItem(schedulingAllowed, item, position, storedDateFormat, timeFormat);
    }

    /** The header title of a row: its day; "" without a start. */
    private String sectionOf(int position) {
        // When parseDate gives null, the row's section is the empty string.
        Calendar start = DateUtility.parseDate(items.get(position).startDateTime, storedDateFormat);
        if (start == null) {
            return "";
        }
        return DateUtility.formatDate(start, dayFormat);
    }

    /** The first row still running at that time or later, or -1 when there is none. */
    public int getClosestPositionToDate(Calendar date) {
        // Rows are checked in list order, and the first whose end (its start when it has no end)
        // is at or after the date wins. For 10:30 with rows 9–10 and 10–11 the result is 1; rows
        // whose times do not parse are passed over.
        for (int i = 0; i < items.size(); i++) {
            ScheduleListItemViewModel item = items.get(i);
            Calendar end = DateUtility.parseDate(item.endDateTime != null ? item.endDateTime : item.startDateTime, storedDateFormat);
            if (end != null && !end.before(date)) {
                return i;
            }
        }
        return -1;
    }
}
