package com.elverel.cluster.postgres.status.endpoint;

/**
 * Thrift form of the Postgres service's status.
 */
public class PostgresStatus implements org.apache.thrift.TBase<PostgresStatus, PostgresStatus._Fields>, java.io.Serializable, Cloneable, Comparable<PostgresStatus> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("PostgresStatus");

  /**
   * Field ids 1 and 2 and their i32 wire type form the wire contract that read matches on.
   */
  private static final org.apache.thrift.protocol.TField STATE_FIELD_DESC = new org.apache.thrift.protocol.TField("state", org.apache.thrift.protocol.TType.I32, (short)1);
  private static final org.apache.thrift.protocol.TField PID_FIELD_DESC = new org.apache.thrift.protocol.TField("PID", org.apache.thrift.protocol.TType.I32, (short)2);

  /**
   * 
   * @see PostgresState
   */
  public PostgresState state; // required
  public int PID; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    STATE((short)1, "state"),
    PID((short)2, "PID");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1: // STATE
          return STATE;
        case 2: // PID
          return PID;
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
  private static final int __PID_ISSET_ID = 0;
  /**
   * Bit 0 tracks PID. State needs no bit because null already means unset.
   */
  private byte __isset_bitfield = 0;

  public PostgresStatus() {
  }

  public PostgresStatus(
    PostgresState state,
    int PID)
  {
    this();
    this.state = state;
    this.PID = PID;
    // PID is a primitive, so it is marked set here. Otherwise isSetPID would stay false after
    // construction.
    setPIDIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public PostgresStatus(PostgresStatus other) {
    // The set flag for PID travels with the copy. State is an enum constant, so the shared
    // reference is a full copy.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetState()) {
      this.state = other.state;
    }
    this.PID = other.PID;
  }

  public PostgresStatus deepCopy() {
    return new PostgresStatus(this);
  }

  @Override
  public void clear() {
    this.state = null;
    setPIDIsSet(false);
    this.PID = 0;
  }

  /**
   * 
   * @see PostgresState
   */
  public PostgresState getState() {
    return this.state;
  }

  /**
   * 
   * @see PostgresState
   */
  public PostgresStatus setState(PostgresState state) {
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

  /**
   * Passing true does nothing. State counts as set only while non-null.
   */
  public void setStateIsSet(boolean value) {
    if (!value) {
      this.state = null;
    }
  }

  public int getPID() {
    return this.PID;
  }

  public PostgresStatus setPID(int PID) {
    this.PID = PID;
    setPIDIsSet(true);
    return this;
  }

  public void unsetPID() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __PID_ISSET_ID);
  }

  /** Returns true if field PID is set (has been assigned a value) and false otherwise */
  public boolean isSetPID() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __PID_ISSET_ID);
  }

  public void setPIDIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __PID_ISSET_ID, value);
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case STATE:
      if (value == null) {
        unsetState();
      } else {
        setState((PostgresState)value);
      }
      break;

    case PID:
      if (value == null) {
        unsetPID();
      } else {
        setPID((Integer)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case STATE:
      return getState();

    case PID:
      return getPID();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case STATE:
      return isSetState();
    case PID:
      return isSetPID();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(PostgresStatus other) {
    // Objects of different runtime classes are ordered by class name.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Unset orders before set for each field, state first, then PID. The first difference decides.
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
    lastComparison = Boolean.valueOf(isSetPID()).compareTo(other.isSetPID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPID()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.PID, other.PID);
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
    org.apache.thrift.protocol.TField schemeField;
    iprot.readStructBegin();
    while (true)
    {
      schemeField = iprot.readFieldBegin();
      if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      switch (schemeField.id) {
        case 1: // STATE
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            // An i32 outside 1 to 5 leaves state null, so the read succeeds with state unset.
            this.state = PostgresState.findByValue(iprot.readI32());
            setStateIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // PID
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.PID = iprot.readI32();
            setPIDIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // check for required fields of primitive type, which can't be checked in the validate method
    validate();
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // A null state is left out. PID is always written, as 0 when never set.
    if (this.state != null) {
      oprot.writeFieldBegin(STATE_FIELD_DESC);
      oprot.writeI32(this.state.getValue());
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(PID_FIELD_DESC);
    oprot.writeI32(this.PID);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
  }

}
