// Stand-in for the translation server that GoogleTranslateUtil calls: a local HTTP server with the same
// request and reply format, translating word by word from a short glossary; unknown words come back unchanged.
package translate;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TranslateServer {
    static final Map<String, String> GLOSSARY = Map.of("start", "开始", "game", "游戏", "daily", "每日",
            "reward", "奖励", "shop", "商店", "settings", "设置", "coins", "金币");

    /** Serves on a free local port and points GoogleTranslateUtil's "translate.url" at it. */
    public static HttpServer start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translate_a/single", exchange -> {
            String q = "";
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                if (pair.startsWith("q=")) {
                    q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
                }
            }
            StringBuilder out = new StringBuilder();
            for (String word : q.trim().split("\\s+")) {
                out.append(out.length() > 0 ? " " : "").append(GLOSSARY.getOrDefault(word.toLowerCase(), word));
            }
            JSONArray segment = new JSONArray().put(out.toString()).put(q).put(JSONObject.NULL).put(JSONObject.NULL).put(1);
            byte[] body = new JSONArray().put(new JSONArray().put(segment)).put(JSONObject.NULL).put("en")
                    .toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        System.setProperty("translate.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/translate_a/single");
        return server;
    }
}
