/*
 * Holds a file store node's status as a Thrift struct of four fields (node state, global sync
 * status, pending transfer count and process id) and moves it to and from a Thrift protocol. The
 * two reference fields count as set when they are non-null, while the two int fields keep their
 * set flags in a bit field, so the setters, the unset methods and read must keep flag and value in
 * step. The _Fields enum maps wire ids 1 to 4 to field names, so generic code can get, set and
 * test a field by id. write always sends both ints but leaves out a null state or sync status, and
 * read skips unknown ids and unexpected wire types before calling validate.
 */
package com.elverel.tdfs.filestore.status.endpoint;

/**
 * Thrift form of a file store node's status.
 */
public class FileStoreStatus implements org.apache.thrift.TBase<FileStoreStatus, FileStoreStatus._Fields>, java.io.Serializable, Cloneable, Comparable<FileStoreStatus> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("FileStoreStatus");

  /**
   * Each descriptor carries the name, wire type and id that write puts before a value; the ids
   * must match the cases in read and findByThriftId, or a reader would skip the field as unknown.
   */
  private static final org.apache.thrift.protocol.TField STATE_FIELD_DESC = new org.apache.thrift.protocol.TField("state", org.apache.thrift.protocol.TType.I32, (short)1);
  private static final org.apache.thrift.protocol.TField SYNC_STATUS_FIELD_DESC = new org.apache.thrift.protocol.TField("syncStatus", org.apache.thrift.protocol.TType.STRUCT, (short)2);
  private static final org.apache.thrift.protocol.TField TRANSFERS_PENDING_FIELD_DESC = new org.apache.thrift.protocol.TField("transfersPending", org.apache.thrift.protocol.TType.I32, (short)3);
  private static final org.apache.thrift.protocol.TField PID_FIELD_DESC = new org.apache.thrift.protocol.TField("PID", org.apache.thrift.protocol.TType.I32, (short)4);

  /**
   * 
   * @see FileStoreNodeState
   */
  public FileStoreNodeState state; // required
  public GlobalSyncStatus syncStatus; // required
  /**
   * An int can't be null, so whether it is set lives in __isset_bitfield; a value of 0 may be a
   * real zero or an unset field.
   */
  public int transfersPending; // required
  public int PID; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    STATE((short)1, "state"),
    SYNC_STATUS((short)2, "syncStatus"),
    TRANSFERS_PENDING((short)3, "transfersPending"),
    PID((short)4, "PID");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Any id outside 1 to 4 yields null, which fieldForId passes on to callers as an unknown
      // field.
      switch(fieldId) {
        case 1: // STATE
          return STATE;
        case 2: // SYNC_STATUS
          return SYNC_STATUS;
        case 3: // TRANSFERS_PENDING
          return TRANSFERS_PENDING;
        case 4: // PID
          return PID;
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
  private static final int __TRANSFERSPENDING_ISSET_ID = 0;
  /**
   * Bit positions within __isset_bitfield: bit 0 for transfersPending, bit 1 for PID.
   */
  private static final int __PID_ISSET_ID = 1;
  private byte __isset_bitfield = 0;

  public FileStoreStatus() {
  }

  public FileStoreStatus(
    FileStoreNodeState state,
    GlobalSyncStatus syncStatus,
    int transfersPending,
    int PID)
  {
    this();
    this.state = state;
    this.syncStatus = syncStatus;
    this.transfersPending = transfersPending;
    // Assigning the int alone would leave its bit clear and isSetTransfersPending would report
    // false, so the flag is raised here and again for PID below.
    setTransfersPendingIsSet(true);
    this.PID = PID;
    setPIDIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public FileStoreStatus(FileStoreStatus other) {
    // Copying the whole bit field carries both int flags over at once; state is an enum constant
    // and is assigned directly, while syncStatus goes through its own copy constructor so the two
    // objects do not share it.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetState()) {
      this.state = other.state;
    }
    if (other.isSetSyncStatus()) {
      this.syncStatus = new GlobalSyncStatus(other.syncStatus);
    }
    this.transfersPending = other.transfersPending;
    this.PID = other.PID;
  }

  public FileStoreStatus deepCopy() {
    return new FileStoreStatus(this);
  }

  @Override
  public void clear() {
    this.state = null;
    this.syncStatus = null;
    // Both the flag and the value are reset, so after clear every field reports unset and the ints
    // read 0.
    setTransfersPendingIsSet(false);
    this.transfersPending = 0;
    setPIDIsSet(false);
    this.PID = 0;
  }

  /**
   * 
   * @see FileStoreNodeState
   */
  public FileStoreNodeState getState() {
    return this.state;
  }

  /**
   * 
   * @see FileStoreNodeState
   */
  public FileStoreStatus setState(FileStoreNodeState state) {
    this.state = state;
    return this;
  }

  public void unsetState() {
    this.state = null;
  }

  /** Returns true if field state is set (has been assigned a value) and false otherwise */
  public boolean isSetState() {
    return this.state != null;
  }

  /**
   * Reference fields have no separate flag: passing true does nothing, and only false has an
   * effect, by nulling the value.
   */
  public void setStateIsSet(boolean value) {
    if (!value) {
      this.state = null;
    }
  }

  public GlobalSyncStatus getSyncStatus() {
    return this.syncStatus;
  }

  public FileStoreStatus setSyncStatus(GlobalSyncStatus syncStatus) {
    this.syncStatus = syncStatus;
    return this;
  }

  public void unsetSyncStatus() {
    this.syncStatus = null;
  }

  /** Returns true if field syncStatus is set (has been assigned a value) and false otherwise */
  public boolean isSetSyncStatus() {
    return this.syncStatus != null;
  }

  public void setSyncStatusIsSet(boolean value) {
    if (!value) {
      this.syncStatus = null;
    }
  }

  public int getTransfersPending() {
    return this.transfersPending;
  }

  public FileStoreStatus setTransfersPending(int transfersPending) {
    this.transfersPending = transfersPending;
    setTransfersPendingIsSet(true);
    return this;
  }

  public void unsetTransfersPending() {
    // Only the flag is cleared; the int keeps its old value, which getTransfersPending still
    // returns and write still sends.
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __TRANSFERSPENDING_ISSET_ID);
  }

  /** Returns true if field transfersPending is set (has been assigned a value) and false otherwise */
  public boolean isSetTransfersPending() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __TRANSFERSPENDING_ISSET_ID);
  }

  public void setTransfersPendingIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __TRANSFERSPENDING_ISSET_ID, value);
  }

  public int getPID() {
    return this.PID;
  }

  public FileStoreStatus setPID(int PID) {
    this.PID = PID;
    setPIDIsSet(true);
    return this;
  }

  public void unsetPID() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __PID_ISSET_ID);
  }

  /** Returns true if field PID is set (has been assigned a value) and false otherwise */
  public boolean isSetPID() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __PID_ISSET_ID);
  }

  public void setPIDIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __PID_ISSET_ID, value);
  }

  /**
   * A null value unsets the field; otherwise the value is cast to the field's type, so the int
   * fields need an Integer and any other type throws ClassCastException.
   */
  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case STATE:
      if (value == null) {
        unsetState();
      } else {
        setState((FileStoreNodeState)value);
      }
      break;

    case SYNC_STATUS:
      if (value == null) {
        unsetSyncStatus();
      } else {
        setSyncStatus((GlobalSyncStatus)value);
      }
      break;

    case TRANSFERS_PENDING:
      if (value == null) {
        unsetTransfersPending();
      } else {
        setTransfersPending((Integer)value);
      }
      break;

    case PID:
      if (value == null) {
        unsetPID();
      } else {
        setPID((Integer)value);
      }
      break;

    }
  }

  /**
   * The ints come back boxed as Integer; a null field throws NullPointerException from the enum
   * switch.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case STATE:
      return getState();

    case SYNC_STATUS:
      return getSyncStatus();

    case TRANSFERS_PENDING:
      return getTransfersPending();

    case PID:
      return getPID();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue, a null field is rejected up front with IllegalArgumentException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case STATE:
      return isSetState();
    case SYNC_STATUS:
      return isSetSyncStatus();
    case TRANSFERS_PENDING:
      return isSetTransfersPending();
    case PID:
      return isSetPID();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(FileStoreStatus other) {
    // When other is a different class, the two are ordered by class name and no field is compared.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order, and for each one an unset field sorts before a set one,
    // because false compares below true; only when both are set are the values compared. For
    // example, this with state unset against other with state set returns -1 before any later
    // field is looked at.
    lastComparison = Boolean.valueOf(isSetState()).compareTo(other.isSetState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetState()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.state, other.state);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSyncStatus()).compareTo(other.isSetSyncStatus());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSyncStatus()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.syncStatus, other.syncStatus);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTransfersPending()).compareTo(other.isSetTransfersPending());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTransfersPending()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.transfersPending, other.transfersPending);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPID()).compareTo(other.isSetPID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPID()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.PID, other.PID);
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
    // Field headers are read until the STOP marker and dispatched by id; a known id with the wrong
    // wire type is skipped rather than failing, so a peer that sends extra or differently typed
    // fields can still be read.
    iprot.readStructBegin();
    while (true)
    {
      schemeField = iprot.readFieldBegin();
      if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      switch (schemeField.id) {
        case 1: // STATE
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            // The state travels as its i32 value and is mapped back to the enum here; the set call
            // after it does nothing, since set-ness follows from state being non-null.
            this.state = FileStoreNodeState.findByValue(iprot.readI32());
            setStateIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // SYNC_STATUS
          if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
            // A fresh GlobalSyncStatus is filled from the nested struct that follows on the
            // stream.
            this.syncStatus = new GlobalSyncStatus();
            this.syncStatus.read(iprot);
            setSyncStatusIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3: // TRANSFERS_PENDING
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            // Reading the value and then raising its flag makes a received 0 distinguishable from
            // a field that never arrived.
            this.transfersPending = iprot.readI32();
            setTransfersPendingIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4: // PID
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.PID = iprot.readI32();
            setPIDIsSet(true);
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
    // validate runs before anything is written, so an invalid nested sync status fails the call
    // without putting a partial struct on the stream.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // A null reference field is left out of the stream entirely, and the reader then sees it as
    // unset.
    if (this.state != null) {
      oprot.writeFieldBegin(STATE_FIELD_DESC);
      oprot.writeI32(this.state.getValue());
      oprot.writeFieldEnd();
    }
    if (this.syncStatus != null) {
      oprot.writeFieldBegin(SYNC_STATUS_FIELD_DESC);
      this.syncStatus.write(oprot);
      oprot.writeFieldEnd();
    }
    // The ints are written whatever their set flags say, so a reader always sees both as set, with
    // 0 for a never-assigned value.
    oprot.writeFieldBegin(TRANSFERS_PENDING_FIELD_DESC);
    oprot.writeI32(this.transfersPending);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(PID_FIELD_DESC);
    oprot.writeI32(this.PID);
    oprot.writeFieldEnd();
    // The stop marker ends the struct and is what ends the field loop in read.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
    if (syncStatus != null) {
      // Only the nested sync status is checked; no field is enforced as present here.
      syncStatus.validate();
    }
  }

}
