package com.elverel.model.workgroup.service;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.TrustedTicket;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.ITrustedTicketDao;
import com.elverel.model.workgroup.util.SessionSite;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link com.elverel.model.workgroup.service.ITrustedTicketService}
 */
@Service
public class TrustedTicketServiceImpl implements ITrustedTicketService
{
    /**
     * This is the ticket timeout in seconds, which is used when a ticket is first issued.
     * It is overwritten by the configured value during post-injection initialization.
     */
    private Integer m_timeoutInSeconds = 180;

    /**
     * This is the joiner used to generate comma-delimited lists by default.
     */
    private static final Joiner COMMA_JOINER = Joiner.on(",").skipNulls();

    /**
     * This is the standard logger.
     */
    private Log m_logger = LogFactory.getLog(this.getClass());

    /**
     * This is the {@link com.elverel.domain.user.IUserService} used to validate the credentials of a user
     * when creating a ticket.
     */
    @Autowired
    IUserService m_userService;

    /**
     * This is the {@link ITrustedTicketDao} which is used to communicate with the repository.
     */
    @Autowired
    ITrustedTicketDao m_trustedTicketDao;

    /**
     * This is used to read the application configuration parameters.
     */
    @Autowired
    private IApp m_app;

    /**
     * This represents the maximum number of times to retry ticket creation
     */
    private int m_tryCount = 10;

    /**
     * This represents whether strict IP checking is enabled, which means that redeeming a ticket may
     * only be requested by a user from the same host as the one used to issue the ticket.
     */
    private boolean m_strictIp = false;

    /**
     * The length of trusted ticket token.
     */
    private int m_tokenLength = 24;

    /**
     * This determines whether to use the old style integer/string token or not.
     */
    private boolean m_useLegacyToken = false;

    /**
     * This is a comma-delimited list of the hosts expected to make requests for trusted tickets,
     * or an empty string if there are none. It is used for logging.
     */
    private String m_trustedHostsString;

    /**
     * This represents the parsed list of acceptable hosts for requests for trusted tickets.
     */
    private Set<InetAddress> m_trustedHosts = new HashSet<InetAddress>();


    /**
     * This method provides the post-construction initialization logic necessary to get the service up and running.
     */
    @PostConstruct
    protected void postInjectionInitialization()
    {
        // Read the trusted hosts and add them to the set of acceptable hosts. If there are no hosts
        // in this list, the string equivalent is set to an empty string, otherwise to a joined
        // string version of the IP addresses.
        m_trustedHosts.addAll(RemoteIP.stringToInetAddressList(m_app.getString("wgserver.trusted_hosts")));
        // The joined string is only used in debug logging. It is built once here so each request
        // does not rebuild it.
        m_trustedHostsString = (m_trustedHosts.isEmpty() ? "" : COMMA_JOINER.join(m_trustedHosts));

        // Read the configuration parameters so that the properties of each ticket can be set.
        int tryCount = m_app.getInt("vizqlserver.trustedticket.try_count");
        // A value below 1 would mean no creation attempt at all, so it is ignored and the default
        // of 10 attempts is kept.
        if (tryCount >= 1)
        {
            m_tryCount = tryCount;
        }

        // Accepted lengths are 9 to 255 inclusive. A value outside this range keeps the field
        // default of 24 and only logs a warning, so a bad setting does not stop startup.
        final int minTokenLength = 9;
        final int maxTokenLength = 0xff;
        int tokenLength = m_app.getInt("vizqlserver.trustedticket.token_length");
        if (tokenLength >= minTokenLength && tokenLength <= maxTokenLength)
        {
            m_tokenLength = tokenLength;
        }
        else
        {
            m_logger.warn("vizqlserver.trustedticket.token_length set to " + tokenLength + " which is outside its " +
                    "allowed range of [" + minTokenLength + ", " + maxTokenLength + "].  Using default value of " + m_tokenLength);
        }

        // When this is true, token_length is ignored and every ticket is a 9-digit number instead
        // of a base 64 string.
        m_useLegacyToken = m_app.getBool("vizqlserver.trustedticket.use_deprecated_9digit_token");
        // Unlike the other settings, the timeout is not range-checked, so whatever value is
        // configured replaces the default of 180 and is passed unchanged to every new ticket.
        m_timeoutInSeconds = m_app.getInt("vizqlserver.trustedticket.timeout_in_seconds");

        m_strictIp = m_app.getBool("wgserver.extended_trusted_ip_checking");
    }


