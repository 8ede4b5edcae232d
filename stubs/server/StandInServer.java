// Stand-in for the app's servers (they can't be had here): the licence server, the config host
// (server list, allowed public IPs, needUpdate and the update APK) and the three geo probes. Runs on
// this machine with the JDK's HTTP server; a URL redirect sends each request here as /<host><path>.
// Answers come from the data files beside this file, and a run may point any of them elsewhere.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    private static final Map<String, Path> FILES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> REQUESTS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server on a free loopback port (once) and returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            reset();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Points data file `name` (servers, allowed, update, apk, geo) at another file. */
    public static void use(String name, Path file) {
        FILES.put(name, file);
    }

    /** Back to the data files beside this source file. */
    public static void reset() {
        Path dir = Paths.get(System.getProperty("standin.data", "stubs/server"));
        FILES.put("servers", dir.resolve("servers.json"));
        FILES.put("allowed", dir.resolve("allowed_ips.json"));
        FILES.put("update", dir.resolve("need_update.json"));
        FILES.put("apk", dir.resolve("update.apk"));
        FILES.put("geo", dir.resolve("geo.txt"));
        REQUESTS.clear();
    }

    /** How many requests reached `path` (/<host><path>) since the last reset. */
    public static int requests(String path) {
        return REQUESTS.getOrDefault(path, 0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        REQUESTS.merge(path, 1, Integer::sum);
        exchange.getRequestBody().readAllBytes();
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        switch (path) {
            // The licence server always refuses: no code activates here.
            case "/api.example/api/v1/activate":
                send(exchange, 403, "{\"ok\":false,\"error\":\"INVALID_CODE\"}");
                return;
            case "/api.example/api/v1/verify":
                send(exchange, 403, "{\"ok\":false,\"error\":\"NOT_ACTIVATED\"}");
                return;
            case "/vpn-service.example/api/v1/config/serverList":
                sendFile(exchange, "servers");
                return;
            case "/vpn-service.example/api/v1/config/allowedPublicIp":
                sendFile(exchange, "allowed");
                return;
            case "/vpn-service.example/api/v1/config/needUpdate":
                sendFile(exchange, "update");
                return;
            case "/vpn-service.example/download/update.apk":
                sendFile(exchange, "apk");
                return;
            case "/cip.cc/":
                send(exchange, 200, "IP\t: " + caller + "\n地址\t: " + country(caller)[1] + "\n");
                return;
            case "/ipinfo.io/json":
                send(exchange, 200, "{\"ip\":\"" + caller + "\",\"country\":\"" + country(caller)[0] + "\"}");
                return;
            case "/myip.ipip.net/":
                send(exchange, 200, "当前 IP：" + caller + "  来自于：" + country(caller)[1] + "\n");
                return;
            default:
                send(exchange, 404, "not found");
        }
    }

    /** {code, name} of the address from the geo table ("address code name" lines); unknown: {"", ""}. */
    private static String[] country(String address) throws IOException {
        for (String line : Files.readAllLines(FILES.get("geo"), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length == 3 && parts[0].equals(address)) {
                return new String[] {parts[1], parts[2]};
            }
        }
        return new String[] {"", ""};
    }

    private static void sendFile(HttpExchange exchange, String name) throws IOException {
        Path file = FILES.get(name);
        if (!Files.exists(file)) {
            send(exchange, 404, "no data");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
