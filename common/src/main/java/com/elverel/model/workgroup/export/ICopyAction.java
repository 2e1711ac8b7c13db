package com.elverel.model.workgroup.export;

import javax.persistence.EntityManager;

/**
 * interface describing the copy action needed to be taken when adding new entities to the target workgroup
 */
public interface ICopyAction {
    /**
     * copy data from sourceTable into targetTable
     *
     * @param em entity manager object
     * @param sourceTable name of bulk import of serialized entity
     * @param targetTable final data location in target workgroup
     *
     * @return the number of rows copied
     */
    int copy(EntityManager em, String sourceTable, String targetTable);
}
