/*
 * Sends form-encoded POST requests over HttpURLConnection and gives the body, or a failure, to an
 * IHttpClientListener on the caller's thread. Each request keeps its connection in openConnections
 * while it runs. This lets destroy, called from another thread, disconnect it and make the blocked
 * call end in onFail. onSuccess runs after the connection has been closed and removed from the
 * set; onFail runs before that.
 */
package com.lordarex.sdk.core.http;

import com.lordarex.sdk.core.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Blocking form POSTs; callers run them off the UI thread. destroy aborts the requests that are
 * still open, and the client stays usable afterwards.
 */
public class HttpClient {

    /**
     * 15 seconds, used separately as the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    private static HttpClient instance;

    /**
     * Guarded by its own monitor: post adds and removes connections here, and destroy disconnects
     * them.
     */
    private final Set<HttpURLConnection> openConnections = new HashSet<HttpURLConnection>();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Each request gets a connection of its own, so none is reused after the server went away.
     */
    public void init() {
        // A JVM-wide system property, so it also affects every other HttpURLConnection in the
        // process.
        System.setProperty("http.keepAlive", "false");
    }

    public void destroy() {
        synchronized (openConnections) {
            // Disconnecting here makes that request's blocking call throw, and post turns that
            // into onFail.
            for (HttpURLConnection connection : openConnections) {
                connection.disconnect();
            }
            // Once the set is cleared, post's later remove finds nothing, but post still
            // disconnects its own connection in finally.
            openConnections.clear();
        }
    }

    public void post(String url, Map params, IHttpClientListener listener) {
        // No token means no Authorization header is sent.
        post(url, null, params, listener);
    }

    /**
     * Posts params as a form; a token goes in the Authorization header. A connection error or a
     * status outside 2xx ends in onFail.
     */
    public void post(String url, String token, Map params, IHttpClientListener listener) {
        HttpURLConnection connection = null;
        String response;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            synchronized (openConnections) {
                openConnections.add(connection);
            }
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Matches encode, which URL-encodes keys and values as UTF-8.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
            // Getting the output stream opens the connection, so a refused or timed-out connect
            // throws here into the catch.
            OutputStream out = connection.getOutputStream();
            out.write(encode(params).getBytes("UTF-8"));
            out.close();

            // Sends the request and waits for the status line.
            int status = connection.getResponseCode();
            // A 302 or a 500, for example, ends here without the body being read.
            if (status < 200 || status > 299) {
                Log.e("ESDK", "http status " + status + " for " + url);
                listener.onFail();
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4 KB at a time until end of stream, keeping the whole body in memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            response = body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("ESDK", "http post failed: " + url, e);
            listener.onFail();
            return;
        } finally {
            // Runs on every path, so no finished connection stays in the set.
            if (connection != null) {
                synchronized (openConnections) {
                    openConnections.remove(connection);
                }
                connection.disconnect();
            }
        }
        // Called outside the try, so an exception thrown by onSuccess is not turned into onFail.
        listener.onSuccess(response);
    }

    /**
     * Keys and values become text through String.valueOf and are joined in the map's iteration
     * order. {a=x y, b=null} gives a=x+y&b=, and a null map gives an empty body.
     */
    private static String encode(Map params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                        .append(value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
        return form.toString();
    }
}
