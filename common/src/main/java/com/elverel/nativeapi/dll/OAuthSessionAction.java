/*
 * Static native queries and actions for OAuth connections. Some checks take a data source type
 * name and others take connection properties. One call builds a request URL for a type plus extra
 * JSON fields, and another creates a keychain from an auth code within a VQL session. The instance
 * side only manages an owned native object with no further methods.
 */
package com.elverel.nativeapi.dll;

public class OAuthSessionAction {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public OAuthSessionAction(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(OAuthSessionAction obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_OAuthSessionAction(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static boolean IsOAuthDsType(String pDsTypeName) {
    return NativeApiJNI.OAuthSessionAction_IsOAuthDsType(pDsTypeName);
  }

  public static boolean IsCustomOAuthEnabled(String pDsTypeName) {
    return NativeApiJNI.OAuthSessionAction_IsCustomOAuthEnabled(pDsTypeName);
  }

  /**
   * Unlike the type-name checks, this method and IsCustomOAuthConnection take the connection's
   * property table; a null table passes pointer 0.
   */
  public static boolean IsConnectionOAuthWithPrompt(StringOptionTable pConnectProperties) {
    return NativeApiJNI.OAuthSessionAction_IsConnectionOAuthWithPrompt(StringOptionTable
        .getCPtr(pConnectProperties), pConnectProperties);
  }

  /**
   * The result is wrapped in a KeychainPair built with ownership true. A null session passes
   * pointer 0.
   */
  public static KeychainPair CreateKeychainForAuthCode(VQLSessionPtr pVqlSession, String pSessionGuid,
      String pAuthCode) {
    return new KeychainPair(NativeApiJNI.OAuthSessionAction_CreateKeychainForAuthCode(VQLSessionPtr.getCPtr(pVqlSession),
        pVqlSession, pSessionGuid, pAuthCode), true);
  }

  public static boolean IsCustomOAuthConnection(StringOptionTable pConnectProperties) {
    return NativeApiJNI.OAuthSessionAction_IsCustomOAuthConnection(StringOptionTable.getCPtr(pConnectProperties),
        pConnectProperties);
  }

  /**
   * The extra fields go to native code as a single JSON string, with no parsing on the Java side.
   */
  public static String CreateOAuthRequestUrl(String pDsTypeName, String pAdditonalFieldsJson) {
    return NativeApiJNI.OAuthSessionAction_CreateOAuthRequestUrl(pDsTypeName, pAdditonalFieldsJson);
  }

}
