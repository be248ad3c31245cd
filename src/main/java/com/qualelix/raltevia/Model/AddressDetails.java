/*
 * Holds permanent and current address details, meaning address text, pin code, city and state for
 * each, plus a relocation flag. Unlike the academic and experience models, these getters return
 * fields as stored, so any text value may be null.
 */
package com.qualelix.raltevia.Model;

public class AddressDetails {
    private String PermanentAddress;
    private String CurrentAddress;
    /**
     * The is prefix belongs to the field itself, so its accessors are isWillingToRelocate and
     * setWillingToRelocate. It defaults to false until set.
     */
    private boolean isWillingToRelocate;

    public String getPermanentAddress() {
        return PermanentAddress;
    }

    public void setPermanentAddress(String permanentAddress) {
        PermanentAddress = permanentAddress;
    }

    public String getCurrentAddress() {
        return CurrentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        CurrentAddress = currentAddress;
    }

    public boolean isWillingToRelocate() {
        return isWillingToRelocate;
    }

    public void setWillingToRelocate(boolean willingToRelocate) {
        isWillingToRelocate = willingToRelocate;
    }

    /**
     * The pin code, city and state fields these accessors use are declared at the bottom of the
     * class. Their position there has no effect on behaviour.
     */
    public String getPermanentPinCode() {
        return PermanentPinCode;
    }

    public void setPermanentPinCode(String permanentPinCode) {
        PermanentPinCode = permanentPinCode;
    }

    public String getCurrentState() {
        return CurrentState;
    }

    public void setCurrentState(String currentState) {
        CurrentState = currentState;
    }

    public String getCurrentCity() {
        return CurrentCity;
    }

    public void setCurrentCity(String currentCity) {
        CurrentCity = currentCity;
    }

    public String getCurrentPinCode() {
        return CurrentPinCode;
    }

    public void setCurrentPinCode(String currentPinCode) {
        CurrentPinCode = currentPinCode;
    }

    public String getPermanentState() {
        return PermanentState;
    }

    public void setPermanentState(String permanentState) {
        PermanentState = permanentState;
    }

    public String getPermanentCity() {
        return PermanentCity;
    }

    public void setPermanentCity(String permanentCity) {
        PermanentCity = permanentCity;
    }

    /**
     * These fields default to null until set, and no accessor converts null to an empty string.
     */
    private String PermanentPinCode;
    private String CurrentPinCode;
    private String PermanentCity;
    private String CurrentCity;
    private String PermanentState;
    private String CurrentState;

}
