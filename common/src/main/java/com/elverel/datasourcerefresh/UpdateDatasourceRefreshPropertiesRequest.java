/*
 * Packs a request holding a data source URI along with optional request info, auth, a refresh
 * mode, a remote agent name and a list of refresh schedules, and moves it over an Apache Thrift
 * protocol. Callers fill it through chained typed setters or setFieldValue, and read fills it from
 * a stream; write then emits only the non-null fields in id order, ending with a stop marker that
 * read waits for. The refresh mode is an enum sent as its int value and mapped back through
 * findByValue, and the schedules travel as a Thrift list of structs. Null means unset throughout.
 */
package com.elverel.datasourcerefresh;

import com.elverel.services.thrift.ServiceRequestInfo;
import com.elverel.services.thrift.TableauServerAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the refresh properties of one data source; only the fields that are set change.
 */
public class UpdateDatasourceRefreshPropertiesRequest implements org.apache.thrift.TBase<UpdateDatasourceRefreshPropertiesRequest, UpdateDatasourceRefreshPropertiesRequest._Fields>, java.io.Serializable, Cloneable {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("UpdateDatasourceRefreshPropertiesRequest");

  /**
   * Ids 1 to 6 here, the _Fields constants and the case labels in read must stay in step; a
   * mismatch makes the reader skip the field.
   */
  private static final org.apache.thrift.protocol.TField INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("info", org.apache.thrift.protocol.TType.STRUCT, (short)1);
  private static final org.apache.thrift.protocol.TField AUTH_FIELD_DESC = new org.apache.thrift.protocol.TField("auth", org.apache.thrift.protocol.TType.STRUCT, (short)2);
  private static final org.apache.thrift.protocol.TField DATASOURCE_URI_FIELD_DESC = new org.apache.thrift.protocol.TField("datasourceUri", org.apache.thrift.protocol.TType.STRING, (short)3);
  /**
   * The refresh mode goes on the wire as I32: write sends getValue() and read maps the int back to
   * a constant.
   */
  private static final org.apache.thrift.protocol.TField REFRESH_MODE_FIELD_DESC = new org.apache.thrift.protocol.TField("refreshMode", org.apache.thrift.protocol.TType.I32, (short)4);
  private static final org.apache.thrift.protocol.TField REMOTE_AGENT_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("remoteAgentName", org.apache.thrift.protocol.TType.STRING, (short)5);
  /**
   * Field 6 is a LIST whose elements are declared as STRUCT in the list header.
   */
  private static final org.apache.thrift.protocol.TField REFRESH_SCHEDULES_FIELD_DESC = new org.apache.thrift.protocol.TField("refreshSchedules", org.apache.thrift.protocol.TType.LIST, (short)6);

  private ServiceRequestInfo info;
  private TableauServerAuth auth;
  private String datasourceUri;
  /**
   * Null means no mode was given; isSet, equals and write treat it like any other unset field.
   */
  private DatasourceRefreshMode refreshMode;
  private String remoteAgentName;
  /**
   * Stored as the caller passed it, so a list given to setRefreshSchedules stays shared with the
   * caller until copied.
   */
  private List<DatasourceRefreshSchedule> refreshSchedules;

