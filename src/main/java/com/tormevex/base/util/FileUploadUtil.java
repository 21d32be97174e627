/*
 * Builds a multipart/form-data request body by hand and writes it directly into the connection's
 * output stream, then reads the reply through SuperDataMan.body. The text fields come first, then
 * one part for each file, and a closing boundary ends the body. The connection is disconnected in
 * every case, including when writing or reading throws.
 */
package com.tormevex.base.util;

import com.tormevex.base.http.SuperDataMan;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Uploads files as a multipart form POST (fields, then file0, file1, ...); returns the body. */
public class FileUploadUtil {
    public static String uploadSubmit(String url, Map<String, String> params, File[] files) throws Exception {
        // The boundary separates the parts and is built from the current time, so it is assumed
        // that no field value or file content contains it.
        String boundary = "----upload" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each part is "--" plus the boundary and a CRLF, then its headers, a blank
                    // line, the value and a CRLF. Field values are sent as raw UTF-8 text.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            for (int i = 0; i < files.length; i++) {
                // File parts are named by their index in the array, so the third file is sent
                // under "file2" with its own file name.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\""
                        + files[i].getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(files[i]);
                byte[] buf = new byte[8192];
                // Copies the file in 8 KB chunks and stops when read reports no more bytes.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                // This CRLF ends the file's part, so the next boundary line starts on a line of
                // its own.
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The "--" after the boundary marks the end of the body. It must be the last thing
            // written before the stream is closed.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            // Closing the output finishes sending the request before the response is read.
            out.close();
            return SuperDataMan.body(conn);
        } finally {
            conn.disconnect();
        }
    }
}
