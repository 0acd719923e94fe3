/*
 * Stand-ins for the two servers the app reads, which can't be reached here. Run as a process of
 * its own, one stand-in a process, with the JDK's single-file launcher:
 *
 *   java stubs/StandIns.java colourlovers              HTTP on 127.0.0.1:80
 *   java stubs/StandIns.java earthview KEYSTORE.p12    HTTPS on 127.0.0.1:443
 *
 * stubs/hosts points www.colourlovers.com and earthview.withgoogle.com at 127.0.0.1.
 *
 * ColourLovers API stand-in: GET /api/colors/new?format=json answers the newest colours of its own
 * store, newest first, with the keys of the real API (hex without "#").
 * Earth View stand-in: GET / answers a page whose og:image names one of its images at random, and
 * GET /download/<id>.jpg answers that image, a plain picture in the image's own colour.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StandIns {

    /** One colour of the ColourLovers store. */
    record StoredColour(int id, String title, String username, int numViews, int numVotes,
                        int numComments, int numHearts, int rank, String dateCreated, String hex) {
        String toJson() {
            return String.format("{\"id\":%d,\"title\":\"%s\",\"username\":\"%s\","
                            + "\"numViews\":%d,\"numVotes\":%d,\"numComments\":%d,\"numHearts\":%d,"
                            + "\"rank\":%d,\"dateCreated\":\"%s\",\"hex\":\"%s\"}",
                    id, title, username, numViews, numVotes, numComments, numHearts, rank,
                    dateCreated, hex);
        }
    }

    static final List<StoredColour> COLOURS = new ArrayList<>();

    static {
        String[][] store = {
                {"Morning Fog", "misty_pixel", "2026-11-02 08:14:03", "C9D1D3"},
                {"Harbour Lights", "portside", "2026-11-28 21:40:11", "F2B134"},
                {"Velvet Plum", "auberge", "2026-11-15 17:02:45", "5E2750"},
                {"Glacier Melt", "icefield", "2026-12-09 06:55:30", "8FD3E8"},
                {"Paprika", "spicerack", "2026-10-30 12:21:09", "C1440E"},
                {"Pine Needle", "woodland", "2026-12-14 19:11:52", "2F5D3A"},
                {"Sandstone", "canyonland", "2026-11-20 10:48:27", "D8B48A"},
                {"Electric Iris", "neonbloom", "2026-12-03 23:05:14", "5A4FCF"},
                {"Tea Rose", "gardenparty", "2026-11-08 15:37:58", "F4C2C2"},
                {"Deep Lagoon", "reefdiver", "2026-12-11 09:26:40", "0E6E73"},
                {"Honeycomb", "beekeeper", "2026-11-25 13:59:21", "E3A81B"},
                {"Slate Roof", "oldtown", "2026-10-27 07:33:16", "5B6770"},
                {"Coral Reef", "snorkel", "2026-12-06 16:18:05", "FF6F61"},
                {"Birch Bark", "northwood", "2026-11-12 11:44:39", "E8E1D4"},
                {"Midnight Ink", "nightowl", "2026-12-15 22:47:33", "1B1F3B"},
                {"Matcha Latte", "cafemenu", "2026-11-18 08:02:50", "A7C080"},
                {"Terracotta Pot", "potter", "2026-12-01 14:30:22", "C4653E"},
                {"Lilac Dusk", "eveningsky", "2026-11-05 19:25:47", "B69FCB"},
                {"Ocean Spray", "seaside", "2026-12-12 12:12:12", "7EC8C8"},
                {"Burnt Toast", "breakfast", "2026-10-24 06:08:59", "6B4423"},
                {"Sunflower", "meadow", "2026-12-08 10:40:01", "FFC512"},
                {"Arctic Fox", "tundra", "2026-11-30 03:17:44", "F5F7F8"},
                {"Mossy Stone", "trailhead", "2026-12-16 07:51:09", "6E7F4E"},
                {"Raspberry Jam", "pantry", "2026-11-22 18:36:28", "A4243B"},
        };
        for (int i = 0; i < store.length; i++) {
            String[] c = store[i];
            int id = 4_200_000 + i * 37;
            COLOURS.add(new StoredColour(id, c[0], c[1], 40 + i * 13, 3 + i % 7, i % 4, 2 + i % 9,
                    i + 1, c[2], c[3]));
        }
    }

    /** The Earth View images by id, each a colour of its own. */
    static final Map<String, Color> EARTH_VIEW = new LinkedHashMap<>();

    static {
        String[][] images = {
                {"1003", "2E6F95"}, {"1017", "C2A878"}, {"1024", "4F7942"}, {"1039", "8C4A2F"},
                {"1052", "D9E4EA"}, {"1068", "3D3B6E"}, {"1071", "B5651D"}, {"1095", "6FA3A8"},
        };
        for (String[] image : images) {
            EARTH_VIEW.put(image[0], Color.decode("#" + image[1]));
        }
    }

    static final Random RANDOM = new Random();

    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("earthview")) {
            startEarthView(args[1]);
        } else if (args.length == 1 && args[0].equals("colourlovers")) {
            startColourLovers();
        } else {
            System.err.println("usage: java StandIns.java colourlovers | earthview KEYSTORE.p12");
            System.exit(2);
        }
    }

    static void startColourLovers() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // Answers the whole store as JSON whatever the query holds, unlike the ColourLovers API,
        // which answers XML unless format=json is asked for.
        server.createContext("/api/colors/new", exchange -> {
            List<StoredColour> newest = new ArrayList<>(COLOURS);
            newest.sort(Comparator.comparing(StoredColour::dateCreated).reversed());
            StringBuilder json = new StringBuilder("[");
            for (StoredColour colour : newest) {
                json.append(json.length() > 1 ? "," : "").append(colour.toJson());
            }
            send(exchange, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("ColourLovers stand-in on http://127.0.0.1:80");
    }

    static void startEarthView(String keystore) throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/")) {
                List<String> ids = new ArrayList<>(EARTH_VIEW.keySet());
                String id = ids.get(RANDOM.nextInt(ids.size()));
                String page = "<!DOCTYPE html><html><head><title>Earth View " + id + "</title>\n"
                        + "<meta property=\"og:image\" content=\"https://earthview.withgoogle.com/download/"
                        + id + ".jpg\">\n</head><body>Earth View " + id + "</body></html>\n";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/download/") && path.endsWith(".jpg")
                    && EARTH_VIEW.containsKey(path.substring(10, path.length() - 4))) {
                send(exchange, 200, "image/jpeg", image(EARTH_VIEW.get(path.substring(10, path.length() - 4))));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("Earth View stand-in on https://127.0.0.1:443");
    }

    static byte[] image(Color colour) throws IOException {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
