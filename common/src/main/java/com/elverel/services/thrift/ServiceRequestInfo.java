package com.elverel.services.thrift;

/**
 * Sent with every service request; its id lets the request be matched with the reply in the logs.
 */
public class ServiceRequestInfo implements org.apache.thrift.TBase<ServiceRequestInfo, ServiceRequestInfo._Fields>, java.io.Serializable, Cloneable, Comparable<ServiceRequestInfo> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ServiceRequestInfo");

  /**
   * The name, id 1 and STRING type go on the wire. Peers must agree on the id and type, or the
   * field is skipped when read.
   */
  private static final org.apache.thrift.protocol.TField REQUEST_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("requestId", org.apache.thrift.protocol.TType.STRING, (short)1);

  /**
   * Null means unset. There is no separate set flag.
   */
  public String requestId; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    REQUEST_ID((short)1, "requestId");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Only id 1 is known. Any other id yields null, including through fieldForId.
      switch(fieldId) {
        case 1: // REQUEST_ID
          return REQUEST_ID;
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

  public ServiceRequestInfo() {
  }

  public ServiceRequestInfo(
    String requestId)
  {
    this();
    this.requestId = requestId;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ServiceRequestInfo(ServiceRequestInfo other) {
    // An unset id stays null. Sharing the String gives a full deep copy, because strings are
    // immutable.
    if (other.isSetRequestId()) {
      this.requestId = other.requestId;
    }
  }

  public ServiceRequestInfo deepCopy() {
    return new ServiceRequestInfo(this);
  }

  @Override
  public void clear() {
    this.requestId = null;
  }

  public String getRequestId() {
    return this.requestId;
  }

  public ServiceRequestInfo setRequestId(String requestId) {
    this.requestId = requestId;
    return this;
  }

  public void unsetRequestId() {
    this.requestId = null;
  }

  /** Returns true if field requestId is set (has been assigned a value) and false otherwise */
  public boolean isSetRequestId() {
    return this.requestId != null;
  }

  /**
   * Passing true does nothing, since being set follows only from a non-null value.
   */
  public void setRequestIdIsSet(boolean value) {
    if (!value) {
      this.requestId = null;
    }
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    // A null value unsets the field. A value that is not a String throws ClassCastException.
    switch (field) {
    case REQUEST_ID:
      if (value == null) {
        unsetRequestId();
      } else {
        setRequestId((String)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case REQUEST_ID:
      return getRequestId();

    }
    // Reached only if _Fields gains a constant that is not handled above.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Checked first, since switching on a null enum would throw NullPointerException instead.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case REQUEST_ID:
      return isSetRequestId();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(ServiceRequestInfo other) {
    // Objects of different runtime classes are ordered by class name.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // An unset id sorts before a set one, because false compares below true.
    lastComparison = Boolean.valueOf(isSetRequestId()).compareTo(other.isSetRequestId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRequestId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.requestId, other.requestId);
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
        case 1: // REQUEST_ID
          // A requestId sent with another wire type is skipped and leaves the current value
          // unchanged.
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            this.requestId = iprot.readString();
            setRequestIdIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          // Unknown ids are skipped, so data from a peer with more fields still reads.
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // check for required fields of primitive type, which can't be checked in the validate method
    validate();
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // validate checks nothing, so an unset id is accepted and simply left out below.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.requestId != null) {
      oprot.writeFieldBegin(REQUEST_ID_FIELD_DESC);
      oprot.writeString(this.requestId);
      oprot.writeFieldEnd();
    }
    // The stop marker ends the field list. read loops until it sees it.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
  }

}
