/*
 * Stand-in for the game's hi-score server, which can't be had here: the JDK's HttpServer on
 * loopback. It keeps the score records submitted to it and answers a fetch with the best records
 * of that key and slot made within the days asked, after the recent-changes text it was started
 * with.
 */
package hiscores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiScoreServer {
    private final HttpServer server;
    private final String recentChanges;
    /** The records of each key, one line each as the game writes them. */
    private final Map<String, List<String>> records = new HashMap<>();

    public HiScoreServer(int port, String recentChanges) throws IOException {
        this.recentChanges = recentChanges;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/scores", this::fetch);
        server.createContext("/submit", this::submit);
        server.start();
    }

    /** The address the game's "hiscoreServer" setting points at. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void submit(HttpExchange exchange) throws IOException {
        String key = query(exchange).get("key");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String record = body.toString(StandardCharsets.UTF_8).trim();
        if (key == null || record.split("\t", -1).length != 7) {
            answer(exchange, 400, "bad record\n");
            return;
        }
        synchronized (records) {
            records.computeIfAbsent(key, k -> new ArrayList<>()).add(record);
        }
        answer(exchange, 200, "saved\n");
    }

    private void fetch(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String slot = params.getOrDefault("slot", "");
        long since = System.currentTimeMillis() - Long.parseLong(params.getOrDefault("days", "0")) * 24L * 3600 * 1000;
        List<String[]> best = new ArrayList<>();
        synchronized (records) {
            for (String record : records.getOrDefault(params.get("key"), new ArrayList<>())) {
                String[] fields = record.split("\t", -1);
                if (fields[5].equals(slot) && Long.parseLong(fields[6]) >= since) {
                    best.add(fields);
                }
            }
        }
        best.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        StringBuilder body = new StringBuilder("@recentChanges\t" + recentChanges + "\n");
        for (String[] fields : best) {
            body.append(String.join("\t", fields)).append('\n');
        }
        answer(exchange, 200, body.toString());
    }
}
