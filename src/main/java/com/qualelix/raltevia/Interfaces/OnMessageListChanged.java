/*
 * No-argument callback announcing that the message list has changed.
 */
package com.qualelix.raltevia.Interfaces;

public interface OnMessageListChanged {
    void onMessageListChanged();
}
