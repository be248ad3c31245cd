/*
 * Public-field pair of an error report's text and an int key.
 */
package com.qualelix.raltevia.Model;

public class ErrorReport {

    public String report;
    public int key;

}
