/*
 * Carries a response-info struct and a list of RemoteAgent records, read and written with the
 * standard Thrift field-by-field scheme. Both fields count as present when they are non-null. read
 * builds a fresh list and decodes each agent in order. write sends a list header followed by each
 * agent's own encoding. The copy constructor and compareTo follow the same presence rules, and
 * each agent is copied or compared as a RemoteAgent.
 */
package com.elverel.remoteagents;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply with the remote agents.
 */
public class ListAgentsResponse implements org.apache.thrift.TBase<ListAgentsResponse, ListAgentsResponse._Fields>, java.io.Serializable, Cloneable, Comparable<ListAgentsResponse> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ListAgentsResponse");

  private static final org.apache.thrift.protocol.TField INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("info", org.apache.thrift.protocol.TType.STRUCT, (short)1);
  private static final org.apache.thrift.protocol.TField AGENTS_FIELD_DESC = new org.apache.thrift.protocol.TField("agents", org.apache.thrift.protocol.TType.LIST, (short)2);

  public com.elverel.services.thrift.ServiceResponseInfo info; // required
  /**
   * null means the field is absent, while an empty list is present with no agents in it.
   */
  public List<RemoteAgent> agents; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    INFO((short)1, "info"),
    AGENTS((short)2, "agents");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1: // INFO
          return INFO;
        case 2: // AGENTS
          return AGENTS;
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

  public ListAgentsResponse() {
  }

  public ListAgentsResponse(
    com.elverel.services.thrift.ServiceResponseInfo info,
    List<RemoteAgent> agents)
  {
    this();
    this.info = info;
    this.agents = agents;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ListAgentsResponse(ListAgentsResponse other) {
    if (other.isSetInfo()) {
      this.info = new com.elverel.services.thrift.ServiceResponseInfo(other.info);
    }
    if (other.isSetAgents()) {
      // A new list is filled with new RemoteAgent copies, so changing the copy's agents leaves
      // other's list and elements untouched.
      List<RemoteAgent> __this__agents = new ArrayList<RemoteAgent>(other.agents.size());
      for (RemoteAgent other_element : other.agents) {
        __this__agents.add(new RemoteAgent(other_element));
      }
      this.agents = __this__agents;
    }
  }

  public ListAgentsResponse deepCopy() {
    return new ListAgentsResponse(this);
  }

  @Override
  public void clear() {
    this.info = null;
    this.agents = null;
  }

  public com.elverel.services.thrift.ServiceResponseInfo getInfo() {
    return this.info;
  }

  public ListAgentsResponse setInfo(com.elverel.services.thrift.ServiceResponseInfo info) {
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

  public void setInfoIsSet(boolean value) {
    if (!value) {
      this.info = null;
    }
  }

  public int getAgentsSize() {
    // Returns 0 both for a missing list and for an empty one; use isSetAgents to tell these apart.
    return (this.agents == null) ? 0 : this.agents.size();
  }

  public List<RemoteAgent> getAgents() {
    return this.agents;
  }

  public ListAgentsResponse setAgents(List<RemoteAgent> agents) {
    // The list is stored by reference, so later changes the caller makes to it show up in this
    // response.
    this.agents = agents;
    return this;
  }

  public void unsetAgents() {
    this.agents = null;
  }

  /** Returns true if field agents is set (has been assigned a value) and false otherwise */
  public boolean isSetAgents() {
    return this.agents != null;
  }

  public void setAgentsIsSet(boolean value) {
    if (!value) {
      this.agents = null;
    }
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case INFO:
      if (value == null) {
        unsetInfo();
      } else {
        setInfo((com.elverel.services.thrift.ServiceResponseInfo)value);
      }
      break;

    case AGENTS:
      if (value == null) {
        unsetAgents();
      } else {
        // The unchecked cast cannot check element types, so a List holding other objects is
        // accepted here and fails only when an element is used as a RemoteAgent.
        setAgents((List<RemoteAgent>)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case INFO:
      return getInfo();

    case AGENTS:
      return getAgents();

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
    case AGENTS:
      return isSetAgents();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(ListAgentsResponse other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Presence is compared before value for each field, in id order, so a response without agents
    // sorts before one that has them when info is equal.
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
    lastComparison = Boolean.valueOf(isSetAgents()).compareTo(other.isSetAgents());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAgents()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.agents, other.agents);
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
        case 1: // INFO
          if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.info = new com.elverel.services.thrift.ServiceResponseInfo();
            this.info.read(iprot);
            setInfoIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // AGENTS
          if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
            {
              // The list header gives the element count, and the loop reads exactly that many
              // structs, each consuming its fields up to its own stop marker. A count of 0 gives
              // an empty, non-null list, so isSetAgents then reports true.
              org.apache.thrift.protocol.TList _list0 = iprot.readListBegin();
              this.agents = new ArrayList<RemoteAgent>(_list0.size);
              RemoteAgent _elem0;
              for (int _i0 = 0; _i0 < _list0.size; ++_i0)
              {
                // A new RemoteAgent is created for each element, so a failure partway leaves the
                // earlier elements already added to this.agents.
                _elem0 = new RemoteAgent();
                _elem0.read(iprot);
                this.agents.add(_elem0);
              }
              iprot.readListEnd();
            }
            // agents was already assigned above; passing true does not change it.
            setAgentsIsSet(true);
          } else { 
            // An agents field with a non-LIST wire type is skipped, so any earlier list stays in
            // place.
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
    if (this.info != null) {
      oprot.writeFieldBegin(INFO_FIELD_DESC);
      this.info.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.agents != null) {
      oprot.writeFieldBegin(AGENTS_FIELD_DESC);
      {
        // The header declares STRUCT elements and the current size. That count must match the
        // number of agents the loop writes, so the list must not change while write runs.
        oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, this.agents.size()));
        for (RemoteAgent _iter0 : this.agents)
        {
          // Each agent's write runs that agent's own validate before encoding it.
          _iter0.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Only info is checked here; the agents are checked one by one as each is written.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
    if (info != null) {
      info.validate();
    }
  }

}
