/*
 * Declares the Session persistence operations on top of the generic base DAO. It covers lookups by
 * session id or system user, an update of shared vizql data, and bulk deletes by id, user, system
 * user, site or age.
 */
package com.elverel.domain.session;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Session;

import java.util.Date;
import java.util.List;

public interface ISessionDao extends IBaseDao<Session> {
    public Session findBySessionId(String id);
    public List<Session> findAllSystemUserSessions(int systemUserId);
    public void updateVizqlSessionInformationById(Integer id, String vizqlData);
    public void deleteAllOtherSessions(Integer sessionId);
    public void deleteAllUserSessions(Integer userId);
    public void deleteAllSystemUserSessions(int systemUserId);
    public void deleteAllSessions();
    /**
     * Returns how many rows were removed, as does deleteSessionsCreatedBefore.
     */
    public int deleteSessionsUpdatedBefore(Date lastUpdatedDate);
    public int deleteSessionsCreatedBefore(Date createdDate);
    public void deleteAllSiteSessions(Integer siteId, boolean allowSystemAdminSessions);
    public void deleteBySessionId(String sessionId);
}
