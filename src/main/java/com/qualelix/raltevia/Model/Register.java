/*
 * Public-field holder for status flags, a long user id, an error message, and email and name
 * strings.
 */
package com.qualelix.raltevia.Model;

public class Register {
    public boolean isError;
    public boolean registered;
    public boolean login;
    public boolean isVerified;
    public long userid;
    public String errorMessage;
    public boolean isAuthorized;
    public String email_id;
    public String firstName;
    public String lastName;
}
