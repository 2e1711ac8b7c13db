package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistView;

/**
 * Lookup key for a HistView dim is the triple of sheet, workbook id and site id; findOrCreate may
 * insert a row.
 */
public interface IHistViewDao extends IHistEntityDao<HistView>
{
   /**
    * Find a dim by triple (sheet, workbook_id, site_id). Create and persist if it doesn't exist.
    *
    * @param dim where the triple is the entity we are looking for
    * @return an up to date version of the supplied dim
    */
   public HistView findOrCreate(HistView dim);
}
