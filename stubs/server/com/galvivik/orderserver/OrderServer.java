/*
 * Stand-in for the T-shirt order server that SelectProductActivity posts to, which can't be
 * reached from here. Not part of the app: it takes the multipart POST, requires api_key, colour,
 * item_code, currency_code and a PNG image part, keeps the order, and answers 200 with a URL of
 * that order on itself; a missing field or an image that isn't a PNG gets 400.
 * Run it on its own with: java stubs/server/com/galvivik/orderserver/OrderServer.java [port]
 */
package com.galvivik.orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderServer {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    public static class Order {
        public final int number;
        public final Map<String, String> fields;
        public final byte[] image;

        Order(int number, Map<String, String> fields, byte[] image) {
            this.number = number;
            this.fields = fields;
            this.image = image;
        }
    }

    private final HttpServer server;
    private final List<Order> orders = new ArrayList<>();

    public OrderServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            String number = exchange.getRequestURI().getPath().replaceFirst("^/orders/", "");
            for (Order order : orders())
                if (String.valueOf(order.number).equals(number)) {
                    answer(exchange, 200, "Order " + number + ": " + order.fields);
                    return;
                }
            answer(exchange, 404, "No such order");
            return;
        }
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (!boundary.find()) {
            answer(exchange, 400, "Not multipart/form-data");
            return;
        }
        // ISO-8859-1 maps each byte to one char, so the image part's bytes come back unchanged.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] image = null;
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (!name.find() || !part.endsWith("\r\n"))
                continue;
            String content = part.substring(headersEnd + 4, part.length() - 2);
            if (name.group(1).equals("image"))
                image = content.getBytes(StandardCharsets.ISO_8859_1);
            else
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        for (String required : new String[]{"api_key", "colour", "item_code", "currency_code"})
            if (fields.get(required) == null || fields.get(required).isEmpty()) {
                answer(exchange, 400, "Missing " + required);
                return;
            }
        if (image == null || image.length < PNG_SIGNATURE.length
                || !Arrays.equals(Arrays.copyOf(image, PNG_SIGNATURE.length), PNG_SIGNATURE)) {
            answer(exchange, 400, "The image is not a PNG");
            return;
        }
        Order order;
        synchronized (this) {
            order = new Order(orders.size() + 1, fields, image);
            orders.add(order);
        }
        answer(exchange, 200, url() + "orders/" + order.number
                + "?colour=" + URLEncoder.encode(fields.get("colour"), "UTF-8")
                + "&item_code=" + URLEncoder.encode(fields.get("item_code"), "UTF-8")
                + "&currency=" + URLEncoder.encode(fields.get("currency_code"), "UTF-8"));
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        OrderServer server = new OrderServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Order server stand-in at " + server.url()
                + "; start the app with -Dcom.galvivik.lib.multipart.url=" + server.url() + "order");
    }
}
