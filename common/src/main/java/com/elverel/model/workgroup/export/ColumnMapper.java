/*
 * Builds the SQL text that maps the values of one table's identifying columns from an imported
 * schema onto the matching rows of another schema, using three temporary tables named after the
 * mapped table. The statements depend on each other's tables. The creation SQL makes the
 * source-data, mapping and errors tables, and getValidationSql compares the first two and writes
 * one message row per problem into the errors table. getMappingSql fills the mapping table's
 * target columns from the target schema, and getApplyMappingSql reads those target columns to
 * rewrite primary keys in the import schema. The case-sensitivity flag changes the join conditions
 * of several of these statements.
 */
package com.elverel.model.workgroup.export;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.elverel.model.workgroup.export.util.SQLIdentifierValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for column mappers.
 *
 * <p>Derivations do not have to add "source_" or "target_" prefixes to thier column names.
 *
 */
abstract class ColumnMapper implements IImportMapper {
  /**
   * Table whose rows get their primary key rewritten; it is also the base for the three temporary
   * table names.
   */
  protected final String m_mappedTable;
  /**
   * Table or view read for column values by the source query, the target check and the mapping
   * SQL. It equals m_mappedTable when the four-argument constructor is used, which selects the
   * no-view apply path.
   */
  protected final String m_mappedTableDataView;
  protected final String m_mappingTable;
  /**
   * Kept index-aligned with m_sourceColumns and m_targetColumns: every generator loops up to
   * m_mappedColumns.size() and reads the other two lists at the same index, so all three must keep
   * the same length and order.
   */
  protected List<String> m_mappedColumns;
  protected List<String> m_sourceColumns;
  protected List<String> m_targetColumns;
  protected final String m_sourceDataTable;
  protected final String m_errorsTable;
  /**
   * When false, getValidationSql adds a check that rejects two mapping rows carrying the same
   * target values.
   */
  protected final boolean m_allowManyToOne;
  /**
   * Name of the primary key column of the table being mapped.
   */
  protected final String m_pkColumn;
  /**
   * Read each time SQL is generated, so a change affects only statements built afterwards; false
   * wraps both sides of the affected comparisons in lower().
   */
  protected boolean m_caseSensitiveMapping = true;

  /**
   * Uses the table itself as its data view, so getApplyMappingSql takes the no-view branch.
   */
  public ColumnMapper(String mappedTable, String[] mappedColumns, String pkColumn,
                      boolean allowManyToOne) {
    this(mappedTable, mappedTable, mappedColumns, pkColumn, allowManyToOne);
  }

  public ColumnMapper(String mappedTable, String mappedTableDataView,
                      String[] mappedColumns, String pkColumn,
                      boolean allowManyToOne) {
    m_mappedTable = mappedTable;
    m_mappedTableDataView = mappedTableDataView;
    m_pkColumn = pkColumn;
    m_allowManyToOne = allowManyToOne;
    // Example: mapped table "user" gives "user_mapping_temp", "user_source_temp" and
    // "user_mapping_errors_temp".
    m_mappingTable = mappedTable + "_mapping_temp";
    m_sourceDataTable = mappedTable + "_source_temp";
    m_errorsTable = mappedTable + "_mapping_errors_temp";

    // Rejected because every generated statement lists or joins at least one column.
    if(mappedColumns.length == 0) {
      throw new RuntimeException("Invalid ColumnMapper for " + mappedTable);
    }

    m_mappedColumns = Lists.newArrayList(mappedColumns);
    m_sourceColumns = new ArrayList<String>(m_mappedColumns.size());
    m_targetColumns = new ArrayList<String>(m_mappedColumns.size());
    // Example: mapped column "name" gives "source_name" and "target_name" at the same index as
    // "name".
    for(String mappedColumn : m_mappedColumns) {
      m_sourceColumns.add("source_" + mappedColumn);
      m_targetColumns.add("target_" + mappedColumn);
    }

  }

