/*
 * Fee list item for an amount still owed, holding the amount and the URL to pay it at.
 * getListItemType tags it as TYPE_DUE_PAYMENT so a FeePayment list can tell it apart from past
 * payments.
 */
package com.qualelix.raltevia.University.Bean;

import com.qualelix.raltevia.University.Interfaces.FeePayment;

public class DuePayment implements FeePayment {

    private String PaymentURL;
    private int Amount;

    public String getPaymentURL() {
        return this.PaymentURL;
    }

    public void setPaymentURL(String paymentURL) {
        this.PaymentURL = paymentURL;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }


    @Override
    public int getListItemType() {
        return TYPE_DUE_PAYMENT;
    }
}
