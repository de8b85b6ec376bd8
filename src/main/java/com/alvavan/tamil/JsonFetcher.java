/*
 * Performs an HTTP GET on the given address, reads the body line by line as UTF-8 and parses it
 * into a JSONObject. Any exception in the request, a non-200 response, or a body that fails to
 * parse all end in a log entry and a null return, so callers must check for null. The call blocks
 * on the network, so it must run off Android's main thread.
 */
package com.alvavan.tamil;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFetcher {
    public static JSONObject fetchJson(String url) {
        HttpURLConnection connection;
        InputStream is = null;
        BufferedReader reader = null;
        String result = "";
        JSONObject json = null;

        try {
            // Escapes what a URL cannot carry (Tamil letters, spaces) as UTF-8 percent escapes.
            URL urlfinal = new URL(new URI(null, url, null).toASCIIString());
            connection = (HttpURLConnection) urlfinal.openConnection();
            // Each try can wait up to 10 seconds to connect and again up to 10 seconds on each
            // blocked read.
            connection.setConnectTimeout(10000);//10 seconds
            connection.setReadTimeout(10000);//10 seconds
            connection.setDoInput(true);
            // getResponseCode sends the request and blocks until the status line arrives.
            int response_code = connection.getResponseCode();
            // Check if successful connection made
            if (response_code == HttpURLConnection.HTTP_OK) {

                is = new BufferedInputStream(connection.getInputStream());
                // The body is decoded as UTF-8, as the server sends it (Tamil text included).
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a newline appended, because readLine strips line endings.
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();

            } else {
                // Error connecting
                Log.i("Info", "Timed out");
            }

        } catch (Exception e) {
            Log.e("log_tag", "Error in Http Connection & converting result " + e.toString());
        }
        try {

            // json stays null when this parse throws, which covers every case in which no usable
            // body was read above.
            json = new JSONObject(result);
        } catch (JSONException e) {
            Log.e("log_tag", "Error parsing data " + e.toString());

        }
        return json;
    }
}
