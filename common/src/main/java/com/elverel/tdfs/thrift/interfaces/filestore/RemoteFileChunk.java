/*
 * Holds one transfer chunk as a Thrift struct with five numbered fields, and moves it to and from
 * a Thrift protocol through read and write. fileInfo and dataBuffer count as set when they are
 * non-null. The three numeric fields keep their set flags as bits of one byte: each setter sets
 * its bit, and clear resets every bit. The buffer setters and the copy constructor copy the bytes,
 * so the chunk does not share a buffer with the caller. isSet, getFieldValue, setFieldValue and
 * fieldForId all dispatch through the _Fields enum, which maps wire ids 1 to 5 to field names.
 */
package com.elverel.tdfs.thrift.interfaces.filestore;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One chunk of a file in transfer: where it goes in the file, how many bytes it holds and how many are left
 * after it (0 on the last chunk).
 */
public class RemoteFileChunk implements org.apache.thrift.TBase<RemoteFileChunk, RemoteFileChunk._Fields>, java.io.Serializable, Cloneable, Comparable<RemoteFileChunk> {
  /**
   * Struct name passed to writeStructBegin when a chunk is written.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("RemoteFileChunk");

  /**
   * Each descriptor pairs a field's wire id with its Thrift type. read checks each incoming field
   * against these same types before reading a value, and write emits these descriptors as field
   * headers.
   */
  private static final org.apache.thrift.protocol.TField FILE_INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("fileInfo", org.apache.thrift.protocol.TType.STRUCT, (short)1);
  private static final org.apache.thrift.protocol.TField LOCATION_IN_FILE_FIELD_DESC = new org.apache.thrift.protocol.TField("locationInFile", org.apache.thrift.protocol.TType.I64, (short)2);
  private static final org.apache.thrift.protocol.TField BYTES_LEFT_FIELD_DESC = new org.apache.thrift.protocol.TField("bytesLeft", org.apache.thrift.protocol.TType.I64, (short)3);
  private static final org.apache.thrift.protocol.TField BYTES_IN_BUFFER_FIELD_DESC = new org.apache.thrift.protocol.TField("bytesInBuffer", org.apache.thrift.protocol.TType.I32, (short)4);
  private static final org.apache.thrift.protocol.TField DATA_BUFFER_FIELD_DESC = new org.apache.thrift.protocol.TField("dataBuffer", org.apache.thrift.protocol.TType.STRING, (short)5);

  /**
   * Being object fields, fileInfo and dataBuffer are set exactly when non-null. The three
   * primitives cannot be null, so their set state lives in __isset_bitfield instead.
   */
  public FileInfo fileInfo; // required
  public long locationInFile; // required
  public long bytesLeft; // required
  public int bytesInBuffer; // required
  public ByteBuffer dataBuffer; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * These ids must agree with the field descriptors above and with the case labels in read and
     * findByThriftId.
     */
    FILE_INFO((short)1, "fileInfo"),
    LOCATION_IN_FILE((short)2, "locationInFile"),
    BYTES_LEFT((short)3, "bytesLeft"),
    BYTES_IN_BUFFER((short)4, "bytesInBuffer"),
    DATA_BUFFER((short)5, "dataBuffer");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Any id outside 1 to 5 yields null, and fieldForId passes that null on unchanged.
      switch(fieldId) {
        case 1: // FILE_INFO
          return FILE_INFO;
        case 2: // LOCATION_IN_FILE
          return LOCATION_IN_FILE;
        case 3: // BYTES_LEFT
          return BYTES_LEFT;
        case 4: // BYTES_IN_BUFFER
          return BYTES_IN_BUFFER;
        case 5: // DATA_BUFFER
          return DATA_BUFFER;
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
  private static final int __LOCATIONINFILE_ISSET_ID = 0;
  /**
   * Bit positions within __isset_bitfield. Three bits are used, which fits in the single byte.
   */
  private static final int __BYTESLEFT_ISSET_ID = 1;
  private static final int __BYTESINBUFFER_ISSET_ID = 2;
  /**
   * For example, after setLocationInFile and setBytesInBuffer, bits 0 and 2 are on and the byte is
   * 0b101, which is 5.
   */
  private byte __isset_bitfield = 0;

  public RemoteFileChunk() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RemoteFileChunk(RemoteFileChunk other) {
    // Copying the bit field carries the set flags of all three numeric fields. fileInfo goes
    // through its own copy constructor, so the copy does not share the nested struct with other.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetFileInfo()) {
      this.fileInfo = new FileInfo(other.fileInfo);
    }
    this.locationInFile = other.locationInFile;
    this.bytesLeft = other.bytesLeft;
    this.bytesInBuffer = other.bytesInBuffer;
    if (other.isSetDataBuffer()) {
      this.dataBuffer = org.apache.thrift.TBaseHelper.copyBinary(other.dataBuffer);
    }
  }

  public RemoteFileChunk deepCopy() {
    return new RemoteFileChunk(this);
  }

