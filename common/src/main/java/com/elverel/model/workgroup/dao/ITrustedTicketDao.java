package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.TrustedTicket;

/**
 * Data access for TrustedTicket rows, looked up by ticket value and optional site.
 */
public interface ITrustedTicketDao extends IBaseDao<TrustedTicket> {

    /**
     * @param ticket the ticket to search on
     * @param siteId site id associated with ticket (if non-null)
     * @return the ticket if one matched
     */
    TrustedTicket findByTicket(String ticket, Integer siteId);

    /**
     * Unlike findByTicket, matches only tickets that have not expired.
     */
    TrustedTicket findUnexpiredTicket(String ticket, Integer siteId);

    /**
     * Removes expired tickets and returns the count as an int.
     */
    int deleteExpiredTickets();

    /**
     * @param siteId The site id the trusted ticket will be associated with.
     */
    TrustedTicket createTrustedTicket(Integer userId, String userName, String ticket, String clientIp, Integer siteId,
                                      Integer timeoutInSeconds);

    void deleteByUser(Integer userId);

    void deleteById(int id);
}
