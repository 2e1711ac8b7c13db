/*
 * Maps one row of the views_stats table, which records a view count for a user and a view or
 * shared view on a site at a given time. Ids come from a database sequence, and the user, view and
 * shared view associations are lazy. Dynamic insert and update leave out null or unchanged
 * columns, so database defaults apply to any field left null.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "views_stats")
public class ViewsStat implements Serializable
{
    protected Integer m_id;
    protected User m_user;
    protected View m_view;
    protected Integer m_nViews;
    protected java.util.Date m_time;
    protected SharedView m_sharedView;
    protected Site m_site;

    public ViewsStat()
    {
        // do nothing
    }

    /**
     * Every association may be null here; the mapping marks none of them as required, so a row can
     * name a view, a shared view, both or neither.
     */
    public ViewsStat(final User user, final View view, final SharedView sharedView, final Site site, final Integer nViews, final Date time)
    {
        m_user = user;
        m_view = view;
        m_sharedView = sharedView;
        m_site = site;
        m_nViews = nViews;
        m_time = time;
    }

    @Id
    @SequenceGenerator(name="viewsStatsIdGen", sequenceName="views_stats_id_seq")                                    
    @GeneratedValue(generator="viewsStatsIdGen")  
    public Integer getId()
    {
        return m_id;
    }

    public void setId(final Integer id)
    {
        m_id = id;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_id")
    public User getUser()
    {
        return m_user;
    }

    public void setUser(final User user)
    {
        m_user = user;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "view_id")
    public View getView()
    {
        return m_view;
    }

    public void setView(final View view)
    {
        m_view = view;
    }

    /**
     * The count is an Integer, so a null count is omitted from the insert rather than written as
     * zero.
     */
    @Column(name = "nviews")
    public Integer getNViews()
    {
        return m_nViews;
    }

    public void setNViews(final Integer nViews)
    {
        m_nViews = nViews;
    }

    @Column(name = "time")
    public java.util.Date getTime()
    {
        return m_time;
    }

    public void setTime(final java.util.Date time)
    {
        m_time = time;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "shared_view_id")
    public SharedView getSharedView()
    {
        return m_sharedView;
    }

    public void setSharedView(final SharedView sharedView)
    {
        m_sharedView = sharedView;
    }

    /**
     * No fetch type is given, so JPA's default for many-to-one applies and the site is loaded
     * eagerly with the stat.
     */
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
}
