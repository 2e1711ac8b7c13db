package com.elverel.domain.user;

/**
 * A system user found in the search index.
 */
public interface ISystemUserSearchResult {

    /**
     * Only the id is held; load the full user with ISystemUserService.findSystemUserById.
     */
    int getId();
}
