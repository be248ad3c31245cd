/*
 * Fee-payment list entry that carries only a label text and reports TYPE_LABEL as its list item
 * type.
 */
package com.qualelix.raltevia.University.Bean;

import com.qualelix.raltevia.University.Interfaces.FeePayment;

public class PaymentLabel implements FeePayment {

    private String label;

    public PaymentLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getListItemType() {
        return TYPE_LABEL;
    }
}
