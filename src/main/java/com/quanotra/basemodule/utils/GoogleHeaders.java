package com.quanotra.basemodule.utils;

import com.google.api.client.http.HttpHeaders;

/**
 * HTTP headers that name the calling application in the User-Agent header.
 */
public class GoogleHeaders extends HttpHeaders {

    /**
     * Replaces the User-Agent, so the last name set wins.
     */
    public void setApplicationName(String applicationName) {
        setUserAgent(applicationName);
    }
}
