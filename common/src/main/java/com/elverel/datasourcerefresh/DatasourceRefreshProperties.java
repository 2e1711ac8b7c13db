/*
 * Carries twenty-five optional values as an Apache Thrift struct, including two enum fields and a
 * list of nested schedule structs, and converts it to and from Thrift protocols. The eleven
 * primitive fields record whether they are set in one shared bit mask. Object fields count as set
 * exactly when they are non-null. Accessors, equals, hashCode, compareTo, toString and both wire
 * schemes all decide presence through the isSet methods. Reading and writing go through the
 * schemes map: the standard scheme sends tagged fields in id order and skips unknown or mistyped
 * ones, while the tuple scheme sends a 25-bit presence mask followed by bare values. Java
 * serialization is routed through the compact protocol.
 */
package com.elverel.datasourcerefresh;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class DatasourceRefreshProperties implements org.apache.thrift.TBase<DatasourceRefreshProperties, DatasourceRefreshProperties._Fields>, java.io.Serializable, Cloneable, Comparable<DatasourceRefreshProperties> {
  /**
   * Struct name passed to writeStructBegin by the standard scheme. Protocols that record names can
   * show it, while binary ones may ignore it.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("DatasourceRefreshProperties");

  /**
   * Each descriptor pairs a field name with its wire type and numeric id. The standard scheme
   * writes one before each value, so these ids must stay equal to those in _Fields and in the read
   * switch, or a peer will put values in the wrong fields.
   */
  private static final org.apache.thrift.protocol.TField DATASOURCE_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("datasourceId", org.apache.thrift.protocol.TType.I32, (short)1);
  private static final org.apache.thrift.protocol.TField DATASOURCE_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("datasourceName", org.apache.thrift.protocol.TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField DATASOURCE_URI_FIELD_DESC = new org.apache.thrift.protocol.TField("datasourceUri", org.apache.thrift.protocol.TType.STRING, (short)3);
  private static final org.apache.thrift.protocol.TField FIRST_PUBLISHED_AT_FIELD_DESC = new org.apache.thrift.protocol.TField("firstPublishedAt", org.apache.thrift.protocol.TType.I64, (short)4);
  private static final org.apache.thrift.protocol.TField EXTRACTS_REFRESHED_AT_FIELD_DESC = new org.apache.thrift.protocol.TField("extractsRefreshedAt", org.apache.thrift.protocol.TType.I64, (short)5);
  private static final org.apache.thrift.protocol.TField EXTRACTS_INCREMENTED_AT_FIELD_DESC = new org.apache.thrift.protocol.TField("extractsIncrementedAt", org.apache.thrift.protocol.TType.I64, (short)6);
  private static final org.apache.thrift.protocol.TField LAST_REFRESH_ERROR_AT_FIELD_DESC = new org.apache.thrift.protocol.TField("lastRefreshErrorAt", org.apache.thrift.protocol.TType.I64, (short)7);
  /**
   * The refresh mode travels as a 32-bit integer, the enum's getValue number, even though
   * metaDataMap describes it as an enum. The same holds for nextRefreshType at id 23.
   */
  private static final org.apache.thrift.protocol.TField REFRESH_MODE_FIELD_DESC = new org.apache.thrift.protocol.TField("refreshMode", org.apache.thrift.protocol.TType.I32, (short)8);
  /**
   * Field 9 is the only container: a list whose elements are nested DatasourceRefreshSchedule
   * structs, each written and read by that struct's own methods.
   */
  private static final org.apache.thrift.protocol.TField REFRESH_SCHEDULES_FIELD_DESC = new org.apache.thrift.protocol.TField("refreshSchedules", org.apache.thrift.protocol.TType.LIST, (short)9);
  private static final org.apache.thrift.protocol.TField REMOTE_AGENT_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("remoteAgentName", org.apache.thrift.protocol.TType.STRING, (short)10);
  private static final org.apache.thrift.protocol.TField REMOTE_AGENT_TIME_ZONE_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("remoteAgentTimeZoneId", org.apache.thrift.protocol.TType.STRING, (short)11);
  private static final org.apache.thrift.protocol.TField DATABASE_CLASS_FIELD_DESC = new org.apache.thrift.protocol.TField("databaseClass", org.apache.thrift.protocol.TType.STRING, (short)12);
  private static final org.apache.thrift.protocol.TField DATABASE_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("databaseName", org.apache.thrift.protocol.TType.STRING, (short)13);
  private static final org.apache.thrift.protocol.TField DATABASE_TABLE_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("databaseTableName", org.apache.thrift.protocol.TType.STRING, (short)14);
  private static final org.apache.thrift.protocol.TField DATABASE_SERVER_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("databaseServerName", org.apache.thrift.protocol.TType.STRING, (short)15);
  private static final org.apache.thrift.protocol.TField DATABASE_SERVER_PORT_FIELD_DESC = new org.apache.thrift.protocol.TField("databaseServerPort", org.apache.thrift.protocol.TType.I32, (short)16);
  private static final org.apache.thrift.protocol.TField DATABASE_USER_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("databaseUserName", org.apache.thrift.protocol.TType.STRING, (short)17);
  private static final org.apache.thrift.protocol.TField IN_ERROR_STATE_FIELD_DESC = new org.apache.thrift.protocol.TField("inErrorState", org.apache.thrift.protocol.TType.BOOL, (short)18);
  private static final org.apache.thrift.protocol.TField ERROR_SERVER_CODE_FIELD_DESC = new org.apache.thrift.protocol.TField("errorServerCode", org.apache.thrift.protocol.TType.I32, (short)19);
  private static final org.apache.thrift.protocol.TField ERROR_DETAILS_FIELD_DESC = new org.apache.thrift.protocol.TField("errorDetails", org.apache.thrift.protocol.TType.STRING, (short)20);
  private static final org.apache.thrift.protocol.TField ERROR_AT_FIELD_DESC = new org.apache.thrift.protocol.TField("errorAt", org.apache.thrift.protocol.TType.I64, (short)21);
  private static final org.apache.thrift.protocol.TField NEXT_REFRESH_AT_FIELD_DESC = new org.apache.thrift.protocol.TField("nextRefreshAt", org.apache.thrift.protocol.TType.I64, (short)22);
  private static final org.apache.thrift.protocol.TField NEXT_REFRESH_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("nextRefreshType", org.apache.thrift.protocol.TType.I32, (short)23);
  private static final org.apache.thrift.protocol.TField UNIFIED_DATASOURCE_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("unifiedDatasourceId", org.apache.thrift.protocol.TType.I32, (short)24);
  private static final org.apache.thrift.protocol.TField PROJECT_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("projectName", org.apache.thrift.protocol.TType.STRING, (short)25);

  /**
   * Maps a scheme class to the factory that builds the matching reader/writer. read and write look
   * up the entry by the class the protocol reports, so only protocols whose scheme is standard or
   * tuple can handle this struct.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // Registered in a static block, so both entries exist before any instance can be read or
    // written.
    schemes.put(StandardScheme.class, new DatasourceRefreshPropertiesStandardSchemeFactory());
    schemes.put(TupleScheme.class, new DatasourceRefreshPropertiesTupleSchemeFactory());
  }

  /**
   * Primitive fields like this one cannot hold null, so whether each is set lives in
   * __isset_bitfield. The raw value alone says nothing: an unset int still reads as 0 or as
   * whatever was last assigned.
   */
  private int datasourceId; // optional
  /**
   * String, enum and list fields count as set exactly when non-null, so assigning null through a
   * setter is the same as unsetting them.
   */
  private String datasourceName; // optional
  private String datasourceUri; // optional
  private long firstPublishedAt; // optional
  private long extractsRefreshedAt; // optional
  private long extractsIncrementedAt; // optional
  private long lastRefreshErrorAt; // optional
  /**
   * 
   * @see DatasourceRefreshMode
   */
  private DatasourceRefreshMode refreshMode; // optional
  /**
   * Held by reference: setRefreshSchedules stores the caller's list and getRefreshSchedules
   * returns it, so changes made outside show up here. Only the copy constructor builds a separate
   * list.
   */
  private List<DatasourceRefreshSchedule> refreshSchedules; // optional
  private String remoteAgentName; // optional
  private String remoteAgentTimeZoneId; // optional
  private String databaseClass; // optional
  private String databaseName; // optional
  private String databaseTableName; // optional
  private String databaseServerName; // optional
  /**
   * No range check is made; any int the caller or the wire supplies is stored as is.
   */
  private int databaseServerPort; // optional
  private String databaseUserName; // optional
  /**
   * Presence and value are separate here. A field marked set with value false differs from an
   * unset field in equals, hashCode, compareTo and on the wire.
   */
  private boolean inErrorState; // optional
  private int errorServerCode; // optional
  private String errorDetails; // optional
  private long errorAt; // optional
  private long nextRefreshAt; // optional
  /**
   * 
   * @see ExtractRefreshType
   */
  private ExtractRefreshType nextRefreshType; // optional
  private int unifiedDatasourceId; // optional
  private String projectName; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Each constant carries the wire id and name used in the descriptors above and in metaDataMap.
     * Tuple-scheme bit positions follow the same order, with bit n standing for id n+1.
     */
    DATASOURCE_ID((short)1, "datasourceId"),
    DATASOURCE_NAME((short)2, "datasourceName"),
    DATASOURCE_URI((short)3, "datasourceUri"),
    FIRST_PUBLISHED_AT((short)4, "firstPublishedAt"),
    EXTRACTS_REFRESHED_AT((short)5, "extractsRefreshedAt"),
    EXTRACTS_INCREMENTED_AT((short)6, "extractsIncrementedAt"),
    LAST_REFRESH_ERROR_AT((short)7, "lastRefreshErrorAt"),
    /**
     * 
     * @see DatasourceRefreshMode
     */
    REFRESH_MODE((short)8, "refreshMode"),
    REFRESH_SCHEDULES((short)9, "refreshSchedules"),
    REMOTE_AGENT_NAME((short)10, "remoteAgentName"),
    REMOTE_AGENT_TIME_ZONE_ID((short)11, "remoteAgentTimeZoneId"),
    DATABASE_CLASS((short)12, "databaseClass"),
    DATABASE_NAME((short)13, "databaseName"),
    DATABASE_TABLE_NAME((short)14, "databaseTableName"),
    DATABASE_SERVER_NAME((short)15, "databaseServerName"),
    DATABASE_SERVER_PORT((short)16, "databaseServerPort"),
    DATABASE_USER_NAME((short)17, "databaseUserName"),
    IN_ERROR_STATE((short)18, "inErrorState"),
    ERROR_SERVER_CODE((short)19, "errorServerCode"),
    ERROR_DETAILS((short)20, "errorDetails"),
    ERROR_AT((short)21, "errorAt"),
    NEXT_REFRESH_AT((short)22, "nextRefreshAt"),
    /**
     * 
     * @see ExtractRefreshType
     */
    NEXT_REFRESH_TYPE((short)23, "nextRefreshType"),
    UNIFIED_DATASOURCE_ID((short)24, "unifiedDatasourceId"),
    PROJECT_NAME((short)25, "projectName");

    /**
     * Filled once in the static block below from every constant, so findByName is a single map
     * lookup.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // Keys are the camel-case wire names from getFieldName, not the enum constant names.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps ids 1 to 25 to their constants. Zero, negative numbers and anything above 25 return
      // null, which lets callers treat an unknown id as absent rather than failing.
      switch(fieldId) {
        case 1: // DATASOURCE_ID
          return DATASOURCE_ID;
        case 2: // DATASOURCE_NAME
          return DATASOURCE_NAME;
        case 3: // DATASOURCE_URI
          return DATASOURCE_URI;
        case 4: // FIRST_PUBLISHED_AT
          return FIRST_PUBLISHED_AT;
        case 5: // EXTRACTS_REFRESHED_AT
          return EXTRACTS_REFRESHED_AT;
        case 6: // EXTRACTS_INCREMENTED_AT
          return EXTRACTS_INCREMENTED_AT;
        case 7: // LAST_REFRESH_ERROR_AT
          return LAST_REFRESH_ERROR_AT;
        case 8: // REFRESH_MODE
          return REFRESH_MODE;
        case 9: // REFRESH_SCHEDULES
          return REFRESH_SCHEDULES;
        case 10: // REMOTE_AGENT_NAME
          return REMOTE_AGENT_NAME;
        case 11: // REMOTE_AGENT_TIME_ZONE_ID
          return REMOTE_AGENT_TIME_ZONE_ID;
        case 12: // DATABASE_CLASS
          return DATABASE_CLASS;
        case 13: // DATABASE_NAME
          return DATABASE_NAME;
        case 14: // DATABASE_TABLE_NAME
          return DATABASE_TABLE_NAME;
        case 15: // DATABASE_SERVER_NAME
          return DATABASE_SERVER_NAME;
        case 16: // DATABASE_SERVER_PORT
          return DATABASE_SERVER_PORT;
        case 17: // DATABASE_USER_NAME
          return DATABASE_USER_NAME;
        case 18: // IN_ERROR_STATE
          return IN_ERROR_STATE;
        case 19: // ERROR_SERVER_CODE
          return ERROR_SERVER_CODE;
        case 20: // ERROR_DETAILS
          return ERROR_DETAILS;
        case 21: // ERROR_AT
          return ERROR_AT;
        case 22: // NEXT_REFRESH_AT
          return NEXT_REFRESH_AT;
        case 23: // NEXT_REFRESH_TYPE
          return NEXT_REFRESH_TYPE;
        case 24: // UNIFIED_DATASOURCE_ID
          return UNIFIED_DATASOURCE_ID;
        case 25: // PROJECT_NAME
          return PROJECT_NAME;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      // Turns the null from findByThriftId into an IllegalArgumentException naming the id. For
      // example, an id of 26 gives the message "Field 26 doesn't exist!".
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Matching uses the exact field name, such as datasourceId, not DATASOURCE_ID. A miss
      // returns null, and so does a null name, because HashMap accepts a null key in get.
      return byName.get(name);
    }

    /**
     * Both values are fixed when the constant is built and returned unchanged by the two getters
     * below.
     */
    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __DATASOURCEID_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bitfield, one per primitive field. Positions 0 through 10 cover
   * the eleven primitives; object fields need no bit.
   */
  private static final int __FIRSTPUBLISHEDAT_ISSET_ID = 1;
  private static final int __EXTRACTSREFRESHEDAT_ISSET_ID = 2;
  private static final int __EXTRACTSINCREMENTEDAT_ISSET_ID = 3;
  private static final int __LASTREFRESHERRORAT_ISSET_ID = 4;
  private static final int __DATABASESERVERPORT_ISSET_ID = 5;
  private static final int __INERRORSTATE_ISSET_ID = 6;
  private static final int __ERRORSERVERCODE_ISSET_ID = 7;
  private static final int __ERRORAT_ISSET_ID = 8;
  private static final int __NEXTREFRESHAT_ISSET_ID = 9;
  /**
   * Bit 10 is the last one assigned. A short mask has 16 bits, so at most five more primitive
   * fields fit before the mask type must widen.
   */
  private static final int __UNIFIEDDATASOURCEID_ISSET_ID = 10;
  /**
   * Starts at 0, so every primitive reads as unset until a setter or a reader marks it.
   * EncodingUtils returns a new short on each change, which is stored back here.
   */
  private short __isset_bitfield = 0;
  /**
   * Lists all twenty-five fields in id order, since every field of this struct is optional.
   */
  private static final _Fields optionals[] = {_Fields.DATASOURCE_ID,_Fields.DATASOURCE_NAME,_Fields.DATASOURCE_URI,_Fields.FIRST_PUBLISHED_AT,_Fields.EXTRACTS_REFRESHED_AT,_Fields.EXTRACTS_INCREMENTED_AT,_Fields.LAST_REFRESH_ERROR_AT,_Fields.REFRESH_MODE,_Fields.REFRESH_SCHEDULES,_Fields.REMOTE_AGENT_NAME,_Fields.REMOTE_AGENT_TIME_ZONE_ID,_Fields.DATABASE_CLASS,_Fields.DATABASE_NAME,_Fields.DATABASE_TABLE_NAME,_Fields.DATABASE_SERVER_NAME,_Fields.DATABASE_SERVER_PORT,_Fields.DATABASE_USER_NAME,_Fields.IN_ERROR_STATE,_Fields.ERROR_SERVER_CODE,_Fields.ERROR_DETAILS,_Fields.ERROR_AT,_Fields.NEXT_REFRESH_AT,_Fields.NEXT_REFRESH_TYPE,_Fields.UNIFIED_DATASOURCE_ID,_Fields.PROJECT_NAME};
  /**
   * Public read-only view from each _Fields constant to its name, requirement type and value type.
   * Every entry is marked OPTIONAL.
   */
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // An EnumMap keeps entries in the enum's declaration order, which here is also id order.
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.DATASOURCE_ID, new org.apache.thrift.meta_data.FieldMetaData("datasourceId", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.DATASOURCE_NAME, new org.apache.thrift.meta_data.FieldMetaData("datasourceName", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.DATASOURCE_URI, new org.apache.thrift.meta_data.FieldMetaData("datasourceUri", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.FIRST_PUBLISHED_AT, new org.apache.thrift.meta_data.FieldMetaData("firstPublishedAt", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.EXTRACTS_REFRESHED_AT, new org.apache.thrift.meta_data.FieldMetaData("extractsRefreshedAt", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.EXTRACTS_INCREMENTED_AT, new org.apache.thrift.meta_data.FieldMetaData("extractsIncrementedAt", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.LAST_REFRESH_ERROR_AT, new org.apache.thrift.meta_data.FieldMetaData("lastRefreshErrorAt", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    // Enum-valued fields are described with EnumMetaData and the enum class, so reflective callers
    // can map the stored number back to a constant.
    tmpMap.put(_Fields.REFRESH_MODE, new org.apache.thrift.meta_data.FieldMetaData("refreshMode", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, DatasourceRefreshMode.class)));
    // The list is described as a LIST whose elements are STRUCTs of DatasourceRefreshSchedule.
    tmpMap.put(_Fields.REFRESH_SCHEDULES, new org.apache.thrift.meta_data.FieldMetaData("refreshSchedules", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, DatasourceRefreshSchedule.class))));
    tmpMap.put(_Fields.REMOTE_AGENT_NAME, new org.apache.thrift.meta_data.FieldMetaData("remoteAgentName", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.REMOTE_AGENT_TIME_ZONE_ID, new org.apache.thrift.meta_data.FieldMetaData("remoteAgentTimeZoneId", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.DATABASE_CLASS, new org.apache.thrift.meta_data.FieldMetaData("databaseClass", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.DATABASE_NAME, new org.apache.thrift.meta_data.FieldMetaData("databaseName", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.DATABASE_TABLE_NAME, new org.apache.thrift.meta_data.FieldMetaData("databaseTableName", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.DATABASE_SERVER_NAME, new org.apache.thrift.meta_data.FieldMetaData("databaseServerName", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.DATABASE_SERVER_PORT, new org.apache.thrift.meta_data.FieldMetaData("databaseServerPort", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.DATABASE_USER_NAME, new org.apache.thrift.meta_data.FieldMetaData("databaseUserName", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.IN_ERROR_STATE, new org.apache.thrift.meta_data.FieldMetaData("inErrorState", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.ERROR_SERVER_CODE, new org.apache.thrift.meta_data.FieldMetaData("errorServerCode", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.ERROR_DETAILS, new org.apache.thrift.meta_data.FieldMetaData("errorDetails", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.ERROR_AT, new org.apache.thrift.meta_data.FieldMetaData("errorAt", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.NEXT_REFRESH_AT, new org.apache.thrift.meta_data.FieldMetaData("nextRefreshAt", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.NEXT_REFRESH_TYPE, new org.apache.thrift.meta_data.FieldMetaData("nextRefreshType", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, ExtractRefreshType.class)));
    tmpMap.put(_Fields.UNIFIED_DATASOURCE_ID, new org.apache.thrift.meta_data.FieldMetaData("unifiedDatasourceId", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.PROJECT_NAME, new org.apache.thrift.meta_data.FieldMetaData("projectName", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    // Wrapped as unmodifiable before publishing, so callers cannot add or replace entries.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers this map under the class in Thrift's global metadata registry. Code that knows
    // only the class can then look up its fields.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(DatasourceRefreshProperties.class, metaDataMap);
  }

  /**
   * Unlike the other fields, refreshMode starts as SERVER and nextRefreshType as FULL. A fresh
   * instance therefore already reports those two as set, and both writers send them; every other
   * field starts unset.
   */
  public DatasourceRefreshProperties() {
    this.refreshMode = com.elverel.datasourcerefresh.DatasourceRefreshMode.SERVER;

    this.nextRefreshType = com.elverel.datasourcerefresh.ExtractRefreshType.FULL;

  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public DatasourceRefreshProperties(DatasourceRefreshProperties other) {
    // Copying the whole mask at once carries over the presence of all eleven primitives, so the
    // values copied below keep their set or unset status unchanged.
    __isset_bitfield = other.__isset_bitfield;
    // Primitive values are copied even when unset. Presence comes from the mask, so an unset
    // copied value never shows in equals, hashCode or on the wire.
    this.datasourceId = other.datasourceId;
    // Strings are immutable, so sharing the reference is enough for a deep copy.
    if (other.isSetDatasourceName()) {
      this.datasourceName = other.datasourceName;
    }
    if (other.isSetDatasourceUri()) {
      this.datasourceUri = other.datasourceUri;
    }
    this.firstPublishedAt = other.firstPublishedAt;
    this.extractsRefreshedAt = other.extractsRefreshedAt;
    this.extractsIncrementedAt = other.extractsIncrementedAt;
    this.lastRefreshErrorAt = other.lastRefreshErrorAt;
    // This constructor does not call the no-argument one. If the source has refreshMode unset, the
    // copy keeps Java's null rather than the SERVER default, and nextRefreshType behaves the same
    // way.
    if (other.isSetRefreshMode()) {
      this.refreshMode = other.refreshMode;
    }
    if (other.isSetRefreshSchedules()) {
      // Builds a new list sized to the source and fills it with copies from
      // DatasourceRefreshSchedule's copy constructor, so neither the list nor its elements are
      // shared. An empty source list yields an empty list that still counts as set.
      List<DatasourceRefreshSchedule> __this__refreshSchedules = new ArrayList<DatasourceRefreshSchedule>(other.refreshSchedules.size());
      for (DatasourceRefreshSchedule other_element : other.refreshSchedules) {
        __this__refreshSchedules.add(new DatasourceRefreshSchedule(other_element));
      }
      this.refreshSchedules = __this__refreshSchedules;
    }
    if (other.isSetRemoteAgentName()) {
      this.remoteAgentName = other.remoteAgentName;
    }
    if (other.isSetRemoteAgentTimeZoneId()) {
      this.remoteAgentTimeZoneId = other.remoteAgentTimeZoneId;
    }
    if (other.isSetDatabaseClass()) {
      this.databaseClass = other.databaseClass;
    }
    if (other.isSetDatabaseName()) {
      this.databaseName = other.databaseName;
    }
    if (other.isSetDatabaseTableName()) {
      this.databaseTableName = other.databaseTableName;
    }
    if (other.isSetDatabaseServerName()) {
      this.databaseServerName = other.databaseServerName;
    }
    this.databaseServerPort = other.databaseServerPort;
    if (other.isSetDatabaseUserName()) {
      this.databaseUserName = other.databaseUserName;
    }
    this.inErrorState = other.inErrorState;
    this.errorServerCode = other.errorServerCode;
    if (other.isSetErrorDetails()) {
      this.errorDetails = other.errorDetails;
    }
    this.errorAt = other.errorAt;
    this.nextRefreshAt = other.nextRefreshAt;
    if (other.isSetNextRefreshType()) {
      this.nextRefreshType = other.nextRefreshType;
    }
    this.unifiedDatasourceId = other.unifiedDatasourceId;
    if (other.isSetProjectName()) {
      this.projectName = other.projectName;
    }
  }

  /**
   * Returns a separate instance through the copy constructor; that constructor decides what is
   * copied and what is shared.
   */
  public DatasourceRefreshProperties deepCopy() {
    return new DatasourceRefreshProperties(this);
  }

  @Override
  public void clear() {
    // Each primitive has its presence bit cleared and its value zeroed. Object fields are set to
    // null, which leaves them unset.
    setDatasourceIdIsSet(false);
    this.datasourceId = 0;
    this.datasourceName = null;
    this.datasourceUri = null;
    setFirstPublishedAtIsSet(false);
    this.firstPublishedAt = 0;
    setExtractsRefreshedAtIsSet(false);
    this.extractsRefreshedAt = 0;
    setExtractsIncrementedAtIsSet(false);
    this.extractsIncrementedAt = 0;
    setLastRefreshErrorAtIsSet(false);
    this.lastRefreshErrorAt = 0;
    // The two enum fields go back to their constructor defaults rather than null, so after clear()
    // isSetRefreshMode and isSetNextRefreshType both return true.
    this.refreshMode = com.elverel.datasourcerefresh.DatasourceRefreshMode.SERVER;

    this.refreshSchedules = null;
    this.remoteAgentName = null;
    this.remoteAgentTimeZoneId = null;
    this.databaseClass = null;
    this.databaseName = null;
    this.databaseTableName = null;
    this.databaseServerName = null;
    setDatabaseServerPortIsSet(false);
    this.databaseServerPort = 0;
    this.databaseUserName = null;
    setInErrorStateIsSet(false);
    this.inErrorState = false;
    setErrorServerCodeIsSet(false);
    this.errorServerCode = 0;
    this.errorDetails = null;
    setErrorAtIsSet(false);
    this.errorAt = 0;
    setNextRefreshAtIsSet(false);
    this.nextRefreshAt = 0;
    this.nextRefreshType = com.elverel.datasourcerefresh.ExtractRefreshType.FULL;

    setUnifiedDatasourceIdIsSet(false);
    this.unifiedDatasourceId = 0;
    this.projectName = null;
  }

  public int getDatasourceId() {
    return this.datasourceId;
  }

  /**
   * Stores the value and marks it set, then returns this so calls can be chained. For example: new
   * DatasourceRefreshProperties().setDatasourceId(7).setDatabaseServerPort(5432).
   */
  public DatasourceRefreshProperties setDatasourceId(int datasourceId) {
    this.datasourceId = datasourceId;
    setDatasourceIdIsSet(true);
    return this;
  }

  /**
   * Only clears the presence bit; the stored number stays. getDatasourceId still returns it, even
   * though equals, hashCode and the writers now ignore it.
   */
  public void unsetDatasourceId() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __DATASOURCEID_ISSET_ID);
  }

  /** Returns true if field datasourceId is set (has been assigned a value) and false otherwise */
  public boolean isSetDatasourceId() {
    // Tests bit 0 of the mask; the stored value is never consulted.
    return EncodingUtils.testBit(__isset_bitfield, __DATASOURCEID_ISSET_ID);
  }

  public void setDatasourceIdIsSet(boolean value) {
    // Sets or clears bit 0 without touching the value. Passing true on an untouched instance makes
    // the field report as set with value 0.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DATASOURCEID_ISSET_ID, value);
  }

  public String getDatasourceName() {
    return this.datasourceName;
  }

  /**
   * Passing null is the same as unsetDatasourceName, since presence here is just a non-null check.
   */
  public DatasourceRefreshProperties setDatasourceName(String datasourceName) {
    this.datasourceName = datasourceName;
    return this;
  }

  public void unsetDatasourceName() {
    this.datasourceName = null;
  }

  /** Returns true if field datasourceName is set (has been assigned a value) and false otherwise */
  public boolean isSetDatasourceName() {
    return this.datasourceName != null;
  }

  /**
   * For object fields only false has an effect, clearing the value. True cannot supply a value and
   * does nothing, so when the readers call this with true, presence comes from the non-null value
   * they just assigned.
   */
  public void setDatasourceNameIsSet(boolean value) {
    if (!value) {
      this.datasourceName = null;
    }
  }

  public String getDatasourceUri() {
    return this.datasourceUri;
  }

  public DatasourceRefreshProperties setDatasourceUri(String datasourceUri) {
    this.datasourceUri = datasourceUri;
    return this;
  }

  public void unsetDatasourceUri() {
    this.datasourceUri = null;
  }

  /** Returns true if field datasourceUri is set (has been assigned a value) and false otherwise */
  public boolean isSetDatasourceUri() {
    return this.datasourceUri != null;
  }

  public void setDatasourceUriIsSet(boolean value) {
    if (!value) {
      this.datasourceUri = null;
    }
  }

  public long getFirstPublishedAt() {
    return this.firstPublishedAt;
  }

  public DatasourceRefreshProperties setFirstPublishedAt(long firstPublishedAt) {
    this.firstPublishedAt = firstPublishedAt;
    setFirstPublishedAtIsSet(true);
    return this;
  }

  public void unsetFirstPublishedAt() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __FIRSTPUBLISHEDAT_ISSET_ID);
  }

  /** Returns true if field firstPublishedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetFirstPublishedAt() {
    return EncodingUtils.testBit(__isset_bitfield, __FIRSTPUBLISHEDAT_ISSET_ID);
  }

  public void setFirstPublishedAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FIRSTPUBLISHEDAT_ISSET_ID, value);
  }

  public long getExtractsRefreshedAt() {
    return this.extractsRefreshedAt;
  }

  public DatasourceRefreshProperties setExtractsRefreshedAt(long extractsRefreshedAt) {
    this.extractsRefreshedAt = extractsRefreshedAt;
    setExtractsRefreshedAtIsSet(true);
    return this;
  }

  public void unsetExtractsRefreshedAt() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __EXTRACTSREFRESHEDAT_ISSET_ID);
  }

  /** Returns true if field extractsRefreshedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetExtractsRefreshedAt() {
    return EncodingUtils.testBit(__isset_bitfield, __EXTRACTSREFRESHEDAT_ISSET_ID);
  }

  public void setExtractsRefreshedAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EXTRACTSREFRESHEDAT_ISSET_ID, value);
  }

  public long getExtractsIncrementedAt() {
    return this.extractsIncrementedAt;
  }

  public DatasourceRefreshProperties setExtractsIncrementedAt(long extractsIncrementedAt) {
    this.extractsIncrementedAt = extractsIncrementedAt;
    setExtractsIncrementedAtIsSet(true);
    return this;
  }

  public void unsetExtractsIncrementedAt() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __EXTRACTSINCREMENTEDAT_ISSET_ID);
  }

  /** Returns true if field extractsIncrementedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetExtractsIncrementedAt() {
    return EncodingUtils.testBit(__isset_bitfield, __EXTRACTSINCREMENTEDAT_ISSET_ID);
  }

  public void setExtractsIncrementedAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EXTRACTSINCREMENTEDAT_ISSET_ID, value);
  }

  public long getLastRefreshErrorAt() {
    return this.lastRefreshErrorAt;
  }

  public DatasourceRefreshProperties setLastRefreshErrorAt(long lastRefreshErrorAt) {
    this.lastRefreshErrorAt = lastRefreshErrorAt;
    setLastRefreshErrorAtIsSet(true);
    return this;
  }

  public void unsetLastRefreshErrorAt() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __LASTREFRESHERRORAT_ISSET_ID);
  }

  /** Returns true if field lastRefreshErrorAt is set (has been assigned a value) and false otherwise */
  public boolean isSetLastRefreshErrorAt() {
    return EncodingUtils.testBit(__isset_bitfield, __LASTREFRESHERRORAT_ISSET_ID);
  }

  public void setLastRefreshErrorAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LASTREFRESHERRORAT_ISSET_ID, value);
  }

  /**
   * 
   * @see DatasourceRefreshMode
   */
  public DatasourceRefreshMode getRefreshMode() {
    return this.refreshMode;
  }

  /**
   * 
   * @see DatasourceRefreshMode
   */
  public DatasourceRefreshProperties setRefreshMode(DatasourceRefreshMode refreshMode) {
    // Accepts null, which leaves refreshMode unset and drops it from both wire formats. This
    // differs from clear(), which restores SERVER.
    this.refreshMode = refreshMode;
    return this;
  }

  /**
   * Sets null rather than the SERVER default, so the field has no value until it is set again.
   */
  public void unsetRefreshMode() {
    this.refreshMode = null;
  }

  /** Returns true if field refreshMode is set (has been assigned a value) and false otherwise */
  public boolean isSetRefreshMode() {
    return this.refreshMode != null;
  }

  public void setRefreshModeIsSet(boolean value) {
    if (!value) {
      this.refreshMode = null;
    }
  }

  /**
   * Returns 0 both when the list is unset and when it is set but empty. Use isSetRefreshSchedules
   * to tell those two states apart.
   */
  public int getRefreshSchedulesSize() {
    return (this.refreshSchedules == null) ? 0 : this.refreshSchedules.size();
  }

  public java.util.Iterator<DatasourceRefreshSchedule> getRefreshSchedulesIterator() {
    // Returns null, not an empty iterator, when the list is unset, so callers must check before
    // iterating.
    return (this.refreshSchedules == null) ? null : this.refreshSchedules.iterator();
  }

  /**
   * Creates an ArrayList on first use, so adding one element to an unset field makes it set with
   * size 1. If the list came from setRefreshSchedules, the element goes into the caller's list,
   * which must support add.
   */
  public void addToRefreshSchedules(DatasourceRefreshSchedule elem) {
    if (this.refreshSchedules == null) {
      this.refreshSchedules = new ArrayList<DatasourceRefreshSchedule>();
    }
    this.refreshSchedules.add(elem);
  }

  /**
   * Returns the stored list itself, or null when unset. Edits made through it change this object.
   */
  public List<DatasourceRefreshSchedule> getRefreshSchedules() {
    return this.refreshSchedules;
  }

  /**
   * Stores the given list without copying; null unsets the field.
   */
  public DatasourceRefreshProperties setRefreshSchedules(List<DatasourceRefreshSchedule> refreshSchedules) {
    this.refreshSchedules = refreshSchedules;
    return this;
  }

  public void unsetRefreshSchedules() {
    this.refreshSchedules = null;
  }

  /** Returns true if field refreshSchedules is set (has been assigned a value) and false otherwise */
  public boolean isSetRefreshSchedules() {
    return this.refreshSchedules != null;
  }

  public void setRefreshSchedulesIsSet(boolean value) {
    if (!value) {
      this.refreshSchedules = null;
    }
  }

  public String getRemoteAgentName() {
    return this.remoteAgentName;
  }

  public DatasourceRefreshProperties setRemoteAgentName(String remoteAgentName) {
    this.remoteAgentName = remoteAgentName;
    return this;
  }

  public void unsetRemoteAgentName() {
    this.remoteAgentName = null;
  }

  /** Returns true if field remoteAgentName is set (has been assigned a value) and false otherwise */
  public boolean isSetRemoteAgentName() {
    return this.remoteAgentName != null;
  }

  public void setRemoteAgentNameIsSet(boolean value) {
    if (!value) {
      this.remoteAgentName = null;
    }
  }

  public String getRemoteAgentTimeZoneId() {
    return this.remoteAgentTimeZoneId;
  }

  public DatasourceRefreshProperties setRemoteAgentTimeZoneId(String remoteAgentTimeZoneId) {
    this.remoteAgentTimeZoneId = remoteAgentTimeZoneId;
    return this;
  }

  public void unsetRemoteAgentTimeZoneId() {
    this.remoteAgentTimeZoneId = null;
  }

  /** Returns true if field remoteAgentTimeZoneId is set (has been assigned a value) and false otherwise */
  public boolean isSetRemoteAgentTimeZoneId() {
    return this.remoteAgentTimeZoneId != null;
  }

  public void setRemoteAgentTimeZoneIdIsSet(boolean value) {
    if (!value) {
      this.remoteAgentTimeZoneId = null;
    }
  }

  public String getDatabaseClass() {
    return this.databaseClass;
  }

  public DatasourceRefreshProperties setDatabaseClass(String databaseClass) {
    this.databaseClass = databaseClass;
    return this;
  }

  public void unsetDatabaseClass() {
    this.databaseClass = null;
  }

  /** Returns true if field databaseClass is set (has been assigned a value) and false otherwise */
  public boolean isSetDatabaseClass() {
    return this.databaseClass != null;
  }

  public void setDatabaseClassIsSet(boolean value) {
    if (!value) {
      this.databaseClass = null;
    }
  }

  public String getDatabaseName() {
    return this.databaseName;
  }

  public DatasourceRefreshProperties setDatabaseName(String databaseName) {
    this.databaseName = databaseName;
    return this;
  }

  public void unsetDatabaseName() {
    this.databaseName = null;
  }

  /** Returns true if field databaseName is set (has been assigned a value) and false otherwise */
  public boolean isSetDatabaseName() {
    return this.databaseName != null;
  }

  public void setDatabaseNameIsSet(boolean value) {
    if (!value) {
      this.databaseName = null;
    }
  }

  public String getDatabaseTableName() {
    return this.databaseTableName;
  }

  public DatasourceRefreshProperties setDatabaseTableName(String databaseTableName) {
    this.databaseTableName = databaseTableName;
    return this;
  }

  public void unsetDatabaseTableName() {
    this.databaseTableName = null;
  }

  /** Returns true if field databaseTableName is set (has been assigned a value) and false otherwise */
  public boolean isSetDatabaseTableName() {
    return this.databaseTableName != null;
  }

  public void setDatabaseTableNameIsSet(boolean value) {
    if (!value) {
      this.databaseTableName = null;
    }
  }

  public String getDatabaseServerName() {
    return this.databaseServerName;
  }

  public DatasourceRefreshProperties setDatabaseServerName(String databaseServerName) {
    this.databaseServerName = databaseServerName;
    return this;
  }

  public void unsetDatabaseServerName() {
    this.databaseServerName = null;
  }

  /** Returns true if field databaseServerName is set (has been assigned a value) and false otherwise */
  public boolean isSetDatabaseServerName() {
    return this.databaseServerName != null;
  }

  public void setDatabaseServerNameIsSet(boolean value) {
    if (!value) {
      this.databaseServerName = null;
    }
  }

  public int getDatabaseServerPort() {
    return this.databaseServerPort;
  }

  public DatasourceRefreshProperties setDatabaseServerPort(int databaseServerPort) {
    this.databaseServerPort = databaseServerPort;
    setDatabaseServerPortIsSet(true);
    return this;
  }

  public void unsetDatabaseServerPort() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __DATABASESERVERPORT_ISSET_ID);
  }

  /** Returns true if field databaseServerPort is set (has been assigned a value) and false otherwise */
  public boolean isSetDatabaseServerPort() {
    return EncodingUtils.testBit(__isset_bitfield, __DATABASESERVERPORT_ISSET_ID);
  }

  public void setDatabaseServerPortIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DATABASESERVERPORT_ISSET_ID, value);
  }

  public String getDatabaseUserName() {
    return this.databaseUserName;
  }

  public DatasourceRefreshProperties setDatabaseUserName(String databaseUserName) {
    this.databaseUserName = databaseUserName;
    return this;
  }

  public void unsetDatabaseUserName() {
    this.databaseUserName = null;
  }

  /** Returns true if field databaseUserName is set (has been assigned a value) and false otherwise */
  public boolean isSetDatabaseUserName() {
    return this.databaseUserName != null;
  }

  public void setDatabaseUserNameIsSet(boolean value) {
    if (!value) {
      this.databaseUserName = null;
    }
  }

  /**
   * Returns the raw value whether or not it is set. An unset field returns false, or the last
   * assigned value after unsetInErrorState, so check isSetInErrorState to tell a stored false from
   * an absent one.
   */
  public boolean isInErrorState() {
    return this.inErrorState;
  }

  /**
   * Marks the field set even when passed false. setInErrorState(false) therefore changes equals
   * and the wire output compared with a fresh instance.
   */
  public DatasourceRefreshProperties setInErrorState(boolean inErrorState) {
    this.inErrorState = inErrorState;
    setInErrorStateIsSet(true);
    return this;
  }

  public void unsetInErrorState() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __INERRORSTATE_ISSET_ID);
  }

  /** Returns true if field inErrorState is set (has been assigned a value) and false otherwise */
  public boolean isSetInErrorState() {
    return EncodingUtils.testBit(__isset_bitfield, __INERRORSTATE_ISSET_ID);
  }

  public void setInErrorStateIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __INERRORSTATE_ISSET_ID, value);
  }

  public int getErrorServerCode() {
    return this.errorServerCode;
  }

  public DatasourceRefreshProperties setErrorServerCode(int errorServerCode) {
    this.errorServerCode = errorServerCode;
    setErrorServerCodeIsSet(true);
    return this;
  }

  public void unsetErrorServerCode() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ERRORSERVERCODE_ISSET_ID);
  }

  /** Returns true if field errorServerCode is set (has been assigned a value) and false otherwise */
  public boolean isSetErrorServerCode() {
    return EncodingUtils.testBit(__isset_bitfield, __ERRORSERVERCODE_ISSET_ID);
  }

  public void setErrorServerCodeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ERRORSERVERCODE_ISSET_ID, value);
  }

  public String getErrorDetails() {
    return this.errorDetails;
  }

  public DatasourceRefreshProperties setErrorDetails(String errorDetails) {
    this.errorDetails = errorDetails;
    return this;
  }

  public void unsetErrorDetails() {
    this.errorDetails = null;
  }

  /** Returns true if field errorDetails is set (has been assigned a value) and false otherwise */
  public boolean isSetErrorDetails() {
    return this.errorDetails != null;
  }

  public void setErrorDetailsIsSet(boolean value) {
    if (!value) {
      this.errorDetails = null;
    }
  }

  public long getErrorAt() {
    return this.errorAt;
  }

  public DatasourceRefreshProperties setErrorAt(long errorAt) {
    this.errorAt = errorAt;
    setErrorAtIsSet(true);
    return this;
  }

  public void unsetErrorAt() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ERRORAT_ISSET_ID);
  }

  /** Returns true if field errorAt is set (has been assigned a value) and false otherwise */
  public boolean isSetErrorAt() {
    return EncodingUtils.testBit(__isset_bitfield, __ERRORAT_ISSET_ID);
  }

  public void setErrorAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ERRORAT_ISSET_ID, value);
  }

  public long getNextRefreshAt() {
    return this.nextRefreshAt;
  }

  public DatasourceRefreshProperties setNextRefreshAt(long nextRefreshAt) {
    this.nextRefreshAt = nextRefreshAt;
    setNextRefreshAtIsSet(true);
    return this;
  }

  public void unsetNextRefreshAt() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __NEXTREFRESHAT_ISSET_ID);
  }

  /** Returns true if field nextRefreshAt is set (has been assigned a value) and false otherwise */
  public boolean isSetNextRefreshAt() {
    return EncodingUtils.testBit(__isset_bitfield, __NEXTREFRESHAT_ISSET_ID);
  }

  public void setNextRefreshAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NEXTREFRESHAT_ISSET_ID, value);
  }

  /**
   * 
   * @see ExtractRefreshType
   */
  public ExtractRefreshType getNextRefreshType() {
    return this.nextRefreshType;
  }

  /**
   * 
   * @see ExtractRefreshType
   */
  public DatasourceRefreshProperties setNextRefreshType(ExtractRefreshType nextRefreshType) {
    // Null unsets the field; any constant replaces the FULL default.
    this.nextRefreshType = nextRefreshType;
    return this;
  }

  public void unsetNextRefreshType() {
    this.nextRefreshType = null;
  }

  /** Returns true if field nextRefreshType is set (has been assigned a value) and false otherwise */
  public boolean isSetNextRefreshType() {
    return this.nextRefreshType != null;
  }

  public void setNextRefreshTypeIsSet(boolean value) {
    if (!value) {
      this.nextRefreshType = null;
    }
  }

  public int getUnifiedDatasourceId() {
    return this.unifiedDatasourceId;
  }

  public DatasourceRefreshProperties setUnifiedDatasourceId(int unifiedDatasourceId) {
    this.unifiedDatasourceId = unifiedDatasourceId;
    setUnifiedDatasourceIdIsSet(true);
    return this;
  }

  public void unsetUnifiedDatasourceId() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __UNIFIEDDATASOURCEID_ISSET_ID);
  }

  /** Returns true if field unifiedDatasourceId is set (has been assigned a value) and false otherwise */
  public boolean isSetUnifiedDatasourceId() {
    return EncodingUtils.testBit(__isset_bitfield, __UNIFIEDDATASOURCEID_ISSET_ID);
  }

  public void setUnifiedDatasourceIdIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __UNIFIEDDATASOURCEID_ISSET_ID, value);
  }

  public String getProjectName() {
    return this.projectName;
  }

  public DatasourceRefreshProperties setProjectName(String projectName) {
    this.projectName = projectName;
    return this;
  }

  public void unsetProjectName() {
    this.projectName = null;
  }

  /** Returns true if field projectName is set (has been assigned a value) and false otherwise */
  public boolean isSetProjectName() {
    return this.projectName != null;
  }

  public void setProjectNameIsSet(boolean value) {
    if (!value) {
      this.projectName = null;
    }
  }

  /**
   * Generic setter keyed by _Fields. Null unsets the field; any other value is cast to the field's
   * type and passed to the typed setter. A wrong type, such as a Long for DATASOURCE_ID, throws
   * ClassCastException, and a null field throws NullPointerException from the enum switch.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case DATASOURCE_ID:
      if (value == null) {
        unsetDatasourceId();
      } else {
        // Unboxes the Integer for the int setter, which also marks the field set.
        setDatasourceId((Integer)value);
      }
      break;

    case DATASOURCE_NAME:
      if (value == null) {
        unsetDatasourceName();
      } else {
        setDatasourceName((String)value);
      }
      break;

    case DATASOURCE_URI:
      if (value == null) {
        unsetDatasourceUri();
      } else {
        setDatasourceUri((String)value);
      }
      break;

    case FIRST_PUBLISHED_AT:
      if (value == null) {
        unsetFirstPublishedAt();
      } else {
        setFirstPublishedAt((Long)value);
      }
      break;

    case EXTRACTS_REFRESHED_AT:
      if (value == null) {
        unsetExtractsRefreshedAt();
      } else {
        setExtractsRefreshedAt((Long)value);
      }
      break;

    case EXTRACTS_INCREMENTED_AT:
      if (value == null) {
        unsetExtractsIncrementedAt();
      } else {
        setExtractsIncrementedAt((Long)value);
      }
      break;

    case LAST_REFRESH_ERROR_AT:
      if (value == null) {
        unsetLastRefreshErrorAt();
      } else {
        setLastRefreshErrorAt((Long)value);
      }
      break;

    case REFRESH_MODE:
      if (value == null) {
        unsetRefreshMode();
      } else {
        setRefreshMode((DatasourceRefreshMode)value);
      }
      break;

    case REFRESH_SCHEDULES:
      if (value == null) {
        unsetRefreshSchedules();
      } else {
        // The cast cannot check element types. A list of other objects is stored as is and fails
        // only later, when its elements are used as schedules.
        setRefreshSchedules((List<DatasourceRefreshSchedule>)value);
      }
      break;

    case REMOTE_AGENT_NAME:
      if (value == null) {
        unsetRemoteAgentName();
      } else {
        setRemoteAgentName((String)value);
      }
      break;

    case REMOTE_AGENT_TIME_ZONE_ID:
      if (value == null) {
        unsetRemoteAgentTimeZoneId();
      } else {
        setRemoteAgentTimeZoneId((String)value);
      }
      break;

    case DATABASE_CLASS:
      if (value == null) {
        unsetDatabaseClass();
      } else {
        setDatabaseClass((String)value);
      }
      break;

    case DATABASE_NAME:
      if (value == null) {
        unsetDatabaseName();
      } else {
        setDatabaseName((String)value);
      }
      break;

    case DATABASE_TABLE_NAME:
      if (value == null) {
        unsetDatabaseTableName();
      } else {
        setDatabaseTableName((String)value);
      }
      break;

    case DATABASE_SERVER_NAME:
      if (value == null) {
        unsetDatabaseServerName();
      } else {
        setDatabaseServerName((String)value);
      }
      break;

    case DATABASE_SERVER_PORT:
      if (value == null) {
        unsetDatabaseServerPort();
      } else {
        setDatabaseServerPort((Integer)value);
      }
      break;

    case DATABASE_USER_NAME:
      if (value == null) {
        unsetDatabaseUserName();
      } else {
        setDatabaseUserName((String)value);
      }
      break;

    case IN_ERROR_STATE:
      if (value == null) {
        unsetInErrorState();
      } else {
        setInErrorState((Boolean)value);
      }
      break;

    case ERROR_SERVER_CODE:
      if (value == null) {
        unsetErrorServerCode();
      } else {
        setErrorServerCode((Integer)value);
      }
      break;

    case ERROR_DETAILS:
      if (value == null) {
        unsetErrorDetails();
      } else {
        setErrorDetails((String)value);
      }
      break;

    case ERROR_AT:
      if (value == null) {
        unsetErrorAt();
      } else {
        setErrorAt((Long)value);
      }
      break;

    case NEXT_REFRESH_AT:
      if (value == null) {
        unsetNextRefreshAt();
      } else {
        setNextRefreshAt((Long)value);
      }
      break;

    case NEXT_REFRESH_TYPE:
      if (value == null) {
        unsetNextRefreshType();
      } else {
        setNextRefreshType((ExtractRefreshType)value);
      }
      break;

    case UNIFIED_DATASOURCE_ID:
      if (value == null) {
        unsetUnifiedDatasourceId();
      } else {
        setUnifiedDatasourceId((Integer)value);
      }
      break;

    case PROJECT_NAME:
      if (value == null) {
        unsetProjectName();
      } else {
        setProjectName((String)value);
      }
      break;

    }
  }

  /**
   * Returns each value in boxed form, for example an Integer for DATASOURCE_ID. Primitive fields
   * are returned even when unset, so a 0 here does not mean the field is present.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case DATASOURCE_ID:
      return getDatasourceId();

    case DATASOURCE_NAME:
      return getDatasourceName();

    case DATASOURCE_URI:
      return getDatasourceUri();

    case FIRST_PUBLISHED_AT:
      return getFirstPublishedAt();

    case EXTRACTS_REFRESHED_AT:
      return getExtractsRefreshedAt();

    case EXTRACTS_INCREMENTED_AT:
      return getExtractsIncrementedAt();

    case LAST_REFRESH_ERROR_AT:
      return getLastRefreshErrorAt();

    case REFRESH_MODE:
      return getRefreshMode();

    case REFRESH_SCHEDULES:
      return getRefreshSchedules();

    case REMOTE_AGENT_NAME:
      return getRemoteAgentName();

    case REMOTE_AGENT_TIME_ZONE_ID:
      return getRemoteAgentTimeZoneId();

    case DATABASE_CLASS:
      return getDatabaseClass();

    case DATABASE_NAME:
      return getDatabaseName();

    case DATABASE_TABLE_NAME:
      return getDatabaseTableName();

    case DATABASE_SERVER_NAME:
      return getDatabaseServerName();

    case DATABASE_SERVER_PORT:
      return getDatabaseServerPort();

    case DATABASE_USER_NAME:
      return getDatabaseUserName();

    case IN_ERROR_STATE:
      return isInErrorState();

    case ERROR_SERVER_CODE:
      return getErrorServerCode();

    case ERROR_DETAILS:
      return getErrorDetails();

    case ERROR_AT:
      return getErrorAt();

    case NEXT_REFRESH_AT:
      return getNextRefreshAt();

    case NEXT_REFRESH_TYPE:
      return getNextRefreshType();

    case UNIFIED_DATASOURCE_ID:
      return getUnifiedDatasourceId();

    case PROJECT_NAME:
      return getProjectName();

    }
    // Reached only if a constant is added to _Fields without a matching case here.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue and setFieldValue, this method rejects a null field explicitly with
    // IllegalArgumentException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case DATASOURCE_ID:
      return isSetDatasourceId();
    case DATASOURCE_NAME:
      return isSetDatasourceName();
    case DATASOURCE_URI:
      return isSetDatasourceUri();
    case FIRST_PUBLISHED_AT:
      return isSetFirstPublishedAt();
    case EXTRACTS_REFRESHED_AT:
      return isSetExtractsRefreshedAt();
    case EXTRACTS_INCREMENTED_AT:
      return isSetExtractsIncrementedAt();
    case LAST_REFRESH_ERROR_AT:
      return isSetLastRefreshErrorAt();
    case REFRESH_MODE:
      return isSetRefreshMode();
    case REFRESH_SCHEDULES:
      return isSetRefreshSchedules();
    case REMOTE_AGENT_NAME:
      return isSetRemoteAgentName();
    case REMOTE_AGENT_TIME_ZONE_ID:
      return isSetRemoteAgentTimeZoneId();
    case DATABASE_CLASS:
      return isSetDatabaseClass();
    case DATABASE_NAME:
      return isSetDatabaseName();
    case DATABASE_TABLE_NAME:
      return isSetDatabaseTableName();
    case DATABASE_SERVER_NAME:
      return isSetDatabaseServerName();
    case DATABASE_SERVER_PORT:
      return isSetDatabaseServerPort();
    case DATABASE_USER_NAME:
      return isSetDatabaseUserName();
    case IN_ERROR_STATE:
      return isSetInErrorState();
    case ERROR_SERVER_CODE:
      return isSetErrorServerCode();
    case ERROR_DETAILS:
      return isSetErrorDetails();
    case ERROR_AT:
      return isSetErrorAt();
    case NEXT_REFRESH_AT:
      return isSetNextRefreshAt();
    case NEXT_REFRESH_TYPE:
      return isSetNextRefreshType();
    case UNIFIED_DATASOURCE_ID:
      return isSetUnifiedDatasourceId();
    case PROJECT_NAME:
      return isSetProjectName();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Anything that is not a DatasourceRefreshProperties, including null, is unequal. Subclass
    // instances pass the instanceof test and go on to the typed comparison.
    if (that == null)
      return false;
    if (that instanceof DatasourceRefreshProperties)
      return this.equals((DatasourceRefreshProperties)that);
    return false;
  }

  /**
   * Walks the fields in id order. For each, both sides must agree on presence, and values are
   * compared only when both are set, so raw values of unset fields never matter. For example, two
   * instances with datasourceId unset but holding 3 and 9 internally are still equal.
   */
  public boolean equals(DatasourceRefreshProperties that) {
    if (that == null)
      return false;

    // The leading true && does not change the result; each flag is just the field's isSet status.
    boolean this_present_datasourceId = true && this.isSetDatasourceId();
    boolean that_present_datasourceId = true && that.isSetDatasourceId();
    if (this_present_datasourceId || that_present_datasourceId) {
      if (!(this_present_datasourceId && that_present_datasourceId))
        return false;
      // Primitives compare with != because their values are plain numbers.
      if (this.datasourceId != that.datasourceId)
        return false;
    }

    boolean this_present_datasourceName = true && this.isSetDatasourceName();
    boolean that_present_datasourceName = true && that.isSetDatasourceName();
    if (this_present_datasourceName || that_present_datasourceName) {
      if (!(this_present_datasourceName && that_present_datasourceName))
        return false;
      // Both sides are known to be non-null here, since presence for object fields means non-null,
      // so String.equals is called directly.
      if (!this.datasourceName.equals(that.datasourceName))
        return false;
    }

    boolean this_present_datasourceUri = true && this.isSetDatasourceUri();
    boolean that_present_datasourceUri = true && that.isSetDatasourceUri();
    if (this_present_datasourceUri || that_present_datasourceUri) {
      if (!(this_present_datasourceUri && that_present_datasourceUri))
        return false;
      if (!this.datasourceUri.equals(that.datasourceUri))
        return false;
    }

    boolean this_present_firstPublishedAt = true && this.isSetFirstPublishedAt();
    boolean that_present_firstPublishedAt = true && that.isSetFirstPublishedAt();
    if (this_present_firstPublishedAt || that_present_firstPublishedAt) {
      if (!(this_present_firstPublishedAt && that_present_firstPublishedAt))
        return false;
      if (this.firstPublishedAt != that.firstPublishedAt)
        return false;
    }

    boolean this_present_extractsRefreshedAt = true && this.isSetExtractsRefreshedAt();
    boolean that_present_extractsRefreshedAt = true && that.isSetExtractsRefreshedAt();
    if (this_present_extractsRefreshedAt || that_present_extractsRefreshedAt) {
      if (!(this_present_extractsRefreshedAt && that_present_extractsRefreshedAt))
        return false;
      if (this.extractsRefreshedAt != that.extractsRefreshedAt)
        return false;
    }

    boolean this_present_extractsIncrementedAt = true && this.isSetExtractsIncrementedAt();
    boolean that_present_extractsIncrementedAt = true && that.isSetExtractsIncrementedAt();
    if (this_present_extractsIncrementedAt || that_present_extractsIncrementedAt) {
      if (!(this_present_extractsIncrementedAt && that_present_extractsIncrementedAt))
        return false;
      if (this.extractsIncrementedAt != that.extractsIncrementedAt)
        return false;
    }

    boolean this_present_lastRefreshErrorAt = true && this.isSetLastRefreshErrorAt();
    boolean that_present_lastRefreshErrorAt = true && that.isSetLastRefreshErrorAt();
    if (this_present_lastRefreshErrorAt || that_present_lastRefreshErrorAt) {
      if (!(this_present_lastRefreshErrorAt && that_present_lastRefreshErrorAt))
        return false;
      if (this.lastRefreshErrorAt != that.lastRefreshErrorAt)
        return false;
    }

    boolean this_present_refreshMode = true && this.isSetRefreshMode();
    boolean that_present_refreshMode = true && that.isSetRefreshMode();
    if (this_present_refreshMode || that_present_refreshMode) {
      if (!(this_present_refreshMode && that_present_refreshMode))
        return false;
      // Enum constants are compared by equals, which for enums is identity.
      if (!this.refreshMode.equals(that.refreshMode))
        return false;
    }

    boolean this_present_refreshSchedules = true && this.isSetRefreshSchedules();
    boolean that_present_refreshSchedules = true && that.isSetRefreshSchedules();
    if (this_present_refreshSchedules || that_present_refreshSchedules) {
      if (!(this_present_refreshSchedules && that_present_refreshSchedules))
        return false;
      // List equality goes element by element in order, using DatasourceRefreshSchedule.equals.
      // The same schedules in a different order make the structs unequal.
      if (!this.refreshSchedules.equals(that.refreshSchedules))
        return false;
    }

    boolean this_present_remoteAgentName = true && this.isSetRemoteAgentName();
    boolean that_present_remoteAgentName = true && that.isSetRemoteAgentName();
    if (this_present_remoteAgentName || that_present_remoteAgentName) {
      if (!(this_present_remoteAgentName && that_present_remoteAgentName))
        return false;
      if (!this.remoteAgentName.equals(that.remoteAgentName))
        return false;
    }

    boolean this_present_remoteAgentTimeZoneId = true && this.isSetRemoteAgentTimeZoneId();
    boolean that_present_remoteAgentTimeZoneId = true && that.isSetRemoteAgentTimeZoneId();
    if (this_present_remoteAgentTimeZoneId || that_present_remoteAgentTimeZoneId) {
      if (!(this_present_remoteAgentTimeZoneId && that_present_remoteAgentTimeZoneId))
        return false;
      if (!this.remoteAgentTimeZoneId.equals(that.remoteAgentTimeZoneId))
        return false;
    }

    boolean this_present_databaseClass = true && this.isSetDatabaseClass();
    boolean that_present_databaseClass = true && that.isSetDatabaseClass();
    if (this_present_databaseClass || that_present_databaseClass) {
      if (!(this_present_databaseClass && that_present_databaseClass))
        return false;
      if (!this.databaseClass.equals(that.databaseClass))
        return false;
    }

    boolean this_present_databaseName = true && this.isSetDatabaseName();
    boolean that_present_databaseName = true && that.isSetDatabaseName();
    if (this_present_databaseName || that_present_databaseName) {
      if (!(this_present_databaseName && that_present_databaseName))
        return false;
      if (!this.databaseName.equals(that.databaseName))
        return false;
    }

    boolean this_present_databaseTableName = true && this.isSetDatabaseTableName();
    boolean that_present_databaseTableName = true && that.isSetDatabaseTableName();
    if (this_present_databaseTableName || that_present_databaseTableName) {
      if (!(this_present_databaseTableName && that_present_databaseTableName))
        return false;
      if (!this.databaseTableName.equals(that.databaseTableName))
        return false;
    }

    boolean this_present_databaseServerName = true && this.isSetDatabaseServerName();
    boolean that_present_databaseServerName = true && that.isSetDatabaseServerName();
    if (this_present_databaseServerName || that_present_databaseServerName) {
      if (!(this_present_databaseServerName && that_present_databaseServerName))
        return false;
      if (!this.databaseServerName.equals(that.databaseServerName))
        return false;
    }

    boolean this_present_databaseServerPort = true && this.isSetDatabaseServerPort();
    boolean that_present_databaseServerPort = true && that.isSetDatabaseServerPort();
    if (this_present_databaseServerPort || that_present_databaseServerPort) {
      if (!(this_present_databaseServerPort && that_present_databaseServerPort))
        return false;
      if (this.databaseServerPort != that.databaseServerPort)
        return false;
    }

    boolean this_present_databaseUserName = true && this.isSetDatabaseUserName();
    boolean that_present_databaseUserName = true && that.isSetDatabaseUserName();
    if (this_present_databaseUserName || that_present_databaseUserName) {
      if (!(this_present_databaseUserName && that_present_databaseUserName))
        return false;
      if (!this.databaseUserName.equals(that.databaseUserName))
        return false;
    }

    boolean this_present_inErrorState = true && this.isSetInErrorState();
    boolean that_present_inErrorState = true && that.isSetInErrorState();
    if (this_present_inErrorState || that_present_inErrorState) {
      if (!(this_present_inErrorState && that_present_inErrorState))
        return false;
      // A set false and a set true differ here. A set false and an unset field already differ
      // through the presence check above.
      if (this.inErrorState != that.inErrorState)
        return false;
    }

    boolean this_present_errorServerCode = true && this.isSetErrorServerCode();
    boolean that_present_errorServerCode = true && that.isSetErrorServerCode();
    if (this_present_errorServerCode || that_present_errorServerCode) {
      if (!(this_present_errorServerCode && that_present_errorServerCode))
        return false;
      if (this.errorServerCode != that.errorServerCode)
        return false;
    }

    boolean this_present_errorDetails = true && this.isSetErrorDetails();
    boolean that_present_errorDetails = true && that.isSetErrorDetails();
    if (this_present_errorDetails || that_present_errorDetails) {
      if (!(this_present_errorDetails && that_present_errorDetails))
        return false;
      if (!this.errorDetails.equals(that.errorDetails))
        return false;
    }

    boolean this_present_errorAt = true && this.isSetErrorAt();
    boolean that_present_errorAt = true && that.isSetErrorAt();
    if (this_present_errorAt || that_present_errorAt) {
      if (!(this_present_errorAt && that_present_errorAt))
        return false;
      if (this.errorAt != that.errorAt)
        return false;
    }

    boolean this_present_nextRefreshAt = true && this.isSetNextRefreshAt();
    boolean that_present_nextRefreshAt = true && that.isSetNextRefreshAt();
    if (this_present_nextRefreshAt || that_present_nextRefreshAt) {
      if (!(this_present_nextRefreshAt && that_present_nextRefreshAt))
        return false;
      if (this.nextRefreshAt != that.nextRefreshAt)
        return false;
    }

    boolean this_present_nextRefreshType = true && this.isSetNextRefreshType();
    boolean that_present_nextRefreshType = true && that.isSetNextRefreshType();
    if (this_present_nextRefreshType || that_present_nextRefreshType) {
      if (!(this_present_nextRefreshType && that_present_nextRefreshType))
        return false;
      if (!this.nextRefreshType.equals(that.nextRefreshType))
        return false;
    }

    boolean this_present_unifiedDatasourceId = true && this.isSetUnifiedDatasourceId();
    boolean that_present_unifiedDatasourceId = true && that.isSetUnifiedDatasourceId();
    if (this_present_unifiedDatasourceId || that_present_unifiedDatasourceId) {
      if (!(this_present_unifiedDatasourceId && that_present_unifiedDatasourceId))
        return false;
      if (this.unifiedDatasourceId != that.unifiedDatasourceId)
        return false;
    }

    boolean this_present_projectName = true && this.isSetProjectName();
    boolean that_present_projectName = true && that.isSetProjectName();
    if (this_present_projectName || that_present_projectName) {
      if (!(this_present_projectName && that_present_projectName))
        return false;
      if (!this.projectName.equals(that.projectName))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Builds a list of presence flags and values in id order, then hashes it. Unset fields add
    // only a false flag, matching equals, which ignores unset values.
    List<Object> list = new ArrayList<Object>();

    boolean present_datasourceId = true && (isSetDatasourceId());
    list.add(present_datasourceId);
    if (present_datasourceId)
      list.add(datasourceId);

    boolean present_datasourceName = true && (isSetDatasourceName());
    list.add(present_datasourceName);
    if (present_datasourceName)
      list.add(datasourceName);

    boolean present_datasourceUri = true && (isSetDatasourceUri());
    list.add(present_datasourceUri);
    if (present_datasourceUri)
      list.add(datasourceUri);

    boolean present_firstPublishedAt = true && (isSetFirstPublishedAt());
    list.add(present_firstPublishedAt);
    if (present_firstPublishedAt)
      list.add(firstPublishedAt);

    boolean present_extractsRefreshedAt = true && (isSetExtractsRefreshedAt());
    list.add(present_extractsRefreshedAt);
    if (present_extractsRefreshedAt)
      list.add(extractsRefreshedAt);

    boolean present_extractsIncrementedAt = true && (isSetExtractsIncrementedAt());
    list.add(present_extractsIncrementedAt);
    if (present_extractsIncrementedAt)
      list.add(extractsIncrementedAt);

    boolean present_lastRefreshErrorAt = true && (isSetLastRefreshErrorAt());
    list.add(present_lastRefreshErrorAt);
    if (present_lastRefreshErrorAt)
      list.add(lastRefreshErrorAt);

    boolean present_refreshMode = true && (isSetRefreshMode());
    list.add(present_refreshMode);
    // Hashes the enum's integer value rather than the constant. Enum hash codes are
    // identity-based, so this keeps the hash the same across JVM runs.
    if (present_refreshMode)
      list.add(refreshMode.getValue());

    boolean present_refreshSchedules = true && (isSetRefreshSchedules());
    list.add(present_refreshSchedules);
    // The list's own hashCode folds in each schedule's hash in order, matching the order-sensitive
    // list equality.
    if (present_refreshSchedules)
      list.add(refreshSchedules);

    boolean present_remoteAgentName = true && (isSetRemoteAgentName());
    list.add(present_remoteAgentName);
    if (present_remoteAgentName)
      list.add(remoteAgentName);

    boolean present_remoteAgentTimeZoneId = true && (isSetRemoteAgentTimeZoneId());
    list.add(present_remoteAgentTimeZoneId);
    if (present_remoteAgentTimeZoneId)
      list.add(remoteAgentTimeZoneId);

    boolean present_databaseClass = true && (isSetDatabaseClass());
    list.add(present_databaseClass);
    if (present_databaseClass)
      list.add(databaseClass);

    boolean present_databaseName = true && (isSetDatabaseName());
    list.add(present_databaseName);
    if (present_databaseName)
      list.add(databaseName);

    boolean present_databaseTableName = true && (isSetDatabaseTableName());
    list.add(present_databaseTableName);
    if (present_databaseTableName)
      list.add(databaseTableName);

    boolean present_databaseServerName = true && (isSetDatabaseServerName());
    list.add(present_databaseServerName);
    if (present_databaseServerName)
      list.add(databaseServerName);

    boolean present_databaseServerPort = true && (isSetDatabaseServerPort());
    list.add(present_databaseServerPort);
    if (present_databaseServerPort)
      list.add(databaseServerPort);

    boolean present_databaseUserName = true && (isSetDatabaseUserName());
    list.add(present_databaseUserName);
    if (present_databaseUserName)
      list.add(databaseUserName);

    boolean present_inErrorState = true && (isSetInErrorState());
    list.add(present_inErrorState);
    if (present_inErrorState)
      list.add(inErrorState);

    boolean present_errorServerCode = true && (isSetErrorServerCode());
    list.add(present_errorServerCode);
    if (present_errorServerCode)
      list.add(errorServerCode);

    boolean present_errorDetails = true && (isSetErrorDetails());
    list.add(present_errorDetails);
    if (present_errorDetails)
      list.add(errorDetails);

    boolean present_errorAt = true && (isSetErrorAt());
    list.add(present_errorAt);
    if (present_errorAt)
      list.add(errorAt);

    boolean present_nextRefreshAt = true && (isSetNextRefreshAt());
    list.add(present_nextRefreshAt);
    if (present_nextRefreshAt)
      list.add(nextRefreshAt);

    boolean present_nextRefreshType = true && (isSetNextRefreshType());
    list.add(present_nextRefreshType);
    if (present_nextRefreshType)
      list.add(nextRefreshType.getValue());

    boolean present_unifiedDatasourceId = true && (isSetUnifiedDatasourceId());
    list.add(present_unifiedDatasourceId);
    if (present_unifiedDatasourceId)
      list.add(unifiedDatasourceId);

    boolean present_projectName = true && (isSetProjectName());
    list.add(present_projectName);
    if (present_projectName)
      list.add(projectName);

    // List.hashCode starts from 1 and computes 31*h plus each element's hash, so both the flags
    // and their positions affect the result.
    return list.hashCode();
  }

  @Override
  public int compareTo(DatasourceRefreshProperties other) {
    // Instances of different runtime classes, such as a subclass, are ordered by class name before
    // any field is examined.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean order puts false before true. An instance missing datasourceId sorts before one that
    // has it, whatever the other values.
    lastComparison = Boolean.valueOf(isSetDatasourceId()).compareTo(other.isSetDatasourceId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Values are compared only when both sides are set. The presence check just above guarantees
    // that if this side is set, so is the other.
    if (isSetDatasourceId()) {
      // TBaseHelper compares the ints numerically; for example, 5 against 12 gives a negative
      // result.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.datasourceId, other.datasourceId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDatasourceName()).compareTo(other.isSetDatasourceName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDatasourceName()) {
      // Strings compare by String.compareTo, which orders by UTF-16 code units, so uppercase names
      // sort before lowercase ones.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.datasourceName, other.datasourceName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDatasourceUri()).compareTo(other.isSetDatasourceUri());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDatasourceUri()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.datasourceUri, other.datasourceUri);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFirstPublishedAt()).compareTo(other.isSetFirstPublishedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFirstPublishedAt()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.firstPublishedAt, other.firstPublishedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExtractsRefreshedAt()).compareTo(other.isSetExtractsRefreshedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExtractsRefreshedAt()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.extractsRefreshedAt, other.extractsRefreshedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExtractsIncrementedAt()).compareTo(other.isSetExtractsIncrementedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExtractsIncrementedAt()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.extractsIncrementedAt, other.extractsIncrementedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLastRefreshErrorAt()).compareTo(other.isSetLastRefreshErrorAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastRefreshErrorAt()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.lastRefreshErrorAt, other.lastRefreshErrorAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRefreshMode()).compareTo(other.isSetRefreshMode());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRefreshMode()) {
      // Enum constants compare by declaration order through Enum.compareTo, not by their integer
      // wire values.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.refreshMode, other.refreshMode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRefreshSchedules()).compareTo(other.isSetRefreshSchedules());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRefreshSchedules()) {
      // TBaseHelper orders lists by size first and then element by element, using the schedules'
      // own compareTo. A list of 2 schedules sorts before a list of 3, regardless of content.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.refreshSchedules, other.refreshSchedules);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRemoteAgentName()).compareTo(other.isSetRemoteAgentName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRemoteAgentName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.remoteAgentName, other.remoteAgentName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRemoteAgentTimeZoneId()).compareTo(other.isSetRemoteAgentTimeZoneId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRemoteAgentTimeZoneId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.remoteAgentTimeZoneId, other.remoteAgentTimeZoneId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDatabaseClass()).compareTo(other.isSetDatabaseClass());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDatabaseClass()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.databaseClass, other.databaseClass);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDatabaseName()).compareTo(other.isSetDatabaseName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDatabaseName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.databaseName, other.databaseName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDatabaseTableName()).compareTo(other.isSetDatabaseTableName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDatabaseTableName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.databaseTableName, other.databaseTableName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDatabaseServerName()).compareTo(other.isSetDatabaseServerName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDatabaseServerName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.databaseServerName, other.databaseServerName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDatabaseServerPort()).compareTo(other.isSetDatabaseServerPort());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDatabaseServerPort()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.databaseServerPort, other.databaseServerPort);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDatabaseUserName()).compareTo(other.isSetDatabaseUserName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDatabaseUserName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.databaseUserName, other.databaseUserName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInErrorState()).compareTo(other.isSetInErrorState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInErrorState()) {
      // Booleans compare with false before true.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.inErrorState, other.inErrorState);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetErrorServerCode()).compareTo(other.isSetErrorServerCode());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetErrorServerCode()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.errorServerCode, other.errorServerCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetErrorDetails()).compareTo(other.isSetErrorDetails());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetErrorDetails()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.errorDetails, other.errorDetails);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetErrorAt()).compareTo(other.isSetErrorAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetErrorAt()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.errorAt, other.errorAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNextRefreshAt()).compareTo(other.isSetNextRefreshAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextRefreshAt()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.nextRefreshAt, other.nextRefreshAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNextRefreshType()).compareTo(other.isSetNextRefreshType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNextRefreshType()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.nextRefreshType, other.nextRefreshType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUnifiedDatasourceId()).compareTo(other.isSetUnifiedDatasourceId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnifiedDatasourceId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.unifiedDatasourceId, other.unifiedDatasourceId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetProjectName()).compareTo(other.isSetProjectName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetProjectName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.projectName, other.projectName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Returns 0 only when all 25 fields agree in presence and in the values of set fields, which
    // matches equals.
    return 0;
  }

  /**
   * Returns null for an id outside 1 to 25 instead of throwing.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // Picks the scheme from the class the protocol's getScheme() reports, standard or tuple, and
    // gets a new scheme object from its factory on each call. A protocol reporting any other class
    // finds no entry, and the call fails with NullPointerException.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // Uses the same lookup as read, so data written with one scheme must be read back with the
    // same scheme.
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Lists only the set fields, comma-separated in id order. An instance with only datasourceId 7
    // and databaseServerPort 5432 set prints DatasourceRefreshProperties(datasourceId:7,
    // databaseServerPort:5432).
    StringBuilder sb = new StringBuilder("DatasourceRefreshProperties(");
    // Suppresses the separator before the first printed field, whichever field that turns out to
    // be.
    boolean first = true;

    if (isSetDatasourceId()) {
      sb.append("datasourceId:");
      // Primitive values are appended as plain numbers, so long fields such as firstPublishedAt
      // appear as raw numbers.
      sb.append(this.datasourceId);
      first = false;
    }
    if (isSetDatasourceName()) {
      if (!first) sb.append(", ");
      sb.append("datasourceName:");
      if (this.datasourceName == null) {
        sb.append("null");
      } else {
        sb.append(this.datasourceName);
      }
      first = false;
    }
    if (isSetDatasourceUri()) {
      if (!first) sb.append(", ");
      sb.append("datasourceUri:");
      if (this.datasourceUri == null) {
        sb.append("null");
      } else {
        sb.append(this.datasourceUri);
      }
      first = false;
    }
    if (isSetFirstPublishedAt()) {
      if (!first) sb.append(", ");
      sb.append("firstPublishedAt:");
      sb.append(this.firstPublishedAt);
      first = false;
    }
    if (isSetExtractsRefreshedAt()) {
      if (!first) sb.append(", ");
      sb.append("extractsRefreshedAt:");
      sb.append(this.extractsRefreshedAt);
      first = false;
    }
    if (isSetExtractsIncrementedAt()) {
      if (!first) sb.append(", ");
      sb.append("extractsIncrementedAt:");
      sb.append(this.extractsIncrementedAt);
      first = false;
    }
    if (isSetLastRefreshErrorAt()) {
      if (!first) sb.append(", ");
      sb.append("lastRefreshErrorAt:");
      sb.append(this.lastRefreshErrorAt);
      first = false;
    }
    if (isSetRefreshMode()) {
      if (!first) sb.append(", ");
      sb.append("refreshMode:");
      if (this.refreshMode == null) {
        sb.append("null");
      } else {
        sb.append(this.refreshMode);
      }
      first = false;
    }
    if (isSetRefreshSchedules()) {
      if (!first) sb.append(", ");
      sb.append("refreshSchedules:");
      if (this.refreshSchedules == null) {
        sb.append("null");
      } else {
        // The schedules print through the list's toString, which calls each schedule's toString.
        sb.append(this.refreshSchedules);
      }
      first = false;
    }
    if (isSetRemoteAgentName()) {
      if (!first) sb.append(", ");
      sb.append("remoteAgentName:");
      if (this.remoteAgentName == null) {
        sb.append("null");
      } else {
        sb.append(this.remoteAgentName);
      }
      first = false;
    }
    if (isSetRemoteAgentTimeZoneId()) {
      if (!first) sb.append(", ");
      sb.append("remoteAgentTimeZoneId:");
      if (this.remoteAgentTimeZoneId == null) {
        sb.append("null");
      } else {
        sb.append(this.remoteAgentTimeZoneId);
      }
      first = false;
    }
    if (isSetDatabaseClass()) {
      if (!first) sb.append(", ");
      sb.append("databaseClass:");
      if (this.databaseClass == null) {
        sb.append("null");
      } else {
        sb.append(this.databaseClass);
      }
      first = false;
    }
    if (isSetDatabaseName()) {
      if (!first) sb.append(", ");
      sb.append("databaseName:");
      if (this.databaseName == null) {
        sb.append("null");
      } else {
        sb.append(this.databaseName);
      }
      first = false;
    }
    if (isSetDatabaseTableName()) {
      if (!first) sb.append(", ");
      sb.append("databaseTableName:");
      if (this.databaseTableName == null) {
        sb.append("null");
      } else {
        sb.append(this.databaseTableName);
      }
      first = false;
    }
    if (isSetDatabaseServerName()) {
      if (!first) sb.append(", ");
      sb.append("databaseServerName:");
      if (this.databaseServerName == null) {
        sb.append("null");
      } else {
        sb.append(this.databaseServerName);
      }
      first = false;
    }
    if (isSetDatabaseServerPort()) {
      if (!first) sb.append(", ");
      sb.append("databaseServerPort:");
      sb.append(this.databaseServerPort);
      first = false;
    }
    if (isSetDatabaseUserName()) {
      if (!first) sb.append(", ");
      sb.append("databaseUserName:");
      if (this.databaseUserName == null) {
        sb.append("null");
      } else {
        sb.append(this.databaseUserName);
      }
      first = false;
    }
    if (isSetInErrorState()) {
      if (!first) sb.append(", ");
      sb.append("inErrorState:");
      sb.append(this.inErrorState);
      first = false;
    }
    if (isSetErrorServerCode()) {
      if (!first) sb.append(", ");
      sb.append("errorServerCode:");
      sb.append(this.errorServerCode);
      first = false;
    }
    if (isSetErrorDetails()) {
      if (!first) sb.append(", ");
      sb.append("errorDetails:");
      if (this.errorDetails == null) {
        sb.append("null");
      } else {
        sb.append(this.errorDetails);
      }
      first = false;
    }
    if (isSetErrorAt()) {
      if (!first) sb.append(", ");
      sb.append("errorAt:");
      sb.append(this.errorAt);
      first = false;
    }
    if (isSetNextRefreshAt()) {
      if (!first) sb.append(", ");
      sb.append("nextRefreshAt:");
      sb.append(this.nextRefreshAt);
      first = false;
    }
    if (isSetNextRefreshType()) {
      if (!first) sb.append(", ");
      sb.append("nextRefreshType:");
      if (this.nextRefreshType == null) {
        sb.append("null");
      } else {
        sb.append(this.nextRefreshType);
      }
      first = false;
    }
    if (isSetUnifiedDatasourceId()) {
      if (!first) sb.append(", ");
      sb.append("unifiedDatasourceId:");
      sb.append(this.unifiedDatasourceId);
      first = false;
    }
    if (isSetProjectName()) {
      if (!first) sb.append(", ");
      sb.append("projectName:");
      if (this.projectName == null) {
        sb.append("null");
      } else {
        sb.append(this.projectName);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Every field is optional, so there is nothing to enforce. Standard-scheme read and write still
   * call it.
   */
  public void validate() throws org.apache.thrift.TException {
    // all fields are optional, nothing to check
  }

  /**
   * Java serialization writes the struct's compact-protocol bytes to the object stream instead of
   * its Java fields. The serialized form therefore follows the Thrift field ids, not the Java
   * field layout.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      // Thrift failures are wrapped so they surface as the IOException that serialization expects.
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // java serialization doesn't call the default constructor, so the isset bits are reset here.
      __isset_bitfield = 0;
      // Uses the same compact protocol as writeObject, so both sides agree on the byte layout. No
      // constructor runs, so refreshMode and nextRefreshType stay null unless the stream carries
      // them; they do not take their SERVER and FULL defaults.
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Returns a new standard scheme on each getScheme call.
   */
  private static class DatasourceRefreshPropertiesStandardSchemeFactory implements SchemeFactory {
    public DatasourceRefreshPropertiesStandardScheme getScheme() {
      return new DatasourceRefreshPropertiesStandardScheme();
    }
  }

  private static class DatasourceRefreshPropertiesStandardScheme extends StandardScheme<DatasourceRefreshProperties> {

    /**
     * Reads field headers until a STOP marker, dispatching on id. A known id with the wrong wire
     * type is skipped, and so is any unknown id, so data from a writer with extra or changed
     * fields can still be read. Fields are not cleared first, so reading into a used instance
     * keeps any field the stream omits.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, DatasourceRefreshProperties struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP ends the struct. A stream that never sends it keeps the loop reading until the
        // protocol throws.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // DATASOURCE_ID
            // The value is read only if its wire type is I32. Otherwise it is skipped whole, so
            // the stream stays aligned on the next header.
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.datasourceId = iprot.readI32();
              // Marks the primitive as present; without this, the value just read would be treated
              // as unset.
              struct.setDatasourceIdIsSet(true);
            } else { 
              // skip consumes a value of the given type, including nested containers, without
              // storing it.
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // DATASOURCE_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.datasourceName = iprot.readString();
              struct.setDatasourceNameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // DATASOURCE_URI
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.datasourceUri = iprot.readString();
              struct.setDatasourceUriIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // FIRST_PUBLISHED_AT
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.firstPublishedAt = iprot.readI64();
              struct.setFirstPublishedAtIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // EXTRACTS_REFRESHED_AT
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.extractsRefreshedAt = iprot.readI64();
              struct.setExtractsRefreshedAtIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // EXTRACTS_INCREMENTED_AT
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.extractsIncrementedAt = iprot.readI64();
              struct.setExtractsIncrementedAtIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // LAST_REFRESH_ERROR_AT
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.lastRefreshErrorAt = iprot.readI64();
              struct.setLastRefreshErrorAtIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // REFRESH_MODE
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // The wire carries the enum's number, and findByValue maps it to a constant. If that
              // lookup yields null, the field ends up null and reads as unset.
              struct.refreshMode = com.elverel.datasourcerefresh.DatasourceRefreshMode.findByValue(iprot.readI32());
              // For an object field, this call with true has no effect; presence follows from the
              // assignment above being non-null.
              struct.setRefreshModeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // REFRESH_SCHEDULES
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                // The list header gives the element type and count. The count sizes the new
                // ArrayList, and that many schedule structs are read, each by its own read method.
                org.apache.thrift.protocol.TList _list0 = iprot.readListBegin();
                // Replaces any list already held instead of appending to it.
                struct.refreshSchedules = new ArrayList<DatasourceRefreshSchedule>(_list0.size);
                DatasourceRefreshSchedule _elem1;
                for (int _i2 = 0; _i2 < _list0.size; ++_i2)
                {
                  _elem1 = new DatasourceRefreshSchedule();
                  _elem1.read(iprot);
                  struct.refreshSchedules.add(_elem1);
                }
                // Closes the list before the next field header is read.
                iprot.readListEnd();
              }
              // Has no effect for this object field. The list assigned above already makes the
              // field set, even when the count was 0.
              struct.setRefreshSchedulesIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // REMOTE_AGENT_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.remoteAgentName = iprot.readString();
              struct.setRemoteAgentNameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // REMOTE_AGENT_TIME_ZONE_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.remoteAgentTimeZoneId = iprot.readString();
              struct.setRemoteAgentTimeZoneIdIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // DATABASE_CLASS
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.databaseClass = iprot.readString();
              struct.setDatabaseClassIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13: // DATABASE_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.databaseName = iprot.readString();
              struct.setDatabaseNameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 14: // DATABASE_TABLE_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.databaseTableName = iprot.readString();
              struct.setDatabaseTableNameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 15: // DATABASE_SERVER_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.databaseServerName = iprot.readString();
              struct.setDatabaseServerNameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 16: // DATABASE_SERVER_PORT
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.databaseServerPort = iprot.readI32();
              struct.setDatabaseServerPortIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 17: // DATABASE_USER_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.databaseUserName = iprot.readString();
              struct.setDatabaseUserNameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 18: // IN_ERROR_STATE
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.inErrorState = iprot.readBool();
              struct.setInErrorStateIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 19: // ERROR_SERVER_CODE
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.errorServerCode = iprot.readI32();
              struct.setErrorServerCodeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // ERROR_DETAILS
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.errorDetails = iprot.readString();
              struct.setErrorDetailsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 21: // ERROR_AT
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.errorAt = iprot.readI64();
              struct.setErrorAtIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 22: // NEXT_REFRESH_AT
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.nextRefreshAt = iprot.readI64();
              struct.setNextRefreshAtIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 23: // NEXT_REFRESH_TYPE
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.nextRefreshType = com.elverel.datasourcerefresh.ExtractRefreshType.findByValue(iprot.readI32());
              struct.setNextRefreshTypeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 24: // UNIFIED_DATASOURCE_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.unifiedDatasourceId = iprot.readI32();
              struct.setUnifiedDatasourceIdIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 25: // PROJECT_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.projectName = iprot.readString();
              struct.setProjectNameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Ids outside 1 to 25 are skipped by type, so this reader ignores fields it does not
            // know.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Closes each field, known or skipped, before the next header.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs after all fields are read; with no required fields, it never rejects the data.
      struct.validate();
    }

    /**
     * Writes only set fields, each with its header, in id order, then a STOP marker. Unset
     * primitives and null object fields are left out entirely.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot, DatasourceRefreshProperties struct) throws org.apache.thrift.TException {
      // Runs before anything is written, so a rejection would leave the stream untouched; its
      // empty body never rejects.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Primitives are guarded by their presence bit, so an unset datasourceId is not sent even if
      // a value is stored.
      if (struct.isSetDatasourceId()) {
        oprot.writeFieldBegin(DATASOURCE_ID_FIELD_DESC);
        oprot.writeI32(struct.datasourceId);
        oprot.writeFieldEnd();
      }
      // For object fields, the null test and the isSet test are the same condition.
      if (struct.datasourceName != null) {
        if (struct.isSetDatasourceName()) {
          oprot.writeFieldBegin(DATASOURCE_NAME_FIELD_DESC);
          oprot.writeString(struct.datasourceName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.datasourceUri != null) {
        if (struct.isSetDatasourceUri()) {
          oprot.writeFieldBegin(DATASOURCE_URI_FIELD_DESC);
          oprot.writeString(struct.datasourceUri);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetFirstPublishedAt()) {
        oprot.writeFieldBegin(FIRST_PUBLISHED_AT_FIELD_DESC);
        oprot.writeI64(struct.firstPublishedAt);
        oprot.writeFieldEnd();
      }
      if (struct.isSetExtractsRefreshedAt()) {
        oprot.writeFieldBegin(EXTRACTS_REFRESHED_AT_FIELD_DESC);
        oprot.writeI64(struct.extractsRefreshedAt);
        oprot.writeFieldEnd();
      }
      if (struct.isSetExtractsIncrementedAt()) {
        oprot.writeFieldBegin(EXTRACTS_INCREMENTED_AT_FIELD_DESC);
        oprot.writeI64(struct.extractsIncrementedAt);
        oprot.writeFieldEnd();
      }
      if (struct.isSetLastRefreshErrorAt()) {
        oprot.writeFieldBegin(LAST_REFRESH_ERROR_AT_FIELD_DESC);
        oprot.writeI64(struct.lastRefreshErrorAt);
        oprot.writeFieldEnd();
      }
      if (struct.refreshMode != null) {
        if (struct.isSetRefreshMode()) {
          oprot.writeFieldBegin(REFRESH_MODE_FIELD_DESC);
          // Sends the enum's integer value, which findByValue turns back into a constant on read.
          oprot.writeI32(struct.refreshMode.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.refreshSchedules != null) {
        if (struct.isSetRefreshSchedules()) {
          oprot.writeFieldBegin(REFRESH_SCHEDULES_FIELD_DESC);
          {
            // The header records STRUCT elements and the current size. The size is taken before
            // iterating, so the list must not change while it is written.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.refreshSchedules.size()));
            for (DatasourceRefreshSchedule _iter3 : struct.refreshSchedules)
            {
              _iter3.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.remoteAgentName != null) {
        if (struct.isSetRemoteAgentName()) {
          oprot.writeFieldBegin(REMOTE_AGENT_NAME_FIELD_DESC);
          oprot.writeString(struct.remoteAgentName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.remoteAgentTimeZoneId != null) {
        if (struct.isSetRemoteAgentTimeZoneId()) {
          oprot.writeFieldBegin(REMOTE_AGENT_TIME_ZONE_ID_FIELD_DESC);
          oprot.writeString(struct.remoteAgentTimeZoneId);
          oprot.writeFieldEnd();
        }
      }
      if (struct.databaseClass != null) {
        if (struct.isSetDatabaseClass()) {
          oprot.writeFieldBegin(DATABASE_CLASS_FIELD_DESC);
          oprot.writeString(struct.databaseClass);
          oprot.writeFieldEnd();
        }
      }
      if (struct.databaseName != null) {
        if (struct.isSetDatabaseName()) {
          oprot.writeFieldBegin(DATABASE_NAME_FIELD_DESC);
          oprot.writeString(struct.databaseName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.databaseTableName != null) {
        if (struct.isSetDatabaseTableName()) {
          oprot.writeFieldBegin(DATABASE_TABLE_NAME_FIELD_DESC);
          oprot.writeString(struct.databaseTableName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.databaseServerName != null) {
        if (struct.isSetDatabaseServerName()) {
          oprot.writeFieldBegin(DATABASE_SERVER_NAME_FIELD_DESC);
          oprot.writeString(struct.databaseServerName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetDatabaseServerPort()) {
        oprot.writeFieldBegin(DATABASE_SERVER_PORT_FIELD_DESC);
        oprot.writeI32(struct.databaseServerPort);
        oprot.writeFieldEnd();
      }
      if (struct.databaseUserName != null) {
        if (struct.isSetDatabaseUserName()) {
          oprot.writeFieldBegin(DATABASE_USER_NAME_FIELD_DESC);
          oprot.writeString(struct.databaseUserName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetInErrorState()) {
        oprot.writeFieldBegin(IN_ERROR_STATE_FIELD_DESC);
        oprot.writeBool(struct.inErrorState);
        oprot.writeFieldEnd();
      }
      if (struct.isSetErrorServerCode()) {
        oprot.writeFieldBegin(ERROR_SERVER_CODE_FIELD_DESC);
        oprot.writeI32(struct.errorServerCode);
        oprot.writeFieldEnd();
      }
      if (struct.errorDetails != null) {
        if (struct.isSetErrorDetails()) {
          oprot.writeFieldBegin(ERROR_DETAILS_FIELD_DESC);
          oprot.writeString(struct.errorDetails);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetErrorAt()) {
        oprot.writeFieldBegin(ERROR_AT_FIELD_DESC);
        oprot.writeI64(struct.errorAt);
        oprot.writeFieldEnd();
      }
      if (struct.isSetNextRefreshAt()) {
        oprot.writeFieldBegin(NEXT_REFRESH_AT_FIELD_DESC);
        oprot.writeI64(struct.nextRefreshAt);
        oprot.writeFieldEnd();
      }
      if (struct.nextRefreshType != null) {
        if (struct.isSetNextRefreshType()) {
          oprot.writeFieldBegin(NEXT_REFRESH_TYPE_FIELD_DESC);
          oprot.writeI32(struct.nextRefreshType.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetUnifiedDatasourceId()) {
        oprot.writeFieldBegin(UNIFIED_DATASOURCE_ID_FIELD_DESC);
        oprot.writeI32(struct.unifiedDatasourceId);
        oprot.writeFieldEnd();
      }
      if (struct.projectName != null) {
        if (struct.isSetProjectName()) {
          oprot.writeFieldBegin(PROJECT_NAME_FIELD_DESC);
          oprot.writeString(struct.projectName);
          oprot.writeFieldEnd();
        }
      }
      // Tells the reader's loop the struct is finished; without it, the reader would run on into
      // whatever data follows.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Returns a new tuple scheme on each getScheme call.
   */
  private static class DatasourceRefreshPropertiesTupleSchemeFactory implements SchemeFactory {
    public DatasourceRefreshPropertiesTupleScheme getScheme() {
      return new DatasourceRefreshPropertiesTupleScheme();
    }
  }

  /**
   * A compact layout for TTupleProtocol: a 25-bit presence mask, then the set values in id order
   * with no field ids or types. Reader and writer must have exactly the same field list and order,
   * and unknown fields cannot be skipped.
   */
  private static class DatasourceRefreshPropertiesTupleScheme extends TupleScheme<DatasourceRefreshProperties> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, DatasourceRefreshProperties struct) throws org.apache.thrift.TException {
      // The cast fails with ClassCastException if the protocol is not a TTupleProtocol.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i stands for field id i+1. For example, with only datasourceId and projectName set,
      // bits 0 and 24 are on and two values follow.
      BitSet optionals = new BitSet();
      if (struct.isSetDatasourceId()) {
        optionals.set(0);
      }
      if (struct.isSetDatasourceName()) {
        optionals.set(1);
      }
      if (struct.isSetDatasourceUri()) {
        optionals.set(2);
      }
      if (struct.isSetFirstPublishedAt()) {
        optionals.set(3);
      }
      if (struct.isSetExtractsRefreshedAt()) {
        optionals.set(4);
      }
      if (struct.isSetExtractsIncrementedAt()) {
        optionals.set(5);
      }
      if (struct.isSetLastRefreshErrorAt()) {
        optionals.set(6);
      }
      if (struct.isSetRefreshMode()) {
        optionals.set(7);
      }
      if (struct.isSetRefreshSchedules()) {
        optionals.set(8);
      }
      if (struct.isSetRemoteAgentName()) {
        optionals.set(9);
      }
      if (struct.isSetRemoteAgentTimeZoneId()) {
        optionals.set(10);
      }
      if (struct.isSetDatabaseClass()) {
        optionals.set(11);
      }
      if (struct.isSetDatabaseName()) {
        optionals.set(12);
      }
      if (struct.isSetDatabaseTableName()) {
        optionals.set(13);
      }
      if (struct.isSetDatabaseServerName()) {
        optionals.set(14);
      }
      if (struct.isSetDatabaseServerPort()) {
        optionals.set(15);
      }
      if (struct.isSetDatabaseUserName()) {
        optionals.set(16);
      }
      if (struct.isSetInErrorState()) {
        optionals.set(17);
      }
      if (struct.isSetErrorServerCode()) {
        optionals.set(18);
      }
      if (struct.isSetErrorDetails()) {
        optionals.set(19);
      }
      if (struct.isSetErrorAt()) {
        optionals.set(20);
      }
      if (struct.isSetNextRefreshAt()) {
        optionals.set(21);
      }
      if (struct.isSetNextRefreshType()) {
        optionals.set(22);
      }
      if (struct.isSetUnifiedDatasourceId()) {
        optionals.set(23);
      }
      if (struct.isSetProjectName()) {
        optionals.set(24);
      }
      // The width 25 must match the readBitSet(25) call in read, since both ends rely on it to
      // know how many bytes the mask takes.
      oprot.writeBitSet(optionals, 25);
      // Values follow in the same order as the bits above. Changing the order on one side only
      // would misalign every later value.
      if (struct.isSetDatasourceId()) {
        oprot.writeI32(struct.datasourceId);
      }
      if (struct.isSetDatasourceName()) {
        oprot.writeString(struct.datasourceName);
      }
      if (struct.isSetDatasourceUri()) {
        oprot.writeString(struct.datasourceUri);
      }
      if (struct.isSetFirstPublishedAt()) {
        oprot.writeI64(struct.firstPublishedAt);
      }
      if (struct.isSetExtractsRefreshedAt()) {
        oprot.writeI64(struct.extractsRefreshedAt);
      }
      if (struct.isSetExtractsIncrementedAt()) {
        oprot.writeI64(struct.extractsIncrementedAt);
      }
      if (struct.isSetLastRefreshErrorAt()) {
        oprot.writeI64(struct.lastRefreshErrorAt);
      }
      if (struct.isSetRefreshMode()) {
        oprot.writeI32(struct.refreshMode.getValue());
      }
      if (struct.isSetRefreshSchedules()) {
        {
          // Only the count is written, not an element type, since the reader already knows the
          // elements are schedule structs.
          oprot.writeI32(struct.refreshSchedules.size());
          for (DatasourceRefreshSchedule _iter4 : struct.refreshSchedules)
          {
            // Each schedule writes itself through the same protocol object.
            _iter4.write(oprot);
          }
        }
      }
      if (struct.isSetRemoteAgentName()) {
        oprot.writeString(struct.remoteAgentName);
      }
      if (struct.isSetRemoteAgentTimeZoneId()) {
        oprot.writeString(struct.remoteAgentTimeZoneId);
      }
      if (struct.isSetDatabaseClass()) {
        oprot.writeString(struct.databaseClass);
      }
      if (struct.isSetDatabaseName()) {
        oprot.writeString(struct.databaseName);
      }
      if (struct.isSetDatabaseTableName()) {
        oprot.writeString(struct.databaseTableName);
      }
      if (struct.isSetDatabaseServerName()) {
        oprot.writeString(struct.databaseServerName);
      }
      if (struct.isSetDatabaseServerPort()) {
        oprot.writeI32(struct.databaseServerPort);
      }
      if (struct.isSetDatabaseUserName()) {
        oprot.writeString(struct.databaseUserName);
      }
      if (struct.isSetInErrorState()) {
        oprot.writeBool(struct.inErrorState);
      }
      if (struct.isSetErrorServerCode()) {
        oprot.writeI32(struct.errorServerCode);
      }
      if (struct.isSetErrorDetails()) {
        oprot.writeString(struct.errorDetails);
      }
      if (struct.isSetErrorAt()) {
        oprot.writeI64(struct.errorAt);
      }
      if (struct.isSetNextRefreshAt()) {
        oprot.writeI64(struct.nextRefreshAt);
      }
      if (struct.isSetNextRefreshType()) {
        oprot.writeI32(struct.nextRefreshType.getValue());
      }
      if (struct.isSetUnifiedDatasourceId()) {
        oprot.writeI32(struct.unifiedDatasourceId);
      }
      if (struct.isSetProjectName()) {
        oprot.writeString(struct.projectName);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, DatasourceRefreshProperties struct) throws org.apache.thrift.TException {
      // As in write, a protocol other than TTupleProtocol fails the cast.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the 25-bit mask first. Each set bit then means one value follows, in the order the
      // writer used.
      BitSet incoming = iprot.readBitSet(25);
      // Only fields whose bit is on are assigned; the rest keep what the instance already held. A
      // fresh instance read with bit 7 clear therefore still reports refreshMode SERVER.
      if (incoming.get(0)) {
        struct.datasourceId = iprot.readI32();
        struct.setDatasourceIdIsSet(true);
      }
      if (incoming.get(1)) {
        struct.datasourceName = iprot.readString();
        struct.setDatasourceNameIsSet(true);
      }
      if (incoming.get(2)) {
        struct.datasourceUri = iprot.readString();
        struct.setDatasourceUriIsSet(true);
      }
      if (incoming.get(3)) {
        struct.firstPublishedAt = iprot.readI64();
        struct.setFirstPublishedAtIsSet(true);
      }
      if (incoming.get(4)) {
        struct.extractsRefreshedAt = iprot.readI64();
        struct.setExtractsRefreshedAtIsSet(true);
      }
      if (incoming.get(5)) {
        struct.extractsIncrementedAt = iprot.readI64();
        struct.setExtractsIncrementedAtIsSet(true);
      }
      if (incoming.get(6)) {
        struct.lastRefreshErrorAt = iprot.readI64();
        struct.setLastRefreshErrorAtIsSet(true);
      }
      if (incoming.get(7)) {
        // If findByValue yields null for the number read, refreshMode ends up null and unset,
        // replacing any default the instance held.
        struct.refreshMode = com.elverel.datasourcerefresh.DatasourceRefreshMode.findByValue(iprot.readI32());
        struct.setRefreshModeIsSet(true);
      }
      if (incoming.get(8)) {
        {
          // This layout has no list header, so a TList is built from the STRUCT type and the count
          // read as a plain I32, mirroring the writer.
          org.apache.thrift.protocol.TList _list5 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          // Any existing list is replaced by a new one sized to the count.
          struct.refreshSchedules = new ArrayList<DatasourceRefreshSchedule>(_list5.size);
          DatasourceRefreshSchedule _elem6;
          for (int _i7 = 0; _i7 < _list5.size; ++_i7)
          {
            _elem6 = new DatasourceRefreshSchedule();
            _elem6.read(iprot);
            struct.refreshSchedules.add(_elem6);
          }
        }
        struct.setRefreshSchedulesIsSet(true);
      }
      if (incoming.get(9)) {
        struct.remoteAgentName = iprot.readString();
        struct.setRemoteAgentNameIsSet(true);
      }
      if (incoming.get(10)) {
        struct.remoteAgentTimeZoneId = iprot.readString();
        struct.setRemoteAgentTimeZoneIdIsSet(true);
      }
      if (incoming.get(11)) {
        struct.databaseClass = iprot.readString();
        struct.setDatabaseClassIsSet(true);
      }
      if (incoming.get(12)) {
        struct.databaseName = iprot.readString();
        struct.setDatabaseNameIsSet(true);
      }
      if (incoming.get(13)) {
        struct.databaseTableName = iprot.readString();
        struct.setDatabaseTableNameIsSet(true);
      }
      if (incoming.get(14)) {
        struct.databaseServerName = iprot.readString();
        struct.setDatabaseServerNameIsSet(true);
      }
      if (incoming.get(15)) {
        struct.databaseServerPort = iprot.readI32();
        struct.setDatabaseServerPortIsSet(true);
      }
      if (incoming.get(16)) {
        struct.databaseUserName = iprot.readString();
        struct.setDatabaseUserNameIsSet(true);
      }
      if (incoming.get(17)) {
        struct.inErrorState = iprot.readBool();
        struct.setInErrorStateIsSet(true);
      }
      if (incoming.get(18)) {
        struct.errorServerCode = iprot.readI32();
        struct.setErrorServerCodeIsSet(true);
      }
      if (incoming.get(19)) {
        struct.errorDetails = iprot.readString();
        struct.setErrorDetailsIsSet(true);
      }
      if (incoming.get(20)) {
        struct.errorAt = iprot.readI64();
        struct.setErrorAtIsSet(true);
      }
      if (incoming.get(21)) {
        struct.nextRefreshAt = iprot.readI64();
        struct.setNextRefreshAtIsSet(true);
      }
      if (incoming.get(22)) {
        struct.nextRefreshType = com.elverel.datasourcerefresh.ExtractRefreshType.findByValue(iprot.readI32());
        struct.setNextRefreshTypeIsSet(true);
      }
      if (incoming.get(23)) {
        struct.unifiedDatasourceId = iprot.readI32();
        struct.setUnifiedDatasourceIdIsSet(true);
      }
      // Bit 24 is the last one. The mask read above must cover it, which is why both sides use
      // width 25.
      if (incoming.get(24)) {
        struct.projectName = iprot.readString();
        struct.setProjectNameIsSet(true);
      }
    }
  }

}
