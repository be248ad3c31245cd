/*
 * Single no-argument callback signalling that an activation message arrived.
 */
package com.qualelix.raltevia.Interfaces;

public interface OnActivationMessageReceived {
    void messageReceived();
}
