/*
 * Wraps a native table that exposes its schema, column selection, rows and size. Java cannot
 * destroy it, so delete throws for an owning wrapper and no finalize exists.
 */
package com.elverel.nativeapi.dll;

public class ServerTable {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerTable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerTable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public ServerTable(ServerTable ptr) {
    // Asks the native side for a new copy of the given table, and this wrapper owns the copy.
    this(NativeApiJNI.new_ServerTable(ServerTable.getCPtr(ptr), ptr), true);
  }


  public SchemaPtr GetSchema() {
    // The schema comes back owned, so the caller's SchemaPtr frees it.
    return new SchemaPtr(NativeApiJNI.ServerTable_GetSchema(swigCPtr, this), true);
  }


  public boolean IsSelected(Column c) {
    return NativeApiJNI.ServerTable_IsSelected(swigCPtr, this, Column.getCPtr(c), c);
  }


  public ServerTableRows GetData() {
    // The rows are wrapped as non-owning because they belong to the table, so deleting the result
    // never frees them.
    return new ServerTableRows(NativeApiJNI.ServerTable_GetData(swigCPtr, this), false);
  }


  public long GetActualSize() {
    return NativeApiJNI.ServerTable_GetActualSize(swigCPtr, this);
  }

}