  public void setCaseSensitiveMapping(boolean caseSensitiveMapping) {
    m_caseSensitiveMapping = caseSensitiveMapping;
  }

  protected String getErrorsTable() {
    return m_errorsTable;
  }

  /**
   * Selects the mapped columns, each wrapped in double quotes, from the data view in the given
   * schema; columns name and code give select "name","code" from the quoted schema and view.
   */
  @Override
  public String getSourceDataQuery(String schema) {
    return String.format("select %s from %s.%s",
                         getCommaSeperatedStrings(m_mappedColumns, "\"", "\""),
                         SQLIdentifierValidator.validateAndQuote(schema),
                         SQLIdentifierValidator.validateAndQuote(m_mappedTableDataView));
  }

  @Override
  public String getMappingTableName() {
    return m_mappingTable;
  }

  /**
   * Every column is varchar(500), and target columns default to '???', so a mapping row that
   * getMappingSql finds no match for keeps that value.
   */
  @Override
  public String getMappingTableCreationSql() {
    return String.format("create temporary table %s (%s, %s)",
                         SQLIdentifierValidator.validateAndQuote(m_mappingTable),
                         getCommaSeperatedStrings(m_sourceColumns, "", " character varying (500)"),
                         getCommaSeperatedStrings(m_targetColumns, "", " character varying (500) default '???'"));
  }

  @Override
  public List<String> getMappingTableSourceColumns() {
    return m_sourceColumns;
  }

  /**
   * Returns a new list, source columns first and then target columns, matching the column order of
   * the creation SQL.
   */
  @Override
  public List<String> getMappingTableColumns() {
    List<String> allColumns = new ArrayList<String>();
    allColumns.addAll(m_sourceColumns);
    allColumns.addAll(m_targetColumns);

    return allColumns;
  }

  @Override
  public String getSourceDataTableName() {
    return m_sourceDataTable;
  }

  @Override
  public String getErrorsTableName() {
    return m_errorsTable;
  }

  /**
   * Holds only the source columns, under the same names the mapping table uses, so the two tables
   * can be joined column by column.
   */
  @Override
  public String getSourceDataTableCreationSql() {
    return String.format("create temporary table %s (%s)",
                         SQLIdentifierValidator.validateAndQuote(m_sourceDataTable),
                         getCommaSeperatedStrings(m_sourceColumns, "", " character varying (500)"));
  }

  /**
   * One free-text message column of up to 2000 characters; every validation statement inserts into
   * it.
   */
  @Override
  public String getErrorsTableCreationSql() {
    return String.format("create temporary table %s (message character varying (2000))",
                         SQLIdentifierValidator.validateAndQuote(m_errorsTable));
  }


  /**
   * Same list as the mapping table's source columns, because both tables share those names.
   */
  @Override
  public List<String> getSourceDataTableColumns() {
    return getMappingTableSourceColumns();
  }

  /**
   * Checks run in this order: source values missing from the mapping, mapping values absent from
   * the source, rows without a target, targets absent from the target schema and, when many-to-one
   * is disallowed, duplicated targets. Each statement inserts one message per offending row, so an
   * errors table still empty after all of them run means every check passed.
   */
  @Override
  public List<String> getValidationSql(String targetSchema) {
    List<String> sql = new ArrayList<String>();

    sql.add(allSourceEntitiesInMapping());
    sql.add(allMappingEntitiesInSource(targetSchema));
    sql.add(allSourceEntitiesHaveTarget());
    sql.add(allTargetEntitiesInTargetSchema(targetSchema));

    if (!m_allowManyToOne) {
      sql.add(allTargetsUnique());
    }
    return sql;
  }

