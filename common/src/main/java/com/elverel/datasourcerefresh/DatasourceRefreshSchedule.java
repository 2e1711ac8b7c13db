/*
 * Holds one refresh schedule as a Thrift struct with three optional fields (definition text,
 * refresh kind and next run time) and converts it to and from a Thrift protocol stream. The two
 * object fields count as set when they are non-null. The primitive run time has its own presence
 * flag, which its setter, setFieldValue and read maintain. equals and hashCode walk the _Fields
 * values through isSet and getFieldValue, so both see only set fields, while compareTo and write
 * test each field directly in id order. read assigns only the fields it finds, so a field absent
 * from the stream keeps its prior value.
 */
package com.elverel.datasourcerefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * One refresh schedule of a data source refreshed by a remote agent: its definition, the kind of
 * refresh and the next run time in milliseconds since the epoch.
 */
public class DatasourceRefreshSchedule implements org.apache.thrift.TBase<DatasourceRefreshSchedule, DatasourceRefreshSchedule._Fields>, java.io.Serializable, Cloneable {
  /**
   * This struct name is what writeStructBegin receives; each field descriptor below pairs a name
   * with the wire type and id that write emits and that read checks.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("DatasourceRefreshSchedule");

  private static final org.apache.thrift.protocol.TField DEFINITION_FIELD_DESC = new org.apache.thrift.protocol.TField("definition", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField REFRESH_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("refreshType", org.apache.thrift.protocol.TType.I32, (short)2);
  private static final org.apache.thrift.protocol.TField NEXT_RUN_TIME_FIELD_DESC = new org.apache.thrift.protocol.TField("nextRunTime", org.apache.thrift.protocol.TType.I64, (short)3);

  private String definition;
  private ExtractRefreshType refreshType;
  private long nextRunTime;
  /**
   * A primitive long cannot be null, so this flag records whether nextRunTime is present; it lets
   * an explicit 0 be told apart from a value never set, and write and compareTo test it rather
   * than the value.
   */
  private boolean __isset_nextRunTime;

