/*
 * Maps one row of managed_keychains: an encrypted keychain text plus its asset key id, owned by a
 * Site. As in KeychainEntry, the text and key id are private columns reached as one pair, but here
 * a null pair is allowed and clears both.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.user.auth.EncryptedAttribute;

import java.io.Serializable;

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

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "managed_keychains")

public class ManagedKeychain extends BaseEntity implements Serializable {
  protected Integer m_id;
  protected String m_keychain;
  protected Integer m_assetKeyId;
  protected Site m_site;

  @Id
  @SequenceGenerator(name = "ManagedKeychainGen", sequenceName = "managed_keychains_id_seq")
  @GeneratedValue(generator = "ManagedKeychainGen")
  @Override
  public Integer getId() {
    return m_id;
  }

  public void setId(Integer id) {
    m_id = id;
  }

  @Column(name = "keychain")
  private String getKeychain() {
    return m_keychain;
  }

  private void setKeychain(String keychain) {
    m_keychain = keychain;
  }

  /**
   * Unlike KeychainEntry, null is accepted here: it nulls both the text and the key id together,
   * so neither column is left set without the other.
   */
  public void setKeychainAndAssetKey(EncryptedAttribute keychain) {
    if (keychain == null) {
      m_keychain = null;
      m_assetKeyId = null;
    } else {
      setKeychain(keychain.getEncryptedText());
      setAssetKeyId(keychain.getAssetKeyId());
    }
  }

  @Transient
  public EncryptedAttribute getKeychainAndAssetKey() {
    // Always returns a new object, even after clearing, so callers get an EncryptedAttribute
    // holding two nulls rather than null itself.
    return new EncryptedAttribute(getAssetKeyId(), getKeychain());
  }

  @Column(name = "asset_key_id")
  private Integer getAssetKeyId() {
    return m_assetKeyId;
  }

  private void setAssetKeyId(Integer assetKeyId) {
    m_assetKeyId = assetKeyId;
  }

  /**
   * Eager many-to-one join on site_id; overrides the site accessor from BaseEntity.
   */
  @Override
  @ManyToOne
  @JoinColumn(name = "site_id")
  public Site getSite() {
    return m_site;
  }

  public void setSite(Site site) {
    m_site = site;
  }
}
