package com.elverel.domain.authorization;

/**
 * Tells which resources of one type a user may reach with the capabilities asked for.
 */
public interface IAuthorizationFilter {

    /**
     * Takes the id of a resource of the type the filter was built for.
     */
    boolean isPermissible(Integer resourceId);
}
