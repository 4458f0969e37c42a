/*
 * Stand-in for the app's servers (the API of app.example, config.example, files.example,
 * help.example and the pay server): one small HTTP server on 127.0.0.1. The app reaches it
 * through the JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so no
 * outside host is ever contacted. The API answers from the files of data/api and the request;
 * any other GET is the file data/HOST/PATH.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    static final File DATA = new File("stubs/server/data");
    private static final AtomicInteger orders = new AtomicInteger();
    private static final AtomicInteger reports = new AtomicInteger();
    private static HttpServer server;

    /** Serves on 127.0.0.1:port; a port already served, by this JVM or another, is left as it is. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        Map<String, String> form = new HashMap<>();
        parse(uri.getRawQuery(), form);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
        byte[] body;
        try {
            String answer = answer(uri.getPath(), form);
            body = answer != null ? answer.getBytes(StandardCharsets.UTF_8)
                    : Files.readAllBytes(new File(DATA, host + uri.getPath()).toPath());
        } catch (IOException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        } catch (Exception e) {
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The API's answer to a path, or null where the path is a file. */
    private static String answer(String path, Map<String, String> form) throws Exception {
        switch (path) {
            case "/multiopen/api/version.aspx": {
                JSONObject versions = json("version.json");
                return versions.has(form.get("pid"))
                        ? new JSONObject().put("result_code", "000").put("version", versions.get(form.get("pid"))).toString()
                        : result("001");
            }
            case "/multiopen/api/PayConfig.aspx": {
                JSONObject config = json("payconfig.json").optJSONObject(String.valueOf(form.get("pid")));
                return !signed(form) || config == null ? result("001") : config.put("result_code", "000").toString();
            }
            case "/multiopen/api/TjList.aspx": {
                JSONArray list = json("tjlist.json").optJSONArray(String.valueOf(form.get("category_id")));
                return !signed(form) || list == null ? result("001")
                        : new JSONObject().put("result_code", "000").put("data", list).toString();
            }
            case "/multiopen/api/ClientReport.aspx":
                return !signed(form) || form.get("client_id") == null ? result("001")
                        : new JSONObject().put("result_code", "000").put("count", reports.incrementAndGet()).toString();
            case "/MyPay/getOrder":
                return order(form.get("subject"), form.get("toalAmount"));
            default:
                return null;
        }
    }

    /** An order to pay: a new order number each time; empty where the subject or amount is wrong. */
    private static String order(String subject, String amount) {
        try {
            if (subject == null || subject.isEmpty() || new BigDecimal(amount).signum() <= 0) {
                return "";
            }
        } catch (RuntimeException e) {
            return "";
        }
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.incrementAndGet());
        return "out_trade_no=" + no + "&subject=" + subject + "&total_amount=" + amount;
    }

    /** The sign is MD5 (upper case) of the account and the timestamp that the request sends. */
    private static boolean signed(Map<String, String> form) throws Exception {
        String account = new String(Files.readAllBytes(new File(DATA, "api/account.txt").toPath()), StandardCharsets.UTF_8).trim();
        byte[] hash = MessageDigest.getInstance("MD5").digest((account + form.get("timestamp")).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02X", b));
        }
        return form.get("timestamp") != null && hex.toString().equals(form.get("sign"));
    }

    private static String result(String code) throws Exception {
        return new JSONObject().put("result_code", code).toString();
    }

    private static JSONObject json(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(DATA, "api/" + name).toPath()), StandardCharsets.UTF_8));
    }

    private static void parse(String query, Map<String, String> form) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
