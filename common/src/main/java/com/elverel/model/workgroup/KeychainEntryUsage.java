/*
 * Maps one row of keychain_entry_usage, linking a KeychainEntry to the published workbook or data
 * source that uses it. generate is the intended way to build a row: it fills exactly one of the
 * two resource id columns, based on the resource's type.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Table(name = "keychain_entry_usage")
@Entity
@DynamicInsert
@DynamicUpdate
public class KeychainEntryUsage implements Serializable {

  private Integer m_id;
  /**
   * Eager many-to-one (the JPA default), so loading a usage also loads its keychain entry.
   */
  private KeychainEntry m_keychainEntry;
  private Integer m_workbookId;
  private Integer m_datasourceId;

  @Id
  @SequenceGenerator(name = "keychainUsageGen", sequenceName = "keychain_entry_usage_id_seq")
  @GeneratedValue(generator = "keychainUsageGen")
  public Integer getId() {
    return m_id;
  }

  public void setId(Integer id) {
    m_id = id;
  }

  @ManyToOne
  @JoinColumn(name = "keychain_entry_id")
  public KeychainEntry getKeychainEntry() {
    return m_keychainEntry;
  }

  public void setKeychainEntry(KeychainEntry keychainEntry) {
    this.m_keychainEntry = keychainEntry;
  }

  @Column(name = "workbook_id")
  public Integer getWorkbookId() {
    return m_workbookId;
  }

  public void setWorkbookId(Integer workbookId) {
    m_workbookId = workbookId;
  }

  @Column(name = "datasource_id")
  public Integer getDatasourceId() {
    return m_datasourceId;
  }

  public void setDatasourceId(Integer datasourceId) {
    m_datasourceId = datasourceId;
  }

  /**
   * Only Datasource and Workbook are accepted; the other id column stays null. For example, a
   * workbook with id 42 yields workbookId 42 and datasourceId null. A null resource fails with a
   * NullPointerException when getResourceType is called.
   */
  public static KeychainEntryUsage generate(KeychainEntry entry, IPublishedResource resource) {
    final KeychainEntryUsage usage = new KeychainEntryUsage();
    usage.setKeychainEntry(entry);
    switch (resource.getResourceType()) {
      case Datasource:
        usage.setDatasourceId(resource.getId());
        break;
      case Workbook:
        usage.setWorkbookId(resource.getId());
        break;
      // Any other resource type throws before the usage escapes, and the message names the
      // rejected type.
      default:
        throw new IllegalArgumentException(
            new StringBuilder("Unexpected resource type: ").append(resource.getResourceType())
                .toString());
    }
    return usage;
  }

}
