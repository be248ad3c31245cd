/*
 * Single no-argument callback for reacting to an account's removal.
 */
package com.qualelix.raltevia.Interfaces;

public interface OnAccountRemovedListener {
    void onAccountRemoved();
}
