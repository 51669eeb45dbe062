package com.pelnenix.syncclient.model;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void syncJsonBecomesColumnValues() throws Exception {
        String json = "{\"oid\":\"s1\",\"name\":\"Keynote\",\"track_oid\":\"t1\",\"is_all_day\":true,"
                + "\"start_datetime\":\"2026-05-01T09:00:00Z\",\"subsessions\":[{\"oid\":\"x\"}],\"unknown\":1}";
        ContentValues values = new ObjectMapper().readValue(json, Session.class).parse();

        assertEquals("s1", values.getAsString("oid"));
        assertEquals("Keynote", values.getAsString("name"));
        assertEquals("t1", values.getAsString("track_oid"));
        assertEquals(Boolean.TRUE, values.getAsBoolean("is_all_day"));
        assertEquals("2026-05-01T09:00:00Z", values.getAsString("start_datetime"));
        assertEquals(24, values.size());
    }
}
