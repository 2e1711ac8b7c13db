package com.elverel.model.workgroup.service;

import static com.elverel.backgrounder.LibraryTestRows.siteUser;
import static com.elverel.backgrounder.LibraryTestRows.systemUser;
import static com.elverel.backgrounder.LibraryTestRows.unique;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.test.ProgramTestContext;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the trusted tickets (TrustedTicketServiceImpl, the bean of the backgrounder's
 * context, whose expired tickets the DeleteExpiredTickets job removes): a ticket signs in once,
 * while it has not expired, and from the client address where that is checked. The trusted host is 127.0.0.1
 * (wgserver.trusted_hosts); tickets last 180 s and have 24 characters.
 */
public class TrustedTicketRulesTest {

    private static ProgramTestContext s_program;
    private static ITrustedTicketService s_service;

    private int m_siteId;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
        s_service = s_program.getBean(ITrustedTicketService.class);
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a site of its own, so tickets and users of other tests never meet.
        m_siteId = LibraryTestRows.site(unique("tickets"));
        Site site = new Site();
        site.setId(m_siteId);
        // Tickets are issued and checked for this session site; tearDown removes it so it does not
        // stay on the thread for later tests.
        SessionSite.setSite(site);
    }

    @After
    public void tearDown() {
        SessionSite.remove();
    }

    /** A ticket signs its user in once and is deleted; an expired one signs no one in. */
    @Test
    public void ticketSignsInOnceWhileItHasNotExpired() throws Exception {
        String name = unique("viewer");
        int userId = siteUser(systemUser(name), m_siteId, 1);
        String ticket = s_service.trustedClientIp(params("127.0.0.1", name, "10.1.2.3"));
        String expired = unique("expired");
        // Written directly, with no client address: made five minutes ago, expired one minute ago.
        insert("INSERT INTO trusted_tickets (ticket, user_id, username, client_ip, created_at, expires_at, site_id)"
            + " VALUES (?, ?, ?, '', now() - interval '5 minutes', now() - interval '1 minute', ?) RETURNING id",
            expired, userId, name, m_siteId);

        User user = s_service.authenticate(ticket, "10.1.2.3");

        assertEquals(Integer.valueOf(userId), user.getId());
        // The row is deleted at sign in, so a ticket works once only.
        assertNull(value("SELECT id FROM trusted_tickets WHERE ticket = ?", ticket));
        // Both the used and the expired ticket must fail with TicketNotFoundException.
        for (String used : new String[] {ticket, expired}) {
            try {
                s_service.authenticate(used, "10.1.2.3");
                fail("ticket " + used + " signed in");
            } catch (TicketNotFoundException expected) {
                // refused
            }
        }
    }

    /**
     * With extended IP checking (wgserver.extended_trusted_ip_checking) a ticket needs the
     * client's address, and signs in only from it: from another address it is refused and kept.
     */
    @Test
    public void extendedIpCheckingTiesTheTicketToTheClientAddress() throws Exception {
        String name = unique("viewer");
        siteUser(systemUser(name), m_siteId, 1);
        // Strict checking is switched on the shared bean by reflection. The finally block must set
        // it back to false, or every later test would run under it.
        Field strictIp = TrustedTicketServiceImpl.class.getDeclaredField("m_strictIp");
        strictIp.setAccessible(true);
        Object service = s_program.getBean(TrustedTicketServiceImpl.class);
        strictIp.set(service, true);
        try {
            // Without a client address, strict checking answers "-1" in place of a ticket.
            assertEquals("-1", s_service.trustedClientIp(params("127.0.0.1", name, "")));
            String ticket = s_service.trustedClientIp(params("127.0.0.1", name, "10.1.2.3"));
            try {
                s_service.authenticate(ticket, "10.9.9.9");
                fail("the ticket signed in from another address");
            } catch (TicketNotFoundException expected) {
                // A ticket refused for the wrong address is kept, so the right client can still
                // use it.
                assertEquals(ticket, value("SELECT ticket FROM trusted_tickets WHERE ticket = ?", ticket));
            }
            assertEquals(name, s_service.authenticate(ticket, "10.1.2.3").getSystemUser().getName());
        } finally {
            strictIp.set(service, false);
        }
    }

    /** Under extended IP checking, a ticket issued for a user without a client address signs in. */
    @Test
    public void extendedIpCheckingLetsTicketWithoutClientAddressSignIn() throws Exception {
        String name = unique("viewer");
        siteUser(systemUser(name), m_siteId, 1);
        Field strictIp = TrustedTicketServiceImpl.class.getDeclaredField("m_strictIp");
        strictIp.setAccessible(true);
        Object service = s_program.getBean(TrustedTicketServiceImpl.class);
        strictIp.set(service, true);
        try {
            // trustedUser issues a ticket with no client address; strict checking lets it sign in
            // from any address.
            String ticket = s_service.trustedUser(s_program.getBean(IUserService.class).getUserByName(name, m_siteId, false));
            assertEquals(name, s_service.authenticate(ticket, "10.1.2.3").getSystemUser().getName());
        } finally {
            strictIp.set(service, false);
        }
    }

    /**
     * The request as trustedClientIp takes it: the caller's address, the user's name and the
     * client's address.
     */
    private static ITrustedTicketService.TrustedClientIpParams params(String remoteIp, String username, String clientIp) {
        ITrustedTicketService.TrustedClientIpParams params = new ITrustedTicketService.TrustedClientIpParams();
        params.remoteIp = remoteIp;
        params.username = username;
        params.clientIp = clientIp;
        return params;
    }
}
