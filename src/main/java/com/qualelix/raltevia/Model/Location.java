/*
 * Pairs a numeric location id with its display name; they start as 0 and null, and the accessors
 * store and return values unchanged.
 */
package com.qualelix.raltevia.Model;

public class Location {
    private int LocationId;
    private String LocationName;

    public int getLocationId() {
        return LocationId;
    }

    public void setLocationId(int locationId) {
        LocationId = locationId;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }
}
