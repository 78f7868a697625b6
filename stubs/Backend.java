// Stand-in for the app's backend server, which can't be had here: a small working replacement on
// the JDK's HTTP server, listening on this machine at ConstantValue.BASE_URL. It keeps accounts in
// memory for as long as it runs. Start it with: java stubs/Backend.java
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Backend {

    /** Each account's form fields as sign-up posted them, and its "Id", by phone. */
    public final Map<String, Map<String, String>> accounts = new HashMap<>();
    private final HttpServer server;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/signup", exchange -> answer(exchange, signUp(form(exchange))));
        server.createContext("/login", exchange -> answer(exchange, logIn(form(exchange))));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps a new account and returns its id, or null when its phone is already registered. */
    private synchronized String signUp(Map<String, String> form) {
        if (accounts.containsKey(form.get("phone"))) {
            return null;
        }
        form.put("Id", String.valueOf(accounts.size() + 1));
        accounts.put(form.get("phone"), form);
        return form.get("Id");
    }

    /** Returns the id of the account with that phone and password, or null. */
    private synchronized String logIn(Map<String, String> form) {
        Map<String, String> account = accounts.get(form.get("user_phone"));
        if (account == null || !account.get("Password").equals(form.get("user_password"))) {
            return null;
        }
        return account.get("Id");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String id) throws IOException {
        String json = id == null ? "{\"responce\":false}" : "{\"responce\":true,\"Id\":\"" + id + "\"}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new Backend(8765);
        System.out.println("Backend listening on http://localhost:8765/");
    }
}