    /**
     * Creates a new {@link TrustedTicket} for the given user.
     *
     * @param username the user name entered by the user. these credentials are then used to set up the {@link TrustedTicket}.
     * @param password the password entered by the user.
     * @return the new ticket's value or "-1".
     */
    @Override
    public String trustedUserAndPass(String username, String password)
    {
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("Attempting new ticket creation using username: " + username);
        }

        // validate the identity of the user using the provided credentials so that a ticket may be issued.
        IUser user = m_userService.validateUser(SessionSite.getSiteId(), username, password);

        if (m_logger.isDebugEnabled())
        {
            if (user != null)
            {
                m_logger.debug(username + " has been validated while trying to create a trusted ticket.");
            }
            else
            {
                m_logger.debug(username + " cannot be validated while trying to create a trusted ticket.");
            }
        }

        return retryCreate(user);
    }


    /**
     * Creates a new {@link TrustedTicket} for the given user.
     *
     * @param user a valid user to use for ticket creation.
     * @return the new ticket's value or "-1".
     */
    @Override
    public String trustedUser(IUser user)
    {
        if (user == null)
        {
            // Unlike trustedUserAndPass, a null user here is treated as a caller error and raises
            // an exception instead of returning "-1".
            throw new IllegalArgumentException("user expected non-null");
        }

        return retryCreate(user);
    }


    /**
     * Provides a standard way of issuing a {@link TrustedTicket} to a user.
     *
     * @param params the parameters required to issue a regular {@link TrustedTicket}
     * @return the ticket string or "-1"
     */
    @Override
    public String trustedClientIp(final TrustedClientIpParams params)
    {
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("Attempting standard ticket creation using the following paramters: "
                    + " username: " + params.username + " ,requestor IP: " + params.remoteIp
                    + " ,client IP: " + params.clientIp + " ,client IP matching flag: " + m_strictIp);
        }

        // validate the IP of the requestor and make sure that the username and client IP are non-empty.
        if (isValidRequestHost(params.remoteIp))
        {
            // The client IP is required only under strict IP checking. Without strict checking an
            // empty client IP is accepted and stored on the ticket as given.
            if (params.username.isEmpty() || (m_strictIp && params.clientIp.isEmpty()))
            {
                m_logger.error("Missing username and/or client_ip");
                return "-1";
            }

            // find the user by name and the site ID
            final IUser user = m_userService.getUserByName(params.username, SessionSite.getSiteId(), false);

            // If this user does not exist, then do not issue a ticket
            if (user != null)
            {
                // validate the user and generate a ticket if successful.
                if (hasValidLicensingRole(user))
                {
                    // Note that the client IP will be used by the newly-generated ticket.
                    return retryCreate(user, params.clientIp);
                }
                else
                {
                    m_logger.error(String.format("Unlicensed user is not allowed: %s", params.username));
                }
            }
            else
            {
                m_logger.error(String.format("Invalid user: %s", params.username));
            }
        }
        else
        {
            m_logger.error(String.format("Invalid request host: %s.", params.remoteIp));
        }

        //-1 means that validation has failed and no ticket should be issued.
        return "-1";
    }


    /**
     * Determines whether the given IP Address is in a valid format or not and then determines if it is the
     * address of an acceptable host. Note that this is intended to be used to validate a requestor of a trusted ticket.
     *
     * @param requestHostString the IPv4 or IPv6 address of the requestor.
     * @return "true" if the given IP address is an acceptable address, or "false" otherwise.
     */
    private boolean isValidRequestHost(String requestHostString)
    {
        final boolean hasDebugLog = m_logger.isDebugEnabled();

        if (hasDebugLog)
        {
            // in this case, the string is a comma-delimited list.
            m_logger.debug("Trusted host list: " + m_trustedHostsString);

            if (!Strings.isNullOrEmpty(requestHostString))
            {
                m_logger.debug(" The requestor IP: " + requestHostString);
            }
        }

        // Try to parse the given host IP string, but do not throw on an exception, just warn.
        InetAddress requestHost = null;
        try
        {
            // If a host name is given here, it is resolved, and lookup failure is handled the same
            // way as a malformed address. Membership is then tested by address equality against
            // the configured set, so an empty trusted host list rejects every requestor.
            requestHost = InetAddress.getByName(requestHostString);
        }
        catch (UnknownHostException e)
        {
            m_logger.warn("A request for a trusted ticket seems to be coming from this invalid IP Address: " + requestHostString);
        }

        // Determine if the parsed host is an expected one or not.
        if (requestHost != null && m_trustedHosts.contains(requestHost))
        {
            return true;
        }

        return false;
    }


    /**
     * Determines if the given {@link IUser user's} licensing role is valid enough to grant a ticket to that user.
     * This method does not throw an exception on failure.
     *
     * @param u the {@link IUser user} to be validated.
     * @return true if validation succeeds, otherwise false.
     */
    private boolean hasValidLicensingRole(IUser u)
    {
        // A missing role always fails. The "Unlicensed" role, compared without regard to case,
        // fails only when guest users are not allowed, so an unlicensed user can get a ticket
        // while guest access is on.
        if (u.getLicensingRole() == null || (u.getLicensingRole().getName().equalsIgnoreCase("Unlicensed") && !m_userService.isGuestUserAllowed()))
        {
            m_logger.info("process_known_user:  invalid licensing role (nil or unlicensed)");
            return false;
        }

        return true;
    }


    /**
     * Attempts to create a {@link TrustedTicket} multiple times.
     *
     * @param u the user to attempt to create a ticket for.
     * @return a new ticket's value, or "-1" if the {@link IUser user} is invalid, or if creation fails.
     */
    private String retryCreate(IUser u)
    {
        return retryCreate(u, null);
    }


    /**
     * Attempts to create a {@link TrustedTicket} multiple times.
     *
     * @param u        the user to attempt to create a ticket for.
     * @param clientIP used to identify the requestor's IP Address.
     * @return a new ticket's value, or "-1" if the {@link IUser user} is invalid, or if creation fails.
     */
    private String retryCreate(IUser u, final String clientIP)
    {
        // A failed credential check in trustedUserAndPass arrives here as null, and it is turned
        // into the "-1" failure value without any attempt to create a ticket.
        if (u == null)
        {
            return "-1";
        }

        int attempt = 1;

        while (attempt <= m_tryCount)
        {
            try
            {
                // A new random token is drawn on each attempt, so a failure such as a token
                // collision in the repository is retried with a different value.
                final TrustedTicket ticket = m_trustedTicketDao.createTrustedTicket(
                        u.getId(), u.getSystemUser().getName(), generateTicket(), clientIP, u.getSiteId(), m_timeoutInSeconds);

                if (m_logger.isDebugEnabled())
                {
                    m_logger.debug("Ticket was created with the following parameters: "
                            + " user ID: " + ticket.getUser().getId()
                            + " ,username: " + ticket.getUsername()
                            + " ,created at: " + ticket.getCreatedAt() + " ,expires at: " + ticket.getExpiresAt()
                            + " ,client IP: " + ticket.getClientIp() + " ,site ID: " + ticket.getSiteId());
                }

                return ticket.getTicket();
            }
            catch (Exception e)
            {
                m_logger.error(String.format("Error creating TrustedTicket: "), e);
                // On the last attempt a summary is logged as well as the per-attempt error. After
                // that the loop ends and "-1" is returned, and no exception reaches the caller.
                if (attempt == m_tryCount)
                {
                    m_logger.error(String.format("Error creating TrustedTicket, tried %d times.", m_tryCount));
                }
            }
            finally
            {
                // This is incremented in finally so that every failed attempt counts toward
                // m_tryCount and the loop is bounded. A successful attempt returns before the
                // counter matters.
                attempt++;
            }
        }

        return "-1";
    }


    /**
     * Generates a new {@link TrustedTicket} without committing it to the database.
     *
     * @return a new value for the {@link TrustedTicket} to be used.
     */
    private String generateTicket() throws NoSuchAlgorithmException
    {
        if (m_useLegacyToken)
        {
            // this is the legacy 9-digit numeric-only token.
            return generateLegacyTicket();
        }

        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        // Base64 carries 6 bits per character, so n characters need ceil(3n/4) bytes; the default
        // 24 characters gives (72+3)/4 = 18 bytes. The rounding up guarantees the encoded string
        // is at least m_tokenLength long, so the substring below never runs past its end.
        int randomBytesNeeded = ((m_tokenLength * 3) + 3) / 4; // three bytes per four base 64 characters, rounded up.
        byte[] randomBytes = new byte[randomBytesNeeded];

        random.nextBytes(randomBytes);

        // Convert to base 64 and trim any extra characters. Note the encodeBase64URLSafeString uses
        // a slightly different sequence of characters than encodeBase64String().
        String ticketString = Base64.encodeBase64URLSafeString(randomBytes).substring(0, m_tokenLength);
        return ticketString;
    }


    /**
     * Generates a new 9-digit {@link TrustedTicket} without committing it to the database.
     * Note that there are two versions of tickets, the original, which uses an integer-based
     * token, and one which uses alpha-numeric randomly-generated tokens.
     *
     * @return a new value for the {@link TrustedTicket} to be used.
     */
    private String generateLegacyTicket() throws NoSuchAlgorithmException
    {
        // this generates 9-digit integer tickets (prepends zeros as necessary).
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        // The bound 1000000000 gives values from 0 to 999999999. The %09d format pads with leading
        // zeros, so the token is always exactly 9 digits; for example, 42 becomes "000000042".
        Integer randomInteger = new Integer(random.nextInt(1000000000));
        return String.format("%09d", randomInteger);
    }


    /**
     * Authenticates a given ticket by comparing it to tickets in the repository.
     * <p/>
     * This method is wrapped in a Spring transaction and the ticket is deleted after a single successful use.
     *
     * @param ticket          the ticket to authenticate.
     * @param requestHeaderIP the IP in the request header, checked against the ticket's client IP.
     * @return an authenticated user.
     * @throws TicketNotFoundException if no such ticket or the ticket has expired.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public User authenticate(final String ticket, final String requestHeaderIP) throws TicketNotFoundException
    {
        // attempt to find the given ticket, which must not be expired.
        final TrustedTicket trusted = m_trustedTicketDao.findUnexpiredTicket(ticket, SessionSite.getSiteId());

        // if the ticket was not found, then it is "unknown" or has expired
        if (trusted == null)
        {
            String errorMessage = "Could not locate unexpired trusted ticket " + ticket;
            m_logger.error(errorMessage);
            // An unknown ticket and an expired ticket produce the same exception, so the caller
            // cannot tell them apart.
            throw new TicketNotFoundException(errorMessage);
        }

        // Redemption of the ticket will include a check of IP address (if enabled) against the request origin.
        // The request header IP address must match the client IP address (which may be an IPv6 address). If client IP is null
        // on the ticket, then don't perform a check.
        if (m_strictIp && trusted.getClientIp() != null && requestHeaderIP != null &&
                !trusted.getClientIp().equalsIgnoreCase(requestHeaderIP))
        {
            String errorMessage = "Ticket client IP: " + trusted.getClientIp() + ", does not match with requester IP: " + requestHeaderIP;
            m_logger.error(errorMessage);
            // An IP mismatch is also reported as TicketNotFoundException. The ticket is not
            // deleted in this case, so it can still be redeemed later from the matching address.
            throw new TicketNotFoundException(errorMessage);
        }


        // At this point, ticket validation has succeeded
        // Get the user right from the ticket itself and update its login time.
        User trustedUser = trusted.getUser();
        // The user and the login time are read before the ticket row is deleted. Because the
        // method runs in one transaction, any exception rolls back the deletion, and the ticket
        // can then be used again.
        trustedUser.setLoginAt(new Date());

        // Tickets may only be used once.
        m_trustedTicketDao.deleteById(trusted.getId());

        return trustedUser;
    }


    /**
     * Deletes expired {@link TrustedTicket trusted tickets} from the repository.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteExpiredTickets()
    {
        // Determine how many expired tickets were found and deleted.
        int count = m_trustedTicketDao.deleteExpiredTickets();
        m_logger.info("Deleted " + count + " expired trusted tickets");
    }


    /**
     * Deletes {@link TrustedTicket trusted tickets} for a given user.
     *
     * @param user   the acting user responsible for requesting that tickets be deleted.
     * @param userId the user whose tickets will be deleted.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteTicketsByUser(final IAuthenticatedUser user, final Integer userId)
    {
        // Only a system admin may delete trusted tickets.
        if (!user.isSystemAdmin())
        {
            // The permission check comes before the delete, so a caller who is not an
            // administrator removes no tickets.
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a system administrator can delete trusted tickets");
        }

        // Delete all tickets of this user.
        m_trustedTicketDao.deleteByUser(userId);
    }
}
