/*
 * Holds only string constants: a preferences file name and key names for referral details, plus an
 * intent action name for a data-update broadcast.
 */
package com.qualelix.raltevia.Utilities;

public class ReferralUtils {

    public static final String REF_PREF = "referral_pref";
    public static final String PREF_EMAIL="email";
    public static final String PREF_NUMBER="number";
    public static final String PREF_HAS_REF="has_referrer";
    public static final String PREF_FNAME="firstName";
    public static final String PREF_LNAME="lastName";
    public static final String PREF_TLID="TLID";
    public static final String PREF_FROM="from";

    public static final String BROADCAST_ACTION="ACTION_UPDATE_DATA";
}
