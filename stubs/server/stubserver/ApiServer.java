/*
 * Stand-in for the registration API server, which can't be had here. It answers what the app
 * sends, on localhost: every call is a form-encoded POST, every answer HTTP 200 with
 * {"code", "message", "data"}. Records live in memory; tokens are issued at each login.
 *
 * Run by itself: java stubs/server/stubserver/ApiServer.java PORT USER:PASSWORD[:NAMA:EMAIL:ALAMAT:LEVEL] ...
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class ApiServer {
    private final List<String[]> accounts = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<Integer, Map<String, String>> records = new TreeMap<>();
    private int lastId = 0;
    private final HttpServer server;

    public ApiServer(int port, String... accounts) throws IOException {
        for (String account : accounts) {
            this.accounts.add(Arrays.copyOf(account.split(":"), 6));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("API stub listening on http://localhost:" + args[0] + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.equals("/login")) {
            answer = login(params);
        } else if (!tokens.contains(params.get("token"))) {
            answer = answer(401, "Sesi telah berakhir, silakan masuk lagi", "null");
        } else if (path.equals("/list")) {
            StringBuilder list = new StringBuilder("[");
            for (Map<String, String> record : records.values()) {
                list.append(list.length() > 1 ? "," : "").append(object(record));
            }
            answer = answer(200, records.size() + " data", list + "]");
        } else if (path.equals("/add")) {
            answer = add(params);
        } else if (path.equals("/delete")) {
            Map<String, String> removed = records.remove(Integer.valueOf(params.get("id_pendaftaran_ponpes")));
            answer = removed == null ? answer(404, "Data tidak ditemukan", "null")
                    : answer(200, removed.get("nama_ponpes") + " telah dihapus", "null");
        } else {
            answer = answer(404, "Tidak ada " + path, "null");
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String login(Map<String, String> params) {
        for (int i = 0; i < accounts.size(); i++) {
            String[] account = accounts.get(i);
            if (account[0].equals(params.get("username")) && account[1].equals(params.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                Map<String, String> user = new LinkedHashMap<>();
                user.put("token", token);
                user.put("id", String.valueOf(i + 1));
                user.put("username", account[0]);
                String[] fields = {"nama_user", "email_user", "alamat_user", "level"};
                for (int f = 0; f < fields.length; f++) {
                    user.put(fields[f], account[f + 2] == null ? "" : account[f + 2]);
                }
                return answer(200, "Selamat datang " + account[0], object(user));
            }
        }
        return answer(400, "Username atau password salah", "null");
    }

    /** id_pendaftaran_ponpes 0 adds a record under the next id; any other id updates that record. */
    private String add(Map<String, String> params) {
        int id = Integer.parseInt(params.get("id_pendaftaran_ponpes"));
        if (id == 0) {
            id = ++lastId;
        } else if (!records.containsKey(id)) {
            return answer(404, "Data tidak ditemukan", "null");
        }
        params.remove("token");
        params.put("id_pendaftaran_ponpes", String.valueOf(id));
        records.put(id, params);
        return answer(200, params.get("nama_ponpes") + " telah disimpan", object(params));
    }

    private static String answer(int code, String message, String data) {
        return "{\"code\":" + code + ",\"message\":" + quote(message) + ",\"data\":" + data + "}";
    }

    private static String object(Map<String, String> fields) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append(quote(field.getKey())).append(':').append(quote(field.getValue()));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
