package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import java.util.List;

/**
 * ViewsStat related operations like book keeping of views and finding values of views.
 */
public interface IViewsStatService {
  /**
   * Records one viewing of the view by statUser; sharedViewIn is set when the view was opened as a
   * shared view.
   */
  void recordViewStats(View view, User statUser, SharedView sharedViewIn);

  /**
   * Returns relevant stat. value for the specified view
   */
  Integer getViewCount(Integer viewId);

  /**
   * Get number of views that happened on a set of views
   */
  Integer getViewCount(List<View> views);
  /**
   * Get views count for specified owner and site
   */
  Integer getTotalViewCount(Integer ownerId, Integer siteId);
}
