package com.elverel.domain.licensing;

import java.util.List;

import javax.persistence.PersistenceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implement service to control the licensing of cores in a cluster.
 * @see ICoreLicenseService
 * 
 */
@Service
public class CoreLicenseServiceImpl implements ICoreLicenseService {

    /**
     * used for class diagnostic output.
     */
    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Age in days after which a license row is considered stale.
     */
    private static final double AGE_LIMIT = 0.5;

    @Autowired
    ICoreLicenseDao m_coreLicenseDao;

    /**
     * Look into database to determine if machine can run cores
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public boolean isLicensed(final String machineIp) {
        // With SUPPORTS this reads inside the caller's transaction when one exists, so it sees
        // that transaction's uncommitted allocation.
        return CoreLicenseServiceImpl.isLicensedBody(this,machineIp);
    }

    /**
     * implements the business logic of isLicensed method
     * @param self the service instance
     * @param machineIp IP address of the machine to check
     * @return boolean indicating if machine has valid license
     */
    static final boolean isLicensedBody(final CoreLicenseServiceImpl self, final String machineIp) {

        final CoreLicense machine = self.m_coreLicenseDao.findByIp(machineIp);
        if (machine == null) {
            self.m_logger.debug("No record exists for machine:" + machineIp);
            return false;
        }

        // Unboxing throws if the column is null.
        final int allocatedCores = machine.getAllocatedCores();
        // The machine is licensed only for the exact number of cores
        // it reports.
        final int licenseMachineCores = machine.getMachineCores();
        // A machine with 0 cores and 0 allocated counts as licensed.
        return allocatedCores == licenseMachineCores;

    }

    /**
     * Implement service method to stamp a block of cores with a given ip record
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean acquireLicense(final String machineIp, final int machineCores, final int capacityCores) {
        return CoreLicenseServiceImpl.acquireLicenseBody(this,machineIp,machineCores,capacityCores);
    }

    /**
     * implement the body of the acquire license method from the service
     * @param self
     * @param machineIp
     * @param machineCores
     * @param capacityCores
     * @return true if the machine is licensed afterwards
     */
    static final boolean acquireLicenseBody(final CoreLicenseServiceImpl self, 
            final String machineIp,
            final int machineCores, 
            final int capacityCores) {
        self.m_logger.debug(String.format("Acquiring license for machine %s with core count %s",machineIp,machineCores));

        // ensure that a core licenses row exists for the machine,
        // identified by the machine IP address.
        self.findOrCreate(machineIp,machineCores);

        // Lock the row and try to allocate the machine's cores.
        CoreLicense lockedLicense = self.allocateCores(machineIp, machineCores, capacityCores);

        // Re-summed after allocation because other machines may have committed allocations since
        // this row was locked.
        final int totalAllocated = self.m_coreLicenseDao.findTotalAllocatedCores();
        final boolean validCapcity = totalAllocated <= capacityCores;

        // isLicensed is called on this instance directly, so its transactional annotation does not
        // apply; it runs in this transaction.
        if ( self.isLicensed(machineIp) && !validCapcity) {
            // Another request completed before the current one and the
            // cluster is over capacity, so the current request is abandoned.
            self.m_logger.debug("Abandoning the current acquisition. Another acquisition request completed"
                + " before the current one, and the cluster is now at capacity");
            // Giving back this machine's cores brings the total within capacity again; other
            // machines keep theirs.
            lockedLicense.setAllocatedCores(0);
            self.m_coreLicenseDao.merge(lockedLicense);
        }

        // Re-read so the result reflects any release done above.
        return self.isLicensed(machineIp);

    }


