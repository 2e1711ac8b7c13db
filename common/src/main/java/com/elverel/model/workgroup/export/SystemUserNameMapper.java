package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.export.util.SQLIdentifierValidator;

import java.util.List;

/**
 * Maps system users by user name. The source data is matched on user names only, while the target
 * table holds both user names and domain names, so more than one target user record may share a
 * given user name. Only names that resolve to exactly one mapped user are filled in; the domain name
 * is then taken from that user.
 */
class SystemUserNameMapper extends ColumnMapperWithExclusions {

	/**
	 * Each source user name must map to a single target record, since the target can hold the same
	 * user name under several domains.
	 */
	private static final boolean ALLOW_MANY_TO_ONE = false;

	private static final String SOURCE_TABLE = "system_users";
	private static final String SOURCE_TABLE_VIEW = "_" + SOURCE_TABLE;
	private static final String NAME = "name";
	private static final String DOMAIN_NAME = "domain_name";
	private static final String EXCLUSIONS_TABLE = "import_mapping_excluded_system_users";
	
	private static final String[] SOURCE_COLS = {NAME, DOMAIN_NAME};
	private static final String[] EXCLUSION_COLS = {"user_name", DOMAIN_NAME};
	
	public SystemUserNameMapper() {
		super(SOURCE_TABLE, SOURCE_TABLE_VIEW, SOURCE_COLS, EXCLUSIONS_TABLE, EXCLUSION_COLS, "id", ALLOW_MANY_TO_ONE);
		
		// User names are matched without regard to case.
		this.setCaseSensitiveMapping(false);
	}

	@Override
	public String getName()
	{
		return "SystemUserNameMapper";
	}
	
	@Override
	public List<String> getMappingSql(final String schemaName) 
	{
		List<String> sql = super.getMappingSql(schemaName);
		
		// Both indexes come from the same SOURCE_COLS order passed to the superclass, so they pick
		// matching entries from the mapped, source and target column lists.
		final int nameIndex = getSourceColumnsIndex(SOURCE_COLS, NAME);
		final int domainNameIndex = getSourceColumnsIndex(SOURCE_COLS, DOMAIN_NAME);
		
		// Every identifier is validated and quoted before it is formatted into SQL text.
		String schema = SQLIdentifierValidator.validateAndQuote(schemaName);
		String table = SQLIdentifierValidator.validateAndQuote(m_mappedTableDataView);
		String mappedNameCol = SQLIdentifierValidator.validateAndQuote(m_mappedColumns.get(nameIndex));
		String sourceNameCol = SQLIdentifierValidator.validateAndQuote(m_sourceColumns.get(nameIndex));
		String targetNameCol = SQLIdentifierValidator.validateAndQuote(m_targetColumns.get(nameIndex));
		String mappedDomainNameCol = SQLIdentifierValidator.validateAndQuote(m_mappedColumns.get(domainNameIndex));
		String targetDomainNameCol = SQLIdentifierValidator.validateAndQuote(m_targetColumns.get(domainNameIndex));
		
		//The first pass replaces the '???' placeholder in the target name column with the mapped user name,
		//provided the source name matches exactly one mapped user name; otherwise the placeholder is kept.
		String sysUserView = "sysUserView";
		String mapString="map";
		String subMapString="submap";
		// The GROUP BY with HAVING COUNT = 1 makes the subquery yield nothing when a name matches
		// zero users or two or more, so COALESCE keeps the placeholder. For example, a name held
		// in two domains stays '???'.
		String usernamePass = String.format(
				  "UPDATE %s %s SET %s = ("
				+ "   (COALESCE((SELECT %s.%s "
				+ " FROM %s.%s %s, %s %s "
				+ " WHERE %s.%s = %s.%s AND %s.%s = %s.%s "
				+ " GROUP BY %s.%s "
				+ "  HAVING COUNT(%s.%s) = 1), '???'))) WHERE %s = '???'",
				m_mappingTable, mapString, targetNameCol, sysUserView, mappedNameCol,
				schema, table, sysUserView, m_mappingTable, subMapString,
				mapString, sourceNameCol, sysUserView, mappedNameCol,
				subMapString, sourceNameCol, mapString, sourceNameCol,
				sysUserView, mappedNameCol,
				sysUserView, mappedNameCol, targetNameCol);
		
		//The second pass fills in the domain name of the mapped user for every row whose user name was
		//resolved by the first pass and whose domain name is still the placeholder.
		String domainNamePass = String.format(
				"UPDATE %s %s SET %s = ("
			  + "   (SELECT %s.%s "
			  + " FROM %s.%s %s  "
			  + " WHERE %s.%s = %s.%s )) WHERE %s != '???' AND %s = '???'",
				m_mappingTable, mapString, targetDomainNameCol, sysUserView, mappedDomainNameCol,
				schema, table, sysUserView,
				mapString, targetNameCol, sysUserView, mappedNameCol,
				targetNameCol, targetDomainNameCol);
		
		// The domain pass must run after the user name pass, because it selects only rows whose
		// name is no longer the placeholder.
		sql.add(usernamePass);
		// The domain subquery looks up users by name alone. A resolved name matched exactly one
		// user, so it returns one domain.
		sql.add(domainNamePass);
		
		return sql;
	}
}
