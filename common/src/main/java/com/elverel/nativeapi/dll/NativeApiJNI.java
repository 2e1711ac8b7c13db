/*
 * Declares the static native entry points that the Java proxy classes of this package use to reach
 * objects in a native library, plus a few static methods that native code calls back into. Loading
 * the class loads the library and then runs module initialisation; if the library cannot be
 * loaded, the whole process exits. Most instance-style entries take a long holding a native
 * object's address, followed by the proxy object that owns that address, and then the real
 * arguments. Objects come back as raw long addresses for the caller to wrap. Constructors,
 * destructors, struct fields, containers, smart-pointer forwarding and C++ overloads each follow a
 * fixed naming pattern: new_, delete_, _get/_set and a __SWIG_n suffix.
 */
package com.elverel.nativeapi.dll;
import java.math.BigInteger;
import java.util.List;

/**
 * Holds only static members, so the class never needs an instance. Its static initializer runs the
 * first time any member is used, so every native entry below is usable only after the library load
 * in that block has succeeded.
 */
public class NativeApiJNI {
  static {
    try {
      // System.loadLibrary maps the bare name to the platform's file form, such as a lib-prefixed
      // .so or a .dll, and searches java.library.path. Dependent native libraries must also be
      // resolvable by the operating system's loader, or the same error is raised.
      System.loadLibrary("tabnativeapijava");
    } catch (UnsatisfiedLinkError e) {
      // The message goes to standard output, not standard error, and appends the error's own text.
      // That text usually names the missing file or symbol, which is the detail needed to diagnose
      // a wrong library path.
      System.out.println("Native code library 'tabnativeapijava' or a dependent library failed to load. \n" + e);
      // Exiting with status 1 stops the whole JVM, including unrelated threads, rather than
      // letting class initialisation fail. No caller ever observes a half-initialised class whose
      // native methods would each throw UnsatisfiedLinkError on first use.
      System.exit(1);
    }

    // Runs native module setup once per class load. In SWIG's director scheme this is where the
    // native side looks up the static SwigDirector_ methods at the end of this class. Without it,
    // native code could not call overridden Java methods of the cache and permissions callback
    // classes.
    swig_module_init();
  }
  /**
   * Two constructors for the same native string vector: __SWIG_0 takes no argument and __SWIG_1
   * takes a single long. Both return the address of a newly created native vector. Whoever wraps
   * that address is responsible for eventually passing it to delete_TStringVector exactly once.
   */
  public final static native long new_TStringVector__SWIG_0();
  public final static native long new_TStringVector__SWIG_1(long jarg1);
  /**
   * Size and capacity come back as Java long values. Element access below uses a Java int index,
   * so only the first Integer.MAX_VALUE elements are addressable from Java, even if the native
   * vector were larger.
   */
  public final static native long TStringVector__Size(long jarg1, TStringVector jarg1_);
  public final static native long TStringVector_capacity(long jarg1, TStringVector jarg1_);
  /**
   * reserve passes its long straight to the native vector; it changes capacity, not the element
   * count reported by TStringVector__Size. isEmpty and clear act on the same native storage, so a
   * clear is seen by every proxy that wraps this address.
   */
  public final static native void TStringVector_reserve(long jarg1, TStringVector jarg1_, long jarg2);
  public final static native boolean TStringVector_isEmpty(long jarg1, TStringVector jarg1_);
  public final static native void TStringVector_clear(long jarg1, TStringVector jarg1_);
  /**
   * add and push both take a Java String element and have identical signatures. Any difference
   * between them is decided natively. Every string crosses the JNI boundary and is converted into
   * the native string type on each call.
   */
  public final static native void TStringVector_add(long jarg1, TStringVector jarg1_, String jarg2);
  public final static native void TStringVector_push(long jarg1, TStringVector jarg1_, String jarg2);
  /**
   * get returns a new Java String built from the native element, so later changes to the vector do
   * not alter strings already returned. set replaces the element at the given int position with a
   * converted copy of the Java string.
   */
  public final static native String TStringVector_get(long jarg1, TStringVector jarg1_, int jarg2);
  public final static native void TStringVector_set(long jarg1, TStringVector jarg1_, int jarg2, String jarg3);
  /**
   * delete_ takes only the address, with no proxy argument. After this call the address is
   * dangling; passing it to any TStringVector entry, or to delete_ again, would act on freed
   * native memory. Callers must therefore forget the address once it has been released.
   */
  public final static native void delete_TStringVector(long jarg1);
  /**
   * Same set of operations as the TStringVector group above, but bound to a separate native vector
   * type. The two are not interchangeable: an address created by one group's constructor must only
   * be passed to that group's methods.
   */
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
  /**
   * Exception objects are mostly received from native code. Only this type and DataSourceException
   * have a new_ entry taking a message string. The other exception types below have only delete_
   * and SWIGUpcast entries, so Java code cannot create them itself.
   */
  public final static native long new_TableauException(String jarg1);
  /**
   * to_s returns the exception's text as a Java String. GetMessagesVector returns a raw
   * java.util.List whose element type is not declared here, so callers cast each element
   * themselves. StackMessage adds one more message string to the native exception.
   */
  public final static native String TableauException_to_s(long jarg1, TableauException jarg1_);
  public final static native List TableauException_GetMessagesVector(long jarg1, TableauException jarg1_);
  public final static native void TableauException_StackMessage(long jarg1, TableauException jarg1_, String jarg2);
  public final static native void delete_TableauException(long jarg1);
  /**
   * LogicException has its own to_s entry. Its base-class operations are reached by first
   * converting its address with LogicException_SWIGUpcast, because the base-class entries expect a
   * base-class address.
   */
  public final static native String LogicException_to_s(long jarg1, LogicException jarg1_);
  public final static native void delete_LogicException(long jarg1);
  /**
   * These exception types expose nothing but their destructor here. Any other behaviour is reached
   * through the base type after an upcast of the address. Each delete_ must receive an address of
   * exactly its own type, not an upcast one.
   */
  public final static native void delete_TableauCancelException(long jarg1);
  public final static native void delete_TableauOutOfMemoryException(long jarg1);
  public final static native void delete_AsyncProgressException(long jarg1);
  public final static native void delete_FileAccessDeniedException(long jarg1);
  public final static native void delete_PublicValidationException(long jarg1);
  public final static native void delete_ResourceGovernorException(long jarg1);
  /**
   * Creates a native DataSourceException carrying the given message and returns its address. Its
   * category, data source name, caption and attributes are then filled in through the setters
   * below.
   */
  public final static native long new_DataSourceException(String jarg1);
  
  /**
   * Each _get in this run returns one value of the native category enumeration. The values are
   * read from the library at run time instead of being compiled into Java, so Java code never
   * depends on the native numbering. Every read is a separate JNI call.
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
   * SetType and GetType carry the category as a plain int; the intended values are those returned
   * by the DataSourceException_*_get entries above. GetTypeName returns a text form of the current
   * category computed natively.
   */
  public final static native void DataSourceException_SetType(long jarg1, DataSourceException jarg1_, int jarg2);
  public final static native int DataSourceException_GetType(long jarg1, DataSourceException jarg1_);
  public final static native String DataSourceException_GetTypeName(long jarg1, DataSourceException jarg1_);
  /**
   * Name and caption are two separate string properties, each with its own setter and getter.
   * Setting one does not change the other.
   */
  public final static native void DataSourceException_SetDataSourceName(long jarg1, DataSourceException jarg1_, String jarg2);
  public final static native String DataSourceException_GetDataSourceName(long jarg1, DataSourceException jarg1_);
  public final static native void DataSourceException_SetDataSourceCaption(long jarg1, DataSourceException jarg1_, String jarg2);
  public final static native String DataSourceException_GetDataSourceCaption(long jarg1, DataSourceException jarg1_);
  /**
   * Free-form string attributes keyed by string. GetAttributeKeys returns a raw List of the keys
   * currently stored, which lets a caller enumerate them and then read each value with
   * GetAttribute.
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
   * Direct field accessors for a native point struct: each x or y read or write is one JNI call on
   * the struct at the given address. new_tagPOINT takes no arguments, so the fields hold whatever
   * the native default construction leaves until they are set.
   */
  public final static native void tagPOINT_x_set(long jarg1, tagPOINT jarg1_, int jarg2);
  public final static native int tagPOINT_x_get(long jarg1, tagPOINT jarg1_);
  public final static native void tagPOINT_y_set(long jarg1, tagPOINT jarg1_, int jarg2);
  public final static native int tagPOINT_y_get(long jarg1, tagPOINT jarg1_);
  public final static native long new_tagPOINT();
  public final static native void delete_tagPOINT(long jarg1);
  /**
   * Same field pattern for a native size struct with cx and cy int fields; set and get act
   * directly on the struct memory at the address.
   */
  public final static native void tagSIZE_cx_set(long jarg1, tagSIZE jarg1_, int jarg2);
  public final static native int tagSIZE_cx_get(long jarg1, tagSIZE jarg1_);
  public final static native void tagSIZE_cy_set(long jarg1, tagSIZE jarg1_, int jarg2);
  public final static native int tagSIZE_cy_get(long jarg1, tagSIZE jarg1_);
  public final static native long new_tagSIZE();
  public final static native void delete_tagSIZE(long jarg1);
  /**
   * Four int fields of a native rectangle, accessed one at a time. Width and height are not
   * stored; a caller computes them from the edges, for example right 110 minus left 10 gives 100.
   */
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
  /**
   * Vectors whose elements are native objects differ from the string vectors above. add, push and
   * set take each element as an address plus its proxy, and get returns an address rather than a
   * Java object, leaving the caller to wrap it.
   */
  public final static native long new_DataValueVector__SWIG_0();
  public final static native long new_DataValueVector__SWIG_1(long jarg1);
  public final static native long DataValueVector__Size(long jarg1, DataValueVector jarg1_);
  public final static native long DataValueVector_capacity(long jarg1, DataValueVector jarg1_);
  public final static native void DataValueVector_reserve(long jarg1, DataValueVector jarg1_, long jarg2);
  public final static native boolean DataValueVector_isEmpty(long jarg1, DataValueVector jarg1_);
  public final static native void DataValueVector_clear(long jarg1, DataValueVector jarg1_);
  public final static native void DataValueVector_add(long jarg1, DataValueVector jarg1_, long jarg2, DataValue jarg2_);
  public final static native void DataValueVector_push(long jarg1, DataValueVector jarg1_, long jarg2, DataValue jarg2_);
  public final static native long DataValueVector_get(long jarg1, DataValueVector jarg1_, int jarg2);
  public final static native void DataValueVector_set(long jarg1, DataValueVector jarg1_, int jarg2, long jarg3, DataValue jarg3_);
  public final static native void delete_DataValueVector(long jarg1);
  /**
   * Vector of native field-name objects with the same container API. Instances are also passed
   * whole into WorksheetRegionRect constructors, region writes and GetFieldNameId further down.
   */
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
  /**
   * Vector of native column objects with the same API. SchemaPtr_GetColumns and Schema_GetColumns
   * return addresses usable with these entries.
   */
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
  /**
   * The elements of this list are smart-pointer wrappers (DetailedErrorMsgPtr), not raw messages.
   * Each element therefore carries its own native shared ownership and is read through the
   * DetailedErrorMsgPtr entries.
   */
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
  /**
   * List of warning-message smart pointers, read through the WarningMsgPtr entries; a session's
   * GetWarnings returns an address usable here.
   */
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
  /**
   * Vector of sheet locators. Each element is added and read back as an address, and is used with
   * the SheetLocator entries.
   */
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
   * Smart-pointer wrapper around a dashboard document. __SWIG_0 wraps a raw DashboardDoc, __SWIG_1
   * creates an empty pointer and __SWIG_2 copies another pointer. __ref__ and __deref__ mirror
   * operator* and operator-> and, like Get, hand back the pointee's address.
   */
  public final static native long new_DashboardDocPtr__SWIG_0(long jarg1, DashboardDoc jarg1_);
  public final static native long new_DashboardDocPtr__SWIG_1();
  public final static native long new_DashboardDocPtr__SWIG_2(long jarg1, DashboardDocPtr jarg1_);
  public final static native void delete_DashboardDocPtr(long jarg1);
  public final static native long DashboardDocPtr___ref__(long jarg1, DashboardDocPtr jarg1_);
  public final static native long DashboardDocPtr___deref__(long jarg1, DashboardDocPtr jarg1_);
  public final static native long DashboardDocPtr_Get(long jarg1, DashboardDocPtr jarg1_);
  /**
   * These forward straight to the pointee through the smart pointer. CopyVLO matches
   * DashboardDoc_CopyVLO, and the name, kind and locator calls match the BaseSheetDoc entries, so
   * a caller can use either route with the same results.
   */
  public final static native long DashboardDocPtr_CopyVLO(long jarg1, DashboardDocPtr jarg1_);
  public final static native String DashboardDocPtr_GetName(long jarg1, DashboardDocPtr jarg1_);
  public final static native boolean DashboardDocPtr_IsDashboard(long jarg1, DashboardDocPtr jarg1_);
  public final static native boolean DashboardDocPtr_IsStoryboard(long jarg1, DashboardDocPtr jarg1_);
  public final static native long DashboardDocPtr_GetLocator(long jarg1, DashboardDocPtr jarg1_);
  /**
   * Unlike the other smart-pointer constructors, __SWIG_0 here takes only a long and no proxy. No
   * Java proxy type for the pointee is used in this signature. The rest of the group follows the
   * usual ref, deref and Get pattern.
   */
  public final static native long new_ParameterCtrlPtr__SWIG_0(long jarg1);
  public final static native long new_ParameterCtrlPtr__SWIG_1();
  public final static native long new_ParameterCtrlPtr__SWIG_2(long jarg1, ParameterCtrlPtr jarg1_);
  public final static native void delete_ParameterCtrlPtr(long jarg1);
  public final static native long ParameterCtrlPtr___ref__(long jarg1, ParameterCtrlPtr jarg1_);
  public final static native long ParameterCtrlPtr___deref__(long jarg1, ParameterCtrlPtr jarg1_);
  public final static native long ParameterCtrlPtr_Get(long jarg1, ParameterCtrlPtr jarg1_);
  /**
   * Smart pointer to a schema. GetColumns goes through the pointer to the same operation as
   * Schema_GetColumns and returns the address of a native column vector.
   */
  public final static native long new_SchemaPtr__SWIG_0(long jarg1, Schema jarg1_);
  public final static native long new_SchemaPtr__SWIG_1();
  public final static native long new_SchemaPtr__SWIG_2(long jarg1, SchemaPtr jarg1_);
  public final static native void delete_SchemaPtr(long jarg1);
  public final static native long SchemaPtr___ref__(long jarg1, SchemaPtr jarg1_);
  public final static native long SchemaPtr___deref__(long jarg1, SchemaPtr jarg1_);
  public final static native long SchemaPtr_Get(long jarg1, SchemaPtr jarg1_);
  public final static native long SchemaPtr_GetColumns(long jarg1, SchemaPtr jarg1_);
  /**
   * Smart pointer to a tuple. GetDataValue takes a long position and returns the address of that
   * value, and GetValues returns the address of a whole DataValueVector.
   */
  public final static native long new_TuplePtr__SWIG_0(long jarg1, Tuple jarg1_);
  public final static native long new_TuplePtr__SWIG_1();
  public final static native long new_TuplePtr__SWIG_2(long jarg1, TuplePtr jarg1_);
  public final static native void delete_TuplePtr(long jarg1);
  public final static native long TuplePtr___ref__(long jarg1, TuplePtr jarg1_);
  public final static native long TuplePtr___deref__(long jarg1, TuplePtr jarg1_);
  public final static native long TuplePtr_Get(long jarg1, TuplePtr jarg1_);
  public final static native long TuplePtr_GetDataValue(long jarg1, TuplePtr jarg1_, long jarg2);
  public final static native long TuplePtr_GetValues(long jarg1, TuplePtr jarg1_);
  /**
   * Smart pointer to a detailed error message. GetError returns the main text as a Java String,
   * and GetDetailsVector returns a raw List of detail entries.
   */
  public final static native long new_DetailedErrorMsgPtr__SWIG_0(long jarg1, DetailedErrorMsg jarg1_);
  public final static native long new_DetailedErrorMsgPtr__SWIG_1();
  public final static native long new_DetailedErrorMsgPtr__SWIG_2(long jarg1, DetailedErrorMsgPtr jarg1_);
  public final static native void delete_DetailedErrorMsgPtr(long jarg1);
  public final static native long DetailedErrorMsgPtr___ref__(long jarg1, DetailedErrorMsgPtr jarg1_);
  public final static native long DetailedErrorMsgPtr___deref__(long jarg1, DetailedErrorMsgPtr jarg1_);
  public final static native long DetailedErrorMsgPtr_Get(long jarg1, DetailedErrorMsgPtr jarg1_);
  public final static native String DetailedErrorMsgPtr_GetError(long jarg1, DetailedErrorMsgPtr jarg1_);
  public final static native List DetailedErrorMsgPtr_GetDetailsVector(long jarg1, DetailedErrorMsgPtr jarg1_);
  /**
   * Smart pointer to a warning. Title and text are fetched separately, each as a new Java String.
   */
  public final static native long new_WarningMsgPtr__SWIG_0(long jarg1, WarningMsg jarg1_);
  public final static native long new_WarningMsgPtr__SWIG_1();
  public final static native long new_WarningMsgPtr__SWIG_2(long jarg1, WarningMsgPtr jarg1_);
  public final static native void delete_WarningMsgPtr(long jarg1);
  public final static native long WarningMsgPtr___ref__(long jarg1, WarningMsgPtr jarg1_);
  public final static native long WarningMsgPtr___deref__(long jarg1, WarningMsgPtr jarg1_);
  public final static native long WarningMsgPtr_Get(long jarg1, WarningMsgPtr jarg1_);
  public final static native String WarningMsgPtr_GetTitle(long jarg1, WarningMsgPtr jarg1_);
  public final static native String WarningMsgPtr_GetText(long jarg1, WarningMsgPtr jarg1_);
  /**
   * Smart pointer to a data source. Only the hierarchical flag is forwarded here; other data
   * source operations are not reachable through this pointer.
   */
  public final static native long new_DataSourcePtr__SWIG_0(long jarg1, DataSource jarg1_);
  public final static native long new_DataSourcePtr__SWIG_1();
  public final static native long new_DataSourcePtr__SWIG_2(long jarg1, DataSourcePtr jarg1_);
  public final static native void delete_DataSourcePtr(long jarg1);
  public final static native long DataSourcePtr___ref__(long jarg1, DataSourcePtr jarg1_);
  public final static native long DataSourcePtr___deref__(long jarg1, DataSourcePtr jarg1_);
  public final static native long DataSourcePtr_Get(long jarg1, DataSourcePtr jarg1_);
  public final static native boolean DataSourcePtr_IsHierarchical(long jarg1, DataSourcePtr jarg1_);
  /**
   * Two wrappers over the same native builder-config model. The non-const one forwards
   * SetIsRenderCapable. The const one has no setter at all, so code holding only a
   * ConstBuilderConfigPresModelPtr cannot change the model through it.
   */
  public final static native long new_BuilderConfigPresModelPtr__SWIG_0(long jarg1, BuilderConfigPresModel jarg1_);
  public final static native long new_BuilderConfigPresModelPtr__SWIG_1();
  public final static native long new_BuilderConfigPresModelPtr__SWIG_2(long jarg1, BuilderConfigPresModelPtr jarg1_);
  public final static native void delete_BuilderConfigPresModelPtr(long jarg1);
  public final static native long BuilderConfigPresModelPtr___ref__(long jarg1, BuilderConfigPresModelPtr jarg1_);
  public final static native long BuilderConfigPresModelPtr___deref__(long jarg1, BuilderConfigPresModelPtr jarg1_);
  public final static native long BuilderConfigPresModelPtr_Get(long jarg1, BuilderConfigPresModelPtr jarg1_);
  public final static native void BuilderConfigPresModelPtr_SetIsRenderCapable(long jarg1, BuilderConfigPresModelPtr jarg1_, boolean jarg2);
  public final static native long new_ConstBuilderConfigPresModelPtr__SWIG_0(long jarg1, BuilderConfigPresModel jarg1_);
  public final static native long new_ConstBuilderConfigPresModelPtr__SWIG_1();
  public final static native long new_ConstBuilderConfigPresModelPtr__SWIG_2(long jarg1, ConstBuilderConfigPresModelPtr jarg1_);
  public final static native void delete_ConstBuilderConfigPresModelPtr(long jarg1);
  public final static native long ConstBuilderConfigPresModelPtr___ref__(long jarg1, ConstBuilderConfigPresModelPtr jarg1_);
  public final static native long ConstBuilderConfigPresModelPtr___deref__(long jarg1, ConstBuilderConfigPresModelPtr jarg1_);
  public final static native long ConstBuilderConfigPresModelPtr_Get(long jarg1, ConstBuilderConfigPresModelPtr jarg1_);
  /**
   * Smart pointer to builder variables. SetBuilderConfig takes the const config pointer, so a
   * mutable config pointer has to be converted to its const form before it can be passed.
   */
  public final static native long new_BuilderVarsPtr__SWIG_0(long jarg1, BuilderVars jarg1_);
  public final static native long new_BuilderVarsPtr__SWIG_1();
  public final static native long new_BuilderVarsPtr__SWIG_2(long jarg1, BuilderVarsPtr jarg1_);
  public final static native void delete_BuilderVarsPtr(long jarg1);
  public final static native long BuilderVarsPtr___ref__(long jarg1, BuilderVarsPtr jarg1_);
  public final static native long BuilderVarsPtr___deref__(long jarg1, BuilderVarsPtr jarg1_);
  public final static native long BuilderVarsPtr_Get(long jarg1, BuilderVarsPtr jarg1_);
  public final static native void BuilderVarsPtr_SetBuilderConfig(long jarg1, BuilderVarsPtr jarg1_, long jarg2, ConstBuilderConfigPresModelPtr jarg2_);

