/*
 * Fetches the signed-in user's order rows in one GET and shows them as grouped cards in a
 * RecyclerView. onCreate wires the toolbar, loader, empty-state text and adapter, then calls
 * getOrders. The adapter is built on orderList itself, so getOrders refills that same list and
 * calls notifyDataSetChanged instead of creating a new adapter. On success the rows are grouped by
 * order number. Both the success and the error path hide the loader and show the empty-state text
 * when the list ends up empty.
 */
package com.qualelix.raltevia.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.MyOrdersAdapter;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.MyOrders;
import com.qualelix.raltevia.Model.Order;
import com.qualelix.raltevia.Utilities.API;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists the user's orders from GetUserOrders. The server answers one row per ordered product;
 * rows with the same order number are grouped into one card.
 */
public class MyOrdersActivity extends AppCompatActivity {
    /**
     * Handed to MyOrdersAdapter in onCreate and refilled in place by getOrders, which then
     * notifies the adapter; being final, it is always the same list object.
     */
    private final ArrayList<MyOrders> orderList = new ArrayList<>();
    private MyOrdersAdapter adapter;
    private ProgressBar loader;
    private CustomTextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        Toolbar toolbar = findViewById(R.id.my_orders_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loader = findViewById(R.id.my_orders_loader);
        tvNoData = findViewById(R.id.tv_my_orders_no_data);
        RecyclerView recyclerView = findViewById(R.id.my_orders_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyOrdersAdapter(orderList, this);
        recyclerView.setAdapter(adapter);
        getOrders();
    }

    /**
     * Makes the toolbar's up arrow behave like the back button, and returns true to mark the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Appends the user id straight to the GET_MY_ORDERS path and keeps the loader visible until
     * one of the two callbacks runs.
     */
    private void getOrders() {
        loader.setVisibility(View.VISIBLE);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, API.GET_MY_ORDERS + Model.USER_ID,
                response -> {
                    // Cleared first so that a repeated call does not add a second copy of every
                    // order.
                    orderList.clear();
                    try {
                        // A LinkedHashMap keyed by order number keeps the cards in the order in
                        // which each number first appears. For example, rows A/p1, B/p2, A/p3 give
                        // two cards: A with p1 and p3, then B with p2.
                        LinkedHashMap<String, MyOrders> grouped = new LinkedHashMap<>();
                        for (Order order : new Gson().fromJson(response.toString(), Order[].class)) {
                            // The first row of an order number creates the card and copies that
                            // row's OrderId. Later rows with the same number only add their
                            // product, so each card keeps the first row's OrderId.
                            MyOrders myOrder = grouped.get(order.OrderNumber);
                            if (myOrder == null) {
                                myOrder = new MyOrders();
                                myOrder.orderid = order.OrderId;
                                myOrder.orderNumber = order.OrderNumber;
                                myOrder.my_list = new ArrayList<>();
                                grouped.put(order.OrderNumber, myOrder);
                            }
                            myOrder.my_list.add(order);
                        }
                        orderList.addAll(grouped.values());
                    } catch (Exception e) {
                        // The groups are added only after the whole array has parsed, so a
                        // malformed body leaves orderList empty (it was cleared above) and the
                        // empty-state text appears.
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    loader.setVisibility(View.GONE);
                    tvNoData.setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
                }, error -> {
                    // The list is not cleared on error, so orders loaded earlier stay on screen
                    // and the empty text shows only if nothing was loaded before.
                    loader.setVisibility(View.GONE);
                    tvNoData.setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
                    Toast.makeText(this, R.string.could_not_able_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
                });
        // Uses a 20-second timeout and zero retries, so a slow request fails once instead of being
        // sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }
}
