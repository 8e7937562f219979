/*
 * Stand-in for the SDK maker's check-login service, which can't be had here. It answers the demo's
 * login check (TestCheckLogin): code 200 with data.userId when both userId and token are given,
 * another code with a message when either is missing. Start it by hand with
 *   java stubs/checklogin/checklogin/CheckLoginServer.java [port]
 * (8080 by default, on this machine only); the tests start it in-process on a free port.
 */
package checklogin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CheckLoginServer {

    /**
     * Starts the server on the loopback address; port 0 takes a free one.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/checkLogin", CheckLoginServer::checkLogin);
        server.start();
        return server;
    }

    private static void checkLogin(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String userId = params.getOrDefault("userId", "");
        String token = params.getOrDefault("token", "");
        String answer;
        if (userId.isEmpty() || token.isEmpty()) {
            answer = "{\"code\":400,\"msg\":\"userId and token are required\"}";
        } else {
            answer = "{\"code\":200,\"data\":{\"userId\":\"" + jsonEscape(userId) + "\"}}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String jsonEscape(String value) {
        StringBuilder out = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port);
        System.out.println("check-login stand-in on http://localhost:" + server.getAddress().getPort() + "/checkLogin");
    }
}