  /**
   * Combines one select per column with union all inside a single insert; with columns a and b the
   * body is (select for source_a) union all (select for source_b).
   */
  protected String allSourceEntitiesInMapping() {
    StringBuilder allSourceEntityCheckSQL = new StringBuilder();

    allSourceEntityCheckSQL.append("insert into ")
                           .append(m_errorsTable)
                           .append(" (message) (");

    for(int index = 0; index < m_mappedColumns.size(); index++) {
      allSourceEntityCheckSQL.append(sourceEntityInMapping(m_sourceColumns.get(index)));
      if(index + 1 < m_mappedColumns.size()) {
        allSourceEntityCheckSQL.append(" union all ");
      }
    }

    allSourceEntityCheckSQL.append(")");

    return allSourceEntityCheckSQL.toString();
  }

  /**
   * Left joins source data to the mapping on the column. A null on the mapping side means that
   * source value has no mapping row, and the message embeds the column name and the value.
   */
  private String sourceEntityInMapping(String sourceColumn) {
    return String.format("(select ('%s ' || s.%s || ' is missing from the mapping file') from %s s " +
                         "left outer join %s m on (s.%s=m.%s) " +
                         " where m.%s is null)",
                         sourceColumn,
                         sourceColumn,
                         SQLIdentifierValidator.validateAndQuote(m_sourceDataTable),
                         SQLIdentifierValidator.validateAndQuote(m_mappingTable),
                         sourceColumn,
                         sourceColumn,
                         sourceColumn);

  }

  /**
   * Same union-all shape as allSourceEntitiesInMapping, with each per-column select built by
   * mappingEntitiesInSource.
   */
  protected String allMappingEntitiesInSource(String targetSchema) {
    StringBuilder sourceEntityCheckSQL = new StringBuilder();

    sourceEntityCheckSQL.append("insert into ")
                        .append(m_errorsTable)
                        .append(" (message) (");

    for(int index = 0; index < m_mappedColumns.size(); index++) {
      sourceEntityCheckSQL.append(mappingEntitiesInSource(m_sourceColumns.get(index)));

      if(index + 1 < m_mappedColumns.size()) {
        sourceEntityCheckSQL.append(" union all ");
      }
    }

    sourceEntityCheckSQL.append(")");

    return sourceEntityCheckSQL.toString();
  }

  /**
   * The join runs the other way: the mapping table is the driving side and source data the outer
   * side, so a mapping value that no source row carries produces an 'Unrecognized' message.
   */
  protected String mappingEntitiesInSource(String sourceColumn) {
    return  String.format("(select ('Unrecognized %s ' || s.%s || ' found in the mapping file') " +
                          "from %s s " +
                          "left outer join %s m on (s.%s=m.%s) " +
                          "where m.%s is null)",
                          sourceColumn,
                          sourceColumn,
                          m_mappingTable,
                          m_sourceDataTable,
                          sourceColumn,
                          sourceColumn,
                          sourceColumn);

  }

  /**
   * Builds one select per source/target column pair and joins them with union all inside a single
   * insert.
   */
  protected String allSourceEntitiesHaveTarget() {
    StringBuilder srcEntitiesHaveTgtChkSQL = new StringBuilder();

    srcEntitiesHaveTgtChkSQL.append("insert into ");
    srcEntitiesHaveTgtChkSQL.append(SQLIdentifierValidator.validateAndQuote(m_errorsTable))
                            .append(" (message) (");

    for(int index = 0; index < m_mappedColumns.size(); index++) {
      srcEntitiesHaveTgtChkSQL.append(sourceEntitiesHaveTarget(m_sourceColumns.get(index),
                             m_targetColumns.get(index)));
      if(index + 1 < m_mappedColumns.size()) {
        srcEntitiesHaveTgtChkSQL.append(" union all ");
      }
    }

    srcEntitiesHaveTgtChkSQL.append(")");

    return srcEntitiesHaveTgtChkSQL.toString();
  }

