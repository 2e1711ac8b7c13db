package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.DateUtils;
import com.elverel.model.workgroup.AutoSave;
import com.elverel.model.workgroup.dao.IAutoSaveDao;

import java.util.Date;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class AutoSaveDaoJpa extends BaseDaoJpa<AutoSave> implements IAutoSaveDao {
    protected AutoSaveDaoJpa() {
        super(AutoSave.class);
    }

    @Override
    public AutoSave findByGuid(String guid){
        return queryForSingleResult("SELECT autoSave FROM AutoSave autoSave WHERE autoSave.guid = ?",
                new Object[] { guid });
    }

    @Override
    public boolean deleteByGuid(String guid) {
        // need to flush the current entityManager state before running this BulkDelete
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE AutoSave autoSave WHERE autoSave.guid = :guidString ");
        query.setParameter("guidString", guid);
        // True if at least one row matched the guid, false if none did.
        if (query.executeUpdate() > 0) {
            return true;
        }
        return false;

    }

    /**
     * This method deletes all autosaves that were last updated more than <i>thresholdDays</i> ago.
     *
     * @param thresholdDays defines the age to delete up to.
     * @return the amount of autosaves deleted in this operation.
     */
    @Override
    public int deleteUnusedAutoSaves(Integer thresholdDays){

        // Negative offset moves back in time; thresholdDays 30 gives now minus 30 days. A null
        // argument throws on unboxing.
        final Date thresholdDate = DateUtils.getNDaysFrom(new Date(), -1 * thresholdDays);
        // Pending changes must reach the database before the bulk delete, which the persistence
        // context does not track.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE AutoSave autoSave WHERE autoSave.updatedAt < :thresholdDate");
        query.setParameter("thresholdDate", thresholdDate);
        return query.executeUpdate();
    }

    @Override
    public AutoSave findExistingAutoSave(AutoSave.SourceType sourceType, Integer sourceId, Integer userId){
        return queryForSingleResult("SELECT autoSave FROM AutoSave autoSave " +
                        "WHERE autoSave.sourceType = ?1 and autoSave.sourceId = ?2 and autoSave.userId = ?3",
                new Object[] { sourceType, sourceId, userId });
    }
}
