package com.elverel.tdfs.thrift.interfaces.filestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Thrift service of a file store node for moving folders in and out of it.
 */
public class FileTransferManagerService {

  /**
   * Each method is one named request to the node. Client implements it as a blocking round trip:
   * it sends the arguments, then reads the reply.
   */
  public interface Iface {

    /**
     * Lists the files of a folder that the node holds (empty when it has none).
     */
    public List<FileInfo> getFolderManifest(FolderInfo folderInfo) throws org.apache.thrift.TException;

    /**
     * Reads up to bytesToRead bytes of a file from offset.
     */
    public RemoteFileChunk receiveFileChunkFromServer(FileInfo fileInfo, long offset, int bytesToRead) throws org.apache.thrift.TException;

    /**
     * Writes one chunk of a file being uploaded.
     */
    public void sendFileChunk(RemoteFileChunk chunk) throws org.apache.thrift.TException;

    /**
     * Commits an uploaded or injected folder.
     */
    public void finishTransferringFolder(FolderInfo folderInfo, boolean folderExistsOnHost) throws org.apache.thrift.TException;

    /**
     * Syncs the given folders to the node; returns the number of failures.
     */
    public int forceSync(List<String> folderIds, String fileType) throws org.apache.thrift.TException;

    /**
     * The file store clock.
     */
    public long getFileStoreTimestamp() throws org.apache.thrift.TException;

    /**
     * Current state of the node. The client throws when the reply holds a number it cannot map to
     * NodeState.
     */
    public NodeState getNodeState() throws org.apache.thrift.TException;

    /**
     * Replaces the node's state. A null state is sent as an absent field.
     */
    public void setNodeState(NodeState state) throws org.apache.thrift.TException;

    /**
     * Keeps folders from being reaped for the given number of seconds.
     */
    public void holdOffReaps(int seconds) throws org.apache.thrift.TException;

  }

  /**
   * Synchronous client; each call sends the request and blocks for the reply on the same protocol.
   */
  public static class Client extends org.apache.thrift.TServiceClient implements Iface {
    /**
     * A single protocol serves both directions, so requests and replies share one transport.
     */
    public Client(org.apache.thrift.protocol.TProtocol prot)
    {
      super(prot, prot);
    }

    /**
     * Replies are read only from iprot and requests written only to oprot.
     */
    public Client(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.protocol.TProtocol oprot) {
      super(iprot, oprot);
    }

    /**
     * Calls on one Client share its protocols and are not synchronized. Threads sharing a Client
     * need their own lock, or one caller can read another's reply.
     */
    public List<FileInfo> getFolderManifest(FolderInfo folderInfo) throws org.apache.thrift.TException
    {
      send_getFolderManifest(folderInfo);
      // The matching recv_ must run before any other send_ on this client, because replies are
      // read back in the order the calls went out.
      return recv_getFolderManifest();
    }

    public void send_getFolderManifest(FolderInfo folderInfo) throws org.apache.thrift.TException
    {
      getFolderManifest_args args = new getFolderManifest_args();
      args.setFolderInfo(folderInfo);
      // The method name is the key the server dispatches on. It must match the server's name
      // exactly, or the call is answered with an error instead of reaching the handler.
      sendBase("getFolderManifest", args);
    }

    /**
     * An empty list still counts as set, so a folder with no files returns an empty list. Only a
     * reply with no success field at all reaches the throw below.
     */
    public List<FileInfo> recv_getFolderManifest() throws org.apache.thrift.TException
    {
      getFolderManifest_result result = new getFolderManifest_result();
      // receiveBase reads the message header and fills result. If the server answered with an
      // exception message, it is thrown here, before isSetSuccess is tested.
      receiveBase(result, "getFolderManifest");
      if (result.isSetSuccess()) {
        return result.success;
      }
      // Reached when the reply carries no value, so callers never get null back from
      // getFolderManifest.
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getFolderManifest failed: unknown result");
    }

    /**
     * bytesToRead is an int, so one request asks for at most 2,147,483,647 bytes. offset is a
     * long, so positions past that limit can still be addressed.
     */
    public RemoteFileChunk receiveFileChunkFromServer(FileInfo fileInfo, long offset, int bytesToRead) throws org.apache.thrift.TException
    {
      send_receiveFileChunkFromServer(fileInfo, offset, bytesToRead);
      return recv_receiveFileChunkFromServer();
    }

    public void send_receiveFileChunkFromServer(FileInfo fileInfo, long offset, int bytesToRead) throws org.apache.thrift.TException
    {
      receiveFileChunkFromServer_args args = new receiveFileChunkFromServer_args();
      args.setFileInfo(fileInfo);
      args.setOffset(offset);
      args.setBytesToRead(bytesToRead);
      sendBase("receiveFileChunkFromServer", args);
    }

    public RemoteFileChunk recv_receiveFileChunkFromServer() throws org.apache.thrift.TException
    {
      receiveFileChunkFromServer_result result = new receiveFileChunkFromServer_result();
      receiveBase(result, "receiveFileChunkFromServer");
      // A reply without its chunk struct ends in the MISSING_RESULT throw below rather than
      // returning null.
      if (result.isSetSuccess()) {
        return result.success;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "receiveFileChunkFromServer failed: unknown result");
    }

    /**
     * Waiting for the empty reply is what tells the caller the server finished with this chunk or
     * failed on it.
     */
    public void sendFileChunk(RemoteFileChunk chunk) throws org.apache.thrift.TException
    {
      send_sendFileChunk(chunk);
      // This must run even though nothing comes back. If the reply were left unread, the next
      // recv_ on this client would read it in place of its own.
      recv_sendFileChunk();
    }

    public void send_sendFileChunk(RemoteFileChunk chunk) throws org.apache.thrift.TException
    {
      sendFileChunk_args args = new sendFileChunk_args();
      args.setChunk(chunk);
      sendBase("sendFileChunk", args);
    }

    /**
     * The reply has no fields. receiveBase is called only to consume it and to raise any exception
     * the server sent back.
     */
    public void recv_sendFileChunk() throws org.apache.thrift.TException
    {
      sendFileChunk_result result = new sendFileChunk_result();
      receiveBase(result, "sendFileChunk");
      return;
    }

    /**
     * folderExistsOnHost is a primitive, so it is always written, false included.
     */
    public void finishTransferringFolder(FolderInfo folderInfo, boolean folderExistsOnHost) throws org.apache.thrift.TException
    {
      send_finishTransferringFolder(folderInfo, folderExistsOnHost);
      recv_finishTransferringFolder();
    }

    public void send_finishTransferringFolder(FolderInfo folderInfo, boolean folderExistsOnHost) throws org.apache.thrift.TException
    {
      finishTransferringFolder_args args = new finishTransferringFolder_args();
      args.setFolderInfo(folderInfo);
      args.setFolderExistsOnHost(folderExistsOnHost);
      sendBase("finishTransferringFolder", args);
    }

    public void recv_finishTransferringFolder() throws org.apache.thrift.TException
    {
      finishTransferringFolder_result result = new finishTransferringFolder_result();
      receiveBase(result, "finishTransferringFolder");
      return;
    }

    /**
     * A null folderIds or fileType is left off the wire rather than sent as empty.
     */
    public int forceSync(List<String> folderIds, String fileType) throws org.apache.thrift.TException
    {
      send_forceSync(folderIds, fileType);
      return recv_forceSync();
    }

