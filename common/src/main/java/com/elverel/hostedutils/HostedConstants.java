/*
 * Defines two public string constants that name identifier dimension keys.
 */
package com.elverel.hostedutils;

public class HostedConstants {

    /**
     * ID dimension
     */
    public static final String TABLEAU_ONLINE_ID_KEY = "tableau_online_id";
    public static final String WORKGROUP_SESSION_ID_KEY = "workgroup_session_id";
}
