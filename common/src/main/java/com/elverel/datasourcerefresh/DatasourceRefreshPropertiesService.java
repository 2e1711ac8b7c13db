/*
 * Lets a caller run three remote calls, get, getList and update, over a Thrift protocol, and holds
 * the structs those calls send and receive. Client implements Iface: each call wraps its request
 * in an _args struct, writes it under the method's name, then blocks to read the matching _result
 * struct and returns its success or throws its ex. Each _args struct holds one request under wire
 * id 1, and each _result struct holds success under id 0 and ex under id 1. All six structs keep
 * null to mean "unset" and use that test in write, isSet, equals, hashCode and compareTo. read and
 * write on the two ends must agree on these ids and types.
 */
package com.elverel.datasourcerefresh;

import com.elverel.services.thrift.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Thrift service that keeps the refresh properties (refresh mode, remote agent, schedules) of data
 * sources refreshed by remote agents; Client calls it over a protocol.
 */
public class DatasourceRefreshPropertiesService {

  /**
   * The contract Client implements. Each method takes one request struct and returns one response
   * struct. A failure the service reports arrives as ServiceException, and a transport or protocol
   * failure arrives as TException.
   */
  public interface Iface {

    /**
     * Paired with get_args and get_result; the request travels as field 1, and the response comes
     * back as field 0.
     */
    public GetDatasourceRefreshPropertiesResponse get(GetDatasourceRefreshPropertiesRequest request) throws ServiceException, org.apache.thrift.TException;

    /**
     * Paired with getList_args and getList_result, with the same field ids as get.
     */
    public ListDatasourceRefreshPropertiesResponse getList(ListDatasourceRefreshPropertiesRequest request) throws ServiceException, org.apache.thrift.TException;

    /**
     * Paired with update_args and update_result, with the same field ids as get.
     */
    public UpdateDatasourceRefreshPropertiesResponse update(UpdateDatasourceRefreshPropertiesRequest request) throws ServiceException, org.apache.thrift.TException;

  }

  /**
   * Runs each call synchronously: the method returns only once the answer has been read or an
   * exception thrown.
   */
  public static class Client extends org.apache.thrift.TServiceClient implements Iface {

    public Client(org.apache.thrift.protocol.TProtocol prot) {
      // The same protocol is passed as both input and output, so requests and answers go over the
      // one transport behind it.
      super(prot, prot);
    }

    /**
     * Sends the request and waits for the answer; a service failure comes back as ServiceException.
     */
    public GetDatasourceRefreshPropertiesResponse get(GetDatasourceRefreshPropertiesRequest request) throws ServiceException, org.apache.thrift.TException {
      // The args struct is built for each call and dropped afterwards. Only its request field is
      // filled.
      get_args args = new get_args();
      // setRequest stores the caller's object as it is, so the request is written exactly as the
      // caller holds it at the time of sending.
      args.setRequest(request);
      // The message name "get" is what the other end dispatches on. It must match the name in the
      // service definition, or the call is not found there.
      sendBase("get", args);
      get_result result = new get_result();
      // receiveBase reads the reply into result. A reply of the exception message type, such as an
      // unknown method on the server, is thrown there as TApplicationException before any field
      // here is looked at.
      receiveBase(result, "get");
      // Success is checked first, so if a reply carried both fields, the response would be
      // returned and ex ignored.
      if (result.success != null) {
        return result.success;
      }
      // The service's declared failure, read from field 1, is rethrown to the caller as it came.
      if (result.ex != null) {
        throw result.ex;
      }
      // Reached when the reply set neither field, for example an empty struct. The caller then
      // gets MISSING_RESULT rather than a null response.
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT,
          "get failed: unknown result");
    }

