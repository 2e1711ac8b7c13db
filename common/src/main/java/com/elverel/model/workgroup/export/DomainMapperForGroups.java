/*
 * Maps the domains of groups between an imported site and production: it gives ColumnMapper the
 * domains table, the _groups view and its name and domain_name columns, and overrides the SQL the
 * base class builds. The two validation methods add messages to the errors table for mapping rows
 * that have no target domain or whose target domain is missing from the target schema.
 * getMappingSql fills in target domains from the target schema's view. getApplyMappingSql returns
 * three statements in a fixed order: copy the needed production domains into the import schema,
 * give import domains the production ids by name, then repoint groups.
 */
package com.elverel.model.workgroup.export;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.elverel.model.workgroup.export.util.SQLIdentifierValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Domain Mapping ColumnMapper, subclass of the abstract ColumnMapper class.
 */
class DomainMapperForGroups extends ColumnMapper {
    private static final boolean ALLOW_MANY_TO_ONE = true;
    private static final String MAPPING_TABLE = "domains";
    private static final String MAPPING_COL = "name";
    private static final String PK_COL = "id";
    private static final String DATA_VIEW = "_groups";
    /**
     * The overrides below read the domain column at index 1 of each column list.
     */
    private static final String[] DATA_COLS = new String[] {
            "name", "domain_name"};

    public DomainMapperForGroups() {
        super(MAPPING_TABLE, DATA_VIEW, DATA_COLS, PK_COL, ALLOW_MANY_TO_ONE);
        setCaseSensitiveMapping(false);
    }

    @Override
    public String getName() {
        return "DomainMapperForGroups";
    }

    @Override
    public List<String> getMappingTableColumns() {
        // The group mapping table has domain name twice.
        List<String> allColumns = new ArrayList<String>();
        allColumns.addAll(m_sourceColumns);
        allColumns.addAll(m_targetColumns.subList(1, m_targetColumns.size()));
        return allColumns;
    }

