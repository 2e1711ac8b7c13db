/*
 * Manages link rows that tie a subscription to a workbook repository URL and its site. It provides
 * a bulk delete of all of one subscription's workbook links and the creation of a single link.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.SubscriptionWorkbook;
import com.elverel.model.workgroup.dao.ISubscriptionWorkbookDao;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class SubscriptionWorkbookDaoJpa extends BaseDaoJpa<SubscriptionWorkbook> implements
        ISubscriptionWorkbookDao {

    protected SubscriptionWorkbookDaoJpa() {
        super(SubscriptionWorkbook.class);
    }

    @Override
    public void deleteBySubscription(Subscription subscription) {
        // Pending changes are flushed so the JPQL bulk delete, which skips the persistence
        // context, sees them; entities already loaded keep their state.
        m_entityManager.flush();
        Query query = m_entityManager
                .createQuery("DELETE FROM SubscriptionWorkbook sw WHERE sw.subscription.id = :subscriptionId");
        query.setParameter("subscriptionId", subscription.getId());
        query.executeUpdate();
    }

    @Override
    public SubscriptionWorkbook createSubscriptionWorkbook(Subscription subscription,
                                                           Site site,
                                                           String workbookRepositoryUrl) {
        // Unlike view links, a workbook link also stores its site, and no duplicate check is made
        // before persisting.
        SubscriptionWorkbook subWorkbook = new SubscriptionWorkbook();
        subWorkbook.setSubscription(subscription);
        subWorkbook.setSite(site);
        subWorkbook.setRepositoryUrl(workbookRepositoryUrl);
        persist(subWorkbook);
        return subWorkbook;
    }
}
