/*
 * A mutable holder filled through setters, usually starting from build with a share type, and read
 * by SocialSharingHandler when it builds a post. build sets only the share type; every other field
 * stays null until its setter runs. A null image or network selection leaves that part out of the
 * post.
 */
package com.pelnenix.bearing.client.socialsharing.models;

import android.graphics.Bitmap;
import android.net.Uri;

import com.pelnenix.bearing.client.model.CompassItem;
import com.pelnenix.bearing.client.socialsharing.handlers.SocialNetworkSelectionHandler;

/**
 * What the user shares: a message about an entity of the event, optionally with a photo, and the
 * networks to share it to.
 */
public class SharedItem {

    private CompassItem.ShareType shareType;
    private String message;
    private String entityTableName;
    private String entityOid;
    /**
     * Holds a content Uri that the sharing handler opens with the content resolver.
     */
    private Uri imagePath;
    /**
     * The handler object itself is kept, not a copy, so networks added to it after this is set
     * still reach the post when it is sent.
     */
    private SocialNetworkSelectionHandler socialNetworkSelection;

    /**
     * Every field but the share type starts null.
     */
    public static SharedItem build(CompassItem.ShareType shareType) {
        SharedItem item = new SharedItem();
        item.setShareType(shareType);
        return item;
    }

    public CompassItem.ShareType getShareType() { return shareType; }
    public void setShareType(CompassItem.ShareType shareType) { this.shareType = shareType; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public String getEntityTableName() { return entityTableName; }
    public void setEntityTableName(String entityTableName) { this.entityTableName = entityTableName; }

    public String getEntityOid() { return entityOid; }
    public void setEntityOid(String entityOid) { this.entityOid = entityOid; }

    public Uri getImagePath() { return imagePath; }
    public void setImagePath(Uri imagePath) { this.imagePath = imagePath; }

    public void setImageThumbnail(Bitmap imageThumbnail) { }

    public SocialNetworkSelectionHandler getSocialNetworkSelection() { return socialNetworkSelection; }
    public void setSocialNetworkSelection(SocialNetworkSelectionHandler selection) { this.socialNetworkSelection = selection; }
}
