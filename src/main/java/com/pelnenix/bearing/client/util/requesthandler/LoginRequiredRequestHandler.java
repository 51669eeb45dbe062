/*
 * Gates the handler chain on login: an authenticated user's request goes straight to the
 * successor. Otherwise a dialog chosen by the dialog type is shown with a LoginRequestHandler on
 * its positive button, and the request is reported failed. The dialog type follows the base
 * successor data in the parcel.
 */
package com.pelnenix.bearing.client.util.requesthandler;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.util.request.Request;
import com.pelnenix.bearing.client.view.DefaultAlertDialogFragment;
import com.pelnenix.util.ScheduleDialogHelper;

public class LoginRequiredRequestHandler extends RequestHandler {
    private String dialogType;

    public LoginRequiredRequestHandler() {
    }

    public LoginRequiredRequestHandler(Parcel source) {
        readFromParcel(source);
    }

    @Override
    protected void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        dialogType = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setLoginRequiredDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    @Override
    public void executeRequest(Request request) {
        // In the unauthenticated branch the request itself is not handed to the login dialog, so
        // it ends here with onRequestFailed.
        if (AuthenticationHelper.isAuthenticated()) {
            runNextRequestHandler(request);
        } else {

            // When the helper returns no builder, no dialog is shown, but the request still fails
            // below.
            DefaultAlertDialogFragment.Builder builder = new ScheduleDialogHelper().buildDialogFromDialogType(dialogType);
            if (builder != null) {
                builder.setPositiveRequestHandler(new LoginRequestHandler());

                // Only an ApplicationDelegate context can show the dialog; with any other context
                // the dialog is skipped.
                if (ApplicationDelegate.getContext() instanceof ApplicationDelegate) {
                    ((ApplicationDelegate) ApplicationDelegate.getContext()).showDialog(builder.build(), DefaultAlertDialogFragment.TAG);
                }
            }

            request.onRequestFailed();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(dialogType);
    }

    public static final Parcelable.Creator<LoginRequiredRequestHandler> CREATOR = new Parcelable.Creator<LoginRequiredRequestHandler>() {
        @Override
        public LoginRequiredRequestHandler createFromParcel(Parcel source) {
            return new LoginRequiredRequestHandler(source);
        }

        @Override
        public LoginRequiredRequestHandler[] newArray(int size) {
            return new LoginRequiredRequestHandler[size];
        }
    };
}
