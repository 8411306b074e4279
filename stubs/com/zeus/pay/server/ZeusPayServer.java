/*
 * Stand-in for the Zeus pay server (a billing server, not rebuilt here): a small HTTP server on
 * loopback that answers order queries at the path of the config's ZeusPayServerUrl. An order reads
 * unpaid unless a test's own call marked it paid.
 */
package com.zeus.pay.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ZeusPayServer {
    private static final Set<String> sPaidOrders = ConcurrentHashMap.newKeySet();
    private static HttpServer sServer;

    /** Starts serving on the loopback port and path of the given URL. */
    public static synchronized void start(String url) throws IOException {
        URI uri = URI.create(url);
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        sServer.createContext(uri.getPath(), exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String orderId = query != null && query.startsWith("zeusOrderId=")
                    ? URLDecoder.decode(query.substring("zeusOrderId=".length()), StandardCharsets.UTF_8) : "";
            boolean paid = sPaidOrders.contains(orderId);
            String body = "{\"code\":" + (paid ? 0 : 1) + ",\"paid\":" + paid
                    + ",\"msg\":\"" + (paid ? "paid" : "order not paid") + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        sServer.start();
    }

    /** Test hook: the order now reads paid. */
    public static void markPaid(String zeusOrderId) {
        sPaidOrders.add(zeusOrderId);
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }
}
