/*
 * Exposes the historical event type entity as a Spring repository bean, adding nothing to the
 * inherited generic JPA data-access methods.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.HistoricalEventType;
import com.elverel.model.workgroup.dao.IHistoricalEventTypeDao;

import org.springframework.stereotype.Repository;

@Repository
public class HistoricalEventTypeDaoJpa extends BaseDaoJpa<HistoricalEventType> implements IHistoricalEventTypeDao {

    public HistoricalEventTypeDaoJpa() {
        super(HistoricalEventType.class);
    }

}
