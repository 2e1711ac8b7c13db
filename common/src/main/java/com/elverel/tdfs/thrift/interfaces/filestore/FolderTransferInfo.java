/*
 * Holds a FolderInfo and a list of FileStoreNodeInfo entries as a Thrift struct with field ids 1
 * and 2. The _Fields enum maps those ids and names onto the generic accessors setFieldValue,
 * getFieldValue and isSet. read and write stream both fields through a TProtocol, handing the
 * nested FolderInfo and each list element to their own read and write. A field counts as set
 * exactly when it is non-null, so no separate flags exist. Copying, ordering and validation all
 * visit the fields in id order.
 */
package com.elverel.tdfs.thrift.interfaces.filestore;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder to fetch and the nodes to fetch it from, in the order they are tried.
 */
public class FolderTransferInfo implements org.apache.thrift.TBase<FolderTransferInfo, FolderTransferInfo._Fields>, java.io.Serializable, Cloneable, Comparable<FolderTransferInfo> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("FolderTransferInfo");

  /**
   * The id and wire type here must match the case labels and type checks in read, or a written
   * struct would be skipped on reading.
   */
  private static final org.apache.thrift.protocol.TField FOLDER_INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("folderInfo", org.apache.thrift.protocol.TType.STRUCT, (short)1);
  private static final org.apache.thrift.protocol.TField FROM_HOSTS_FIELD_DESC = new org.apache.thrift.protocol.TField("fromHosts", org.apache.thrift.protocol.TType.LIST, (short)2);

  public FolderInfo folderInfo; // required
  public List<FileStoreNodeInfo> fromHosts; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    FOLDER_INFO((short)1, "folderInfo"),
    FROM_HOSTS((short)2, "fromHosts");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Returns null for an unknown id; read does not use this and switches on the raw id itself.
      switch(fieldId) {
        case 1: // FOLDER_INFO
          return FOLDER_INFO;
        case 2: // FROM_HOSTS
          return FROM_HOSTS;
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

  public FolderTransferInfo() {
  }

  /**
   * Both arguments are stored as given, so the caller's list stays shared with this struct and
   * later changes to it show here.
   */
  public FolderTransferInfo(
    FolderInfo folderInfo,
    List<FileStoreNodeInfo> fromHosts)
  {
    this();
    this.folderInfo = folderInfo;
    this.fromHosts = fromHosts;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public FolderTransferInfo(FolderTransferInfo other) {
    // FolderInfo's copy constructor copies its two strings, which are immutable, so the copy
    // shares no mutable state with other.folderInfo.
    if (other.isSetFolderInfo()) {
      this.folderInfo = new FolderInfo(other.folderInfo);
    }
    if (other.isSetFromHosts()) {
      // The new list is sized to match the source, and each element is rebuilt through
      // FileStoreNodeInfo's copy constructor rather than shared.
      List<FileStoreNodeInfo> __this__fromHosts = new ArrayList<FileStoreNodeInfo>(other.fromHosts.size());
      for (FileStoreNodeInfo other_element : other.fromHosts) {
        __this__fromHosts.add(new FileStoreNodeInfo(other_element));
      }
      this.fromHosts = __this__fromHosts;
    }
  }

  public FolderTransferInfo deepCopy() {
    return new FolderTransferInfo(this);
  }

  @Override
  public void clear() {
    this.folderInfo = null;
    this.fromHosts = null;
  }

  public FolderInfo getFolderInfo() {
    return this.folderInfo;
  }

  public FolderTransferInfo setFolderInfo(FolderInfo folderInfo) {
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
   * Passing true does nothing, because being set just means being non-null; only false clears the
   * field.
   */
  public void setFolderInfoIsSet(boolean value) {
    if (!value) {
      this.folderInfo = null;
    }
  }

  public int getFromHostsSize() {
    // Gives 0 both for an unset list and for an empty one, so use isSetFromHosts to tell them
    // apart.
    return (this.fromHosts == null) ? 0 : this.fromHosts.size();
  }

  public List<FileStoreNodeInfo> getFromHosts() {
    return this.fromHosts;
  }

  public FolderTransferInfo setFromHosts(List<FileStoreNodeInfo> fromHosts) {
    this.fromHosts = fromHosts;
    return this;
  }

  public void unsetFromHosts() {
    this.fromHosts = null;
  }

  /** Returns true if field fromHosts is set (has been assigned a value) and false otherwise */
  public boolean isSetFromHosts() {
    return this.fromHosts != null;
  }

  public void setFromHostsIsSet(boolean value) {
    if (!value) {
      this.fromHosts = null;
    }
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    // A null field throws NullPointerException at this switch. A non-List value for FROM_HOSTS
    // throws ClassCastException, but the element types are not checked by the cast.
    switch (field) {
    case FOLDER_INFO:
      if (value == null) {
        unsetFolderInfo();
      } else {
        setFolderInfo((FolderInfo)value);
      }
      break;

    case FROM_HOSTS:
      if (value == null) {
        unsetFromHosts();
      } else {
        setFromHosts((List<FileStoreNodeInfo>)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case FOLDER_INFO:
      return getFolderInfo();

    case FROM_HOSTS:
      return getFromHosts();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // This explicit check gives IllegalArgumentException, where getFieldValue and setFieldValue
    // would fail with NullPointerException on a null field.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case FOLDER_INFO:
      return isSetFolderInfo();
    case FROM_HOSTS:
      return isSetFromHosts();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(FolderTransferInfo other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Unset sorts before set. For example, if this.folderInfo is null and other's is not, Boolean
    // false compared with true gives -1, so this comes first and fromHosts is never looked at.
    lastComparison = Boolean.valueOf(isSetFolderInfo()).compareTo(other.isSetFolderInfo());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFolderInfo()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.folderInfo, other.folderInfo);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFromHosts()).compareTo(other.isSetFromHosts());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFromHosts()) {
      // Reached only when both lists are non-null, since the set check above has already returned
      // for a mismatch.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.fromHosts, other.fromHosts);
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
      // The STOP marker that write emits through writeFieldStop ends the loop; fields may arrive
      // in any order.
      if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      switch (schemeField.id) {
        case 1: // FOLDER_INFO
          // A field with a known id but an unexpected wire type is skipped, so the old value is
          // kept, or null on a fresh struct.
          if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.folderInfo = new FolderInfo();
            this.folderInfo.read(iprot);
            setFolderInfoIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // FROM_HOSTS
          if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
            {
              org.apache.thrift.protocol.TList _list0 = iprot.readListBegin();
              // The wire-declared element count sets the initial capacity. A count of 0 runs no
              // iterations but still leaves fromHosts as an empty, set list.
              this.fromHosts = new ArrayList<FileStoreNodeInfo>(_list0.size);
              FileStoreNodeInfo _elem0;
              for (int _i0 = 0; _i0 < _list0.size; ++_i0)
              {
                _elem0 = new FileStoreNodeInfo();
                // Each element consumes its own nested struct from the stream, so the count in the
                // list header must match what follows.
                _elem0.read(iprot);
                this.fromHosts.add(_elem0);
              }
              iprot.readListEnd();
            }
            // Called only after readListEnd, so a failure partway through leaves a partly filled
            // list in fromHosts.
            setFromHostsIsSet(true);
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
    // Null fields are left out entirely, so a reader sees them as absent and they stay null after
    // reading.
    if (this.folderInfo != null) {
      oprot.writeFieldBegin(FOLDER_INFO_FIELD_DESC);
      this.folderInfo.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.fromHosts != null) {
      oprot.writeFieldBegin(FROM_HOSTS_FIELD_DESC);
      {
        // The header records element type STRUCT and the current size; the list must not change
        // during this loop or the count and the elements will disagree.
        oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, this.fromHosts.size()));
        for (FileStoreNodeInfo _iter0 : this.fromHosts)
        {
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
   * Only folderInfo is passed on, and FolderInfo.validate checks nothing, so a struct with both
   * fields null still passes and is written as an empty struct.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
    if (folderInfo != null) {
      folderInfo.validate();
    }
  }

}
