// Stand-in for the billing server (PaySdk.baseUrl): a small HTTP server on 127.0.0.1, built on the
// JDK's com.sun.net.httpserver. Its products are those of billing_products.json beside this file,
// which the store stand-in (com.android.billingclient.api.BillingClient) also reads.
// - GET  /iap/products?type=T  {"products":[{"productId","subType","price"}, ...]}, the products of type T
// - POST /iap/verify           {"result":1} only for a purchase (form field purchase_data) whose
//                              token the store stand-in holds, else {"result":0}
// - GET  /iap/policies         {"code":200,"data":{"policies":{}}}: no pay-dialog policy, so every
//                              product keeps PayPolicyManager's default
package com.branefen.core;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingServer {
    private static HttpServer server;

    private BillingServer() {
    }

    /** Starts the server once, on a free port of this machine; returns its base address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/iap/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The products of billing_products.json of this type (all of them for null), as store details. */
    public static List<JSONObject> products(String type) {
        List<JSONObject> list = new ArrayList<>();
        try {
            JSONArray all = new JSONObject(IoUtils.readText(BillingServer.class.getResourceAsStream("billing_products.json")))
                    .getJSONArray("products");
            for (int i = 0; i < all.length(); i++) {
                JSONObject product = all.getJSONObject(i);
                if (type == null || type.equals(product.optString("type"))) {
                    list.add(product);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("billing_products.json", e);
        }
        return list;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(form(IoUtils.readText(exchange.getRequestBody())));
        }
        String body;
        int status = 200;
        try {
            if (path.equals("/iap/products")) {
                JSONArray products = new JSONArray();
                for (JSONObject product : products(params.get("type"))) {
                    products.put(new JSONObject().put("productId", product.getString("productId"))
                            .put("subType", product.getString("type")).put("price", product.getString("price")));
                }
                body = new JSONObject().put("products", products).toString();
            } else if (path.equals("/iap/verify")) {
                String data = params.get("purchase_data");
                String token = data == null ? "" : new JSONObject(data).optString("purchaseToken");
                body = new JSONObject().put("result", BillingClient.holds(token) ? 1 : 0).toString();
            } else if (path.equals("/iap/policies")) {
                body = new JSONObject().put("code", 200)
                        .put("data", new JSONObject().put("policies", new JSONObject())).toString();
            } else {
                status = 404;
                body = "{}";
            }
        } catch (JSONException e) {
            status = 400;
            body = "{}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
