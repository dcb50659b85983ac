/*
 * Builds the multipart body by hand on the connection's output stream: an opening boundary line,
 * the part headers, a blank line, the raw file bytes, then the closing boundary. The response code
 * is read only after the body is closed. A 200 reply is read whole into memory and decoded as
 * UTF-8.
 */
package com.fenvarex.fm.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads a file as multipart/form-data (field "file") with HttpURLConnection.
 */
public class UploadUtil {

    private static final String LINE_END = "\r\n";

    /**
     * POSTs the file to requestUrl and returns the reply body on HTTP 200, else null. Blocks, so call
     * it off the main thread.
     */
    public String uploadFiles(File file, String requestUrl) throws IOException {
        // A random UUID as the boundary makes it unlikely to appear inside the file bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes("--" + boundary + LINE_END);
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
            out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            // The CRLF ends the file bytes, and the trailing "--" marks this as the last boundary.
            out.writeBytes(LINE_END + "--" + boundary + "--" + LINE_END);
            // Closing the stream finishes the request body before getResponseCode waits for the
            // reply.
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                KLog.e("uploadFiles " + requestUrl + " " + conn.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream reply = conn.getInputStream();
            try {
                copy(reply, body);
            } finally {
                reply.close();
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including the non-200 return and any thrown IOException.
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 at end of stream. Only len bytes are written, since a read may fill the
        // buffer only partly.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
