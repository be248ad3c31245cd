/*
 * Builds one flat list of fee items for the payment screen. loadFees empties the list and sends
 * one GET per matching linked account. showFees appends each response as a section headed by the
 * university name, followed by the due payment and, if there are any, a labelled run of past
 * payments. PayFeeAdapter renders the list. Payment results come back through onActivityResult,
 * which reloads everything, and permission results come back through onRequestPermissionsResult.
 */
package com.qualelix.raltevia.University.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.University.Adapters.PayFeeAdapter;
import com.qualelix.raltevia.University.Bean.DuePayment;
import com.qualelix.raltevia.University.Bean.PastPayment;
import com.qualelix.raltevia.University.Bean.PaymentLabel;
import com.qualelix.raltevia.University.Interfaces.FeePayment;
import com.qualelix.raltevia.University.Lib.Util;
import com.qualelix.raltevia.Utilities.API;
import com.qualelix.raltevia.Utilities.PermissionHandler;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;
import com.raltevia.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists, for the account picked on Home ("UniversityUserId") or else for each linked university
 * account, the due fee and the past payments with their receipts. "Pay now" returns here with PayFeeAdapter.PAYMENT_REQUEST, and the list is reloaded.
 */
public class PayFeesActivity extends AppCompatActivity {

    /**
     * Mixed items that share the FeePayment type: section labels, dues and past payments, in
     * display order.
     */
    ArrayList<FeePayment> list = new ArrayList<>();
    PayFeeAdapter adapter;
    CustomTextView tv_no_fees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fees);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.pay_fees);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_no_fees = findViewById(R.id.tv_no_fees);
        RecyclerView recyclerView = findViewById(R.id.recycler_pay_fees);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PayFeeAdapter(this, list);
        recyclerView.setAdapter(adapter);
        loadFees();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void loadFees() {
        // Clearing first means a reload after a payment replaces the sections instead of adding a
        // second copy of each.
        list.clear();
        adapter.notifyDataSetChanged();
        ArrayList<UniversityDetails> accounts = Util.getAccounts(this);
        // This message depends only on there being no linked accounts; an account with no dues
        // still gets its name label.
        tv_no_fees.setVisibility(accounts.isEmpty() ? View.VISIBLE : View.GONE);
        // 0, the default when the extra is absent, selects every account; any other value keeps
        // only the account with that university user id.
        int chosen = getIntent().getIntExtra("UniversityUserId", 0);
        for (UniversityDetails account : accounts) {
            if (chosen != 0 && account.getUniversityUserId() != chosen) {
                continue;
            }
            String url = API.GET_PAYMENT_INFORMATION + "UnivUserId=" + account.getUniversityUserId()
                    + "&UserId=" + Values.getUserId(this);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                    response -> showFees(account, response),
                    error -> Toast.makeText(this, R.string.could_not_able_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show());
            // A 20000 ms timeout and zero retries, so a slow server produces one error toast
            // rather than repeated requests.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyHandler.getInstance(this).addToRequestQueue(request);
        }
    }

    /**
     * Runs once per account response, so sections appear in the order the responses arrive, which
     * need not be the order of the accounts. For a response with a DuePayment object and two
     * PastPayments, five items are appended: the name label, the due, the past payments label and
     * the two payments.
     */
    private void showFees(UniversityDetails account, JSONObject response) {
        Gson gson = new Gson();
        list.add(new PaymentLabel(account.getUniversityName()));
        JSONObject due = response.optJSONObject("DuePayment");
        if (due != null) {
            list.add(gson.fromJson(due.toString(), DuePayment.class));
        }
        JSONArray past = response.optJSONArray("PastPayments");
        // The past payments label is added only when at least one past payment follows it.
        if (past != null && past.length() > 0) {
            list.add(new PaymentLabel(getString(R.string.past_payments)));
            for (int i = 0; i < past.length(); i++) {
                list.add(gson.fromJson(past.optJSONObject(i).toString(), PastPayment.class));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is reported as a failed payment; the list is reloaded
        // either way to show the new state.
        if (requestCode == PayFeeAdapter.PAYMENT_REQUEST) {
            Toast.makeText(this, resultCode == RESULT_OK ? R.string.payment_successful : R.string.payment_failed,
                    Toast.LENGTH_SHORT).show();
            loadFees();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once every requested permission is granted, the user is asked to tap download again; the
        // download is not restarted from here.
        if (requestCode == PayFeeAdapter.PAY_FEES_CODE
                && new PermissionHandler(this, this).hasGrantedAllPermissions(requestCode, permissions, grantResults)) {
            Toast.makeText(this, R.string.tap_download_again, Toast.LENGTH_SHORT).show();
        }
    }
}
