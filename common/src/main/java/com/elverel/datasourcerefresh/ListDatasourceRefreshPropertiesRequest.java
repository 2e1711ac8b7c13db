/*
 * Holds a request with four optional fields, request info, auth, a remote agent name and a default
 * time zone id, and reads and writes it over an Apache Thrift protocol. The two nested structs go
 * on the wire as Thrift structs and the two names as strings, each under its own id. Typed setters
 * return this so a caller can chain them before write; read fills the same fields from a stream.
 * Every field is optional in the code: null means unset, and equals, hashCode, compareTo and write
 * all branch on that.
 */
package com.elverel.datasourcerefresh;

import com.elverel.services.thrift.ServiceRequestInfo;
import com.elverel.services.thrift.TableauServerAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the refresh properties of the data sources refreshed by one remote agent; times are
 * given in the default time zone when the agent has none.
 */
public class ListDatasourceRefreshPropertiesRequest implements org.apache.thrift.TBase<ListDatasourceRefreshPropertiesRequest, ListDatasourceRefreshPropertiesRequest._Fields>, java.io.Serializable, Cloneable {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ListDatasourceRefreshPropertiesRequest");

  /**
   * Wire ids 1 to 4 in this block must match the _Fields constants and the case labels in read; a
   * mismatch makes the reader skip the field.
   */
  private static final org.apache.thrift.protocol.TField INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("info", org.apache.thrift.protocol.TType.STRUCT, (short)1);
  private static final org.apache.thrift.protocol.TField AUTH_FIELD_DESC = new org.apache.thrift.protocol.TField("auth", org.apache.thrift.protocol.TType.STRUCT, (short)2);
  /**
   * Both string fields go on the wire as TType.STRING, which read checks before it calls
   * readString.
   */
  private static final org.apache.thrift.protocol.TField REMOTE_AGENT_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("remoteAgentName", org.apache.thrift.protocol.TType.STRING, (short)3);
  private static final org.apache.thrift.protocol.TField DEFAULT_TIME_ZONE_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("defaultTimeZoneId", org.apache.thrift.protocol.TType.STRING, (short)4);

  /**
   * All four start null, so a new request writes only the struct framing and the stop marker.
   */
  private ServiceRequestInfo info;
  private TableauServerAuth auth;
  private String remoteAgentName;
  private String defaultTimeZoneId;

