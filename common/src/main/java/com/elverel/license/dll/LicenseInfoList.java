/*
 * Presents a native list of licences as a read-only java.util.List. size() and get() read through
 * LicenseJNI, and AbstractList builds iteration, contains and the other read methods on those two.
 * Its default add and set throw UnsupportedOperationException.
 */
package com.elverel.license.dll;

import java.util.AbstractList;

/**
 * Native list of LicenseInfoPtr elements, usable as a java.util.List of those pointers.
 */
public class LicenseInfoList extends AbstractList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LicenseInfoList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LicenseInfoList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LicenseJNI.delete_LicenseInfoList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int size() {
    // Narrows the native long size to the int that List.size() requires.
    return (int) _Size();
  }

  public long _Size() {
    return LicenseJNI.LicenseInfoList__Size(swigCPtr, this);
  }

  public LicenseInfoPtr get(int i) {
    // Each call makes a fresh unowned (false) wrapper for the element at index i, so deleting that
    // wrapper frees nothing.
    return new LicenseInfoPtr(LicenseJNI.LicenseInfoList_get(swigCPtr, this, i), false);
  }

}
