/*
 * Holds a file store host's name, port and state, copied from a FileStoreHostInfo with the Thrift
 * node state translated into this class's own enum; the setters let callers replace any field
 * afterwards.
 */
package com.elverel.tdfs.client;

import com.elverel.tdfs.common.FileStoreHostInfo;

public class FileStoreHostConnectionInfo {
  private String m_hostName;
  private Integer m_port;
  private NodeState m_nodeState;
  
  /**
   * Each constant corresponds to one Thrift NodeState value but is spelled differently, so
   * mapToNodeState must change whenever either enum does.
   */
  public enum NodeState {
    ReadWrite,
    DecomissionnedReadOnly,
    DecomissioningFailedReadOnly,
    DecomissioningReadOnly,
  };
  
  public FileStoreHostConnectionInfo(FileStoreHostInfo info) {
    m_hostName = info.getHostName();
    m_port = info.getPort();
    m_nodeState = mapToNodeState(info.getNodeState());
  }
  
  /**
   * Maps each listed Thrift state to its local counterpart; any Thrift value not named in the
   * switch falls back to ReadWrite.
   */
  private static NodeState mapToNodeState(com.elverel.tdfs.thrift.interfaces.filestore.NodeState state) {
    switch (state) {
      case ReadWrite:
        return NodeState.ReadWrite;
      case DecommissionedReadOnly:
        return NodeState.DecomissionnedReadOnly;
      case DecommissionFailedReadOnly:
        return NodeState.DecomissioningFailedReadOnly;
      case DecommissioningReadOnly:
        return NodeState.DecomissioningReadOnly;
    }
    return NodeState.ReadWrite;
  }
  
  public String getHostName() {
    return m_hostName;
  }
  public void setHostName(String hostName) {
    m_hostName = hostName;
  }
  public Integer getPort() {
    return m_port;
  }
  public void setPort(Integer port) {
    m_port = port;
  }
  public NodeState getNodeState() {
    return m_nodeState;
  }
  public void setNodeState(NodeState nodeState) {
    m_nodeState = nodeState;
  }
  
}
