/*
 * Lets a history entry report an integer list item type.
 */
package com.qualelix.raltevia.Interfaces;

public interface HistoryCategory {
    int getListItemType();
}
