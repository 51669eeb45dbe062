/*
 * Decides which session-scheduling dialog to show and builds it from a dialog-type string. The
 * deprecated path picks a type from the user's login state and a required auth level. It then
 * builds an AlertDialogFragment whose arguments carry that type, so getDialogTypeFromAlertDialog
 * can recover it later from the fragment. The newer path returns a
 * DefaultAlertDialogFragment.Builder holding only the texts that type defines. Building the
 * optional-login dialog on either path writes the loginToSyncSchedule setting, which the type
 * picker reads back, so building has a side effect.
 */
package com.pelnenix.util;

import android.os.Bundle;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.detail.SubsessionHelper;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.model.AppSetting;
import com.pelnenix.bearing.client.util.requesthandler.RequestHandler;
import com.pelnenix.bearing.client.view.DefaultAlertDialogFragment;

/**
 * Has no fields: every method works only from its arguments and static helpers, so any instance
 * serves any caller.
 */
public class ScheduleDialogHelper {

    /**
     * Turns a type from getSchedulingActionPrerequisitesDialogType into a fragment with title,
     * message and two button texts, then attaches the type and any extras as arguments.
     */
    @Deprecated
    public AlertDialogFragment buildSessionCapacityDialog(String dialogType, AlertDialogFragment.DialogOnClickListener dialogOnClickListener, Bundle extras) {
        // -1 means no resource; a type not matched below leaves all four at -1, and they are
        // passed to buildDialog as they are.
        int titleResId = -1;
        int messageResId = -1;
        int positiveBtnResId = -1;
        int negativeBtnResId = -1;

        switch (dialogType) {
            case "sessionSchedulingDialog-general-login-optional":
                // Stores true under the key that getSchedulingActionPrerequisitesDialogType
                // checks, so the optional prompt is not picked again while that setting stays
                // enabled.
                AppSetting.saveSettingValueForName(Boolean.TRUE.toString(), "loginToSyncSchedule");
                titleResId = R.string.optional_login_dialog_title;
                messageResId = R.string.optional_login_dialog_body;
                positiveBtnResId = R.string.universal_login_action;
                negativeBtnResId = R.string.universal_continue;
                break;
            case "sessionSchedulingDialog-general-login-required":
                titleResId = R.string.universal_must_be_logged_in;
                messageResId = R.string.universal_log_in_to_continue;
                positiveBtnResId = R.string.universal_login_action;
                negativeBtnResId = R.string.universal_cancel;
                break;
            // Callers get null for this type and must check for it before showing anything.
            case "sessionScheduleingDialog-none":
                return null;
            default:
                break;
        }

        AlertDialogFragment schedprereqDialogFragment = AlertDialogFragment.buildDialog(titleResId, messageResId, positiveBtnResId, negativeBtnResId, dialogOnClickListener);
        Bundle args = new Bundle();

        // getDialogTypeFromAlertDialog reads this key back; extras are added afterwards, so an
        // extras entry under the same key replaces the type.
        args.putString("SessionSchedulingDialogType", dialogType);
        if (extras != null) {
            args.putAll(extras);
        }

        schedprereqDialogFragment.setArguments(args);

        return schedprereqDialogFragment;
    }

    @Deprecated
    public String getSchedulingActionPrerequisitesDialogType(int requiredAuthLevel) {
        // Any path not changed below returns this no-dialog type.
        String dialogType = "sessionScheduleingDialog-none";
        boolean isUserLoggedIn = AuthenticationHelper.isAuthenticated();

        // A logged-in user never needs a prompt, whatever the level.
        if (!isUserLoggedIn) {
            // Example: logged out with level 1 and the setting not enabled gives the optional
            // type; level 2 always gives the required type; level 0 or 3 gives none.
            switch (requiredAuthLevel) {
                case 1:
                    if (!AppSetting.settingEnabledForKey("loginToSyncSchedule")) {
                        dialogType = "sessionSchedulingDialog-general-login-optional";
                    }
                    break;
                case 2:
                    dialogType = "sessionSchedulingDialog-general-login-required";
                    break;
                default:
                    break;
            }
        }

        return dialogType;
    }

    /**
     * Only the positive click is handled: it calls redirectToLoginPage with the dialog's host
     * activity and two false flags.
     */
    public AlertDialogFragment.DialogOnClickListener getDefaultRequireLoginClickListener() {
        return new AlertDialogFragment.DialogOnClickListener() {
            @Override
            public void doPositiveClick(AlertDialogFragment dialog) {
                AuthenticationHelper.redirectToLoginPage(dialog.getActivity(), false, false);
            }
        };
    }

