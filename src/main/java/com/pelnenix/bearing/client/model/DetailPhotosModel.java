/*
 * Holds the two photo lists of a detail page, where null means not yet loaded, and merges them for
 * display with planner photos first. The setters copy the lists they are given, and
 * clearUserCreatedPhotos puts the user list back in its unloaded state. Parcelling carries both
 * lists but not the callback, so a restored model has a null callback until one is set again.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.eventguide.detail.adapter.SessionDetailMainCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a detail page: those the planner attached and those users shared, each list
 * null until loaded.
 */
public class DetailPhotosModel implements Parcelable {

    private List<Asset> plannerCreatedPhotos;
    private List<Asset> userCreatedPhotos;
    private SessionDetailMainCallback callback;

    public DetailPhotosModel() {
    }

    public boolean isPlannerPhotosLoaded() { return plannerCreatedPhotos != null; }
    public boolean isUserPhotosLoaded() { return userCreatedPhotos != null; }

    /**
     * Copying means later changes to the caller's list do not reach the model; a null argument
     * throws, because ArrayList cannot copy null.
     */
    public void setPlannerCreatedPhotos(List<Asset> photos) { plannerCreatedPhotos = new ArrayList<>(photos); }
    public void setUserCreatedPhotos(List<Asset> photos) { userCreatedPhotos = new ArrayList<>(photos); }
    public void clearUserCreatedPhotos() { userCreatedPhotos = null; }

    /**
     * Gives zero both before loading and when the loaded list is empty.
     */
    public int plannerPhotosCount() { return plannerCreatedPhotos == null ? 0 : plannerCreatedPhotos.size(); }

    /** Planner photos first, then user photos. */
    public List<Asset> getAllPhotos() {
        List<Asset> all = new ArrayList<>();
        if (plannerCreatedPhotos != null) all.addAll(plannerCreatedPhotos);
        if (userCreatedPhotos != null) all.addAll(userCreatedPhotos);
        return all;
    }

    public SessionDetailMainCallback getSessionDetailMainCallback() { return callback; }
    public void setSessionDetailMainCallback(SessionDetailMainCallback callback) { this.callback = callback; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lists must be written in the same order createFromParcel reads them. A null list is
        // written as a marker and read back as null, so the unloaded state survives parcelling.
        dest.writeTypedList(plannerCreatedPhotos);
        dest.writeTypedList(userCreatedPhotos);
    }

    public static final Parcelable.Creator<DetailPhotosModel> CREATOR = new Parcelable.Creator<DetailPhotosModel>() {
        public DetailPhotosModel createFromParcel(Parcel source) {
            DetailPhotosModel model = new DetailPhotosModel();
            model.plannerCreatedPhotos = source.createTypedArrayList(Asset.CREATOR);
            model.userCreatedPhotos = source.createTypedArrayList(Asset.CREATOR);
            return model;
        }

        public DetailPhotosModel[] newArray(int size) {
            return new DetailPhotosModel[size];
        }
    };
}
