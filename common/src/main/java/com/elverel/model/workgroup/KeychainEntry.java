/*
 * Maps one row of keychain_entries: a per-user entry holding a database class, a username and an
 * encrypted XML payload with the id of the asset key tied to it. The payload text and its key id
 * are stored as two separate columns, but callers can reach them only together, through
 * setEntryXmlAndAssetKey and getEntryXmlAndAssetKey. The private accessors exist for the
 * persistence provider, which reads the mapping annotations placed on the getters.
 */
package com.elverel.model.workgroup;

import com.google.common.base.Preconditions;
import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.user.auth.EncryptedAttribute;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Table(name = "keychain_entries")
@Entity
@DynamicInsert
@DynamicUpdate
public class KeychainEntry extends BaseEntity implements Serializable {

  private Integer m_id;
  private String m_entryDbClass;
  private String m_entryUsername;
  /**
   * Holds encrypted text and is only ever set together with m_assetKeyId, so the two columns stay
   * a matching pair.
   */
  private String m_entryXml;
  private Integer m_assetKeyId;
  private User m_user;


  @Id
  @SequenceGenerator(name = "keychainEntryGen", sequenceName = "keychain_entries_id_seq")
  @GeneratedValue(generator = "keychainEntryGen")
  @Override
  public Integer getId() {
    return m_id;
  }

  public void setId(Integer id) {
    m_id = id;
  }

  @Column(name = "entry_db_class")
  public String getEntryDbClass() {
    return m_entryDbClass;
  }

  public void setEntryDbClass(String entryDbClass) {
    m_entryDbClass = entryDbClass;
  }

  @Column(name = "entry_username")
  public String getEntryUsername() {
    return m_entryUsername;
  }

  public void setEntryUsername(String entryUsername) {
    m_entryUsername = entryUsername;
  }

  /**
   * Private so no caller can replace the text without its key id; the persistence layer still
   * reads and writes it through this mapped getter.
   */
  @Column(name = "entry_xml")
  private String getEntryXml() {
    return m_entryXml;
  }

  private void setEntryXml(String entryXml) {
    m_entryXml = entryXml;
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "user_id")
  public User getUser() {
    return m_user;
  }

  public void setUser(User user) {
    m_user = user;
  }

  /**
   * A null argument fails fast with a NullPointerException from checkNotNull, before either field
   * changes, so a half-written pair cannot occur.
   */
  public void setEntryXmlAndAssetKey(EncryptedAttribute entryXmlAndAssetKey) {
    Preconditions.checkNotNull(entryXmlAndAssetKey, "The encrypted credential cannot be null.");
    setEntryXml(entryXmlAndAssetKey.getEncryptedText());
    setAssetKeyId(entryXmlAndAssetKey.getAssetKeyId());
  }

  @Transient
  public EncryptedAttribute getEntryXmlAndAssetKey() {
    // Builds a new EncryptedAttribute from the two fields on each call; @Transient keeps this
    // derived pair out of the mapping. Note the argument order: key id first, then text.
    return new EncryptedAttribute(m_assetKeyId, m_entryXml);
  }

  @Column(name = "asset_key_id")
  private Integer getAssetKeyId() {
    return m_assetKeyId;
  }

  private void setAssetKeyId(Integer assetKeyId) {
    m_assetKeyId = assetKeyId;
  }
}
