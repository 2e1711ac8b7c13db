package com.elverel.domain.licensing;

/**
 * Provides an implementation of CoreLicense which hides the entity bean.
 * Only exports get methods.
 *
 */
public class CoreLicenseImpl implements ICoreLicense {

    private final CoreLicense m_entity;

    /**
     * Create a CoreLicense based on the CoreLicense JPA database entity.
     *
     * @param hideEntity CoreLicense entity bean which we are hiding.
     */
    public CoreLicenseImpl(final CoreLicense hideEntity) {
        // Holds the entity itself, so reads reflect any later changes to it.
        m_entity = hideEntity;
    }

    /**
     * String representation of the IP address of the worker that this license
     * block is assigned to.
     */
    @Override
    public String getMachineIp() {
        return m_entity.getMachineIp();
    }

    /**
     * Return the number of cores that the worker machine is using
     */
    @Override
    public int getMachineCores() {
        // Unboxing throws NullPointerException if the entity's machine cores is null.
        return m_entity.getMachineCores();
    }

    /**
     * Return the allocated cores that the worker machine is consuming. If
     * allocatedCores is 0, the machine is not using any licensing resources
     * on the cluster. If allocatedCores == machineCores, the machine is
     * fully licensed.
     */
    @Override
    public int getAllocatedCores() {
        // Unboxing throws NullPointerException if the entity's allocated cores is null.
        return m_entity.getAllocatedCores();
    }

}
