package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.AutoSave;

/**
 * An autosave is keyed by its GUID string, and findExistingAutoSave takes boxed ids, so callers
 * should not pass null ids into the query.
 */
public interface IAutoSaveDao extends IBaseDao<AutoSave> {

    /**
     * Finds an AutoSave by it's autoSaveGuid
     * 
     * @param autoSaveGuid
     * @return the AutoSave if it exists
     */
    AutoSave findByGuid(String autoSaveGuid);

    /**
     * Deletes a {@link AutoSave} from the database.  
     */
    boolean deleteByGuid(String autoSaveGuid);

    /**
     * Locates an existing AutoSave for a given 
     * SourceType and User.
     * This checks the DB for an existing AutoSave.
     * 
     * @param sourceType
     * @param sourceId
     * @param userId
     * @return the AutoSave if it exists
     */
    AutoSave findExistingAutoSave(AutoSave.SourceType sourceType, Integer sourceId, Integer userId);

    /**
     * Finds and deletes any AutoSave records that no longer have a 
     * source workbook or user.
     * 
     * @param thresholdDays defines the age to delete up to.
     * @return the number deleted
     */
    int deleteUnusedAutoSaves(Integer thresholdDays);
}
