/*
 * Performs a blocking HTTP GET and returns the response body as one string, or null if anything
 * fails. fetch opens the connection, records the status code, then hands the input stream to
 * readStream, which reads it line by line. Callers must not run it on the main thread, because the
 * network call blocks.
 */
package com.obralix.music.ui.settings;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public  class UrlFetcher {
    private int responseCode;

    /**
     * Any exception, including a malformed address or a failed connection, is caught, so the
     * caller sees only a null result.
     */
    String fetch(String address) {
        HttpURLConnection connection = null;
        InputStream response = null;
        String result = null;

        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("GET");
            connection.connect();

            // The status code is stored before the body is read. For error statuses,
            // getInputStream throws, which makes the result null.
            responseCode = connection.getResponseCode();
            response = connection.getInputStream();
            result = readStream(response);

            Log.d("response", result);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (connection != null && response != null) {
                try {
                    connection.disconnect();
                    response.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private String readStream(InputStream is) throws IOException {
        String line;
        // available() is used only as a size hint for the builder's starting capacity, and may be
        // zero.
        StringBuilder sb = new StringBuilder(is.available());
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(is));

            // readLine strips line terminators, so multi-line bodies come back joined with no
            // separators.
            while((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }
}
