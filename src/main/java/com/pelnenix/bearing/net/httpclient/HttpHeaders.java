package com.pelnenix.bearing.net.httpclient;

/**
 * The header fields of a hub answer, as the result callbacks take them; no caller reads them.
 */
public class HttpHeaders {
}
