/*
 * Carries a service failure both as a Java exception and as a Thrift struct with three fields: an
 * error category, an int domain error code and a message. The category and message count as set
 * when non-null, while the primitive code, which cannot be null, records set-ness in bit 0 of a
 * one-byte bitfield that the constructors, setters, clear and read keep up to date. write always
 * emits the code, set or not, and read maps the wire integer back to a category. compareTo, the
 * copy constructor and the generic accessors all follow these set rules.
 */
package com.elverel.services.thrift;

/**
 * Failure reported by a service: its category, a domain error code (0 when none) and a message.
 */
public class ServiceException extends org.apache.thrift.TException implements org.apache.thrift.TBase<ServiceException, ServiceException._Fields>, java.io.Serializable, Cloneable, Comparable<ServiceException> {
  /**
   * Name passed to writeStructBegin at the start of every write.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ServiceException");

  /**
   * The category and code travel as 32-bit ints and the message as a string; ids 1 to 3 must match
   * the cases in read and findByThriftId.
   */
  private static final org.apache.thrift.protocol.TField ERROR_CATEGORY_FIELD_DESC = new org.apache.thrift.protocol.TField("errorCategory", org.apache.thrift.protocol.TType.I32, (short)1);
  private static final org.apache.thrift.protocol.TField DOMAIN_ERROR_CODE_FIELD_DESC = new org.apache.thrift.protocol.TField("domainErrorCode", org.apache.thrift.protocol.TType.I32, (short)2);
  private static final org.apache.thrift.protocol.TField ERROR_MESSAGE_FIELD_DESC = new org.apache.thrift.protocol.TField("errorMessage", org.apache.thrift.protocol.TType.STRING, (short)3);

  /**
   * 
   * @see ErrorCategory
   */
  public ErrorCategory errorCategory; // required
  /**
   * Defaults to 0; whether 0 was assigned or is just the default can be told only from its isset
   * bit.
   */
  public int domainErrorCode; // required
  public String errorMessage; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    ERROR_CATEGORY((short)1, "errorCategory"),
    DOMAIN_ERROR_CODE((short)2, "domainErrorCode"),
    ERROR_MESSAGE((short)3, "errorMessage");

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps a wire field id to its constant; any other id gives null.
      switch(fieldId) {
        case 1: // ERROR_CATEGORY
          return ERROR_CATEGORY;
        case 2: // DOMAIN_ERROR_CODE
          return DOMAIN_ERROR_CODE;
        case 3: // ERROR_MESSAGE
          return ERROR_MESSAGE;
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
  private static final int __DOMAINERRORCODE_ISSET_ID = 0;
  /**
   * Bit 0, named by __DOMAINERRORCODE_ISSET_ID, records whether domainErrorCode was assigned; no
   * other bit is used.
   */
  private byte __isset_bitfield = 0;

  /**
   * Starts with every field unset: both references null and the code 0 with its bit clear.
   */
  public ServiceException() {
  }

  public ServiceException(
    ErrorCategory errorCategory,
    int domainErrorCode,
    String errorMessage)
  {
    this();
    this.errorCategory = errorCategory;
    this.domainErrorCode = domainErrorCode;
    // Needed because assigning a primitive leaves the bit clear; without it isSetDomainErrorCode
    // would report false and compareTo would treat the code as unset.
    setDomainErrorCodeIsSet(true);
    this.errorMessage = errorMessage;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ServiceException(ServiceException other) {
    // Copying the whole bitfield carries the code's set flag across; the enum and string are
    // shared by reference, since enum constants are single instances and strings cannot change.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetErrorCategory()) {
      this.errorCategory = other.errorCategory;
    }
    // The code is copied even when unset, so both the number and its flag match other.
    this.domainErrorCode = other.domainErrorCode;
    if (other.isSetErrorMessage()) {
      this.errorMessage = other.errorMessage;
    }
  }

  public ServiceException deepCopy() {
    return new ServiceException(this);
  }

  @Override
  public void clear() {
    this.errorCategory = null;
    // Clears the flag and zeroes the number, so a cleared object matches a new one.
    setDomainErrorCodeIsSet(false);
    this.domainErrorCode = 0;
    this.errorMessage = null;
  }

  /**
   * 
   * @see ErrorCategory
   */
  public ErrorCategory getErrorCategory() {
    return this.errorCategory;
  }

  /**
   * 
   * @see ErrorCategory
   */
  public ServiceException setErrorCategory(ErrorCategory errorCategory) {
    this.errorCategory = errorCategory;
    return this;
  }

  public void unsetErrorCategory() {
    this.errorCategory = null;
  }

  /** Returns true if field errorCategory is set (has been assigned a value) and false otherwise */
  public boolean isSetErrorCategory() {
    return this.errorCategory != null;
  }

  public void setErrorCategoryIsSet(boolean value) {
    if (!value) {
      this.errorCategory = null;
    }
  }

  public int getDomainErrorCode() {
    return this.domainErrorCode;
  }

  public ServiceException setDomainErrorCode(int domainErrorCode) {
    this.domainErrorCode = domainErrorCode;
    // Marking the bit is what makes a stored 0 count as a real value rather than the default.
    setDomainErrorCodeIsSet(true);
    return this;
  }

  public void unsetDomainErrorCode() {
    // Clears only the flag; the number stays. After setDomainErrorCode(42) then this,
    // getDomainErrorCode still returns 42 while isSetDomainErrorCode returns false.
    __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __DOMAINERRORCODE_ISSET_ID);
  }

