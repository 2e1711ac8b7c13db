package com.elverel.tdfs.thrift.interfaces.filestore;

/**
 * A folder of the file store, named by its file type and folder id.
 */
public class FolderInfo implements org.apache.thrift.TBase<FolderInfo, FolderInfo._Fields>, java.io.Serializable, Cloneable, Comparable<FolderInfo> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("FolderInfo");

  /**
   * Field ids 1 and 2, not the names, identify fields on the wire. Changing an id or its STRING
   * type breaks exchange with peers that use the old ids.
   */
  private static final org.apache.thrift.protocol.TField FILE_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("fileType", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField FOLDER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("folderId", org.apache.thrift.protocol.TType.STRING, (short)2);

  /**
   * Null means unset for both fields. write leaves a null field out, and read leaves it unchanged
   * when it is absent.
   */
  public String fileType; // required
  public String folderId; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    FILE_TYPE((short)1, "fileType"),
    FOLDER_ID((short)2, "folderId");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1: // FILE_TYPE
          return FILE_TYPE;
        case 2: // FOLDER_ID
          return FOLDER_ID;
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

  public FolderInfo() {
  }

  public FolderInfo(
    String fileType,
    String folderId)
  {
    this();
    this.fileType = fileType;
    this.folderId = folderId;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public FolderInfo(FolderInfo other) {
    if (other.isSetFileType()) {
      this.fileType = other.fileType;
    }
    if (other.isSetFolderId()) {
      this.folderId = other.folderId;
    }
  }

  public FolderInfo deepCopy() {
    return new FolderInfo(this);
  }

  @Override
  public void clear() {
    this.fileType = null;
    this.folderId = null;
  }

  public String getFileType() {
    return this.fileType;
  }

  public FolderInfo setFileType(String fileType) {
    this.fileType = fileType;
    return this;
  }

  public void unsetFileType() {
    this.fileType = null;
  }

  /** Returns true if field fileType is set (has been assigned a value) and false otherwise */
  public boolean isSetFileType() {
    return this.fileType != null;
  }

  /**
   * Being set is the field being non-null, so passing true changes nothing. read calls it only
   * after assigning the value.
   */
  public void setFileTypeIsSet(boolean value) {
    if (!value) {
      this.fileType = null;
    }
  }

  public String getFolderId() {
    return this.folderId;
  }

  public FolderInfo setFolderId(String folderId) {
    this.folderId = folderId;
    return this;
  }

  public void unsetFolderId() {
    this.folderId = null;
  }

  /** Returns true if field folderId is set (has been assigned a value) and false otherwise */
  public boolean isSetFolderId() {
    return this.folderId != null;
  }

  public void setFolderIdIsSet(boolean value) {
    if (!value) {
      this.folderId = null;
    }
  }

  /**
   * A null value unsets the field, and a value of another type fails with ClassCastException.
   */
  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case FILE_TYPE:
      if (value == null) {
        unsetFileType();
      } else {
        setFileType((String)value);
      }
      break;

    case FOLDER_ID:
      if (value == null) {
        unsetFolderId();
      } else {
        setFolderId((String)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case FILE_TYPE:
      return getFileType();

    case FOLDER_ID:
      return getFolderId();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case FILE_TYPE:
      return isSetFileType();
    case FOLDER_ID:
      return isSetFolderId();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(FolderInfo other) {
    // Objects of different runtime classes order by class name, never by field values.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // An unset field sorts before a set one, since false orders below true. fileType is decided
    // fully before folderId is looked at, so ("a","z") sorts before ("b","a").
    lastComparison = Boolean.valueOf(isSetFileType()).compareTo(other.isSetFileType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFileType()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.fileType, other.fileType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFolderId()).compareTo(other.isSetFolderId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFolderId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.folderId, other.folderId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for ids other than 1 and 2.
   */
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
      // Fields may arrive in any order until STOP, and a repeated id overwrites the earlier value.
      if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      switch (schemeField.id) {
        case 1: // FILE_TYPE
          // A field sent with another wire type is skipped and keeps whatever value this object
          // already held. The same goes for a field absent from the stream.
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            this.fileType = iprot.readString();
            setFileTypeIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // FOLDER_ID
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            this.folderId = iprot.readString();
            setFolderIdIsSet(true);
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
    // Checking before writeStructBegin means a failed check leaves nothing half-written on the
    // protocol.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.fileType != null) {
      oprot.writeFieldBegin(FILE_TYPE_FIELD_DESC);
      oprot.writeString(this.fileType);
      oprot.writeFieldEnd();
    }
    if (this.folderId != null) {
      oprot.writeFieldBegin(FOLDER_ID_FIELD_DESC);
      oprot.writeString(this.folderId);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
  }

}
