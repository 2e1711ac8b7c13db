/*
 * Builds a DbConfig over a Spring environment that holds one set of connection settings, puts the
 * app settings (the fast failover flag and SSL) in through Stubs, then calls workgroupDataSource
 * and inspects what comes back. The off case reads the pool's own getters. The on case reads the
 * routing source's private target map by reflection and sorts it by host, so the key list can be
 * compared in order.
 */
package com.elverel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.test.Stubs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.Test;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * The data source choice every program starts on: with features.FastFailover off one pool on
 * jdbc.url; with it on a routing source keyed by host over the primary and (if another host) the
 * secondary, SSL as pgsql.ssl.enabled says; every pool sized by jdbc.wg.connections and starting
 * its sessions with the project templating version.
 */
public class DbConfigDataSourceTest {

    /**
     * The three arguments feed three settings: fastFailover the app flag, templates
     * features.ProjectPermissionsTemplates, and secondaryHost secondary.host. The two ports differ
     * (5432, 5433), so each routed URL shows which entry built it.
     */
    private static DbConfig config(String fastFailover, String templates, String secondaryHost) {
        Map<String, Object> settings = new HashMap<>();
        settings.put("jdbc.driverClassName", "org.postgresql.Driver");
        settings.put("jdbc.username", "postgres");
        settings.put("jdbc.password", "");
        settings.put("jdbc.url", "jdbc:postgresql://127.0.0.1:5432/workgroup");
        settings.put("jdbc.wg.connections", "7");
        settings.put("jdbc.wg.timeout", "1500");
        settings.put("features.ProjectPermissionsTemplates", templates);
        settings.put("primary.host", "pg-one");
        settings.put("primary.port", "5432");
        settings.put("secondary.host", secondaryHost);
        settings.put("secondary.port", "5433");
        StandardEnvironment environment = new StandardEnvironment();
        // addFirst puts these settings ahead of the JVM's system properties and environment
        // variables, so a key of the same name on the test machine cannot change the result.
        environment.getPropertySources().addFirst(new MapPropertySource("connections", settings));
        DbConfig config = new DbConfig();
        config.m_environment = environment;
        Stubs.set(config, "m_app", Stubs.app(DbConfig.FAST_FAILOVER_FEATURE_FLAG, fastFailover,
            "pgsql.ssl.enabled", "true"));
        return config;
    }

    /** The routing source's pools by host. */
    private static Map<String, BasicDataSource> targets(DataSource dataSource) throws Exception {
        Field field = AbstractRoutingDataSource.class.getDeclaredField("targetDataSources");
        field.setAccessible(true);
        // A TreeMap orders the hosts, so the test gets pg-one before pg-two whatever order the
        // routing source's own map keeps.
        Map<String, BasicDataSource> pools = new TreeMap<>();
        for (Map.Entry<?, ?> target : ((Map<?, ?>) field.get(dataSource)).entrySet()) {
            pools.put((String) target.getKey(), (BasicDataSource) target.getValue());
        }
        return pools;
    }

    @Test
    public void fastFailoverOffGivesOnePoolOnJdbcUrl() {
        BasicDataSource pool = (BasicDataSource) config("false", "false", "pg-two").workgroupDataSource();
        assertEquals("jdbc:postgresql://127.0.0.1:5432/workgroup", pool.getUrl());
        // A jdbc.wg.connections of 7 sets both the maximum open and the maximum idle connections,
        // and a jdbc.wg.timeout of 1500 sets the wait in milliseconds.
        assertEquals(7, pool.getMaxTotal());
        assertEquals(7, pool.getMaxIdle());
        assertEquals(1500, pool.getMaxWaitMillis());
        assertEquals(Collections.singletonList(
            "SELECT set_config('vizportal.project_templating_version', 'mariner', false);"),
            pool.getConnectionInitSqls());
    }

    @Test
    public void fastFailoverOnRoutesByHostOverPrimaryAndADifferentSecondary() throws Exception {
        // Here templates is given as TRUE, and the init statement below names post_mariner, where
        // the off case, given false, names mariner.
        DataSource routing = config("true", "TRUE", "pg-two").workgroupDataSource();
        assertTrue(routing instanceof WorkgroupRoutingDataSource);
        Map<String, BasicDataSource> pools = targets(routing);
        assertEquals(Arrays.asList("pg-one", "pg-two"), new ArrayList<>(pools.keySet()));
        // With failover on, the URLs are built from primary.host and primary.port (or the
        // secondary pair), not from jdbc.url, with ssl=true taken from pgsql.ssl.enabled.
        assertEquals("jdbc:postgresql://pg-one:5432/workgroup?ssl=true", pools.get("pg-one").getUrl());
        assertEquals("jdbc:postgresql://pg-two:5433/workgroup?ssl=true", pools.get("pg-two").getUrl());
        assertEquals(7, pools.get("pg-two").getMaxTotal());
        assertEquals(Collections.singletonList(
            "SELECT set_config('vizportal.project_templating_version', 'post_mariner', false);"),
            pools.get("pg-two").getConnectionInitSqls());

        // the same host in another case is one pool
        assertEquals(Arrays.asList("pg-one"),
            new ArrayList<>(targets(config("true", "true", "PG-ONE").workgroupDataSource()).keySet()));
    }
}
