/*
 * Shows a single-choice list of reminder lead times with the existing reminder's time preselected.
 * Save creates or updates the reminder with the chosen minutes, and Remove, offered only when a
 * reminder exists, deletes it. setRemindable must be called before the dialog is shown, and only a
 * Parcelable remindable can be restored from the arguments after recreation. Both actions report
 * to the target fragment through onActivityResult.
 */
package com.pelnenix.bearing.client.eventguide.reminders;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.model.Reminder;

/**
 * Lets the user pick how long before a session to be reminded, or remove the reminder. The target
 * fragment gets RESULT_OK with extra CREATED_OR_UPDATED: true when a reminder was saved, false when
 * removed.
 */
public class SessionDetailReminderDialogFrag extends DialogFragment {

    /**
     * Row i of the list is MINUTES_BEFORE[i]; each label is the reminder_minutes_before string
     * formatted with that number.
     */
    public static final int[] MINUTES_BEFORE = {5, 10, 15, 30, 60};

    private IRemindable remindable;
    /**
     * Starts at 0, so with no reminder, or one whose minutes are not in MINUTES_BEFORE, the
     * 5-minute row is checked; an existing 30-minute reminder sets it to 3.
     */
    private int checkedItem;

    /** A Parcelable remindable is kept in the arguments, so it survives recreation. */
    public void setRemindable(IRemindable remindable) {
        this.remindable = remindable;
        if (remindable instanceof Parcelable) {
            Bundle args = new Bundle();
            args.putParcelable("remindable", (Parcelable) remindable);
            setArguments(args);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the field is null and is read back from the arguments; a remindable
        // that was not Parcelable stays null.
        if (remindable == null && getArguments() != null) {
            remindable = getArguments().getParcelable("remindable");
        }
        final Reminder existing = Reminder.reminderFor(remindable);
        String[] labels = new String[MINUTES_BEFORE.length];
        for (int i = 0; i < MINUTES_BEFORE.length; i++) {
            labels[i] = getString(R.string.reminder_minutes_before, MINUTES_BEFORE[i]);
            if (existing != null && existing.getMinutesBefore() == MINUTES_BEFORE[i]) {
                checkedItem = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.reminder_dialog_title)
                .setSingleChoiceItems(labels, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkedItem = which;
                    }
                })
                .setPositiveButton(R.string.reminder_save, new DialogInterface.OnClickListener() {
                    // Saving reuses the existing reminder when there is one and otherwise builds a
                    // new Reminder, then sets it to the checked row's minutes.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        (existing != null ? existing : new Reminder()).updateFor(remindable, MINUTES_BEFORE[checkedItem]);
                        answer(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (existing != null) {
            builder.setNeutralButton(R.string.reminder_remove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    existing.delete();
                    answer(false);
                }
            });
        }
        return builder.create();
    }

    /**
     * Without a target fragment the result is dropped; the request code is the one given with
     * setTargetFragment.
     */
    private void answer(boolean createdOrUpdated) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                    new Intent().putExtra("CREATED_OR_UPDATED", createdOrUpdated));
        }
    }
}
