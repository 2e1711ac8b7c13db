/*
 * Supplies ZooKeeper digest authentication from one username and password. The constructor keeps
 * the raw "user:password" bytes as the credential a client presents. From them it derives the ACL
 * identity that ZooKeeper's digest scheme compares against: the user, then Base64 of the SHA-1
 * hash of those bytes. The class is its own Curator ACLProvider, so every znode gets the same
 * single ACL granting all permissions to that identity.
 */
package com.elverel.tdfs.common.zkauth;

import com.google.common.base.Strings;
import com.elverel.core.configuration.IApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.curator.framework.api.ACLProvider;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.ACL;
import org.apache.zookeeper.data.Id;
import org.springframework.beans.factory.annotation.Autowired;

public class DigestAuthProvider implements ACLProvider, IZkAuthProvider {
    private byte[] m_authBytes;
    private List<ACL> m_acls;

    /**
     * Constructor
     *
     * @param app Application with the zookeeper configuration
     * @param usernameConfigKey config key for the zookeeper username
     * @param passwordConfigKey config key for the zookeeper password
     * @throws NoSuchAlgorithmException if hashing algorithm can't be loaded
     */
    @Autowired
    public DigestAuthProvider(IApp app, String usernameConfigKey, String passwordConfigKey)
            throws NoSuchAlgorithmException
    {
        // Both values are read from configuration by key and passed to the other constructor,
        // which does all of the validation.
        this(app.getString(usernameConfigKey),
                app.getString(passwordConfigKey));
    }

    /**
     * Constructor
     *
     * @param zkUser zookeeper username
     * @param zkPassword zookeeper password
     * @throws NoSuchAlgorithmException if hashing algorithm can't be loaded
     */
    public DigestAuthProvider(String zkUser, String zkPassword)
            throws NoSuchAlgorithmException
    {
        if (Strings.isNullOrEmpty(zkUser)) {
            throw new IllegalArgumentException("zkUser cannot be null or empty");
        }
        if (Strings.isNullOrEmpty(zkPassword)) {
            throw new IllegalArgumentException("zkPassword cannot be null or empty");
        }

        // With user "u" and password "p", the auth bytes are "u:p" and the ACL id is "u:" followed
        // by the Base64 SHA-1 digest of "u:p"; getBytes uses the platform default charset.
        MessageDigest md = MessageDigest.getInstance("SHA1");
        String idPassword = zkUser + ":" + zkPassword;
        m_authBytes = idPassword.getBytes();
        byte[] digestBytes = md.digest(m_authBytes);
        String encodedBytes = Base64.encodeBase64String(digestBytes);
        String id = zkUser + ":" + encodedBytes;

        ACL acl = new ACL(ZooDefs.Perms.ALL, new Id("digest", id));
        m_acls = Collections.singletonList(acl);
    }

    @Override
    public List<ACL> getDefaultAcl() {
        return m_acls;
    }

    @Override
    public List<ACL> getAclForPath(String path) {
        // The path is ignored, so every path shares the one immutable singleton list.
        return m_acls;
    }

    @Override
    public ACLProvider getAclProvider() {
        return this;
    }

    @Override
    public String getScheme() {
        return "digest";
    }

    @Override
    public byte[] getAuthBytes() {
        // Returns the stored array itself, not a copy.
        return m_authBytes;
    }
}
