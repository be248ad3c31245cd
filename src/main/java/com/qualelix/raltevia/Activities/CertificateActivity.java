/*
 * Lists the user's certificates for university id 12. It looks up the matching university user id
 * in SQLite, encrypts the request JSON into a hex query parameter, sends a Volley GET request, and
 * fills the RecyclerView from the returned JSON array. loadCertificates runs before the adapter is
 * created in initialize; this works only because the response arrives later as an asynchronous
 * callback, by which time adapter is set. Back always relaunches HomeActivity and closes this
 * task's activities.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.CertificateAdapter;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.Certificate;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    CertificateAdapter adapter;
    ArrayList<Certificate> list;
    /**
     * Stays 0 until initialize reads it from the database; it is sent as UnivUserId.
     */
    int UniversityUserId = 0;
    ProgressBar loader;
    LinearLayout no_certificate;
    SQLiteHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_certificates);
        setSupportActionBar(findViewById(R.id.toolbar));

        getSupportActionBar().setTitle(" Certificate");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dbHandler=new SQLiteHandler(this);
        initialize();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void initialize() {
        recyclerView = findViewById(R.id.certificates_recycle_view);
        no_certificate = findViewById(R.id.layout_no_certificates);
        list = new ArrayList<>();

        loader = findViewById(R.id.pb_certificate_loader);

        // The same hard-coded university id 12 is sent as UnivId in the request.
        UniversityUserId = dbHandler.getUniversityUserIdByUNIV(12);

        // Must run after list is created, since the response callback clears and fills that same
        // list.
        loadCertificates();

        adapter = new CertificateAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void showLoader(boolean isShow) {
        if (isShow)
            loader.setVisibility(View.VISIBLE);
        else
            loader.setVisibility(View.GONE);
    }

    private void loadCertificates() {

        showLoader(true);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", Model.USER_ID);
            jsonObject.put("UnivId", 12);
            jsonObject.put("UnivUserId", UniversityUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = jsonObject.toString();
        // If encryption throws, data stays empty and the request is still sent with an empty data
        // parameter.
        String data = "";
        try {
            javax.crypto.SecretKey key = EncryptDecrypt.generateKey("YOUR_ENCRYPTION_KEY");
            // The JSON is encrypted with a key from EncryptDecrypt.generateKey and then
            // hex-encoded, so the ciphertext can be placed directly in the query string.
            byte[] encrypt = EncryptDecrypt.encryptMsg(json, key);
            data = EncryptDecrypt.toHex(encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://api.learning-portal.example/api/university/Certificate?data=" + data;
        // Logs the full request URL, including the encrypted payload, at error level.
        Log.e("url", url);

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, response -> {
            // The list is cleared before refilling, so a repeated load does not duplicate entries.
            list.clear();
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject object = response.getJSONObject(i);
                    Certificate certificate = new Certificate();
                    certificate.setCourseName(object.getString("CertificateName"));
                    certificate.setFilePath(object.getString("CertificateUrl"));
                    list.add(certificate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The empty-state layout is shown when the server returns no entries or none of them
            // parse.
            if (list.isEmpty()) {
                no_certificate.setVisibility(View.VISIBLE);
            } else {
                no_certificate.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            showLoader(false);
        }, error -> {
            showLoader(false);
            Toast.makeText(CertificateActivity.this, R.string.unable_to_load_certificates, Toast.LENGTH_SHORT).show();
            no_certificate.setVisibility(View.VISIBLE);
        });
        // 20-second timeout with zero retries, so each load makes a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,HomeActivity.class));
        finishAffinity();
    }
}
