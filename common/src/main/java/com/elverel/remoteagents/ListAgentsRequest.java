/*
 * Carries a request-info struct, an auth struct and an optional int owner id, read and written
 * with the standard Thrift field-by-field scheme. info and auth count as present when they are
 * non-null. ownerId is a primitive, so its presence lives in one bit of __isset_bitfield, which
 * setOwnerId sets and unsetOwnerId clears. read fills fields and marks them present as they
 * arrive, and write emits only present fields. compareTo, isSet and the copy constructor all rely
 * on these same presence tests.
 */
package com.elverel.remoteagents;

/**
 * Request for the remote agents, of one owner when ownerId is set.
 */
public class ListAgentsRequest implements org.apache.thrift.TBase<ListAgentsRequest, ListAgentsRequest._Fields>, java.io.Serializable, Cloneable, Comparable<ListAgentsRequest> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ListAgentsRequest");

  /**
   * The short ids 1 to 3 are what travels on the wire, and the case labels in read's switch must
   * match them.
   */
  private static final org.apache.thrift.protocol.TField INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("info", org.apache.thrift.protocol.TType.STRUCT, (short)1);
  private static final org.apache.thrift.protocol.TField AUTH_FIELD_DESC = new org.apache.thrift.protocol.TField("auth", org.apache.thrift.protocol.TType.STRUCT, (short)2);
  private static final org.apache.thrift.protocol.TField OWNER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("ownerId", org.apache.thrift.protocol.TType.I32, (short)3);

  public com.elverel.services.thrift.ServiceRequestInfo info; // required
  public com.elverel.services.thrift.TableauServerAuth auth; // required
  /**
   * 0 is a valid int, so the value alone cannot show whether an owner was given; isSetOwnerId
   * tells them apart.
   */
  public int ownerId; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    INFO((short)1, "info"),
    AUTH((short)2, "auth"),
    OWNER_ID((short)3, "ownerId");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // An unknown id returns null instead of throwing, so callers such as fieldForId must be
      // ready for null.
      switch(fieldId) {
        case 1: // INFO
          return INFO;
        case 2: // AUTH
          return AUTH;
        case 3: // OWNER_ID
          return OWNER_ID;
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
  private static final int __OWNERID_ISSET_ID = 0;
  /**
   * Only bit 0 is used. After setOwnerId(7) the byte is 1, and unsetOwnerId sets it back to 0
   * while ownerId still holds 7.
   */
  private byte __isset_bitfield = 0;

  public ListAgentsRequest() {
  }

  public ListAgentsRequest(
    com.elverel.services.thrift.ServiceRequestInfo info,
    com.elverel.services.thrift.TableauServerAuth auth)
  {
    this();
    this.info = info;
    this.auth = auth;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ListAgentsRequest(ListAgentsRequest other) {
    // The bitfield is copied so the copy reports ownerId as set exactly when the source does,
    // including an ownerId of 0.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetInfo()) {
      // info and auth get new instances built from the source's values, so the copy does not hold
      // other's references.
      this.info = new com.elverel.services.thrift.ServiceRequestInfo(other.info);
    }
    if (other.isSetAuth()) {
      this.auth = new com.elverel.services.thrift.TableauServerAuth(other.auth);
    }
    this.ownerId = other.ownerId;
  }

  public ListAgentsRequest deepCopy() {
    return new ListAgentsRequest(this);
  }

  @Override
  public void clear() {
    this.info = null;
    this.auth = null;
    // Clearing the bit together with zeroing the value restores the state of the no-argument
    // constructor.
    setOwnerIdIsSet(false);
    this.ownerId = 0;
  }

  public com.elverel.services.thrift.ServiceRequestInfo getInfo() {
    return this.info;
  }

  public ListAgentsRequest setInfo(com.elverel.services.thrift.ServiceRequestInfo info) {
    this.info = info;
    return this;
  }

  public void unsetInfo() {
    this.info = null;
  }

  /** Returns true if field info is set (has been assigned a value) and false otherwise */
  public boolean isSetInfo() {
    return this.info != null;
  }

  /**
   * Object fields have no bit: passing true leaves info as it is, and false nulls it.
   */
  public void setInfoIsSet(boolean value) {
    if (!value) {
      this.info = null;
    }
  }

  public com.elverel.services.thrift.TableauServerAuth getAuth() {
    return this.auth;
  }

  public ListAgentsRequest setAuth(com.elverel.services.thrift.TableauServerAuth auth) {
    this.auth = auth;
    return this;
  }

  public void unsetAuth() {
    this.auth = null;
  }

  /** Returns true if field auth is set (has been assigned a value) and false otherwise */
  public boolean isSetAuth() {
    return this.auth != null;
  }

  public void setAuthIsSet(boolean value) {
    if (!value) {
      this.auth = null;
    }
  }

  public int getOwnerId() {
    return this.ownerId;
  }

  public ListAgentsRequest setOwnerId(int ownerId) {
    this.ownerId = ownerId;
    setOwnerIdIsSet(true);
    return this;
  }

  public void unsetOwnerId() {
    // Only the bit is cleared, so getOwnerId still returns the old number, while write and
    // compareTo now ignore it.
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __OWNERID_ISSET_ID);
  }

  /** Returns true if field ownerId is set (has been assigned a value) and false otherwise */
  public boolean isSetOwnerId() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __OWNERID_ISSET_ID);
  }

  public void setOwnerIdIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __OWNERID_ISSET_ID, value);
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case INFO:
      if (value == null) {
        unsetInfo();
      } else {
        setInfo((com.elverel.services.thrift.ServiceRequestInfo)value);
      }
      break;

    case AUTH:
      if (value == null) {
        unsetAuth();
      } else {
        setAuth((com.elverel.services.thrift.TableauServerAuth)value);
      }
      break;

    case OWNER_ID:
      if (value == null) {
        unsetOwnerId();
      } else {
        // For OWNER_ID the value must be an Integer; a value of any other type throws
        // ClassCastException.
        setOwnerId((Integer)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case INFO:
      return getInfo();

    case AUTH:
      return getAuth();

    case OWNER_ID:
      // The int is autoboxed, so an unset ownerId comes back as 0, not null.
      return getOwnerId();

    }
    // Reached only by a _Fields constant that has no case above.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case INFO:
      return isSetInfo();
    case AUTH:
      return isSetAuth();
    case OWNER_ID:
      return isSetOwnerId();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(ListAgentsRequest other) {
    // Objects of different runtime classes are ordered by class name before any field is compared.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order, and the first difference decides. Within each field,
    // presence is compared first, and Boolean puts false before true. For example, if only other
    // has an ownerId and everything else is equal, the result is negative.
    lastComparison = Boolean.valueOf(isSetInfo()).compareTo(other.isSetInfo());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInfo()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.info, other.info);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAuth()).compareTo(other.isSetAuth());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAuth()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.auth, other.auth);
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
      // A STOP header ends the field list; every other header is followed by its value.
      if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      switch (schemeField.id) {
        case 1: // INFO
          if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.info = new com.elverel.services.thrift.ServiceRequestInfo();
            this.info.read(iprot);
            setInfoIsSet(true);
          } else { 
            // Skipping a field of the wrong wire type leaves info exactly as it was before this
            // field.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // AUTH
          if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.auth = new com.elverel.services.thrift.TableauServerAuth();
            this.auth.read(iprot);
            setAuthIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3: // OWNER_ID
          // A field with id 3 but a wire type other than I32 is skipped, so ownerId and its bit
          // keep their earlier state.
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.ownerId = iprot.readI32();
            setOwnerIdIsSet(true);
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
    // The check runs before anything is written, so a failing nested struct causes no partial
    // output.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.info != null) {
      oprot.writeFieldBegin(INFO_FIELD_DESC);
      this.info.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.auth != null) {
      oprot.writeFieldBegin(AUTH_FIELD_DESC);
      this.auth.write(oprot);
      oprot.writeFieldEnd();
    }
    // ownerId is written only when its bit is set. setOwnerId(0) sends 0, but a fresh request
    // sends no ownerId field at all.
    if (isSetOwnerId()) {
      oprot.writeFieldBegin(OWNER_ID_FIELD_DESC);
      oprot.writeI32(this.ownerId);
      oprot.writeFieldEnd();
    }
    // The stop marker is what ends the reading loop on the receiving side.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Neither info nor auth is required here; each one that is present runs its own validate.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
    if (info != null) {
      info.validate();
    }
    if (auth != null) {
      auth.validate();
    }
  }

}