  /** The set of fields this struct contains, with their wire ids. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Declaration order equals id order, so equals and hashCode walk fields 1 to 6 in the same
     * order as compareTo and write.
     */
    INFO((short)1, "info"),
    AUTH((short)2, "auth"),
    DATASOURCE_URI((short)3, "datasourceUri"),
    REFRESH_MODE((short)4, "refreshMode"),
    REMOTE_AGENT_NAME((short)5, "remoteAgentName"),
    REFRESH_SCHEDULES((short)6, "refreshSchedules");

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    /** @return the field with this wire id, or null when the id is unknown */
    public static _Fields findByThriftId(int fieldId) {
      // Scans six constants; an id such as 0 or 7 gives null.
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

  public UpdateDatasourceRefreshPropertiesRequest() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public UpdateDatasourceRefreshPropertiesRequest(UpdateDatasourceRefreshPropertiesRequest other) {
    // info and auth get their own deepCopy; the strings and the enum are shared, as String is
    // immutable and each enum constant is a single instance.
    if (other.info != null) {
      this.info = (ServiceRequestInfo) other.info.deepCopy();
    }
    if (other.auth != null) {
      this.auth = (TableauServerAuth) other.auth.deepCopy();
    }
    this.datasourceUri = other.datasourceUri;
    this.refreshMode = other.refreshMode;
    this.remoteAgentName = other.remoteAgentName;
    // Schedules are copied one by one through DatasourceRefreshSchedule's copy constructor into a
    // new list of the same size, so adding to the copy's list leaves other's untouched.
    if (other.refreshSchedules != null) {
      this.refreshSchedules = new ArrayList<DatasourceRefreshSchedule>(other.refreshSchedules.size());
      for (DatasourceRefreshSchedule element : other.refreshSchedules) {
        this.refreshSchedules.add(new DatasourceRefreshSchedule(element));
      }
    }
  }

  public UpdateDatasourceRefreshPropertiesRequest deepCopy() {
    return new UpdateDatasourceRefreshPropertiesRequest(this);
  }

  /**
   * After this, isSet is false for all six fields and write emits just the struct framing and the
   * stop marker.
   */
  public void clear() {
    this.info = null;
    this.auth = null;
    this.datasourceUri = null;
    this.refreshMode = null;
    this.remoteAgentName = null;
    this.refreshSchedules = null;
  }

  public UpdateDatasourceRefreshPropertiesRequest setInfo(ServiceRequestInfo info) {
    this.info = info;
    return this;
  }

  public UpdateDatasourceRefreshPropertiesRequest setAuth(TableauServerAuth auth) {
    this.auth = auth;
    return this;
  }

  public UpdateDatasourceRefreshPropertiesRequest setDatasourceUri(String datasourceUri) {
    this.datasourceUri = datasourceUri;
    return this;
  }

  /**
   * Setters store the reference and return this for chaining, e.g.
   * request.setDatasourceUri(uri).setRefreshMode(mode); a null argument unsets the field.
   */
  public UpdateDatasourceRefreshPropertiesRequest setRefreshMode(DatasourceRefreshMode refreshMode) {
    this.refreshMode = refreshMode;
    return this;
  }

  public UpdateDatasourceRefreshPropertiesRequest setRemoteAgentName(String remoteAgentName) {
    this.remoteAgentName = remoteAgentName;
    return this;
  }

  public UpdateDatasourceRefreshPropertiesRequest setRefreshSchedules(List<DatasourceRefreshSchedule> refreshSchedules) {
    this.refreshSchedules = refreshSchedules;
    return this;
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case INFO:
      this.info = (ServiceRequestInfo) value;
      break;
    case AUTH:
      this.auth = (TableauServerAuth) value;
      break;
    case DATASOURCE_URI:
      this.datasourceUri = (String) value;
      break;
    case REFRESH_MODE:
      this.refreshMode = (DatasourceRefreshMode) value;
      break;
    case REMOTE_AGENT_NAME:
      this.remoteAgentName = (String) value;
      break;
    case REFRESH_SCHEDULES:
      // Only the List type is checked by this cast; elements of another class surface later, when
      // write casts each one to DatasourceRefreshSchedule.
      this.refreshSchedules = (List<DatasourceRefreshSchedule>) value;
      break;
    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case INFO:
      return info;
    case AUTH:
      return auth;
    case DATASOURCE_URI:
      return datasourceUri;
    case REFRESH_MODE:
      return refreshMode;
    case REMOTE_AGENT_NAME:
      return remoteAgentName;
    case REFRESH_SCHEDULES:
      return refreshSchedules;
    }
    // Reached only by a constant without a case above; each new field needs a case here, in isSet
    // and in setFieldValue.
    throw new IllegalStateException();
  }

