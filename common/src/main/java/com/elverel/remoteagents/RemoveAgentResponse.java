package com.elverel.remoteagents;

/**
 * Reply to a remove request.
 */
public class RemoveAgentResponse implements org.apache.thrift.TBase<RemoveAgentResponse, RemoveAgentResponse._Fields>, java.io.Serializable, Cloneable, Comparable<RemoveAgentResponse> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("RemoveAgentResponse");

  /**
   * Field id 1 identifies info on the wire and must match what peers use.
   */
  private static final org.apache.thrift.protocol.TField INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("info", org.apache.thrift.protocol.TType.STRUCT, (short)1);

  public com.elverel.services.thrift.ServiceResponseInfo info; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    INFO((short)1, "info");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Any other id gives null, and read skips that field.
      switch(fieldId) {
        case 1: // INFO
          return INFO;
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

  public RemoveAgentResponse() {
  }

  public RemoveAgentResponse(
    com.elverel.services.thrift.ServiceResponseInfo info)
  {
    this();
    this.info = info;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RemoveAgentResponse(RemoveAgentResponse other) {
    // info is copied through its own copy constructor, so the copy shares no nested state.
    if (other.isSetInfo()) {
      this.info = new com.elverel.services.thrift.ServiceResponseInfo(other.info);
    }
  }

  public RemoveAgentResponse deepCopy() {
    return new RemoveAgentResponse(this);
  }

  @Override
  public void clear() {
    this.info = null;
  }

  public com.elverel.services.thrift.ServiceResponseInfo getInfo() {
    return this.info;
  }

  public RemoveAgentResponse setInfo(com.elverel.services.thrift.ServiceResponseInfo info) {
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
   * Set-ness is just non-null: true does nothing, and only false clears info.
   */
  public void setInfoIsSet(boolean value) {
    if (!value) {
      this.info = null;
    }
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    // A null value unsets info, and a value of another type throws ClassCastException.
    switch (field) {
    case INFO:
      if (value == null) {
        unsetInfo();
      } else {
        setInfo((com.elverel.services.thrift.ServiceResponseInfo)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case INFO:
      return getInfo();

    }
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
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(RemoveAgentResponse other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // An unset info sorts before a set one, and two unset values compare equal.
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
    // Reading stops at the STOP marker. Any id other than 1, or id 1 with a non-struct type, is
    // skipped, and a missing info keeps any value this object already had.
    while (true)
    {
      schemeField = iprot.readFieldBegin();
      if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      switch (schemeField.id) {
        case 1: // INFO
          if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.info = new com.elverel.services.thrift.ServiceResponseInfo();
            this.info.read(iprot);
            setInfoIsSet(true);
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
    // A null info is left out of the output, so a reader sees it as unset.
    if (this.info != null) {
      oprot.writeFieldBegin(INFO_FIELD_DESC);
      this.info.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
    if (info != null) {
      // Only a set info is validated; a null info passes.
      info.validate();
    }
  }

}
