package com.pelnenix.bearing.client.model;

/**
 * Something the user shared about an entity of the event: a check-in, a photo or a post.
 */
@DatabaseTable(tableName = "compass_items")
public class CompassItem extends SyncObject {

    public enum ShareType {
        CHECKIN, ENTITY, PHOTO
    }
}
