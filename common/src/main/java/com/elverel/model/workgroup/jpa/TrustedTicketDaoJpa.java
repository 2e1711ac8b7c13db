/*
 * Stores, finds and deletes trusted tickets, each tied to a site. createTrustedTicket runs a
 * native insert so that the database sets the creation and expiry times, then loads the row back
 * through findByTicket. findUnexpiredTicket requires an expiry after the database clock, and
 * deleteExpiredTickets removes rows whose expiry is at or before it. Each delete flushes pending
 * changes first and then runs a bulk JPQL delete.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.model.workgroup.TrustedTicket;
import com.elverel.model.workgroup.dao.ITrustedTicketDao;

import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class TrustedTicketDaoJpa extends BaseDaoJpa<TrustedTicket> implements
        ITrustedTicketDao {

    /**
     * Debug level on this logger gates the extra diagnostic queries in findUnexpiredTicket and the
     * query logging in createTrustedTicketBody.
     */
    private Log m_logger = LogFactory.getLog(getClass());

    @Autowired(required = false)
    ConfigurationSupportService m_configurationSupportService;

    public TrustedTicketDaoJpa() {
        super(TrustedTicket.class);
    }

    /**
     * Returns the first row that matches both ticket and site, or null. With no ORDER BY, the
     * database decides which duplicate comes first.
     */
    public TrustedTicket findByTicket(String ticketId, Integer siteId) {

        TypedQuery<TrustedTicket> q = m_entityManager.createQuery(// @format
                " SELECT t FROM TrustedTicket t "
                        + " WHERE t.ticket = :ticket and t.site.id = :siteId",
                TrustedTicket.class).setParameter("ticket", ticketId).setParameter(
                "siteId", siteId);

        List<TrustedTicket> resultList = q.getResultList();
        if (!resultList.isEmpty()) {
            return resultList.get(0);
        }

        return null;
    }

    public TrustedTicket findUnexpiredTicket(String ticketId, Integer siteId) {
        TrustedTicket tt;
        // Expiry is tested against the database's CURRENT_TIMESTAMP, not the JVM clock, and the
        // test is strict, so a ticket expiring at this instant is already rejected.
        tt = queryForSingleResult("SELECT DISTINCT t"
                + " FROM TrustedTicket t "
                + " WHERE t.ticket = ?1 AND t.expiresAt > CURRENT_TIMESTAMP AND t.site.id = ?2",
                new Object[] { ticketId, siteId });

        if (tt != null) {
            return tt;
        }

        // These queries run only at debug level; otherwise a miss costs a single query.
        if (m_logger.isDebugEnabled()) {
            // tell apart a missing ticket, a ticket on another site and an expired ticket
            TrustedTicket ticket = queryForSingleResult("SELECT t"
                    + " FROM TrustedTicket t"
                    + " WHERE t.ticket = ?1",
                    new Object[] { ticketId });
            // The checks go from broad to narrow, so expiry is reported only after the ticket is
            // known to exist on this site.
            if (ticket == null) {
                m_logger.debug("Trusted ticket with number: " + ticketId
                        + " cannot be found.");
            } else if (queryForSingleResult("SELECT t"
                    + " FROM TrustedTicket t"
                    + " WHERE t.ticket = ?1 AND t.site.id = ?2", new Object[] { ticketId, siteId }) == null) {
                m_logger.debug("Trusted Ticket: " + ticketId + " was not located on site with ID: " + siteId);
            } else {
                m_logger.debug("Trusted Ticket: " + ticketId + " with site ID: " + siteId + " has been expired.");
            }
        }

        return null;
    }
    
    /**
     * 
     * @return  number of trusted tickets that are deleted
     */
    public int deleteExpiredTickets() {
        //Flush so that we do not delete any pending work.
        m_entityManager.flush();
        // Bulk deletes bypass the persistence context, so TrustedTicket entities that are already
        // loaded are not marked as removed.
        Query deleteQuery = m_entityManager.createQuery(// @format
            "DELETE FROM TrustedTicket WHERE expiresAt <= CURRENT_TIMESTAMP");
        return deleteQuery.executeUpdate();
    }

    /**
     * rollbackFor Exception also rolls back on checked exceptions, which Spring would otherwise
     * commit.
     */
    @Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
    @Override
    public TrustedTicket createTrustedTicket(Integer uid, String uname,
            String ticket, String clientIP, Integer siteID, Integer timeoutInSeconds) {
        // Passes this as self so that the static body also serves TrustedTicketCreateClosure,
        // which hands in the DAO as its first argument.
        return createTrustedTicketBody(this, uid, uname, ticket, clientIP, siteID, timeoutInSeconds);
    }

    public void deleteByUser(Integer userid) {
        // remove the user's trusted tickets
        m_entityManager.flush();
        Query deleteQuery = m_entityManager
                .createQuery("DELETE FROM TrustedTicket t WHERE t.user.id = :userId");
        deleteQuery.setParameter("userId", userid);
        deleteQuery.executeUpdate();
    }

    public void deleteById(int ticketId) {
        m_entityManager.flush();
        Query deleteQuery = m_entityManager.createQuery("DELETE FROM TrustedTicket t WHERE t.id = :ticketId");
        deleteQuery.setParameter("ticketId", ticketId);

        deleteQuery.executeUpdate();
    }

    static final TrustedTicket createTrustedTicketBody(TrustedTicketDaoJpa self, Integer uid, String uname,
            String ticket, String clientIP, Integer siteID, Integer timeoutInSeconds) {
     
        // The timeout goes into the SQL text because it sits inside a quoted interval literal,
        // where a bind parameter cannot go. For 300 this yields now()+cast('300 seconds' as
        // interval), five minutes after created_at.
        String query = "INSERT INTO trusted_tickets (ticket, user_id, username, client_ip, " +
                       "created_at, expires_at, site_id) " +
                       "VALUES (?1," +
                       "?2," +
                       "?3,?4,now()," +
                       "now()+cast('" + timeoutInSeconds + " seconds' as interval)," +
                       "?5)";

        if (self.m_logger.isDebugEnabled()) {
            // Mirrors the statement with the values filled in, but shows the ticket as <ticket> so
            // its value stays out of the log.
            self.m_logger.debug("Ticket creation query is: INSERT INTO trusted_tickets (ticket, user_id, username, client_ip, " +
                    "created_at, expires_at, site_id) " +
                    "VALUES (" + "<ticket>" + "," +
                    uid + "," + uname + "," + clientIP + "," +
                    "now()," +
                    "now()+cast('" + timeoutInSeconds + " seconds' as interval)," +
                    siteID + ");");
        }
        
        Query createQuery = self.m_entityManager.createNativeQuery(query);
        // Positions follow the column list: 1 ticket, 2 user_id, 3 username, 4 client_ip, 5
        // site_id.
        createQuery.setParameter(1, ticket);
        createQuery.setParameter(2, uid);
        createQuery.setParameter(3, uname);
        createQuery.setParameter(4, clientIP);
        createQuery.setParameter(5, siteID);

        // The native insert returns only a row count, and the database set the times, so the row
        // is looked up afterwards.
        createQuery.executeUpdate();

        // the same ticket may exist more than once, so the first match is returned
        return self.findByTicket(ticket, siteID);
    }
}
