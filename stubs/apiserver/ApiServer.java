/*
 * Stand-in for the VPN API server (the maker's server is not reachable). It serves from
 * stubs/apiserver/servers.json:
 *   api/v2/servers.php           the server list, free and paid, as JSON
 *   api/v2/vpnc.php?desiredid=N  VPNUser:u#VPNPassword:p#VPNConfig:config lines joined by <br>,
 *                                or vpnerror and a message for an unknown id
 * An account's own config replaces the shared one. In the config lines {port} stands for the port that this server listens on: the remote that
 * they name is this server, which takes the TCP connect of the VPN engine stand-in.
 * Start it from the project folder: java -cp target/classes:$GSON_JAR apiserver.ApiServer [port]
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ApiServer {
    private final JsonObject data;
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream("stubs/apiserver/servers.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v2/servers.php", exchange -> {
            JsonObject list = new JsonObject();
            list.add("freeServers", data.get("freeServers"));
            list.add("paidServers", data.get("paidServers"));
            reply(exchange, 200, list.toString());
        });
        server.createContext("/api/v2/vpnc.php", this::vpnc);
        server.start();
    }

    private void vpnc(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String id = query != null && query.startsWith("desiredid=") ? query.substring("desiredid=".length()) : "";
        JsonObject account = data.getAsJsonObject("accounts").getAsJsonObject(id);
        if (account == null) {
            reply(exchange, 200, "vpnerror No server with id " + id);
            return;
        }
        List<String> lines = new ArrayList<>();
        JsonElement config = account.has("config") ? account.get("config") : data.get("config");
        for (JsonElement line : (JsonArray) config) {
            lines.add(line.getAsString().replace("{port}", String.valueOf(port())));
        }
        reply(exchange, 200, "VPNUser:" + account.get("user").getAsString()
                + "#VPNPassword:" + account.get("password").getAsString()
                + "#VPNConfig:" + String.join("<br>", lines));
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The API base address to give the app: the system property vpn.api.base. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub VPN API server at " + server.baseUrl());
    }
}
