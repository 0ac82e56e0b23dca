// Stand-in for the article site that the app reads its tag pages and thumbnails from: a small HTTP
// server on this machine, built from the articles in stubs/articles.tsv (tag, title, article path).
package articlesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;

public class ArticleSite {
    /** Request targets of the tag pages, in the order they came. */
    public static final List<String> pageRequests = Collections.synchronizedList(new ArrayList<String>());
    /** The port that the pages' thumbnail addresses name; 0 names this site. */
    public static int thumbnailPort;
    private static HttpServer server;

    /** Starts the site on a free port once and returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", ArticleSite::serve);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** The articles of a tag in the data file's order, each as {tag, title, path}. */
    public static List<String[]> articles(String tag) throws IOException {
        List<String[]> articles = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get("stubs/articles.tsv"), StandardCharsets.UTF_8)) {
            String[] article = line.split("\t");
            if (article[0].equals(tag)) {
                articles.add(article);
            }
        }
        return articles;
    }

    /** The thumbnail's one colour, told apart by the article path. */
    public static int color(String path) {
        return 0xFF000000 | Color.HSBtoRGB((path.hashCode() & 0xFF) / 256f, 0.6f, 0.9f);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.startsWith("/tag/")) {
            pageRequests.add(exchange.getRequestURI().toString());
            String query = exchange.getRequestURI().getQuery();
            body = page(path.substring(5), query == null ? 0 : Integer.parseInt(query.replace("pn=", "")));
            type = "text/html; charset=utf-8";
        } else {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(color(path.substring(6))));
            graphics.fillRect(0, 0, 64, 48);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Twelve articles of the tag from offset pn, in the markup of the real tag pages. */
    private static byte[] page(String tag, int pn) throws IOException {
        List<String[]> articles = articles(tag);
        StringBuilder html = new StringBuilder("<html><body><div class=\"exp-pic-list-container\">"
                + "<div class=\"new-exp-pic-list\">");
        for (String[] article : articles.subList(Math.min(pn, articles.size()), Math.min(pn + 12, articles.size()))) {
            html.append("<dl><dt><a href=\"").append(article[2]).append("\"><img src=\"http://localhost:")
                    .append(thumbnailPort == 0 ? server.getAddress().getPort() : thumbnailPort).append("/thumb").append(article[2])
                    .append("\"></a></dt><dd>").append(article[1]).append("</dd></dl>");
        }
        return html.append("</div></div></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }
}
