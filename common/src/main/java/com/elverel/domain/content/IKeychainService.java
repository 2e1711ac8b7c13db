package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * The saved credentials of users (keychain entries) and which workbooks and datasources use them.
 */
public interface IKeychainService {

    /**
     * The kinds of content a saved credential can be used with.
     */
    enum ResourceType {
        /**
         * A separate enum from IResource.Type, with no project or view kind.
         */
        WORKBOOK,
        DATASOURCE
    }

    /**
     * resourceType tells whether resourceId is a workbook id or a datasource id.
     */
    IKeychainEntry getAssociatedKeychainEntryForResource(IAuthenticatedUser user, int resourceId, ResourceType resourceType);

    void deleteByUser( IAuthenticatedUser authUser, int userId );
}
