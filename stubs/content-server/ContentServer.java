// Stand-in for the app's content server, which cannot be had: a small HTTP server on 127.0.0.1 that
// answers the requests of app.sync (FiltoApi) from the files in stubs/content-server/data.
//
// Run: java stubs/content-server/ContentServer.java [port [dataDir]]   (JDK 17 single-file launch;
// port 0 or none picks a free one; dataDir defaults to stubs/content-server/data). It prints
// "listening on http://127.0.0.1:<port>/" once it is ready. Point the app at it with the system
// property filto.server=http://127.0.0.1:<port>/ (read by app.sync.ApiHolder).
//
// What it serves:
//   GET /kkrapi/<name>/open/list?projectId&platform&timestamp&deviceId, <name> one of category,
//       extensionBanner, language, extensionCategory, businessPackage: the envelope
//       {"code":6000,"msg":"success","records":{"data":{"<name>":[rows]},"timestamp":"<t>"}}
//       with only the rows of data/<name>.json whose "updateTime" is greater than the timestamp
//       sent; <t> is the greatest updateTime of the file (the app sends it back next time).
//   GET /config/config2.json: data/config2.json (the ad counters AdCountSyncTask reads).
//   GET /res/<folder>.zip: a zip of data/res/<folder>/, made when asked, each entry under
//       "<folder>/" (the app's unzip drops the first path segment), sent with its length.
//   GET /img/<rrggbb>.png: a 16x16 PNG of that one colour (thumbnails and banner images).
// In the data files each row is one line, and "{server}" stands for this server's base URL.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    static final Pattern LIST = Pattern.compile("/kkrapi/(category|extensionBanner|language|extensionCategory|businessPackage)/open/list");
    static final Pattern UPDATE_TIME = Pattern.compile("\"updateTime\"\\s*:\\s*\"?(\\d+)");
    static Path data;
    static String base;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        data = Paths.get(args.length > 1 ? args[1] : "stubs/content-server/data");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ContentServer::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.out.println("listening on " + base);
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher list = LIST.matcher(path);
            if (list.matches()) {
                long since = parseLong(query(ex, "timestamp"));
                send(ex, "application/json", listResponse(list.group(1), since).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/config/config2.json")) {
                send(ex, "application/json", text(data.resolve("config2.json")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/res/") && path.endsWith(".zip") && isFolder(path.substring(5, path.length() - 4))) {
                send(ex, "application/zip", zip(path.substring(5, path.length() - 4)));
            } else if (path.matches("/img/[0-9a-fA-F]{6}\\.png")) {
                send(ex, "image/png", png(Integer.parseInt(path.substring(5, 11), 16)));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The rows of data/<name>.json newer than since, in the envelope the app expects. */
    static String listResponse(String name, long since) throws IOException {
        List<String> rows = new ArrayList<>();
        long latest = since;
        for (String line : text(data.resolve(name + ".json")).split("\n")) {
            Matcher m = UPDATE_TIME.matcher(line);
            if (!m.find()) continue;
            long updated = Long.parseLong(m.group(1));
            latest = Math.max(latest, updated);
            String row = line.trim();
            if (row.endsWith(",")) row = row.substring(0, row.length() - 1);
            if (updated > since) rows.add(row);
        }
        return "{\"code\":6000,\"msg\":\"success\",\"records\":{\"data\":{\"" + name + "\":["
                + String.join(",", rows) + "]},\"timestamp\":\"" + latest + "\"}}";
    }

    static boolean isFolder(String name) {
        return name.matches("[A-Za-z0-9_-]+") && Files.isDirectory(data.resolve("res").resolve(name));
    }

    /** data/res/<name>/ as a zip whose entries sit under "<name>/". */
    static byte[] zip(String name) throws IOException {
        Path folder = data.resolve("res").resolve(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(name + "/" + folder.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) image.setRGB(x, y, new Color(rgb).getRGB());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    static String text(Path file) throws IOException {
        return Files.readString(file).replace("{server}", base);
    }

    static String query(HttpExchange ex, String key) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return "";
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
