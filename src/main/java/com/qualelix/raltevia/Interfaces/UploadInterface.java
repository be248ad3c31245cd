/*
 * Pair of callbacks that report a successful update or a failed sync.
 */
package com.qualelix.raltevia.Interfaces;

public interface UploadInterface {
    void onSuccessfullyUpdated();

    void onSyncingFailed();
}
