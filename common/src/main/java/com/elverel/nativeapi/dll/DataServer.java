/*
 * Gives Java access to the native data server. GetSingleton returns a borrowed wrapper, or null
 * when native code returns no server. Dispatch sends a request string with options and needs no
 * instance. Query results fetched by cookie come back as owned pointer wrappers, and they can be
 * handed back through ReleaseQueryResultPtr.
 */
package com.elverel.nativeapi.dll;

import java.util.List;

public class DataServer {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  public DataServer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  public static long getCPtr(DataServer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Never frees native memory; an owning instance throws instead.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public static DataServer GetSingleton() {
    long cPtr = NativeApiJNI.DataServer_GetSingleton();
    return (cPtr == 0) ? null : new DataServer(cPtr, false);
  }

  public static String Dispatch(String request, StringOptionTable options) {
    return NativeApiJNI.DataServer_Dispatch(request, StringOptionTable.getCPtr(options), options);
  }

  public List ListSessions() {
    return NativeApiJNI.DataServer_ListSessions(swigCPtr, this);
  }

  public QueryResultPtr GetQueryResult(String cookie) {
    return new QueryResultPtr(NativeApiJNI.DataServer_GetQueryResult(swigCPtr, this, cookie), true);
  }

  public void ReleaseQueryResultPtr(QueryResultPtr obj) {
    NativeApiJNI.DataServer_ReleaseQueryResultPtr(swigCPtr, this, QueryResultPtr.getCPtr(obj), obj);
  }

}
