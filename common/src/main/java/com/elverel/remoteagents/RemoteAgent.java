/*
 * Describes one agent with an int id, a name, an int owner id, a device id and a long sync
 * timestamp. The three primitive fields keep their presence in bits 0, 1 and 2 of
 * __isset_bitfield, while name and deviceId count as present when non-null. read stores each field
 * and marks it present as it is decoded. write sends id, ownerId and schedulesSyncedAt every time
 * whatever their bits say, and sends the two strings only when they are non-null. The copy
 * constructor, compareTo and isSet use the same presence rules.
 */
package com.elverel.remoteagents;

/**
 * A registered remote agent; schedulesSyncedAt is in milliseconds since the epoch, 0 when never synced.
 */
public class RemoteAgent implements org.apache.thrift.TBase<RemoteAgent, RemoteAgent._Fields>, java.io.Serializable, Cloneable, Comparable<RemoteAgent> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("RemoteAgent");

  /**
   * These ids and wire types must match the cases in read's switch; changing one on only one side
   * makes the reader skip that field.
   */
  private static final org.apache.thrift.protocol.TField ID_FIELD_DESC = new org.apache.thrift.protocol.TField("id", org.apache.thrift.protocol.TType.I32, (short)1);
  private static final org.apache.thrift.protocol.TField NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("name", org.apache.thrift.protocol.TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField OWNER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("ownerId", org.apache.thrift.protocol.TType.I32, (short)3);
  private static final org.apache.thrift.protocol.TField DEVICE_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("deviceId", org.apache.thrift.protocol.TType.STRING, (short)4);
  private static final org.apache.thrift.protocol.TField SCHEDULES_SYNCED_AT_FIELD_DESC = new org.apache.thrift.protocol.TField("schedulesSyncedAt", org.apache.thrift.protocol.TType.I64, (short)5);

  public int id; // required
  public String name; // required
  public int ownerId; // required
  public String deviceId; // required
  public long schedulesSyncedAt; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    ID((short)1, "id"),
    NAME((short)2, "name"),
    OWNER_ID((short)3, "ownerId"),
    DEVICE_ID((short)4, "deviceId"),
    SCHEDULES_SYNCED_AT((short)5, "schedulesSyncedAt");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids 1 to 5 map to fields; any other id yields null.
      switch(fieldId) {
        case 1: // ID
          return ID;
        case 2: // NAME
          return NAME;
        case 3: // OWNER_ID
          return OWNER_ID;
        case 4: // DEVICE_ID
          return DEVICE_ID;
        case 5: // SCHEDULES_SYNCED_AT
          return SCHEDULES_SYNCED_AT;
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
  private static final int __ID_ISSET_ID = 0;
  private static final int __OWNERID_ISSET_ID = 1;
  private static final int __SCHEDULESSYNCEDAT_ISSET_ID = 2;
  /**
   * After the five-argument constructor all three bits are set, so the byte is binary 111, which
   * is 7. unsetOwnerId clears bit 1 and leaves 5, and clear() returns it to 0.
   */
  private byte __isset_bitfield = 0;

  public RemoteAgent() {
  }

  public RemoteAgent(
    int id,
    String name,
    int ownerId,
    String deviceId,
    long schedulesSyncedAt)
  {
    this();
    this.id = id;
    // Each primitive assignment is paired with its bit, so a constructed agent reports id, ownerId
    // and schedulesSyncedAt as set even when the value is 0.
    setIdIsSet(true);
    this.name = name;
    this.ownerId = ownerId;
    setOwnerIdIsSet(true);
    this.deviceId = deviceId;
    this.schedulesSyncedAt = schedulesSyncedAt;
    setSchedulesSyncedAtIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RemoteAgent(RemoteAgent other) {
    // Primitives are copied whatever their state, and the copied bitfield carries their presence.
    // The strings are shared, which is safe because Java strings are immutable.
    __isset_bitfield = other.__isset_bitfield;
    this.id = other.id;
    if (other.isSetName()) {
      this.name = other.name;
    }
    this.ownerId = other.ownerId;
    if (other.isSetDeviceId()) {
      this.deviceId = other.deviceId;
    }
    this.schedulesSyncedAt = other.schedulesSyncedAt;
  }

  public RemoteAgent deepCopy() {
    return new RemoteAgent(this);
  }

  @Override
  public void clear() {
    // Each primitive's bit is cleared along with its value, so a cleared agent shows nothing as
    // set; write still sends the zeros.
    setIdIsSet(false);
    this.id = 0;
    this.name = null;
    setOwnerIdIsSet(false);
    this.ownerId = 0;
    this.deviceId = null;
    setSchedulesSyncedAtIsSet(false);
    this.schedulesSyncedAt = 0;
  }

  public int getId() {
    return this.id;
  }

  public RemoteAgent setId(int id) {
    this.id = id;
    setIdIsSet(true);
    return this;
  }

  public void unsetId() {
    // Only bit 0 is cleared; the id value stays, and write still sends it.
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __ID_ISSET_ID);
  }

  /** Returns true if field id is set (has been assigned a value) and false otherwise */
  public boolean isSetId() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __ID_ISSET_ID);
  }

  public void setIdIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __ID_ISSET_ID, value);
  }

  public String getName() {
    return this.name;
  }

  public RemoteAgent setName(String name) {
    this.name = name;
    return this;
  }

  public void unsetName() {
    this.name = null;
  }

  /** Returns true if field name is set (has been assigned a value) and false otherwise */
  public boolean isSetName() {
    return this.name != null;
  }

  /**
   * For the string fields, true leaves name as it is and only false changes it, to null.
   */
  public void setNameIsSet(boolean value) {
    if (!value) {
      this.name = null;
    }
  }

  public int getOwnerId() {
    return this.ownerId;
  }

  public RemoteAgent setOwnerId(int ownerId) {
    this.ownerId = ownerId;
    setOwnerIdIsSet(true);
    return this;
  }

  public void unsetOwnerId() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __OWNERID_ISSET_ID);
  }

  /** Returns true if field ownerId is set (has been assigned a value) and false otherwise */
  public boolean isSetOwnerId() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __OWNERID_ISSET_ID);
  }

  public void setOwnerIdIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __OWNERID_ISSET_ID, value);
  }

  public String getDeviceId() {
    return this.deviceId;
  }

  public RemoteAgent setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  public void unsetDeviceId() {
    this.deviceId = null;
  }

  /** Returns true if field deviceId is set (has been assigned a value) and false otherwise */
  public boolean isSetDeviceId() {
    return this.deviceId != null;
  }

  public void setDeviceIdIsSet(boolean value) {
    if (!value) {
      this.deviceId = null;
    }
  }

  public long getSchedulesSyncedAt() {
    return this.schedulesSyncedAt;
  }

  public RemoteAgent setSchedulesSyncedAt(long schedulesSyncedAt) {
    this.schedulesSyncedAt = schedulesSyncedAt;
    setSchedulesSyncedAtIsSet(true);
    return this;
  }

  public void unsetSchedulesSyncedAt() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __SCHEDULESSYNCEDAT_ISSET_ID);
  }

  /** Returns true if field schedulesSyncedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetSchedulesSyncedAt() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __SCHEDULESSYNCEDAT_ISSET_ID);
  }

  public void setSchedulesSyncedAtIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __SCHEDULESSYNCEDAT_ISSET_ID, value);
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case ID:
      if (value == null) {
        unsetId();
      } else {
        // ID and OWNER_ID need an Integer. Any other type, such as a Long, throws
        // ClassCastException.
        setId((Integer)value);
      }
      break;

    case NAME:
      if (value == null) {
        unsetName();
      } else {
        setName((String)value);
      }
      break;

    case OWNER_ID:
      if (value == null) {
        unsetOwnerId();
      } else {
        setOwnerId((Integer)value);
      }
      break;

    case DEVICE_ID:
      if (value == null) {
        unsetDeviceId();
      } else {
        setDeviceId((String)value);
      }
      break;

    case SCHEDULES_SYNCED_AT:
      if (value == null) {
        unsetSchedulesSyncedAt();
      } else {
        // The timestamp needs a Long. setFieldValue(SCHEDULES_SYNCED_AT, 0) boxes 0 to Integer and
        // so throws ClassCastException; pass 0L.
        setSchedulesSyncedAt((Long)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case ID:
      // Primitives are boxed on return, so an unset numeric field reads back as 0, never null.
      return getId();

    case NAME:
      return getName();

    case OWNER_ID:
      return getOwnerId();

    case DEVICE_ID:
      return getDeviceId();

    case SCHEDULES_SYNCED_AT:
      return getSchedulesSyncedAt();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case ID:
      return isSetId();
    case NAME:
      return isSetName();
    case OWNER_ID:
      return isSetOwnerId();
    case DEVICE_ID:
      return isSetDeviceId();
    case SCHEDULES_SYNCED_AT:
      return isSetSchedulesSyncedAt();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(RemoteAgent other) {
    // Objects of different runtime classes are ordered by class name, so fields are compared only
    // between objects of the same class.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order: id, name, ownerId, deviceId, then schedulesSyncedAt.
    // Presence is checked before value, and the first difference decides. For example, two agents
    // with the same id but names "a" and "b" are ordered by name alone.
    lastComparison = Boolean.valueOf(isSetId()).compareTo(other.isSetId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.id, other.id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetName()).compareTo(other.isSetName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.name, other.name);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOwnerId()).compareTo(other.isSetOwnerId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOwnerId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.ownerId, other.ownerId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDeviceId()).compareTo(other.isSetDeviceId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDeviceId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.deviceId, other.deviceId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSchedulesSyncedAt()).compareTo(other.isSetSchedulesSyncedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSchedulesSyncedAt()) {
      // The sync time decides only when all earlier fields are equal; 0, meaning never synced,
      // then sorts before any positive timestamp.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.schedulesSyncedAt, other.schedulesSyncedAt);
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
        case 1: // ID
          // A field with id 1 but a wire type other than I32 is skipped, leaving id and its bit as
          // they were.
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.id = iprot.readI32();
            setIdIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // NAME
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            // readString yields a String, and setNameIsSet(true) below does not change it.
            this.name = iprot.readString();
            setNameIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3: // OWNER_ID
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.ownerId = iprot.readI32();
            setOwnerIdIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4: // DEVICE_ID
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            this.deviceId = iprot.readString();
            setDeviceIdIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 5: // SCHEDULES_SYNCED_AT
          if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
            // The timestamp is read as 64 bits; millisecond times since the epoch do not fit in an
            // int.
            this.schedulesSyncedAt = iprot.readI64();
            setSchedulesSyncedAtIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          // Fields with ids this struct does not know are passed over without changing any member.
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
    // id is written without checking its bit, so an agent whose id was never assigned goes out as
    // 0 and the reader marks it as set.
    oprot.writeFieldBegin(ID_FIELD_DESC);
    oprot.writeI32(this.id);
    oprot.writeFieldEnd();
    // A null name sends no field, and the reader then keeps whatever name its object already had,
    // null for a new one.
    if (this.name != null) {
      oprot.writeFieldBegin(NAME_FIELD_DESC);
      oprot.writeString(this.name);
      oprot.writeFieldEnd();
    }
    // Like id, ownerId is always written, so an unset owner reaches the reader as a set owner of
    // 0.
    oprot.writeFieldBegin(OWNER_ID_FIELD_DESC);
    oprot.writeI32(this.ownerId);
    oprot.writeFieldEnd();
    if (this.deviceId != null) {
      oprot.writeFieldBegin(DEVICE_ID_FIELD_DESC);
      oprot.writeString(this.deviceId);
      oprot.writeFieldEnd();
    }
    // The timestamp is always written as well, and it is 0 when it was never assigned.
    oprot.writeFieldBegin(SCHEDULES_SYNCED_AT_FIELD_DESC);
    oprot.writeI64(this.schedulesSyncedAt);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * No field is checked here, so a call from read or write never throws because a field is
   * missing.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
  }

}