    /**
     * Sends the request and waits for the answer; a service failure comes back as ServiceException.
     */
    public ListDatasourceRefreshPropertiesResponse getList(ListDatasourceRefreshPropertiesRequest request) throws ServiceException, org.apache.thrift.TException {
      // Same path as get: a fresh args struct holding the caller's request, sent under the name
      // "getList".
      getList_args args = new getList_args();
      args.setRequest(request);
      // The name "getList" must match the service definition on the other end, and receiveBase
      // checks the reply against it.
      sendBase("getList", args);
      getList_result result = new getList_result();
      receiveBase(result, "getList");
      // Success wins over ex when both are present.
      if (result.success != null) {
        return result.success;
      }
      if (result.ex != null) {
        // A ServiceException from the service is rethrown unchanged.
        throw result.ex;
      }
      // Neither field set in the reply gives MISSING_RESULT naming getList.
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT,
          "getList failed: unknown result");
    }

    /**
     * Sends the request and waits for the answer; a service failure comes back as ServiceException.
     */
    public UpdateDatasourceRefreshPropertiesResponse update(UpdateDatasourceRefreshPropertiesRequest request) throws ServiceException, org.apache.thrift.TException {
      // Same path as get, under the name "update". The request object is sent as the caller holds
      // it.
      update_args args = new update_args();
      args.setRequest(request);
      // The name "update" must match the service definition on the other end.
      sendBase("update", args);
      update_result result = new update_result();
      receiveBase(result, "update");
      // Success is checked before ex, as in the other two calls.
      if (result.success != null) {
        return result.success;
      }
      if (result.ex != null) {
        // The service's declared failure comes back from field 1 and is rethrown.
        throw result.ex;
      }
      // An answer with neither field set ends in MISSING_RESULT naming update.
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT,
          "update failed: unknown result");
    }
  }

  /**
   * Arguments of get.
   */
  public static class get_args implements org.apache.thrift.TBase<get_args, get_args._Fields>, java.io.Serializable, Cloneable {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("get_args");

    /**
     * Wire id 1 and type STRUCT here must match _Fields.REQUEST and case 1 in read. Changing
     * either breaks reading by a peer built from the same definition.
     */
    private static final org.apache.thrift.protocol.TField REQUEST_FIELD_DESC = new org.apache.thrift.protocol.TField("request", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    /**
     * Null means unset: write then omits the field and isSet reports false.
     */
    private GetDatasourceRefreshPropertiesRequest request;

    /** The set of fields this struct contains, with their wire ids. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      /**
       * The id given here is the one findByThriftId matches and getThriftFieldId reports.
       */
      REQUEST((short)1, "request");

      private final short _thriftId;
      private final String _fieldName;

      _Fields(short thriftId, String fieldName) {
        _thriftId = thriftId;
        _fieldName = fieldName;
      }

      /** @return the field with this wire id, or null when the id is unknown */
      public static _Fields findByThriftId(int fieldId) {
        // A linear scan over the constants. An id not listed gives null, which fieldForId passes
        // on unchanged.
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

    /**
     * Leaves request null. read fills it from the wire.
     */
    public get_args() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public get_args(get_args other) {
      // A null request stays null in the copy. Otherwise the copy gets its own deep copy, so
      // changing one struct's request does not change the other's.
      if (other.request != null) {
        this.request = (GetDatasourceRefreshPropertiesRequest) other.request.deepCopy();
      }
    }

    public get_args deepCopy() {
      return new get_args(this);
    }

    /**
     * Returns the struct to its freshly built state: request unset.
     */
    public void clear() {
      this.request = null;
    }

    /**
     * Returns this so calls can be chained. Passing null unsets the field.
     */
    public get_args setRequest(GetDatasourceRefreshPropertiesRequest request) {
      this.request = request;
      return this;
    }

    /**
     * The value is cast to the request type, so a value of another type throws ClassCastException;
     * null unsets the field.
     */
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case REQUEST:
        this.request = (GetDatasourceRefreshPropertiesRequest) value;
        break;
      }
    }

    /**
     * Returns the field as stored, null when unset, without copying it.
     */
    public Object getFieldValue(_Fields field) {
      switch (field) {
      case REQUEST:
        return request;
      }
      throw new IllegalStateException();
    }

    /** Returns true if the field has been assigned a value. */
    public boolean isSet(_Fields field) {
      // The same null test that write uses to decide whether to send the field.
      switch (field) {
      case REQUEST:
        return this.request != null;
      }
      throw new IllegalStateException();
    }

    public _Fields fieldForId(int fieldId) {
      return _Fields.findByThriftId(fieldId);
    }

    @Override
    public boolean equals(Object that) {
      // instanceof is false for null, so equals(null) returns false.
      if (!(that instanceof get_args)) {
        return false;
      }
      get_args other = (get_args) that;
      // Two structs are equal when the same fields are set and each set field's values are equal.
      // Two unset fields count as equal.
      for (_Fields field : _Fields.values()) {
        if (isSet(field) != other.isSet(field)) {
          return false;
        }
        if (isSet(field) && !getFieldValue(field).equals(other.getFieldValue(field))) {
          return false;
        }
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Builds a list of each field's set flag followed by its value if set. An unset request
      // gives [false] and a set one gives [true, request], so equal structs build equal lists and
      // equal hash codes.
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
    public int compareTo(get_args other) {
      int lastComparison = 0;
      // Boolean orders false before true. If this request is unset and the other's is set, the
      // result is negative, so this struct sorts first.
      lastComparison = Boolean.valueOf(this.request != null).compareTo(other.request != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.request != null) {
        // Reached only when both are set, and delegates to the request's own ordering.
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.request, other.request);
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
      // Fields may arrive in any order. The loop runs until the STOP marker that write puts at the
      // end.
      iprot.readStructBegin();
      while (true) {
        org.apache.thrift.protocol.TField field = iprot.readFieldBegin();
        // STOP carries no id or value, so the loop leaves before the switch and before
        // readFieldEnd.
        if (field.type == org.apache.thrift.protocol.TType.STOP) {
          break;
        }
        switch (field.id) {
        case 1: // REQUEST
          // A field with id 1 but a type other than STRUCT is not read as the request. It is
          // skipped and the request stays as it was.
          if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.request = new GetDatasourceRefreshPropertiesRequest();
            this.request.read(iprot);
          } else {
            // skip consumes the whole value by its declared type, so the next readFieldBegin
            // starts at a field boundary.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          // Unknown ids are skipped, so a peer that sends extra fields can still be read.
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        // Closes each field the loop handled, including skipped ones, keeping begin and end calls
        // paired.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    /**
     * Writes the set fields only, each with its id and type.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
      // An unset request writes an empty struct, just the struct start, STOP and struct end.
      oprot.writeStructBegin(STRUCT_DESC);
      if (this.request != null) {
        oprot.writeFieldBegin(REQUEST_FIELD_DESC);
        this.request.write(oprot);
        oprot.writeFieldEnd();
      }
      // This STOP is what ends the loop in read on the other end.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  /**
   * Answer of get: the response, or the service's failure.
   */
  public static class get_result implements org.apache.thrift.TBase<get_result, get_result._Fields>, java.io.Serializable, Cloneable {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("get_result");

    /**
     * Success uses id 0 and ex uses id 1. read and _Fields use the same ids.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, (short)0);
    private static final org.apache.thrift.protocol.TField EX_FIELD_DESC = new org.apache.thrift.protocol.TField("ex", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    /**
     * Holds the service's response when the call succeeded. Client tests it before ex.
     */
    private GetDatasourceRefreshPropertiesResponse success;
    /**
     * Holds the service's declared failure. Client throws it when success is null.
     */
    private ServiceException ex;

    /** The set of fields this struct contains, with their wire ids. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      /**
       * Ids here match SUCCESS_FIELD_DESC and EX_FIELD_DESC.
       */
      SUCCESS((short)0, "success"),
      EX((short)1, "ex");

      private final short _thriftId;
      private final String _fieldName;

      _Fields(short thriftId, String fieldName) {
        _thriftId = thriftId;
        _fieldName = fieldName;
      }

      /** @return the field with this wire id, or null when the id is unknown */
      public static _Fields findByThriftId(int fieldId) {
        // Scans both constants. Any id other than 0 or 1 gives null.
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

    public get_result() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public get_result(get_result other) {
      // Each field is copied on its own. A null field stays null, and a set one gets its own deep
      // copy.
      if (other.success != null) {
        this.success = (GetDatasourceRefreshPropertiesResponse) other.success.deepCopy();
      }
      if (other.ex != null) {
        // The exception is copied through its deepCopy and cast back, so the copy holds a separate
        // exception object.
        this.ex = (ServiceException) other.ex.deepCopy();
      }
    }

    public get_result deepCopy() {
      return new get_result(this);
    }

    /**
     * Unsets both fields. A struct cleared this way and handed to Client would end in
     * MISSING_RESULT.
     */
    public void clear() {
      this.success = null;
      this.ex = null;
    }

    /**
     * Casts to the field's type, so a value of the wrong type throws ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SUCCESS:
        this.success = (GetDatasourceRefreshPropertiesResponse) value;
        break;
      case EX:
        this.ex = (ServiceException) value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SUCCESS:
        return success;
      case EX:
        return ex;
      }
      throw new IllegalStateException();
    }

    /** Returns true if the field has been assigned a value. */
    public boolean isSet(_Fields field) {
      switch (field) {
      case SUCCESS:
        return this.success != null;
      case EX:
        return this.ex != null;
      }
      throw new IllegalStateException();
    }

    public _Fields fieldForId(int fieldId) {
      return _Fields.findByThriftId(fieldId);
    }

    @Override
    public boolean equals(Object that) {
      if (!(that instanceof get_result)) {
        return false;
      }
      get_result other = (get_result) that;
      // Walks SUCCESS then EX. Any difference in set state or value makes the structs unequal.
      for (_Fields field : _Fields.values()) {
        if (isSet(field) != other.isSet(field)) {
          return false;
        }
        if (isSet(field) && !getFieldValue(field).equals(other.getFieldValue(field))) {
          return false;
        }
      }
      return true;
    }

    @Override
    public int hashCode() {
      // For success set and ex unset, the list is [true, success, false].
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
    public int compareTo(get_result other) {
      int lastComparison = 0;
      // Success is compared first. Ex decides only when the success fields tie.
      lastComparison = Boolean.valueOf(this.success != null).compareTo(other.success != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.success != null) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.success, other.success);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      // Unset ex sorts before set ex, as with success.
      lastComparison = Boolean.valueOf(this.ex != null).compareTo(other.ex != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.ex != null) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.ex, other.ex);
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
        // Id 0 fills success and id 1 fills ex. Each is read only when the wire type is STRUCT.
        switch (field.id) {
        case 0: // SUCCESS
          if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
            // A fresh response is built and filled from the stream, replacing any earlier value.
            this.success = new GetDatasourceRefreshPropertiesResponse();
            this.success.read(iprot);
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 1: // EX
          if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
            // The failure is read like any struct. Client then throws it.
            this.ex = new ServiceException();
            this.ex.read(iprot);
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          // Any other id is skipped by its type, keeping the stream aligned.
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
      // Only set fields are written. A struct with both fields unset sends just STOP, which Client
      // turns into MISSING_RESULT.
      if (this.success != null) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.success.write(oprot);
        oprot.writeFieldEnd();
      }
      // Ex is written after success. Since read accepts any order, the order here only fixes the
      // bytes sent.
      if (this.ex != null) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  /**
   * Arguments of getList.
   */
  public static class getList_args implements org.apache.thrift.TBase<getList_args, getList_args._Fields>, java.io.Serializable, Cloneable {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getList_args");

    /**
     * Id 1, type STRUCT, matched by _Fields.REQUEST and case 1 in read.
     */
    private static final org.apache.thrift.protocol.TField REQUEST_FIELD_DESC = new org.apache.thrift.protocol.TField("request", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    /**
     * Null means unset, as in get_args.
     */
    private ListDatasourceRefreshPropertiesRequest request;

    /** The set of fields this struct contains, with their wire ids. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      REQUEST((short)1, "request");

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

    public getList_args() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getList_args(getList_args other) {
      // A null request stays null, and a set one is deep-copied, so the two structs do not share
      // it.
      if (other.request != null) {
        this.request = (ListDatasourceRefreshPropertiesRequest) other.request.deepCopy();
      }
    }

    public getList_args deepCopy() {
      return new getList_args(this);
    }

    public void clear() {
      this.request = null;
    }

    /**
     * Returns this for chaining, storing the reference without copying it.
     */
    public getList_args setRequest(ListDatasourceRefreshPropertiesRequest request) {
      this.request = request;
      return this;
    }

    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case REQUEST:
        this.request = (ListDatasourceRefreshPropertiesRequest) value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case REQUEST:
        return request;
      }
      throw new IllegalStateException();
    }

    /** Returns true if the field has been assigned a value. */
    public boolean isSet(_Fields field) {
      switch (field) {
      case REQUEST:
        return this.request != null;
      }
      throw new IllegalStateException();
    }

    public _Fields fieldForId(int fieldId) {
      return _Fields.findByThriftId(fieldId);
    }

    @Override
    public boolean equals(Object that) {
      if (!(that instanceof getList_args)) {
        return false;
      }
      getList_args other = (getList_args) that;
      // Equal when the same fields are set and the set values are equal.
      for (_Fields field : _Fields.values()) {
        if (isSet(field) != other.isSet(field)) {
          return false;
        }
        if (isSet(field) && !getFieldValue(field).equals(other.getFieldValue(field))) {
          return false;
        }
      }
      return true;
    }

    @Override
    public int hashCode() {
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
    public int compareTo(getList_args other) {
      int lastComparison = 0;
      // An unset request sorts before a set one. The request's own ordering decides only when both
      // are set.
      lastComparison = Boolean.valueOf(this.request != null).compareTo(other.request != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.request != null) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.request, other.request);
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
        // Only id 1 with type STRUCT fills the request. Everything else is skipped by type.
        switch (field.id) {
        case 1: // REQUEST
          if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.request = new ListDatasourceRefreshPropertiesRequest();
            this.request.read(iprot);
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
      // An unset request is left out, and the peer's read sees only STOP.
      if (this.request != null) {
        oprot.writeFieldBegin(REQUEST_FIELD_DESC);
        this.request.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  /**
   * Answer of getList: the response, or the service's failure.
   */
  public static class getList_result implements org.apache.thrift.TBase<getList_result, getList_result._Fields>, java.io.Serializable, Cloneable {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getList_result");

    /**
     * Success id 0 and ex id 1, matching _Fields and read.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, (short)0);
    private static final org.apache.thrift.protocol.TField EX_FIELD_DESC = new org.apache.thrift.protocol.TField("ex", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    private ListDatasourceRefreshPropertiesResponse success;
    private ServiceException ex;

    /** The set of fields this struct contains, with their wire ids. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      SUCCESS((short)0, "success"),
      EX((short)1, "ex");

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

    public getList_result() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getList_result(getList_result other) {
      // Both fields are deep-copied when set, so copy and original share neither.
      if (other.success != null) {
        this.success = (ListDatasourceRefreshPropertiesResponse) other.success.deepCopy();
      }
      if (other.ex != null) {
        this.ex = (ServiceException) other.ex.deepCopy();
      }
    }

    public getList_result deepCopy() {
      return new getList_result(this);
    }

    public void clear() {
      this.success = null;
      this.ex = null;
    }

    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SUCCESS:
        this.success = (ListDatasourceRefreshPropertiesResponse) value;
        break;
      case EX:
        this.ex = (ServiceException) value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SUCCESS:
        return success;
      case EX:
        return ex;
      }
      throw new IllegalStateException();
    }

    /** Returns true if the field has been assigned a value. */
    public boolean isSet(_Fields field) {
      switch (field) {
      case SUCCESS:
        return this.success != null;
      case EX:
        return this.ex != null;
      }
      throw new IllegalStateException();
    }

    public _Fields fieldForId(int fieldId) {
      return _Fields.findByThriftId(fieldId);
    }

    @Override
    public boolean equals(Object that) {
      if (!(that instanceof getList_result)) {
        return false;
      }
      getList_result other = (getList_result) that;
      for (_Fields field : _Fields.values()) {
        if (isSet(field) != other.isSet(field)) {
          return false;
        }
        if (isSet(field) && !getFieldValue(field).equals(other.getFieldValue(field))) {
          return false;
        }
      }
      return true;
    }

    @Override
    public int hashCode() {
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
    public int compareTo(getList_result other) {
      int lastComparison = 0;
      // Success is ordered first, then ex, with unset sorting before set.
      lastComparison = Boolean.valueOf(this.success != null).compareTo(other.success != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.success != null) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.success, other.success);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = Boolean.valueOf(this.ex != null).compareTo(other.ex != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.ex != null) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.ex, other.ex);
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
        // The same dispatch as get_result, building a ListDatasourceRefreshPropertiesResponse for
        // id 0.
        switch (field.id) {
        case 0: // SUCCESS
          if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.success = new ListDatasourceRefreshPropertiesResponse();
            this.success.read(iprot);
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 1: // EX
          if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.ex = new ServiceException();
            this.ex.read(iprot);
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
      // Writes success then ex, each only when set, then STOP.
      if (this.success != null) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.success.write(oprot);
        oprot.writeFieldEnd();
      }
      if (this.ex != null) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  /**
   * Arguments of update.
   */
  public static class update_args implements org.apache.thrift.TBase<update_args, update_args._Fields>, java.io.Serializable, Cloneable {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("update_args");

    /**
     * Id 1, type STRUCT, matched by _Fields.REQUEST and case 1 in read.
     */
    private static final org.apache.thrift.protocol.TField REQUEST_FIELD_DESC = new org.apache.thrift.protocol.TField("request", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    private UpdateDatasourceRefreshPropertiesRequest request;

    /** The set of fields this struct contains, with their wire ids. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      REQUEST((short)1, "request");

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

    public update_args() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public update_args(update_args other) {
      // A deep copy of the request, so the copy does not share it with the original.
      if (other.request != null) {
        this.request = (UpdateDatasourceRefreshPropertiesRequest) other.request.deepCopy();
      }
    }

    public update_args deepCopy() {
      return new update_args(this);
    }

    public void clear() {
      this.request = null;
    }

    /**
     * Stores the reference as given and returns this for chaining.
     */
    public update_args setRequest(UpdateDatasourceRefreshPropertiesRequest request) {
      this.request = request;
      return this;
    }

    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case REQUEST:
        this.request = (UpdateDatasourceRefreshPropertiesRequest) value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case REQUEST:
        return request;
      }
      throw new IllegalStateException();
    }

    /** Returns true if the field has been assigned a value. */
    public boolean isSet(_Fields field) {
      switch (field) {
      case REQUEST:
        return this.request != null;
      }
      throw new IllegalStateException();
    }

    public _Fields fieldForId(int fieldId) {
      return _Fields.findByThriftId(fieldId);
    }

    @Override
    public boolean equals(Object that) {
      if (!(that instanceof update_args)) {
        return false;
      }
      update_args other = (update_args) that;
      for (_Fields field : _Fields.values()) {
        if (isSet(field) != other.isSet(field)) {
          return false;
        }
        if (isSet(field) && !getFieldValue(field).equals(other.getFieldValue(field))) {
          return false;
        }
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Set flags and set values go into one list, whose hash is returned, so equal structs give
      // equal hashes.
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
    public int compareTo(update_args other) {
      int lastComparison = 0;
      // Unset sorts before set; when both are set, the request's own ordering decides.
      lastComparison = Boolean.valueOf(this.request != null).compareTo(other.request != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.request != null) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.request, other.request);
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
        // Only id 1 with type STRUCT is read as the request. Other fields and types are skipped so
        // reading stays aligned.
        switch (field.id) {
        case 1: // REQUEST
          if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.request = new UpdateDatasourceRefreshPropertiesRequest();
            this.request.read(iprot);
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
      // An unset request is omitted, leaving an empty struct on the wire.
      if (this.request != null) {
        oprot.writeFieldBegin(REQUEST_FIELD_DESC);
        this.request.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  /**
   * Answer of update: the response, or the service's failure.
   */
  public static class update_result implements org.apache.thrift.TBase<update_result, update_result._Fields>, java.io.Serializable, Cloneable {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("update_result");

    /**
     * Success id 0 and ex id 1, the same layout as the other two result structs.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, (short)0);
    private static final org.apache.thrift.protocol.TField EX_FIELD_DESC = new org.apache.thrift.protocol.TField("ex", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    private UpdateDatasourceRefreshPropertiesResponse success;
    private ServiceException ex;

    /** The set of fields this struct contains, with their wire ids. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      SUCCESS((short)0, "success"),
      EX((short)1, "ex");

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

    public update_result() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public update_result(update_result other) {
      // Each set field is deep-copied. Unset fields stay null.
      if (other.success != null) {
        this.success = (UpdateDatasourceRefreshPropertiesResponse) other.success.deepCopy();
      }
      if (other.ex != null) {
        this.ex = (ServiceException) other.ex.deepCopy();
      }
    }

    public update_result deepCopy() {
      return new update_result(this);
    }

    public void clear() {
      this.success = null;
      this.ex = null;
    }

    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SUCCESS:
        this.success = (UpdateDatasourceRefreshPropertiesResponse) value;
        break;
      case EX:
        this.ex = (ServiceException) value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SUCCESS:
        return success;
      case EX:
        return ex;
      }
      throw new IllegalStateException();
    }

    /** Returns true if the field has been assigned a value. */
    public boolean isSet(_Fields field) {
      switch (field) {
      case SUCCESS:
        return this.success != null;
      case EX:
        return this.ex != null;
      }
      throw new IllegalStateException();
    }

    public _Fields fieldForId(int fieldId) {
      return _Fields.findByThriftId(fieldId);
    }

    @Override
    public boolean equals(Object that) {
      if (!(that instanceof update_result)) {
        return false;
      }
      update_result other = (update_result) that;
      for (_Fields field : _Fields.values()) {
        if (isSet(field) != other.isSet(field)) {
          return false;
        }
        // Set state and value must match field by field for equality.
        if (isSet(field) && !getFieldValue(field).equals(other.getFieldValue(field))) {
          return false;
        }
      }
      return true;
    }

    @Override
    public int hashCode() {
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
    public int compareTo(update_result other) {
      int lastComparison = 0;
      // Success decides the order first. Ex is compared only when the success fields tie.
      lastComparison = Boolean.valueOf(this.success != null).compareTo(other.success != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.success != null) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.success, other.success);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = Boolean.valueOf(this.ex != null).compareTo(other.ex != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.ex != null) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.ex, other.ex);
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
        // Id 0 builds an UpdateDatasourceRefreshPropertiesResponse, and id 1 builds a
        // ServiceException. Mismatched types and unknown ids are skipped.
        switch (field.id) {
        case 0: // SUCCESS
          if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.success = new UpdateDatasourceRefreshPropertiesResponse();
            this.success.read(iprot);
          } else {
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 1: // EX
          if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
            this.ex = new ServiceException();
            this.ex.read(iprot);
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
      // Only set fields are written, success before ex. The closing STOP ends the peer's read
      // loop.
      if (this.success != null) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.success.write(oprot);
        oprot.writeFieldEnd();
      }
      if (this.ex != null) {
        oprot.writeFieldBegin(EX_FIELD_DESC);
        this.ex.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }
}
