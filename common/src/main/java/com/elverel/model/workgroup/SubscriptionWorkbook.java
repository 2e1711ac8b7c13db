/*
 * Persists a row of subscriptions_workbooks that links a subscription to a workbook through the
 * workbook's repository URL and its site, with no relation to the workbook itself. Both values are
 * copied from the workbook when the row is built.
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
@Table(name="subscriptions_workbooks")
public class SubscriptionWorkbook implements Serializable {
    private Integer m_id;
    private Subscription m_subscription;
	private String m_repositoryUrl;
	private Site m_site;
    
    /**
     * Snapshots the URL and the site from the workbook at construction. A null workbook throws
     * NullPointerException, and a later reassignment of the workbook's URL or site is not
     * reflected here.
     */
    public SubscriptionWorkbook(Subscription subscription, Workbook workbook) {
    	m_subscription = subscription;
    	m_repositoryUrl = workbook.getRepositoryUrl();
    	m_site = workbook.getSite();
    }
    
    public SubscriptionWorkbook() {}

    @SequenceGenerator(name = "SubscriptionWorkbookIdGenerator", sequenceName = "subscriptions_workbooks_id_seq")
	@Id
	@GeneratedValue(generator = "SubscriptionWorkbookIdGenerator")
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

	/**
	 * Unlike the subscription, the site relation is not marked non-optional, so site_id may be
	 * saved as null.
	 */
	@ManyToOne
	@JoinColumn(name = "site_id")
	public Site getSite() {
		return m_site;
	}
	
	public void setSite(Site site) {
		m_site = site;
	}
}
