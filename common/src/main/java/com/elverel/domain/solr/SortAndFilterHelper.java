/*
 * Translates public-API sort and filter requests into SolrJ query parameters for the search cores.
 * A static table of enum constants maps each core's public field names to Solr field names, value
 * types and a multilingual flag. A static block splits that table into one lookup map per core
 * before any method runs. Callers pass a Core, a SolrQuery and user parameters, and the methods
 * check the requested fields against that core's map. They then append filter queries, sort
 * clauses, default-field settings or returned fields to the query, building permission, site,
 * favorite, language and guest filters as raw Solr strings (some using cross-index joins) and
 * relevancy sorts as weighted sum/product function queries.
 */
package com.elverel.domain.solr;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.content.IResource;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.SearchServiceException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.shared.SharedParameterValidator;
import com.elverel.domain.solr.exceptions.errorcodes.SolrErrorCode;
import com.elverel.domain.solr.schema.DomainDocumentFields;
import com.elverel.domain.solr.schema.FavoriteDocumentFields;
import com.elverel.domain.solr.schema.GroupDocumentFields;
import com.elverel.domain.solr.schema.ProjectDocumentFields;
import com.elverel.domain.solr.schema.SiteDocumentFields;
import com.elverel.domain.solr.schema.SystemUserDocumentFields;
import com.elverel.domain.solr.schema.UnifiedDatasourceDocumentFields;
import com.elverel.domain.solr.schema.UserDocumentFields;
import com.elverel.domain.solr.schema.ViewDocumentFields;
import com.elverel.domain.solr.schema.WorkbookDocumentFields;
import com.elverel.domain.user.IUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.util.ClientUtils;

/**
 * Provides bindings between public fields and Solr indices.
 */
public class SortAndFilterHelper {
  /**
   * Upper bound on the size of an IN clause's value list, checked in addFilterParams: 1000 values
   * pass and 1001 throw SOLR_INVALID_REQUEST. Empty strings in the list still count toward the
   * limit, because they are only dropped later in addFilterClause.
   */
  private static final int MAX_IN_CLAUSE_VALUES = 1000;
  /**
   * Pseudo field names that addFilterParams handles before the per-core map lookup. Instead of a
   * field comparison they add joins or fixed filters, so they do not appear in the enum table.
   */
  private static final String IS_FAVORITE = "isFavorite";
  static final String EXCLUDE_GUEST = "excludeGuest";
  static final String LANGUAGE = "language";
  /**
   * Public sort name whose two table entries carry a null Solr name;
   * addSortOrderClausesWithRelevancy turns it into a function sort through
   * constructRelevancySortClause.
   */
  static final String RELEVANCY_SORT = "relevancy";
  /**
   * Solr field names resolved once from the schema enums. They serve both as keys of the weight
   * maps and as the terms written into the relevancy function strings.
   */
  private static final String VIEW_HITS_TOTAL = ViewDocumentFields.HITS_TOTAL.getName();
  private static final String VIEW_FAVORITES_TOTAL = ViewDocumentFields.FAVORITES_TOTAL.getName();
  private static final String WORKBOOK_HITS_TOTAL = WorkbookDocumentFields.HITS_TOTAL.getName();
  private static final String WORKBOOK_HITS_LAST_TWO_WEEKS_TOTAL =
      WorkbookDocumentFields.HITS_LAST_TWO_WEEKS_TOTAL.getName();
  private static final String WORKBOOK_FAVORITES_TOTAL =
      WorkbookDocumentFields.FAVORITES_TOTAL.getName();

  /**
   * Weights keyed by Solr field name and read on every relevancy sort. Each builder calls
   * get(...).toString() on fixed keys, so these mutable maps must keep every key the builders
   * read, or that sort fails with a NullPointerException.
   */
  static final Map<String, Double> VIEW_RELEVANCY_WEIGHTS = Maps.newHashMap();
  static final Map<String, Double> WORKBOOK_RELEVANCY_WEIGHTS = Maps.newHashMap();

  /**
   * Per-core lookup from public field name to table entry. The static block fills each map once,
   * it is only read afterwards, and getMap picks one by core.
   */
  private static final Map<String, SortAndFilterField> VIEW_FIELDS = Maps.newHashMap();
  private static final Map<String, SortAndFilterField> WORKBOOK_FIELDS = Maps.newHashMap();
  private static final Map<String, SortAndFilterField> UNIFIED_DATASOURCE_FIELDS = Maps.newHashMap();
  private static final Map<String, SortAndFilterField> PROJECT_FIELDS = Maps.newHashMap();
  private static final Map<String, SortAndFilterField> SYSTEM_USER_FIELDS = Maps.newHashMap();
  private static final Map<String, SortAndFilterField> USER_FIELDS = Maps.newHashMap();
  private static final Map<String, SortAndFilterField> GROUP_FIELDS = Maps.newHashMap();
  private static final Map<String, SortAndFilterField> SITE_FIELDS = Maps.newHashMap();
  private static final Map<String, SortAndFilterField> DOMAIN_FIELDS = Maps.newHashMap();
  private static final Map<String, SortAndFilterField> FAVORITE_FIELDS = Maps.newHashMap();

  private static final Log LOGGER = LogFactory.getLog(SortAndFilterHelper.class);

