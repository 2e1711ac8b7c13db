/*
 * Holds one sync run's figures and moves them to and from a Thrift protocol: a 64-bit timestamp
 * and three 32-bit folder counts. Each primitive field has its own bit in __isset_bitfield, so a
 * value of 0 can be told apart from a value never assigned. Setters, the all-fields constructor
 * and read() set that bit; clear() and the unset methods drop it. write() emits all four fields
 * with ids 1 to 4 whatever those bits say. read() accepts fields in any order and marks a field
 * set only when both its id and its wire type match. compareTo orders field by field in id order,
 * first by whether the field is set, then by value.
 */
package com.elverel.tdfs.filestore.status.endpoint;

/**
 * Thrift form of the last sync of a file store node.
 */
public class GlobalSyncStatus implements org.apache.thrift.TBase<GlobalSyncStatus, GlobalSyncStatus._Fields>, java.io.Serializable, Cloneable, Comparable<GlobalSyncStatus> {
  /**
   * Name passed to writeStructBegin in write(); read() ignores the struct name it reads back, so
   * only the field ids matter on input.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("GlobalSyncStatus");

  /**
   * Each descriptor fixes the name, wire type and id that write() puts before a value. read()
   * checks the id against the literal cases in its switch and the type against a literal TType, so
   * both places have to agree with these descriptors.
   */
  private static final org.apache.thrift.protocol.TField SYNC_TIMESTAMP_FIELD_DESC = new org.apache.thrift.protocol.TField("syncTimestamp", org.apache.thrift.protocol.TType.I64, (short)1);
  private static final org.apache.thrift.protocol.TField TOTAL_FOLDERS_FIELD_DESC = new org.apache.thrift.protocol.TField("totalFolders", org.apache.thrift.protocol.TType.I32, (short)2);
  private static final org.apache.thrift.protocol.TField FOLDERS_SYNCED_FIELD_DESC = new org.apache.thrift.protocol.TField("foldersSynced", org.apache.thrift.protocol.TType.I32, (short)3);
  private static final org.apache.thrift.protocol.TField FOLDERS_FAILED_FIELD_DESC = new org.apache.thrift.protocol.TField("foldersFailed", org.apache.thrift.protocol.TType.I32, (short)4);

  /**
   * Assigning one of these public fields directly leaves its isset bit untouched, so
   * isSetSyncTimestamp() and compareTo keep seeing the old set state.
   */
  public long syncTimestamp; // required
  public int totalFolders; // required
  public int foldersSynced; // required
  public int foldersFailed; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * The short ids repeat the TField ids above and the cases in findByThriftId and read().
     */
    SYNC_TIMESTAMP((short)1, "syncTimestamp"),
    TOTAL_FOLDERS((short)2, "totalFolders"),
    FOLDERS_SYNCED((short)3, "foldersSynced"),
    FOLDERS_FAILED((short)4, "foldersFailed");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps a wire id to its constant; any id outside 1 to 4, such as 0 or a negative id, gives
      // null, which fieldForId passes straight on to its caller.
      switch(fieldId) {
        case 1: // SYNC_TIMESTAMP
          return SYNC_TIMESTAMP;
        case 2: // TOTAL_FOLDERS
          return TOTAL_FOLDERS;
        case 3: // FOLDERS_SYNCED
          return FOLDERS_SYNCED;
        case 4: // FOLDERS_FAILED
          return FOLDERS_FAILED;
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
  private static final int __SYNCTIMESTAMP_ISSET_ID = 0;
  private static final int __TOTALFOLDERS_ISSET_ID = 1;
  private static final int __FOLDERSSYNCED_ISSET_ID = 2;
  private static final int __FOLDERSFAILED_ISSET_ID = 3;
  /**
   * Bits 0 to 3 are used, one per primitive field, at the positions named above. A new object
   * starts at 0, so every field reads as unset with value 0.
   */
  private byte __isset_bitfield = 0;

  public GlobalSyncStatus() {
  }

  /**
   * Every field is marked set, even when the value passed is 0, so isSet is true for all four
   * afterwards.
   */
  public GlobalSyncStatus(
    long syncTimestamp,
    int totalFolders,
    int foldersSynced,
    int foldersFailed)
  {
    this();
    this.syncTimestamp = syncTimestamp;
    setSyncTimestampIsSet(true);
    this.totalFolders = totalFolders;
    setTotalFoldersIsSet(true);
    this.foldersSynced = foldersSynced;
    setFoldersSyncedIsSet(true);
    this.foldersFailed = foldersFailed;
    setFoldersFailedIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public GlobalSyncStatus(GlobalSyncStatus other) {
    // The bitfield is copied so the new object keeps the same set state. Since every field is a
    // primitive, copying the values leaves nothing shared between the two objects.
    __isset_bitfield = other.__isset_bitfield;
    this.syncTimestamp = other.syncTimestamp;
    this.totalFolders = other.totalFolders;
    this.foldersSynced = other.foldersSynced;
    this.foldersFailed = other.foldersFailed;
  }

  public GlobalSyncStatus deepCopy() {
    return new GlobalSyncStatus(this);
  }

  @Override
  public void clear() {
    // Each bit is dropped and each value is reset to 0, which is the same state as the no-argument
    // constructor.
    setSyncTimestampIsSet(false);
    this.syncTimestamp = 0;
    setTotalFoldersIsSet(false);
    this.totalFolders = 0;
    setFoldersSyncedIsSet(false);
    this.foldersSynced = 0;
    setFoldersFailedIsSet(false);
    this.foldersFailed = 0;
  }

  /**
   * Returns the stored value without checking the isset bit, so an unset field reads as 0 or as
   * its last value.
   */
  public long getSyncTimestamp() {
    return this.syncTimestamp;
  }

  /**
   * Returns this so calls can be chained: new
   * GlobalSyncStatus().setTotalFolders(10).setFoldersSynced(9) sets those two fields and leaves
   * the other two unset.
   */
  public GlobalSyncStatus setSyncTimestamp(long syncTimestamp) {
    this.syncTimestamp = syncTimestamp;
    setSyncTimestampIsSet(true);
    return this;
  }

  /**
   * Clears only the bit; the value stays, so getSyncTimestamp() still returns the old number after
   * this call.
   */
  public void unsetSyncTimestamp() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __SYNCTIMESTAMP_ISSET_ID);
  }