    public void send_forceSync(List<String> folderIds, String fileType) throws org.apache.thrift.TException
    {
      forceSync_args args = new forceSync_args();
      args.setFolderIds(folderIds);
      args.setFileType(fileType);
      sendBase("forceSync", args);
    }

    /**
     * A count of 0 means no folder failed. It is told apart from a missing value by the isset bit,
     * not by the number.
     */
    public int recv_forceSync() throws org.apache.thrift.TException
    {
      forceSync_result result = new forceSync_result();
      receiveBase(result, "forceSync");
      if (result.isSetSuccess()) {
        return result.success;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "forceSync failed: unknown result");
    }

    /**
     * The timestamp arrives as a 64-bit value and is returned unchanged.
     */
    public long getFileStoreTimestamp() throws org.apache.thrift.TException
    {
      send_getFileStoreTimestamp();
      return recv_getFileStoreTimestamp();
    }

    public void send_getFileStoreTimestamp() throws org.apache.thrift.TException
    {
      getFileStoreTimestamp_args args = new getFileStoreTimestamp_args();
      sendBase("getFileStoreTimestamp", args);
    }

    public long recv_getFileStoreTimestamp() throws org.apache.thrift.TException
    {
      getFileStoreTimestamp_result result = new getFileStoreTimestamp_result();
      receiveBase(result, "getFileStoreTimestamp");
      if (result.isSetSuccess()) {
        return result.success;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getFileStoreTimestamp failed: unknown result");
    }

    /**
     * If the reply's state number maps to no NodeState, success stays null and this call throws
     * MISSING_RESULT.
     */
    public NodeState getNodeState() throws org.apache.thrift.TException
    {
      send_getNodeState();
      return recv_getNodeState();
    }

    public void send_getNodeState() throws org.apache.thrift.TException
    {
      getNodeState_args args = new getNodeState_args();
      sendBase("getNodeState", args);
    }

    public NodeState recv_getNodeState() throws org.apache.thrift.TException
    {
      getNodeState_result result = new getNodeState_result();
      receiveBase(result, "getNodeState");
      if (result.isSetSuccess()) {
        return result.success;
      }
      throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getNodeState failed: unknown result");
    }

    /**
     * A null state is sent as an args struct with no fields, because write skips a null enum
     * field.
     */
    public void setNodeState(NodeState state) throws org.apache.thrift.TException
    {
      send_setNodeState(state);
      recv_setNodeState();
    }

    public void send_setNodeState(NodeState state) throws org.apache.thrift.TException
    {
      setNodeState_args args = new setNodeState_args();
      args.setState(state);
      sendBase("setNodeState", args);
    }

    public void recv_setNodeState() throws org.apache.thrift.TException
    {
      setNodeState_result result = new setNodeState_result();
      receiveBase(result, "setNodeState");
      return;
    }

    /**
     * seconds goes out as given. Zero and negative values are not checked on this side.
     */
    public void holdOffReaps(int seconds) throws org.apache.thrift.TException
    {
      send_holdOffReaps(seconds);
      recv_holdOffReaps();
    }

    public void send_holdOffReaps(int seconds) throws org.apache.thrift.TException
    {
      holdOffReaps_args args = new holdOffReaps_args();
      args.setSeconds(seconds);
      sendBase("holdOffReaps", args);
    }

    public void recv_holdOffReaps() throws org.apache.thrift.TException
    {
      holdOffReaps_result result = new holdOffReaps_result();
      receiveBase(result, "holdOffReaps");
      return;
    }

  }

  /**
   * Arguments of getFolderManifest, as sent on the wire.
   */
  public static class getFolderManifest_args implements org.apache.thrift.TBase<getFolderManifest_args, getFolderManifest_args._Fields>, java.io.Serializable, Cloneable, Comparable<getFolderManifest_args> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getFolderManifest_args");

