package com.elverel.domain.solr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.test.ProgramTestContext;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.common.SolrException;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search connections as the program configures them (SolrConnectionSpringConfiguration): the
 * search server and its ZooKeeper are not here (searchserver.enabled=false), so the read
 * connection finds no core, and a query fails on the ZooKeeper connection that it cannot make.
 */
public class ProgramSolrConnectionTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    @Test
    public void noSearchServerNoAnswer() {
        ISolrConnection read = s_program.getBean(SolrConnectionSpringConfiguration.class).readSolrConnection();
        assertFalse(read.ping());
        try {
            read.query(Core.values()[0], new SolrQuery("*:*"));
            fail("a query was answered");
        } catch (SolrException expected) {
            assertEquals("java.util.concurrent.TimeoutException: Could not connect to ZooKeeper  within 10000 ms",
                expected.getMessage());
        }
    }
}
