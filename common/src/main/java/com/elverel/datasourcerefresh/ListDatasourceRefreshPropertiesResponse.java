/*
 * Carries a reply made of an optional response info struct and an optional list of
 * refresh-property structs, and moves it over an Apache Thrift protocol. The list travels as a
 * Thrift list header giving element type and count, followed by each element written by its own
 * write; read rebuilds it from that count. Null marks a field unset, and an empty list is a set
 * field distinct from null. The _Fields enum drives the generic accessors, equals and hashCode.
 */
package com.elverel.datasourcerefresh;

import com.elverel.services.thrift.ServiceResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The refresh properties of the data sources of one remote agent.
 */
public class ListDatasourceRefreshPropertiesResponse implements org.apache.thrift.TBase<ListDatasourceRefreshPropertiesResponse, ListDatasourceRefreshPropertiesResponse._Fields>, java.io.Serializable, Cloneable {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ListDatasourceRefreshPropertiesResponse");

  private static final org.apache.thrift.protocol.TField INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("info", org.apache.thrift.protocol.TType.STRUCT, (short)1);
  /**
   * Field 2 is typed LIST on the wire; read accepts the list only when the incoming type is LIST
   * as well.
   */
  private static final org.apache.thrift.protocol.TField REFRESH_PROPERTIES_FIELD_DESC = new org.apache.thrift.protocol.TField("refreshProperties", org.apache.thrift.protocol.TType.LIST, (short)2);

  private ServiceResponseInfo info;
  /**
   * An empty list counts as set: it is written as a list header with size 0 and read back as an
   * empty list, not null.
   */
  private List<DatasourceRefreshProperties> refreshProperties;

  /** The set of fields this struct contains, with their wire ids. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    INFO((short)1, "info"),
    REFRESH_PROPERTIES((short)2, "refreshProperties");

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

  public ListDatasourceRefreshPropertiesResponse() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ListDatasourceRefreshPropertiesResponse(ListDatasourceRefreshPropertiesResponse other) {
    // The list is rebuilt element by element through the copy constructor, so the copy does not
    // share the list object with other.
    if (other.info != null) {
      this.info = (ServiceResponseInfo) other.info.deepCopy();
    }
    if (other.refreshProperties != null) {
      this.refreshProperties = new ArrayList<DatasourceRefreshProperties>(other.refreshProperties.size());
      for (DatasourceRefreshProperties element : other.refreshProperties) {
        this.refreshProperties.add(new DatasourceRefreshProperties(element));
      }
    }
  }

  public ListDatasourceRefreshPropertiesResponse deepCopy() {
    return new ListDatasourceRefreshPropertiesResponse(this);
  }

  public void clear() {
    this.info = null;
    this.refreshProperties = null;
  }

  public ServiceResponseInfo getInfo() {
    return this.info;
  }

  /**
   * Returns the stored list itself, so adding to or removing from it changes this response and
   * what write sends.
   */
  public List<DatasourceRefreshProperties> getRefreshProperties() {
    return this.refreshProperties;
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case INFO:
      this.info = (ServiceResponseInfo) value;
      break;
    case REFRESH_PROPERTIES:
      // This cast checks only the List type at runtime, so a list holding other element classes is
      // accepted here and fails later when write's loop casts each element.
      this.refreshProperties = (List<DatasourceRefreshProperties>) value;
      break;
    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case INFO:
      return info;
    case REFRESH_PROPERTIES:
      return refreshProperties;
    }
    // Unreachable for the two current constants; a new constant without a case lands here.
    throw new IllegalStateException();
  }

  /** Returns true if the field has been assigned a value. */
  public boolean isSet(_Fields field) {
    switch (field) {
    case INFO:
      return this.info != null;
    case REFRESH_PROPERTIES:
      return this.refreshProperties != null;
    }
    throw new IllegalStateException();
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  @Override
  public boolean equals(Object that) {
    if (!(that instanceof ListDatasourceRefreshPropertiesResponse)) {
      return false;
    }
    ListDatasourceRefreshPropertiesResponse other = (ListDatasourceRefreshPropertiesResponse) that;
    for (_Fields field : _Fields.values()) {
      if (isSet(field) != other.isSet(field)) {
        return false;
      }
      // For the list this is List.equals, which needs the same size and pairwise equal elements in
      // the same order.
      if (isSet(field) && !getFieldValue(field).equals(other.getFieldValue(field))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Both the set flags and the values go in, so an unset list and an empty list hash different
    // lists: [..., false] versus [..., true, []].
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
  public int compareTo(ListDatasourceRefreshPropertiesResponse other) {
    int lastComparison = 0;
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
    lastComparison = Boolean.valueOf(this.refreshProperties != null).compareTo(other.refreshProperties != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.refreshProperties != null) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.refreshProperties, other.refreshProperties);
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
      if (field.type == org.apache.thrift.protocol.TType.STOP) {
        break;
      }
      switch (field.id) {
      case 1: // INFO
        if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
          this.info = new ServiceResponseInfo();
          this.info.read(iprot);
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2: // REFRESH_PROPERTIES
        // A field 2 of any other wire type is skipped, leaving refreshProperties as it was.
        if (field.type == org.apache.thrift.protocol.TType.LIST) {
          org.apache.thrift.protocol.TList tlist = iprot.readListBegin();
          // tlist.size, the count from the list header, sizes the ArrayList and bounds the loop,
          // so exactly that many structs are read; a count of 0 yields an empty, set list.
          this.refreshProperties = new ArrayList<DatasourceRefreshProperties>(tlist.size);
          for (int i = 0; i < tlist.size; ++i) {
            DatasourceRefreshProperties element = new DatasourceRefreshProperties();
            // Elements are added in stream order, so the list keeps the writer's order.
            element.read(iprot);
            this.refreshProperties.add(element);
          }
          // Closes the list before readFieldEnd, mirroring writeListEnd in write.
          iprot.readListEnd();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default:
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
    if (this.info != null) {
      oprot.writeFieldBegin(INFO_FIELD_DESC);
      this.info.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.refreshProperties != null) {
      oprot.writeFieldBegin(REFRESH_PROPERTIES_FIELD_DESC);
      // The header states STRUCT elements and the list's current size, which is the count the
      // reader loops over.
      oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, this.refreshProperties.size()));
      for (DatasourceRefreshProperties element : this.refreshProperties) {
        element.write(oprot);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    // The stop marker is written whether or not either field was set.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
