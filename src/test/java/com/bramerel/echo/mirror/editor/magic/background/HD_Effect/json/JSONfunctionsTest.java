/*
 * Checks getJSONfromURL against a local HttpServer. The body is returned line by line, with CRLF
 * turned into "\n" and a "\n" added after the last line. A 404, a closed port and a malformed URL
 * each yield "".
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.json;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

public class JSONfunctionsTest {

    @Test
    public void returnsBodyWithNewlineAfterEachLineAndEmptyOnFailure() throws Exception {
        byte[] json = "{\"a\": 1,\r\n\"b\": [2, 3]}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data.json", exchange -> {
            exchange.sendResponseHeaders(200, json.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(json);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("{\"a\": 1,\n\"b\": [2, 3]}\n", JSONfunctions.getJSONfromURL(base + "/data.json"));
            // HttpServer answers 404 for a path with no context.
            assertEquals("", JSONfunctions.getJSONfromURL(base + "/missing.json"));
        } finally {
            server.stop(0);
        }

        int closed;
        // Binds a free port and closes it at once, so nothing is listening there for the request
        // below.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals("", JSONfunctions.getJSONfromURL("http://127.0.0.1:" + closed + "/data.json"));
        assertEquals("", JSONfunctions.getJSONfromURL("not a url"));
    }
}
