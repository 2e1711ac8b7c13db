/*
 * Maps one row of the workbooks table to an object through property access: the JPA and Hibernate
 * annotations sit on getters, so Hibernate reads and writes state through the getter and setter
 * pairs, and getters not marked @Transient become persistent columns. Site, Project and the owning
 * User are reached by foreign keys, while the views list is filled from the View side. The
 * encrypted embedded content and its asset key id move as one pair through setEmbeddedAndAssetKey
 * and getEmbeddedAndAssetKey. A version column guards concurrent updates, and the luid is stored
 * as a UUID with a string form derived from it.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.user.auth.EncryptedAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Hibernate builds each insert with only the non-null columns, so database defaults apply to the
 * rest. It builds each update with only the columns whose values changed.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "workbooks")
public class Workbook extends BaseEntity implements Serializable, IAuthorizable, IPublishedResource {

    /**
     * Stored by constant name (see getState), so renaming a constant breaks rows already saved,
     * while reordering the constants does not.
     */
    public enum State { active, disabled };
    
    protected String                    m_name;
    protected Integer                   m_defaultViewIndex;
    /**
     * Starts as an empty list, so a new workbook returns no views rather than null. setViews can
     * still put null here.
     */
    protected List<View>                m_views = new ArrayList<View>();
    protected State                     m_state;
    protected Site                      m_site;
    protected String                    m_revision;
    protected Project                   m_project;
    protected Boolean                   m_displayTabs;
    protected Boolean                   m_dataEngineExtracts;
    protected Long                      m_repositoryDataId;
    protected Long                      m_repositoryExtractDataId;
    protected String                    m_repositoryUrl;
    protected User                      m_owner;
    protected String                    m_embedded;
    protected Date                      m_firstPublishedAt;
    protected Date                      m_extractsRefreshedAt;
    protected Date                      m_extractsIncrementedAt;
    protected Integer                   m_id;
    protected Long                      m_size;
    protected String                    m_shareDescription;
    protected Boolean                   m_showToolbar;
    protected Boolean                   m_refreshableExtracts;
    protected Boolean                   m_incrementableExtracts;
    protected Integer                   m_viewCount;
    protected Integer                   m_thumbUserId;
    protected Integer                   m_lockVersion;
    protected String                    m_primaryContentUrl;
    protected Set<String>               m_tagNames;
    protected String                    m_checksum;
    protected Integer                   m_assetKeyId;
    protected String                    m_documentVersion;
    protected UUID                      m_luid;
    protected String                    m_description;
    protected Integer                   m_contentVersion;

    public Workbook() { }
    public Workbook(String repoUrl, Integer id) { m_repositoryUrl = repoUrl; m_id = id; }
    public Workbook(String name, Site site) { m_name = name; m_site = site; }
    
    @Override
    public String getName() { return m_name; }
    public void setName(String name) { m_name = name; }
    
    @Column(name="default_view_index")    
    public Integer getDefaultViewIndex() { return m_defaultViewIndex; }
    public void setDefaultViewIndex(Integer defaultViewIndex) { m_defaultViewIndex = defaultViewIndex; }
    
    /**
     * Inverse side: the workbook column on View holds the link, so adding to or removing from this
     * list alone writes nothing to the database.
     */
    @OneToMany(mappedBy = "workbook")
    public List<View> getViews() { return m_views; }
    public void setViews(List<View> views) { m_views = views; }
    
    /**
     * Mapped even though it is protected, because Hibernate calls it by reflection. Outside
     * callers test the state through isActive.
     */
    @Enumerated(EnumType.STRING)   
    @Column(name = "state")    
    protected State getState() { return m_state; }
    public void setState(State state) { m_state = state; }
    
    /**
     * Compares from the constant side, so a null state yields false instead of throwing.
     */
    @Transient
    public boolean isActive() { return State.active.equals(m_state); }
    
    @Override
    @ManyToOne
    @JoinColumn(name = "site_id")
    public Site getSite() { return m_site; }
    public void setSite(Site site) { m_site = site; }    
    
    @Override
    @Column(name="revision")
    public String getRevision() { return m_revision; }
    public void setRevision(String revision) { m_revision = revision; }
    
    @Override
    @ManyToOne
    @JoinColumn(name="project_id")
    public Project getProject() { return m_project; }
    public void setProject(Project project) { m_project = project; }
    
    @Column(name="display_tabs")
    public Boolean getDisplayTabs() {
		return m_displayTabs;
	}

	public void setDisplayTabs(Boolean displayTabs) {
		this.m_displayTabs = displayTabs;
	}
	
	@Column(name="data_engine_extracts")
    public Boolean getDataEngineExtracts() {
		return m_dataEngineExtracts;
	}
	
	public void setDataEngineExtracts(Boolean dataEngineExtracts) {
		m_dataEngineExtracts = dataEngineExtracts;
	}

	@Override
	@Column(name="repository_data_id")
    public Long getRepositoryDataId() {
		return m_repositoryDataId;
	}
	
	@Override
	public void setRepositoryDataId(Long repositoryDataId) {
		m_repositoryDataId = repositoryDataId;
	}

	@Override
	@Column(name="repository_extract_data_id")
    public Long getRepositoryExtractDataId() {
		return m_repositoryExtractDataId;
	}
	
	@Override
	public void setRepositoryExtractDataId(Long repositoryExtractDataId) {
		m_repositoryExtractDataId = repositoryExtractDataId;
	}
	
	@Column(name="repository_url")
    public String getRepositoryUrl() {
		return m_repositoryUrl;
	}
	
	public void setRepositoryUrl(String repositoryUrl) {
		m_repositoryUrl = repositoryUrl;
	}	

    /**
     * workbook owner
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "owner_id")
    @Override
    public User getOwner() {
    	// With lazy fetch this may be an uninitialized proxy that loads the user on first access,
    	// which needs an open session.
    	return m_owner;
    }
    public void setOwner(User owner) { 
    	m_owner = owner; 
    }

    /**
     * Embedded workbook content, kept encrypted together with its asset key id.
     */
	private String getEmbedded() {
		return m_embedded;
	}
	private void setEmbedded(String embedded) {
		m_embedded = embedded;
	}
    /**
     * Writes the encrypted text and its key id in one call so the two columns always come from the
     * same EncryptedAttribute. A null argument clears both.
     */
    @Override
	public void setEmbeddedAndAssetKey(EncryptedAttribute embedded) {
    	if (embedded == null) {
    		setEmbedded(null);
    		setAssetKeyId(null);
    	} else {
    		setEmbedded(embedded.getEncryptedText());
    		setAssetKeyId(embedded.getAssetKeyId());
    	}
	}
    @Override
    @Transient
    public EncryptedAttribute getEmbeddedAndAssetKey() {
    	return new EncryptedAttribute(getAssetKeyId(), getEmbedded());
    }	
    
    @Column(name="first_published_at")
	public Date getFirstPublishedAt() {
		return m_firstPublishedAt;
	}
	public void setFirstPublishedAt(Date firstPublishedAt) {
		m_firstPublishedAt = firstPublishedAt;
	}
	
    @Column(name="extracts_refreshed_at")
	public Date getExtractsRefreshedAt() {
		return m_extractsRefreshedAt;
	}
	public void setExtractsRefreshedAt(Date extractsRefreshedAt) {
		m_extractsRefreshedAt = extractsRefreshedAt;
	}

	@Column(name="extracts_incremented_at")
	public Date getExtractsIncrementedAt() {
		return m_extractsIncrementedAt;
	}
	/**
	 * The parameter shares the field's name, so the this. prefix is what makes the assignment
	 * reach the field instead of the parameter.
	 */
	public void setExtractsIncrementedAt(Date m_extractsIncrementedAt) {
		this.m_extractsIncrementedAt = m_extractsIncrementedAt;
	}
	
    /**
     * The id is drawn from the workbooks_id_seq sequence through the WorkbookGen generator when
     * the row is persisted.
     */
    @Override
    @Id
    @SequenceGenerator(name = "WorkbookGen", sequenceName = "workbooks_id_seq")
    @GeneratedValue(generator = "WorkbookGen")
    public Integer getId() {
		return m_id;
	}
	public void setId(Integer id) {
		m_id = id;
	}

    @Override
    @Column(name = "size")
	public Long getSize() {
		return m_size;
	}
	public void setSize(Long size) {
		m_size = size;
	}
	
	public void setShareDescription(String shareDescription) {
		m_shareDescription = shareDescription;
	}
	@Column(name = "share_description")
	public String getShareDescription() {
		return m_shareDescription;
	}
	
	public void setShowToolbar(Boolean showToolbar) {
		m_showToolbar = showToolbar;
	}
	@Column(name = "show_toolbar")
	public Boolean getShowToolbar() {
		return m_showToolbar;
	}

	@Column(name = "incrementable_extracts")
	public Boolean getIncrementableExtracts() {
		return m_incrementableExtracts;
	}
	public void setIncrementableExtracts(Boolean incrementableExtracts) {
		m_incrementableExtracts = incrementableExtracts;
	}

	@Column(name = "refreshable_extracts")
	public Boolean getRefreshableExtracts() {
		return m_refreshableExtracts;
	}
	public void setRefreshableExtracts(Boolean refreshableExtracts) {
		m_refreshableExtracts = refreshableExtracts;
	}

	@Column(name = "view_count")
	public Integer getViewCount() {
		return m_viewCount;
	}
	public void setViewCount(Integer viewCount) {
		this.m_viewCount = viewCount;
	}

    /**
     * Transient constant, so no column backs it and every instance reports the same type.
     * getResourceType below works the same way.
     */
    @Override
    @Transient
    public IPermission.AuthorizableType getAuthorizableType() {
    	return IPermission.AuthorizableType.Workbook;
    }
	
	@Column(name="thumb_user")
	public Integer getThumbUserId() {
		return m_thumbUserId;
	}
	public void setThumbUserId(Integer thumbUserId) {
		this.m_thumbUserId = thumbUserId;
	}
	
	/**
	 * Optimistic lock: Hibernate puts this value in the WHERE clause of each update and increments
	 * it. An update from a copy loaded before another write therefore matches no row and fails.
	 * The protected setter limits changes to Hibernate, subclasses and this package.
	 */
	@Version
	@Column(name = "lock_version")
	public Integer getLockVersion() {
		return m_lockVersion;
	}
	protected void setLockVersion(Integer lockVersion) {
		m_lockVersion = lockVersion;
	}

	@Column(name ="primary_content_url")
	public String getPrimaryContentUrl() {
		return m_primaryContentUrl;
	}
	public void setPrimaryContentUrl(String primaryContentUrl) {
		m_primaryContentUrl = primaryContentUrl;
	}

    /**
     * Not persisted by this mapping. The set lives only in memory and stays null until setTagNames
     * is called.
     */
    @Transient
    public Set<String> getTagNames() {
		return m_tagNames;
	}

	public void setTagNames(Set<String> tagNames) {
		m_tagNames = tagNames;
	}

	@Column(name ="checksum")
	public String getChecksum() {
		return m_checksum;
	}

	public void setChecksum(String checksum) {
		m_checksum = checksum;
	}

	/**
	 * Private, so outside code reaches the key id only through the EncryptedAttribute pair, which
	 * keeps it matched to the embedded text.
	 */
	@Column(name = "asset_key_id")
	private Integer getAssetKeyId() {
		return m_assetKeyId;
	}
	private void setAssetKeyId(Integer assetKeyId) {
		m_assetKeyId = assetKeyId;
	}

	@Column(name ="document_version")
	public String getDocumentVersion() {
		return m_documentVersion;
	}
	public void setDocumentVersion(String documentVersion) {
		m_documentVersion = documentVersion;
	}	
	
	@Override
	@Transient
	public IPublishedResource.Type getResourceType() {
		return IPublishedResource.Type.Workbook;
	}	
	
	/**
	 * Returns the UUID's standard 36-character hyphenated text, or null when no luid is set. It is
	 * transient so the luid is not mapped twice.
	 */
	@Transient
	public String getLuid() {
		return getLuidUUID() == null ? null : getLuidUUID().toString();
	}
	
    /**
     * The pg-uuid type stores the value in a PostgreSQL uuid column rather than as text or bytes.
     */
    @org.hibernate.annotations.Type(type="pg-uuid")	
	@Column(name = "luid")
	public UUID getLuidUUID() {
		return m_luid;
	}
	public void setLuidUUID(UUID luid) {
		m_luid = luid;
	}

    public String getDescription() {
		return m_description;
	}
	public void setDescription(String description) {
		this.m_description = description;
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
