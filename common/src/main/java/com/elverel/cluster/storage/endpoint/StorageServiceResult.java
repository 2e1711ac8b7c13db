/*
 * Holds one worker's storage measurement (worker name, path, resource type, total and used space,
 * last update time and state) and moves it over Thrift: read fills the fields from a protocol, and
 * write emits them in field id order. The four reference fields count as set when they are
 * non-null. The three long fields keep their set state in a byte bitfield. The copy constructor,
 * clear, compareTo and the generic accessors keyed by _Fields all consult that set state.
 * compareTo orders field by field in id order and puts unset values before set ones.
 */
package com.elverel.cluster.storage.endpoint;

/**
 * Thrift form of one storage measurement of a worker.
 */
public class StorageServiceResult implements org.apache.thrift.TBase<StorageServiceResult, StorageServiceResult._Fields>, java.io.Serializable, Cloneable, Comparable<StorageServiceResult> {
  /**
   * Struct descriptor passed to writeStructBegin at the start of every write.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("StorageServiceResult");

  /**
   * Each descriptor pairs a wire name, a wire type and a field id. The ids 1 to 7 must match the
   * _Fields constants and the case labels in read, or a written field is read back into the wrong
   * member or skipped.
   */
  private static final org.apache.thrift.protocol.TField WORKER_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("workerName", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField PATH_FIELD_DESC = new org.apache.thrift.protocol.TField("path", org.apache.thrift.protocol.TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField RESOURCE_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("resourceType", org.apache.thrift.protocol.TType.I32, (short)3);
  private static final org.apache.thrift.protocol.TField TOTAL_SPACE_FIELD_DESC = new org.apache.thrift.protocol.TField("totalSpace", org.apache.thrift.protocol.TType.I64, (short)4);
  private static final org.apache.thrift.protocol.TField USED_SPACE_FIELD_DESC = new org.apache.thrift.protocol.TField("usedSpace", org.apache.thrift.protocol.TType.I64, (short)5);
  private static final org.apache.thrift.protocol.TField LAST_UPDATE_DATE_FIELD_DESC = new org.apache.thrift.protocol.TField("lastUpdateDate", org.apache.thrift.protocol.TType.I64, (short)6);
  private static final org.apache.thrift.protocol.TField STATE_FIELD_DESC = new org.apache.thrift.protocol.TField("state", org.apache.thrift.protocol.TType.I32, (short)7);

  /**
   * Public and mutable; write leaves out any reference field that is null, so a reader sees it as
   * absent, not as empty.
   */
  public String workerName; // required
  public String path; // required
  /**
   * 
   * @see ResourceType
   */
  public ResourceType resourceType; // required
  /**
   * The long fields cannot be null, so whether each one is set is tracked separately in
   * __isset_bitfield, not by its value.
   */
  public long totalSpace; // required
  public long usedSpace; // required
  public long lastUpdateDate; // required
  /**
   * 
   * @see State
   */
  public State state; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Each constant carries the same id and name as the matching field descriptor; findByThriftId
     * maps ids back to these.
     */
    WORKER_NAME((short)1, "workerName"),
    PATH((short)2, "path"),
    RESOURCE_TYPE((short)3, "resourceType"),
    TOTAL_SPACE((short)4, "totalSpace"),
    USED_SPACE((short)5, "usedSpace"),
    LAST_UPDATE_DATE((short)6, "lastUpdateDate"),
    STATE((short)7, "state");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Returns null for any id outside 1 to 7; fieldForId passes that null straight on to its
      // caller.
      switch(fieldId) {
        case 1: // WORKER_NAME
          return WORKER_NAME;
        case 2: // PATH
          return PATH;
        case 3: // RESOURCE_TYPE
          return RESOURCE_TYPE;
        case 4: // TOTAL_SPACE
          return TOTAL_SPACE;
        case 5: // USED_SPACE
          return USED_SPACE;
        case 6: // LAST_UPDATE_DATE
          return LAST_UPDATE_DATE;
        case 7: // STATE
          return STATE;
        default:
          return null;
      }
    }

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
  private static final int __TOTALSPACE_ISSET_ID = 0;
  private static final int __USEDSPACE_ISSET_ID = 1;
  private static final int __LASTUPDATEDATE_ISSET_ID = 2;
  /**
   * Bit 0 marks totalSpace, bit 1 usedSpace and bit 2 lastUpdateDate. Setting all three gives
   * 0b111 = 7; unsetUsedSpace then clears bit 1 and leaves 0b101 = 5.
   */
  private byte __isset_bitfield = 0;

  public StorageServiceResult() {
  }

  public StorageServiceResult(
    String workerName,
    String path,
    ResourceType resourceType,
    long totalSpace,
    long usedSpace,
    long lastUpdateDate,
    State state)
  {
    // The seven-argument form sets all three bits, so the bitfield ends at 7. Null reference
    // arguments stay unset.
    this();
    this.workerName = workerName;
    this.path = path;
    this.resourceType = resourceType;
    this.totalSpace = totalSpace;
    setTotalSpaceIsSet(true);
    this.usedSpace = usedSpace;
    setUsedSpaceIsSet(true);
    this.lastUpdateDate = lastUpdateDate;
    setLastUpdateDateIsSet(true);
    this.state = state;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public StorageServiceResult(StorageServiceResult other) {
    // The bits are copied first, so the long fields copied below keep the other instance's set
    // state. Strings and enums are assigned by reference.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetWorkerName()) {
      this.workerName = other.workerName;
    }
    if (other.isSetPath()) {
      this.path = other.path;
    }
    if (other.isSetResourceType()) {
      this.resourceType = other.resourceType;
    }
    // The long fields are copied whether or not they are set, so an unset field still carries over
    // its last value.
    this.totalSpace = other.totalSpace;
    this.usedSpace = other.usedSpace;
    this.lastUpdateDate = other.lastUpdateDate;
    if (other.isSetState()) {
      this.state = other.state;
    }
  }

  public StorageServiceResult deepCopy() {
    return new StorageServiceResult(this);
  }

  @Override
  public void clear() {
    // Clears every bit as well as zeroing the long fields, so afterwards isSet reports false for
    // all seven fields.
    this.workerName = null;
    this.path = null;
    this.resourceType = null;
    setTotalSpaceIsSet(false);
    this.totalSpace = 0;
    setUsedSpaceIsSet(false);
    this.usedSpace = 0;
    setLastUpdateDateIsSet(false);
    this.lastUpdateDate = 0;
    this.state = null;
  }

  public String getWorkerName() {
    return this.workerName;
  }

  /**
   * Returns this so that setters can be chained on one instance.
   */
  public StorageServiceResult setWorkerName(String workerName) {
    this.workerName = workerName;
    return this;
  }

  public void unsetWorkerName() {
    this.workerName = null;
  }

  /** Returns true if field workerName is set (has been assigned a value) and false otherwise */
  public boolean isSetWorkerName() {
    return this.workerName != null;
  }

  /**
   * Set state here is just whether the field is non-null, so passing true changes nothing and
   * passing false nulls the field.
   */
  public void setWorkerNameIsSet(boolean value) {
    if (!value) {
      this.workerName = null;
    }
  }

  public String getPath() {
    return this.path;
  }

  public StorageServiceResult setPath(String path) {
    this.path = path;
    return this;
  }

  public void unsetPath() {
    this.path = null;
  }

  /** Returns true if field path is set (has been assigned a value) and false otherwise */
  public boolean isSetPath() {
    return this.path != null;
  }

  public void setPathIsSet(boolean value) {
    if (!value) {
      this.path = null;
    }
  }

  /**
   * 
   * @see ResourceType
   */
  public ResourceType getResourceType() {
    return this.resourceType;
  }

  /**
   * 
   * @see ResourceType
   */
  public StorageServiceResult setResourceType(ResourceType resourceType) {
    this.resourceType = resourceType;
    return this;
  }

  public void unsetResourceType() {
    this.resourceType = null;
  }

  /** Returns true if field resourceType is set (has been assigned a value) and false otherwise */
  public boolean isSetResourceType() {
    return this.resourceType != null;
  }

  public void setResourceTypeIsSet(boolean value) {
    if (!value) {
      this.resourceType = null;
    }
  }

  public long getTotalSpace() {
    return this.totalSpace;
  }

  public StorageServiceResult setTotalSpace(long totalSpace) {
    this.totalSpace = totalSpace;
    setTotalSpaceIsSet(true);
    return this;
  }

  public void unsetTotalSpace() {
    // Only the bit is cleared: getTotalSpace still returns the old value, and write still emits
    // it.
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __TOTALSPACE_ISSET_ID);
  }

