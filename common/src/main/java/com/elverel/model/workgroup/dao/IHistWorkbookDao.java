package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistWorkbook;

/**
 * Lookup key for a HistWorkbook dim is the pair of workbook id and site id; findOrCreate may
 * insert a row.
 */
public interface IHistWorkbookDao extends IHistEntityDao<HistWorkbook>
{
   /**
    * Find a dim by pair (workbook_id, site_id). Create and persist if it doesn't exist.
    *
    * @param dim where the pair is the entity we are looking for
    * @return an up to date version of the supplied dim
    */
   public HistWorkbook findOrCreate(HistWorkbook dim);
}
