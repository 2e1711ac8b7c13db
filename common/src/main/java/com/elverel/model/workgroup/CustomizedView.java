/*
 * Entity in customized_views for a saved, named variant of a View, with links to a base view and a
 * separate start view, its creator and site, a repository URL, data ids for content and thumbnail,
 * a size and a shared flag. Ids come from customized_views_id_seq. The users who have this variant
 * as their default are mapped from the UserDefaultCustomizedView side, and getSharedUsers exposes
 * that same collection under another name without adding a column. Several accessors override
 * BaseEntity, so code working on BaseEntity reads these values through them.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@org.hibernate.annotations.DynamicInsert(true)
@org.hibernate.annotations.DynamicUpdate(true)
@Table(name="customized_views")
public class CustomizedView extends BaseEntity implements Serializable {
    protected Integer m_id;
    /**
     * m_view and m_startView map to view_id and start_view_id independently, so they can name
     * different View rows.
     */
    protected View m_view;
    protected View m_startView;
    protected String m_repositoryUrl;
    protected String m_name;
    protected String m_description;
    protected String m_urlId;
    protected User m_creator;
    protected Integer m_size;
    protected Site m_site;
    protected Long m_repositoryDataId;
    protected Long m_repositoryThumbnailDataId;
    /**
     * Starts as FALSE so a new instance is unshared; if set to null, DynamicInsert would drop the
     * column from the insert.
     */
    protected Boolean m_shared = Boolean.FALSE;
    protected Collection<UserDefaultCustomizedView> m_defaultForUsers;
    
    @Override
    @SequenceGenerator(
            name = "customizedViewGen",
            sequenceName = "customized_views_id_seq")
    @Id
    @GeneratedValue(generator="customizedViewGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        this.m_id = id;
    }

    @ManyToOne
    @JoinColumn(name="view_id")
	public View getView() {
		return m_view;
	}
	
	public void setView(View view) {
		this.m_view = view;
	}
	
	@Column(name="repository_url")
	public String getRepositoryUrl() {
		return m_repositoryUrl;
	}
	
	public void setRepositoryUrl(String repositoryUrl) {
		this.m_repositoryUrl = repositoryUrl;
	}
	
	@Override
	@Column(name="name")
	public String getName() {
		return m_name;
	}
	
	public void setName(String name) {
		this.m_name = name;
	}
	
	@Column(name="description")
	public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        this.m_description = description;
    }
	
	@ManyToOne
	@JoinColumn(name="creator_id")
	public User getCreator() {
		return m_creator;
	}
	
	public void setCreator(User creator) {
	    this.m_creator = creator;
	}
	
	@Column(name="size")
	public Integer getSize() {
		return m_size;
	}
	
	public void setSize(Integer size) {
		this.m_size = size;
	}
	   
   @Override
   @Column(name="repository_data_id")
    public Long getRepositoryDataId() {
        return m_repositoryDataId;
    }
    
    @Override
    public void setRepositoryDataId(Long repositoryDataId) {
        this.m_repositoryDataId = repositoryDataId;
    }
    
    @Column(name="repository_thumbnail_data_id")
    public Long getRepositoryThumbnailDataId() {
        return m_repositoryThumbnailDataId;
    }
    
    public void setRepositoryThumbnailDataId(Long repositoryThumbnailDataId) {
        this.m_repositoryThumbnailDataId = repositoryThumbnailDataId;
    }
    
    @Override
    @ManyToOne
    @JoinColumn(name="site_id")
    public Site getSite() {
        return m_site;
    }
    
    public void setSite(Site site) {
        m_site = site;
    }

    @Column(name="url_id")
    public String getUrlId() {
        return m_urlId;
    }

    public void setUrlId(String urlNamespace) {
        this.m_urlId = urlNamespace;
    }

    /**
     * The property is called shared but lives in the public column; JPQL must use shared, native
     * SQL must use public.
     */
    @Column(name="public")
    public Boolean getShared() {
        return m_shared;
    }

    public void setShared(Boolean shared) {
        this.m_shared = shared;
    }

    @ManyToOne
    @JoinColumn(name="start_view_id")
    public View getStartView() {
        return m_startView;
    }

    public void setStartView(View view) {
        this.m_startView = view;
    }

    /**
     * The users for whom this customization is the default view.
     */
    @OneToMany(mappedBy = "customizedView")
    public Collection<UserDefaultCustomizedView> getDefaultForUsers() {
        return m_defaultForUsers;
    }

    public void setDefaultForUsers(Collection<UserDefaultCustomizedView> defaultForUsers) {
        this.m_defaultForUsers = defaultForUsers;
    }

    /**
     * The users this customization is linked to; the same collection as getDefaultForUsers.
     */
    @Transient
    public Collection<UserDefaultCustomizedView> getSharedUsers() {
        return getDefaultForUsers();
    }
}
