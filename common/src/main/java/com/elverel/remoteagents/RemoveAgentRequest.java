/*
 * Holds a request to remove an agent by name as a Thrift struct with three fields: request info,
 * auth and the agent's name. Each field counts as set when it is non-null, so the isSet, unset and
 * setIsSet methods all test or clear that one reference. read fills the fields from a protocol by
 * field id, and write emits only the non-null ones in id order; both end in validate, which checks
 * only the two nested structs. compareTo, deepCopy and the generic field accessors walk the fields
 * in the same order: info, auth, agentName.
 */
package com.elverel.remoteagents;

/**
 * Request to remove a remote agent by name.
 */
public class RemoveAgentRequest implements org.apache.thrift.TBase<RemoveAgentRequest, RemoveAgentRequest._Fields>, java.io.Serializable, Cloneable, Comparable<RemoveAgentRequest> {
  /**
   * Name passed to writeStructBegin at the start of every write.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("RemoveAgentRequest");

  /**
   * Each descriptor gives the field's name, wire type and id; the ids 1, 2 and 3 must match the
   * cases in read and findByThriftId, or incoming values would be skipped as unknown.
   */
  private static final org.apache.thrift.protocol.TField INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("info", org.apache.thrift.protocol.TType.STRUCT, (short)1);
  private static final org.apache.thrift.protocol.TField AUTH_FIELD_DESC = new org.apache.thrift.protocol.TField("auth", org.apache.thrift.protocol.TType.STRUCT, (short)2);
  private static final org.apache.thrift.protocol.TField AGENT_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("agentName", org.apache.thrift.protocol.TType.STRING, (short)3);

  /**
   * A null value means unset, and write leaves any null field out of the output.
   */
  public com.elverel.services.thrift.ServiceRequestInfo info; // required
  public com.elverel.services.thrift.TableauServerAuth auth; // required
  public String agentName; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    INFO((short)1, "info"),
    AUTH((short)2, "auth"),
    AGENT_NAME((short)3, "agentName");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps a wire field id to its constant; any other id gives null, so callers of fieldForId
      // must handle null.
      switch(fieldId) {
        case 1: // INFO
          return INFO;
        case 2: // AUTH
          return AUTH;
        case 3: // AGENT_NAME
          return AGENT_NAME;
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

  /**
   * All fields start null, that is unset; read or the setters fill them.
   */
  public RemoveAgentRequest() {
  }

  public RemoveAgentRequest(
    com.elverel.services.thrift.ServiceRequestInfo info,
    com.elverel.services.thrift.TableauServerAuth auth,
    String agentName)
  {
    // The three references are stored as given, not copied, so the caller still shares the two
    // nested struct objects.
    this();
    this.info = info;
    this.auth = auth;
    this.agentName = agentName;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RemoveAgentRequest(RemoveAgentRequest other) {
    // Nested structs are rebuilt through their own copy constructors, so the copy does not hold
    // the same struct objects as other; the name String is shared by reference, as Java strings
    // cannot change. other must not be null.
    if (other.isSetInfo()) {
      this.info = new com.elverel.services.thrift.ServiceRequestInfo(other.info);
    }
    if (other.isSetAuth()) {
      this.auth = new com.elverel.services.thrift.TableauServerAuth(other.auth);
    }
    if (other.isSetAgentName()) {
      this.agentName = other.agentName;
    }
  }

  public RemoveAgentRequest deepCopy() {
    return new RemoveAgentRequest(this);
  }

  /**
   * Returns the object to the state the no-argument constructor gives, with every field unset.
   */
  @Override
  public void clear() {
    this.info = null;
    this.auth = null;
    this.agentName = null;
  }

  public com.elverel.services.thrift.ServiceRequestInfo getInfo() {
    return this.info;
  }

  public RemoveAgentRequest setInfo(com.elverel.services.thrift.ServiceRequestInfo info) {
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
   * Only false has an effect, clearing the reference; true does nothing because set-ness is just
   * non-null, which is why read assigns info before calling this.
   */
  public void setInfoIsSet(boolean value) {
    if (!value) {
      this.info = null;
    }
  }

  public com.elverel.services.thrift.TableauServerAuth getAuth() {
    return this.auth;
  }

  public RemoveAgentRequest setAuth(com.elverel.services.thrift.TableauServerAuth auth) {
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

  public String getAgentName() {
    return this.agentName;
  }

  public RemoveAgentRequest setAgentName(String agentName) {
    this.agentName = agentName;
    return this;
  }

  public void unsetAgentName() {
    this.agentName = null;
  }

  /** Returns true if field agentName is set (has been assigned a value) and false otherwise */
  public boolean isSetAgentName() {
    return this.agentName != null;
  }

  public void setAgentNameIsSet(boolean value) {
    if (!value) {
      this.agentName = null;
    }
  }

  /**
   * Generic setter keyed by field constant: null unsets, any other value is cast to the field's
   * type, so a value of the wrong type throws ClassCastException; a null field throws
   * NullPointerException from the switch.
   */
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

    case AGENT_NAME:
      if (value == null) {
        unsetAgentName();
      } else {
        setAgentName((String)value);
      }
      break;

    }
  }

  /**
   * Returns the stored reference, null when unset; the IllegalStateException after the switch is
   * reached only by a constant with no case.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case INFO:
      return getInfo();

    case AUTH:
      return getAuth();

    case AGENT_NAME:
      return getAgentName();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field gets IllegalArgumentException here instead of a NullPointerException from the
    // switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case INFO:
      return isSetInfo();
    case AUTH:
      return isSetAuth();
    case AGENT_NAME:
      return isSetAgentName();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(RemoveAgentRequest other) {
    // Objects of different runtime classes are ordered by class name; otherwise each field
    // compares set-ness first, with unset before set since false sorts below true, then value, in
    // id order, and the first difference decides. For example, a request with only agentName set
    // sorts before one that also has info set, whatever the names.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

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
    lastComparison = Boolean.valueOf(isSetAgentName()).compareTo(other.isSetAgentName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAgentName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.agentName, other.agentName);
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
      // Loops until the STOP marker; any field absent from the input keeps the value it had before
      // read was called.
      schemeField = iprot.readFieldBegin();
      if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      // A known id is accepted only with its expected wire type; a mismatched type, like an
      // unknown id, is skipped so the stream stays aligned on the next field.
      switch (schemeField.id) {
        case 1: // INFO
          if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
            // A new struct receives the nested fields, replacing any earlier info rather than
            // reading into it.
            this.info = new com.elverel.services.thrift.ServiceRequestInfo();
            this.info.read(iprot);
            setInfoIsSet(true);
          } else { 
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
        case 3: // AGENT_NAME
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            this.agentName = iprot.readString();
            setAgentNameIsSet(true);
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
    // Validation runs before anything is emitted, so a failing nested struct throws with nothing
    // written for this struct.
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
    if (this.agentName != null) {
      oprot.writeFieldBegin(AGENT_NAME_FIELD_DESC);
      oprot.writeString(this.agentName);
      oprot.writeFieldEnd();
    }
    // The STOP marker closes the field list; read's loop depends on it to end.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
    if (info != null) {
      // Delegates to each non-null nested struct; a null one is not checked here.
      info.validate();
    }
    if (auth != null) {
      auth.validate();
    }
  }

}
