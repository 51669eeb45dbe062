/*
 * Reads presenter rows by column name and finds the presenters of one session through the
 * activity_presenters link table. It parcels through CREATOR, which rebuilds a Presenter through
 * the SyncObject constructor.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A person presenting sessions.
 */
@DatabaseTable(tableName = "presenters")
public class Presenter extends SyncObject {

    /** The presenters linked to the session through activity_presenters, by name. */
    public static List<Presenter> getPresentersForActivityWithRelatedItems(String activityOid) {
        // The subquery collects the presenter oids linked to the session. IN returns each
        // presenter once even if it is linked twice, and names sort case-insensitively.
        return find(Presenter.class,
                "oid IN (SELECT presenter_oid FROM activity_presenters WHERE activity_oid = ?)",
                new String[]{activityOid}, "name COLLATE NOCASE ASC");
    }

    public String getName() { return getAsString("name"); }
    public String getTitle() { return getAsString("title"); }
    public String getCompany() { return getAsString("company"); }

    public Presenter() {
    }

    public Presenter(Parcel source) {
        super(source);
    }

    public static final Parcelable.Creator<Presenter> CREATOR = new Parcelable.Creator<Presenter>() {
        public Presenter createFromParcel(Parcel source) { return new Presenter(source); }
        public Presenter[] newArray(int size) { return new Presenter[size]; }
    };
}
