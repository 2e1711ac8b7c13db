package com.elverel.domain.authorization;

/**
 * A named role of the roles table.
 */
public interface IRole {

    /**
     * The row id in the roles table; getName gives the stored name.
     */
    int getId();

    String getName();
}
