/*
 * Maps one row of the datasources table to a Hibernate entity. The annotations sit on the getters,
 * so Hibernate reads and writes each mapped column through its getter/setter pair. Besides plain
 * columns, it links to a site, an owner and a project, eagerly loads its taggings and keeps an
 * optimistic-lock counter. The encrypted embedded text and its asset key id are kept together:
 * callers set and read them only as one EncryptedAttribute, while the private accessors carry the
 * two columns. Several getters are transient and computed per call: isActive from the state,
 * getLuid from the UUID, and fixed authorizable and resource types.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.user.auth.EncryptedAttribute;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Where;

/**
 * DynamicInsert and DynamicUpdate make Hibernate build each statement at write time. Inserts list
 * only non-null properties, so an omitted column takes its database default, and updates list only
 * the properties that changed.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "datasources")
public class Datasource extends BaseEntity implements Serializable, IAuthorizable, IPublishedResource {

	/** enum of allowed values for the state field. */
	public enum State {
		/**
		 * The only constant; isActive compares against it, and the state column holds its name as
		 * text.
		 */
		active,
	}

	protected Integer m_id;
	protected String m_name;
	protected String m_repositoryUrl;
	protected User m_owner;
	protected Project m_project;

	protected Long m_size;
	protected Integer m_lockVersion;
	protected State m_state;
	protected String m_dbClass;
	protected String m_dbName;
	protected String m_tableName;
	protected Site m_site;

	protected String m_revision;
	protected Long   m_repositoryDataId;
	protected Long   m_repositoryDataExtractId;
	protected String m_embedded;
	protected Integer m_assetKeyId;

	protected Boolean m_incrementableExtracts;
	protected Boolean m_refreshableExtracts;
	protected Boolean m_dataEngineExtracts;
	protected Date m_extractsRefreshedAt;
	protected Date m_extractsIncrementedAt;
	protected Date m_firstPublishedAt;
	protected Boolean m_connectable;
	protected Boolean m_isHierarchical;
	/**
	 * Not persisted, because its getter is transient; it holds whatever a caller last set.
	 */
	protected Set<String> m_tagNames;

	protected Extract m_extract;

	protected String m_documentVersion;
	protected UUID m_luid;
	protected Set<Tagging> m_taggings;
	protected String m_description;
	protected Integer m_contentVersion;

	@Column(name="is_hierarchical")
	public Boolean getIsHierarchical()
	{
		return m_isHierarchical;
	}

	public void setIsHierarchical(Boolean isHierarchical)
	{
		m_isHierarchical = isHierarchical;
	}

	@Column(name="connectable")
	public Boolean getConnectable()
	{
		return m_connectable;
	}
	
	public void setConnectable(Boolean connectable)
	{
		m_connectable = connectable;
	}

	@Column(name="data_engine_extracts")
	public Boolean getDataEngineExtracts()
	{
		return m_dataEngineExtracts;
	}

	public void setDataEngineExtracts(Boolean dataEngineExtracts)
	{
		m_dataEngineExtracts = dataEngineExtracts;
	}

	/**
	 * Private, like the asset key accessors, so code outside the class can only change the text
	 * and the key id together through the EncryptedAttribute methods.
	 */
	private String getEmbedded()
	{
		return m_embedded;
	}

	private void setEmbedded(String embedded)
	{
		m_embedded = embedded;
	}

	@Override
	public void setEmbeddedAndAssetKey(EncryptedAttribute embedded) {
		if (embedded == null) {
			// clear embedded and assetKeyId to null
			this.m_embedded = null;
			this.m_assetKeyId = null;

		} else {
			// Text and key id are copied from the same attribute, so the stored text stays paired
			// with the key id it came with.
			setEmbedded(embedded.getEncryptedText());
			setAssetKeyId(embedded.getAssetKeyId());
		}
	}

	@Override
	@Transient
	public EncryptedAttribute getEmbeddedAndAssetKey() {
		// Builds a new attribute on every call, key id first and then text; when nothing is set,
		// both parts are null but the attribute itself is not.
		return new EncryptedAttribute(this.getAssetKeyId(), this.getEmbedded());
	}

	@Column(name = "asset_key_id")
	private Integer getAssetKeyId() {
		return m_assetKeyId;
	}

	private void setAssetKeyId(Integer assetKeyId) {
		this.m_assetKeyId = assetKeyId;
	}

	@Override
	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	@Column(name = "repository_url")
	public String getRepositoryUrl()
	{
		return m_repositoryUrl;
	}

	public void setRepositoryUrl(String repositoryUrl)
	{
		m_repositoryUrl = repositoryUrl;
	}

	@Override
	public void setRepositoryDataId(Long repositoryDataId)
	{
		this.m_repositoryDataId = repositoryDataId;
	}

	@Override
	@Column(name="repository_data_id")
	public Long getRepositoryDataId()
	{
		return this.m_repositoryDataId;
	}

	@Override
	public void setRepositoryExtractDataId(Long repositoryId)
	{
		this.m_repositoryDataExtractId = repositoryId;
	}

	@Override
	@Column(name="repository_extract_data_id")
	public Long getRepositoryExtractDataId()
	{
		return this.m_repositoryDataExtractId;
	}

	public void setRevision(String revision)
	{
		m_revision = revision;
	}

	@Override
	@Column(name="revision")
	public String getRevision()
	{
		return m_revision;
	}

	@Override
	@ManyToOne
	@JoinColumn(name="site_id")
	public Site getSite()
	{
		return m_site;
	}

	public void setSite(Site site)
	{
		m_site = site;
	}

	/**
	 * The key is drawn from the datasources_id_seq sequence on insert, so new rows leave it null.
	 */
	@Override
	@Id
	@SequenceGenerator(name="DatasourceGen", sequenceName="datasources_id_seq")
	@GeneratedValue(generator="DatasourceGen")
	public Integer getId()
	{
		return m_id;
	}

	public void setId(Integer id)
	{
		m_id = id;
	}

	@Override
	@Column(name = "size")
	public Long getSize()
	{
		return m_size;
	}

	public void setSize(Long size)
	{
		m_size = size;
	}

	/**
	 * Lazy, unlike site and project, so the owner is loaded only on first access, which needs the
	 * session still open.
	 */
	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "owner_id")
	public User getOwner()
	{
		return m_owner;
	}

	public void setOwner(User user)
	{
		m_owner = user;
	}

	@Override
	@ManyToOne
	@JoinColumn(name = "project_id")
	public Project getProject() {
		return m_project;
	}

	public void setProject(Project project) {
		m_project= project;
	}

	// For optimistic concurrency control
	// In order to make hibernate use optimistic locking, we need to add a version column to our POJO
	// The @Version annotation tells hibernate which field to use
	@Version
	@Column(name="lock_version")
	public Integer getLockVersion()
	{
		return m_lockVersion;
	}

	@SuppressWarnings("unused") // Used by hibernate.
	protected void setLockVersion(Integer lockVersion)
	{
		m_lockVersion = lockVersion;
	}

	/**
	 * Stored as the constant's name text; a stored value that matches no constant fails when the
	 * row is loaded.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "state")
	public State getState()
	{
		return m_state;
	}

	public void setState(State state)
	{
		m_state = state;
	}

	@Transient
	public boolean isActive()
	{
		// Comparing from the constant's side returns false for a null state instead of throwing.
		return State.active.equals(m_state);
	}

	@Column(name = "db_class")
	public String getDbClass()
	{
		return m_dbClass;
	}

	public void setDbClass(String dbClass)
	{
		m_dbClass = dbClass;
	}

	@Column(name = "db_name")
	public String getDbName()
	{
		return m_dbName;
	}

	public void setDbName(String dbName)
	{
		m_dbName = dbName;
	}

	@Column(name = "table_name")
	public String getTableName()
	{
		return m_tableName;
	}

	public void setTableName(String tableName)
	{
		m_tableName = tableName;
	}

	@Column(name = "incrementable_extracts")
	public Boolean getIncrementableExtracts()
	{
		return m_incrementableExtracts;
	}

	public void setIncrementableExtracts(Boolean flag)
	{
		m_incrementableExtracts = flag;
	}

	@Column(name = "refreshable_extracts")
	public Boolean getRefreshableExtracts()
	{
		return m_refreshableExtracts;
	}

	public void setRefreshableExtracts(Boolean flag)
	{
		m_refreshableExtracts = flag;
	}

	@Column(name = "extracts_refreshed_at")
	@Temporal(TemporalType.TIMESTAMP)
    public Date getExtractsRefreshedAt()
    {
    	return m_extractsRefreshedAt;
    }

    public void setExtractsRefreshedAt(Date extractsRefreshedAt)
    {
    	m_extractsRefreshedAt = extractsRefreshedAt;
    }

    @Column(name = "extracts_incremented_at")
	public Date getExtractsIncrementedAt()
	{
		return m_extractsIncrementedAt;
	}

	public void setExtractsIncrementedAt(Date extractsIncrementedAt)
	{
		m_extractsIncrementedAt = extractsIncrementedAt;
	}

	@Column(name = "first_published_at")
	@Temporal(TemporalType.TIMESTAMP)
	public Date getFirstPublishedAt()
	{
		return m_firstPublishedAt;
	}

	public void setFirstPublishedAt(Date firstPublishedAt)
	{
		m_firstPublishedAt = firstPublishedAt;
	}

	@Override
	@Transient
	public IPermission.AuthorizableType getAuthorizableType()
	{
		// Fixed value for IAuthorizable callers; it is transient, so no column backs it.
		return IPermission.AuthorizableType.Datasource;
	}

	@Override
	@Transient
	public IPublishedResource.Type getResourceType()
	{
		return IPublishedResource.Type.Datasource;
	}

	@Transient
	public Set<String> getTagNames()
	{
		return m_tagNames;
	}

	public void setTagNames(Set<String> tagNames)
	{
		m_tagNames = tagNames;
	}

	@Column(name = "document_version")
	public String getDocumentVersion() {
		return this.m_documentVersion;
	}

	public void setDocumentVersion(String documentVersion) {
		this.m_documentVersion = documentVersion;
	}

	/**
	 * Returns null when luid has not been set yet.
	 */
	@Transient
	public String getLuid() {
		// Null when no UUID is set; otherwise gives the standard hyphenated 36-character text of
		// the UUID.
		return getLuidUUID() == null ? null : getLuidUUID().toString();
	}

	/**
	 * pg-uuid maps the column to the PostgreSQL uuid type rather than to text.
	 */
	@org.hibernate.annotations.Type(type="pg-uuid")
	@Column(name = "luid")
	public UUID getLuidUUID() {
		return this.m_luid;
	}

	public void setLuidUUID(final UUID luid) {
		this.m_luid = luid;
	}

	/**
	 * Loaded eagerly, with one subselect fetching the taggings of all datasources from the same
	 * query. The join column is read-only from this side, and the where clause keeps only rows
	 * whose taggable_type is Datasource, so taggings of other types with the same id are excluded.
	 */
	@OneToMany(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	@JoinColumn(name = "taggable_id", insertable=false, updatable=false)
	@Where(clause = "taggable_type='Datasource'")
	public Set<Tagging> getTaggings()
	{
		return m_taggings;
	}

	public void setTaggings(Set<Tagging> taggings)
	{
		m_taggings = taggings;
	}

	@Column(name = "description")
	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		m_description = description;
	}

	@Override
	@Column(name="content_version")
	public Integer getContentVersion() {
		return m_contentVersion;
	}

	public void setContentVersion(Integer contentVersion) {
		m_contentVersion = contentVersion;
	}
}
