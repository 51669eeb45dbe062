/*
 * Loads surveys of one type from the surveys table. A survey matches when it is tied to a session
 * by activity_oid or to any of a set of tag names. Each row then gives its name and url.
 * SurveyType maps each constant to the string stored in survey_type.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A poll or survey attendees answer, linked to a session directly or through a tag name.
 */
@DatabaseTable(tableName = "surveys")
public class Survey extends SyncObject {

    public enum SurveyType {
        POLLING("polling"), STANDARD("standard");

        private final String dbValue;

        SurveyType(String dbValue) {
            this.dbValue = dbValue;
        }
    }

    /** Surveys of the type for the session itself or for one of the given tag names, by name. */
    public static List<Survey> getRelatedSurveys(Session session, Set<String> tagNames, SurveyType type) {
        // The args line up with the placeholders in order: the type, then the session oid, then
        // one per tag name.
        List<String> args = new ArrayList<>();
        args.add(type.dbValue);
        args.add(session.getOid());
        StringBuilder selection = new StringBuilder("survey_type = ? AND (activity_oid = ?");
        // With no tag names the selection stays survey_type = ? AND (activity_oid = ?).
        if (!tagNames.isEmpty()) {
            selection.append(" OR tag_name IN (");
            for (String tagName : tagNames) {
                // The first tag arrives while args holds exactly two entries, so it gets ? and
                // later ones ,?; e.g. tags {a, b} give tag_name IN (?,?).
                selection.append(args.size() > 2 ? ",?" : "?");
                args.add(tagName);
            }
            selection.append(')');
        }
        // Closes the parenthesis opened after AND, which keeps the OR inside it so the type filter
        // applies to both branches.
        selection.append(')');
        return find(Survey.class, selection.toString(), args.toArray(new String[0]), "name COLLATE NOCASE ASC");
    }

    public String getName() { return getAsString("name"); }
    public String getUrl() { return getAsString("url"); }

    public Survey() {
    }

    public Survey(Parcel source) {
        super(source);
    }

    public static final Parcelable.Creator<Survey> CREATOR = new Parcelable.Creator<Survey>() {
        public Survey createFromParcel(Parcel source) { return new Survey(source); }
        public Survey[] newArray(int size) { return new Survey[size]; }
    };
}