  /**
   * Reads only the mapping table and reports each row whose target column is null, naming the
   * target column and the source column and giving the row's source value.
   */
  private String sourceEntitiesHaveTarget(String sourceColumn, String targetColumn) {
    return  String.format("(select ('No %s specified in the mapping file for %s ' || s.%s) " +
                          "from %s s " +
                          "where s.%s is null)",
                          targetColumn,
                          sourceColumn,
                          sourceColumn,
                          m_mappingTable,
                          targetColumn);

  }

  /**
   * Checks every target value in the mapping against the mapped data view in the target schema,
   * one select per column.
   */
  protected String allTargetEntitiesInTargetSchema(String targetSchema) {
    StringBuilder targetEntitiesCheckSQL = new StringBuilder();

    targetEntitiesCheckSQL.append("insert into \"")
                          .append(m_errorsTable)
                          .append("\"(message) (");

    for(int index = 0; index < m_mappedColumns.size(); index++) {
      targetEntitiesCheckSQL.append(targetEntitiesInTargetSchema(targetSchema,
                                                      m_mappedColumns.get(index),
                                                      m_targetColumns.get(index)));
      if(index + 1 < m_mappedColumns.size()) {
        targetEntitiesCheckSQL.append(" union all ");
      }
    }

    targetEntitiesCheckSQL.append(")");

    return targetEntitiesCheckSQL.toString();
  }

  /**
   * Left joins mapping rows to the target schema's data view, matching target_x to x, and a null
   * on the view side means the target value does not exist there. For example, target_name 'Bob'
   * with no view row whose name is 'Bob' yields "Unrecognized target_name Bob found in the mapping
   * file".
   */
  private String targetEntitiesInTargetSchema(String targetSchema,
                                              String mappedColumn,
                                              String targetColumn) {
    // The condition is spliced into the format string before formatting, so its two placeholders
    // take targetColumn and then mappedColumn.
    String joinCondition = m_caseSensitiveMapping ? "s.%s=m.%s" : "lower(s.%s)=lower(m.%s)";
    return  String.format("(select ('Unrecognized %s ' || s.%s || ' found in the mapping file') " +
                          "from %s s " +
                          "left outer join %s.%s m on (" + joinCondition + ") " +
                          "where m.%s is null)",
                          targetColumn,
                          targetColumn,
                          m_mappingTable,
                          SQLIdentifierValidator.validateAndQuote(targetSchema),
                          SQLIdentifierValidator.validateAndQuote(m_mappedTableDataView),
                          targetColumn,
                          mappedColumn,
                          mappedColumn);

  }

  /**
   * Groups mapping rows by all target columns and reports each group that has more than one row.
   * With target_a and target_b the message value is s.target_a || ',' || s.target_b, giving for
   * example "x,y found multiple times...".
   */
  private String allTargetsUnique() {
    String targetColsValueInErrorMsg = joinParams(m_targetColumns,
                                                  "s.",
                                                  "",
                                                  " || ',' || ");
    String targetCols = getCommaSeperatedStrings(m_targetColumns, "s.", "");
    return  String.format("insert into \"%s\"(message) (select (%s " +
                          "|| ' found multiple times in the mapping file. Many to one mappings are not currently supported') " +
                          "from %s s group by %s having count(*) > 1)",
                          m_errorsTable,
                          targetColsValueInErrorMsg,
                          m_mappingTable,
                          targetCols);
  }