    public String getDialogTypeFromAlertDialog(AlertDialogFragment alertDialogFrag) {
        String dialogType = "sessionScheduleingDialog-none";
        // With no arguments, or no stored type, the result stays none.
        if (alertDialogFrag.getArguments() != null) {
            String argumentDialogType = alertDialogFrag.getArguments().getString("SessionSchedulingDialogType", "sessionScheduleingDialog-none");
            // Only the two login types are recognized; any other stored value, including the
            // capacity types, maps to none.
            switch (argumentDialogType) {
                case "sessionSchedulingDialog-general-login-required":
                    dialogType = "sessionSchedulingDialog-general-login-required";
                    break;
                case "sessionSchedulingDialog-general-login-optional":
                    dialogType = "sessionSchedulingDialog-general-login-optional";
                    break;
            }
        }
        return dialogType;
    }

    public DefaultAlertDialogFragment.Builder buildDialogFromDialogType(String dialogType) {
        int titleResId = -1;
        int messageResId = -1;
        int positiveBtnResId = -1;
        int negativeBtnResId = -1;

        // Switching on a null String throws NullPointerException, so dialogType must not be null.
        switch (dialogType) {
            case "sessionScheduleingDialog-none":
                return null;
            case "sessionSchedulingDialog-general-login-optional": {
                // Same setting write as the deprecated builder, so the optional prompt is not
                // picked again.
                AppSetting.saveSettingValueForName(Boolean.TRUE.toString(), "loginToSyncSchedule");
                titleResId = R.string.optional_login_dialog_title;
                messageResId = R.string.optional_login_dialog_body;
                positiveBtnResId = R.string.universal_login_action;
                negativeBtnResId = R.string.universal_continue;
                break;
            }

            case "sessionSchedulingDialog-general-login-required": {
                titleResId = R.string.universal_must_be_logged_in;
                messageResId = R.string.universal_log_in_to_continue;
                positiveBtnResId = R.string.universal_login_action;
                negativeBtnResId = R.string.universal_cancel;
                break;
            }

            case "sessionSchedulingDialog-limited-capacity-login-required": {
                titleResId = R.string.session_capacity_login_modal_header;
                messageResId = R.string.session_capacity_login_modal_body;
                positiveBtnResId = R.string.universal_login_action;
                negativeBtnResId = R.string.universal_cancel;
                break;
            }

            case "sessionSchedulingDialog-umlimited-capacity-login-required": {
                titleResId = R.string.session_capacity_login_modal_header;
                messageResId = R.string.session_capacity_login_modal_unlimited_capacity_body;
                positiveBtnResId = R.string.universal_login_action;
                negativeBtnResId = R.string.universal_cancel;
                break;
            }
            case "sessionSchedulingDialog-session-capacity-register": {
                titleResId = R.string.session_capacity_reserve_modal_header;
                messageResId = R.string.session_capacity_reserve_modal_body;
                positiveBtnResId = R.string.universal_reserve;
                negativeBtnResId = R.string.universal_cancel;
                break;
            }
            case "sessionSchedulingDialog-session-capacity-unregister": {
                titleResId = R.string.session_capacity_unreserve_modal_header;
                messageResId = R.string.session_capacity_unreserve_modal_body;
                positiveBtnResId = R.string.universal_remove;
                negativeBtnResId = R.string.universal_cancel;
                break;
            }
            // The offline cases set no negative text, so the builder gets a single OK button.
            case "sessionSchedulingDialog-session-capacity-register-offline": {
                titleResId = R.string.universal_device_offline_header;
                messageResId = R.string.session_capacity_offline_reserve_spot_body;
                positiveBtnResId = R.string.universal_ok;
                break;
            }
            case "sessionSchedulingDialog-session-capacity-unregister-offline": {
                titleResId = R.string.universal_device_offline_header;
                messageResId = R.string.session_capacity_offline_unreserve_spot_body;
                positiveBtnResId = R.string.universal_ok;
                break;
            }
            // An unknown type keeps every id at -1 and yields an empty builder rather than null.
            default: break;
        }

        DefaultAlertDialogFragment.Builder builder = new DefaultAlertDialogFragment.Builder();
        // Each setter runs only for ids a case assigned. For example, the register-offline type
        // sets title, message and positive text and skips the negative one.
        if (titleResId != -1) {
            builder.setTitle(titleResId);
        }

        if (messageResId != -1) {
            builder.setMessage(messageResId);
        }

        if (positiveBtnResId != -1) {
            builder.setPositiveButtonText(positiveBtnResId);
        }

        if (negativeBtnResId != -1) {
            builder.setNegativeButtonText(negativeBtnResId);
        }

        return builder;
    }

    /**
     * Build a {@link DefaultAlertDialogFragment.Builder} with items for choosing whether to schedule
     * the full session or a subsession.
     */
    public DefaultAlertDialogFragment.Builder buildFullOrSubsessionDialogForScheduling(String dialogType, RequestHandler requestHandler) {
        DefaultAlertDialogFragment.Builder builder = new DefaultAlertDialogFragment.Builder();
        builder.setTitle(SubsessionHelper.getTitle(dialogType));
        // The items come from SubsessionHelper, and requestHandler is passed to setItems with
        // them.
        builder.setItems(SubsessionHelper.getItems(), requestHandler);
        return builder;
    }
}
