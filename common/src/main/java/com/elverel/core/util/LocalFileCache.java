package com.elverel.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A cache on local disk of files kept in a slower storage, by key. The file of a key is
 * root/key/key, so its folder holds only it. A missing file is fetched by one thread or process
 * while the others wait for it: the fetching one holds root/key.lock and keeps the file's (or the
 * lock's) modified time fresh; a fetch that shows no sign of life for the wait timeout is taken
 * over, at most retryOnCreate times.
 */
public abstract class LocalFileCache {

    private final Log m_logger = LogFactory.getLog(getClass());

    private final File m_root;
    private final int m_retryOnCreate;
    private final int m_waitOnCreateSeconds;

    /**
     * @param root the cache's folder
     * @param retryOnCreate how often a stalled fetch by someone else is taken over
     * @param waitOnCreate seconds without a sign of life after which a fetch counts as stalled
     */
    public LocalFileCache(String root, int retryOnCreate, int waitOnCreate) {
        m_root = new File(root);
        m_retryOnCreate = retryOnCreate;
        m_waitOnCreateSeconds = waitOnCreate;
    }

    /**
     * @return the file straight from the storage when it can be read there, else null
     */
    protected abstract File serveFormStorage(String key);

    /**
     * Writes the content of the key to fileToWrite; its folder exists. A long fetch should touch
     * fileToWrite more often than {@link #getWaitTimeout()}.
     */
    protected abstract void requestFileFromStorage(String key, File fileToWrite) throws Exception;

    /**
     * @return milliseconds without a sign of life after which a fetch counts as stalled
     */
    protected int getWaitTimeout() {
        return m_waitOnCreateSeconds * 1000;
    }

    /**
     * Copies the file into the cache under the key.
     *
     * @return the cached copy
     */
    public File putIntoLocalCache(String key, File file) throws IOException {
        File cached = cachedFile(key);
        cached.getParentFile().mkdirs();
        Files.copy(file.toPath(), cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return cached;
    }

    /**
     * @return the file of the key: from the cache, straight from the storage, or fetched into the
     *         cache
     */
    public File getFile(String key) throws Exception {
        File cached = cachedFile(key);
        File lock = new File(m_root, key + ".lock");
        int takeOvers = 0;
        while (true) {
            if (cached.exists() && !lock.exists()) {
                return cached;
            }
            File direct = serveFormStorage(key);
            if (direct != null) {
                return direct;
            }
            m_root.mkdirs();
            if (lock.createNewFile()) {
                try {
                    FileUtils.deleteQuietly(cached.getParentFile());
                    cached.getParentFile().mkdirs();
                    requestFileFromStorage(key, cached);
                    return cached;
                } catch (Exception e) {
                    FileUtils.deleteQuietly(cached.getParentFile());
                    throw e;
                } finally {
                    lock.delete();
                }
            }
            if (waitForOtherFetch(lock, cached)) {
                continue;
            }
            if (takeOvers++ >= m_retryOnCreate) {
                throw new IOException("The file for key " + key + " is being fetched by someone else who has stalled");
            }
            m_logger.warn("Taking over the stalled fetch of the file for key " + key);
            lock.delete();
        }
    }

    /**
     * @return true when the other fetch ended, false when it stalled
     */
    private boolean waitForOtherFetch(File lock, File cached) throws InterruptedException {
        while (lock.exists()) {
            long lastSign = Math.max(lock.lastModified(), cached.lastModified());
            if (System.currentTimeMillis() - lastSign > getWaitTimeout()) {
                return !lock.exists();
            }
            Thread.sleep(100);
        }
        return true;
    }

    private File cachedFile(String key) {
        return new File(new File(m_root, key), key);
    }
}