  /**
   * Builds one UPDATE that copies each mapped column's value from the target schema's data view
   * into the matching target column. The copy is made for rows whose source columns equal that
   * view row's columns. With one column name it sets target_name=t.name where
   * m.source_name=t.name, and with case-insensitive mapping the target column receives the view's
   * own spelling.
   */
  @Override
  public List<String> getMappingSql(String targetSchema) {
    StringBuilder mappingSQL = new StringBuilder();

    mappingSQL.append(String.format("UPDATE %s m SET ", m_mappingTable));
    for (int index = 0; index < m_mappedColumns.size(); index++) {
      mappingSQL.append(String.format("%s=t.%s", SQLIdentifierValidator.validateAndQuote(m_targetColumns.get(index)),
                                                 SQLIdentifierValidator.validateAndQuote(m_mappedColumns.get(index))));
      if (index + 1 < m_mappedColumns.size()) {
        mappingSQL.append(",");
      }
    }
    mappingSQL.append(String.format(" FROM %s.%s t WHERE ", SQLIdentifierValidator.validateAndQuote(targetSchema),
                                                            SQLIdentifierValidator.validateAndQuote(m_mappedTableDataView)));

    // Conditions for all columns are joined with AND, so a mapping row is updated only when every
    // column matches the same view row.
    for (int index = 0; index < m_mappedColumns.size(); index++) {
      mappingSQL.append(String.format(m_caseSensitiveMapping ? "m.%s=t.%s" : "lower(m.%s)=lower(t.%s)",
                                                               SQLIdentifierValidator.validateAndQuote(m_sourceColumns.get(index)),
                                                               SQLIdentifierValidator.validateAndQuote(m_mappedColumns.get(index))));
      if (index + 1 < m_mappedColumns.size()) {
        mappingSQL.append(" AND ");
      }
    }
    return Lists.newArrayList(mappingSQL.toString());
  }

  /**
   * A data view equal to the mapped table means there is no separate view, so the import table's
   * own columns are compared with the mapping; otherwise the import schema's view supplies them.
   */
  @Override
  public List<String> getApplyMappingSql(String importSchema,
                                         String productionSchema) {
    if(m_mappedTable.equals(m_mappedTableDataView)) {
      return getApplyMappingSqlForNoView(importSchema, productionSchema);
    }
    return getApplyMappingSqlForViewBasedMappedTable(importSchema, productionSchema);
  }

  /**
   * Sets the import table's primary key to the production row's key. The import row is reached by
   * joining its view on the key, and the production row by matching view columns to the mapping's
   * target columns.
   */
  private List<String> getApplyMappingSqlForViewBasedMappedTable(String importSchema,
                                                                 String productionSchema) {
    StringBuilder mappingSQL = new StringBuilder();

    // Rows of the mapped table are matched to the mapping through the import schema's
    // data view, joined on the primary key column.
    String updateSQLPart = String.format("UPDATE %s.%s s " +
                                         "SET %s=t.%s " +
                                         "FROM %s.%s v, %s.%s t, %s m " +
                                         "WHERE v.%s = s.%s and ",
                                         SQLIdentifierValidator.validateAndQuote(importSchema),
                                         SQLIdentifierValidator.validateAndQuote(m_mappedTable),
                                         SQLIdentifierValidator.validateAndQuote(m_pkColumn),
                                         SQLIdentifierValidator.validateAndQuote(m_pkColumn),
                                         SQLIdentifierValidator.validateAndQuote(importSchema),
                                         SQLIdentifierValidator.validateAndQuote(m_mappedTableDataView),
                                         SQLIdentifierValidator.validateAndQuote(productionSchema),
                                         SQLIdentifierValidator.validateAndQuote(m_mappedTableDataView),
                                         SQLIdentifierValidator.validateAndQuote(m_mappingTable),
                                         SQLIdentifierValidator.validateAndQuote(m_pkColumn),
                                         SQLIdentifierValidator.validateAndQuote(m_pkColumn));
    mappingSQL.append(updateSQLPart);
    // For each column, the production value must equal the target column and the import view value
    // must equal the source column; with case-insensitive mapping both sides of each comparison
    // are lowercased.
    for (int index = 0; index < m_mappedColumns.size(); index++) {
      String caseDependentJoinConditions = m_caseSensitiveMapping ?
         "t.%s=m.%s and v.%s=m.%s" :
         "lower(t.%s)=lower(m.%s) and lower(v.%s)=lower(m.%s)";
      mappingSQL.append(String.format(caseDependentJoinConditions,
                                      SQLIdentifierValidator.validateAndQuote(m_mappedColumns.get(index)),
                                      SQLIdentifierValidator.validateAndQuote(m_targetColumns.get(index)),
                                      SQLIdentifierValidator.validateAndQuote(m_mappedColumns.get(index)),
                                      SQLIdentifierValidator.validateAndQuote(m_sourceColumns.get(index))));

      if (index + 1 < m_mappedColumns.size()) {
        mappingSQL.append(" and ");
      }
    }

    return new ImmutableList.Builder<String>().add(mappingSQL.toString()).build();
  }