    /**
     * Id 1 and type STRUCT are what peers match on. The name is not written by the binary or
     * compact protocols.
     */
    private static final org.apache.thrift.protocol.TField FOLDER_INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("folderInfo", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    /**
     * For object fields null means unset. There is no isset bit.
     */
    public FolderInfo folderInfo; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      FOLDER_INFO((short)1, "folderInfo");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        // An id this struct does not know maps to null, so callers of fieldForId must handle null.
        switch(fieldId) {
          case 1: // FOLDER_INFO
            return FOLDER_INFO;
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

    public getFolderManifest_args() {
    }

    /**
     * The caller's FolderInfo is stored by reference, not copied.
     */
    public getFolderManifest_args(
      FolderInfo folderInfo)
    {
      this();
      this.folderInfo = folderInfo;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getFolderManifest_args(getFolderManifest_args other) {
      // A null source field stays null in the copy. A set one goes through FolderInfo's copy
      // constructor, so the two args never share it.
      if (other.isSetFolderInfo()) {
        this.folderInfo = new FolderInfo(other.folderInfo);
      }
    }

    public getFolderManifest_args deepCopy() {
      return new getFolderManifest_args(this);
    }

    @Override
    public void clear() {
      this.folderInfo = null;
    }

    public FolderInfo getFolderInfo() {
      return this.folderInfo;
    }

    /**
     * Returns this so setters can chain. The value is stored by reference.
     */
    public getFolderManifest_args setFolderInfo(FolderInfo folderInfo) {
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
     * Only false has an effect. true cannot make a null field set.
     */
    public void setFolderInfoIsSet(boolean value) {
      if (!value) {
        this.folderInfo = null;
      }
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case FOLDER_INFO:
        // A null value unsets the field instead of going through the setter.
        if (value == null) {
          unsetFolderInfo();
        } else {
          // A value of another type throws ClassCastException.
          setFolderInfo((FolderInfo)value);
        }
        break;

      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case FOLDER_INFO:
        return getFolderInfo();

      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      // A null field is rejected here. The switch below would otherwise throw
      // NullPointerException.
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case FOLDER_INFO:
        return isSetFolderInfo();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(getFolderManifest_args other) {
      // Objects of different classes order by class name, so the ordering stays total.
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

      // Unset sorts before set, because Boolean false compares below true.
      lastComparison = Boolean.valueOf(isSetFolderInfo()).compareTo(other.isSetFolderInfo());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetFolderInfo()) {
        // Both values are non-null here, since their set flags matched.
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.folderInfo, other.folderInfo);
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
      // Reads fields until the STOP marker. They may arrive in any order, and a repeated id
      // overwrites the earlier value.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // FOLDER_INFO
            // folderInfo sent with another wire type is skipped, leaving the field as it was,
            // which is null on a fresh struct.
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              // A new FolderInfo is built on each occurrence, so no earlier value is reused.
              this.folderInfo = new FolderInfo();
              this.folderInfo.read(iprot);
              setFolderInfoIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are skipped whole, so a peer with extra fields can still be read.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
      // Validation runs before writeStructBegin, so a failing nested FolderInfo stops the write
      // before this struct emits anything.
      validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // A null folderInfo is left off the wire, and the reader sees it as unset.
      if (this.folderInfo != null) {
        oprot.writeFieldBegin(FOLDER_INFO_FIELD_DESC);
        this.folderInfo.write(oprot);
        oprot.writeFieldEnd();
      }
      // STOP ends the struct. The reader's loop relies on it to stop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
      if (folderInfo != null) {
        folderInfo.validate();
      }
    }

  }

  /**
   * Reply of getFolderManifest, as read from the wire.
   */
  public static class getFolderManifest_result implements org.apache.thrift.TBase<getFolderManifest_result, getFolderManifest_result._Fields>, java.io.Serializable, Cloneable, Comparable<getFolderManifest_result> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getFolderManifest_result");

    /**
     * Id 0 is the slot for a method's return value in every reply struct.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.LIST, (short)0);

    /**
     * Null means unset. An empty list is a valid manifest.
     */
    public List<FileInfo> success; // required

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

    public getFolderManifest_result() {
    }

    public getFolderManifest_result(
      List<FileInfo> success)
    {
      this();
      this.success = success;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getFolderManifest_result(getFolderManifest_result other) {
      if (other.isSetSuccess()) {
        // Each FileInfo is copied, so changes to the copy never reach the source list.
        List<FileInfo> __this__success = new ArrayList<FileInfo>(other.success.size());
        for (FileInfo other_element : other.success) {
          __this__success.add(new FileInfo(other_element));
        }
        this.success = __this__success;
      }
    }

    public getFolderManifest_result deepCopy() {
      return new getFolderManifest_result(this);
    }

    @Override
    public void clear() {
      this.success = null;
    }

    /**
     * A null list reports 0, the same as an empty one. Use isSetSuccess to tell them apart.
     */
    public int getSuccessSize() {
      return (this.success == null) ? 0 : this.success.size();
    }

    public List<FileInfo> getSuccess() {
      return this.success;
    }

    public getFolderManifest_result setSuccess(List<FileInfo> success) {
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

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SUCCESS:
        if (value == null) {
          unsetSuccess();
        } else {
          // The cast is unchecked. Only the List type is verified here, not its elements.
          setSuccess((List<FileInfo>)value);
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
    public int compareTo(getFolderManifest_result other) {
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
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                // The list header gives the element count, and the capacity is sized from it. A
                // count of 0 yields an empty list that still counts as set.
                org.apache.thrift.protocol.TList _list0 = iprot.readListBegin();
                this.success = new ArrayList<FileInfo>(_list0.size);
                FileInfo _elem0;
                for (int _i0 = 0; _i0 < _list0.size; ++_i0)
                {
                  // A fresh FileInfo per element. Reusing one object would leave every entry
                  // pointing at the last one read.
                  _elem0 = new FileInfo();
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
      // A null list is left out, and the client then throws MISSING_RESULT.
      if (this.success != null) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        {
          // The count is written before the elements, so the list must not change size while it is
          // being written.
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, this.success.size()));
          for (FileInfo _iter0 : this.success)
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

  /**
   * Arguments of receiveFileChunkFromServer, as sent on the wire.
   */
  public static class receiveFileChunkFromServer_args implements org.apache.thrift.TBase<receiveFileChunkFromServer_args, receiveFileChunkFromServer_args._Fields>, java.io.Serializable, Cloneable, Comparable<receiveFileChunkFromServer_args> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("receiveFileChunkFromServer_args");

    /**
     * Field ids 1, 2 and 3 together with their wire types are what peers match on. Changing either
     * for a field makes older readers skip it as unknown.
     */
    private static final org.apache.thrift.protocol.TField FILE_INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("fileInfo", org.apache.thrift.protocol.TType.STRUCT, (short)1);
    private static final org.apache.thrift.protocol.TField OFFSET_FIELD_DESC = new org.apache.thrift.protocol.TField("offset", org.apache.thrift.protocol.TType.I64, (short)2);
    private static final org.apache.thrift.protocol.TField BYTES_TO_READ_FIELD_DESC = new org.apache.thrift.protocol.TField("bytesToRead", org.apache.thrift.protocol.TType.I32, (short)3);

    public FileInfo fileInfo; // required
    public long offset; // required
    public int bytesToRead; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      FILE_INFO((short)1, "fileInfo"),
      OFFSET((short)2, "offset"),
      BYTES_TO_READ((short)3, "bytesToRead");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        switch(fieldId) {
          case 1: // FILE_INFO
            return FILE_INFO;
          case 2: // OFFSET
            return OFFSET;
          case 3: // BYTES_TO_READ
            return BYTES_TO_READ;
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
    private static final int __OFFSET_ISSET_ID = 0;
    /**
     * Bit 0 of __isset_bitfield tracks offset and bit 1 tracks bytesToRead. One byte has room for
     * eight such flags.
     */
    private static final int __BYTESTOREAD_ISSET_ID = 1;
    /**
     * Primitives cannot be null, so these bits alone record whether offset and bytesToRead were
     * assigned. Both start clear. After setOffset(4096) the byte is 1, and after setBytesToRead as
     * well it is 3.
     */
    private byte __isset_bitfield = 0;

    public receiveFileChunkFromServer_args() {
    }

    public receiveFileChunkFromServer_args(
      FileInfo fileInfo,
      long offset,
      int bytesToRead)
    {
      // Both primitives are marked set even when passed 0, so a zero offset still counts as
      // assigned.
      this();
      this.fileInfo = fileInfo;
      this.offset = offset;
      setOffsetIsSet(true);
      this.bytesToRead = bytesToRead;
      setBytesToReadIsSet(true);
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public receiveFileChunkFromServer_args(receiveFileChunkFromServer_args other) {
      // Copying the whole byte carries both set flags over in one step. Without it the copy would
      // report both fields unset.
      __isset_bitfield = other.__isset_bitfield;
      if (other.isSetFileInfo()) {
        this.fileInfo = new FileInfo(other.fileInfo);
      }
      // Primitives copy by value. Only fileInfo needs a new object.
      this.offset = other.offset;
      this.bytesToRead = other.bytesToRead;
    }

    public receiveFileChunkFromServer_args deepCopy() {
      return new receiveFileChunkFromServer_args(this);
    }

    @Override
    public void clear() {
      // Each primitive is zeroed and its bit cleared, so the struct reads as freshly built.
      this.fileInfo = null;
      setOffsetIsSet(false);
      this.offset = 0;
      setBytesToReadIsSet(false);
      this.bytesToRead = 0;
    }

    public FileInfo getFileInfo() {
      return this.fileInfo;
    }

    public receiveFileChunkFromServer_args setFileInfo(FileInfo fileInfo) {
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

    public void setFileInfoIsSet(boolean value) {
      if (!value) {
        this.fileInfo = null;
      }
    }

    public long getOffset() {
      return this.offset;
    }

    public receiveFileChunkFromServer_args setOffset(long offset) {
      this.offset = offset;
      // Assigning always marks the field set. Storing a value while leaving it unset takes a later
      // unsetOffset.
      setOffsetIsSet(true);
      return this;
    }

    public void unsetOffset() {
      // Only the bit is cleared. The old number stays in offset, and getOffset still returns it.
      __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __OFFSET_ISSET_ID);
    }

    /** Returns true if field offset is set (has been assigned a value) and false otherwise */
    public boolean isSetOffset() {
      return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __OFFSET_ISSET_ID);
    }

    public void setOffsetIsSet(boolean value) {
      // setBit turns bit 0 on or off without touching bit 1.
      __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __OFFSET_ISSET_ID, value);
    }

    public int getBytesToRead() {
      return this.bytesToRead;
    }

    public receiveFileChunkFromServer_args setBytesToRead(int bytesToRead) {
      this.bytesToRead = bytesToRead;
      setBytesToReadIsSet(true);
      return this;
    }

    public void unsetBytesToRead() {
      // Only bit 1 is cleared. bytesToRead keeps its number, and getBytesToRead still returns it.
      __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __BYTESTOREAD_ISSET_ID);
    }

    /** Returns true if field bytesToRead is set (has been assigned a value) and false otherwise */
    public boolean isSetBytesToRead() {
      return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __BYTESTOREAD_ISSET_ID);
    }

    public void setBytesToReadIsSet(boolean value) {
      // setBit changes bit 1 only, leaving the offset flag as it was.
      __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __BYTESTOREAD_ISSET_ID, value);
    }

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

      case OFFSET:
        if (value == null) {
          unsetOffset();
        } else {
          // Needs a Long. An Integer here throws ClassCastException instead of widening.
          setOffset((Long)value);
        }
        break;

      case BYTES_TO_READ:
        if (value == null) {
          unsetBytesToRead();
        } else {
          // Needs an Integer. A Long here throws ClassCastException.
          setBytesToRead((Integer)value);
        }
        break;

      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case FILE_INFO:
        return getFileInfo();

      case OFFSET:
        // Returned boxed as a Long, even when the isset bit is clear.
        return getOffset();

      case BYTES_TO_READ:
        return getBytesToRead();

      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case FILE_INFO:
        return isSetFileInfo();
      case OFFSET:
        return isSetOffset();
      case BYTES_TO_READ:
        return isSetBytesToRead();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(receiveFileChunkFromServer_args other) {
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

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
      // Offsets compare only when both are set. An unset offset sorts before a set one.
      lastComparison = Boolean.valueOf(isSetOffset()).compareTo(other.isSetOffset());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetOffset()) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.offset, other.offset);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = Boolean.valueOf(isSetBytesToRead()).compareTo(other.isSetBytesToRead());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetBytesToRead()) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.bytesToRead, other.bytesToRead);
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
          case 1: // FILE_INFO
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              this.fileInfo = new FileInfo();
              this.fileInfo.read(iprot);
              setFileInfoIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // OFFSET
            // Only an I64 offset is accepted. Any other wire type is skipped and the bit stays
            // clear.
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              this.offset = iprot.readI64();
              setOffsetIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // BYTES_TO_READ
            // bytesToRead must arrive as I32. Otherwise it is skipped and stays unset.
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              this.bytesToRead = iprot.readI32();
              setBytesToReadIsSet(true);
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
      if (this.fileInfo != null) {
        oprot.writeFieldBegin(FILE_INFO_FIELD_DESC);
        this.fileInfo.write(oprot);
        oprot.writeFieldEnd();
      }
      // offset and bytesToRead are written whatever their bits say. An unset one goes out as its
      // current number, which is 0 after clear, and the reader then marks it set.
      oprot.writeFieldBegin(OFFSET_FIELD_DESC);
      oprot.writeI64(this.offset);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(BYTES_TO_READ_FIELD_DESC);
      oprot.writeI32(this.bytesToRead);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
      if (fileInfo != null) {
        fileInfo.validate();
      }
    }

  }

