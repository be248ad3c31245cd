/*
 * Wraps one label string as an entry of a history list.
 */
package com.qualelix.raltevia.Model;

import com.qualelix.raltevia.Interfaces.HistoryCategory;

public class Label implements HistoryCategory {

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the constant 3 for every Label, whatever its text.
     */
    @Override
    public int getListItemType() {
        return 3;
    }
}
