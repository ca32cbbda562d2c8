// Stand-in for the themes server behind app.core.api.ApiClient, which can't be had here: JDK only,
// it serves the catalogue beside it (catalogue.tsv and the placeholder PNG art in art/) through the
// app's three calls, and the thumbnails. Run: java stubs/server/themes/ThemeServer.java [port]
package themes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThemeServer {

    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*(\\d+)");

    /** Rows of the catalogue by id: religions (pt, en, es, show), themes (religion, pt, en, es, show). */
    private final Map<Integer, String[]> religions = new LinkedHashMap<>();
    private final Map<Integer, String[]> themes = new LinkedHashMap<>();
    private final File artDir;
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server");
        start(port, new File(dir, "catalogue.tsv"), new File(dir, "art"));
        System.out.println("Themes server on http://localhost:" + port + "/");
    }

    public static ThemeServer start(int port, File catalogue, File artDir) throws IOException {
        return new ThemeServer(port, catalogue, artDir);
    }

    private ThemeServer(int port, File catalogue, File artDir) throws IOException {
        this.artDir = artDir;
        for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            String[] row = new String[cells.length - 2];
            System.arraycopy(cells, 2, row, 0, row.length);
            ("religion".equals(cells[0]) ? religions : themes).put(Integer.parseInt(cells[1]), row);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/religions/sync", this::syncReligions);
        server.createContext("/themes/not-downloaded/", this::themesNotDownloaded);
        server.createContext("/themes/full", this::fullTheme);
        server.createContext("/thumbnails/", this::thumbnail);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every religion of the catalogue. */
    private void syncReligions(HttpExchange exchange) throws IOException {
        List<String> items = new ArrayList<>();
        for (Map.Entry<Integer, String[]> religion : religions.entrySet()) {
            String[] row = religion.getValue();
            items.add("{\"id\":" + religion.getKey() + ",\"religion_name_pt\":" + quote(row[0]) + ",\"religion_name_en\":"
                    + quote(row[1]) + ",\"religion_name_es\":" + quote(row[2]) + ",\"show\":" + "1".equals(row[3]) + "}");
        }
        send(exchange, 200, "[" + String.join(",", items) + "]");
    }

    /** The shown themes of the religion in the path whose ids the posted list does not hold. */
    private void themesNotDownloaded(HttpExchange exchange) throws IOException {
        String religionId = exchange.getRequestURI().getPath().substring("/themes/not-downloaded/".length());
        Set<Integer> known = new HashSet<>(postedIds(exchange));
        List<String> items = new ArrayList<>();
        for (Map.Entry<Integer, String[]> theme : themes.entrySet()) {
            String[] row = theme.getValue();
            if (row[0].equals(religionId) && "1".equals(row[4]) && !known.contains(theme.getKey())) {
                items.add("{" + themeFields(exchange, theme.getKey()) + "}");
            }
        }
        send(exchange, 200, "[" + String.join(",", items) + "]");
    }

    /** The posted theme with its art, or 404 for an id the catalogue does not hold. */
    private void fullTheme(HttpExchange exchange) throws IOException {
        List<Integer> ids = postedIds(exchange);
        if (ids.isEmpty() || !themes.containsKey(ids.get(0))) {
            send(exchange, 404, "{}");
            return;
        }
        int id = ids.get(0);
        send(exchange, 200, "{" + themeFields(exchange, id) + ",\"base64_theme_art_off\":" + quote(art(id, "off"))
                + ",\"base64_theme_art_on\":" + quote(art(id, "on")) + ",\"base64_theme_art_noflash\":" + quote(art(id, "noflash")) + "}");
    }

    /** A theme's thumbnail is its off art. */
    private void thumbnail(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/thumbnails/".length());
        File file = new File(artDir, name.replace(".png", "") + "_off.png");
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String themeFields(HttpExchange exchange, int id) {
        String[] row = themes.get(id);
        String thumbnail = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/thumbnails/" + id + ".png";
        return "\"id\":" + id + ",\"religion_id\":" + row[0] + ",\"theme_name_pt\":" + quote(row[1]) + ",\"theme_name_en\":"
                + quote(row[2]) + ",\"theme_name_es\":" + quote(row[3]) + ",\"url_thumbnail\":" + quote(thumbnail)
                + ",\"show\":" + "1".equals(row[4]);
    }

    private String art(int id, String kind) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(artDir, id + "_" + kind + ".png").toPath()));
    }

    private static List<Integer> postedIds(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, count);
        }
        List<Integer> ids = new ArrayList<>();
        Matcher matcher = ID.matcher(new String(body.toByteArray(), StandardCharsets.UTF_8));
        while (matcher.find()) {
            ids.add(Integer.parseInt(matcher.group(1)));
        }
        return ids;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
