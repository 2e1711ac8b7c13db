/*
 * Contract for saved customized versions of a view, holding their text content and a thumbnail
 * path. Lookups take a view, an owning User and either a name or a URL id, and generateUrlId takes
 * the same three inputs. Callers can also list the ones visible to a user, mark one as a user's
 * default for a view, and record repository ids for its stored data and thumbnail.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import java.util.List;

/**
 * Interface for stuff related to Customized Views.
 */
public interface ICustomizedViewDataService {
    String generateUrlId(View view, User owner, String name);

    String getCustomizedViewText(CustomizedView customizedView);

    CustomizedView saveCustomizedView(CustomizedView customizedView, String content, String thumbnailPath);

    List<CustomizedView> getVisibleCustomizedViews(Integer viewId, Integer userId);

    CustomizedView findCustomizedView(int id);
    CustomizedView findCustomizedViewByUrlId(View view, User owner, String urlId);
    CustomizedView findCustomizedViewByName(View view, User owner, String name);

    /**
     * setDefault names only the owner and the customized view, while clearDefault names a view and
     * a user, so a default can be cleared without a customized view in hand.
     */
    void setDefault(User owner, CustomizedView customizedView);
    void clearDefault(View view, User user);
    CustomizedView getDefault(Integer viewId, Integer userId);
    /**
     * Overload that looks up the default by the view's repository URL and site instead of the view id.
     */
    CustomizedView getDefault(String viewRepoUrl, Integer siteId, Integer userId);
    void destroyCustomizedView(CustomizedView customizedView);
    CustomizedView updateCustomizedView(CustomizedView customizedView);

  /**
   * Both setters address the customized view by its int id and take a long repository id.
   */
  void setRepositoryDataId(int id, long repositoryDataId);
  void setRepositoryThumbnailId(int id, long repositoryThumbnailId);
}
