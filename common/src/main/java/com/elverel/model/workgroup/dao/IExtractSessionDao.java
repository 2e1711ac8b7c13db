package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.ExtractSession;

import java.util.List;

/**
 * Sessions are keyed by guid, worker name and type together, and each delete returns the number of rows
 * removed.
 */
public interface IExtractSessionDao extends IBaseDao<ExtractSession> {

    /**
     * Finds an ExtractSession by it's sessionGuid, workerName, and sessionType.
     *
     * @param sessionGuid
     * @return the matching ExtractSession
     */
    public ExtractSession findBySession(String sessionGuid, String workerName,
            ExtractSession.SessionType sessionType);

    /**
     * Delete all {@link ExtractSession extractSession} that match the SessionGuid
     * suffix, worker name, and Type.
     * 
     * @return the count of deleted rows.
     */
    public int deleteBySessionGuidSuffix(String sessionGuidSuffix, String workerName,
            ExtractSession.SessionType sessionType);

    /**
     * Delete all {@link ExtractSession extractSession} that match the SessionGuid
     * suffix, worker name, and Type, except those in the excluded list.
     * 
     * @return the count of deleted rows.
     */
    public int deleteBySessionGuidSuffixExceptionList(List<String> excludedIds, String sessionGuidSuffix,
                                                      String workerName, ExtractSession.SessionType sessionType);

    /**
     * Delete all {@link ExtractSession extractSession} that were created before
     * the database start time.
     *
     * @return int the count of deleted rows.
     */
    public int deleteAllCreatedBeforeDBStart();
}
