package com.elverel.domain.user.auth;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserPref;

import org.joda.time.DateTime;

/**
 * Reads and writes the web front end's own data in a session (the "data" column): its expiry,
 * the sign-in key, and the data a new session starts with.
 */
public interface ISessionDataResolver {

    /**
     * Sets the expiry in the session data and returns the data serialized.
     */
    String updateExpiryTime(DateTime expiryTime, Cloneable data);

    /**
     * Reads serialized session data.
     */
    Cloneable getWGSessionData(String sessionData);

    /**
     * Puts the PEM-encoded private key and its modulus and exponent into the session data.
     */
    Cloneable generateSessionKey(Cloneable sessionData, String encodedKey, String modulus, String exponent);

    /**
     * The data that a new session of the user starts with.
     */
    Cloneable generateDefaultSessionData(IUser user, IUserPref userPreference, boolean isProjectLeader,
            String remoteIP, String authenticityToken);
}
