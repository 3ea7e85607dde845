/*
 * Checks that closing a multipart upload while it waits for the server's answer stops every later
 * callback. A loopback socket set as the HTTP proxy accepts the request and never answers. Once
 * progress reaches 100, the test closes the uploader and reads the request until the connection
 * ends. It then joins the upload thread so any late callback is recorded. The last callback must
 * still be progress 100, with no success or failure after it.
 */
package com.ta.internal.multipart.upload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.evbeto.photoquan.NetworkConstant;

public class TaMultiPartUploaderTest {

    private static UploadParams param(String key, String value) {
        UploadParams p = new UploadParams();
        p.setParamKey(key);
        p.setParamValue(value);
        return p;
    }

    @Test
    public void closeWhileAwaitingTheAnswerStopsTheCallbacks() throws Exception {
        File file = File.createTempFile("upload", ".png");
        file.deleteOnExit();
        // 3000 bytes give the upload a body to report progress on.
        Files.write(file.toPath(), new byte[3000]);
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // Holds the upload thread, captured from the progress callback so that it can be joined.
        Thread[] uploading = new Thread[1];
        // Port 0 picks a free port; nothing is ever written back on this socket, so the request
        // stalls waiting for an answer.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
            TaMultiPartUploader uploader = new TaMultiPartUploader(HttpType.HttpPost, NetworkConstant.API_USER_UPLOAD_IMAGE,
                    List.of(param("image", file.getPath())), List.of(param("token", "t"))) {
                @Override
                public void onUploadProgress(int progress) {
                    uploading[0] = Thread.currentThread();
                    calls.add("progress " + progress);
                }

                @Override
                public void onSuccessUpload(String response) {
                    calls.add("success");
                }

                @Override
                public void onUploadFaild(String errorMsg) {
                    calls.add("failed");
                }
            };
            uploader.exequte();
            stalled.setSoTimeout(10000);
            try (Socket request = stalled.accept()) {
                long end = System.currentTimeMillis() + 10000;
                while (!calls.contains("progress 100") && System.currentTimeMillis() < end) {
                    Thread.sleep(5);
                }
                uploader.close();
                request.setSoTimeout(10000);
                // Returns once the uploader's side closes the connection, and the timeout bounds
                // the wait.
                request.getInputStream().readAllBytes();
            }
            uploading[0].join(10000);
        }
        assertEquals("progress 100", calls.get(calls.size() - 1));
    }
}
