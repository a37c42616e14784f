/*
 * Small working replacement for the app's own server, which can't be had. It listens on a
 * loopback port and answers what HttpRequests sends:
 *   POST /        a UniversalContract: NEWSMS puts each SenderPhone on the banlist, NOTSPAMSMS takes
 *                 it off (each change raises the version), ABUSE and REGISTER are kept, BANLIST
 *                 answers {Url, ActualVersion};
 *   GET /banlist  the banlist, a number a line;
 *   POST /loop    a loop confirmation, kept;
 *   GET /         200.
 * Run alone: java -cp target/classes:GSON_JAR host.ApiServer [port]
 */
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ApiServer {
    public final Set<String> banlist = new LinkedHashSet<>();
    /** ABUSE and REGISTER contracts and loop confirmations, as received. */
    public final List<JsonObject> kept = new ArrayList<>();
    /** "METHOD path" of each request, in order. */
    public final List<String> requests = new ArrayList<>();
    private int version;
    private final HttpServer server;

    /** Starts on the loopback port given; 0 takes any free one. */
    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path);
        System.out.println("server: " + exchange.getRequestMethod() + " " + path + " " + body);
        String answer = "";
        int status = 200;
        if (path.equals("/banlist")) {
            answer = String.join("\n", banlist);
        } else if (path.equals("/loop")) {
            kept.add(JsonParser.parseString(body).getAsJsonObject());
        } else if (path.equals("/") && !body.isEmpty()) {
            JsonObject contract = JsonParser.parseString(body).getAsJsonObject();
            int action = contract.get("ActionId").getAsInt();
            if (action == 1 || action == 5) {
                for (JsonElement sms : contract.getAsJsonArray("SpamSms")) {
                    String phone = sms.getAsJsonObject().get("SenderPhone").getAsString();
                    if (action == 1 ? banlist.add(phone) : banlist.remove(phone)) {
                        version++;
                    }
                }
            } else if (action == 4 || action == 6) {
                kept.add(contract);
            } else if (action == 3) {
                JsonObject info = new JsonObject();
                info.addProperty("Url", url() + "/banlist");
                info.addProperty("ActualVersion", String.valueOf(version));
                answer = info.toString();
            }
        } else if (!path.equals("/")) {
            status = 404;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server: " + server.url());
    }
}
