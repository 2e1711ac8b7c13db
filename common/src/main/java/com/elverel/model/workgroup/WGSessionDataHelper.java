/*
 * Static entry points for reading, creating and updating session data, each passed on to an
 * ISessionDataResolver bean. The bean is looked up again on every call rather than cached. When
 * the lookup gives null, three methods return null and generateSessionKey returns its input
 * unchanged, so callers must handle both results.
 */
package com.elverel.model.workgroup;

import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.auth.ISessionDataResolver;

import org.joda.time.DateTime;

public class WGSessionDataHelper
{
    /**
     * Not cached, so a resolver registered after class loading is picked up on the next call.
     */
    private static ISessionDataResolver getSessionDataResolver()
    {
        return ApplicationContextHolder.getBean(ISessionDataResolver.class);
    }

    public static String updateExpiryTime(final DateTime expiryTime, final Cloneable data)
    {
        ISessionDataResolver resolver = getSessionDataResolver();
        if (resolver == null)
        {
            return null;
        }
        return resolver.updateExpiryTime(expiryTime, data);
    }

    public static Cloneable getWGSessionData(final String sessionData)
    {
        final ISessionDataResolver resolver = getSessionDataResolver();
        if (resolver == null)
        {
            return null;
        }
        return resolver.getWGSessionData(sessionData);
    }

    public static Cloneable generateSessionKey(final Cloneable sessionData, final String encodedKey,
                        final String modulus, final String exponent)
    {
        ISessionDataResolver resolver = getSessionDataResolver();
        if (resolver == null)
        {
            // Unlike the other methods, a missing resolver returns the caller's data unchanged, so
            // the caller cannot tell from the result whether a key was generated.
            return sessionData;
        }
        return resolver.generateSessionKey(sessionData, encodedKey, modulus, exponent);
    }

    public static Cloneable generateDefaultSessionData(final IUser user, final IUserPref userPreference, final boolean isProjectLeader,
            final String remoteIP, final String authenticityToken)
    {
        final ISessionDataResolver resolver = getSessionDataResolver();
        if (resolver == null)
        {
            return null;
        }
        return resolver.generateDefaultSessionData(user, userPreference, isProjectLeader, remoteIP, authenticityToken);
    }
}
