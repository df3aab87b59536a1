/*
 * Stand-in for the identity-check service that AuthService calls, which is not part of this
 * project: an HTTP server on this machine, at the address of the setting sytenia.auth.host. It
 * issues access tokens and checks that a name is given and that an ID number is well formed
 * (18 characters, a real birth date, the check character of GB 11643).
 */
package identitycheck;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IdentityCheckServer {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARACTERS = "10X98765432";
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public static IdentityCheckServer start() throws IOException {
        URI base = URI.create(System.getProperty("sytenia.auth.host"));
        return new IdentityCheckServer(new InetSocketAddress(base.getHost(), base.getPort()));
    }

    private IdentityCheckServer(InetSocketAddress address) throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/oauth/2.0/token", this::token);
        server.createContext("/rest/2.0/face/v3/person/idmatch", this::idmatch);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (!"client_credentials".equals(query.get("grant_type"))
                || isEmpty(query.get("client_id")) || isEmpty(query.get("client_secret"))) {
            reply(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        // Tokens are kept as long as the server runs and never expire here, though each reply
        // announces an expiry.
        tokens.add(token);
        reply(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}");
    }

    private void idmatch(HttpExchange exchange) throws IOException {
        String name = null;
        String idNumber = null;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            name = body.optString("name");
            idNumber = body.optString("id_card_number");
        } catch (JSONException e) {
            // an unreadable body names no one, and is refused below
        }
        if (!tokens.contains(query(exchange).get("access_token"))) {
            reply(exchange, 200, "{\"error_code\":110,\"error_msg\":\"access token invalid\"}");
        } else if (isEmpty(name)) {
            reply(exchange, 200, "{\"error_code\":101,\"error_msg\":\"name is empty\"}");
        } else if (!isWellFormed(idNumber)) {
            reply(exchange, 200, "{\"error_code\":102,\"error_msg\":\"id card number is not valid\"}");
        } else {
            reply(exchange, 200, "{\"error_code\":0,\"error_msg\":\"SUCCESS\"}");
        }
    }

    static boolean isWellFormed(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dX]")) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(LocalDate.now())) {
                return false;
            }
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CHARACTERS.charAt(sum % 11) == idNumber.charAt(17);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
