/*
 * Data access contract for Tagging entities, each linking a Tag to a tagged object. Taggings are
 * removed per datasource, view or workbook, per tag, per tagging user or per id, and can be
 * counted by tag name for one user or one site.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Tag;
import com.elverel.model.workgroup.Tagging;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ITaggingDao extends IBaseDao<Tagging> {

    /**
     * These overloads clear every tagging of one datasource, view or workbook, and each returns an
     * int count.
     */
    int removeTags(Datasource datasource);
    int removeTags(View view);
    int removeTags(Workbook workbook);

    /**
     * Removes only the given user's taggings, on one view or on a list of views, and reports the
     * outcome as a boolean.
     */
    boolean removeTagging(Tag tag, View view, User user);
    boolean removeTagging(Tag tag, List<View> views, User user);
    void create(Tagging tagging);
    /**
     * Removes the tag from the view whoever tagged it.
     */
    void removeTagFromView(Tag tag, View view);

    /**
     * Counts come back as a map keyed by tag name, with Long values.
     */
    Map<String, Long> findTaggingCountUsingTagNameForUser(int userId, Set<String> tagNames);

    Map<String, Long> findTaggingCountUsingTagNameAndSite(Set<String> tagNames, int siteId);

    void deleteTaggingsByUser(Integer userId);

    void deleteTaggingsByTag(Tag tag);

    /**
     * The TaggedType says which kind of object the tagged ids refer to.
     */
    List<Tagging> findTaggings(Tagging.TaggedType taggedType, Collection<Integer> taggedIds, Set<String> tagNames);

    void deleteById(int taggingId);
}
