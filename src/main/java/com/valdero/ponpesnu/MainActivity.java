/*
 * Lists the ponpes records for the saved token and routes a rejected token back through the
 * launcher. loadData posts the token to the list endpoint, rebuilds mList from "data" and passes
 * it to the adapter. Search builds a fresh subset from mList on each keystroke, so mList always
 * keeps every loaded row. The add item opens AddEditActivity with the extra action set to "add".
 */
package com.valdero.ponpesnu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.valdero.ponpesnu.net.APIConstant;
import com.valdero.ponpesnu.net.ApiVolley;

import es.dmoral.toasty.Toasty;

import ir.alirezabdn.wp7progress.WP10ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list of registered ponpes. It reloads from the server in onResume, so it is fresh on start
 * and again after the form closes. The search filters the loaded rows by nama_ponpes.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Rows from the last answer with code 200. Search only reads this list, and only loadData
     * clears it or adds to it.
     */
    private ArrayList<AdapterPonPes.DataPonPes> mList = new ArrayList<>();
    private AdapterPonPes mAdapter;
    private WP10ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mProgressBar = findViewById(R.id.progressBar);

        RecyclerView recyclerView = findViewById(R.id.rvponpes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AdapterPonPes(mList, this, mProgressBar);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, since
                // onQueryTextChange has already filtered on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Both sides are lowercased. The query "sidogiri" therefore matches "Pesantren
                // Sidogiri" and "Ponpes Sidogiri Putri" but not "Ponpes Lirboyo". An empty query
                // matches every row, because contains("") is true. A row without nama_ponpes gives
                // "" from optString, so it shows only for an empty query.
                ArrayList<AdapterPonPes.DataPonPes> found = new ArrayList<>();
                for (AdapterPonPes.DataPonPes data : mList) {
                    if (data.getData().optString("nama_ponpes").toLowerCase().contains(newText.toLowerCase())) {
                        found.add(data);
                    }
                }
                // A later reload calls setFilter(mList), which shows all rows again even if text
                // is still in the search box.
                mAdapter.setFilter(found);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            startActivity(new Intent(this, AddEditActivity.class).putExtra("action", "add"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadData() {
        mProgressBar.showProgressBar();
        Map<String, String> params = new HashMap<>();
        params.put("token", Data.load(this, Data.token));

        ApiVolley.Request(this, Request.Method.POST, params, APIConstant.API_LIST, mProgressBar, new ApiVolley.JSONCallback() {
            @Override
            public void onResult(JSONObject response) throws JSONException {
                Log.e("response", response.toString());
                mProgressBar.hideProgressBar();
                // HTTP succeeded, so the outcome is decided by the "code" field in the body.
                // getInt throws if that field is absent, and ApiVolley then just logs the
                // exception.
                if (response.getInt("code") == 200) {
                    // Clearing happens only on success, so a failed load keeps the previous rows
                    // on screen.
                    mList.clear();
                    JSONArray records = response.getJSONArray("data");
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        // Each record must carry id_pendaftaran_ponpes, because getString throws
                        // otherwise. The whole record object is kept so later code can read any
                        // field from it.
                        mList.add(new AdapterPonPes.DataPonPes(record.getString("id_pendaftaran_ponpes"), record));
                    }
                    mAdapter.setFilter(mList);
                } else if (response.getInt("code") == 401) {
                    Toasty.info(MainActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    // The token is blanked so that SplashActivity, started next, finds it empty
                    // and opens LoginActivity. finish removes the list from the back stack.
                    Data.save(MainActivity.this, Data.token, "");
                    startActivity(new Intent(MainActivity.this, SplashActivity.class));
                    finish();
                } else {
                    Toasty.error(MainActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
