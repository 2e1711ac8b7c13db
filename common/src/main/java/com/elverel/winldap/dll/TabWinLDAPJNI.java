package com.elverel.winldap.dll;

/**
 * Holds the native entry points of the directory library that the wrapper classes of this package
 * call. Each long argument is the address of a native object, and the typed argument after it is
 * the Java wrapper that owns that address, passed so it stays reachable for the length of the call.
 * The library is only loaded when a directory search first needs it; without it each call raises
 * UnsatisfiedLinkError.
 */
public class TabWinLDAPJNI {
  static {
    // A load failure is only printed, not rethrown, so the class still loads. The first native
    // call then raises UnsatisfiedLinkError.
    try {
      // The name is mapped to the platform's file name, e.g. tabwinldapjava.dll on Windows, and
      // looked up on java.library.path.
      System.loadLibrary("tabwinldapjava");
    } catch (UnsatisfiedLinkError e) {
      System.out.println("Native code library 'tabwinldapjava' or a dependent library failed to load. \n" + e);
    }
  }
  /**
   * Each new_ returns a native address that must be freed once with the matching delete_. The
   * wrappers zero their copy after freeing so it is never freed twice.
   */
  public final static native long new_StringVector();
  public final static native void delete_StringVector(long jarg1);
  public final static native long StringVector_size(long jarg1, StringVector jarg1_);
  public final static native boolean StringVector_isEmpty(long jarg1, StringVector jarg1_);
  public final static native void StringVector_push(long jarg1, StringVector jarg1_, String jarg2);
  public final static native String StringVector_get(long jarg1, StringVector jarg1_, int jarg2);
  public final static native void delete_StringVectorTable(long jarg1);
  public final static native long StringVectorTable_get(long jarg1, StringVectorTable jarg1_, String jarg2);
  public final static native long StringVectorTable_keys(long jarg1, StringVectorTable jarg1_);
  public final static native void delete_ResolveSidResponse(long jarg1);
  public final static native int ResolveSidResponse_getType(long jarg1, ResolveSidResponse jarg1_);
  public final static native String ResolveSidResponse_getDomainHost(long jarg1, ResolveSidResponse jarg1_);
  public final static native String ResolveSidResponse_getName(long jarg1, ResolveSidResponse jarg1_);
  public final static native long new_TabWinLDAP(String jarg1, long jarg2, long jarg3, String jarg4, String jarg5) throws TabWinLDAPException;
  public final static native void delete_TabWinLDAP(long jarg1);
  /**
   * jarg5 is the attribute vector's address (zero for null), and jarg5_ is the wrapper holding it.
   */
  public final static native void TabWinLDAP_Search(long jarg1, TabWinLDAP jarg1_, long jarg2, String jarg3, String jarg4, long jarg5, StringVector jarg5_, String jarg6) throws TabWinLDAPException;
  public final static native long TabWinLDAP_Count(long jarg1, TabWinLDAP jarg1_, long jarg2, String jarg3, String jarg4) throws TabWinLDAPException;
  public final static native boolean TabWinLDAP_HasNextSearchResult(long jarg1, TabWinLDAP jarg1_);
  public final static native long TabWinLDAP_GetNextSearchResult(long jarg1, TabWinLDAP jarg1_) throws TabWinLDAPException;
  public final static native void TabWinLDAP_Close(long jarg1, TabWinLDAP jarg1_);
  public final static native long TabWinLDAP_ResolveSid(String jarg1) throws TabWinLDAPException;
}
