/*
 * Callback that passes the index of the drawer item switched to.
 */
package com.qualelix.raltevia.Interfaces;

public interface OnDrawerItemSwitched {
    void onDrawerItemSwitched(int position);
}