  /**
   * Reply of receiveFileChunkFromServer, as read from the wire.
   */
  public static class receiveFileChunkFromServer_result implements org.apache.thrift.TBase<receiveFileChunkFromServer_result, receiveFileChunkFromServer_result._Fields>, java.io.Serializable, Cloneable, Comparable<receiveFileChunkFromServer_result> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("receiveFileChunkFromServer_result");

    /**
     * The chunk is id 0 typed STRUCT.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, (short)0);

    /**
     * Null means no chunk came back.
     */
    public RemoteFileChunk success; // required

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

    public receiveFileChunkFromServer_result() {
    }

    public receiveFileChunkFromServer_result(
      RemoteFileChunk success)
    {
      this();
      this.success = success;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public receiveFileChunkFromServer_result(receiveFileChunkFromServer_result other) {
      if (other.isSetSuccess()) {
        // The chunk is copied through RemoteFileChunk's copy constructor rather than shared.
        this.success = new RemoteFileChunk(other.success);
      }
    }

    public receiveFileChunkFromServer_result deepCopy() {
      return new receiveFileChunkFromServer_result(this);
    }

    @Override
    public void clear() {
      this.success = null;
    }

    public RemoteFileChunk getSuccess() {
      return this.success;
    }

    public receiveFileChunkFromServer_result setSuccess(RemoteFileChunk success) {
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

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SUCCESS:
        if (value == null) {
          unsetSuccess();
        } else {
          setSuccess((RemoteFileChunk)value);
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
    public int compareTo(receiveFileChunkFromServer_result other) {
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
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              // A new chunk is read for each occurrence of id 0.
              this.success = new RemoteFileChunk();
              this.success.read(iprot);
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
      // A null chunk is omitted, and the client then throws MISSING_RESULT.
      if (this.success != null) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.success.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
      if (success != null) {
        success.validate();
      }
    }

  }

  /**
   * Arguments of sendFileChunk, as sent on the wire.
   */
  public static class sendFileChunk_args implements org.apache.thrift.TBase<sendFileChunk_args, sendFileChunk_args._Fields>, java.io.Serializable, Cloneable, Comparable<sendFileChunk_args> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("sendFileChunk_args");

    /**
     * The chunk is id 1 typed STRUCT.
     */
    private static final org.apache.thrift.protocol.TField CHUNK_FIELD_DESC = new org.apache.thrift.protocol.TField("chunk", org.apache.thrift.protocol.TType.STRUCT, (short)1);

    /**
     * Null means unset. write then sends an args struct with no fields.
     */
    public RemoteFileChunk chunk; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      CHUNK((short)1, "chunk");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        switch(fieldId) {
          case 1: // CHUNK
            return CHUNK;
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

    public sendFileChunk_args() {
    }

    public sendFileChunk_args(
      RemoteFileChunk chunk)
    {
      this();
      // The caller's chunk is stored by reference, so changing it before write changes what is
      // sent.
      this.chunk = chunk;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public sendFileChunk_args(sendFileChunk_args other) {
      if (other.isSetChunk()) {
        // Copied through RemoteFileChunk's constructor, so the copy does not share it.
        this.chunk = new RemoteFileChunk(other.chunk);
      }
    }

    public sendFileChunk_args deepCopy() {
      return new sendFileChunk_args(this);
    }

    @Override
    public void clear() {
      this.chunk = null;
    }

    public RemoteFileChunk getChunk() {
      return this.chunk;
    }

    public sendFileChunk_args setChunk(RemoteFileChunk chunk) {
      this.chunk = chunk;
      return this;
    }

    public void unsetChunk() {
      this.chunk = null;
    }

    /** Returns true if field chunk is set (has been assigned a value) and false otherwise */
    public boolean isSetChunk() {
      return this.chunk != null;
    }

    public void setChunkIsSet(boolean value) {
      if (!value) {
        this.chunk = null;
      }
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case CHUNK:
        if (value == null) {
          unsetChunk();
        } else {
          setChunk((RemoteFileChunk)value);
        }
        break;

      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case CHUNK:
        return getChunk();

      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case CHUNK:
        return isSetChunk();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(sendFileChunk_args other) {
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

      lastComparison = Boolean.valueOf(isSetChunk()).compareTo(other.isSetChunk());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetChunk()) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.chunk, other.chunk);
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
          case 1: // CHUNK
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              this.chunk = new RemoteFileChunk();
              this.chunk.read(iprot);
              setChunkIsSet(true);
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
      // A null chunk is left off the wire.
      if (this.chunk != null) {
        oprot.writeFieldBegin(CHUNK_FIELD_DESC);
        this.chunk.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
      if (chunk != null) {
        chunk.validate();
      }
    }

  }

  /**
   * Reply of sendFileChunk, as read from the wire.
   */
  public static class sendFileChunk_result implements org.apache.thrift.TBase<sendFileChunk_result, sendFileChunk_result._Fields>, java.io.Serializable, Cloneable, Comparable<sendFileChunk_result> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("sendFileChunk_result");



    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      /**
       * No constants: the reply carries no value, so findByThriftId never matches.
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

    public sendFileChunk_result() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public sendFileChunk_result(sendFileChunk_result other) {
    }

    public sendFileChunk_result deepCopy() {
      return new sendFileChunk_result(this);
    }

    @Override
    public void clear() {
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
    }

    public Object getFieldValue(_Fields field) {
      // Every call throws, since there is no field to return.
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      throw new IllegalStateException();
    }

    @Override
    public int compareTo(sendFileChunk_result other) {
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
            // Every field in the reply is skipped, so extra fields from a peer are tolerated.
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
      // Only the STOP marker is written, an empty struct.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
    }

  }

  /**
   * Arguments of finishTransferringFolder, as sent on the wire.
   */
  public static class finishTransferringFolder_args implements org.apache.thrift.TBase<finishTransferringFolder_args, finishTransferringFolder_args._Fields>, java.io.Serializable, Cloneable, Comparable<finishTransferringFolder_args> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("finishTransferringFolder_args");

    private static final org.apache.thrift.protocol.TField FOLDER_INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("folderInfo", org.apache.thrift.protocol.TType.STRUCT, (short)1);
    /**
     * The flag is id 2 typed BOOL. folderInfo is id 1 typed STRUCT.
     */
    private static final org.apache.thrift.protocol.TField FOLDER_EXISTS_ON_HOST_FIELD_DESC = new org.apache.thrift.protocol.TField("folderExistsOnHost", org.apache.thrift.protocol.TType.BOOL, (short)2);

    public FolderInfo folderInfo; // required
    public boolean folderExistsOnHost; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      FOLDER_INFO((short)1, "folderInfo"),
      FOLDER_EXISTS_ON_HOST((short)2, "folderExistsOnHost");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        switch(fieldId) {
          case 1: // FOLDER_INFO
            return FOLDER_INFO;
          case 2: // FOLDER_EXISTS_ON_HOST
            return FOLDER_EXISTS_ON_HOST;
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
    private static final int __FOLDEREXISTSONHOST_ISSET_ID = 0;
    /**
     * Bit 0 tracks folderExistsOnHost. false is a real value, so only the bit shows it was
     * assigned.
     */
    private byte __isset_bitfield = 0;

    public finishTransferringFolder_args() {
    }

    public finishTransferringFolder_args(
      FolderInfo folderInfo,
      boolean folderExistsOnHost)
    {
      this();
      this.folderInfo = folderInfo;
      this.folderExistsOnHost = folderExistsOnHost;
      // Marked set even when false is passed.
      setFolderExistsOnHostIsSet(true);
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public finishTransferringFolder_args(finishTransferringFolder_args other) {
      // The set flag travels with the copy through the bitfield.
      __isset_bitfield = other.__isset_bitfield;
      if (other.isSetFolderInfo()) {
        this.folderInfo = new FolderInfo(other.folderInfo);
      }
      this.folderExistsOnHost = other.folderExistsOnHost;
    }

    public finishTransferringFolder_args deepCopy() {
      return new finishTransferringFolder_args(this);
    }

    @Override
    public void clear() {
      this.folderInfo = null;
      // Clears the flag's bit and resets it to false.
      setFolderExistsOnHostIsSet(false);
      this.folderExistsOnHost = false;
    }

    public FolderInfo getFolderInfo() {
      return this.folderInfo;
    }

    public finishTransferringFolder_args setFolderInfo(FolderInfo folderInfo) {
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

    public void setFolderInfoIsSet(boolean value) {
      if (!value) {
        this.folderInfo = null;
      }
    }

    public boolean isFolderExistsOnHost() {
      return this.folderExistsOnHost;
    }

    public finishTransferringFolder_args setFolderExistsOnHost(boolean folderExistsOnHost) {
      this.folderExistsOnHost = folderExistsOnHost;
      setFolderExistsOnHostIsSet(true);
      return this;
    }

    public void unsetFolderExistsOnHost() {
      // The bit is cleared but the boolean keeps its last value.
      __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __FOLDEREXISTSONHOST_ISSET_ID);
    }

    /** Returns true if field folderExistsOnHost is set (has been assigned a value) and false otherwise */
    public boolean isSetFolderExistsOnHost() {
      return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __FOLDEREXISTSONHOST_ISSET_ID);
    }

    public void setFolderExistsOnHostIsSet(boolean value) {
      __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __FOLDEREXISTSONHOST_ISSET_ID, value);
    }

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

      case FOLDER_EXISTS_ON_HOST:
        if (value == null) {
          unsetFolderExistsOnHost();
        } else {
          // Needs a Boolean. Any other type throws ClassCastException.
          setFolderExistsOnHost((Boolean)value);
        }
        break;

      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case FOLDER_INFO:
        return getFolderInfo();

      case FOLDER_EXISTS_ON_HOST:
        // Returned boxed as a Boolean, even when unset.
        return isFolderExistsOnHost();

      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case FOLDER_INFO:
        return isSetFolderInfo();
      case FOLDER_EXISTS_ON_HOST:
        return isSetFolderExistsOnHost();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(finishTransferringFolder_args other) {
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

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
      lastComparison = Boolean.valueOf(isSetFolderExistsOnHost()).compareTo(other.isSetFolderExistsOnHost());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetFolderExistsOnHost()) {
        // Compared only when both flags are set. false sorts before true.
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.folderExistsOnHost, other.folderExistsOnHost);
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
          case 1: // FOLDER_INFO
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              this.folderInfo = new FolderInfo();
              this.folderInfo.read(iprot);
              setFolderInfoIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // FOLDER_EXISTS_ON_HOST
            // Only a BOOL is accepted. Any other type is skipped and the flag stays unset.
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              this.folderExistsOnHost = iprot.readBool();
              setFolderExistsOnHostIsSet(true);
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
      if (this.folderInfo != null) {
        oprot.writeFieldBegin(FOLDER_INFO_FIELD_DESC);
        this.folderInfo.write(oprot);
        oprot.writeFieldEnd();
      }
      // Always written. An unset flag goes out as its current value, which is false after clear.
      oprot.writeFieldBegin(FOLDER_EXISTS_ON_HOST_FIELD_DESC);
      oprot.writeBool(this.folderExistsOnHost);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
      if (folderInfo != null) {
        folderInfo.validate();
      }
    }

  }

  /**
   * Reply of finishTransferringFolder, as read from the wire.
   */
  public static class finishTransferringFolder_result implements org.apache.thrift.TBase<finishTransferringFolder_result, finishTransferringFolder_result._Fields>, java.io.Serializable, Cloneable, Comparable<finishTransferringFolder_result> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("finishTransferringFolder_result");



    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      /**
       * No constants, because the method returns nothing.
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

    public finishTransferringFolder_result() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public finishTransferringFolder_result(finishTransferringFolder_result other) {
    }

    public finishTransferringFolder_result deepCopy() {
      return new finishTransferringFolder_result(this);
    }

    @Override
    public void clear() {
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
    }

    public Object getFieldValue(_Fields field) {
      // Every call throws, since there is no field.
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      throw new IllegalStateException();
    }

    @Override
    public int compareTo(finishTransferringFolder_result other) {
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
            // Any field sent back is skipped.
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
      // Written as an empty struct.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
    }

  }

  /**
   * Arguments of forceSync, as sent on the wire.
   */
  public static class forceSync_args implements org.apache.thrift.TBase<forceSync_args, forceSync_args._Fields>, java.io.Serializable, Cloneable, Comparable<forceSync_args> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("forceSync_args");

    /**
     * folderIds is id 1 typed LIST of STRING, and fileType is id 2 typed STRING.
     */
    private static final org.apache.thrift.protocol.TField FOLDER_IDS_FIELD_DESC = new org.apache.thrift.protocol.TField("folderIds", org.apache.thrift.protocol.TType.LIST, (short)1);
    private static final org.apache.thrift.protocol.TField FILE_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("fileType", org.apache.thrift.protocol.TType.STRING, (short)2);

    /**
     * Null means unset. An empty list is a set value with no ids.
     */
    public List<String> folderIds; // required
    /**
     * Null means unset. An empty string still counts as set.
     */
    public String fileType; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      FOLDER_IDS((short)1, "folderIds"),
      FILE_TYPE((short)2, "fileType");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        switch(fieldId) {
          case 1: // FOLDER_IDS
            return FOLDER_IDS;
          case 2: // FILE_TYPE
            return FILE_TYPE;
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

    public forceSync_args() {
    }

    public forceSync_args(
      List<String> folderIds,
      String fileType)
    {
      this();
      this.folderIds = folderIds;
      this.fileType = fileType;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public forceSync_args(forceSync_args other) {
      if (other.isSetFolderIds()) {
        // A new list is built so later changes to the source list do not reach the copy. Strings
        // are immutable, so the elements themselves are shared.
        List<String> __this__folderIds = new ArrayList<String>(other.folderIds.size());
        for (String other_element : other.folderIds) {
          __this__folderIds.add(other_element);
        }
        this.folderIds = __this__folderIds;
      }
      if (other.isSetFileType()) {
        // String is immutable, so sharing the reference is a full copy.
        this.fileType = other.fileType;
      }
    }

    public forceSync_args deepCopy() {
      return new forceSync_args(this);
    }

    @Override
    public void clear() {
      this.folderIds = null;
      this.fileType = null;
    }

    /**
     * Null and empty both report 0. Use isSetFolderIds to tell them apart.
     */
    public int getFolderIdsSize() {
      return (this.folderIds == null) ? 0 : this.folderIds.size();
    }

    public List<String> getFolderIds() {
      return this.folderIds;
    }

    /**
     * The caller's list is stored by reference, not copied.
     */
    public forceSync_args setFolderIds(List<String> folderIds) {
      this.folderIds = folderIds;
      return this;
    }

    public void unsetFolderIds() {
      this.folderIds = null;
    }

    /** Returns true if field folderIds is set (has been assigned a value) and false otherwise */
    public boolean isSetFolderIds() {
      return this.folderIds != null;
    }

    public void setFolderIdsIsSet(boolean value) {
      if (!value) {
        this.folderIds = null;
      }
    }

    public String getFileType() {
      return this.fileType;
    }

    public forceSync_args setFileType(String fileType) {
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

    public void setFileTypeIsSet(boolean value) {
      if (!value) {
        this.fileType = null;
      }
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case FOLDER_IDS:
        if (value == null) {
          unsetFolderIds();
        } else {
          // The cast is unchecked. A list with other element types is stored here and fails only
          // when an element is later used as a String.
          setFolderIds((List<String>)value);
        }
        break;

      case FILE_TYPE:
        if (value == null) {
          unsetFileType();
        } else {
          // A non-String value throws ClassCastException.
          setFileType((String)value);
        }
        break;

      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case FOLDER_IDS:
        return getFolderIds();

      case FILE_TYPE:
        return getFileType();

      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case FOLDER_IDS:
        return isSetFolderIds();
      case FILE_TYPE:
        return isSetFileType();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(forceSync_args other) {
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

      lastComparison = Boolean.valueOf(isSetFolderIds()).compareTo(other.isSetFolderIds());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetFolderIds()) {
        // Both lists are non-null here, since their set flags matched.
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.folderIds, other.folderIds);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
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
          case 1: // FOLDER_IDS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                // Ids are added in wire order, and duplicates are kept as sent. A count of 0
                // yields an empty list that still counts as set.
                org.apache.thrift.protocol.TList _list0 = iprot.readListBegin();
                this.folderIds = new ArrayList<String>(_list0.size);
                String _elem0;
                for (int _i0 = 0; _i0 < _list0.size; ++_i0)
                {
                  _elem0 = iprot.readString();
                  this.folderIds.add(_elem0);
                }
                iprot.readListEnd();
              }
              setFolderIdsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // FILE_TYPE
            // fileType is read only when sent as STRING. Otherwise it is skipped and stays null.
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              this.fileType = iprot.readString();
              setFileTypeIsSet(true);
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
      // A null list is left out entirely. An empty list is sent as a list of 0 ids.
      if (this.folderIds != null) {
        oprot.writeFieldBegin(FOLDER_IDS_FIELD_DESC);
        {
          // The element count is written before the ids, so the list must not change while it is
          // being written.
          oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, this.folderIds.size()));
          for (String _iter0 : this.folderIds)
          {
            oprot.writeString(_iter0);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // A null fileType is left out, and the reader sees it as unset.
      if (this.fileType != null) {
        oprot.writeFieldBegin(FILE_TYPE_FIELD_DESC);
        oprot.writeString(this.fileType);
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

  /**
   * Reply of forceSync, as read from the wire.
   */
  public static class forceSync_result implements org.apache.thrift.TBase<forceSync_result, forceSync_result._Fields>, java.io.Serializable, Cloneable, Comparable<forceSync_result> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("forceSync_result");

    /**
     * The failure count is id 0 typed I32.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.I32, (short)0);

    /**
     * This is a primitive, so absence shows only in the isset bit. A reply of 0 failures is
     * distinct from a reply with no value.
     */
    public int success; // required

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

    // isset id assignments
    private static final int __SUCCESS_ISSET_ID = 0;
    /**
     * Bit 0 records whether success was assigned. It starts clear, so a fresh result has no value.
     */
    private byte __isset_bitfield = 0;

    public forceSync_result() {
    }

    public forceSync_result(
      int success)
    {
      this();
      this.success = success;
      // Marked set even when the count is 0.
      setSuccessIsSet(true);
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public forceSync_result(forceSync_result other) {
      // The bitfield is copied along with the number, so the copy keeps its set state.
      __isset_bitfield = other.__isset_bitfield;
      this.success = other.success;
    }

    public forceSync_result deepCopy() {
      return new forceSync_result(this);
    }

    @Override
    public void clear() {
      // Clearing the bit is what makes the struct read as empty. Zeroing the number alone would
      // not.
      setSuccessIsSet(false);
      this.success = 0;
    }

    public int getSuccess() {
      return this.success;
    }

    public forceSync_result setSuccess(int success) {
      this.success = success;
      setSuccessIsSet(true);
      return this;
    }

    public void unsetSuccess() {
      // Clears the bit only. getSuccess still returns the old count.
      __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __SUCCESS_ISSET_ID);
    }

    /** Returns true if field success is set (has been assigned a value) and false otherwise */
    public boolean isSetSuccess() {
      return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __SUCCESS_ISSET_ID);
    }

    public void setSuccessIsSet(boolean value) {
      __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __SUCCESS_ISSET_ID, value);
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SUCCESS:
        if (value == null) {
          unsetSuccess();
        } else {
          // Needs an Integer. Other boxed numbers throw ClassCastException.
          setSuccess((Integer)value);
        }
        break;

      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SUCCESS:
        // Returned boxed as an Integer, even when unset.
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
    public int compareTo(forceSync_result other) {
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
            // Only an I32 is accepted. Any other type is skipped, the bit stays clear, and the
            // client throws MISSING_RESULT.
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              this.success = iprot.readI32();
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
      // The count is written whether or not its bit is set. An unassigned result goes out as 0,
      // and the reader marks it set.
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      oprot.writeI32(this.success);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
    }

  }

  /**
   * Arguments of getFileStoreTimestamp, as sent on the wire.
   */
  public static class getFileStoreTimestamp_args implements org.apache.thrift.TBase<getFileStoreTimestamp_args, getFileStoreTimestamp_args._Fields>, java.io.Serializable, Cloneable, Comparable<getFileStoreTimestamp_args> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getFileStoreTimestamp_args");



    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      /**
       * No constants, because the request takes no arguments.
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

    public getFileStoreTimestamp_args() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getFileStoreTimestamp_args(getFileStoreTimestamp_args other) {
    }

    public getFileStoreTimestamp_args deepCopy() {
      return new getFileStoreTimestamp_args(this);
    }

    @Override
    public void clear() {
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
    }

    public Object getFieldValue(_Fields field) {
      // Every call throws, since there is no field.
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      throw new IllegalStateException();
    }

    @Override
    public int compareTo(getFileStoreTimestamp_args other) {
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
            // Any field a peer sends is skipped.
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
      // The request body is only the STOP marker.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
    }

  }

  /**
   * Reply of getFileStoreTimestamp, as read from the wire.
   */
  public static class getFileStoreTimestamp_result implements org.apache.thrift.TBase<getFileStoreTimestamp_result, getFileStoreTimestamp_result._Fields>, java.io.Serializable, Cloneable, Comparable<getFileStoreTimestamp_result> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getFileStoreTimestamp_result");

    /**
     * The timestamp is id 0 typed I64.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.I64, (short)0);

    /**
     * The timestamp is a primitive long. Only the isset bit shows whether a reply carried one.
     */
    public long success; // required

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

    // isset id assignments
    private static final int __SUCCESS_ISSET_ID = 0;
    /**
     * Bit 0 tracks success. A timestamp of 0 is a real value only when the bit is set.
     */
    private byte __isset_bitfield = 0;

    public getFileStoreTimestamp_result() {
    }

    public getFileStoreTimestamp_result(
      long success)
    {
      this();
      this.success = success;
      // Marks the value set, so 0 is returned by the client instead of throwing.
      setSuccessIsSet(true);
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getFileStoreTimestamp_result(getFileStoreTimestamp_result other) {
      // The copy keeps both the number and its set flag.
      __isset_bitfield = other.__isset_bitfield;
      this.success = other.success;
    }

    public getFileStoreTimestamp_result deepCopy() {
      return new getFileStoreTimestamp_result(this);
    }

    @Override
    public void clear() {
      // The bit is cleared before the value is zeroed, so the struct reads as empty.
      setSuccessIsSet(false);
      this.success = 0;
    }

    public long getSuccess() {
      return this.success;
    }

    public getFileStoreTimestamp_result setSuccess(long success) {
      this.success = success;
      setSuccessIsSet(true);
      return this;
    }

    public void unsetSuccess() {
      // Leaves the number in place. Only isSetSuccess changes.
      __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __SUCCESS_ISSET_ID);
    }

    /** Returns true if field success is set (has been assigned a value) and false otherwise */
    public boolean isSetSuccess() {
      return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __SUCCESS_ISSET_ID);
    }

    public void setSuccessIsSet(boolean value) {
      __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __SUCCESS_ISSET_ID, value);
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SUCCESS:
        if (value == null) {
          unsetSuccess();
        } else {
          // Needs a Long. An Integer throws ClassCastException.
          setSuccess((Long)value);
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
    public int compareTo(getFileStoreTimestamp_result other) {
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
            // Only an I64 is accepted. Another type is skipped and the client throws
            // MISSING_RESULT.
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              this.success = iprot.readI64();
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
      // Always written, so an unassigned timestamp goes out as 0 and is read as set.
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      oprot.writeI64(this.success);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
    }

  }

  /**
   * Arguments of getNodeState, as sent on the wire.
   */
  public static class getNodeState_args implements org.apache.thrift.TBase<getNodeState_args, getNodeState_args._Fields>, java.io.Serializable, Cloneable, Comparable<getNodeState_args> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getNodeState_args");



    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      /**
       * No constants, because getNodeState takes no arguments.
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

    public getNodeState_args() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getNodeState_args(getNodeState_args other) {
    }

    public getNodeState_args deepCopy() {
      return new getNodeState_args(this);
    }

    @Override
    public void clear() {
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
    }

    public Object getFieldValue(_Fields field) {
      // Every call throws, since there is no field.
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      throw new IllegalStateException();
    }

    @Override
    public int compareTo(getNodeState_args other) {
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
      // The request body is only the STOP marker.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
    }

  }

  /**
   * Reply of getNodeState, as read from the wire.
   */
  public static class getNodeState_result implements org.apache.thrift.TBase<getNodeState_result, getNodeState_result._Fields>, java.io.Serializable, Cloneable, Comparable<getNodeState_result> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getNodeState_result");

    /**
     * NodeState travels as an I32 number, so a peer only needs the same numbering, not the same
     * constant names.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.I32, (short)0);

    /**
     * 
     * @see NodeState
     */
    public NodeState success; // required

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

    public getNodeState_result() {
    }

    public getNodeState_result(
      NodeState success)
    {
      this();
      // Null means no state, and the client then throws MISSING_RESULT.
      this.success = success;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public getNodeState_result(getNodeState_result other) {
      if (other.isSetSuccess()) {
        // Enum constants are single shared instances, so the copy holds the same reference.
        this.success = other.success;
      }
    }

    public getNodeState_result deepCopy() {
      return new getNodeState_result(this);
    }

    @Override
    public void clear() {
      this.success = null;
    }

    /**
     * 
     * @see NodeState
     */
    public NodeState getSuccess() {
      return this.success;
    }

    /**
     * 
     * @see NodeState
     */
    public getNodeState_result setSuccess(NodeState success) {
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

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SUCCESS:
        if (value == null) {
          unsetSuccess();
        } else {
          setSuccess((NodeState)value);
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
    public int compareTo(getNodeState_result other) {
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
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // findByValue turns the wire number into a constant. If it yields null, success
              // stays unset and the client throws MISSING_RESULT.
              this.success = NodeState.findByValue(iprot.readI32());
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
      // A null state is left off, and the client then throws MISSING_RESULT.
      if (this.success != null) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        // The constant's number is written, not its name. The reader maps it back with
        // findByValue.
        oprot.writeI32(this.success.getValue());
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

  /**
   * Arguments of setNodeState, as sent on the wire.
   */
  public static class setNodeState_args implements org.apache.thrift.TBase<setNodeState_args, setNodeState_args._Fields>, java.io.Serializable, Cloneable, Comparable<setNodeState_args> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("setNodeState_args");

    /**
     * state is sent as an I32 number under id 1.
     */
    private static final org.apache.thrift.protocol.TField STATE_FIELD_DESC = new org.apache.thrift.protocol.TField("state", org.apache.thrift.protocol.TType.I32, (short)1);

    /**
     * 
     * @see NodeState
     */
    public NodeState state; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      STATE((short)1, "state");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        switch(fieldId) {
          case 1: // STATE
            return STATE;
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

    public setNodeState_args() {
    }

    public setNodeState_args(
      NodeState state)
    {
      this();
      // Null leaves the field unset, and it is then omitted on write.
      this.state = state;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public setNodeState_args(setNodeState_args other) {
      if (other.isSetState()) {
        // The same NodeState constant is kept. Enums need no deep copy.
        this.state = other.state;
      }
    }

    public setNodeState_args deepCopy() {
      return new setNodeState_args(this);
    }

    @Override
    public void clear() {
      this.state = null;
    }

    /**
     * 
     * @see NodeState
     */
    public NodeState getState() {
      return this.state;
    }

    /**
     * 
     * @see NodeState
     */
    public setNodeState_args setState(NodeState state) {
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

    public void setStateIsSet(boolean value) {
      if (!value) {
        this.state = null;
      }
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case STATE:
        if (value == null) {
          unsetState();
        } else {
          // A value that is not a NodeState throws ClassCastException.
          setState((NodeState)value);
        }
        break;

      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case STATE:
        return getState();

      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case STATE:
        return isSetState();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(setNodeState_args other) {
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

      lastComparison = Boolean.valueOf(isSetState()).compareTo(other.isSetState());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetState()) {
        // Java enums compare by declaration order, not by their wire number.
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.state, other.state);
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
          case 1: // STATE
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // If findByValue yields null for the number, state stays null and reads as unset.
              this.state = NodeState.findByValue(iprot.readI32());
              setStateIsSet(true);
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
      // A null state is omitted, and the reader sees it as unset.
      if (this.state != null) {
        oprot.writeFieldBegin(STATE_FIELD_DESC);
        // Written as the constant's number, which findByValue maps back on the other side.
        oprot.writeI32(this.state.getValue());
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

  /**
   * Reply of setNodeState, as read from the wire.
   */
  public static class setNodeState_result implements org.apache.thrift.TBase<setNodeState_result, setNodeState_result._Fields>, java.io.Serializable, Cloneable, Comparable<setNodeState_result> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("setNodeState_result");



    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      /**
       * No constants, because setNodeState returns nothing.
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

    public setNodeState_result() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public setNodeState_result(setNodeState_result other) {
    }

    public setNodeState_result deepCopy() {
      return new setNodeState_result(this);
    }

    @Override
    public void clear() {
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
    }

    public Object getFieldValue(_Fields field) {
      // Every call throws, since there is no field.
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      throw new IllegalStateException();
    }

    @Override
    public int compareTo(setNodeState_result other) {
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
            // Any field in the reply is skipped.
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
      // Written as an empty struct.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
    }

  }

  /**
   * Arguments of holdOffReaps, as sent on the wire.
   */
  public static class holdOffReaps_args implements org.apache.thrift.TBase<holdOffReaps_args, holdOffReaps_args._Fields>, java.io.Serializable, Cloneable, Comparable<holdOffReaps_args> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("holdOffReaps_args");

    /**
     * seconds is id 1 typed I32.
     */
    private static final org.apache.thrift.protocol.TField SECONDS_FIELD_DESC = new org.apache.thrift.protocol.TField("seconds", org.apache.thrift.protocol.TType.I32, (short)1);

    /**
     * A primitive with an isset bit. 0 is a legal value that still counts as assigned.
     */
    public int seconds; // required

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      SECONDS((short)1, "seconds");

      /**
       * Find the _Fields constant that matches fieldId, or null if its not found.
       */
      public static _Fields findByThriftId(int fieldId) {
        switch(fieldId) {
          case 1: // SECONDS
            return SECONDS;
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
    private static final int __SECONDS_ISSET_ID = 0;
    /**
     * Bit 0 tracks seconds and starts clear.
     */
    private byte __isset_bitfield = 0;

    public holdOffReaps_args() {
    }

    public holdOffReaps_args(
      int seconds)
    {
      this();
      this.seconds = seconds;
      // Marked set even for 0.
      setSecondsIsSet(true);
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public holdOffReaps_args(holdOffReaps_args other) {
      // The copy keeps the set flag along with the number.
      __isset_bitfield = other.__isset_bitfield;
      this.seconds = other.seconds;
    }

    public holdOffReaps_args deepCopy() {
      return new holdOffReaps_args(this);
    }

    @Override
    public void clear() {
      // The bit is cleared and seconds reset to 0.
      setSecondsIsSet(false);
      this.seconds = 0;
    }

    public int getSeconds() {
      return this.seconds;
    }

    public holdOffReaps_args setSeconds(int seconds) {
      this.seconds = seconds;
      setSecondsIsSet(true);
      return this;
    }

    public void unsetSeconds() {
      // The bit is cleared but seconds keeps its number.
      __isset_bitfield = org.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __SECONDS_ISSET_ID);
    }

    /** Returns true if field seconds is set (has been assigned a value) and false otherwise */
    public boolean isSetSeconds() {
      return org.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __SECONDS_ISSET_ID);
    }

    public void setSecondsIsSet(boolean value) {
      __isset_bitfield = org.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __SECONDS_ISSET_ID, value);
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case SECONDS:
        if (value == null) {
          unsetSeconds();
        } else {
          // Needs an Integer. Other types throw ClassCastException.
          setSeconds((Integer)value);
        }
        break;

      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case SECONDS:
        // Returned boxed, even when unset.
        return getSeconds();

      }
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      switch (field) {
      case SECONDS:
        return isSetSeconds();
      }
      throw new IllegalStateException();
    }

    @Override
    public int compareTo(holdOffReaps_args other) {
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;

      lastComparison = Boolean.valueOf(isSetSeconds()).compareTo(other.isSetSeconds());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetSeconds()) {
        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.seconds, other.seconds);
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
          case 1: // SECONDS
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // Read only when sent as I32. Otherwise skipped, so seconds stays unset.
              this.seconds = iprot.readI32();
              setSecondsIsSet(true);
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
      // Written whatever the bit says. A cleared args sends 0.
      oprot.writeFieldBegin(SECONDS_FIELD_DESC);
      oprot.writeI32(this.seconds);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
    }

  }

  /**
   * Reply of holdOffReaps, as read from the wire.
   */
  public static class holdOffReaps_result implements org.apache.thrift.TBase<holdOffReaps_result, holdOffReaps_result._Fields>, java.io.Serializable, Cloneable, Comparable<holdOffReaps_result> {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("holdOffReaps_result");



    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
      /**
       * No constants, because holdOffReaps returns nothing.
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

    public holdOffReaps_result() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public holdOffReaps_result(holdOffReaps_result other) {
    }

    public holdOffReaps_result deepCopy() {
      return new holdOffReaps_result(this);
    }

    @Override
    public void clear() {
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
    }

    public Object getFieldValue(_Fields field) {
      // Every call throws, since there is no field.
      throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
      if (field == null) {
        throw new IllegalArgumentException();
      }

      throw new IllegalStateException();
    }

    @Override
    public int compareTo(holdOffReaps_result other) {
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
            // Any field in the reply is skipped.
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
      // Written as an empty struct.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    public void validate() throws org.apache.thrift.TException {
      // check for required fields
      // check for sub-struct validity
    }

  }

}
