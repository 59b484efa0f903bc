/*
 * Performs one HTTP exchange through an injected connector and folds every outcome into an
 * HttpResult. Public calls start a recursive call with a redirect count of zero. Each level opens
 * and connects a connection and reads the status code, then buffers a 2xx body, follows a 3xx
 * Location, or returns the bare status. Connector, connection and stream failures become failed
 * results. Non-2xx statuses still come back as successful responses, which callers must check.
 */
package com.elvovia.ad.internal.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.TextEncoding;
import com.elvovia.ad.internal.http.connection.HttpConnection;
import com.elvovia.ad.internal.http.connection.HttpConnector;
import com.elvovia.ad.internal.util.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A thin wrapper to simplify HTTP GET with url and HTTP status code returned as a result type
 */
public class HttpClient {
    /** The longest redirect chain followed, as in HttpURLConnection's own following. */
    public static final int MAX_REDIRECTS = 20;

    /**
     * The only state the client holds; each request opens its own connection through it.
     */
    @NonNull
    public final HttpConnector connector;

    public HttpClient(@NonNull HttpConnector connector) {
        this.connector = connector;
    }

    /**
     * Send a GET request to url and get the response wrapped in HttpResponse
     */
    public HttpResult<HttpResponse>
    get(@NonNull String url) { return this.sendRequest(url, "GET", null); }

    /**
     * Send a request to url with given HTTP method and body, response wrapped in HttpResponse
     * @param url The request URL
     * @param method The HTTP method
     */
    public final HttpResult<HttpResponse>
    sendRequest(@NonNull String url, @NonNull String method, @Nullable String body) {
        return this.sendRequest(url, method, body, 0);
    }

    private HttpResult<HttpResponse>
    sendRequest(@NonNull String url, @NonNull String method, @Nullable String body, int redirects) {
        // Opens the connection with the given method and body, passing a gzip, deflate encoding
        // list and fixed values for the remaining options.
        HttpResult<HttpConnection> connectionResult = this.connector.open(
                url,
                method,
                body,
                null,
                "gzip, deflate",
                10000,
                10000);

        if (!connectionResult.isSuccess) {
            return HttpResult.failure(connectionResult.error);
        }
        HttpConnection connection = connectionResult.value;

        // first, send the request and get the response header.
        HttpResult<Void> connectResult = connection.connect();
        if (!connectResult.isSuccess) {
            return HttpResult.failure(connectResult.error);
        }

        // get the status code.
        HttpResult<Integer> statusCodeResult;
        try {
            // An IOException while reading the status becomes a failed result, and the connection
            // is closed before returning.
            statusCodeResult = HttpResult.success(connection.urlConnection.getResponseCode());
        } catch (IOException e) {
            statusCodeResult =
                    HttpResult.failure(
                            new AdError(
                                    ErrorCode.HTTP_URL_CONNECTION_GET_RESPONSE_CODE, e));
        }
        HttpResult<HttpResponse> r;
        if (!statusCodeResult.isSuccess) {
            r = HttpResult.failure(statusCodeResult.error);
            connection.disconnect();
            return r;
        }
        int statusCode = statusCodeResult.value;
        // Only 200 to 299 is read as a body; a 204, for example, also takes this path and yields
        // an empty body.
        if (200 <= statusCode && statusCode < 300) {
            // success: read the whole body into a byte array.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            // Reads until the connection reports zero or fewer bytes. A failed read closes the
            // connection and returns that failure, dropping anything already read.
            for (; ; ) {
                HttpResult<Integer> res = connection.read(buf);
                if (!res.isSuccess) {
                    r = HttpResult.failure(res.error);
                    connection.disconnect();
                    return r;
                }
                if (res.value <= 0) {
                    break;
                }
                byteArrayOutputStream.write(buf, 0, res.value);
            }
            // A flush failure is reported with its own error code and closes the connection.
            try {
                byteArrayOutputStream.flush();
            } catch (IOException e) {
                r =
                        HttpResult.failure(
                                new AdError(
                                        ErrorCode.NET_UTIL_BYTE_ARRAY_OUTPUT_STREAM_FLUSH_EXCEPTION,
                                        e));
                connection.disconnect();
                return r;
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // The content type decides the body form. Any type containing text/, javascript,
            // ecmascript or application/json is decoded with the default text encoding, so
            // application/json; charset=utf-8 becomes text, while image/png or a missing type
            // stays as raw bytes.
            String contentType = connection.urlConnection.getContentType();

            // text/ plain application/ecmascript etc
            if (contentType != null
                    && ( contentType.contains("text/")
                    || contentType.contains("javascript")
                    || contentType.contains("ecmascript")
                    || contentType.contains("application/json"))
            ) {
                String textBody = new String(byteArray, TextEncoding.DEFAULT);
                r = HttpResult.success(new HttpResponse(url, statusCode, contentType, textBody));
            } else {
                r = HttpResult.success(new HttpResponse(url, statusCode, contentType, byteArray));
            }
        } else if (300 <= statusCode && statusCode < 400) {
            // redirect
            String location = connection.urlConnection.getHeaderField("Location");
            if (location != null) {
                // This connection is closed before the redirect is followed.
                connection.disconnect();
                try {
                    // A relative Location is resolved against the current URL. The next hop always
                    // uses GET with no body, whatever the original method.
                    String next = (new URL(new URL(url), location)).toString();
                    // Because the count starts at zero, up to MAX_REDIRECTS hops are followed; a
                    // 3xx received after the twentieth hop fails with the next URL in the error.
                    r = redirects < MAX_REDIRECTS
                            ? this.sendRequest(next, "GET", null, redirects + 1)
                            : HttpResult.failure(new AdError(ErrorCode.NET_UTIL_TOO_MANY_REDIRECTS, next));
                } catch (MalformedURLException e) {
                    // If the current URL or the Location cannot be parsed as a URL, the chain ends
                    // with a failed result.
                    r = HttpResult.failure(new AdError(ErrorCode.NET_UTIL_REDIRECT_URL_IS_MALFORMED, e));
                }
            } else {
                // A 3xx without a Location header is not followed and comes back as a status-only
                // success.
                r = HttpResult.success(new HttpResponse(url, statusCode));
            }
        } else {
            // Statuses below 200, or at 400 and above, are still successful results that carry
            // only the status code.
            r = HttpResult.success(new HttpResponse(url, statusCode));
        }
        connection.disconnect();
        return r;
    }
}
