// Stand-in for the com.android.http Volley wrapper, which no registry serves: a working
// replacement over Volley 1.2.1, written from how the app calls it.
package com.android.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;

public class RequestManager {

    private static final RequestManager instance = new RequestManager();

    private RequestQueue queue;

    public interface RequestListener {

        void onRequest();

        void onSuccess(String response, String url, int actionId);

        void onError(VolleyError error, String url, int actionId);
    }

    public static RequestManager getInstance() {
        return instance;
    }

    /** Makes the Volley queue (HurlStack); the application calls it once per start. */
    public void init(Context context) {
        if (queue != null) {
            queue.stop();
        }
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public LoadControler get(String url, RequestListener listener, int actionId) {
        return send(Request.Method.GET, url, null, listener, actionId);
    }

    public LoadControler post(String url, String data, RequestListener listener, int actionId) {
        return send(Request.Method.POST, url, data, listener, actionId);
    }

    /** Volley delivers both callbacks on the main thread, and none after cancel(). */
    private LoadControler send(int method, final String url, final String data,
                               final RequestListener listener, final int actionId) {
        final StringRequest request = new StringRequest(method, encode(url),
                response -> listener.onSuccess(response, url, actionId),
                error -> listener.onError(error, url, actionId)) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The replies are UTF-8 whatever their Content-Type says.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
            }

            @Override
            public byte[] getBody() {
                return data == null ? null : data.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setShouldCache(false);
        // One try only: several POSTs (register, feedback, binding) are not idempotent.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        listener.onRequest();
        queue.add(request);
        return request::cancel;
    }

    /**
     * Percent-encodes, as UTF-8, what a URL may not hold (spaces, controls, non-ASCII, and
     * " < > \ ^ ` { | }), as Android's own HTTP stack does. A % is never encoded again.
     */
    private static String encode(String url) {
        byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if (b <= ' ' || b >= 0x7f || "\"<>\\^`{|}".indexOf(b) >= 0) {
                sb.append('%').append(String.format("%02X", b));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }
}
