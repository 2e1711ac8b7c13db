/*
 * Reports cache server processes by pinging each configured Redis host and port directly, instead
 * of using the inherited HTTP status handling.
 */
package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.domain.admin.IWorkerProcessInfo.Type;
import com.elverel.domain.admin.IWorkerProcessStatus.Status;
import com.elverel.model.workgroup.service.caching.redis.RedisCacheService;

class CacheServerWorkerStatusHelper extends HttpWorkerStatusHelper {
  public CacheServerWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
    super(app, workerSupportService);
  }

  @Override
  protected String getConfigKey() {
    return "cacheserver";
  }

  @Override
  protected Type getType()
  {
    return Type.CACHESERVER;
  }

  protected String getStatusKey() {
    return "cacheserver";
  }

  @Override
  public IWorkerProcessStatus getWorkerProcessStatus(IWorkerProcessInfo workerProcessInfo)
  {
    String host = workerProcessInfo.getHost();
    int port = workerProcessInfo.getPort();
    // The configured timeout is in seconds and is converted to milliseconds, so a value of 5
    // becomes 5000.
    int timeout = m_app.getInt("redis.connection_timeout_s") * 1000;
    String password = m_app.getString("redis.password");

    boolean redisStatus = RedisCacheService.ping(host, port, timeout, password);
    // A ping gives only two outcomes, so a cache server is never reported as Busy or Unlicensed.
    Status status = redisStatus ? Status.Active : Status.Down;

    return new WorkerProcessStatus(status, workerProcessInfo);
  }
}
