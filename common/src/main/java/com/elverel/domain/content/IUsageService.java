package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import java.util.Collection;
import java.util.List;

/**
 * What each user used recently: the recently used tags, workbooks and views.
 */
public interface IUsageService {

    /**
     * The recently used lists a user has, one per kind of object. Stored by name.
     */
    enum ObjectType {
        /**
         * Lower-case constants stored by name. Renaming one changes the name its lists are stored
         * under.
         */
        tags,
        workbooks,
        views
    }

    /**
     * recordUsage takes a plain IUser, while the delete methods take an IAuthenticatedUser.
     */
    void recordUsage(IUser user, ITag tag);

    List<String> getRecentlyUsedObjNames(IUser user, ObjectType type);

    void recordUsage(IUser user, IWorkbook workbook);

    void removeFromList(IUser user, ObjectType type, Collection<Integer> ids);

    void deleteByTagId(IAuthenticatedUser user, int tagId);

    void deleteByWorkbook(IAuthenticatedUser serviceProcessUser, int workbookId);

    void deleteByView(IAuthenticatedUser serviceProcessUser, int viewId);

    /**
     * userId is a boxed Integer here, unlike the int ids of the other delete methods.
     */
    void deleteByUser(IAuthenticatedUser user, Integer userId);
}
