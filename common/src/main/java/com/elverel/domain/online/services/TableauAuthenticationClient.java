/*
 * Carries out the authentication client contract with two remote clients taken from the client
 * factory. The SSO client handles password authentication and user lookups. The fulfillment client
 * handles creating or finding users and forwarding resource notifications. findOrCreateUser first
 * invites the user through the fulfillment service and then fetches the full user from SSO by the
 * returned id. Because of @Lazy, the bean, and the client creation that happens in its
 * constructor, waits until the bean is first needed.
 */
package com.elverel.domain.online.services;

import com.elverel.model.workgroup.ResourceChangeNotification;
import com.elverel.model.workgroup.auth.AuthResult;
import com.elverel.model.workgroup.auth.AuthUser;
import com.elverel.model.workgroup.auth.CreationContext;
import com.elverel.model.workgroup.auth.FindOrCreateResult;
import com.elverel.model.workgroup.auth.IAuthenticationClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * A facade to accomplish authentication and user lookup. Uses TableauSSOClient to authenticate and
 * look up users, and SaaSFulfillmentClient to create users.
 */
// Spring lazy initialization.
@Lazy
@Component("authClient")
public class TableauAuthenticationClient implements IAuthenticationClient {

    private final TableauSSOClient m_ssoClient;
    private final SaaSFulfillmentClient m_fulfillmentClient;

    @Autowired
    public TableauAuthenticationClient(IClientFactory clientFactory) {
        m_ssoClient = clientFactory.tableauSSOClientInstance();
        m_fulfillmentClient = clientFactory.saaSFulfillmentClientInstance();
    }

    /**
     * This implementation always reports that it can create users, since findOrCreateUser invites
     * unknown users through the fulfillment service.
     */
    public boolean canCreateUsers() {
        return true;
    }

    public AuthResult authenticate(String name, String password) {
        return m_ssoClient.authenticate(name, password);
    }

    public AuthUser lookupUserByName(String name) {
        return m_ssoClient.lookupUserByName(name);
    }

    public AuthUser lookupUserById(String id) {
        return m_ssoClient.lookupUserById(id);
    }

    /**
     * AuthenticationException from the invite call passes through unchanged. A failure status
     * reported by the service is returned with a null user. On success the result carries FOUND or
     * CREATED from the invite together with the user looked up by id.
     */
    public FindOrCreateResult findOrCreateUser(String name, CreationContext context) {
        final SaaSFulfillmentClient.InviteSiteUserResult inviteResult = m_fulfillmentClient.inviteSiteUser(name, context);

        if (!inviteResult.getStatus().success()) {
            return new FindOrCreateResult(null, inviteResult.getStatus());
        }

        final AuthUser user = m_ssoClient.lookupUserById(inviteResult.getUserId());

        // The invite succeeded but SSO does not know the returned id, so UNKNOWN is reported
        // instead of the invite status.
        if (user == null) {
            return new FindOrCreateResult(null, FindOrCreateResult.Status.UNKNOWN);
        }

        return new FindOrCreateResult(user, inviteResult.getStatus());
    }

    @Override
    public void notifyResourceChange(ResourceChangeNotification resourceChangeNotification) {
        m_fulfillmentClient.notifyResourceChange(resourceChangeNotification);
    }
}
