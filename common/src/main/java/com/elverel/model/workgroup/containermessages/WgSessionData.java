/*
 * Jackson-mapped holder of per-session string values: modulus, exponent, locale and language ids,
 * auth token, remote IP and SAML NameID; unknown properties are ignored.
 */
package com.elverel.model.workgroup.containermessages;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WgSessionData {
  public String modulus;
  public String exponent;
  public String locale_id;
  public String language_id;
  public String auth_token;
  public String remoteIp;
  public String samlNameID;
}
