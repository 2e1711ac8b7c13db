package com.elverel.domain.admin;

/**
 * The status that a worker process reported when it was asked.
 */
public interface IWorkerProcessStatus {
    /**
     * The states a worker process can be in.
     */
    enum Status {
        /**
         * AdminService ranks only Down, Unlicensed and Busy above Active when it computes the
         * overall status; every other value counts as Active.
         */
        Active,
        ActiveSyncing,
        Busy,
        DecommissionFailedReadOnly,
        DecommissionedReadOnly,
        DecommissioningReadOnly,
        Down,
        Readonly,
        Standby,
        StatusNotAvailable,
        StatusNotAvailableSyncing,
        Unlicensed
    }

    Status getStatus();
}
