package com.elverel.domain.solr;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.SearchServiceException;
import com.elverel.domain.solr.exception.VersionConflictException;
import com.elverel.domain.solr.exceptions.errorcodes.SolrErrorCode;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.BinaryRequestWriter;
import org.apache.solr.client.solrj.impl.BinaryResponseParser;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.client.solrj.impl.HttpClientUtil;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.impl.LBHttpSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.response.SolrPingResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.params.ModifiableSolrParams;

/**
 * This class owns the {@link SolrServer} instances used to communicate with SOLR.  It provides a simple interface for
 * getting/updating/etc. documents to/from SOLR.
 *
 */
class SolrConnection implements ISolrConnection {

    /**
     * ZooKeeper ensemble hosts.
     */
    protected static final String COORDINATION_SERVICE = "coordinationservice.hosts";

    /**
     * Search server connection timeout.
     */
    protected static final String SEARCHSERVER_CONNECTION_TIMEOUT = "searchserver.connection_timeout_milliseconds";

    /**
     * Search server read timeout.
     */
    protected static final String SEARCHSERVER_READ_TIMEOUT = "searchserver.read_timeout_milliseconds";

    /**
     * Search server session timeout.
     */
    protected static final String SEARCHSERVER_SESSION_TIMEOUT = "searchserver.zookeeper_session_timeout_milliseconds";

    /**
     * This is the conflict message that is returned by a Solr Update when there is a conflict while updating a document.
     */
    protected static final String VERSION_CONFLICT_MESSAGE = "version conflict";

    /**
     * This is the bad syntax message that is returned by a Solr Query. There is no good way to get an exception type
     * back across HTTP so we look at the message instead.
     */
    protected static final String BAD_SYNTAX_MESSAGE = "org.apache.solr.search.SyntaxError:";

    /**
     * The threshold limit for what is considered a very large query.
     */
    protected static final int LARGE_SOLR_QUERY_SIZE = 65000;

    /**
     * For... logging stuffs.
     */
    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * App object used to read the configuration.
     */
    protected IApp m_app;

    /**
     * Map enumeration {@link Core} to SOLR server instances.  Each core has its own set of connections.
     */
    protected volatile Map<Core, SolrServer> m_connections;

    /**
     * Solr client configuration parameters.
     */
  protected final ModifiableSolrParams m_clientParams;
  private SearchServicePerformanceCounters m_counters;

  /**
     * Utility class to configurate the SolrClient
     */
    static class ConfigurationParameters {
        int m_maxConnections;
        int m_maxConnectionsPerHost;

        ConfigurationParameters(int maxConnections, int maxConnectionsPerHost) {
            m_maxConnections = maxConnections;
            m_maxConnectionsPerHost = maxConnectionsPerHost;
        }
    }

    /**
     * Constructor.
     * @param app App object used to read the configuration.
     * @param counters Counters for recording info about solr operations.
     * @param params Connection limits for the underlying http clients.
     */
    public SolrConnection(IApp app, SearchServicePerformanceCounters counters, ConfigurationParameters params) {
        m_app = app;

      // Client limits are kept in a field so subclasses can build their own HTTP clients with the
      // same pool sizes and timeouts, e.g. when connections are rebuilt after construction.
      m_clientParams = new ModifiableSolrParams();
      m_clientParams.set(HttpClientUtil.PROP_MAX_CONNECTIONS, params.m_maxConnections);
      m_clientParams.set(HttpClientUtil.PROP_MAX_CONNECTIONS_PER_HOST, params.m_maxConnectionsPerHost);
      m_clientParams.set(HttpClientUtil.PROP_CONNECTION_TIMEOUT, m_app.getInt(SolrConnection.SEARCHSERVER_CONNECTION_TIMEOUT));
      m_clientParams.set(HttpClientUtil.PROP_SO_TIMEOUT, m_app.getInt(SolrConnection.SEARCHSERVER_READ_TIMEOUT));

      // Must run after m_clientParams is filled, because buildConnectionMap creates its HTTP
      // clients from those params; subclasses may override it to return null and build connections
      // lazily.
      m_connections = buildConnectionMap();
      // The counters are assigned after the map is built, so an overriding buildConnectionMap must
      // not use m_counters.
      m_counters = counters;
    }

