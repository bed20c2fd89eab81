/*
 * Stand-in for the app's download hosts (cdn.example, downloads.example), which can't be had here:
 * a small HTTP file server on 127.0.0.1 that serves one folder. The app keeps its URLs; a run or
 * test sets the JVM's http.proxyHost=127.0.0.1 and http.proxyPort=getPort(), so the requests come
 * here as a proxy's absolute URIs, and each is answered with the file <folder>/<host>/<path> (404
 * if there is none). It answers nothing else and stops itself after its lifetime.
 */
package fileserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

public class LocalFileServer implements AutoCloseable {
    private final HttpServer server;
    private final Timer timer = new Timer("LocalFileServer", true);
    private boolean stopped;

    public LocalFileServer(final File folder, long lifetimeMillis) throws IOException {
        final String root = folder.getCanonicalPath() + File.separator;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
            File file = new File(root, host + exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = "GET".equals(exchange.getRequestMethod()) && file.isFile() && file.getPath().startsWith(root);
            if (found) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                close();
            }
        }, lifetimeMillis);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public synchronized void close() {
        if (!stopped) {
            stopped = true;
            timer.cancel();
            server.stop(0);
        }
    }
}
