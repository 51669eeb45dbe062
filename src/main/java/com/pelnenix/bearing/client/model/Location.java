package com.pelnenix.bearing.client.model;

/**
 * A place of the event where sessions are held.
 */
@DatabaseTable(tableName = "locations")
public class Location extends SyncObject {

    public String getName() { return getAsString("name"); }
}