    /**
     * Rebuild the list of connections in this instance.
     */
    protected Map<Core, SolrServer> buildConnectionMap() {
        ImmutableMap.Builder<Core, SolrServer> connectionMapBuilder = new ImmutableMap.Builder<Core, SolrServer>();
        for (final Core core : Core.values()) {
            m_logger.debug(String.format("Registering Core %s to use ZooKeeper Ensemble %s", core.toString(),
                m_app.getString(COORDINATION_SERVICE)));

            // Each core gets its own HTTP client and pool, so the configured connection limits
            // apply per core, not across all cores.
            LBHttpSolrServer httpServer = new LBHttpSolrServer(HttpClientUtil.createClient(m_clientParams));

            // Binary (javabin) format is used for both requests and responses, so the request
            // writer and parser must be changed together.
            httpServer.setRequestWriter(new BinaryRequestWriter());
            httpServer.setParser(new BinaryResponseParser());

            // CloudSolrServer reads cluster layout from the ZooKeeper ensemble and routes requests
            // through the load-balancing HTTP server built above.
            CloudSolrServer server = new CloudSolrServer(m_app.getString(COORDINATION_SERVICE), httpServer);
            // The collection name is the core's toString value, so renaming a Core constant
            // changes which collection is addressed.
            server.setDefaultCollection(core.toString());
            server.setZkConnectTimeout(m_app.getInt(SEARCHSERVER_CONNECTION_TIMEOUT));
            server.setZkClientTimeout(m_app.getInt(SEARCHSERVER_SESSION_TIMEOUT));

            connectionMapBuilder.put(core, server);

        }

        // The map is immutable, so it is replaced as a whole and never changed in place; this
        // suits the volatile field.
        return connectionMapBuilder.build();
    }

    /**
     * Constructor taking already built connections.
     * @param app
     * @param connections
     * @param counters
     */
    SolrConnection(IApp app, Map<Core, SolrServer> connections, SearchServicePerformanceCounters counters) {
        m_app = app;
        m_connections = connections;
        m_counters = counters;
        // No client params exist on this path, so buildConnectionMap from this class can't be used
        // to rebuild connections for an instance built here.
        m_clientParams = null;
    }

    @Override
    public void sendDocuments(Core core, Collection<SolrInputDocument> documents) {
        // An empty batch returns before the send counter is touched, so no request is made and
        // nothing is counted.
        if (documents.isEmpty()) {
            return;
        }
        m_counters.recordSend();
        try {
            long start = System.currentTimeMillis();
            getConnection(core).add(documents);
            m_counters.recordSendCompletedDuration(start);
        } catch (HttpSolrServer.RemoteSolrException rsx) {
            // Solr reports optimistic-concurrency failures only through the message text, so the
            // prefix is matched to tell them apart from other remote errors.
            if (rsx.getMessage().startsWith(VERSION_CONFLICT_MESSAGE)) {
                String message = String.format("Detected concurrent solr update for '%s' core: %s",
                    core.toString(), rsx.getMessage());
                m_logger.debug(message);
                throw new VersionConflictException(message, rsx);
            } else {
                throw new SearchServiceException(SolrErrorCode.SOLR_UNCATEGORIZED_ERROR, rsx.getMessage(), rsx);
            }
        } catch (IOException | SolrServerException ex) {
          m_counters.recordSendFailed();
          throw new SearchServiceException(SolrErrorCode.SOLR_COMMUNICATION_ERROR,
              "Error response from the Search Server.", ex);
        }
    }

