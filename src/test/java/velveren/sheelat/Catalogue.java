/*
 * Serves a catalogue over a local HTTP server and runs Splash against it, so tests get a database
 * filled from a known file. serve builds a loopback server that answers every path with one fixed
 * status and body. start points a new Splash at it and runs its setup, and awaitLoad polls the
 * Splash button until its progress leaves 50. launch chains these steps and stops the server
 * afterwards.
 */
package velveren.sheelat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dd.processbutton.iml.ActionProcessButton;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Serves a catalogue over HTTP on this machine, in place of the server at Splash.my_url, and runs
 * Splash against it.
 */
class Catalogue {

    /**
     * The path is relative, so it resolves against the working directory of the test run.
     */
    static final String SAMPLE = read("stubs/catalogue.json");

    static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Wrapped unchecked because this runs in a static field initializer, which cannot
            // throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /** A server bound to a port of this machine; calls wait there until it is started. */
    static HttpServer serve(final int status, String body) throws Exception {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back later through getAddress; a backlog
        // of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The length is the byte count, not body.length(), so multi-byte UTF-8 text gets the
            // right Content-Length.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        return server;
    }

    /** Splash, created against the server, with its first load still running. */
    static Splash start(HttpServer server) {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class);
        // Set before setup, because setup runs onCreate, which starts the load from my_url; the
        // server ignores the path and answers every request.
        controller.get().my_url = "http://localhost:" + server.getAddress().getPort() + "/shela/results.json";
        return controller.setup().get();
    }

    static int progress(Splash splash) {
        return ((ActionProcessButton) splash.findViewById(R.id.btnAction)).getProgress();
    }

    /** Waits until the load's result has reached the button: 100 when stored, -1 on an error. */
    static void awaitLoad(Splash splash) throws InterruptedException {
        // Polls at most 1000 times with 10 ms sleeps, about 10 seconds, and stops as soon as
        // progress leaves 50. Idling the main looper each time lets results posted from the
        // background load reach the button.
        for (int i = 0; i < 1000 && progress(splash) == 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs Splash's load of the given catalogue to its end. */
    static Splash launch(String json) throws Exception {
        HttpServer server = serve(200, json);
        server.start();
        try {
            Splash splash = start(server);
            awaitLoad(splash);
            return splash;
        } finally {
            // Stops at once with no delay; the load has finished or timed out by then.
            server.stop(0);
        }
    }
}
