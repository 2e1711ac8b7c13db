/*
 * Immutable holder that ties a record id and a repository id to the exportable column they belong
 * to; its fields are public and final.
 */
package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.ExportableRepositoryIdColumn;

class RepoItemInfo {
    public final Integer m_recordId;
    public final Long m_repoId;
    public final ExportableRepositoryIdColumn m_column;

    public RepoItemInfo(final Integer recordId, final Long repoId, final ExportableRepositoryIdColumn column) {
        m_recordId = recordId;
        m_repoId = repoId;
        m_column = column;
    }
}
