/*
 * Groups static helpers that hand native session objects such as sessions, tables, filters,
 * parameter controls and worksheet images to NativeApiJNI and mostly return JSON strings, with one
 * JSON-to-DataValue parse and one lookup map. Every pointer argument is converted with its class's
 * getCPtr, so a null argument reaches native code as address 0. None of the static members reads
 * swigCPtr or swigCMemOwn.
 */
package com.elverel.nativeapi.dll;

public class SharedUtil {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SharedUtil(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SharedUtil obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeApiJNI.delete_SharedUtil(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static MapTStringInt GetWorksheetRegionRectRegionNamesMap() {
    // The map is wrapped with cMemoryOwn false, so deleting or finalizing it never frees the
    // native map.
    return new MapTStringInt(NativeApiJNI.SharedUtil_GetWorksheetRegionRectRegionNamesMap(), false);
  }

  public static String GetModifiedSheetsJson(VQLSessionPtr vqlSessionPtr) {
    return NativeApiJNI.SharedUtil_GetModifiedSheetsJson(VQLSessionPtr.getCPtr(vqlSessionPtr), vqlSessionPtr);
  }

  public static String GetMenuCommandsJson(WorksheetImage wsImage, VQLSessionPtr vqlSessionPtr) {
    return NativeApiJNI.SharedUtil_GetMenuCommandsJson(WorksheetImage.getCPtr(wsImage), wsImage, VQLSessionPtr.getCPtr(vqlSessionPtr), vqlSessionPtr);
  }

  public static DataValue DataValueFromJson(String json) {
    // The parsed DataValue is wrapped as owning, with cMemoryOwn true, unlike the map above.
    return new DataValue(NativeApiJNI.SharedUtil_DataValueFromJson(json), true);
  }

  public static String ServerTableToJson(ServerTablePtr tablePtr) {
    return NativeApiJNI.SharedUtil_ServerTableToJson(ServerTablePtr.getCPtr(tablePtr), tablePtr);
  }

  public static String ServerTableAndIndicesToJson(ServerTablePtr tablePtr, IntList indices) {
    // indices is passed by native address alongside the table; both are converted by getCPtr
    // before the call.
    return NativeApiJNI.SharedUtil_ServerTableAndIndicesToJson(ServerTablePtr.getCPtr(tablePtr), tablePtr, IntList.getCPtr(indices), indices);
  }

  public static String ServerFilterPtrToJson(String sheetName, int filterHandle, ServerFilterPtr filterPtr, VQLSessionPtr vqlSessionPtr) {
    // sheetName and filterHandle are passed by value together with the filter and session
    // addresses.
    return NativeApiJNI.SharedUtil_ServerFilterPtrToJson(sheetName, filterHandle, ServerFilterPtr.getCPtr(filterPtr), filterPtr, VQLSessionPtr.getCPtr(vqlSessionPtr), vqlSessionPtr);
  }

  public static String GetKeepOnlyResponse(VQLSessionPtr sessionPtr) {
    return NativeApiJNI.SharedUtil_GetKeepOnlyResponse(VQLSessionPtr.getCPtr(sessionPtr), sessionPtr);
  }

  public static String ParameterValueToJson(ParameterCtrlPtr parameterCtrlPtr) {
    return NativeApiJNI.SharedUtil_ParameterValueToJson(ParameterCtrlPtr.getCPtr(parameterCtrlPtr), parameterCtrlPtr);
  }

  public static String ParameterAliasToJson(ParameterCtrlPtr parameterCtrlPtr) {
    return NativeApiJNI.SharedUtil_ParameterAliasToJson(ParameterCtrlPtr.getCPtr(parameterCtrlPtr), parameterCtrlPtr);
  }

  public static String ParameterAutoCompleteJson(ParameterCtrlPtr parameterCtrlPtr, String userInput) {
    // userInput is passed as a Java string together with the control's address.
    return NativeApiJNI.SharedUtil_ParameterAutoCompleteJson(ParameterCtrlPtr.getCPtr(parameterCtrlPtr), parameterCtrlPtr, userInput);
  }

  public static String ServerFilterDomainChildrenToJson(ServerFilterPtr filterPtr, VQLSessionPtr sessionPtr, int domainType, String parentItem) {
    // domainType is an int code passed through without validation on this side.
    return NativeApiJNI.SharedUtil_ServerFilterDomainChildrenToJson(ServerFilterPtr.getCPtr(filterPtr), filterPtr, VQLSessionPtr.getCPtr(sessionPtr), sessionPtr, domainType, parentItem);
  }

  public SharedUtil() {
    this(NativeApiJNI.new_SharedUtil(), true);
  }

}
