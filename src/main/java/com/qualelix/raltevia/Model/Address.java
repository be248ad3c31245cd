/*
 * Plain public-field record of a person's contact and postal address, plus a type and a numeric
 * user id.
 */
package com.qualelix.raltevia.Model;

public class Address {

    public String fname;
    public String lname;
    public String mobile;
    public String email;
    public String address;
    public String city;
    public String state;
    public String pincode;
    public String country;
    public String type;
    public int userid;
}
