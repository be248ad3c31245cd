/*
 * Shared status text constants, so callers compare against one spelling.
 */
package com.qualelix.raltevia.Model;

public class LiveStreamValues {
    public final static String APPROVED="Approved";
    public final static String COMPLETED="Completed";
    public final static String ONGOING="Ongoing";
}
