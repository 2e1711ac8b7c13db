/*
 * Wraps a single AuthType value so it can be passed around as an IAuthenticationType. The public
 * static fields give one shared instance per listed type. The public constructor can still create
 * more instances, and equals is not overridden, so two instances with the same type are distinct
 * objects; compare them through getType.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.auth.IAuthenticationType;

// Represents a type of authentication.
public class AuthenticationType implements IAuthenticationType
{

   public static AuthenticationType ExternalAuthenticationType = new AuthenticationType(AuthType.EXTERNAL);
   public static AuthenticationType ClientCertificateAuthenticationType = new AuthenticationType(AuthType.CLIENT_CERTIFICATE);
   public static AuthenticationType ClientCertificateWithFallbackAuthenticationType = new AuthenticationType(AuthType.CLIENT_CERTIFICATE_WITH_FALLBACK);
   public static AuthenticationType SSPIAuthenticationType = new AuthenticationType(AuthType.SSPI);
   public static AuthenticationType KerberosAuthenticationType = new AuthenticationType(AuthType.KERBEROS);
   public static AuthenticationType SAMLAuthenticationType = new AuthenticationType(AuthType.SAML);
   public static AuthenticationType OpenIDAuthenticationType = new AuthenticationType(AuthType.OPENID);
   public static AuthenticationType ADAuthenticationType = new AuthenticationType(AuthType.AD);
   public static AuthenticationType LocalAuthenticationType = new AuthenticationType(AuthType.LOCAL);

   /**
    * The constructor stores the given value without checking it, so a null type is kept as is.
    */
   private final AuthType m_type;

   public AuthenticationType(AuthType type)
   {
      m_type = type;
   }

   public AuthType getType()
   {
      return m_type;
   }
}