    @Override
    public void sendDocumentsAndCommit(Core core, Collection<SolrInputDocument> documents) {
        if (documents.isEmpty()) {
            return;
        }
        m_counters.recordSend();
        try {
            long start = System.currentTimeMillis();
            // If add succeeds but commit fails, the documents stay sent but uncommitted, and the
            // caller still gets an exception.
            getConnection(core).add(documents);
            m_counters.recordSendCompletedDuration(start);
            // The completed duration covers only the add; commit time is not included.
            getConnection(core).commit();
        } catch (HttpSolrServer.RemoteSolrException rsx) {
            if (rsx.getMessage().startsWith(VERSION_CONFLICT_MESSAGE)) {
                String message = String.format("Detected concurrent solr update for '%s' core: %s",
                    core.toString(), rsx.getMessage());
                m_logger.debug(message);
                throw new VersionConflictException(message, rsx);
            } else {
                throw new SearchServiceException(SolrErrorCode.SOLR_UNCATEGORIZED_ERROR, rsx.getMessage(), rsx);
            }
        } catch (IOException | SolrServerException ex) {
          m_counters.recordSendFailed();
          throw new SearchServiceException(SolrErrorCode.SOLR_COMMUNICATION_ERROR,
              "Error response from the Search Server.", ex);
        }
    }

    @Override
    public void commit(Core core) {
        try {
            getConnection(core).commit();
        } catch (HttpSolrServer.RemoteSolrException rsx) {
            // A bad-syntax prefix is checked here too, so any remote error carrying it is reported
            // as SOLR_BAD_SYNTAX.
            if (rsx.getMessage().startsWith(BAD_SYNTAX_MESSAGE)) {
                throw new SearchServiceException(SolrErrorCode.SOLR_BAD_SYNTAX, rsx.getMessage(), rsx);
            } else {
                throw new SearchServiceException(SolrErrorCode.SOLR_UNCATEGORIZED_ERROR, rsx.getMessage(), rsx);
            }
        } catch (IOException | SolrServerException ex) {
            throw new SearchServiceException(SolrErrorCode.SOLR_COMMUNICATION_ERROR,
                "Error response from the Search Server.", ex);
        }
    }

    @Override
    public QueryResponse query(Core core, SolrQuery query) {
        logWarningIfQueryIsTooLarge(query);
        m_counters.recordQuery();
        try {
          long start = System.currentTimeMillis();
          QueryResponse response = getConnection(core).query(query);
          m_counters.recordQueryCompletedDuration(start);
          return response;
        } catch (HttpSolrServer.RemoteSolrException rsx) {
            // If there are syntax errors in the queryString this method will throw a RemoteSolrException
            // If we want back something other than a 500, we have to look at the message instead of the exception.
            if (rsx.getMessage().startsWith(BAD_SYNTAX_MESSAGE)) {
                throw new SearchServiceException(SolrErrorCode.SOLR_BAD_SYNTAX, rsx.getMessage(), rsx);
            } else {
                throw new SearchServiceException(SolrErrorCode.SOLR_UNCATEGORIZED_ERROR, rsx.getMessage(), rsx);
            }
        } catch (SolrServerException ex) {
          m_counters.recordQueryFailed();
          throw new SearchServiceException(SolrErrorCode.SOLR_COMMUNICATION_ERROR,
              "Error response from the Search Server.", ex);
        }
    }

  @Override
  public SolrDocumentList queryResults(Core core, SolrQuery query) {
    logWarningIfQueryIsTooLarge(query);
    m_counters.recordQuery();
    SolrDocumentList results;
    try {
      long start = System.currentTimeMillis();
      results = getConnection(core).query(query).getResults();
      m_counters.recordQueryCompletedDuration(start);
    } catch (HttpSolrServer.RemoteSolrException rsx) {
      // If there are syntax errors in the queryString this method will throw a RemoteSolrException
      // If we want back something other than a 500, we have to look at the message instead of the exception.
      if (rsx.getMessage().startsWith(BAD_SYNTAX_MESSAGE)) {
        throw new SearchServiceException(SolrErrorCode.SOLR_BAD_SYNTAX, rsx.getMessage(), rsx);
      } else {
        throw new SearchServiceException(SolrErrorCode.SOLR_UNCATEGORIZED_ERROR, rsx.getMessage(), rsx);
      }
    } catch (SolrServerException ex) {
      m_counters.recordQueryFailed();
      throw new SearchServiceException(SolrErrorCode.SOLR_COMMUNICATION_ERROR,
        "Error response from the Search Server.", ex);
    }
    return results;
  }

