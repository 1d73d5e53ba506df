/*
 * Callers show the progress bar, call Request with the bar and a callback, and on success the
 * callback must hide the bar itself. The queue is built lazily on the first call and reused for
 * every later call. If the callback throws a JSONException, it is only logged: no toast appears,
 * and the bar stays in whatever state the callback left it.
 */
package com.valdero.ponpesnu.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import es.dmoral.toasty.Toasty;

import ir.alirezabdn.wp7progress.WP10ProgressBar;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends form-encoded params through one Volley queue and hands the JSON answer to the callback on
 * the main thread. A failed request never reaches the callback, so the bar is hidden and the
 * error shown here.
 */
public class ApiVolley {
    /**
     * Built from the application context, so the shared queue does not hold on to the activity
     * that made the first call.
     */
    private static RequestQueue queue;

    public interface JSONCallback {
        void onResult(JSONObject response) throws JSONException;
    }

    public static void Request(final Context context, int method, final Map<String, String> params, String url,
                               final WP10ProgressBar bar, final JSONCallback callback) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                JSONObject response;
                try {
                    // A body that is not a JSON object takes the same error path as a network
                    // failure, and the callback is skipped.
                    response = new JSONObject(body);
                } catch (JSONException e) {
                    showError(context, bar, e.toString());
                    return;
                }
                try {
                    callback.onResult(response);
                } catch (JSONException e) {
                    Log.e("ApiVolley", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley also treats an HTTP status outside 200–299 as an error. A 401 that
                // callers act on must therefore arrive as the body's "code" inside a successful
                // response.
                showError(context, bar, error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // StringRequest form-encodes this map as the POST body. The map is read when the
                // request is sent, not when it is queued.
                return params;
            }
        });
    }

    private static void showError(Context context, WP10ProgressBar bar, String message) {
        Log.e("ApiVolley", message);
        bar.hideProgressBar();
        Toasty.error(context, message, Toast.LENGTH_LONG).show();
    }
}
