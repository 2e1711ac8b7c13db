/*
 * Stores and queries the devices that refresh tokens hang from, using an entity manager injected
 * into this class for the workgroup unit. A device counts as active while its refreshTokens
 * collection is non-empty. findAllActiveBySystemUserId returns only those devices, and
 * deleteAllNonActiveDevices removes all the others in one bulk statement.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.RefreshTokenDevice;
import com.elverel.model.workgroup.dao.IRefreshTokenDeviceDao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class RefreshTokenDeviceDaoJpa extends BaseDaoJpa<RefreshTokenDevice>  implements IRefreshTokenDeviceDao {

    protected RefreshTokenDeviceDaoJpa() {
        super(RefreshTokenDevice.class);
    }

    @PersistenceContext(unitName="workgroup")
    protected EntityManager m_entityManager;

    @Override
    public void persist(RefreshTokenDevice object) {
        m_entityManager.persist(object);
    }

    @Override
    public List<RefreshTokenDevice> findAllActiveBySystemUserId(int systemUserId) {
        TypedQuery<RefreshTokenDevice> query = m_entityManager.createQuery(
                "SELECT rtd from RefreshTokenDevice rtd WHERE rtd.systemUserId = :systemUserId "
                + "AND size(rtd.refreshTokens) != 0",
                RefreshTokenDevice.class);
        query.setParameter("systemUserId", systemUserId);
        return query.getResultList();
    }

    @Override
    public RefreshTokenDevice findBySystemUserIdAndDeviceId(int systemUserId, String deviceId) {
        TypedQuery<RefreshTokenDevice> query = m_entityManager.createQuery(
                "SELECT rtd from RefreshTokenDevice rtd WHERE rtd.systemUserId = :systemUserId AND rtd.deviceId = :deviceId ",
                RefreshTokenDevice.class);
        query.setParameter("systemUserId", systemUserId);
        query.setParameter("deviceId", deviceId);
        List<RefreshTokenDevice> result = query.getResultList();
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public void deleteById(int id) {
        // This bulk delete runs without a flush, and a loaded instance of the device stays in
        // memory.
        Query query = m_entityManager.createQuery("DELETE from RefreshTokenDevice rtd WHERE rtd.id = :id");
        query.setParameter("id", id);
        query.executeUpdate();
    }

    @Override
    public void deleteAllNonActiveDevices() {
        // Devices only drop out once their tokens are gone. Running this after token deletes such
        // as deleteAllByIds clears the devices those deletes left empty, for every user at once.
        Query query = m_entityManager.createQuery(""
                + "DELETE from RefreshTokenDevice rtd "
                + "WHERE size(rtd.refreshTokens) = 0");
        query.executeUpdate();
    }
}
