/*
 * Persists one row of subscriptions_customized_views, tying a subscription to a customized view
 * that is referenced only by an integer id, with no mapped relation to the view. Because the
 * mapping annotations sit on the getters, Hibernate reads and writes state through these
 * accessors, and the id comes from a database sequence on first save.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="subscriptions_customized_views")
public class SubscriptionCustomizedView implements Serializable {
    private Integer m_id;
    private Subscription m_subscription;
    private Integer m_customizedViewId;
    
    public SubscriptionCustomizedView(Subscription subscription) {
    	m_subscription = subscription;
    }
    
    public SubscriptionCustomizedView() {}

    @SequenceGenerator(name = "SubscriptionCustomizedViewIdGenerator", sequenceName = "subscriptions_customized_views_id_seq")
	@Id
	@GeneratedValue(generator = "SubscriptionCustomizedViewIdGenerator")
    public Integer getId() {
        return m_id;
    }
    public void setId(Integer id) {
        m_id = id;
    }
    
    /**
     * Declared non-optional, so a row cannot be saved without a subscription. The no-argument
     * constructor leaves this null for Hibernate to fill on load.
     */
    @ManyToOne(optional=false)
    @JoinColumn(name="subscription_id")
    public Subscription getSubscription() { 
    	return m_subscription;
    }
    public void setSubscription(Subscription subscription) {
    	m_subscription = subscription;
    }

    @Column(name="customized_view_id")
	public Integer getCustomizedViewId() {
		return m_customizedViewId;
	}
	public void setCustomizedViewId(Integer customizedViewId) {
		m_customizedViewId = customizedViewId;
	}
}
