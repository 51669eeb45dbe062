package com.pelnenix.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.pelnenix.app7ikPRr7iTM.R;

/**
 * A small rounded label on a schedule row: a session's capacity status or an appointment's
 * status. The default state shows nothing.
 */
public class PillView extends AppCompatTextView {

    public PillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setPillState(PillState state) {
        if (state == null || state.textResId == 0) {
            setVisibility(View.GONE);
            return;
        }
        setText(state.textResId);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(getResources().getDisplayMetrics().density * 8);
        background.setColor(ContextCompat.getColor(getContext(), state.colorResId));
        setBackground(background);
        setVisibility(View.VISIBLE);
    }

    /** What the pill shows: a text and a colour, or nothing. */
    public static class PillState {
        final int textResId;
        final int colorResId;

        /** The empty state: no pill. */
        public PillState() {
            this(0, 0);
        }

        private PillState(int textResId, int colorResId) {
            this.textResId = textResId;
            this.colorResId = colorResId;
        }

        /**
         * For a capacity status as Session.getCapacityStatus gives it: 1 full, 2 scheduled,
         * 3 available, 4 pending; 0 (no limit) shows nothing.
         */
        public static PillState newInstanceWithSessionCapacity(int capacityStatus) {
            switch (capacityStatus) {
                case 1: return new PillState(R.string.pill_session_full, R.color.pill_warning);
                case 2: return new PillState(R.string.pill_session_reserved, R.color.pill_positive);
                case 3: return new PillState(R.string.pill_session_available, R.color.pill_neutral);
                case 4: return new PillState(R.string.pill_session_pending, R.color.pill_neutral);
                default: return new PillState();
            }
        }

        /** For a hint as Appointment.getAppointmentStatusHint gives it. */
        public static PillState newInstanceWithAppointmentStatusHint(int statusHint) {
            switch (statusHint) {
                case 1: return new PillState(R.string.pill_appointment_invited, R.color.pill_warning);
                case 2: return new PillState(R.string.pill_appointment_accepted, R.color.pill_positive);
                case 3: return new PillState(R.string.pill_appointment_declined, R.color.pill_neutral);
                case 4: return new PillState(R.string.pill_appointment_hosting, R.color.pill_positive);
                default: return new PillState();
            }
        }
    }
}
