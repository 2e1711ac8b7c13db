/*
 * Turns IApp configuration into Cassandra connection settings: a checked keyspace name and a list
 * of contact point addresses. Any invalid value is logged and reported as a RuntimeException, so a
 * bad setting stops the caller instead of yielding a partial result.
 */
package com.elverel.model.workgroup.service.caching;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.core.configuration.IApp;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class CassandraUtil {

  private static final Log LOGGER = LogFactory.getLog(CassandraCacheService.class);
  /**
   * Trims each item and drops empty ones, so "a, b,," yields a and b.
   */
  private static final Splitter COMMA_SPLITTER = Splitter.on(",").omitEmptyStrings().trimResults();

  private CassandraUtil() {
  }

  public static String generateKeySpace(IApp app) {
    // Every character other than an ASCII letter or digit becomes an underscore, e.g. my-cache.v2
    // becomes my_cache_v2.
    String keyspace = app.getString("external_cache.keyspace_name").replaceAll("[^A-Za-z0-9]", "_");
    // Accepts only a non-empty result of at most 48 characters; a longer name is rejected rather
    // than truncated.
    if (!Strings.isNullOrEmpty(keyspace) && keyspace.length() <= 48) {
      return keyspace;
    } else {
      LOGGER.error("Cannot generate valid keyspace name for cassandra based external caching!");
      throw new RuntimeException("Cannot generate valid keyspace name for cassandra based external caching!");
    }
  }

  public static List<InetSocketAddress> getCassandraNodes(IApp app) {
    String cassandraHostsString = app.getString("cacheserver.hosts");
    List<String> cassandraHosts = Lists.newArrayList(COMMA_SPLITTER.split(cassandraHostsString));
    List<InetSocketAddress> nodeAddresses = new ArrayList<>();
    InetSocketAddress socket;
    for (String node : cassandraHosts) {
        socket = getInetSocketAddress(node);
        nodeAddresses.add(socket);
    }
    // Only a setting with no entries at all reaches this check, since an entry that fails to parse
    // has already thrown.
    if (nodeAddresses.isEmpty()) {
      LOGGER.error("No valid nodes found for cassandra!");
      throw new RuntimeException("No valid nodes found for cassandra!");
    }
    return nodeAddresses;
  }

  private static InetSocketAddress getInetSocketAddress(String hostWithPort) {

    InetSocketAddress address = null;
    if(Strings.isNullOrEmpty(hostWithPort)) {
      logAndThrowRuntimeException("No valid nodes found for cassandra!");
    }

    // Splitting on colons gives one part for a bare host and two for host:port; more parts, as in
    // an IPv6 literal, are rejected below.
    String[] hostNameAndPort = hostWithPort.split(":");

    switch(hostNameAndPort.length) {
      case 1:
        // A bare host gets Cassandra's default native port, so node1 maps to node1:9042.
        address = new InetSocketAddress(getInetAddress(hostNameAndPort[0]), 9042);
        break;
      case 2:
        address =
          new InetSocketAddress(getInetAddress(hostNameAndPort[0]), Integer.parseInt(hostNameAndPort[1]));
        break;
      default:
        logAndThrowRuntimeException(String.format("An invalid InetSocketAddress: %s was in config", hostWithPort));
    }
    return address;
  }

  private static InetAddress getInetAddress(String addressString) {
    InetAddress address = null;

    try {
      // Resolves the name right away, so an unknown host fails while the configuration is read,
      // not at connect time.
      address = InetAddress.getByName(addressString);
    }
    catch (UnknownHostException e) {
      LOGGER.error(String.format("An invalid InetSocketAddress: %s was specified in config", addressString));
      throw new RuntimeException(e);
    }
    return address;
  }

  private static void logAndThrowRuntimeException(String message) {
    LOGGER.error(message);
    throw new RuntimeException(message);
  }
}
