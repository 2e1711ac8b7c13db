package com.elverel.nativeapi.dll;

/**
 * Static entry points into the native library. JNI binds each method by its exact name, this
 * package and this class. Renaming, moving or re-signing any declaration breaks the link at first
 * call with UnsatisfiedLinkError, not at load time. In most methods the leading long is the native
 * address of the receiver, and the proxy object passed after it stays reachable as a local
 * reference for the duration of the call.
 */
public class NativeApiJNI {

  /**
   * Overloads of one native operation share a prefix, and the __SWIG_n suffix keeps each symbol
   * distinct, since JNI names carry no parameter types. Higher suffixes take fewer trailing
   * arguments, so the native side supplies the dropped ones. Keep suffix numbers stable, because
   * callers choose an overload by its number.
   */
  public final static native String WorksheetImagePtr_GetRegionTooltip__SWIG_2(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4);
  public final static native String WorksheetImagePtr_GetRegionTooltip__SWIG_3(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3);
  public final static native String WorksheetImagePtr_GetRegionTooltip__SWIG_4(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_);
  /**
   * A returned long is the address of a native object, not a Java value. A caller must wrap it in
   * its proxy type before use, and the proxy decides whether it owns that memory.
   */
  public final static native long WorksheetImagePtr_GetUnderlyingData__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, long jarg2, boolean jarg3, long jarg4, TPoint jarg4_);
  public final static native long WorksheetImagePtr_GetUnderlyingData__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, long jarg2, boolean jarg3);
  public final static native long WorksheetImagePtr_GetUnderlyingData__SWIG_2(long jarg1, WorksheetImagePtr jarg1_, long jarg2);
  /**
   * The two booleans come before the optional point and strings. Dropping trailing arguments
   * across _0 to _4 only works because the order of optional parameters is fixed.
   */
  public final static native String WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_, String jarg5, String jarg6);
  public final static native String WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_, String jarg5);
  public final static native String WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_2(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_);
  public final static native String WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_3(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2, boolean jarg3);
  public final static native String WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_4(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2);
  /**
   * The int result is the raw native code of an enumeration. The Java side has to map it back, and
   * a code unknown on the Java side must be handled there.
   */
  public final static native int WorksheetImagePtr_GetUnderlyingDataState__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, long jarg2, TPoint jarg2_);
  public final static native int WorksheetImagePtr_GetUnderlyingDataState__SWIG_1(long jarg1, WorksheetImagePtr jarg1_);
  public final static native long WorksheetImagePtr_GetWorksheet(long jarg1, WorksheetImagePtr jarg1_);
  /**
   * The overload without the extra long leaves that argument to the native side, so both forms
   * must stay declared while callers use either.
   */
  public final static native void WorksheetImagePtr_EnsureVisualModel__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, long jarg2);
  public final static native void WorksheetImagePtr_EnsureVisualModel__SWIG_1(long jarg1, WorksheetImagePtr jarg1_);
  public final static native String WorksheetImagePtr_ExportCrosstab__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2, boolean jarg3);
  public final static native String WorksheetImagePtr_ExportCrosstab__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2);
  public final static native String WorksheetImagePtr_ExportCrosstab__SWIG_2(long jarg1, WorksheetImagePtr jarg1_);
  /**
   * The _1 form omits only the trailing point. The four strings must be passed in the same order
   * in both forms.
   */
  public final static native void WorksheetImagePtr_ExportData__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, long jarg6, TPoint jarg6_);
  public final static native void WorksheetImagePtr_ExportData__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  /**
   * These two forms differ only by the trailing size argument. Here _0 is the shorter form, unlike
   * the other overload groups, so overloads cannot be chosen by argument count from the suffix.
   */
  public final static native void WorksheetImagePtr_ExportImage__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, long jarg4, VizLayoutOptions jarg4_);
  public final static native void WorksheetImagePtr_ExportImage__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, long jarg4, VizLayoutOptions jarg4_, long jarg5, TSize jarg5_);
  public final static native void WorksheetImagePtr_ExportPdf(long jarg1, WorksheetImagePtr jarg1_, String jarg2, long jarg3, VizLayoutOptions jarg3_);
  /**
   * The int argument crosses the boundary as a 32-bit value. The native side receives no wider
   * range than this.
   */
  public final static native String WorksheetImagePtr_FillCache(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native boolean WorksheetImagePtr_HasLayout(long jarg1, WorksheetImagePtr jarg1_);
  public final static native boolean WorksheetImagePtr_HasVisualModel(long jarg1, WorksheetImagePtr jarg1_);
  public final static native void WorksheetImagePtr_KeepOnly(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2);
  /**
   * Returns the address of a native result object, with the same ownership rules as other long
   * results.
   */
  public final static native long WorksheetImagePtr_PanDelta(long jarg1, WorksheetImagePtr jarg1_, int jarg2, long jarg3, TPoint jarg3_, long jarg4, TSize jarg4_);
  public final static native void WorksheetImagePtr_SelectNone(long jarg1, WorksheetImagePtr jarg1_);
  /**
   * The trailing int is a raw native code for the kind of selection, not a count.
   */
  public final static native void WorksheetImagePtr_SelectRegion(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, int jarg3);
  public final static native void WorksheetImagePtr_SetImageCacheOutDated__SWIG_0(long jarg1, WorksheetImagePtr jarg1_);
  public final static native void WorksheetImagePtr_SetImageCacheOutDated__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRectList jarg2_);
  public final static native void WorksheetImagePtr_WriteImageRegion__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, int jarg4, long jarg5, FieldNameVec jarg5_);
  public final static native void WorksheetImagePtr_WriteImageRegion__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, int jarg4);
  /**
   * The three ints follow the two strings in a fixed order. Swapping them still compiles, because
   * the types match, but passes values into the wrong native parameters.
   */
  public final static native void WorksheetImagePtr_WriteImageTile__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, int jarg6, long jarg7, FieldNameVec jarg7_);
  public final static native void WorksheetImagePtr_WriteImageTile__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, int jarg6);
  public final static native void WorksheetImagePtr_SetPageNumber(long jarg1, WorksheetImagePtr jarg1_, long jarg2);
  public final static native void WorksheetImagePtr_ToggleTrails(long jarg1, WorksheetImagePtr jarg1_);
  /**
   * Both zoom forms return a native address; the boolean is optional and dropped in _1.
   */
  public final static native long WorksheetImagePtr_Zoom__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, int jarg2, boolean jarg3);
  public final static native long WorksheetImagePtr_Zoom__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, int jarg2);
  public final static native long WorksheetImagePtr_ZoomRect__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_, boolean jarg4, boolean jarg5);
  public final static native long WorksheetImagePtr_ZoomRect__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_, boolean jarg4);
  public final static native long WorksheetImagePtr_ZoomRect__SWIG_2(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_);
  /**
   * Every list type follows the same shape: _SWIG_0 creates an empty list, _SWIG_1 takes a long
   * count, and delete_ frees it. Each address from new_ must reach delete_ exactly once. A missing
   * delete leaks native memory, and a second delete or use after delete corrupts the native heap.
   */
  public final static native long new_WorksheetImageList__SWIG_0();
  public final static native long new_WorksheetImageList__SWIG_1(long jarg1);
  /**
   * Size and capacity come back as long, but get and set take an int index. Indexes above
   * Integer.MAX_VALUE cannot be reached from Java, and a caller should check bounds against size
   * before calling.
   */
  public final static native long WorksheetImageList__Size(long jarg1, WorksheetImageList jarg1_);
  public final static native long WorksheetImageList_capacity(long jarg1, WorksheetImageList jarg1_);
  /**
   * reserve changes only capacity, not size. Reading past size is not made valid by a larger
   * capacity.
   */
  public final static native void WorksheetImageList_reserve(long jarg1, WorksheetImageList jarg1_, long jarg2);
  public final static native boolean WorksheetImageList_isEmpty(long jarg1, WorksheetImageList jarg1_);
  public final static native void WorksheetImageList_clear(long jarg1, WorksheetImageList jarg1_);
  /**
   * add and push both take the element as address plus proxy. Whether the list copies the element
   * or keeps the pointer is decided natively, so the caller must not free the element while that
   * is unknown.
   */
  public final static native void WorksheetImageList_add(long jarg1, WorksheetImageList jarg1_, long jarg2, WorksheetImagePtr jarg2_);
  public final static native void WorksheetImageList_push(long jarg1, WorksheetImageList jarg1_, long jarg2, WorksheetImagePtr jarg2_);
  /**
   * get returns the address of an element inside the list. That address must not outlive the list
   * or survive a call that changes it, such as clear or a growing add.
   */
  public final static native long WorksheetImageList_get(long jarg1, WorksheetImageList jarg1_, int jarg2);
  public final static native void WorksheetImageList_set(long jarg1, WorksheetImageList jarg1_, int jarg2, long jarg3, WorksheetImagePtr jarg3_);
  public final static native void delete_WorksheetImageList(long jarg1);
  public final static native long new_PointList__SWIG_0();
  public final static native long new_PointList__SWIG_1(long jarg1);
  public final static native long PointList__Size(long jarg1, PointList jarg1_);
  public final static native long PointList_capacity(long jarg1, PointList jarg1_);
  public final static native void PointList_reserve(long jarg1, PointList jarg1_, long jarg2);
  public final static native boolean PointList_isEmpty(long jarg1, PointList jarg1_);
  public final static native void PointList_clear(long jarg1, PointList jarg1_);
  public final static native void PointList_add(long jarg1, PointList jarg1_, long jarg2, TPoint jarg2_);
  public final static native void PointList_push(long jarg1, PointList jarg1_, long jarg2, TPoint jarg2_);
  public final static native long PointList_get(long jarg1, PointList jarg1_, int jarg2);
  public final static native void PointList_set(long jarg1, PointList jarg1_, int jarg2, long jarg3, TPoint jarg3_);
  public final static native void delete_PointList(long jarg1);
  public final static native long new_URLDataList__SWIG_0();
  public final static native long new_URLDataList__SWIG_1(long jarg1);
  public final static native long URLDataList__Size(long jarg1, URLDataList jarg1_);
  public final static native long URLDataList_capacity(long jarg1, URLDataList jarg1_);
  public final static native void URLDataList_reserve(long jarg1, URLDataList jarg1_, long jarg2);
  public final static native boolean URLDataList_isEmpty(long jarg1, URLDataList jarg1_);
  public final static native void URLDataList_clear(long jarg1, URLDataList jarg1_);
  public final static native void URLDataList_add(long jarg1, URLDataList jarg1_, long jarg2, URLData jarg2_);
  public final static native void URLDataList_push(long jarg1, URLDataList jarg1_, long jarg2, URLData jarg2_);
  public final static native long URLDataList_get(long jarg1, URLDataList jarg1_, int jarg2);
  public final static native void URLDataList_set(long jarg1, URLDataList jarg1_, int jarg2, long jarg3, URLData jarg3_);
  public final static native void delete_URLDataList(long jarg1);
  public final static native long new_DisplayURLDataList__SWIG_0();
  public final static native long new_DisplayURLDataList__SWIG_1(long jarg1);
  public final static native long DisplayURLDataList__Size(long jarg1, DisplayURLDataList jarg1_);
  public final static native long DisplayURLDataList_capacity(long jarg1, DisplayURLDataList jarg1_);
  public final static native void DisplayURLDataList_reserve(long jarg1, DisplayURLDataList jarg1_, long jarg2);
  public final static native boolean DisplayURLDataList_isEmpty(long jarg1, DisplayURLDataList jarg1_);
  public final static native void DisplayURLDataList_clear(long jarg1, DisplayURLDataList jarg1_);
  public final static native void DisplayURLDataList_add(long jarg1, DisplayURLDataList jarg1_, long jarg2, DisplayURLData jarg2_);
  public final static native void DisplayURLDataList_push(long jarg1, DisplayURLDataList jarg1_, long jarg2, DisplayURLData jarg2_);
  public final static native long DisplayURLDataList_get(long jarg1, DisplayURLDataList jarg1_, int jarg2);
  public final static native void DisplayURLDataList_set(long jarg1, DisplayURLDataList jarg1_, int jarg2, long jarg3, DisplayURLData jarg3_);
  public final static native void delete_DisplayURLDataList(long jarg1);
  public final static native long new_WorksheetRegionRectList__SWIG_0();
  public final static native long new_WorksheetRegionRectList__SWIG_1(long jarg1);
  public final static native long WorksheetRegionRectList__Size(long jarg1, WorksheetRegionRectList jarg1_);
  public final static native long WorksheetRegionRectList_capacity(long jarg1, WorksheetRegionRectList jarg1_);
  public final static native void WorksheetRegionRectList_reserve(long jarg1, WorksheetRegionRectList jarg1_, long jarg2);
  public final static native boolean WorksheetRegionRectList_isEmpty(long jarg1, WorksheetRegionRectList jarg1_);
  public final static native void WorksheetRegionRectList_clear(long jarg1, WorksheetRegionRectList jarg1_);
  public final static native void WorksheetRegionRectList_add(long jarg1, WorksheetRegionRectList jarg1_, long jarg2, WorksheetRegionRect jarg2_);
  public final static native void WorksheetRegionRectList_push(long jarg1, WorksheetRegionRectList jarg1_, long jarg2, WorksheetRegionRect jarg2_);
  public final static native long WorksheetRegionRectList_get(long jarg1, WorksheetRegionRectList jarg1_, int jarg2);
  public final static native void WorksheetRegionRectList_set(long jarg1, WorksheetRegionRectList jarg1_, int jarg2, long jarg3, WorksheetRegionRect jarg3_);
  public final static native void delete_WorksheetRegionRectList(long jarg1);
  /**
   * Smart pointer wrappers have three constructors: _0 from a raw object, _1 empty, and _2 copied
   * from another wrapper. The _2 copy is a separate handle that needs its own delete.
   */
  public final static native long new_ServerTempFilePtr__SWIG_0(long jarg1, ServerTempFile jarg1_);
  public final static native long new_ServerTempFilePtr__SWIG_1();
  public final static native long new_ServerTempFilePtr__SWIG_2(long jarg1, ServerTempFilePtr jarg1_);
  public final static native void delete_ServerTempFilePtr(long jarg1);
  /**
   * __ref__ and __deref__ return the address of the pointee, which is owned by the wrapper. It is
   * valid only while this wrapper or a copy still holds it.
   */
  public final static native long ServerTempFilePtr___ref__(long jarg1, ServerTempFilePtr jarg1_);
  public final static native long ServerTempFilePtr___deref__(long jarg1, ServerTempFilePtr jarg1_);
  public final static native long ServerTempFilePtr_Get(long jarg1, ServerTempFilePtr jarg1_);
  /**
   * String results are converted to new Java strings, so they stay valid after the wrapper is
   * deleted.
   */
  public final static native String ServerTempFilePtr_GetPath(long jarg1, ServerTempFilePtr jarg1_);
  public final static native String ServerTempFilePtr_GetName(long jarg1, ServerTempFilePtr jarg1_);
  public final static native String ServerTempFilePtr_GetMimeType(long jarg1, ServerTempFilePtr jarg1_);
  public final static native long new_ExtractAndDCInfoList__SWIG_0();
  public final static native long new_ExtractAndDCInfoList__SWIG_1(long jarg1);
  public final static native long ExtractAndDCInfoList__Size(long jarg1, ExtractAndDCInfoList jarg1_);
  public final static native long ExtractAndDCInfoList_capacity(long jarg1, ExtractAndDCInfoList jarg1_);
  public final static native void ExtractAndDCInfoList_reserve(long jarg1, ExtractAndDCInfoList jarg1_, long jarg2);
  public final static native boolean ExtractAndDCInfoList_isEmpty(long jarg1, ExtractAndDCInfoList jarg1_);
  public final static native void ExtractAndDCInfoList_clear(long jarg1, ExtractAndDCInfoList jarg1_);
  public final static native void ExtractAndDCInfoList_add(long jarg1, ExtractAndDCInfoList jarg1_, long jarg2, ExtractAndDCInfo jarg2_);
  public final static native void ExtractAndDCInfoList_push(long jarg1, ExtractAndDCInfoList jarg1_, long jarg2, ExtractAndDCInfo jarg2_);
  public final static native long ExtractAndDCInfoList_get(long jarg1, ExtractAndDCInfoList jarg1_, int jarg2);
  public final static native void ExtractAndDCInfoList_set(long jarg1, ExtractAndDCInfoList jarg1_, int jarg2, long jarg3, ExtractAndDCInfo jarg3_);
  public final static native void delete_ExtractAndDCInfoList(long jarg1);
  public final static native long new_TStringLayoutSizeConstraint__SWIG_0();
  /**
   * A pair constructor taking the first and second members; the second member passes as address
   * plus proxy.
   */
  public final static native long new_TStringLayoutSizeConstraint__SWIG_1(String jarg1, long jarg2, LayoutSizeConstraint jarg2_);
  public final static native long new_TStringLayoutSizeConstraint__SWIG_2(long jarg1, TStringLayoutSizeConstraint jarg1_);
  public final static native void TStringLayoutSizeConstraint_first_set(long jarg1, TStringLayoutSizeConstraint jarg1_, String jarg2);
  public final static native String TStringLayoutSizeConstraint_first_get(long jarg1, TStringLayoutSizeConstraint jarg1_);
  /**
   * Setting the second member passes an address. The first member is a Java string that crosses
   * the boundary by value.
   */
  public final static native void TStringLayoutSizeConstraint_second_set(long jarg1, TStringLayoutSizeConstraint jarg1_, long jarg2, LayoutSizeConstraint jarg2_);
  public final static native long TStringLayoutSizeConstraint_second_get(long jarg1, TStringLayoutSizeConstraint jarg1_);
  public final static native void delete_TStringLayoutSizeConstraint(long jarg1);
  public final static native long new_TStringLayoutSizeConstraintVec__SWIG_0();
  public final static native long new_TStringLayoutSizeConstraintVec__SWIG_1(long jarg1);
  public final static native long TStringLayoutSizeConstraintVec__Size(long jarg1, TStringLayoutSizeConstraintVec jarg1_);
  public final static native long TStringLayoutSizeConstraintVec_capacity(long jarg1, TStringLayoutSizeConstraintVec jarg1_);
  public final static native void TStringLayoutSizeConstraintVec_reserve(long jarg1, TStringLayoutSizeConstraintVec jarg1_, long jarg2);
  public final static native boolean TStringLayoutSizeConstraintVec_isEmpty(long jarg1, TStringLayoutSizeConstraintVec jarg1_);
  public final static native void TStringLayoutSizeConstraintVec_clear(long jarg1, TStringLayoutSizeConstraintVec jarg1_);
  public final static native void TStringLayoutSizeConstraintVec_add(long jarg1, TStringLayoutSizeConstraintVec jarg1_, long jarg2, TStringLayoutSizeConstraint jarg2_);
  public final static native void TStringLayoutSizeConstraintVec_push(long jarg1, TStringLayoutSizeConstraintVec jarg1_, long jarg2, TStringLayoutSizeConstraint jarg2_);
  public final static native long TStringLayoutSizeConstraintVec_get(long jarg1, TStringLayoutSizeConstraintVec jarg1_, int jarg2);
  public final static native void TStringLayoutSizeConstraintVec_set(long jarg1, TStringLayoutSizeConstraintVec jarg1_, int jarg2, long jarg3, TStringLayoutSizeConstraint jarg3_);
  public final static native void delete_TStringLayoutSizeConstraintVec(long jarg1);
  public final static native long new_SessionContextPtr__SWIG_0(long jarg1, SessionContext jarg1_);
  public final static native long new_SessionContextPtr__SWIG_1();
  public final static native long new_SessionContextPtr__SWIG_2(long jarg1, SessionContextPtr jarg1_);
  public final static native void delete_SessionContextPtr(long jarg1);
  public final static native long SessionContextPtr___ref__(long jarg1, SessionContextPtr jarg1_);
  public final static native long SessionContextPtr___deref__(long jarg1, SessionContextPtr jarg1_);
  public final static native long SessionContextPtr_Get(long jarg1, SessionContextPtr jarg1_);
  public final static native long SessionContextPtr_GetBuilderVars(long jarg1, SessionContextPtr jarg1_);
  public final static native void SessionContextPtr_SetDevicePixelRatio(long jarg1, SessionContextPtr jarg1_, float jarg2);
  public final static native float SessionContextPtr_GetDevicePixelRatio(long jarg1, SessionContextPtr jarg1_);
  public final static native long new_EnsureLayoutPair__SWIG_0();
  /**
   * The boolean and the string are the pair's first and second members in that order.
   */
  public final static native long new_EnsureLayoutPair__SWIG_1(boolean jarg1, String jarg2);
  public final static native long new_EnsureLayoutPair__SWIG_2(long jarg1, EnsureLayoutPair jarg1_);
  public final static native void EnsureLayoutPair_first_set(long jarg1, EnsureLayoutPair jarg1_, boolean jarg2);
  public final static native boolean EnsureLayoutPair_first_get(long jarg1, EnsureLayoutPair jarg1_);
  public final static native void EnsureLayoutPair_second_set(long jarg1, EnsureLayoutPair jarg1_, String jarg2);
  public final static native String EnsureLayoutPair_second_get(long jarg1, EnsureLayoutPair jarg1_);
  public final static native void delete_EnsureLayoutPair(long jarg1);
  public final static native long new_KeychainPair__SWIG_0();
  /**
   * Both members of this pair use the same table type, so swapping the arguments compiles but
   * exchanges the members.
   */
  public final static native long new_KeychainPair__SWIG_1(long jarg1, StringOptionTable jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native long new_KeychainPair__SWIG_2(long jarg1, KeychainPair jarg1_);
  public final static native void KeychainPair_first_set(long jarg1, KeychainPair jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native long KeychainPair_first_get(long jarg1, KeychainPair jarg1_);
  public final static native void KeychainPair_second_set(long jarg1, KeychainPair jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native long KeychainPair_second_get(long jarg1, KeychainPair jarg1_);
  public final static native void delete_KeychainPair(long jarg1);
  public final static native long new_QueryResultPtr__SWIG_0(long jarg1, QueryResult jarg1_);
  public final static native long new_QueryResultPtr__SWIG_1();
  public final static native long new_QueryResultPtr__SWIG_2(long jarg1, QueryResultPtr jarg1_);
  public final static native void delete_QueryResultPtr(long jarg1);
  public final static native long QueryResultPtr___ref__(long jarg1, QueryResultPtr jarg1_);
  public final static native long QueryResultPtr___deref__(long jarg1, QueryResultPtr jarg1_);
  public final static native long QueryResultPtr_Get(long jarg1, QueryResultPtr jarg1_);
  /**
   * Returns the buffer as a new Java byte array, so it can be used after the result handle is
   * deleted.
   */
  public final static native byte[] QueryResultPtr_buffer(long jarg1, QueryResultPtr jarg1_);
  public final static native long new_CacheResultPtr__SWIG_0(long jarg1, CacheResult jarg1_);
  public final static native long new_CacheResultPtr__SWIG_1();
  public final static native long new_CacheResultPtr__SWIG_2(long jarg1, CacheResultPtr jarg1_);
  public final static native void delete_CacheResultPtr(long jarg1);
  public final static native long CacheResultPtr___ref__(long jarg1, CacheResultPtr jarg1_);
  public final static native long CacheResultPtr___deref__(long jarg1, CacheResultPtr jarg1_);
  public final static native long CacheResultPtr_Get(long jarg1, CacheResultPtr jarg1_);
  /**
   * Takes a Java byte array as input. Native code reads it during the call only, so the array may
   * be reused after the call returns.
   */
  public final static native long CacheResultPtr_GetInstance(long jarg1, CacheResultPtr jarg1_, byte[] jarg2);
  public final static native long new_MapTStringInt__SWIG_0();
  public final static native long new_MapTStringInt__SWIG_1(long jarg1, MapTStringInt jarg1_);
  /**
   * This map uses size and empty, not the _Size and isEmpty names of the lists. Callers must use
   * these names as declared.
   */
  public final static native long MapTStringInt_size(long jarg1, MapTStringInt jarg1_);
  public final static native boolean MapTStringInt_empty(long jarg1, MapTStringInt jarg1_);
  public final static native void MapTStringInt_clear(long jarg1, MapTStringInt jarg1_);
  /**
   * Looking up a missing key is handled on the native side; check has_key first when absence
   * matters.
   */
  public final static native int MapTStringInt_get(long jarg1, MapTStringInt jarg1_, String jarg2);
  public final static native void MapTStringInt_set(long jarg1, MapTStringInt jarg1_, String jarg2, int jarg3);
  public final static native void MapTStringInt_del(long jarg1, MapTStringInt jarg1_, String jarg2);
  public final static native boolean MapTStringInt_has_key(long jarg1, MapTStringInt jarg1_, String jarg2);
  /**
   * Frees the native map; the handle must not be used afterwards.
   */
  public final static native void delete_MapTStringInt(long jarg1);
}