    /**
     * Remove entries from the core licenses table that are no longer valid or stale.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void validateLicenseDatabase(final int capacityCores, 
            final int machineCores, 
            final String machineIp, 
            final List<String> workers) {

        CoreLicenseServiceImpl.validateLicenseDatabaseBody(this,
            capacityCores,
            machineCores,
            machineIp,
            workers);
        
    }

    /**
     * implements the body part of the validateLicenseDatabase method
     * @param self
     * @param capacityCores
     * @param machineCores
     * @param machineIp
     * @param workers
     */
    static final void validateLicenseDatabaseBody(final CoreLicenseServiceImpl self,
            final int capacityCores, 
            final int machineCores, 
            final String machineIp, 
            final List<String> workers) {
        // the database is inconsistent when the allocated cores exceed
        // the licensed capacity.
        final boolean validCapacity = self.m_coreLicenseDao.findTotalAllocatedCores() <= capacityCores;

        // An over-capacity table is wiped entirely rather than trimmed, so every machine must
        // acquire again.
        if (!validCapacity) {
            // remove all of the CoreLicense entity rows since
            // there are too many allocated cores in the cluster.
            self.m_coreLicenseDao.purgeAll();
        } else {
            try {
                // purge the stale licenses. This removes rows which have been
                // inactive for some time which implies that they are no longer used
                self.m_coreLicenseDao.purgeStaleLicenses(CoreLicenseServiceImpl.AGE_LIMIT);
                // Runs after the stale purge, so rows deleted there are not considered again.
                self.m_coreLicenseDao.purgeInvalidLicenses();

                // Needs a non-null workers list; every row whose IP is not in it is removed.
                self.removeMissingWorkers(workers);

                // This will remove the machine's row if the value of the
                // machine cores changed...
                self.checkAllocatedCores(machineIp, machineCores);
            } catch (final RuntimeException ex) {
                self.m_logger.error("Error when validating core_license database table");

                // attempt to clean everything out...
                try {
                    // The rethrow below marks the transaction for rollback, so this purge is
                    // undone along with the rest.
                    self.m_coreLicenseDao.purgeAll();
                } catch (final Throwable ignore) {
                    self.m_logger.error("Could not purge all core licenses after error", ignore);
                }

                // Rethrown so the rollbackFor rule undoes the partial purges.
                throw (ex);
            }
        }
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void refreshLicense(final String machineIp) {
        
        CoreLicenseServiceImpl.refreshLicenseBody(this,machineIp);
        
    }
    

    /**
     * implements the body part of refresh license in the service
     * @param self
     * @param machineIp
     */
    static final void refreshLicenseBody(final CoreLicenseServiceImpl self,final String machineIp) {

        self.m_logger.debug("Refreshing license record timestamp for machine: " + machineIp);

        final CoreLicense machine = self.m_coreLicenseDao.findByIp(machineIp);
        if (machine == null) {
            self.m_logger.debug("No valid record exists for machine: " + machineIp);
            return;
        }

        machine.updateTimeStamp();

        try {
            // The merge is only sent to the database on flush or commit, so errors raised then are
            // not caught here.
            self.m_coreLicenseDao.merge(machine);
        } catch (final javax.persistence.PersistenceException ex) {
            // the row may be modified concurrently by aging / validating,
            // so merge failures are logged and ignored
            self.m_logger.error("Ignoring error during merge", ex);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void removeAllLicenses() {
        
        CoreLicenseServiceImpl.removeAllLicensesBody(this);
    
    }

    static final void removeAllLicensesBody(final CoreLicenseServiceImpl self) {
        
            // Runs within the REQUIRED transaction opened by removeAllLicenses.
            self.m_coreLicenseDao.purgeAll();
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public int totalAllocatedCores() {
        
        return CoreLicenseServiceImpl.totalAllocatedCoresBody(this);
    }

    /**
     * implements the body of the totalAllocatedCores method
     * @param self
     * @return number of total allocated cores
     */
    static final int totalAllocatedCoresBody(final CoreLicenseServiceImpl self) {
        return self.m_coreLicenseDao.findTotalAllocatedCores();
    }

    /**
     * Map the cores allocated to a machine to the CoreLicense DB object
     * @param machineIp
     *            the IP address of the machine that will run DataEngine.
     * @throws PersistenceException
     *             if the license record cannot be obtained.
     */
    private CoreLicense allocateCores(final String machineIp, final int machineCores, final int capacityCores) throws PersistenceException {

        // obtain the locked record.
        CoreLicense lockedMachine = m_coreLicenseDao.obtainLock(machineIp);
        // findOrCreate ran just before in the same transaction, so a missing row means it was
        // deleted in between.
        if (lockedMachine == null) {
            // shouldn't happen, but throw exception if record gone.
            throw new PersistenceException();
        }

        // Clear this machine's allocation so it isn't counted in the total below.
        lockedMachine.setAllocatedCores(0);
        // Merging the zero allocation first keeps this machine's previous allocation out of the
        // sum, so re-acquiring does not count its own cores twice.
        lockedMachine = m_coreLicenseDao.merge(lockedMachine);

        // Query the database to determine the capacity available at present.
        final Integer availableCores = capacityCores - m_coreLicenseDao.findTotalAllocatedCores();

        m_logger.debug("Available capacity: " + availableCores);

        final Integer allocatedCores;

        // All or nothing: with capacity 16 and 12 allocated elsewhere, 4 are free, so an 8-core
        // machine gets 0 rather than 4.
        if (availableCores >= machineCores) {
            allocatedCores = machineCores;
        } else {
            allocatedCores = 0;
        }

        // Set the machine cores count and allocated cores.
        lockedMachine.setAllocatedCores(allocatedCores);
        // Updated together with the allocation so a machine whose core count changed stays
        // consistent with purgeInvalidLicenses.
        lockedMachine.setMachineCores(machineCores);

        lockedMachine.updateTimeStamp();

        return m_coreLicenseDao.merge(lockedMachine);
    }

    /**
     * Check to see if the worker has the same cores recorded. If not, remove
     * the machine's core license row.
     * 
     * @param machineIp  represents the machineIp in String format
     * @param machineCores represents the number of cores actually owned by the 
     * machine.
     */
    private void checkAllocatedCores(final String machineIp, final int machineCores) {
        final CoreLicense machinePurse = m_coreLicenseDao.findByIp(machineIp);
        if (machinePurse == null) {
            return;
        }

        // Unboxing throws if the stored machine cores is null.
        final boolean coresChanged = machineCores != (machinePurse.getMachineCores());
        if (coresChanged) {
            // record the change in status
            m_logger.info("Cores on host " + machineIp + " has changed from " + machinePurse.getMachineCores() + " to " + machineCores);

            // Dropping the row forces the machine to acquire again with its new core count.
            m_coreLicenseDao.remove(machinePurse);
        }
    }

    /**
     * Remove allocated core entries for machines that are no longer part of the
     * fleet.
     * @param workers List of Strings representing Ip addresses of machines
     *      that are currently in the worker nodes cluster machines list. These machines
     *      have allocated cores entries that should be left in place. Other entries are
     *      removed.
     */
    private void removeMissingWorkers(final List<String> workers) {

        // The loop removes entities one by one, so each deletion is a separate managed remove
        // within this transaction.
        final List<CoreLicense> allPurses = m_coreLicenseDao.findAll();

        for (final CoreLicense purse : allPurses) {

            // does the purse have a valid machine ip address?
            if (!workers.contains(purse.getMachineIp())) {
                final String id = purse.getMachineIp();

                m_coreLicenseDao.remove(purse);
                m_logger.info("Removed allocated cores from machine that is no longer required to be licensed:" + id);
            }

        }
    }

    /**
     * find the allocated cores entry which identifies the machine whose
     * DataEngine needs to be started. If none exists, then create one.
     * @param machineIp
     *            IP address of machine we are trying to find space for
     */
    private CoreLicense findOrCreate(final String machineIp, final int machineCores) {
        CoreLicense machine = m_coreLicenseDao.findByIp(machineIp);
        if (machine == null) {
            // New rows start with 0 allocated cores, so they count for nothing toward the capacity
            // total until allocateCores runs.
            machine = new CoreLicense();
            machine.setMachineIp(machineIp);
            machine.setMachineCores(machineCores);
            machine.setAllocatedCores(0);

            machine.updateTimeStamp();

            // Two concurrent first acquisitions for the same IP both find no row, and one persist
            // fails on the primary key.
            m_coreLicenseDao.persist(machine);
        }
        return machine;
    }

    /**
     * Return the list of all core licenses in the database
     */
    @Override
    public List<CoreLicense> getAllCoreLicenses() {
        return m_coreLicenseDao.findAll();
    }

}
