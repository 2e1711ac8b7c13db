package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Extract;

import java.util.Date;
import java.util.List;

/**
 * An extract is an orphan when no workbook or datasource points at it, so the break methods can
 * turn extracts into orphans.
 */
public interface IExtractDao extends IBaseDao<Extract> {

    /**
     * Find all extracts that are older than the specified date, but aren't connected to a workbook or datasource.
     * 
     * @param olderThan
     * @return
     */
    List<Extract> getOrphans(Date olderThan);

    /**
     * Get the set of descriptors that are shared by a non-orphan and an orphan, with the orphan older than
     * the specified date.
     * 
     * @param olderThan
     */
    List<String> getExtractDescriptorsSharedWithOrphans(Date olderThan);

    /**
     * Returns every non-orphan extract with no date limit.
     */
    List<Extract> getAllNonOrphans();

    /**
     * Unlike getOrphans, this returns non-orphans that are newer than the given date.
     */
    List<Extract> getRecentNonOrphans(Date updatedAfter);

    /**
     * Returns extract descriptors, which are shared between extracts and are what findByDescriptor
     * matches on.
     */
    List<String> getDescriptors();

    /**
     * Finds the Extract referenced by a workbook.
     * 
     * @param localId
     * @return
     */
    public Extract findByWorkbookId(Integer localId);

    /**
     * Finds the Extract referenced by a datasource.
     * 
     * @param localId
     * @return
     */
    public Extract findByDatasourceId(Integer localId);
    
    /**
     * Retrieves all the extracts connected by the specified descriptor
     * @param descriptor
     * @return
     */
    public List<Extract> findByDescriptor(String descriptor);

    /**
     * Nulls out the datasource field of extracts that point to the specified datasource id 
     * 
     * @param datasourceId
     */
    public void breakExtractAndDatasourceConnection(Integer datasourceId);

    /**
     * Nulls out the workbook field of extracts that point to the specified workbook id 
     * 
     * @param workbookId
     */
    public void breakExtractAndWorkbookConnection(Integer workbookId);

    /**
     * Deletes by primary key; the workbook and datasource links should be broken first.
     */
    public void deleteById(int id);
}