  /** Returns true if the field has been assigned a value. */
  public boolean isSet(_Fields field) {
    switch (field) {
    case INFO:
      return this.info != null;
    case AUTH:
      return this.auth != null;
    case DATASOURCE_URI:
      return this.datasourceUri != null;
    case REFRESH_MODE:
      return this.refreshMode != null;
    case REMOTE_AGENT_NAME:
      return this.remoteAgentName != null;
    case REFRESH_SCHEDULES:
      return this.refreshSchedules != null;
    }
    throw new IllegalStateException();
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  @Override
  public boolean equals(Object that) {
    if (!(that instanceof UpdateDatasourceRefreshPropertiesRequest)) {
      return false;
    }
    UpdateDatasourceRefreshPropertiesRequest other = (UpdateDatasourceRefreshPropertiesRequest) that;
    // Fields are checked in id order and the first mismatch returns false; lists compare with
    // List.equals, so schedule order matters.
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
    // Up to twelve entries: a flag per field plus the value of each set one. A request with only
    // datasourceUri set and one with only remoteAgentName set to the same string build different
    // lists, because the true flag and the string sit at different positions.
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
  public int compareTo(UpdateDatasourceRefreshPropertiesRequest other) {
    int lastComparison = 0;
    // Six null-then-value steps in id order; the first field that differs decides, and a null side
    // sorts below a set one because Boolean false is below true.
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
    lastComparison = Boolean.valueOf(this.datasourceUri != null).compareTo(other.datasourceUri != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.datasourceUri != null) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.datasourceUri, other.datasourceUri);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Reached only after fields 1 to 3 compare equal, so the mode breaks ties between requests
    // with the same info, auth and URI.
    lastComparison = Boolean.valueOf(this.refreshMode != null).compareTo(other.refreshMode != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.refreshMode != null) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.refreshMode, other.refreshMode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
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
    lastComparison = Boolean.valueOf(this.refreshSchedules != null).compareTo(other.refreshSchedules != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Last tiebreak: schedules are compared only when all five earlier fields are equal.
    if (this.refreshSchedules != null) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.refreshSchedules, other.refreshSchedules);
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
      org.apache.thrift.protocol.TField field = iprot.readFieldBegin();
      // The loop runs until the stop marker; fields missing from the stream keep the values
      // already in this object, because read does not clear it first.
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
      case 3: // DATASOURCE_URI
        if (field.type == org.apache.thrift.protocol.TType.STRING) {
          this.datasourceUri = iprot.readString();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 4: // REFRESH_MODE
        if (field.type == org.apache.thrift.protocol.TType.I32) {
          // The int goes through DatasourceRefreshMode.findByValue; should that return null for a
          // number it does not know, the mode reads as unset, since every check here tests for
          // null.
          this.refreshMode = DatasourceRefreshMode.findByValue(iprot.readI32());
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 5: // REMOTE_AGENT_NAME
        if (field.type == org.apache.thrift.protocol.TType.STRING) {
          this.remoteAgentName = iprot.readString();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 6: // REFRESH_SCHEDULES
        // A field 6 sent with a wire type other than LIST is skipped and leaves refreshSchedules
        // unchanged.
        if (field.type == org.apache.thrift.protocol.TType.LIST) {
          org.apache.thrift.protocol.TList tlist = iprot.readListBegin();
          // The header count both sizes the new list and bounds the loop; a count of 0 leaves an
          // empty list, which is set, not null.
          this.refreshSchedules = new ArrayList<DatasourceRefreshSchedule>(tlist.size);
          for (int i = 0; i < tlist.size; ++i) {
            DatasourceRefreshSchedule element = new DatasourceRefreshSchedule();
            element.read(iprot);
            this.refreshSchedules.add(element);
          }
          iprot.readListEnd();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default:
        // Ids with no case, such as 7, are consumed and dropped so later fields still line up.
        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
      }
      // Runs after every field, read or skipped, keeping each readFieldBegin paired with an end.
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
    if (this.datasourceUri != null) {
      oprot.writeFieldBegin(DATASOURCE_URI_FIELD_DESC);
      oprot.writeString(this.datasourceUri);
      oprot.writeFieldEnd();
    }
    if (this.refreshMode != null) {
      oprot.writeFieldBegin(REFRESH_MODE_FIELD_DESC);
      // getValue() supplies the int that the reader hands to findByValue.
      oprot.writeI32(this.refreshMode.getValue());
      oprot.writeFieldEnd();
    }
    if (this.remoteAgentName != null) {
      oprot.writeFieldBegin(REMOTE_AGENT_NAME_FIELD_DESC);
      oprot.writeString(this.remoteAgentName);
      oprot.writeFieldEnd();
    }
    if (this.refreshSchedules != null) {
      oprot.writeFieldBegin(REFRESH_SCHEDULES_FIELD_DESC);
      // The header gives STRUCT elements and the current size, which is the count the reader loops
      // over; each schedule then writes itself in list order.
      oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, this.refreshSchedules.size()));
      for (DatasourceRefreshSchedule element : this.refreshSchedules) {
        element.write(oprot);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    // Always written, even for a request with no fields set, since read stops only on it.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
