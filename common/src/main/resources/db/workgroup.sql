-- The schema of the database workgroup, shared by backgrounder, dataserver and vqlweb.
--
-- Hibernate neither creates nor checks the schema (DbConfig sets no hbm2ddl), so this file makes
-- it: one table per JPA entity (the packages that DbConfig scans), with the column names of the
-- entities' @Column/@JoinColumn annotations (the property name where none names it) and the
-- column types that Hibernate's PostgreSQL9Dialect uses for the Java types. Each
-- @SequenceGenerator sequence is <table>_<id column>_seq, so generated ids are serial columns
-- (the native INSERTs of the DAOs leave the id to the column default). Strings are character
-- varying without a length: the services allow longer values than 255 (comments up to 1000).
-- Then the functions that the DAOs call in native SQL, the rows that a program's start reads, and
-- the rows that every server has.
--
-- Usage: createdb workgroup && psql -v ON_ERROR_STOP=1 -d workgroup -f workgroup.sql

-- ExportableColumnTransformation.operation (PGEnumType over TransformationType)
CREATE TYPE exportable_column_transformation_type AS ENUM ('ReEncrypt');

-- asset_key_meta_data (AssetKeyMetaData)
CREATE TABLE asset_key_meta_data (
    id integer PRIMARY KEY,
    algorithm character varying,
    key_data character varying
);

-- asset_list_items (AssetListItem)
CREATE TABLE asset_list_items (
    id serial PRIMARY KEY,
    asset_list_id integer,
    useable_type character varying,
    useable_id integer,
    position integer,
    usedobj_name character varying,
    usedobj_url character varying
);

-- asset_lists (AssetList)
CREATE TABLE asset_lists (
    id serial PRIMARY KEY,
    name character varying,
    owner_id integer,
    site_id integer
);

