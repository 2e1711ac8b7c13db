package com.elverel.nativeapi.dll;
import java.util.List;

/**
 * Holds the native entry points that the wrapper classes of this package call. Each long argument
 * is the address of a native object, and the typed argument after it is the Java wrapper that owns
 * that address. The wrapper is passed as well so it stays reachable for the length of the call.
 * Otherwise the collector could finalize it and free the native object while the native code is
 * still using it.
 */
public class NativeApiJNI {
  static {
    try {
      // The name is mapped to a platform file name and looked up on java.library.path. A file
      // missing from that path fails here, not at the first native call.
      System.loadLibrary("tabnativeapijava");
    } catch (UnsatisfiedLinkError e) {
      // The message mentions dependent libraries because the error is also raised when the file is
      // found but a library it links against cannot be resolved.
      System.out.println("Native code library 'tabnativeapijava' or a dependent library failed to load. \n" + e);
      // Exiting stops the whole JVM, not just this class. Any later use of a native method would
      // throw UnsatisfiedLinkError anyway, so the process does not go on half-initialized.
      System.exit(1);
    }

    // Runs module-level setup in the native library. It must come after loadLibrary and before any
    // other native call, so keep this order in the static block.
    swig_module_init();
  }
  /**
   * The vector bindings repeat one shape per element type. SWIG_0 builds an empty vector, SWIG_1
   * builds one with the given count, and _Size, capacity and reserve take and return element
   * counts as long. get and set index with an int, so they cannot reach positions past
   * Integer.MAX_VALUE.
   */
  public final static native long new_TStringVector__SWIG_0();
  /**
   * The long argument is an element count, not a native address. It has no wrapper parameter
   * because no Java object stands behind it.
   */
  public final static native long new_TStringVector__SWIG_1(long jarg1);
  public final static native long TStringVector__Size(long jarg1, TStringVector jarg1_);
  public final static native long TStringVector_capacity(long jarg1, TStringVector jarg1_);
  public final static native void TStringVector_reserve(long jarg1, TStringVector jarg1_, long jarg2);
  public final static native boolean TStringVector_isEmpty(long jarg1, TStringVector jarg1_);
  public final static native void TStringVector_clear(long jarg1, TStringVector jarg1_);
  /**
   * add and push both take one string to append. For string vectors the text itself is passed as a
   * Java String, so no native element wrapper is involved.
   */
  public final static native void TStringVector_add(long jarg1, TStringVector jarg1_, String jarg2);
  public final static native void TStringVector_push(long jarg1, TStringVector jarg1_, String jarg2);
  /**
   * The index is passed unchecked from Java. What happens on an out-of-range index is decided by
   * the native side.
   */
  public final static native String TStringVector_get(long jarg1, TStringVector jarg1_, int jarg2);
  public final static native void TStringVector_set(long jarg1, TStringVector jarg1_, int jarg2, String jarg3);
  /**
   * Frees the native object at the given address. Each address must be deleted exactly once, by
   * its owning wrapper, and never used again afterwards.
   */
  public final static native void delete_TStringVector(long jarg1);
  public final static native long new_StringVector__SWIG_0();
  public final static native long new_StringVector__SWIG_1(long jarg1);
  public final static native long StringVector__Size(long jarg1, StringVector jarg1_);
  public final static native long StringVector_capacity(long jarg1, StringVector jarg1_);
  public final static native void StringVector_reserve(long jarg1, StringVector jarg1_, long jarg2);
  public final static native boolean StringVector_isEmpty(long jarg1, StringVector jarg1_);
  public final static native void StringVector_clear(long jarg1, StringVector jarg1_);
  public final static native void StringVector_add(long jarg1, StringVector jarg1_, String jarg2);
  public final static native void StringVector_push(long jarg1, StringVector jarg1_, String jarg2);
  public final static native String StringVector_get(long jarg1, StringVector jarg1_, int jarg2);
  public final static native void StringVector_set(long jarg1, StringVector jarg1_, int jarg2, String jarg3);
  public final static native void delete_StringVector(long jarg1);
  public final static native long new_TableauException(String jarg1);
  public final static native String TableauException_to_s(long jarg1, TableauException jarg1_);
  /**
   * Returns a java.util.List rather than a native address, so the messages come back as a Java
   * collection built by the native side. The raw List type gives no element type at compile time.
   */
  public final static native List TableauException_GetMessagesVector(long jarg1, TableauException jarg1_);
  public final static native void TableauException_StackMessage(long jarg1, TableauException jarg1_, String jarg2);
  public final static native void delete_TableauException(long jarg1);
  /**
   * The exception types from here to delete_ResourceGovernorException expose only a destructor, or
   * a destructor and to_s. None of them has a constructor in this class, so their native objects
   * are created only on the native side.
   */
  public final static native String LogicException_to_s(long jarg1, LogicException jarg1_);
  public final static native void delete_LogicException(long jarg1);
  public final static native void delete_TableauCancelException(long jarg1);
  public final static native void delete_TableauOutOfMemoryException(long jarg1);
  public final static native void delete_AsyncProgressException(long jarg1);
  public final static native void delete_FileAccessDeniedException(long jarg1);
  public final static native void delete_PublicValidationException(long jarg1);
  public final static native void delete_ResourceGovernorException(long jarg1);
  public final static native long new_DataSourceException(String jarg1);
  
