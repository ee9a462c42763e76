/*
 * Stand-in for the ad network's server (not rebuilt): a small HTTP server on this machine's loopback
 * address that serves the offer wall's page, one video ad's description and its media. start()
 * points the SDK's setting, the system property seldara.server, at it.
 */
package com.seldara.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class AdServer {

    private static String url;

    /** Starts the server once, on a free port, and gives its address. */
    public static synchronized String start() throws IOException {
        if (url == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            server.createContext("/", exchange -> serve(exchange, base));
            server.start();
            url = base;
        }
        System.setProperty("seldara.server", url);
        return url;
    }

    private static void serve(HttpExchange exchange, String base) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/wall")) {
            String reward = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString("{\"action\":\"reward\",\"reward\":\"1\"}".getBytes(StandardCharsets.UTF_8));
            send(exchange, 200, "text/html", ("<html><body><h1>Offers</h1><a href=\"seldara://" + reward
                    + "\">Complete the sample offer</a> <a href=\"seldara://close\">Close</a></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/ad")) {
            send(exchange, 200, "application/json", ("{\"videoUrl\":\"" + base + "media/video.mp4\",\"titleUrl\":\"" + base
                    + "media/title.png\",\"ctaUrl\":\"" + base + "media/cta.png\",\"reward\":5}").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/")) {
            send(exchange, 200, "application/octet-stream", ("media " + path).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/events/open") || path.equals("/track")) {
            send(exchange, 204, null, null);
        } else {
            send(exchange, 404, null, null);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