  /**
   * Performs the same update as the view case, but matches the import table's own columns against
   * the source columns directly, with no view join.
   */
  private List<String> getApplyMappingSqlForNoView(String importSchema,
                                                   String productionSchema) {
    StringBuilder mappingSQL = new StringBuilder();

    String updateSQLPart = String.format("UPDATE %s.%s s " +
                                         "SET %s=t.%s " +
                                         "FROM %s.%s t, %s m " +
                                         "WHERE ",
                                         SQLIdentifierValidator.validateAndQuote(importSchema),
                                         SQLIdentifierValidator.validateAndQuote(m_mappedTable),
                                         SQLIdentifierValidator.validateAndQuote(m_pkColumn),
                                         SQLIdentifierValidator.validateAndQuote(m_pkColumn),
                                         SQLIdentifierValidator.validateAndQuote(productionSchema),
                                         SQLIdentifierValidator.validateAndQuote(m_mappedTableDataView),
                                         SQLIdentifierValidator.validateAndQuote(m_mappingTable));
    mappingSQL.append(updateSQLPart);
    for (int index = 0; index < m_mappedColumns.size(); index++) {
      String caseDependentJoinConditions = m_caseSensitiveMapping ?
         "t.%s=m.%s and s.%s=m.%s" :
         "lower(t.%s)=lower(m.%s) and lower(s.%s)=lower(m.%s)";
      mappingSQL.append(String.format(caseDependentJoinConditions,
                                      SQLIdentifierValidator.validateAndQuote(m_mappedColumns.get(index)),
                                      SQLIdentifierValidator.validateAndQuote(m_targetColumns.get(index)),
                                      SQLIdentifierValidator.validateAndQuote(m_mappedColumns.get(index)),
                                      SQLIdentifierValidator.validateAndQuote(m_sourceColumns.get(index))));

      if (index + 1 < m_mappedColumns.size()) {
        mappingSQL.append(" and ");
      }
    }

    return new ImmutableList.Builder<String>().add(mappingSQL.toString()).build();
  }

  /**
   * Reports no built-in items, in step with getBuiltIns returning null.
   */
  @Override
  public boolean hasBuiltInItems() {
    return false;
  }

  @Override
  public IImportBuiltInsTable getBuiltIns() {
    return null;
  }

  /**
   * Example: ["a","b"] with prefix "s." and an empty suffix gives "s.a,s.b".
   */
  protected String getCommaSeperatedStrings(List<String> inputArray, String prefix, String suffix) {
    return joinParams(inputArray, prefix, suffix, ",");
  }

  /**
   * The separator goes only between items, so an empty list gives an empty string and a single
   * item gets no separator.
   */
  protected String joinParams(List<String> inputArray, String prefix, String suffix, String seperator) {
    StringBuilder output = new StringBuilder();
    for (int index = 0; index < inputArray.size(); index++) {
      output.append(prefix).append(inputArray.get(index)).append(suffix);
      if (index+1 < inputArray.size()) {
        output.append(seperator);
      }
    }
    return output.toString();
  }

  /**
   * Returns the first index whose entry equals column, compared case-sensitively; a column that is
   * absent throws IllegalStateException rather than returning -1.
   */
  protected static int getSourceColumnsIndex(String[] sourceColumns, String column) {

    for (int i=0; i<sourceColumns.length; i++) {
      if (sourceColumns[i].equals(column)) {
        return i;
      }
    }

    throw new IllegalStateException("sourceColumns does not contain " + column);
  }
}
