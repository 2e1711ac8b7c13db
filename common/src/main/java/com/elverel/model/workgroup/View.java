/*
 * Maps one row of the views table to a persistent entity with property-access mappings declared on
 * the getters, and also builds non-persistable placeholder views for hidden sheets. A view belongs
 * to a required workbook and may have an owner, a site, customized views and shared views. The
 * workbook and site foreign keys are also exposed as read-only integer columns, so they are
 * written only through their associations. Entity lifecycle callbacks check a transient flag
 * before any insert or update, which stops a placeholder from being saved. Authorization reads the
 * type constant and reaches the project through the workbook.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.authorization.IPermission;

import java.io.Serializable;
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
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Dynamic insert and update make Hibernate build SQL at runtime, leaving out null columns on
 * insert and unchanged columns on update.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "views")
public class View extends BaseEntity implements Serializable, IAuthorizable
{
    protected String    m_name;         // internal name of view
    protected String    m_repositoryUrl;
    protected State     m_state;        // Active or disabled
    protected String    m_title;        // Title (stored display name)
    protected String    m_sheetId;
    protected Workbook  m_workbook;
    protected Integer   m_index;
    protected Integer   m_workbookId;
    protected Integer   m_siteId;
    protected User      m_owner;
    protected Site      m_site;
    protected Long      m_repositoryDataId;         // Id of the corresponding row in the repository_data table
    protected Date      m_firstPublishedAt;
    protected String    m_revision;
    protected Integer   m_id;
    protected Date      m_forCacheUpdatedAt;
    protected String    m_fields;
    protected String    m_caption;
    protected String    m_sheetType;
    protected List<CustomizedView> m_customizedViews;
    protected List<SharedView> m_sharedViews;
    protected Set<String> m_tagNames;
    protected UUID      m_luid;

    /**
     * Stored by constant name because of EnumType.STRING on getState, so renaming a constant
     * changes the text written to and expected from the state column.
     */
    public enum State {
        active, disabled
    }

    /**
     * Cleared in createHiddenSheetView; persisting or updating such an instance throws.
     */
    @Transient protected boolean m_isPersistable = true;

    /**
     * Creates a non-persistable placeholder View for a hidden sheet, copying its values
     * from the given dashboard view. The result has the given name and an id and index of -1.
     */
    public static View createHiddenSheetView(View dashboardView, String hiddenSheetName)
    {
        // Title, caption, fields, sheet type, sheet id, luid, customized views, shared views and
        // tag names are not copied and stay null.
        View fakeView = new View();

        fakeView.setCreatedAt(dashboardView.getCreatedAt());
        fakeView.setFirstPublishedAt(dashboardView.getFirstPublishedAt());
        fakeView.setForCacheUpdatedAt(dashboardView.getForCacheUpdatedAt());
        fakeView.setOwner(dashboardView.getOwner());
        fakeView.setRepositoryDataId(dashboardView.getRepositoryDataId());
        fakeView.setRepositoryUrl(dashboardView.getRepositoryUrl());
        fakeView.setRevision(dashboardView.getRevision());
        fakeView.setSite(dashboardView.getSite());
        fakeView.setState(dashboardView.getState());
        fakeView.setUpdatedAt(dashboardView.getUpdatedAt());
        fakeView.setWorkbook(dashboardView.getWorkbook());
        // Set directly rather than through a setter, because there is none; prePersist and
        // preUpdate read this flag and throw for the placeholder.
        fakeView.m_isPersistable = false;

        fakeView.setName(hiddenSheetName);
        // The id -1 comes from a literal, not from views_id_seq.
        fakeView.setId(-1);
        fakeView.setIndex(-1);

        return fakeView;
    }

    public View()
    {
        // do nothing
    }

    /**
     * The sheetName argument is stored as the sheet id; the workbook id and site id columns are
     * not set here and are filled only when the entity is loaded.
     */
    public View(final String name, final Workbook workbook, final String sheetName, final Integer index,
            final User owner, final Site site)
    {
        m_name = name;
        m_workbook = workbook;
        m_sheetId = sheetName;
        m_index = index;
        m_owner = owner;
        m_site = site;
    }

    /**
     * Leaves the workbook null, so an instance built this way cannot be saved as is (workbook_id
     * is non-null) and getProject would throw.
     */
    public View(final String name, final String repositoryUrl, final String sheetId, final Integer id, final Site site)
    {
        m_name = name;
        m_repositoryUrl = repositoryUrl;
        m_sheetId = sheetId;
        m_id = id;
        m_site = site;
    }

    public View(final String name, final String repositoryUrl, final String sheetId, final Workbook workbook, final Site site)
    {
        m_name = name;
        m_repositoryUrl = repositoryUrl;
        m_sheetId = sheetId;
        m_workbook = workbook;
        m_site = site;
    }

    public View(final Integer id)
    {
        m_id = id;
    }

    @Override
    @Column(name = "name")
    public String getName()
    {
        return m_name;
    }

    public void setName(final String name)
    {
        m_name = name;
    }

    @Column(name = "repository_url")
    public String getRepositoryUrl()
    {
        return m_repositoryUrl;
    }

    public void setRepositoryUrl(final String repositoryUrl)
    {
        m_repositoryUrl = repositoryUrl;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "state")
    public State getState()
    {
        return m_state;
    }

    public void setState(final State state)
    {
        m_state = state;
    }

    @Column(name = "title")
    public String getTitle()
    {
        return m_title;
    }

    public void setTitle(final String title)
    {
        m_title = title;
    }

    @Column(name = "caption")
    public String getCaption()
    {
        return m_caption;
    }

    public void setCaption(final String caption)
    {
        m_caption = caption;
    }

    @Column(name = "fields")
    public String getFields()
    {
        return m_fields;
    }

    public void setFields(final String fields)
    {
        m_fields = fields;
    }

    @Column(name = "sheettype")
    public String getSheetType()
    {
        return m_sheetType;
    }

    public void setSheetType(final String sheetType)
    {
        m_sheetType = sheetType;
    }

    /**
     * Required association and the only writer of workbook_id; getWorkbookId maps the same column
     * read-only, as JPA needs when one column is mapped twice.
     */
    @ManyToOne(optional = false)
    @JoinColumn(name = "workbook_id", nullable = false)
    public Workbook getWorkbook()
    {
        return m_workbook;
    }

    public void setWorkbook(final Workbook workbook)
    {
        m_workbook = workbook;
    }

    @Column(name = "index")
    public Integer getIndex()
    {
        return m_index;
    }

    public void setIndex(final Integer index)
    {
        m_index = index;
    }

    /**
     * Read-only copy of the foreign key: calling setWorkbookId changes only the in-memory value,
     * never the stored workbook reference.
     */
    @Column(name = "workbook_id", insertable = false, updatable = false)
    public Integer getWorkbookId()
    {
        return m_workbookId;
    }

    public void setWorkbookId(final Integer workbookId)
    {
        m_workbookId = workbookId;
    }

    /**
     * Lazy, so the owner may be a proxy that needs an open session when first used.
     */
    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "owner_id")
    public User getOwner()
    {
        return m_owner;
    }

    public void setOwner(final User owner)
    {
        m_owner = owner;
    }

    @Column(name = "sheet_id")
    public String getSheetId()
    {
        return m_sheetId;
    }

    public void setSheetId(final String sheetId)
    {
        m_sheetId = sheetId;
    }

    @Override
    @Column(name = "repository_data_id")
    public Long getRepositoryDataId()
    {
        return m_repositoryDataId;
    }

    @Override
    public void setRepositoryDataId(final Long repositoryDataId)
    {
        m_repositoryDataId = repositoryDataId;
    }

    /**
     * Same duplicate-column arrangement as getWorkbookId: site_id is written through getSite, and
     * setSiteId does not change what is stored.
     */
    @Column(name = "site_id", insertable = false, updatable = false)
    public Integer getSiteId()
    {
        return m_siteId;
    }

    public void setSiteId(final Integer siteId)
    {
        m_siteId = siteId;
    }

    @Override
    @ManyToOne
    @JoinColumn(name = "site_id")
    public Site getSite()
    {
        return m_site;
    }

    public void setSite(final Site site)
    {
        m_site = site;
    }

    @Column(name = "first_published_at")
    public Date getFirstPublishedAt()
    {
        return m_firstPublishedAt;
    }

    public void setFirstPublishedAt(final Date firstPublishedAt)
    {
        m_firstPublishedAt = firstPublishedAt;
    }

    public void setRevision(final String revision)
    {
        m_revision = revision;
    }

    @Override
    @Column(name = "revision")
    public String getRevision()
    {
        return m_revision;
    }

    /**
     * The id is taken from views_id_seq when the entity is first persisted, so a new View has a
     * null id until then.
     */
    @Override
    @Id
    @SequenceGenerator(name="ViewGen", sequenceName="views_id_seq")
    @GeneratedValue(generator="ViewGen")
    public Integer getId()
    {
        return m_id;
    }

    public void setId(final Integer viewId)
    {
        m_id = viewId;
    }

    @Column(name = "for_cache_updated_at")
    public Date getForCacheUpdatedAt()
    {
        return m_forCacheUpdatedAt;
    }

    public void setForCacheUpdatedAt(final Date forCacheUpdatedAt)
    {
        m_forCacheUpdatedAt = forCacheUpdatedAt;
    }

    /**
     * Inverse side of the relation, owned by the view property of CustomizedView; adding to this
     * list alone does not write any foreign key.
     */
    @OneToMany(targetEntity = CustomizedView.class, mappedBy = "view")
    public List<CustomizedView> getCustomizedViews()
    {
        return m_customizedViews;
    }

    public void setCustomizedViews(final List<CustomizedView> customizedViews)
    {
        m_customizedViews = customizedViews;
    }

    /**
     * Inverse side owned by SharedView.baseView; as with customized views, the owning side must be
     * set for a change to be stored.
     */
    @OneToMany(targetEntity = SharedView.class, mappedBy = "baseView")
    public List<SharedView> getSharedViews()
    {
        return m_sharedViews;
    }

    public void setSharedViews(final List<SharedView> sharedViews)
    {
        m_sharedViews = sharedViews;
    }

    /**
     * Called only from the lifecycle callbacks below, so the check happens when the persistence
     * context flushes or persists, not when a setter is called.
     */
    protected void assertPersistable()
    {
        if (!m_isPersistable)
        {
            throw new IllegalStateException("This instance of View is not persistable");
        }
    }

    @PreUpdate
    protected void preUpdate()
    {
        assertPersistable();
    }

    @PrePersist
    protected void prePersist()
    {
        assertPersistable();
    }

    @Override
    @Transient
    public IPermission.AuthorizableType getAuthorizableType()
    {
        return IPermission.AuthorizableType.View;
    }

    /**
     * Transient, so tag names are neither loaded nor saved by this mapping and stay null unless a
     * caller sets them.
     */
    @Transient
    public Set<String> getTagNames()
    {
        return m_tagNames;
    }

    public void setTagNames(final Set<String> tagNames)
    {
        m_tagNames = tagNames;
    }

    /**
     * Returns the luid as a string.
     */
    @Transient
    public String getLuid()
    {
        // Returns null when no luid is set; otherwise the standard hyphenated UUID text.
        return getLuidUUID() == null ? null : getLuidUUID().toString();
    }

    /**
     * Sets the luid from its string form.
     */
    @Transient
    public void setLuid(final String luid)
    {
        // UUID.fromString throws NullPointerException for null and IllegalArgumentException for
        // text that is not a UUID, so this setter cannot clear the luid.
        setLuidUUID(UUID.fromString(luid));
    }

    /**
     * The luid column is mapped through this private getter with Hibernate's pg-uuid type, while
     * the public string accessors are transient.
     */
    @org.hibernate.annotations.Type(type = "pg-uuid")
    @Column(name = "luid")
    private UUID getLuidUUID()
    {
        return m_luid;
    }

    private void setLuidUUID(final UUID luid)
    {
        m_luid = luid;
    }

    @Override
    @Transient
    public Project getProject()
    {
        // Dereferences the workbook without a check, so it works for placeholders (which copy the
        // workbook) but throws when the workbook is null.
        return m_workbook.getProject();
    }
}