  @Override
  public void clear() {
    // Both the values and their flags are reset, so every isSet method reports false afterwards.
    this.fileInfo = null;
    setLocationInFileIsSet(false);
    this.locationInFile = 0;
    setBytesLeftIsSet(false);
    this.bytesLeft = 0;
    setBytesInBufferIsSet(false);
    this.bytesInBuffer = 0;
    this.dataBuffer = null;
  }

  public FileInfo getFileInfo() {
    return this.fileInfo;
  }

  public RemoteFileChunk setFileInfo(FileInfo fileInfo) {
    this.fileInfo = fileInfo;
    return this;
  }

  public void unsetFileInfo() {
    this.fileInfo = null;
  }

  /** Returns true if field fileInfo is set (has been assigned a value) and false otherwise */
  public boolean isSetFileInfo() {
    return this.fileInfo != null;
  }

  /**
   * Only false has an effect here. An object field is set whenever it is non-null, so passing true
   * leaves fileInfo unchanged.
   */
  public void setFileInfoIsSet(boolean value) {
    if (!value) {
      this.fileInfo = null;
    }
  }

  public long getLocationInFile() {
    return this.locationInFile;
  }

  /**
   * The setter also raises the flag, so isSetLocationInFile turns true even when the value is 0.
   */
  public RemoteFileChunk setLocationInFile(long locationInFile) {
    this.locationInFile = locationInFile;
    setLocationInFileIsSet(true);
    return this;
  }

