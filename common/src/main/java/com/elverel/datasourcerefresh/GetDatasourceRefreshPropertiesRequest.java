/*
 * Carries a request for one data source's refresh properties as a Thrift struct with three
 * optional fields (a request-info struct, an auth struct and the data source URI) and converts it
 * to and from a Thrift protocol stream. Each field counts as set exactly when it is non-null, so
 * no separate presence flags exist. equals and hashCode walk the fields generically through isSet
 * and getFieldValue, while compareTo, read and write handle them directly in id order. The two
 * nested structs are read and written by their own methods inside this struct's field markers.
 * read leaves any field missing from the stream as it was.
 */
package com.elverel.datasourcerefresh;

import com.elverel.services.thrift.ServiceRequestInfo;
import com.elverel.services.thrift.TableauServerAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the refresh properties service for the refresh properties of one data source.
 */
public class GetDatasourceRefreshPropertiesRequest implements org.apache.thrift.TBase<GetDatasourceRefreshPropertiesRequest, GetDatasourceRefreshPropertiesRequest._Fields>, java.io.Serializable, Cloneable {
  /**
   * This struct name is what writeStructBegin receives; each field descriptor pairs a name with
   * the wire type and id that write emits and that read checks.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("GetDatasourceRefreshPropertiesRequest");

  private static final org.apache.thrift.protocol.TField INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("info", org.apache.thrift.protocol.TType.STRUCT, (short)1);
  private static final org.apache.thrift.protocol.TField AUTH_FIELD_DESC = new org.apache.thrift.protocol.TField("auth", org.apache.thrift.protocol.TType.STRUCT, (short)2);
  private static final org.apache.thrift.protocol.TField DATASOURCE_URI_FIELD_DESC = new org.apache.thrift.protocol.TField("datasourceUri", org.apache.thrift.protocol.TType.STRING, (short)3);

  private ServiceRequestInfo info;
  private TableauServerAuth auth;
  private String datasourceUri;

  /** The set of fields this struct contains, with their wire ids. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    INFO((short)1, "info"),
    AUTH((short)2, "auth"),
    DATASOURCE_URI((short)3, "datasourceUri");

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    /** @return the field with this wire id, or null when the id is unknown */
    public static _Fields findByThriftId(int fieldId) {
      // This is a linear scan over the three constants; an unknown id such as 9 gives null, which
      // fieldForId returns unchanged.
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

  public GetDatasourceRefreshPropertiesRequest() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public GetDatasourceRefreshPropertiesRequest(GetDatasourceRefreshPropertiesRequest other) {
    // Each nested struct goes through its own deepCopy instead of sharing the reference, and a
    // null stays null; the immutable URI string is shared.
    if (other.info != null) {
      this.info = (ServiceRequestInfo) other.info.deepCopy();
    }
    if (other.auth != null) {
      this.auth = (TableauServerAuth) other.auth.deepCopy();
    }
    this.datasourceUri = other.datasourceUri;
  }

  public GetDatasourceRefreshPropertiesRequest deepCopy() {
    return new GetDatasourceRefreshPropertiesRequest(this);
  }

  /**
   * Setting all three fields to null is the complete unset state, because presence here is just
   * non-null.
   */
  public void clear() {
    this.info = null;
    this.auth = null;
    this.datasourceUri = null;
  }

  /**
   * Setters return this so calls can chain, as in new request().setInfo(i).setAuth(a); passing
   * null unsets the field.
   */
  public GetDatasourceRefreshPropertiesRequest setInfo(ServiceRequestInfo info) {
    this.info = info;
    return this;
  }

  public GetDatasourceRefreshPropertiesRequest setAuth(TableauServerAuth auth) {
    this.auth = auth;
    return this;
  }

  public GetDatasourceRefreshPropertiesRequest setDatasourceUri(String datasourceUri) {
    this.datasourceUri = datasourceUri;
    return this;
  }

  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case INFO:
      // The value is cast to the field's type, so a wrong type fails with ClassCastException,
      // while null is accepted and unsets the field.
      this.info = (ServiceRequestInfo) value;
      break;
    case AUTH:
      this.auth = (TableauServerAuth) value;
      break;
    case DATASOURCE_URI:
      this.datasourceUri = (String) value;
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
    }
    // Every current constant returns above; this throw gives the method a completion the compiler
    // accepts after the switch.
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
    }
    throw new IllegalStateException();
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  @Override
  public boolean equals(Object that) {
    if (!(that instanceof GetDatasourceRefreshPropertiesRequest)) {
      return false;
    }
    GetDatasourceRefreshPropertiesRequest other = (GetDatasourceRefreshPropertiesRequest) that;
    for (_Fields field : _Fields.values()) {
      // Presence must match first, and values are compared only when both are set, so
      // getFieldValue never returns null at the equals call.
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
    List<Object> list = new ArrayList<Object>();
    for (_Fields field : _Fields.values()) {
      // Adding each presence flag before its value keeps the hash consistent with equals across
      // differently populated requests.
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
  public int compareTo(GetDatasourceRefreshPropertiesRequest other) {
    int lastComparison = 0;
    // Boolean false sorts before true, so a request without info precedes one with info, whatever
    // the later fields hold.
    lastComparison = Boolean.valueOf(this.info != null).compareTo(other.info != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.info != null) {
      // TBaseHelper compares the nested structs as Comparable values, and the first nonzero result
      // decides the order.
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
    return 0;
  }

  /**
   * Reads the fields in any order; a field with an unknown id or an unexpected type is skipped.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    iprot.readStructBegin();
    while (true) {
      org.apache.thrift.protocol.TField field = iprot.readFieldBegin();
      // The STOP marker that write emits ends the field list, and it is the loop's only exit.
      if (field.type == org.apache.thrift.protocol.TType.STOP) {
        break;
      }
      switch (field.id) {
      case 1: // INFO
        if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
          // A fresh instance is created before reading, so values left by an earlier info object
          // cannot leak into this one.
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
        // A field 3 of any other type is skipped, and datasourceUri keeps its previous value.
        if (field.type == org.apache.thrift.protocol.TType.STRING) {
          this.datasourceUri = iprot.readString();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default:
        // An unknown id is skipped by its declared type, so a stream that carries extra fields
        // still parses.
        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  /**
   * Writes the set fields only, each with its id and type.
   */
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    oprot.writeStructBegin(STRUCT_DESC);
    // Only non-null fields are written; a reader of this stream keeps its own values for any
    // omitted ones.
    if (this.info != null) {
      oprot.writeFieldBegin(INFO_FIELD_DESC);
      // The same protocol is handed to the nested struct's write, between this field's begin and
      // end markers.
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
    // This marker ends the field list and stops read's loop.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
