/*
 * Robolectric tests of the splash screen, which fetches the song catalogue over HTTP, stores it
 * through DatabaseHandler and then opens MainActivity. Catalogue.serve puts a status and body on
 * an HttpServer, and the test starts a Splash against it. The test then checks the stored rows,
 * the splash text, the progress value and which screen opens next. A later launch reloads only
 * when the served row count differs from the stored one. A failed load or a row missing a field
 * shows the error text, with progress -1.
 */
package velveren.sheelat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static String text(Splash splash) {
        return ((TextView) splash.findViewById(R.id.textSplash)).getText().toString();
    }

    private static Class<?> openedScreen(Splash splash) throws ClassNotFoundException {
        return Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchStoresCatalogueAndOpensHome() throws Exception {
        HttpServer server = Catalogue.serve(200, Catalogue.SAMPLE);
        Splash splash = Catalogue.start(server);
        // The server has not started yet, so this is the progress while the load waits: 50.
        assertEquals(50, Catalogue.progress(splash));
        server.start();

        Catalogue.awaitLoad(splash);
        server.stop(0);

        // The five rows served from SAMPLE, the first checked field by field.
        List<SheelatData> rows = new DatabaseHandler(splash).getAllSheelatDatas();
        assertEquals(5, rows.size());
        assertEquals("شيلة الفخر", rows.get(0).getName());
        assertEquals("فهد", rows.get(0).getSinger());
        assertEquals("https://media.example/shela/fakhr.mp3", rows.get(0).getUrl());
        assertEquals("most", rows.get(0).getTag());
        // 100 once loading has ended.
        assertEquals(100, Catalogue.progress(splash));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Splash finishes itself after starting the home screen.
        assertTrue(splash.isFinishing());
        // Builds MainActivity from the intent the splash sent, so home must set up on the stored
        // catalogue.
        Robolectric.buildActivity(MainActivity.class, home).setup();
    }

    @Test
    public void laterLaunchReloadsOnlyWhenCountDiffers() throws Exception {
        // Five rows are stored first.
        Catalogue.launch(Catalogue.SAMPLE);
        String two = "[{\"name\":\"a\",\"singer\":\"s\",\"url\":\"u\",\"tag\":\"new\"},"
                + "{\"name\":\"b\",\"singer\":\"s\",\"url\":\"u\",\"tag\":\"most\"}]";
        // Two rows served against five stored: the counts differ, so the table is replaced and row
        // 0 is "a".
        Splash splash = Catalogue.launch(two);
        List<SheelatData> rows = new DatabaseHandler(splash).getAllSheelatDatas();
        assertEquals(2, rows.size());
        assertEquals("a", rows.get(0).getName());

        // The same count of two with one row renamed: no reload, so row 0 stays "a".
        Catalogue.launch(two.replace("\"a\"", "\"c\""));
        assertEquals("a", new DatabaseHandler(splash).getAllSheelatDatas().get(0).getName());
    }

    @Test
    public void noConnectionShowsTextAndTapRetries() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HttpServer server = Catalogue.serve(200, Catalogue.SAMPLE);
        Splash splash = Catalogue.start(server);
        // With no active network, the no-connection text shows and progress is -1.
        assertEquals("لا يوجد اتصال انترنت", text(splash));
        assertEquals(-1, Catalogue.progress(splash));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        server.start();
        // Tapping btnAction retries once the network is back and the server is running.
        splash.findViewById(R.id.btnAction).performClick();
        Catalogue.awaitLoad(splash);
        server.stop(0);
        assertEquals(5, new DatabaseHandler(splash).getSheelatDatasCount());
        assertEquals(MainActivity.class, openedScreen(splash));
    }

    @Test
    public void loadOrParseErrorShowsErrorText() throws Exception {
        // A 404 with an empty body counts as a load error.
        HttpServer server = Catalogue.serve(404, "");
        server.start();
        Splash splash = Catalogue.start(server);
        Catalogue.awaitLoad(splash);
        server.stop(0);
        assertEquals("حدث خطأ اغلق البرنامج وحاول مجدداً", text(splash));
        assertEquals(-1, Catalogue.progress(splash));

        // A row without "tag" is treated as a parse error and gives the same text.
        splash = Catalogue.launch("[{\"name\":\"a\",\"singer\":\"s\",\"url\":\"u\"}]");
        assertEquals("حدث خطأ اغلق البرنامج وحاول مجدداً", text(splash));
        assertEquals(-1, Catalogue.progress(splash));
    }
}
