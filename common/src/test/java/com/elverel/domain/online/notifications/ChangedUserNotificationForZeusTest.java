/*
 * Starts a small Spring context with two singletons registered by hand: an application holding the
 * settings and a recording sign-in client. It then registers ChangedUserNotificationForZeus, which
 * the context builds after these two are in place. The test calls the notifier as the service
 * process user, with before and after users that differ only where each case needs, and then
 * inspects what the client kept. Each notice is serialized with Jackson and read back as a tree,
 * so the checks see the JSON field names that would be sent.
 */
package com.elverel.domain.online.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.core.AppImpl;
import com.elverel.domain.authorization.ServiceProcessUser;
import com.elverel.domain.notifications.IChangedUserNotification;
import com.elverel.model.workgroup.ResourceChangeNotification;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.auth.AuthResult;
import com.elverel.model.workgroup.auth.AuthUser;
import com.elverel.model.workgroup.auth.CreationContext;
import com.elverel.model.workgroup.auth.FindOrCreateResult;
import com.elverel.model.workgroup.auth.IAuthenticationClient;
import com.elverel.model.workgroup.user.UserImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The notices of changed users that the user management jobs give to the sign-in service when
 * wgserver.resource_notifications is on: a change of the login time alone is not told; another
 * change is told with the user's attributes before and after; a sign-in service that fails does
 * not fail the change.
 */
public class ChangedUserNotificationForZeusTest {

    /** The sign-in service's client, which keeps the notices it is given, or fails on them. */
    private static final class Client implements IAuthenticationClient {
        /**
         * Notices accepted while m_failing is off, in the order received.
         */
        final List<ResourceChangeNotification> m_notices = new ArrayList<>();
        /**
         * When set, notifyResourceChange throws instead of keeping the notice, which lets the test
         * see that the notifier carries on past a failing client.
         */
        boolean m_failing;
        /**
         * Count of notices refused while failing; a non-zero value shows the notifier did try to
         * send.
         */
        int m_refused;

        public AuthResult authenticate(String userName, String password) {
            throw new UnsupportedOperationException();
        }

        public AuthUser lookupUserByName(String userName) {
            throw new UnsupportedOperationException();
        }

        public AuthUser lookupUserById(String userId) {
            throw new UnsupportedOperationException();
        }

        public boolean canCreateUsers() {
            return false;
        }

        public FindOrCreateResult findOrCreateUser(String userName, CreationContext context) {
            throw new UnsupportedOperationException();
        }

        public void notifyResourceChange(ResourceChangeNotification notification) {
            if (m_failing) {
                m_refused++;
                throw new IllegalStateException("the sign-in service is gone");
            }
            m_notices.add(notification);
        }
    }

    /**
     * Every user built here has id 12 and the same luid, so two users differ only in admin level
     * and login time. loginAt is in milliseconds since the epoch.
     */
    private static User user(int adminLevel, long loginAt) {
        User user = new User(12);
        user.setAdminLevel(adminLevel);
        user.setPublisherTristate(0);
        user.setLuid("5a1e5a1e-0000-0000-0000-000000000012");
        user.setLoginAt(new Date(loginAt));
        return user;
    }

    @Test
    public void onlyChangesBeyondTheLoginTimeAreToldAndAFailingServiceIsNoFailure() throws Exception {
        final Properties settings = new Properties();
        settings.setProperty("wgserver.resource_notifications", "true");
        Client client = new Client();
        // Try-with-resources closes the context when the test ends.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.getBeanFactory().registerSingleton("app", new AppImpl() {
                {
                    // Runs in the anonymous AppImpl's instance initializer, so the setting is in
                    // place before the app is registered.
                    setProperties(settings);
                }
            });
            context.getBeanFactory().registerSingleton("authClient", client);
            // refresh creates the notifier after the app and authClient singletons above are
            // registered.
            context.register(ChangedUserNotificationForZeus.class);
            context.refresh();
            IChangedUserNotification notification = context.getBean(IChangedUserNotification.class);

            // The login time moves from 1000 to 2000 ms and nothing else changes.
            notification.userUpdated(new ServiceProcessUser(), UserImpl.getIUser(user(0, 1000L)),
                UserImpl.getIUser(user(0, 2000L)));
            assertEquals("a login alone was told", 0, client.m_notices.size());

            notification.userUpdated(new ServiceProcessUser(), UserImpl.getIUser(user(0, 1000L)),
                UserImpl.getIUser(user(5, 2000L)));
            assertEquals(1, client.m_notices.size());
            // The round trip through Jackson turns the notice into a tree, so fields are read by
            // their JSON names.
            JsonNode notice = new ObjectMapper().readTree(new ObjectMapper().writeValueAsString(client.m_notices.get(0)));
            // Upper-cased before comparing, so the check holds whatever case the operation name is
            // written in.
            assertEquals("UPDATE", notice.path("event").path("operation").getTextValue().toUpperCase());
            assertEquals(0, notice.path("data").path("resourceBefore").path("admin_level").getIntValue());
            assertEquals(5, notice.path("data").path("resourceAfter").path("admin_level").getIntValue());
            // The user's luid must appear inside the resource field. The whole notice is the
            // failure message, so a mismatch shows what was sent.
            assertTrue(notice.toString(), notice.path("resource").toString().contains("5a1e5a1e-0000-0000-0000-000000000012"));

            client.m_failing = true;
            // userDeleted returns normally although the client threw, and the kept notices stay at
            // one.
            notification.userDeleted(new ServiceProcessUser(), UserImpl.getIUser(user(5, 2000L)));
            assertEquals("the deletion was not told", 1, client.m_refused);
            assertEquals(1, client.m_notices.size());
        }
    }
}