  /** Returns true if field syncTimestamp is set (has been assigned a value) and false otherwise */
  public boolean isSetSyncTimestamp() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __SYNCTIMESTAMP_ISSET_ID);
  }

  public void setSyncTimestampIsSet(boolean value) {
    // EncodingUtils sets or clears bit 0 according to value and leaves the other three bits as
    // they are.
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __SYNCTIMESTAMP_ISSET_ID, value);
  }

  public int getTotalFolders() {
    return this.totalFolders;
  }

  public GlobalSyncStatus setTotalFolders(int totalFolders) {
    this.totalFolders = totalFolders;
    setTotalFoldersIsSet(true);
    return this;
  }

  public void unsetTotalFolders() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __TOTALFOLDERS_ISSET_ID);
  }

  /** Returns true if field totalFolders is set (has been assigned a value) and false otherwise */
  public boolean isSetTotalFolders() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __TOTALFOLDERS_ISSET_ID);
  }

  public void setTotalFoldersIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __TOTALFOLDERS_ISSET_ID, value);
  }

  public int getFoldersSynced() {
    return this.foldersSynced;
  }

  public GlobalSyncStatus setFoldersSynced(int foldersSynced) {
    this.foldersSynced = foldersSynced;
    setFoldersSyncedIsSet(true);
    return this;
  }

  public void unsetFoldersSynced() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __FOLDERSSYNCED_ISSET_ID);
  }

  /** Returns true if field foldersSynced is set (has been assigned a value) and false otherwise */
  public boolean isSetFoldersSynced() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __FOLDERSSYNCED_ISSET_ID);
  }

  public void setFoldersSyncedIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __FOLDERSSYNCED_ISSET_ID, value);
  }

  public int getFoldersFailed() {
    return this.foldersFailed;
  }

  public GlobalSyncStatus setFoldersFailed(int foldersFailed) {
    this.foldersFailed = foldersFailed;
    setFoldersFailedIsSet(true);
    return this;
  }

  public void unsetFoldersFailed() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __FOLDERSFAILED_ISSET_ID);
  }

  /** Returns true if field foldersFailed is set (has been assigned a value) and false otherwise */
  public boolean isSetFoldersFailed() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __FOLDERSFAILED_ISSET_ID);
  }

  public void setFoldersFailedIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __FOLDERSFAILED_ISSET_ID, value);
  }

  /**
   * A null value unsets the field; any other value is unboxed by a cast, so an Integer passed for
   * SYNC_TIMESTAMP throws ClassCastException instead of being widened to long.
   */
  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case SYNC_TIMESTAMP:
      if (value == null) {
        unsetSyncTimestamp();
      } else {
        setSyncTimestamp((Long)value);
      }
      break;

    case TOTAL_FOLDERS:
      if (value == null) {
        unsetTotalFolders();
      } else {
        setTotalFolders((Integer)value);
      }
      break;

    case FOLDERS_SYNCED:
      if (value == null) {
        unsetFoldersSynced();
      } else {
        setFoldersSynced((Integer)value);
      }
      break;

    case FOLDERS_FAILED:
      if (value == null) {
        unsetFoldersFailed();
      } else {
        setFoldersFailed((Integer)value);
      }
      break;

    }
  }

  /**
   * The value comes back boxed as Long or Integer even when the field is unset, in which case it
   * is the stored value (0 after clear()).
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case SYNC_TIMESTAMP:
      return getSyncTimestamp();

    case TOTAL_FOLDERS:
      return getTotalFolders();

    case FOLDERS_SYNCED:
      return getFoldersSynced();

    case FOLDERS_FAILED:
      return getFoldersFailed();

    }
    // Reached only if a _Fields constant has no case above; a null field fails earlier with
    // NullPointerException from the switch.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue and setFieldValue, a null field is rejected here with
    // IllegalArgumentException before the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case SYNC_TIMESTAMP:
      return isSetSyncTimestamp();
    case TOTAL_FOLDERS:
      return isSetTotalFolders();
    case FOLDERS_SYNCED:
      return isSetFoldersSynced();
    case FOLDERS_FAILED:
      return isSetFoldersFailed();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(GlobalSyncStatus other) {
    // Objects of different runtime classes are ordered by class name alone, before any field is
    // looked at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts false before true, so an unset field sorts first, and values are
    // compared only when both sides have the field set. For example, a status with only
    // syncTimestamp=5 sorts after an empty one and before one with syncTimestamp=7.
    lastComparison = Boolean.valueOf(isSetSyncTimestamp()).compareTo(other.isSetSyncTimestamp());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSyncTimestamp()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.syncTimestamp, other.syncTimestamp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Fields are compared in id order, so totalFolders decides only when both timestamps are equal
    // or both are unset.
    lastComparison = Boolean.valueOf(isSetTotalFolders()).compareTo(other.isSetTotalFolders());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTotalFolders()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.totalFolders, other.totalFolders);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFoldersSynced()).compareTo(other.isSetFoldersSynced());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFoldersSynced()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.foldersSynced, other.foldersSynced);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFoldersFailed()).compareTo(other.isSetFoldersFailed());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFoldersFailed()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.foldersFailed, other.foldersFailed);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Equal set flags and equal values in all four fields give 0.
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
      // Each pass reads one field header; the loop runs until a STOP header. readFieldEnd is
      // called after every field, including skipped ones, so the protocol stays in step.
      schemeField = iprot.readFieldBegin();
      if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      // A field that arrives twice keeps its last value, since each case just overwrites it.
      switch (schemeField.id) {
        case 1: // SYNC_TIMESTAMP
          if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
            this.syncTimestamp = iprot.readI64();
            setSyncTimestampIsSet(true);
          } else { 
            // A known id with the wrong wire type is skipped whole, and the field keeps its
            // previous value and isset bit.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // TOTAL_FOLDERS
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.totalFolders = iprot.readI32();
            setTotalFoldersIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3: // FOLDERS_SYNCED
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.foldersSynced = iprot.readI32();
            setFoldersSyncedIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4: // FOLDERS_FAILED
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.foldersFailed = iprot.readI32();
            setFoldersFailedIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          // Ids this class does not know are skipped, so input that carries extra fields can still
          // be read.
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // check for required fields of primitive type, which can't be checked in the validate method
    validate();
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // All four fields are written whether or not they are set, so an unset field goes out as its
    // stored value (0 for a new or cleared object), and the reader then marks it set.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    oprot.writeFieldBegin(SYNC_TIMESTAMP_FIELD_DESC);
    oprot.writeI64(this.syncTimestamp);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(TOTAL_FOLDERS_FIELD_DESC);
    oprot.writeI32(this.totalFolders);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(FOLDERS_SYNCED_FIELD_DESC);
    oprot.writeI32(this.foldersSynced);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(FOLDERS_FAILED_FIELD_DESC);
    oprot.writeI32(this.foldersFailed);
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
