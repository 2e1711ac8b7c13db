/*
 * Builds two ISolrWriter beans from one shared set of injected services and a shared document
 * creator. The beans differ only in the Solr connection they receive: "solrWriter" gets the
 * connection qualified "readWriteConnection", and "leaderSolrWriter" gets the one qualified
 * "leaderReadWriteConnection". Both bean methods read the autowired fields, so they only work on
 * an instance that Spring has injected.
 */
package com.elverel.domain.solr;

import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SolrWriterSpringConfiguration
{
    @Autowired
    private IApp m_app;
    @Autowired
    private DocumentCreator m_documentCreator;
    /**
     * Both connection fields have the type ISolrConnection, so each qualifier picks its bean by
     * name; swapping them would silently point each writer at the other connection.
     */
    @Autowired
    @Qualifier("readWriteConnection")
    private ISolrConnection m_readWriteConnection;
    @Autowired
    @Qualifier("leaderReadWriteConnection")
    private ISolrConnection m_leaderReadWriteConnection;

    @Autowired
    private IWorkbookService m_workbookService;
    @Autowired
    private IDatasourceService m_datasourceService;
    @Autowired
    private IProjectService m_projectService;
    @Autowired
    private IDataConnectionService m_dataConnectionService;
    @Autowired
    private IUnifiedDatasourceService m_unifiedDatasourceService;
    @Autowired
    private IFavoritesService m_favoritesService;
    @Autowired
    private IGroupService m_groupService;
    @Autowired
    private IUserService m_userService;
    @Autowired
    private ISystemUserService m_systemUserService;
    @Autowired
    private ISiteService m_siteService;
    @Autowired
    private IInternationalizationService m_i18nService;

    @Bean(name = "solrWriter")
    public ISolrWriter solrWriter()
    {
        // The arguments are positional, so their order must follow the SolrWriter constructor's
        // parameters; reordering two arguments of the same type would still compile but wire the
        // wrong service.
        return new SolrWriter(
            m_app,
            m_documentCreator,
            m_readWriteConnection,
            m_workbookService,
            m_datasourceService,
            m_projectService,
            m_dataConnectionService,
            m_unifiedDatasourceService,
            m_favoritesService,
            m_groupService,
            m_userService,
            m_systemUserService,
            m_siteService,
            m_i18nService);
    }

    /**
     * An {@link ISolrWriter} using the read-write connection to the leader core.
     */
    @Bean(name = "leaderSolrWriter")
    public ISolrWriter leaderSolrWriter()
    {
        // This call is identical to the one in solrWriter except for the connection argument, so
        // any change to the argument list must be made in both places.
        return new SolrWriter(
            m_app,
            m_documentCreator,
            m_leaderReadWriteConnection,
            m_workbookService,
            m_datasourceService,
            m_projectService,
            m_dataConnectionService,
            m_unifiedDatasourceService,
            m_favoritesService,
            m_groupService,
            m_userService,
            m_systemUserService,
            m_siteService,
            m_i18nService);
    }
}