  @Override
    public Collection<SolrDocument> get(Core core, SolrQuery query) {
        logWarningIfQueryIsTooLarge(query);
        // Requests go to the real-time get handler, which returns stored documents by id rather
        // than running a search.
        query.setRequestHandler("/get");
        QueryResponse result;
        try {
            result = getConnection(core).query(query);
        } catch (HttpSolrServer.RemoteSolrException rsx) {
            // If there are syntax errors in the queryString this method will throw a RemoteSolrException
            // If we want back something other than a 500, we have to look at the message instead of the exception.
            if (rsx.getMessage().startsWith(BAD_SYNTAX_MESSAGE)) {
                throw new SearchServiceException(SolrErrorCode.SOLR_BAD_SYNTAX, rsx.getMessage(), rsx);
            } else {
                throw new SearchServiceException(SolrErrorCode.SOLR_UNCATEGORIZED_ERROR, rsx.getMessage(), rsx);
            }
        } catch (SolrServerException ex) {
          throw new SearchServiceException(SolrErrorCode.SOLR_COMMUNICATION_ERROR,
              "Error response from the Search Server.", ex);
        }

        // For a single id the handler returns one "doc" entry with no result list; it is wrapped
        // in a list so callers always get a collection, which is empty when the document is
        // missing.
        if (result.getResults() == null) {
            List<SolrDocument> docList = Lists.newArrayList();
            if (result.getResponse().get("doc") != null) {
                docList.add((SolrDocument) result.getResponse().get("doc"));
            }
            return docList;
        }
        return result.getResults();
    }

    @Override
    public void delete(Core core, SolrQuery query) {
        try {
            // Only the main query string is used; filters and other parameters on the SolrQuery
            // are ignored for deletes.
            getConnection(core).deleteByQuery(query.getQuery());
        } catch (HttpSolrServer.RemoteSolrException rsx) {
            if (rsx.getMessage().startsWith(BAD_SYNTAX_MESSAGE)) {
                throw new SearchServiceException(SolrErrorCode.SOLR_BAD_SYNTAX, rsx.getMessage(), rsx);
            } else {
                throw new SearchServiceException(SolrErrorCode.SOLR_UNCATEGORIZED_ERROR, rsx.getMessage(), rsx);
            }
        } catch (IOException | SolrServerException ex) {
            throw new SearchServiceException(SolrErrorCode.SOLR_COMMUNICATION_ERROR,
                "Error response from the Search Server.", ex);
        }
    }

    @Override
    public boolean ping() {
        boolean allCoresAvailable = true;
        // Checking stops at the first core that fails, so only that core is logged even if others
        // also fail.
        for (Core core : Core.values()) {
            SolrServer server = getConnection(core);
            if (!ping(server)) {
                m_logger.info(String.format("Non OK response from core [%s].", core.toString()));
                allCoresAvailable = false;
                break;
            }
        }
        return allCoresAvailable;
    }

    @Override
    public boolean ping(String host, int port) {
        boolean allCoresAvailable = true;
        for (Core core : Core.values()) {
            SolrServer server = new HttpSolrServer(String.format("http://%s:%d/solr/%s", host, port, core.toString()));
            boolean coreAvailable;
            try {
                coreAvailable = ping(server);
            } finally {
                server.shutdown();
            }
            if (!coreAvailable) {
                m_logger.info(String.format("Non OK response from core [%s] on server [%s:%d].", core.toString(), host,
                    port));
                allCoresAvailable = false;
                break;
            }
        }
        return allCoresAvailable;
    }

    private boolean ping(SolrServer server) {
        try {
            SolrPingResponse response = server.ping();
            // Any failure, including a missing status entry, is caught below and counted as not
            // available rather than thrown.
            if (response.getResponse().get("status").equals("OK")) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            m_logger.debug("Exception while pinging core. " + ex.getMessage());
            return false;
        }
    }

    private void logWarningIfQueryIsTooLarge(SolrQuery query) {
        String queryString = query.toString();
        // The check uses the string form of the whole query, so parameters count toward the
        // 65000-character threshold as well as the query text.
        if (queryString.length() > LARGE_SOLR_QUERY_SIZE) {
            m_logger.warn("Sending unusually large query to Solr: " + queryString);
        }
    }

    /**
     * Returns the connection registered for the given core.  Extending classes can override the behavior if needed.
     */
    protected SolrServer getConnection(Core core) {
        return m_connections.get(core);
    }

}
