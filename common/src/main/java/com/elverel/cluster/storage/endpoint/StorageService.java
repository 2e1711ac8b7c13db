package com.elverel.cluster.storage.endpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Thrift service of the Storage Server that reports the storage of the workers.
 */
public class StorageService {

  /**
   * The one remote call; it takes no arguments and answers with a list of results.
   */
  public interface Iface {

    public List<StorageServiceResult> getResult() throws org.apache.thrift.TException;

  }

  /**
   * Synchronous client; each call sends the request and blocks for the reply on the same protocol.
   */
  public static class Client extends org.apache.thrift.TServiceClient implements Iface {
    public Client(org.apache.thrift.protocol.TProtocol prot)
    {
      // Input and output share one protocol, as with a single transport used both ways.
      super(prot, prot);
    }

    public Client(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.protocol.TProtocol oprot) {
      super(iprot, oprot);
    }

    public List<StorageServiceResult> getResult() throws org.apache.thrift.TException
    {
      // A reply is read right after its request on the shared protocol, so calls on one Client
      // must not overlap between threads.
      send_getResult();
      return recv_getResult();
    }

    public void send_getResult() throws org.apache.thrift.TException
    {
      getResult_args args = new getResult_args();
      // The name must match the server's entry for this call, or the server cannot dispatch it.
      sendBase("getResult", args);
    }

    public List<StorageServiceResult> recv_getResult() throws org.apache.thrift.TException
    {
      getResult_result result = new getResult_result();
      // A reply sent as an exception message surfaces here as a TApplicationException.
      receiveBase(result, "getResult");
      // Only a null list counts as no result; an empty list is still returned as a success.
      if (result.isSetSuccess()) {
        return result.success;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getResult failed: unknown result");
    }

  }

  /**
   * Arguments of getResult, as sent on the wire.
   */
  public static class getResult_args implements org.apache.thrift.TBase<getResult_args, getResult_args._Fields>, java.io.Serializable, Cloneable, Comparable<getResult_args> {
    /**
     * The struct has no fields, so write emits only the stop marker.
     */
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getResult_args");



    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      /**
       * The lone semicolon ends an empty constant list; this enum has no values.
       */
      ;

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        switch(fieldId) {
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

    public getResult_args() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getResult_args(getResult_args other) {
    }

    public getResult_args deepCopy() {
      return new getResult_args(this);
    }

    @Override
    public void clear() {
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
    }

    public Object getFieldValue(_Fields field) {
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      // With no constants in _Fields, null is the only value a caller can pass, so the throw below
      // is never reached.
      if (field == null) {
        throw new IllegalArgumentException();
      }

      throw new IllegalStateException();
    }

    @Override
    public int compareTo(getResult_args other) {
      // Objects of different classes are ordered by class name.
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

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
        switch (schemeField.id) {
          default:
            // Every incoming field is skipped, so a peer sending extra arguments is still read
            // without error.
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
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
    }

  }

  /**
   * Reply of getResult, as read from the wire.
   */
  public static class getResult_result implements org.apache.thrift.TBase<getResult_result, getResult_result._Fields>, java.io.Serializable, Cloneable, Comparable<getResult_result> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getResult_result");

    /**
     * Id 0 is the slot for the call's return value.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.LIST, (short)0);

    /**
     * Null means no result; isSetSuccess tests exactly this.
     */
    public List<StorageServiceResult> success; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      SUCCESS((short)0, "success");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        switch(fieldId) {
          case 0: // SUCCESS
            return SUCCESS;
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

    public getResult_result() {
    }

    public getResult_result(
      List<StorageServiceResult> success)
    {
      this();
      this.success = success;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getResult_result(getResult_result other) {
      if (other.isSetSuccess()) {
        // Each element is copied through its own copy constructor, so the copy shares no result
        // objects with other.
        List<StorageServiceResult> __this__success = new ArrayList<StorageServiceResult>(other.success.size());
        for (StorageServiceResult other_element : other.success) {
          __this__success.add(new StorageServiceResult(other_element));
        }
        this.success = __this__success;
      }
    }

    public getResult_result deepCopy() {
      return new getResult_result(this);
    }

    @Override
    public void clear() {
      this.success = null;
    }

    public int getSuccessSize() {
      // A null list counts as size 0.
      return (this.success == null) ? 0 : this.success.size();
    }

    public List<StorageServiceResult> getSuccess() {
      return this.success;
    }

    public getResult_result setSuccess(List<StorageServiceResult> success) {
      this.success = success;
      return this;
    }

    public void unsetSuccess() {
      this.success = null;
    }

    /** Returns true if field success is set (has been assigned a value) and false otherwise */
    public boolean isSetSuccess() {
      return this.success != null;
    }

    /**
     * Passing true does nothing; only assigning a list marks the field as set.
     */
    public void setSuccessIsSet(boolean value) {
      if (!value) {
        this.success = null;
      }
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SUCCESS:
        if (value == null) {
          unsetSuccess();
        } else {
          setSuccess((List<StorageServiceResult>)value);
        }
        break;

      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SUCCESS:
        return getSuccess();

      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case SUCCESS:
        return isSetSuccess();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(getResult_result other) {
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

      // An unset list sorts before a set one, since false compares below true.
      lastComparison = Boolean.valueOf(isSetSuccess()).compareTo(other.isSetSuccess());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetSuccess()) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.success, other.success);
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
        switch (schemeField.id) {
          case 0: // SUCCESS
            // A wrong wire type is skipped and leaves success null, which recv_getResult then
            // reports as MISSING_RESULT.
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list0 = iprot.readListBegin();
                // Capacity comes from the declared size; elements are read one by one in wire
                // order.
                this.success = new ArrayList<StorageServiceResult>(_list0.size);
                StorageServiceResult _elem0;
                for (int _i0 = 0; _i0 < _list0.size; ++_i0)
                {
                  _elem0 = new StorageServiceResult();
                  _elem0.read(iprot);
                  this.success.add(_elem0);
                }
                iprot.readListEnd();
              }
              setSuccessIsSet(true);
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
      // A null list is left off the wire entirely.
      if (this.success != null) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        {
          // The element type and count go before the elements; the count must equal the number of
          // structs written next.
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, this.success.size()));
          for (StorageServiceResult _iter0 : this.success)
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

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
    }

  }

}
