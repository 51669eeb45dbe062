package com.pelnenix.util.analytics;

import java.util.LinkedHashMap;

/**
 * Extra parameters of one tracked event, in the order they were put.
 */
public class TrackedParameterMap extends LinkedHashMap<TrackedParameterType, String> {
}
