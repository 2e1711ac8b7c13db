/*
 * Persistent record of a trusted authentication ticket string, tied to a user and a site, with
 * creation and expiry times and a client IP. The mapping annotations sit on the getters, so the
 * persistence provider reads and writes state through these getter/setter pairs rather than
 * through the fields. DynamicInsert and DynamicUpdate make Hibernate write only non-null columns
 * on insert and only changed columns on update.
 */
package com.elverel.model.workgroup;

import com.elverel.model.workgroup.util.SessionSite;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Information about trusted authentication tickets.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "trusted_tickets")
public class TrustedTicket implements Serializable {

	protected Integer m_id;
    protected Date m_createdAt;
    protected Date m_expiresAt;
    protected String m_ticket;
    protected String m_username;
    protected String m_clientIp;
    protected User m_user;
    protected Site m_site;

    public TrustedTicket() {
        // Nothing to do
    }

    /**
     * Leaves creation time, username and client IP null, and with DynamicInsert those null columns
     * are left out of the INSERT, so the database decides their values.
     */
    public TrustedTicket(String ticket, User user, Date expiry, Site site) {
      m_ticket = ticket;
      m_user = user;
            m_expiresAt = expiry;
      m_site = site;
    }

    /**
     * Takes the site from SessionSite when the object is constructed rather than from the user,
     * and leaves the ticket string and expiry null until they are set.
     */
    public TrustedTicket(User user) {
      m_user = user;
      m_site = SessionSite.getSite();
    }

    /**
     * The id is drawn from the trusted_tickets_id_seq sequence on persist, so it stays null on new
     * objects until then.
     */
    @Id
    @SequenceGenerator(name="trustedTicketRequestGen", sequenceName="trusted_tickets_id_seq")
    @GeneratedValue(generator="trustedTicketRequestGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        m_id = id;
    }

    @Column(name = "created_at")
    public Date getCreatedAt() {
        return m_createdAt;
    }

    public void setCreatedAt (Date createdAt) {
        m_createdAt = createdAt;
    }

    @Column(name = "expires_at")
        public Date getExpiresAt() {
            return m_expiresAt;
        }

        public void setExpiresAt(Date expiresAt) {
            m_expiresAt = expiresAt;
        }

    public String getUsername() {
        return m_username;
    }

    public void setUsername(String username) {
        m_username = username;
    }

    public String getTicket() {
        return m_ticket;
    }

    public void setTicket(String ticket) {
        m_ticket = ticket;
    }

    @Column(name = "client_ip")
    public String getClientIp() {
        return m_clientIp;
    }

    public void setClientIp(String clientIp) {
        m_clientIp = clientIp;
    }

    @JoinColumn(name="user_id")
        @ManyToOne
        public User getUser() {
            return m_user;
        }

        public void setUser(User user) {
            m_user = user;
        }

        /**
         * Transient, so it is not mapped, and it throws NullPointerException when no site is set.
         */
        @Transient
        public Integer getSiteId() {
                return m_site.getId();
        }

        @ManyToOne
        @JoinColumn(name="site_id")
        public Site getSite() {
            return m_site;
        }

        public void setSite(Site site) {
            m_site = site;
        }
}
