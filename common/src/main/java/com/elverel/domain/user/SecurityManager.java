package com.elverel.domain.user;

import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.user.auth.Credential;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SecurityManager {

    /**
     * Keyed by provider identifier, so registering a second provider with the same identifier
     * replaces the first.
     */
    private Map<String, IIdentityProvider> m_identityProviders = new HashMap<String, IIdentityProvider>();

    /**
     * Get the list of all the user authentication providers currently registered with the system.
     * Note that this may include providers that the our app is not currently using/configured to use.
     */
    public Collection<IIdentityProvider> getRegisteredIdentityProviders() {
        return Collections.unmodifiableCollection(m_identityProviders.values());
    }

    public void registerIdentityProvider(final IIdentityProvider provider) {
        // The HashMap is not synchronized, so registration has to finish before logins run at the
        // same time.
        m_identityProviders.put(provider.getProviderIdentifier(), provider);
    }

    public <T extends IIdentityProvider> T getIdentityProvider(final Class<T> identityProviderType) {
        for (IIdentityProvider identityProvider : m_identityProviders.values()) {
            // Only an exact class match counts; a subclass of the requested type is not returned.
            if (identityProvider.getClass() == identityProviderType) {
                return (T)identityProvider;
            }
        }

        return null;
    }

    public void removeAllIdentityProviders() {
        m_identityProviders.clear();
    }

    /**
     * Get the identity for the specific credentials by calling through to the claiming provider
     *
     * @param cred the user credentials to identify with.
     * @return a valid identity if the credentials claim/identifier was recognized, otherwise null
     * @throws LoginFailedException if the credentials were malformed or could not be validated.
     */
    public UserIdentity getIdentity(Credential cred) throws LoginFailedException {
        // HashMap order is undefined, so at most one registered provider should claim any
        // credential type.
        for (IIdentityProvider p : m_identityProviders.values()) {
            if (p.claim(cred)) {
                return p.getIdentity(cred);
            }
        }
        // Null means that no provider claimed the credential, which is not the same as a failed
        // login.
        return null;
    }
}
