/*
 * Wraps a native row made of a tuple pointer, m_t, and a vector of display strings,
 * m_cell_display, with a getter and setter for each. The getters return non-owning wrappers, or
 * null for a zero address. The no-argument constructor creates an owned row that finalize frees
 * through delete.
 */
package com.elverel.nativeapi.dll;

public class ServerTableRow {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ServerTableRow(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ServerTableRow obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_ServerTableRow(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setM_t(TuplePtr value) {
    // A null value is passed to the native setter as address 0.
    NativeApiJNI.ServerTableRow_m_t_set(swigCPtr, this, TuplePtr.getCPtr(value), value);
  }


  public TuplePtr getM_t() {
    long cPtr = NativeApiJNI.ServerTableRow_m_t_get(swigCPtr, this);
    // The wrapper is non-owning because the field lives inside this row, so it should not be used
    // once the row is deleted.
    return (cPtr == 0) ? null : new TuplePtr(cPtr, false);
  }


  public void setM_cell_display(TStringVector value) {
    NativeApiJNI.ServerTableRow_m_cell_display_set(swigCPtr, this, TStringVector.getCPtr(value), value);
  }


  public TStringVector getM_cell_display() {
    // A zero address becomes null. Otherwise the vector is the row's own field, wrapped without
    // ownership.
    long cPtr = NativeApiJNI.ServerTableRow_m_cell_display_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TStringVector(cPtr, false);
  }


  public ServerTableRow() {
    this(NativeApiJNI.new_ServerTableRow(), true);
  }

}
