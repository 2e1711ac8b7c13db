package com.elverel.model.workgroup;

import com.elverel.domain.user.auth.EncryptedAttribute;

import java.util.Date;

/**
 * The {@code IPublishedResource} interfaces represents all resources
 * that can be published.
 *
 */
public interface IPublishedResource {
    /**
     * This enum represents the resource types of objects that can be published.
     *
     */
    public static enum Type {
        /**
         * Each constant supplies its own getFileType. Because the method is abstract, any new
         * constant fails to compile until it overrides it.
         */
        Datasource {
            @Override
            public String getFileType() {
                // The value is the extension without a leading dot. Callers add the "."
                // themselves, for example name + "." + "tds".
                return "tds";
            }
        },
        /**
         * Workbook maps to "twb" in the same way, also without a dot.
         */
        Workbook {
            @Override
            public String getFileType() {
                return "twb";
            }
        };

        /**
         * Gets the file type.
         *
         * @return the file type
         */
        public abstract String getFileType();
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public Integer getId();

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName();

    /**
     * Gets the owner.
     *
     * @return the owner
     */
    public User getOwner();

    /**
     * Gets the site.
     *
     * @return the site
     */
    public Site getSite();

    /**
     * Gets the attribute containing both the resource's embedding key and its asset key
     *
     * @return the embedded and asset key for external sessions
     */
    public EncryptedAttribute getEmbeddedAndAssetKey();

    /**
     * Set the attribute containing both the resource's embedding key and its asset key
     *
     * @param newEmbeddedKey -
     *            the new embedded/asset key
     */
    public void setEmbeddedAndAssetKey(EncryptedAttribute newEmbeddedKey);

    /**
     * Gets the resource type.
     *
     * @return the resource type
     */
    public Type getResourceType();

    /**
     * Sets the repository data ID for this workbook/data source
     * @param iDataId the RepositoryData ID
     */
    public void setRepositoryDataId(Long iDataId);

    /**
     * Returns the repository data ID for this workbook/data source
     */
    public Long getRepositoryDataId();

    /**
     * Sets the repository data ID for this workbook/data source's extract
     * @param iDataId the RepositoryData ID
     */
    public void setRepositoryExtractDataId(Long iDataId);

    /**
     * Returns the repository data ID for this workbook/data source's extract
     */
    public Long getRepositoryExtractDataId();

    /**
     * Returns the content version for the resource
     */
    public Integer getContentVersion();

    /**
     * Returns the file size, in bytes, for this resource
     */
    public Long getSize();

    /**
     * Returns the time this resource was last modified
     */
    public Date getUpdatedAt();

    /**
     * Returns the revision counter for this resource
     */
    public String getRevision();
}
