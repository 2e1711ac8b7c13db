/*
 * Configures the generic exclusions-aware column mapper for the schedules table, where a schedule
 * is matched by the pair of name and scheduled action type. It adds two checks to the base
 * validation SQL. Each check is an INSERT ... SELECT that writes one message row into the errors
 * table for every mapping row that breaks the rule. The first check requires each mapping row's
 * source and target action types to be equal. The second looks up the target schedule by name in
 * the mapped data view and requires the same action type.
 */
package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.export.util.SQLIdentifierValidator;

import java.util.List;

class ScheduleMapper extends  ColumnMapperWithExclusions {
    private static final boolean ALLOW_MANY_TO_ONE = false;

    private static final String SOURCE_TABLE = "schedules";
    private static final String SOURCE_TABLE_VIEW = "_schedules";
    private static final String EXCLUSIONS_TABLE = "import_mapping_excluded_schedules";
    private static final String NAME = "name";
    private static final String SCHEDULED_ACTION_TYPE = "scheduled_action_type";
    /**
     * Column order matters: getSourceColumnsIndex turns a name into its position here, and that
     * position is then used to index the source, target and mapped column lists alike.
     */
    private static final String[] SOURCE_COLS = {NAME, SCHEDULED_ACTION_TYPE};
    /**
     * Exclusion rows are matched on the same two columns as the source rows.
     */
    private static final String[] EXCLUSION_COLS = SOURCE_COLS;

    public ScheduleMapper() {
        super(
                SOURCE_TABLE,
                SOURCE_TABLE_VIEW,
                SOURCE_COLS,
                EXCLUSIONS_TABLE,
                EXCLUSION_COLS,
                "id",
                ALLOW_MANY_TO_ONE);
    }

    @Override
    public String getName() {return "ScheduleMapper"; }

    @Override
    public List<String> getValidationSql(String targetSchema) {
        // The base list is appended to in place, so it must be mutable.
        List<String> validationSql = super.getValidationSql(targetSchema);
        validationSql.add(allScheduledActionTypeEntitiesEqualTargetEntities());
        validationSql.add(allTargetSchedulesHaveCorrectActionType());
        return validationSql;
    }

    /*
     * Source and target scheduled action types in the mapping must be identical
     */
    protected String allScheduledActionTypeEntitiesEqualTargetEntities() {
        StringBuilder entityEquivalenceCheckSQL = new StringBuilder();
        entityEquivalenceCheckSQL.append("insert into " + m_errorsTable + " (message) (");
        entityEquivalenceCheckSQL.append(scheduledActionTypeEntityEqualsTargetIdentity(getSourceColumnsIndex(SOURCE_COLS, SCHEDULED_ACTION_TYPE)));
        entityEquivalenceCheckSQL.append(")");
        return entityEquivalenceCheckSQL.toString();
    }

    /**
     * Emits a SELECT that yields one message per mapping row whose source and target action types
     * differ. For example, source Extract and target Subscription give "Scheduled action types:
     * Extract and Subscription must be equivalent". A row with NULL in either column produces no
     * message, because != with NULL is not true.
     */
    private String scheduledActionTypeEntityEqualsTargetIdentity(final int columnIndex) {
        String baseSql = "SELECT 'Scheduled action types: ' || %s || ' and ' || %s || ' must be equivalent' FROM %s"
                + " WHERE %s != %s";
        return String.format(baseSql,
                m_sourceColumns.get(columnIndex),
                m_targetColumns.get(columnIndex),
                SQLIdentifierValidator.validateAndQuote(m_mappingTable),
                m_sourceColumns.get(columnIndex),
                m_targetColumns.get(columnIndex));
    }
    
    /*
     * Ensure that the target schedule, looked up by the mapping's target name, has the same
     * scheduled_action_type as the mapping's target action type.
     */
    protected String allTargetSchedulesHaveCorrectActionType() {
        StringBuilder targetSchedulesCheckSQL = new StringBuilder();
        targetSchedulesCheckSQL.append("insert into \"" + m_errorsTable + "\"(message) (");
        targetSchedulesCheckSQL.append(targetSchedulesHaveCorrectActionType(getSourceColumnsIndex(SOURCE_COLS, NAME), getSourceColumnsIndex(SOURCE_COLS, SCHEDULED_ACTION_TYPE)));
        targetSchedulesCheckSQL.append(")");
        return targetSchedulesCheckSQL.toString();
    }

    /**
     * Joins the mapping table to the mapped data view on target name equal to schedule name and
     * reports rows whose action types differ. A mapping row whose target name matches no schedule
     * yields no join row, so this check reports nothing for it.
     */
    private String targetSchedulesHaveCorrectActionType(final int nameIndex, final int scheduledActionTypeIndex) {
        return String.format("(SELECT ('Mapping file''s target_scheduled_action_type is ' || m.%s || ' but the target schedule, '"
                        + " || v.%s || ', has a different scheduled_action_type: ' || v.%s) "
                        + "FROM %s m, %s v WHERE m.%s = v.%s AND m.%s != v.%s)",
                m_targetColumns.get(scheduledActionTypeIndex),
                m_mappedColumns.get(nameIndex),
                m_mappedColumns.get(scheduledActionTypeIndex),
                m_mappingTable,
                m_mappedTableDataView,
                m_targetColumns.get(nameIndex),
                m_mappedColumns.get(nameIndex),
                m_targetColumns.get(scheduledActionTypeIndex),
                m_mappedColumns.get(scheduledActionTypeIndex));
    }
}
