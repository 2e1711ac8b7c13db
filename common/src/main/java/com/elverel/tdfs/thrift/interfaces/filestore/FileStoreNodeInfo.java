/*
 * Carries a host name string and an int port and moves them to and from a Thrift protocol.
 * Set-ness is tracked two ways. The host name counts as set when it is non-null. The port uses bit
 * 0 of __isset_bitfield, so port 0 can be told apart from no port at all. write() leaves out a
 * null host name but always emits the port; read() marks a field set only when both its id and its
 * wire type match. compareTo orders by whether each field is set, then by value, host name before
 * port.
 */
package com.elverel.tdfs.thrift.interfaces.filestore;

/**
 * Where a file store node listens: its host name and transfer port.
 */
public class FileStoreNodeInfo implements org.apache.thrift.TBase<FileStoreNodeInfo, FileStoreNodeInfo._Fields>, java.io.Serializable, Cloneable, Comparable<FileStoreNodeInfo> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("FileStoreNodeInfo");

  /**
   * Id 1 is a STRING and id 2 an I32; read() checks these same ids and types in its switch, so the
   * two places have to agree.
   */
  private static final org.apache.thrift.protocol.TField FILE_STORE_HOST_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("fileStoreHostName", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField PORT_FIELD_DESC = new org.apache.thrift.protocol.TField("port", org.apache.thrift.protocol.TType.I32, (short)2);

  public String fileStoreHostName; // required
  /**
   * Assigning port directly leaves bit 0 alone, so isSetPort() does not reflect such assignments.
   */
  public int port; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    FILE_STORE_HOST_NAME((short)1, "fileStoreHostName"),
    PORT((short)2, "port");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1: // FILE_STORE_HOST_NAME
          return FILE_STORE_HOST_NAME;
        case 2: // PORT
          return PORT;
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
  private static final int __PORT_ISSET_ID = 0;
  /**
   * Only bit 0, for port, is used. It starts at 0, so a new object reports the port as unset with
   * value 0.
   */
  private byte __isset_bitfield = 0;

  public FileStoreNodeInfo() {
  }

  /**
   * The port is marked set even when 0 is passed; the host name counts as set only if it is
   * non-null.
   */
  public FileStoreNodeInfo(
    String fileStoreHostName,
    int port)
  {
    this();
    this.fileStoreHostName = fileStoreHostName;
    this.port = port;
    setPortIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public FileStoreNodeInfo(FileStoreNodeInfo other) {
    // Copying the bitfield keeps the port's set state. The host name String is shared, which is
    // harmless because strings are immutable.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetFileStoreHostName()) {
      this.fileStoreHostName = other.fileStoreHostName;
    }
    this.port = other.port;
  }

  public FileStoreNodeInfo deepCopy() {
    return new FileStoreNodeInfo(this);
  }

  @Override
  public void clear() {
    // The host name is nulled and the port bit dropped before the port is zeroed, which matches a
    // newly built object.
    this.fileStoreHostName = null;
    setPortIsSet(false);
    this.port = 0;
  }

  public String getFileStoreHostName() {
    return this.fileStoreHostName;
  }

  public FileStoreNodeInfo setFileStoreHostName(String fileStoreHostName) {
    this.fileStoreHostName = fileStoreHostName;
    return this;
  }

  public void unsetFileStoreHostName() {
    this.fileStoreHostName = null;
  }

  /** Returns true if field fileStoreHostName is set (has been assigned a value) and false otherwise */
  public boolean isSetFileStoreHostName() {
    return this.fileStoreHostName != null;
  }

  public void setFileStoreHostNameIsSet(boolean value) {
    if (!value) {
      this.fileStoreHostName = null;
    }
  }

  public int getPort() {
    return this.port;
  }

  public FileStoreNodeInfo setPort(int port) {
    this.port = port;
    setPortIsSet(true);
    return this;
  }

  /**
   * Clears the bit only; getPort() still returns the last value stored.
   */
  public void unsetPort() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __PORT_ISSET_ID);
  }

  /** Returns true if field port is set (has been assigned a value) and false otherwise */
  public boolean isSetPort() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __PORT_ISSET_ID);
  }

  public void setPortIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __PORT_ISSET_ID, value);
  }

  /**
   * For PORT the value must be an Integer: a Long or Short throws ClassCastException from the cast
   * rather than being converted. A null value unsets either field.
   */
  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case FILE_STORE_HOST_NAME:
      if (value == null) {
        unsetFileStoreHostName();
      } else {
        setFileStoreHostName((String)value);
      }
      break;

    case PORT:
      if (value == null) {
        unsetPort();
      } else {
        setPort((Integer)value);
      }
      break;

    }
  }

  /**
   * PORT comes back boxed as Integer whether or not it is set.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case FILE_STORE_HOST_NAME:
      return getFileStoreHostName();

    case PORT:
      return getPort();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected here; getFieldValue and setFieldValue would instead throw
    // NullPointerException from their switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case FILE_STORE_HOST_NAME:
      return isSetFileStoreHostName();
    case PORT:
      return isSetPort();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(FileStoreNodeInfo other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // The host name is compared first, unset before set, then in String order. So host "a" with
    // port 9000 sorts before host "b" with port 80.
    lastComparison = Boolean.valueOf(isSetFileStoreHostName()).compareTo(other.isSetFileStoreHostName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFileStoreHostName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.fileStoreHostName, other.fileStoreHostName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // The port matters only when the host names tie; an unset port sorts before any set one, even
    // a set port of 0.
    lastComparison = Boolean.valueOf(isSetPort()).compareTo(other.isSetPort());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPort()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.port, other.port);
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
      // Ids other than 1 and 2, and known ids with an unexpected wire type, are skipped; a
      // repeated field keeps its last occurrence.
      switch (schemeField.id) {
        case 1: // FILE_STORE_HOST_NAME
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            this.fileStoreHostName = iprot.readString();
            setFileStoreHostNameIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // PORT
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.port = iprot.readI32();
            setPortIsSet(true);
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
    // A null host name is left out, so the reader keeps its own host name null.
    if (this.fileStoreHostName != null) {
      oprot.writeFieldBegin(FILE_STORE_HOST_NAME_FIELD_DESC);
      oprot.writeString(this.fileStoreHostName);
      oprot.writeFieldEnd();
    }
    // The port is written even when unset, so the reader receives the stored value (0 for a new or
    // cleared object) and marks it set.
    oprot.writeFieldBegin(PORT_FIELD_DESC);
    oprot.writeI32(this.port);
    oprot.writeFieldEnd();
    // The STOP marker ends the field list; read() needs it to leave its loop.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
  }

}
