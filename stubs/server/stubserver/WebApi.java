// Stands in for the app's web API: api44.php (feed, one video, thumbup/thumbdown) on videos/api/clips.example, stats pages, and the media files of media/cdn.example.
package stubserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.UTF_8;

/** Serves stubs/server/data (videos.tsv, media/) over HTTPS on 443 and HTTP on 80; the stubs folder is the system property stub.dir, else ./stubs. */
public class WebApi {
    static final Path DIR = Paths.get(System.getProperty("stub.dir", "stubs"));
    static final List<Map<String, String>> videos = new ArrayList<>();
    static boolean started;

    /** Starts both servers once; a port already bound means another instance serves it. */
    public static synchronized void start() {
        if (started) return;
        try {
            List<String> lines = Files.readAllLines(DIR.resolve("server/data/videos.tsv"), UTF_8);
            String[] head = lines.get(0).split("\t");
            for (String l : lines.subList(1, lines.size())) {
                if (l.isEmpty()) continue;
                String[] c = l.split("\t"); Map<String, String> v = new LinkedHashMap<>();
                for (int i = 0; i < head.length; i++) v.put(head[i], c[i]);
                videos.add(v);
            }
            char[] pw = "changeit".toCharArray(); KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(DIR.resolve("stub-keystore.p12"))) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()); kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS"); ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(); https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            // Threads inherit daemon status, so the servers' own threads are started from a daemon thread.
            HttpServer http = HttpServer.create();
            Thread t = new Thread(() -> { serve(https, 443); serve(http, 80); });
            t.setDaemon(true); t.start(); t.join();
            started = true;
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void serve(HttpServer s, int port) {
        try { s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0); } catch (BindException e) { return; } catch (IOException e) { throw new UncheckedIOException(e); }
        s.createContext("/", WebApi::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        s.start();
    }

    static void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), raw = x.getRequestURI().getRawQuery(); Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) { int i = kv.indexOf('='); if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8)); }
        Path f = DIR.resolve("server/data/media").resolve(p.substring(p.lastIndexOf('/') + 1));
        byte[] b = p.endsWith("api44.php") ? api(q).getBytes(UTF_8) : p.endsWith(".html") ? "<html></html>".getBytes(UTF_8) : Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        if (p.endsWith("api44.php")) x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
        if (b != null) try (OutputStream o = x.getResponseBody()) { o.write(b); }
        x.close();
    }

    static synchronized String api(Map<String, String> q) {
        String up = q.get("thumbup"), down = q.get("thumbdown"), id = q.get("video_id"), order = q.getOrDefault("orderby", "");
        if (up != null || down != null) {
            String k = up != null ? "likes" : "dislikes", n = up != null ? up : down;
            for (Map<String, String> v : videos) if (n.equals(v.get("id")) || n.equals(v.get("video_id"))) v.put(k, String.valueOf(Integer.parseInt(v.get(k)) + 1));
            return "{\"success\":\"1\"}";
        }
        List<Map<String, String>> l = new ArrayList<>(videos);
        if (id != null) l.removeIf(v -> !id.equals(v.get("id")));
        String key = order.equals("views") ? "total_views" : order.equals("likes") ? "likes" : "id";
        l.sort(Comparator.comparingInt((Map<String, String> v) -> Integer.parseInt(v.get(key))).reversed());
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        l = l.subList(Math.min(l.size(), (page - 1) * 1000), Math.min(l.size(), page * 1000));
        StringBuilder s = new StringBuilder("{\"HD_VIDEO\":[");
        for (Map<String, String> v : l) {
            s.append(s.length() > 13 ? ",{" : "{");
            v.forEach((k, val) -> s.append('"').append(k).append("\":\"").append(val.replace("\\", "\\\\").replace("\"", "\\\"")).append("\","));
            s.append("\"num\":\"").append(videos.size()).append("\"}");
        }
        return s.append("]}").toString();
    }
}
