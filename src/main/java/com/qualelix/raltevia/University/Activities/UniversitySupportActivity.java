/*
 * Picks the account, then at start loads the ticket categories into the spinner and the ticket
 * history into the list, both through post. Submitting checks the inputs and sends the chosen
 * category id with the title and description; on success it clears the form and reloads the
 * history. post hands on only responses whose "result" is 1 and dismisses the progress dialog on
 * every outcome.
 */
package com.qualelix.raltevia.University.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.University.Adapters.TicketHistoryAdapter;
import com.qualelix.raltevia.University.Bean.Ticket;
import com.qualelix.raltevia.University.Lib.APIURL;
import com.qualelix.raltevia.University.Lib.Util;
import com.qualelix.raltevia.Utilities.VolleyHandler;
import com.raltevia.android.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * University help desk of one linked account ("UniversityUserId", else the first account): raises a
 * ticket in a category and lists the ticket history.
 */
public class UniversitySupportActivity extends AppCompatActivity {

    UniversityDetails account;
    /**
     * Parallel to categoryAdapter: the name at spinner position i has its id at index i here.
     */
    ArrayList<String> categoryIds = new ArrayList<>();
    ArrayAdapter<String> categoryAdapter;
    ArrayList<Ticket> tickets = new ArrayList<>();
    TicketHistoryAdapter ticketAdapter;
    Spinner spinner;
    CustomEditText et_title, et_desc;
    CustomTextView tv_no_tickets;
    CustomProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university_support);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.university_support);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The id from the intent is tried first. When it matches nothing, including when the extra
        // is absent, the first linked account is used, and the screen closes only if there are no
        // accounts.
        account = UniversityProfileActivity.findAccount(this, getIntent().getIntExtra("UniversityUserId", 0));
        ArrayList<UniversityDetails> accounts = Util.getAccounts(this);
        if (account == null && !accounts.isEmpty()) {
            account = accounts.get(0);
        }
        if (account == null) {
            Toast.makeText(this, R.string.no_university_account, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        spinner = findViewById(R.id.spinner_category);
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(categoryAdapter);
        et_title = findViewById(R.id.et_ticket_title);
        et_desc = findViewById(R.id.et_ticket_desc);
        tv_no_tickets = findViewById(R.id.tv_no_tickets);
        RecyclerView recyclerView = findViewById(R.id.recycler_ticket_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ticketAdapter = new TicketHistoryAdapter(this, tickets, account);
        recyclerView.setAdapter(ticketAdapter);
        ((CustomButton) findViewById(R.id.bt_submit_ticket)).setOnClickListener(v -> submitRequest());
        pd = new CustomProgressDialog(this);
        pd.setMessage(getString(R.string.loading));

        // Both requests are sent at once without showing the dialog; their responses may arrive in
        // either order, since they fill separate views.
        getCategoryList();
        getTicketHistory();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Same request shape as the ticket screen: a JSON POST with a 20000 ms timeout and no retries.
     * A result other than 1, or no result, shows the server's message; a network error shows the
     * connection toast.
     */
    private void post(String url, Map<String, String> params, Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), response -> {
            pd.dismiss();
            if (response.optInt("result") == 1) {
                listener.onResponse(response);
            } else {
                Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            pd.dismiss();
            Toast.makeText(this, R.string.could_not_able_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    private void getCategoryList() {
        post(APIURL.GET_CATEGORY_LIST, UniversityProfileActivity.accountParams(account), response -> {
            JSONArray categories = response.optJSONArray("categories");
            // Names and ids are cleared and filled together so their indexes stay in step; a
            // missing categories array leaves both empty.
            categoryIds.clear();
            categoryAdapter.clear();
            for (int i = 0; categories != null && i < categories.length(); i++) {
                JSONObject category = categories.optJSONObject(i);
                categoryIds.add(category.optString("categoryId"));
                categoryAdapter.add(category.optString("categoryName"));
            }
        });
    }

    private void submitRequest() {
        String title = et_title.getText().toString().trim();
        String desc = et_desc.getText().toString().trim();
        int position = spinner.getSelectedItemPosition();
        // getSelectedItemPosition is -1 when nothing is selected; the upper bound keeps the index
        // inside categoryIds, so the lookup below cannot go out of range.
        if (title.isEmpty() || desc.isEmpty() || position < 0 || position >= categoryIds.size()) {
            Toast.makeText(this, R.string.enter_category_title_and_description, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = UniversityProfileActivity.accountParams(account);
        params.put("category_id", categoryIds.get(position));
        params.put("ticket_title", title);
        params.put("ticket_desc", desc);
        // Only the submit shows the dialog; post dismisses it when the response or the error
        // arrives.
        pd.show();
        post(APIURL.SUBMIT_REQUEST, params, response -> {
            Toast.makeText(this, R.string.request_submitted, Toast.LENGTH_SHORT).show();
            // The form is cleared only on success, so a rejected or failed submit keeps what the
            // user typed.
            et_title.setText("");
            et_desc.setText("");
            getTicketHistory();
        });
    }

    private void getTicketHistory() {
        post(APIURL.GET_TICKET_HISTORY, UniversityProfileActivity.accountParams(account), response -> {
            // Each reload replaces the list; the empty message shows whenever the service returns
            // no tickets or leaves out the array.
            JSONArray array = response.optJSONArray("tickets");
            tickets.clear();
            Gson gson = new Gson();
            for (int i = 0; array != null && i < array.length(); i++) {
                tickets.add(gson.fromJson(array.optJSONObject(i).toString(), Ticket.class));
            }
            ticketAdapter.notifyDataSetChanged();
            tv_no_tickets.setVisibility(tickets.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
