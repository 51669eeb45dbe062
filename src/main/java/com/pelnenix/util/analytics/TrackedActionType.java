/*
 * Lists the user actions sent to analytics, each paired with the exact name under which it is
 * tracked. toString returns that name rather than the constant name, so passing a constant where a
 * String is expected sends the tracked name; name() still returns the Java identifier. The tracked
 * names do not follow one format: most are lower snake case, but a few use capitals and spaces.
 */
package com.pelnenix.util.analytics;

public enum TrackedActionType {
    // System
    APP_SESSION_STARTED("app_session_started"),
    APP_SESSION_ENDED("app_session_ended"),
    APP_PAGE_VIEWED("app_page_viewed"),

    // Account
    ACCOUNT_AUTH("account_auth"),
    ACCOUNT_PRIVACY_SETTINGS("account_privacy_settings"),

    // CC^3
    EVENT_DOWNLOADED("event_downloaded"),
    EVENT_REMOVED("event_removed"),
    EVENT_SESSION_STARTED("event_session_started"),
    EVENT_SESSION_ENDED("event_session_ended"),
    EVENT_ITEM_SELECTED("event_item_selected"),
    EVENT_EXTRAS_OPENED("event_extras_opened"),
    EVENT_TWITTER_TWEETS("event_twitter_tweets"),
    EVENT_MY_SCHEDULE_VIEWED("event_my_schedule_viewed"),


    // Compass
    EVENT_COMPASS_VIEWED("event_compass_viewed"),

    // Guide
    EVENT_PAGE_VIEWED("event_page_viewed"),
    EVENT_BANNER_TAPPED("event_banner_tapped"),
    EVENT_NOTE_TAKEN("event_note_taken"),
    EVENT_BOOKMARK_CREATED("event_bookmark_created"),
    EVENT_REMINDER_SET("event_reminder_set"),
    EVENT_PHOTO_TAKEN("event_photo_taken"),
    EVENT_PHOTO_VIEWED("event_photo_viewed"),
    EVENT_RATING_TAPPED("event_rating_tapped"),
    EVENT_LOCATION_NAVIGATED("event_location_navigated"),

    // CheckIn
    EVENT_CHECKED_IN("event_checked_in"),
    EVENT_TAG_TAPPED("event_tag_tapped"),

    // CONTENT
    EVENT_ATTACHMENT_VIEWED("event_attachment_viewed"),

    // LINKS
    EVENT_EXTERNAL_LINK_VIEWED("event_external_link_viewed"),

    // Contacts
    EVENT_CONTACT_SHARED("event_contact_shared"),
    EVENT_CONTACT_ACCEPTED("event_contact_accepted"),
    EVENT_CONTACT_IGNORED("event_contact_ignored"),
    EVENT_CONTACT_REMOVED("event_contact_removed"),

    /**
     * Its tracked name is the single capitalized word "Event", unlike the snake-case names around
     * it.
     */
    EVENT("Event"),
    EVENT_PUSH_NOTIFICATION_VIEWED("event_push_viewed"),
    EVENT_MESSAGE_END("event_message_end"),

    // Filter
    EVENT_FILTER_APPLIED("event_filter_applied"),

    // Browser
    WEB_VIEW("web_view"),

    // QR Code
    QR_SCAN("qr_scan"),

    // Social
    EVENT_SOCIAL_ACTION("event_social_action"),

    // Share
    SHARE_ITEM("event_share_item"),

    // Beacon
    EVENT_BEACON_TRIGGERED("event_beacon_triggered"),

    // Data Export
    EVENT_DATA_EXPORT("event_data_export"),
    EVENT_SCHEDULE_ITEM("event_schedule_item"),

    // Survey
    EVENT_SURVEY_ACTION("event_survey_action"),

    // Lead capture
    EVENT_LEAD_ACTION("event_lead_action"),

    // Staggered Alerts
    EVENT_ALERT_ACTION("event_alert_action"),

    // Live Q&A
    LIVE_QA_ACTION("Live QA Action"),

    // Event Directory
    EVENT_DIRECTORY_ACTION("Event Directory Action"),

    // Prompt Login Profile
    PROFILE_ACTION("Profile Action")
    ;

    /**
     * Set only by the constructor and never reassigned, so each constant's tracked name is fixed.
     */
    private String action;

    TrackedActionType(String action) {
        this.action = action;
    }

    /**
     * Call toString() to get the action name as it is tracked.
     */
    @Override
    public String toString() {
        // Returns the per-constant string, so SHARE_ITEM yields "event_share_item", not its
        // constant name.
        return action;
    }
}