  /** Returns true if field domainErrorCode is set (has been assigned a value) and false otherwise */
  public boolean isSetDomainErrorCode() {
    return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __DOMAINERRORCODE_ISSET_ID);
  }

  public void setDomainErrorCodeIsSet(boolean value) {
    // true turns bit 0 on and false turns it off; on a zero bitfield, true gives 1 and a later
    // false gives 0 again.
    __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __DOMAINERRORCODE_ISSET_ID, value);
  }

  public String getErrorMessage() {
    return this.errorMessage;
  }

  public ServiceException setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  public void unsetErrorMessage() {
    this.errorMessage = null;
  }

  /** Returns true if field errorMessage is set (has been assigned a value) and false otherwise */
  public boolean isSetErrorMessage() {
    return this.errorMessage != null;
  }

  public void setErrorMessageIsSet(boolean value) {
    if (!value) {
      this.errorMessage = null;
    }
  }

  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case ERROR_CATEGORY:
      if (value == null) {
        unsetErrorCategory();
      } else {
        setErrorCategory((ErrorCategory)value);
      }
      break;

    case DOMAIN_ERROR_CODE:
      if (value == null) {
        unsetDomainErrorCode();
      } else {
        // The Integer cast unboxes into the int setter, which also sets the flag; a value of any
        // other type throws ClassCastException.
        setDomainErrorCode((Integer)value);
      }
      break;

    case ERROR_MESSAGE:
      if (value == null) {
        unsetErrorMessage();
      } else {
        setErrorMessage((String)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case ERROR_CATEGORY:
      return getErrorCategory();

    case DOMAIN_ERROR_CODE:
      // The int is boxed to Integer and returned even when its flag is clear, 0 for a new object.
      return getDomainErrorCode();

    case ERROR_MESSAGE:
      return getErrorMessage();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case ERROR_CATEGORY:
      return isSetErrorCategory();
    case DOMAIN_ERROR_CODE:
      return isSetDomainErrorCode();
    case ERROR_MESSAGE:
      return isSetErrorMessage();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(ServiceException other) {
    // Objects of different runtime classes are ordered by class name.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Each field compares set-ness first, with unset before set, then value, and the first
    // difference decides; categories compare in declaration order, which here matches their wire
    // numbers 1 to 3.
    lastComparison = Boolean.valueOf(isSetErrorCategory()).compareTo(other.isSetErrorCategory());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetErrorCategory()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.errorCategory, other.errorCategory);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDomainErrorCode()).compareTo(other.isSetDomainErrorCode());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Two objects with the code unset tie on it even when their stored numbers differ, say 5 and 9
    // after unset.
    if (isSetDomainErrorCode()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.domainErrorCode, other.domainErrorCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetErrorMessage()).compareTo(other.isSetErrorMessage());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetErrorMessage()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.errorMessage, other.errorMessage);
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
      // Loops until the STOP marker; a field absent from the input keeps the value it had before
      // read was called.
      schemeField = iprot.readFieldBegin();
      if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
        break;
      }
      switch (schemeField.id) {
        case 1: // ERROR_CATEGORY
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            // findByValue returns null for any number other than 1, 2 or 3, so an unknown category
            // leaves errorCategory null and thus unset, even though setErrorCategoryIsSet(true)
            // runs next.
            this.errorCategory = ErrorCategory.findByValue(iprot.readI32());
            setErrorCategoryIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: // DOMAIN_ERROR_CODE
          if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
            this.domainErrorCode = iprot.readI32();
            // Reading a code marks it set, so a 0 read from the wire is kept apart from the
            // default 0.
            setDomainErrorCodeIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3: // ERROR_MESSAGE
          if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
            this.errorMessage = iprot.readString();
            setErrorMessageIsSet(true);
          } else { 
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          // Unknown ids, and known ids with a mismatched wire type above, are skipped so the
          // stream stays aligned on the next field.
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
    if (this.errorCategory != null) {
      oprot.writeFieldBegin(ERROR_CATEGORY_FIELD_DESC);
      // Writes the category's number from getValue, which read turns back into the same constant
      // through findByValue.
      oprot.writeI32(this.errorCategory.getValue());
      oprot.writeFieldEnd();
    }
    // The code is written on every call, set or not, so an unset code goes out as its stored
    // number and reads back marked as set.
    oprot.writeFieldBegin(DOMAIN_ERROR_CODE_FIELD_DESC);
    oprot.writeI32(this.domainErrorCode);
    oprot.writeFieldEnd();
    if (this.errorMessage != null) {
      oprot.writeFieldBegin(ERROR_MESSAGE_FIELD_DESC);
      oprot.writeString(this.errorMessage);
      oprot.writeFieldEnd();
    }
    // The STOP marker closes the field list; read's loop depends on it to end.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Has no checks, so the calls from read and write return without effect.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    // check for sub-struct validity
  }

}
