package com.elverel.domain.solr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.domain.exceptions.SearchServiceException;
import com.elverel.test.OutsideServer;
import com.elverel.test.ProgramTestContext;

import org.apache.solr.client.solrj.SolrQuery;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search connections as the program configures them (SolrConnectionSpringConfiguration): the
 * search server is not here (searchserver.enabled=false), its ZooKeeper (coordinationservice.hosts,
 * the file store's) is, so the read connection finds no core, and a query finds no live server.
 */
public class ProgramSolrConnectionTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        OutsideServer.ensure(2181, 60, "mvn", "-pl", "common", "exec:java@zookeeper");
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    @Test
    public void noSearchServerNoAnswer() {
        ISolrConnection read = s_program.getBean(SolrConnectionSpringConfiguration.class).readSolrConnection();
        assertFalse(read.ping());
        try {
            read.query(Core.values()[0], new SolrQuery("*:*"));
            fail("a query was answered");
        } catch (SearchServiceException expected) {
            assertEquals("No live SolrServers available to handle this request", expected.getCause().getMessage());
        }
    }
}
