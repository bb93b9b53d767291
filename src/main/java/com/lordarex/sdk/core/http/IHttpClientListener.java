package com.lordarex.sdk.core.http;

/**
 * The answer of one HttpClient request: the response body, or a failure to get one.
 */
public interface IHttpClientListener {

    void onSuccess(String response);

    /**
     * Gets no reason; HttpClient only logs the cause.
     */
    void onFail();
}
