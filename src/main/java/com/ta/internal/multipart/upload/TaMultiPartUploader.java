/*
 * Builds a multipart/form-data body from the text params and the files, then streams it on its own
 * thread through one HttpURLConnection. The connection uses fixed-length mode, so the full size is
 * added up before anything is sent. Text params come first, then each file part, then the closing
 * boundary. The progress, success and failure callbacks all run on that upload thread. The closed
 * flag and the connection field are shared with close(), which may run on any thread; once closed
 * is set, upload() returns or swallows its error without a further callback.
 */
package com.ta.internal.multipart.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * <h2>Multipart upload</h2>
 * Sends the params and files as multipart/form-data over HttpURLConnection on a background
 * thread, reporting percent progress, then the reply body or the failure. close() cancels, after
 * which no callback is made.
 */
public abstract class TaMultiPartUploader {
    /**
     * Multipart headers and boundaries end their lines with CRLF, as the multipart format
     * requires.
     */
    private static final String CRLF = "\r\n";

    private final HttpType httpType;
    private final String url;
    private final List<UploadParams> files;
    private final List<UploadParams> params;
    private volatile boolean closed;
    private volatile HttpURLConnection connection;

    public TaMultiPartUploader(HttpType httpType, String url, List<UploadParams> files, List<UploadParams> params) {
        this.httpType = httpType;
        this.url = url;
        this.files = files;
        this.params = params;
    }

    public abstract void onUploadProgress(int progress);

    public abstract void onSuccessUpload(String response);

    public abstract void onUploadFaild(String errorMsg);

    /**
     * Each call starts a new thread that runs upload() once; nothing here stops a second call from
     * sending the request again.
     */
    public void exequte() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }).start();
    }

    /**
     * The flag is set before disconnecting, so the IOException that disconnect() causes in the
     * upload thread finds closed true and is not reported.
     */
    public void close() {
        closed = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void upload() {
        // The time makes the boundary differ between uploads; the same string goes into the
        // Content-Type header below.
        String boundary = "----TaMultiPart" + System.currentTimeMillis();
        // Each part is either header bytes or a file streamed after them.
        List<Object> parts = new ArrayList<Object>();
        long total = 0;
        for (UploadParams param : params) {
            parts.add(bytes("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + param.getParamKey() + "\"" + CRLF + CRLF
                    + param.getParamValue() + CRLF));
        }
        for (UploadParams param : files) {
            File file = new File(param.getParamValue());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            parts.add(bytes("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + param.getParamKey() + "\"; filename=\""
                    + file.getName() + "\"" + CRLF + "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF));
            parts.add(file);
            parts.add(bytes(CRLF));
        }
        parts.add(bytes("--" + boundary + "--" + CRLF));
        // The total is sent as Content-Length by setFixedLengthStreamingMode, so it must equal the
        // bytes written; text parts are counted as UTF-8 bytes, not characters.
        for (Object part : parts) {
            total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setRequestMethod(httpType == HttpType.HttpPut ? "PUT" : "POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            long sent = 0;
            int percent = -1;
            byte[] buffer = new byte[8192];
            for (Object part : parts) {
                InputStream in = part instanceof File ? new FileInputStream((File) part) : new java.io.ByteArrayInputStream((byte[]) part);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked before every write, so close() stops the upload within one 8 KB
                        // buffer; the return skips all callbacks and the finally block still
                        // disconnects.
                        if (closed) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        sent += n;
                        // Example: 3000 of 12000 bytes gives 25. Progress is reported only when
                        // the whole percent changes, and total is never zero because the closing
                        // boundary is always counted.
                        int now = (int) (sent * 100 / total);
                        if (now != percent) {
                            percent = now;
                            onUploadProgress(percent);
                        }
                    }
                } finally {
                    in.close();
                }
            }
            out.close();
            int code = conn.getResponseCode();
            // Below 400 the reply comes from the input stream, otherwise from the error stream,
            // which can be null and then gives an empty body.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            if (closed) {
                return;
            }
            // Only 2xx counts as success; any other code goes to onUploadFaild as the code
            // followed by the body.
            if (code >= 200 && code < 300) {
                onSuccessUpload(body);
            } else {
                onUploadFaild("HTTP " + code + " " + body);
            }
        } catch (IOException e) {
            if (!closed) {
                onUploadFaild(e.toString());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the stream to its end, closes it and decodes the bytes as UTF-8, whatever charset the
     * reply declares.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
