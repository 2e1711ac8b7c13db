/*
 * Builds the Spring database beans for the workgroup PostgreSQL database: a pooled DataSource, a
 * JPA entity manager factory over it, and a JPA transaction manager over that factory. When the
 * fast-failover flag is off, one pool uses the fixed jdbc.url. When it is on, a routing DataSource
 * holds one pool per configured host and WorkgroupRoutingDataSource picks among them by host name.
 * Every pool gets the same Environment-driven settings and a per-connection init statement.
 */
package com.elverel.config;

import com.google.common.collect.Lists;
import com.elverel.core.configuration.IApp;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.log4j.Logger;
import org.hibernate.dialect.PostgreSQL9Dialect;
import org.hibernate.jpa.HibernatePersistenceProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Database configuration.
 */
@Configuration
@EnableTransactionManagement(mode = AdviceMode.ASPECTJ)
public class DbConfig
{

    private static Logger s_logger = Logger.getLogger(DbConfig.class);
    private static final String PROJECT_TEMPLATING_KEY = "vizportal.project_templating_version";
    private static final String MARINER = "mariner";
    private static final String POST_MARINER = "post_mariner";
    private static final String PRIMARY_HOST = "primary.host";
    private static final String PRIMARY_PORT = "primary.port";
    private static final String SECONDARY_HOST = "secondary.host";
    private static final String SECONDARY_PORT = "secondary.port";
    /**
     * Public so that WorkgroupRoutingDataSource can read the current primary host from its watched
     * connections file under this same key.
     */
    public static final String PGSQL_HOST = "pgsql.host";
    private static final String PGSQL_SSL_ENABLED = "pgsql.ssl.enabled";

    public static final String FAST_FAILOVER_FEATURE_FLAG =
        "features.FastFailover";

    /**
     * Decides between the single-pool and routing set-ups in workgroupDataSource.
     */
    public static boolean isFastFailoverFeatureOn(IApp app)
    {
        return app.getBool(FAST_FAILOVER_FEATURE_FLAG);
    }
    private static final String JDBC_URL_FORMAT =
        "jdbc:postgresql://%s:%d/workgroup%s";
    private static final String POSTGRES_SSL_ENABLED_SUFFIX = "?ssl=true";

    @Resource
    public Environment m_environment;
    
    @Autowired
    private IApp m_app;

    public static final String WORKGROUP_DATASOURCE = "WorkgroupDataSource";

    /**
     * Returns a pool with no URL, so each caller must set one; getRequiredProperty throws
     * IllegalStateException when a key is absent, which fails bean creation.
     */
    private BasicDataSource basicDataSource()
    {
        s_logger.warn("Environment object: " + m_environment);
        BasicDataSource dataSource = new BasicDataSource();
        dataSource.setDriverClassName(
            m_environment.getRequiredProperty("jdbc.driverClassName"));

        dataSource.setUsername(m_environment.getRequiredProperty("jdbc.username"));
        dataSource.setPassword(m_environment.getRequiredProperty("jdbc.password"));
        // Max total and max idle share one value, so idle connections are kept rather than closed
        // down below the pool limit.
        dataSource.setMaxTotal(m_environment.getRequiredProperty("jdbc.wg.connections",
                Integer.class));
        dataSource.setMaxIdle(m_environment.getRequiredProperty("jdbc.wg.connections",
                Integer.class));
        dataSource.setValidationQuery("SELECT 1");
        dataSource.setAccessToUnderlyingConnectionAllowed(true);
        // The same timeout value is how long a borrower waits, in milliseconds, for a free
        // connection before failing.
        dataSource.setMaxWaitMillis(
            m_environment.getRequiredProperty("jdbc.wg.timeout",
                Integer.class));

        dataSource.setConnectionInitSqls(getConnectionInitSqls());

        return dataSource;
    }

    /**
     * Each call builds a separate pool, so the routing set-up owns one pool per distinct host.
     */
    private DataSource routingDataSource(String host, int port, boolean sslEnabled)
    {
        s_logger.info(String.format("Routing datasource on %s:%d", host, port));
        BasicDataSource dataSource = basicDataSource();
        dataSource.setUrl(
            getJdbcUrl(host, port, sslEnabled));
        return dataSource;
    }

    private String getJdbcUrl(String hostName, int port, boolean sslEnabled)
    {
        return String.format(JDBC_URL_FORMAT,
                             hostName,
                             port,
                             sslEnabled ? POSTGRES_SSL_ENABLED_SUFFIX : "");
    }

