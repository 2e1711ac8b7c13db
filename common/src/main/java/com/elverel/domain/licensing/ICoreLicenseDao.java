package com.elverel.domain.licensing;

import java.util.List;

/**
 * Defines methods that CoreLicenseDaoJpa must define.
 * These methods touch the database directly.
 */
public interface ICoreLicenseDao {

    /**
     * Read-only lookup of a core license row.
     * 
     * @param machineIp
     *            is the string representation of machine
     * @return the CoreLicense entity that describes the machine if a row exists
     *         in the table, or null if none exists.
     */
    CoreLicense findByIp(final String machineIp);

    /**
     * Finds sum of all allocated cores in core_licenses table across all
     * machines.
     * 
     * @return number of total allocated cores
     */
    int findTotalAllocatedCores();

    /**
     * Remove all entries in the core_licenses table.
     */
    void purgeAll();

    /**
     * Grab the exclusive lock to write to this core licenses row.
     * 
     * @param machineIp
     *            representation of machine that wants the lock
     * @return the record corresponding to machineIp, or null if none exists.
     */
    CoreLicense obtainLock(final String machineIp);

    /**
     * Return all the current core licenses in the table
     */
    List<CoreLicense> findAll();

    /**
     * Remove timestamp rows that have not been updated lately and
     * rows with timestamps too far in the future.
     * 
     * @param ageLimitDays
     *            the age limit in days
     */
    void purgeStaleLicenses(final double ageLimitDays);

    /**
     * Remove all rows that have an invalid number of allocated cores.
     */
    void purgeInvalidLicenses();

    /**
     * Make a new CoreLicense entity persistent.
     * 
     * @param object
     *            is the CoreLicense that needs to be made visible
     */
    void persist(final CoreLicense object);

    /**
     * Remove a license from the database.
     * 
     * @param object
     *            is the CoreLicense that needs to be destroyed.
     */
    void remove(final CoreLicense object);

    /**
     * Save the changes made to the CoreLicense.
     * 
     * @param object
     *            is the CoreLicense that is to be updated
     * @return the new CoreLicense that was merged (managed view of object)
     */
    CoreLicense merge(final CoreLicense object);

}
