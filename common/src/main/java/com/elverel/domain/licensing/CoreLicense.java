package com.elverel.domain.licensing;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Describes a machine that is running the dataengine.
 * The update_ts column is used to indicate if the machine is still
 * active. Inactive machines are eventually reclaimed so that
 * licenses are not used.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "core_licenses")
public class CoreLicense implements Serializable {

    /**
     * The number of cores owned by the machine.
     */
    protected Integer m_machineCores;

    /**
     * The number of cores allocated to a machine.
     */
    protected Integer m_allocatedCores;

    /**
     * timestamp which is set at time of license acquisition (create) and
     * license check (refresh). This indicates activity and thus determines
     * when a machine has gone away and should no longer be using a license.
     */
    protected Date m_updatedTs;

    /**
     * indicates the host server that uses the cores
     * that are described by the row
     */
    protected String m_machineIp;


    /**
     * get the number of cores owned by the machine
     * @return the number of machine cores
     */
    @Column(name = "machine_cores")
    public Integer getMachineCores() {
        // Null until set; callers that unbox to int will throw on a row whose machine_cores column
        // is null.
        return m_machineCores;
    }

    /**
     * set the number of cores owned by the machine
     * @param machineCores
     */
    public void setMachineCores(final Integer machineCores) {
        // Must match the allocated count for isLicensed to report true; a change here makes a
        // non-zero allocation invalid for purgeInvalidLicenses.
        m_machineCores = machineCores;
    }

    /**
     * get the number of licensed cores on the machine. If
     * this matches the value of the machine cores then
     * the license is fully allocated.
     *
     * @return the number of allocated cores
     */
    @Column(name = "allocated_cores")
    public Integer getAllocatedCores() {
        return m_allocatedCores;
    }

    /**
     * set the number of actual cores allocated to the machine
     *
     * @param allocatedCores
     */
    public void setAllocatedCores(final Integer allocatedCores) {
        // Only 0 or the machine core count survive purgeInvalidLicenses; any other positive value,
        // or a negative one, gets the row deleted.
        m_allocatedCores = allocatedCores;
    }

    /**
     * @return the machineIp
     */
    @Id
    @Column(name = "machine_ip")
    public String getMachineIp() {
        return m_machineIp;
    }

    /**
     * @param machineIp
     *            the machineIp to set
     */
    public void setMachineIp(final String machineIp) {
        // The IP is the primary key, so one row per machine; setting an IP already in the table
        // makes persist collide with that row.
        m_machineIp = machineIp;
    }

    @Column(name = "update_ts")
    public Date getTimeStamp() {
        // A null timestamp with a non-zero allocation is purged as stale.
        return m_updatedTs;
    }

    /**
     * Set the timestamp to the current time.
     */
    public void updateTimeStamp() {
        // Uses the JVM clock, while the stale check compares against the database
        // CURRENT_TIMESTAMP, so clock skew between the two shifts the effective age window.
        m_updatedTs = new Date();
    }

    /**
     * @param date the timestamp to set
     */
    public void setTimeStamp(final Date date) {
        // A date more than the age limit ahead of the database time is purged as a forward row, so
        // a future date does not keep a row alive.
        m_updatedTs = date;
    }

}
