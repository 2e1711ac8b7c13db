package com.elverel.domain.licensing;

/**
 * A block of core licenses assigned to a worker machine of the cluster.
 */
public interface ICoreLicense {

    /**
     * The IP address of the worker that the block is assigned to.
     */
    String getMachineIp();

    /**
     * The number of cores the worker machine has.
     */
    int getMachineCores();

    /**
     * The number of cores licensed to the worker; 0 if none, equal to the machine cores if fully
     * licensed.
     */
    int getAllocatedCores();
}
