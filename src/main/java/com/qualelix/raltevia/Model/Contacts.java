/*
 * Public-field pair of a contact's name and number, both held as text.
 */
package com.qualelix.raltevia.Model;

public class Contacts {
    public String name;
    public String number;
}
