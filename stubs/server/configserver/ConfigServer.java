// Stand-in for the maker's online-config server, which can't be had: answers the SDK's config POST
// on 127.0.0.1 with the entry of games.json (beside this file) for the GAME_KEY in the posted
// "device" JSON (a game listed as null gets code "100" with a null result), or code "101" for a
// game it doesn't know.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConfigServer implements HttpHandler {

    private final HttpServer server;
    private final JSONObject games;

    private ConfigServer() throws Exception {
        games = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/configserver/games.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
    }

    /**
     * Starts a server on a free port and points the SDK at it through the ope.config.url setting.
     */
    public static ConfigServer start() throws Exception {
        ConfigServer configServer = new ConfigServer();
        configServer.server.start();
        System.setProperty("ope.config.url",
                "http://127.0.0.1:" + configServer.server.getAddress().getPort() + "/game-config.html");
        return configServer;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            String device = formValue(readBody(exchange.getRequestBody()), "device");
            String gameKey = device == null ? "" : new JSONObject(device).optString("GAME_KEY");
            Object game = games.opt(gameKey);
            if (game != null) {
                reply.put("code", "100").put("result", game);
            } else {
                reply.put("code", "101").put("message", "unknown game: " + gameKey);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String formValue(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