-- async_jobs (AsyncJob)
CREATE TABLE async_jobs (
    id serial PRIMARY KEY,
    success boolean,
    job_type character varying,
    progress integer,
    detailed_status character varying,
    notes character varying,
    worker character varying,
    site_id integer,
    user_id integer,
    completed_at timestamp without time zone,
    luid uuid DEFAULT gen_random_uuid(),
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- auto_saves (AutoSave)
CREATE TABLE auto_saves (
    id serial PRIMARY KEY,
    guid character varying,
    user_id integer,
    source_type character varying,
    source_id integer,
    save_data_repository_id bigint,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- background_jobs (BackgroundJob)
CREATE TABLE background_jobs (
    id serial PRIMARY KEY,
    job_type character varying,
    progress integer,
    job_name character varying,
    title character varying,
    subtitle character varying,
    priority integer,
    serial_collection_id integer,
    finish_code integer,
    started_at timestamp without time zone,
    completed_at timestamp without time zone,
    backgrounder_id character varying,
    notes character varying,
    link character varying,
    created_on_worker character varying,
    processed_on_worker character varying,
    args text,
    site_id integer,
    lock_version integer DEFAULT 0,
    language character varying,
    locale character varying,
    correlation_id integer,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- big_texts (BigText)
CREATE TABLE big_texts (
    id serial PRIMARY KEY,
    txt text,
    updated_at timestamp without time zone
);

-- capabilities (Capability)
CREATE TABLE capabilities (
    id integer PRIMARY KEY,
    name character varying,
    display_order integer,
    display_name character varying
);

-- One row per ICapability.Cap (Capability maps name to it): CapabilitiesHelper loads them once into
-- its cache, and every permission check looks its capability up there (no row: NullPointerException).
INSERT INTO capabilities (id, name, display_order, display_name)
VALUES (1, 'read', 1, 'Read'), (2, 'write', 2, 'Write'), (3, 'delete', 3, 'Delete'), (4, 'filter', 4, 'Filter'),
    (5, 'connect', 5, 'Connect'), (6, 'select', 6, 'Select'), (7, 'exclude', 7, 'Exclude'),
    (8, 'keep_only', 8, 'Keep Only'), (9, 'highlight', 9, 'Highlight'), (10, 'tooltip', 10, 'Tooltip'),
    (11, 'url_link', 11, 'URL Link'), (12, 'stateful_url', 12, 'Stateful URL'), (13, 'share_view', 13, 'Share View'),
    (14, 'vud', 14, 'View Underlying Data'), (15, 'export_xml', 15, 'Export XML'),
    (16, 'export_data', 16, 'Export Data'), (17, 'export_image', 17, 'Export Image'),
    (18, 'web_authoring', 18, 'Web Authoring'), (19, 'add_comment', 19, 'Add Comment'),
    (20, 'view_comments', 20, 'View Comments'), (21, 'add_tag', 21, 'Add Tag'), (22, 'add_favorite', 22, 'Add Favorite'),
    (23, 'change_permissions', 23, 'Change Permissions'), (24, 'change_hierarchy', 24, 'Change Hierarchy'),
    (25, 'project_leader', 25, 'Project Leader'), (26, 'publish', 26, 'Publish');

-- comments (Comment)
CREATE TABLE comments (
    id serial PRIMARY KEY,
    title character varying,
    comment character varying,
    commentable_id integer,
    commentable_type character varying,
    user_id integer,
    drawing character varying,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- core_licenses (CoreLicense)
CREATE TABLE core_licenses (
    machine_ip character varying PRIMARY KEY,
    machine_cores integer,
    allocated_cores integer,
    update_ts timestamp without time zone
);

-- customized_views (CustomizedView)
CREATE TABLE customized_views (
    id serial PRIMARY KEY,
    view_id integer,
    repository_url character varying,
    name character varying,
    description character varying,
    creator_id integer,
    size integer,
    repository_data_id bigint,
    repository_thumbnail_data_id bigint,
    site_id integer,
    url_id character varying,
    public boolean,
    start_view_id integer,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- data_connections (DataConnection)
CREATE TABLE data_connections (
    id serial PRIMARY KEY,
    owner_id integer,
    owner_type character varying,
    port integer,
    password boolean,
    keychain character varying,
    caption character varying,
    tablename character varying,
    dbname character varying,
    username character varying,
    dbclass character varying,
    server character varying,
    name character varying,
    site_id integer,
    luid uuid DEFAULT gen_random_uuid(),
    has_extract boolean,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- dataengine_configurations (DataengineConfiguration)
CREATE TABLE dataengine_configurations (
    machine_ip character varying,
    pipe_name character varying,
    port character varying,
    updated_at timestamp without time zone,
    PRIMARY KEY (machine_ip, pipe_name, port)
);

-- datasource_versions (DatasourceVersion)
CREATE TABLE datasource_versions (
    id serial PRIMARY KEY,
    site_id integer,
    datasource_id integer NOT NULL,
    publisher_id integer,
    version_number integer,
    published_at timestamp without time zone,
    size bigint,
    content_key character varying
);

-- datasources (Datasource)
CREATE TABLE datasources (
    id serial PRIMARY KEY,
    is_hierarchical boolean,
    connectable boolean,
    data_engine_extracts boolean,
    embedded character varying,
    asset_key_id integer,
    name character varying,
    repository_url character varying,
    repository_data_id bigint,
    repository_extract_data_id bigint,
    revision character varying,
    site_id integer,
    size bigint,
    owner_id integer,
    project_id integer,
    lock_version integer DEFAULT 0,
    state character varying DEFAULT 'active',
    db_class character varying,
    db_name character varying,
    table_name character varying,
    incrementable_extracts boolean,
    refreshable_extracts boolean,
    extracts_refreshed_at timestamp without time zone,
    extracts_incremented_at timestamp without time zone,
    first_published_at timestamp without time zone,
    document_version character varying,
    luid uuid DEFAULT gen_random_uuid(),
    description character varying,
    content_version integer,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- domains (Domain)
CREATE TABLE domains (
    id serial PRIMARY KEY,
    name character varying,
    short_name character varying,
    family character varying
);

-- exportable_repository_id_columns (ExportableRepositoryIdColumn)
CREATE TABLE exportable_repository_id_columns (
    id integer PRIMARY KEY,
    name character varying,
    exportable_table_id integer NOT NULL,
    type character varying
);

-- exportable_tables (ExportableTable)
CREATE TABLE exportable_tables (
    id integer PRIMARY KEY,
    name character varying,
    primary_key_column_name character varying,
    exportable_type_id integer NOT NULL,
    custom_sql character varying
);

-- exportable_tables_column_transformations (ExportableColumnTransformation)
CREATE TABLE exportable_tables_column_transformations (
    id integer PRIMARY KEY,
    column_name character varying,
    exportable_table_id integer NOT NULL,
    operation exportable_column_transformation_type
);

-- exportable_types (ExportableType)
CREATE TABLE exportable_types (
    id integer PRIMARY KEY,
    name character varying
);

-- extract_sessions (ExtractSession)
CREATE TABLE extract_sessions (
    id serial PRIMARY KEY,
    extract_id integer,
    session_guid character varying,
    worker_name character varying,
    session_type character varying,
    created_at timestamp without time zone
);

-- extracts (Extract)
CREATE TABLE extracts (
    id serial PRIMARY KEY,
    descriptor character varying,
    workbook_id integer,
    datasource_id integer,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- file_uploads (FileUpload)
CREATE TABLE file_uploads (
    id serial PRIMARY KEY,
    owner_id integer,
    site_id integer,
    file_size bigint,
    ip_address character varying,
    upload_id character varying,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- group_users (GroupUser)
CREATE TABLE group_users (
    id serial PRIMARY KEY,
    group_id integer,
    user_id integer
);

-- groups (Group)
CREATE TABLE groups (
    id serial PRIMARY KEY,
    name character varying,
    system boolean,
    domain_id integer,
    site_id integer,
    luid uuid DEFAULT gen_random_uuid(),
    minimum_site_role character varying,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- hist_capabilities (HistCapability)
CREATE TABLE hist_capabilities (
    id serial PRIMARY KEY,
    capability_id integer,
    name character varying,
    allow boolean
);

-- hist_comments (HistComment)
CREATE TABLE hist_comments (
    id serial PRIMARY KEY,
    comment_id integer,
    comment character varying
);

-- hist_data_connections (HistDataConnection)
CREATE TABLE hist_data_connections (
    id serial PRIMARY KEY,
    data_connection_id integer,
    server character varying,
    name character varying,
    dbname character varying,
    table_name character varying
);

-- hist_datasources (HistDatasource)
CREATE TABLE hist_datasources (
    id serial PRIMARY KEY,
    datasource_id integer,
    name character varying,
    repository_url character varying,
    size bigint,
    revision character varying
);

-- hist_groups (HistGroup)
CREATE TABLE hist_groups (
    id serial PRIMARY KEY,
    group_id integer,
    name character varying,
    domain_name character varying
);

-- hist_licensing_roles (HistLicensingRole)
CREATE TABLE hist_licensing_roles (
    id serial PRIMARY KEY,
    licensing_role_id integer,
    name character varying
);

-- hist_projects (HistProject)
CREATE TABLE hist_projects (
    id serial PRIMARY KEY,
    project_id integer,
    name character varying
);

-- hist_schedules (HistSchedule)
CREATE TABLE hist_schedules (
    id serial PRIMARY KEY,
    schedule_id integer,
    name character varying,
    schedule_type integer,
    priority integer,
    scheduled_action integer,
    is_serial boolean,
    day_of_week_mask integer,
    day_of_month_mask integer,
    start_at_minute integer,
    minute_interval integer,
    end_at_minute integer,
    end_schedule_at timestamp without time zone
);

-- hist_sites (HistSite)
CREATE TABLE hist_sites (
    id serial PRIMARY KEY,
    site_id integer,
    name character varying,
    url_namespace character varying
);

-- hist_tags (HistTag)
CREATE TABLE hist_tags (
    id serial PRIMARY KEY,
    tag_id integer,
    name character varying
);

-- hist_tasks (HistTask)
CREATE TABLE hist_tasks (
    id serial PRIMARY KEY,
    task_id integer,
    type character varying,
    priority integer
);

-- hist_users (HistUser)
CREATE TABLE hist_users (
    id serial PRIMARY KEY,
    user_id integer,
    name character varying,
    domain_name character varying,
    email character varying,
    system_user_id integer,
    system_admin_level integer,
    hist_licensing_role_id integer,
    site_admin_level integer,
    publisher_tristate integer
);

-- hist_views (HistView)
CREATE TABLE hist_views (
    id serial PRIMARY KEY,
    view_id integer,
    name character varying,
    repository_url character varying,
    revision character varying
);

-- hist_workbooks (HistWorkbook)
CREATE TABLE hist_workbooks (
    id serial PRIMARY KEY,
    workbook_id integer,
    name character varying,
    repository_url character varying,
    size bigint,
    revision character varying
);

-- historical_disk_usage (HistoricalDiskUsage)
CREATE TABLE historical_disk_usage (
    id serial PRIMARY KEY,
    worker_id character varying NOT NULL,
    resource_type integer NOT NULL,
    path character varying NOT NULL,
    total_space_bytes bigint NOT NULL,
    used_space_bytes bigint NOT NULL,
    state integer NOT NULL,
    record_timestamp timestamp without time zone NOT NULL
);

-- historical_event_types (HistoricalEventType)
CREATE TABLE historical_event_types (
    type_id integer PRIMARY KEY,
    name character varying,
    action_type character varying
);

-- historical_events (HistoricalEvent)
CREATE TABLE historical_events (
    id serial PRIMARY KEY,
    historical_event_type_id integer,
    worker character varying,
    duration_in_ms integer,
    is_failure boolean,
    details character varying,
    created_at timestamp without time zone,
    hist_actor_user_id integer,
    hist_target_user_id integer,
    hist_actor_site_id integer,
    hist_target_site_id integer,
    hist_project_id integer,
    hist_workbook_id integer,
    hist_view_id integer,
    hist_datasource_id integer,
    hist_comment_id integer,
    hist_tag_id integer,
    hist_group_id integer,
    hist_licensing_role_id integer,
    hist_schedule_id integer,
    hist_task_id integer,
    hist_data_connection_id integer,
    hist_config_id integer,
    hist_capability_id integer
);

-- http_requests (HttpRequest)
CREATE TABLE http_requests (
    id serial PRIMARY KEY,
    action character varying,
    controller character varying,
    currentsheet character varying,
    http_referer character varying,
    http_user_agent character varying,
    http_request_uri character varying,
    remote_ip character varying,
    session_id character varying,
    port integer,
    user_id integer,
    worker character varying,
    status integer,
    user_cookie character varying,
    user_ip character varying,
    vizql_session character varying,
    created_at timestamp without time zone,
    completed_at timestamp without time zone,
    site_id integer
);

-- import_mappable_table_implicit_fks (ImportMappableTableImplicitFK)
CREATE TABLE import_mappable_table_implicit_fks (
    id integer PRIMARY KEY,
    table_name character varying,
    column_name character varying,
    discriminator_column_name character varying,
    discriminator_column_value character varying,
    import_mappable_table_id integer NOT NULL
);

-- import_mappable_tables (ImportMappableTable)
CREATE TABLE import_mappable_tables (
    id integer PRIMARY KEY,
    name character varying,
    primary_key_column_name character varying,
    exportable_type_id integer NOT NULL
);

-- importable_table_implicit_fks (ImportableTableImplicitFK)
CREATE TABLE importable_table_implicit_fks (
    id integer PRIMARY KEY,
    table_name character varying,
    column_name character varying,
    discriminator_column_name character varying,
    discriminator_column_value character varying,
    importable_table_id integer NOT NULL
);

-- importable_tables (ImportableTable)
CREATE TABLE importable_tables (
    id integer PRIMARY KEY,
    name character varying,
    primary_key_column_name character varying,
    exportable_type_id integer NOT NULL
);

-- keychain_entries (KeychainEntry)
CREATE TABLE keychain_entries (
    id serial PRIMARY KEY,
    entry_db_class character varying,
    entry_username character varying,
    entry_xml character varying,
    user_id integer,
    asset_key_id integer,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- keychain_entry_usage (KeychainEntryUsage)
CREATE TABLE keychain_entry_usage (
    id serial PRIMARY KEY,
    keychain_entry_id integer,
    workbook_id integer,
    datasource_id integer
);

-- language_prefs (LanguagePref)
CREATE TABLE language_prefs (
    id serial PRIMARY KEY,
    language_id character varying,
    locale_id character varying,
    help_link character varying
);

-- local_names (LocalName)
CREATE TABLE local_names (
    id serial PRIMARY KEY,
    locale character varying,
    object_type character varying,
    object_name character varying,
    local_name character varying
);

-- managed_keychains (ManagedKeychain)
CREATE TABLE managed_keychains (
    id serial PRIMARY KEY,
    keychain character varying,
    asset_key_id integer,
    site_id integer,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- metrics_data (MetricsData)
CREATE TABLE metrics_data (
    id serial PRIMARY KEY,
    session_id character varying,
    repository_data_id bigint,
    created_at timestamp without time zone
);

-- mobile_enrollments (MobileEnrollment)
CREATE TABLE mobile_enrollments (
    id serial PRIMARY KEY,
    user_id integer,
    width integer,
    height integer,
    pixel_ratio real,
    last_enrolled_at timestamp without time zone
);

-- monitoring_dataengine (MonitoringDataengine)
CREATE TABLE monitoring_dataengine (
    pk integer PRIMARY KEY,
    primary_ip character varying,
    secondary_ip character varying,
    updated_at timestamp without time zone,
    primary_port integer,
    secondary_port integer,
    updated_by character varying
);

-- most_recent_refreshes (MostRecentRefresh)
CREATE TABLE most_recent_refreshes (
    id serial PRIMARY KEY,
    historical_event_type_id integer,
    worker character varying,
    duration_in_ms integer,
    details character varying,
    task_id integer,
    site_id integer,
    data_connection_id integer,
    created_at timestamp without time zone,
    is_failure boolean,
    workbook_id integer,
    datasource_id integer
);

-- mru_list_entries (MruListEntry)
CREATE TABLE mru_list_entries (
    id serial PRIMARY KEY,
    mru_list_id integer,
    useable_id integer,
    useable_type character varying,
    position integer,
    used_at timestamp without time zone,
    usedobj_name text,
    usedobj_url text
);

-- mru_lists (MruList)
CREATE TABLE mru_lists (
    id serial PRIMARY KEY,
    list_type character varying,
    user_id integer
);

-- next_gen_permissions (Permission)
CREATE TABLE next_gen_permissions (
    id serial PRIMARY KEY,
    authorizable_type character varying,
    authorizable_id integer,
    grantee_id integer,
    grantee_type character varying,
    capability_id integer,
    permission integer
);

-- pending_search_updates (PendingSearchUpdate)
CREATE TABLE pending_search_updates (
    id serial PRIMARY KEY,
    entity_type character varying,
    operation character varying,
    object_id integer,
    created_at timestamp without time zone,
    updated_at timestamp without time zone,
    attempts integer
);

-- permissions_templates (PermissionTemplate)
CREATE TABLE permissions_templates (
    id serial PRIMARY KEY,
    project_id integer,
    template_type character varying,
    grantee_id integer,
    grantee_type character varying,
    capability_id integer,
    permission integer
);

-- projects (Project)
CREATE TABLE projects (
    id serial PRIMARY KEY,
    name character varying,
    owner_id integer,
    state character varying,
    site_id integer,
    description character varying,
    luid uuid DEFAULT gen_random_uuid(),
    special integer,
    controlled_permissions_enabled boolean,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- projects_view_option_rights (ProjectViewOptionRight)
CREATE TABLE projects_view_option_rights (
    view_option_right_id serial PRIMARY KEY,
    project_id integer NOT NULL,
    view_option_key_id integer NOT NULL
);

-- projects_view_options (ProjectViewOption)
CREATE TABLE projects_view_options (
    view_option_id serial PRIMARY KEY,
    value character varying,
    view_option_key_id integer NOT NULL,
    project_id integer NOT NULL
);

-- refresh_token_devices (RefreshTokenDevice)
CREATE TABLE refresh_token_devices (
    id serial PRIMARY KEY,
    device_id character varying,
    device_name character varying,
    last_used_at timestamp without time zone,
    system_user_id integer
);

-- refresh_tokens (RefreshToken)
CREATE TABLE refresh_tokens (
    id serial PRIMARY KEY,
    guid uuid,
    client_id character varying,
    client_name character varying,
    system_user_id integer,
    expires_at timestamp without time zone,
    salt character varying,
    hashed_secret character varying,
    last_used_at timestamp without time zone,
    issued_at timestamp without time zone,
    session_id character varying,
    refresh_token_device_id integer,
    next_hashed_secret character varying,
    next_salt character varying
);

-- repository_data (RepositoryData)
CREATE TABLE repository_data (
    id bigserial PRIMARY KEY,
    name character varying,
    content oid,
    created_at timestamp without time zone DEFAULT now()
);

-- roles (Role)
CREATE TABLE roles (
    id serial PRIMARY KEY,
    name character varying,
    display_order integer,
    display_name character varying,
    displayable boolean,
    administrative boolean,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- capability_roles (join table of Role.capabilities)
CREATE TABLE capability_roles (
    role_id integer NOT NULL,
    capability_id integer NOT NULL
);

-- schedules (Schedule)
CREATE TABLE schedules (
    id serial PRIMARY KEY,
    name character varying,
    active boolean,
    priority integer,
    schedule_type integer,
    day_of_week_mask integer,
    day_of_month_mask integer,
    start_at_minute integer,
    minute_interval integer,
    end_at_minute integer,
    end_schedule_at timestamp without time zone,
    run_next_at timestamp without time zone,
    hidden boolean,
    serial_collection_id integer,
    lock_version integer DEFAULT 0,
    scheduled_action integer,
    luid uuid DEFAULT gen_random_uuid(),
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- serial_collections (SerialCollection)
CREATE TABLE serial_collections (
    id serial PRIMARY KEY
);

-- sessions (Session)
CREATE TABLE sessions (
    id serial PRIMARY KEY,
    session_id character varying,
    user_id integer,
    updated_at timestamp without time zone,
    created_at timestamp without time zone,
    shared_wg_write text,
    data text,
    shared_vizql_write text
);

-- settings (Setting)
CREATE TABLE settings (
    id serial PRIMARY KEY,
    name character varying,
    type character varying,
    description character varying,
    friendly_name character varying,
    value character varying,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- shared_views (SharedView); its big text's foreign key is deferrable, by the name that BigTextDao.deleteByBaseView defers
CREATE TABLE shared_views (
    id serial PRIMARY KEY,
    guid character varying,
    parent_id integer,
    base_view_id integer,
    creator_id integer,
    big_text_id integer CONSTRAINT shared_views_big_text_id_fkey REFERENCES big_texts DEFERRABLE,
    site_id integer,
    primary_content_url character varying,
    static_image_updated_at timestamp without time zone,
    image_generated boolean,
    share_method character varying,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- sheet_images (SheetImage)
CREATE TABLE sheet_images (
    id serial PRIMARY KEY,
    language_id character varying,
    locale_id character varying,
    generated_as_user_id integer,
    view_id integer,
    customized_view_id integer,
    data_storage_id bigint,
    generated_at timestamp without time zone,
    width integer,
    height integer,
    pixel_ratio real,
    cropped_width integer,
    cropped_height integer,
    freshness_verified_at timestamp without time zone
);

-- sites (Site)
CREATE TABLE sites (
    id serial PRIMARY KEY,
    metrics_level integer,
    query_limit bigint,
    name character varying,
    url_namespace character varying,
    status character varying,
    status_reason character varying,
    storage_quota bigint,
    subscriptions_enabled boolean,
    custom_subscription_email character varying,
    custom_subscription_footer character varying,
    luid uuid DEFAULT gen_random_uuid(),
    authoring_disabled boolean,
    livedb_connections_whitelist_enabled boolean,
    content_admin_mode integer,
    user_quota integer,
    sheet_image_enabled boolean,
    refresh_token_setting integer,
    version_history_enabled boolean,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- startup_infos (StartupInfo)
CREATE TABLE startup_infos (
    id serial PRIMARY KEY,
    module character varying,
    level integer,
    value character varying
);

-- subscriptions (Subscription)
CREATE TABLE subscriptions (
    id serial PRIMARY KEY,
    subject character varying,
    user_id integer,
    schedule_id integer,
    last_sent timestamp without time zone
);

-- subscriptions_customized_views (SubscriptionCustomizedView)
CREATE TABLE subscriptions_customized_views (
    id serial PRIMARY KEY,
    subscription_id integer,
    customized_view_id integer
);

-- subscriptions_views (SubscriptionView)
CREATE TABLE subscriptions_views (
    id serial PRIMARY KEY,
    subscription_id integer,
    repository_url character varying
);

-- subscriptions_workbooks (SubscriptionWorkbook)
CREATE TABLE subscriptions_workbooks (
    id serial PRIMARY KEY,
    subscription_id integer,
    repository_url character varying,
    site_id integer
);

-- system_users (SystemUser)
CREATE TABLE system_users (
    id serial PRIMARY KEY,
    email character varying,
    name character varying,
    keychain text,
    asset_key_id integer,
    admin_level integer,
    hashed_password character varying,
    salt character varying,
    friendly_name character varying,
    domain_id integer,
    auth_user_id character varying,
    activated_at timestamp without time zone,
    state character varying,
    deleted_at timestamp without time zone,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- taggings (Tagging)
CREATE TABLE taggings (
    id serial PRIMARY KEY,
    tag_id integer,
    taggable_id integer,
    taggable_type character varying,
    user_id integer
);

-- tags (Tag)
CREATE TABLE tags (
    id serial PRIMARY KEY,
    name character varying,
    site_id integer,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- tasks (Task)
CREATE TABLE tasks (
    id serial PRIMARY KEY,
    schedule_id integer,
    type character varying,
    priority integer,
    obj_id integer,
    obj_type character varying,
    site_id integer,
    consecutive_failure_count integer,
    luid uuid DEFAULT gen_random_uuid(),
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- trusted_tickets (TrustedTicket)
CREATE TABLE trusted_tickets (
    id serial PRIMARY KEY,
    created_at timestamp without time zone,
    expires_at timestamp without time zone,
    username character varying,
    ticket character varying,
    client_ip character varying,
    user_id integer,
    site_id integer
);

-- user_default_customized_views (UserDefaultCustomizedView)
CREATE TABLE user_default_customized_views (
    id serial PRIMARY KEY,
    view_id integer,
    user_id integer,
    customized_view_id integer,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- user_prefs (UserPref)
CREATE TABLE user_prefs (
    id serial PRIMARY KEY,
    language_id character varying,
    locale_id character varying,
    prefs bytea,
    system_user_id integer,
    version integer,
    start_page character varying,
    suppress_getting_started_notifications boolean,
    display_mode character varying
);

-- users (User)
CREATE TABLE users (
    id serial PRIMARY KEY,
    system_user_id integer NOT NULL,
    licensing_role_id integer,
    admin_level integer,
    site_id integer,
    publisher_tristate integer,
    system_admin_auto boolean,
    storage_limit integer,
    extracts_required boolean,
    row_limit integer,
    login_at timestamp without time zone,
    luid uuid DEFAULT gen_random_uuid(),
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- view_option_keys (ViewOptionKey)
CREATE TABLE view_option_keys (
    view_option_key_id serial PRIMARY KEY,
    name character varying,
    value_type character varying,
    default_value character varying
);

-- views (View)
CREATE TABLE views (
    id serial PRIMARY KEY,
    name character varying,
    repository_url character varying,
    state character varying,
    title character varying,
    caption character varying,
    fields character varying,
    sheettype character varying,
    workbook_id integer NOT NULL,
    index integer,
    owner_id integer,
    sheet_id character varying,
    repository_data_id bigint,
    site_id integer,
    first_published_at timestamp without time zone,
    revision character varying,
    for_cache_updated_at timestamp without time zone,
    luid uuid DEFAULT gen_random_uuid(),
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- views_stats (ViewsStat)
CREATE TABLE views_stats (
    id serial PRIMARY KEY,
    user_id integer,
    view_id integer,
    nviews integer,
    time timestamp without time zone,
    shared_view_id integer,
    site_id integer
);

-- workbook_versions (WorkbookVersion)
CREATE TABLE workbook_versions (
    id serial PRIMARY KEY,
    site_id integer,
    workbook_id integer NOT NULL,
    publisher_id integer,
    version_number integer,
    published_at timestamp without time zone,
    size bigint,
    content_key character varying
);

-- workbooks (Workbook)
CREATE TABLE workbooks (
    id serial PRIMARY KEY,
    name character varying,
    default_view_index integer,
    state character varying DEFAULT 'active',
    site_id integer,
    revision character varying,
    project_id integer,
    display_tabs boolean,
    data_engine_extracts boolean,
    repository_data_id bigint,
    repository_extract_data_id bigint,
    repository_url character varying,
    owner_id integer,
    embedded character varying,
    first_published_at timestamp without time zone,
    extracts_refreshed_at timestamp without time zone,
    extracts_incremented_at timestamp without time zone,
    size bigint,
    share_description character varying,
    show_toolbar boolean,
    incrementable_extracts boolean,
    refreshable_extracts boolean,
    view_count integer,
    thumb_user integer,
    lock_version integer DEFAULT 0,
    primary_content_url character varying,
    checksum character varying,
    asset_key_id integer,
    document_version character varying,
    luid uuid DEFAULT gen_random_uuid(),
    description character varying,
    content_version integer,
    created_at timestamp without time zone DEFAULT now(),
    updated_at timestamp without time zone DEFAULT now()
);

-- workbooks_view_options (WorkbookViewOption)
CREATE TABLE workbooks_view_options (
    view_option_id serial PRIMARY KEY,
    value character varying,
    view_option_key_id integer NOT NULL,
    workbook_id integer NOT NULL
);

-- Tables of entities that the code uses but does not hold yet

-- global_settings (com.elverel.core.configuration.GlobalSetting: GlobalSettingDaoJpa reads name,
-- value, hidden, sortNum, defaultValue, updatedAt)
CREATE TABLE global_settings (
    id serial PRIMARY KEY,
    name character varying NOT NULL UNIQUE,
    value character varying,
    default_value character varying,
    hidden boolean,
    sort_num integer,
    updated_at timestamp without time zone DEFAULT now()
);

-- hist_configs (com.elverel.model.workgroup.HistConfig: historical_events.hist_config_id,
-- HistConfigDaoJpa matches key and value)
CREATE TABLE hist_configs (
    id serial PRIMARY KEY,
    key character varying,
    value character varying
);

-- licensing_roles (com.elverel.model.workgroup.LicensingRole: users.licensing_role_id; the
-- native SQL of LicensingRoleDaoJpa and SystemUserDaoJpa reads id, name and rank)
CREATE TABLE licensing_roles (
    id serial PRIMARY KEY,
    name character varying,
    rank integer
);

-- ---------------------------------------------------------------------------------------------
-- Functions that the DAOs call in native SQL
-- ---------------------------------------------------------------------------------------------
--
-- next_gen_permissions.permission and permissions_templates.permission hold one explicit rule
-- (IPermission.ExplicitPermissionMode): 1 group allow, 2 group deny, 3 user allow, 4 user deny.
-- The rule that applies to a user is the highest value among the user's own rules and the rules
-- of the user's groups (PermissionDaoJpa.isUserProjectLeaderOrProjectOwner reads it the same way:
-- MAX(permission) in (1, 3) is an allow), so a user rule beats a group rule and a deny beats an
-- allow of the same kind.
--
-- Effective permissions are rows (user_id, resource_id, capability_id, permission), where
-- permission names the reason (IPermission.EffectivePermissionReason): ALLOWED_BY_ADMIN (system or
-- content admin), ALLOWED_BY_OWNER (owner of the resource or of its project),
-- ALLOWED_BY_PROJECT_LEADER (project_leader allowed on the resource's project), then the explicit
-- rule: ALLOWED_BY_USER, DENIED_BY_USER, ALLOWED_BY_GROUP, DENIED_BY_GROUP. A combination with no
-- row is an implicit deny (EffectivePermissionsMatrixBuilder fills those in).

-- The explicit rule (1..4) for each user, authorizable and capability that has one.
CREATE FUNCTION explicit_permissions(p_user_ids integer[], p_authorizable_type character varying,
                                     p_authorizable_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, authorizable_id integer, capability_id integer, permission integer)
LANGUAGE sql STABLE AS $$
    SELECT u.id, p.authorizable_id, p.capability_id, max(p.permission)
      FROM users u
      JOIN next_gen_permissions p
        ON (p.grantee_type = 'User' AND p.grantee_id = u.id)
        OR (p.grantee_type = 'Group' AND p.grantee_id IN (SELECT gu.group_id FROM group_users gu WHERE gu.user_id = u.id))
     WHERE u.id = ANY (p_user_ids)
       AND p.authorizable_type = p_authorizable_type
       AND p.authorizable_id = ANY (p_authorizable_ids)
       AND p.capability_id = ANY (p_capability_ids)
     GROUP BY u.id, p.authorizable_id, p.capability_id
$$;

-- The same from a project's permissions template of the given type.
CREATE FUNCTION explicit_template_permissions(p_user_ids integer[], p_template_type character varying,
                                              p_project_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, project_id integer, capability_id integer, permission integer)
LANGUAGE sql STABLE AS $$
    SELECT u.id, t.project_id, t.capability_id, max(t.permission)
      FROM users u
      JOIN permissions_templates t
        ON (t.grantee_type = 'User' AND t.grantee_id = u.id)
        OR (t.grantee_type = 'Group' AND t.grantee_id IN (SELECT gu.group_id FROM group_users gu WHERE gu.user_id = u.id))
     WHERE u.id = ANY (p_user_ids)
       AND t.template_type = p_template_type
       AND t.project_id = ANY (p_project_ids)
       AND t.capability_id = ANY (p_capability_ids)
     GROUP BY u.id, t.project_id, t.capability_id
$$;

CREATE FUNCTION explicit_permission_reason(p_permission integer)
RETURNS character varying
LANGUAGE sql IMMUTABLE AS $$
    SELECT CASE p_permission
               WHEN 1 THEN 'ALLOWED_BY_GROUP'
               WHEN 2 THEN 'DENIED_BY_GROUP'
               WHEN 3 THEN 'ALLOWED_BY_USER'
               WHEN 4 THEN 'DENIED_BY_USER'
           END::character varying
$$;

-- Effective permissions of the users on resources of one authorizable type (Project, Workbook,
-- Datasource, View). The rules of a resource come from the resource itself, except:
--  * with p_project_controlled (project controlled permissions) a workbook, datasource or view in
--    a project whose controlled_permissions_enabled is set takes them from the project: from its
--    permissions template (Datasource for data sources, Workbook for workbooks and views) when
--    vizportal.project_templating_version is post_mariner, else from the project's own rules;
--  * otherwise a view of a workbook that displays tabs takes the rules of its workbook.
CREATE FUNCTION effective_permissions(p_user_ids integer[], p_authorizable_type character varying,
                                      p_resource_ids integer[], p_capability_ids integer[],
                                      p_project_controlled boolean)
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    WITH resources AS (
        SELECT p.id, p.owner_id, p.id AS project_id, NULL::integer AS workbook_id, false AS display_tabs
          FROM projects p WHERE p_authorizable_type = 'Project' AND p.id = ANY (p_resource_ids)
        UNION ALL
        SELECT w.id, w.owner_id, w.project_id, NULL::integer, false
          FROM workbooks w WHERE p_authorizable_type = 'Workbook' AND w.id = ANY (p_resource_ids)
        UNION ALL
        SELECT d.id, d.owner_id, d.project_id, NULL::integer, false
          FROM datasources d WHERE p_authorizable_type = 'Datasource' AND d.id = ANY (p_resource_ids)
        UNION ALL
        SELECT v.id, v.owner_id, w.project_id, w.id, coalesce(w.display_tabs, false)
          FROM views v JOIN workbooks w ON w.id = v.workbook_id
         WHERE p_authorizable_type = 'View' AND v.id = ANY (p_resource_ids)
    ),
    sources AS (
        SELECT r.id, r.owner_id, r.project_id, pr.owner_id AS project_owner_id,
               CASE WHEN p_authorizable_type <> 'Project' AND p_project_controlled
                         AND coalesce(pr.controlled_permissions_enabled, false)
                    THEN CASE WHEN current_setting('vizportal.project_templating_version', true) = 'post_mariner'
                              THEN 'Template' ELSE 'Project' END
                    WHEN p_authorizable_type = 'View' AND r.display_tabs THEN 'Workbook'
                    ELSE p_authorizable_type
               END AS source_type,
               CASE WHEN p_authorizable_type <> 'Project' AND p_project_controlled
                         AND coalesce(pr.controlled_permissions_enabled, false) THEN r.project_id
                    WHEN p_authorizable_type = 'View' AND r.display_tabs THEN r.workbook_id
                    ELSE r.id
               END AS source_id
          FROM resources r LEFT JOIN projects pr ON pr.id = r.project_id
    ),
    cells AS (
        SELECT u.id AS user_id, s.*, c.cap_id,
               (u.admin_level = 5 OR su.admin_level = 10) AS is_admin
          FROM users u
          JOIN system_users su ON su.id = u.system_user_id
          CROSS JOIN sources s
          CROSS JOIN unnest(p_capability_ids) AS c(cap_id)
         WHERE u.id = ANY (p_user_ids)
    ),
    leaders AS (
        SELECT e.user_id, e.authorizable_id AS project_id
          FROM explicit_permissions(p_user_ids, 'Project', ARRAY(SELECT DISTINCT project_id FROM sources),
                                    ARRAY(SELECT id FROM capabilities WHERE name = 'project_leader')) e
         WHERE e.permission IN (1, 3)
    ),
    rules AS (
        SELECT e.user_id, 'Project'::character varying AS source_type, e.authorizable_id AS source_id, e.capability_id, e.permission
          FROM explicit_permissions(p_user_ids, 'Project', ARRAY(SELECT source_id FROM sources WHERE source_type = 'Project'), p_capability_ids) e
        UNION ALL
        SELECT e.user_id, 'Workbook', e.authorizable_id, e.capability_id, e.permission
          FROM explicit_permissions(p_user_ids, 'Workbook', ARRAY(SELECT source_id FROM sources WHERE source_type = 'Workbook'), p_capability_ids) e
        UNION ALL
        SELECT e.user_id, 'Datasource', e.authorizable_id, e.capability_id, e.permission
          FROM explicit_permissions(p_user_ids, 'Datasource', ARRAY(SELECT source_id FROM sources WHERE source_type = 'Datasource'), p_capability_ids) e
        UNION ALL
        SELECT e.user_id, 'View', e.authorizable_id, e.capability_id, e.permission
          FROM explicit_permissions(p_user_ids, 'View', ARRAY(SELECT source_id FROM sources WHERE source_type = 'View'), p_capability_ids) e
        UNION ALL
        SELECT t.user_id, 'Template', t.project_id, t.capability_id, t.permission
          FROM explicit_template_permissions(p_user_ids,
                   CASE WHEN p_authorizable_type = 'Datasource' THEN 'Datasource' ELSE 'Workbook' END,
                   ARRAY(SELECT source_id FROM sources WHERE source_type = 'Template'), p_capability_ids) t
    )
    SELECT x.user_id, x.id, x.cap_id, x.reason
      FROM (SELECT c.user_id, c.id, c.cap_id,
                   CASE WHEN c.is_admin THEN 'ALLOWED_BY_ADMIN'
                        WHEN c.user_id IN (c.owner_id, c.project_owner_id) THEN 'ALLOWED_BY_OWNER'
                        WHEN EXISTS (SELECT 1 FROM leaders l WHERE l.user_id = c.user_id AND l.project_id = c.project_id)
                        THEN 'ALLOWED_BY_PROJECT_LEADER'
                        ELSE explicit_permission_reason(r.permission)
                   END::character varying AS reason
              FROM cells c
              LEFT JOIN rules r ON r.user_id = c.user_id AND r.source_type = c.source_type
                               AND r.source_id = c.source_id AND r.capability_id = c.cap_id) x
     WHERE x.reason IS NOT NULL
$$;

-- Effective permissions from a project's permissions template (Workbook or Datasource): the
-- resources are projects, the rules those of the template.
CREATE FUNCTION effective_template_permissions(p_user_ids integer[], p_template_type character varying,
                                               p_project_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    WITH leaders AS (
        SELECT e.user_id, e.authorizable_id AS project_id
          FROM explicit_permissions(p_user_ids, 'Project', p_project_ids,
                                    ARRAY(SELECT id FROM capabilities WHERE name = 'project_leader')) e
         WHERE e.permission IN (1, 3)
    )
    SELECT x.user_id, x.project_id, x.cap_id, x.reason
      FROM (SELECT u.id AS user_id, p.id AS project_id, c.cap_id,
                   CASE WHEN u.admin_level = 5 OR su.admin_level = 10 THEN 'ALLOWED_BY_ADMIN'
                        WHEN u.id = p.owner_id THEN 'ALLOWED_BY_OWNER'
                        WHEN EXISTS (SELECT 1 FROM leaders l WHERE l.user_id = u.id AND l.project_id = p.id)
                        THEN 'ALLOWED_BY_PROJECT_LEADER'
                        ELSE explicit_permission_reason(t.permission)
                   END::character varying AS reason
              FROM users u
              JOIN system_users su ON su.id = u.system_user_id
              CROSS JOIN projects p
              CROSS JOIN unnest(p_capability_ids) AS c(cap_id)
              LEFT JOIN explicit_template_permissions(p_user_ids, p_template_type, p_project_ids, p_capability_ids) t
                     ON t.user_id = u.id AND t.project_id = p.id AND t.capability_id = c.cap_id
             WHERE u.id = ANY (p_user_ids) AND p.id = ANY (p_project_ids)) x
     WHERE x.reason IS NOT NULL
$$;

-- PermissionDaoJpa.getEffectivePermissions, project controlled permissions off.
CREATE FUNCTION perm_users_projects_capabilities(p_user_ids integer[], p_resource_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_permissions(p_user_ids, 'Project', p_resource_ids, p_capability_ids, false)
$$;

CREATE FUNCTION perm_users_workbooks_capabilities(p_user_ids integer[], p_resource_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_permissions(p_user_ids, 'Workbook', p_resource_ids, p_capability_ids, false)
$$;

CREATE FUNCTION perm_users_datasources_capabilities(p_user_ids integer[], p_resource_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_permissions(p_user_ids, 'Datasource', p_resource_ids, p_capability_ids, false)
$$;

CREATE FUNCTION perm_users_views_capabilities(p_user_ids integer[], p_resource_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_permissions(p_user_ids, 'View', p_resource_ids, p_capability_ids, false)
$$;

-- PermissionDaoJpa.getEffectivePermissions, project controlled permissions on (projects use
-- perm_users_projects_capabilities in both cases).
CREATE FUNCTION effective_perms_with_pcp_users_workbooks_capabilities(p_user_ids integer[], p_resource_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_permissions(p_user_ids, 'Workbook', p_resource_ids, p_capability_ids, true)
$$;

CREATE FUNCTION effective_perms_with_pcp_users_datasources_capabilities(p_user_ids integer[], p_resource_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_permissions(p_user_ids, 'Datasource', p_resource_ids, p_capability_ids, true)
$$;

CREATE FUNCTION effective_perms_with_pcp_users_views_capabilities(p_user_ids integer[], p_resource_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_permissions(p_user_ids, 'View', p_resource_ids, p_capability_ids, true)
$$;

-- PermissionDaoJpa.fetchEffectivePermissionsForAllResourcesOfTypeInSite (project controlled
-- permissions on): one user, one capability, every resource of the type in the site.
CREATE FUNCTION fetch_project_effective_permissions(p_user_id integer, p_site_id integer, p_capability_id integer)
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_permissions(ARRAY[p_user_id], 'Project',
        ARRAY(SELECT id FROM projects WHERE site_id = p_site_id), ARRAY[p_capability_id], true)
$$;

CREATE FUNCTION fetch_workbook_effective_permissions(p_user_id integer, p_site_id integer, p_capability_id integer)
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_permissions(ARRAY[p_user_id], 'Workbook',
        ARRAY(SELECT id FROM workbooks WHERE site_id = p_site_id), ARRAY[p_capability_id], true)
$$;

CREATE FUNCTION fetch_datasource_effective_permissions(p_user_id integer, p_site_id integer, p_capability_id integer)
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_permissions(ARRAY[p_user_id], 'Datasource',
        ARRAY(SELECT id FROM datasources WHERE site_id = p_site_id), ARRAY[p_capability_id], true)
$$;

CREATE FUNCTION fetch_view_effective_permissions(p_user_id integer, p_site_id integer, p_capability_id integer)
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_permissions(ARRAY[p_user_id], 'View',
        ARRAY(SELECT id FROM views WHERE site_id = p_site_id), ARRAY[p_capability_id], true)
$$;

-- PermissionDaoJpa.fetchPermissibleResources (project controlled permissions off): the ids of the
-- resources of the type in the site on which the user is allowed the capability.
CREATE FUNCTION get_permissible_assets_for_user(p_site_id integer, p_user_id integer,
                                                p_asset_type character varying, p_capability_id integer)
RETURNS SETOF integer
LANGUAGE sql STABLE AS $$
    SELECT e.resource_id
      FROM effective_permissions(ARRAY[p_user_id], p_asset_type,
               CASE p_asset_type
                   WHEN 'Project' THEN ARRAY(SELECT id FROM projects WHERE site_id = p_site_id)
                   WHEN 'Workbook' THEN ARRAY(SELECT id FROM workbooks WHERE site_id = p_site_id)
                   WHEN 'Datasource' THEN ARRAY(SELECT id FROM datasources WHERE site_id = p_site_id)
                   WHEN 'View' THEN ARRAY(SELECT id FROM views WHERE site_id = p_site_id)
               END,
               ARRAY[p_capability_id], false) e
     WHERE e.permission LIKE 'ALLOWED%'
$$;

-- PermissionDaoJpa.doesUserHaveCapabilityForProject: the project id when the user is allowed the
-- capability on the project, else no row.
CREATE FUNCTION get_project_id_that_user_has_permission_for_capability(p_project_id integer, p_user_id integer,
                                                                       p_capability_id integer)
RETURNS SETOF integer
LANGUAGE sql STABLE AS $$
    SELECT e.resource_id
      FROM effective_permissions(ARRAY[p_user_id], 'Project', ARRAY[p_project_id], ARRAY[p_capability_id], false) e
     WHERE e.permission LIKE 'ALLOWED%'
$$;

-- PermissionDaoJpa.doesUserHaveCapabilityForAuthorizableInProject: the project id when the user
-- is allowed the capability on the project, and the authorizable id when the user is allowed it on
-- the authorizable; no row when neither.
CREATE FUNCTION get_project_or_authorizable_id_that_allows_capability_for_user(p_authorizable_id integer,
        p_authorizable_type character varying, p_user_id integer, p_capability_id integer, p_project_id integer)
RETURNS SETOF integer
LANGUAGE sql STABLE AS $$
    SELECT e.resource_id
      FROM effective_permissions(ARRAY[p_user_id], 'Project', ARRAY[p_project_id], ARRAY[p_capability_id], false) e
     WHERE e.permission LIKE 'ALLOWED%'
    UNION ALL
    SELECT e.resource_id
      FROM effective_permissions(ARRAY[p_user_id], p_authorizable_type, ARRAY[p_authorizable_id], ARRAY[p_capability_id], false) e
     WHERE e.permission LIKE 'ALLOWED%'
$$;

-- PermissionTemplateDaoJpa.getEffectivePermissionTemplates.
CREATE FUNCTION perm_users_workbook_templates_capabilities(p_user_ids integer[], p_project_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_template_permissions(p_user_ids, 'Workbook', p_project_ids, p_capability_ids)
$$;

CREATE FUNCTION perm_users_datasource_templates_capabilities(p_user_ids integer[], p_project_ids integer[], p_capability_ids integer[])
RETURNS TABLE (user_id integer, resource_id integer, capability_id integer, permission character varying)
LANGUAGE sql STABLE AS $$
    SELECT * FROM effective_template_permissions(p_user_ids, 'Datasource', p_project_ids, p_capability_ids)
$$;

-- PermissionDaoJpa.getContentIdsWithDifferentPermissionsFromContainer: the content ids whose
-- explicit rules for the capabilities (grantee, capability, permission) are not the same as the
-- container's.
CREATE FUNCTION get_content_ids_with_different_permissions_from_container(p_container_type character varying,
        p_container_id integer, p_content_type character varying, p_content_ids integer[], p_capability_ids integer[])
RETURNS SETOF integer
LANGUAGE sql STABLE AS $$
    WITH container AS (
        SELECT grantee_type, grantee_id, capability_id, permission FROM next_gen_permissions
         WHERE authorizable_type = p_container_type AND authorizable_id = p_container_id
           AND capability_id = ANY (p_capability_ids)
    )
    SELECT c.id
      FROM unnest(p_content_ids) AS c(id)
     WHERE EXISTS ((SELECT grantee_type, grantee_id, capability_id, permission FROM next_gen_permissions
                     WHERE authorizable_type = p_content_type AND authorizable_id = c.id
                       AND capability_id = ANY (p_capability_ids)
                    EXCEPT SELECT * FROM container)
                   UNION ALL
                   (SELECT * FROM container
                    EXCEPT SELECT grantee_type, grantee_id, capability_id, permission FROM next_gen_permissions
                     WHERE authorizable_type = p_content_type AND authorizable_id = c.id
                       AND capability_id = ANY (p_capability_ids)))
$$;

-- PermissionDaoJpa.getContentIdsWithDifferentPermissionsFromProjectTemplates: the same against the
-- project's permissions template of the given type.
CREATE FUNCTION get_content_ids_with_different_permissions_templates_from_project(p_template_type character varying,
        p_project_id integer, p_content_type character varying, p_content_ids integer[], p_capability_ids integer[])
RETURNS SETOF integer
LANGUAGE sql STABLE AS $$
    WITH template AS (
        SELECT grantee_type, grantee_id, capability_id, permission FROM permissions_templates
         WHERE template_type = p_template_type AND project_id = p_project_id
           AND capability_id = ANY (p_capability_ids)
    )
    SELECT c.id
      FROM unnest(p_content_ids) AS c(id)
     WHERE EXISTS ((SELECT grantee_type, grantee_id, capability_id, permission FROM next_gen_permissions
                     WHERE authorizable_type = p_content_type AND authorizable_id = c.id
                       AND capability_id = ANY (p_capability_ids)
                    EXCEPT SELECT * FROM template)
                   UNION ALL
                   (SELECT * FROM template
                    EXCEPT SELECT grantee_type, grantee_id, capability_id, permission FROM next_gen_permissions
                     WHERE authorizable_type = p_content_type AND authorizable_id = c.id
                       AND capability_id = ANY (p_capability_ids)))
$$;

-- RepositoryDataDaoJpa.getOrphanedRecords: the ids of repository_data rows older than the given
-- number of minutes that no row refers to.
CREATE FUNCTION get_garbage_repository_data(p_expiration_minutes integer)
RETURNS SETOF bigint
LANGUAGE sql STABLE AS $$
    SELECT rd.id
      FROM repository_data rd
     WHERE rd.created_at < now() - p_expiration_minutes * interval '1 minute'
       AND NOT EXISTS (SELECT 1 FROM workbooks w WHERE rd.id IN (w.repository_data_id, w.repository_extract_data_id))
       AND NOT EXISTS (SELECT 1 FROM datasources d WHERE rd.id IN (d.repository_data_id, d.repository_extract_data_id))
       AND NOT EXISTS (SELECT 1 FROM views v WHERE v.repository_data_id = rd.id)
       AND NOT EXISTS (SELECT 1 FROM customized_views cv WHERE rd.id IN (cv.repository_data_id, cv.repository_thumbnail_data_id))
       AND NOT EXISTS (SELECT 1 FROM auto_saves a WHERE a.save_data_repository_id = rd.id)
       AND NOT EXISTS (SELECT 1 FROM sheet_images si WHERE si.data_storage_id = rd.id)
       AND NOT EXISTS (SELECT 1 FROM metrics_data m WHERE m.repository_data_id = rd.id)
$$;

-- ---------------------------------------------------------------------------------------------
-- Rows that a program's start reads
-- ---------------------------------------------------------------------------------------------

-- The backgrounder's job loop (BackgroundJobRunner.executeJobs) asks, before each round, whether
-- GlobalSetting.Setting.NO_NEW_BACKGROUND_JOBS_BEFORE holds a time later than now;
-- GlobalSettingDaoJpa.isSettingLaterThanNow reads the row with getSingleResult, which throws when
-- there is none. A time in the past: jobs are not paused.
INSERT INTO global_settings (name, value, default_value, hidden, sort_num)
VALUES ('no_new_background_jobs_before', '1970-01-01 00:00:00.000', '1970-01-01 00:00:00.000', true, 0);

-- The extract reapers (ReapExtractsWorker, ListExtractsForTDFSReapingWorker,
-- ListExtractsForTDFSPropagationWorker) read GlobalSetting.Setting.DO_NOT_REAP_EXTRACTS_BEFORE the
-- same way. A time in the past: extracts may be reaped.
INSERT INTO global_settings (name, value, default_value, hidden, sort_num)
VALUES ('do_not_reap_extracts_before', '1970-01-01 00:00:00.000', '1970-01-01 00:00:00.000', true, 0);

-- CheckLicenseForGuestWorker sets GlobalSetting.Setting.ENABLE_GUEST and its hidden flag
-- (GlobalSettingService.setString throws when the row is not there). Guest access is off.
INSERT INTO global_settings (name, value, default_value, hidden, sort_num)
VALUES ('enable_guest', 'false', 'false', false, 0);

-- A user's site role is kept as a licensing role (LicensingRoleDaoJpa.getUnlicensed, getViewer,
-- getInteractor, getGuest look the rows up by the ids of LicensingRoles; a higher rank grants more):
-- without them no user can be added to a site.
INSERT INTO licensing_roles (id, name, rank)
VALUES (1, 'Viewer', 2), (2, 'Interactor', 3), (3, 'Unlicensed', 0), (4, 'Guest', 1);

-- ---------------------------------------------------------------------------------------------
-- Rows that every server has
-- ---------------------------------------------------------------------------------------------

-- Every user belongs to a domain; the local domain's users are kept here (IDomain.Family.LOCAL).
-- DomainDaoJpa.getLocalDomain finds it by the name "local" and throws when it is not there.
INSERT INTO domains (name, short_name, family)
VALUES ('local', 'local', 'local');

-- The local domain's guest user (SystemUserDaoJpa.getGuestUser throws without it) and its
-- internal user "_system" (SystemUserDaoJpa.getHiddenUserIds hides it from every list;
-- UserManagementService.initializeInternalSystemUser finds it by name), which owns the default
-- project below.
INSERT INTO system_users (name, friendly_name, admin_level, domain_id, state)
VALUES ('guest', 'Guest', 0, (SELECT id FROM domains WHERE name = 'local'), 'active'),
    ('_system', '_system', 0, (SELECT id FROM domains WHERE name = 'local'), 'active');

-- The default site, url namespace '' (SiteService.getDefaultSite; TrustedController.initSite and
-- every request that names no site look it up by that namespace).
INSERT INTO sites (name, url_namespace, status, content_admin_mode, subscriptions_enabled, authoring_disabled,
    livedb_connections_whitelist_enabled, sheet_image_enabled, version_history_enabled)
VALUES ('Default', '', 'active', 1, false, false, false, false, false);

-- What a new site gets (UserManagementService.createInitialSiteUsersAndGroups,
-- ProjectService.createDefaultProject), for the default site: its All Users group of the local
-- domain (GroupDaoJpa.getAllUsersGroup; every new site user joins it), the guest as its Guest
-- (licensing role 4, UserDaoJpa.getGuestUser) in that group, and its default project (special 1,
-- ProjectService.getDefaultProject: a publish that names no project goes there, and a new site
-- copies it with its owner), owned by "_system" as an Unlicensed site user in no group.
INSERT INTO groups (name, system, domain_id, site_id)
VALUES ('All Users', true, (SELECT id FROM domains WHERE name = 'local'), (SELECT id FROM sites WHERE url_namespace = ''));

INSERT INTO users (system_user_id, licensing_role_id, admin_level, site_id, publisher_tristate, system_admin_auto,
    extracts_required)
VALUES ((SELECT id FROM system_users WHERE name = 'guest'), 4, 0, (SELECT id FROM sites WHERE url_namespace = ''), 0,
        false, true),
    ((SELECT id FROM system_users WHERE name = '_system'), 3, 0, (SELECT id FROM sites WHERE url_namespace = ''), 0,
        false, true);

INSERT INTO group_users (group_id, user_id)
VALUES ((SELECT id FROM groups WHERE name = 'All Users'),
    (SELECT u.id FROM users u JOIN system_users s ON s.id = u.system_user_id WHERE s.name = 'guest'));

INSERT INTO projects (name, description, owner_id, state, site_id, special, controlled_permissions_enabled)
VALUES ('Default', 'The default project',
    (SELECT u.id FROM users u JOIN system_users s ON s.id = u.system_user_id WHERE s.name = '_system'), 'active',
    (SELECT id FROM sites WHERE url_namespace = ''), 1, false);

-- The server's language (wgserver.default_language, wgserver.default_locale), its only supported
-- one (InternationalizationService.getSupportedLanguages): the search index keeps one document per
-- supported language of each group and of the guest.
INSERT INTO language_prefs (language_id, locale_id)
VALUES ('en', 'en_US');
-- ---------------------------------------------------------------------------------------------
-- The site export and import
-- ---------------------------------------------------------------------------------------------
--
-- SiteExporter copies the schema's structure into a schema of its own (export_<site>_<time>),
-- fills it with the rows of the exportable type 'site' (each exportable table's custom_sql with
-- #source_schema#, #target_schema# and #site_id# put in, or the whole table), and zips its dump
-- with the repository files of the repository id columns. SiteImporter loads that dump into a
-- temporary database, where its mappers (SystemUserNameMapper, ScheduleMapper, SiteMapper,
-- DomainMapperForGroups) read the views and the built-ins below to write the mapping files; at
-- the end the system users, schedules, sites and domains (the import-mappable tables) take the ids
-- of the target server's rows that the mapping files name, the importable tables take new ids of
-- this server's sequences, with the columns that refer to them (their implicit foreign keys), and
-- are copied in. The target site's row stays and its old content goes (SiteImportHelper deletes
-- and puts back the row); then the site takes a new id.

-- The mappers' data views: a system user or a group with its domain's name, a schedule with its
-- scheduled action (ISchedule.ScheduledAction's value).
CREATE VIEW _system_users AS
    SELECT s.id, s.name, d.name AS domain_name FROM system_users s JOIN domains d ON d.id = s.domain_id;
CREATE VIEW _groups AS
    SELECT g.id, g.name, d.name AS domain_name FROM groups g JOIN domains d ON d.id = g.domain_id;
CREATE VIEW _schedules AS
    SELECT id, name, scheduled_action::character varying AS scheduled_action_type FROM schedules;

-- The built-ins (ColumnMapperWithExclusions): the rows that every server has, left out of the
-- mapping files and mapped to themselves; here the local domain's guest and _system.
CREATE TABLE import_mapping_excluded_system_users (
    user_name character varying,
    domain_name character varying
);
CREATE TABLE import_mapping_excluded_schedules (
    name character varying,
    scheduled_action_type character varying
);
INSERT INTO import_mapping_excluded_system_users (user_name, domain_name) VALUES ('guest', 'local'), ('_system', 'local');

-- The references to the import-mappable tables follow their ids (ON UPDATE CASCADE: the mapping
-- of an import, the new id of the imported site), and a site's content goes with it (ON DELETE
-- CASCADE); checked at the end of the transaction, as the export and the import copy their tables
-- in any order.
ALTER TABLE users ADD FOREIGN KEY (site_id) REFERENCES sites ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE groups ADD FOREIGN KEY (site_id) REFERENCES sites ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE projects ADD FOREIGN KEY (site_id) REFERENCES sites ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE workbooks ADD FOREIGN KEY (site_id) REFERENCES sites ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE views ADD FOREIGN KEY (site_id) REFERENCES sites ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE datasources ADD FOREIGN KEY (site_id) REFERENCES sites ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE tasks ADD FOREIGN KEY (site_id) REFERENCES sites ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE subscriptions_workbooks ADD FOREIGN KEY (site_id) REFERENCES sites ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE users ADD FOREIGN KEY (system_user_id) REFERENCES system_users ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE tasks ADD FOREIGN KEY (schedule_id) REFERENCES schedules ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE subscriptions ADD FOREIGN KEY (schedule_id) REFERENCES schedules ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE groups ADD FOREIGN KEY (domain_id) REFERENCES domains ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;
ALTER TABLE system_users ADD FOREIGN KEY (domain_id) REFERENCES domains ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED;

-- The exportable type 'site': the site's row, its users with their system users, its groups with
-- their members, its projects, workbooks, views and data sources, the permissions of its users and
-- groups, its tasks and its users' subscriptions with their schedules; the domains and the
-- built-ins whole. The repository files of its workbooks, views and data sources go as they are.
INSERT INTO exportable_types (id, name) VALUES (1, 'site');

INSERT INTO exportable_tables (id, name, primary_key_column_name, exportable_type_id, custom_sql) VALUES
    (1, 'datasources', 'id', 1, 'INSERT INTO #target_schema#.datasources SELECT * FROM #source_schema#.datasources WHERE site_id = #site_id#'),
    (2, 'domains', 'id', 1, NULL),
    (3, 'group_users', 'id', 1, 'INSERT INTO #target_schema#.group_users SELECT gu.* FROM #source_schema#.group_users gu JOIN #source_schema#.groups g ON g.id = gu.group_id WHERE g.site_id = #site_id#'),
    (4, 'groups', 'id', 1, 'INSERT INTO #target_schema#.groups SELECT * FROM #source_schema#.groups WHERE site_id = #site_id#'),
    (5, 'import_mapping_excluded_schedules', NULL, 1, NULL),
    (6, 'import_mapping_excluded_system_users', NULL, 1, NULL),
    (7, 'next_gen_permissions', 'id', 1, 'INSERT INTO #target_schema#.next_gen_permissions SELECT * FROM #source_schema#.next_gen_permissions WHERE (grantee_type = ''User'' AND grantee_id IN (SELECT id FROM #source_schema#.users WHERE site_id = #site_id#)) OR (grantee_type = ''Group'' AND grantee_id IN (SELECT id FROM #source_schema#.groups WHERE site_id = #site_id#))'),
    (8, 'permissions_templates', 'id', 1, 'INSERT INTO #target_schema#.permissions_templates SELECT * FROM #source_schema#.permissions_templates WHERE project_id IN (SELECT id FROM #source_schema#.projects WHERE site_id = #site_id#)'),
    (9, 'projects', 'id', 1, 'INSERT INTO #target_schema#.projects SELECT * FROM #source_schema#.projects WHERE site_id = #site_id#'),
    (10, 'schedules', 'id', 1, 'INSERT INTO #target_schema#.schedules SELECT * FROM #source_schema#.schedules WHERE id IN (SELECT schedule_id FROM #source_schema#.tasks WHERE site_id = #site_id#) OR id IN (SELECT s.schedule_id FROM #source_schema#.subscriptions s JOIN #source_schema#.users u ON u.id = s.user_id WHERE u.site_id = #site_id#)'),
    (11, 'sites', 'id', 1, 'INSERT INTO #target_schema#.sites SELECT * FROM #source_schema#.sites WHERE id = #site_id#'),
    (12, 'subscriptions', 'id', 1, 'INSERT INTO #target_schema#.subscriptions SELECT s.* FROM #source_schema#.subscriptions s JOIN #source_schema#.users u ON u.id = s.user_id WHERE u.site_id = #site_id#'),
    (13, 'subscriptions_views', 'id', 1, 'INSERT INTO #target_schema#.subscriptions_views SELECT v.* FROM #source_schema#.subscriptions_views v JOIN #source_schema#.subscriptions s ON s.id = v.subscription_id JOIN #source_schema#.users u ON u.id = s.user_id WHERE u.site_id = #site_id#'),
    (14, 'subscriptions_workbooks', 'id', 1, 'INSERT INTO #target_schema#.subscriptions_workbooks SELECT w.* FROM #source_schema#.subscriptions_workbooks w JOIN #source_schema#.subscriptions s ON s.id = w.subscription_id JOIN #source_schema#.users u ON u.id = s.user_id WHERE u.site_id = #site_id#'),
    (15, 'system_users', 'id', 1, 'INSERT INTO #target_schema#.system_users SELECT * FROM #source_schema#.system_users WHERE id IN (SELECT system_user_id FROM #source_schema#.users WHERE site_id = #site_id#)'),
    (16, 'tasks', 'id', 1, 'INSERT INTO #target_schema#.tasks SELECT * FROM #source_schema#.tasks WHERE site_id = #site_id#'),
    (17, 'users', 'id', 1, 'INSERT INTO #target_schema#.users SELECT * FROM #source_schema#.users WHERE site_id = #site_id#'),
    (18, 'views', 'id', 1, 'INSERT INTO #target_schema#.views SELECT * FROM #source_schema#.views WHERE site_id = #site_id#'),
    (19, 'workbooks', 'id', 1, 'INSERT INTO #target_schema#.workbooks SELECT * FROM #source_schema#.workbooks WHERE site_id = #site_id#');

INSERT INTO exportable_repository_id_columns (id, name, exportable_table_id, type) VALUES
    (1, 'repository_data_id', 1, 'as_is'), (2, 'repository_data_id', 18, 'as_is'), (3, 'repository_data_id', 19, 'as_is');

-- The import: the rows that take new ids (an imported repository file goes into the import's
-- schema, so repository_data is one of them) and the columns that refer to them; the rows that
-- take the ids of the mapping files.
INSERT INTO importable_tables (id, name, primary_key_column_name, exportable_type_id) VALUES
    (1, 'datasources', 'id', 1), (2, 'group_users', 'id', 1), (3, 'groups', 'id', 1), (4, 'next_gen_permissions', 'id', 1),
    (5, 'permissions_templates', 'id', 1), (6, 'projects', 'id', 1), (7, 'repository_data', 'id', 1),
    (8, 'subscriptions', 'id', 1), (9, 'subscriptions_views', 'id', 1), (10, 'subscriptions_workbooks', 'id', 1),
    (11, 'tasks', 'id', 1), (12, 'users', 'id', 1), (13, 'views', 'id', 1), (14, 'workbooks', 'id', 1);

INSERT INTO importable_table_implicit_fks (id, table_name, column_name, discriminator_column_name,
    discriminator_column_value, importable_table_id) VALUES
    (1, 'next_gen_permissions', 'authorizable_id', 'authorizable_type', 'Datasource', 1),
    (2, 'tasks', 'obj_id', 'obj_type', 'Datasource', 1),
    (3, 'group_users', 'group_id', NULL, NULL, 3),
    (4, 'next_gen_permissions', 'grantee_id', 'grantee_type', 'Group', 3),
    (5, 'permissions_templates', 'grantee_id', 'grantee_type', 'Group', 3),
    (6, 'workbooks', 'project_id', NULL, NULL, 6),
    (7, 'datasources', 'project_id', NULL, NULL, 6),
    (8, 'permissions_templates', 'project_id', NULL, NULL, 6),
    (9, 'next_gen_permissions', 'authorizable_id', 'authorizable_type', 'Project', 6),
    (10, 'workbooks', 'repository_data_id', NULL, NULL, 7),
    (11, 'views', 'repository_data_id', NULL, NULL, 7),
    (12, 'datasources', 'repository_data_id', NULL, NULL, 7),
    (13, 'subscriptions_views', 'subscription_id', NULL, NULL, 8),
    (14, 'subscriptions_workbooks', 'subscription_id', NULL, NULL, 8),
    (15, 'group_users', 'user_id', NULL, NULL, 12),
    (16, 'projects', 'owner_id', NULL, NULL, 12),
    (17, 'workbooks', 'owner_id', NULL, NULL, 12),
    (18, 'workbooks', 'thumb_user', NULL, NULL, 12),
    (19, 'views', 'owner_id', NULL, NULL, 12),
    (20, 'datasources', 'owner_id', NULL, NULL, 12),
    (21, 'subscriptions', 'user_id', NULL, NULL, 12),
    (22, 'next_gen_permissions', 'grantee_id', 'grantee_type', 'User', 12),
    (23, 'permissions_templates', 'grantee_id', 'grantee_type', 'User', 12),
    (24, 'next_gen_permissions', 'authorizable_id', 'authorizable_type', 'View', 13),
    (25, 'views', 'workbook_id', NULL, NULL, 14),
    (26, 'next_gen_permissions', 'authorizable_id', 'authorizable_type', 'Workbook', 14),
    (27, 'tasks', 'obj_id', 'obj_type', 'Workbook', 14);

INSERT INTO import_mappable_tables (id, name, primary_key_column_name, exportable_type_id) VALUES
    (1, 'domains', 'id', 1), (2, 'schedules', 'id', 1), (3, 'sites', 'id', 1), (4, 'system_users', 'id', 1);
