// Stand-in for the ad SDK's HttpHandler (outside code, not the real SDK): POSTs the body to the
// URL and, when a Handler is given, hands it the response code.
package net.prinevan.ad.http;

import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler implements Runnable {
    private final String url;
    private final String body;
    private final Handler handler;

    public HttpHandler(String url, String body, Handler handler) {
        this.url = url;
        this.body = body;
        this.handler = handler;
    }

    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            int code = connection.getResponseCode();
            connection.disconnect();
            if (handler != null) {
                handler.obtainMessage(code).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
