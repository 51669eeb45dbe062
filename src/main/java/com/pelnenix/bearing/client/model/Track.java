package com.pelnenix.bearing.client.model;

/**
 * A track of the event's sessions, shown with its colour.
 */
@DatabaseTable(tableName = "tracks")
public class Track extends SyncObject {

    public String getName() { return getAsString("name"); }

    /** The colour as the hub sends it, e.g. "#FF8800". */
    public String getColor() { return getAsString("color"); }
}
