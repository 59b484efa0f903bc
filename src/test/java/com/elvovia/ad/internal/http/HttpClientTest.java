/*
 * Runs HttpClient against a local JDK HttpServer on a system-chosen port, with one fixed response
 * per path set up once for the class. The cases cover a redirect, a redirect loop, an error
 * status, a binary body and a gzip body. They also check whether the body comes back as text or as
 * bytes.
 */
package com.elvovia.ad.internal.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.http.connection.HttpConnector;
import com.elvovia.ad.internal.util.HttpResult;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpClientTest {
    private static HttpServer server;

    @BeforeClass
    public static void start() throws IOException {
        // Port 0 lets the system pick a free port; requests read it back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/r", 302, null, new byte[0], "Location", "/j");
        serve("/loop", 302, null, new byte[0], "Location", "/loop");
        serve("/j", 200, "application/json", "{\"a\":1}".getBytes(UTF_8));
        serve("/e", 500, "text/plain", "oops".getBytes(UTF_8));
        serve("/p", 200, "image/png", new byte[] {1, 2, 3});
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write("unzipped".getBytes(UTF_8));
        }
        serve("/z", 200, "text/plain", zipped.toByteArray(), "Content-Encoding", "gzip");
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Extra headers come as name and value pairs, so the array has an even length.
     */
    private static void serve(String path, int status, String type, byte[] body, String... headers) {
        server.createContext(path, ex -> {
            if (type != null) ex.getResponseHeaders().set("Content-Type", type);
            for (int i = 0; i < headers.length; i += 2) ex.getResponseHeaders().set(headers[i], headers[i + 1]);
            // A length of -1 tells the JDK server there is no body, as for the redirects;
            // otherwise the exact length is sent.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
    }

    private static HttpResponse get(String path) {
        HttpResult<HttpResponse> r = new HttpClient(new HttpConnector())
                .get("http://127.0.0.1:" + server.getAddress().getPort() + path);
        assertTrue(r.isSuccess);
        return r.value;
    }

    /** A 302 is followed to the final 200, whose JSON body becomes text. */
    @Test
    public void redirectIsFollowedToTextBody() {
        HttpResponse r = get("/r");
        assertEquals(200, r.statusCode);
        assertEquals("{\"a\":1}", r.bodyText);
        // JSON is returned as text, which leaves bodyBytes null.
        assertNull(r.bodyBytes);
    }

    /** A redirect loop fails once MAX_REDIRECTS redirects have been followed. */
    @Test
    public void redirectLoopFails() {
        HttpResult<HttpResponse> r = new HttpClient(new HttpConnector())
                .get("http://127.0.0.1:" + server.getAddress().getPort() + "/loop");
        // /loop redirects to itself, so the client stops with NET_UTIL_TOO_MANY_REDIRECTS instead
        // of following it forever.
        assertEquals(ErrorCode.NET_UTIL_TOO_MANY_REDIRECTS, r.error.code);
    }

    @Test
    public void non2xxSucceedsWithoutBody() {
        HttpResponse r = get("/e");
        assertEquals(500, r.statusCode);
        // A 500 still gives a successful result holding the status, but getBody() returns null.
        assertNull(r.getBody());
    }

    @Test
    public void imageBodyStaysBytes() {
        HttpResponse r = get("/p");
        assertArrayEquals(new byte[] {1, 2, 3}, r.bodyBytes);
        // An image/png body stays as raw bytes, which leaves bodyText null.
        assertNull(r.bodyText);
    }

    @Test
    public void gzipBodyIsDecoded() {
        // The client undoes the gzip Content-Encoding before turning the body into text.
        assertEquals("unzipped", get("/z").bodyText);
    }
}
