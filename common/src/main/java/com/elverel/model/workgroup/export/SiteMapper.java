/*
 * Maps the imported sites rows onto the target site. The mapping table is set so that every row
 * points at the target site's url namespace.
 */
package com.elverel.model.workgroup.export;

import com.google.common.collect.Lists;
import com.elverel.model.workgroup.Site;

import java.util.List;

class SiteMapper extends SingleStringColumnMapper {
    /**
     * One-to-one only: several source values may not map to the same target value.
     */
    private static final boolean ALLOW_MANY_TO_ONE = false;
    private final String m_targetSiteUrlNamespace;

    public SiteMapper(Site site) {
        // Table "sites", keyed by "url_namespace" with "id" as the third column.
        super("sites", "url_namespace", "id", ALLOW_MANY_TO_ONE);
        m_targetSiteUrlNamespace = site.getUrlNamespace();
    }

    @Override
    public String getName() {
        return "SiteMapper";
    }

    @Override
    public List<String> getMappingSql(String targetSchema) {
        // escape single quotes so the namespace stays inside the SQL literal
        String escapedNamespace = m_targetSiteUrlNamespace == null ? null
                : m_targetSiteUrlNamespace.replace("'", "''");
        return Lists.newArrayList(String.format("update %s set %s = '%s'", getMappingTableName(),
                super.getTargetColumn(), escapedNamespace));
    }

}
