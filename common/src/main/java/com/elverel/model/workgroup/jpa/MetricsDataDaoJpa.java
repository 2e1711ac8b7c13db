/*
 * Stores MetricsData through the shared JPA base class and adds removal of a single entity through
 * the entity manager.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.MetricsData;
import com.elverel.model.workgroup.dao.IMetricsDataDao;

import org.springframework.stereotype.Repository;

/**
 * JPA DAO for MetricsData entities
 */
@Repository
public class MetricsDataDaoJpa extends BaseDaoJpa<MetricsData> implements IMetricsDataDao {

    protected MetricsDataDaoJpa() {
        super(MetricsData.class);
    }

    @Override
    public void remove(final MetricsData metricsData) {
        // EntityManager.remove needs a managed instance. A detached one makes it throw
        // IllegalArgumentException.
        m_entityManager.remove(metricsData);
    }
}