    @Override
    protected String allSourceEntitiesHaveTarget() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("insert into ");
        buffer.append(SQLIdentifierValidator.validateAndQuote(m_errorsTable))
                .append(" (message) (");
        String fmt = "(select ('No %s specified in the mapping file"
                + " for %s ' || s.%s) from %s s where s.%s is null)";
        // Each mapping row whose target domain is null yields one message that names that row's
        // source domain value.
        String messageSQL =
                String.format(fmt, m_targetColumns.get(1), m_sourceColumns.get(1), m_sourceColumns.get(1),
                        SQLIdentifierValidator.validateAndQuote(m_mappingTable),
                        m_targetColumns.get(1));
        buffer.append(messageSQL);
        buffer.append(")"); //closing message with bracket
        String srcEntitiesHaveTgtChkSQL = buffer.toString();
        return srcEntitiesHaveTgtChkSQL;
    }

    @Override
    protected String allTargetEntitiesInTargetSchema(String targetSchema) {
        // Returns SQL string to validate that all target columns exist
        StringBuilder targetEntitiesCheckSQL = new StringBuilder();

        targetEntitiesCheckSQL.append("insert into ")
                .append(SQLIdentifierValidator.validateAndQuote(m_errorsTable)).append(" (message) (");

        // The left join on target domain equal to the mapped table's name keeps mapping rows with
        // no match, where m.name is null, and each such row gives an "Unrecognized" message.
        String fmt = "(select ('Unrecognized %s ' || s.%s || ' found in the mapping file') "
                + "from %s s left outer join %s.%s m on (s.%s=m.%s) where m.%s is null)";
        String messageSQL = String.format(fmt, m_targetColumns.get(1), m_targetColumns.get(1),
                SQLIdentifierValidator.validateAndQuote(m_mappingTable),
                SQLIdentifierValidator.validateAndQuote(targetSchema),
                SQLIdentifierValidator.validateAndQuote(m_mappedTable),
                m_targetColumns.get(1), MAPPING_COL, MAPPING_COL);
        targetEntitiesCheckSQL.append(messageSQL).append(")");
        return targetEntitiesCheckSQL.toString();
    }

    @Override
    public List<String> getMappingSql(String targetSchema) {
        // Sets a mapping row's target domain to the view's domain value wherever the row's source
        // domain equals it, so domains already present in the target schema map to themselves;
        // rows with no match are left as they were.
        String sql =
                String.format("UPDATE %s m SET %s=t.%s FROM %s.%s t WHERE m.%s=t.%s",
                        SQLIdentifierValidator.validateAndQuote(m_mappingTable), m_targetColumns.get(1),
                        m_mappedColumns.get(1), SQLIdentifierValidator.validateAndQuote(targetSchema),
                        SQLIdentifierValidator.validateAndQuote(m_mappedTableDataView), m_sourceColumns.get(1),
                        m_mappedColumns.get(1));
        return Lists.newArrayList(sql);
    }

    @Override
    public List<String> getApplyMappingSql(String importSchema, String productionSchema) {
        ImmutableList.Builder<String> resultBuilder = new ImmutableList.Builder<String>();

        // This particular query is dealing exclusively with the domains table
        resultBuilder.add(String.format(
            "INSERT INTO %s.%s SELECT d1.* FROM %s.%s d1 " +
            "    WHERE d1.%s NOT IN (SELECT %s FROM %s.%s) " +
            "    AND d1.%s IN (SELECT %s FROM %s)",
            SQLIdentifierValidator.validateAndQuote(importSchema),
            SQLIdentifierValidator.validateAndQuote("domains"),
            SQLIdentifierValidator.validateAndQuote(productionSchema),
            SQLIdentifierValidator.validateAndQuote("domains"),
            "name", "name",
            SQLIdentifierValidator.validateAndQuote(importSchema),
            SQLIdentifierValidator.validateAndQuote("domains"),
            "name", m_targetColumns.get(1), SQLIdentifierValidator.validateAndQuote(m_mappingTable)));

        // update imported domain ids to the production ids, matched by name
        resultBuilder.add(String.format(
            "UPDATE %s.%s s SET %s=t.%s FROM %s.%s t WHERE s.%s=t.%s",
            SQLIdentifierValidator.validateAndQuote(importSchema),
            SQLIdentifierValidator.validateAndQuote(m_mappedTable), m_pkColumn, m_pkColumn,
            SQLIdentifierValidator.validateAndQuote(productionSchema),
            SQLIdentifierValidator.validateAndQuote(m_mappedTable), "name",
            "name"));

        // Repoints group domain ids from the imported domain to the production domain, pairing
        // them through the mapping table's source and target names. Each group is matched on its
        // name and old domain id.
        resultBuilder.add(String.format(
            "UPDATE %s.groups g SET domain_id = subquery.new_id " +
            "FROM (" +
            "    SELECT m.source_name AS group_name, d1.id AS old_id, d2.id AS new_id" +
            "    FROM %s m" +
            "   JOIN %s.%s d1" +
            "        ON d1.%s = m.%s" +
            "    JOIN %s.%s d2" +
            "        ON d2.%s = m.%s" +
            "  ) AS subquery " +
            " WHERE g.domain_id = subquery.old_id AND g.name = subquery.group_name",
            SQLIdentifierValidator.validateAndQuote(importSchema),
            SQLIdentifierValidator.validateAndQuote(m_mappingTable),
            SQLIdentifierValidator.validateAndQuote(importSchema),
            SQLIdentifierValidator.validateAndQuote("domains"), "name", m_sourceColumns.get(1),
            SQLIdentifierValidator.validateAndQuote(productionSchema),
            SQLIdentifierValidator.validateAndQuote("domains"), "name", m_targetColumns.get(1)));

        // The immutable list keeps the three statements in the order they were added.
        return resultBuilder.build();
    }
}
