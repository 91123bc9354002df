/*
 * Runs ConnectManager's POST requests against an HTTP server in this process, bound to a free
 * local port. Paths under /down/ answer 500 and add to downHits, while /up/ echoes the request
 * path and body as JSON, so a test can see which server answered and how many failed attempts came
 * first. Each test sets the static accessUrls list and ConnectManager's currentIndex, because the
 * manager is one instance shared by every test.
 */
package com.gallano.comsdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torrora.android.sdk.net.ConnectManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

/** ConnectManager against an HTTP server on this machine: /down/ fails up to 10 times, /up/ echoes the request. */
public class ConnectManagerTest extends GameHarness {
    private HttpServer server;
    /**
     * Every context under /down/ adds to this one count, so /down/topgame/ and /down/b/ share it.
     */
    private final AtomicInteger downHits = new AtomicInteger();
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which base later reads back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/down/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (downHits.incrementAndGet() > 10) {
                    // a retry loop that doesn't stop ends here, on an answer the tests reject
                    byte[] answer = "{\"result\":true}".getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, answer.length);
                    exchange.getResponseBody().write(answer);
                } else {
                    // A length of -1 sends the 500 with no body.
                    exchange.sendResponseHeaders(500, -1);
                }
                exchange.close();
            }
        });
        server.createContext("/up/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                for (int b; (b = in.read()) != -1; ) body.write(b);
                // The path is the full request path, so a POST of user/login to base + "/up/"
                // reads back as /up/user/login.
                byte[] answer = ("{\"result\":true,\"path\":\"" + exchange.getRequestURI().getPath()
                        + "\",\"body\":\"" + body + "\"}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The singleton keeps its index between tests, and the second test moves it to 2, so each
        // test is reset to the first URL here.
        ReflectionHelpers.setField(ConnectManager.getInstance(), "currentIndex", 0);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestsMoveOnToTheServerThatAnswersAndStayWithIt() throws Exception {
        ConnectManager.accessUrls = new String[]{base + "/down/", base + "/up/"};
        JSONObject answer = ConnectManager.getInstance().postRequest("user/login", kv("uid", "7"));
        assertEquals("/up/user/login", answer.getString("path"));
        assertEquals("uid=7", answer.getString("body"));
        // Two failed requests at /down/ come before the manager moves on to /up/.
        assertEquals(2, downHits.get());
        assertTrue(ConnectManager.getInstance().postRequest("user/info", kv()).getBoolean("result"));
        // Still 2: the later request goes straight to the server that answered.
        assertEquals(2, downHits.get());
    }

    @Test
    public void whenNoServerAnswersTheResultIsFalse() throws Exception {
        // An index of 2 is past the end of the two-URL list, yet the test expects both URLs to be
        // tried, two requests each, which gives the 4 hits checked below.
        ReflectionHelpers.setField(ConnectManager.getInstance(), "currentIndex", 2);
        ConnectManager.accessUrls = new String[]{base + "/down/topgame/", base + "/down/b/"};
        JSONObject answer = ConnectManager.getInstance().postRequest("postGooglePlayVerify", kv());
        assertFalse(answer.getBoolean("result"));
        assertEquals("Connection failed, please check your network.", answer.getString("error"));
        assertEquals(4, downHits.get());
        assertEquals(Arrays.asList("log capture start", "log capture stop"), logs("LogManager"));
        assertFalse(ConnectManager.getInstance().fetchBackupDomains().getBoolean("result"));
    }
}
