/*
 * Wraps a UserPref as an IUserPref, passing the language and locale ids straight through;
 * getIUserPref is the only way to build one.
 */
package com.elverel.model.workgroup.user;

import com.elverel.domain.user.IUserPref;
import com.elverel.model.workgroup.UserPref;

/**
 * Read-only view of a UserPref; getIUserPref maps null preferences to null.
 */
public final class UserPrefImpl implements IUserPref
{
    /**
     * Never null, because the private constructor is reached only from getIUserPref with a
     * non-null argument.
     */
    private final UserPref m_userPref;

    public static IUserPref getIUserPref(UserPref userPref)
    {
        return (userPref == null) ? null : new UserPrefImpl(userPref);
    }

    private UserPrefImpl(UserPref userPref)
    {
        m_userPref = userPref;
    }

    @Override
    public String getLanguageId()
    {
        return m_userPref.getLanguageId();
    }

    @Override
    public String getLocaleId()
    {
        return m_userPref.getLocaleId();
    }
}
