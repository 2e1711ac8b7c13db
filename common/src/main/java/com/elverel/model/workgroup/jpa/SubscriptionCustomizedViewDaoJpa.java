/*
 * Stores and removes the links between a subscription and customized view ids, through the
 * m_entityManager and persist inherited from BaseDaoJpa. Deleting by subscription runs a bulk JPQL
 * statement, while creating goes through the normal persist path.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.SubscriptionCustomizedView;
import com.elverel.model.workgroup.dao.ISubscriptionCustomizedViewDao;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class SubscriptionCustomizedViewDaoJpa extends BaseDaoJpa<SubscriptionCustomizedView> implements ISubscriptionCustomizedViewDao {

  protected SubscriptionCustomizedViewDaoJpa() {
    super(SubscriptionCustomizedView.class);
  }

  @Override
  public void deleteBySubscription(Subscription subscription) {
    // Flushes pending changes so the bulk delete, which bypasses the persistence context, works
    // against current rows.
    m_entityManager.flush();
    Query query = m_entityManager.createQuery("DELETE FROM SubscriptionCustomizedView scv WHERE scv.subscription.id = :subscriptionId");
    query.setParameter("subscriptionId", subscription.getId());
    query.executeUpdate();
  }

  @Override
  public SubscriptionCustomizedView createSubscriptionCustomizedView(Subscription subscription, int customizedViewId) {
    SubscriptionCustomizedView subCustomizedView = new SubscriptionCustomizedView();
    subCustomizedView.setSubscription(subscription);
    subCustomizedView.setCustomizedViewId(customizedViewId);
    // Persists the new link; the customized view is kept only as an id, not as an entity
    // reference.
    persist(subCustomizedView);
    return subCustomizedView;
  }
}
