package com.elverel.domain.licensing;

import java.util.List;

/**
 * Service to stamp CoreLicense objects which represent the
 * cores licensed to a machine.
 *
 */
public interface ICoreLicenseService {

    /**
     * Check if machine is allowed to run DataEngine
     * 
     * @param machineIp
     *            represents the IP address of machine that runs a potential
     *            DataEngine instance.
     * @return true if the machine has an allocated cores entry and number of
     *         allocated cores = total number of cores owned by machine.
     */
    boolean isLicensed(final String machineIp);

    /**
     * Stamp / refresh CoreLicense's allocated cores under an exclusive lock.
     * 
     * @param machineIp is the IP address of the machine to be licensed
     * @param cores Number of cores actually owned by the machine
     * @param availableCores Number of cores available in the cluster
     * @return true if machine acquired the remaining cores and false if they were already taken.
     */
    boolean acquireLicense(final String machineIp, final int cores, final int availableCores);

    /**
     * Remove core license entries that are stale, invalid or belong to
     * machines that are no longer workers.
     * 
     * @param capacityCores represents the licensed core capacity of machines
     * @param machineCores represents the number of cores actually owned by the machine
     * @param machineIp represents the Ip address of the machine in string format
     * @param workers list of Strings representing Ip addresses of machines
     * 										that are currently in the worker nodes cluster.
     */
    void validateLicenseDatabase(final int capacityCores, final int machineCores, final String machineIp, final List<String> workers);

    /**
     * remove all CoreLicense entries from the database.
     */
    void removeAllLicenses();

    /**
     * Update the timestamp of the machine's CoreLicense.
     * @param machineIp is the IP address of the machine to check
     */
    void refreshLicense(final String machineIp);

    /**
     * Get accumulated total number of allocated cores.
     * @return number of total allocated cores
     */
    int totalAllocatedCores();

    /**
     * Return a List representing current state of the licensing system.
     * Every machine in the list will match up to a core_licenses row in the database
     * @return List of CoreLicense objects that describes the licensing state
     */
    List<CoreLicense> getAllCoreLicenses();

}
