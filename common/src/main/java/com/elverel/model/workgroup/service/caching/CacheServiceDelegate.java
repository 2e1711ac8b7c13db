/*
 * Bridges a native cache callback interface to a Java ICacheService of string keys and byte
 * arrays, forwarding store, load and drop calls one to one. Exceptions thrown by the delegate are
 * logged and swallowed, so the native caller sees either a result or an empty result, never a Java
 * exception.
 */
package com.elverel.model.workgroup.service.caching;

import com.google.common.base.Optional;
import com.elverel.nativeapi.dll.CacheResult;
import com.elverel.nativeapi.dll.CacheResultPtr;
import com.elverel.nativeapi.dll.ServerDelegateCache;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheServiceDelegate extends ServerDelegateCache {

  private final ICacheService<String, byte[]> m_delegate;
  private final Log m_logger;

  public CacheServiceDelegate(final ICacheService<String, byte[]> delegate) {
    m_delegate = delegate;
    m_logger = LogFactory.getLog(this.getClass());
    // Gives up the wrapper's ownership of the underlying native object, so that object's lifetime
    // is managed from the native side.
    this.swigReleaseOwnership();
  }

  /*
   * @see com.elverel.nativeapi.dll.ServerDelegateCache#Store(java.lang.String, byte[])
   */
  @Override
  public void Store(final String key, final byte[] value) {
    // A null value is logged and dropped here instead of being passed to the delegate.
    if (value == null) {
      m_logger.error("CacheServiceDelegate.Store received null 'data'. Maybe the process have run out of jvm heap. Ignoring this cache store request.");
      return;
    }

    try {
      m_delegate.store(key, value);
    }
    catch (Exception ex) {
      m_logger.error("Error storing value", ex);
    }
  }

  /*
   * @see com.elverel.nativeapi.dll.ServerDelegateCache#Load(java.lang.String)
   */
  @Override
  public CacheResultPtr Load(final String key) {
    // Starts absent so that a load that throws falls through to an empty result rather than null.
    Optional<byte[]> bytes = Optional.absent();
    try {
      bytes = m_delegate.load(key);
    }
    catch (Exception ex) {
      m_logger.error("Error retrieving value.", ex);
    }
    // An empty CacheResultPtr is returned when nothing was loaded; either way the
    // Java wrapper gives up ownership of the native result.
    CacheResultPtr ret = bytes.isPresent() ? CacheResult.GetInstance(bytes.get()) : new CacheResultPtr();
    ret.disown();
    return ret;
  }

  /*
   * @see com.elverel.nativeapi.dll.ServerDelegateCache#Drop(java.lang.String)
   */
  @Override
  public void Drop(final String key) {
    try {
      // A failed drop is only logged; the caller gets no signal that the entry may still exist.
      m_delegate.drop(key);
    }
    catch (Exception ex) {
      m_logger.error("Error dropping value", ex);
    }
  }

}
