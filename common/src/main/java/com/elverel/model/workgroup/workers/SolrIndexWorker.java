package com.elverel.model.workgroup.workers;

import com.google.common.base.Preconditions;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.SafeXmlParser;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.joda.time.Instant;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Rebuilds the Solr search index.
 * 
 */
@Component
public class SolrIndexWorker extends AbstractWorker {
	private Log m_logger = LogFactory.getLog(getClass());
	
	private final IApp m_app;
	
	@Autowired
	public SolrIndexWorker(IBackgroundJobService backgroundJobService, IApp app) {
		super(backgroundJobService);
		m_app = app;
	}
	
	@Override
	public void execute(Object... args) throws IOException, DocumentException, InterruptedException {
		// When the XML API is disabled the job returns without contacting Solr and without adding
		// a note, so it counts as a normal completion.
		if (!m_app.getBool("wgserver.xmlapi.enabled"))
			return;
		
		m_logger.info("Rebuilding Solr search index.");
		SolrConfig solrConfig = getSolrConfig(m_app);	
					
		// Initiate Solr index rebuild.
		requestFullImport(solrConfig);
		
		// Poll Solr for completion of the import, but with a timeout.
		// If a timeout occurs, the import continues on the Solr side and the job only notes that indexing is ongoing.
		// This worker fails if the index build fails.
		Instant pollForStatusUntil = new Instant().plus(solrConfig.rebuildIndexTimeoutSeconds * 1000);
		// Stays false when the deadline passes while Solr still reports busy; that case only adds
		// a note and does not fail the job.
		boolean fullImportCompleted = false;
		SolrDataImportStatus solrDataImportStatus;
		// The status is always fetched at least once, even when the timeout is zero or negative,
		// and each busy reply waits one second before the next poll.
		do {
			solrDataImportStatus = getSolrDataImportStatus(solrConfig);
			if (solrDataImportStatus.isBusy) {
				Thread.sleep(1000);
			} else {
				fullImportCompleted = true;
			}
		}
		while (!fullImportCompleted && pollForStatusUntil.isAfterNow());
		
		if (fullImportCompleted) {
			// importSucceeded is only read here after a non-busy status, which is the only case
			// where it was set.
			if (solrDataImportStatus.importSucceeded) {
				// Note the success.
				addNote(solrDataImportStatus.summaryMessage);
			} else {
				// Fail.
				throw new RuntimeException(solrDataImportStatus.summaryMessage);
			}
		} else{
			// Still running after the timeout: the job does not fail, it only notes that indexing is ongoing.
			addNote("Indexing is ongoing.");
		}
	}

	/** Runs even when the site is suspended. */
	@Override
	public boolean runIfSiteSuspended(Object... args) {
		return true;
	}
	
	@Override
	public BackgroundJobType getImplementedJobType() {
		return BackgroundJobType.SolrIndexWorker;
	}
	
	/**
	 * Contains environment-specific parameters for accessing Solr.
	 */
	private class SolrConfig {
		/** The URL used to poll the import status */
		public URL importStatusUrl;
		
		/** The URL used to instruct Solr to initiate a fresh index build. */
		public URL fullImportUrl;
			
		/** This will be null when a proxy is not configured. */
		public Proxy proxy;
		
		/* How long we'll wait for indexing to complete before timing out. */
		public int rebuildIndexTimeoutSeconds;
	}
	
	/**
	 * Construct the full URLs needed to access Solr.
	 */
	private SolrConfig getSolrConfig(IApp app) throws MalformedURLException {
		// Every call reads the configuration again, so changed settings apply to the next run.
		SolrConfig solrConfig = new SolrConfig();
	
		String host = app.getString("solr.host");
		String port = app.getString("solr.port");
		String path = app.getString("solr.uri_path");
		String proxyUrlString = app.getString("solr.proxy");
		
		// Only null is rejected here; an empty host, port or path passes and then fails or
		// misbehaves when the URL is built.
		Preconditions.checkNotNull(host, "Configuration file is missing solr.host value.");
		Preconditions.checkNotNull(port, "Configuration file is missing solr.port value.");
		Preconditions.checkNotNull(path, "Configuration file is missing solr.uri_path value.");
		
		// Construct the import status URL
		String importStatusUrlString = String.format("http://%s:%s/%s/dataimport", host, port, path);
		solrConfig.importStatusUrl = new URL(importStatusUrlString);	
		
		// Construct the full import URL.
		String fullImportUrlString = String.format("http://%s:%s/%s/dataimport?command=full-import&clean=true", host, port, path); // note, command=full-import.
		// clean=true makes Solr discard the existing index before the rebuild, so search results
		// stay incomplete until the import finishes.
		solrConfig.fullImportUrl = new URL(fullImportUrlString);
		
		// Assign the proxy configuration if present.
		if ((proxyUrlString != null) && (!proxyUrlString.isEmpty())) {
			// An empty or absent solr.proxy means a direct connection, and an invalid value throws
			// before any request is sent.
			solrConfig.proxy = createProxy(proxyUrlString);
		}
		
		// Assign a timeout value for the index build. 
		solrConfig.rebuildIndexTimeoutSeconds = app.getInt("solr.rebuild_index_timeout");
		
		return solrConfig;
	}
	
