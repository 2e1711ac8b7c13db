/*
 * Client-side stubs and wire structs for two remote calls, getList and remove, each taking one
 * request struct and answering with one response struct or a ServiceException. A call goes through
 * Client, which puts the request into an args struct under field id 1 and writes it with sendBase.
 * It then reads the reply into a result struct with receiveBase and unpacks it. Each result struct
 * holds the response under field id 0 and the exception under field id 1, and the recv methods
 * check them in that order. All four structs read their fields until a STOP marker, skip ids and
 * wire types they do not expect, and call validate both after reading and before writing.
 */
package com.elverel.remoteagents;

/**
 * Thrift service that keeps the remote agents.
 */
public class RemoteAgentService {

  /**
   * The two calls, seen from either side of the connection. ServiceException is the error carried
   * back in a result struct's ex field. TException covers protocol, transport and application
   * failures raised by the library.
   */
  public interface Iface {

    public ListAgentsResponse getList(ListAgentsRequest request) throws com.elverel.services.thrift.ServiceException, org.apache.thrift.TException;

    public RemoveAgentResponse remove(RemoveAgentRequest request) throws com.elverel.services.thrift.ServiceException, org.apache.thrift.TException;

  }

  /**
   * Synchronous client; each call sends the request and blocks for the reply on the same protocol.
   */
  public static class Client extends org.apache.thrift.TServiceClient implements Iface {
    /**
     * The same protocol object serves both directions, so requests are written to and replies read
     * from one underlying transport.
     */
    public Client(org.apache.thrift.protocol.TProtocol prot)
    {
      super(prot, prot);
    }

    /**
     * Separate input and output protocols, for setups where replies come from a different stream
     * than the one requests go to.
     */
    public Client(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.protocol.TProtocol oprot) {
      super(iprot, oprot);
    }

    /**
     * Writes the request and then reads the reply on the same protocols before returning. Because
     * of this, one Client carries one call at a time, and the reply it reads is taken to belong to
     * the request just written.
     */
    public ListAgentsResponse getList(ListAgentsRequest request) throws com.elverel.services.thrift.ServiceException, org.apache.thrift.TException
    {
      send_getList(request);
      return recv_getList();
    }

    /**
     * Wraps the request as field 1 of getList_args and sends it under the method name getList. The
     * name and the field id must match what the receiving side expects, or it will not find the
     * call or the argument. A null request is sent as an empty args struct, because write leaves
     * out null fields.
     */
    public void send_getList(ListAgentsRequest request) throws org.apache.thrift.TException
    {
      getList_args args = new getList_args();
      args.setRequest(request);
      sendBase("getList", args);
    }

    /**
     * receiveBase throws TApplicationException itself when the peer answers with an exception
     * message or a mismatched sequence id. Otherwise it fills the result struct. The success field
     * is checked first, so a reply that carries both fields returns the response and drops ex.
     */
    public ListAgentsResponse recv_getList() throws com.elverel.services.thrift.ServiceException, org.apache.thrift.TException
    {
      getList_result result = new getList_result();
      receiveBase(result, "getList");
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.ex != null) {
        throw result.ex;
      }
      // Reached when the reply had neither field 0 nor field 1 as a struct. For example, a reply
      // whose field 0 arrives with a non-struct type is skipped by read and ends up here with
      // MISSING_RESULT.
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getList failed: unknown result");
    }

    /**
     * Same blocking send-then-receive pairing as getList, but carrying a RemoveAgentRequest under
     * the method name remove.
     */
    public RemoveAgentResponse remove(RemoveAgentRequest request) throws com.elverel.services.thrift.ServiceException, org.apache.thrift.TException
    {
      send_remove(request);
      return recv_remove();
    }

    /**
     * The request goes in field 1 of remove_args. The method name remove is what the peer
     * dispatches on and what receiveBase expects back.
     */
    public void send_remove(RemoveAgentRequest request) throws org.apache.thrift.TException
    {
      remove_args args = new remove_args();
      args.setRequest(request);
      sendBase("remove", args);
    }

