/*
 * Lets ZooKeeper clients run without authentication. Its ACL provider gives every znode
 * ZooKeeper's open ACL, which grants all permissions to anyone. The scheme and auth bytes are both
 * null, so there is no credential to present.
 */
package com.elverel.tdfs.common.zkauth;

import java.util.List;

import org.apache.curator.framework.api.ACLProvider;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.ACL;

/**
 * An IZkAuthProvider that uses no authentication
 */
public class NoAuthProvider implements IZkAuthProvider {
    /** {@inheritDoc} */
    @Override
    public ACLProvider getAclProvider() {
        // A new anonymous provider is created on each call, and both of its methods ignore the
        // path.
        return new ACLProvider() {
            @Override
            public List<ACL> getDefaultAcl() {
                return ZooDefs.Ids.OPEN_ACL_UNSAFE;
            }

            @Override
            public List<ACL> getAclForPath(String path) {
                return ZooDefs.Ids.OPEN_ACL_UNSAFE;
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public String getScheme() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] getAuthBytes() {
        return null;
    }
}
