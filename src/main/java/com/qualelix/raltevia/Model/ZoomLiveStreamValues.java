/*
 * String codes for the approved, ongoing and completed states of a live stream.
 */
package com.qualelix.raltevia.Model;

public class ZoomLiveStreamValues {
    public static final String APPROVED = "1";
    public static final String ONGOING = "2";
    public static final String COMPLETED = "3";
}
