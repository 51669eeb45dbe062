/*
 * Base of a chain of responsibility: each handler may hold one successor, and
 * runNextRequestHandler passes a request on to it. The chain is parceled recursively, so a chain
 * rebuilt from a parcel keeps its order.
 */
package com.pelnenix.bearing.client.util.requesthandler;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.util.request.Request;

public abstract class RequestHandler implements Parcelable {
    protected RequestHandler successorReqeust;

    public void setSuccessorRequest(RequestHandler requestHandler) {
        this.successorReqeust = requestHandler;
    }

    protected void readFromParcel(Parcel source) {
        // A flag byte says whether a successor follows; its class is written first so its own
        // class loader can unparcel it.
        boolean hasSuccessorRequest = source.readByte() != 0;
        if (hasSuccessorRequest) {
            Class requestClass = (Class) source.readSerializable();
            successorReqeust = source.readParcelable(requestClass.getClassLoader());
        }
    }

    public abstract void executeRequest(Request request);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        boolean hasSuccessorRequest = (successorReqeust != null);

        dest.writeByte((byte) (hasSuccessorRequest ? 1 : 0));
        if (hasSuccessorRequest) {
            dest.writeSerializable(successorReqeust.getClass());
            dest.writeParcelable(successorReqeust, flags);
        }
    }

    protected void runNextRequestHandler(Request request) {
        // Without a successor the request is dropped with no callback; the dialog answer is
        // cleared so the next handler starts fresh.
        if (successorReqeust != null) {
            if(request!=null) {
                request.clearDialogResponse();
            }

            successorReqeust.executeRequest(request);
        }
    }
}
