package com.pelnenix.bearing.analytics;

import static org.junit.Assert.assertEquals;

import com.pelnenix.util.analytics.TrackedParameterContext;
import com.pelnenix.util.analytics.TrackedParameterValue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEngineTest {

    @Test
    public void eventIsRecordedUnderTrackedStringsNotConstantNames() {
        AnalyticsEngine.logEventScheduleItem(TrackedParameterContext.ACTION_CONTEXT_COMPASS,
                TrackedParameterValue.EVENT_SCHEDULE_ITEM_TYPE_ENTITY,
                TrackedParameterValue.EVENT_SCHEDULE_ITEM_ACTION_CANCELED, 0, null);

        List<AnalyticsEngine.TrackedEvent> events = AnalyticsEngine.getRecordedEvents();
        AnalyticsEngine.TrackedEvent event = events.get(events.size() - 1);
        assertEquals("event_schedule_item", event.name);
        assertEquals("event_compass", event.parameters.get("context"));
        assertEquals("entity", event.parameters.get("item_type"));
        assertEquals("canceled", event.parameters.get("action"));
    }
}
