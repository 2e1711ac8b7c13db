/*
 * Carries a native data-source error into Java as an exception. The parent wrapper gets the upcast
 * address, this class keeps its own, and delete frees this level first and then calls the parent's
 * delete. Callers set and read an error type drawn from the Type constants, the data source's name
 * and caption, and free-form string attributes by key. getMessage returns the inherited to_s
 * result, so Java exception handling shows the native text.
 */
package com.elverel.nativeapi.dll;

import java.util.List;

public class DataSourceException extends TableauException {
  /**
   * Address of the derived native object, passed to every call declared in this class.
   */
  private long swigCPtr;
  public DataSourceException(long cPtr, boolean cMemoryOwn) {
    super(NativeApiJNI.DataSourceException_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  public static long getCPtr(DataSourceException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Finalization runs delete, so an owning exception that is never deleted explicitly is still
   * freed.
   */
  protected void finalize() {
    delete();
  }

  /**
   * The owning flag is cleared before the native delete, and swigCPtr is then zeroed. A second
   * call, or finalization after an explicit delete, therefore skips the free.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_DataSourceException(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The parent's delete runs on every call, even when this level had nothing left to free.
    super.delete();
  }

  /**
   * Wraps an exception address and takes ownership of it, so this wrapper frees it on delete.
   */
  public static DataSourceException getDataSourceException(long exPtr) {
    return new DataSourceException(exPtr, true);
  }

  /**
   * Overrides the Java message so it comes from the inherited to_s rather than Throwable's own
   * message field.
   */
  public String getMessage() {
      return to_s();
  }

  /**
   * Builds a new owned native exception from the error text.
   */
  public DataSourceException(String error) {
    this(NativeApiJNI.new_DataSourceException(error), true);
  }

  /**
   * errType is meant to be one of the Type constants, and GetTypeName returns the native name for
   * the stored type.
   */
  public void SetType(int errType) {
    NativeApiJNI.DataSourceException_SetType(swigCPtr, this, errType);
  }

  public int GetType() {
    return NativeApiJNI.DataSourceException_GetType(swigCPtr, this);
  }

  public String GetTypeName() {
    return NativeApiJNI.DataSourceException_GetTypeName(swigCPtr, this);
  }

  public void SetDataSourceName(String str) {
    NativeApiJNI.DataSourceException_SetDataSourceName(swigCPtr, this, str);
  }

  public String GetDataSourceName() {
    return NativeApiJNI.DataSourceException_GetDataSourceName(swigCPtr, this);
  }

  public void SetDataSourceCaption(String str) {
    NativeApiJNI.DataSourceException_SetDataSourceCaption(swigCPtr, this, str);
  }

  public String GetDataSourceCaption() {
    return NativeApiJNI.DataSourceException_GetDataSourceCaption(swigCPtr, this);
  }

  /**
   * Attributes are string key-value pairs, and GetAttributeKeys lists their keys.
   */
  public String GetAttribute(String key) {
    return NativeApiJNI.DataSourceException_GetAttribute(swigCPtr, this, key);
  }

  public void SetAttribute(String key, String value) {
    NativeApiJNI.DataSourceException_SetAttribute(swigCPtr, this, key, value);
  }

  public List GetAttributeKeys() {
    return NativeApiJNI.DataSourceException_GetAttributeKeys(swigCPtr, this);
  }

  /**
   * Error type codes, each fetched from native code once when this nested class initializes. Their
   * numeric values are defined only on the native side.
   */
  public final static class Type {
    public final static int BadPassword = NativeApiJNI.DataSourceException_BadPassword_get();
    public final static int Disconnect = NativeApiJNI.DataSourceException_Disconnect_get();
    public final static int NoDriver = NativeApiJNI.DataSourceException_NoDriver_get();
    public final static int UnableToConnect = NativeApiJNI.DataSourceException_UnableToConnect_get();
    public final static int Unknown = NativeApiJNI.DataSourceException_Unknown_get();
    public final static int UnsupportedOperation = NativeApiJNI.DataSourceException_UnsupportedOperation_get();
    public final static int ArithmeticAbort = NativeApiJNI.DataSourceException_ArithmeticAbort_get();
    public final static int Unlicensed = NativeApiJNI.DataSourceException_Unlicensed_get();
    public final static int OEMBindingFailure = NativeApiJNI.DataSourceException_OEMBindingFailure_get();
    public final static int OperationCanceled = NativeApiJNI.DataSourceException_OperationCanceled_get();
    public final static int ImpersonationFailure = NativeApiJNI.DataSourceException_ImpersonationFailure_get();
    public final static int InsufficientResources = NativeApiJNI.DataSourceException_InsufficientResources_get();
    public final static int TupleLimitExceeded = NativeApiJNI.DataSourceException_TupleLimitExceeded_get();
    public final static int UnknownColumn = NativeApiJNI.DataSourceException_UnknownColumn_get();
    public final static int QueryCompilation = NativeApiJNI.DataSourceException_QueryCompilation_get();
    public final static int RowSizeLimit = NativeApiJNI.DataSourceException_RowSizeLimit_get();
    public final static int DataServerNoAuth = NativeApiJNI.DataSourceException_DataServerNoAuth_get();
    public final static int NotFound = NativeApiJNI.DataSourceException_NotFound_get();
    public final static int NoPermission = NativeApiJNI.DataSourceException_NoPermission_get();
    public final static int SchemaChanged = NativeApiJNI.DataSourceException_SchemaChanged_get();
    public final static int OAuthFailure = NativeApiJNI.DataSourceException_OAuthFailure_get();
    public final static int ExpiredPassword = NativeApiJNI.DataSourceException_ExpiredPassword_get();
    public final static int AccessTokenFailure = NativeApiJNI.DataSourceException_AccessTokenFailure_get();
    public final static int InvalidAuthorizationSpecification = NativeApiJNI.DataSourceException_InvalidAuthorizationSpecification_get();
    public final static int NoAssociatedCustomOAuthKey = NativeApiJNI.DataSourceException_NoAssociatedCustomOAuthKey_get();
    public final static int InvalidReplicationDate = NativeApiJNI.DataSourceException_InvalidReplicationDate_get();
    public final static int UnsupportedPlatform = NativeApiJNI.DataSourceException_UnsupportedPlatform_get();
    public final static int BadOAuthCredentials = NativeApiJNI.DataSourceException_BadOAuthCredentials_get();
    public final static int MaxNamingTriesExhausted = NativeApiJNI.DataSourceException_MaxNamingTriesExhausted_get();
    public final static int OAuthConfigurationError = NativeApiJNI.DataSourceException_OAuthConfigurationError_get();
  }

}
