package com.melnovex.solidwalls;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads the page at the given address and returns the address of the image that the page
 * names in its og:image meta tag, or null when the page can't be had or names none.
 */
public class DownloadAsyncTask extends AsyncTask<String, Void, String> {

    private static final Pattern OG_IMAGE = Pattern.compile(
            "<meta[^>]*property=[\"']og:image[\"'][^>]*content=[\"']([^\"']+)[\"']",
            Pattern.CASE_INSENSITIVE);

    @Override
    protected String doInBackground(String... urls) {
        StringBuilder page = new StringBuilder();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("DownloadAsyncTask", "Could not download " + urls[0], e);
            return null;
        }
        Matcher matcher = OG_IMAGE.matcher(page);
        return matcher.find() ? matcher.group(1) : null;
    }
}
