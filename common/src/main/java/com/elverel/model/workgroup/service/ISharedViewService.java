package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.View;

/**
 * Stores and reaps shared views, and makes sure they have a static image.
 */
public interface ISharedViewService {
  /**
   * Saves a newly created shared view.
   */
  void saveSharedView(final SharedView newSharedView);

  GetSharedViewResponse getSharedViewResponse(String sharedViewGuid)
      throws MissingDataException;

  /**
   * Throws MissingDataException when the guid is unknown.
   */
  void setStaticImageGenerated(String sharedViewGuid)
      throws MissingDataException;

  /**
   * Reaps shared views unused for reapUnusedDays days or last viewed more than reapAncientDays
   * days ago, and returns a count.
   */
  Integer reapSharedViews(final Integer reapUnusedDays, final Integer reapAncientDays);

  /**
   * Reaps shared views across all sites.
   */
  void reapSharedViews();

  /**
   * Makes sure the static image exists for the given language and locale.
   */
  void ensureSharedViewStaticImage(View view, SharedView sharedView, LanguageCode language, LocaleCode locale);
}
