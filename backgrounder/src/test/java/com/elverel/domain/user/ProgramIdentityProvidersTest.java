/*
 * Checks which identity providers end up registered on a SecurityManager for different values of
 * wgserver.authenticate. The first test reads the SecurityManager of the shared program context as
 * it is. The other two each build a fresh SecurityManager and an IdentityProviderConfigManager on
 * a copy of the program's settings with the authentication values changed. They also use a
 * StaticListableBeanFactory that offers only chosen provider beans, borrowed from the shared
 * context. They then run postInitialization and check which providers it registered.
 */
package com.elverel.domain.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.core.AppImpl;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.TimeZoneSupportService;
import com.elverel.core.util.RemoteIP;
import com.elverel.test.ProgramTestContext;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.StaticListableBeanFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The identity providers that IdentityProviderConfigManager#postInitialization registers for
 * wgserver.authenticate: the program's own (local: local users and SSO), with LDAP, and local with
 * OpenID Connect on.
 */
public class ProgramIdentityProvidersTest {

    /**
     * Set once in start and read by every test; the tests that change settings work on copies, so
     * this context's settings are left as they are.
     */
    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    @Test
    public void localAuthenticationRegistersLocalAndSso() {
        SecurityManager securityManager = s_program.getBean(SecurityManager.class);
        assertNotNull(securityManager.getIdentityProvider(LocalIdentityProvider.class));
        assertNotNull(securityManager.getIdentityProvider(SSOIdentityProvider.class));
        // Exactly two, so with the program's own settings no provider besides local and SSO is
        // registered.
        assertEquals(2, securityManager.getRegisteredIdentityProviders().size());
    }

    /** "LDAP", in any case: the LDAP directory and SSO, no local users. */
    @Test
    public void ldapAuthenticationRegistersLdapAndSso() {
        // Upper case on purpose, to show the value is matched in any case.
        IApp app = settings("LDAP");
        // The manager can only pick among the beans offered here; local is offered so its absence
        // afterwards shows it was left out, not that it was missing.
        StaticListableBeanFactory beans = new StaticListableBeanFactory();
        beans.addBean("ldap", s_program.getBean(LDAPIdentityProvider.class));
        beans.addBean("sso", s_program.getBean(SSOIdentityProvider.class));
        beans.addBean("local", s_program.getBean(LocalIdentityProvider.class));
        // A fresh SecurityManager, so registrations on the shared one don't mix into what is
        // checked.
        SecurityManager securityManager = new SecurityManager();

        new IdentityProviderConfigManager(app, securityManager, beans,
            s_program.getBean(ConfigurationSupportService.class)).postInitialization();
        assertNotNull(securityManager.getIdentityProvider(LDAPIdentityProvider.class));
        assertNotNull(securityManager.getIdentityProvider(SSOIdentityProvider.class));
        assertNull(securityManager.getIdentityProvider(LocalIdentityProvider.class));
    }

    /** Local with OpenID Connect on: local users and OpenID, which takes SSO's place. */
    @Test
    public void openIdTakesPrecedenceOverSso() {
        IApp app = settings("local");
        // Both the login setting and the feature flag are set; the test covers OpenID only with
        // both on.
        app.getProperties().setProperty("wgserver.authentication.login", "openid");
        app.getProperties().setProperty("features.OpenID", "true");
        // A small context whose ConfigurationSupportService is built on these changed settings
        // rather than on the shared program's.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // Registered before refresh, so the classes registered next can be wired with these
        // settings.
        context.getBeanFactory().registerSingleton("appImpl", app);
        context.register(ConfigurationSupportService.class, RemoteIP.class, TimeZoneSupportService.class);
        context.refresh();
        try {
            StaticListableBeanFactory beans = new StaticListableBeanFactory();
            beans.addBean("local", s_program.getBean(LocalIdentityProvider.class));
            beans.addBean("openid", s_program.getBean(OpenIDIdentityProvider.class));
            beans.addBean("sso", s_program.getBean(SSOIdentityProvider.class));
            SecurityManager securityManager = new SecurityManager();

            new IdentityProviderConfigManager(app, securityManager, beans,
                context.getBean(ConfigurationSupportService.class)).postInitialization();
            assertNotNull(securityManager.getIdentityProvider(LocalIdentityProvider.class));
            assertNotNull(securityManager.getIdentityProvider(OpenIDIdentityProvider.class));
            assertNull(securityManager.getIdentityProvider(SSOIdentityProvider.class));
        } finally {
            // Closed in finally, so the context goes away even when an assertion fails.
            context.close();
        }
    }

    /** The program's settings with wgserver.authenticate of that value. */
    private static IApp settings(String authenticate) {
        final Properties properties = new Properties();
        // putAll copies the entries into a new Properties, so setting wgserver.authenticate below
        // leaves the shared settings unchanged.
        properties.putAll(s_program.getBean(IApp.class).getProperties());
        properties.setProperty("wgserver.authenticate", authenticate);
        return new AppImpl() {
            {
                // Set in the instance initializer of an anonymous AppImpl, so the object is ready
                // as soon as it is constructed.
                setProperties(properties);
            }
        };
    }
}
