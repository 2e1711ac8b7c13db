package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;

import java.io.Serializable;

/**
 * SET LOCAL lasts only until the transaction ends, so setLocalWorkMemMB must run in the same
 * transaction as the heavy query.
 */
public interface IHistEntityDao <T extends Serializable> extends IBaseDao<T> {

    /**
     * Deletes historical entities from the histEntityType tables that are associated
     * with hist_events that do not exist
     * 
     */ 
    public int deleteOrphanRecords();

    /**
     * Sets workmem to the size of the local history record cache.
     *
     * The optimizer will choose its planning strategy based on whether the backend thinks
     * join comparisons (history record ids) and order by's can fit in memory or if postgres
     * will have to resort to an external merge. SET LOCAL is scoped to the transaction.
     *
     * @param cacheSizeInMB
     */
    public void setLocalWorkMemMB(int cacheSizeInMB);
}
