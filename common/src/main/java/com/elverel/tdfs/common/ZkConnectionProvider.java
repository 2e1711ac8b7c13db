/*
 * Hands out a new ZooKeeper connection on each call, and all of them share one digest auth
 * provider built from the configured user and password on first use. Each returned ZkConnection
 * belongs to the caller, who must close it.
 */
package com.elverel.tdfs.common;

import com.elverel.tdfs.common.zkauth.DigestAuthProvider;
import com.elverel.tdfs.common.zkauth.IZkAuthProvider;

import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ZkConnectionProvider {
    private static Logger s_logger = Logger.getLogger(ZkConnectionProvider.class);

    /**
     * Static, so it is shared across instances: the constructor must run before the first
     * getConnection, because the holder reads it when it initializes.
     */
    private static FileStoreSettings s_fileStoreSettings;

    @Autowired
    public ZkConnectionProvider(FileStoreSettings fileStoreSettings) {
        s_fileStoreSettings = fileStoreSettings;
    }

    public ZkConnection getConnection() {
        return new ZkConnection(s_fileStoreSettings, ZookeeperAuthHolder.INSTANCE);
    }

    /*
     * Thread safe, lazy loaded singleton holder for creating the shared IZkAuthProvider
     * on first use.
     */
    private static class ZookeeperAuthHolder {
        private static IZkAuthProvider createAuthProvider() {
            try {
                String user = s_fileStoreSettings.getZookeeperUser();
                s_logger.debug("Initializing DigestAuthProvider with user " + user);
                return new DigestAuthProvider(user,
                    s_fileStoreSettings.getZookeeperPassword());
            } catch (NoSuchAlgorithmException ex) {
                throw new RuntimeException(ex);
            }
        }

        /**
         * The JVM runs this once, under its class-initialization lock, when getConnection first
         * touches the holder, so concurrent first calls still build a single provider. A failure
         * here surfaces as ExceptionInInitializerError.
         */
        private static final IZkAuthProvider INSTANCE = createAuthProvider();
    }
}