  // This enum defines whether a public field is supported by a particular core, and with what set of
  // properties.
  private enum SortAndFilterField {
      /**
       * Each constant binds one public name on one core. The same public name can appear on
       * several cores (createdAt on view, workbook, project and datasource), which is why the
       * static block keys the maps per core rather than globally.
       */
      CONNECTION_TYPE_UNIFIED_DATASOURCE(
        Core.UNIFIED_DATASOURCE,
        "connectionType",
        UnifiedDatasourceDocumentFields.CONNECTION_TYPE.getName(),
        Type.String,
        false),
      /**
       * Shares the Solr field of connectionType but is the only multilingual entry in the table. A
       * sort on it therefore becomes a sortUnifiedDatasource function call with the user's
       * language, and a MATCHES filter on it targets the display-name field for that language.
       */
      CONNECTION_TYPE_DISPLAY_NAME_UNIFIED_DATASOURCE(
          Core.UNIFIED_DATASOURCE,
          "connectionTypeDisplayName",
          UnifiedDatasourceDocumentFields.CONNECTION_TYPE.getName(),
          Type.String,
          true),
      CREATED_AT_VIEW(
        Core.VIEW,
        "createdAt",
        ViewDocumentFields.CREATED_TIME.getName(),
        Type.Date,
        false),
      CREATED_AT_WORKBOOK(
        Core.WORKBOOK,
        "createdAt",
        WorkbookDocumentFields.CREATED_TIME.getName(),
        Type.Date,
        false),
      CREATED_AT_PROJECT(
        Core.PROJECT,
        "createdAt",
        ProjectDocumentFields.CREATED_TIME.getName(),
        Type.Date,
        false),
      CREATED_AT_DATASOURCE(
          Core.UNIFIED_DATASOURCE,
          "createdAt",
          UnifiedDatasourceDocumentFields.CREATED_TIME.getName(),
          Type.Date,
          false),
      /**
       * Integer type, so filter values on datasourceId are escaped but not quoted; for example,
       * EQUALS 42 gives <field>:42.
       */
      DATASOURCE_ID(
          Core.WORKBOOK,
          "datasourceId",
          WorkbookDocumentFields.DATASOURCE_IDS.getName(),
          Type.Integer,
          false),
      DATABASE_NAME(
          Core.UNIFIED_DATASOURCE,
          "databaseName",
          UnifiedDatasourceDocumentFields.DATABASE_NAME.getName(),
          Type.String,
          false),
      DATABASE_SERVER_NAME_UNIFIED_DATASOURCE(
        Core.UNIFIED_DATASOURCE,
        "serverName",
        UnifiedDatasourceDocumentFields.DATABASE_SERVER.getName(),
        Type.String,
        false),
      DATABASE_SERVER_PORT_UNIFIED_DATASOURCE(
        Core.UNIFIED_DATASOURCE,
        "serverPort",
        UnifiedDatasourceDocumentFields.DATABASE_SERVER_PORT.getName(),
        Type.Integer,
        false),
      DATABASE_USERNAME_UNIFIED_DATASOURCE(
        Core.UNIFIED_DATASOURCE,
        "databaseUsername",
        UnifiedDatasourceDocumentFields.DATABASE_USERNAME.getName(),
        Type.String,
        false),
      DESCRIPTION(
        Core.PROJECT,
        "description",
        ProjectDocumentFields.DESCRIPTION.getName(),
        Type.String,
        false),
      DATASOURCE_IS_PUBLISHED(
        Core.UNIFIED_DATASOURCE,
        "isPublished",
        UnifiedDatasourceDocumentFields.DATASOURCE_IS_PUBLISHED.getName(),
        Type.Boolean,
        false),
      /**
       * On the datasource core, a filter on workbookId compares the parent-id field and also makes
       * addFilterParams add the published:false filter, which keeps only embedded datasources.
       */
      DATASOURCE_WORKBOOK_OWNER_ID(
        Core.UNIFIED_DATASOURCE,
        "workbookId",
        UnifiedDatasourceDocumentFields.PARENT_ID.getName(),
        Type.Boolean,
        false),
      DISPLAY_NAME(
        Core.USER,
        "displayName",
        UserDocumentFields.FRIENDLY_NAME.getName(),
        Type.String,
        false),
      DISPLAY_NAME_SYSTEM_USER(
        Core.SYSTEM_USER,
        "displayName",
        SystemUserDocumentFields.FRIENDLY_NAME.getName(),
        Type.String,
        false),
      DISPLAY_TABS(Core.WORKBOOK, "displayTabs", WorkbookDocumentFields.DISPLAY_TABS.getName(), Type.Boolean, false),
      DOMAIN_ID_GROUP(
        Core.GROUP,
        "domainId",
        GroupDocumentFields.DOMAIN_ID.getName(),
        Type.Integer,
        false),
      DOMAIN_NAME_GROUP(
        Core.GROUP,
        "domainName",
        GroupDocumentFields.DOMAIN_NAME.getName(),
        Type.String,
        false),
      DOMAIN_NAME_SYSTEM_USER(
        Core.SYSTEM_USER,
        "domainName",
        SystemUserDocumentFields.DOMAIN_NAME.getName(),
        Type.String,
        false),
      DOMAIN_NAME_USER(
        Core.USER,
        "domainName",
        UserDocumentFields.DOMAIN_NAME.getName(),
        Type.String,
        false),
      DOMAIN_SHORT_NAME_GROUP(
        Core.GROUP,
        "domainNickname",
        GroupDocumentFields.DOMAIN_SHORT_NAME.getName(),
        Type.String,
        false),
      /**
       * Sorting on lastRefreshedAt is recognised by this entry's Solr name and wrapped in the
       * sortUnifiedDatasourceExtractRefreshDates function instead of a plain field sort.
       */
      EXTRACT_REFRESHED_AT(
        Core.UNIFIED_DATASOURCE,
        "lastRefreshedAt",
        UnifiedDatasourceDocumentFields.EXTRACT_UPDATED_AT.getName(),
        Type.Date,
        false),
      FAVORITES_TOTAL_WORKBOOK(Core.WORKBOOK, "favoritesTotal", WorkbookDocumentFields.FAVORITES_TOTAL.getName(), Type.Integer, false),
      GROUP_IDS(
        Core.USER,
        "groupIds",
        UserDocumentFields.GROUP_IDS.getName(),
        Type.Integer,
        false),
      HAS_EMBEDDED_PASSWORD_UNIFIED_DATASOURCE(
        Core.UNIFIED_DATASOURCE,
        "hasEmbeddedPassword",
        UnifiedDatasourceDocumentFields.HAS_EMBEDDED_PASSWORD.getName(),
        Type.Boolean,
        false),
      HAS_EXTRACT(
        Core.UNIFIED_DATASOURCE,
        "hasExtracts",
        UnifiedDatasourceDocumentFields.HAS_EXTRACTS.getName(),
        Type.Boolean,
        false),
      HAS_ALERT_DATASOURCE(
        Core.UNIFIED_DATASOURCE,
        "hasAlert",
        UnifiedDatasourceDocumentFields.HAS_ALERT_DATASOURCE.getName(),
        Type.String,
        false),
      HAS_ALERT_WORKBOOK(
        Core.WORKBOOK,
        "hasAlert",
        WorkbookDocumentFields.HAS_ALERT_WORKBOOK.getName(),
        Type.String,
        false),
      HITS_LAST_TWO_WEEKS_TOTAL_WORKBOOK(Core.WORKBOOK, "hitsLastTwoWeeksTotal", WorkbookDocumentFields.HITS_LAST_TWO_WEEKS_TOTAL.getName(), Type.Integer, false),
      HITS_TOTAL_WORKBOOK(Core.WORKBOOK, "hitsTotal", WorkbookDocumentFields.HITS_TOTAL.getName(), Type.Integer, false),
      ALERT_CREATED_AT_DATASOURCE(
        Core.UNIFIED_DATASOURCE,
        "alertCreatedAt",
        UnifiedDatasourceDocumentFields.ALERT_CREATED_AT.getName(),
        Type.Date,
        false
      ),
      ALERT_CREATED_AT_WORKBOOK(
        Core.WORKBOOK,
        "alertCreatedAt",
        WorkbookDocumentFields.ALERT_CREATED_AT.getName(),
        Type.Date,
        false
      ),
      /**
       * These entries expose an id field per core to the public API. The final tie-breaking sort
       * in both sort methods uses the literal Solr field id regardless of these mappings.
       */
      ID_VIEW(Core.VIEW, "id", ViewDocumentFields.ID.getName(), Type.Integer, false),
      ID_WORKBOOK(Core.WORKBOOK, "id", WorkbookDocumentFields.ID.getName(), Type.Integer, false),
      ID_PROJECT(Core.PROJECT, "id", ProjectDocumentFields.ID.getName(), Type.Integer, false),
      ID_UNIFIED_DATASOURCE(Core.UNIFIED_DATASOURCE, "id", UnifiedDatasourceDocumentFields.ID.getName(), Type.Integer, false),
      ID_SYSTEM_USER(Core.SYSTEM_USER, "id", SystemUserDocumentFields.DB_ID.getName(), Type.Integer, false),
      ID_USER(Core.USER, "id", UserDocumentFields.DB_ID.getName(), Type.Integer, false),
      ID_GROUP(Core.GROUP, "id", GroupDocumentFields.DB_ID.getName(), Type.Integer, false),
      ID_SITE(Core.SITE, "id", SiteDocumentFields.ID.getName(), Type.Integer, false),
      ID_DOMAIN(Core.DOMAIN, "id", DomainDocumentFields.ID.getName(), Type.Integer, false),
      ID_FAVORITE(Core.FAVORITE, "id", FavoriteDocumentFields.ID.getName(), Type.Integer, false),
      INDEX(
          Core.VIEW,
          "index",
          ViewDocumentFields.SHEET_NUMBER.getName(),
          Type.Integer,
          false),
      IS_DEFAULT_PORT_UNIFIED_DATASOURCE(
        Core.UNIFIED_DATASOURCE,
        "isDefaultPort",
        UnifiedDatasourceDocumentFields.IS_DEFAULT_DATABASE_SERVER_PORT.getName(),
        Type.Boolean,
        false
      ),
      LAST_SYSTEM_LOGIN(
        Core.SYSTEM_USER,
        "lastSignIn",
        SystemUserDocumentFields.LAST_LOGIN_TIME.getName(),
        Type.Date,
        false),
      LAST_SITE_LOGIN(
          Core.USER,
          "lastSignIn",
          UserDocumentFields.LAST_LOGIN_TIME.getName(),
          Type.String,
          false),
      LUID_GROUP(
        Core.GROUP,
        "luid",
        GroupDocumentFields.LUID.getName(),
        Type.String,
        false),
      LUID_PROJECT(
        Core.PROJECT,
        "luid",
        GroupDocumentFields.LUID.getName(),
        Type.String,
        false),
      LUID_USER(
        Core.USER,
        "luid",
        UserDocumentFields.LUID.getName(),
        Type.String,
        false),
      MAX_SITE_ROLE(
        Core.SYSTEM_USER,
        "maxSiteRole",
        SystemUserDocumentFields.MAX_SITE_ROLE.getName(),
        Type.String,
        false
      ),
      NAME_VIEW(Core.VIEW, "name", ViewDocumentFields.NAME.getName(), Type.String, false),
      NAME_WORKBOOK(Core.WORKBOOK, "name", WorkbookDocumentFields.NAME.getName(), Type.String, false),
      NAME_PROJECT(Core.PROJECT, "name", ProjectDocumentFields.NAME.getName(), Type.String, false),
      NAME_UNIFIED_DATASOURCE(Core.UNIFIED_DATASOURCE, "name", UnifiedDatasourceDocumentFields.NAME.getName(), Type.String, false),
      NAME_SYSTEM_USER(Core.SYSTEM_USER, "username", SystemUserDocumentFields.NAME.getName(), Type.String, false),
      NAME_USER(Core.USER, "username", UserDocumentFields.NAME.getName(), Type.String, false),
      NAME_GROUP(Core.GROUP, "name", GroupDocumentFields.NAME.getName(), Type.String, false),
      NAME_SITE(Core.SITE, "name", SiteDocumentFields.NAME.getName(), Type.String, false),
      NAME_DOMAIN(Core.DOMAIN, "name", DomainDocumentFields.NAME.getName(), Type.String, false),
      NUM_GROUPS_DOMAIN(
        Core.DOMAIN,
        "groupCount",
        DomainDocumentFields.GROUP_COUNT.getName(),
        Type.Integer,
        false
      ),
      NUM_GROUPS_USER(
        Core.USER,
        "groupCount",
        UserDocumentFields.GROUP_COUNT.getName(),
        Type.Integer,
        false
      ),
      NUM_SHEETS(
          Core.WORKBOOK,
          "numSheets",
          WorkbookDocumentFields.SHEET_COUNT.getName(),
          Type.Integer,
          false),
      NUM_USERS_GROUP(
          Core.GROUP,
          "userCount",
          GroupDocumentFields.USER_COUNT.getName(),
          Type.Integer,
          false),
      NUM_USERS_DOMAIN(
          Core.DOMAIN,
          "userCount",
          DomainDocumentFields.USER_COUNT.getName(),
          Type.Integer,
          false),
      NUM_SITES(
          Core.SYSTEM_USER,
          "siteCount",
          SystemUserDocumentFields.SITE_COUNT.getName(),
          Type.Integer,
          false),
      OWNER_ID_VIEW(
          Core.VIEW,
          "ownerId",
          ViewDocumentFields.OWNER_ID.getName(),
          Type.Integer,
          false),
      OWNER_ID_WORKBOOK(
          Core.WORKBOOK,
          "ownerId",
          WorkbookDocumentFields.OWNER_ID.getName(),
          Type.Integer,
          false),
      OWNER_ID_PROJECT(
          Core.PROJECT,
          "ownerId",
          ProjectDocumentFields.OWNER_ID.getName(),
          Type.Integer,
          false),
      OWNER_ID_UNIFIED_DATASOURCE(
          Core.UNIFIED_DATASOURCE,
          "ownerId",
          UnifiedDatasourceDocumentFields.OWNER_ID.getName(),
          Type.Integer,
          false),
      OWNER_ID_FAVORITE(
          Core.FAVORITE,
          "ownerId",
          FavoriteDocumentFields.OWNER_ID.getName(),
          Type.Integer,
          false),
      OWNER_NAME_VIEW(
          Core.VIEW,
          "ownerName",
          ViewDocumentFields.OWNER_NAME.getName(),
          Type.String,
          false),
      OWNER_NAME_WORKBOOK(
          Core.WORKBOOK,
          "ownerName",
          WorkbookDocumentFields.OWNER_NAME.getName(),
          Type.String,
          false),
      OWNER_NAME_PROJECT(
          Core.PROJECT,
          "ownerName",
          ProjectDocumentFields.OWNER_NAME.getName(),
          Type.String,
          false),
      OWNER_NAME_UNIFIED_DATASOURCE(
          Core.UNIFIED_DATASOURCE,
          "ownerName",
          UnifiedDatasourceDocumentFields.OWNER_NAME.getName(),
          Type.String,
          false),
      PARENT_ID(
          Core.UNIFIED_DATASOURCE,
          "parentId",
          UnifiedDatasourceDocumentFields.PARENT_ID.getName(),
          Type.String,
          false),
      PATH(
          Core.VIEW,
          "path",
          ViewDocumentFields.PATH.getName(),
          Type.String,
          false),
      PROJECT_ID_VIEW(
          Core.VIEW,
          "projectId",
          ViewDocumentFields.PROJECT_ID.getName(),
          Type.Integer,
          false),
      PROJECT_ID_WORKBOOK(
          Core.WORKBOOK,
          "projectId",
          WorkbookDocumentFields.PROJECT_ID.getName(),
          Type.Integer,
          false),
      PROJECT_ID_UNIFIED_DATASOURCE(
          Core.UNIFIED_DATASOURCE,
          "projectId",
          UnifiedDatasourceDocumentFields.PROJECT_ID.getName(),
          Type.Integer,
          false),
      PROJECT_ID_FAVORITE(
          Core.FAVORITE,
          "projectId",
          FavoriteDocumentFields.PROJECT_ID.getName(),
          Type.Integer,
          false),
      PROJECT_NAME_VIEW(
          Core.VIEW,
          "projectName",
          ViewDocumentFields.PROJECT_NAME.getName(),
          Type.String,
          false),
      PROJECT_NAME_WORKBOOK(
          Core.WORKBOOK,
          "projectName",
          WorkbookDocumentFields.PROJECT_NAME.getName(),
          Type.String,
          false),
      PROJECT_NAME_UNIFIED_DATASOURCE(
          Core.UNIFIED_DATASOURCE,
          "projectName",
          UnifiedDatasourceDocumentFields.PROJECT_NAME.getName(),
          Type.String,
          false),
      /**
       * A null Solr name marks a sort-only entry. addSortOrderClausesWithRelevancy builds a
       * weighted function instead of reading a field, so the weight maps decide the ordering.
       */
      RELEVANCY_VIEW(
        Core.VIEW,
        RELEVANCY_SORT,
        null,
        Type.Integer,
        false),
      RELEVANCY_WORKBOOK(
        Core.WORKBOOK,
        RELEVANCY_SORT,
        null,
        Type.Integer,
        false),
      REPOSITORY_URL_UNIFIED_DATASOURCE(
        Core.UNIFIED_DATASOURCE,
        "repositoryUrl",
        UnifiedDatasourceDocumentFields.REPOSITORY_URL.getName(),
        Type.String,
        false),
      SHEET_NUMBER(
        Core.VIEW,
        "sheetNumber",
        ViewDocumentFields.SHEET_ID.getName(),
        Type.Integer,
        false),
      SITE_ROLE(
          Core.USER,
          "siteRole",
          UserDocumentFields.SITE_ROLE.getName(),
          Type.String,
          false),
      SIZE(Core.WORKBOOK, "size", WorkbookDocumentFields.SIZE.getName(), Type.Integer, false),
      SITE_ID_GROUP(
        Core.GROUP,
        "siteId",
        GroupDocumentFields.SITE_ID.getName(),
        Type.Integer,
        false),
      SITE_ID_USER(
        Core.USER,
        "siteId",
        UserDocumentFields.SITE_ID.getName(),
        Type.Integer,
        false),
      SITE_ID_FAVORITE(
        Core.FAVORITE,
        "siteId",
        FavoriteDocumentFields.SITE_ID.getName(),
        Type.Integer,
        false),
      SHORT_NAME(
        Core.DOMAIN,
        "nickname",
        DomainDocumentFields.SHORT_NAME.getName(),
        Type.String,
        false),
      TAGS_VIEW(
          Core.VIEW,
          "tags",
          ViewDocumentFields.TAGS.getName(),
          Type.String,
          false),
      TAGS_WORKBOOK(
          Core.WORKBOOK,
          "tags",
          WorkbookDocumentFields.TAGS.getName(),
          Type.String,
          false),
      TAGS_UNIFIED_DATASOURCE(
          Core.UNIFIED_DATASOURCE,
          "tags",
          UnifiedDatasourceDocumentFields.TAGS.getName(),
          Type.String,
          false),
      TARGET_ID_FAVORITE(
        Core.FAVORITE,
        "targetId",
        FavoriteDocumentFields.TARGET_ID.getName(),
        Type.Integer,
        false),
      TARGET_NAME_FAVORITE(
        Core.FAVORITE,
        "targetName",
        FavoriteDocumentFields.TARGET_NAME.getName(),
        Type.String,
        false),
      TARGET_TYPE_FAVORITE(
        Core.FAVORITE,
        "targetType",
        FavoriteDocumentFields.TARGET_TYPE.getName(),
        Type.String,
        false),
      TARGET_PARENT_ID_FAVORITE(
        Core.FAVORITE,
        "targetParentId",
        FavoriteDocumentFields.TARGET_PARENT_ID.getName(),
        Type.Integer,
        false),
      UPDATED_AT_VIEW(
        Core.VIEW,
        "updatedAt",
        ViewDocumentFields.MODIFIED_TIME.getName(),
        Type.Date,
        false
      ),
      UPDATED_AT_WORKBOOK(
        Core.WORKBOOK,
        "updatedAt",
        WorkbookDocumentFields.MODIFIED_TIME.getName(),
        Type.Date,
        false
      ),
      UPDATED_AT_PROJECT(
        Core.PROJECT,
        "updatedAt",
        ProjectDocumentFields.MODIFIED_TIME.getName(),
        Type.Date,
        false
      ),
      UPDATED_AT_UNIFIED_DATASOURCE(
        Core.UNIFIED_DATASOURCE,
        "updatedAt",
        UnifiedDatasourceDocumentFields.MODIFIED_TIME.getName(),
        Type.Date,
        false
      ),
      URL_NAMESPACE(Core.SITE, "urlName", SiteDocumentFields.URL_NAMESPACE.getName(), Type.String, false),
      WORKBOOK_ID(
          Core.VIEW,
          "workbookId",
          ViewDocumentFields.WORKBOOK_ID.getName(),
          Type.Integer,
          false),
      WORKBOOK_NAME(
          Core.VIEW,
          "workbookName",
          ViewDocumentFields.WORKBOOK_NAME.getName(),
          Type.String,
          false),
      MINIMUM_SITE_ROLE(
          Core.GROUP,
          "minimumSiteRole",
          GroupDocumentFields.MINIMUM_SITE_ROLE.getName(),
          Type.String,
          false
      );

