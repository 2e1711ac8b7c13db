/*
 * Pairs a nested FolderInfo with a path string and moves both to and from a Thrift protocol. Both
 * fields are references, so a field counts as set exactly when it is non-null. There is no isset
 * bitfield: the unset methods null the field, and setXIsSet(true) has no effect. write() emits
 * only non-null fields and hands the folder to FolderInfo.write. read() builds a fresh FolderInfo
 * that reads its own nested struct, and validate() passes down into that folder. compareTo orders
 * by whether each field is set, then by value, folder before path.
 */
package com.elverel.tdfs.thrift.interfaces.filestore;

/**
 * A file of a folder, by its path relative to the folder.
 */
public class FileInfo implements org.apache.thrift.TBase<FileInfo, FileInfo._Fields>, java.io.Serializable, Cloneable, Comparable<FileInfo> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("FileInfo");

  /**
   * Field 1 has wire type STRUCT, so it carries a whole nested FolderInfo struct that ends with
   * its own STOP marker.
   */
  private static final org.apache.thrift.protocol.TField FOLDER_INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("folderInfo", org.apache.thrift.protocol.TType.STRUCT, (short)1);
  private static final org.apache.thrift.protocol.TField FILE_PATH_IN_FOLDER_FIELD_DESC = new org.apache.thrift.protocol.TField("filePathInFolder", org.apache.thrift.protocol.TType.STRING, (short)2);

  /**
   * A null reference means unset, and write() then leaves the field out.
   */
  public FolderInfo folderInfo; // required
  public String filePathInFolder; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    FOLDER_INFO((short)1, "folderInfo"),
    FILE_PATH_IN_FOLDER((short)2, "filePathInFolder");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1: // FOLDER_INFO
          return FOLDER_INFO;
        case 2: // FILE_PATH_IN_FOLDER
          return FILE_PATH_IN_FOLDER;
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

  public FileInfo() {
  }

  /**
   * Stores both references as given without copying them; a null argument leaves that field unset.
   */
  public FileInfo(
    FolderInfo folderInfo,
    String filePathInFolder)
  {
    this();
    this.folderInfo = folderInfo;
    this.filePathInFolder = filePathInFolder;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public FileInfo(FileInfo other) {
    // A new FolderInfo is built from other's, so the two FileInfo objects do not share the folder
    // object itself. The path String is shared, which is harmless because strings are immutable.
    if (other.isSetFolderInfo()) {
      this.folderInfo = new FolderInfo(other.folderInfo);
    }
    if (other.isSetFilePathInFolder()) {
      this.filePathInFolder = other.filePathInFolder;
    }
  }

  public FileInfo deepCopy() {
    return new FileInfo(this);
  }

  @Override
  public void clear() {
    this.folderInfo = null;
    this.filePathInFolder = null;
  }

  public FolderInfo getFolderInfo() {
    return this.folderInfo;
  }

  /**
   * Keeps the caller's FolderInfo object, so later changes to it show through this FileInfo.
   */
  public FileInfo setFolderInfo(FolderInfo folderInfo) {
    this.folderInfo = folderInfo;
    return this;
  }

  public void unsetFolderInfo() {
    this.folderInfo = null;
  }

  /** Returns true if field folderInfo is set (has been assigned a value) and false otherwise */
  public boolean isSetFolderInfo() {
    return this.folderInfo != null;
  }

  /**
   * Only false has an effect (it nulls the field). true cannot make a null field set, which is why
   * read() assigns the value before calling this.
   */
  public void setFolderInfoIsSet(boolean value) {
    if (!value) {
      this.folderInfo = null;
    }
  }

  public String getFilePathInFolder() {
    return this.filePathInFolder;
  }

  public FileInfo setFilePathInFolder(String filePathInFolder) {
    this.filePathInFolder = filePathInFolder;
    return this;
  }

  public void unsetFilePathInFolder() {
    this.filePathInFolder = null;
  }

  /** Returns true if field filePathInFolder is set (has been assigned a value) and false otherwise */
  public boolean isSetFilePathInFolder() {
    return this.filePathInFolder != null;
  }

  public void setFilePathInFolderIsSet(boolean value) {
    if (!value) {
      this.filePathInFolder = null;
    }
  }

  /**
   * A null value unsets the field; a value of the wrong type throws ClassCastException from the
   * cast.
   */
  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case FOLDER_INFO:
      if (value == null) {
        unsetFolderInfo();
      } else {
        setFolderInfo((FolderInfo)value);
      }
      break;

    case FILE_PATH_IN_FOLDER:
      if (value == null) {
        unsetFilePathInFolder();
      } else {
        setFilePathInFolder((String)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case FOLDER_INFO:
      return getFolderInfo();

    case FILE_PATH_IN_FOLDER:
      return getFilePathInFolder();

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
    case FOLDER_INFO:
      return isSetFolderInfo();
    case FILE_PATH_IN_FOLDER:
      return isSetFilePathInFolder();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(FileInfo other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Unset sorts before set, and the folder is compared before the path. So a FileInfo with only
    // a path sorts before any FileInfo whose folder is set, whatever the paths are.
    lastComparison = Boolean.valueOf(isSetFolderInfo()).compareTo(other.isSetFolderInfo());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFolderInfo()) {
      // TBaseHelper falls through to FolderInfo's own compareTo for the folder ordering.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.folderInfo, other.folderInfo);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFilePathInFolder()).compareTo(other.isSetFilePathInFolder());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFilePathInFolder()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.filePathInFolder, other.filePathInFolder);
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
        case 1: // FOLDER_INFO
          if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
            // A fresh FolderInfo is made before reading, so a folder left by an earlier read into
            // this object is replaced rather than merged.
            this.folderInfo = new FolderInfo();
            this.folderInfo.read(iprot);
            setFolderInfoIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // FILE_PATH_IN_FOLDER
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            this.filePathInFolder = iprot.readString();
            setFilePathInFolderIsSet(true);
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
    // Null fields are left out entirely, so the reader sees them as absent and keeps them null.
    if (this.folderInfo != null) {
      oprot.writeFieldBegin(FOLDER_INFO_FIELD_DESC);
      this.folderInfo.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.filePathInFolder != null) {
      oprot.writeFieldBegin(FILE_PATH_IN_FOLDER_FIELD_DESC);
      oprot.writeString(this.filePathInFolder);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
    if (folderInfo != null) {
      // Checks pass down into the folder, so read() and write() also throw whatever
      // FolderInfo.validate() throws.
      folderInfo.validate();
    }
  }

}
