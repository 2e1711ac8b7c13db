package com.elverel.model.workgroup.util;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.model.workgroup.User;

// Encapsulates a User's current and max server storage consumption.
public final class UserStorageQuota {

    private final int m_rowLimit;
    private final long m_storageLimitBytes;
    private final long m_storageUsedBytes;
    private final long m_storageAvailableBytes;
    private final boolean m_extractsRequired;

    /**
     * Limits fall back to the configured public defaults when the user has none. The storage limit
     * is held in MB and converted to bytes.
     */
    public UserStorageQuota( User user, ConfigurationSupportService css, long storageUsed ) {
        m_rowLimit = user.getRowLimit() == null ? css.getDefaultRowLimitForPublic() : user.getRowLimit();
        long storageLimitMB = user.getStorageLimit() == null ?  css.getDefaultStorageLimitForPublic() : user.getStorageLimit();
        // The limit is converted from MB to bytes. For example, 100 MB becomes 104,857,600 bytes.
        m_storageLimitBytes = storageLimitMB * 1024 * 1024;
        m_storageUsedBytes = storageUsed;
        // To avoid confusion, the storageAvailable should never be negative (e.g. if limited was reset to a value lower than actually used).
        m_storageAvailableBytes = Math.max(0, m_storageLimitBytes - m_storageUsedBytes);
        // System admins are never forced to use extracts.
        m_extractsRequired = user.getExtractsRequired() && !user.isSystemAdmin();
        // This check runs only after every field is set, but because it throws, an object with
        // negative input is never returned.
        if (storageUsed < 0 || storageLimitMB < 0){
            throw new IllegalArgumentException("storageUsed and storageLimit can not be negative");
        }

    }

    public int rowLimit() { return m_rowLimit; }
    public long storageLimit() { return m_storageLimitBytes; }
    public long storageUsed() { return m_storageUsedBytes; }
    public long storageAvailable() { return m_storageAvailableBytes; }
    public boolean extractsRequired() { return m_extractsRequired; }
    /**
     * Returns 0 to 100 while usage is under the limit, and more than 100 once usage passes it. A
     * zero limit gives Infinity, or NaN when used is also zero.
     */
    public double percentUsed() { return (100.0 * ((double) m_storageUsedBytes / (double) m_storageLimitBytes)); }

}
