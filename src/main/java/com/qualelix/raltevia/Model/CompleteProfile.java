/*
 * Holds one preferredCities string, readable through a getter; no setter is declared.
 */
package com.qualelix.raltevia.Model;

public class CompleteProfile {

    private String preferredCities;

    public String getPreferredCities() {
        return preferredCities;
    }
}
