/*
 * Signs a user in by checking that both fields are filled and then posting them to the login
 * endpoint. On code 200, it copies the user fields from the answer's "data" object into Data. It
 * then opens MainActivity and finishes, so Back does not return to the sign-in screen. Any other
 * code shows the server's message and leaves the screen as it is. The bar is shown before the
 * request. The callback hides it when an answer parses, and ApiVolley hides it when the request
 * fails.
 */
package com.valdero.ponpesnu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.valdero.ponpesnu.net.APIConstant;
import com.valdero.ponpesnu.net.ApiVolley;

import es.dmoral.toasty.Toasty;

import ir.alirezabdn.wp7progress.WP10ProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private EditText mEdusername, mEdpassword;
    private WP10ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mEdusername = findViewById(R.id.edusername);
        mEdpassword = findViewById(R.id.edpassword);
        mProgressBar = findViewById(R.id.progressBar);
        Button btlogin = findViewById(R.id.btlogin);

        btlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A length of zero means the field is empty, so text made only of spaces passes.
                // Username is checked first, so only one warning shows per tap.
                if (mEdusername.getText().length() <= 0) {
                    Toasty.warning(LoginActivity.this, "Username Harus diisi", Toast.LENGTH_LONG).show();
                } else if (mEdpassword.getText().length() <= 0) {
                    Toasty.warning(LoginActivity.this, "Password Harus diisi", Toast.LENGTH_LONG).show();
                } else {
                    login();
                }
            }
        });
    }

    private void login() {
        mProgressBar.showProgressBar();
        Map<String, String> params = new HashMap<>();
        params.put("username", mEdusername.getText().toString());
        params.put("password", mEdpassword.getText().toString());

        // The bar goes to ApiVolley as well, because a network or parse failure never reaches this
        // callback and ApiVolley must hide the bar itself.
        ApiVolley.Request(this, Request.Method.POST, params, APIConstant.API_LOGIN, mProgressBar, new ApiVolley.JSONCallback() {
            @Override
            public void onResult(JSONObject response) throws JSONException {
                Log.e("response", response.toString());
                // The bar is hidden before anything is read, so it is already gone if a missing
                // key below throws and ApiVolley only logs the exception.
                mProgressBar.hideProgressBar();
                if (response.getInt("code") == 200) {
                    JSONObject user = response.getJSONObject("data");
                    // The same seven names serve as JSON keys and as storage keys. getString
                    // throws if any key is absent from "data". The keys saved before that point
                    // stay saved, and the activity neither switches nor finishes.
                    for (String key : new String[]{Data.token, Data.id, Data.username, Data.nama_user,
                            Data.email_user, Data.alamat_user, Data.level}) {
                        Data.save(LoginActivity.this, key, user.getString(key));
                    }
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    Toasty.error(LoginActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
