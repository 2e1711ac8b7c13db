package com.elverel.tdfs.common.zkauth;

import org.apache.curator.framework.api.ACLProvider;

/**
 * Interface to abstract away ZK authentication methods.
 */
public interface IZkAuthProvider {
    /** Returns the ACLProvider for the zookeeper client */
    ACLProvider getAclProvider();

    /** Returns the scheme for the zookeeper authentication (e.g. "digest") */
    String getScheme();

    /** Returns the bytes for zookeeper authentication (e.g. "username:password") */
    byte[] getAuthBytes();
}
