package dordelin.alldict.com.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches a word's pronunciation from the audio server.
 */
public class AudioLoader {

    /**
     * GETs url + the URL-encoded word and returns the body's bytes, or null on an error answer.
     * A connection failure throws.
     */
    public static byte[] download(String url, String word) throws IOException {
        // The word is URL-encoded as UTF-8, so letters outside ASCII are sent as percent escapes.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + URLEncoder.encode(word, "UTF-8")).openConnection();
        try {
            // Any status other than 200 gives null instead of an exception.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The whole body is read into memory in 4 KB chunks.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            input.close();
            return output.toByteArray();
        } finally {
            // Disconnects on every path: on success, on the null return and when a read throws.
            connection.disconnect();
        }
    }
}
