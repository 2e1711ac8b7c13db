/*
 * Wraps a native capabilities object, which the no-argument constructor creates and owns and which
 * delete or finalize frees once. The nested Capability class holds the capability codes. Each code
 * is read from the native side through its own getter when that class is first initialized.
 */
package com.elverel.nativeapi.dll;

public class Capabilities {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Capabilities(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Capabilities obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_Capabilities(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Capabilities() {
    this(NativeApiJNI.new_Capabilities(), true);
  }

  /**
   * These values are known only at run time, so compare against these fields rather than numeric
   * literals. Initializing this class calls into NativeApiJNI, so the native methods must already
   * be linked by then.
   */
  public static final class Capability {
    public final static int FILTER = NativeApiJNI.Capabilities_FILTER_get();
    public final static int EXCLUDE = NativeApiJNI.Capabilities_EXCLUDE_get();
    public final static int KEEP_ONLY = NativeApiJNI.Capabilities_KEEP_ONLY_get();
    public final static int EXPORT_IMAGE = NativeApiJNI.Capabilities_EXPORT_IMAGE_get();
    public final static int EXPORT_DATA = NativeApiJNI.Capabilities_EXPORT_DATA_get();
    public final static int EXPORT_XML = NativeApiJNI.Capabilities_EXPORT_XML_get();
    public final static int VIEW_UNDERLYING = NativeApiJNI.Capabilities_VIEW_UNDERLYING_get();
    public final static int AUTHOR = NativeApiJNI.Capabilities_AUTHOR_get();
    public final static int SELECT = NativeApiJNI.Capabilities_SELECT_get();
    public final static int HIGHLIGHT = NativeApiJNI.Capabilities_HIGHLIGHT_get();
    public final static int TOOLTIP = NativeApiJNI.Capabilities_TOOLTIP_get();
    public final static int URL_LINK = NativeApiJNI.Capabilities_URL_LINK_get();
    public final static int STATEFUL_URL = NativeApiJNI.Capabilities_STATEFUL_URL_get();
    public final static int SHARE_VIEW = NativeApiJNI.Capabilities_SHARE_VIEW_get();
    public final static int WEB_AUTHORING = NativeApiJNI.Capabilities_WEB_AUTHORING_get();
  }

}
