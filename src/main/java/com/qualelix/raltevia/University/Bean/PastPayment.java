/*
 * Fee list item for a completed payment, holding the transaction id, payment date, slip, receipt
 * number, amount and payment id as set. getListItemType returns TYPE_PAST_PAYMENT to separate it
 * from due payments in a FeePayment list.
 */
package com.qualelix.raltevia.University.Bean;

import com.qualelix.raltevia.University.Interfaces.FeePayment;

public class PastPayment implements FeePayment{

    /**
     * TxnId is read and written through getTransactionId and setTransactionId, not accessors named
     * after the field. Amount and PaymentId are whole ints.
     */
    private String TxnId,PaymentDate,PaymentSlip,ReceiptNo;
    private int Amount,PaymentId;

    public String getReceiptNo() {
        return ReceiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        ReceiptNo = receiptNo;
    }

    public String getPaymentSlip() {
        return PaymentSlip;
    }

    public void setPaymentSlip(String paymentSlip) {
        this.PaymentSlip = paymentSlip;
    }

    public String getPaymentDate() {
        return this.PaymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.PaymentDate = paymentDate;
    }

    public String getTransactionId() {
        return this.TxnId;
    }

    public void setTransactionId(String transactionId) {
        this.TxnId = transactionId;
    }

    public int getAmount() {
        return this.Amount;
    }

    public void setAmount(int amount) {
        this.Amount = amount;
    }

    public int getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(int paymentId) {
        PaymentId = paymentId;
    }

    @Override
    public int getListItemType() {
        return TYPE_PAST_PAYMENT;
    }
}
