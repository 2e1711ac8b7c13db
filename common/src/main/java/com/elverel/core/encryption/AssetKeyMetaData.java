package com.elverel.core.encryption;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.codec.binary.Base64;

/**
 * An asset key: the symmetric key that stored credentials (keychains, embedded passwords) are
 * encrypted with, a row of asset_key_meta_data. Its id goes with every value encrypted with it
 * (asset_key_id), so older values stay readable after a newer key becomes the current one. The key
 * itself is kept Base64 encoded. Rows come from the server's configuration; the server does not
 * create them.
 */
@Entity
@Table(name = "asset_key_meta_data")
public class AssetKeyMetaData implements Serializable {

    private Integer m_id;
    private String m_algorithm;
    private String m_keyData;

    /**
     * Used by JPA to create rows that it then fills through the setters.
     */
    protected AssetKeyMetaData() {
    }

    public AssetKeyMetaData(Integer id, String algorithm, String keyData) {
        m_id = id;
        m_algorithm = algorithm;
        m_keyData = keyData;
    }

    @Id
    public Integer getId() {
        return m_id;
    }

    protected void setId(Integer id) {
        m_id = id;
    }

    /**
     * @return the key's algorithm, for example "AES"
     */
    @Column(name = "algorithm")
    public String getAlgorithm() {
        return m_algorithm;
    }

    protected void setAlgorithm(String algorithm) {
        m_algorithm = algorithm;
    }

    /**
     * The Base64 text is mapped but not public, and callers use getKeyBytes instead.
     */
    @Column(name = "key_data")
    protected String getKeyData() {
        return m_keyData;
    }

    protected void setKeyData(String keyData) {
        m_keyData = keyData;
    }

    @Transient
    public byte[] getKeyBytes() {
        return Base64.decodeBase64(m_keyData);
    }
}