  /** The set of fields this struct contains, with their wire ids. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    DEFINITION((short)1, "definition"),
    REFRESH_TYPE((short)2, "refreshType"),
    NEXT_RUN_TIME((short)3, "nextRunTime");

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    /** @return the field with this wire id, or null when the id is unknown */
    public static _Fields findByThriftId(int fieldId) {
      // This is a linear scan over the three constants; an id such as 9 matches none and gives
      // null, which fieldForId passes on.
      for (_Fields field : values()) {
        if (field._thriftId == fieldId) {
          return field;
        }
      }
      return null;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  public DatasourceRefreshSchedule() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public DatasourceRefreshSchedule(DatasourceRefreshSchedule other) {
    // The string and enum are copied by reference, and the flag is copied with the value, so an
    // unset run time stays unset in the copy.
    this.definition = other.definition;
    this.refreshType = other.refreshType;
    this.nextRunTime = other.nextRunTime;
    this.__isset_nextRunTime = other.__isset_nextRunTime;
  }

  public DatasourceRefreshSchedule deepCopy() {
    return new DatasourceRefreshSchedule(this);
  }

  public void clear() {
    this.definition = null;
    this.refreshType = null;
    // The value and the flag are both reset, so isSet reports false and equals treats a cleared
    // schedule like a new one.
    this.nextRunTime = 0;
    this.__isset_nextRunTime = false;
  }

  public String getDefinition() {
    return this.definition;
  }

  public DatasourceRefreshSchedule setDefinition(String definition) {
    this.definition = definition;
    return this;
  }

  public ExtractRefreshType getRefreshType() {
    return this.refreshType;
  }

  public DatasourceRefreshSchedule setRefreshType(ExtractRefreshType refreshType) {
    this.refreshType = refreshType;
    return this;
  }

  public long getNextRunTime() {
    return this.nextRunTime;
  }

  public DatasourceRefreshSchedule setNextRunTime(long nextRunTime) {
    this.nextRunTime = nextRunTime;
    // Any value, including 0, marks the field present.
    this.__isset_nextRunTime = true;
    return this;
  }

  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case DEFINITION:
      this.definition = (String) value;
      break;
    case REFRESH_TYPE:
      this.refreshType = (ExtractRefreshType) value;
      break;
    case NEXT_RUN_TIME:
      // A null value unsets the run time and zeroes it; any other value must be a Long, or the
      // cast fails.
      this.__isset_nextRunTime = value != null;
      this.nextRunTime = value == null ? 0 : (Long) value;
      break;
    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case DEFINITION:
      return definition;
    case REFRESH_TYPE:
      return refreshType;
    case NEXT_RUN_TIME:
      // The value is boxed only when set, so an unset run time reads as null, just as the unset
      // object fields do.
      return isSet(field) ? Long.valueOf(nextRunTime) : null;
    }
    throw new IllegalStateException();
  }

  /** Returns true if the field has been assigned a value. */
  public boolean isSet(_Fields field) {
    switch (field) {
    case DEFINITION:
      return this.definition != null;
    case REFRESH_TYPE:
      return this.refreshType != null;
    case NEXT_RUN_TIME:
      return __isset_nextRunTime;
    }
    throw new IllegalStateException();
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  @Override
  public boolean equals(Object that) {
    if (!(that instanceof DatasourceRefreshSchedule)) {
      return false;
    }
    DatasourceRefreshSchedule other = (DatasourceRefreshSchedule) that;
    for (_Fields field : _Fields.values()) {
      // Presence must match first, and values are compared only when both are set, so
      // getFieldValue never returns null at the equals call.
      if (isSet(field) != other.isSet(field)) {
        return false;
      }
      if (isSet(field) && !getFieldValue(field).equals(other.getFieldValue(field))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    List<Object> list = new ArrayList<Object>();
    for (_Fields field : _Fields.values()) {
      // Adding each presence flag before its value keeps the hash consistent with equals:
      // schedules that differ only in which fields are set hash over different lists.
      list.add(isSet(field));
      if (isSet(field)) {
        list.add(getFieldValue(field));
      }
    }
    return list.hashCode();
  }

  /**
   * Orders field by field in id order: an unset field sorts before a set one, then by value.
   */
  public int compareTo(DatasourceRefreshSchedule other) {
    int lastComparison = 0;
    // Boolean false sorts before true, so a null definition precedes a non-null one; for example,
    // null against "a" gives a negative result without comparing any text.
    lastComparison = Boolean.valueOf(this.definition != null).compareTo(other.definition != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.definition != null) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.definition, other.definition);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(this.refreshType != null).compareTo(other.refreshType != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.refreshType != null) {
      // Enums compare in declaration order (UNKNOWN, FULL, INCREMENTAL), which here matches their
      // wire values 0, 1 and 2.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.refreshType, other.refreshType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(__isset_nextRunTime).compareTo(other.__isset_nextRunTime);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (__isset_nextRunTime) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.nextRunTime, other.nextRunTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Reads the fields in any order; a field with an unknown id or an unexpected type is skipped.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    iprot.readStructBegin();
    while (true) {
      org.apache.thrift.protocol.TField field = iprot.readFieldBegin();
      // The STOP marker that write emits ends the field list, and it is the loop's only exit.
      if (field.type == org.apache.thrift.protocol.TType.STOP) {
        break;
      }
      switch (field.id) {
      case 1: // DEFINITION
        if (field.type == org.apache.thrift.protocol.TType.STRING) {
          this.definition = iprot.readString();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2: // REFRESH_TYPE
        if (field.type == org.apache.thrift.protocol.TType.I32) {
          // findByValue returns null for any integer outside 0 to 2, so a stored 7, for example,
          // leaves refreshType null, and isSet and write then treat it as unset.
          this.refreshType = ExtractRefreshType.findByValue(iprot.readI32());
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3: // NEXT_RUN_TIME
        if (field.type == org.apache.thrift.protocol.TType.I64) {
          this.nextRunTime = iprot.readI64();
          // The flag is raised only when an I64 value was actually read, so a mistyped field 3
          // leaves presence unchanged.
          this.__isset_nextRunTime = true;
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default:
        // An unknown id is skipped by its declared type, so a stream that carries extra fields
        // still parses.
        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  /**
   * Writes the set fields only, each with its id and type.
   */
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    oprot.writeStructBegin(STRUCT_DESC);
    if (this.definition != null) {
      oprot.writeFieldBegin(DEFINITION_FIELD_DESC);
      oprot.writeString(this.definition);
      oprot.writeFieldEnd();
    }
    if (this.refreshType != null) {
      oprot.writeFieldBegin(REFRESH_TYPE_FIELD_DESC);
      oprot.writeI32(this.refreshType.getValue());
      oprot.writeFieldEnd();
    }
    // Unset fields are omitted entirely, and a reader then keeps whatever value it already held
    // for them.
    if (__isset_nextRunTime) {
      oprot.writeFieldBegin(NEXT_RUN_TIME_FIELD_DESC);
      oprot.writeI64(this.nextRunTime);
      oprot.writeFieldEnd();
    }
    // This marker ends the field list and stops read's loop.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
