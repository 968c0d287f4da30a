// Stand-in for the erase server (host_address + "v1/paisou/textin/erase"): erases pen marks and finds question boxes.
package erase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * POST .../v1/paisou/textin/erase with a multipart image (part "uploadFile" or "file") or a JSON
 * body holding "imageBase64", and a non-empty Access-Token header. Coloured and faint strokes turn
 * white, dark neutral print stays; the question boxes are the bands of ink rows between blank
 * rows. Answers {"data":{"imageUrl":..., "questionPositionForImageList":[...]}} in the processed
 * image's pixels (the uploaded image's size); GET on imageUrl serves the processed JPEG.
 * Run: java -cp target/classes erase.EraseServer [port]   (port 0 or none: a free port)
 */
public class EraseServer {
    private static final Pattern BASE64 = Pattern.compile("\"imageBase64\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Erase server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the server on 127.0.0.1 at port (0: a free one); getAddress().getPort() tells which.
     */
    public static HttpServer start(int port) throws IOException {
        File dir = Files.createTempDirectory("erase").toFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "erase-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dir, server.getAddress().getPort());
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File dir, int port) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
            File file = new File(dir, new File(path).getName());
            if (file.isFile()) {
                reply(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !path.endsWith("v1/paisou/textin/erase")) {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("Access-Token");
        if (token == null || token.isEmpty()) {
            reply(exchange, 401, "application/json", "{\"msg\":\"Access-Token missing\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] imageBytes = type.startsWith("multipart/") ? multipartImage(body, type) : jsonImage(body);
        BufferedImage image = imageBytes == null ? null : ImageIO.read(new ByteArrayInputStream(imageBytes));
        if (image == null) {
            reply(exchange, 400, "application/json", "{\"msg\":\"no image\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage erased = erase(image);
        String name = UUID.randomUUID() + ".jpg";
        ImageIO.write(erased, "jpg", new File(dir, name));
        StringBuilder json = new StringBuilder("{\"data\":{\"imageUrl\":\"http://127.0.0.1:" + port + "/files/" + name
                + "\",\"questionPositionForImageList\":[");
        List<int[]> boxes = findBoxes(erased);
        for (int i = 0; i < boxes.size(); i++) {
            int[] b = boxes.get(i);
            json.append(i > 0 ? "," : "").append("{\"leftTop\":{\"x\":").append(b[0]).append(",\"y\":").append(b[1])
                    .append("},\"rightBottom\":{\"x\":").append(b[2]).append(",\"y\":").append(b[3]).append("}}");
        }
        json.append("]}}");
        reply(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keeps dark, nearly grey pixels (print); everything else, coloured or light, becomes white.
     */
    static BufferedImage erase(BufferedImage src) {
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int rgb = src.getRGB(x, y);
                out.setRGB(x, y, isInk(rgb) ? rgb : 0xFFFFFF);
            }
        }
        return out;
    }

    private static boolean isInk(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return max - min < 60 && (r * 299 + g * 587 + b * 114) / 1000 < 140;
    }

    /**
     * Bands of rows holding ink, split where at least gap blank rows lie between them; each box is
     * the band's ink bounds with a small margin, as {left, top, right, bottom}.
     */
    static List<int[]> findBoxes(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int gap = Math.max(8, h / 60), pad = Math.max(2, Math.min(w, h) / 100);
        int minInk = Math.max(2, w / 200);
        List<int[]> boxes = new ArrayList<>();
        int top = -1, bottom = -1, left = w, right = -1;
        for (int y = 0; y <= h; y++) {
            int ink = 0, rowLeft = w, rowRight = -1;
            for (int x = 0; y < h && x < w; x++) {
                if (isInk(img.getRGB(x, y))) {
                    ink++;
                    rowLeft = Math.min(rowLeft, x);
                    rowRight = x;
                }
            }
            if (ink >= minInk) {
                if (top < 0) {
                    top = y;
                }
                bottom = y;
                left = Math.min(left, rowLeft);
                right = Math.max(right, rowRight);
            } else if (top >= 0 && (y - bottom > gap || y == h)) {
                if (bottom - top >= 2) {
                    boxes.add(new int[]{Math.max(0, left - pad), Math.max(0, top - pad),
                            Math.min(w - 1, right + pad), Math.min(h - 1, bottom + pad)});
                }
                top = -1;
                left = w;
                right = -1;
            }
        }
        return boxes;
    }

    private static byte[] multipartImage(byte[] body, String type) {
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"uploadFile\"") || headers.contains("name=\"file\"")) {
                int from = headersEnd + 4, to = next - 2; // the part ends with CRLF before the boundary
                byte[] part = new byte[to - from];
                System.arraycopy(body, from, part, 0, part.length);
                return part;
            }
            start = next;
        }
        return null;
    }

    private static byte[] jsonImage(byte[] body) {
        Matcher m = BASE64.matcher(new String(body, StandardCharsets.UTF_8));
        if (!m.find()) {
            return null;
        }
        String text = m.group(1).replace("\\/", "/").replaceAll("\\\\[nr]", "");
        return Base64.getMimeDecoder().decode(text.substring(text.indexOf(',') + 1));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
