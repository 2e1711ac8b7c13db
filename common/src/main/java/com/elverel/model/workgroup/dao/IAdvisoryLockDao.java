package com.elverel.model.workgroup.dao;

/**
 * Both lock methods take a boxed Long id, so a caller must not pass null. The names mark the locks
 * as tied to the current transaction.
 */
public interface IAdvisoryLockDao {
    /**
     * Returns a boxed Boolean, so callers must handle null before unboxing it.
     */
    public Boolean tryAdvisoryXactLock(Long id);

    public void advisoryXactLock(Long id);

    /**
     * Enables accent insensitive queries
     * 
     * @param value
     * @return
     */
    public String dbLower(String value);
}
