/*
 * Serves fixed byte bodies by request path over HTTP on the loopback address for the tests. bodies
 * maps a path to what it returns: /thumb.png and /feed are filled in at start, and tests add their
 * own. Unknown paths get a 404, and feedRequests counts hits on /feed so a test can tell how many
 * fetches reached the server. close stops it.
 */
package com.mivorio.dev7228.app7098;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** A local HTTP server for the tests' feeds and thumbnails, and the feeds the tests serve. */
final class FeedServer implements AutoCloseable {
    /**
     * Served at /thumb.png and named by the feed's media:thumbnail; the screen test expects it to
     * load as a bitmap.
     */
    static final byte[] THUMBNAIL = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAANElEQVR42u3OsQkAMAgAQSdK4X7ObhpnkEDu4fuL0HQqe3MAAAAAAAAAAAAAAACA9wDfdgGPeLIMFG868AAAAABJRU5ErkJggg==");

    /**
     * The handler runs on the server's own thread while tests write from theirs.
     */
    final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    final AtomicInteger feedRequests = new AtomicInteger();
    private final HttpServer server;

    FeedServer() throws IOException {
        // Port 0 takes any free port, and url reads the chosen one back; binding to loopback keeps
        // the server reachable only from this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/feed")) {
                feedRequests.incrementAndGet();
            }
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // not an image type: the JVM's URL.getContent would hand an image to AWT, Android's gives the stream
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // A length of -1 sends the 404 with no body; otherwise the exact length is declared
            // before writing.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        bodies.put("/thumb.png", THUMBNAIL);
        bodies.put("/feed", youTubeFeed().getBytes(StandardCharsets.UTF_8));
    }

    String url(String path) {
        // localhost, to match the loopback address bound above.
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /** A YouTube (Atom, v=2) feed of two videos: one published two hours ago with a thumbnail, one only uploaded. */
    String youTubeFeed() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String published = iso.format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000 - 60000));
        // published is two hours and one more minute back, so a relative display still reads two
        // hours after a slow test. The first entry carries an &amp; in its link, two media:content
        // URLs of different yt:format and a thumbnail on this server. The second has no published
        // date and no thumbnail, only yt:uploaded and an rtsp URL.
        return "<?xml version='1.0' encoding='UTF-8'?>"
                + "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'"
                + " xmlns:yt='http://gdata.youtube.com/schemas/2007'><title>Videos</title>"
                + "<entry><published>" + published + "</published><title>First video</title>"
                + "<link rel='alternate' type='text/html' href='http://www.youtube.com/watch?v=vid1&amp;feature=youtube_gdata'/>"
                + "<link rel='self' type='application/atom+xml' href='http://gdata.youtube.com/feeds/api/videos/vid1'/>"
                + "<media:group><media:content url='http://www.youtube.com/v/vid1?version=3' yt:format='5'/>"
                + "<media:content url='rtsp://v1.example/vid1.3gp' yt:format='1'/>"
                + "<media:description type='plain'>A &lt;b&gt;first&lt;/b&gt; clip</media:description>"
                + "<media:thumbnail url='" + url("/thumb.png") + "' height='32' width='32'/></media:group></entry>"
                + "<entry><title>Second video</title>"
                + "<link rel='alternate' type='text/html' href='http://www.youtube.com/watch?v=vid2'/>"
                + "<media:group><media:content url='rtsp://v1.example/vid2.3gp' yt:format='1'/>"
                + "<yt:uploaded>2013-01-01T09:00:00.000Z</yt:uploaded></media:group></entry></feed>";
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
