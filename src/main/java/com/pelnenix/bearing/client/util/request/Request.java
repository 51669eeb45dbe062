/*
 * Holds a request's dialog answer, a flag plus an integer choice, and parcels both so the request
 * can cross components while handlers pass it along. Subclasses supply the cancel and failure
 * reactions.
 */
package com.pelnenix.bearing.client.util.request;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class Request implements Parcelable {

    public static final String TAG = Request.class.getName();

    private boolean dialogResponded = false;
    private int dialogResponse = 0;

    public boolean hasDialogResponded() {
        return dialogResponded;
    }

    public int getDialogResponse() {
        return dialogResponse;
    }

    public void clearDialogResponse() {
        dialogResponded = false;
        dialogResponse = 0;
    }

    public void setDialogResponse(int dialogResponse) {
        this.dialogResponse = dialogResponse;
        dialogResponded = true;
    }

    /**
     * Reads the flag byte, then the int, mirroring writeToParcel; subclasses must call this before
     * reading their own fields.
     */
    protected void readFromParcel(Parcel source) {
        dialogResponded = source.readByte() != 0;
        dialogResponse = source.readInt();
    }

    public abstract void onRequestCancelled();

    public abstract void onRequestFailed();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (dialogResponded ? 1 : 0));
        dest.writeInt(dialogResponse);
    }
}
