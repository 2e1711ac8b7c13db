package com.elverel.domain.online.user;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.online.services.IClientFactory;
import com.elverel.domain.online.services.SaaSFulfillmentClient;
import com.elverel.domain.online.services.TableauSSOClient;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IExternalUser;
import com.elverel.domain.user.IExternalUserProvider;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.model.workgroup.auth.AuthUser;
import com.elverel.model.workgroup.auth.CreationContext;
import com.elverel.model.workgroup.auth.FindOrCreateResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * An {@link IExternalUserProvider} for Cloud standalone Sites. Users that are not
 * found are immediately created in the remote business system by inviting them.
 *
 */
@Lazy
@Component
public class OnlineUserProvider implements IExternalUserProvider {

  private final IApp m_app;
  private final TableauSSOClient m_ssoClient;
  private final SaaSFulfillmentClient m_fulfillmentClient;
  private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;

  @Autowired
  public OnlineUserProvider(IApp app,
                            IClientFactory clientFactory,
                            ISiteSAMLConfigurationService siteSAMLConfigurationService) {
    m_app = app;
    m_ssoClient = clientFactory.tableauSSOClientInstance();
    m_fulfillmentClient = clientFactory.saaSFulfillmentClientInstance();
    m_siteSAMLConfigurationService = siteSAMLConfigurationService;
  }

  @Override
  public IExternalUser getExternalUser(IAuthenticatedUser authUser, String emailAddress) {
    AuthUser user = m_ssoClient.lookupUserByName(emailAddress);
    // A null lookup result means no such user exists yet, so the address is invited instead of
    // failing.
    return user != null ? new ExternalUser(user) : inviteUser(authUser, emailAddress);
  }

  /**
   * Invites a user to join the site.
   *
   * @param authUser    The inviter
   * @param emailAddress    The email address of the invited user
   * @return The external user
   */
  @Override
  public IExternalUser inviteUser(IAuthenticatedUser authUser, String emailAddress) {
    AuthUser inviter = getInviter(authUser);
    String siteLoginUrl = getSiteLoginUrl(authUser);
    // The invite carries the site name and luid so the remote system can tie the new user to this
    // site.
    CreationContext context = new CreationContext(inviter, authUser.getSite().getName(), siteLoginUrl, authUser.getSite().getLuid());

    SaaSFulfillmentClient.InviteSiteUserResult inviteResult = m_fulfillmentClient.inviteSiteUser(emailAddress, context);
    FindOrCreateResult.Status status = inviteResult.getStatus();

    // Only failed statuses reach the switch; any failure other than a bad user or inviter name is
    // reported as a server error.
    if (!status.success()) {
      switch (status) {
        case INVALID_USER_NAME:
          throw new InvalidParameterException(CommonErrorCode.USER_INVALID_EMAIL_ADDRESS, "Invalid email: " + emailAddress);
        case INVALID_INVITER_NAME:
          // This status is mapped to the site SAML error, as the inviter may be built locally
          // under a non-default auth setting.
          throw new InvalidParameterException(CommonErrorCode.SITE_SAML_USER_CANNOT_ADD_TABLEAU_ID_USER, "Site SAML users cannot add TableauID users");
        default:
          throw new InternalServerErrorException("Unable to create a user on the remote business system.");
      }
    }

    // The user is looked up again by the returned id rather than by email, so the result matches
    // the record the invite created or found.
    return new ExternalUser(m_ssoClient.lookupUserById(inviteResult.getUserId()));
  }

  /**
   * Gets the {@link AuthUser} inviter based on site {@link SiteUserAuthSetting} configuration.
   *
   * @param authUser   The {@link IAuthenticatedUser} for creation.
   * @return The {@link AuthUser} inviter.
   */
  /*package*/ AuthUser getInviter(IAuthenticatedUser authUser) {
    String authUserId = authUser.getUser().getSystemUser().getAuthUserId();
    // Under the DEFAULT setting the inviter is fetched from the SSO service; under any other
    // setting it is assembled from local user data with the same auth user id.
    if (m_siteSAMLConfigurationService.getUserAuthSetting(authUser) == SiteUserAuthSetting.DEFAULT) {
      return m_ssoClient.lookupUserById(authUserId);
    } else {
      return new AuthUser(authUserId,
          authUser.getName(),
          authUser.getUser().getSystemUser().getFriendlyName(),
          authUser.getEmail()
      );
    }
  }

  /**
   * Returns the login URL for the cloud site. This is the login page from which
   * invited users are directed to sign in. The scheme is always https.
   *
   * @param authUser    The inviter of the user to be added to the site.
   */
  String getSiteLoginUrl(IAuthenticatedUser authUser) {
    String host = m_app.getString("gateway.public.host");
    return String.format("https://%s/#/site/%s", host, authUser.getSite().getUrlNamespace());
  }
}
