/*
 * Reads asset rows by column name and lists an entity's assets for one usage, ordered by name. It
 * parcels through CREATOR, which rebuilds an Asset from the Parcel through the SyncObject
 * constructor.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A file attached to an entity: an image (asset_usage "main" or "detail") or a document, or a
 * photo users shared.
 */
@DatabaseTable(tableName = "assets")
public class Asset extends SyncObject {

    /**
     * All three filters must match, and names sort case-insensitively, so "apple" comes before
     * "Banana".
     */
    public static List<Asset> assetsFor(String tableName, String entityOid, String usage) {
        return find(Asset.class, "entity_table_name = ? AND entity_oid = ? AND asset_usage = ?",
                new String[]{tableName, entityOid, usage}, "name COLLATE NOCASE ASC");
    }

    public String getName() { return getAsString("name"); }
    public String getAssetType() { return getAsString("asset_type"); }
    public String getAssetUrl() { return getAsString("asset_url"); }

    public Asset() {
    }

    /**
     * Used by CREATOR; the superclass reads the parcel's contents.
     */
    public Asset(Parcel source) {
        super(source);
    }

    public static final Parcelable.Creator<Asset> CREATOR = new Parcelable.Creator<Asset>() {
        public Asset createFromParcel(Parcel source) { return new Asset(source); }
        public Asset[] newArray(int size) { return new Asset[size]; }
    };
}