    /**
     * Checks the response first, then the ServiceException, and throws MISSING_RESULT when the
     * reply carried neither one as a struct.
     */
    public RemoveAgentResponse recv_remove() throws com.elverel.services.thrift.ServiceException, org.apache.thrift.TException
    {
      remove_result result = new remove_result();
      receiveBase(result, "remove");
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.ex != null) {
        throw result.ex;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "remove failed: unknown result");
    }

  }

  /**
   * Arguments of getList, as sent on the wire.
   */
  public static class getList_args implements org.apache.thrift.TBase<getList_args, getList_args._Fields>, java.io.Serializable, Cloneable, Comparable<getList_args> {
    /**
     * Descriptor passed to writeStructBegin; the read path does not check the struct name it gets
     * back.
     */
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getList_args");

    /**
     * Field id 1 with wire type STRUCT. read accepts the request only when both the id and the
     * type match this descriptor.
     */
    private static final org.apache.thrift.protocol.TField REQUEST_FIELD_DESC = new org.apache.thrift.protocol.TField("request", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    /**
     * May be null despite the marker: write then leaves the field out, and validate does not
     * reject it.
     */
    public ListAgentsRequest request; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      REQUEST((short)1, "request");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        // Turns a wire field id into its constant. Any id other than 1 gives null, which
        // fieldForId passes on to its caller unchanged.
        switch(fieldId) {
          case 1: // REQUEST
            return REQUEST;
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

    /**
     * Leaves request null; read fills it from the wire.
     */
    public getList_args() {
    }

    /**
     * Stores the given reference without copying it, so later changes to that request object show
     * through this struct.
     */
    public getList_args(
      ListAgentsRequest request)
    {
      this();
      this.request = request;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getList_args(getList_args other) {
      // Copies the request through the ListAgentsRequest copy constructor only when it is set. An
      // unset request stays null in the copy instead of failing on a null argument.
      if (other.isSetRequest()) {
        this.request = new ListAgentsRequest(other.request);
      }
    }

    public getList_args deepCopy() {
      return new getList_args(this);
    }

    @Override
    public void clear() {
      this.request = null;
    }

    public ListAgentsRequest getRequest() {
      return this.request;
    }

    /**
     * Returns this so calls can be chained; send_getList uses it to fill fresh args.
     */
    public getList_args setRequest(ListAgentsRequest request) {
      this.request = request;
      return this;
    }

    public void unsetRequest() {
      this.request = null;
    }

    /** Returns true if field request is set (has been assigned a value) and false otherwise */
    public boolean isSetRequest() {
      return this.request != null;
    }

    /**
     * Presence is just request != null, so passing true changes nothing. Only false has an effect,
     * and it clears the field.
     */
    public void setRequestIsSet(boolean value) {
      if (!value) {
        this.request = null;
      }
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case REQUEST:
        if (value == null) {
          unsetRequest();
        } else {
          setRequest((ListAgentsRequest)value);
        }
        break;

      }
    }

    /**
     * Returns the field's current value, null when unset. The trailing throw is reached only for a
     * constant the switch does not list.
     */
    public Object getFieldValue(_Fields field) {
      switch (field) {
      case REQUEST:
        return getRequest();

      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      // A null field is rejected up front with IllegalArgumentException rather than failing inside
      // the switch.
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case REQUEST:
        return isSetRequest();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(getList_args other) {
      // Objects of different runtime classes are ordered by class name before any field is looked
      // at.
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

      // An unset field sorts before a set one. For example, if this request is unset and the other
      // is set, Boolean.FALSE.compareTo(true) gives -1, so this struct sorts first.
      lastComparison = Boolean.valueOf(isSetRequest()).compareTo(other.isSetRequest());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetRequest()) {
        // Reached only when both sides have the field set, so the nested comparison never sees a
        // null on just one side.
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.request, other.request);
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
      // Fields may arrive in any order. A repeated id 1 replaces the request read earlier, because
      // each match builds a new ListAgentsRequest.
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP ends the struct. Without this check the loop would keep reading past the struct's
        // end into whatever follows on the protocol.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // REQUEST
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              this.request = new ListAgentsRequest();
              this.request.read(iprot);
              setRequestIsSet(true);
            } else { 
              // The right id with the wrong wire type is skipped over as a whole, which keeps the
              // stream aligned but leaves request unset.
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are skipped, so a struct with extra fields still reads and only field 1
            // is kept.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      validate();
    }

    /**
     * validate runs before anything is written, so a nested struct that fails its checks throws
     * and leaves no half-written struct on the protocol.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
      validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (this.request != null) {
        oprot.writeFieldBegin(REQUEST_FIELD_DESC);
        this.request.write(oprot);
        oprot.writeFieldEnd();
      }
      // The STOP marker is what the read loop on the other side waits for to end the struct.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    /**
     * Checks nothing at this level; it only passes validation down to a present request.
     */
    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
      if (request != null) {
        request.validate();
      }
    }

  }

  /**
   * Reply of getList, as read from the wire.
   */
  public static class getList_result implements org.apache.thrift.TBase<getList_result, getList_result._Fields>, java.io.Serializable, Cloneable, Comparable<getList_result> {
    /**
     * Name given to writeStructBegin when the reply is written.
     */
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getList_result");

    /**
     * Id 0 for the normal response, matching the case 0 branch in read.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, (short)0);
    /**
     * Id 1 for the ServiceException, read by the case 1 branch.
     */
    private static final org.apache.thrift.protocol.TField EX_FIELD_DESC = new org.apache.thrift.protocol.TField("ex", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    /**
     * Non-null means the call returned a response; recv_getList returns it ahead of anything in
     * ex.
     */
    public ListAgentsResponse success; // required
    /**
     * Non-null means the call failed with ServiceException; recv_getList throws it only when
     * success is null.
     */
    public com.elverel.services.thrift.ServiceException ex; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      SUCCESS((short)0, "success"),
      EX((short)1, "ex");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        // Ids 0 and 1 map to SUCCESS and EX, and any other id gives null.
        switch(fieldId) {
          case 0: // SUCCESS
            return SUCCESS;
          case 1: // EX
            return EX;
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

    public getList_result() {
    }

    /**
     * Both fields may be set through this constructor; nothing here makes them exclusive.
     */
    public getList_result(
      ListAgentsResponse success,
      com.elverel.services.thrift.ServiceException ex)
    {
      this();
      this.success = success;
      this.ex = ex;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getList_result(getList_result other) {
      // Each field that is set is copied through its own copy constructor, and an unset field
      // stays null in the copy.
      if (other.isSetSuccess()) {
        this.success = new ListAgentsResponse(other.success);
      }
      if (other.isSetEx()) {
        this.ex = new com.elverel.services.thrift.ServiceException(other.ex);
      }
    }

    public getList_result deepCopy() {
      return new getList_result(this);
    }

    @Override
    public void clear() {
      this.success = null;
      this.ex = null;
    }

    public ListAgentsResponse getSuccess() {
      return this.success;
    }

    public getList_result setSuccess(ListAgentsResponse success) {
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
     * As with the request flag, true has no effect and false clears success.
     */
    public void setSuccessIsSet(boolean value) {
      if (!value) {
        this.success = null;
      }
    }

    public com.elverel.services.thrift.ServiceException getEx() {
      return this.ex;
    }

    public getList_result setEx(com.elverel.services.thrift.ServiceException ex) {
      this.ex = ex;
      return this;
    }

    public void unsetEx() {
      this.ex = null;
    }

    /** Returns true if field ex is set (has been assigned a value) and false otherwise */
    public boolean isSetEx() {
      return this.ex != null;
    }

    /**
     * Passing false clears ex; passing true changes nothing because presence is tested as ex !=
     * null.
     */
    public void setExIsSet(boolean value) {
      if (!value) {
        this.ex = null;
      }
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SUCCESS:
        if (value == null) {
          unsetSuccess();
        } else {
          setSuccess((ListAgentsResponse)value);
        }
        break;

      case EX:
        if (value == null) {
          unsetEx();
        } else {
          setEx((com.elverel.services.thrift.ServiceException)value);
        }
        break;

      }
    }

    /**
     * Throws IllegalStateException only for a constant the switch does not cover.
     */
    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SUCCESS:
        return getSuccess();

      case EX:
        return getEx();

      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      // Rejects a null field before the switch runs.
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case SUCCESS:
        return isSetSuccess();
      case EX:
        return isSetEx();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(getList_result other) {
      // Ordering compares success presence, then success, then ex presence, then ex. For example,
      // a result with success set sorts after one without success, whatever either holds in ex.
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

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
      lastComparison = Boolean.valueOf(isSetEx()).compareTo(other.isSetEx());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetEx()) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.ex, other.ex);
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
      // Reads both fields in whatever order they arrive, and a later duplicate id overwrites the
      // earlier value.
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
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              // Each reply builds a fresh response object, so nothing is left over from a previous
              // read into the same struct.
              this.success = new ListAgentsResponse();
              this.success.read(iprot);
              setSuccessIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 1: // EX
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              // The exception is read as an ordinary struct here. recv_getList is the step that
              // throws it.
              this.ex = new com.elverel.services.thrift.ServiceException();
              this.ex.read(iprot);
              setExIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Any id beyond 0 and 1 is skipped so the remaining fields still line up.
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      validate();
    }

    /**
     * Writes whichever fields are non-null, so a result with both set goes out with both. A reader
     * using recv_getList then takes the success field.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
      validate();

      oprot.writeStructBegin(STRUCT_DESC);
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

    /**
     * Validates whichever nested values are present; a result with neither field set passes.
     */
    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
      if (success != null) {
        success.validate();
      }
      if (ex != null) {
        ex.validate();
      }
    }

  }

  /**
   * Arguments of remove, as sent on the wire.
   */
  public static class remove_args implements org.apache.thrift.TBase<remove_args, remove_args._Fields>, java.io.Serializable, Cloneable, Comparable<remove_args> {
    /**
     * Descriptor for the remove call's argument struct.
     */
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("remove_args");

    /**
     * Field id 1 of wire type STRUCT, the only pairing read keeps as the remove request.
     */
    private static final org.apache.thrift.protocol.TField REQUEST_FIELD_DESC = new org.apache.thrift.protocol.TField("request", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    /**
     * May be left null, in which case write sends only the STOP marker.
     */
    public RemoveAgentRequest request; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      REQUEST((short)1, "request");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        // Only id 1 maps to a constant; any other id gives null.
        switch(fieldId) {
          case 1: // REQUEST
            return REQUEST;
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

    public remove_args() {
    }

    /**
     * Keeps the caller's RemoveAgentRequest by reference, with no copy.
     */
    public remove_args(
      RemoveAgentRequest request)
    {
      this();
      this.request = request;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public remove_args(remove_args other) {
      // Deep-copies the request only when present, through the RemoveAgentRequest copy
      // constructor.
      if (other.isSetRequest()) {
        this.request = new RemoveAgentRequest(other.request);
      }
    }

    public remove_args deepCopy() {
      return new remove_args(this);
    }

    @Override
    public void clear() {
      this.request = null;
    }

    public RemoveAgentRequest getRequest() {
      return this.request;
    }

    /**
     * Chainable setter that send_remove uses to fill new args.
     */
    public remove_args setRequest(RemoveAgentRequest request) {
      this.request = request;
      return this;
    }

    public void unsetRequest() {
      this.request = null;
    }

    /** Returns true if field request is set (has been assigned a value) and false otherwise */
    public boolean isSetRequest() {
      return this.request != null;
    }

    /**
     * Only false matters here: it clears the request.
     */
    public void setRequestIsSet(boolean value) {
      if (!value) {
        this.request = null;
      }
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case REQUEST:
        if (value == null) {
          unsetRequest();
        } else {
          setRequest((RemoveAgentRequest)value);
        }
        break;

      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case REQUEST:
        return getRequest();

      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      // A null field is refused with IllegalArgumentException.
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case REQUEST:
        return isSetRequest();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(remove_args other) {
      // Different runtime classes are ordered by class name; otherwise an unset request sorts
      // before a set one, and then the requests themselves are compared.
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

      lastComparison = Boolean.valueOf(isSetRequest()).compareTo(other.isSetRequest());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetRequest()) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.request, other.request);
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
      // Loops until STOP. Id 1 with a struct type becomes a new RemoveAgentRequest, and anything
      // else is skipped.
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // REQUEST
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              this.request = new RemoveAgentRequest();
              this.request.read(iprot);
              setRequestIsSet(true);
            } else { 
              // The matching id with a non-struct type is skipped, so request stays unset.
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
      // validate runs before writing, so a nested failure leaves nothing written.
      validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (this.request != null) {
        oprot.writeFieldBegin(REQUEST_FIELD_DESC);
        this.request.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    /**
     * Passes validation down to a present request and adds no checks of its own.
     */
    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
      if (request != null) {
        request.validate();
      }
    }

  }

  /**
   * Reply of remove, as read from the wire.
   */
  public static class remove_result implements org.apache.thrift.TBase<remove_result, remove_result._Fields>, java.io.Serializable, Cloneable, Comparable<remove_result> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("remove_result");

    /**
     * Id 0 holds the RemoveAgentResponse, the value recv_remove returns.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, (short)0);
    /**
     * Id 1 holds the ServiceException that recv_remove throws when no response is present.
     */
    private static final org.apache.thrift.protocol.TField EX_FIELD_DESC = new org.apache.thrift.protocol.TField("ex", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    public RemoveAgentResponse success; // required
    public com.elverel.services.thrift.ServiceException ex; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      SUCCESS((short)0, "success"),
      EX((short)1, "ex");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        // Ids 0 and 1 map to the two constants, and every other id gives null.
        switch(fieldId) {
          case 0: // SUCCESS
            return SUCCESS;
          case 1: // EX
            return EX;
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

    public remove_result() {
    }

    /**
     * Either field or both may be set through this constructor.
     */
    public remove_result(
      RemoveAgentResponse success,
      com.elverel.services.thrift.ServiceException ex)
    {
      this();
      this.success = success;
      this.ex = ex;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public remove_result(remove_result other) {
      // Copies each set field on its own, so an unset one stays null.
      if (other.isSetSuccess()) {
        this.success = new RemoveAgentResponse(other.success);
      }
      if (other.isSetEx()) {
        this.ex = new com.elverel.services.thrift.ServiceException(other.ex);
      }
    }

    public remove_result deepCopy() {
      return new remove_result(this);
    }

    @Override
    public void clear() {
      this.success = null;
      this.ex = null;
    }

    public RemoveAgentResponse getSuccess() {
      return this.success;
    }

    public remove_result setSuccess(RemoveAgentResponse success) {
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

    public void setSuccessIsSet(boolean value) {
      if (!value) {
        this.success = null;
      }
    }

    public com.elverel.services.thrift.ServiceException getEx() {
      return this.ex;
    }

    public remove_result setEx(com.elverel.services.thrift.ServiceException ex) {
      this.ex = ex;
      return this;
    }

    public void unsetEx() {
      this.ex = null;
    }

    /** Returns true if field ex is set (has been assigned a value) and false otherwise */
    public boolean isSetEx() {
      return this.ex != null;
    }

    public void setExIsSet(boolean value) {
      if (!value) {
        this.ex = null;
      }
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SUCCESS:
        if (value == null) {
          unsetSuccess();
        } else {
          setSuccess((RemoveAgentResponse)value);
        }
        break;

      case EX:
        if (value == null) {
          unsetEx();
        } else {
          setEx((com.elverel.services.thrift.ServiceException)value);
        }
        break;

      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SUCCESS:
        return getSuccess();

      case EX:
        return getEx();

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
      case EX:
        return isSetEx();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(remove_result other) {
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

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
      lastComparison = Boolean.valueOf(isSetEx()).compareTo(other.isSetEx());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetEx()) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.ex, other.ex);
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
      // Reads fields until STOP. Id 0 or 1 with a struct type fills success or ex, and everything
      // else is skipped.
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 0: // SUCCESS
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              this.success = new RemoveAgentResponse();
              this.success.read(iprot);
              setSuccessIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 1: // EX
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              this.ex = new com.elverel.services.thrift.ServiceException();
              this.ex.read(iprot);
              setExIsSet(true);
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
      // Validates first, then writes each non-null field in id order, followed by STOP.
      validate();

      oprot.writeStructBegin(STRUCT_DESC);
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

    /**
     * Validates whichever nested values are present. A reply with neither set passes here and is
     * caught later by the MISSING_RESULT check in recv_remove.
     */
    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
      if (success != null) {
        success.validate();
      }
      if (ex != null) {
        ex.validate();
      }
    }

  }

}
