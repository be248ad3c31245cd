/*
 * Logs a seeded user in and opens the orders screen on top of the resulting home screen. It then
 * checks the fetched orders: each order is one full-width card, found by its order number, that
 * lists its products and its amounts.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My orders (GetUserOrders): one card per order with its products and total. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest extends CourseScreens {

    @Test
    public void listsEachOrderWithItsProductsAndTotal() throws Exception {
        HomeActivity home = logIn("9876543210", "asha@123");
        RecyclerView orders = Robolectric.buildActivity(MyOrdersActivity.class, new Intent(home, MyOrdersActivity.class))
                .setup().get().findViewById(R.id.my_orders_recycle_view);
        // The list fills asynchronously from the backend, so the test waits until exactly two
        // orders are present before looking rows up. A check made earlier would see an empty
        // adapter.
        idleUntil(() -> orders.getAdapter().getItemCount() == 2);
        View first = row(orders, "RL-2021-0001");
        assertEquals(orders.getWidth(), first.getWidth());                     // the card fills the list's width
        assertTrue(shows(first, "Spoken English") && shows(first, "Tally ERP Offline Kit"));
        // Both amount texts must appear in the same card, one with two decimals and one with a
        // single decimal digit. Each is pinned exactly as rendered, so a change in number
        // formatting fails here.
        assertTrue(shows(first, "₹ 2499.50") && shows(first, "₹ 3998.5"));
        assertTrue(shows(row(orders, "RL-2021-0002"), "₹ 999.0"));
    }
}