      public final Core core;
      public final String publicName;
      /**
       * Null for the two relevancy entries, which are usable only through the relevancy-aware sort
       * method.
       */
      public final String solrName;
      /**
       * Decides quoting in addFilterClause, where only Integer values stay unquoted; MATCHES
       * accepts only String fields.
       */
      public final Type type;
      /**
       * Selects the language-aware sort and match paths. It is false for every entry except the
       * connection type display name.
       */
      public final boolean multilingual;

      /**
       * @param core the core to which this field applies
       * @param publicName the human-readable name for the field. This is the name that will be used
       *   in Public API methods
       * @param solrName the name in Solr for the field. Use null if this field should not be used
       *   for filtering and sorting.
       * @param type the value type of the field
       * @param multilingual true if this property contains multilingual values
       */
      SortAndFilterField(final Core core, final String publicName,
                          final String solrName, final Type type, boolean multilingual) {
        this.core = core;
        this.publicName = publicName;
        this.solrName = solrName;
        this.type = type;
        this.multilingual = multilingual;
      }
  }

  /**
   * The constant names are emitted verbatim by constructFunctionQuery via toString, so they must
   * stay equal to the Solr function names sum and product.
   */
  enum FunctionOperation {
    sum,
    product
  }

  static {
    // Set up the hashmaps
    for (final SortAndFilterField sortAndFilterField : SortAndFilterField.values()) {
      // Because there might be multiple SortAndFilterField enum values for a single Core,
      // this code is required to build the public map.
      if (sortAndFilterField.core == Core.VIEW) {
        // Each constant lands in the map of its own core. If two constants shared a core and a
        // public name, the later one in declaration order would replace the earlier one in the
        // HashMap.
        VIEW_FIELDS.put(sortAndFilterField.publicName, sortAndFilterField);
      }
      if (sortAndFilterField.core == Core.WORKBOOK) {
        WORKBOOK_FIELDS.put(sortAndFilterField.publicName, sortAndFilterField);
      }
      if (sortAndFilterField.core == Core.UNIFIED_DATASOURCE) {
        UNIFIED_DATASOURCE_FIELDS.put(sortAndFilterField.publicName, sortAndFilterField);
      }
      if (sortAndFilterField.core == Core.PROJECT) {
        PROJECT_FIELDS.put(sortAndFilterField.publicName, sortAndFilterField);
      }
      if (sortAndFilterField.core == Core.SYSTEM_USER) {
        SYSTEM_USER_FIELDS.put(sortAndFilterField.publicName, sortAndFilterField);
      }
      if (sortAndFilterField.core == Core.USER) {
        USER_FIELDS.put(sortAndFilterField.publicName, sortAndFilterField);
      }
      if (sortAndFilterField.core == Core.GROUP) {
        GROUP_FIELDS.put(sortAndFilterField.publicName, sortAndFilterField);
      }
      if (sortAndFilterField.core == Core.SITE) {
        SITE_FIELDS.put(sortAndFilterField.publicName, sortAndFilterField);
      }
      if (sortAndFilterField.core == Core.DOMAIN) {
        DOMAIN_FIELDS.put(sortAndFilterField.publicName, sortAndFilterField);
      }
      if (sortAndFilterField.core == Core.FAVORITE) {
        FAVORITE_FIELDS.put(sortAndFilterField.publicName, sortAndFilterField);
      }
    }

    // The number of favorites weighs 3x more than the number of hits
    VIEW_RELEVANCY_WEIGHTS.put(VIEW_HITS_TOTAL, 1.0);
    VIEW_RELEVANCY_WEIGHTS.put(VIEW_FAVORITES_TOTAL, 3.0);

    // The number of favorites weighs 3x more than the number of hits
    // and the number of hits for the last 2 weeks weighs 5x more than the number of hits
    WORKBOOK_RELEVANCY_WEIGHTS.put(WORKBOOK_HITS_TOTAL, 1.0);
    WORKBOOK_RELEVANCY_WEIGHTS.put(WORKBOOK_HITS_LAST_TWO_WEEKS_TOTAL, 5.0);
    WORKBOOK_RELEVANCY_WEIGHTS.put(WORKBOOK_FAVORITES_TOTAL, 3.0);
  }

