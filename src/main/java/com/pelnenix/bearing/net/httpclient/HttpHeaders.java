package com.pelnenix.bearing.net.httpclient;

import java.util.List;
import java.util.Map;

/**
 * The header fields of a hub answer.
 */
public class HttpHeaders {

    private final Map<String, List<String>> fields;

    public HttpHeaders(Map<String, List<String>> fields) {
        this.fields = fields;
    }
}
