/*
 * Builds the export plan for one site from the SITE exportable type, turning each configured table
 * into a named copy action and collecting its repository id columns and column transformations.
 * Tables with custom SQL get an action that fills in schema and site id markers at copy time;
 * other tables get a plain CopyAllAction. All lists are filled once in the constructor, in table
 * order, and the getters hand back those same lists.
 */
package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.ExportableColumnTransformation;
import com.elverel.model.workgroup.ExportableRepositoryIdColumn;
import com.elverel.model.workgroup.ExportableTable;
import com.elverel.model.workgroup.ExportableType;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.IExportableTypeDao;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helper class for exporting a Site. Contains all the information required
 * to export a Site from this model.
 */
public class SiteExportHelper implements IExportHelper {
    /**
     * Literal tokens that custom table SQL may contain; the compiled patterns below match them
     * exactly because '#' and letters carry no regex meaning here.
     */
    private final static String SOURCE_SCHEMA_MARKER = "#source_schema#";
    private final static String TARGET_SCHEMA_MARKER = "#target_schema#";
    private final static String SITE_ID_MARKER = "#site_id#";
    private final static Pattern SOURCE_SCHEMA_PATTERN = Pattern.compile(SOURCE_SCHEMA_MARKER);
    private final static Pattern TARGET_SCHEMA_PATTERN = Pattern.compile(TARGET_SCHEMA_MARKER);
    private final static Pattern SITE_ID_PATTERN = Pattern.compile(SITE_ID_MARKER);

    private final Log m_logger = LogFactory.getLog(getClass());
    private final List<TableAction> m_tableActions;
    private final List<ExportableColumnTransformation> m_columnTransformations;
    private final List<ExportableRepositoryIdColumn> m_repoIdColumns;
    private final String m_siteName;
    /**
     * Always SITE: both the type lookup and getExportType use this value.
     */
    private final ExportableType.ExportableTypeName m_exportableTypeName = ExportableType.ExportableTypeName.SITE;

    /**
     * Fails fast with IllegalStateException when the SITE type is not configured, so no helper
     * exists with empty lists for a missing type.
     */
    public SiteExportHelper(Site site, IExportableTypeDao exportableTypeDao) {
        ExportableType exportableType = exportableTypeDao.findByName(m_exportableTypeName);
        if (exportableType == null) {
            throw new IllegalStateException("couldn't retrieve the site ExportableType");
        }
        m_siteName = site.getName();
        // Captured as a string once, so each custom query of this helper uses the site id as it
        // was at construction.
        final String siteId = site.getId().toString();
        m_tableActions = new ArrayList<TableAction>();
        m_repoIdColumns = new ArrayList<ExportableRepositoryIdColumn>();
        m_columnTransformations = new ArrayList<ExportableColumnTransformation>();

        // Table order from the exportable type is kept in m_tableActions.
        for (final ExportableTable table : exportableType.getExportableTables()) {
            // setup the ICopyAction appropriately. If there is a custom query,
            // then we have a custom class that creates and executes the query.
            // If there is no custom query, we can use the common CopyAllAction
            // for all tables.
            final ICopyAction copyAction;
            if (table.hasCustomSql()) {
                // Substitution is deferred to copy time because the source and target schema names
                // are only supplied then.
                copyAction = new ICopyAction() {
                    @Override
                    public int copy(EntityManager entityManager, String sourceSchema, String targetSchema) {
                        // substitute the schema and site id markers in the
                        // custom query, one marker after the other.
                        String customSql = table.getCustomSql();
                        // For example, with sourceSchema "exp1" the text "insert into
                        // #target_schema#.t select * from #source_schema#.t where site_id =
                        // #site_id#" becomes "... from exp1.t ...", before the target and site id
                        // markers are replaced.
                        customSql = SOURCE_SCHEMA_PATTERN.matcher(customSql).replaceAll(sourceSchema);
                        customSql = TARGET_SCHEMA_PATTERN.matcher(customSql).replaceAll(targetSchema);
                        customSql = SITE_ID_PATTERN.matcher(customSql).replaceAll(siteId);
                        Query q = entityManager.createNativeQuery(customSql);
                        if (m_logger.isDebugEnabled()) {
                            m_logger.debug(q);
                        }
                        // Returns the number of rows the native statement affected.
                        return q.executeUpdate();
                    }
                };
            } else {
                copyAction = new CopyAllAction(table.getName());
            }
            // Exactly one action per table, carrying the table name so callers can tell which
            // table it copies.
            m_tableActions.add(new TableAction(table.getName(), copyAction));
            // Columns from all tables go into one flat list; a column listed by two tables appears
            // twice.
            for (ExportableRepositoryIdColumn column : table.getExportableRepositoryIdColumns()) {
                m_repoIdColumns.add(column);
            }
            for (ExportableColumnTransformation column : table.getExportableColumnTransformations()) {
                m_columnTransformations.add(column);
            }
        }
    }

    @Override
    public List<TableAction> getTableActions() {
        // Returns the list built in the constructor itself, not a copy.
        return m_tableActions;
    }

    @Override
    public List<ExportableRepositoryIdColumn> getRepoIdColumns() {
        return m_repoIdColumns;
    }

    @Override
    public String getExportableName() {
        return m_siteName;
    }

    @Override
    public ExportableType.ExportableTypeName getExportType() {
        return m_exportableTypeName;
    }

    @Override
    public List<ExportableColumnTransformation> getColumnTransformations() {
        return m_columnTransformations;
    }
}
