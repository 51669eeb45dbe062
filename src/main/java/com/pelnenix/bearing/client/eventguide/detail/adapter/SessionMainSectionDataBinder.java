/*
 * Binds the single header row of a session page from a SessionDetailMainSection. Text fields go
 * through the base setText, the track label takes the section's colour when it parses, and the
 * capacity status picks a string. The schedule, bookmark and reminder buttons take their labels
 * and visibility from the section. Each of the five bottom buttons reports its index in BUTTON_IDS
 * to the callback, so that array's order fixes the button types the callback sees.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.eventguide.myschedule.AvailableAction;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.SessionDetailMainSection;

/**
 * The session header: name, time, place, track, code, parent, capacity, and the bottom buttons
 * (notes, reminder, schedule, bookmark, camera) reporting to the callback.
 */
public class SessionMainSectionDataBinder extends RecyclerViewDataBinder {

    /**
     * Order matters: the index here is the buttonType sent to the callback, 0 notes through 4
     * camera, matching the callback's numbering.
     */
    private static final int[] BUTTON_IDS = {R.id.session_main_notes_button, R.id.session_main_reminder_button,
            R.id.session_main_schedule_button, R.id.session_main_bookmark_button, R.id.session_main_camera_button};
    /**
     * Indexed by capacity status; slot 0 holds no string and is never read, as bindViewHolder only
     * looks up statuses 1 to 4.
     */
    private static final int[] CAPACITY_TEXTS = {0, R.string.session_capacity_full, R.string.session_capacity_reserved,
            R.string.session_capacity_available, R.string.session_capacity_pending};

    private final SessionDetailMainCallback callback;
    private final SessionDetailMainSection section;

    public SessionMainSectionDataBinder(RecyclerViewListBindAdapter adapter, SessionDetailMainCallback callback,
                                        SessionDetailMainSection section) {
        super(adapter);
        this.callback = callback;
        this.section = section;
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return holderFor(parent, R.layout.view_detail_session_main);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View root = holder.itemView;
        setText(root, R.id.session_main_name, section.getSessionName());
        setText(root, R.id.session_main_time, section.getTime());
        setText(root, R.id.session_main_location, section.getLocationName());
        setText(root, R.id.session_main_track, section.getTrackName());
        // A null colour skips parsing; Color.parseColor accepts forms such as #RRGGBB or a colour
        // name.
        if (section.getTrackColor() != null) {
            try {
                ((TextView) root.findViewById(R.id.session_main_track)).setTextColor(Color.parseColor(section.getTrackColor()));
            } catch (IllegalArgumentException e) {
                // not a colour: keep the default
            }
        }
        setText(root, R.id.session_main_code, section.getCodeName());
        setText(root, R.id.session_main_parent, section.getParentName());
        int capacityStatus = section.getCapacityStatus();
        // Statuses outside 1 to length minus one, such as 0, a negative value or 5, pass null as
        // the text; status 3 shows session_capacity_available.
        setText(root, R.id.session_main_capacity, capacityStatus > 0 && capacityStatus < CAPACITY_TEXTS.length
                ? root.getContext().getString(CAPACITY_TEXTS[capacityStatus]) : null);

        Button schedule = (Button) root.findViewById(R.id.session_main_schedule_button);
        AvailableAction action = section.getAvailableScheduleAction();
        // NO_AVAILABLE_ACTION hides the button. Any other action shows it, labelled remove only
        // for REMOVE_FROM_SCHEDULE and add otherwise.
        schedule.setVisibility(action == AvailableAction.NO_AVAILABLE_ACTION ? View.GONE : View.VISIBLE);
        schedule.setText(action == AvailableAction.REMOVE_FROM_SCHEDULE ? R.string.session_detail_remove_from_schedule
                : R.string.session_detail_add_to_schedule);
        schedule.setEnabled(section.isScheduleButtonEnabled());
        ((Button) root.findViewById(R.id.session_main_bookmark_button)).setText(section.isBookmarked()
                ? R.string.session_detail_bookmarked : R.string.session_detail_bookmark);
        ((Button) root.findViewById(R.id.session_main_reminder_button)).setText(section.hasReminder()
                ? R.string.session_detail_reminder_set : R.string.session_detail_set_reminder);

        for (int i = 0; i < BUTTON_IDS.length; i++) {
            // A final copy of the loop index is needed for the listener to capture, and each
            // button keeps its own value.
            final int buttonType = i;
            root.findViewById(BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.bottomButtonClicked(buttonType);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
