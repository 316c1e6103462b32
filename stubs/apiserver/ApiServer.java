// Stand-in for the app's API server (androidlogin.asmx), which can't be had here: a small HTTP
// server on the JDK's own com.sun.net.httpserver that answers from the settings in
// stubs/api-server.properties. Start it with: java stubs/apiserver/ApiServer.java <port> [settings]
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private final Properties settings;
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();

    private ApiServer(Properties settings) {
        this.settings = settings;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port, settings(args.length > 1 ? args[1] : "stubs/api-server.properties"));
        System.out.println("API stand-in listening on http://127.0.0.1:" + port);
    }

    public static Properties settings(String file) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        return settings;
    }

    /** Starts the server on a loopback port (0: any free one, as getAddress() then tells). */
    public static HttpServer start(int port, Properties settings) throws IOException {
        ApiServer api = new ApiServer(settings);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/androidlogin.asmx/gettokenvalues", exchange -> reply(exchange, api.tokenValues(query(exchange))));
        server.createContext("/androidlogin.asmx/login", exchange -> reply(exchange, api.login(query(exchange))));
        server.start();
        return server;
    }

    private String tokenValues(Map<String, String> query) {
        if (!Objects.equals(settings.getProperty("api.id"), query.get("id"))
                || !Objects.equals(settings.getProperty("api.pass"), query.get("pass"))) {
            return json("status", "FAILED");
        }
        String tokenId = UUID.randomUUID().toString();
        issuedTokens.add(tokenId);
        return json("status", "SUCCESS", "versionName", settings.getProperty("version.name"), "tokenId", tokenId);
    }

    private String login(Map<String, String> query) {
        if (!issuedTokens.contains(query.get("token"))) {
            return json("status", "FAILED", "newtoken", "Unknown token, please restart the app");
        }
        String password = settings.getProperty("account." + query.get("mobno"));
        if (password == null || !password.equals(query.get("pass"))) {
            return json("status", "FAILED", "newtoken", "Wrong mobile no. or password");
        }
        return json("status", "SUCCESS", "newtoken", UUID.randomUUID().toString());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** A JSON object of the given names and string values. */
    private static String json(String... namesAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(namesAndValues[i]).append("\":\"")
                    .append(namesAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