  /** The set of fields this struct contains, with their wire ids. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Ids run 1 to 4 in declaration order, which fixes the field order of the values() loops in
     * equals and hashCode.
     */
    INFO((short)1, "info"),
    AUTH((short)2, "auth"),
    REMOTE_AGENT_NAME((short)3, "remoteAgentName"),
    DEFAULT_TIME_ZONE_ID((short)4, "defaultTimeZoneId");

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    /** @return the field with this wire id, or null when the id is unknown */
    public static _Fields findByThriftId(int fieldId) {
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

  public ListDatasourceRefreshPropertiesRequest() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ListDatasourceRefreshPropertiesRequest(ListDatasourceRefreshPropertiesRequest other) {
    // The nested structs get their own deepCopy, while the two strings are shared, which is enough
    // because String is immutable.
    if (other.info != null) {
      this.info = (ServiceRequestInfo) other.info.deepCopy();
    }
    if (other.auth != null) {
      this.auth = (TableauServerAuth) other.auth.deepCopy();
    }
    this.remoteAgentName = other.remoteAgentName;
    this.defaultTimeZoneId = other.defaultTimeZoneId;
  }

  public ListDatasourceRefreshPropertiesRequest deepCopy() {
    return new ListDatasourceRefreshPropertiesRequest(this);
  }

  /**
   * Nulling all four fields returns the object to the no-arg constructor's state.
   */
  public void clear() {
    this.info = null;
    this.auth = null;
    this.remoteAgentName = null;
    this.defaultTimeZoneId = null;
  }

  /**
   * Each typed setter stores the reference as given and returns this, so calls chain, e.g.
   * request.setRemoteAgentName(name).setDefaultTimeZoneId(zone); passing null unsets that field.
   */
  public ListDatasourceRefreshPropertiesRequest setInfo(ServiceRequestInfo info) {
    this.info = info;
    return this;
  }

  public ListDatasourceRefreshPropertiesRequest setAuth(TableauServerAuth auth) {
    this.auth = auth;
    return this;
  }

  public ListDatasourceRefreshPropertiesRequest setRemoteAgentName(String remoteAgentName) {
    this.remoteAgentName = remoteAgentName;
    return this;
  }

  public ListDatasourceRefreshPropertiesRequest setDefaultTimeZoneId(String defaultTimeZoneId) {
    this.defaultTimeZoneId = defaultTimeZoneId;
    return this;
  }

  /**
   * The value is cast to the field's type, so a String given for AUTH throws ClassCastException;
   * null unsets the field.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case INFO:
      this.info = (ServiceRequestInfo) value;
      break;
    case AUTH:
      this.auth = (TableauServerAuth) value;
      break;
    case REMOTE_AGENT_NAME:
      this.remoteAgentName = (String) value;
      break;
    case DEFAULT_TIME_ZONE_ID:
      this.defaultTimeZoneId = (String) value;
      break;
    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case INFO:
      return info;
    case AUTH:
      return auth;
    case REMOTE_AGENT_NAME:
      return remoteAgentName;
    case DEFAULT_TIME_ZONE_ID:
      return defaultTimeZoneId;
    }
    // Only reachable by a _Fields constant lacking a case above; adding a field means adding cases
    // here, in isSet and in setFieldValue.
    throw new IllegalStateException();
  }

  /** Returns true if the field has been assigned a value. */
  public boolean isSet(_Fields field) {
    switch (field) {
    case INFO:
      return this.info != null;
    case AUTH:
      return this.auth != null;
    case REMOTE_AGENT_NAME:
      return this.remoteAgentName != null;
    case DEFAULT_TIME_ZONE_ID:
      return this.defaultTimeZoneId != null;
    }
    throw new IllegalStateException();
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  @Override
  public boolean equals(Object that) {
    if (!(that instanceof ListDatasourceRefreshPropertiesRequest)) {
      return false;
    }
    ListDatasourceRefreshPropertiesRequest other = (ListDatasourceRefreshPropertiesRequest) that;
    // A field set on one side and null on the other makes the objects unequal; when both are set,
    // the values' own equals decides.
    for (_Fields field : _Fields.values()) {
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
    // The list alternates flags and set values. With all four fields unset it holds four falses,
    // and List.hashCode folds them as (((31 + 1237) * 31 + 1237) * 31 + 1237) * 31 + 1237 =
    // 39003329, since Boolean.FALSE hashes to 1237.
    List<Object> list = new ArrayList<Object>();
    for (_Fields field : _Fields.values()) {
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
  public int compareTo(ListDatasourceRefreshPropertiesRequest other) {
    int lastComparison = 0;
    // Fields are compared in id order and the first difference wins; for each one, a null side
    // sorts first because Boolean false is below true.
    lastComparison = Boolean.valueOf(this.info != null).compareTo(other.info != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.info != null) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.info, other.info);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(this.auth != null).compareTo(other.auth != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.auth != null) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.auth, other.auth);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Reached only when info and auth compare equal, so two requests that differ only by agent
    // name are ordered by that name.
    lastComparison = Boolean.valueOf(this.remoteAgentName != null).compareTo(other.remoteAgentName != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.remoteAgentName != null) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.remoteAgentName, other.remoteAgentName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(this.defaultTimeZoneId != null).compareTo(other.defaultTimeZoneId != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.defaultTimeZoneId != null) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.defaultTimeZoneId, other.defaultTimeZoneId);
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
      // The loop ends only on the stop marker; fields not in the stream keep their current values
      // because nothing is cleared before reading.
      org.apache.thrift.protocol.TField field = iprot.readFieldBegin();
      if (field.type == org.apache.thrift.protocol.TType.STOP) {
        break;
      }
      switch (field.id) {
      case 1: // INFO
        if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
          this.info = new ServiceRequestInfo();
          this.info.read(iprot);
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2: // AUTH
        if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
          this.auth = new TableauServerAuth();
          this.auth.read(iprot);
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3: // REMOTE_AGENT_NAME
        // The type is checked before readString: a field 3 sent with another wire type is skipped
        // and remoteAgentName keeps its prior value.
        if (field.type == org.apache.thrift.protocol.TType.STRING) {
          this.remoteAgentName = iprot.readString();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 4: // DEFAULT_TIME_ZONE_ID
        if (field.type == org.apache.thrift.protocol.TType.STRING) {
          this.defaultTimeZoneId = iprot.readString();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default:
        // Ids with no case here, such as 5, are consumed and dropped so the following fields still
        // line up.
        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
      }
      // Runs after every field, read or skipped, keeping begin and end calls paired.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  /**
   * Writes the set fields only, each with its id and type.
   */
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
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
    // An empty string counts as set and is written; only null is left out.
    if (this.remoteAgentName != null) {
      oprot.writeFieldBegin(REMOTE_AGENT_NAME_FIELD_DESC);
      oprot.writeString(this.remoteAgentName);
      oprot.writeFieldEnd();
    }
    if (this.defaultTimeZoneId != null) {
      oprot.writeFieldBegin(DEFAULT_TIME_ZONE_ID_FIELD_DESC);
      oprot.writeString(this.defaultTimeZoneId);
      oprot.writeFieldEnd();
    }
    // Marks the end of the fields for the reader's loop; it is written even when no field is set.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
