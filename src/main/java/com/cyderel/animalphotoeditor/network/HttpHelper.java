/*
 * Makes blocking GET requests. get builds the URL, opens the connection and reads the status code.
 * It then reads the normal body or the error body through read, disconnects, and only then reports
 * to the callback. For a completed request or an IOException, one callback method runs on the
 * caller's thread. Because the call blocks, Android callers must run it off the main thread.
 */
package com.cyderel.animalphotoeditor.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    public interface ResponseCallback {
        void onResponse(int code, String response);

        void onError(int code, String message);
    }

    /**
     * GETs baseUrl + path on the calling thread; an empty baseUrl means ApiConfig.baseUrl. A 2xx
     * answer goes to onResponse, any other to onError with its body, and a failed connection to
     * onError with code -1.
     */
    public static void get(String baseUrl, String path, boolean useCaches, ResponseCallback callback) {
        int code;
        String body;
        HttpURLConnection connection = null;
        try {
            URL url = new URL((baseUrl.isEmpty() ? ApiConfig.baseUrl : baseUrl) + path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(useCaches);
            code = connection.getResponseCode();
            // A 2xx code reads the normal stream and any other code the error stream. The error
            // stream can be null when there is no body, and read then returns an empty string.
            body = read(code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream());
        } catch (IOException e) {
            callback.onError(-1, e.toString());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // This runs after the finally block has disconnected, so a callback that throws or takes
        // long time holds no connection open.
        if (code / 100 == 2) {
            callback.onResponse(code, body);
        } else {
            callback.onError(code, body);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in chunks of 4096 bytes until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Always decoded as UTF-8, whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
