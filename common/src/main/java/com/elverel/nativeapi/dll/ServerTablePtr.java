/*
 * Wraps a native pointer object that holds a ServerTable and forwards the table's schema,
 * selection, data and size calls through it. It can be built empty, from a table, or as a copy,
 * and is owned in each case. It hands the table back as non-owning wrappers, which fits
 * ServerTable.delete throwing for an owning wrapper.
 */
package com.elverel.nativeapi.dll;

public class ServerTablePtr {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerTablePtr(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerTablePtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Only the pointer object is released here, and the address is then zeroed so finalize
        // calling delete again does nothing.
        NativeApiJNI.delete_ServerTablePtr(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ServerTablePtr(ServerTable val) {
    this(NativeApiJNI.new_ServerTablePtr__SWIG_0(ServerTable.getCPtr(val), val), true);
  }


  public ServerTablePtr() {
    this(NativeApiJNI.new_ServerTablePtr__SWIG_1(), true);
  }


  public ServerTablePtr(ServerTablePtr ptr) {
    this(NativeApiJNI.new_ServerTablePtr__SWIG_2(ServerTablePtr.getCPtr(ptr), ptr), true);
  }


  public ServerTable __ref__() {
    // Unlike __deref__ and Get, this has no zero check, so an empty pointer yields a wrapper
    // around address 0.
    return new ServerTable(NativeApiJNI.ServerTablePtr___ref__(swigCPtr, this), false);
  }


  public ServerTable __deref__() {
    long cPtr = NativeApiJNI.ServerTablePtr___deref__(swigCPtr, this);
    // A zero address is returned as null instead of a wrapper.
    return (cPtr == 0) ? null : new ServerTable(cPtr, false);
  }


  public ServerTable Get() {
    long cPtr = NativeApiJNI.ServerTablePtr_Get(swigCPtr, this);
    return (cPtr == 0) ? null : new ServerTable(cPtr, false);
  }


  public SchemaPtr GetSchema() {
    // As with ServerTable.GetSchema, the schema comes back owned, while GetData below returns rows
    // that stay non-owning.
    return new SchemaPtr(NativeApiJNI.ServerTablePtr_GetSchema(swigCPtr, this), true);
  }


  public boolean IsSelected(Column c) {
    return NativeApiJNI.ServerTablePtr_IsSelected(swigCPtr, this, Column.getCPtr(c), c);
  }


  public ServerTableRows GetData() {
    return new ServerTableRows(NativeApiJNI.ServerTablePtr_GetData(swigCPtr, this), false);
  }


  public long GetActualSize() {
    return NativeApiJNI.ServerTablePtr_GetActualSize(swigCPtr, this);
  }

}
