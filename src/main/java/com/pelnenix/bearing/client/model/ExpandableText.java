/*
 * Pairs a fixed text with a changeable expanded flag and parcels both, so the collapsed or
 * expanded state survives.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A long text shown collapsed until the user expands it.
 */
public class ExpandableText implements Parcelable {

    private final String text;
    /**
     * Starts false, so a new text shows collapsed.
     */
    private boolean expanded;

    public ExpandableText(String text) {
        this.text = text;
    }

    public String getText() { return text; }

    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // The flag is written as 1 or 0 after the text; createFromParcel reads in this same order
        // and treats only 1 as expanded.
        dest.writeInt(expanded ? 1 : 0);
    }

    public static final Parcelable.Creator<ExpandableText> CREATOR = new Parcelable.Creator<ExpandableText>() {
        public ExpandableText createFromParcel(Parcel source) {
            ExpandableText text = new ExpandableText(source.readString());
            text.expanded = source.readInt() == 1;
            return text;
        }

        public ExpandableText[] newArray(int size) {
            return new ExpandableText[size];
        }
    };
}
