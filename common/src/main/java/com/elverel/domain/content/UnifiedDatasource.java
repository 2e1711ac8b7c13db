/*
 * Joins one published datasource record and the data connection it owns into a single read-only
 * view. The constructor checks ownership once. After that, each getter forwards to one of the two
 * records. Identity, timestamps and connection details such as server, port, database, table and
 * login come from the connection. Name, project, site, owner, tags, extract and alert state come
 * from the datasource. The authentication type is supplied by the caller and held as given, and
 * because nothing changes after construction, each call reflects whatever the wrapped objects
 * return at that moment.
 */
package com.elverel.domain.content;

import java.util.Collection;
import java.util.Date;

/*
 * This is an unified representation of a datasource, it is instantiated using one published datasource and one
 * data connection record.  The public interface is aligned to IUnifiedDatasource with assumptions from IDatasource
 * and IDataConnection.  It is composed of a IDatasource and a IDataConnection instance and delegates to the correct
 * provider.
 */
public class UnifiedDatasource implements IUnifiedDatasource {
    /**
     * Source of the id, parent id, timestamps, database class and name, table, server, port and
     * login details.
     */
    private final IDataConnection m_dataConnection;
    /**
     * Source of the name, site, project, owner, repository, revision, size, tags, extract and
     * alert data.
     */
    private final IDatasource m_datasource;
    /**
     * Kept exactly as passed in; neither wrapped record is consulted for it.
     */
    private final String m_authenticationType;

    public UnifiedDatasource(IDatasource ds, IDataConnection dc, String authenticationType) {
        // Both conditions must hold: a connection whose owner id is 7 paired with datasource 8, or
        // a connection owned by something other than a datasource, is rejected with a
        // RuntimeException before any field is set.
        if (dc.getOwnerId() != ds.getId() || dc.getOwnerType() != IDataConnection.OwnerType.Datasource) {
            throw new RuntimeException("Dataconnection with id: " + dc.getId() + " is not owned by datasource id: " +
                ds.getId() + " and cannot be unified into a single unifiedDatasource instance");
        }

        m_dataConnection = dc;
        m_datasource = ds;
        m_authenticationType = authenticationType;
    }

    /**
     * The data connection id serves as the id; the owning datasource id is the parent id.
     */
    @Override
    public int getId() {
        return m_dataConnection.getId();
    }

    @Override
    public Integer getParentId() {
        // The owner id doubles as the parent id, which the constructor ensured equals the
        // datasource id.
        return m_dataConnection.getOwnerId();
    }

    @Override
    public boolean isPublishedDatasource() {
        // Fixed at true for every instance.
        return true;
    }

    @Override
    public int getSiteId() {
        return m_datasource.getSiteId();
    }

    @Override
    public String getName() {
        return m_datasource.getName();
    }

    @Override
    public int getOwnerId() {
        return m_datasource.getOwnerId();
    }

    @Override
    public Date getCreatedAt() {
        // Creation and update times follow the connection record, not the datasource.
        return m_dataConnection.getCreatedAt();
    }

    @Override
    public Date getUpdatedAt() {
        return m_dataConnection.getUpdatedAt();
    }

    @Override
    public int getProjectId() {
        return m_datasource.getProjectId();
    }

    @Override
    public String getProjectName() {
        return m_datasource.getProjectName();
    }

    @Override
    public String getDatasourceType() {
        // Reports the connection's database class, so this method and getDBClass return the same
        // value.
        return m_dataConnection.getDBClass();
    }

    @Override
    public String getDBClass() {
        return m_dataConnection.getDBClass();
    }

    @Override
    public String getDBName() {
        return m_dataConnection.getDBName();
    }

    @Override
    public String getTablename() {
        return m_dataConnection.getTablename();
    }

    @Override
    public String getRepositoryUrl() {
        return m_datasource.getRepositoryUrl();
    }

    @Override
    public String getRevision() {
        return m_datasource.getRevision();
    }

    @Override
    public long getSize() {
        return m_datasource.getSize();
    }

    @Override
    public boolean isConnectable() {
        return m_datasource.isConnectable();
    }

    @Override
    public boolean isHierarchical() {
        return m_datasource.isHierarchical();
    }

    @Override
    public Collection<String> getTags() {
        return m_datasource.getTags();
    }

    @Override
    public boolean hasExtracts() {
        return m_datasource.hasExtracts();
    }

    @Override
    public Date getExtractsRefreshedAt() {
        return m_datasource.getExtractsRefreshedAt();
    }

    @Override
    public Date getExtractsIncrementedAt() {
        return m_datasource.getExtractsIncrementedAt();
    }

    @Override
    public Date getExtractsUpdatedAt() {
        return m_datasource.getExtractsUpdatedAt();
    }

    @Override
    public String getDescription() {
        return m_datasource.getDescription();
    }

    @Override
    public boolean hasIncrementalExtract() {
        return m_datasource.hasIncrementalExtract();
    }

    @Override
    public Integer getPort() {
        return m_dataConnection.getPort();
    }

    @Override
    public boolean hasPassword() {
        return m_dataConnection.hasPassword();
    }

    @Override
    public String getServer() {
        return m_dataConnection.getServer();
    }

    @Override
    public String getUsername() {
        return m_dataConnection.getUsername();
    }

    @Override
    public boolean hasAlert() {
        return m_datasource.hasAlert();
    }

    @Override
    public Date getAlertCreatedAt() {
        return m_datasource.getAlertCreatedAt();
    }

    @Override
    public String getAuthenticationType() {
        return m_authenticationType;
    }

    @Override
    public String getWDCChannel() {
        // Reads the "channel" keychain attribute of the connection; this throws
        // ClassCastException if the stored value is not a String.
        if (m_dataConnection.getKeychainConnectionAttributes() == null) {
            // A connection with no keychain attributes yields null instead of a failed lookup.
            return null;
        }
        return m_dataConnection.getKeychainConnectionAttributes().get("channel");
    }
}