    /**
     * Inside a Spring configuration class, calls to this method from entityManagerFactory return
     * the single registered bean, not a new pool.
     */
    @Bean
    public DataSource workgroupDataSource()
    {
        if (!isFastFailoverFeatureOn(m_app)) {
            s_logger.info("Non-routing workgroup datasource");
            BasicDataSource dataSource = basicDataSource();
            dataSource.setUrl(m_environment.getRequiredProperty("jdbc.url"));
            return dataSource;
        } else {
            // Going through the bean method lets Spring create the routing bean, so its
            // PostConstruct init runs and loads the current host key.
            return workgroupRoutingDataSource();
        }
    }

    /**
     * Lazy, so the primary and secondary properties are only required when fast failover is on.
     */
    @Bean
    @Lazy(true)
    public DataSource workgroupRoutingDataSource()
    {
        s_logger.info("Routing workgroup datasource");
        WorkgroupRoutingDataSource rds = new WorkgroupRoutingDataSource();
        Map<Object, Object> map = new HashMap<>();

        String firstHost = m_environment.getRequiredProperty(PRIMARY_HOST);
        int firstPort = m_environment.getRequiredProperty(PRIMARY_PORT, Integer.class);
        String secondHost = m_environment.getRequiredProperty(SECONDARY_HOST);
        int secondPort = m_environment.getRequiredProperty(SECONDARY_PORT, Integer.class);
        boolean sslEnabled = m_app.getBool(PGSQL_SSL_ENABLED);

        // Map keys are the host strings exactly as configured; the routing key read at runtime
        // must equal one of them, and HashMap lookup is case-sensitive.
        map.put(firstHost, routingDataSource(firstHost, firstPort, sslEnabled));
        // Only add a second data source when the secondary is a different host
        if (!firstHost.equalsIgnoreCase(secondHost)) {
            map.put(secondHost, routingDataSource(secondHost, secondPort, sslEnabled));
        }

        // AbstractRoutingDataSource resolves these targets when Spring initialises the bean, then
        // picks one per connection request by the current lookup key.
        rds.setTargetDataSources(map);
        return rds;
    }

    /**
     * The init statement is run on each new physical connection, so every pooled connection
     * carries the templating setting.
     */
    private Collection<String> getConnectionInitSqls()
    {
        Collection<String> initSqls = Lists.newArrayList();

        String projectTemplatingFeatureFlagString =
            m_environment.getRequiredProperty("features.ProjectPermissionsTemplates");

        // Boolean.valueOf gives true only for the text true in any letter case; yes or 1 give
        // false and select the mariner value.
        boolean projectTemplatingFeatureFlag =
            Boolean.valueOf(projectTemplatingFeatureFlagString);

        String templatingEffectiveVersion = projectTemplatingFeatureFlag
                ? POST_MARINER : MARINER;

        // The false argument makes set_config last for the whole session rather than the current
        // transaction, which pooled connections need.
        initSqls.add("SELECT set_config('" + PROJECT_TEMPLATING_KEY + "', '"
                + templatingEffectiveVersion + "', false);");

        return initSqls;
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory()
    {
        LocalContainerEntityManagerFactoryBean entityManagerFactoryBean =
            new LocalContainerEntityManagerFactoryBean();
        // Takes whichever DataSource workgroupDataSource chose, routing or not.
        entityManagerFactoryBean.setDataSource(workgroupDataSource());
        entityManagerFactoryBean.setPersistenceUnitName("workgroup");
        entityManagerFactoryBean.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        entityManagerFactoryBean.setPersistenceProviderClass(HibernatePersistenceProvider.class);
        // Entities are found by scanning these packages instead of a persistence.xml class list.
        entityManagerFactoryBean.setPackagesToScan(new String[] {
            "com.elverel.core",
            "com.elverel.domain.licensing",
            "com.elverel.domain.content.entity",
            "com.elverel.domain.online",
            "com.elverel.model.workgroup",
            "com.elverel.model.repository",
            "com.elverel.metrics",
        });
        entityManagerFactoryBean.setJpaProperties(hibernateProperties());

        return entityManagerFactoryBean;
    }

    private Properties hibernateProperties()
    {
        Properties properties = new Properties();
        
        // Hibernate then does not echo generated SQL to standard output.
        properties.put("hibernate.show_sql", Boolean.FALSE);
        properties.put("hibernate.dialect", PostgreSQL9Dialect.class.getName());
        
        return properties;
    }

    @Bean
    public PlatformTransactionManager transactionManager()
    {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // entityManagerFactory() returns the singleton factory bean here, so transactions use the
        // same EntityManagerFactory as the repositories.
        transactionManager.setEntityManagerFactory(entityManagerFactory().getObject());
        return transactionManager;
    }


}
