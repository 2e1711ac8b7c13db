package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Tag;
import com.elverel.model.workgroup.Tagging;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Adds and removes tags on datasources, views and workbooks. Every change is reported through the
 * pending items tracker.
 */
public interface ITaggingService {

  /**
   * Returns an int, which by its type is a count of the taggings removed.
   */
  int removeTags(IPendingItemsTracker tracker, Datasource datasource);

  int removeTags(IPendingItemsTracker tracker, View view);

  int removeTags(IPendingItemsTracker tracker, Workbook workbook);

  /**
   * Returns whether the tagging existed for this tag, workbook and tagger.
   */
  boolean removeTagging(IPendingItemsTracker tracker, Tag tag, Workbook workbook, User tagger);

  public Set<Tagging> addDatasourceTaggings(IPendingItemsTracker tracker, Datasource datasource, Set<String> tags, Site site, User tagger, LanguageCode languageCode);

  /**
   * Records usage as well as adding the tags; the variant below adds the same tags without the
   * usage record.
   */
  Set<Tagging> addViewTaggings(IPendingItemsTracker tracker, View view, Set<String> tags, Site site, User tagger, LanguageCode languageCode);
  Set<Tagging> addViewTaggingsWithoutRecordingUsage(IPendingItemsTracker tracker, View view, Set<String> tags, Site site, User tagger, LanguageCode languageCode);

  public Set<Tagging> addWorkbookTaggings(IPendingItemsTracker tracker, Workbook workbook, Set<String> tags, Site site, User tagger, LanguageCode languageCode);

  /**
   * Returns the Tag objects used across all the given views, not the individual taggings.
   */
  public Set<Tag> addViewsTaggings(IPendingItemsTracker tracker, List<View> views, Set<String> tags, Site site, User tagger, LanguageCode languageCode);

  /**
   * Used to determine what tags would be common among all tags
   * given a list of views.  Used in supporting tagging
   * multiple views.
   */
  public Set<String> getCommonTagNames(final List<View> views);

  /**
   * Used to determine the tag names used on the given views
   */
  public Set<String> findTagNamesForViews(Collection<View> views);

  /**
   * Find tag on site by name
   */
  Tag findTagByNameAndSite(String name, Site site);
}
