/*
 * Holds the cluster controller's state, process id and leader flag, and moves them to and from a
 * Thrift protocol as a struct with field ids 1, 2 and 3. State counts as set when it is non-null.
 * PID and leader are primitives, so each has a bit in __isset_bitfield that the setters, the full
 * constructor and read turn on. read fills the fields from the wire and write sends them back.
 * _Fields lets setFieldValue, getFieldValue and isSet address each field by constant or by id.
 */
package com.elverel.cluster.controller.status.endpoint;

/**
 * Thrift form of the cluster controller's status.
 */
public class ControllerStatus implements org.apache.thrift.TBase<ControllerStatus, ControllerStatus._Fields>, java.io.Serializable, Cloneable, Comparable<ControllerStatus> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ControllerStatus");

  /**
   * Field ids and wire types must match what the peer uses; read matches incoming fields by these
   * ids and types.
   */
  private static final org.apache.thrift.protocol.TField STATE_FIELD_DESC = new org.apache.thrift.protocol.TField("state", org.apache.thrift.protocol.TType.I32, (short)1);
  private static final org.apache.thrift.protocol.TField PID_FIELD_DESC = new org.apache.thrift.protocol.TField("PID", org.apache.thrift.protocol.TType.I32, (short)2);
  private static final org.apache.thrift.protocol.TField LEADER_FIELD_DESC = new org.apache.thrift.protocol.TField("leader", org.apache.thrift.protocol.TType.BOOL, (short)3);

  /**
   * 
   * @see ControllerState
   */
  public ControllerState state; // required
  /**
   * A primitive has no null, so whether PID was given is kept in bit 0 of __isset_bitfield, apart
   * from its value.
   */
  public int PID; // required
  public boolean leader; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    STATE((short)1, "state"),
    PID((short)2, "PID"),
    LEADER((short)3, "leader");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // For example, id 2 gives PID, while an id such as 7 gives null.
      switch(fieldId) {
        case 1: // STATE
          return STATE;
        case 2: // PID
          return PID;
        case 3: // LEADER
          return LEADER;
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
  private static final int __LEADER_ISSET_ID = 1;
  /**
   * Bit 0 is PID and bit 1 is leader; after the full constructor both bits are on, so the byte is
   * 1 + 2 = 3.
   */
  private byte __isset_bitfield = 0;

  public ControllerStatus() {
  }

  /**
   * Both primitive flags are turned on even for 0 or false, while state counts as set only if the
   * argument is non-null.
   */
  public ControllerStatus(
    ControllerState state,
    int PID,
    boolean leader)
  {
    this();
    this.state = state;
    this.PID = PID;
    setPIDIsSet(true);
    this.leader = leader;
    setLeaderIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ControllerStatus(ControllerStatus other) {
    // Copying the bitfield carries both primitive flags over; state is copied by reference, which
    // is enough for an enum constant.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetState()) {
      this.state = other.state;
    }
    this.PID = other.PID;
    this.leader = other.leader;
  }

  public ControllerStatus deepCopy() {
    return new ControllerStatus(this);
  }

  @Override
  public void clear() {
    // Values and flags are both reset, so afterwards isSet reports all three fields unset.
    this.state = null;
    setPIDIsSet(false);
    this.PID = 0;
    setLeaderIsSet(false);
    this.leader = false;
  }

  /**
   * 
   * @see ControllerState
   */
  public ControllerState getState() {
    return this.state;
  }

  /**
   * 
   * @see ControllerState
   */
  public ControllerStatus setState(ControllerState state) {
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
    // Only false has an effect; true leaves state alone, because state counts as set by being
    // non-null.
    if (!value) {
      this.state = null;
    }
  }

  public int getPID() {
    return this.PID;
  }

  public ControllerStatus setPID(int PID) {
    this.PID = PID;
    setPIDIsSet(true);
    return this;
  }

  public void unsetPID() {
    // Only the flag is cleared and the value stays; write still sends PID, since it writes it
    // whatever the flag says.
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __PID_ISSET_ID);
  }

  /** Returns true if field PID is set (has been assigned a value) and false otherwise */
  public boolean isSetPID() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __PID_ISSET_ID);
  }

  public void setPIDIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __PID_ISSET_ID, value);
  }

  public boolean isLeader() {
    return this.leader;
  }

  public ControllerStatus setLeader(boolean leader) {
    this.leader = leader;
    setLeaderIsSet(true);
    return this;
  }

  public void unsetLeader() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __LEADER_ISSET_ID);
  }

  /** Returns true if field leader is set (has been assigned a value) and false otherwise */
  public boolean isSetLeader() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __LEADER_ISSET_ID);
  }

  public void setLeaderIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __LEADER_ISSET_ID, value);
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case STATE:
      if (value == null) {
        unsetState();
      } else {
        setState((ControllerState)value);
      }
      break;

    case PID:
      if (value == null) {
        unsetPID();
      } else {
        // The value is cast and unboxed, so a non-Integer throws ClassCastException, while null
        // unsets the field.
        setPID((Integer)value);
      }
      break;

    case LEADER:
      if (value == null) {
        unsetLeader();
      } else {
        setLeader((Boolean)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case STATE:
      return getState();

    case PID:
      // The int is boxed to an Integer for the Object return.
      return getPID();

    case LEADER:
      return isLeader();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is refused here, before the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case STATE:
      return isSetState();
    case PID:
      return isSetPID();
    case LEADER:
      return isSetLeader();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(ControllerStatus other) {
    // Order: class name first, then each field in id order; an unset field sorts before a set one,
    // because Boolean false compares below true. For example, a status with no state sorts before
    // any status with one, whatever PID either has.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Values are compared only when both sides have the field set.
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
    lastComparison = Boolean.valueOf(isSetLeader()).compareTo(other.isSetLeader());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLeader()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.leader, other.leader);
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
    // Field headers are read until STOP; a known id with its expected type is stored and flagged,
    // and any other id or type is skipped, so fields this class does not know do not stop the
    // read.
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
            // findByValue gives null for a number it does not know, such as 3, so such a state
            // reads back as unset.
            this.state = ControllerState.findByValue(iprot.readI32());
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
        case 3: // LEADER
          if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
            this.leader = iprot.readBool();
            setLeaderIsSet(true);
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
    // validate checks nothing here, so any mix of set and unset fields is written.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // State is written only when non-null; PID and leader are always written, so a fresh object
    // sends 0 and false.
    if (this.state != null) {
      oprot.writeFieldBegin(STATE_FIELD_DESC);
      oprot.writeI32(this.state.getValue());
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(PID_FIELD_DESC);
    oprot.writeI32(this.PID);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(LEADER_FIELD_DESC);
    oprot.writeBool(this.leader);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * No field is checked, so read accepts a struct missing any of the three ids and leaves that
   * field at its default.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
  }

}
