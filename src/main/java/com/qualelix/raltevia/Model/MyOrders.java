/*
 * Groups a list of orders with an order id and number; the list starts null.
 */
package com.qualelix.raltevia.Model;

import java.util.ArrayList;

public class MyOrders {
    public ArrayList<Order> my_list;
    public int orderid;
    public String orderNumber;
}
