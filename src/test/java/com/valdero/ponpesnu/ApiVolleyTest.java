/*
 * Calls ApiVolley directly against the server that AppTest starts, and collects each delivered
 * JSON answer in answers. The first test signs in and then sends a token that was never issued to
 * the list endpoint. The second test targets a port with no listener and checks that the failure
 * path hides the bar, shows a toast and skips the callback.
 */
package com.valdero.ponpesnu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.valdero.ponpesnu.net.APIConstant;
import com.valdero.ponpesnu.net.ApiVolley;

import ir.alirezabdn.wp7progress.WP10ProgressBar;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ApiVolleyTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WP10ProgressBar bar = new WP10ProgressBar(context, null);
    private final List<JSONObject> answers = new ArrayList<>();

    private void request(Map<String, String> params, String url) {
        // The bar is shown first, so a later GONE proves that ApiVolley hid it.
        bar.showProgressBar();
        ApiVolley.Request(context, Request.Method.POST, params, url, bar, answers::add);
    }

    @Test
    public void deliversLoginThenRejectsTokenNeverIssued() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", "santri");
        params.put("password", "bismillah");
        request(params, APIConstant.API_LOGIN);
        // Answers arrive on the main looper, which waitFor keeps running until the expected number
        // has been collected.
        waitFor(() -> answers.size() == 1);
        assertEquals(200, answers.get(0).getInt("code"));
        assertEquals("Santri Satu", answers.get(0).getJSONObject("data").getString("nama_user"));
        assertNotNull(answers.get(0).getJSONObject("data").getString("token"));

        // Reusing the map is possible only because the first answer has already arrived, so that
        // request has finished reading it.
        params.clear();
        params.put("token", "never-issued");
        request(params, APIConstant.API_LIST);
        waitFor(() -> answers.size() == 2);
        assertEquals(401, answers.get(1).getInt("code"));
    }

    @Test
    public void noServerHidesBarAndShowsError() throws Exception {
        int port;
        // Port 0 asks the system for a free port. The socket closes at the end of the block, which
        // leaves that port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        request(new HashMap<>(), "http://localhost:" + port + "/list");
        waitFor(() -> bar.getVisibility() == View.GONE);
        // The error text comes from Volley's exception for the refused connection, so it is
        // expected to contain "Connect".
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Connect"));
        assertTrue(answers.isEmpty());
    }
}
