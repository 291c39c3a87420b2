/*
 * Fetches the body of a URL as one UTF-8 string, reading the response in 8 KB chunks and closing
 * the stream and connection on every path. Any IOException is logged and turned into a null
 * result.
 */
package velveren.sheelat;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the body of a URL as text.
 */
public class ServiceHandler {

    public final static int GET = 1;

    /**
     * Returns the body of the response, or null when the call fails. GET is the only method.
     */
    public String makeServiceCall(String url, int method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The method argument is not read; every call sends a GET.
            connection.setRequestMethod("GET");
            // For an error status such as 404 or 500, getInputStream throws an IOException, so
            // those responses also end as null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, and each chunk copies only the n bytes
                // actually read.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return body.toString("UTF-8");
            } finally {
                // Runs after the return value has been computed and also when reading throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("ServiceHandler", "call failed: " + url, e);
            return null;
        }
    }
}
