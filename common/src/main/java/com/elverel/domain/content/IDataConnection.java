package com.elverel.domain.content;

import java.util.Date;
import java.util.Map;

/**
 * A data connection of a published workbook or datasource: the database it reaches and how.
 */
public interface IDataConnection {

    /**
     * The kind of content that owns a data connection. Stored by name.
     */
    enum OwnerType {
        /**
         * Values are stored by name, so renaming a constant changes what is stored and read back.
         */
        Workbook,
        Datasource
    }

    int getId();

    int getSiteId();

    Date getCreatedAt();

    Date getUpdatedAt();

    /**
     * Integer, so a connection may have no port at all.
     */
    Integer getPort();

    boolean hasPassword();

    String getServer();

    String getDBClass();

    String getUsername();

    String getDBName();

    String getTablename();

    Map<String, String> getKeychainConnectionAttributes();

    OwnerType getOwnerType();

    int getOwnerId();

    String getCaption();

    boolean hasExtract();
}