  /**
   * This clears only the flag, not the stored value. write still sends the value, because write
   * does not check the flags.
   */
  public void unsetLocationInFile() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __LOCATIONINFILE_ISSET_ID);
  }

  /** Returns true if field locationInFile is set (has been assigned a value) and false otherwise */
  public boolean isSetLocationInFile() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __LOCATIONINFILE_ISSET_ID);
  }

  public void setLocationInFileIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __LOCATIONINFILE_ISSET_ID, value);
  }

  public long getBytesLeft() {
    return this.bytesLeft;
  }

  public RemoteFileChunk setBytesLeft(long bytesLeft) {
    this.bytesLeft = bytesLeft;
    setBytesLeftIsSet(true);
    return this;
  }

  public void unsetBytesLeft() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __BYTESLEFT_ISSET_ID);
  }

  /** Returns true if field bytesLeft is set (has been assigned a value) and false otherwise */
  public boolean isSetBytesLeft() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __BYTESLEFT_ISSET_ID);
  }

  public void setBytesLeftIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __BYTESLEFT_ISSET_ID, value);
  }

  public int getBytesInBuffer() {
    return this.bytesInBuffer;
  }

  public RemoteFileChunk setBytesInBuffer(int bytesInBuffer) {
    this.bytesInBuffer = bytesInBuffer;
    setBytesInBufferIsSet(true);
    return this;
  }

  public void unsetBytesInBuffer() {
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __BYTESINBUFFER_ISSET_ID);
  }

  /** Returns true if field bytesInBuffer is set (has been assigned a value) and false otherwise */
  public boolean isSetBytesInBuffer() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __BYTESINBUFFER_ISSET_ID);
  }

  public void setBytesInBufferIsSet(boolean value) {
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __BYTESINBUFFER_ISSET_ID, value);
  }

  public byte[] getDataBuffer() {
    // rightSize trims the stored buffer to its remaining bytes, and the result is stored again
    // through setDataBuffer. The array returned is the backing array of that stored buffer, and
    // the getter replaces the field each time it is called.
    setDataBuffer(org.apache.thrift.TBaseHelper.rightSize(dataBuffer));
    return dataBuffer == null ? null : dataBuffer.array();
  }

  /**
   * Returns a copy, so a caller moving its position or limit leaves the stored buffer untouched.
   */
  public ByteBuffer bufferForDataBuffer() {
    return org.apache.thrift.TBaseHelper.copyBinary(dataBuffer);
  }

  public RemoteFileChunk setDataBuffer(byte[] dataBuffer) {
    // Arrays.copyOf keeps later changes to the caller's array out of the chunk. A null argument
    // unsets the field.
    this.dataBuffer = dataBuffer == null ? (ByteBuffer)null : ByteBuffer.wrap(Arrays.copyOf(dataBuffer, dataBuffer.length));
    return this;
  }

  public RemoteFileChunk setDataBuffer(ByteBuffer dataBuffer) {
    this.dataBuffer = org.apache.thrift.TBaseHelper.copyBinary(dataBuffer);
    return this;
  }

  public void unsetDataBuffer() {
    this.dataBuffer = null;
  }

  /** Returns true if field dataBuffer is set (has been assigned a value) and false otherwise */
  public boolean isSetDataBuffer() {
    return this.dataBuffer != null;
  }

  public void setDataBufferIsSet(boolean value) {
    if (!value) {
      this.dataBuffer = null;
    }
  }

  /**
   * A non-null value must be the boxed type of the field, Long or Integer for the numeric fields,
   * or a cast fails with ClassCastException. A null value unsets the field.
   */
  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case FILE_INFO:
      if (value == null) {
        unsetFileInfo();
      } else {
        setFileInfo((FileInfo)value);
      }
      break;

    case LOCATION_IN_FILE:
      if (value == null) {
        unsetLocationInFile();
      } else {
        setLocationInFile((Long)value);
      }
      break;

    case BYTES_LEFT:
      if (value == null) {
        unsetBytesLeft();
      } else {
        setBytesLeft((Long)value);
      }
      break;

    case BYTES_IN_BUFFER:
      if (value == null) {
        unsetBytesInBuffer();
      } else {
        setBytesInBuffer((Integer)value);
      }
      break;

    case DATA_BUFFER:
      if (value == null) {
        unsetDataBuffer();
      } else {
        setDataBuffer((ByteBuffer)value);
      }
      break;

    }
  }

  /**
   * Numeric fields come back boxed. DATA_BUFFER returns a byte[] through getDataBuffer, so reading
   * it also replaces the stored buffer.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case FILE_INFO:
      return getFileInfo();

    case LOCATION_IN_FILE:
      return getLocationInFile();

    case BYTES_LEFT:
      return getBytesLeft();

    case BYTES_IN_BUFFER:
      return getBytesInBuffer();

    case DATA_BUFFER:
      return getDataBuffer();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected with IllegalArgumentException before the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case FILE_INFO:
      return isSetFileInfo();
    case LOCATION_IN_FILE:
      return isSetLocationInFile();
    case BYTES_LEFT:
      return isSetBytesLeft();
    case BYTES_IN_BUFFER:
      return isSetBytesInBuffer();
    case DATA_BUFFER:
      return isSetDataBuffer();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(RemoteFileChunk other) {
    // Chunks of different classes are ordered by class name alone.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in wire order, and the first difference decides. For each field, an
    // unset value sorts before a set one because false compares below true. Values are compared
    // only when both sides are set. For example, a chunk with locationInFile set to 0 sorts after
    // one with it unset, whatever their later fields hold.
    lastComparison = Boolean.valueOf(isSetFileInfo()).compareTo(other.isSetFileInfo());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFileInfo()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.fileInfo, other.fileInfo);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLocationInFile()).compareTo(other.isSetLocationInFile());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLocationInFile()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.locationInFile, other.locationInFile);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBytesLeft()).compareTo(other.isSetBytesLeft());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBytesLeft()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.bytesLeft, other.bytesLeft);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBytesInBuffer()).compareTo(other.isSetBytesInBuffer());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBytesInBuffer()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.bytesInBuffer, other.bytesInBuffer);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDataBuffer()).compareTo(other.isSetDataBuffer());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDataBuffer()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.dataBuffer, other.dataBuffer);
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
    // Fields are read until a STOP header, in whatever order they arrive. A field absent from the
    // input keeps the value the object already had.
    while (true)
    {
      schemeField = iprot.readFieldBegin();
      if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      switch (schemeField.id) {
        case 1: // FILE_INFO
          if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
            // A fresh FileInfo receives the nested read, so no value from an earlier fileInfo is
            // carried into it.
            this.fileInfo = new FileInfo();
            this.fileInfo.read(iprot);
            setFileInfoIsSet(true);
          } else { 
            // A field with the right id but the wrong wire type is skipped. Skipping consumes its
            // bytes, so the next field header lines up.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // LOCATION_IN_FILE
          if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
            this.locationInFile = iprot.readI64();
            setLocationInFileIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3: // BYTES_LEFT
          if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
            this.bytesLeft = iprot.readI64();
            setBytesLeftIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4: // BYTES_IN_BUFFER
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.bytesInBuffer = iprot.readI32();
            setBytesInBufferIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 5: // DATA_BUFFER
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            // The binary wire type is STRING, read here as a ByteBuffer.
            this.dataBuffer = iprot.readBinary();
            setDataBufferIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        // An unknown id is skipped rather than failing, so a struct carrying extra fields still
        // reads.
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
    // validate runs before any bytes go out, so a failing nested fileInfo throws before the struct
    // begins on the wire.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // The object fields are left out when null. The three numeric fields are always written, unset
    // ones included as their current value, which is 0 after clear.
    if (this.fileInfo != null) {
      oprot.writeFieldBegin(FILE_INFO_FIELD_DESC);
      this.fileInfo.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(LOCATION_IN_FILE_FIELD_DESC);
    oprot.writeI64(this.locationInFile);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(BYTES_LEFT_FIELD_DESC);
    oprot.writeI64(this.bytesLeft);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(BYTES_IN_BUFFER_FIELD_DESC);
    oprot.writeI32(this.bytesInBuffer);
    oprot.writeFieldEnd();
    if (this.dataBuffer != null) {
      oprot.writeFieldBegin(DATA_BUFFER_FIELD_DESC);
      oprot.writeBinary(this.dataBuffer);
      oprot.writeFieldEnd();
    }
    // The stop marker ends the struct and is what ends the loop in read.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * The only check here is that a non-null fileInfo validates. A null fileInfo or dataBuffer
   * passes.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
    if (fileInfo != null) {
      fileInfo.validate();
    }
  }

}
