/*
 * Base class for helpers whose processes are HTTP servers reached through the cluster's gateways.
 * getWorkerProcessInfoList expands each worker's configured base port and process count into
 * consecutive ports. getWorkerProcessStatus maps a process's host back to its worker index and
 * asks each enabled gateway's admin status endpoint about that worker and port, stopping at the
 * first answer that is not Down. sendHttpRequest turns one HTTP response, or a connection failure,
 * into a status value. Subclasses supply the config key, type and status key that select the
 * property names and URL path.
 */
package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Helps derive the status and other process info about a web app process.
 */
abstract class HttpWorkerStatusHelper extends WorkerStatusHelper {

  public HttpWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
    super(app, workerSupportService);
  }

  protected abstract String getConfigKey();

  /**
   * @return The /admin/status_<statusKey>/workerId/port URI part
   */
  protected abstract String getStatusKey();

  @Override
  public List<IWorkerProcessInfo> getWorkerProcessInfoList() {
    List<IWorkerProcessInfo> workerProcessInfoList = new ArrayList<IWorkerProcessInfo>();

    int workerId = 0;
    for (String worker : m_workerSupportService.getAllHosts()) {
      // Ports are consecutive from the base: with worker0.<key>.port set to 8000 and procs set to
      // 3, the entries get ports 8000, 8001 and 8002; a procs value of 0 adds no entries for that
      // worker.
      int basePort = m_app
          .getInt("worker" + workerId + "." + getConfigKey() + ".port");
      int numProcs = m_app
          .getInt("worker" + workerId + "." + getConfigKey() + ".procs");
      for (int procId = 0; procId < numProcs; procId++) {
        workerProcessInfoList
            .add(newWorkerProcessInfo(getType(), worker, basePort + procId));
      }
      workerId++;
    }
    return workerProcessInfoList;
  }

  protected IWorkerProcessStatus.Status sendHttpRequest(String urlString) {
    try {
      m_logger.debug("Requesting status of url " + urlString);
      URL url = new URL(urlString);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("GET");
      // Connecting waits at most 10 seconds and reading at most 30; a timeout surfaces as an
      // IOException and is reported as Down.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(30000);
      // Redirects are not followed, so a 301 or 302 reaches the checks below directly.
      connection.setInstanceFollowRedirects(false);
      connection.connect();

      int responseCode = connection.getResponseCode();
      m_logger.debug("Response code of url " + urlString + " was " + responseCode);

      if (responseCode == 200) {
        InputStream responseStream = connection.getInputStream();
        String response;
        try {
          response = IOUtils.toString(responseStream, "UTF-8");
        } finally {
          IOUtils.closeQuietly(responseStream);
        }
        // String.matches must match the whole body, and the text needs a space before the keyword.
        // Unlicensed is tested before busy, so a body containing both phrases yields Unlicensed.
        if (response.matches(".* is unlicensed.*")) {
          return IWorkerProcessStatus.Status.Unlicensed;
        } else if (response.matches(".* is busy.*")) {
          return IWorkerProcessStatus.Status.Busy;
        } else {
          return IWorkerProcessStatus.Status.Active;
        }
      } else if (responseCode == 302 || responseCode == 301) {
        // 302 (Moved Temporarily) and 301(Moved Permanently) response codes have
        // a different meaning in this context.
        // The server is obviously running and reachable, so we return an 'Active' status.
        return IWorkerProcessStatus.Status.Active;
      } else {
        if (responseCode == 408) {
          // 408 : Request Timeout: server seems to time out when busy
          return IWorkerProcessStatus.Status.Busy;
        } else {
          m_logger.warn("Error response code '" + responseCode + "' from status url: "
              + url.toString());
        }
        return IWorkerProcessStatus.Status.Down;
      }
    } catch (IOException exc) {
      m_logger.debug("Connection error to url " + urlString, exc);
      m_logger.warn("Connection error to url: " + urlString + " with exception: "
          + exc.getMessage());
      return IWorkerProcessStatus.Status.Down;
    }
  }

  /**
   * @return The base urls of all workers that have the gateway enabled.
   */
  private List<String> getGatewayHosts() {
    List<String> gatewayHosts = new ArrayList<String>();
    int workerId = 0;
    for (String worker : m_workerSupportService.getAllHosts()) {
      if (m_app.getBool("worker" + workerId + ".gateway.enabled")) {
        int port = m_app.getInt("worker" + workerId + ".gateway.port");
        gatewayHosts.add("http://" + worker + ":" + port);
      }
      workerId++;
    }

    return gatewayHosts;
  }

  private int getWorkerIdFromWorkerName(String worker) {
    List<String> workers = m_workerSupportService.getAllHosts();
    for (int workerId = 0; workerId < workers.size(); workerId++) {
      // Hosts are compared by their non-local name. The returned index is the host's position in
      // getAllHosts, which is the same index used in the worker<N> config keys.
      String workerName = m_workerSupportService.getNonLocalName(workers.get(workerId));
      if (worker.equals(workerName)) {
        return workerId;
      }
    }
    throw new IllegalArgumentException("Invalid dataengine server name: " + worker);
  }

  @Override
  public IWorkerProcessStatus getWorkerProcessStatus(IWorkerProcessInfo workerProcessInfo)
      throws Exception {
    // Ask each gateway in turn until one reports the process as not down.

    List<String> gatewayHosts = getGatewayHosts();
    int workerId = getWorkerIdFromWorkerName(workerProcessInfo.getHost());
    int port = workerProcessInfo.getPort();

    // If no worker has a gateway enabled, the loop never runs and status stays null; if every
    // gateway answers Down, the last Down is kept.
    IWorkerProcessStatus.Status status = null;
    String statusKey = "status_" + getStatusKey();
    for (String gatewayHost : gatewayHosts) {
      String url = gatewayHost + "/admin/" + statusKey + "/" + workerId + "/" + port;
      status = sendHttpRequest(url);
      if (!status.equals(IWorkerProcessStatus.Status.Down)) {
        m_logger.debug("Process was found to be up at " + url + " with status " + status);
        break;
      }
    }
    return new WorkerProcessStatus(status, workerProcessInfo);
  }

}