  public final static native void BuilderVarsPtr_SetClientRenderMode(long jarg1, BuilderVarsPtr jarg1_, boolean jarg2);
  /**
   * Smart pointer to a scoped read-write locker wrapper. The four lock operations forward to the
   * ReadWriteScopedLockerWrapper entries further down. The boolean passed to acquire reaches
   * native code unchanged, and its meaning is defined there.
   */
  public final static native long new_ReadWriteLockerPtr__SWIG_0(long jarg1, ReadWriteScopedLockerWrapper jarg1_);
  public final static native long new_ReadWriteLockerPtr__SWIG_1();
  public final static native long new_ReadWriteLockerPtr__SWIG_2(long jarg1, ReadWriteLockerPtr jarg1_);
  public final static native void delete_ReadWriteLockerPtr(long jarg1);
  public final static native long ReadWriteLockerPtr___ref__(long jarg1, ReadWriteLockerPtr jarg1_);
  public final static native long ReadWriteLockerPtr___deref__(long jarg1, ReadWriteLockerPtr jarg1_);
  public final static native long ReadWriteLockerPtr_Get(long jarg1, ReadWriteLockerPtr jarg1_);
  public final static native void ReadWriteLockerPtr_upgradeToWriter(long jarg1, ReadWriteLockerPtr jarg1_);
  public final static native void ReadWriteLockerPtr_downgradeToReader(long jarg1, ReadWriteLockerPtr jarg1_);
  public final static native void ReadWriteLockerPtr_release(long jarg1, ReadWriteLockerPtr jarg1_);
  public final static native void ReadWriteLockerPtr_acquire(long jarg1, ReadWriteLockerPtr jarg1_, boolean jarg2);
  /**
   * Smart pointer to the permissions callback. When the pointee is a Java subclass connected as a
   * director, IsUserOwnerOrAdmin can re-enter Java through
   * SwigDirector_ApplyShowPermissionsCallback_IsUserOwnerOrAdmin with the same two ints.
   */
  public final static native long new_ApplyShowPermissionsCallbackPtr__SWIG_0(long jarg1, ApplyShowPermissionsCallback jarg1_);
  public final static native long new_ApplyShowPermissionsCallbackPtr__SWIG_1();
  public final static native long new_ApplyShowPermissionsCallbackPtr__SWIG_2(long jarg1, ApplyShowPermissionsCallbackPtr jarg1_);
  public final static native void delete_ApplyShowPermissionsCallbackPtr(long jarg1);
  public final static native long ApplyShowPermissionsCallbackPtr___ref__(long jarg1, ApplyShowPermissionsCallbackPtr jarg1_);
  public final static native long ApplyShowPermissionsCallbackPtr___deref__(long jarg1, ApplyShowPermissionsCallbackPtr jarg1_);
  public final static native long ApplyShowPermissionsCallbackPtr_Get(long jarg1, ApplyShowPermissionsCallbackPtr jarg1_);
  public final static native boolean ApplyShowPermissionsCallbackPtr_IsUserOwnerOrAdmin(long jarg1, ApplyShowPermissionsCallbackPtr jarg1_, int jarg2, int jarg3);
  /**
   * Field accessors reached through a smart pointer to the bootstrap response. Each pair reads or
   * writes one native struct member in place. worldUpdateChunks is a whole TStringVector passed
   * and returned by address, not converted to a Java list.
   */
  public final static native long new_BootstrapSessionActionResponsePtr__SWIG_0(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native long new_BootstrapSessionActionResponsePtr__SWIG_1();
  public final static native long new_BootstrapSessionActionResponsePtr__SWIG_2(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void delete_BootstrapSessionActionResponsePtr(long jarg1);
  public final static native long BootstrapSessionActionResponsePtr___ref__(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native long BootstrapSessionActionResponsePtr___deref__(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native long BootstrapSessionActionResponsePtr_Get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_sheetLocator_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long BootstrapSessionActionResponsePtr_sheetLocator_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_layoutId_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponsePtr_layoutId_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_allowSubscriptions_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponsePtr_allowSubscriptions_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_loadedWorkbook_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponsePtr_loadedWorkbook_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_newSessionId_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponsePtr_newSessionId_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_workbookLocale_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponsePtr_workbookLocale_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_worldUpdateChunks_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, long jarg2, TStringVector jarg2_);
  public final static native long BootstrapSessionActionResponsePtr_worldUpdateChunks_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  public final static native void BootstrapSessionActionResponsePtr_isGuest_set(long jarg1, BootstrapSessionActionResponsePtr jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponsePtr_isGuest_get(long jarg1, BootstrapSessionActionResponsePtr jarg1_);
  /**
   * Smart pointer to the delegate cache. Store takes the value as a long address here, while
   * ServerDelegateCache_Store takes a byte[]. Load returns an address. If the pointee is a Java
   * director, these calls may come back into the SwigDirector_ServerDelegateCache methods.
   */
  public final static native long new_ServerDelegateCachePtr__SWIG_0(long jarg1, ServerDelegateCache jarg1_);
  public final static native long new_ServerDelegateCachePtr__SWIG_1();
  public final static native long new_ServerDelegateCachePtr__SWIG_2(long jarg1, ServerDelegateCachePtr jarg1_);
  public final static native void delete_ServerDelegateCachePtr(long jarg1);
  public final static native long ServerDelegateCachePtr___ref__(long jarg1, ServerDelegateCachePtr jarg1_);
  public final static native long ServerDelegateCachePtr___deref__(long jarg1, ServerDelegateCachePtr jarg1_);
  public final static native long ServerDelegateCachePtr_Get(long jarg1, ServerDelegateCachePtr jarg1_);
  public final static native void ServerDelegateCachePtr_Store(long jarg1, ServerDelegateCachePtr jarg1_, String jarg2, long jarg3);
  public final static native long ServerDelegateCachePtr_Load(long jarg1, ServerDelegateCachePtr jarg1_, String jarg2);
  public final static native void ServerDelegateCachePtr_Drop(long jarg1, ServerDelegateCachePtr jarg1_, String jarg2);
  /**
   * Smart pointer to the debug external cache. VerifyFile and Set forward to the
   * DebugServerBinaryExternalCache entries; the raw object's Get has no forwarding entry here.
   */
  public final static native long new_DebugServerBinaryExternalCachePtr__SWIG_0(long jarg1, DebugServerBinaryExternalCache jarg1_);
  public final static native long new_DebugServerBinaryExternalCachePtr__SWIG_1();
  public final static native long new_DebugServerBinaryExternalCachePtr__SWIG_2(long jarg1, DebugServerBinaryExternalCachePtr jarg1_);
  public final static native void delete_DebugServerBinaryExternalCachePtr(long jarg1);
  public final static native long DebugServerBinaryExternalCachePtr___ref__(long jarg1, DebugServerBinaryExternalCachePtr jarg1_);
  public final static native long DebugServerBinaryExternalCachePtr___deref__(long jarg1, DebugServerBinaryExternalCachePtr jarg1_);
  public final static native long DebugServerBinaryExternalCachePtr_Get(long jarg1, DebugServerBinaryExternalCachePtr jarg1_);
  public final static native boolean DebugServerBinaryExternalCachePtr_VerifyFile(long jarg1, DebugServerBinaryExternalCachePtr jarg1_, String jarg2);
  public final static native void DebugServerBinaryExternalCachePtr_Set(long jarg1, DebugServerBinaryExternalCachePtr jarg1_, String jarg2, String jarg3);
  /**
   * Global functions with no receiver. GetUserDefaultLCID returns a long. Counters_Get looks up a
   * counter by name and returns its address, and GetRegisteredCounterNames returns a raw List of
   * names.
   */
  public final static native long GetUserDefaultLCID();
  public final static native long Counters_Get(String jarg1);
  public final static native List Counters_GetRegisteredCounterNames();
  public final static native void delete_Counters(long jarg1);
  public final static native String DetailedErrorMsg_GetError(long jarg1, DetailedErrorMsg jarg1_);
  public final static native List DetailedErrorMsg_GetDetailsVector(long jarg1, DetailedErrorMsg jarg1_);
  /**
   * Query time limit held as a long field in a native struct. __SWIG_1 is a copy constructor from
   * another ResourceLimits, and the session's SetResourceLimits takes an address of this type.
   */
  public final static native void ResourceLimits_maxQueryTimeMS_set(long jarg1, ResourceLimits jarg1_, long jarg2);
  public final static native long ResourceLimits_maxQueryTimeMS_get(long jarg1, ResourceLimits jarg1_);
  public final static native long new_ResourceLimits__SWIG_0();
  public final static native long new_ResourceLimits__SWIG_1(long jarg1, ResourceLimits jarg1_);
  public final static native void delete_ResourceLimits(long jarg1);
  /**
   * Native size, point and rectangle classes built from ints. TSize has a two-int and a
   * no-argument constructor, while TPoint and TRect require all values. Width and Height are
   * computed natively from the stored rectangle.
   */
  public final static native long new_TSize__SWIG_0(int jarg1, int jarg2);
  public final static native long new_TSize__SWIG_1();
  public final static native void delete_TSize(long jarg1);
  public final static native long new_TPoint(int jarg1, int jarg2);
  public final static native void delete_TPoint(long jarg1);
  public final static native long new_TRect(int jarg1, int jarg2, int jarg3, int jarg4);
  public final static native int TRect_Width(long jarg1, TRect jarg1_);
  public final static native int TRect_Height(long jarg1, TRect jarg1_);
  public final static native void delete_TRect(long jarg1);
  public final static native String WarningMsg_GetTitle(long jarg1, WarningMsg jarg1_);
  public final static native String WarningMsg_GetText(long jarg1, WarningMsg jarg1_);
  /**
   * UseCacheIfAvailable is a native constant read at run time. The device pixel ratio crosses JNI
   * as a Java float, so values such as 1.5 or 2.0 pass without rounding to an int.
   */
  public final static native int SessionContext_UseCacheIfAvailable_get();
  public final static native long SessionContext_GetBuilderVars(long jarg1, SessionContext jarg1_);
  public final static native void SessionContext_SetDevicePixelRatio(long jarg1, SessionContext jarg1_, float jarg2);
  public final static native float SessionContext_GetDevicePixelRatio(long jarg1, SessionContext jarg1_);
  public final static native long new_SessionContext();
  /**
   * GetMutable takes no receiver and returns an address. That address is then passed to
   * SetHTTPRequestID and ClearHTTPRequestID, which store or remove a request id string on that
   * native context.
   */
  public final static native long ThreadContext_GetMutable();
  public final static native void ThreadContext_SetHTTPRequestID(long jarg1, ThreadContext jarg1_, String jarg2);
  public final static native void ThreadContext_ClearHTTPRequestID(long jarg1, ThreadContext jarg1_);
  public final static native String Field_GetCaption(long jarg1, Field jarg1_);
  /**
   * DataValue exposes only its data type as an int here. Values are usually obtained from tuples,
   * vectors or SharedUtil_DataValueFromJson rather than built field by field.
   */
  public final static native int DataValue_GetDataType(long jarg1, DataValue jarg1_);
  public final static native long new_DataValue();
  public final static native void delete_DataValue(long jarg1);
  /**
   * GetDataSource looks a data source up by name string and returns its address. HasField checks a
   * parsed FieldName against this namespace.
   */
  public final static native long Namespace_GetDataSource(long jarg1, Namespace jarg1_, String jarg2);
  public final static native boolean Namespace_HasField(long jarg1, Namespace jarg1_, long jarg2, FieldName jarg2_);
  public final static native long new_Namespace();
  public final static native void delete_Namespace(long jarg1);
  public final static native String QualifiedName_GetFullValue(long jarg1, QualifiedName jarg1_);
  public final static native long new_QualifiedName();
  public final static native void delete_QualifiedName(long jarg1);
  /**
   * ParseGlobal is static: it builds a native FieldName from text and returns its address.
   * __SWIG_1 copies an existing FieldName.
   */
  public final static native long FieldName_ParseGlobal(String jarg1);
  public final static native long new_FieldName__SWIG_0();
  public final static native long new_FieldName__SWIG_1(long jarg1, FieldName jarg1_);
  public final static native void delete_FieldName(long jarg1);
  /**
   * Raw-object versions of the schema, tuple and data source operations that the smart pointers
   * above forward to. The same native code runs whichever route is used.
   */
  public final static native long Schema_GetColumns(long jarg1, Schema jarg1_);
  public final static native long new_Schema();
  public final static native long Tuple_GetDataValue(long jarg1, Tuple jarg1_, long jarg2);
  public final static native long Tuple_GetValues(long jarg1, Tuple jarg1_);
  public final static native boolean DataSource_IsHierarchical(long jarg1, DataSource jarg1_);
  /**
   * The constructor argument is a BigInteger, the Java form used for unsigned 64-bit native
   * values. Values above Long.MAX_VALUE can therefore be passed. Register and Unregister attach
   * and detach the native telemetry object.
   */
  public final static native long new_ServerTelemetry(java.math.BigInteger jarg1);
  public final static native void ServerTelemetry_Register(long jarg1, ServerTelemetry jarg1_);
  public final static native void ServerTelemetry_Unregister(long jarg1, ServerTelemetry jarg1_);
  public final static native void delete_ServerTelemetry(long jarg1);
  /**
   * Base sheet document queries. GetLocator returns the address of a SheetLocator that identifies
   * the sheet in the session calls further down.
   */
  public final static native String BaseSheetDoc_GetName(long jarg1, BaseSheetDoc jarg1_);
  public final static native boolean BaseSheetDoc_IsDashboard(long jarg1, BaseSheetDoc jarg1_);
  public final static native boolean BaseSheetDoc_IsStoryboard(long jarg1, BaseSheetDoc jarg1_);
  public final static native long BaseSheetDoc_GetLocator(long jarg1, BaseSheetDoc jarg1_);
  /**
   * Four locator constructors: name plus int id, name only, copy, and empty. IsEmpty lets callers
   * test a locator before using it. Equals compares two native locators rather than Java
   * references, so two distinct proxies can be equal.
   */
  public final static native long new_SheetLocator__SWIG_0(String jarg1, int jarg2);
  public final static native long new_SheetLocator__SWIG_1(String jarg1);
  public final static native long new_SheetLocator__SWIG_2(long jarg1, SheetLocator jarg1_);
  public final static native long new_SheetLocator__SWIG_3();
  public final static native void delete_SheetLocator(long jarg1);
  /**
   * Each accessor returns a fresh Java String or int from the native locator. ToString gives its
   * text form, and LUID returns the int id passed to the two-argument constructor.
   */
  public final static native String SheetLocator_Sheetname(long jarg1, SheetLocator jarg1_);
  public final static native int SheetLocator_LUID(long jarg1, SheetLocator jarg1_);
  public final static native String SheetLocator_SheetnameTODO(long jarg1, SheetLocator jarg1_);
  public final static native boolean SheetLocator_Equals(long jarg1, SheetLocator jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native boolean SheetLocator_IsEmpty(long jarg1, SheetLocator jarg1_);
  public final static native String SheetLocator_ToString(long jarg1, SheetLocator jarg1_);
  /**
   * Worksheet-specific queries. GetNamespace and GetVizLayoutOptions return addresses for use with
   * the Namespace and VizLayoutOptions entries.
   */
  public final static native String WorksheetDoc_GetPrimaryDataSourceName(long jarg1, WorksheetDoc jarg1_);
  public final static native long WorksheetDoc_GetNamespace(long jarg1, WorksheetDoc jarg1_);
  public final static native long WorksheetDoc_GetVizLayoutOptions(long jarg1, WorksheetDoc jarg1_);
  /**
   * These take only a WorksheetDoc and no WorksheetUtils receiver, so they act as static helpers.
   * new_WorksheetUtils and delete_WorksheetUtils exist but are not needed to call them.
   */
  public final static native boolean WorksheetUtils_IsUserSpecific(long jarg1, WorksheetDoc jarg1_);
  public final static native boolean WorksheetUtils_HasTransientDataResults(long jarg1, WorksheetDoc jarg1_);
  public final static native long new_WorksheetUtils();
  public final static native void delete_WorksheetUtils(long jarg1);
  public final static native long DashboardDoc_CopyVLO(long jarg1, DashboardDoc jarg1_);
  /**
   * Setters and getters on native layout options. SetShowWatermark and SetShowOverlay take strings
   * rather than booleans, and SetWatermarkMargin takes a long. The min and max size getters return
   * ints.
   */
  public final static native void VizLayoutOptions_SetHasTitle(long jarg1, VizLayoutOptions jarg1_, boolean jarg2);
  public final static native void VizLayoutOptions_SetHasCaption(long jarg1, VizLayoutOptions jarg1_, boolean jarg2);
  public final static native int VizLayoutOptions_GetMinWidth(long jarg1, VizLayoutOptions jarg1_);
  public final static native int VizLayoutOptions_GetMinHeight(long jarg1, VizLayoutOptions jarg1_);
  public final static native int VizLayoutOptions_GetMaxWidth(long jarg1, VizLayoutOptions jarg1_);
  public final static native int VizLayoutOptions_GetMaxHeight(long jarg1, VizLayoutOptions jarg1_);
  public final static native void VizLayoutOptions_SetServerQFPermission(long jarg1, VizLayoutOptions jarg1_, boolean jarg2);
  public final static native void VizLayoutOptions_SetShowWatermark(long jarg1, VizLayoutOptions jarg1_, String jarg2);
  public final static native void VizLayoutOptions_SetWatermarkMargin(long jarg1, VizLayoutOptions jarg1_, long jarg2);
  public final static native void VizLayoutOptions_SetShowOverlay(long jarg1, VizLayoutOptions jarg1_, String jarg2);
  public final static native long new_VizLayoutOptions();
  public final static native void delete_VizLayoutOptions(long jarg1);
  /**
   * Region rectangles are built from a TRect: __SWIG_0 adds an int, __SWIG_1 uses the rectangle
   * alone, and __SWIG_2 adds an int and a FieldNameVec. The r and fns field accessors read and
   * write those same members.
   */
  public final static native long new_WorksheetRegionRect__SWIG_0(long jarg1, TRect jarg1_, int jarg2);
  public final static native long new_WorksheetRegionRect__SWIG_1(long jarg1, TRect jarg1_);
  public final static native long new_WorksheetRegionRect__SWIG_2(long jarg1, TRect jarg1_, int jarg2, long jarg3, FieldNameVec jarg3_);
  public final static native void WorksheetRegionRect_r_set(long jarg1, WorksheetRegionRect jarg1_, int jarg2);
  public final static native int WorksheetRegionRect_r_get(long jarg1, WorksheetRegionRect jarg1_);
  public final static native void WorksheetRegionRect_fns_set(long jarg1, WorksheetRegionRect jarg1_, long jarg2, FieldNameVec jarg2_);
  public final static native long WorksheetRegionRect_fns_get(long jarg1, WorksheetRegionRect jarg1_);
  /**
   * IsLegendRegion is computed natively from the region's state. WorksheetRegionRect_SWIGUpcast
   * further down converts its address for calls that expect the base type.
   */
  public final static native boolean WorksheetRegionRect_IsLegendRegion(long jarg1, WorksheetRegionRect jarg1_);
  public final static native void delete_WorksheetRegionRect(long jarg1);
  /**
   * A directly constructible builder config model whose address can be wrapped by the
   * builder-config smart pointer constructors.
   */
  public final static native long new_BuilderConfigPresModel();
  public final static native void BuilderConfigPresModel_SetIsRenderCapable(long jarg1, BuilderConfigPresModel jarg1_, boolean jarg2);
  /**
   * Named counter objects. new_Counter takes the name, and Get returns the current value as a long
   * read on each call.
   */
  public final static native long new_Counter(String jarg1);
  public final static native long Counter_Get(long jarg1, Counter jarg1_);
  public final static native void delete_Counter(long jarg1);
  /**
   * Three global values read with no arguments. Each returns a long fetched from the library on
   * every call, so successive reads can differ.
   */
  public final static native long SharedSessionsLoadWorkbookTotalHits_get();
  public final static native long SharedSessionsTransitionsToPrivateSessionData_get();
  public final static native long SharedSessionsFullPossibleCandidateHits_get();
  /**
   * Metrics output sink with a string-argument or no-argument constructor. SetRowDefinition
   * reports success as a boolean. The root context id is an unsigned 64-bit value carried in a
   * BigInteger.
   */
  public final static native long new_MetricsOutput__SWIG_0(String jarg1);
  public final static native long new_MetricsOutput__SWIG_1();
  public final static native void MetricsOutput_WriteHeader(long jarg1, MetricsOutput jarg1_);
  public final static native void MetricsOutput_SetRootContextId(long jarg1, MetricsOutput jarg1_, java.math.BigInteger jarg2);
  public final static native boolean MetricsOutput_SetRowDefinition(long jarg1, MetricsOutput jarg1_, String jarg2);
  public final static native void MetricsOutput_Register(long jarg1, MetricsOutput jarg1_);
  public final static native void MetricsOutput_Unregister(long jarg1, MetricsOutput jarg1_);
  /**
   * Metrics bit masks are unsigned 64-bit values passed as BigInteger.
   * GetMetricsBitsFromMnemonicList turns a string of mnemonics into such a mask computed natively.
   */
  public final static native java.math.BigInteger MetricsScopeBits_ElapsedTime_get();
  public final static native java.math.BigInteger MetricsBitsUtils_GetMetricsBitsFromMnemonicList(String jarg1);
  public final static native long new_MetricsBitsUtils();
  public final static native void delete_MetricsBitsUtils(long jarg1);
  /**
   * Create has a boolean overload and an overload taking a parent id; both return a new context id
   * as a BigInteger. The constructor takes two such ids. Attach and Detach bind the native context
   * to the thread making the call.
   */
  public final static native java.math.BigInteger MetricsContext_Create__SWIG_0(boolean jarg1);
  public final static native java.math.BigInteger MetricsContext_Create__SWIG_1(java.math.BigInteger jarg1);
  public final static native long new_MetricsContext(java.math.BigInteger jarg1, java.math.BigInteger jarg2);
  public final static native void MetricsContext_OpenScope(long jarg1, MetricsContext jarg1_);
  public final static native void MetricsContext_Close(long jarg1, MetricsContext jarg1_);
  public final static native boolean MetricsContext_IsEnabled(long jarg1, MetricsContext jarg1_);
  public final static native void MetricsContext_SetName(long jarg1, MetricsContext jarg1_, String jarg2);
  public final static native void MetricsContext_AttachToThread(long jarg1, MetricsContext jarg1_);
  public final static native void MetricsContext_DetachFromThread(long jarg1, MetricsContext jarg1_);
  /**
   * Context and parent ids come back as BigInteger, so ids at or above 2^63, which would be
   * negative as a Java long, keep their correct positive value.
   */
  public final static native java.math.BigInteger MetricsContext_GetContextId(long jarg1, MetricsContext jarg1_);
  public final static native java.math.BigInteger MetricsContext_GetParentContextId(long jarg1, MetricsContext jarg1_);
  public final static native void MetricsContext_AddAttribute(long jarg1, MetricsContext jarg1_, String jarg2, String jarg3);
  public final static native void delete_MetricsContext(long jarg1);
  /**
   * A scope is opened from a MetricsValue, with or without a BigInteger of bits. IsOpen reports
   * its state after Close. Emit records a pair of values, each passed as address plus proxy.
   */
  public final static native long new_MetricsScope__SWIG_0(long jarg1, MetricsValue jarg1_, java.math.BigInteger jarg2);
  public final static native long new_MetricsScope__SWIG_1(long jarg1, MetricsValue jarg1_);
  public final static native void MetricsScope_Close(long jarg1, MetricsScope jarg1_);
  public final static native boolean MetricsScope_IsOpen(long jarg1, MetricsScope jarg1_);
  public final static native void MetricsScope_Emit(long jarg1, MetricsScope jarg1_, long jarg2, MetricsValue jarg2_, long jarg3, MetricsValue jarg3_);
  public final static native void delete_MetricsScope(long jarg1);
  /**
   * MetricsValue wraps either a string or a double, chosen by which constructor overload is
   * called.
   */
  public final static native long new_MetricsValue__SWIG_0(String jarg1);
  public final static native long new_MetricsValue__SWIG_1(double jarg1);
  public final static native void delete_MetricsValue(long jarg1);
  /**
   * GetInstance returns the address of the manager. SetBits returns a BigInteger mask and
   * ClearBits returns nothing; both take the bits to change as an unsigned 64-bit BigInteger.
   */
  public final static native java.math.BigInteger MetricsManager_SetBits(long jarg1, MetricsManager jarg1_, java.math.BigInteger jarg2);
  public final static native void MetricsManager_ClearBits(long jarg1, MetricsManager jarg1_, java.math.BigInteger jarg2);
  public final static native long MetricsManager_GetInstance();
  public final static native long new_MetricsManager();
  public final static native void delete_MetricsManager(long jarg1);
  /**
   * Raw builder-variables operations matching the BuilderVarsPtr forwards above. The config
   * argument again has to be the const pointer type.
   */
  public final static native void BuilderVars_SetBuilderConfig(long jarg1, BuilderVars jarg1_, long jarg2, ConstBuilderConfigPresModelPtr jarg2_);
  public final static native void BuilderVars_SetClientRenderMode(long jarg1, BuilderVars jarg1_, boolean jarg2);
  public final static native long new_BuilderVars();
  /**
   * List separator lookup with a long argument or none. The application version getters come in
   * boolean and no-argument forms, where the no-argument forms leave the choice to the native
   * default.
   */
  public final static native String L18N_GetListSeparator__SWIG_0(long jarg1);
  public final static native String L18N_GetListSeparator__SWIG_1();
  public final static native String GetAppBuildVersion();
  public final static native String GetAppProductVersion__SWIG_0(boolean jarg1);
  public final static native String GetAppProductVersion__SWIG_1();
  public final static native String GetAppExternalVersion__SWIG_0(boolean jarg1);
  public final static native String GetAppExternalVersion__SWIG_1();
  /**
   * Native error-code constants read at run time as ints; each call crosses JNI.
   */
  public final static native int WERR_SITE_CAPACITY_EXCEEDED_get();
  public final static native int WERR_SITE_TRIAL_EXPIRED_get();
  public final static native int WERR_WB_NO_OVERWRITE_get();
  public final static native int WERR_EXTRACT_APPEND_FILE_ACCESS_get();
  public final static native int WERR_UNKNOWN_get();
  /**
   * A pair of an option table and a boolean. first_set and first_get work through
   * StringOptionTable addresses, while second is a plain boolean field.
   */
  public final static native long new_StringOptionTableBoolPair__SWIG_0();
  public final static native long new_StringOptionTableBoolPair__SWIG_1(long jarg1, StringOptionTable jarg1_, boolean jarg2);
  public final static native long new_StringOptionTableBoolPair__SWIG_2(long jarg1, StringOptionTableBoolPair jarg1_);
  public final static native void StringOptionTableBoolPair_first_set(long jarg1, StringOptionTableBoolPair jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native long StringOptionTableBoolPair_first_get(long jarg1, StringOptionTableBoolPair jarg1_);
  public final static native void StringOptionTableBoolPair_second_set(long jarg1, StringOptionTableBoolPair jarg1_, boolean jarg2);
  public final static native boolean StringOptionTableBoolPair_second_get(long jarg1, StringOptionTableBoolPair jarg1_);
  public final static native void delete_StringOptionTableBoolPair(long jarg1);
  /**
   * Vector of option tables with the usual container API. VQLSession CreateMappingKeychainFromFile
   * accepts an address of this type.
   */
  public final static native long new_StringOptionTableVector__SWIG_0();
  public final static native long new_StringOptionTableVector__SWIG_1(long jarg1);
  public final static native long StringOptionTableVector__Size(long jarg1, StringOptionTableVector jarg1_);
  public final static native long StringOptionTableVector_capacity(long jarg1, StringOptionTableVector jarg1_);

    public final static native void StringOptionTableVector_reserve(long jarg1, StringOptionTableVector jarg1_, long jarg2);
    public final static native boolean StringOptionTableVector_isEmpty(long jarg1, StringOptionTableVector jarg1_);
    public final static native void StringOptionTableVector_clear(long jarg1, StringOptionTableVector jarg1_);
    public final static native void StringOptionTableVector_add(long jarg1, StringOptionTableVector jarg1_, long jarg2, StringOptionTable jarg2_);
    public final static native void StringOptionTableVector_push(long jarg1, StringOptionTableVector jarg1_, long jarg2, StringOptionTable jarg2_);
    public final static native long StringOptionTableVector_get(long jarg1, StringOptionTableVector jarg1_, int jarg2);
    public final static native void StringOptionTableVector_set(long jarg1, StringOptionTableVector jarg1_, int jarg2, long jarg3, StringOptionTable jarg3_);
    public final static native void delete_StringOptionTableVector(long jarg1);
    /**
     * Vector whose elements are option-table-and-boolean pairs, each passed as address plus proxy.
     */
    public final static native long new_RefreshValidatorFilterVector__SWIG_0();
    public final static native long new_RefreshValidatorFilterVector__SWIG_1(long jarg1);
    public final static native long RefreshValidatorFilterVector__Size(long jarg1, RefreshValidatorFilterVector jarg1_);
    public final static native long RefreshValidatorFilterVector_capacity(long jarg1, RefreshValidatorFilterVector jarg1_);
    public final static native void RefreshValidatorFilterVector_reserve(long jarg1, RefreshValidatorFilterVector jarg1_, long jarg2);
    public final static native boolean RefreshValidatorFilterVector_isEmpty(long jarg1, RefreshValidatorFilterVector jarg1_);
    public final static native void RefreshValidatorFilterVector_clear(long jarg1, RefreshValidatorFilterVector jarg1_);
    public final static native void RefreshValidatorFilterVector_add(long jarg1, RefreshValidatorFilterVector jarg1_, long jarg2, StringOptionTableBoolPair jarg2_);
    public final static native void RefreshValidatorFilterVector_push(long jarg1, RefreshValidatorFilterVector jarg1_, long jarg2, StringOptionTableBoolPair jarg2_);
    public final static native long RefreshValidatorFilterVector_get(long jarg1, RefreshValidatorFilterVector jarg1_, int jarg2);
    public final static native void RefreshValidatorFilterVector_set(long jarg1, RefreshValidatorFilterVector jarg1_, int jarg2, long jarg3, StringOptionTableBoolPair jarg3_);
    public final static native void delete_RefreshValidatorFilterVector(long jarg1);
    /**
     * Smart pointer to the filters controller. SearchFilter and GetFilter forward to the raw
     * FiltersController entries. The two SearchFilterAndGetIndices overloads differ only by the
     * trailing string, which __SWIG_1 leaves out.
     */
    public final static native long new_FiltersControllerPtr__SWIG_0(long jarg1, FiltersController jarg1_);
    public final static native long new_FiltersControllerPtr__SWIG_1();
    public final static native long new_FiltersControllerPtr__SWIG_2(long jarg1, FiltersControllerPtr jarg1_);
    public final static native void delete_FiltersControllerPtr(long jarg1);
    public final static native long FiltersControllerPtr___ref__(long jarg1, FiltersControllerPtr jarg1_);
    public final static native long FiltersControllerPtr___deref__(long jarg1, FiltersControllerPtr jarg1_);
    public final static native long FiltersControllerPtr_Get(long jarg1, FiltersControllerPtr jarg1_);
    public final static native long FiltersControllerPtr_SearchFilter(long jarg1, FiltersControllerPtr jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5);
    public final static native long FiltersControllerPtr_GetFilter(long jarg1, FiltersControllerPtr jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_);
    public final static native long FiltersControllerPtr_SearchFilterAndGetIndices__SWIG_0(long jarg1, FiltersControllerPtr jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5, long jarg6, IntList jarg6_, String jarg7);
    public final static native long FiltersControllerPtr_SearchFilterAndGetIndices__SWIG_1(long jarg1, FiltersControllerPtr jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5, long jarg6, IntList jarg6_);
    /**
     * Smart pointer to a server filter with only the basic construction and access entries. Its
     * content is turned into JSON by the SharedUtil entries near the end.
     */
    public final static native long new_ServerFilterPtr__SWIG_0(long jarg1, ServerFilter jarg1_);
    public final static native long new_ServerFilterPtr__SWIG_1();
    public final static native long new_ServerFilterPtr__SWIG_2(long jarg1, ServerFilterPtr jarg1_);
    public final static native void delete_ServerFilterPtr(long jarg1);
    public final static native long ServerFilterPtr___ref__(long jarg1, ServerFilterPtr jarg1_);
    public final static native long ServerFilterPtr___deref__(long jarg1, ServerFilterPtr jarg1_);
    public final static native long ServerFilterPtr_Get(long jarg1, ServerFilterPtr jarg1_);
    /**
     * Smart pointer to a server table. IsSelected takes a Column, while GetData and GetActualSize
     * return a rows address and a long count. These forward to the ServerTable entries.
     */
    public final static native long new_ServerTablePtr__SWIG_0(long jarg1, ServerTable jarg1_);
    public final static native long new_ServerTablePtr__SWIG_1();
    public final static native long new_ServerTablePtr__SWIG_2(long jarg1, ServerTablePtr jarg1_);
    public final static native void delete_ServerTablePtr(long jarg1);
    public final static native long ServerTablePtr___ref__(long jarg1, ServerTablePtr jarg1_);
    public final static native long ServerTablePtr___deref__(long jarg1, ServerTablePtr jarg1_);
    public final static native long ServerTablePtr_Get(long jarg1, ServerTablePtr jarg1_);
    public final static native long ServerTablePtr_GetSchema(long jarg1, ServerTablePtr jarg1_);
    public final static native boolean ServerTablePtr_IsSelected(long jarg1, ServerTablePtr jarg1_, long jarg2, Column jarg2_);
    public final static native long ServerTablePtr_GetData(long jarg1, ServerTablePtr jarg1_);
    public final static native long ServerTablePtr_GetActualSize(long jarg1, ServerTablePtr jarg1_);
    /**
     * List of server-table smart pointers with the usual container API.
     */
    public final static native long new_ServerTableList__SWIG_0();
    public final static native long new_ServerTableList__SWIG_1(long jarg1);
    public final static native long ServerTableList__Size(long jarg1, ServerTableList jarg1_);
    public final static native long ServerTableList_capacity(long jarg1, ServerTableList jarg1_);
    public final static native void ServerTableList_reserve(long jarg1, ServerTableList jarg1_, long jarg2);
    public final static native boolean ServerTableList_isEmpty(long jarg1, ServerTableList jarg1_);
    public final static native void ServerTableList_clear(long jarg1, ServerTableList jarg1_);
    public final static native void ServerTableList_add(long jarg1, ServerTableList jarg1_, long jarg2, ServerTablePtr jarg2_);
    public final static native void ServerTableList_push(long jarg1, ServerTableList jarg1_, long jarg2, ServerTablePtr jarg2_);
    public final static native long ServerTableList_get(long jarg1, ServerTableList jarg1_, int jarg2);
    public final static native void ServerTableList_set(long jarg1, ServerTableList jarg1_, int jarg2, long jarg3, ServerTablePtr jarg3_);
    public final static native void delete_ServerTableList(long jarg1);
    /**
     * Vector of server table rows. Each row holds a tuple pointer and a vector of display strings,
     * accessed through the ServerTableRow entries.
     */
    public final static native long new_ServerTableRows__SWIG_0();
    public final static native long new_ServerTableRows__SWIG_1(long jarg1);
    public final static native long ServerTableRows__Size(long jarg1, ServerTableRows jarg1_);
    public final static native long ServerTableRows_capacity(long jarg1, ServerTableRows jarg1_);
    public final static native void ServerTableRows_reserve(long jarg1, ServerTableRows jarg1_, long jarg2);
    public final static native boolean ServerTableRows_isEmpty(long jarg1, ServerTableRows jarg1_);
    public final static native void ServerTableRows_clear(long jarg1, ServerTableRows jarg1_);
    public final static native void ServerTableRows_add(long jarg1, ServerTableRows jarg1_, long jarg2, ServerTableRow jarg2_);
    public final static native void ServerTableRows_push(long jarg1, ServerTableRows jarg1_, long jarg2, ServerTableRow jarg2_);
    public final static native long ServerTableRows_get(long jarg1, ServerTableRows jarg1_, int jarg2);
    public final static native void ServerTableRows_set(long jarg1, ServerTableRows jarg1_, int jarg2, long jarg3, ServerTableRow jarg3_);
    public final static native void delete_ServerTableRows(long jarg1);
    /**
     * Smart pointer to a VQL session. Nearly every VQLSession entry further down has a counterpart
     * here that goes through the pointer. GetErrors and GetWarnings return list addresses usable
     * with DetailedErrorMsgList and WarningMsgList.
     */
    public final static native long new_VQLSessionPtr__SWIG_0(long jarg1, VQLSession jarg1_);
    public final static native long new_VQLSessionPtr__SWIG_1();
    public final static native long new_VQLSessionPtr__SWIG_2(long jarg1, VQLSessionPtr jarg1_);
    public final static native void delete_VQLSessionPtr(long jarg1);
    public final static native long VQLSessionPtr___ref__(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr___deref__(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_Get(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetErrors(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetWarnings(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetSessionContext(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetResourceLimits(long jarg1, VQLSessionPtr jarg1_);
    public final static native void VQLSessionPtr_SetResourceLimits(long jarg1, VQLSessionPtr jarg1_, long jarg2, ResourceLimits jarg2_);
    /**
     * ClearState here takes the pointer as receiver, while VQLSession_ClearState has no receiver
     * at all. __SWIG_1 omits the int argument.
     */
    public final static native void VQLSessionPtr_ClearState__SWIG_0(long jarg1, VQLSessionPtr jarg1_, int jarg2);
    public final static native void VQLSessionPtr_ClearState__SWIG_1(long jarg1, VQLSessionPtr jarg1_);
    /**
     * The workbook load overloads differ by a trailing TStringVector, which __SWIG_1 leaves out.
     * Both take two strings first.
     */
    public final static native void VQLSessionPtr_LoadWorkbookFromFile__SWIG_0(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, long jarg4, TStringVector jarg4_);
    public final static native void VQLSessionPtr_LoadWorkbookFromFile__SWIG_1(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    public final static native void VQLSessionPtr_RevertWorkbook(long jarg1, VQLSessionPtr jarg1_);
    public final static native String VQLSessionPtr_SaveWorkbook(long jarg1, VQLSessionPtr jarg1_);
    /**
     * The save mode is a plain int. The VQLSession_Save_*_get entries return int values under
     * matching names. __SWIG_1 omits the mode.
     */
    public final static native void VQLSessionPtr_SaveWorkbookFile__SWIG_0(long jarg1, VQLSessionPtr jarg1_, String jarg2, int jarg3);
    public final static native void VQLSessionPtr_SaveWorkbookFile__SWIG_1(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    /**
     * Session attributes are string to string. HasAttribute lets a caller tell a missing key apart
     * from whatever GetAttribute returns for it.
     */
    public final static native void VQLSessionPtr_SetAttribute(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    public final static native String VQLSessionPtr_GetAttribute(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native boolean VQLSessionPtr_HasAttribute(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    /**
     * Data source creation and reset through the session. NewDatasourceFromFile and
     * CreateDatasourceXMLFromExtractFile return strings built natively, and SaveDataSourceFile
     * again has an int mode overload and one without it.
     */
    public final static native void VQLSessionPtr_NewDataSourceFromDataServer(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    public final static native String VQLSessionPtr_NewDatasourceFromFile(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, String jarg4);
    public final static native String VQLSessionPtr_CreateDatasourceXMLFromExtractFile(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    public final static native void VQLSessionPtr_SaveDataSourceFile__SWIG_0(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, int jarg4);
    public final static native void VQLSessionPtr_SaveDataSourceFile__SWIG_1(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    public final static native void VQLSessionPtr_ResetDataSource(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native void VQLSessionPtr_ResetQueryCacheTimestamp(long jarg1, VQLSessionPtr jarg1_);
    /**
     * RefreshCachedData takes an int and optionally a boolean; __SWIG_1 omits the boolean.
     * ResetQueryCacheTimestamp takes no arguments.
     */
    public final static native void VQLSessionPtr_RefreshCachedData__SWIG_0(long jarg1, VQLSessionPtr jarg1_, int jarg2, boolean jarg3);
    public final static native void VQLSessionPtr_RefreshCachedData__SWIG_1(long jarg1, VQLSessionPtr jarg1_, int jarg2);
    public final static native String VQLSessionPtr_SaveCustomizedView(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    /**
     * Output writers that take path-like strings. WriteSnapshot additionally takes a TSize passed
     * as address plus proxy.
     */
    public final static native void VQLSessionPtr_WriteThumbnail(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, String jarg4, boolean jarg5);
    public final static native void VQLSessionPtr_WriteResourceThumbnail(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, String jarg4);
    public final static native void VQLSessionPtr_WriteSnapshot(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, TSize jarg5_);
    public final static native long VQLSessionPtr_ComputeMetadata(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native String VQLSessionPtr_SaveSharedViews(long jarg1, VQLSessionPtr jarg1_);
    /**
     * Sheet lookup by SheetLocator. Each lookup returns an address, and HasSheet and HasBaseSheet
     * let a caller check for a sheet before asking for it.
     */
    public final static native long VQLSessionPtr_NewSheet(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_HasSheet(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native long VQLSessionPtr_GetSheet(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native void VQLSessionPtr_SetActiveSheet(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native long VQLSessionPtr_GetActiveSheet(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_HasBaseSheet(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native long VQLSessionPtr_GetBaseSheet(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    /**
     * Converts between published and current locators in both directions, returning a new locator
     * address for each call.
     */
    public final static native long VQLSessionPtr_GetCurrentSheetLocatorFromPublishedSheetLocator(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native long VQLSessionPtr_GetPublishedSheetLocatorFromCurrentSheetLocator(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native long VQLSessionPtr_GetSheetLocator(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_);
    public final static native long VQLSessionPtr_GetFirstSheetLocator(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_);
    /**
     * Sheet attribute access is overloaded on how the sheet is named: by BaseSheetDoc or by
     * SheetLocator. SetSheetAttribute__SWIG_2 instead takes a bare long with no proxy after the
     * document.
     */
    public final static native String VQLSessionPtr_GetSheetAttribute__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_, String jarg3);
    public final static native String VQLSessionPtr_GetSheetAttribute__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, String jarg3);
    public final static native void VQLSessionPtr_SetSheetAttribute__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_, String jarg3, String jarg4);
    public final static native void VQLSessionPtr_SetSheetAttribute__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, String jarg3, String jarg4);
    public final static native void VQLSessionPtr_SetSheetAttribute__SWIG_2(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_, long jarg3);
    /**
     * The filters controller address returned here is used with the FiltersController entries.
     * IsWorkbookModified and HandleWorkbookSaved report and update the session's saved state.
     */
    public final static native long VQLSessionPtr_GetFiltersController(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_IsWorkbookModified(long jarg1, VQLSessionPtr jarg1_);
    public final static native void VQLSessionPtr_HandleWorkbookSaved(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    /**
     * Layout and view references, each returned as an address. HasLayout checks by layout id
     * string before GetLayoutReference is used.
     */
    public final static native long VQLSessionPtr_NewLayoutIfDoesntExist(long jarg1, VQLSessionPtr jarg1_, long jarg2, BaseSheetDoc jarg2_);
    public final static native long VQLSessionPtr_GetLayoutReference(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native long VQLSessionPtr_GetViewReference(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_);
    public final static native boolean VQLSessionPtr_HasLayout(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native long VQLSessionPtr_GetSheetInfoModel(long jarg1, VQLSessionPtr jarg1_);
    /**
     * Connection check against an option table; __SWIG_1 omits the boolean.
     * CreateMappingKeychainFromFile returns a string built from a file and a vector of option
     * tables.
     */
    public final static native boolean VQLSessionPtr_CheckConnection__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, StringOptionTable jarg2_, boolean jarg3);
    public final static native boolean VQLSessionPtr_CheckConnection__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, StringOptionTable jarg2_);
    public final static native String VQLSessionPtr_CreateMappingKeychainFromFile(long jarg1, VQLSessionPtr jarg1_, String jarg2, long jarg3, StringOptionTableVector jarg3_);
    public final static native String VQLSessionPtr_GetCommandName(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);
    /**
     * World update overloads with one or two booleans. The Serialized forms return a raw List
     * instead of an address.
     */
    public final static native long VQLSessionPtr_GetWorldUpdate__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3);
    public final static native long VQLSessionPtr_GetWorldUpdate__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3, boolean jarg4);
    public final static native List VQLSessionPtr_GetWorldUpdateSerialized__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3);
    public final static native List VQLSessionPtr_GetWorldUpdateSerialized__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3, boolean jarg4);
    /**
     * Locale and language are set by string. The three Is* flags read the session's mode.
     */
    public final static native void VQLSessionPtr_PresetLocale(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native void VQLSessionPtr_SetLanguage(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    public final static native boolean VQLSessionPtr_IsAuthoring(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_IsMetricsView(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_IsAdminView(long jarg1, VQLSessionPtr jarg1_);
    public final static native void VQLSessionPtr_SetUserName(long jarg1, VQLSessionPtr jarg1_, String jarg2);
    /**
     * GetPersistableKeychain takes a boolean and an int and returns a string. GetSessionKey
     * returns the address of a SessionKey whose fields are read through the SessionKey entries.
     */
    public final static native String VQLSessionPtr_GetPersistableKeychain(long jarg1, VQLSessionPtr jarg1_, boolean jarg2, int jarg3);
    public final static native long VQLSessionPtr_GetSessionKey(long jarg1, VQLSessionPtr jarg1_);
    public final static native void VQLSessionPtr_RefreshData(long jarg1, VQLSessionPtr jarg1_);
    /**
     * CloneAndRecreateData takes a locker smart pointer and optionally a boolean, and returns a
     * boolean result. GetLocker returns the session's own locker address.
     */
    public final static native boolean VQLSessionPtr_CloneAndRecreateData__SWIG_0(long jarg1, VQLSessionPtr jarg1_, long jarg2, ReadWriteLockerPtr jarg2_, boolean jarg3);
    public final static native boolean VQLSessionPtr_CloneAndRecreateData__SWIG_1(long jarg1, VQLSessionPtr jarg1_, long jarg2, ReadWriteLockerPtr jarg2_);
    public final static native long VQLSessionPtr_GetLocker(long jarg1, VQLSessionPtr jarg1_);
    /**
     * State queries about shared data, newness and clear-session retention. GetServerTempFileOwner
     * and GetServerMementos return addresses for the entries of those types.
     */
    public final static native boolean VQLSessionPtr_IsUsingSharedSessionData(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_IsNew(long jarg1, VQLSessionPtr jarg1_);
    public final static native boolean VQLSessionPtr_ShouldKeepOnClearSession(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetServerTempFileOwner(long jarg1, VQLSessionPtr jarg1_);
    public final static native long VQLSessionPtr_GetServerMementos(long jarg1, VQLSessionPtr jarg1_);
    /**
     * Through the pointer these attribute-name getters take a receiver, while their VQLSession
     * counterparts take none. Each returns a string from the library.
     */
    public final static native String VQLSessionPtr_attrApplyCustomizedViews_get(long jarg1, VQLSessionPtr jarg1_);
    public final static native String VQLSessionPtr_attrCVData_get(long jarg1, VQLSessionPtr jarg1_);
    public final static native String VQLSessionPtr_attrDisableSharedSessions_get(long jarg1, VQLSessionPtr jarg1_);
    /**
     * Smart pointer to a worksheet image. Its methods forward to the WorksheetImage entries
     * further down. Dirty regions can be collected, read as a list address and cleared.
     */
    public final static native long new_WorksheetImagePtr__SWIG_0(long jarg1, WorksheetImage jarg1_);
    public final static native long new_WorksheetImagePtr__SWIG_1();
    public final static native long new_WorksheetImagePtr__SWIG_2(long jarg1, WorksheetImagePtr jarg1_);
    public final static native void delete_WorksheetImagePtr(long jarg1);
    public final static native long WorksheetImagePtr___ref__(long jarg1, WorksheetImagePtr jarg1_);
    public final static native long WorksheetImagePtr___deref__(long jarg1, WorksheetImagePtr jarg1_);
    public final static native long WorksheetImagePtr_Get(long jarg1, WorksheetImagePtr jarg1_);
    public final static native void WorksheetImagePtr_ClearActionURLsToLaunch(long jarg1, WorksheetImagePtr jarg1_);
    public final static native void WorksheetImagePtr_ClearDirtyRegions(long jarg1, WorksheetImagePtr jarg1_);
    public final static native void WorksheetImagePtr_CollectDirtyRegions(long jarg1, WorksheetImagePtr jarg1_);
    /**
     * DoQuickSort takes one boolean. GetFieldNameId maps a FieldNameVec to an int id. GetPageNames
     * returns a raw List, and GetPageNumber returns a long.
     */
    public final static native void WorksheetImagePtr_DoQuickSort(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2);
    public final static native long WorksheetImagePtr_GetActionURLsToLaunch(long jarg1, WorksheetImagePtr jarg1_);
    public final static native long WorksheetImagePtr_GetDirtyRegions(long jarg1, WorksheetImagePtr jarg1_);
    public final static native long WorksheetImagePtr_GetDirtyRegionsRef(long jarg1, WorksheetImagePtr jarg1_);
    public final static native String WorksheetImagePtr_GetDragSelectUbertip(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_);
    public final static native int WorksheetImagePtr_GetFieldNameId(long jarg1, WorksheetImagePtr jarg1_, long jarg2, FieldNameVec jarg2_);
    public final static native long WorksheetImagePtr_GetLayoutManager(long jarg1, WorksheetImagePtr jarg1_);
    public final static native List WorksheetImagePtr_GetPageNames(long jarg1, WorksheetImagePtr jarg1_);
    public final static native long WorksheetImagePtr_GetPageNumber(long jarg1, WorksheetImagePtr jarg1_);
    /**
     * Each trailing default argument gets its own entry: __SWIG_0 takes four booleans after the
     * region, __SWIG_1 three, down to __SWIG_4 with none. The native side fills the missing ones
     * with its defaults.
     */
    public final static native String WorksheetImagePtr_GetRegionTooltip__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4, boolean jarg5, boolean jarg6);
    public final static native String WorksheetImagePtr_GetRegionTooltip__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4, boolean jarg5);

  public final static native String WorksheetImagePtr_GetRegionTooltip__SWIG_2(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4);
  public final static native String WorksheetImagePtr_GetRegionTooltip__SWIG_3(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3);
  public final static native String WorksheetImagePtr_GetRegionTooltip__SWIG_4(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_);
  /**
   * Underlying data overloads: __SWIG_0 takes a long, a boolean and a TPoint, __SWIG_1 drops the
   * point and __SWIG_2 keeps only the long.
   */
  public final static native long WorksheetImagePtr_GetUnderlyingData__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, long jarg2, boolean jarg3, long jarg4, TPoint jarg4_);
  public final static native long WorksheetImagePtr_GetUnderlyingData__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, long jarg2, boolean jarg3);
  public final static native long WorksheetImagePtr_GetUnderlyingData__SWIG_2(long jarg1, WorksheetImagePtr jarg1_, long jarg2);
  /**
   * The as-file overloads shorten from the end: __SWIG_0 has two booleans, a TPoint and two
   * strings, and each higher suffix drops one more trailing argument, down to __SWIG_4 with a
   * single boolean.
   */
  public final static native String WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_, String jarg5, String jarg6);
  public final static native String WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_, String jarg5);
  public final static native String WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_2(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_);
  public final static native String WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_3(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2, boolean jarg3);
  public final static native String WorksheetImagePtr_GetUnderlyingDataAsFile__SWIG_4(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2);
  /**
   * State query returning an int, with an optional TPoint. EnsureVisualModel has an overload with
   * a long and one without it.
   */
  public final static native int WorksheetImagePtr_GetUnderlyingDataState__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, long jarg2, TPoint jarg2_);
  public final static native int WorksheetImagePtr_GetUnderlyingDataState__SWIG_1(long jarg1, WorksheetImagePtr jarg1_);
  public final static native long WorksheetImagePtr_GetWorksheet(long jarg1, WorksheetImagePtr jarg1_);
  public final static native void WorksheetImagePtr_EnsureVisualModel__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, long jarg2);
  public final static native void WorksheetImagePtr_EnsureVisualModel__SWIG_1(long jarg1, WorksheetImagePtr jarg1_);
  /**
   * Crosstab export returns a string. Its overloads take two, one or zero booleans.
   */
  public final static native String WorksheetImagePtr_ExportCrosstab__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2, boolean jarg3);
  public final static native String WorksheetImagePtr_ExportCrosstab__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2);
  public final static native String WorksheetImagePtr_ExportCrosstab__SWIG_2(long jarg1, WorksheetImagePtr jarg1_);
  /**
   * Data export takes four strings plus an optional TPoint. Image export takes options plus an
   * optional TSize, and PDF export takes one string plus options.
   */
  public final static native void WorksheetImagePtr_ExportData__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, long jarg6, TPoint jarg6_);
  public final static native void WorksheetImagePtr_ExportData__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native void WorksheetImagePtr_ExportImage__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, long jarg4, VizLayoutOptions jarg4_);
  public final static native void WorksheetImagePtr_ExportImage__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, long jarg4, VizLayoutOptions jarg4_, long jarg5, TSize jarg5_);
  public final static native void WorksheetImagePtr_ExportPdf(long jarg1, WorksheetImagePtr jarg1_, String jarg2, long jarg3, VizLayoutOptions jarg3_);
  /**
   * FillCache returns a string and takes two strings and an int. HasLayout and HasVisualModel are
   * plain state queries.
   */
  public final static native String WorksheetImagePtr_FillCache(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native boolean WorksheetImagePtr_HasLayout(long jarg1, WorksheetImagePtr jarg1_);
  public final static native boolean WorksheetImagePtr_HasVisualModel(long jarg1, WorksheetImagePtr jarg1_);
  /**
   * KeepOnly takes one boolean. PanDelta takes an int, a TPoint and a TSize and returns an
   * address.
   */
  public final static native void WorksheetImagePtr_KeepOnly(long jarg1, WorksheetImagePtr jarg1_, boolean jarg2);
  public final static native long WorksheetImagePtr_PanDelta(long jarg1, WorksheetImagePtr jarg1_, int jarg2, long jarg3, TPoint jarg3_, long jarg4, TSize jarg4_);
  /**
   * SelectRegion's int mode matches the int constants WorksheetImage_Select*_get and
   * MouseMenu_get. SelectNone clears the selection.
   */
  public final static native void WorksheetImagePtr_SelectNone(long jarg1, WorksheetImagePtr jarg1_);
  public final static native void WorksheetImagePtr_SelectRegion(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, int jarg3);
  /**
   * Image cache invalidation either for everything (__SWIG_0) or for a given list of region
   * rectangles (__SWIG_1).
   */
  public final static native void WorksheetImagePtr_SetImageCacheOutDated__SWIG_0(long jarg1, WorksheetImagePtr jarg1_);
  public final static native void WorksheetImagePtr_SetImageCacheOutDated__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRectList jarg2_);
  /**
   * Region and tile writers each take two strings and ints. Their __SWIG_0 forms add a
   * FieldNameVec at the end, which __SWIG_1 leaves out.
   */
  public final static native void WorksheetImagePtr_WriteImageRegion__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, int jarg4, long jarg5, FieldNameVec jarg5_);
  public final static native void WorksheetImagePtr_WriteImageRegion__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native void WorksheetImagePtr_WriteImageTile__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, int jarg6, long jarg7, FieldNameVec jarg7_);
  public final static native void WorksheetImagePtr_WriteImageTile__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, int jarg6);
  /**
   * SetPageNumber takes a long, matching the long returned by GetPageNumber. ToggleTrails takes no
   * argument.
   */
  public final static native void WorksheetImagePtr_SetPageNumber(long jarg1, WorksheetImagePtr jarg1_, long jarg2);
  public final static native void WorksheetImagePtr_ToggleTrails(long jarg1, WorksheetImagePtr jarg1_);
  /**
   * Zoom takes an int and optionally a boolean. ZoomRect takes a region and a point plus zero to
   * two trailing booleans. Each returns an address.
   */
  public final static native long WorksheetImagePtr_Zoom__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, int jarg2, boolean jarg3);
  public final static native long WorksheetImagePtr_Zoom__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, int jarg2);
  public final static native long WorksheetImagePtr_ZoomRect__SWIG_0(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_, boolean jarg4, boolean jarg5);
  public final static native long WorksheetImagePtr_ZoomRect__SWIG_1(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_, boolean jarg4);
  public final static native long WorksheetImagePtr_ZoomRect__SWIG_2(long jarg1, WorksheetImagePtr jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_);
  /**
   * List of worksheet image smart pointers with the usual container API.
   */
  public final static native long new_WorksheetImageList__SWIG_0();
  public final static native long new_WorksheetImageList__SWIG_1(long jarg1);
  public final static native long WorksheetImageList__Size(long jarg1, WorksheetImageList jarg1_);
  public final static native long WorksheetImageList_capacity(long jarg1, WorksheetImageList jarg1_);
  public final static native void WorksheetImageList_reserve(long jarg1, WorksheetImageList jarg1_, long jarg2);
  public final static native boolean WorksheetImageList_isEmpty(long jarg1, WorksheetImageList jarg1_);
  public final static native void WorksheetImageList_clear(long jarg1, WorksheetImageList jarg1_);
  public final static native void WorksheetImageList_add(long jarg1, WorksheetImageList jarg1_, long jarg2, WorksheetImagePtr jarg2_);
  public final static native void WorksheetImageList_push(long jarg1, WorksheetImageList jarg1_, long jarg2, WorksheetImagePtr jarg2_);
  public final static native long WorksheetImageList_get(long jarg1, WorksheetImageList jarg1_, int jarg2);
  public final static native void WorksheetImageList_set(long jarg1, WorksheetImageList jarg1_, int jarg2, long jarg3, WorksheetImagePtr jarg3_);
  public final static native void delete_WorksheetImageList(long jarg1);
  /**
   * List of points. DashboardImage's export entries take an address of this type.
   */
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
  /**
   * List of URL entries, each with target and url string fields.
   */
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
  /**
   * List of display URL entries. DisplayURLData adds a display string and has its own upcast
   * entry.
   */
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
  /**
   * List of region rectangles, used by SetImageCacheOutDated__SWIG_1.
   */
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
   * Smart pointer to a server temp file. Path, name and MIME type are each fetched as a separate
   * string.
   */
  public final static native long new_ServerTempFilePtr__SWIG_0(long jarg1, ServerTempFile jarg1_);
  public final static native long new_ServerTempFilePtr__SWIG_1();
  public final static native long new_ServerTempFilePtr__SWIG_2(long jarg1, ServerTempFilePtr jarg1_);
  public final static native void delete_ServerTempFilePtr(long jarg1);
  public final static native long ServerTempFilePtr___ref__(long jarg1, ServerTempFilePtr jarg1_);
  public final static native long ServerTempFilePtr___deref__(long jarg1, ServerTempFilePtr jarg1_);
  public final static native long ServerTempFilePtr_Get(long jarg1, ServerTempFilePtr jarg1_);
  public final static native String ServerTempFilePtr_GetPath(long jarg1, ServerTempFilePtr jarg1_);
  public final static native String ServerTempFilePtr_GetName(long jarg1, ServerTempFilePtr jarg1_);
  public final static native String ServerTempFilePtr_GetMimeType(long jarg1, ServerTempFilePtr jarg1_);
  /**
   * List of extract and data connection info objects.
   */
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
  /**
   * Pair of a string and a LayoutSizeConstraint. first is copied across as a string, while second
   * is passed by address.
   */
  public final static native long new_TStringLayoutSizeConstraint__SWIG_0();
  public final static native long new_TStringLayoutSizeConstraint__SWIG_1(String jarg1, long jarg2, LayoutSizeConstraint jarg2_);
  public final static native long new_TStringLayoutSizeConstraint__SWIG_2(long jarg1, TStringLayoutSizeConstraint jarg1_);
  public final static native void TStringLayoutSizeConstraint_first_set(long jarg1, TStringLayoutSizeConstraint jarg1_, String jarg2);
  public final static native String TStringLayoutSizeConstraint_first_get(long jarg1, TStringLayoutSizeConstraint jarg1_);
  public final static native void TStringLayoutSizeConstraint_second_set(long jarg1, TStringLayoutSizeConstraint jarg1_, long jarg2, LayoutSizeConstraint jarg2_);
  public final static native long TStringLayoutSizeConstraint_second_get(long jarg1, TStringLayoutSizeConstraint jarg1_);
  public final static native void delete_TStringLayoutSizeConstraint(long jarg1);
  /**
   * Vector of those pairs. SessionWorkbookAttributes holds one of these as its layout size
   * constraints.
   */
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
  /**
   * Smart pointer to a session context. It forwards the builder-variables lookup and the float
   * pixel ratio accessors.
   */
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
  /**
   * Pair of a boolean and a string, constructible empty, from both values, or as a copy.
   */
  public final static native long new_EnsureLayoutPair__SWIG_0();
  public final static native long new_EnsureLayoutPair__SWIG_1(boolean jarg1, String jarg2);
  public final static native long new_EnsureLayoutPair__SWIG_2(long jarg1, EnsureLayoutPair jarg1_);
  public final static native void EnsureLayoutPair_first_set(long jarg1, EnsureLayoutPair jarg1_, boolean jarg2);
  public final static native boolean EnsureLayoutPair_first_get(long jarg1, EnsureLayoutPair jarg1_);
  public final static native void EnsureLayoutPair_second_set(long jarg1, EnsureLayoutPair jarg1_, String jarg2);
  public final static native String EnsureLayoutPair_second_get(long jarg1, EnsureLayoutPair jarg1_);
  public final static native void delete_EnsureLayoutPair(long jarg1);
  /**
   * Pair of two option tables, each accessed by address.
   */
  public final static native long new_KeychainPair__SWIG_0();
  public final static native long new_KeychainPair__SWIG_1(long jarg1, StringOptionTable jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native long new_KeychainPair__SWIG_2(long jarg1, KeychainPair jarg1_);
  public final static native void KeychainPair_first_set(long jarg1, KeychainPair jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native long KeychainPair_first_get(long jarg1, KeychainPair jarg1_);
  public final static native void KeychainPair_second_set(long jarg1, KeychainPair jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native long KeychainPair_second_get(long jarg1, KeychainPair jarg1_);
  public final static native void delete_KeychainPair(long jarg1);
  /**
   * Smart pointer to a query result. buffer returns a Java byte[]; because a JNI byte array always
   * lives on the Java heap, it is a copy, and writing to it does not change the native result.
   */
  public final static native long new_QueryResultPtr__SWIG_0(long jarg1, QueryResult jarg1_);
  public final static native long new_QueryResultPtr__SWIG_1();
  public final static native long new_QueryResultPtr__SWIG_2(long jarg1, QueryResultPtr jarg1_);
  public final static native void delete_QueryResultPtr(long jarg1);
  public final static native long QueryResultPtr___ref__(long jarg1, QueryResultPtr jarg1_);
  public final static native long QueryResultPtr___deref__(long jarg1, QueryResultPtr jarg1_);
  public final static native long QueryResultPtr_Get(long jarg1, QueryResultPtr jarg1_);
  public final static native byte[] QueryResultPtr_buffer(long jarg1, QueryResultPtr jarg1_);
  /**
   * Smart pointer to a cache result. GetInstance takes a Java byte[] whose contents the native
   * side reads during the call.
   */
  public final static native long new_CacheResultPtr__SWIG_0(long jarg1, CacheResult jarg1_);
  public final static native long new_CacheResultPtr__SWIG_1();
  public final static native long new_CacheResultPtr__SWIG_2(long jarg1, CacheResultPtr jarg1_);
  public final static native void delete_CacheResultPtr(long jarg1);
  public final static native long CacheResultPtr___ref__(long jarg1, CacheResultPtr jarg1_);
  public final static native long CacheResultPtr___deref__(long jarg1, CacheResultPtr jarg1_);
  public final static native long CacheResultPtr_Get(long jarg1, CacheResultPtr jarg1_);
  public final static native long CacheResultPtr_GetInstance(long jarg1, CacheResultPtr jarg1_, byte[] jarg2);
  /**
   * String-to-int map. has_key lets callers check for a key before get. del removes one key, and
   * clear empties the map.
   */
  public final static native long new_MapTStringInt__SWIG_0();
  public final static native long new_MapTStringInt__SWIG_1(long jarg1, MapTStringInt jarg1_);
  public final static native long MapTStringInt_size(long jarg1, MapTStringInt jarg1_);
  public final static native boolean MapTStringInt_empty(long jarg1, MapTStringInt jarg1_);
  public final static native void MapTStringInt_clear(long jarg1, MapTStringInt jarg1_);
  public final static native int MapTStringInt_get(long jarg1, MapTStringInt jarg1_, String jarg2);
  public final static native void MapTStringInt_set(long jarg1, MapTStringInt jarg1_, String jarg2, int jarg3);
  public final static native void MapTStringInt_del(long jarg1, MapTStringInt jarg1_, String jarg2);
  public final static native boolean MapTStringInt_has_key(long jarg1, MapTStringInt jarg1_, String jarg2);
  public final static native void delete_MapTStringInt(long jarg1);

  /**
   * Int list with the usual container API.
   */
  public final static native long new_IntList__SWIG_0();

  public final static native long new_IntList__SWIG_1(long jarg1);

  public final static native long IntList__Size(long jarg1, IntList jarg1_);

  public final static native long IntList_capacity(long jarg1, IntList jarg1_);

  public final static native void IntList_reserve(long jarg1, IntList jarg1_, long jarg2);

  public final static native boolean IntList_isEmpty(long jarg1, IntList jarg1_);

  public final static native void IntList_clear(long jarg1, IntList jarg1_);

  public final static native void IntList_add(long jarg1, IntList jarg1_, int jarg2);

  public final static native void IntList_push(long jarg1, IntList jarg1_, int jarg2);

  /**
   * Element read for this list is named with a double underscore, IntList__get, unlike the
   * single-underscore get of the other containers. Callers must use this exact name.
   */
  public final static native int IntList__get(long jarg1, IntList jarg1_, int jarg2);

  public final static native void IntList_set(long jarg1, IntList jarg1_, int jarg2, int jarg3);

  public final static native void delete_IntList(long jarg1);

  /**
   * Layout manager interface with a validity check and a destructor only.
   */
  public final static native boolean ILayoutManager_IsValid(long jarg1, ILayoutManager jarg1_);

  public final static native void delete_ILayoutManager(long jarg1);

  /**
   * No constructor for DashboardImage exists here, so instances come from native calls. The first
   * group returns related objects by address, such as the workbook, worksheet, dashboard and
   * locator.
   */
  public final static native long DashboardImage_GetWorkbook(long jarg1, DashboardImage jarg1_);

  public final static native long DashboardImage_GetWorksheet(long jarg1, DashboardImage jarg1_);

  public final static native long DashboardImage_GetDashboard(long jarg1, DashboardImage jarg1_);

  public final static native long DashboardImage_GetLocator(long jarg1, DashboardImage jarg1_);

  /**
   * SetPortSize takes a TSize by address. SetPageNumber takes two longs.
   */
  public final static native void DashboardImage_SetPortSize(long jarg1, DashboardImage jarg1_, long jarg2, TSize jarg2_);

  public final static native boolean DashboardImage_IsValid(long jarg1, DashboardImage jarg1_);

  public final static native void DashboardImage_SetPageNumber(long jarg1, DashboardImage jarg1_, long jarg2, long jarg3);

  /**
   * Parameter control lookup by name. Parameters are set either from text or from a DataValue, and
   * each setter returns a boolean result.
   */
  public final static native long DashboardImage_GetParamCtrl(long jarg1, DashboardImage jarg1_, String jarg2);

  public final static native boolean DashboardImage_SetParameterByText(long jarg1, DashboardImage jarg1_, String jarg2, String jarg3);

  public final static native boolean DashboardImage_SetParameterByValue(long jarg1, DashboardImage jarg1_, String jarg2, long jarg3, DataValue jarg3_);

  /**
   * Image and PDF export take a raw List, a PointList and layout options. The element type of the
   * List is not declared in these signatures.
   */
  public final static native void DashboardImage_ExportImage(long jarg1, DashboardImage jarg1_, String jarg2, String jarg3, List jarg4, long jarg5, PointList jarg5_, long jarg6, VizLayoutOptions jarg6_);

  public final static native void DashboardImage_ExportPdf(long jarg1, DashboardImage jarg1_, String jarg2, List jarg3, long jarg4, PointList jarg4_, long jarg5, VizLayoutOptions jarg5_);

  /**
   * ApplyLink takes four strings and returns a boolean. GetView looks a view up by name, and
   * GetViewNames returns a raw List.
   */
  public final static native boolean DashboardImage_ApplyLink(long jarg1, DashboardImage jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);

  public final static native long DashboardImage_GetView(long jarg1, DashboardImage jarg1_, String jarg2);

  public final static native List DashboardImage_GetViewNames(long jarg1, DashboardImage jarg1_);

  /**
   * EnsureWorldIsUpToDate has a boolean overload and one without it, where the native default
   * fills the missing value.
   */
  public final static native void DashboardImage_EnsureWorldIsUpToDate__SWIG_0(long jarg1, DashboardImage jarg1_, boolean jarg2);

  public final static native void DashboardImage_EnsureWorldIsUpToDate__SWIG_1(long jarg1, DashboardImage jarg1_);

  public final static native boolean DashboardImage_IsDashboard(long jarg1, DashboardImage jarg1_);

  /**
   * DoLayout returns a string. SetAutoUpdate returns a boolean and GetAutoUpdate reads the current
   * setting.
   */
  public final static native String DashboardImage_DoLayout(long jarg1, DashboardImage jarg1_, String jarg2);

  public final static native long DashboardImage_GetServerTempFileOwner(long jarg1, DashboardImage jarg1_);

  public final static native boolean DashboardImage_SetAutoUpdate(long jarg1, DashboardImage jarg1_, boolean jarg2);

  public final static native boolean DashboardImage_GetAutoUpdate(long jarg1, DashboardImage jarg1_);

  /**
   * WriteImage takes a long and two strings, and optionally layout options; it returns a string.
   * WriteTitleImage takes two strings.
   */
  public final static native String DashboardImage_WriteImage__SWIG_0(long jarg1, DashboardImage jarg1_, long jarg2, String jarg3, String jarg4, long jarg5, VizLayoutOptions jarg5_);

  public final static native String DashboardImage_WriteImage__SWIG_1(long jarg1, DashboardImage jarg1_, long jarg2, String jarg3, String jarg4);

  public final static native void DashboardImage_WriteTitleImage(long jarg1, DashboardImage jarg1_, String jarg2, String jarg3);

  /**
   * Returns the address of a collection of all views in this dashboard image.
   */
  public final static native long DashboardImage_GetAllViews(long jarg1, DashboardImage jarg1_);

  /**
   * Builds the debug cache from a delegate cache smart pointer. Get, which the smart-pointer
   * wrapper does not forward, is available here on the raw object.
   */
  public final static native long new_DebugServerBinaryExternalCache(long jarg1, ServerDelegateCachePtr jarg1_);

  public final static native boolean DebugServerBinaryExternalCache_VerifyFile(long jarg1, DebugServerBinaryExternalCache jarg1_, String jarg2);

  public final static native void DebugServerBinaryExternalCache_Set(long jarg1, DebugServerBinaryExternalCache jarg1_, String jarg2, String jarg3);

  public final static native String DebugServerBinaryExternalCache_Get(long jarg1, DebugServerBinaryExternalCache jarg1_, String jarg2);

  /**
   * Raw-object versions of the filter search and lookup that FiltersControllerPtr forwards to.
   */
  public final static native long FiltersController_SearchFilter(long jarg1, FiltersController jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5);

  public final static native long FiltersController_GetFilter(long jarg1, FiltersController jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_);

  public final static native long FiltersController_SearchFilterAndGetIndices__SWIG_0(long jarg1, FiltersController jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5, long jarg6, IntList jarg6_, String jarg7);

  public final static native long FiltersController_SearchFilterAndGetIndices__SWIG_1(long jarg1, FiltersController jarg1_, long jarg2, WorksheetDoc jarg2_, long jarg3, FieldName jarg3_, String jarg4, long jarg5, long jarg6, IntList jarg6_);

  public final static native long new_FiltersController();

  public final static native void delete_FiltersController(long jarg1);

  /**
   * Option table keyed by string. getKeys returns a raw List. The ordered variant has only put
   * here, and StringToStringOptionTable's put takes three strings.
   */
  public final static native void StringOptionTable_put(long jarg1, StringOptionTable jarg1_, String jarg2, String jarg3);

  public final static native String StringOptionTable_get(long jarg1, StringOptionTable jarg1_, String jarg2);

  public final static native List StringOptionTable_getKeys(long jarg1, StringOptionTable jarg1_);

  public final static native long new_StringOptionTable();

  public final static native void delete_StringOptionTable(long jarg1);

  public final static native void OrderedStringOptionTable_put(long jarg1, OrderedStringOptionTable jarg1_, String jarg2, String jarg3);

  public final static native long new_OrderedStringOptionTable();

  public final static native void delete_OrderedStringOptionTable(long jarg1);

  public final static native void StringToStringOptionTable_put(long jarg1, StringToStringOptionTable jarg1_, String jarg2, String jarg3, String jarg4);

  public final static native long new_StringToStringOptionTable();

  public final static native void delete_StringToStringOptionTable(long jarg1);

  /**
   * Static factory that takes a Java byte[] and returns the address of a cache result.
   */
  public final static native long CacheResult_GetInstance(byte[] jarg1);

  /**
   * Store, Load and Drop each have a normal form that dispatches virtually, which may reach a Java
   * override, and a SwigExplicit form that runs the native base implementation directly. A Java
   * override that calls the base behaviour needs the explicit form, or the call would loop back
   * into itself.
   */
  public final static native void ServerDelegateCache_Store(long jarg1, ServerDelegateCache jarg1_, String jarg2, byte[] jarg3);

  public final static native void ServerDelegateCache_StoreSwigExplicitServerDelegateCache(long jarg1, ServerDelegateCache jarg1_, String jarg2, byte[] jarg3);

  public final static native long ServerDelegateCache_Load(long jarg1, ServerDelegateCache jarg1_, String jarg2);

  public final static native long ServerDelegateCache_LoadSwigExplicitServerDelegateCache(long jarg1, ServerDelegateCache jarg1_, String jarg2);

  public final static native void ServerDelegateCache_Drop(long jarg1, ServerDelegateCache jarg1_, String jarg2);

  public final static native void ServerDelegateCache_DropSwigExplicitServerDelegateCache(long jarg1, ServerDelegateCache jarg1_, String jarg2);

  public final static native void delete_ServerDelegateCache(long jarg1);

  public final static native long new_ServerDelegateCache();

  /**
   * Links the Java object to its native director at cptr so that native virtual calls reach the
   * Java overrides. mem_own says whether Java owns the native memory, and weak_global whether
   * native code holds obj by a weak or a strong global reference.
   */
  public final static native void ServerDelegateCache_director_connect(ServerDelegateCache obj, long cptr, boolean mem_own, boolean weak_global);

  /**
   * Switches who owns the native director object. With a strong global reference the Java object
   * cannot be garbage-collected while native code still holds it.
   */
  public final static native void ServerDelegateCache_change_ownership(ServerDelegateCache obj, long cptr, boolean take_or_release);

  /**
   * Process-level server control functions. Init and Startup take an option table, and Startup
   * reports success as a boolean.
   */
  public final static native void ServerInit(long jarg1, StringOptionTable jarg1_);

  public final static native boolean ServerStartup(long jarg1, StringOptionTable jarg1_);

  public final static native void ServerShutdown();

  public final static native void TerminateSelf();

  /**
   * Row fields: m_t is a tuple smart pointer and m_cell_display a vector of display strings, both
   * exchanged by address.
   */
  public final static native void ServerTableRow_m_t_set(long jarg1, ServerTableRow jarg1_, long jarg2, TuplePtr jarg2_);

  public final static native long ServerTableRow_m_t_get(long jarg1, ServerTableRow jarg1_);

  public final static native void ServerTableRow_m_cell_display_set(long jarg1, ServerTableRow jarg1_, long jarg2, TStringVector jarg2_);

  public final static native long ServerTableRow_m_cell_display_get(long jarg1, ServerTableRow jarg1_);

  public final static native long new_ServerTableRow();

  public final static native void delete_ServerTableRow(long jarg1);

  /**
   * The only constructor here copies an existing ServerTable. The remaining entries are the raw
   * versions of the ServerTablePtr forwards.
   */
  public final static native long new_ServerTable(long jarg1, ServerTable jarg1_);

  public final static native long ServerTable_GetSchema(long jarg1, ServerTable jarg1_);

  public final static native boolean ServerTable_IsSelected(long jarg1, ServerTable jarg1_, long jarg2, Column jarg2_);

  public final static native long ServerTable_GetData(long jarg1, ServerTable jarg1_);

  public final static native long ServerTable_GetActualSize(long jarg1, ServerTable jarg1_);

  /**
   * Memento flags keyed by string, each with a trailing boolean that __SWIG_1 omits.
   */
  public final static native boolean ServerMementos_GetHighlightIsModified__SWIG_0(long jarg1, ServerMementos jarg1_, String jarg2, boolean jarg3);

  public final static native boolean ServerMementos_GetHighlightIsModified__SWIG_1(long jarg1, ServerMementos jarg1_, String jarg2);

  public final static native boolean ServerMementos_GetCurrentPageIsModified__SWIG_0(long jarg1, ServerMementos jarg1_, String jarg2, boolean jarg3);

  public final static native boolean ServerMementos_GetCurrentPageIsModified__SWIG_1(long jarg1, ServerMementos jarg1_, String jarg2);

  public final static native void delete_ServerMementos(long jarg1);

  /**
   * Session key struct with string fields, an int siteId, a long lastUpdated and a TStringVector
   * of sheet names. Each field is read or written in place.
   */
  public final static native void SessionKey_workbookName_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_workbookName_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_keychainForMatching_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_keychainForMatching_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_sheetNames_set(long jarg1, SessionKey jarg1_, long jarg2, TStringVector jarg2_);

  public final static native long SessionKey_sheetNames_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_cvName_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_cvName_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_showCommands_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_showCommands_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_locale_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_locale_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_siteId_set(long jarg1, SessionKey jarg1_, int jarg2);

  public final static native int SessionKey_siteId_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_filename_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_filename_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_keychain_set(long jarg1, SessionKey jarg1_, String jarg2);

  public final static native String SessionKey_keychain_get(long jarg1, SessionKey jarg1_);

  public final static native void SessionKey_lastUpdated_set(long jarg1, SessionKey jarg1_, long jarg2);

  public final static native long SessionKey_lastUpdated_get(long jarg1, SessionKey jarg1_);

  public final static native long new_SessionKey();

  public final static native void delete_SessionKey(long jarg1);

  /**
   * Sheet info queries. Visible and new sheets come back as addresses, while the per-locator
   * checks return booleans.
   */
  public final static native long SheetInfoModel_GetVisibleSheets(long jarg1, SheetInfoModel jarg1_);

  public final static native long SheetInfoModel_GetNewSheets(long jarg1, SheetInfoModel jarg1_);

  public final static native boolean SheetInfoModel_IsSheetPublished(long jarg1, SheetInfoModel jarg1_, long jarg2, SheetLocator jarg2_);

  public final static native boolean SheetInfoModel_IsSheetNew(long jarg1, SheetInfoModel jarg1_, long jarg2, SheetLocator jarg2_);

  public final static native long new_SheetInfoModel();

  public final static native void delete_SheetInfoModel(long jarg1);

  /**
   * Four int size limits on a native struct, each read and written directly.
   */
  public final static native void LayoutSizeConstraint_minWidth_set(long jarg1, LayoutSizeConstraint jarg1_, int jarg2);

  public final static native int LayoutSizeConstraint_minWidth_get(long jarg1, LayoutSizeConstraint jarg1_);

  public final static native void LayoutSizeConstraint_minHeight_set(long jarg1, LayoutSizeConstraint jarg1_, int jarg2);

  public final static native int LayoutSizeConstraint_minHeight_get(long jarg1, LayoutSizeConstraint jarg1_);

  public final static native void LayoutSizeConstraint_maxWidth_set(long jarg1, LayoutSizeConstraint jarg1_, int jarg2);

  public final static native int LayoutSizeConstraint_maxWidth_get(long jarg1, LayoutSizeConstraint jarg1_);

  public final static native void LayoutSizeConstraint_maxHeight_set(long jarg1, LayoutSizeConstraint jarg1_, int jarg2);

  public final static native int LayoutSizeConstraint_maxHeight_get(long jarg1, LayoutSizeConstraint jarg1_);

  public final static native long new_LayoutSizeConstraint();

  public final static native void delete_LayoutSizeConstraint(long jarg1);

  /**
   * Static OAuth helpers taking strings or option tables. CreateKeychainForAuthCode takes a
   * session pointer and returns an address.
   */
  public final static native boolean OAuthSessionAction_IsOAuthDsType(String jarg1);

  public final static native boolean OAuthSessionAction_IsCustomOAuthEnabled(String jarg1);

  public final static native boolean OAuthSessionAction_IsConnectionOAuthWithPrompt(long jarg1, StringOptionTable jarg1_);

  public final static native long OAuthSessionAction_CreateKeychainForAuthCode(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3);

  public final static native boolean OAuthSessionAction_IsCustomOAuthConnection(long jarg1, StringOptionTable jarg1_);

  public final static native String OAuthSessionAction_CreateOAuthRequestUrl(String jarg1, String jarg2);

  public final static native void delete_OAuthSessionAction(long jarg1);

  /**
   * Director-capable permissions callback, following the same normal and SwigExplicit split and
   * the same connect and ownership entries as ServerDelegateCache.
   */
  public final static native boolean ApplyShowPermissionsCallback_IsUserOwnerOrAdmin(long jarg1, ApplyShowPermissionsCallback jarg1_, int jarg2, int jarg3);

  public final static native boolean ApplyShowPermissionsCallback_IsUserOwnerOrAdminSwigExplicitApplyShowPermissionsCallback(long jarg1, ApplyShowPermissionsCallback jarg1_, int jarg2, int jarg3);

  public final static native void delete_ApplyShowPermissionsCallback(long jarg1);

  public final static native long new_ApplyShowPermissionsCallback();

  public final static native void ApplyShowPermissionsCallback_director_connect(ApplyShowPermissionsCallback obj, long cptr, boolean mem_own, boolean weak_global);

  public final static native void ApplyShowPermissionsCallback_change_ownership(ApplyShowPermissionsCallback obj, long cptr, boolean take_or_release);

  /**
   * Parameters struct for show commands. permissionsCallback holds a smart pointer, so a Java
   * director wrapped in ApplyShowPermissionsCallbackPtr can be plugged in here.
   */
  public final static native void ApplyShowCommandsParams_revertType_set(long jarg1, ApplyShowCommandsParams jarg1_, String jarg2);

  public final static native String ApplyShowCommandsParams_revertType_get(long jarg1, ApplyShowCommandsParams jarg1_);

  public final static native void ApplyShowCommandsParams_refresh_set(long jarg1, ApplyShowCommandsParams jarg1_, boolean jarg2);

  public final static native boolean ApplyShowCommandsParams_refresh_get(long jarg1, ApplyShowCommandsParams jarg1_);

  public final static native void ApplyShowCommandsParams_checkpoint_set(long jarg1, ApplyShowCommandsParams jarg1_, boolean jarg2);

  public final static native boolean ApplyShowCommandsParams_checkpoint_get(long jarg1, ApplyShowCommandsParams jarg1_);

  public final static native void ApplyShowCommandsParams_unknownParams_set(long jarg1, ApplyShowCommandsParams jarg1_, String jarg2);

  public final static native String ApplyShowCommandsParams_unknownParams_get(long jarg1, ApplyShowCommandsParams jarg1_);

  public final static native void ApplyShowCommandsParams_permissionsCallback_set(long jarg1, ApplyShowCommandsParams jarg1_, long jarg2, ApplyShowPermissionsCallbackPtr jarg2_);

  public final static native long ApplyShowCommandsParams_permissionsCallback_get(long jarg1, ApplyShowCommandsParams jarg1_);

  public final static native long new_ApplyShowCommandsParams();

  public final static native void delete_ApplyShowCommandsParams(long jarg1);

  /**
   * Bootstrap parameters struct. session holds a VQLSessionPtr, sizes are TSize addresses, and
   * showCommandsParams and sessionFlags are nested structs passed by address.
   */
  public final static native void BootstrapSessionActionParams_session_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, VQLSessionPtr jarg2_);

  public final static native long BootstrapSessionActionParams_session_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_sheetLocator_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, SheetLocator jarg2_);

  public final static native long BootstrapSessionActionParams_sheetLocator_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_ascParams_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_ascParams_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_locale_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_locale_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_language_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_language_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_browserRenderingSupportedAndConfigured_set(long jarg1, BootstrapSessionActionParams jarg1_, boolean jarg2);

  public final static native boolean BootstrapSessionActionParams_browserRenderingSupportedAndConfigured_get(long jarg1, BootstrapSessionActionParams jarg1_);

  /**
   * Numeric limits are Java ints and devicePixelRatio is a float; each is stored as given with no
   * range check on the Java side.
   */
  public final static native void BootstrapSessionActionParams_browserRenderingThreshHold_set(long jarg1, BootstrapSessionActionParams jarg1_, int jarg2);

  public final static native int BootstrapSessionActionParams_browserRenderingThreshHold_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_devicePixelRatio_set(long jarg1, BootstrapSessionActionParams jarg1_, float jarg2);

  public final static native float BootstrapSessionActionParams_devicePixelRatio_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_imageSizeLimit_set(long jarg1, BootstrapSessionActionParams jarg1_, int jarg2);

  public final static native int BootstrapSessionActionParams_imageSizeLimit_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_clientRenderPixelLimit_set(long jarg1, BootstrapSessionActionParams jarg1_, int jarg2);

  public final static native int BootstrapSessionActionParams_clientRenderPixelLimit_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_filterTileSize_set(long jarg1, BootstrapSessionActionParams jarg1_, int jarg2);

  public final static native int BootstrapSessionActionParams_filterTileSize_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_formatDataValueLocally_set(long jarg1, BootstrapSessionActionParams jarg1_, boolean jarg2);

  public final static native boolean BootstrapSessionActionParams_formatDataValueLocally_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_worksheetPortSize_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, TSize jarg2_);

  public final static native long BootstrapSessionActionParams_worksheetPortSize_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_dashboardPortSize_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, TSize jarg2_);

  public final static native long BootstrapSessionActionParams_dashboardPortSize_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_showCommandsParams_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, ApplyShowCommandsParams jarg2_);

  public final static native long BootstrapSessionActionParams_showCommandsParams_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_keychainStrForSubscriptions_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_keychainStrForSubscriptions_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_queryCacheDelta_set(long jarg1, BootstrapSessionActionParams jarg1_, int jarg2);

  public final static native int BootstrapSessionActionParams_queryCacheDelta_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_clientNum_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_clientNum_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_syncSessionState_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_syncSessionState_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_verboseMode_set(long jarg1, BootstrapSessionActionParams jarg1_, boolean jarg2);

  public final static native boolean BootstrapSessionActionParams_verboseMode_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_sessionFlags_set(long jarg1, BootstrapSessionActionParams jarg1_, long jarg2, OrderedStringOptionTable jarg2_);

  public final static native long BootstrapSessionActionParams_sessionFlags_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native void BootstrapSessionActionParams_userAgent_set(long jarg1, BootstrapSessionActionParams jarg1_, String jarg2);

  public final static native String BootstrapSessionActionParams_userAgent_get(long jarg1, BootstrapSessionActionParams jarg1_);

  public final static native long new_BootstrapSessionActionParams();

  public final static native void delete_BootstrapSessionActionParams(long jarg1);

  /**
   * Setup parameters struct. Its string fields are exchanged as Java Strings, converted on each
   * set and get.
   */
  public final static native void SetupSessionParams_sessionId_set(long jarg1, SetupSessionParams jarg1_, String jarg2);

  public final static native String SetupSessionParams_sessionId_get(long jarg1, SetupSessionParams jarg1_);

  public final static native void SetupSessionParams_newlyCreatedSheetName_set(long jarg1, SetupSessionParams jarg1_, String jarg2);

  /**
   * Native JNI entry points of the native API: session setup parameters and responses,
   * bootstrap session results, data server and extract metadata, VQL server operations,
   * and VQL session operations.
   */
  public final static native String SetupSessionParams_newlyCreatedSheetName_get(long jarg1, SetupSessionParams jarg1_);
  /**
   * visibleSheets and sessionCapabilities are vector fields passed by address. sessionCapabilities
   * is an IntList of ints, a type that fits the int Capabilities_*_get constants.
   */
  public final static native void SetupSessionParams_visibleSheets_set(long jarg1, SetupSessionParams jarg1_, long jarg2, TStringVector jarg2_);
  public final static native long SetupSessionParams_visibleSheets_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_sessionCapabilities_set(long jarg1, SetupSessionParams jarg1_, long jarg2, IntList jarg2_);
  public final static native long SetupSessionParams_sessionCapabilities_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_shouldInvalidateLayout_set(long jarg1, SetupSessionParams jarg1_, boolean jarg2);
  public final static native boolean SetupSessionParams_shouldInvalidateLayout_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_sessionAttributes_set(long jarg1, SetupSessionParams jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native long SetupSessionParams_sessionAttributes_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_sheetAttributes_set(long jarg1, SetupSessionParams jarg1_, long jarg2, StringToStringOptionTable jarg2_);
  public final static native long SetupSessionParams_sheetAttributes_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_username_set(long jarg1, SetupSessionParams jarg1_, String jarg2);
  public final static native String SetupSessionParams_username_get(long jarg1, SetupSessionParams jarg1_);
  /**
   * queryLimit is a long field. The three is* flags are booleans stored as given.
   */
  public final static native void SetupSessionParams_queryLimit_set(long jarg1, SetupSessionParams jarg1_, long jarg2);
  public final static native long SetupSessionParams_queryLimit_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_isAuthoring_set(long jarg1, SetupSessionParams jarg1_, boolean jarg2);
  public final static native boolean SetupSessionParams_isAuthoring_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_isMetrics_set(long jarg1, SetupSessionParams jarg1_, boolean jarg2);
  public final static native boolean SetupSessionParams_isMetrics_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_isAdminView_set(long jarg1, SetupSessionParams jarg1_, boolean jarg2);
  public final static native boolean SetupSessionParams_isAdminView_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_defaultLocale_set(long jarg1, SetupSessionParams jarg1_, String jarg2);
  public final static native String SetupSessionParams_defaultLocale_get(long jarg1, SetupSessionParams jarg1_);
  public final static native void SetupSessionParams_defaultLanguage_set(long jarg1, SetupSessionParams jarg1_, String jarg2);
  public final static native String SetupSessionParams_defaultLanguage_get(long jarg1, SetupSessionParams jarg1_);
  /**
   * key holds a whole SessionKey struct passed by address.
   */
  public final static native void SetupSessionParams_key_set(long jarg1, SetupSessionParams jarg1_, long jarg2, SessionKey jarg2_);
  public final static native long SetupSessionParams_key_get(long jarg1, SetupSessionParams jarg1_);
  public final static native long new_SetupSessionParams();
  public final static native void delete_SetupSessionParams(long jarg1);
  /**
   * Raw bootstrap response fields, the same set the BootstrapSessionActionResponsePtr accessors
   * reach through the pointer.
   */
  public final static native void BootstrapSessionActionResponse_sheetLocator_set(long jarg1, BootstrapSessionActionResponse jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long BootstrapSessionActionResponse_sheetLocator_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_layoutId_set(long jarg1, BootstrapSessionActionResponse jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponse_layoutId_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_allowSubscriptions_set(long jarg1, BootstrapSessionActionResponse jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponse_allowSubscriptions_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_loadedWorkbook_set(long jarg1, BootstrapSessionActionResponse jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponse_loadedWorkbook_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_newSessionId_set(long jarg1, BootstrapSessionActionResponse jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponse_newSessionId_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_workbookLocale_set(long jarg1, BootstrapSessionActionResponse jarg1_, String jarg2);
  public final static native String BootstrapSessionActionResponse_workbookLocale_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_worldUpdateChunks_set(long jarg1, BootstrapSessionActionResponse jarg1_, long jarg2, TStringVector jarg2_);
  public final static native long BootstrapSessionActionResponse_worldUpdateChunks_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native void BootstrapSessionActionResponse_isGuest_set(long jarg1, BootstrapSessionActionResponse jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionResponse_isGuest_get(long jarg1, BootstrapSessionActionResponse jarg1_);
  public final static native long new_BootstrapSessionActionResponse();
  public final static native void delete_BootstrapSessionActionResponse(long jarg1);
  /**
   * Cache results pair a response smart pointer with a cacheHit boolean.
   */
  public final static native void BootstrapSessionActionCacheResults_response_set(long jarg1, BootstrapSessionActionCacheResults jarg1_, long jarg2, BootstrapSessionActionResponsePtr jarg2_);
  public final static native long BootstrapSessionActionCacheResults_response_get(long jarg1, BootstrapSessionActionCacheResults jarg1_);
  public final static native void BootstrapSessionActionCacheResults_cacheHit_set(long jarg1, BootstrapSessionActionCacheResults jarg1_, boolean jarg2);
  public final static native boolean BootstrapSessionActionCacheResults_cacheHit_get(long jarg1, BootstrapSessionActionCacheResults jarg1_);
  public final static native long new_BootstrapSessionActionCacheResults();
  public final static native void delete_BootstrapSessionActionCacheResults(long jarg1);
  /**
   * Setup response holding a layout size constraint and workbook attributes, both by address.
   */
  public final static native void SetupSessionResponse_compositeSize_set(long jarg1, SetupSessionResponse jarg1_, long jarg2, LayoutSizeConstraint jarg2_);
  public final static native long SetupSessionResponse_compositeSize_get(long jarg1, SetupSessionResponse jarg1_);
  public final static native void SetupSessionResponse_wbAttributes_set(long jarg1, SetupSessionResponse jarg1_, long jarg2, SessionWorkbookAttributes jarg2_);
  public final static native long SetupSessionResponse_wbAttributes_get(long jarg1, SetupSessionResponse jarg1_);
  public final static native long new_SetupSessionResponse();
  public final static native void delete_SetupSessionResponse(long jarg1);
  /**
   * Returns a Java copy of the raw query result buffer, like QueryResultPtr_buffer.
   */
  public final static native byte[] QueryResult_buffer(long jarg1, QueryResult jarg1_);
  public final static native long new_QueryResult();
  /**
   * GetSingleton returns the data server's address. Dispatch is static and returns a string.
   * GetQueryResult returns an address that ReleaseQueryResultPtr takes back.
   */
  public final static native long DataServer_GetSingleton();
  public final static native String DataServer_Dispatch(String jarg1, long jarg2, StringOptionTable jarg2_);
  public final static native List DataServer_ListSessions(long jarg1, DataServer jarg1_);
  public final static native long DataServer_GetQueryResult(long jarg1, DataServer jarg1_, String jarg2);
  public final static native void DataServer_ReleaseQueryResultPtr(long jarg1, DataServer jarg1_, long jarg2, QueryResultPtr jarg2_);
  /**
   * Extract and connection info with string and boolean getters. The two attribute getters return
   * addresses, and four setters take strings.
   */
  public final static native long new_ExtractAndDCInfo();
  public final static native String ExtractAndDCInfo_getName(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native String ExtractAndDCInfo_getCaption(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native String ExtractAndDCInfo_getExtractClass(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native String ExtractAndDCInfo_getExtractDatabase(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native String ExtractAndDCInfo_getVersion(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native String ExtractAndDCInfo_getRepositorySite(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native boolean ExtractAndDCInfo_getHasExtract(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native boolean ExtractAndDCInfo_getExtractActive(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native boolean ExtractAndDCInfo_getExtractIncrementable(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native boolean ExtractAndDCInfo_getIsHierarchical(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native long ExtractAndDCInfo_getConnectionAttrs(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native long ExtractAndDCInfo_getKeychainAttrs(long jarg1, ExtractAndDCInfo jarg1_);
  public final static native void ExtractAndDCInfo_setName(long jarg1, ExtractAndDCInfo jarg1_, String jarg2);
  public final static native void ExtractAndDCInfo_setCaption(long jarg1, ExtractAndDCInfo jarg1_, String jarg2);
  public final static native void ExtractAndDCInfo_setDBName(long jarg1, ExtractAndDCInfo jarg1_, String jarg2);
  public final static native void ExtractAndDCInfo_setRepositorySite(long jarg1, ExtractAndDCInfo jarg1_, String jarg2);
  public final static native void delete_ExtractAndDCInfo(long jarg1);
  /**
   * Workbook meta info: two strings and an address of an info list.
   */
  public final static native String WorkbookMetaInfo_getDefaultViewName(long jarg1, WorkbookMetaInfo jarg1_);
  public final static native String WorkbookMetaInfo_getVersion(long jarg1, WorkbookMetaInfo jarg1_);
  public final static native long WorkbookMetaInfo_getExtractAndDCInfoList(long jarg1, WorkbookMetaInfo jarg1_);
  public final static native void delete_WorkbookMetaInfo(long jarg1);
  /**
   * Static server functions, including GetSingleton, which returns the address used as receiver by
   * the instance entries below.
   */
  public final static native void VQLServer_GetPossibleMemoryLeaks(String jarg1);
  public final static native long VQLServer_GetSingleton();
  public final static native void VQLServer_CloseServer();
  public final static native boolean VQLServer_IsLanguageSupported(String jarg1);
  public final static native boolean VQLServer_IsLocaleSupported(String jarg1);
  public final static native void VQLServer_SetServerDelegateCache(String jarg1, long jarg2, ServerDelegateCachePtr jarg2_, boolean jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_GetDocumentVersion(long jarg1, VQLServer jarg1_);
  public final static native List VQLServer_ListSessions(long jarg1, VQLServer jarg1_);
  /**
   * Sessions are locked and unlocked by id string. The address returned by LockSession refers to
   * the session that was locked.
   */
  public final static native long VQLServer_LockSession(long jarg1, VQLServer jarg1_, String jarg2);
  public final static native void VQLServer_UnlockSession(long jarg1, VQLServer jarg1_, String jarg2);
  /**
   * CreateSession overloads are not a simple trailing-default chain: __SWIG_0 takes two strings
   * and a boolean, __SWIG_1 drops the boolean, and __SWIG_2 takes three strings and a boolean.
   */
  public final static native String VQLServer_CreateSession__SWIG_0(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, boolean jarg4);
  public final static native String VQLServer_CreateSession__SWIG_1(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  public final static native String VQLServer_CreateSession__SWIG_2(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, boolean jarg5);
  public final static native void VQLServer_DestroySession(long jarg1, VQLServer jarg1_, String jarg2);
  public final static native void VQLServer_CloseAllSessions(long jarg1, VQLServer jarg1_);
  public final static native String VQLServer_GetFriendlyDataSourceName(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  public final static native List VQLServer_GetDataSourceTypeNames(long jarg1, VQLServer jarg1_);
  public final static native String VQLServer_GetDefaultDataSourcePortNumber(long jarg1, VQLServer jarg1_, String jarg2);
  /**
   * Workbook output overloads take eight strings followed by three, two, one or no List arguments,
   * from __SWIG_0 to __SWIG_3.
   */
  public final static native void VQLServer_OutputWorkbookFromFile__SWIG_0(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9, List jarg10, List jarg11, List jarg12);
  public final static native void VQLServer_OutputWorkbookFromFile__SWIG_1(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9, List jarg10, List jarg11);
  public final static native void VQLServer_OutputWorkbookFromFile__SWIG_2(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9, List jarg10);
  public final static native void VQLServer_OutputWorkbookFromFile__SWIG_3(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9);
  /**
   * Edit-on-download entries exist in a file-path form and an XML-string form; each returns a
   * string.
   */
  public final static native String VQLServer_EditWorkbookOnDownloadFromFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6);
  public final static native String VQLServer_EditWorkbookOnDownloadFromXMLString(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_EditDatasourceOnDownloadFromFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6);
  public final static native String VQLServer_EditDatasourceOnDownloadFromXMLString(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  /**
   * Data source output takes seven strings plus an optional List; __SWIG_1 omits it.
   */
  public final static native String VQLServer_OutputDataSourceFromFile__SWIG_0(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, List jarg9);
  public final static native String VQLServer_OutputDataSourceFromFile__SWIG_1(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8);
  /**
   * Validation overloads drop trailing arguments one by one, from two strings and a boolean down
   * to none.
   */
  public final static native void VQLServer_ValidatePublicWorkbookFromFile__SWIG_0(long jarg1, VQLServer jarg1_, String jarg2, long jarg3, BigInteger jarg3_, boolean jarg4, String jarg5, String jarg6);
  public final static native void VQLServer_ValidatePublicWorkbookFromFile__SWIG_1(long jarg1, VQLServer jarg1_, String jarg2, long jarg3, BigInteger jarg3_, boolean jarg4, String jarg5);
  public final static native void VQLServer_ValidatePublicWorkbookFromFile__SWIG_2(long jarg1, VQLServer jarg1_, String jarg2, long jarg3, BigInteger jarg3_, boolean jarg4);
  public final static native void VQLServer_ValidatePublicWorkbookFromFile__SWIG_3(long jarg1, VQLServer jarg1_, String jarg2, long jarg3, BigInteger jarg3_);
  /**
   * Connection edits from a file or an XML string; each returns a string.
   */
  public final static native String VQLServer_EditConnectionsFromFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_EditConnectionsFromXMLString(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native String VQLServer_EditExtractConnectionsFromFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_CreateSessionId(long jarg1, VQLServer jarg1_);
  /**
   * OAuth entries taking strings. DesignateCustomOAuth also takes a TStringVector by address.
   */
  public final static native void VQLServer_RevokeOAuthToken(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  public final static native String VQLServer_GetOAuthUsername(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_DesignateCustomOAuth(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, TStringVector jarg5_, String jarg6);
  /**
   * These return addresses built by reading the given file path.
   */
  public final static native long VQLServer_GetDSExtractAndDCInfoFromFile(long jarg1, VQLServer jarg1_, String jarg2);
  public final static native long VQLServer_GetWorkbookMetaInfoFromFile(long jarg1, VQLServer jarg1_, String jarg2);
  /**
   * AuthSingleKey takes two option tables and returns a boolean. ExtractKeychainAttributes returns
   * an address.
   */
  public final static native boolean VQLServer_AuthSingleKey(long jarg1, VQLServer jarg1_, long jarg2, StringOptionTable jarg2_, long jarg3, StringOptionTable jarg3_);
  public final static native boolean VQLServer_AreVersionsCompatible(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  public final static native long VQLServer_ExtractKeychainAttributes(long jarg1, VQLServer jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native boolean VQLServer_IsRefreshTokenValid(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native void VQLServer_UpdateArchiveFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native String VQLServer_SK(long jarg1, VQLServer jarg1_);
  public final static native String VQLServer_GetFriendlyAuthenticationName(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  /**
   * GetAllowedAuthenticationChanges returns a raw List. RemoveWorkbookSecureAttributesFromFile
   * returns an int.
   */
  public final static native List VQLServer_GetAllowedAuthenticationChanges(long jarg1, VQLServer jarg1_, String jarg2);
  public final static native int VQLServer_RemoveWorkbookSecureAttributesFromFile(long jarg1, VQLServer jarg1_, String jarg2, String jarg3);
  /**
   * Sheet publish metadata: title and caption strings plus a TStringVector of fields.
   */
  public final static native void SheetPublishMetadata_title_set(long jarg1, SheetPublishMetadata jarg1_, String jarg2);
  public final static native String SheetPublishMetadata_title_get(long jarg1, SheetPublishMetadata jarg1_);
  public final static native void SheetPublishMetadata_caption_set(long jarg1, SheetPublishMetadata jarg1_, String jarg2);
  public final static native String SheetPublishMetadata_caption_get(long jarg1, SheetPublishMetadata jarg1_);
  public final static native void SheetPublishMetadata_fields_set(long jarg1, SheetPublishMetadata jarg1_, long jarg2, TStringVector jarg2_);
  public final static native long SheetPublishMetadata_fields_get(long jarg1, SheetPublishMetadata jarg1_);
  public final static native long new_SheetPublishMetadata();
  public final static native void delete_SheetPublishMetadata(long jarg1);
  /**
   * Session state constants, each read from the library as an int.
   */
  public final static native int SESSION_USING_SHARED_DATA_get();
  public final static native int SESSION_USING_PRIVATE_DATA_get();
  public final static native int SESSION_POSSIBLE_CANDIDATE_get();
  public final static native int SESSION_STATE_NEW_get();
  /**
   * Raw scoped locker wrapper whose operations the ReadWriteLockerPtr entries forward to.
   */
  public final static native long new_ReadWriteScopedLockerWrapper();
  public final static native void ReadWriteScopedLockerWrapper_upgradeToWriter(long jarg1, ReadWriteScopedLockerWrapper jarg1_);
  public final static native void ReadWriteScopedLockerWrapper_downgradeToReader(long jarg1, ReadWriteScopedLockerWrapper jarg1_);
  public final static native void ReadWriteScopedLockerWrapper_release(long jarg1, ReadWriteScopedLockerWrapper jarg1_);
  public final static native void ReadWriteScopedLockerWrapper_acquire(long jarg1, ReadWriteScopedLockerWrapper jarg1_, boolean jarg2);
  /**
   * Int save-mode values whose names match the int mode argument of the save entries.
   */
  public final static native int VQLSession_Save_Default_get();
  public final static native int VQLSession_Save_Archive_get();
  public final static native int VQLSession_Save_PreserveVersion_get();
  /**
   * The session constructor takes a boolean or nothing.
   */
  public final static native long new_VQLSession__SWIG_0(boolean jarg1);
  public final static native long new_VQLSession__SWIG_1();
  public final static native long VQLSession_GetErrors(long jarg1, VQLSession jarg1_);
  public final static native long VQLSession_GetWarnings(long jarg1, VQLSession jarg1_);
  public final static native long VQLSession_GetSessionContext(long jarg1, VQLSession jarg1_);
  public final static native long VQLSession_GetResourceLimits(long jarg1, VQLSession jarg1_);
  public final static native void VQLSession_SetResourceLimits(long jarg1, VQLSession jarg1_, long jarg2, ResourceLimits jarg2_);
  /**
   * ClearState takes no receiver here, unlike the pointer form.
   */
  public final static native void VQLSession_ClearState__SWIG_0(int jarg1);
  public final static native void VQLSession_ClearState__SWIG_1();
  public final static native void VQLSession_LoadWorkbookFromFile__SWIG_0(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, long jarg4, TStringVector jarg4_);
  public final static native void VQLSession_LoadWorkbookFromFile__SWIG_1(long jarg1, VQLSession jarg1_, String jarg2, String jarg3);
  public final static native void VQLSession_RevertWorkbook(long jarg1, VQLSession jarg1_);
  public final static native String VQLSession_SaveWorkbook(long jarg1, VQLSession jarg1_);
  public final static native void VQLSession_SaveWorkbookFile__SWIG_0(long jarg1, VQLSession jarg1_, String jarg2, int jarg3);
  public final static native void VQLSession_SaveWorkbookFile__SWIG_1(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native void VQLSession_SetAttribute(long jarg1, VQLSession jarg1_, String jarg2, String jarg3);
  public final static native String VQLSession_GetAttribute(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native boolean VQLSession_HasAttribute(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native void VQLSession_NewDataSourceFromDataServer(long jarg1, VQLSession jarg1_, String jarg2, String jarg3);
  public final static native String VQLSession_NewDatasourceFromFile(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native String VQLSession_CreateDatasourceXMLFromExtractFile(long jarg1, VQLSession jarg1_, String jarg2, String jarg3);
  public final static native void VQLSession_SaveDataSourceFile__SWIG_0(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native void VQLSession_SaveDataSourceFile__SWIG_1(long jarg1, VQLSession jarg1_, String jarg2, String jarg3);
  public final static native void VQLSession_ResetDataSource(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native void VQLSession_ResetQueryCacheTimestamp(long jarg1, VQLSession jarg1_);
  public final static native void VQLSession_RefreshCachedData__SWIG_0(long jarg1, VQLSession jarg1_, int jarg2, boolean jarg3);
  public final static native void VQLSession_RefreshCachedData__SWIG_1(long jarg1, VQLSession jarg1_, int jarg2);
  public final static native String VQLSession_SaveCustomizedView(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native void VQLSession_WriteThumbnail(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, String jarg4, boolean jarg5);
  public final static native void VQLSession_WriteResourceThumbnail(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native void VQLSession_WriteSnapshot(long jarg1, VQLSession jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, TSize jarg5_);
  public final static native long VQLSession_ComputeMetadata(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native String VQLSession_SaveSharedViews(long jarg1, VQLSession jarg1_);
  public final static native long VQLSession_NewSheet(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_HasSheet(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);

  public final static native long VQLSession_GetSheet(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native void VQLSession_SetActiveSheet(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long VQLSession_GetActiveSheet(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_HasBaseSheet(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long VQLSession_GetBaseSheet(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long VQLSession_GetCurrentSheetLocatorFromPublishedSheetLocator(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long VQLSession_GetPublishedSheetLocatorFromCurrentSheetLocator(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native long VQLSession_GetSheetLocator(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_);
  public final static native long VQLSession_GetFirstSheetLocator(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_);
  public final static native String VQLSession_GetSheetAttribute__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_, String jarg3);
  public final static native String VQLSession_GetSheetAttribute__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, String jarg3);
  public final static native void VQLSession_SetSheetAttribute__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_, String jarg3, String jarg4);
  public final static native void VQLSession_SetSheetAttribute__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, String jarg3, String jarg4);
  public final static native void VQLSession_SetSheetAttribute__SWIG_2(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_, long jarg3);
  public final static native long VQLSession_GetFiltersController(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_IsWorkbookModified(long jarg1, VQLSession jarg1_);
  public final static native void VQLSession_HandleWorkbookSaved(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native long VQLSession_NewLayoutIfDoesntExist(long jarg1, VQLSession jarg1_, long jarg2, BaseSheetDoc jarg2_);
  public final static native long VQLSession_GetLayoutReference(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native long VQLSession_GetViewReference(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_);
  public final static native boolean VQLSession_HasLayout(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native long VQLSession_GetSheetInfoModel(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_CheckConnection__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, StringOptionTable jarg2_, boolean jarg3);
  public final static native boolean VQLSession_CheckConnection__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, StringOptionTable jarg2_);
  public final static native String VQLSession_CreateMappingKeychainFromFile(long jarg1, VQLSession jarg1_, String jarg2, long jarg3, StringOptionTableVector jarg3_);
  /**
   * GetCommandName is static on the raw class and takes two strings.
   */
  public final static native String VQLSession_GetCommandName(String jarg1, String jarg2);
  public final static native long VQLSession_GetWorldUpdate__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3);
  public final static native long VQLSession_GetWorldUpdate__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3, boolean jarg4);
  public final static native List VQLSession_GetWorldUpdateSerialized__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3);
  public final static native List VQLSession_GetWorldUpdateSerialized__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, SheetLocator jarg2_, boolean jarg3, boolean jarg4);
  public final static native void VQLSession_PresetLocale(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native void VQLSession_SetLanguage(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native boolean VQLSession_IsAuthoring(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_IsMetricsView(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_IsAdminView(long jarg1, VQLSession jarg1_);
  public final static native void VQLSession_SetUserName(long jarg1, VQLSession jarg1_, String jarg2);
  public final static native String VQLSession_GetPersistableKeychain(long jarg1, VQLSession jarg1_, boolean jarg2, int jarg3);
  public final static native long VQLSession_GetSessionKey(long jarg1, VQLSession jarg1_);
  public final static native void VQLSession_RefreshData(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_CloneAndRecreateData__SWIG_0(long jarg1, VQLSession jarg1_, long jarg2, ReadWriteLockerPtr jarg2_, boolean jarg3);
  public final static native boolean VQLSession_CloneAndRecreateData__SWIG_1(long jarg1, VQLSession jarg1_, long jarg2, ReadWriteLockerPtr jarg2_);
  public final static native long VQLSession_GetLocker(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_IsUsingSharedSessionData(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_IsNew(long jarg1, VQLSession jarg1_);
  public final static native boolean VQLSession_ShouldKeepOnClearSession(long jarg1, VQLSession jarg1_);
  public final static native long VQLSession_GetServerTempFileOwner(long jarg1, VQLSession jarg1_);
  public final static native long VQLSession_GetServerMementos(long jarg1, VQLSession jarg1_);
  /**
   * Attribute-name getters taking no receiver on the raw class.
   */
  public final static native String VQLSession_attrApplyCustomizedViews_get();
  public final static native String VQLSession_attrCVData_get();
  public final static native String VQLSession_attrDisableSharedSessions_get();
  /**
   * Delegate entries take parameter structs by address and return result addresses. The command
   * entries take a session pointer, two strings and an option table, and return a string.
   */
  public final static native long VQLSessionDelegate_SetupSession(long jarg1, SetupSessionParams jarg1_);
  public final static native long VQLSessionDelegate_BootstrapSession(long jarg1, BootstrapSessionActionParams jarg1_);
  public final static native long VQLSessionDelegate_GetOrUpdateCachedBootstrap(long jarg1, BootstrapSessionActionParams jarg1_);
  public final static native String VQLSessionDelegate_ExecuteCommandForSession(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, long jarg4, StringOptionTable jarg4_);
  public final static native String VQLSessionDelegate_ExecuteCommandForSessionInternal(long jarg1, VQLSessionPtr jarg1_, String jarg2, String jarg3, long jarg4, StringOptionTable jarg4_);
  public final static native long new_VQLSessionDelegate();
  public final static native void delete_VQLSessionDelegate(long jarg1);
  /**
   * Selection mode constants, read as ints and used with SelectRegion.
   */
  public final static native int WorksheetImage_SelectSimple_get();
  public final static native int WorksheetImage_SelectToggle_get();
  public final static native int WorksheetImage_SelectRange_get();
  public final static native int WorksheetImage_MouseMenu_get();
  /**
   * Raw worksheet image operations with the same overload sets as the WorksheetImagePtr forwards
   * above.
   */
  public final static native void WorksheetImage_ClearActionURLsToLaunch(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_ClearDirtyRegions(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_CollectDirtyRegions(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_DoQuickSort(long jarg1, WorksheetImage jarg1_, boolean jarg2);
  public final static native long WorksheetImage_GetActionURLsToLaunch(long jarg1, WorksheetImage jarg1_);
  public final static native long WorksheetImage_GetDirtyRegions(long jarg1, WorksheetImage jarg1_);
  public final static native long WorksheetImage_GetDirtyRegionsRef(long jarg1, WorksheetImage jarg1_);
  public final static native String WorksheetImage_GetDragSelectUbertip(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_);
  public final static native int WorksheetImage_GetFieldNameId(long jarg1, WorksheetImage jarg1_, long jarg2, FieldNameVec jarg2_);
  public final static native long WorksheetImage_GetLayoutManager(long jarg1, WorksheetImage jarg1_);
  public final static native List WorksheetImage_GetPageNames(long jarg1, WorksheetImage jarg1_);
  public final static native long WorksheetImage_GetPageNumber(long jarg1, WorksheetImage jarg1_);
  public final static native String WorksheetImage_GetRegionTooltip__SWIG_0(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4, boolean jarg5, boolean jarg6);
  public final static native String WorksheetImage_GetRegionTooltip__SWIG_1(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4, boolean jarg5);
  public final static native String WorksheetImage_GetRegionTooltip__SWIG_2(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3, boolean jarg4);
  public final static native String WorksheetImage_GetRegionTooltip__SWIG_3(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, boolean jarg3);
  public final static native String WorksheetImage_GetRegionTooltip__SWIG_4(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_);
  public final static native long WorksheetImage_GetUnderlyingData__SWIG_0(long jarg1, WorksheetImage jarg1_, long jarg2, boolean jarg3, long jarg4, TPoint jarg4_);
  public final static native long WorksheetImage_GetUnderlyingData__SWIG_1(long jarg1, WorksheetImage jarg1_, long jarg2, boolean jarg3);
  public final static native long WorksheetImage_GetUnderlyingData__SWIG_2(long jarg1, WorksheetImage jarg1_, long jarg2);
  public final static native String WorksheetImage_GetUnderlyingDataAsFile__SWIG_0(long jarg1, WorksheetImage jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_, String jarg5, String jarg6);
  public final static native String WorksheetImage_GetUnderlyingDataAsFile__SWIG_1(long jarg1, WorksheetImage jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_, String jarg5);
  public final static native String WorksheetImage_GetUnderlyingDataAsFile__SWIG_2(long jarg1, WorksheetImage jarg1_, boolean jarg2, boolean jarg3, long jarg4, TPoint jarg4_);
  public final static native String WorksheetImage_GetUnderlyingDataAsFile__SWIG_3(long jarg1, WorksheetImage jarg1_, boolean jarg2, boolean jarg3);
  public final static native String WorksheetImage_GetUnderlyingDataAsFile__SWIG_4(long jarg1, WorksheetImage jarg1_, boolean jarg2);
  public final static native int WorksheetImage_GetUnderlyingDataState__SWIG_0(long jarg1, WorksheetImage jarg1_, long jarg2, TPoint jarg2_);
  public final static native int WorksheetImage_GetUnderlyingDataState__SWIG_1(long jarg1, WorksheetImage jarg1_);
  public final static native long WorksheetImage_GetWorksheet(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_EnsureVisualModel__SWIG_0(long jarg1, WorksheetImage jarg1_, long jarg2);
  public final static native void WorksheetImage_EnsureVisualModel__SWIG_1(long jarg1, WorksheetImage jarg1_);
  public final static native String WorksheetImage_ExportCrosstab__SWIG_0(long jarg1, WorksheetImage jarg1_, boolean jarg2, boolean jarg3);
  public final static native String WorksheetImage_ExportCrosstab__SWIG_1(long jarg1, WorksheetImage jarg1_, boolean jarg2);
  public final static native String WorksheetImage_ExportCrosstab__SWIG_2(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_ExportData__SWIG_0(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, long jarg6, TPoint jarg6_);
  public final static native void WorksheetImage_ExportData__SWIG_1(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native void WorksheetImage_ExportImage__SWIG_0(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, long jarg4, VizLayoutOptions jarg4_);
  public final static native void WorksheetImage_ExportImage__SWIG_1(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, long jarg4, VizLayoutOptions jarg4_, long jarg5, TSize jarg5_);
  public final static native void WorksheetImage_ExportPdf(long jarg1, WorksheetImage jarg1_, String jarg2, long jarg3, VizLayoutOptions jarg3_);
  public final static native String WorksheetImage_FillCache(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native boolean WorksheetImage_HasLayout(long jarg1, WorksheetImage jarg1_);
  public final static native boolean WorksheetImage_HasVisualModel(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_KeepOnly(long jarg1, WorksheetImage jarg1_, boolean jarg2);
  public final static native long WorksheetImage_PanDelta(long jarg1, WorksheetImage jarg1_, int jarg2, long jarg3, TPoint jarg3_, long jarg4, TSize jarg4_);
  public final static native void WorksheetImage_SelectNone(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_SelectRegion(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, int jarg3);
  public final static native void WorksheetImage_SetImageCacheOutDated__SWIG_0(long jarg1, WorksheetImage jarg1_);
  public final static native void WorksheetImage_SetImageCacheOutDated__SWIG_1(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRectList jarg2_);
  public final static native void WorksheetImage_WriteImageRegion__SWIG_0(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, int jarg4, long jarg5, FieldNameVec jarg5_);
  public final static native void WorksheetImage_WriteImageRegion__SWIG_1(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, int jarg4);
  public final static native void WorksheetImage_WriteImageTile__SWIG_0(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, int jarg6, long jarg7, FieldNameVec jarg7_);
  public final static native void WorksheetImage_WriteImageTile__SWIG_1(long jarg1, WorksheetImage jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, int jarg6);
  public final static native void WorksheetImage_SetPageNumber(long jarg1, WorksheetImage jarg1_, long jarg2);
  public final static native void WorksheetImage_ToggleTrails(long jarg1, WorksheetImage jarg1_);
  public final static native long WorksheetImage_Zoom__SWIG_0(long jarg1, WorksheetImage jarg1_, int jarg2, boolean jarg3);
  public final static native long WorksheetImage_Zoom__SWIG_1(long jarg1, WorksheetImage jarg1_, int jarg2);
  public final static native long WorksheetImage_ZoomRect__SWIG_0(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_, boolean jarg4, boolean jarg5);
  public final static native long WorksheetImage_ZoomRect__SWIG_1(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_, boolean jarg4);
  public final static native long WorksheetImage_ZoomRect__SWIG_2(long jarg1, WorksheetImage jarg1_, long jarg2, WorksheetRegionRect jarg2_, long jarg3, TPoint jarg3_);
  /**
   * URL entry with target and url strings. DisplayURLData adds a display string.
   */
  public final static native void URLData_target_set(long jarg1, URLData jarg1_, String jarg2);
  public final static native String URLData_target_get(long jarg1, URLData jarg1_);
  public final static native void URLData_url_set(long jarg1, URLData jarg1_, String jarg2);
  public final static native String URLData_url_get(long jarg1, URLData jarg1_);
  public final static native long new_URLData();
  public final static native void delete_URLData(long jarg1);
  public final static native void DisplayURLData_display_set(long jarg1, DisplayURLData jarg1_, String jarg2);
  public final static native String DisplayURLData_display_get(long jarg1, DisplayURLData jarg1_);
  public final static native long new_DisplayURLData();
  public final static native void delete_DisplayURLData(long jarg1);
  /**
   * Static JSON helpers. They turn tables, filters, parameters and session state into strings, and
   * DataValueFromJson builds a DataValue and returns its address.
   */
  public final static native long SharedUtil_GetWorksheetRegionRectRegionNamesMap();
  public final static native String SharedUtil_GetModifiedSheetsJson(long jarg1, VQLSessionPtr jarg1_);
  public final static native String SharedUtil_GetMenuCommandsJson(long jarg1, WorksheetImage jarg1_, long jarg2, VQLSessionPtr jarg2_);
  public final static native long SharedUtil_DataValueFromJson(String jarg1);
  public final static native String SharedUtil_ServerTableToJson(long jarg1, ServerTablePtr jarg1_);
  public final static native String SharedUtil_ServerTableAndIndicesToJson(long jarg1, ServerTablePtr jarg1_, long jarg2, IntList jarg2_);
  public final static native String SharedUtil_ServerFilterPtrToJson(String jarg1, int jarg2, long jarg3, ServerFilterPtr jarg3_, long jarg4, VQLSessionPtr jarg4_);
  public final static native String SharedUtil_GetKeepOnlyResponse(long jarg1, VQLSessionPtr jarg1_);
  public final static native String SharedUtil_ParameterValueToJson(long jarg1, ParameterCtrlPtr jarg1_);
  public final static native String SharedUtil_ParameterAliasToJson(long jarg1, ParameterCtrlPtr jarg1_);
  public final static native String SharedUtil_ParameterAutoCompleteJson(long jarg1, ParameterCtrlPtr jarg1_, String jarg2);
  public final static native String SharedUtil_ServerFilterDomainChildrenToJson(long jarg1, ServerFilterPtr jarg1_, long jarg2, VQLSessionPtr jarg2_, int jarg3, String jarg4);
  public final static native long new_SharedUtil();
  public final static native void delete_SharedUtil(long jarg1);
  /**
   * Capability constants, each read from the library as an int.
   */
  public final static native int Capabilities_FILTER_get();
  public final static native int Capabilities_EXCLUDE_get();
  public final static native int Capabilities_KEEP_ONLY_get();
  public final static native int Capabilities_EXPORT_IMAGE_get();
  public final static native int Capabilities_EXPORT_DATA_get();
  public final static native int Capabilities_EXPORT_XML_get();
  public final static native int Capabilities_VIEW_UNDERLYING_get();
  public final static native int Capabilities_AUTHOR_get();
  public final static native int Capabilities_SELECT_get();
  public final static native int Capabilities_HIGHLIGHT_get();
  public final static native int Capabilities_TOOLTIP_get();
  public final static native int Capabilities_URL_LINK_get();
  public final static native int Capabilities_STATEFUL_URL_get();
  public final static native int Capabilities_SHARE_VIEW_get();
  public final static native int Capabilities_WEB_AUTHORING_get();
  public final static native long new_Capabilities();
  public final static native void delete_Capabilities(long jarg1);
  /**
   * Temp file queries. The owner looks files up by a string and a boolean and returns an address.
   */
  public final static native String ServerTempFile_GetPath(long jarg1, ServerTempFile jarg1_);
  public final static native String ServerTempFile_GetName(long jarg1, ServerTempFile jarg1_);
  public final static native String ServerTempFile_GetMimeType(long jarg1, ServerTempFile jarg1_);
  public final static native long ServerTempFileOwner_GetServerTempFile(long jarg1, ServerTempFileOwner jarg1_, String jarg2, boolean jarg3);
  public final static native long new_ServerTempFileOwner();
  public final static native void delete_ServerTempFileOwner(long jarg1);
  /**
   * Workbook attributes holding a layout-constraint vector and a usesMaps flag.
   */
  public final static native long new_SessionWorkbookAttributes();
  public final static native void SessionWorkbookAttributes_layoutSizeConstraints_set(long jarg1, SessionWorkbookAttributes jarg1_, long jarg2, TStringLayoutSizeConstraintVec jarg2_);
  public final static native long SessionWorkbookAttributes_layoutSizeConstraints_get(long jarg1, SessionWorkbookAttributes jarg1_);
  public final static native void SessionWorkbookAttributes_usesMaps_set(long jarg1, SessionWorkbookAttributes jarg1_, boolean jarg2);
  public final static native boolean SessionWorkbookAttributes_usesMaps_get(long jarg1, SessionWorkbookAttributes jarg1_);
  public final static native void delete_SessionWorkbookAttributes(long jarg1);
  /**
   * Each SWIGUpcast converts a derived object's address into its base-class address. Under
   * multiple inheritance the two can differ, so passing an unconverted derived address to a
   * base-class entry could point at the wrong part of the object.
   */
  public final static native long LogicException_SWIGUpcast(long jarg1);
  public final static native long TableauCancelException_SWIGUpcast(long jarg1);
  public final static native long TableauOutOfMemoryException_SWIGUpcast(long jarg1);
  public final static native long AsyncProgressException_SWIGUpcast(long jarg1);
  public final static native long FileAccessDeniedException_SWIGUpcast(long jarg1);
  public final static native long PublicValidationException_SWIGUpcast(long jarg1);
  public final static native long ResourceGovernorException_SWIGUpcast(long jarg1);
  public final static native long DataSourceException_SWIGUpcast(long jarg1);
  public final static native long MapProviderException_SWIGUpcast(long jarg1);
  public final static native long CommandDeniedException_SWIGUpcast(long jarg1);
  public final static native long ImmutableSessionException_SWIGUpcast(long jarg1);
  public final static native long InvalidSheetIdException_SWIGUpcast(long jarg1);
  public final static native long TSize_SWIGUpcast(long jarg1);
  public final static native long TPoint_SWIGUpcast(long jarg1);
  public final static native long TRect_SWIGUpcast(long jarg1);
  public final static native long Column_SWIGUpcast(long jarg1);
  public final static native long FieldName_SWIGUpcast(long jarg1);
  public final static native long WorksheetDoc_SWIGUpcast(long jarg1);
  public final static native long DashboardDoc_SWIGUpcast(long jarg1);
  public final static native long WorksheetRegionRect_SWIGUpcast(long jarg1);
  public final static native long DisplayURLData_SWIGUpcast(long jarg1);

  /**
   * Called from native code when a director for ServerDelegateCache stores a value. The call
   * reaches the Java Store override of self.
   */
  public static void SwigDirector_ServerDelegateCache_Store(ServerDelegateCache self, String key, byte[] val) {
    self.Store(key, val);
  }
  /**
   * The Java override returns a proxy, and getCPtr turns it into a native address that the native
   * caller can use.
   */
  public static long SwigDirector_ServerDelegateCache_Load(ServerDelegateCache self, String key) {
    return CacheResultPtr.getCPtr(self.Load(key));
  }
  /**
   * Native-to-Java entry for Drop; the key string is passed unchanged to the override.
   */
  public static void SwigDirector_ServerDelegateCache_Drop(ServerDelegateCache self, String key) {
    self.Drop(key);
  }


  /**
   * Native-to-Java entry for the permissions callback; the two ints go straight to the Java
   * override, and its boolean is returned to native code.
   */
  public static boolean SwigDirector_ApplyShowPermissionsCallback_IsUserOwnerOrAdmin(ApplyShowPermissionsCallback self, int userId, int workbookId) {
    return self.IsUserOwnerOrAdmin(userId, workbookId);
  }

  /**
   * Private, so only the static initializer calls it, once per class load.
   */
  private final static native void swig_module_init();
}
