/*
 * Holds one order's id, product name, price, number and date; the price is text.
 */
package com.qualelix.raltevia.Model;

public class Order {
    public int OrderId;
    public String ProductName;
    public String Price;
    public String OrderNumber;
    public String OrderDate;
}
