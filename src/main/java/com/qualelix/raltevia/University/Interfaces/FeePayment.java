/*
 * Integer codes that tell fee list items apart: due payment, label or past payment.
 */
package com.qualelix.raltevia.University.Interfaces;

public interface FeePayment {
    int TYPE_DUE_PAYMENT = 1;
    int TYPE_LABEL = 2;
    int TYPE_PAST_PAYMENT = 3;
    int getListItemType();
}
