/*
 * Builds a separate Spring context around SAMLUtils. Its settings bean carries the shared
 * program's properties plus the single sign-on switch and the upper-case rule for user names. The
 * test then asks SAMLUtils for a user's assertion and checks the subject, the issuer, the validity
 * window and the marshalled XML. The shared program supplies only the starting properties, and the
 * test's own context is closed when the test ends.
 */
package com.elverel.model.workgroup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.core.AppImpl;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.TimeZoneSupportService;
import com.elverel.core.util.RemoteIP;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.user.UserImpl;
import com.elverel.test.ProgramTestContext;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.saml2.core.Assertion;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * SAMLUtils#init, the OpenSAML start that runs when SAP HANA single sign-on (SAML impersonation)
 * is on: SAMLUtils built as its injection asks, on the program's settings with that setting on,
 * then makes the user's assertion.
 */
public class ProgramSAMLUtilsTest {

    /**
     * Started once for the class; the test reads only the program's settings bean from it.
     */
    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    @Test
    public void hanaSsoOnMakesAssertion() throws Exception {
        final Properties properties = new Properties();
        // Copying into a fresh Properties leaves the shared program's settings untouched when the
        // two sso keys are set below.
        properties.putAll(s_program.getBean(IApp.class).getProperties());
        properties.setProperty("wgserver.sap_hana_sso.enabled", "true");
        properties.setProperty("wgserver.sap_hana_sso.username.case", "upper");
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // Registered as a ready-made singleton rather than a class, so this instance, holding the
        // copied properties, is what the context injects as the app settings; it has to be in
        // place before refresh.
        context.getBeanFactory().registerSingleton("appImpl", new AppImpl() {
            {
                setProperties(properties);
            }
        });
        // Only these four classes become beans, so together with the singleton above they must
        // meet everything SAMLUtils is injected with.
        context.register(SAMLUtils.class, ConfigurationSupportService.class, RemoteIP.class,
            TimeZoneSupportService.class);
        context.refresh();
        try {
            SAMLUtils samlUtils = context.getBean(SAMLUtils.class);
            SystemUser systemUser = new SystemUser();
            systemUser.setName("hanaUser");
            User user = new User();
            user.setSystemUser(systemUser);

            // The 5 is the validity in minutes, as the check on NotBefore to NotOnOrAfter below
            // shows: 5 * 60 * 1000 = 300000 ms.
            Assertion assertion = samlUtils.generateHanaSsoSamlAssertionForUser(UserImpl.getIUser(user),
                "https://server.example", 5);
            // The system user's name is hanaUser; with username.case set to upper it is expected
            // as HANAUSER.
            assertEquals("HANAUSER", assertion.getSubject().getNameID().getValue());
            assertEquals("https://server.example", assertion.getIssuer().getValue());
            assertEquals(5 * 60 * 1000L, assertion.getConditions().getNotOnOrAfter().getMillis()
                - assertion.getConditions().getNotBefore().getMillis());
            assertTrue(samlUtils.marshallAssertion(assertion).contains(">HANAUSER</"));
        } finally {
            // Closed in finally so the context's beans are released even when an assertion fails.
            context.close();
        }
    }
}
