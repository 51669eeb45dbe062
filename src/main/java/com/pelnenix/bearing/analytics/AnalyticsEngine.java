package com.pelnenix.bearing.analytics;

import android.os.Bundle;

import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterContext;
import com.pelnenix.util.analytics.TrackedParameterMap;
import com.pelnenix.util.analytics.TrackedParameterType;
import com.pelnenix.util.analytics.TrackedParameterValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records analytics events under the tracked strings of the Tracked* enums (their toString), never
 * their constant names. The upload service is not rebuilt: recorded events stay in memory, readable
 * through getRecordedEvents; that list is its stand-in.
 */
public class AnalyticsEngine {

    private static final List<TrackedEvent> recordedEvents = Collections.synchronizedList(new ArrayList<>());

    /** One recorded event: its tracked action name and its parameters by tracked name. */
    public static class TrackedEvent {
        public final String name;
        public final Map<String, String> parameters = new LinkedHashMap<>();

        TrackedEvent(Object name) {
            this.name = String.valueOf(name);
        }

        TrackedEvent with(TrackedParameterType key, Object value) {
            parameters.put(key.toString(), value == null ? null : value.toString());
            return this;
        }

        @Override
        public String toString() {
            return name + parameters;
        }
    }

    /** The arguments are the page's fragment arguments; this stand-in does not record them. */
    public static void pageViewed(TrackedActionType action, TrackedParameterType viewType, String tableName,
                                  Bundle arguments, TrackedParameterMap parameters) {
        TrackedEvent event = new TrackedEvent(action)
                .with(TrackedParameterType.VIEW_TYPE, viewType)
                .with(TrackedParameterType.ENTITY_TABLE_NAME, tableName);
        if (parameters != null) {
            for (Map.Entry<TrackedParameterType, String> entry : parameters.entrySet()) {
                event.with(entry.getKey(), entry.getValue());
            }
        }
        record(event);
    }

    public static void logEventAlertAction(TrackedParameterValue alertType, TrackedParameterValue action,
                                           String oid, String tableName) {
        record(new TrackedEvent(TrackedActionType.EVENT_ALERT_ACTION)
                .with(TrackedParameterType.ALERT_TYPE, alertType)
                .with(TrackedParameterType.ACTION, action)
                .with(TrackedParameterType.ENTITY_OID, oid)
                .with(TrackedParameterType.ENTITY_TABLE_NAME, tableName));
    }

    public static void logDetailPageMetrics(TrackedActionType action, String tableName, String oid) {
        record(new TrackedEvent(action)
                .with(TrackedParameterType.ENTITY_TABLE_NAME, tableName)
                .with(TrackedParameterType.ENTITY_OID, oid));
    }

    /**
     * scheduleItem is the item acted on (a model ScheduleItem); this stand-in records the
     * context, type, action and count only.
     */
    public static void logEventScheduleItem(TrackedParameterContext context, TrackedParameterValue type,
                                            TrackedParameterValue action, int count, Object scheduleItem) {
        record(new TrackedEvent(TrackedActionType.EVENT_SCHEDULE_ITEM)
                .with(TrackedParameterType.ACTION_CONTEXT, context)
                .with(TrackedParameterType.ITEM_TYPE, type)
                .with(TrackedParameterType.ACTION, action)
                .with(TrackedParameterType.ITEM_COUNT, count));
    }

    /** A copy of the events recorded so far, oldest first. */
    public static List<TrackedEvent> getRecordedEvents() {
        synchronized (recordedEvents) {
            return new ArrayList<>(recordedEvents);
        }
    }

    private static void record(TrackedEvent event) {
        recordedEvents.add(event);
    }
}
