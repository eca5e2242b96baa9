/*
 * Performs one HTTPS GET and returns its status code and UTF-8 body as an HttpResponse. execute
 * builds the URL through appendQuery and buildQuery, applies the headers collected by addHeader,
 * and reads the body with readStream. Checked IOExceptions leave execute unchecked through
 * sneakyThrow.
 */
package net.jalvovia;

import app.async.ThreadGuard;
import logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Joins the pairs as key=value separated by &, in the map's iteration order. Values are UTF-8
     * URL-encoded, a null value gives key= and keys go in as given. For example {q: "a b"} gives
     * q=a+b, and an empty map gives an empty string.
     */
    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        Map.Entry<String, String> pair = iterator.next();
        query.append(pair.getKey()).append("=").append(pair.getValue() != null ? URLEncoder.encode(pair.getValue(), "UTF-8") : "");

        while(iterator.hasNext()) {
            pair = iterator.next();
            query.append("&").append(pair.getKey()).append("=").append(pair.getValue() != null ? URLEncoder.encode(pair.getValue(), "UTF-8") : "");
        }

        return query.toString();
    }

    private String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String query = this.buildQuery(params);
        if (query.isEmpty()) {
            return url;
        } else {
            if (url.contains("?")) {
                if (url.endsWith("&")) {
                    url = url + query;
                } else {
                    url = url + "&" + query;
                }
            } else {
                url = url + "?" + query;
            }

            return url;
        }
    }

    private String readStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

        char[] buffer = new char[8192];
        StringBuilder result;
        int charsRead;
        // The loop body is empty because each chunk is appended in the update clause, until read
        // returns -1.
        for(result = new StringBuilder(); (charsRead = reader.read(buffer)) != -1; result.append(buffer, 0, charsRead)) {
        }

        return result.toString();
    }

    public HttpResponse execute() {
        try {
            ThreadGuard.assertBackgroundThread();
            HttpsURLConnection connection = null;
            InputStream inputStream = null;
            String response = null;

            HttpResponse result;
            try {
                String finalUrl = this.appendQuery(this.url, this.params);
                Logger.log.info("GET Request URL: " + finalUrl);
                URL urlObj = new URL(finalUrl);
                connection = (HttpsURLConnection)urlObj.openConnection();
                // A stalled server surfaces as an IOException after 10000 ms instead of blocking
                // the calling thread.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");

                // Headers must be set before connect, since request properties cannot change once
                // the connection is open.
                for(Map.Entry<String, String> entry : this.headers.entrySet()) {
                    connection.addRequestProperty(entry.getKey(), entry.getValue());
                }

                connection.connect();
                // The status code is read first because getInputStream throws an IOException for
                // error statuses such as 404.
                int responseCode = connection.getResponseCode();
                inputStream = connection.getInputStream();
                if (inputStream != null) {
                    response = this.readStream(inputStream);
                }

                result = new HttpResponse(responseCode, response);
            } catch (Throwable e) {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }

                throw e;
            }

            if (inputStream != null) {
                inputStream.close();
            }

            connection.disconnect();
            return result;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns this so calls can be chained; a repeated key replaces the earlier value.
     */
    public HttpGetRequest addHeader(String key, String value) {
        this.headers.put(key, value);
        return this;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the checked exception passes out unchanged.
        throw (T) thrown;
    }
}
