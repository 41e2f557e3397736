// Stand-in for the app's wallpaper backend (the PHP endpoints on the *.example hosts), which can't be
// reached here. It answers each endpoint from the data files beside it (wallpapers.tsv,
// categories.tsv, promotions.tsv, images/) and the query. The app reaches it as its HTTP proxy:
// http.proxyHost=127.0.0.1 and http.proxyPort=<port>, so every host name leads here. The https
// image hosts (i.imgur.com, live.staticflickr.com) lead here too as https.proxyHost/https.proxyPort:
// a CONNECT relay hands each tunnel to an HttpsServer that shows the certificate of backend.p12,
// which the app trusts through javax.net.ssl.trustStore.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    public static final String IMAGE_HOST = "http://wallpapers-img.example/";
    /** The key store of the https side, in the data folder, and its password. */
    public static final String KEY_STORE = "backend.p12";
    public static final String KEY_STORE_PASSWORD = "backend";

    /** One wallpaper row of wallpapers.tsv. */
    static class Wallpaper {
        String id, category, host, name, dimensions, added;
        boolean editors;
        int[] likes = new int[4]; // day, week, month, all time
    }

    private final File dataDir;
    private final List<Wallpaper> wallpapers = new ArrayList<>();

    public BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String[] row : read("wallpapers.tsv")) {
            Wallpaper w = new Wallpaper();
            w.id = row[0];
            w.category = row[1];
            w.host = row[2];
            w.name = row[3];
            w.dimensions = row[4];
            w.added = row[5];
            w.editors = row[6].equals("1");
            for (int i = 0; i < 4; i++) {
                w.likes[i] = Integer.parseInt(row[7 + i]);
            }
            wallpapers.add(w);
        }
    }

    /** Starts on 127.0.0.1 at the port (0 for a free one) and returns the port. */
    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Starts the https side: an HttpsServer with the key store's certificate, and on 127.0.0.1 at the
     * port (0 for a free one) the CONNECT relay to it. Returns the relay's port.
     */
    public int startHttps(int port) throws IOException, GeneralSecurityException {
        char[] password = KEY_STORE_PASSWORD.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dataDir, KEY_STORE))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        // The one certificate in backend.p12 is shown for every host name the app asks for,
        // whereas each real image host shows its own certificate; the app accepts this one through
        // its javax.net.ssl.trustStore setting.
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", this::handle);
        https.start();
        int httpsPort = https.getAddress().getPort();
        // Unlike a real HTTPS proxy, which opens a connection to the host and port named in each
        // CONNECT request, this relay sends every tunnel to the one local HttpsServer, so each
        // https host name gets the answers of the same handler.
        ServerSocket relay = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket client = relay.accept();
                daemon(() -> tunnel(client, httpsPort));
            }
        });
        return relay.getLocalPort();
    }

    private interface Task {
        void run() throws IOException;
    }

    private static void daemon(Task task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (IOException e) {
                // the connection ended
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers the CONNECT request's head, then copies bytes both ways to the https side. */
    private static void tunnel(Socket client, int httpsPort) throws IOException {
        InputStream in = client.getInputStream();
        // The head ends at the first blank line: its last four bytes are \r\n\r\n.
        for (int last = 0; last != 0x0d0a0d0a; ) {
            int b = in.read();
            if (b < 0) {
                client.close();
                return;
            }
            last = last << 8 | b;
        }
        // The target written in the CONNECT line is read past and dropped, and the 200 reply goes
        // out once the local socket is open, whatever host was named; a real proxy replies 200
        // only after it has reached that target.
        Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        daemon(() -> copy(server.getInputStream(), client));
        copy(in, server);
    }

    private static void copy(InputStream from, Socket to) throws IOException {
        try {
            from.transferTo(to.getOutputStream());
        } finally {
            to.shutdownOutput();
        }
    }

    /** The all-time like count of a wallpaper. */
    public synchronized int likes(String id) {
        for (Wallpaper w : wallpapers) {
            if (w.id.equals(id)) {
                return w.likes[3];
            }
        }
        return 0;
    }

    private List<String[]> read(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new TreeMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        // Only the last path segment, plus whether the path holds /10K_Nature_New/V5/, picks the
        // answer; the Host header and the other path segments are ignored, so the same endpoint
        // name gives the same answer on any host, and images/, thumbs/ and categories/ paths with
        // the same file name all reach the same file.
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        boolean v5 = path.contains("/10K_Nature_New/V5/");
        String answer;
        synchronized (this) {
            try {
                answer = answer(endpoint, v5, query);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        if (answer != null) {
            send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Flickr's address of a thumbnail ends in _o_d.jpg; the file is images/<thumb>.jpg.
        File image = new File(new File(dataDir, "images"), endpoint.replaceFirst("_o_d\\.jpg$", ".jpg"));
        if (!endpoint.isEmpty() && image.isFile()) {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(image.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String endpoint, boolean v5, Map<String, String> query) throws IOException, JSONException {
        switch (endpoint) {
            case "categories_read_main.php": {
                JSONArray list = new JSONArray();
                for (String[] row : read("categories.tsv")) {
                    list.put(new JSONObject().put("name", row[0]).put("img_link", IMAGE_HOST + "categories/" + row[1])
                            .put("page_link", IMAGE_HOST + "categories/" + row[0]));
                }
                return list.toString();
            }
            case "10k_nature_read_promotions.php": {
                JSONArray list = new JSONArray();
                for (String[] row : read("promotions.tsv")) {
                    list.put(new JSONObject().put("app_name", row[0]).put("app_image_link", IMAGE_HOST + "apps/" + row[1])
                            .put("app_link", row[2]));
                }
                return list.toString();
            }
            case "10k_nature_like.php": {
                for (Wallpaper w : wallpapers) {
                    if (w.id.equals(query.get("id"))) {
                        for (int i = 0; i < 4; i++) {
                            w.likes[i]++;
                        }
                        return new JSONObject().put("id", w.id).put("likes", w.likes[3]).toString();
                    }
                }
                return "[]";
            }
            case "10k_nature_read_all.php":
                return list(v5, w -> w.category.equals(query.get("category")), null, false);
            case "10k_nature_read_editors_choice.php":
                return list(v5, w -> w.editors, null, false);
            case "10k_nature_read_my_favourites.php": {
                List<String> ids = Arrays.asList(query.getOrDefault("fav_ids", "").split(","));
                return list(v5, w -> ids.contains(w.id), null, false);
            }
            case "10k_nature_read_new.php":
                return list(v5, w -> true, Comparator.comparing((Wallpaper w) -> w.added).reversed(), false);
            case "10k_nature_read_daily_popular.php":
                return list(v5, w -> true, mostLiked(0), false);
            case "10k_nature_read_weekly_popular.php":
                return list(v5, w -> true, mostLiked(1), false);
            case "10k_nature_read_monthly_popular.php":
                return list(v5, w -> true, mostLiked(2), false);
            case "10k_nature_read_popular.php":
                return list(v5, w -> true, mostLiked(3), false);
            case "10k_nature_read_random.php":
                return list(v5, w -> true, null, true);
            default:
                return null;
        }
    }

    private static Comparator<Wallpaper> mostLiked(int span) {
        return Comparator.comparingInt((Wallpaper w) -> w.likes[span]).reversed();
    }

    private String list(boolean v5, Predicate<Wallpaper> filter, Comparator<Wallpaper> order, boolean shuffle) throws JSONException {
        List<Wallpaper> chosen = new ArrayList<>();
        for (Wallpaper w : wallpapers) {
            if (filter.test(w)) {
                chosen.add(w);
            }
        }
        if (order != null) {
            chosen.sort(order);
        }
        if (shuffle) {
            Collections.shuffle(chosen);
        }
        JSONArray list = new JSONArray();
        for (Wallpaper w : chosen) {
            String link = IMAGE_HOST + "images/" + w.name + ".jpg";
            if (v5) {
                list.put(new JSONObject().put("id", w.id).put("cat", w.category).put("host", w.host).put("link", link)
                        .put("thumb", w.name).put("dim", w.dimensions));
            } else {
                list.put(new JSONObject().put("id", w.id).put("category", w.category).put("link1", link)
                        .put("thumblink1", IMAGE_HOST + "thumbs/" + w.name).put("dimensions", w.dimensions));
            }
        }
        return list.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
