package com.elverel.winldap.dll;

/**
 * A connection to a directory server of a domain, holding at most one search's results at a time.
 */
public class TabWinLDAP {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TabWinLDAP(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TabWinLDAPJNI.delete_TabWinLDAP(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Connects and binds to the domain's directory, on the SSL port if the server takes it.
   */
  public TabWinLDAP(String domain, long port, long sslPort, String username, String password) throws TabWinLDAPException {
    // The native connection is owned from the start, so delete or finalize frees it.
    this(TabWinLDAPJNI.new_TabWinLDAP(domain, port, sslPort, username, password), true);
  }

  /**
   * Starts a search under the base DN, with the given scope, filter and attributes, its results
   * sorted by the given attribute (none if empty).
   */
  public void Search(long scope, String baseDn, String filter, StringVector attrs, String sortAttr) throws TabWinLDAPException {
    // A null attrs list passes address zero. The wrapper itself is passed so the vector stays
    // reachable for the length of the call.
    TabWinLDAPJNI.TabWinLDAP_Search(swigCPtr, this, scope, baseDn, filter, StringVector.getCPtr(attrs), attrs, sortAttr);
  }

  /**
   * Counts the objects that the search would return.
   */
  public long Count(long scope, String baseDn, String filter) throws TabWinLDAPException {
    return TabWinLDAPJNI.TabWinLDAP_Count(swigCPtr, this, scope, baseDn, filter);
  }

  public boolean HasNextSearchResult() {
    return TabWinLDAPJNI.TabWinLDAP_HasNextSearchResult(swigCPtr, this);
  }

  public StringVectorTable GetNextSearchResult() throws TabWinLDAPException {
    // Each row comes back as a new table that owns its native address and frees it on delete.
    return new StringVectorTable(TabWinLDAPJNI.TabWinLDAP_GetNextSearchResult(swigCPtr, this), true);
  }

  public void Close() {
    TabWinLDAPJNI.TabWinLDAP_Close(swigCPtr, this);
  }

  /**
   * Resolves a security identifier through the domain trusts.
   */
  public static ResolveSidResponse ResolveSid(String sid) throws TabWinLDAPException {
    // Static, so no connection is needed. The response owns the native object it wraps.
    return new ResolveSidResponse(TabWinLDAPJNI.TabWinLDAP_ResolveSid(sid), true);
  }
}
