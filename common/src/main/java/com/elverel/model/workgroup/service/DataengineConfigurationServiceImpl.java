/*
 * Builds the attribute maps used to connect to data engine processes, from application properties
 * and, in multi-engine setups, from stored configuration rows. postInitialization fills two static
 * maps after construction. One is a fixed base map. The other is a value map taken from every
 * "vizqlserver.extract.connection." property. Each connection map produced later starts as a copy
 * of the value map and then gets its own server and port. getAllDataengineConnections uses the HA2
 * path of worker hosts with per-worker process counts when that mode is on. Otherwise it chooses
 * between DAO-backed configurations and one host with consecutive ports. reapOldConfigurations
 * deletes rows older than a cutoff measured from the newest one.
 */
package com.elverel.model.workgroup.service;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.model.workgroup.DataengineConfiguration;
import com.elverel.model.workgroup.dao.IDataengineConfigurationDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DataengineConfigurationServiceImpl implements IDataengineConfigurationService {

  //*******************************************************************************************************************
  // Fields
  //*******************************************************************************************************************
  private Log m_logger = LogFactory.getLog(this.getClass());

  private final IApp m_app;
  private final ConfigurationSupportService m_configurationSupportService;
  private final IDataengineConfigurationDao m_configDao;
  /**
   * Static, so these maps are shared by every instance; they stay null until postInitialization
   * runs.
   */
  private static Map<String, String> s_dataengineConnection = null;
  private static Map<String, String> s_dataengineConnectionValue = null;

  private static final String DATAENGINE_PORT = "port";
  private static final String DATAENGINE_IP = "server";

  //*******************************************************************************************************************
  // Constructors
  //*******************************************************************************************************************
  @Autowired
  public DataengineConfigurationServiceImpl(final IApp app,
                                            final ConfigurationSupportService configurationSupportService,
                                            final IDataengineConfigurationDao configDao) {
    m_app = app;
    m_configurationSupportService = configurationSupportService;
    m_configDao = configDao;
  }

  //*******************************************************************************************************************
  // Business Methods
  //*******************************************************************************************************************

  @PostConstruct
  protected void postInitialization() {
    final Map<String, String> connection = Maps.newHashMap();

    final Map<String, String> connectionValue = Maps.newHashMap();

    // The base map's single entry; getDataengineConnectionBase returns it.
    connection.put("extract-engine", "true");

    final Properties props = m_app.getProperties();
    for (final String key : props.stringPropertyNames()) {
      final String prefix = "vizqlserver.extract.connection.";
      if (key.startsWith(prefix)) {
        // Strips the prefix and turns underscores into hyphens, e.g.
        // "vizqlserver.extract.connection.a_b" becomes "a-b". The server and port properties
        // become "server" and "port", the same keys the builders later overwrite.
        final String suffix = key.substring(prefix.length()).replace('_', '-');
        connectionValue.put(suffix, props.getProperty(key));
      }
    }

    // Unmodifiable wrappers, so callers of the getters cannot change the shared maps.
    s_dataengineConnection = Collections.unmodifiableMap(connection);
    s_dataengineConnectionValue = Collections.unmodifiableMap(connectionValue);
  }

  /**
   * @return base map with the single entry extract-engine = true
   */
  @Override
  public Map<String, String> getDataengineConnectionBase() {
    return s_dataengineConnection;
  }

  @Override
  public void setDataengineConnectionValue(final Map<String, String> attrs) {
    // Replaces the value map for all instances without wrapping it. Later connection maps copy
    // whatever was set here.
    s_dataengineConnectionValue = attrs;
  }

  /**
   * @return all dataengine connections, one attribute map per connection
   */
  @Override
  public List<Map<String, String>> getDataengineConnections(final boolean onlyPrimary) {
    // Multiple engines means both dataengine0.host and dataengine1.host are non-empty; otherwise
    // the connections come from application properties alone.
    if (isMultipleDataengines()) {
      return getDataEngineConnectionsForHa(onlyPrimary);
    } else {
      return getDataengineConnectionsFromAppConfig();
    }
  }

  private boolean isMultipleDataengines() {
    final String de0 = m_app.getProperties().getProperty("dataengine0.host");
    if (Strings.isNullOrEmpty(de0)) {
      return false;
    }

    final String de1 = m_app.getProperties().getProperty("dataengine1.host");
    return !Strings.isNullOrEmpty(de1);
  }

  private List<Map<String, String>> getDataEngineConnectionsForHa(final boolean onlyPrimary) {
    // If dataengine.enable_multiple_primaries then ignore 'onlyPrimaries' and just return all
    final boolean checkPrimary = onlyPrimary && !m_app.getBool("dataengine.enable_multiple_primaries");
    final List<DataengineConfiguration> dataengines =
        checkPrimary ? m_configDao.getConfigurationsForPrimary()
                     : m_configDao.getAllConfigurations();

    final List<Map<String, String>> connections = new ArrayList<>();
    for (DataengineConfiguration dc : dataengines) {
      // Copies the shared map so setting server and port does not change it for other connections.
      final Map<String, String> map = Maps.newHashMap(s_dataengineConnectionValue);
      map.put(DATAENGINE_IP, dc.getCompositeKey().getMachineIp());
      map.put(DATAENGINE_PORT, dc.getCompositeKey().getPort());
      connections.add(map);
    }

    // With no stored configurations, the shared value map itself is returned as the only entry. It
    // carries whatever server and port the properties supplied.
    if (connections.size() == 0) {
      connections.add(s_dataengineConnectionValue);
    }

    return connections;
  }

  private List<Map<String, String>> getDataengineConnectionsFromAppConfig() {
    final String ip = m_app.getString("vizqlserver.extract.connection.server");
    final int procs = m_app.getInt("dataengine0.procs");
    final int port = m_app.getInt("vizqlserver.extract.connection.port");

    final List<Map<String, String>> connections = new ArrayList<>();
    // One map per process on the same ip with consecutive ports, e.g. port 27042 and procs 3 give
    // 27042, 27043 and 27044. Zero procs gives an empty list.
    for (int i = 0; i != procs; i++) {
      final Map<String, String> map = Maps.newHashMap(s_dataengineConnectionValue);
      map.put(DATAENGINE_IP, ip);
      map.put(DATAENGINE_PORT, String.valueOf(port + i));
      connections.add(map);
    }

    return connections;
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void reapOldConfigurations() {
    // The newest row is the reference point, so the cutoff follows the latest update rather than
    // the current clock.
    DataengineConfiguration dc = m_configDao.getLastUpdatedConfiguration();
    if (dc == null) {
      return;
    }

    final Integer dataengineConfigCutoffMinutes = m_app.getInt("dataengine.configuration_cutoff");
    // With the newest update at time T and a cutoff of 30, rows updated before T minus 30 minutes
    // are deleted; the newest row always survives.
    final DateTime cutoffDate = new DateTime(dc.getUpdatedAt()).minusMinutes(dataengineConfigCutoffMinutes);
    final int count = m_configDao.deleteConfigurationsUpdatedBefore(cutoffDate.toDate());
    m_logger.info(new StringBuilder("Reaped ")
        .append(count)
        .append(" stale dataengine configurations")
        .toString());
  }

  private List<String> getAllHosts() {
    final List<String> allHosts = new ArrayList<>();
    final String hosts = m_app.getString("worker.hosts");
    if (hosts == null || hosts.isEmpty()) {
      return allHosts;
    }

    // Comma-separated and trimmed; an empty segment yields an empty host string.
    for (final String host : hosts.split(",")) {
      allHosts.add(host.trim());
    }


    return allHosts;
  }

  @Override
  public List<Map<String, String>> getAllDataengineConnectionsHA2() {
    final List<Map<String, String>> connections = new ArrayList<>();
    final Integer port = m_app.getInt("dataengine.port");
    int i = 0;
    for (final String host : getAllHosts()) {
      // The counter advances for every host, even skipped ones, so the host at list position n
      // always reads worker{n}.dataengine.procs.
      final Integer procs = m_app.getInt(String.format("worker%d.dataengine.procs", i++));
      // Hosts with zero or negative process counts add no connections.
      if (procs <= 0) {
        continue;
      }

      // Each host restarts at the same base port, e.g. port 27042 with two processes gives 27042
      // and 27043 on every such host.
      Integer thisServerPort = port;
      for (int j = 0; j < procs; ++j) {
        final Map<String, String> map = Maps.newHashMap(s_dataengineConnectionValue);
        map.put(DATAENGINE_IP, host);
        map.put(DATAENGINE_PORT, thisServerPort.toString());
        connections.add(map);
        ++thisServerPort;
      }
    }

    return connections;
  }

  @Override
  public List<Map<String, String>> getAllDataengineConnections() {
    if (m_configurationSupportService.isHa2Enabled()) {
      return getAllDataengineConnectionsHA2();
    }
    // Passes false so the DAO path returns all configurations, not only primaries.
    return getDataengineConnections(false);
  }
}
