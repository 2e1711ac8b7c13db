/*
 * Maps a row of subscriptions, linking one required user and one required schedule with a subject
 * line, the time last sent, and three child lists of workbooks, views and customized views. Each
 * child list is owned by the child side through its subscription property, and removing an element
 * deletes that child row. Getters carry the mapping, with dynamic insert and update limiting SQL
 * to non-null and changed columns.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "subscriptions")
public class Subscription implements Serializable {

    private Integer m_id;
    private String m_subject;
    private User m_user;
    private Schedule m_schedule;
    private Date m_lastSent;
    private List<SubscriptionWorkbook> m_subscriptionWorkbooks;
    private List<SubscriptionView> m_subscriptionViews;
    private List<SubscriptionCustomizedView> m_subscriptionCustomizedViews;


    public enum SubscriptionType {
        Workbook, View
    }

    /**
     * Leaves the id null for the sequence to assign on persist; the child lists and lastSent stay
     * null.
     */
    public Subscription(User user, Schedule schedule, String subject) {
        this.m_user = user;
        this.m_schedule = schedule;
        this.m_subject = subject;
    }

    public Subscription() {
    }

    @SequenceGenerator(name = "SubscriptionIdGenerator", sequenceName = "subscriptions_id_seq")
    @Id
    @GeneratedValue(generator = "SubscriptionIdGenerator")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        this.m_id = id;
    }

    @Column(name = "subject")
    public String getSubject() {
        return m_subject;
    }

    public void setSubject(String subject) {
        this.m_subject = subject;
    }

    /**
     * Not optional: a Subscription cannot be saved without a user, and the same holds for its
     * schedule below.
     */
    @ManyToOne(optional = false)
    @JoinColumn(name = "user_id")
    public User getUser() {
        return m_user;
    }

    public void setUser(User user) {
        this.m_user = user;
    }

    @ManyToOne(optional = false)
    @JoinColumn(name = "schedule_id")
    public Schedule getSchedule() {
        return m_schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.m_schedule = schedule;
    }

    @Column(name = "last_sent")
    public Date getLastSent() {
        return m_lastSent;
    }

    public void setLastSent(Date lastSent) {
        this.m_lastSent = lastSent;
    }

    /**
     * Removing an element from this list deletes that child row on flush, but no cascade is
     * declared, so new children must be persisted on their own with their subscription set. On a
     * loaded entity, change the list's contents rather than replacing it through the setter, as
     * Hibernate rejects a dereferenced orphan-removal collection.
     */
    @OneToMany(orphanRemoval = true, mappedBy = "subscription")
    public List<SubscriptionWorkbook> getSubscriptionWorkbooks() {
        return m_subscriptionWorkbooks;
    }

    public void setSubscriptionWorkbooks(List<SubscriptionWorkbook> workbooks) {
        this.m_subscriptionWorkbooks = workbooks;
    }

    @OneToMany(orphanRemoval = true, mappedBy = "subscription")
    public List<SubscriptionView> getSubscriptionViews() {
        return m_subscriptionViews;
    }

    public void setSubscriptionViews(List<SubscriptionView> views) {
        this.m_subscriptionViews = views;
    }

    @OneToMany(orphanRemoval = true, mappedBy = "subscription")
    public List<SubscriptionCustomizedView> getSubscriptionCustomizedViews() {
        return m_subscriptionCustomizedViews;
    }

    public void setSubscriptionCustomizedViews(List<SubscriptionCustomizedView> customizedViews) {
        this.m_subscriptionCustomizedViews = customizedViews;
    }
}