    /**
     * Adds the clause to hide the _system user in the local domain
     */
  static void addHiddenDocumentsClause(final SolrQuery query, final Core core) {
    // Only the two user cores get this filter. It excludes the document whose domain_name is local
    // and whose name is _system, using literal Solr field names, and keeps everything else.
    if (core == Core.USER || core == Core.SYSTEM_USER) {
      final String filterQuery = "(-(domain_name:\"local\" AND name:\"_system\"))";
      query.addFilterQuery(filterQuery);
    }
  }

  /**
   * Adds the clause to exclude guests
   */
static void addGuestExclusionClause(final SolrQuery query, final Core core) {
  if (core == Core.USER) {
    // Guest exclusion is a negative filter on site role, in the form the site user documents hold
    // it (DocumentCreator.getExtendedSiteRole), and it is only applied to the site user core.
    query.addFilterQuery(String.format("(-(%s:\"%s\"))", UserDocumentFields.SITE_ROLE.getName(), IUser.SiteRole.GUEST));
  }
}

/**
 * Keeps documents tagged with the requested language or with the value all; for example, language
 * fr gives (language:fr or language:all). ClientUtils escapes the value so query syntax characters
 * in it are taken literally. Cores other than user, system user and group are left unfiltered.
 */
static void addLanguageFilterClause(final SolrQuery query, final Core core, final String language) {
  if (core == Core.USER || core == Core.SYSTEM_USER || core == Core.GROUP) {
    final String escapedLanguage = language == null ? null : ClientUtils.escapeQueryChars(language);
    query.addFilterQuery(String.format("(language:%s or language:all)", escapedLanguage));
  }
}

/**
 * Restricts the datasource core to unpublished, embedded datasources; any other core is left
 * untouched.
 */
static void addEmbeddedDatasourceFilterClause(final SolrQuery query, final Core core) {
  if (core == Core.UNIFIED_DATASOURCE) {
    query.addFilterQuery(UnifiedDatasourceDocumentFields.DATASOURCE_IS_PUBLISHED.getName() + ":false");
  }
}


  /**
   * addFilterClause quotes every type except Integer, and MATCHES requires String. Apart from
   * that, Date and Boolean are handled like String.
   */
  private enum Type {
    String, Integer, Date, Boolean
  }

