package unnamed;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the payments servers' HTTP front: the issuer's and the token service's stand-ins on
 * 127.0.0.1 at the given port (0 for a free one). Each endpoint takes the wallet's JSON body with a bearer
 * access token and answers the Base64 of the stand-in's answer, or status 400 when the token is missing
 * or the stand-in refuses the frame.
 */
public class PaymentsServers {
    public final IssuerServer issuer = new IssuerServer();
    public final TokenServiceServer tokenService = new TokenServiceServer();
    private final HttpServer server;

    private interface Endpoint {
        byte[] answer(JSONObject body) throws Exception;
    }

    public PaymentsServers(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        handle("send", body -> this.issuer.answer(payload(body, "data")));
        for (String path : new String[]{"enrollMobileApp", "enrollCard", "provisionToken", "requestActivationCode",
                "deliverActivationCode", "replenishKeys", "deleteApp", "deleteToken"}) {
            handle(path, body -> this.tokenService.answer(payload(body, "payload")));
        }
        this.server.start();
    }

    public int port() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    private static byte[] payload(JSONObject body, String name) throws Exception {
        return Base64.getDecoder().decode(body.getString(name));
    }

    private void handle(String path, Endpoint endpoint) {
        this.server.createContext("/" + path, exchange -> {
            byte[] answer;
            int status = 200;
            try {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization == null || !authorization.startsWith("Bearer ")) {
                    throw new SecurityException("no access token");
                }
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer = Base64.getEncoder().encode(endpoint.answer(body));
            } catch (Exception e) {
                status = 400;
                answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
    }
}
