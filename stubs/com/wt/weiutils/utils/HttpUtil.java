// Stand-in for com.wt.weiutils.utils.HttpUtil: real HTTP on a small pool; reply to h as what, arg1 = HTTP status (0 = no reply), obj = body String or {"code":-1,"msg":..}.
package com.wt.weiutils.utils;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtil {
    private static final HttpUtil INSTANCE = new HttpUtil();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    public void postJson(String url, String json, int what, String token, Handler h) {
        send(url, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null, new byte[0], what, h);
    }

    public void postImageOneNoProgress(String url, String filePath, int what, Handler h) {
        String b = "----wt" + System.currentTimeMillis();
        File f = new File(filePath);
        String type = URLConnection.guessContentTypeFromName(f.getName());
        String head = "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + f.getName()
                + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n";
        send(url, "multipart/form-data; boundary=" + b, head.getBytes(StandardCharsets.UTF_8), f,
                ("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8), what, h);
    }

    public void get(String url, Map<String, String> params, int what, Handler h) {
        StringBuilder u = new StringBuilder(url);
        if (params != null) {
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    u.append(u.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException ignored) {
            }
        }
        send(u.toString(), null, null, null, null, what, h);
    }

    private void send(String url, String type, byte[] head, File file, byte[] tail, int what, Handler h) {
        pool.execute(() -> {
            int code = 0;
            String body;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                if (type != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", type);
                    try (OutputStream o = c.getOutputStream()) {
                        o.write(head);
                        if (file != null) {
                            try (InputStream in = new FileInputStream(file)) {
                                copy(in, o);
                            }
                        }
                        o.write(tail);
                    }
                }
                code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    copy(in, out);
                    in.close();
                }
                body = out.toString("UTF-8");
                if (body.isEmpty()) {
                    body = fail("HTTP " + code);
                }
            } catch (Exception e) {
                body = fail(e.toString());
            }
            Message.obtain(h, what, code, 0, body).sendToTarget();
        });
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    private static String fail(String text) {
        return "{\"code\":-1,\"msg\":" + JSONObject.quote(text) + "}";
    }
}
