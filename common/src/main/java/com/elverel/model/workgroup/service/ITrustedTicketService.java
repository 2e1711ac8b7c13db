package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.User;

/**
 * Issues trusted tickets and exchanges them for a User.
 */
public interface ITrustedTicketService {

  /**
   * Ticket value meaning that no valid ticket is available.
   */
  public static final String NO_VALID_TICKET = "-1";

  /**
   * Returns a ticket string; callers should compare the result against NO_VALID_TICKET.
   */
  public String trustedUserAndPass(String userName, String password);

  public String trustedUser(IUser user);

  /**
   * Params argument object
   */
  public static class TrustedClientIpParams {

    /**
     * Plain mutable parameter holder with no validation; callers fill in the fields directly.
     */
    public String remoteIp;
    public String clientIp;
    public String username;
  }

  /**
   * Returns a string ticket for the specified remote IP.
   */
  public String trustedClientIp(TrustedClientIpParams params);

  /**
   * Checks the ticket against the remote IP and throws TicketNotFoundException when no matching
   * ticket exists.
   */
  public User authenticate(String ticket, String remoteIp) throws TicketNotFoundException;

  /**
   * Housekeeping method meant to be run periodically.
   */
  public void deleteExpiredTickets();

  public void deleteTicketsByUser(IAuthenticatedUser authuser, Integer targetUserId);

}