  /**
   * These getters read constants from the native library instead of copying them into Java. This
   * keeps the codes in step with the loaded library; they are meant to be compared with the value
   * of DataSourceException_GetType or passed to SetType.
   */
  public final static native int DataSourceException_BadPassword_get();

  public final static native int DataSourceException_Disconnect_get();
  public final static native int DataSourceException_NoDriver_get();
  public final static native int DataSourceException_UnableToConnect_get();
  public final static native int DataSourceException_Unknown_get();
  public final static native int DataSourceException_UnsupportedOperation_get();
  public final static native int DataSourceException_ArithmeticAbort_get();
  public final static native int DataSourceException_Unlicensed_get();
  public final static native int DataSourceException_OEMBindingFailure_get();
  public final static native int DataSourceException_OperationCanceled_get();
  public final static native int DataSourceException_ImpersonationFailure_get();
  public final static native int DataSourceException_InsufficientResources_get();
  public final static native int DataSourceException_TupleLimitExceeded_get();
  public final static native int DataSourceException_UnknownColumn_get();
  public final static native int DataSourceException_QueryCompilation_get();
  public final static native int DataSourceException_RowSizeLimit_get();
  public final static native int DataSourceException_DataServerNoAuth_get();
  public final static native int DataSourceException_NotFound_get();
  public final static native int DataSourceException_NoPermission_get();
  public final static native int DataSourceException_SchemaChanged_get();
  public final static native int DataSourceException_OAuthFailure_get();
  public final static native int DataSourceException_ExpiredPassword_get();
  public final static native int DataSourceException_AccessTokenFailure_get();
  public final static native int DataSourceException_InvalidAuthorizationSpecification_get();
  public final static native int DataSourceException_NoAssociatedCustomOAuthKey_get();
  public final static native int DataSourceException_InvalidReplicationDate_get();
  public final static native int DataSourceException_UnsupportedPlatform_get();
  public final static native int DataSourceException_BadOAuthCredentials_get();
  public final static native int DataSourceException_MaxNamingTriesExhausted_get();
  public final static native int DataSourceException_OAuthConfigurationError_get();
  /**
   * The int passed here should be one of the codes read by the _get methods above.
   */
  public final static native void DataSourceException_SetType(long jarg1, DataSourceException jarg1_, int jarg2);
  public final static native int DataSourceException_GetType(long jarg1, DataSourceException jarg1_);
  public final static native String DataSourceException_GetTypeName(long jarg1, DataSourceException jarg1_);
  public final static native void DataSourceException_SetDataSourceName(long jarg1, DataSourceException jarg1_, String jarg2);
  public final static native String DataSourceException_GetDataSourceName(long jarg1, DataSourceException jarg1_);
  public final static native void DataSourceException_SetDataSourceCaption(long jarg1, DataSourceException jarg1_, String jarg2);
  public final static native String DataSourceException_GetDataSourceCaption(long jarg1, DataSourceException jarg1_);
  /**
   * The attribute key is passed as a Java String. GetAttributeKeys returns the keys present as a
   * Java List.
   */
  public final static native String DataSourceException_GetAttribute(long jarg1, DataSourceException jarg1_, String jarg2);
  public final static native void DataSourceException_SetAttribute(long jarg1, DataSourceException jarg1_, String jarg2, String jarg3);
  public final static native List DataSourceException_GetAttributeKeys(long jarg1, DataSourceException jarg1_);
  public final static native void delete_DataSourceException(long jarg1);
  public final static native void delete_MapProviderException(long jarg1);
  public final static native void delete_CommandDeniedException(long jarg1);
  public final static native void delete_ImmutableSessionException(long jarg1);
  public final static native void delete_InvalidSheetIdException(long jarg1);
  /**
   * Field accessors for plain structs: each _set writes and each _get reads one int member of the
   * struct at the given address. new_ allocates a struct and delete_ frees it.
   */
  public final static native void tagPOINT_x_set(long jarg1, tagPOINT jarg1_, int jarg2);
  public final static native int tagPOINT_x_get(long jarg1, tagPOINT jarg1_);
  public final static native void tagPOINT_y_set(long jarg1, tagPOINT jarg1_, int jarg2);
  public final static native int tagPOINT_y_get(long jarg1, tagPOINT jarg1_);
  public final static native long new_tagPOINT();
  public final static native void delete_tagPOINT(long jarg1);
  public final static native void tagSIZE_cx_set(long jarg1, tagSIZE jarg1_, int jarg2);
  public final static native int tagSIZE_cx_get(long jarg1, tagSIZE jarg1_);
  public final static native void tagSIZE_cy_set(long jarg1, tagSIZE jarg1_, int jarg2);
  public final static native int tagSIZE_cy_get(long jarg1, tagSIZE jarg1_);
  public final static native long new_tagSIZE();
  public final static native void delete_tagSIZE(long jarg1);
  public final static native void tagRECT_left_set(long jarg1, tagRECT jarg1_, int jarg2);
  public final static native int tagRECT_left_get(long jarg1, tagRECT jarg1_);
  public final static native void tagRECT_top_set(long jarg1, tagRECT jarg1_, int jarg2);
  public final static native int tagRECT_top_get(long jarg1, tagRECT jarg1_);
  public final static native void tagRECT_right_set(long jarg1, tagRECT jarg1_, int jarg2);
  public final static native int tagRECT_right_get(long jarg1, tagRECT jarg1_);
  public final static native void tagRECT_bottom_set(long jarg1, tagRECT jarg1_, int jarg2);
  public final static native int tagRECT_bottom_get(long jarg1, tagRECT jarg1_);
  public final static native long new_tagRECT();
  public final static native void delete_tagRECT(long jarg1);
  public final static native long new_DataValueVector__SWIG_0();
  public final static native long new_DataValueVector__SWIG_1(long jarg1);
  public final static native long DataValueVector__Size(long jarg1, DataValueVector jarg1_);
  public final static native long DataValueVector_capacity(long jarg1, DataValueVector jarg1_);
  public final static native void DataValueVector_reserve(long jarg1, DataValueVector jarg1_, long jarg2);
  public final static native boolean DataValueVector_isEmpty(long jarg1, DataValueVector jarg1_);
  public final static native void DataValueVector_clear(long jarg1, DataValueVector jarg1_);
  /**
   * Vectors of native objects take the element as an address plus its wrapper, rather than as a
   * Java value. get returns a bare address, which the caller wraps again.
   */
  public final static native void DataValueVector_add(long jarg1, DataValueVector jarg1_, long jarg2, DataValue jarg2_);
  public final static native void DataValueVector_push(long jarg1, DataValueVector jarg1_, long jarg2, DataValue jarg2_);
  /**
   * The returned address points at storage owned by the vector. Any wrapper built on it should not
   * delete it, and it should not be used after the vector is cleared or deleted.
   */
  public final static native long DataValueVector_get(long jarg1, DataValueVector jarg1_, int jarg2);
  public final static native void DataValueVector_set(long jarg1, DataValueVector jarg1_, int jarg2, long jarg3, DataValue jarg3_);
  public final static native void delete_DataValueVector(long jarg1);
  public final static native long new_FieldNameVec__SWIG_0();
  public final static native long new_FieldNameVec__SWIG_1(long jarg1);
  public final static native long FieldNameVec__Size(long jarg1, FieldNameVec jarg1_);
  public final static native long FieldNameVec_capacity(long jarg1, FieldNameVec jarg1_);
  public final static native void FieldNameVec_reserve(long jarg1, FieldNameVec jarg1_, long jarg2);
  public final static native boolean FieldNameVec_isEmpty(long jarg1, FieldNameVec jarg1_);
  public final static native void FieldNameVec_clear(long jarg1, FieldNameVec jarg1_);
  public final static native void FieldNameVec_add(long jarg1, FieldNameVec jarg1_, long jarg2, FieldName jarg2_);
  public final static native void FieldNameVec_push(long jarg1, FieldNameVec jarg1_, long jarg2, FieldName jarg2_);
  public final static native long FieldNameVec_get(long jarg1, FieldNameVec jarg1_, int jarg2);
  public final static native void FieldNameVec_set(long jarg1, FieldNameVec jarg1_, int jarg2, long jarg3, FieldName jarg3_);
  public final static native void delete_FieldNameVec(long jarg1);
  public final static native long new_Columns__SWIG_0();
  public final static native long new_Columns__SWIG_1(long jarg1);
  public final static native long Columns__Size(long jarg1, Columns jarg1_);
  public final static native long Columns_capacity(long jarg1, Columns jarg1_);
  public final static native void Columns_reserve(long jarg1, Columns jarg1_, long jarg2);
  public final static native boolean Columns_isEmpty(long jarg1, Columns jarg1_);
  public final static native void Columns_clear(long jarg1, Columns jarg1_);
  public final static native void Columns_add(long jarg1, Columns jarg1_, long jarg2, Column jarg2_);
  public final static native void Columns_push(long jarg1, Columns jarg1_, long jarg2, Column jarg2_);
  public final static native long Columns_get(long jarg1, Columns jarg1_, int jarg2);
  public final static native void Columns_set(long jarg1, Columns jarg1_, int jarg2, long jarg3, Column jarg3_);
  public final static native void delete_Columns(long jarg1);
  public final static native long new_DetailedErrorMsgList__SWIG_0();
  public final static native long new_DetailedErrorMsgList__SWIG_1(long jarg1);
  public final static native long DetailedErrorMsgList__Size(long jarg1, DetailedErrorMsgList jarg1_);
  public final static native long DetailedErrorMsgList_capacity(long jarg1, DetailedErrorMsgList jarg1_);
  public final static native void DetailedErrorMsgList_reserve(long jarg1, DetailedErrorMsgList jarg1_, long jarg2);
  public final static native boolean DetailedErrorMsgList_isEmpty(long jarg1, DetailedErrorMsgList jarg1_);
  public final static native void DetailedErrorMsgList_clear(long jarg1, DetailedErrorMsgList jarg1_);
  public final static native void DetailedErrorMsgList_add(long jarg1, DetailedErrorMsgList jarg1_, long jarg2, DetailedErrorMsgPtr jarg2_);
  public final static native void DetailedErrorMsgList_push(long jarg1, DetailedErrorMsgList jarg1_, long jarg2, DetailedErrorMsgPtr jarg2_);
  public final static native long DetailedErrorMsgList_get(long jarg1, DetailedErrorMsgList jarg1_, int jarg2);
  public final static native void DetailedErrorMsgList_set(long jarg1, DetailedErrorMsgList jarg1_, int jarg2, long jarg3, DetailedErrorMsgPtr jarg3_);
  public final static native void delete_DetailedErrorMsgList(long jarg1);
  public final static native long new_WarningMsgList__SWIG_0();
  public final static native long new_WarningMsgList__SWIG_1(long jarg1);
  public final static native long WarningMsgList__Size(long jarg1, WarningMsgList jarg1_);
  public final static native long WarningMsgList_capacity(long jarg1, WarningMsgList jarg1_);
  public final static native void WarningMsgList_reserve(long jarg1, WarningMsgList jarg1_, long jarg2);
  public final static native boolean WarningMsgList_isEmpty(long jarg1, WarningMsgList jarg1_);
  public final static native void WarningMsgList_clear(long jarg1, WarningMsgList jarg1_);
  public final static native void WarningMsgList_add(long jarg1, WarningMsgList jarg1_, long jarg2, WarningMsgPtr jarg2_);
  public final static native void WarningMsgList_push(long jarg1, WarningMsgList jarg1_, long jarg2, WarningMsgPtr jarg2_);
  public final static native long WarningMsgList_get(long jarg1, WarningMsgList jarg1_, int jarg2);
  public final static native void WarningMsgList_set(long jarg1, WarningMsgList jarg1_, int jarg2, long jarg3, WarningMsgPtr jarg3_);
  public final static native void delete_WarningMsgList(long jarg1);
  public final static native long new_SheetLocatorVector__SWIG_0();
  public final static native long new_SheetLocatorVector__SWIG_1(long jarg1);
  public final static native long SheetLocatorVector__Size(long jarg1, SheetLocatorVector jarg1_);
  public final static native long SheetLocatorVector_capacity(long jarg1, SheetLocatorVector jarg1_);
  public final static native void SheetLocatorVector_reserve(long jarg1, SheetLocatorVector jarg1_, long jarg2);
  public final static native boolean SheetLocatorVector_isEmpty(long jarg1, SheetLocatorVector jarg1_);
  public final static native void SheetLocatorVector_clear(long jarg1, SheetLocatorVector jarg1_);
  public final static native void SheetLocatorVector_add(long jarg1, SheetLocatorVector jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native void SheetLocatorVector_push(long jarg1, SheetLocatorVector jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long SheetLocatorVector_get(long jarg1, SheetLocatorVector jarg1_, int jarg2);
  public final static native void SheetLocatorVector_set(long jarg1, SheetLocatorVector jarg1_, int jarg2, long jarg3, SheetLocator jarg3_);
  public final static native void delete_SheetLocatorVector(long jarg1);
  /**
   * The smart-pointer bindings repeat one shape per type. SWIG_0 wraps a native object, SWIG_1
   * makes an empty pointer, and SWIG_2 copies another pointer of the same type.
   */
  public final static native long new_DashboardDocPtr__SWIG_0(long jarg1, DashboardDoc jarg1_);
  public final static native long new_DashboardDocPtr__SWIG_1();
  public final static native long new_DashboardDocPtr__SWIG_2(long jarg1, DashboardDocPtr jarg1_);
  public final static native void delete_DashboardDocPtr(long jarg1);
  /**
   * __ref__ and __deref__ both return the address of the pointed-to object. Methods such as
   * GetName below are called through the pointer, so they act on that object.
   */
  public final static native long DashboardDocPtr___ref__(long jarg1, DashboardDocPtr jarg1_);
  public final static native long DashboardDocPtr___deref__(long jarg1, DashboardDocPtr jarg1_);
  public final static native long DashboardDocPtr_Get(long jarg1, DashboardDocPtr jarg1_);
  /**
   * Returns a native address. The caller takes charge of wrapping it and, if it owns it, deleting
   * it.
   */
  public final static native long DashboardDocPtr_CopyVLO(long jarg1, DashboardDocPtr jarg1_);
  public final static native String DashboardDocPtr_GetName(long jarg1, DashboardDocPtr jarg1_);
  public final static native boolean DashboardDocPtr_IsDashboard(long jarg1, DashboardDocPtr jarg1_);
  public final static native boolean DashboardDocPtr_IsStoryboard(long jarg1, DashboardDocPtr jarg1_);
  public final static native long DashboardDocPtr_GetLocator(long jarg1, DashboardDocPtr jarg1_);
  /**
   * Unlike the other pointer types, SWIG_0 here takes only an address with no wrapper argument.
   * The object at that address is therefore not kept alive by this call.
   */
  public final static native long new_ParameterCtrlPtr__SWIG_0(long jarg1);
  public final static native long new_ParameterCtrlPtr__SWIG_1();
  public final static native long new_ParameterCtrlPtr__SWIG_2(long jarg1, ParameterCtrlPtr jarg1_);
  public final static native void delete_ParameterCtrlPtr(long jarg1);
  public final static native long ParameterCtrlPtr___ref__(long jarg1, ParameterCtrlPtr jarg1_);
  public final static native long ParameterCtrlPtr___deref__(long jarg1, ParameterCtrlPtr jarg1_);
  public final static native long ParameterCtrlPtr_Get(long jarg1, ParameterCtrlPtr jarg1_);
  public final static native long new_SchemaPtr__SWIG_0(long jarg1, Schema jarg1_);
  public final static native long new_SchemaPtr__SWIG_1();
  public final static native long new_SchemaPtr__SWIG_2(long jarg1, SchemaPtr jarg1_);
  public final static native void delete_SchemaPtr(long jarg1);
  public final static native long SchemaPtr___ref__(long jarg1, SchemaPtr jarg1_);
  public final static native long SchemaPtr___deref__(long jarg1, SchemaPtr jarg1_);
  public final static native long SchemaPtr_Get(long jarg1, SchemaPtr jarg1_);
  public final static native long SchemaPtr_GetColumns(long jarg1, SchemaPtr jarg1_);
  public final static native long new_TuplePtr__SWIG_0(long jarg1, Tuple jarg1_);
  public final static native long new_TuplePtr__SWIG_1();
  public final static native long new_TuplePtr__SWIG_2(long jarg1, TuplePtr jarg1_);
  public final static native void delete_TuplePtr(long jarg1);
  public final static native long TuplePtr___ref__(long jarg1, TuplePtr jarg1_);
  public final static native long TuplePtr___deref__(long jarg1, TuplePtr jarg1_);
  public final static native long TuplePtr_Get(long jarg1, TuplePtr jarg1_);
  /**
   * The long index goes straight to the native side, with no bounds check in Java.
   */
  public final static native long TuplePtr_GetDataValue(long jarg1, TuplePtr jarg1_, long jarg2);
  public final static native long TuplePtr_GetValues(long jarg1, TuplePtr jarg1_);
  public final static native long new_DetailedErrorMsgPtr__SWIG_0(long jarg1, DetailedErrorMsg jarg1_);
  public final static native long new_DetailedErrorMsgPtr__SWIG_1();
  public final static native long new_DetailedErrorMsgPtr__SWIG_2(long jarg1, DetailedErrorMsgPtr jarg1_);
  public final static native void delete_DetailedErrorMsgPtr(long jarg1);
  public final static native long DetailedErrorMsgPtr___ref__(long jarg1, DetailedErrorMsgPtr jarg1_);
  public final static native long DetailedErrorMsgPtr___deref__(long jarg1, DetailedErrorMsgPtr jarg1_);
  public final static native long DetailedErrorMsgPtr_Get(long jarg1, DetailedErrorMsgPtr jarg1_);
  public final static native String DetailedErrorMsgPtr_GetError(long jarg1, DetailedErrorMsgPtr jarg1_);
  /**
   * Like GetMessagesVector, this returns the details as a Java List, not as a native vector
   * address.
   */
  public final static native List DetailedErrorMsgPtr_GetDetailsVector(long jarg1, DetailedErrorMsgPtr jarg1_);
  public final static native long new_WarningMsgPtr__SWIG_0(long jarg1, WarningMsg jarg1_);
  public final static native long new_WarningMsgPtr__SWIG_1();
  public final static native long new_WarningMsgPtr__SWIG_2(long jarg1, WarningMsgPtr jarg1_);
  public final static native void delete_WarningMsgPtr(long jarg1);
  public final static native long WarningMsgPtr___ref__(long jarg1, WarningMsgPtr jarg1_);
  public final static native long WarningMsgPtr___deref__(long jarg1, WarningMsgPtr jarg1_);
  public final static native long WarningMsgPtr_Get(long jarg1, WarningMsgPtr jarg1_);
  public final static native String WarningMsgPtr_GetTitle(long jarg1, WarningMsgPtr jarg1_);
  public final static native String WarningMsgPtr_GetText(long jarg1, WarningMsgPtr jarg1_);
  public final static native long new_DataSourcePtr__SWIG_0(long jarg1, DataSource jarg1_);
  public final static native long new_DataSourcePtr__SWIG_1();
  public final static native long new_DataSourcePtr__SWIG_2(long jarg1, DataSourcePtr jarg1_);
  public final static native void delete_DataSourcePtr(long jarg1);
  public final static native long DataSourcePtr___ref__(long jarg1, DataSourcePtr jarg1_);
  public final static native long DataSourcePtr___deref__(long jarg1, DataSourcePtr jarg1_);
  public final static native long DataSourcePtr_Get(long jarg1, DataSourcePtr jarg1_);
  public final static native boolean DataSourcePtr_IsHierarchical(long jarg1, DataSourcePtr jarg1_);
  public final static native long new_BuilderConfigPresModelPtr__SWIG_0(long jarg1, BuilderConfigPresModel jarg1_);
  public final static native long new_BuilderConfigPresModelPtr__SWIG_1();
  public final static native long new_BuilderConfigPresModelPtr__SWIG_2(long jarg1, BuilderConfigPresModelPtr jarg1_);
  public final static native void delete_BuilderConfigPresModelPtr(long jarg1);
  public final static native long BuilderConfigPresModelPtr___ref__(long jarg1, BuilderConfigPresModelPtr jarg1_);
  public final static native long BuilderConfigPresModelPtr___deref__(long jarg1, BuilderConfigPresModelPtr jarg1_);
  public final static native long BuilderConfigPresModelPtr_Get(long jarg1, BuilderConfigPresModelPtr jarg1_);
  public final static native void BuilderConfigPresModelPtr_SetIsRenderCapable(long jarg1, BuilderConfigPresModelPtr jarg1_, boolean jarg2);
  /**
   * This is the const variant of BuilderConfigPresModelPtr. It is built from the same native type
   * but has no setter, so BuilderVarsPtr_SetBuilderConfig accepts only this read-only form.
   */
  public final static native long new_ConstBuilderConfigPresModelPtr__SWIG_0(long jarg1, BuilderConfigPresModel jarg1_);
  public final static native long new_ConstBuilderConfigPresModelPtr__SWIG_1();
  public final static native long new_ConstBuilderConfigPresModelPtr__SWIG_2(long jarg1, ConstBuilderConfigPresModelPtr jarg1_);
  public final static native void delete_ConstBuilderConfigPresModelPtr(long jarg1);
  public final static native long ConstBuilderConfigPresModelPtr___ref__(long jarg1, ConstBuilderConfigPresModelPtr jarg1_);
  public final static native long ConstBuilderConfigPresModelPtr___deref__(long jarg1, ConstBuilderConfigPresModelPtr jarg1_);
  public final static native long ConstBuilderConfigPresModelPtr_Get(long jarg1, ConstBuilderConfigPresModelPtr jarg1_);
  public final static native long new_BuilderVarsPtr__SWIG_0(long jarg1, BuilderVars jarg1_);
  public final static native long new_BuilderVarsPtr__SWIG_1();
  public final static native long new_BuilderVarsPtr__SWIG_2(long jarg1, BuilderVarsPtr jarg1_);
  public final static native void delete_BuilderVarsPtr(long jarg1);
  public final static native long BuilderVarsPtr___ref__(long jarg1, BuilderVarsPtr jarg1_);
  public final static native long BuilderVarsPtr___deref__(long jarg1, BuilderVarsPtr jarg1_);
  public final static native long BuilderVarsPtr_Get(long jarg1, BuilderVarsPtr jarg1_);
  /**
   * Takes the config as a const pointer plus its wrapper. The wrapper must stay reachable until
   * the call returns.
   */
  public final static native void BuilderVarsPtr_SetBuilderConfig(long jarg1, BuilderVarsPtr jarg1_, long jarg2, ConstBuilderConfigPresModelPtr jarg2_);
}
