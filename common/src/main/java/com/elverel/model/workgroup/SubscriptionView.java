/*
 * Persists a row of subscriptions_views that links a subscription to a view by the view's
 * repository URL rather than by a relation to the view. The URL is captured when the row is built,
 * and the subscription is a required many-to-one joined on subscription_id.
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
@Table(name="subscriptions_views")
public class SubscriptionView implements Serializable {
    private Integer m_id;
    private Subscription m_subscription;
	private String m_repositoryUrl;
    
    /**
     * Reads the URL once, here. A later reassignment of the view's URL is not carried into this
     * row, and a null view throws NullPointerException.
     */
    public SubscriptionView(Subscription subscription, View view) {
    	m_subscription = subscription;
    	m_repositoryUrl = view.getRepositoryUrl();
    }
    
    public SubscriptionView() {}

    @SequenceGenerator(name = "SubscriptionViewIdGenerator", sequenceName = "subscriptions_views_id_seq")
	@Id
	@GeneratedValue(generator = "SubscriptionViewIdGenerator")
    public Integer getId() {
        return m_id;
    }
    public void setId(Integer id) {
        m_id = id;
    }
    
    @ManyToOne(optional=false)
    @JoinColumn(name="subscription_id")
    public Subscription getSubscription() { 
    	return m_subscription;
    }
    public void setSubscription(Subscription subscription) {
    	m_subscription = subscription;
    }

    @Column(name="repository_url")
	public String getRepositoryUrl() {
		return m_repositoryUrl;
	}
	public void setRepositoryUrl(String repositoryUrl) {
		m_repositoryUrl = repositoryUrl;
	}
}
