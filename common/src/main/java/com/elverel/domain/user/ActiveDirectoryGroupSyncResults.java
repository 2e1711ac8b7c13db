package com.elverel.domain.user;

import com.elverel.domain.exceptions.DomainException;

import java.util.HashMap;
import java.util.Map;

/**
 * Running counts of a synchronisation of a local group with an Active Directory group, and the
 * errors met, by the distinguished name or user name they concern.
 */
public class ActiveDirectoryGroupSyncResults {

    public String groupName;

    /**
     * Divisor of the reporter's percentage; 0 makes the percentage 0.
     */
    public int countOfUsersInActiveDirectoryGroup;

    public int countOfUsersProcessed;

    public int countOfUsersSkipped;

    public int countOfUsersInformationUpdated;

    public int countOfUsersAddedToSite;

    public int countOfUsersAddedToGroup;

    public int countOfUsersRemovedFromGroup;

    public int countOfUsersUnlicensed;

    public int countOfUsersSiteRoleUpdated;

    public int countOfUsersWithInsufficientLicenses;

    /**
     * One entry per distinguished name or user name.
     */
    public final Map<String, DomainException> exceptions = new HashMap<String, DomainException>();
}
