package com.elverel.tdfs.common;

import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TMemoryInputTransport;

/**
 * A file store host as registered under {@link HostLocator#HOSTS_ROOT_ZK}: its node info (host
 * name and transfer port) and its node state. The node's data holds the FileStoreNodeInfo struct
 * followed by the NodeState value, in Thrift's binary protocol.
 */
public class FileStoreHostInfo {
    private final FileStoreNodeInfo m_nodeInfo;
    private final NodeState m_nodeState;

    private FileStoreHostInfo(FileStoreNodeInfo nodeInfo, NodeState nodeState) {
        m_nodeInfo = nodeInfo;
        m_nodeState = nodeState;
    }

    /**
     * Reads a registration; null when the node holds no data.
     */
    public static FileStoreHostInfo fromByteArray(byte[] data) throws TException {
        // Null and zero-length data are handled alike. Callers get null instead of a TException
        // from reading an empty buffer, so they must check for null.
        if (data == null || data.length == 0) {
            return null;
        }
        TProtocol protocol = new TBinaryProtocol(new TMemoryInputTransport(data));
        FileStoreNodeInfo nodeInfo = new FileStoreNodeInfo();
        nodeInfo.read(protocol);
        // The state is a bare i32 that follows the struct, not a field inside it. It must
        // therefore be read after nodeInfo.read has consumed the struct's STOP marker. Swapping
        // these reads misparses both values.
        return new FileStoreHostInfo(nodeInfo, NodeState.findByValue(protocol.readI32()));
    }

    public String getHostName() {
        return m_nodeInfo.getFileStoreHostName();
    }

    public int getPort() {
        return m_nodeInfo.getPort();
    }

    public NodeState getNodeState() {
        return m_nodeState;
    }

    public FileStoreNodeInfo getFileStoreNodeInfo() {
        return m_nodeInfo;
    }
}
