/*
 * Runs a JDK HTTP server on a free loopback port for the tests. bodies maps each path to its
 * answer, and the handler looks up the request path there and counts every request. url turns a
 * path into a full address on the chosen port, and reading builds a well-formed feed answer.
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The tests' feed on 127.0.0.1: answers each path with the body given for it and 404 otherwise,
 * counting the requests.
 */
final class TestFeed implements AutoCloseable {
    final Map<String, String> bodies = new HashMap<>();
    int requests;
    private final HttpServer server;

    TestFeed() throws IOException {
        // Port 0 lets the system pick a free port, and url reads back the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            // Only the path is looked up, so a query such as the token is ignored.
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends the headers with no body, as for an unknown path's 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The feed's answer for a station with the given iaqi members, e.g. "\"pm25\":{\"v\":57}". */
    static String reading(String name, String iaqi) {
        // name and iaqi are inserted unescaped, so they must already be valid JSON text.
        return "{\"status\":\"ok\",\"data\":{\"city\":{\"name\":\"" + name + "\",\"geo\":[52.2,21.0]},"
                + "\"attributions\":[{\"name\":\"GIOS\",\"url\":\"http://gios.example/\"}],"
                + "\"iaqi\":{" + iaqi + "},\"time\":{\"s\":\"2026-12-16 15:00:00\",\"tz\":\"+01:00\"}}}";
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