  /**
   * Appends stored fields to the query's field list so results carry names and ids. Project, user
   * and site get their id and name fields, workbook gets only its owner id, and datasource gets
   * its connection type before reaching the default break. Any other core gets no extra fields.
   */
  static void addNameFields(final SolrQuery query, final Core core) {
    switch (core) {
      case PROJECT:
        query.addField(ProjectDocumentFields.ID.getName());
        query.addField(ProjectDocumentFields.NAME.getName());
        break;
      case USER:
        query.addField(UserDocumentFields.ID.getName());
        query.addField(UserDocumentFields.DB_ID.getName());
        query.addField(UserDocumentFields.NAME.getName());
        query.addField(UserDocumentFields.FRIENDLY_NAME.getName());
        query.addField(UserDocumentFields.SITE_ROLE.getName());
        break;
      case SITE:
        query.addField(SiteDocumentFields.ID.getName());
        query.addField(SiteDocumentFields.NAME.getName());
        query.addField(SiteDocumentFields.URL_NAMESPACE.getName());
        break;
      case WORKBOOK:
        query.addField(WorkbookDocumentFields.OWNER_ID.getName());
        break;
      case UNIFIED_DATASOURCE:
          query.addField(UnifiedDatasourceDocumentFields.CONNECTION_TYPE.getName());
      default:
        break;
    }
  }

  /**
   * Add the site scope (i.e. site_id column).
   * This is used by the sites core and all cores under it for
   * filtering by site
   */
  static void addSiteScope(final SolrQuery query, final Core core, final int siteId) {
    // The core itself decides whether it is site scoped, and unscoped cores get no site filter;
    // for example, siteId 3 on a scoped core adds site_id:3.
    if (core.isSiteScoped()) {
      query.addFilterQuery("site_id:" + siteId);
    }
  }

  /**
   * @return the facet field for project ID
   */
  static String getProjectIdFacetField() {
    // The facet getters return raw Solr field names, not the public names used in the field maps.
    return "project_id";
  }

  /**
   * @return the facet field for owner ID
   */
  static String getOwnerIdFacetField() {
    return "owner_id";
  }

  /**
   * @return the facet field for tag
   */
  static String getTagFacetField() {
    return "tags";
  }

  /**
   * @return the facet field for connection type
   */
  static String getConnectionTypeFacetField() {
      return "connection_type";
  }

  /**
   * Adds the Solr sort clauses based on the specified Sort Order List
   */
  static void addSortOrderClauses(final Core core, final SolrQuery query,
                                  final List<SortOrderClause> sortOrderClauses,
                                  final ISolrReader.UserParams userParams) {
    // The core is checked before the null list, so an unsupported core throws
    // NotImplementedException even when no sort is requested.
    final Map<String, SortAndFilterField> map = getMap(core);
    if (map == null) {
      throw new NotImplementedException("Index " + core + " is not supported.");
    }

    if (sortOrderClauses == null) {
      return;
    }

    SharedParameterValidator.validateSortOrderClauses(sortOrderClauses);

    for (final SortOrderClause sortOrderClause : sortOrderClauses) {
      final String name = sortOrderClause.fieldShortName;
      // Each name must be a public name of this core. A name that exists only in another core's
      // table, such as username on the project core, is rejected.
      if (map.containsKey(name) == false) {
        throw new SearchServiceException(SolrErrorCode.SOLR_UNSUPPORTED_ATTRIBUTE,
            "Unknown order field: " + name);
      }
      // Extract-refresh sorting is detected by comparing Solr names rather than public names and
      // is then wrapped in a server-side sort function; for example, ascending gives
      // sortUnifiedDatasourceExtractRefreshDates(<field>) asc.
      if (SortAndFilterField.EXTRACT_REFRESHED_AT.solrName.equals(map.get(name).solrName)) {
        query.addSort(new SolrQuery.SortClause(
            String.format("sortUnifiedDatasourceExtractRefreshDates(%s)",
            map.get(name).solrName),
              sortOrderClause.ascending ?
                SolrQuery.ORDER.asc : SolrQuery.ORDER.desc)
        );
      }
      else {
        // Only connectionTypeDisplayName is multilingual, and it belongs to the datasource core,
        // so with the current table the throw below is reached only if a multilingual entry is
        // added to another core. The language is passed to the function as a double-quoted
        // literal.
        if (map.get(name).multilingual) {
          if (core == Core.UNIFIED_DATASOURCE) {
            query.addSort(
                new SolrQuery.SortClause(
                    String.format("sortUnifiedDatasource(%s, \"%s\")",
                        map.get(name).solrName,
                        userParams.language),
                    sortOrderClause.ascending ?
                        SolrQuery.ORDER.asc : SolrQuery.ORDER.desc)
            );
          } else {
            throw new SearchServiceException(
                SolrErrorCode.SOLR_INVALID_REQUEST,
                "Unknown multilingual field: " + name + " on core " + core);
          }
        } else {
          query.addSort(map.get(name).solrName,
              sortOrderClause.ascending ? SolrQuery.ORDER.asc : SolrQuery.ORDER.desc);
        }
      }
    }

    // Appended after all requested sorts as a final tie-breaker, so documents equal on every
    // requested key are ordered by id.
    query.addSort("id", SolrQuery.ORDER.asc);
  }

  /**
   * Adds the Solr sort clauses based on the specified Sort Order List.
   * The difference between addSortOrderClauses and this method is that this can support
   * sort clause of type relevancy, which needs to generate a Solr function.
   */
  static void addSortOrderClausesWithRelevancy(final Core core, final SolrQuery query,
                                               final List<SortOrderClause> sortOrderClauses,
                                               final ISolrReader.UserParams userParams) {
    // Same checks and branches as addSortOrderClauses. The difference is that the relevancy name
    // is caught before any use of the entry's Solr name, which is null for relevancy entries.
    final Map<String, SortAndFilterField> map = getMap(core);
    if (map == null) {
      throw new NotImplementedException("Index " + core + " is not supported.");
    }

    if (sortOrderClauses == null) {
      return;
    }

    SharedParameterValidator.validateSortOrderClauses(sortOrderClauses);

    for (final SortOrderClause sortOrderClause : sortOrderClauses) {
      final String name = sortOrderClause.fieldShortName;
      if (map.containsKey(name) == false) {
        throw new SearchServiceException(SolrErrorCode.SOLR_UNSUPPORTED_ATTRIBUTE,
            "Unknown order field: " + name);
      }
      // The map check above already limits relevancy to the view and workbook cores, which are the
      // only cores constructRelevancySortClause supports.
      if (name.equals(RELEVANCY_SORT)) {
        final SolrQuery.SortClause relevancySort = constructRelevancySortClause(core, sortOrderClause);
        query.addSort(relevancySort);
      }
      else {
        if (SortAndFilterField.EXTRACT_REFRESHED_AT.solrName.equals(map.get(name).solrName)) {
          query.addSort(new SolrQuery.SortClause(
              String.format("sortUnifiedDatasourceExtractRefreshDates(%s)",
              map.get(name).solrName),
                sortOrderClause.ascending ?
                  SolrQuery.ORDER.asc : SolrQuery.ORDER.desc)
          );
        }
        else {
          if (map.get(name).multilingual) {
            if (core == Core.UNIFIED_DATASOURCE) {
              query.addSort(
                  new SolrQuery.SortClause(
                      String.format("sortUnifiedDatasource(%s, \"%s\")",
                          map.get(name).solrName,
                          userParams.language),
                      sortOrderClause.ascending ?
                          SolrQuery.ORDER.asc : SolrQuery.ORDER.desc)
                  );
            } else {
              throw new SearchServiceException(
                  SolrErrorCode.SOLR_INVALID_REQUEST,
                  "Unknown multilingual field: " + name + " on core " + core);
            }
          } else {
            query.addSort(map.get(name).solrName,
                sortOrderClause.ascending ? SolrQuery.ORDER.asc : SolrQuery.ORDER.desc);
          }
        }
      }
    }

    query.addSort("id", SolrQuery.ORDER.asc);
  }

