package com.pelnenix.bearing.net.httpclient;

import java.util.List;
import java.util.Map;

/**
 * The header fields of a hub answer.
 */
public class HttpHeaders {

    public HttpHeaders(Map<String, List<String>> fields) {
    }
}
