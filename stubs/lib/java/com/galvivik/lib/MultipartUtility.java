/*
 * Stand-in for the maker's library com.galvivik.lib: a multipart/form-data POST over
 * HttpURLConnection. The system property com.galvivik.lib.multipart.url, when set, replaces the
 * URL it is given, so that runs and tests can point it at the order server stand-in.
 */
package com.galvivik.lib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class MultipartUtility {
    public static final String URL_PROPERTY = "com.galvivik.lib.multipart.url";
    private static final String LINE_FEED = "\r\n";

    private final String boundary = "----GalvivikBoundary" + System.currentTimeMillis();
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream out;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(System.getProperty(URL_PROPERTY, requestURL)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        out = connection.getOutputStream();
    }

    private void write(String text) throws IOException {
        out.write(text.getBytes(charset));
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED
                + value + LINE_FEED);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + LINE_FEED
                + "Content-Type: " + URLConnection.guessContentTypeFromName(uploadFile.getName()) + LINE_FEED + LINE_FEED);
        try (InputStream in = new FileInputStream(uploadFile)) {
            copy(in, out);
        }
        write(LINE_FEED);
    }

    /**
     * Ends the request and returns the response body; throws on a status other than 200.
     */
    public String finish() throws IOException {
        write("--" + boundary + "--" + LINE_FEED);
        out.close();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException("Server returned status " + status);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, body);
            }
            return body.toString(charset);
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }
}
