/*
 * Integer status codes from one to six, kept as constants so result values can be compared by
 * name.
 */
package com.qualelix.raltevia.Model;

public class StatusCode
{
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int NOT_VERIFIED = 3;
    public static final int ACTIVATED = 4;
    public static final int ACCOUNT_NOT_EXISTS = 5;
    public static final int ACCOUNT_EXISTS = 6;
}
