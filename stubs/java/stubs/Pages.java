/*
 * Stand-in for the app's plain GETs outside the API (part of the local API server): the
 * syscheck.htm pings (answered 200 and kept in order), the picture host img.stub.example (a small
 * placeholder PNG for every picture URL the stand-ins hand out) and file downloads under
 * /download/ (placeholder bytes standing for the APK named).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class Pages {
    public static final String PICTURE_HOST = "img.stub.example";
    /** The query of each syscheck.htm ping, oldest first. */
    public static final List<String> sysChecks = new CopyOnWriteArrayList<>();
    private static byte[] png;

    private Pages() {
    }

    /** The address of a picture on the picture host. */
    public static String picture(String name) {
        return "http://" + PICTURE_HOST + "/" + name;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        LocalServer.read(ex.getRequestBody());
        if (host.startsWith(PICTURE_HOST)) {
            LocalServer.send(ex, 200, "image/png", placeholder());
        } else if (path.equals("/syscheck.htm")) {
            sysChecks.add(String.valueOf(ex.getRequestURI().getRawQuery()));
            LocalServer.send(ex, 200, "text/html", new byte[0]);
        } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
            byte[] apk = new byte[32 * 1024];
            byte[] name = path.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(name, 0, apk, 0, name.length);
            LocalServer.send(ex, 200, "application/vnd.android.package-archive", apk);
        } else {
            LocalServer.send(ex, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized byte[] placeholder() throws IOException {
        if (png == null) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    image.setRGB(x, y, Color.LIGHT_GRAY.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