	/**
	 * Submit a request to Solr to initiate the full import.
	 * @throws IOException 
	 */
	private void requestFullImport(SolrConfig solrConfig) throws IOException {
		m_logger.info("Sending request to Solr to initiate full data import.");
		sendHttpRequest(solrConfig.fullImportUrl, solrConfig.proxy);
	}
	
	/**
	 * Contains information about a Solr data import operation status.
	 */
	private class SolrDataImportStatus {
		public boolean isBusy;
		
		/* True if the operation succeeded. Only meaningful if isBusy is false. */
		public boolean importSucceeded;
		
		/* A status message from Solr. */
		public String summaryMessage;
	}
	
	/**
	 * Retrieves and parses the XML document that describes the status of the Solr data importer.
	 * @throws IOException 
	 * @throws DocumentException 
	 */
	private SolrDataImportStatus getSolrDataImportStatus(SolrConfig solrConfig) throws IOException, DocumentException {
		m_logger.info("Polling Solr for data import status.");
		SolrDataImportStatus solrDataImportStatus = new SolrDataImportStatus();
		
		String response = sendHttpRequest(solrConfig.importStatusUrl, solrConfig.proxy);
		
		Document responseXml = SafeXmlParser.parseText(response);
		
		// Read the importer status; "busy" means the import is still running.
		Node statusNode = responseXml.selectSingleNode("/response/str[@name='status']");
		if (statusNode == null) {
			throw new RuntimeException("The Solr dataimport status document has an unexpected format.");
		}
		// Any status text other than "busy", such as "idle", counts as finished.
		solrDataImportStatus.isBusy = "busy".equals(statusNode.getText()); 
		
		if (!solrDataImportStatus.isBusy) {
			// Search for the non-zero-length summary message provided by Solr.  If present, it indicates whether the index build succeeded.
			Node summaryMessageNode = responseXml.selectSingleNode("/response/lst[@name='statusMessages']/str[@name='']");
			// An empty summary string counts as no summary and is reported as success below.
			if (summaryMessageNode != null && summaryMessageNode.getText() != null && !summaryMessageNode.getText().isEmpty()) {
				// Only a summary that starts with "Indexing completed." counts as success; any
				// other text fails the job with that text as the message.
				solrDataImportStatus.importSucceeded = summaryMessageNode.getText().startsWith("Indexing completed.");
				solrDataImportStatus.summaryMessage = summaryMessageNode.getText();		
			} else {
				// There was no status message; report this as a success.
				solrDataImportStatus.importSucceeded = true;
				solrDataImportStatus.summaryMessage = "";
			}
		}
		
		m_logger.debug(String.format("Solr dataimport status: isBusy=%s, importSucceeded=%s, summaryMessage='%s'.", solrDataImportStatus.isBusy, solrDataImportStatus.importSucceeded, solrDataImportStatus.summaryMessage));
		return solrDataImportStatus;
	}
	
	/* Throws on non-200 responses from the server */
	private String sendHttpRequest(URL url, Proxy proxy) throws IOException {
		HttpURLConnection connection = null;
		
		// A null proxy selects the default connection, so system proxy settings may still apply.
		if (proxy == null) {
			m_logger.info(String.format("Connecting to Solr at %s.", url.toString()));
			connection = (HttpURLConnection) url.openConnection();
		} else {
			m_logger.info(String.format("Connecting to Solr at %s using proxy %s.", url.toString(), proxy.toString()));
			connection = (HttpURLConnection) url.openConnection(proxy);
		}

		connection.setRequestMethod("GET");
		connection.connect();

		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			// The response code is fetched again for the message; it is cached by the connection,
			// so no second request is made.
			throw new IOException(String.format("Solr returned http error %d.", connection.getResponseCode()));
		}

		m_logger.debug("Solr server responded with 200 OK.");
		InputStream responseStream = connection.getInputStream();
		String response;
		try {
			// The body is always decoded as UTF-8, whatever charset the response declares.
			response = IOUtils.toString(responseStream, "UTF-8");
		}
		finally {
			IOUtils.closeQuietly(responseStream);
		}
		
		return response;
	}
	
	/**
	 * Creates an HTTP proxy from the given string.
	 * <p/>
	 * The string must have the form http://host:port; otherwise an IllegalArgumentException is thrown.
	 */
	private Proxy createProxy(String proxyString) {
		URI proxyUri = null;
		try {
			// A syntax error leaves proxyUri null, so it reaches the same IllegalArgumentException
			// as a valid URI without host or port.
			proxyUri = new URI(proxyString);
		} catch (URISyntaxException uex) {
			// passing null to the next if is expected.
		}
		
		if (proxyUri != null
			&& "http".equalsIgnoreCase(proxyUri.getScheme())
			&& proxyUri.getHost() != null
			&& proxyUri.getPort() != -1) {
			
			InetSocketAddress proxyAddr = new InetSocketAddress(proxyUri.getHost(), proxyUri.getPort());
			return new Proxy(Proxy.Type.HTTP, proxyAddr);
		}
		
		throw new IllegalArgumentException(String.format("The configured value for solr.proxy (%s) is invalid. The value should be specified as 'http://<host>:<port>'.", proxyString));
	}
}
