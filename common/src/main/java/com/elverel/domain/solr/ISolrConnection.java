/*
 * Declares the operations run against a Solr server for a given core. These cover sending
 * documents with or without a commit, committing alone, querying with three result shapes,
 * deleting by query, and pinging either the configured server or a chosen host and port.
 */
package com.elverel.domain.solr;

import java.util.Collection;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;

public interface ISolrConnection {
   void sendDocuments(Core core, Collection<SolrInputDocument> docs);

   void sendDocumentsAndCommit(Core core, Collection<SolrInputDocument> docs);

   void commit(Core core);

   QueryResponse query(Core core, SolrQuery query);

   SolrDocumentList queryResults(Core core, SolrQuery query);

   Collection<SolrDocument> get(Core core, SolrQuery query);

   void delete(Core core, SolrQuery query);

   boolean ping();

   /**
    * Pings the server at host and port instead of the configured server.
    */
   boolean ping(String host,int port);
}
