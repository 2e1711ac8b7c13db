/*
 * Manages link rows that tie a subscription to a view repository URL. It provides a bulk delete of
 * all of one subscription's links and the creation of a single link.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.SubscriptionView;
import com.elverel.model.workgroup.dao.ISubscriptionViewDao;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class SubscriptionViewDaoJpa extends BaseDaoJpa<SubscriptionView> implements
        ISubscriptionViewDao {

    protected SubscriptionViewDaoJpa() {
        super(SubscriptionView.class);
    }

    @Override
    public void deleteBySubscription(Subscription subscription) {
        // Flushing first writes pending link inserts so the bulk delete also removes them;
        // SubscriptionView objects already loaded are not updated.
        m_entityManager.flush();
        Query query = m_entityManager
                .createQuery("DELETE FROM SubscriptionView sv WHERE sv.subscription.id = :subscriptionId");
        query.setParameter("subscriptionId", subscription.getId());
        query.executeUpdate();
    }

    @Override
    public SubscriptionView createSubscriptionView(Subscription subscription, String viewRepositoryUrl) {
        // No check for an existing link is made, so the same URL can be linked more than once.
        SubscriptionView subView = new SubscriptionView();
        subView.setSubscription(subscription);
        subView.setRepositoryUrl(viewRepositoryUrl);
        persist(subView);
        return subView;
    }
}
