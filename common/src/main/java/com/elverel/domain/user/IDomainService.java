/*
 * Contract for looking up, resolving and creating domains and counting them. Some methods take an
 * IAuthenticatedUser caller and others take none, and getDomains pages with a start id and a
 * maximum item count.
 */
package com.elverel.domain.user;

import java.util.List;

/**
 * Finds, resolves and creates the domains of users and groups.
 */
public interface IDomainService {

    IDomain getDefaultDomain();

    IDomain resolveDomainName(String domainName);

    IDomain getDomainWithNicknameResolution(String domainString);

    IDomain findOrCreateDomain(String name, String shortName);

    IDomain ensureDomainExists(String name, String shortName, String family);

    IDomain findDomainByName(IAuthenticatedUser user, String domainName);

    IDomain getLocalDomain(IAuthenticatedUser user);

    long getDomainCount(IAuthenticatedUser user);

    List<IDomain> getDomains(IAuthenticatedUser user, int startId, int maxItems);
}
