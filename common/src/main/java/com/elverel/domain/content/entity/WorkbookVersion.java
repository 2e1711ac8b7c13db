/*
 * Maps one row of the workbook_versions table, recording a numbered snapshot of a workbook with
 * its site, publisher, publish time, size and content key. A version built from a live Workbook
 * copies those values from it at construction, and Hibernate populates loaded rows through the
 * annotated getters and setters. A null content key means the content is treated as deleted.
 */
package com.elverel.domain.content.entity;

import com.elverel.domain.content.IResourceVersion;
import com.elverel.model.workgroup.Workbook;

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
 * Because of the dynamic insert and update settings, only non-null columns are inserted and only
 * changed columns are updated.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "workbook_versions")
public class WorkbookVersion implements Serializable, IResourceVersion {
	Integer m_id;
	Integer m_siteId;
	Workbook m_workbook;
	Integer m_publisherId;
	Integer m_versionNumber;
	Date m_publishedAt;
	Long m_size;
	String m_contentKey;

	public WorkbookVersion() {
	}

	public WorkbookVersion(Workbook wb, int version) {
		// Leaves the content key null, which isContentDeleted reads as deleted content.
		this(wb, version, null);
	}

	/**
	 * Copies the workbook's site id, its owner id as publisher, its update time as publish time,
	 * and its size; wb, its site and its owner must all be non-null.
	 */
	public WorkbookVersion(Workbook wb, int version, String contentKey) {
		m_siteId = wb.getSite().getId();
		m_workbook = wb;
		m_publisherId = wb.getOwner().getId();
		m_versionNumber = version;
		m_publishedAt = wb.getUpdatedAt();
		m_size = wb.getSize();
		m_contentKey = contentKey;
	}

	/**
	 * New ids are drawn from the workbook_versions_id_seq sequence when the row is first saved.
	 */
	@Id
	@SequenceGenerator(name = "WorkbookVersionGen", sequenceName = "workbook_versions_id_seq")
	@GeneratedValue(generator = "WorkbookVersionGen")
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
		return getWorkbook().getId();
	}

	public void setSiteId(int s) {
		m_siteId = Integer.valueOf(s);
	}

	@ManyToOne(optional = false)
	@JoinColumn(name = "workbook_id", nullable = false)
	public Workbook getWorkbook() {
		return m_workbook;
	}

	public void setWorkbook(Workbook workbook) {
		m_workbook = workbook;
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
