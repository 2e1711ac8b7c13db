/*
 * Chooses which identity providers to register with the security manager. After construction,
 * postInitialization reads the configured authentication mode and registers a primary provider
 * plus a second one taken from the Spring bean factory. Separately, init scans a configuration
 * directory for provider property files, instantiates each named class reflectively and registers
 * it as well. Both paths register through whichever security manager is current when they run.
 */
package com.elverel.domain.user;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IdentityProviderConfigManager {

    private final IApp m_app;
    private final ListableBeanFactory m_beanFactory;
    /**
     * Not final because setSecurityManager can replace it; registrations made before a swap stay
     * with the old manager.
     */
    private SecurityManager m_securityManager;
    private final ConfigurationSupportService m_configurationSupportService;

    @Autowired
    public IdentityProviderConfigManager(IApp app,
                                         SecurityManager securityManager,
                                         ListableBeanFactory beanFactory,
                                         ConfigurationSupportService configurationSupportService) {
        m_app = app;
        m_securityManager = securityManager;
        m_beanFactory = beanFactory;
        m_configurationSupportService = configurationSupportService;
    }

    @PostConstruct
    public void postInitialization() {
        String configuredAuthMode = m_app.getString("wgserver.authenticate");

        // With no mode configured, nothing is registered at all.
        if (configuredAuthMode == null || configuredAuthMode.isEmpty()) {
            return;
        }

        // Matching is case-insensitive, e.g. LDAP and ldap both pick the ldap branch; an unknown
        // mode falls through the switch and registers nothing.
        switch(configuredAuthMode.toLowerCase()) {
            case "local":
                m_securityManager.registerIdentityProvider(m_beanFactory.getBean(LocalIdentityProvider.class));
                // OpenID Connect takes precedence, then OAuth, otherwise SSO.
                if (m_configurationSupportService.isOpenIDConnectEnabled()) {
                    m_securityManager.registerIdentityProvider(m_beanFactory.getBean(OpenIDIdentityProvider.class));
                }
                else if (m_configurationSupportService.isOAuthLoginEnabled()) {
                    m_securityManager.registerIdentityProvider(m_beanFactory.getBean(OAuthIdentityProvider.class));
                } else {
                    m_securityManager.registerIdentityProvider(m_beanFactory.getBean(SSOIdentityProvider.class));
                }
                break;
            case "activedirectory":
                // Each directory mode pairs its provider with the SSO provider, registering the
                // primary one first.
                m_securityManager.registerIdentityProvider(m_beanFactory.getBean(ADIdentityProvider.class));
                m_securityManager.registerIdentityProvider(m_beanFactory.getBean(SSOIdentityProvider.class));
                break;
            case "ldap":
                m_securityManager.registerIdentityProvider(m_beanFactory.getBean(LDAPIdentityProvider.class));
                m_securityManager.registerIdentityProvider(m_beanFactory.getBean(SSOIdentityProvider.class));
                break;
            case "external":
                m_securityManager.registerIdentityProvider(m_beanFactory.getBean(ExternalIdentityProvider.class));
                m_securityManager.registerIdentityProvider(m_beanFactory.getBean(SSOIdentityProvider.class));
        }
    }

    /**
     * Package-private so same-package code can supply a different manager; it affects only
     * registrations made afterwards.
     */
    void setSecurityManager(SecurityManager securityManager) {
        m_securityManager = securityManager;
    }

    private static String s_idpConfigDir = "/wgserver/idp";
    private static String s_idpConfigFileFilter = "idp_.*config";
    public void init() throws IOException {
        // The root is empty, so the directory resolves to /wgserver/idp from the filesystem root.
        File wgServerConfigDir = new File(getRootConfigurationDir() + s_idpConfigDir);
        FileFilter idpFileConfigFileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // matches needs the whole file name to fit the pattern, e.g. idp_saml.config is
                // accepted but idp_saml.config.bak is not.
                if (pathname.getName().matches(s_idpConfigFileFilter)) {
                    return true;
                }
                return false;
            }
        };

        for (File idpConfig : wgServerConfigDir.listFiles(idpFileConfigFileFilter)) {
            createIdentityProvider(idpConfig);
        }
    }

    private void createIdentityProvider(File idpConfig) throws IOException {
        Properties idpConfigProperties = new Properties();
        try (FileInputStream idpConfigStream = new FileInputStream(idpConfig)) {
            idpConfigProperties.load(idpConfigStream);
        }
        // The provider key names the fully qualified class to load.
        String providerClassName = idpConfigProperties.getProperty("provider");

        try {
            Class<?> providerKlass = Class.forName(providerClassName);

            if (!IIdentityProvider.class.isAssignableFrom(providerKlass)) {
                throw new IOException("Provider Class is not an Identity Provider class");
            }

            // Created through its public no-argument constructor outside Spring, so the provider
            // gets no injected dependencies; its settings arrive only through init with the whole
            // property set.
            IIdentityProvider identityProvider = (IIdentityProvider)providerKlass.newInstance();
            identityProvider.init(idpConfigProperties);
            m_securityManager.registerIdentityProvider(identityProvider);
        } catch (ClassNotFoundException ex) {
            // Each reflection failure surfaces as IOException, the same type used for file and
            // wrong-type errors.
            throw new IOException(ex.getCause());
        } catch (InstantiationException ex) {
            throw new IOException(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new IOException(ex.getCause());
        }
    }

    private String getRootConfigurationDir() {
        return "";
    }
}