  /** Returns true if field totalSpace is set (has been assigned a value) and false otherwise */
  public boolean isSetTotalSpace() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __TOTALSPACE_ISSET_ID);
  }

  public void setTotalSpaceIsSet(boolean value) {
    // Setters call this with true after storing the value; read does the same after decoding an
    // I64.
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __TOTALSPACE_ISSET_ID, value);
  }

  public long getUsedSpace() {
    return this.usedSpace;
  }

  public StorageServiceResult setUsedSpace(long usedSpace) {
    this.usedSpace = usedSpace;
    setUsedSpaceIsSet(true);
    return this;
  }

  public void unsetUsedSpace() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __USEDSPACE_ISSET_ID);
  }

  /** Returns true if field usedSpace is set (has been assigned a value) and false otherwise */
  public boolean isSetUsedSpace() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __USEDSPACE_ISSET_ID);
  }

  public void setUsedSpaceIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __USEDSPACE_ISSET_ID, value);
  }

  public long getLastUpdateDate() {
    return this.lastUpdateDate;
  }

  public StorageServiceResult setLastUpdateDate(long lastUpdateDate) {
    this.lastUpdateDate = lastUpdateDate;
    setLastUpdateDateIsSet(true);
    return this;
  }

  public void unsetLastUpdateDate() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __LASTUPDATEDATE_ISSET_ID);
  }

  /** Returns true if field lastUpdateDate is set (has been assigned a value) and false otherwise */
  public boolean isSetLastUpdateDate() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __LASTUPDATEDATE_ISSET_ID);
  }

  public void setLastUpdateDateIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __LASTUPDATEDATE_ISSET_ID, value);
  }

  /**
   * 
   * @see State
   */
  public State getState() {
    return this.state;
  }

  /**
   * 
   * @see State
   */
  public StorageServiceResult setState(State state) {
    this.state = state;
    return this;
  }

  public void unsetState() {
    this.state = null;
  }

  /** Returns true if field state is set (has been assigned a value) and false otherwise */
  public boolean isSetState() {
    return this.state != null;
  }

  public void setStateIsSet(boolean value) {
    if (!value) {
      this.state = null;
    }
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case WORKER_NAME:
      if (value == null) {
        unsetWorkerName();
      } else {
        setWorkerName((String)value);
      }
      break;

    case PATH:
      if (value == null) {
        unsetPath();
      } else {
        setPath((String)value);
      }
      break;

    case RESOURCE_TYPE:
      if (value == null) {
        unsetResourceType();
      } else {
        setResourceType((ResourceType)value);
      }
      break;

    case TOTAL_SPACE:
      if (value == null) {
        unsetTotalSpace();
      } else {
        setTotalSpace((Long)value);
      }
      break;

    case USED_SPACE:
      if (value == null) {
        unsetUsedSpace();
      } else {
        setUsedSpace((Long)value);
      }
      break;

    case LAST_UPDATE_DATE:
      if (value == null) {
        unsetLastUpdateDate();
      } else {
        setLastUpdateDate((Long)value);
      }
      break;

    case STATE:
      if (value == null) {
        unsetState();
      } else {
        setState((State)value);
      }
      break;

    }
  }

  /**
   * The long fields come back boxed as Long even when unset, for example 0 after clear, so callers
   * need isSet to tell absent from zero. A null field throws NullPointerException from the switch.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case WORKER_NAME:
      return getWorkerName();

    case PATH:
      return getPath();

    case RESOURCE_TYPE:
      return getResourceType();

    case TOTAL_SPACE:
      return getTotalSpace();

    case USED_SPACE:
      return getUsedSpace();

    case LAST_UPDATE_DATE:
      return getLastUpdateDate();

    case STATE:
      return getState();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected explicitly here, unlike in getFieldValue.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case WORKER_NAME:
      return isSetWorkerName();
    case PATH:
      return isSetPath();
    case RESOURCE_TYPE:
      return isSetResourceType();
    case TOTAL_SPACE:
      return isSetTotalSpace();
    case USED_SPACE:
      return isSetUsedSpace();
    case LAST_UPDATE_DATE:
      return isSetLastUpdateDate();
    case STATE:
      return isSetState();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(StorageServiceResult other) {
    // Objects of different runtime classes are ordered by class name, before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean false sorts before true, so an unset field orders first. For example, a null
    // workerName against "a" gives a negative result without comparing values.
    lastComparison = Boolean.valueOf(isSetWorkerName()).compareTo(other.isSetWorkerName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWorkerName()) {
      // Values are compared only when both sides are set; the first field that differs decides the
      // result.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.workerName, other.workerName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPath()).compareTo(other.isSetPath());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPath()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.path, other.path);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetResourceType()).compareTo(other.isSetResourceType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetResourceType()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.resourceType, other.resourceType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTotalSpace()).compareTo(other.isSetTotalSpace());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTotalSpace()) {
      // The long fields compare numerically, for example a totalSpace of 100 against 200 gives a
      // negative result.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.totalSpace, other.totalSpace);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUsedSpace()).compareTo(other.isSetUsedSpace());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUsedSpace()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.usedSpace, other.usedSpace);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLastUpdateDate()).compareTo(other.isSetLastUpdateDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastUpdateDate()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.lastUpdateDate, other.lastUpdateDate);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetState()).compareTo(other.isSetState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetState()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.state, other.state);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Reads the fields in the standard scheme; unknown ids and unexpected wire types are skipped.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // Fields may arrive in any order. A field that appears twice keeps the value read last; a
    // field that never appears keeps its current value and set state.
    org.apache.thrift.protocol.TField schemeField;
    iprot.readStructBegin();
    while (true)
    {
      schemeField = iprot.readFieldBegin();
      // The STOP marker ends the field list; write always emits one before ending the struct.
      if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      switch (schemeField.id) {
        case 1: // WORKER_NAME
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            this.workerName = iprot.readString();
            setWorkerNameIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // PATH
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            this.path = iprot.readString();
            setPathIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3: // RESOURCE_TYPE
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            // The enum is looked up from its wire integer through ResourceType.findByValue.
            this.resourceType = ResourceType.findByValue(iprot.readI32());
            setResourceTypeIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4: // TOTAL_SPACE
          if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
            this.totalSpace = iprot.readI64();
            setTotalSpaceIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 5: // USED_SPACE
          if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
            this.usedSpace = iprot.readI64();
            setUsedSpaceIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 6: // LAST_UPDATE_DATE
          if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
            this.lastUpdateDate = iprot.readI64();
            setLastUpdateDateIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 7: // STATE
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.state = State.findByValue(iprot.readI32());
            setStateIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
      }
      // Each field is closed whether it was decoded or skipped, which keeps the protocol aligned
      // for the next readFieldBegin.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // check for required fields of primitive type, which can't be checked in the validate method
    validate();
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // Every write runs validate before anything reaches the protocol.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // Only non-null reference fields are written, so an unset string or enum is left out of the
    // output.
    if (this.workerName != null) {
      oprot.writeFieldBegin(WORKER_NAME_FIELD_DESC);
      oprot.writeString(this.workerName);
      oprot.writeFieldEnd();
    }
    if (this.path != null) {
      oprot.writeFieldBegin(PATH_FIELD_DESC);
      oprot.writeString(this.path);
      oprot.writeFieldEnd();
    }
    if (this.resourceType != null) {
      oprot.writeFieldBegin(RESOURCE_TYPE_FIELD_DESC);
      oprot.writeI32(this.resourceType.getValue());
      oprot.writeFieldEnd();
    }
    // The long fields are written unconditionally, even with their bits cleared, so a reader sees
    // them as set, with their current values.
    oprot.writeFieldBegin(TOTAL_SPACE_FIELD_DESC);
    oprot.writeI64(this.totalSpace);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(USED_SPACE_FIELD_DESC);
    oprot.writeI64(this.usedSpace);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(LAST_UPDATE_DATE_FIELD_DESC);
    oprot.writeI64(this.lastUpdateDate);
    oprot.writeFieldEnd();
    if (this.state != null) {
      oprot.writeFieldBegin(STATE_FIELD_DESC);
      oprot.writeI32(this.state.getValue());
      oprot.writeFieldEnd();
    }
    // The stop marker is what lets read's loop end.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * The body is empty, so it accepts every instance; neither read nor write can fail here.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
  }

}
