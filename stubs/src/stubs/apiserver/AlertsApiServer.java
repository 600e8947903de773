// Stand-in for the remote alerts API that AwsApiRoAlertsClient calls (not reachable here): an HTTP
// server on loopback that serves only the alerts and station records it was given.
package stubs.apiserver;

import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import ro.bribetia.roalerts.AwsApiRoAlertsClient;

/**
 * Paths are those of AwsApiRoAlertsClient's operations, below the path of its @Service endpoint
 * (/release):
 * <pre>
 * GET /release/earthquake-alerts/{hash}
 * GET /release/travel-alerts/{hash}
 * GET /release/weather-alerts/{hash}
 * GET /release/weather-stations-data/one/{name}
 * GET /release/weather-stations-data/all      the array of every stored station record
 * </pre>
 * A PUT or POST of JSON to one of the first four paths stores it; GET gives it back as it was
 * stored. A path with nothing stored answers 404 {"message": "..."}.
 */
public class AlertsApiServer {

    private static final String STATIONS_ONE = "/weather-stations-data/one/";

    private static final String STATIONS_ALL = "/weather-stations-data/all";

    /**
     * The paths that can be stored, below the base path: one alert by hash, one station by name.
     */
    private static final Pattern STORABLE_PATH =
            Pattern.compile("/(earthquake-alerts|travel-alerts|weather-alerts|weather-stations-data/one)/[^/]+");

    private final HttpServer server;

    private final String basePath;

    // path below the base path -> JSON, sorted so that all/ lists the stations by name
    private final Map<String, String> stored = new TreeMap<>();

    private AlertsApiServer(HttpServer server) throws IOException {
        this.server = server;
        String endpoint = AwsApiRoAlertsClient.class.getAnnotation(Service.class).endpoint();
        this.basePath = new URL(endpoint).getPath();
    }

    /**
     * Starts serving on 127.0.0.1; port 0 takes any free port (see getEndpoint).
     */
    public static AlertsApiServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final AlertsApiServer apiServer = new AlertsApiServer(httpServer);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                apiServer.handle(exchange);
            }
        });
        httpServer.start();
        return apiServer;
    }

    /**
     * The address to give the app's endpoint setting, e.g. http://127.0.0.1:8080/release
     */
    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + basePath;
    }

    /**
     * Stores json at a path below the endpoint, e.g. put("/weather-alerts/" + hash, json) or
     * put("/weather-stations-data/one/" + name, json). Returns false, storing nothing, for any
     * other path.
     */
    public synchronized boolean put(String path, String json) {
        if (!STORABLE_PATH.matcher(path).matches()) {
            return false;
        }
        stored.put(path, json);
        return true;
    }

    /**
     * Stores every file below folder: its path relative to folder, without a ".json" ending, is the
     * path below the endpoint (e.g. weather-alerts/abc.json is /weather-alerts/abc).
     */
    public void putFolder(File folder) throws IOException {
        putFiles(folder, "");
    }

    private void putFiles(File folder, String path) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            throw new IOException("Not a folder: " + folder);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                putFiles(file, path + "/" + file.getName());
            } else {
                String name = file.getName().endsWith(".json")
                        ? file.getName().substring(0, file.getName().length() - ".json".length())
                        : file.getName();
                String json = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                if (!put(path + "/" + name, json)) {
                    System.err.println("AlertsApiServer: skipped " + file);
                }
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // getPath() is decoded, so a station name arrives with its diacritics and spaces
            String requestPath = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (!requestPath.startsWith(basePath + "/")) {
                respond(exchange, 404, message("No such path"));
                return;
            }
            String path = requestPath.substring(basePath.length());

            if ("GET".equals(method)) {
                String json = get(path);
                if (json != null) {
                    respond(exchange, 200, json);
                } else {
                    respond(exchange, 404, message("Nothing stored at " + path));
                }
            } else if ("PUT".equals(method) || "POST".equals(method)) {
                if (put(path, readUtf8(exchange.getRequestBody()))) {
                    respond(exchange, 200, message("Stored " + path));
                } else {
                    respond(exchange, 404, message("Nothing can be stored at " + path));
                }
            } else {
                respond(exchange, 405, message("Method not allowed"));
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized String get(String path) {
        if (STATIONS_ALL.equals(path)) {
            StringBuilder all = new StringBuilder("[");
            for (Map.Entry<String, String> entry : stored.entrySet()) {
                if (entry.getKey().startsWith(STATIONS_ONE)) {
                    all.append(all.length() > 1 ? "," : "").append(entry.getValue());
                }
            }
            return all.append("]").toString();
        }
        return stored.get(path);
    }

    private static String message(String text) {
        return "{\"message\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readUtf8(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /**
     * Runs the server until the process is stopped: [port (default 0, any free)] [data folder].
     */
    public static void main(String[] args) throws IOException {
        AlertsApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            try {
                apiServer.putFolder(new File(args[1]));
            } catch (IOException ex) {
                apiServer.stop();
                throw ex;
            }
        }
        System.out.println("AlertsApiServer serving " + apiServer.getEndpoint());
    }
}
