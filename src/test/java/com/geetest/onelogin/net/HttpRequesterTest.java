/*
 * Checks HttpRequester.postJson against a local HTTP server. On success it gives the reply body.
 * For a 404, a refused connection or a malformed URL it returns a message string instead of
 * throwing.
 */
package com.geetest.onelogin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    @Test
    public void postJsonReportsEachOutcome() throws Exception {
        // Port 0 lets the system pick a free port, read back at 419. The echo context returns the
        // request body unchanged, so the first assertion shows the body sent is the JSON's
        // toString text and the reply is read back whole.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        JSONObject json = new JSONObject().put("phone", "138****5678");
        try {
            assertEquals(json.toString(), HttpRequester.postJson(base + "/echo", json, 2000));
            assertEquals("url:" + base + "/missing,responseCode:404",
                    HttpRequester.postJson(base + "/missing", json, 2000));
        } finally {
            server.stop(0);
        }

        // The socket only reserves a free port and closes at once, so nothing listens there when
        // the request is made and the connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String refused = "http://127.0.0.1:" + closedPort + "/echo";
        assertTrue(HttpRequester.postJson(refused, json, 2000).startsWith("url:" + refused + ",error:java.net.ConnectException"));
        // A string that is not a URL fails before any connection is tried, and the message then
        // has no url: prefix.
        assertTrue(HttpRequester.postJson("not a url", json, 2000).startsWith("请求错误,error:"));
    }
}
