/*
 * Stand-in for the archive server that ApiClient talks to, JDK only, on 127.0.0.1. It reads a
 * catalogue file whose lines are collection|identifier|title|file,file,... (an empty title leaves
 * the field out of the docs, a line starting with # is a comment) and answers:
 *   advancedsearch.php  q=collection:NAME, or free text matched in the titles (ignoring case);
 *                       fl[] picks the fields returned (identifier, title, collection); rows and
 *                       page slice the hits; callback=NAME wraps the JSON as NAME(...). sort[] is
 *                       not applied: the hits come in catalogue order.
 *   download/ID/ID_files.xml and metadata/ID/ID_files.xml  <files><file name="..."/>...</files>
 *   services/img/ID     a small plain PNG
 * Anything else, an unknown id among them, is a 404 with no body.
 * Run on its own: java stubs/archive/archive/ArchiveServer.java PORT CATALOGUE
 */
package archive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import javax.imageio.ImageIO;

/**
 * Reads the catalogue once when constructed and serves every request from handle on a loopback
 * HttpServer, so building it starts serving until stop() is called, and later edits to the
 * catalogue file are not seen.
 */
public final class ArchiveServer {

    private final List<String[]> items = new ArrayList<>();
    /** The one PNG every thumbnail request gets, made once. */
    private final byte[] thumbnail;
    private final HttpServer server;

    public ArchiveServer(int port, Path catalogue) throws IOException {
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                items.add(line.split("\\|", -1));
            }
        }
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int colour = new Color(0x8D, 0x6E, 0x63).getRGB();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        thumbnail = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("archive stand-in at " + new ArchiveServer(Integer.parseInt(args[0]), Path.of(args[1])).url());
    }

    /** The base to give the app as the system property archive.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        String type = "text/xml";
        if (path.length == 2 && path[1].equals("advancedsearch.php")) {
            body = search(params(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            type = "application/javascript";
        } else if (path.length == 4 && (path[1].equals("download") || path[1].equals("metadata"))
                && path[3].equals(path[2] + "_files.xml") && item(path[2]) != null) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<files>\n");
            for (String file : item(path[2])[3].split(",")) {
                // Each file entry here has only a name and source attribute, whereas the archive's
                // own file lists also give details such as format and size for every file.
                xml.append("  <file name=\"").append(file).append("\" source=\"original\"/>\n");
            }
            body = xml.append("</files>\n").toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.length == 4 && path[1].equals("services") && path[2].equals("img") && item(path[3]) != null) {
            body = thumbnail;
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private String search(Map<String, List<String>> params) {
        String q = first(params, "q", "").trim();
        List<String[]> hits = new ArrayList<>();
        for (String[] item : items) {
            if (q.startsWith("collection:") ? item[0].equals(q.substring("collection:".length()).trim())
                    : item[2].toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                hits.add(item);
            }
        }
        int rows = Integer.parseInt(first(params, "rows", "50"));
        int page = Math.max(1, Integer.parseInt(first(params, "page", "1")));
        int from = Math.min(hits.size(), (page - 1) * rows);
        StringJoiner docs = new StringJoiner(",", "[", "]");
        for (String[] item : hits.subList(from, Math.min(hits.size(), from + rows))) {
            StringJoiner doc = new StringJoiner(",", "{", "}");
            for (String field : params.getOrDefault("fl[]", List.of("identifier", "title"))) {
                if (field.equals("identifier")) {
                    doc.add("\"identifier\":" + json(item[1]));
                } else if (field.equals("title") && !item[2].isEmpty()) {
                    doc.add("\"title\":" + json(item[2]));
                } else if (field.equals("collection")) {
                    doc.add("\"collection\":[" + json(item[0]) + "]");
                }
            }
            docs.add(doc.toString());
        }
        // The responseHeader here carries only status, while the archive's own search replies also
        // include fields such as QTime and the echoed params.
        String reply = "{\"responseHeader\":{\"status\":0},\"response\":{\"numFound\":" + hits.size()
                + ",\"start\":" + from + ",\"docs\":" + docs + "}}";
        String callback = first(params, "callback", null);
        return callback == null ? reply : callback + "(" + reply + ")";
    }

    private String[] item(String identifier) {
        for (String[] item : items) {
            if (item[1].equals(identifier)) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, List<String>> params(String rawQuery) {
        Map<String, List<String>> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name, String fallback) {
        List<String> values = params.get(name);
        return values == null ? fallback : values.get(0);
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