  /**
   * Builds the weighted function for the core and attaches the clause's direction, so descending
   * puts the highest scores first. Cores other than workbook and view throw
   * NotImplementedException.
   */
  static SolrQuery.SortClause constructRelevancySortClause(final Core core, final SortOrderClause clause) {
    String sortFunction = "";
    switch (core) {
      case WORKBOOK:
        sortFunction = constructWorkbookRelevancyFunction(WORKBOOK_RELEVANCY_WEIGHTS);
        break;
      case VIEW:
        sortFunction = constructViewRelevancyFunction(VIEW_RELEVANCY_WEIGHTS);
        break;
      default:
        throw new NotImplementedException(
          "Relevancy sort for " + core + " is not supported.");

    }
    return new SolrQuery.SortClause(sortFunction, clause.ascending ? SolrQuery.ORDER.asc : SolrQuery.ORDER.desc);
  }

  /**
   * With the default weights this produces sum(product(<hits>,1.0),product(<favorites>,3.0)), with
   * the Double values printed by toString. A view with 10 hits and 2 favorites scores 10*1.0 +
   * 2*3.0 = 16.0.
   */
  static String constructViewRelevancyFunction(final Map<String, Double> weightMap) {
    final String prod1 = constructFunctionQuery(FunctionOperation.product,
        Lists.newArrayList(VIEW_HITS_TOTAL, weightMap.get(VIEW_HITS_TOTAL).toString()));

    final String prod2 = constructFunctionQuery(FunctionOperation.product,
      Lists.newArrayList(VIEW_FAVORITES_TOTAL, weightMap.get(VIEW_FAVORITES_TOTAL).toString()));

    return constructFunctionQuery(FunctionOperation.sum, Lists.newArrayList(prod1, prod2));
  }

  /**
   * Sums three weighted terms. With the default weights, a workbook with 10 total hits, 4 hits in
   * the last two weeks and 2 favorites scores 10*1.0 + 4*5.0 + 2*3.0 = 36.0.
   */
  static String constructWorkbookRelevancyFunction(final Map<String, Double> weightMap) {
    final String prod1 = constructFunctionQuery(FunctionOperation.product,
        Lists.newArrayList(WORKBOOK_HITS_TOTAL, weightMap.get(WORKBOOK_HITS_TOTAL).toString()));

    final String prod2 = constructFunctionQuery(FunctionOperation.product,
        Lists.newArrayList(WORKBOOK_HITS_LAST_TWO_WEEKS_TOTAL,
            weightMap.get(WORKBOOK_HITS_LAST_TWO_WEEKS_TOTAL).toString()));

    final String prod3 = constructFunctionQuery(FunctionOperation.product,
      Lists.newArrayList(WORKBOOK_FAVORITES_TOTAL, weightMap.get(WORKBOOK_FAVORITES_TOTAL).toString()));

    return constructFunctionQuery(FunctionOperation.sum, Lists.newArrayList(prod1, prod2, prod3));
  }

  /**
   * Construct a function string for the given operation and the terms.
   *
   * @param op the function operation(e.g. sum, product)
   * @param terms a list of terms that the operation applied to
   * @return a function string constructed based on the operation and the terms.
   * @throws InvalidParameterException if terms are null or empty.
   */
  static String constructFunctionQuery(final FunctionOperation op, final List<String> terms) {
    if (terms == null || terms.isEmpty()) {
      throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER,
        "Must include at least 1 term.");
    }

    final StringBuilder function = new StringBuilder(op.toString());
    function.append("(");

    // Appends every term but the last followed by a comma, then the last term, so no trailing
    // comma appears: sum with [a, b, c] gives sum(a,b,c) and a single term x gives sum(x). Terms
    // are inserted as they are, without escaping.
    for (int i = 0; i < terms.size() - 1; i ++) {
      function.append(terms.get(i));
      function.append(",");
    }
    function.append(terms.get(terms.size() - 1));

    function.append(")");

