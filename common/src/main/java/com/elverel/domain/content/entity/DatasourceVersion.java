/*
 * Maps one row of the datasource_versions table: a numbered snapshot of a datasource with its
 * site, publisher, publish time, size and content key. The three-argument constructor fills these
 * values from a live Datasource, while Hibernate fills them on load through the annotated getters
 * and their setters. A null content key marks the version's content as deleted. The content id is
 * read through the linked datasource rather than stored.
 */
package com.elverel.domain.content.entity;

import com.elverel.domain.content.IResourceVersion;
import com.elverel.model.workgroup.Datasource;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Dynamic insert and update make Hibernate write only non-null columns on insert and only changed
 * columns on update.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "datasource_versions")
public class DatasourceVersion implements Serializable, IResourceVersion {
	Integer m_id;
	Integer m_siteId;
	Datasource m_datasource;
	Integer m_publisherId;
	Integer m_versionNumber;
	Date m_publishedAt;
	Long m_size;
	String m_contentKey;

	public DatasourceVersion() {
	}

	public DatasourceVersion(Datasource datasource, int version) {
		// Starts with no content key, so isContentDeleted reports true until setContentKey is
		// called.
		this(datasource, version, null);
	}

	/**
	 * The publisher is the datasource's current owner and the publish time is its last update
	 * time, so the datasource's site and owner must both be non-null here.
	 */
	public DatasourceVersion(Datasource datasource, int version,
			String contentKey) {
		m_siteId = datasource.getSite().getId();
		m_datasource = datasource;
		m_publisherId = datasource.getOwner().getId();
		m_versionNumber = version;
		m_publishedAt = datasource.getUpdatedAt();
		m_size = datasource.getSize();
		m_contentKey = contentKey;
	}

	/**
	 * New ids are drawn from the datasource_versions_id_seq sequence when the row is first saved.
	 */
	@Id
	@SequenceGenerator(name = "DatasourceVersionGen", sequenceName = "datasource_versions_id_seq")
	@GeneratedValue(generator = "DatasourceVersionGen")
	public Integer getId() {
		return m_id;
	}

	public void setId(Integer id) {
		m_id = id;
	}

	@Column(name = "site_id")
	public Integer getSiteId() {
		return m_siteId;
	}

	@Transient
	public Integer getContentId() {
		return getDatasource().getId();
	}

	public void setSiteId(int s) {
		m_siteId = Integer.valueOf(s);
	}

	@ManyToOne(optional = false)
	@JoinColumn(name = "datasource_id", nullable = false)
	public Datasource getDatasource() {
		return m_datasource;
	}

	public void setDatasource(Datasource datasource) {
		m_datasource = datasource;
	}

	@Column(name = "publisher_id")
	public Integer getPublisherId() {
		return m_publisherId;
	}

	public void setPublisherId(Integer publisherId) {
		m_publisherId = publisherId;
	}

	@Column(name = "version_number")
	public Integer getVersionNumber() {
		return m_versionNumber;
	}

	public void setVersionNumber(Integer versionNumber) {
		m_versionNumber = versionNumber;
	}

	@Column(name = "published_at")
	public Date getPublishedAt() {
		return m_publishedAt;
	}

	public void setPublishedAt(Date m_publishedAt) {
		this.m_publishedAt = m_publishedAt;
	}

	@Column(name = "size")
	public Long getSize() {
		return m_size;
	}

	public void setSize(Long size) {
		m_size = size;
	}

	@Override
	@Column(name = "content_key")
	public String getContentKey() {
		return m_contentKey;
	}

	@Transient
	public boolean isContentDeleted() {
		if (m_contentKey == null) {
			return true;
		}
		return false;
	}

	public void setContentKey(String contentKey) {
		m_contentKey = contentKey;
	}
}
