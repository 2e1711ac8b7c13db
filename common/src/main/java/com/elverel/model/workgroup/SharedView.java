/*
 * Maps a row of shared_views: a shared copy of a base View, tied to its creator, its site, an
 * optional big text and the view statistics that point back at it. Beyond field access, its one
 * piece of logic decides whether the static image must be regenerated, comparing this row's update
 * time, inherited from BaseEntity, with the base view's. Getters carry the mapping, and dynamic
 * insert and update restrict SQL to non-null and changed columns.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "shared_views")
public class SharedView extends BaseEntity implements Serializable {

    protected String m_guid;
    protected Integer m_parentId;
    /**
     * Lazy, so the base view is fetched through a proxy on first access, which needs an open
     * Hibernate session.
     */
    protected View m_baseView;
    protected User m_creator;
    /**
     * Only PERSIST cascades: saving a new SharedView also saves a new BigText set here, but merges
     * and deletes are not passed on to it.
     */
    protected BigText m_bigText;
    protected Integer m_id;
    protected Site m_site;
    protected String m_primaryContentUrl;
    protected boolean m_imageGenerated;
    protected Date m_staticImageUpdatedAt;
    /**
     * Owned by ViewsStat through its sharedView property, so adding or removing items in this list
     * writes no foreign key; the change must be made on each ViewsStat.
     */
    protected List<ViewsStat> m_viewsStats;
    protected String m_shareMethod;

    public SharedView() {
    }
    /**
     * Sets only the id, leaving every other field null or false.
     */
    public SharedView(Integer id) {
        this.m_id = id;
    }

    @Override
    @Id @SequenceGenerator(name = "sharedViewGen", sequenceName = "shared_views_id_seq")
    @GeneratedValue(generator="sharedViewGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        this.m_id = id;
    }

    public String getGuid() {
        return m_guid;
    }

    public void setGuid(String guid) {
        this.m_guid = guid;
    }

    @Column(name = "parent_id")
    public Integer getParentId() {
        return m_parentId;
    }

    public void setParentId(Integer parentId) {
        this.m_parentId = parentId;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "base_view_id")
    public View getBaseView() {
        return m_baseView;
    }

    public void setBaseView(View baseView) {
        this.m_baseView = baseView;
    }

    @OneToOne
    @JoinColumn(name = "creator_id")
    public User getCreator() {
        return m_creator;
    }

    public void setCreator(User creator) {
        this.m_creator = creator;
    }

    @OneToOne(cascade={ CascadeType.PERSIST })
    @JoinColumn(name = "big_text_id")
    public BigText getBigText() {
        return m_bigText;
    }

    public void setBigText(BigText bigText) {
        this.m_bigText = bigText;
    }

    @Override
    @ManyToOne
    @JoinColumn(name = "site_id")
    public Site getSite() {
        return m_site;
    }

    public void setSite(Site site) {
        this.m_site = site;
    }

    @Column(name = "primary_content_url")
    public String getPrimaryContentUrl() {
        return m_primaryContentUrl;
    }

    public void setPrimaryContentUrl(String primaryContentUrl) {
        this.m_primaryContentUrl = primaryContentUrl;
    }

    @Column(name = "static_image_updated_at")
    public Date getStaticImageUpdatedAt() {
        return m_staticImageUpdatedAt;
    }

    public void setStaticImageUpdatedAt(Date sharedViewImageUpdatedTime) {
        this.m_staticImageUpdatedAt = sharedViewImageUpdatedTime;
    }

    @OneToMany(targetEntity = ViewsStat.class, mappedBy = "sharedView")
    public List<ViewsStat> getViewsStats() {
        return m_viewsStats;
    }

    public void setViewsStats(List<ViewsStat> statistics) {
        this.m_viewsStats = statistics;
    }

    @Column(name = "image_generated")
    public boolean getImageGenerated() {
        return m_imageGenerated;
    }

    public void setImageGenerated(boolean imageGenerated) {
        this.m_imageGenerated = imageGenerated;
    }

    /**
     * Whether we should generate a new static image for this particular instance of SharedView
     *
     * @param view the view that the {@link SharedView} is based on
     * @return true if we should generate a new static image, false otherwise
     */
    public boolean shouldUpdateSharedViewStaticImage(View view) {
        // Regenerate when no image exists yet, or when this row's updatedAt is strictly earlier
        // than the view's: 1000 ms against 2000 ms gives true, and equal times give false. The
        // check short-circuits, so the view and both timestamps are read only once an image
        // exists, and then all of them must be non-null.
        if (!getImageGenerated() ||
                getUpdatedAt().getTime() < view.getUpdatedAt().getTime()) {
            return true;
        }

        return  false;
    }

    @Column(name = "share_method")
    public String getShareMethod() {
        return m_shareMethod;
    }

    public void setShareMethod(String shareMethod) {
        this.m_shareMethod = shareMethod;
    }
}