    return function.toString();
  }

  /**
   * Add the filter query clauses from a Filter Parameter List
   */
  static void addFilterParams(final Core core, final SolrQuery query,
                              final FilterParams filterParams, final ISolrReader.UserParams userParams, final boolean matchNameOnly) {
    // Unlike the sort methods, an unsupported core here throws SearchServiceException rather than
    // NotImplementedException, again before filterParams is checked for null.
    final Map<String, SortAndFilterField> map = getMap(core);
    if (map == null) {
      throw new SearchServiceException(SolrErrorCode.SOLR_UNSUPPORTED_ATTRIBUTE,
          "Unsupported core: " + core);
    }

    if (filterParams == null) {
      return;
    }

    // Only conjunctive filter lists are accepted. Each clause becomes its own filter query, and
    // Solr intersects separate filter queries.
    if (filterParams.operatorAnd == false) {
      throw new SearchServiceException(SolrErrorCode.SOLR_INVALID_REQUEST,
          "Unsupported operator in filter");
    }

    SharedParameterValidator.validateFilterParams(filterParams);

    // Tracks whether a field-less MATCHES clause was seen. A second one is rejected even when the
    // first had an empty value and so added nothing to the query.
    boolean matchesClauseExists = false;

    // Build the filter query
    for (final FilterClause filterClause : filterParams.clauses) {
      // Add search filter
      if (filterClause.operator == FilterClause.Operator.MATCHES &&
          StringUtils.isEmpty(filterClause.fieldShortName)) {

        if (matchesClauseExists == true) {
          throw new SearchServiceException(SolrErrorCode.SOLR_INVALID_REQUEST,
              "There can be at most 1 'matches' filter clause without a fieldname.");

        }
        matchesClauseExists = true;

        if (StringUtils.isEmpty(filterClause.value) == false) {
          addFullStringMatchesClause(core, query, filterClause.value, matchNameOnly, userParams);
        }
      }
      // Add favorite filter
      else if (IS_FAVORITE.equals(filterClause.fieldShortName)) {
        if (filterClause.operator != FilterClause.Operator.EQUALS) {
          throw new SearchServiceException(SolrErrorCode.SOLR_INVALID_REQUEST,
              "Invalid operator " + filterClause.operator + " for filter field: " + filterClause.fieldShortName);
        }
        // Boolean.parseBoolean accepts true in any letter case. Any other value, including null,
        // adds no filter at all rather than an inverse one, and on cores other than workbook and
        // view addFavoriteClause adds nothing.
        if (Boolean.parseBoolean(filterClause.value)) {
          addFavoriteClause(query, core, userParams);
        }
      }
      // Add exclude guest filter
      else if (EXCLUDE_GUEST.equals(filterClause.fieldShortName)) {
        if (filterClause.operator != FilterClause.Operator.EQUALS) {
          throw new SearchServiceException(SolrErrorCode.SOLR_INVALID_REQUEST,
              "Invalid operator " + filterClause.operator + " for filter field: " + filterClause.fieldShortName);
        }
        // excludeGuest is valid only on the site user core, where it becomes a negative filter on
        // site role.
        if (core != Core.USER) {
          throw new SearchServiceException(SolrErrorCode.SOLR_INVALID_REQUEST,
              "Unsupported core: " + core + " for filter field: " + filterClause.fieldShortName);
        }
        if (Boolean.parseBoolean(filterClause.value)) {
          addGuestExclusionClause(query, core);
        }
      }
      // Add language filter
      else if (LANGUAGE.equals(filterClause.fieldShortName)) {
        if (filterClause.operator != FilterClause.Operator.EQUALS) {
          throw new SearchServiceException(SolrErrorCode.SOLR_INVALID_REQUEST,
              "Invalid operator " + filterClause.operator + " for filter field: " + filterClause.fieldShortName);
        }
        // Language has no Boolean gate: the clause's value is always applied as the language to
        // match.
        if (core != Core.USER && core != Core.GROUP && core != Core.SYSTEM_USER) {
          throw new SearchServiceException(SolrErrorCode.SOLR_INVALID_REQUEST,
              "Unsupported core: " + core + " for filter field: " + filterClause.fieldShortName);
        }
        addLanguageFilterClause(query, core, filterClause.value);
      }
      // Add extra filter clause that only shows embedded (unpublished) datasources
      else {
        // A workbookId filter on the datasource core adds the published:false filter and then
        // still continues to the ordinary field filter below, which compares the parent-id field.
        if (SortAndFilterField.DATASOURCE_WORKBOOK_OWNER_ID.publicName.equals(filterClause.fieldShortName)) {
          if (core == Core.UNIFIED_DATASOURCE) {
            addEmbeddedDatasourceFilterClause(query, core);
            }
          }
      // It is not allowed to have an IN filter clause with more than 1000 values
      if (filterClause.operator == FilterClause.Operator.IN) {
        // A null value list skips the whole clause, including the field-name check below, so an IN
        // clause without values never reaches addFilterClause and adds no filter.
        if (filterClause.values == null) {
          continue;
        }
        if (filterClause.values.size() > MAX_IN_CLAUSE_VALUES) {
          throw new SearchServiceException(SolrErrorCode.SOLR_INVALID_REQUEST,
              "There can be at most " + MAX_IN_CLAUSE_VALUES + " values in an IN filter clause");
        }
      }

      // Add the filter to the clause
      if (map.containsKey(filterClause.fieldShortName) == false) {
        throw new SearchServiceException(SolrErrorCode.SOLR_UNSUPPORTED_ATTRIBUTE,
            "Unknown filter field: " + filterClause.fieldShortName);
      }
      // Reached for every clause the branches above did not consume, including MATCHES clauses
      // that name a field.
      final SortAndFilterField sortAndFilterField = map.get(filterClause.fieldShortName);
        addFilterClause(query, sortAndFilterField, filterClause, userParams);
      }
    }
  }

  /**
   * Adds the owner term as its own filter query; for example, userId 12 gives owner_id:12 followed
   * by a space.
   */
  static void addOwnerFilter(final SolrQuery solrQuery, final int userId) {
    solrQuery.addFilterQuery(constructOwnerFilterQuery(Integer.toString(userId)));
  }

  /**
   * <pre>
   * The permissions clause for the user is based on these rules at the current time:
   * 1. User can always read their own data(e.g. user/owner/favorite detail),
   * independent of site role.
   * 2. User with Admin site role can always read all data within a site.
   * 3. Explicit permissions
   * 4. User can only read the Workbook or Datasources of their owned Project, or projects
   * that they are the Project Leader of.
   * </pre>
   */
  static void addPermissionsClause(final SolrQuery query, final Core core, final ISolrReader.UserParams userParams) {
    // Admins can always see everything
      if ((userParams.isSystemAdmin || userParams.isSiteAdmin)) {
       return;
    }

    // No permission filter for users, groups, system users, favorites, sites and domains
    if (Core.USER == core ||
        Core.GROUP == core ||
        Core.SYSTEM_USER == core ||
        Core.FAVORITE == core ||
        Core.SITE == core || 
        Core.DOMAIN == core) {
      return;
    }

    // Non-admin users on content cores must carry at least one group id; an empty list would leave
    // the group terms below as ().
    if (userParams.groupIds == null || userParams.groupIds.size() == 0) {
      throw new IllegalArgumentException("groupIds");
    }

    final String userId = Integer.toString(userParams.userId);
    // Group ids form a space-separated Solr term group, which each group clause below matches
    // against; for example, [4, 7] gives (4 7).
    final String groupIds = "(" + Joiner.on(' ').join(userParams.groupIds) + ")";

    // Each part ends in a space and the parts are joined only by those spaces, so how they combine
    // is left to the query parser's default operator.
    if (core == Core.PROJECT) {
      // Projects are visible to their owner, their leaders and through explicit permissions.
      query.addFilterQuery(constructOwnerFilterQuery(userId) +
          constructProjectLeaderFilterQuery(userId, groupIds) +
          constructExplicitPermissionsFilterQuery(userId, groupIds));
    } else {
      // All other entities are also visible to the owner of their project.
      query.addFilterQuery(constructOwnerFilterQuery(userId) +
          constructProjectOwnerFilterQuery(userId) +
          constructProjectLeaderFilterQuery(userId, groupIds) +
          constructExplicitPermissionsFilterQuery(userId, groupIds));
    }
  }

  /**
   * Add a filter query to check if the site of a content is in the sites
   * of a user.
   */
  static void addAccessibleSitesClause(final SolrQuery query, final int systemUserId) {
    // Cross-index join: it finds user documents with this system_user_id, collects their site_id
    // values, and keeps documents of the sites index whose id is among them. The join is wrapped
    // in _query_ so it can sit inside standard query syntax as a nested query.
    final String filterQuery = "_query_:\"{!join fromIndex=user toIndex=sites from=site_id "
        + "to=id} system_user_id:" + systemUserId + "\"";
    query.addFilterQuery(filterQuery);
  }

  /**
   * projectIds must not be null, because it is iterated. The result is one AND-mode IN clause on
   * projectId, so passing it to addFilterParams needs a core whose map has projectId (view,
   * workbook, datasource or favorite). An empty collection becomes the filter id:0 there, and more
   * than 1000 ids throw.
   */
  static FilterParams createProjectIdsFilterParams(final Core core, final Collection<Integer> projectIds) {
    final List<String> ids = Lists.newArrayList();
    for (Integer id : projectIds) {
      ids.add(Integer.toString(id));
    }
    final FilterClause filterClause = new FilterClause(
        "projectId", FilterClause.Operator.IN, ids);
    final List<FilterClause> filterClauses = Lists.newArrayList(filterClause);
    return new FilterParams(true, filterClauses);
  }

  /**
   * On the datasource core, this appends isPublished EQUALS true to the given FilterParams' own
   * clause list, changing the caller's object, or creates a new AND-mode FilterParams when none
   * was given. Other cores get the argument back unchanged, null included.
   */
  static FilterParams createDatasourceIsPublishedFilterParams(final Core core, final FilterParams existingParams) {
    FilterParams returnParams = existingParams;
    if (core == Core.UNIFIED_DATASOURCE) {
      final FilterClause filterClause = new FilterClause(
          SortAndFilterField.DATASOURCE_IS_PUBLISHED.publicName, FilterClause.Operator.EQUALS, "true");
      if (returnParams == null) {
        final List<FilterClause> filterClauses = Lists.newArrayList();
        returnParams = new FilterParams(true, filterClauses);
      }
      returnParams.clauses.add(filterClause);
    }
    return returnParams;
  }




 /**
 * Adds a filter in such a way that all content returned is searching the full string.
 * This is the basic search for the product.
 */
  private static void addFullStringMatchesClause(final Core core,
                                                 final SolrQuery query,
                                                 String input,
                                                 final boolean matchNameOnly,
                                                 final ISolrReader.UserParams userParams) {
    // Full search makes the parsed string the main query with AND as the default operator, so
    // every parsed term must match. setDefaultField changes the searched fields only on the
    // datasource core.
    if (matchNameOnly == false) {
      final String parsedQuery = SearchStringParser.parse(core, input);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(
            String.format("Query String from client [%s] after parsing [%s].",
                input, parsedQuery));
      }

      setDefaultField(core, query, userParams);
      query.setQuery("{!q.op=AND}" + parsedQuery);
        }
    else {
        // Match on the name fields only
        if (core == Core.USER) {
          input = SearchStringParser.transform(false, input);
          query.addFilterQuery(
              process("friendly_name_search", input) +
              " OR " + process("name_search", input));
        }
        else {
            input = SearchStringParser.transform(true, input);
            if (core == Core.UNIFIED_DATASOURCE) {
                final String fieldName =
                        DocumentCreator.createMultilingualFieldName(UnifiedDatasourceDocumentFields.CONNECTION_TYPE_DISPLAY_NAME.getName(),
                                userParams.language);
                query.addFilterQuery(process(fieldName, input));
            }
            else {
                query.addFilterQuery(process("name_search", input));
            }
        }
    }
  }

  /**
   * Wraps a field and a pre-transformed input without escaping it; for example, name_search with
   * foo bar gives (name_search:(foo bar)).
   */
  private static String process(final String field, final String input) {
    return "(" + field + ":(" + input + "))";
  }

  /**
   * Add the filter query clauses from a Filter Clause
   * To handle the case when there is no value present in the filterClause
   * (as client might send an empty string and we want to ignore such filterClause),
   * we use filterQuery = null, instead of filterQuery = ""(which will be blind equals query)
   * and then add the filter query to query object only if it is not null.
   */
  private static void addFilterClause(final SolrQuery query,
                                      final SortAndFilterField sortAndFilterField,
                                      final FilterClause filterClause,
                                      final ISolrReader.UserParams userParams) {

    String filterQuery = null;

    // For string type, we need to wrap the entire value in double quotes
    // For integer type we can directly use the string.
    // Boolean will be treated as String type.
    final boolean quote = (sortAndFilterField.type != Type.Integer);

    switch (filterClause.operator) {
      case IN:
        final List<String> values = Lists.newArrayList();
        // Empty strings are dropped before joining, and the remaining values are escaped and, for
        // non-Integer fields, quoted; for example, projectId with 3, empty and 5 gives <field>:(3
        // 5).
        for (final String value : filterClause.values) {
          if (StringUtils.isEmpty(value)) continue; // Skip
          values.add(append(quote, value));
        }
        // An IN list holding only empty values still adds a filter, while an empty single value in
        // the cases below adds none.
        if (values.size() == 0) {
          filterQuery = "id:0"; // No results
        } else {
          filterQuery = sortAndFilterField.solrName + ":(" +
              Joiner.on(' ').join(values) + ")";
        }
        break;
      // HAS falls through to EQUALS and builds the same field:value term; for example, a String
      // field with value x gives <field>:"x".
      case HAS: //HAS is treated as equals
      case EQUALS:
        if (StringUtils.isEmpty(filterClause.value)) break; // Skip
          filterQuery = sortAndFilterField.solrName + ':' + append(quote, filterClause.value);
        break;
      // Range bounds follow Solr syntax, where [ and ] include the bound and { and } exclude it.
      // So LESS_THAN 5 on an Integer field gives <field>:[* TO 5} and GREATER_THAN_OR_EQUALS 5
      // gives <field>:[5 TO *]. Non-Integer bounds, dates included, are quoted.
      case LESS_THAN:
        if (StringUtils.isEmpty(filterClause.value)) break; // Skip
          filterQuery = sortAndFilterField.solrName + ":[* TO " + append(quote, filterClause.value) + '}';
        break;
      case LESS_THAN_OR_EQUALS:
        if (StringUtils.isEmpty(filterClause.value)) break; // Skip
          filterQuery = sortAndFilterField.solrName + ":[* TO " + append(quote, filterClause.value) + ']';
        break;
      case GREATER_THAN:
        if (StringUtils.isEmpty(filterClause.value)) break; // Skip
          filterQuery = sortAndFilterField.solrName + ":{" + append(quote, filterClause.value) + " TO *]";
        break;
      case GREATER_THAN_OR_EQUALS:
        if (StringUtils.isEmpty(filterClause.value)) break; // Skip
          filterQuery = sortAndFilterField.solrName + ":[" + append(quote, filterClause.value) + " TO *]";
        break;
      case MATCHES:
        if (StringUtils.isEmpty(filterClause.value)) break; // Skip
          // MATCHES runs the value through SearchStringParser rather than escaping it, so it is
          // only allowed on String fields. A multilingual field is matched on the display-name
          // field of the user's language.
          if (sortAndFilterField.type != Type.String) {
          throw new SearchServiceException(SolrErrorCode.SOLR_INVALID_REQUEST,
              "The 'matches' filter field must be a string type.");
        }
          final String input = SearchStringParser.transform(false, filterClause.value);
          String field = sortAndFilterField.solrName;
          if (sortAndFilterField.multilingual) {
            field = DocumentCreator.createMultilingualFieldName(
                UnifiedDatasourceDocumentFields.CONNECTION_TYPE_DISPLAY_NAME.getName(), userParams.language);
          }
          filterQuery = process(field, input);
        break;
      default: break;
    }

    // Add the filter query, if there is a value
    if (filterQuery != null) {
      query.addFilterQuery(filterQuery);
    }
  }

  private static void addFavoriteClause(final SolrQuery query, final Core core, final ISolrReader.UserParams userParams) {
    if (core == Core.WORKBOOK || core == Core.VIEW) {
      // The core's string form names the join's target index. The target type limits the joined
      // favorites to the matching resource type, so a favorite of another type whose target id
      // happens to equal a document id does not match. Other cores get no filter.
      final IResource.Type type = core == Core.WORKBOOK ? IResource.Type.WORKBOOK : IResource.Type.VIEW;
      final String filterQuery =
        "_query_:\"{!join fromIndex=favorite toIndex=" + core + " from=target_id" +
        " to=id}" + "(owner_id:" + userParams.userId +
        " AND target_type:" + type + ")\"";
      query.addFilterQuery(filterQuery);
    }
  }

  /**
   * Owner term with a trailing space, so the permission builders can be concatenated directly.
   */
  private static String constructOwnerFilterQuery(final String userId) {
    return "owner_id:" + userId + ' ';
  }

  private static String constructProjectOwnerFilterQuery(final String userId) {
    return "project_owner_id:" + userId + ' ';
  }

  /**
   * For userId 12 and groups (4 7) this yields (-denied_leader_user_ids:12 AND
   * (allowed_leader_user_ids:12 OR (-denied_leader_group_ids:(4 7) AND allowed_leader_group_ids:(4
   * 7)))) followed by a space. A user-level denial excludes the document before either allow route
   * is considered, and the group route also requires that the listed groups are not denied.
   */
  private static String constructProjectLeaderFilterQuery(final String userId, final String groupIds) {
    final StringBuilder projectLeaderQueryBuilder = new StringBuilder();
    projectLeaderQueryBuilder
            .append("(").append("-").append("denied_leader_user_ids").append(":").append(userId)
                        .append(" AND ").append("(").append("allowed_leader_user_ids").append(":")
                        .append(userId)
                        .append(" OR ").append("(").append("-").append("denied_leader_group_ids").append(":")
                        .append(groupIds).append(" AND ").append("allowed_leader_group_ids").append(":")
                        .append(groupIds).append(")").append(")").append(") ");

    return projectLeaderQueryBuilder.toString();
  }

  /**
   * Same shape as the leader query, built on the plain permission fields; for userId 12 it begins
   * (-denied_user_ids:12 AND (allowed_user_ids:12 OR and ends with a trailing space.
   */
  private static String constructExplicitPermissionsFilterQuery(final String userId, final String groupIds) {
    final StringBuilder permissionsQueryBuilder = new StringBuilder();
    permissionsQueryBuilder
            .append("(").append("-").append("denied_user_ids").append(":").append(userId)
            .append(" AND ").append("(").append("allowed_user_ids").append(":").append(userId)
            .append(" OR ").append("(").append("-").append("denied_group_ids").append(":")
            .append(groupIds).append(" AND ").append("allowed_group_ids").append(":")
            .append(groupIds).append(")").append(")").append(") ");

    return permissionsQueryBuilder.toString();
  }

  /**
   * Escapes Solr special characters with ClientUtils and, when quote is set, wraps the result in
   * double quotes; for example, a:b quoted gives "a\:b".
   */
  private static String append(final boolean quote, final String value) {
    return quote ?
        ('\"' + ClientUtils.escapeQueryChars(value) + '\"') :
          ClientUtils.escapeQueryChars(value);
  }

  /**
   * Gets the search fields for the indexing fields on a given
   * core.
   */
  private static Map<String, SortAndFilterField> getMap(final Core core) {
    // Returns null for any core without a table, and each public entry point turns that null into
    // an exception.
    switch (core) {
      case PROJECT:
        return PROJECT_FIELDS;
      case USER:
        return USER_FIELDS;
      case SITE:
        return SITE_FIELDS;
      case WORKBOOK:
        return WORKBOOK_FIELDS;
      case UNIFIED_DATASOURCE:
          return UNIFIED_DATASOURCE_FIELDS;
      case VIEW:
        return VIEW_FIELDS;
      case SYSTEM_USER:
        return SYSTEM_USER_FIELDS;
      case GROUP:
        return GROUP_FIELDS;
      case DOMAIN:
        return DOMAIN_FIELDS;
      case FAVORITE:
        return FAVORITE_FIELDS;
      default:
        return null;
    }
  }

  /**
   * For the datasource core only, switches to edismax and defines a default field alias that
   * searches both text and the language-specific connection type display name. It then makes that
   * alias the df, so unqualified terms hit both fields. Other cores keep the query's existing
   * parser settings.
   */
  private static void setDefaultField(final Core core, final SolrQuery query, final ISolrReader.UserParams userParams) {
    if (core == Core.UNIFIED_DATASOURCE) {
      final String fieldName =
          DocumentCreator.createMultilingualFieldName(UnifiedDatasourceDocumentFields.CONNECTION_TYPE_DISPLAY_NAME.getName(),
              userParams.language);
      query.setParam("defType", "edismax");
      query.setParam("f.default.qf", "text " + fieldName);
      query.setParam("df", "default");
    }
  }
}
